/*
 * Builds and runs a policy page with four checkbox settings and two object-picker text fields,
 * each paired with a lock button, plus a button that restores defaults. layoutControls must run
 * first: it calls init to create the controls and then places them in an inner grid panel.
 * readData then copies values from the shared policy object into the controls, sets each lock icon
 * from the merge and lock state, and only then registers listeners. saveData writes back only the
 * controls that report a change. actionPerformed turns lock-button clicks into lockAttribute calls
 * and sends the restore button through a confirmation dialog.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.OESTextField;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PolicyPanelGeneral extends PolicyAdminPage implements ActionListener {
	/**
	 * Value controls for the four boolean policy attributes; readData fills them and saveData
	 * writes back only those whose isModified is true.
	 */
	private JCheckBoxExt m_cbServices;
	private JCheckBoxExt m_cbArchive;
	private JCheckBoxExt m_cbPasswordChange;
	private JCheckBoxExt m_cbQuery;

	private OESTextField m_tfScopeProfile;
	private OESTextField m_tfDefaultHost;

	/**
	 * One lock button per attribute; its current icon object is the only lock state the page
	 * keeps, because actionPerformed picks the toggle direction by comparing that icon by
	 * identity.
	 */
	private JButtonExt m_btnServices;
	private JButtonExt m_btnArchive;
	private JButtonExt m_btnPasswordChange;
	private JButtonExt m_btnQuery;
	private JButtonExt m_btnScopeProfile;
	private JButtonExt m_btnDefaultHost;
	/**
	 * Shown for ordinary policies only; init hides it when the policy object is a system policy.
	 */
	protected JButtonExt m_btnResetDefaultSettings;

	public PolicyPanelGeneral(InitSnapinInfo snapinInfo, AdminPageSnapin parent,
				  NSObject nsObj) {
		super(snapinInfo, parent, nsObj);
	}

	/**
	 * Creates every control but places none; layoutControls calls it first, and it must run before
	 * readData, which dereferences all of these fields.
	 */
	protected void init() {
		m_cbServices		= new JCheckBoxExt(PolicyResource.get("PolicyGeneralServices"));
		m_cbArchive			= new JCheckBoxExt(PolicyResource.get("PolicyGeneralArchive"));
		m_cbPasswordChange	= new JCheckBoxExt(PolicyResource.get("PolicyGeneralPasswordChange"));
		m_cbQuery			= new JCheckBoxExt(PolicyResource.get("PolicyGeneralQuery"));

		m_tfScopeProfile = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfScopeProfile.setFilter(StaticUtilities.SA_OBJECT_TYPE_SCOPE_PROFILE);

		m_tfDefaultHost = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfDefaultHost.setFilter(StaticUtilities.SA_OBJECT_TYPE_HOST);

		// Every lock button gets the same preferred size: the open-lock icon plus 10 pixels wide
		// and 5 high. A 16x16 icon, for example, gives 26x21, so the lock column lines up whatever
		// icon is set later.
		Dimension
			size = new Dimension(m_iconLockOpen.getIconWidth() + 10,
						 m_iconLockOpen.getIconHeight() + 5);

		// Each button starts with the open icon and the unlocked resource string; readData later
		// replaces the icon from the stored state.
		m_btnServices = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnServices.setPreferredSize(size);

		m_btnArchive = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnArchive.setPreferredSize(size);

		m_btnPasswordChange = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnPasswordChange.setPreferredSize(size);

		m_btnQuery = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnQuery.setPreferredSize(size);

		m_btnScopeProfile = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnScopeProfile.setPreferredSize(size);

		m_btnDefaultHost = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnDefaultHost.setPreferredSize(size);

		m_btnResetDefaultSettings = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));
		// The reset button's listener is attached here rather than in readData, so the readData
		// call repeated by restoreDefaultSettings does not attach it again.
		m_btnResetDefaultSettings.addActionListener(this);
		if (m_policyNSObject.isSystemPolicy()) {
			m_btnResetDefaultSettings.setVisible(false);
		}
	}

	/**
	 * Calls init before anything is placed, so every field used below already exists.
	 */
	public void layoutControls() {
		init();

		// Each label is built with its text field, which binds the label to that field.
		JLabelExt
			labelScopeProfile	= new JLabelExt(PolicyResource.get("PolicyGeneralScopeProfile"), m_tfScopeProfile),
			labelDefaultHost	= new JLabelExt(PolicyResource.get("PolicyGeneralDefaultHost"), m_tfDefaultHost);

		setLayout(new GridBagLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2, 2, 2, 2);

		// Rows 1 to 4 follow one pattern: the checkbox spans columns 1 and 2, and its lock button
		// sits in column 3, anchored north-east with weightx 0.3.
		setGBC(gbc, 1, 1, 2, 1, GridBagConstraints.NONE, 0.0f, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(m_cbServices, gbc);
		setGBC(gbc, 3, 1, 1, 1, GridBagConstraints.VERTICAL, 0.3, 0.0f, GridBagConstraints.NORTHEAST);
		panel.add(m_btnServices, gbc);

		setGBC(gbc, 1, 2, 2, 1, GridBagConstraints.NONE, 0.0f, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(m_cbArchive, gbc);
		setGBC(gbc, 3, 2, 1, 1, GridBagConstraints.VERTICAL, 0.3, 0.0f, GridBagConstraints.NORTHEAST);
		panel.add(m_btnArchive, gbc);

		setGBC(gbc, 1, 3, 2, 1, GridBagConstraints.NONE, 0.0f, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(m_cbQuery, gbc);
		setGBC(gbc, 3, 3, 1, 1, GridBagConstraints.VERTICAL, 0.3, 0.0f, GridBagConstraints.NORTHEAST);
		panel.add(m_btnQuery, gbc);

		setGBC(gbc, 1, 4, 2, 1, GridBagConstraints.NONE, 0.0f, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(m_cbPasswordChange, gbc);
		setGBC(gbc, 3, 4, 1, 1, GridBagConstraints.VERTICAL, 0.3, 0.0f, GridBagConstraints.NORTHEAST);
		panel.add(m_btnPasswordChange, gbc);

		// Row 5 holds the default host; its text field's weightx of 0.7 against the button's 0.3
		// splits extra width 7:3.
		setGBC(gbc, 1, 5, 1, 1, GridBagConstraints.NONE, 0.0f, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(labelDefaultHost, gbc);
		setGBC(gbc, 2, 5, 1, 1, GridBagConstraints.HORIZONTAL, 0.7, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(m_tfDefaultHost, gbc);
		setGBC(gbc, 3, 5, 1, 1, GridBagConstraints.VERTICAL, 0.3, 0.0f, GridBagConstraints.NORTHEAST);
		panel.add(m_btnDefaultHost, gbc);

		// Row 6 is left empty, and GridBagLayout gives an empty row no height, so the scope
		// profile row sits directly below the default host.
		setGBC(gbc, 1, 7, 1, 1, GridBagConstraints.NONE, 0.0f, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(labelScopeProfile, gbc);
		setGBC(gbc, 2, 7, 1, 1, GridBagConstraints.HORIZONTAL, 0.7, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(m_tfScopeProfile, gbc);
		setGBC(gbc, 3, 7, 1, 1, GridBagConstraints.VERTICAL, 0.3, 0.0f, GridBagConstraints.NORTHEAST);
		panel.add(m_btnScopeProfile, gbc);

		// The reset button spans columns 1 and 2 of the last row, anchored top-left.
		setGBC(gbc, 1, 8, 2, 1, GridBagConstraints.NONE, 1.0f, 0.0f, GridBagConstraints.NORTHWEST);
		panel.add(m_btnResetDefaultSettings, gbc);

		// The whole inner panel takes cell (1,1) of the page with both weights 1.0 and horizontal
		// fill. It stretches across the width but keeps its preferred height at the top.
		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, 1.0f, 1.0f, GridBagConstraints.NORTHWEST);
		add(panel, gbc);
	}

	/**
	 * On the first call the values are set before any listener is attached, so loading the stored
	 * values does not notify this page.
	 */
	public void readData() {
		m_cbServices.setSelected(m_policyNSObject.getServices());
		m_cbArchive.setSelected(m_policyNSObject.getArchive());
		m_cbPasswordChange.setSelected(m_policyNSObject.getPasswordChange());
		m_cbQuery.setSelected(m_policyNSObject.getQuery());

		m_tfScopeProfile.setText(m_policyNSObject.getScopeProfile());
		m_tfDefaultHost.setText(m_policyNSObject.getDefaultHost());

		// Order matters: initMergeIcons resets every lock icon to an open variant, and initLocks
		// then overrides the ones that are locked.
		initMergeIcons();
		initLocks();

		m_cbServices.addItemListener(this);
		m_cbArchive.addItemListener(this);
		m_cbPasswordChange.addItemListener(this);
		m_cbQuery.addItemListener(this);

		m_tfScopeProfile.addDocumentListener(this);
		m_tfDefaultHost.addDocumentListener(this);

		// The six lock-button listeners are added here; restoreDefaultSettings removes them before
		// calling readData again, so each button keeps exactly one.
		m_btnServices.addActionListener(this);
		m_btnArchive.addActionListener(this);
		m_btnPasswordChange.addActionListener(this);
		m_btnQuery.addActionListener(this);
		m_btnScopeProfile.addActionListener(this);
		m_btnDefaultHost.addActionListener(this);
	}

	/**
	 * Chooses the open icon per attribute: the system open icon when the attribute is merged, the
	 * plain open icon otherwise. actionPerformed depends on these exact icon instances.
	 */
	protected void initMergeIcons() {
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_SERVICES)) {
			m_btnServices.setIcon(m_iconSystemLockOpen);
		} else {
			m_btnServices.setIcon(m_iconLockOpen);
		}
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_ARCHIVE)) {
			m_btnArchive.setIcon(m_iconSystemLockOpen);
		} else {
			m_btnArchive.setIcon(m_iconLockOpen);
		}
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_PASSWORD_CHANGE)) {
			m_btnPasswordChange.setIcon(m_iconSystemLockOpen);
		} else {
			m_btnPasswordChange.setIcon(m_iconLockOpen);
		}
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_QUERY)) {
			m_btnQuery.setIcon(m_iconSystemLockOpen);
		} else {
			m_btnQuery.setIcon(m_iconLockOpen);
		}
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_SCOPE_PROFILE)) {
			m_btnScopeProfile.setIcon(m_iconSystemLockOpen);
		} else {
			m_btnScopeProfile.setIcon(m_iconLockOpen);
		}
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_DEFAULT_HOST)) {
			m_btnDefaultHost.setIcon(m_iconSystemLockOpen);
		} else {
			m_btnDefaultHost.setIcon(m_iconLockOpen);
		}
	}

	/**
	 * The system-level check is tested first. When it holds, both the value control and its lock
	 * button are disabled, so the button can no longer toggle. Only when it does not hold does a
	 * policy-level lock show the closed icon.
	 */
	protected void initLocks() {
		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_SERVICES, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_cbServices.setEnabled(false);
			m_btnServices.setEnabled(false);
			m_btnServices.setIcon(m_iconSystemLevelLock, PolicyResource.get("PolicyGlobalSystemLevelLock"));
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_SERVICES)) {
			m_btnServices.setIcon(m_iconLockClosed);
		}

		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_ARCHIVE, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_cbArchive.setEnabled(false);
			m_btnArchive.setEnabled(false);
			m_btnArchive.setIcon(m_iconSystemLevelLock, PolicyResource.get("PolicyGlobalSystemLevelLock"));
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_ARCHIVE)) {
			m_btnArchive.setIcon(m_iconLockClosed);
		}

		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_PASSWORD_CHANGE, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_cbPasswordChange.setEnabled(false);
			m_btnPasswordChange.setEnabled(false);
			m_btnPasswordChange.setIcon(m_iconSystemLevelLock, PolicyResource.get("PolicyGlobalSystemLevelLock"));
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_PASSWORD_CHANGE)) {
			m_btnPasswordChange.setIcon(m_iconLockClosed);
		}

		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_QUERY, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_cbQuery.setEnabled(false);
			m_btnQuery.setEnabled(false);
			m_btnQuery.setIcon(m_iconSystemLevelLock, PolicyResource.get("PolicyGlobalSystemLevelLock"));
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_QUERY)) {
			m_btnQuery.setIcon(m_iconLockClosed);
		}

		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_SCOPE_PROFILE, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_tfScopeProfile.setEnabled(false);
			m_btnScopeProfile.setEnabled(false);
			m_btnScopeProfile.setIcon(m_iconSystemLevelLock, PolicyResource.get("PolicyGlobalSystemLevelLock"));
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_SCOPE_PROFILE)) {
			m_btnScopeProfile.setIcon(m_iconLockClosed);
		}

		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_DEFAULT_HOST, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_tfDefaultHost.setEnabled(false);
			m_btnDefaultHost.setEnabled(false);
			m_btnDefaultHost.setIcon(m_iconSystemLevelLock, PolicyResource.get("PolicyGlobalSystemLevelLock"));
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_DEFAULT_HOST)) {
			m_btnDefaultHost.setIcon(m_iconLockClosed);
		}
	}

	/**
	 * Only controls reporting a modification are written, so untouched attributes are never set on
	 * the policy object. The method always returns true.
	 */
	public boolean saveData() {
		if (m_cbServices.isModified()) {
			m_policyNSObject.setServices(m_cbServices.isSelected());
		}
		if (m_cbArchive.isModified()) {
			m_policyNSObject.setArchive(m_cbArchive.isSelected());
		}
		if (m_cbPasswordChange.isModified()) {
			m_policyNSObject.setPasswordChange(m_cbPasswordChange.isSelected());
		}
		if (m_cbQuery.isModified()) {
			m_policyNSObject.setQuery(m_cbQuery.isSelected());
		}
		if (m_tfScopeProfile.isModified()) {
			m_policyNSObject.setScopeProfile(m_tfScopeProfile.getText());
		}
		if (m_tfDefaultHost.isModified()) {
			m_policyNSObject.setDefaultHost(m_tfDefaultHost.getText());
		}
		return true;
	}

	/**
	 * Resets all six attributes on the policy object and then reloads the controls. The
	 * lock-button listeners are removed first because readData adds them again; otherwise each
	 * restore would add another listener, and one click would toggle a lock several times.
	 */
	protected void restoreDefaultSettings() {
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_SERVICES);
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_ARCHIVE);
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_PASSWORD_CHANGE);
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_QUERY);
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_SCOPE_PROFILE);
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_DEFAULT_HOST);
		m_btnServices.removeActionListener(this);
		m_btnArchive.removeActionListener(this);
		m_btnPasswordChange.removeActionListener(this);
		m_btnQuery.removeActionListener(this);
		m_btnScopeProfile.removeActionListener(this);
		m_btnDefaultHost.removeActionListener(this);
		readData();
	}

	/**
	 * Maps the source button to its attribute constant. The reset button and unknown sources
	 * return early, so only the six lock buttons reach the toggle below.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object eventSource = ae.getSource();
		int attribute;
		Debug.trace("PolicyPanelGeneral.actionPerformed");

		if (eventSource == m_btnServices) {
			attribute = PolicyNSObject.I_POLICY_SERVICES;
		} else if (eventSource == m_btnArchive) {
			attribute = PolicyNSObject.I_POLICY_ARCHIVE;
		} else if (eventSource == m_btnPasswordChange) {
			attribute = PolicyNSObject.I_POLICY_PASSWORD_CHANGE;
		} else if (eventSource == m_btnQuery) {
			attribute = PolicyNSObject.I_POLICY_QUERY;
		} else if (eventSource == m_btnScopeProfile) {
			attribute = PolicyNSObject.I_POLICY_SCOPE_PROFILE;
		} else if (eventSource == m_btnDefaultHost) {
			attribute = PolicyNSObject.I_POLICY_DEFAULT_HOST;
		} else if (eventSource == m_btnResetDefaultSettings) {
			// Defaults are restored only when the dialog returns 8. The page is then marked
			// modified, and focus goes back to the property book's component.
			int rc = new NMsgBox(propertyBook.getComponent(),
						 PolicyResource.get("PolicyDefaultSettingsConfirmTitle"),
						 PolicyResource.get("PolicyDefaultSettingsConfirm"),
						 2).launch();

			if (rc == 8) {
				restoreDefaultSettings();
				propertyBook.getComponent().requestFocus();
				propertyBook.setModified(true, pageSnapin);
			}
			return;
		} else {
			Debug.traceDlg("PolicyPanelGeneral.actionPerformed: deal with eventSource= " + eventSource);
			return;
		}

		// The icon holds the lock state. The closed icon means locked, so a click unlocks; the
		// open or system-open icon means unlocked, so a click locks. A button showing the
		// system-level icon is disabled and never gets here.
		JButtonExt btn = (JButtonExt)eventSource;
		ImageIcon icon = (ImageIcon)btn.getIcon();

		if (icon == m_iconLockClosed) {
			m_policyNSObject.lockAttribute(attribute, false);
			// After an unlock, the merge check picks the open variant again, matching
			// initMergeIcons.
			if (m_policyNSObject.isAttributeMerged(attribute)) {
				btn.setIcon(m_iconSystemLockOpen);
			} else {
				btn.setIcon(m_iconLockOpen);
			}
		} else {
			m_policyNSObject.lockAttribute(attribute, true);
			if (icon == m_iconSystemLockOpen) {
				btn.setIcon(m_iconLockClosed);
			} else {
				btn.setIcon(m_iconLockClosed);
			}
		}

		// Every lock toggle marks the page modified in the property book.
		propertyBook.setModified(true, pageSnapin);
	}
}
