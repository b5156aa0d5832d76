/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.snapins.creator;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.context.SnapinContext;

/** Context of a creator: the container the new object goes in. */
public class CreatorSnapinContext implements SnapinContext
{
	private final ObjectEntry parent;

	public CreatorSnapinContext(ObjectEntry parent)
	{
		this.parent = parent;
	}

	public ObjectEntry getObjectEntry()
	{
		return parent;
	}
}
