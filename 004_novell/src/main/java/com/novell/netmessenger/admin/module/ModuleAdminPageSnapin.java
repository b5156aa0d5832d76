package com.novell.netmessenger.admin.module;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

/**
 * Abstract class for NetMessenger Module Administration
 * This class provides the common mechanisms for a NM attribute edit page
 *
 */
public abstract class ModuleAdminPageSnapin extends AdminPageSnapin
{
    // Help id
    protected String helpID;

    public boolean initSnapin(InitSnapinInfo info)
    {
        super.initSnapin(info);
        return true;
    }

    public boolean canSave()
    {
        return true;
    }

    /**
     * Assumes the page is a ModuleAdminPage; any other page type fails here with
     * ClassCastException.
     */
    public boolean saveData()
    {
        return (((ModuleAdminPage)getPage()).saveNDSData());
    }

    public void showHelp()
    {
        // helpID stays null unless a subclass sets it.
        StaticUtilities.showHelp(helpID);
    }
}
