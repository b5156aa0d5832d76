/*
 * Base snapin for policy pages: saving is always allowed, saving delegates to the page, and help
 * opens the topic in helpID.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

public abstract class PolicyAdminPageSnapin extends AdminPageSnapin {

	protected String helpID;
	
	public PolicyAdminPageSnapin() {
		super();
	}
	
	public boolean initSnapin(InitSnapinInfo initSnapinInfo) {
		super.initSnapin(initSnapinInfo);
		return true;
	}
	
	public boolean canSave() {
		return true;
	}
	
	public boolean saveData() {
		// The page must be a PolicyAdminPage or this cast throws.
		return ((PolicyAdminPage) getPage()).saveNDSData();
	}
	
	public void showHelp() {
		StaticUtilities.showHelp(helpID);
	}
}
