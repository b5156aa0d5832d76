/*
 * Base page snapin that always allows saving, hands saves to its NNMServerPage, and opens the help
 * topic named by helpID.
 */
package com.novell.netmessenger.admin.server;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

public abstract class NNMServerPageSnapin extends AdminPageSnapin
{
    protected String helpID;                               // ID of help page specific to page snapin

    public boolean initSnapin(InitSnapinInfo isi)
    {
        super.initSnapin(isi);
        return true;
    }
    
    public boolean canSave()
    {
        return true;
    }

    public boolean saveData()
    {
        // Assumes getPage returns an NNMServerPage; any other page type throws ClassCastException.
        return ((NNMServerPage)getPage()).saveNDSData();
    }

    public void showHelp()
    {
        StaticUtilities.showHelp(helpID);
    }
}
