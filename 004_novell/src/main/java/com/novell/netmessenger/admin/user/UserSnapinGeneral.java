/*
 * After the base setup, initSnapin fills in the tab, menu, name, description and help id of the
 * general user page from the user bundle and creates its UserPanelGeneral for nsObj.
 */
package com.novell.netmessenger.admin.user;

import com.novell.application.console.snapin.InitSnapinInfo;

public class UserSnapinGeneral extends UserAdminPageSnapin {

	public boolean initSnapin(InitSnapinInfo info) {
		super.initSnapin(info);
		tabName = UserResource.get("UserTabName");
		menuName = UserResource.get("UserMenuNameGeneral");
		snapin_name = UserResource.get("UserSnapinGeneralName");
		snapin_description = UserResource.get("UserSnapinGeneralDesc");
		helpID = "usergeneral";
        thePanel = new UserPanelGeneral(this.info, this, nsObj);
        return true;
	}
}
