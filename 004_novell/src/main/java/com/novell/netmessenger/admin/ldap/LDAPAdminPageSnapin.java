/*
 * Base snapin for the LDAP profile pages: it always reports that saving is allowed, passes saving
 * on to its page, and shows help for helpID, which subclasses set.
 */
package com.novell.netmessenger.admin.ldap;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

public abstract class LDAPAdminPageSnapin
	extends AdminPageSnapin
{
	protected String helpID;

	public boolean initSnapin(InitSnapinInfo context)
	{
		super.initSnapin(context);
				
		return true;
	}	

	public boolean canSave()
	{
		return true;
	}

	public boolean saveData()
	{
		// Throws ClassCastException if the page is not an LDAPAdminPage.
		return ((LDAPAdminPage)getPage()).saveNDSData();
	}	

	public void showHelp()
	{
		StaticUtilities.showHelp(helpID);
	}
}
