/*
 * Edits a user's general messaging settings: four on/off options, three object references typed
 * into filtered text fields, and a read-only last-login time. init creates the controls,
 * layoutControls arranges them, and readData copies values from m_userNSObject into them. It then
 * marks merged and locked attributes with icons and disables locked controls. saveData writes back
 * only the controls whose isModified reports a change. The reset button asks for confirmation,
 * restores six attributes through m_userNSObject, rereads every control and flags the property
 * book as modified.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.OESTextField;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.policy.PolicyResource;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The user General panel for the NetMessenger user snapin.
 */
public class UserPanelGeneral extends UserAdminPage implements ActionListener
{
	/**
	 * The four check boxes mirror the user object's boolean settings of matching names (services,
	 * archive, password change, query), and each has an indicator label of the same name.
	 */
	private JCheckBoxExt m_cbServices;
	private JCheckBoxExt m_cbArchive;
	private JCheckBoxExt m_cbPasswordChange;
	private JCheckBoxExt m_cbQuery;
	/**
	 * Each of the three OESTextFields gets a type filter in init: scope profile, policy and host
	 * respectively.
	 */
	private OESTextField m_tfScopeProfile;
	private OESTextField m_tfPolicyDN;
	private OESTextField m_tfDefaultHost;
	/**
	 * This field gets no document listener, and saveData never reads it, so its text never reaches
	 * the user object.
	 */
	private JTextFieldExt m_tfLastLogin; // DON'T let user edit

	// Lock / merge indicators.
	private JLabelExt m_labelServices;
	private JLabelExt m_labelArchive;
	private JLabelExt m_labelPasswordChange;
	private JLabelExt m_labelQuery;
	private JLabelExt m_labelScopeProfile;
	private JLabelExt m_labelPolicyDN; // never merged - only shows the closed lock when locked.
	private JLabelExt m_labelDefaultHost;

	/* Restore the default settings */
	protected JButton m_btnResetDefaultSettings;

	// Set once readData has attached the change listeners.
	private boolean m_listenersAdded;

	/**
	 * Only hands the snapin info, owning snapin and directory object to UserAdminPage; no controls
	 * exist until init builds them.
	 */
	public UserPanelGeneral(InitSnapinInfo snapinInfo, AdminPageSnapin snapin,
			NSObject nsObj)
	{
		super(snapinInfo, snapin, nsObj);
	}

	/**
	 * Creates every control that layoutControls and readData later use. The three reference fields
	 * receive the property book's component and the object's entry along with their filter.
	 * Registering this page on the reset button routes its clicks to actionPerformed.
	 */
	protected void init()
	{
		m_cbServices = new JCheckBoxExt(PolicyResource.get("PolicyGeneralServices"));
		m_cbArchive = new JCheckBoxExt(PolicyResource.get("PolicyGeneralArchive"));
		m_cbPasswordChange = new JCheckBoxExt(PolicyResource.get("PolicyGeneralPasswordChange"));
		m_cbQuery = new JCheckBoxExt(PolicyResource.get("PolicyGeneralQuery"));

		m_tfScopeProfile = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfScopeProfile.setFilter(StaticUtilities.SA_OBJECT_TYPE_SCOPE_PROFILE);

		m_tfPolicyDN = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfPolicyDN.setFilter(StaticUtilities.SA_OBJECT_TYPE_POLICY);

		m_tfDefaultHost = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfDefaultHost.setFilter(StaticUtilities.SA_OBJECT_TYPE_HOST);

		m_tfLastLogin = new JTextFieldExt(); // non-editable
		
		// The indicator labels start with empty text; initMergeIcons and initLocks later give them
		// their icons.
		m_labelServices = new JLabelExt("");
		m_labelArchive = new JLabelExt("");
		m_labelPasswordChange = new JLabelExt("");
		m_labelQuery = new JLabelExt("");
		m_labelScopeProfile = new JLabelExt("");
		m_labelPolicyDN = new JLabelExt("");
		m_labelDefaultHost = new JLabelExt("");

		m_btnResetDefaultSettings = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));
		m_btnResetDefaultSettings.addActionListener(this);
	}

	/**
	 * Builds an inner grid panel with one row per setting, in this order: services, archive,
	 * query, password change, default host, scope profile, policy DN, last login. That order
	 * differs from the field declarations. The panel, then the reset button, are added to this
	 * page's own grid. The caption labels are locals because they never change after layout.
	 */
	public void layoutControls()
	{
		super.layoutControls();

		JLabelExt labelScopeProfile = new JLabelExt(PolicyResource.get("PolicyGeneralScopeProfile"), m_tfScopeProfile);
		JLabelExt labelPolicyDN = new JLabelExt(UserResource.get("UserGeneralPolicyDN"), m_tfPolicyDN);
		JLabelExt labelDefaultHost = new JLabelExt(PolicyResource.get("PolicyGeneralDefaultHost"), m_tfDefaultHost);
		JLabelExt labelLastLogin = new JLabelExt(UserResource.get("UserGeneralLastLogin"), m_tfLastLogin);

		// Last login is display-only, so editing is switched off while it still shows the
		// formatted time.
		m_tfLastLogin.setEditable(false);

		setLayout(new GridBagLayout());

		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2, 2, 2, 2);

		setGBC(gbc, 1, 1, 2, 1, 0, 0.00, 0.00, GridBagConstraints.NORTHWEST);
		p.add(m_cbServices, gbc);
		setGBC(gbc, 3, 1, 1, 1, 3, 0.3, 0.00, GridBagConstraints.NORTHEAST);
		p.add(m_labelServices, gbc);
		
		setGBC(gbc, 1, 2, 2, 1, 0, 0.00, 0.00, GridBagConstraints.NORTHWEST);
		p.add(m_cbArchive, gbc);
		setGBC(gbc, 3, 2, 1, 1, 3, 0.3, 0.00, GridBagConstraints.NORTHEAST);
		p.add(m_labelArchive, gbc);
		
		setGBC(gbc, 1, 3, 2, 1, 0, 0.00, 0.00, GridBagConstraints.NORTHWEST);
		p.add(m_cbQuery, gbc);
		setGBC(gbc, 3, 3, 1, 1, 3, 0.3, 0.00, GridBagConstraints.NORTHEAST);
		p.add(m_labelQuery, gbc);
		
		setGBC(gbc, 1, 4, 2, 1, 0, 0.00, 0.00, GridBagConstraints.NORTHWEST);
		p.add(m_cbPasswordChange, gbc);
		setGBC(gbc, 3, 4, 1, 1, 3, 0.3, 0.00, GridBagConstraints.NORTHEAST);
		p.add(m_labelPasswordChange, gbc);

		setGBC(gbc, 1, 5, 1, 1, 0, 0.00, 0.00, GridBagConstraints.NORTHWEST);
		p.add(labelDefaultHost, gbc);
		setGBC(gbc, 2, 5, 1, 1, 2, 0.7, 0.00, GridBagConstraints.NORTHWEST);
		p.add(m_tfDefaultHost, gbc);
		setGBC(gbc, 3, 5, 1, 1, 3, 0.3, 0.00, GridBagConstraints.NORTHEAST);
		p.add(m_labelDefaultHost, gbc);

		setGBC(gbc, 1, 6, 1, 1, 0, 0.00, 0.00, GridBagConstraints.NORTHWEST);
		p.add(labelScopeProfile, gbc);
		setGBC(gbc, 2, 6, 1, 1, 2, 0.7, 0.00, GridBagConstraints.NORTHWEST);
		p.add(m_tfScopeProfile, gbc);
		setGBC(gbc, 3, 6, 1, 1, 3, 0.3, 0.00, GridBagConstraints.NORTHEAST);
		p.add(m_labelScopeProfile, gbc);

		setGBC(gbc, 1, 7, 1, 1, 0, 0.00, 0.00, GridBagConstraints.NORTHWEST);
		p.add(labelPolicyDN, gbc);
		setGBC(gbc, 2, 7, 1, 1, 2, 0.7, 0.00, GridBagConstraints.NORTHWEST);
		p.add(m_tfPolicyDN, gbc);
		setGBC(gbc, 3, 7, 1, 1, 3, 0.3, 0.00, GridBagConstraints.NORTHEAST);
		p.add(m_labelPolicyDN, gbc);
		
		setGBC(gbc, 1, 8, 1, 1, 0, 0.00, 0.00, GridBagConstraints.NORTHWEST);
		p.add(labelLastLogin, gbc);
		setGBC(gbc, 2, 8, 1, 1, 2, 0.7, 0.00, GridBagConstraints.NORTHWEST);
		// Last login is the only row without an indicator label, because no merge or lock check
		// covers it.
		p.add(m_tfLastLogin, gbc);

		// The inner panel goes above the reset button in this page's grid.
		setGBC(gbc, 1, 1, 1, 1, 2, 1, 0, GridBagConstraints.NORTHWEST);
		add(p, gbc);

		setGBC(gbc, 1, 2, 1, 1, 0, 1, 1, GridBagConstraints.NORTHWEST);
		add(m_btnResetDefaultSettings, gbc);
	}

	/**
	 * Loads every control from m_userNSObject and then sets the indicator icons. Only on the first
	 * call does it register this page as a change listener, so the values loaded here are not
	 * counted as edits. restoreDefaultSettings calls it again, which reloads values and icons
	 * without registering a second set of listeners.
	 */
	public void readData()
	{
		m_cbServices.setSelected(m_userNSObject.getServices());
		m_cbArchive.setSelected(m_userNSObject.getArchive());
		m_cbPasswordChange.setSelected(m_userNSObject.getPasswordChange());
		m_cbQuery.setSelected(m_userNSObject.getQuery());
		m_tfScopeProfile.setText(m_userNSObject.getScopeProfile());
		m_tfPolicyDN.setText(m_userNSObject.getPolicyDN());
		m_tfDefaultHost.setText(m_userNSObject.getDefaultHost());

		// print last login
		try
		{
			// The stored value is parsed as a whole number of seconds and multiplied by a long
			// 1000 to give milliseconds, so the product is computed in long and cannot overflow
			// int. For example, "2000000000" becomes 2,000,000,000,000 ms, which would overflow in
			// int arithmetic.
			Calendar calendar =
				StaticUtilities.getCalendar(Integer.parseInt(m_userNSObject.getLastLogin()) * (long) 1000);
			// If parsing or formatting throws, as with an empty or non-numeric value, the catch
			// does nothing and the field keeps its previous text (empty on the first read).
			m_tfLastLogin.setText(StaticUtilities.toLocaleFriendlyFormat(calendar));
		}
		catch (Exception ee)
		{
		}

		// Merge icons are set first and locks second, so initLocks overwrites the icon of any
		// locked attribute. Example: an attribute merged at policy level and locked at system
		// level ends with the system-level lock icon and a disabled control.
		initMergeIcons();
		initLocks();

		// now mark changes
		if (m_listenersAdded)
			return;
		// The flag is set here and tested on every call, so repeated readData calls never register
		// this page twice on the same control.
		m_listenersAdded = true;
		m_cbServices.addItemListener(this);
		m_cbArchive.addItemListener(this);
		m_cbPasswordChange.addItemListener(this);
		m_cbQuery.addItemListener(this);
		m_tfScopeProfile.addDocumentListener(this);
		m_tfPolicyDN.addDocumentListener(this);
		m_tfDefaultHost.addDocumentListener(this);
	}
	
	/**
	 * For each of six attributes, the system level is checked before the policy level. An
	 * attribute merged at both shows the system-level open icon, and one merged at neither gets
	 * the plain open icon. The policy DN label is not touched here.
	 */
	protected void initMergeIcons()
	{
		if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_SERVICES, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_labelServices.setIcon(m_iconLockSystemLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeMerged(UserNSObject.I_USER_SERVICES, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_labelServices.setIcon(m_iconLockPolicyLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else {
			m_labelServices.setIcon(m_iconLockOpen); // wasn't merged
		}
		if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_ARCHIVE, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_labelArchive.setIcon(m_iconLockSystemLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeMerged(UserNSObject.I_USER_ARCHIVE, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_labelArchive.setIcon(m_iconLockPolicyLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else {
			m_labelArchive.setIcon(m_iconLockOpen); // wasn't merged
		}
		if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_PASSWORD_CHANGE, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_labelPasswordChange.setIcon(m_iconLockSystemLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeMerged(UserNSObject.I_USER_PASSWORD_CHANGE, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_labelPasswordChange.setIcon(m_iconLockPolicyLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else {
			m_labelPasswordChange.setIcon(m_iconLockOpen); // wasn't merged
		}
		if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_QUERY, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_labelQuery.setIcon(m_iconLockSystemLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeMerged(UserNSObject.I_USER_QUERY, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_labelQuery.setIcon(m_iconLockPolicyLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else {
			m_labelQuery.setIcon(m_iconLockOpen); // wasn't merged
		}
		if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_SCOPE_PROFILE, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_labelScopeProfile.setIcon(m_iconLockSystemLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeMerged(UserNSObject.I_USER_SCOPE_PROFILE, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_labelScopeProfile.setIcon(m_iconLockPolicyLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else {
			m_labelScopeProfile.setIcon(m_iconLockOpen); // wasn't merged
		}
		if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_DEFAULT_HOST, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_labelDefaultHost.setIcon(m_iconLockSystemLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeMerged(UserNSObject.I_USER_DEFAULT_HOST, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_labelDefaultHost.setIcon(m_iconLockPolicyLevelOpen, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else {
			m_labelDefaultHost.setIcon(m_iconLockOpen); // wasn't merged
		}
	}
	
	/**
	 * For each of six attributes, this disables the control and sets the matching closed icon for
	 * the locked level, checking system level first. Nothing here re-enables a control, and an
	 * unlocked attribute keeps the merge icon set just before. Policy DN only gets the plain
	 * closed icon; its field's enabled state is not changed.
	 */
	protected void initLocks()
	{
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_SERVICES, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_cbServices.setEnabled(false); // if system locked, definitely disable it
			m_labelServices.setIcon(m_iconLockSystemLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_SERVICES, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_cbServices.setEnabled(false); // if policy locked, definitely disable it
			m_labelServices.setIcon(m_iconLockPolicyLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_ARCHIVE, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_cbArchive.setEnabled(false); // if system locked, definitely disable it
			m_labelArchive.setIcon(m_iconLockSystemLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_ARCHIVE, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_cbArchive.setEnabled(false); // if policy locked, definitely disable it
			m_labelArchive.setIcon(m_iconLockPolicyLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_PASSWORD_CHANGE, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_cbPasswordChange.setEnabled(false); // if system locked, definitely disable it
			m_labelPasswordChange.setIcon(m_iconLockSystemLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_PASSWORD_CHANGE, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_cbPasswordChange.setEnabled(false); // if policy locked, definitely disable it
			m_labelPasswordChange.setIcon(m_iconLockPolicyLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_QUERY, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_cbQuery.setEnabled(false); // if system locked, definitely disable it
			m_labelQuery.setIcon(m_iconLockSystemLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_QUERY, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_cbQuery.setEnabled(false); // if policy locked, definitely disable it
			m_labelQuery.setIcon(m_iconLockPolicyLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_SCOPE_PROFILE, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_tfScopeProfile.setEnabled(false); // if system locked, definitely disable it
			m_labelScopeProfile.setIcon(m_iconLockSystemLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_SCOPE_PROFILE, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_tfScopeProfile.setEnabled(false); // if policy locked, definitely disable it
			m_labelScopeProfile.setIcon(m_iconLockPolicyLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_DEFAULT_HOST, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_tfDefaultHost.setEnabled(false); // if system locked, definitely disable it
			m_labelDefaultHost.setIcon(m_iconLockSystemLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		else if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_DEFAULT_HOST, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			m_tfDefaultHost.setEnabled(false); // if policy locked, definitely disable it
			m_labelDefaultHost.setIcon(m_iconLockPolicyLevel, UserResource.get("UserGlobalPolicyLevelLock"));
		}
		// Policy DN is never merged - only a regular lock is shown.
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_POLICY_DN))
			m_labelPolicyDN.setIcon(m_iconLockClosed);
	}

	/**
	 * Writes back only the controls that report isModified, so untouched settings are not
	 * rewritten on the user object; last login is never written. The single return is true.
	 */
	public boolean saveData()
	{
		if (m_cbServices.isModified())
			m_userNSObject.setServices(m_cbServices.isSelected());
		if (m_cbArchive.isModified())
			m_userNSObject.setArchive(m_cbArchive.isSelected());
		if (m_cbPasswordChange.isModified())
			m_userNSObject.setPasswordChange(m_cbPasswordChange.isSelected());
		if (m_cbQuery.isModified())
			m_userNSObject.setQuery(m_cbQuery.isSelected());
		if (m_tfScopeProfile.isModified())
			m_userNSObject.setScopeProfile(m_tfScopeProfile.getText());
		if (m_tfPolicyDN.isModified())
			m_userNSObject.setPolicyDN(m_tfPolicyDN.getText());
		if (m_tfDefaultHost.isModified())
			m_userNSObject.setDefaultHost(m_tfDefaultHost.getText());

		return true;
	}

	/***************************************************************************
	 * Other
	 **************************************************************************/
	// reset to default settings
	protected void restoreDefaultSettings()
	{
		// Resets the same six attributes that carry merge indicators; policy DN is not among them.
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_SERVICES);
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_ARCHIVE);
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_PASSWORD_CHANGE);
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_QUERY);
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_SCOPE_PROFILE);
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_DEFAULT_HOST);
		// Rereading reloads both the control values and the merge and lock icons from the restored
		// attributes.
		readData();
	}

	/***************************************************************************
	 * Event listeners
	 **************************************************************************/
	public void actionPerformed(ActionEvent event)
	{
		// Only the reset button is handled; events from any other source do nothing.
		if (event.getSource() == m_btnResetDefaultSettings)
		{
			// The confirmation dialog is parented to the property book's component and created
			// with style 2; the value returned by launch decides whether anything changes.
			NMsgBox msg =
				new NMsgBox(propertyBook.getComponent(), PolicyResource.get("PolicyDefaultSettingsConfirmTitle"),
					PolicyResource.get("PolicyDefaultSettingsConfirm2"), 2);
			int response = msg.launch();
			// fixFocus runs whatever the answer, before any restore.
			fixFocus();
			// Only a response of 8 restores the defaults; any other value leaves the user object
			// and the controls as they were.
			if (response == 8)
			{
				restoreDefaultSettings();
				// After the restore, the property book is flagged as modified for this page's
				// snapin.
				propertyBook.setModified(true, pageSnapin);
			}
		}
	}
}
