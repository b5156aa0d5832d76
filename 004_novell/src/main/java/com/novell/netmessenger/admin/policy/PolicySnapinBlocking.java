/*
 * Sets up the blocking policy page: after the base initSnapin it fills the tab, menu, name and
 * description text, sets the help ID and builds PolicyPanelBlocking, always returning true.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.InitSnapinInfo;

public class PolicySnapinBlocking extends PolicyAdminPageSnapin
{
	public boolean initSnapin(InitSnapinInfo info)
	{
		super.initSnapin(info);

		tabName = PolicyResource.get("PolicyTabName");
		menuName = PolicyResource.get("PolicyMenuNameBlocking");
		snapin_name = PolicyResource.get("PolicySnapinBlocking");
		snapin_description = PolicyResource.get("PolicySnapinBlockingDescription");
		helpID = "policyblocking";
		thePanel = new PolicyPanelBlocking(this.info, this, nsObj);

		return true;
	}
}
