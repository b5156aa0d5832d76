/*
 * Registers the system client page. After the base snapin initializes, initSnapin reads the tab,
 * menu, name and description strings from the system resource bundle, sets a help key, and builds
 * the client panel for the object held in nsObj.
 */
package com.novell.netmessenger.admin.system;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Snapin providing the system client page.
 */
public class NNMSystemSnapinClient extends NNMSystemPageSnapin
{
	//=========================================================================
	// Construction
	//=========================================================================

	public NNMSystemSnapinClient()
	{
	}

	//=========================================================================
	// Bootstrap code
	//=========================================================================

	/**
	 * Initialize the snapin.
	 */
	public boolean initSnapin(InitSnapinInfo newISI)
	{
		// Call the base classes implementation
		super.initSnapin(newISI);

		// Initialize
		tabName = NNMSystemResource.get("SystemTabName");
		menuName = NNMSystemResource.get("SystemMenuNameClient");
		snapin_name = NNMSystemResource.get("SystemSnapinClientName");
		snapin_description = NNMSystemResource.get("SystemSnapinClientDesc");
		helpID = "novellmessengerclient";
		// The client panel is created last, with this snapin as its owning page snapin; the method
		// returns true in every case.
		thePanel = new NNMSystemPanelClient(newISI, this, nsObj);
		return true;
	}
}
