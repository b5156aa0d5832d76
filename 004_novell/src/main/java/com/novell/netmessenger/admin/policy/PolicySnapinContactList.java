/*
 * Sets up the contact list policy page: after the base initSnapin it fills the tab, menu, name and
 * description text, sets the help ID and builds PolicyPanelContactList, always returning true.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.InitSnapinInfo;

public class PolicySnapinContactList extends PolicyAdminPageSnapin
{
	public boolean initSnapin(InitSnapinInfo info)
	{
		super.initSnapin(info);

		tabName = PolicyResource.get("PolicyTabName");
		menuName = PolicyResource.get("PolicyMenuNameContactList");
		snapin_name = PolicyResource.get("PolicySnapinContactListName");
		snapin_description = PolicyResource.get("PolicySnapinContactListDesc");
		helpID = "policycontactlist";
		thePanel = new PolicyPanelContactList(info, this, nsObj);

		return true;
	}
}
