/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin.context;

import com.novell.application.console.snapin.DefaultObjectEntryCollection;

/** Context of a main-menu snap-in: the selected objects. */
public class MenuSnapinContext implements SnapinContext
{
	private final DefaultObjectEntryCollection objects;

	public MenuSnapinContext(DefaultObjectEntryCollection objects)
	{
		this.objects = objects;
	}

	public DefaultObjectEntryCollection getObjectCollection()
	{
		return objects;
	}
}
