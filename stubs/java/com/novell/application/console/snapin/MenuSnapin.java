/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

import javax.swing.JMenuItem;

/** Items for the host menu named by getMenuLocation (for example "Tools"). */
public interface MenuSnapin extends Snapin
{
	JMenuItem[] getMenuItems();
	String getMenuLocation();
}
