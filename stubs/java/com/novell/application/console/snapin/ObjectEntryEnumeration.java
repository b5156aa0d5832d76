/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

import java.util.Enumeration;
import java.util.Vector;

public class ObjectEntryEnumeration implements Enumeration
{
	private final Enumeration e;

	public ObjectEntryEnumeration(Vector entries)
	{
		e = entries.elements();
	}

	public boolean hasMoreElements()
	{
		return e.hasMoreElements();
	}

	public Object nextElement()
	{
		return e.nextElement();
	}
}
