/*
 * Base for the server property pages: each page gets a shared NNMServerNSObject for its directory
 * object, loading it only the first time any page for that object is built, and marks the property
 * book modified when the user edits a field. Saving goes through saveNDSData, which writes the
 * shared object's dirty attributes. Subclasses supply init and their own layout, using setGBC to
 * fill grid bag constraints in one call.
 */
package com.novell.netmessenger.admin.server;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class NNMServerPage extends AdminPage implements DocumentListener, KeyListener, ItemListener
{
    protected NNMServerNSObject       m_serverNSObject;
    /**
     * Static cache keyed by the parent NSObject and shared by every page instance, so all pages
     * for one object see and edit the same settings and dirty bits.
     */
    protected static Hashtable        sm_appDataHash = new Hashtable();

    NNMServerPage(InitSnapinInfo isi, AdminPageSnapin snapin, NSObject parent)
    {
        super (isi, snapin, parent);

        m_serverNSObject = (NNMServerNSObject)sm_appDataHash.get(parent);
        // If we have not retrieved this information from the server do it now.
        if (m_serverNSObject == null)
        {
            // We did not so do the following:
            // Create a new object
            m_serverNSObject = new NNMServerNSObject();
            // Load the data from the resolver object
            m_serverNSObject.load(parent);
            // Store the loaded object
            sm_appDataHash.put(parent, m_serverNSObject);
        }
    }

    protected abstract void init();

    protected void setGBC(GridBagConstraints gbc, int x, int y, int w, int h, int f, double wx, double wy, int a)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.fill = f;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.anchor = a;
    }

    protected void checkRights() throws SPIException {}

    /* Needed for AdminPage */
    public final String[] getHandledAttributeNames()
    {
        // Returns the shared attribute name array itself, in I_SERVER_ index order.
        return NNMServerNSObject.SA_SERVER_ATTRIBUTES;
    }

    public boolean saveNDSData()
    {
        // Because the settings object is shared, when several pages save the same object in turn,
        // the first call writes and clears every dirty bit and later calls find none set.
        return m_serverNSObject.save(nsObj);
    }

    /* KeyListener methods */
    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        // Action keys such as arrows, Home or function keys do not change text, so they leave the
        // page unmodified.
        if (!e.isActionKey())
        {
            propertyBook.setModified(true, pageSnapin);
        }
   }

    public void keyTyped(KeyEvent e)
    {
    }

    /* ItemListener methods */
    public void itemStateChanged(ItemEvent e)
    {
        propertyBook.setModified(true, pageSnapin);
    }

    /* PropertyChangeListener methods */
    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    /* DocumentListener methods */
    public void changedUpdate(DocumentEvent e)
    {
        propertyBook.setModified(true, pageSnapin);
    }

    public void insertUpdate(DocumentEvent e)
    {
        propertyBook.setModified(true, pageSnapin);
    }

    public void removeUpdate(DocumentEvent e)
    {
        propertyBook.setModified(true, pageSnapin);
    }
}
