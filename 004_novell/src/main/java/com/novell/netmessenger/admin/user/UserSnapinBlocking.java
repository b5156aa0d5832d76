/*
 * After the base setup, initSnapin fills in the tab, menu, name, description and help id of the
 * user blocking page from the user bundle and creates its UserPanelBlocking for nsObj.
 */
package com.novell.netmessenger.admin.user;

import com.novell.application.console.snapin.InitSnapinInfo;

public class UserSnapinBlocking extends UserAdminPageSnapin {

	public boolean initSnapin(InitSnapinInfo info) {
		super.initSnapin(info);
		tabName = UserResource.get("UserTabName");
		menuName = UserResource.get("UserMenuNameBlocking");
		snapin_name = UserResource.get("UserSnapinBlockingName");
		snapin_description = UserResource.get("UserSnapinBlockingDesc");
		helpID = "userblocking";
        thePanel = new UserPanelBlocking(this.info, this, nsObj);
        return true;
	}
}
