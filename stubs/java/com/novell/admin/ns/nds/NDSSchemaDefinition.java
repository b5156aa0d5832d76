/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.NamespaceException;

import java.util.Hashtable;

/** The classes of the directory schema the host knows. */
public class NDSSchemaDefinition
{
	private final Hashtable classes = new Hashtable();

	public void addClassDefinition(String name, ClassDefinition def)
	{
		classes.put(name.toLowerCase(), def);
	}

	public ClassDefinition getClassDefinition(String name) throws NamespaceException
	{
		ClassDefinition def = (ClassDefinition) classes.get(name.toLowerCase());
		if (def == null)
			throw new NamespaceException("No such class: " + name);
		return def;
	}
}
