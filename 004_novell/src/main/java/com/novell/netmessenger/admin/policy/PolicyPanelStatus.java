/*
 * Edits a policy's custom status list and the lock on that attribute. layoutControls builds the
 * controls through init. readData then parses the stored strings into PolicyStatusItem entries,
 * sets the lock button's icon and adds the list listener. The lock button's current icon is the
 * page's record of lock state: actionPerformed reads it to choose between lock and unlock, then
 * swaps it. saveData converts the items back with toStringExt, and only when the list reports a
 * change.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

/**
 * Policy page for custom statuses and the lock on the custom status list. Entries are stored as
 * strings in PolicyStatusItem.toStringExt form.
 */
public class PolicyPanelStatus extends PolicyAdminPage
{

	private PolicyCustomStatusList m_listCustomStatus;
	private JButtonExt m_btnLock;
	protected JButtonExt m_btnResetDefaultSettings;
	/**
	 * Set by the first readData and never cleared.
	 */
	private boolean m_bListenerAdded;

	public PolicyPanelStatus(InitSnapinInfo snapinInfo, AdminPageSnapin pageSnapin, NSObject nsObj)
	{
		super(snapinInfo, pageSnapin, nsObj);
	}

	protected void init()
	{
		//Custom Status
		m_listCustomStatus = new PolicyCustomStatusList(propertyBook.getComponent());

		m_btnResetDefaultSettings = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));
		m_btnResetDefaultSettings.addActionListener(this);
		// Hidden for a system policy; setEnabled still toggles it.
		if (m_policyNSObject.isSystemPolicy())
			m_btnResetDefaultSettings.setVisible(false);

		// Starts with the plain open icon; readData sets the real one through initMergeIcons and
		// initLocks.
		m_btnLock = new JButtonExt(m_iconLockOpen, null);
		m_btnLock.addActionListener(this);
	}

	public void layoutControls()
	{
		init();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.NORTHWEST;

		setLayout(new GridBagLayout());

		//Custom Status List
		JLabelExt lblCustomStatus = new JLabelExt(PolicyResource.get("PolicyStatusCustomStatus"), m_listCustomStatus);

		//set the preferred size of the Lock button
		Dimension dimLockBtn = new Dimension(m_iconSystemLevelLock.getIconWidth() + 15, m_iconSystemLevelLock.getIconHeight() + 10);
		// Sized from the system-level lock icon plus 15 by 10 pixels, e.g. a 16 by 16 icon gives a
		// 31 by 26 button, so the preferred size does not depend on the icon currently shown.
		m_btnLock.setPreferredSize(dimLockBtn);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.fill = gbc.NONE;
		add(lblCustomStatus, gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.fill = gbc.NONE;
		add(m_btnLock, gbc);

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = gbc.BOTH;
		// Spans both columns and takes all spare space.
		add(m_listCustomStatus, gbc);

		//Restore Default Settings button
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.fill = gbc.NONE;
		add(m_btnResetDefaultSettings, gbc);
	}

	public void readData()
	{
		Vector vec = m_policyNSObject.getCustomStatusList();
		if (vec != null)
		{
			DefaultListModel model = (DefaultListModel)m_listCustomStatus.getModel();
			int size = vec.size();
			for (int i=0; i<size; i++)
			{
				PolicyStatusItem psi = null;

				try
				{
					// An entry that fails to parse is skipped and does not stop the load: fewer
					// than two ';' fields, a non-numeric or unknown type, or a blank name.
					psi = new PolicyStatusItem((String)vec.elementAt(i));
				}
				catch (Exception e)
				{
					continue;
				}

				model.addElement(psi);
			}
		}

		// initMergeIcons runs before initLocks so that a lock icon replaces the merged or open
		// icon.
		initMergeIcons();
		initLocks();
		// The listener is added last so loading the list does not mark the page modified. A
		// restore reads the data again, but the listener is added only once.
		if (!m_bListenerAdded)
		{
			m_listCustomStatus.addListDataListener(this);
			m_bListenerAdded = true;
		}
	}

	protected void initMergeIcons()
	{
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_CUSTOM_STATUS_LIST))
			m_btnLock.setIcon(m_iconSystemLockOpen);
		else
			m_btnLock.setIcon(m_iconLockOpen);
	}

	protected void initLocks()
	{
		// A system-level lock disables the whole page, including the lock button. A plain lock only
		// shows the closed icon.
		if(m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_CUSTOM_STATUS_LIST, PolicyNSObject.I_SYSTEM_LEVEL_LOCK))
		{
			// Goes through this class's setEnabled, which also disables the lock button, so a
			// system-level lock cannot be toggled here.
			setEnabled(false);
			m_btnLock.setIcon(m_iconSystemLevelLock);
		}
		else if(m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_CUSTOM_STATUS_LIST))
		{
			m_btnLock.setIcon(m_iconLockClosed);
		}
	}

	public boolean saveData()
	{
		if (m_listCustomStatus.isModified())
		{
			Vector statusList = null;

			Enumeration elements = ((DefaultListModel)m_listCustomStatus.getModel()).elements();
			if (elements != null)
			{
				statusList = new Vector();
				while (elements.hasMoreElements())
				{
					// Each model element must be a PolicyStatusItem; it is stored as
					// type;name;description, e.g. 4;Lunch;Back soon.
					PolicyStatusItem psi = (PolicyStatusItem)elements.nextElement();

					statusList.addElement(psi.toStringExt());
				}
			}

			m_policyNSObject.setCustomStatusList(statusList);
		}

		return true;
	}

	public void setEnabled(boolean state)
	{
		m_btnLock.setEnabled(state);
		m_listCustomStatus.setEnabled(state);
		m_btnResetDefaultSettings.setEnabled(state);
	}

	protected void restoreDefaultSettings()
	{
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_CUSTOM_STATUS_LIST);
		((DefaultListModel)m_listCustomStatus.getModel()).clear();
		// readData appends to the model, so without the clear above the defaults would follow the
		// old entries.
		readData();
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == m_btnLock)
		{
			// Icons are compared by reference against the inherited icon fields; the icon object
			// is the lock state.
			Icon ico = m_btnLock.getIcon();
			int attribute = PolicyNSObject.I_POLICY_CUSTOM_STATUS_LIST;

			// Toggle the lock: unlock if currently locked, otherwise lock
			if(ico == m_iconLockClosed)
			{
				// Only the closed icon counts as locked; every other icon takes the lock branch
				// below.
				m_policyNSObject.lockAttribute(attribute, false);

				// Show the merged state if the attribute is merged
				if(m_policyNSObject.isAttributeMerged(attribute))
					m_btnLock.setIcon(m_iconSystemLockOpen);
				else
					m_btnLock.setIcon(m_iconLockOpen);
			}
			else
			{
				m_policyNSObject.lockAttribute(attribute, true);
				if(ico == m_iconSystemLockOpen)
					m_btnLock.setIcon(m_iconLockClosed);
				else
					m_btnLock.setIcon(m_iconLockClosed);
			}

			// Lock changes mark the page modified directly, since they do not touch the list.
			propertyBook.setModified(true, pageSnapin);
		}
		else if (e.getSource() == m_btnResetDefaultSettings)
		{
			NMsgBox msgBox = new NMsgBox(propertyBook.getComponent(),
			PolicyResource.get("PolicyDefaultSettingsConfirmTitle"), PolicyResource.get("PolicyDefaultSettingsConfirm2"),
			2);

			int result = msgBox.launch();
			fixFocus();

			// Restores only when launch returns 8; any other result leaves the list unchanged.
			if (result == 8)
			{
				restoreDefaultSettings();
				propertyBook.setModified(true, pageSnapin);
			}
		}
	}
}
