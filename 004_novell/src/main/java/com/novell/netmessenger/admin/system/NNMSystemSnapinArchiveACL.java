/*
 * Registers the system archive access control page. After the base snapin initializes, initSnapin
 * reads the tab, menu, name and description strings from the system resource bundle, sets a help
 * key, and builds the archive access panel for the object held in nsObj.
 */
package com.novell.netmessenger.admin.system;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Snapin providing the system archive access control page.
 */
public class NNMSystemSnapinArchiveACL extends NNMSystemPageSnapin
{
	//=========================================================================
	// Construction
	//=========================================================================

	public NNMSystemSnapinArchiveACL()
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
		menuName = NNMSystemResource.get("SystemMenuNameArchiveACL");
		snapin_name = NNMSystemResource.get("SystemSnapinArchiveACLName");
		snapin_description = NNMSystemResource.get("SystemSnapinArchiveACLDesc");
		helpID = "novellmessengerarchiveacl";
		// The panel is built only after the base initialization and the strings, and receives this
		// snapin as its owner; the method always returns true.
		thePanel = new NNMSystemPanelArchiveACL(newISI, this, nsObj);
		return true;
	}
}
