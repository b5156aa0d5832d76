/*
 * Sets up the custom status policy page: after the base initSnapin it fills the tab, menu, name
 * and description text, sets the help ID and builds PolicyPanelStatus, always returning true.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.InitSnapinInfo;

public class PolicySnapinStatus extends PolicyAdminPageSnapin
{
	public boolean initSnapin(InitSnapinInfo info)
	{
		super.initSnapin(info);

		tabName = PolicyResource.get("PolicyTabName");
		menuName = PolicyResource.get("PolicyMenuNameStatus");
		snapin_name = PolicyResource.get("PolicySnapinStatus");
		snapin_description = PolicyResource.get("PolicySnapinStatusDescription");
		helpID = "policycustomstatus";
		thePanel = new PolicyPanelStatus(this.info, this, nsObj);

		return true;
	}
}
