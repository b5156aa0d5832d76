/*
 * After the base setup, initSnapin fills in the tab, menu, name, description and help id of the
 * user custom status page from the user bundle and creates its UserPanelStatus for nsObj.
 */
package com.novell.netmessenger.admin.user;

import com.novell.application.console.snapin.InitSnapinInfo;

public class UserSnapinStatus extends UserAdminPageSnapin {

	public boolean initSnapin(InitSnapinInfo info) {
		super.initSnapin(info);
		tabName = UserResource.get("UserTabName");
		menuName = UserResource.get("UserMenuNameStatus");
		snapin_name = UserResource.get("UserSnapinStatus");
		snapin_description = UserResource.get("UserSnapinStatusDescription");
		helpID = "usercustomstatus";
        thePanel = new UserPanelStatus(this.info, this, nsObj);
        return true;
	}
}
