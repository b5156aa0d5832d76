/*
 * Creates a new nnmServer object under a chosen parent. The console calls initSnapin, which
 * records the parent entry from the creator context; execute then opens a create dialog that takes
 * its object class, naming attribute, title and help topic from this object's ObjectInfo methods.
 * initDefaults fills a new object with the services flag, the disk check timing and the work and
 * software paths for the current platform, and writes them through NNMServerNSObject.save.
 */
package com.novell.netmessenger.admin.server;

import com.novell.admin.ns.NSObject;
import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.CreateDlg;
import com.novell.netmessenger.admin.common.ObjectInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

import javax.swing.JOptionPane;

public class NNMServerCreatorSnapin implements ExternalCreatorSnapin, ObjectInfo
{
    /**
     * Parent entry under which the object is created; it stays null until initSnapin runs, so
     * execute passes null to the dialog if it is called first.
     */
    private ObjectEntry m_oeParent;

    /* ExternalCreatorSnapin methods */
    public void execute()
    {
        CreateDlg cdDialog = null;
        try
        {
            // The dialog gets this object as its ObjectInfo source, so it can query the class,
            // naming, title, help and default methods below.
            cdDialog = new CreateDlg(this, m_oeParent);
        }
        catch (Exception e)
        {
            // If the dialog cannot be built, the error is shown and execute returns.
            JOptionPane.showMessageDialog(null, e.toString(), getDialogTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }

        cdDialog.show();
    }

    /* ObjectInfo methods */
    public String getObjectClass()
    {
        return "nnmServer";
    }

    public String getNamedBy()
    {
        return "OU";
    }

    public String getDialogTitle()
    {
        return NNMServerResource.get("ServerCreateTitle");
    }

    public String getHelpID()
    {
        return "servercreate";
    }

    public void initDefaults(NSObject nsoObject)
    {
        String sWorkPath = "";
        String sSoftwarePath = "";

        // Platform 3 uses the Unix default paths
        if (StaticUtilities.getPlatform() == 3)
        {
            sWorkPath = NNMServerNSObject.S_UNIX_DEFAULT_WORK_PATH;
            sSoftwarePath = NNMServerNSObject.S_UNIX_DEFAULT_SOFTWARE_PATH;
        }
        else
        {
            sWorkPath = NNMServerNSObject.S_DEFAULT_WORK_PATH;
            sSoftwarePath = NNMServerNSObject.S_DEFAULT_SOFTWARE_PATH;
        }

        // A fresh object has no dirty bits, so save writes only the five values set below and
        // leaves every other attribute on the directory object untouched.
        NNMServerNSObject snnsoServer = new NNMServerNSObject();

        snnsoServer.setServices(NNMServerNSObject.B_DEFAULT_SERVICES);
        snnsoServer.setDiskCheckInterval(NNMServerNSObject.I_DEFAULT_DISK_CHECK_INTERVAL);
        snnsoServer.setDiskCheckDelay(NNMServerNSObject.I_DEFAULT_DISK_CHECK_DELAY);
        snnsoServer.setWorkPath(sWorkPath);
        snnsoServer.setSoftwarePath(sSoftwarePath);

        // save writes the five attributes, commits them and then reloads them into this temporary
        // object, which is discarded afterwards.
        snnsoServer.save(nsoObject);
    }

    /* CreatorSnapin methods */
    public String getSnapinDescription()
    {
        return NNMServerResource.get("ServerSnapinDesc");
    }

    public String getSnapinName()
    {
        return NNMServerResource.get("ServerSnapinName");
    }

    public boolean initSnapin(InitSnapinInfo isi)
    {
        CreatorSnapinContext csc = (CreatorSnapinContext) isi.getSnapinContext();
        m_oeParent = csc.getObjectEntry();
        return true;
    }

    public void shutdownSnapin()
    {
    }
}
