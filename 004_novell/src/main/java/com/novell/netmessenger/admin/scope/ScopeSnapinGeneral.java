package com.novell.netmessenger.admin.scope;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * The snapin class for the ScopeProfile general page
 */
public class ScopeSnapinGeneral extends ScopeAdminPageSnapin
{
	/**
	 * <b>Snapin</b>
	 * Initializes this Snap-in object.
	 *
	 * @param info Initialization object containing references to the parent Snap-in
	 * @return boolean value used by the initSnapin() method to indicate whether the initialization
	 * of this Snap-in object was successful
	 * @see com.novell.application.console.snapin.InitSnapinInfo
	 */
	public boolean initSnapin(InitSnapinInfo info)
	{
		// The base snapin is initialized before the page fields below are set.
		super.initSnapin(info);
        
		/*
         ** REQUIRED: Set AdminPageSnapin historical values
         */
		tabName = ScopeResource.get("ScopeTabName");
		menuName = ScopeResource.get("ScopeMenuNameGeneral");
		snapin_name = ScopeResource.get("ScopeSnapinGeneral");
		snapin_description = ScopeResource.get("ScopeSnapinGeneralDescription");
		// ScopeAdminPageSnapin.showHelp passes this ID on, so it must be set here.
		helpID = "scopeprofilegeneral";
        
		/*
         ** REQUIRED: Add your AdminPage child to the AdminPageSnapin object
         */
		thePanel = new ScopePanelGeneral(this.info, this, nsObj);
        
		return(true);
	} /* initSnapin */
} /* class ScopeSnapinGeneral */
