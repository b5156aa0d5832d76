/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

import java.util.Vector;

/** The objects a command works on (the selection, or one object). */
public class DefaultObjectEntryCollection
{
	private final Vector entries = new Vector();

	public DefaultObjectEntryCollection(ObjectEntry oe)
	{
		entries.addElement(oe);
	}

	public DefaultObjectEntryCollection(ObjectEntry[] oes)
	{
		for (int i = 0; i < oes.length; i++)
			entries.addElement(oes[i]);
	}

	public ObjectEntry getFirstElement()
	{
		return entries.isEmpty() ? null : (ObjectEntry) entries.elementAt(0);
	}

	public ObjectEntryEnumeration elements()
	{
		return new ObjectEntryEnumeration(entries);
	}
}
