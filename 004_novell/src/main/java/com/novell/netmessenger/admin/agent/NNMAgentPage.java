package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class derived from AdminPage class.  Everything in this file are methods
 * that will be used by overloaded classes to implement the specific
 * functionality for the Agent Properties.
 *
 */
public abstract class NNMAgentPage extends AdminPage
		implements ActionListener, DocumentListener, KeyListener, ItemListener,
		PropertyChangeListener
{
	protected NNMAgentNSObject  m_agentNSObject;

	// Temporary data store for agent settings.
	protected static Hashtable sm_appDataHash = new Hashtable();

	/**
	 * The cache is static and keyed by nsObj. Every page opened for the same object shares one
	 * NNMAgentNSObject, so it is loaded once and edits on one page show on the others.
	 */
	NNMAgentPage( InitSnapinInfo info, AdminPageSnapin pageSnapin, NSObject nsObj )
	{
		super( info, pageSnapin, nsObj );

		// Store this agent data for use when this page is instantiated again.
		m_agentNSObject = (NNMAgentNSObject)sm_appDataHash.get( nsObj );
		if( m_agentNSObject == null )
		{
			m_agentNSObject = new NNMAgentNSObject();
			m_agentNSObject.load( nsObj );
			sm_appDataHash.put( nsObj, m_agentNSObject );
		}
	}

	/**
	 * Empty, so this never throws and the pages apply no rights check of their own.
	 */
	protected void checkRights() throws SPIException
	{
	}

    /**
     * Sets the position, span, fill and weights. Insets and anchor stay as the caller left them.
     */
    protected void setGBC(GridBagConstraints gbc, int x, int y, int w, int h,
                          int f, double wx, double wy)
    {
         gbc.gridx = x;
         gbc.gridy = y;
         gbc.gridwidth = w;
         gbc.gridheight = h;
         gbc.fill = f;
         gbc.weightx = wx;
         gbc.weighty = wy;
    }
    /**
     * Return all of the Agent attributes.
     * @return An array of strings containing the attributes of interest.
     */
    public String[] getHandledAttributeNames()
    {
         return NNMAgentNSObject.SA_AGENT_ATTRIBUTES;
    }

    /**
     * Writes the shared agent object, holding changes from every page, into nsObj.
     */
    public boolean saveNDSData()
    {
      // Overloaded saveNDSData method from AdminPage
         return( m_agentNSObject.save( nsObj ) );
    }

    /**
     * Reset all of the attributes in the Attribute array.
     *
     * Arguments:
     *
     * Attribute array
     *
     * Return:
     *
     * @return True if success.
     *
     */
    protected boolean resetAttributes(int[] attribs)
    {
         // The controls are refreshed only when the reset succeeds. On failure they keep their
         // current values.
         boolean bReturn = m_agentNSObject.resetAttributes(attribs);
         if(bReturn)
         {
            readData();
         }
         return bReturn;
    }

    public void actionPerformed(ActionEvent evt)
    {
    }

    public void keyPressed(KeyEvent evt)
    {
    }

    public void keyReleased(KeyEvent evt)
    {
         // Any key release marks the page modified, even keys that don't change the text.
         propertyBook.setModified(true, pageSnapin);
    }

    public void keyTyped(KeyEvent evt)
    {
    }

    public void itemStateChanged(ItemEvent evt)
    {
         propertyBook.setModified(true, pageSnapin);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    /**
     * Every text change marks the page modified. This is why readData sets values before listeners
     * are added.
     */
    public void changedUpdate(DocumentEvent evt)
    {
         propertyBook.setModified(true, pageSnapin);
    }

    public void insertUpdate(DocumentEvent evt)
    {
         propertyBook.setModified(true, pageSnapin);
    }

    public void removeUpdate(DocumentEvent evt)
    {
         propertyBook.setModified(true, pageSnapin);
    }
}
