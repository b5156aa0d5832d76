package com.novell.netmessenger.admin.module;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;

import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Abstract class for NetMessenger Module Page
 * This class provides the common mechanisms for a NM attribute edit page
 *
 */
public abstract class ModuleAdminPage extends AdminPage implements DocumentListener
{
    protected ModuleNSObject m_moduleNSObject;

    // This hashtable is keyed by the NSObject, and its
    // values are ModuleNSObjects.
    // When any of the module pages need a ModuleNSObject,
    // this hashtable is first checked to see if one for the current NSObject
    // has already been created. If not, one is loaded from NDS and put in
    // the hashtable. This way, information that is not actually saved from
    // one page to another can still be shared.
    protected static Hashtable sm_appDataHash = new Hashtable();

    /**
     * Every page for the same NSObject shares one ModuleNSObject. Only the first page built loads
     * it from NDS, and entries are never removed from the static table.
     */
    ModuleAdminPage(InitSnapinInfo snapinInfo, AdminPageSnapin pageSnapin, NSObject nsObject)
    {
        super(snapinInfo, pageSnapin, nsObject);
        m_moduleNSObject = (ModuleNSObject)sm_appDataHash.get(nsObject);
        if (m_moduleNSObject == null)
        {
            m_moduleNSObject = new ModuleNSObject();
            m_moduleNSObject.load(nsObject);
            sm_appDataHash.put(nsObject, m_moduleNSObject);
        }
    }

    protected void checkRights() throws SPIException
    {
    }

    public String[] getHandledAttributeNames()
    {
        return ModuleNSObject.SA_MODULE_ATTRIBUTES;
    }

    protected void setGBC(GridBagConstraints gbc,
                        int x, int y, int width, int height,
                        int fill,
                        double weightx, double weighty,
                        int anchor)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.fill = fill;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.anchor = anchor;
    }

    /**
     * Saves the shared object, so edits made on any page for this NSObject are written, not just
     * this page's.
     */
    public boolean saveNDSData()
    {
        return (m_moduleNSObject.save(nsObj));
    }

    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
    }

    /**
     * Any text change in a field this page listens to marks the page modified in the property
     * book.
     */
    public void changedUpdate(DocumentEvent documentEvent)
    {
        propertyBook.setModified(true, pageSnapin);
    }

    public void insertUpdate(DocumentEvent documentEvent)
    {
        propertyBook.setModified(true, pageSnapin);
    }

    public void removeUpdate(DocumentEvent documentEvent)
    {
        propertyBook.setModified(true, pageSnapin);
    }
}
