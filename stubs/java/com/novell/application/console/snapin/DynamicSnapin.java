/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/** Hands the host the snap-ins (for example property pages) for a scope; the result may be null. */
public interface DynamicSnapin extends Snapin
{
	boolean doSnapinsExist(Scope scope, SnapinContext context);
	Snapin[] getSnapins(Scope scope, SnapinContext context);
}
