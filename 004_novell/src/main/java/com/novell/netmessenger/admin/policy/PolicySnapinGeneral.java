/*
 * Sets up the general policy page: after the base initSnapin it fills the tab, menu, name and
 * description text, sets the help ID and builds PolicyPanelGeneral, always returning true.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.InitSnapinInfo;

public class PolicySnapinGeneral extends PolicyAdminPageSnapin
{
	public boolean initSnapin(InitSnapinInfo info)
	{
		super.initSnapin(info);

		tabName = PolicyResource.get("PolicyTabName");
		menuName = PolicyResource.get("PolicyMenuNameGeneral");
		snapin_name = PolicyResource.get("PolicySnapinGeneral");
		snapin_description = PolicyResource.get("PolicySnapinGeneralDescription");
		helpID = "policygeneral";
		thePanel = new PolicyPanelGeneral(this.info, this, nsObj);

		return true;
	}
}
