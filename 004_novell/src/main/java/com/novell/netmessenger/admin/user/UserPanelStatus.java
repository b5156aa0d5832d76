/*
 * Shows and edits a user's custom status list on a property page, with a lock button and a
 * restore-defaults button. layoutControls builds the controls through init and places them in a
 * three-row grid. readData parses each stored string into a PolicyStatusItem for the list model,
 * then sets the lock icon from merge state and replaces it from lock state. saveData turns the
 * model back into strings, but only when the list reports a change. The lock button's current icon
 * is the state the click handler reads to decide whether to lock or unlock, so the icon and the
 * stored lock must stay in step.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.policy.PolicyCustomStatusList;
import com.novell.netmessenger.admin.policy.PolicyResource;
import com.novell.netmessenger.admin.policy.PolicyStatusItem;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

/**
 * Property page for the user's custom status list. The lock button's icon records both the lock
 * level and the merge level.
 */
public class UserPanelStatus extends UserAdminPage implements ActionListener {

    /**
     * List control whose model is a DefaultListModel of PolicyStatusItem objects; readData,
     * saveData and restoreDefaultSettings all cast it that way.
     */
    private PolicyCustomStatusList	m_listCustomStatus;
	private JButtonExt				m_btnLock;
    protected JButtonExt			m_btnResetDefaultSettings;
    /**
     * Keeps this page from being added as a list data listener more than once, since readData runs
     * again after restoring defaults.
     */
    private boolean					m_bListListenerAdded = false;

    public UserPanelStatus(InitSnapinInfo info, AdminPageSnapin pageSnapin, NSObject userNSObject) {
    	super(info, pageSnapin, userNSObject);
    }
    
    /**
     * Must run before any other method touches the controls; layoutControls calls it first, so
     * these fields stay null until layout.
     */
    protected void init() {

        m_listCustomStatus = new PolicyCustomStatusList(propertyBook.getComponent());
        
        m_btnResetDefaultSettings = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));
        m_btnResetDefaultSettings.addActionListener(this);

		// Starts with the plain open icon; readData replaces it once merge and lock state are
		// known.
		m_btnLock = new JButtonExt(m_iconLockOpen, null);
        m_btnLock.addActionListener(this);
    }

    public void layoutControls() {

		init();

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.NORTHWEST;

        setLayout(new GridBagLayout());

        JLabelExt label = new JLabelExt(PolicyResource.get("PolicyStatusCustomStatus"), m_listCustomStatus);
		// Sizes the lock button from the system-level lock icon plus 15 pixels of width and 10 of
		// height, so the button keeps one preferred size as its icon is swapped.
		Dimension buttonSize = new Dimension(m_iconLockSystemLevel.getIconWidth() + 15, m_iconLockSystemLevel.getIconHeight() + 10);
		m_btnLock.setPreferredSize(buttonSize);

		// Row 1
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
        add(label, gbc);
        gbc.gridx = 2;
        gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
        add(m_btnLock, gbc);
		
		// Row 2   
        gbc.gridx = 1;
        gbc.gridy = 2;
		gbc.gridwidth = 2;
        // The list row takes all spare width and height; row 3 resets the weights to zero so the
        // reset button keeps its natural size.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
        add(m_listCustomStatus, gbc);

		// Row 3
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
		gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        add(m_btnResetDefaultSettings, gbc);
    }
    
    public void readData() {

        // Entries are appended, not replaced, so callers that reload must clear the model first. A
        // null vector adds nothing, and an entry the PolicyStatusItem constructor rejects is
        // skipped, so the model can hold fewer items than the vector.
        Vector vecCustomStatus = m_userNSObject.getCustomStatusList();
        if(vecCustomStatus != null) {
            DefaultListModel model = (DefaultListModel)m_listCustomStatus.getModel();
            for(int i=0, count=vecCustomStatus.size(); i<count; i++) {
                PolicyStatusItem currentItem = null;
                try {
                    currentItem = new PolicyStatusItem((String)vecCustomStatus.elementAt(i));
                }
                catch(Exception e) {
                    // Silently do not add invalid entries
                    continue;
                }
                model.addElement(currentItem);
            }
        }
		// Merge icons are set first so that initLocks, run after, can replace them with a lock
		// icon; an attribute neither merged nor locked keeps the open icon.
		initMergeIcons();
		initLocks();
        if(!m_bListListenerAdded) {
            m_listCustomStatus.addListDataListener(this);
            m_bListListenerAdded = true;
        }
    }
    
	/**
	 * System level is checked before policy level, so the system-level open icon wins when both
	 * report a merge.
	 */
	protected void initMergeIcons() {
		if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_CUSTOM_STATUS_LIST, UserNSObject.I_SYSTEM_LEVEL_LOCK))
			m_btnLock.setIcon(m_iconLockSystemLevelOpen);
		else if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_CUSTOM_STATUS_LIST, UserNSObject.I_POLICY_LEVEL_LOCK))
			m_btnLock.setIcon(m_iconLockPolicyLevelOpen);
		else
			m_btnLock.setIcon(m_iconLockOpen);
	}

	/**
	 * Checks system lock, then policy lock, then the user's own lock. A system or policy lock
	 * disables the whole page, while the user's own lock only changes the icon and leaves editing
	 * on.
	 */
	protected void initLocks() {
		if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_CUSTOM_STATUS_LIST, UserNSObject.I_SYSTEM_LEVEL_LOCK)) {
			setEnabled(false);
			m_btnLock.setIcon(m_iconLockSystemLevel);
		}
		else if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_CUSTOM_STATUS_LIST, UserNSObject.I_POLICY_LEVEL_LOCK)) {
			setEnabled(false);
			m_btnLock.setIcon(m_iconLockPolicyLevel);
		}
		else if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_CUSTOM_STATUS_LIST))
			m_btnLock.setIcon(m_iconLockClosed);
	}

    public boolean saveData() {

        // An unmodified list is not written back, so stored entries that readData skipped as
        // invalid remain until the list is changed. The method always returns true.
        if(m_listCustomStatus.isModified()) {

            Vector vecCustomStatus = null;
            DefaultListModel model = (DefaultListModel)m_listCustomStatus.getModel();
            Enumeration enumItems = model.elements();
            // Each item is written with toStringExt; if elements() gives null, the user object
            // receives a null list.
            if(enumItems != null) {
                vecCustomStatus = new Vector();
                while(enumItems.hasMoreElements())
                    vecCustomStatus.addElement(((PolicyStatusItem)enumItems.nextElement()).toStringExt());
            }
            m_userNSObject.setCustomStatusList(vecCustomStatus);
        }
        return true;
    }
   
	/**
	 * Enables or disables just the three controls this page owns; initLocks uses it to disable the
	 * page for system and policy locks.
	 */
	public void setEnabled(boolean enabled) {
		m_btnLock.setEnabled(enabled);
        m_listCustomStatus.setEnabled(enabled);
        m_btnResetDefaultSettings.setEnabled(enabled);
	}

    /**
     * The model is cleared before readData because readData only appends; without the clear, the
     * defaults would follow the old entries.
     */
    protected void restoreDefaultSettings() {
        m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_CUSTOM_STATUS_LIST);
        ((DefaultListModel)m_listCustomStatus.getModel()).clear();
		readData();
    }

	public void actionPerformed(ActionEvent e) {

		if(e.getSource() == m_btnLock) {
			// Only the closed icon means the user's own lock is set: clicking it unlocks and picks
			// the open icon by merge level, in the same order as initMergeIcons. Any other icon
			// locks the attribute and shows the closed icon.
			Icon i = m_btnLock.getIcon();
			int numAttribute = UserNSObject.I_USER_CUSTOM_STATUS_LIST;
			if(i == m_iconLockClosed) {
				m_userNSObject.lockAttribute(numAttribute, false);
				if(m_userNSObject.isAttributeMerged(numAttribute, UserNSObject.I_SYSTEM_LEVEL_LOCK))
					m_btnLock.setIcon(m_iconLockSystemLevelOpen);
				else if(m_userNSObject.isAttributeMerged(numAttribute, UserNSObject.I_POLICY_LEVEL_LOCK))
					m_btnLock.setIcon(m_iconLockPolicyLevelOpen);
				else
					m_btnLock.setIcon(m_iconLockOpen);
			}	
			else {
				m_userNSObject.lockAttribute(numAttribute, true);
				m_btnLock.setIcon(m_iconLockClosed);
			}	
			// Marks the property book modified so the lock change is saved with the page.
			propertyBook.setModified(true, pageSnapin); 
		}
        else if(e.getSource() == m_btnResetDefaultSettings) {
            NMsgBox msgboxRestoreDefaults = new NMsgBox(	propertyBook.getComponent(), 
                                                            PolicyResource.get("PolicyDefaultSettingsConfirmTitle"), 
                                                            PolicyResource.get("PolicyDefaultSettingsConfirm2"), 
                                                            2);
            int response = msgboxRestoreDefaults.launch();
            fixFocus();	
            // 8 is the "yes" selection of the yes/no box
            if(response == 8) {
                restoreDefaultSettings();
				propertyBook.setModified(true, pageSnapin); 
			}
        }
	}
}
