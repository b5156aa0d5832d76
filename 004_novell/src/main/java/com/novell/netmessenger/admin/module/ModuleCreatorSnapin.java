/*
 * Connects the module creation dialog to the console's create command for nnmModule objects.
 * initSnapin stores the parent entry from the creator context. execute builds, lays out and shows
 * a modal ModuleCreateDlg, which finds its own target container from the shell selection.
 */
package com.novell.netmessenger.admin.module;

import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;

/**
 * Implementation of ExternalCreatorSnapin to plug
 * our custom dialog into ConsoleOne's create menu items.
 *
 */
public class ModuleCreatorSnapin implements ExternalCreatorSnapin
{
    private ObjectEntry m_oeParent;

    public void execute()
    {
        // layoutControls must run before show, because the dialog's controls are created there
        // rather than in its constructor.
        ModuleCreateDlg dlg = new ModuleCreateDlg();
        dlg.layoutControls();
        // The dialog is modal, so this call returns only after it is disposed.
        dlg.show();
    }

    public String getSnapinDescription()
    {
        return "ModuleProfile Desc";
    }

    public String getSnapinName()
    {
        return "ModuleProfile";
    }

    public boolean initSnapin(InitSnapinInfo initSnapinInfo)
    {
        // The cast assumes the console passes a CreatorSnapinContext when initializing a creator
        // snapin.
        CreatorSnapinContext context = (CreatorSnapinContext)initSnapinInfo.getSnapinContext();

        m_oeParent = context.getObjectEntry();

        return true;
    }

    public void shutdownSnapin()
    {
    }
}
