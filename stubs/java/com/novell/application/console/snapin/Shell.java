/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

import java.awt.Frame;
import java.awt.Window;

/** The console host as the snap-ins see it. */
public interface Shell
{
	/** Snap-in types a registration scope names. */
	String SNAPIN_PAGE = "Page Snapin Type";
	String SNAPIN_DISPLAYICON = "Display Icon Snapin Type";
	String SNAPIN_MENU = "Menu Snapin Type";
	String SNAPIN_POPUP_MENU = "Popup Menu Snapin Type";

	Frame getShellFrame();
	NamespaceSnapin getNamespaceSnapin(String name);
	ObjectEntry getTreeSelection();
	DefaultObjectEntryCollection getCurrentSelections();
	void refreshCurrentTreeSelection();
	/** Opens the property pages of the objects. */
	void showDetails(DefaultObjectEntryCollection objects, boolean modeless);
	/** A key/value store kept for the session. */
	Object getObject(String key);
	void setObject(String key, Object value);
	void launchHelp(String helpSet, String topic, Window parent);
}
