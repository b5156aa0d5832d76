package com.novell.netmessenger.admin.ldap;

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
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Page for the LDAP administration snapin.
 */
public abstract class LDAPAdminPage 
	extends AdminPage
	implements DocumentListener, ItemListener, KeyListener, ListDataListener 
{
	/**
	 * Shared through sm_appDataHash, so every page for the same directory object reads and edits
	 * this one instance.
	 */
	protected LDAPProfileNSObject		m_ldapNSObject;

	/**
	 * Hashtable to store application data which is shared by all
	 * pages within a notebook. The hashtable uses the nsobject as
	 * key and holds a reference to an LDAPProfileNSObject as data.	 
	 */
	static protected Hashtable			sm_appDataHash = new Hashtable();

	LDAPAdminPage(
		InitSnapinInfo 	context, 
		AdminPageSnapin pageSnapin,
		NSObject 		nsObject)
	{
		super(context, pageSnapin, nsObject);

		// Only the first page built for an object loads it from the directory. Later pages reuse
		// that instance, so loading again here would discard edits already made on open pages.
		m_ldapNSObject = (LDAPProfileNSObject) sm_appDataHash.get(nsObject);
		
		if(m_ldapNSObject == null)
		{
			m_ldapNSObject = new LDAPProfileNSObject();
			m_ldapNSObject.load(nsObject);
			
			// Stored after loading so the other pages of this notebook find it instead of creating
			// their own copy.
			sm_appDataHash.put(nsObject, m_ldapNSObject);
		}		
	}

	/**
	 * Initialize the page; e.g. init the GUI elements.
	 */
	protected abstract void init();

	/**
	 * A method to set all the components of a GridBagConstraint.
	 * To  view an explanation look at the java API.
	 */
	protected void setGBC(
		GridBagConstraints 	gbc, 
		int 				gridx, 
		int 				gridy,
		int 				gridwidth, 
		int 				gridheight, 
		int 				fill, 
		double 				weightx,
		double 				weighty)
	{		
		gbc.gridx		= gridx;
		gbc.gridy 		= gridy;
		gbc.gridwidth 	= gridwidth;
		gbc.gridheight 	= gridheight;
		gbc.fill 		= fill;
		gbc.weightx 	= weightx;
		gbc.weighty		= weighty;
	}

	/**
	 * Check if the current user has rights to display the page and perform actions that 
	 * are associated with the page (not associated with this snapin). This is the user 
	 * of the administrator (or whatever tool) that uses this snapin; not the actual
	 * owner of this profiles.
	 *
	 * @throws SPIException If the user lacks rights
	 */
	protected void checkRights() throws SPIException
	{
		// do nothing; by default everyone has rights
	}

	/**
	 * Return the attributes that are handled by this page. All attributes
	 * which are displayed by any AdminPage must be part of this list.
	 *
	 * @return All the attributes that this page can handle and display
	 */
	public final String[] getHandledAttributeNames()
	{
		// Final, so every page reports the full profile attribute list whatever fields it displays
		// itself.
		return LDAPProfileNSObject.LDAP_PROFILE_ATTRIBUTES;
	}

	/**
	 * Save the NDS data of the pages. This method is called from the snapin.
	 *
	 * @return <code>true</code> if all the data was successfully written or <code>false</code> 
	 * if not.
	 */
	public boolean saveNDSData()
	{
		// The profile object is shared, so saving from any one page writes the values edited on
		// all pages of the notebook.
		return m_ldapNSObject.save(nsObj);
	}

	/*-------------------------------------------------------------------------
	 * Listener methods that set the 'modified' flag on the property book.
	 *-------------------------------------------------------------------------*/
	
	/**
	 * Sent when the state of an item changes.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}

	/**
	 * Invoked when a key has been pressed.
	 */
	public void keyPressed(KeyEvent e)
	{
		// ignore this one, wait for "keyReleased"
	}

	/**
	 * Invoked when a key has been released.
	 */
	public void keyReleased(KeyEvent e)
	{
		// Action keys such as arrows, Home or function keys do not change any value, so they must
		// not mark the page modified.
		if (!e.isActionKey())
		{
			propertyBook.setModified(true, pageSnapin);
		}
	}
	
	/**
	 * Invoked when a key has been typed.
	 */
	public void keyTyped(KeyEvent e)
	{
		// ignore this one, wait for "keyReleased"
	}
	
	/**
	 * Any change to a list model this page listens to marks the page modified, whether entries
	 * were changed, added or removed.
	 */
	public void contentsChanged(ListDataEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void intervalAdded(ListDataEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void intervalRemoved(ListDataEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		// not used yet !
	}	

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
