/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin.context;

/** What a snap-in is started for; each kind of snap-in gets its own kind of context. */
public interface SnapinContext
{
}
