/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

import javax.swing.Icon;

public interface DisplayIconSnapin extends Snapin
{
	Icon getDisplayIcon(ObjectEntry oe);
	boolean doesIconChangePerEntry(ObjectType ot);
}
