/*
 * Registers the system archive page. After the base snapin initializes, initSnapin reads the tab,
 * menu, name and description strings from the system resource bundle, sets a help key, and builds
 * the archive panel for the object held in nsObj.
 */
package com.novell.netmessenger.admin.system;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Snapin providing the system archive page.
 */
public class NNMSystemSnapinArchive extends NNMSystemPageSnapin
{
	//=========================================================================
	// Construction
	//=========================================================================

	public NNMSystemSnapinArchive()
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
		menuName = NNMSystemResource.get("SystemMenuNameArchive");
		snapin_name = NNMSystemResource.get("SystemSnapinArchiveName");
		snapin_description = NNMSystemResource.get("SystemSnapinArchiveDesc");
		helpID = "novellmessengerarchive";
		// The panel is created last, after all the strings are set, with this snapin as its owner;
		// initSnapin returns true in every case.
		thePanel = new NNMSystemPanelArchive(newISI, this, nsObj);
		return true;
	}
}
