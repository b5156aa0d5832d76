package com.novell.netmessenger.admin.host;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

/**
 * Base snapin for Host pages; subclasses must set helpID and the panel in initSnapin.
 */
public abstract class HostAdminPageSnapin extends AdminPageSnapin
{
	protected String helpID;

	/**
	 * Called by ConsoleOne when first initialized to pass in context about the current browser selection
	 */
	public boolean initSnapin(InitSnapinInfo init)
	{
		super.initSnapin(init);
		return true;
	}

	/**
	 * Used by ConsoleOne to determine if changes made to data in pages collected by this getSnapin() should be saved.
	 *
	 * @return true if saving is allowed.
	 */
	public boolean canSave()
	{
		return true;
	}

	/**
	 * Called by ConsoleOne instructing this Snapin to save all data currently tracked by this getSnapin().
	 *
	 * @return true if the save was successful false if not.
	 */
	public boolean saveData()
	{
		HostAdminPage hostAdminPage;
		// The page must be a HostAdminPage; any other page type fails this cast.
		hostAdminPage = (HostAdminPage) getPage();
		return hostAdminPage.saveNDSData();
	}

	public void showHelp()
	{
		// helpID stays null unless a subclass assigns it.
		StaticUtilities.showHelp(helpID);
	}
  
}
