/*
 * Shows the user's information display list in an editable list, with one label showing the list's
 * merge or lock state and a button that restores the default list. readData fills the list model
 * from m_userNSObject and then applies merge and lock icons. initLocks can disable the whole page,
 * and saveData writes the list back only when it reports a change. The list listener is registered
 * once, after the first fill, so the initial load is not counted as an edit.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.policy.PolicyInformationList;
import com.novell.netmessenger.admin.policy.PolicyResource;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * The Information panel for the NetMessenger user snapin.
 */
public class UserPanelInformationList extends UserAdminPage implements ActionListener
{
	/* The Selected Attributes List. */
	private PolicyInformationList m_listSelectedAttributes;
	
	/**
	 * A label rather than a button. It only shows the lock/merge state of the information display
	 * list and has no action.
	 */
	private JLabelExt m_btnLock;

	/* Restore the default settings */
	protected JButtonExt m_btnResetDefaultSettings;

	/* Whether this page is already registered as list data listener. */
	private boolean m_listDataListenerAdded = false;

	/**
	 * Only passes its arguments to UserAdminPage; the controls are built in init.
	 */
	public UserPanelInformationList(InitSnapinInfo snapinInfo,
			AdminPageSnapin snapin, NSObject nsObj)
	{
		super(snapinInfo, snapin, nsObj);
	}

	/***************************************************************************
	 * Initialization
	 **************************************************************************/
	protected void init()
	{
		// The list receives the property book's component and the object's entry.
		m_listSelectedAttributes = new PolicyInformationList(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_btnResetDefaultSettings = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));
		m_btnResetDefaultSettings.addActionListener(this);
		// The indicator starts with the open lock icon; initMergeIcons and initLocks replace it.
		m_btnLock = new JLabelExt(m_iconLockOpen, null);
	}

	/**
	 * Calls init itself before placing anything, so the list, indicator and button exist when they
	 * are added. Row 1 holds the caption in column 1 and the indicator in column 2. The list spans
	 * both columns over rows 2 to 4 and takes all extra space, and the button sits in row 5.
	 */
	public void layoutControls()
	{
		init();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);

		/* Information attributes list: */
		JLabelExt labelSelectedAttributes = new JLabelExt(
				PolicyResource.get("PolicyInformationListSelectedAttributes"),
				m_listSelectedAttributes);
		setLayout(new GridBagLayout());		

		// labelSelectedAttributes on first line.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = 1;
		add(labelSelectedAttributes, gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		add(m_btnLock, gbc);

		// m_listSelectedAttributes on 2nd second line
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 3;
		gbc.fill = GridBagConstraints.BOTH;
		add(m_listSelectedAttributes, gbc);

		// m_btnResetDefaultSettings on 5th line
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 0;
		gbc.weighty = 0;
		// gridwidth is not reset, so the button also spans two columns, anchored northwest without
		// filling.
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		add(m_btnResetDefaultSettings, gbc);
	}

	public void readData()
	{
		// Appends each stored entry to the model without clearing it first, which is why
		// restoreDefaultSettings clears the model before calling here. A null list leaves the
		// model unchanged, and the icons are still set.
		Vector currentList = m_userNSObject.getInformationDisplayList();
		if (currentList != null)
		{
			DefaultListModel model = (DefaultListModel) m_listSelectedAttributes.getModel();
			for (int i = 0; i < currentList.size(); i++)
			{
				// Each element is cast to String, so an entry of another type throws
				// ClassCastException.
				model.addElement((String) currentList.elementAt(i));
			}
		}
		initMergeIcons();
		initLocks();		
		// Add the listener after adding elements so not marked modified at start.
		if (!m_listDataListenerAdded)
		{
			m_listSelectedAttributes.addListDataListener(this);
			m_listDataListenerAdded = true;
		}
	}
	
	protected void initMergeIcons() {
		if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_INFORMATION_DISPLAY_LIST, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_btnLock.setIcon(m_iconLockSystemLevelOpen);
		} else if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_INFORMATION_DISPLAY_LIST, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_btnLock.setIcon(m_iconLockPolicyLevelOpen);
		} else {
			m_btnLock.setIcon(m_iconLockOpen);
		}
	}
	
	/**
	 * A system or policy lock disables the list, indicator and button together. A plain lock only
	 * shows the closed icon and leaves the page enabled. The checks run in order, so a system lock
	 * wins, and because this runs after initMergeIcons, any lock icon replaces the merge icon.
	 */
	protected void initLocks() {		
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_INFORMATION_DISPLAY_LIST, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			setUIEnabled(false); // i.e. disable whole panel
			m_btnLock.setIcon(m_iconLockSystemLevel);
		} else if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_INFORMATION_DISPLAY_LIST, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			setUIEnabled(false); // i.e. disable whole panel
			m_btnLock.setIcon(m_iconLockPolicyLevel);
		} else if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_INFORMATION_DISPLAY_LIST)) { // implies regular lock
			m_btnLock.setIcon(m_iconLockClosed);
		}
	}
	
	protected void setUIEnabled(boolean enabled) {
		m_listSelectedAttributes.setEnabled(enabled);
		m_btnLock.setEnabled(enabled);
		m_btnResetDefaultSettings.setEnabled(enabled);
	}

	public boolean saveData()
	{
		// The list is written back only when it reports a change; the single return is true.
		if (m_listSelectedAttributes.isModified())
		{
			m_userNSObject.setInformationDisplayList(m_listSelectedAttributes.getInformationList());
		}
		return true;
	}

	/***************************************************************************
	 * Other
	 **************************************************************************/
	// reset to default settings
	protected void restoreDefaultSettings()
	{
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_INFORMATION_DISPLAY_LIST);
		DefaultListModel model = (DefaultListModel) m_listSelectedAttributes.getModel();
		// The model must be emptied because readData appends to it; without this, the restored
		// entries would follow the old ones.
		model.clear();
		readData();
	}

	/***************************************************************************
	 * Event listeners
	 **************************************************************************/
	public void actionPerformed(ActionEvent event)
	{
		Object eventSource = event.getSource();
		if (eventSource == m_btnResetDefaultSettings)
		{
			NMsgBox msg = new NMsgBox(propertyBook.getComponent(), PolicyResource.get("PolicyDefaultSettingsConfirmTitle"),
				PolicyResource.get("PolicyDefaultSettingsConfirm2"), 2);
			int response = msg.launch();
			fixFocus();
			// Only a response of 8 restores the default list; other values change nothing, though
			// fixFocus has already run.
			if (response == 8)
			{
				restoreDefaultSettings();
				propertyBook.setModified(true, pageSnapin);
			}
		}
		else
			Debug.traceDlg("PolicyPanelInformationList.actionPerformed: deal with eventSource= " + eventSource);
	}

}
