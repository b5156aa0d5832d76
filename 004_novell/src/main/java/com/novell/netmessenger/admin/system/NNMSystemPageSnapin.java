/*
 * Base snapin for the system pages: it always reports that it can save, saves through its page's
 * saveNDSData, and shows help for helpID, which is not set here.
 */
package com.novell.netmessenger.admin.system;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

public abstract class NNMSystemPageSnapin extends AdminPageSnapin
{
	protected String helpID;

	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		super.initSnapin( initInfo );

		return true;
	}

	public boolean canSave()
	{
		return true;
	}

	
	public boolean saveData()
	{
		// getPage must return an NNMSystemPage, or this cast throws ClassCastException.
		NNMSystemPage page = (NNMSystemPage)getPage();

		return page.saveNDSData();
	}
	

	public void showHelp()
	{
		StaticUtilities.showHelp(helpID);
	}
}
