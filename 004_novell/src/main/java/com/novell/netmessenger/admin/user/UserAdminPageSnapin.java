/*
 * Base snap-in for user property pages. It always reports that saving is allowed and saves by
 * casting its page to UserAdminPage and calling saveNDSData. Help shows the topic held in helpID,
 * which subclasses set.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

public abstract class UserAdminPageSnapin extends AdminPageSnapin
{
	protected String helpID;

	public boolean initSnapin(InitSnapinInfo info)
	{
		// The superclass result is ignored; initialisation always reports success.
		super.initSnapin(info);
		return(true);
	}

	public boolean canSave()
	{
		return(true);
	}
	
	public boolean saveData()
	{
		// Throws ClassCastException if a subclass supplies a page that is not a UserAdminPage.
		UserAdminPage uap = (UserAdminPage)getPage();
		boolean success = uap.saveNDSData();
		return(success);
	}
	
	public void showHelp()
	{
		StaticUtilities.showHelp(helpID);
	}
}
