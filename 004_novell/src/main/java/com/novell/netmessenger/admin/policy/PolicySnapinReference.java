/*
 * Sets up the reference policy page: after the base initSnapin it fills the tab, menu, name and
 * description text, sets the help ID "policyusedby" and builds PolicyPanelReference, always
 * returning true.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.InitSnapinInfo;

public class PolicySnapinReference extends PolicyAdminPageSnapin
{
	public boolean initSnapin(InitSnapinInfo info)
	{
		super.initSnapin(info);

		tabName = PolicyResource.get("PolicyTabName");
		menuName = PolicyResource.get("PolicyMenuNameReference");
		snapin_name = PolicyResource.get("PolicySnapinReference");
		snapin_description = PolicyResource.get("PolicySnapinReferenceDescription");
		helpID = "policyusedby";
		thePanel = new PolicyPanelReference(this.info, this, nsObj);

		return true;
	}
}
