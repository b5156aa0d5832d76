/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

/** Holds the running host; the host sets it before any snap-in runs. */
public class MainShell
{
	private static Shell instance;

	public static Shell getInstance()
	{
		return instance;
	}

	public static void setInstance(Shell shell)
	{
		instance = shell;
	}
}
