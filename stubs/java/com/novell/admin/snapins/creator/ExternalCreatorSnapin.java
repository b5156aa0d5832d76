/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.snapins.creator;

import com.novell.application.console.snapin.Snapin;

/** Creates an object of one class: the host starts it with a CreatorSnapinContext, then calls execute. */
public interface ExternalCreatorSnapin extends Snapin
{
	void execute();
}
