/*
 * Sets up the information list policy page: after the base initSnapin it fills the tab, menu, name
 * and description text, sets the help ID and builds PolicyPanelInformationList, always returning
 * true.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.InitSnapinInfo;

public class PolicySnapinInformationList extends PolicyAdminPageSnapin
{
	public boolean initSnapin(InitSnapinInfo info)
	{
		super.initSnapin(info);

		tabName = PolicyResource.get("PolicyTabName");
		menuName = PolicyResource.get("PolicyMenuNameInformationList");
		snapin_name = PolicyResource.get("PolicySnapinInformationListName");
		snapin_description = PolicyResource.get("PolicySnapinInformationListDesc");
		helpID = "policyinformationlist";
		thePanel = new PolicyPanelInformationList(info, this, nsObj);

		return true;
	}
}
