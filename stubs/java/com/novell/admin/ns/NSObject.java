/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

import com.novell.application.console.snapin.ObjectEntry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A copy of one object and its attributes, read from the namespace. Changes stay here until the namespace writes
 * them back (NDSNamespace.update).
 */
public class NSObject
{
	private final ObjectEntry entry;
	private final Hashtable attributes = new Hashtable();
	private final Vector deleted = new Vector();

	public NSObject(ObjectEntry entry)
	{
		this.entry = entry;
	}

	public ObjectEntry getObjectEntry()
	{
		return entry;
	}

	public ObjectAttribute getAttribute(String name)
	{
		return (ObjectAttribute) attributes.get(name.toLowerCase());
	}

	public void addAttribute(ObjectAttribute attr)
	{
		String key = attr.getAttributeDefinition().getName().toLowerCase();
		attributes.put(key, attr);
		deleted.removeElement(key);
	}

	public void deleteAttribute(String name)
	{
		if (attributes.remove(name.toLowerCase()) != null && !deleted.contains(name.toLowerCase()))
			deleted.addElement(name.toLowerCase());
	}

	public Enumeration getAttributes()
	{
		return attributes.elements();
	}

	/** Lower-case names of the attributes deleted since the last write. */
	public Vector getDeletedAttributeNames()
	{
		return deleted;
	}
}
