package com.novell.netmessenger.admin.scope;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

/**
 * The base admin page snapin class for ScopeProfiles
 */
public abstract class ScopeAdminPageSnapin extends AdminPageSnapin
{
	protected String helpID;
	
	/**
	 * <b>AdminPageSnapin</b>
	 * Initializes the SnapinInfo object; invoked within the
	 * snapin's initSnapin() method.
	 *
	 * @param info Reference to the snapin's initialization object
	 * @return boolean value used by the initSnapin() method to indicate whether the initialization
	 * of this SnapinInfo object was successful
	 */
	public boolean initSnapin(InitSnapinInfo info)
	{
		// The result of the base initialization is not checked; this method always reports
		// success.
		super.initSnapin(info);
		return(true);
	}
	
	/**
	 * <b>AdminPageSnapin</b> 
     * Called to indicate whether saving is permitted.
     *
     * @return boolean representing save permission: true = save is
     * permitted; false = save is not permitted
     */
    public boolean canSave()
    {
      return true;
    } /* canSave */
    
   /**
     * <b>AdminPageSnapin</b>
     * Saves the data for the NDS object
     *
     * @return return code from .save call
     */
    public boolean saveData()
	{
		// The page is cast to ScopeAdminPage, so every subclass must install a page derived from
		// it.
		return(((ScopeAdminPage)getPage()).saveNDSData());
	} /* saveData */
    
	/**
   	 * <b>AdminPageSnapin</b>
     * Called when the Help button is selected.
     */
    public void showHelp()
    {
      // helpID stays null unless a subclass assigns it in its own initSnapin.
      StaticUtilities.showHelp(helpID);
    } /* showHelp */
	
} /* class ScopeAdminPageSnapin*/
