/*
 * Shows a policy's information display list in a list control with one lock button and a
 * restore-defaults button. layoutControls calls init, then puts the label and lock on row 1, the
 * list across rows 2 to 4, and the reset button on row 5. readData appends the stored strings to
 * the list model and sets the lock icon. saveData writes the list back only when it is modified,
 * and actionPerformed toggles the lock or, after confirmation, clears and reloads the list.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

/**
 * Policy page for the information display list, guarded by a single lock button.
 */
public class PolicyPanelInformationList extends PolicyAdminPage {
	private PolicyInformationList m_listSelectedAttributes;
	private JButtonExt m_btnLock;
	protected JButtonExt m_btnResetDefaultSettings;
	/**
	 * Set once the list data listener is attached, and never cleared.
	 */
	private boolean m_bListenerAdded;

	public PolicyPanelInformationList(InitSnapinInfo snapinInfo, AdminPageSnapin parent,
				  NSObject nsObj) {
		super(snapinInfo, parent, nsObj);
	}

	protected void init() {
		m_listSelectedAttributes = new PolicyInformationList(propertyBook.getComponent(), nsObj.getObjectEntry());

		m_btnResetDefaultSettings = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));
		m_btnResetDefaultSettings.addActionListener(this);
		if (m_policyNSObject.isSystemPolicy()) {
			m_btnResetDefaultSettings.setVisible(false);
		}

		// Both button listeners are attached here in init rather than in readData, so repeated
		// reads never add them twice.
		m_btnLock = new JButtonExt(m_iconLockOpen, null);
		m_btnLock.addActionListener(this);
	}

	public void layoutControls() {
		init();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		JLabelExt
			labelSelectedAttributes = new JLabelExt(PolicyResource.get("PolicyInformationListSelectedAttributes"), m_listSelectedAttributes);

		setLayout(new GridBagLayout());

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = 1;
		add(labelSelectedAttributes, gbc);

		gbc.gridx = 2;
		gbc.gridy = 1;
		add(m_btnLock, gbc);

		// The list spans two columns and three rows and takes all extra space in both directions.
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		gbc.gridheight = 3;
		gbc.fill = GridBagConstraints.BOTH;
		add(m_listSelectedAttributes, gbc);

		// gridwidth is still 2 from the list, so the reset button also spans both columns. The
		// weights, height and fill are reset so that it keeps its preferred size.
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		add(m_btnResetDefaultSettings, gbc);
	}

	public void readData() {
		// Appends to the existing model without clearing it, so a reload must clear it first, as
		// restoreDefaultSettings does. A null list leaves the model unchanged.
		Vector informationDisplayList = m_policyNSObject.getInformationDisplayList();

		if (informationDisplayList != null) {
			// The cast requires the list's model to be a DefaultListModel, and each element must
			// be a String.
			DefaultListModel listModel = (DefaultListModel)m_listSelectedAttributes.getModel();

			for (int i = 0; i < informationDisplayList.size(); i++) {
				listModel.addElement((String)informationDisplayList.elementAt(i));
			}
		}

		// The merge icon is set first so that initLocks can override it with a lock icon.
		initMergeIcons();
		initLocks();
		// The listener is attached after the model is filled, so loading does not notify this
		// page. A restore reads the data again, but the listener is attached only once.
		if (!m_bListenerAdded) {
			m_listSelectedAttributes.addListDataListener(this);
			m_bListenerAdded = true;
		}
	}

	protected void initMergeIcons() {
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_INFORMATION_DISPLAY_LIST)) {
			m_btnLock.setIcon(m_iconSystemLockOpen);
		} else {
			m_btnLock.setIcon(m_iconLockOpen);
		}
	}

	protected void initLocks() {
		// At system level the overridden setEnabled disables the list, the lock button and the
		// reset button together.
		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_INFORMATION_DISPLAY_LIST, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			setEnabled(false);
			m_btnLock.setIcon(m_iconSystemLevelLock);
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_INFORMATION_DISPLAY_LIST)) {
			m_btnLock.setIcon(m_iconLockClosed);
		}
	}

	/**
	 * Overrides setEnabled to reach the child controls only; the superclass method is not called.
	 */
	public void setEnabled(boolean flag) {
		m_listSelectedAttributes.setEnabled(flag);
		m_btnLock.setEnabled(flag);
		m_btnResetDefaultSettings.setEnabled(flag);
	}

	public boolean saveData() {
		if (m_listSelectedAttributes.isModified()) {
			m_policyNSObject.setInformationDisplayList(m_listSelectedAttributes.getInformationList());
		}
		return true;
	}

	/**
	 * Clears the model before readData because readData only appends; without this, the default
	 * entries would be added after the old ones.
	 */
	protected void restoreDefaultSettings() {
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_INFORMATION_DISPLAY_LIST);
		DefaultListModel listModel = (DefaultListModel)m_listSelectedAttributes.getModel();
		listModel.clear();
		readData();
	}

	public void actionPerformed(ActionEvent ae) {
		Object eventSource = ae.getSource();

		if (eventSource == m_btnLock) {
			Icon icon = m_btnLock.getIcon();
			int attribute = PolicyNSObject.I_POLICY_INFORMATION_DISPLAY_LIST;

			// Same identity-based toggle as PolicyPanelGeneral: the closed icon means locked, so a
			// click unlocks and picks the open variant from the merge state.
			if (icon == m_iconLockClosed) {
				m_policyNSObject.lockAttribute(attribute, false);
				if (m_policyNSObject.isAttributeMerged(attribute)) {
					m_btnLock.setIcon(m_iconSystemLockOpen);
				} else {
					m_btnLock.setIcon(m_iconLockOpen);
				}
			} else {
				m_policyNSObject.lockAttribute(attribute, true);
				if (icon == m_iconSystemLockOpen) {
					m_btnLock.setIcon(m_iconLockClosed);
				} else {
					m_btnLock.setIcon(m_iconLockClosed);
				}
			}

			propertyBook.setModified(true, pageSnapin);
		}
		else if (eventSource == m_btnResetDefaultSettings) {
			int rc = new NMsgBox(propertyBook.getComponent(),
						 PolicyResource.get("PolicyDefaultSettingsConfirmTitle"),
						 PolicyResource.get("PolicyDefaultSettingsConfirm2"),
						 2).launch();

			// fixFocus runs whether or not the user confirmed; defaults are restored only when the
			// dialog returns 8.
			fixFocus();

			if (rc == 8) {
				restoreDefaultSettings();
				propertyBook.setModified(true, pageSnapin);
			}
		}
		else {
			Debug.traceDlg("PolicyPanelInformationList.actionPerformed: deal with eventSource= " + eventSource);
		}
	}
}
