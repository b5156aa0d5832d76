package com.novell.netmessenger.admin.host;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Base for Host property pages. Any text edit in a listened-to field marks the page modified,
 * which lets the console enable Apply.
 */
public abstract class HostAdminPage extends AdminPage implements DocumentListener
{
    protected HostNSObject m_hostNSObject;
    /**
     * Static and keyed by NSObject, so all pages opened on the same object share one HostNSObject,
     * including its unsaved values and dirty bits. Nothing here removes entries.
     */
    protected static Hashtable sm_appDataHash = new Hashtable();
    
    HostAdminPage(InitSnapinInfo init, AdminPageSnapin pagesnapin, NSObject ns)
    {
        super(init, pagesnapin, ns);
        
        // Reuse the cached appData instance or create and load a new one
        m_hostNSObject = (HostNSObject) sm_appDataHash.get(ns);
        // Only the first page for an object loads from the directory; later pages reuse the cached
        // copy as it stands.
        if (m_hostNSObject == null)
        {
            m_hostNSObject = new HostNSObject();
            m_hostNSObject.load(ns);
            sm_appDataHash.put(ns, m_hostNSObject);
        }
    }

    // No specific rights needed for Host Administration
    protected void checkRights() throws SPIException
    {
    }

    /**
     * Returns the names of the attributes handled by this page.
     */

    public String[] getHandledAttributeNames()
    {
        return HostNSObject.SA_HOST_ATTRIBUTES;
    }
    

    /**
     * Called by the users of the AdminPage subclass to request a save of all
     * modified data in the Page
     * @return true if all data was successfully saved.
     */
    public boolean saveNDSData()
    {
        // Writes only attributes marked dirty on the shared HostNSObject, then reloads it from the
        // NSObject.
        return m_hostNSObject.save(nsObj);
    }

    /**
     * This method is called by PropertyBook when an event occurs on the
     * component its listening to.
     *
     * @param evt This is the change event
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // not used
    }

    /**
     * This method gets called when an attribute of a styled document is
     * changed.
     *
     * @param evt This is the document event
     */
    public void changedUpdate(DocumentEvent evt)
    {
        // Attribute-only changes also count as edits, the same as inserts and removals.
        propertyBook.setModified(true, pageSnapin);
    }

    /**
     * This method is called when an element is inserted in the document.
     *
     * @param evt This is the document event
     */
    public void insertUpdate(DocumentEvent evt)
    {
        propertyBook.setModified(true, pageSnapin);
    }

    /**
     * This method is called when an element is removed from the document.
     *
     * @param evt This is the document event
     */
    public void removeUpdate(DocumentEvent evt)
    {
        propertyBook.setModified(true, pageSnapin);
    }
}
