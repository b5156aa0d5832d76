/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin.context;

import com.novell.application.console.snapin.ObjectEntry;

/** Context of a popup-menu snap-in: the container of the objects the popup is for. */
public class PopupMenuSnapinContext implements SnapinContext
{
	private final ObjectEntry parent;

	public PopupMenuSnapinContext(ObjectEntry parent)
	{
		this.parent = parent;
	}

	public ObjectEntry getParentObjectEntry()
	{
		return parent;
	}
}
