/*
 * Base class for policy property pages. Every page opened on the same directory object shares one
 * loaded PolicyNSObject through a static cache, and saving writes that shared copy. Lock icons are
 * chosen by whether the policy is a system policy. Most listener callbacks mark the property book
 * modified, and subclasses supply init and restoreDefaultSettings.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.Debug;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

abstract public class PolicyAdminPage
	extends AdminPage
	implements ActionListener, DocumentListener, ItemListener, ListDataListener, TreeModelListener {
	
	/**
	 * Keyed by NSObject, so lookups rely on that class's equals and hashCode. It is shared by
	 * every page in the JVM.
	 */
	protected static Hashtable sm_appDataHash = new Hashtable();

	protected PolicyNSObject m_policyNSObject;
	
	protected ImageIcon m_iconLockOpen, m_iconLockClosed;
	
	/** The icon for system defined lock (closed). */
	protected ImageIcon m_iconSystemLevelLock;

	/** The icon for system defined lock (open). */
	protected ImageIcon m_iconSystemLockOpen;

	/**
	 * Only the first page for an object loads it from the directory. Later pages reuse the cached
	 * copy, so edits made on one page are visible to the others.
	 */
	PolicyAdminPage(InitSnapinInfo info,AdminPageSnapin snapin,NSObject nsObj) {
		super(info, snapin, nsObj);
	    
		m_policyNSObject = (PolicyNSObject) sm_appDataHash.get(nsObj);

		if (m_policyNSObject == null) {
			m_policyNSObject = new PolicyNSObject();
			m_policyNSObject.load(nsObj);
			sm_appDataHash.put(nsObj, m_policyNSObject);
		}

		// A system policy uses system images for all four icons. Other policies use policy images
		// for the open and closed locks, and both branches use the same system images for the
		// system-level locks.
		if(m_policyNSObject.isSystemPolicy())
		{
			/** The icon for lock open. */
			m_iconLockOpen = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/system/images/systemUnlocked.gif"));
			
			/** The icon for lock closed. */
			m_iconLockClosed = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/system/images/systemLocked.gif"));
			
			/** The icon for system defined lock (closed). */
			m_iconSystemLevelLock = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/system/images/systemLocked.gif"));
	
			/** The icon for system defined lock (open). */
			m_iconSystemLockOpen = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/system/images/systemUnlocked.gif"));
		}
		else
		{
			/** The icon for lock open. */
			m_iconLockOpen = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/policy/images/policyUnlocked.gif"));
			
			/** The icon for lock closed. */
			m_iconLockClosed = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/policy/images/policyLocked.gif"));

			/** The icon for system defined lock (closed). */
			m_iconSystemLevelLock = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/system/images/systemLocked.gif"));
	
			/** The icon for system defined lock (open). */
			m_iconSystemLockOpen = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/system/images/systemUnlocked.gif"));
		}
	}
	
	protected abstract void init();
	protected abstract void restoreDefaultSettings();
	
	/**
	 * Empty, so it never throws unless a subclass overrides it.
	 */
	protected void checkRights() throws SPIException {
	}
	
	/**
	 * Every policy page reports the same attribute list.
	 */
	public String[] getHandledAttributeNames() {
		return PolicyNSObject.SA_POLICY_ATTRIBUTES;
	}



	/**
	 * Sets the GridBagConstraints fields.
	 */
	protected void setGBC(GridBagConstraints constraints, int x, int y, int width, int height, int fill, double wx, double hy) {
		// Unlike the nine-argument version, this one leaves anchor at whatever the reused
		// constraints object last held.
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		constraints.fill = fill;
		constraints.weightx = wx;
		constraints.weighty = hy;
	}

	/**
	 * Sets the GridBagConstraints fields.
	 */
	protected void setGBC(GridBagConstraints constraints, int x, int y, int width, int height, int fill, double wx, double hy, int anchor) {
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		constraints.fill = fill;
		constraints.weightx = wx;
		constraints.weighty = hy;
		constraints.anchor = anchor;
	}

	/**
	 * Because the PolicyNSObject is shared, this saves changes made on every page open on the same
	 * object, and returns the result of save.
	 */
	public boolean saveNDSData() {
		return m_policyNSObject.save(nsObj);
	}
	
	/**
	 * Action events are only traced and do not mark the page modified, so subclasses that need
	 * that must handle it themselves.
	 */
	public void actionPerformed(ActionEvent e) {
		Debug.trace("PolicyAdminPage.actionPerformed");
	}
	
	/**
	 * Item, list, document and tree callbacks all flag the page modified without looking at the
	 * event.
	 */
	public void itemStateChanged(ItemEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void contentsChanged(ListDataEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void intervalAdded(ListDataEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void intervalRemoved(ListDataEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	/**
	 * Does nothing. The class does not declare PropertyChangeListener, so this is only called
	 * directly.
	 */
	public void propertyChange(PropertyChangeEvent e) {
	}
	
	public void changedUpdate(DocumentEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void insertUpdate(DocumentEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void removeUpdate(DocumentEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void treeNodesChanged(TreeModelEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void treeNodesInserted(TreeModelEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void treeNodesRemoved(TreeModelEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
	
	public void treeStructureChanged(TreeModelEvent e) {
		propertyBook.setModified(true, pageSnapin);
	}
}
