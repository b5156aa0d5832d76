/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

import com.novell.application.console.snapin.context.SnapinContext;

/** What the host hands a snap-in when it starts it. */
public class InitSnapinInfo
{
	private final Shell shell;
	private final SnapinContext context;

	public InitSnapinInfo(Shell shell, SnapinContext context)
	{
		this.shell = shell;
		this.context = context;
	}

	public Shell getShell()
	{
		return shell;
	}

	public SnapinContext getSnapinContext()
	{
		return context;
	}
}
