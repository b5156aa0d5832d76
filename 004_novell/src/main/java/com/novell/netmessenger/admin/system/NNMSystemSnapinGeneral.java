/*
 * Registers the system general page. After the base snapin initializes, initSnapin reads the tab,
 * menu, name and description strings from the system resource bundle, sets a help key, and builds
 * the general panel for the object held in nsObj.
 */
package com.novell.netmessenger.admin.system;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Snapin providing the system general page.
 */
public class NNMSystemSnapinGeneral extends NNMSystemPageSnapin
{
	//=========================================================================
	// Construction
	//=========================================================================

	public NNMSystemSnapinGeneral()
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
		menuName = NNMSystemResource.get("SystemMenuNameGeneral");
		snapin_name = NNMSystemResource.get("SystemSnapinGeneralName");
		snapin_description = NNMSystemResource.get("SystemSnapinGeneralDesc");
		helpID = "novellmessengergeneral";
		// The general panel is built after the base initialization and the strings, with this
		// snapin as its owner; the method returns true in every case.
		thePanel = new NNMSystemPanelGeneral(newISI, this, nsObj);
		return true;
	}
}
