/*
 * After the base setup, initSnapin fills in the tab, menu, name, description and help id of the
 * user information list page from the user bundle and creates its UserPanelInformationList.
 */
package com.novell.netmessenger.admin.user;

import com.novell.application.console.snapin.InitSnapinInfo;

public class UserSnapinInformationList extends UserAdminPageSnapin {

	public boolean initSnapin(InitSnapinInfo info) {
		super.initSnapin(info);
		tabName = UserResource.get("UserTabName");
		menuName = UserResource.get("UserMenuNameInformationList");
		snapin_name = UserResource.get("UserSnapinInformationListName");
		snapin_description = UserResource.get("UserSnapinInformationListDesc");
		helpID = "userinformationlist";
        thePanel = new UserPanelInformationList(info, this, nsObj);
        return true;
	}
}
