/*
 * After the base setup, initSnapin fills in the tab, menu, name, description and help id of the
 * user contact list page from the user bundle and creates its UserPanelContactList.
 */
package com.novell.netmessenger.admin.user;

import com.novell.application.console.snapin.InitSnapinInfo;

public class UserSnapinContactList extends UserAdminPageSnapin {

	public boolean initSnapin(InitSnapinInfo info) {
		super.initSnapin(info);
		tabName = UserResource.get("UserTabName");
		menuName = UserResource.get("UserMenuNameContactList");
		snapin_name = UserResource.get("UserSnapinContactListName");
		snapin_description = UserResource.get("UserSnapinContactListDesc");
		helpID = "usercontactlist";
        thePanel = new UserPanelContactList(info, this, nsObj);
        return true;
	}
}
