package com.novell.netmessenger.admin.host;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * This component is the Host General Snapin Implementation.
 *
 *
 */


public class HostSnapinGeneral extends HostAdminPageSnapin
{
	/**
	 * This method is called when a member of this class is initialized to setup
	 * parameters used by the class. It must be implemented.
	 *
	 * @param in_init This is the InitSnapinInfo
	 *
	 * @return true if we initialize successfully.
	 */
  	public boolean initSnapin(InitSnapinInfo in_init)
  	{
		// Very important -- must call this
		super.initSnapin(in_init);     
 	
		// Establish name/label for the tabbed page this class represents
		tabName = HostResource.get("HostTabName");

		// Establish the menu options this class is intended to plug into -- not used with AdminPageSnapins
		menuName = HostResource.get("HostMenuNameGeneral");

		// This is a unique name that represents the entire class -- not used with AdminPageSnapins
		snapin_name = HostResource.get("HostSnapinGeneral");

		// This is the description used in the Notepad
		snapin_description = HostResource.get("HostSnapinGeneralDescription");

		// This is the ID of the help page to be used 
		helpID = "hostprofilegeneral";

  		// Instantiate HostPanelGeneral and store the reference in "thePanel"--required
  		thePanel = new HostPanelGeneral(info, this, nsObj);
		// Always reports success. Building the panel above also loads the host's attributes, or
		// reuses the cached copy, through the HostAdminPage constructor.
		return true;
  	}
}
