/*
 * Builds and runs a property page for a user object's contact blocking: an allowed list and a
 * blocked list, with a localized everyone-else entry kept at index 0 of whichever list
 * m_bDenyEveryone points to. layoutControls calls init to create the lists and buttons and then
 * lays them out, so it must run before readData, which fills both lists from m_userNSObject, sets
 * the lock and merge icons and registers this page as listener on the lists once. The button,
 * selection, focus and mouse handlers move, add and remove entries, flip m_bDenyEveryone when the
 * everyone-else entry crosses over, and mark the lists and the property book modified. saveData
 * writes both lists back without the everyone-else entry, plus the flag itself. Add and Remove
 * pick their target list from m_objLastFocus, which focusLost keeps.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.netmessenger.admin.policy.PolicyResource;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JListExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Blocking panel for User objects
 */
public class UserPanelBlocking extends UserAdminPage
	implements ActionListener, FocusListener, ListSelectionListener, MouseListener
{
	/**
	 * Both models hold unrooted user names as strings, plus the everyone-else entry at index 0 of
	 * the allow list while m_bDenyEveryone is false, or of the deny list while it is true;
	 * saveData and the Remove handler rely on that position.
	 */
	private JListExt m_listBlockingAllow;
	private JListExt m_listBlockingDeny;

	// buttons
	private JButton m_btnBlockingAllow;
	private JButton m_btnBlockingDeny;
	private JButton m_btnBlockingAdd;
	private JButton m_btnBlockingRemove;
	private JButton m_btnBlockingLock;
	/**
	 * Loaded from getBlocking in readData and flipped only when the everyone-else entry is moved
	 * between lists by the Allow or Deny handler; saveData writes it back when either list is
	 * modified.
	 */
	private boolean m_bDenyEveryone;

	/**
	 * Restores the three blocking attributes after a confirmation; setUIEnabled disables it with
	 * the rest of the page under a system- or policy-level lock.
	 */
	protected JButtonExt m_btnResetDefaultSettings;

	// component that last lost focus
	private Object m_objLastFocus;

	// true once the list listeners have been registered
	private boolean m_bListenersAdded;

	/**
	 * Creates a UserPanelBlocking object.
	 * @param initInfo Init snapin information
	 * @param snapin Page snapin for container
	 * @param nsObjIn Target nsObject
	 */
	public UserPanelBlocking(
		InitSnapinInfo initInfo, AdminPageSnapin snapin, NSObject nsObjIn)
	{
		super(initInfo, snapin, nsObjIn);
	}

	/**
	 * Init controls
	 */
	protected void init()
	{
		// create UI
		m_listBlockingAllow = new JListExt(
			new DefaultListModel(), PolicyResource.get("PolicyBlockingAllow"));

		m_listBlockingDeny = new JListExt(
			new DefaultListModel(), PolicyResource.get("PolicyBlockingDeny"));

		// create icons for buttons
		ImageIcon iconBArrowRight = new ImageIcon(
			getClass().getResource("/com/novell/netmessenger/admin/common/images/left.gif"));

		// The arrow icons are loaded crosswise to their variable names: left.gif goes to the Allow
		// button, which moves entries into the left-hand allow list, and right.gif to the Deny
		// button, which moves them into the right-hand deny list.
		ImageIcon iconBArrowLeft = new ImageIcon(
			getClass().getResource("/com/novell/netmessenger/admin/common/images/right.gif"));

		ImageIcon iconBAdd = new ImageIcon(
			getClass().getResource("/com/novell/netmessenger/admin/common/images/add.gif"));

		ImageIcon iconBRemove = new ImageIcon(
			getClass().getResource("/com/novell/netmessenger/admin/common/images/remove.gif"));

		ImageIcon iconBDefault = new ImageIcon(
			getClass().getResource("/com/novell/netmessenger/admin/common/images/default.gif"));

		// Small buttons are sized from the policy-level lock icon plus 10 pixels each way, so a 16
		// by 16 icon gives 26 by 26 buttons.
		Dimension dimSmall = new Dimension(
			m_iconLockPolicyLevel.getIconWidth() + 10,
			m_iconLockPolicyLevel.getIconHeight() + 10);

		// Starts with the open icon; readData replaces it through initMergeIcons, initLocks and
		// setBlockingEnabled.
		m_btnBlockingLock = new JButton(m_iconLockOpen);
		m_btnBlockingLock.addActionListener(this);
		m_btnBlockingLock.setPreferredSize(dimSmall);
		m_btnBlockingLock.setMaximumSize(dimSmall);

		m_btnBlockingAllow = new JButton(iconBArrowRight);
		m_btnBlockingAllow.addActionListener(this);
		// Allow, Deny and Remove stay disabled until valueChanged sees a selection in a list; Add
		// needs no selection.
		m_btnBlockingAllow.setEnabled(false);
		m_btnBlockingAllow.setPreferredSize(dimSmall);
		m_btnBlockingAllow.setMaximumSize(dimSmall);

		m_btnBlockingDeny = new JButton(iconBArrowLeft);
		m_btnBlockingDeny.addActionListener(this);
		m_btnBlockingDeny.setEnabled(false);
		m_btnBlockingDeny.setPreferredSize(dimSmall);
		m_btnBlockingDeny.setMaximumSize(dimSmall);

		m_btnBlockingAdd = new JButton(iconBAdd);
		m_btnBlockingAdd.addActionListener(this);
		m_btnBlockingAdd.setPreferredSize(dimSmall);
		m_btnBlockingAdd.setMaximumSize(dimSmall);

		m_btnBlockingRemove = new JButton(iconBRemove);
		m_btnBlockingRemove.addActionListener(this);
		m_btnBlockingRemove.setEnabled(false);
		m_btnBlockingRemove.setPreferredSize(dimSmall);
		m_btnBlockingRemove.setMaximumSize(dimSmall);

		m_btnResetDefaultSettings = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));
		m_btnResetDefaultSettings.addActionListener(this);
	}

	/**
	 * layout controls
	 */
	public void layoutControls()
	{
		// init
		init();

		// init above must run first, because createBlockingPanel places the lists and buttons that
		// init creates.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2, 2, 2, 2);

		// add field
		setLayout(new GridBagLayout());

		// The blocking panel sits alone in one cell with both weights 1.0 and fill BOTH, so it
		// takes all space the page gets.
		JPanel blockingPanel = createBlockingPanel();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(blockingPanel, gbc);
	}

	/**
	 * Creates Blocking panel
	 * @return Blocking panel
	 */
	private JPanel createBlockingPanel()
	{
		JPanel blockingPanel = new JPanel(new GridBagLayout());

		JLabelExt lblBlockingAllow;
		JScrollPane scrollPane;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);

		lblBlockingAllow = new JLabelExt(PolicyResource.get("PolicyBlockingAllow"), m_listBlockingAllow);
		JLabelExt lblBlockingDeny = new JLabelExt(PolicyResource.get("PolicyBlockingDeny"), m_listBlockingDeny);

		// Grid: labels in row 1 at columns 1 and 3, the two lists at columns 1 and 3 spanning rows
		// 2 to 7, the buttons stacked in column 2, and the reset button in row 8. The one
		// constraints object is reused, so each block carries over every field it does not set.
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		blockingPanel.add(lblBlockingAllow, gbc);

		gbc.gridx = 3; gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		blockingPanel.add(lblBlockingDeny, gbc);

		// Both lists get weight 1.0 on both axes while column 2 gets 0, so extra width and height
		// go to the lists.
		gbc.gridx = 1; gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 6;
		gbc.fill = GridBagConstraints.BOTH;

		scrollPane = new JScrollPane(m_listBlockingAllow);
		scrollPane.setPreferredSize(new Dimension(250, 300));
		blockingPanel.add(scrollPane, gbc);

		// Add takes half the extra height anchored south and Lock, in row 6, the other half
		// anchored north, which keeps the column of buttons centred beside the lists.
		gbc.gridx = 2; gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.5;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.SOUTH;
		blockingPanel.add(m_btnBlockingAdd, gbc);

		gbc.gridx = 2; gbc.gridy = 3;
		gbc.weighty = 0.0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.SOUTH;
		blockingPanel.add(m_btnBlockingAllow, gbc);

		gbc.gridx = 2; gbc.gridy = 4;
		gbc.weighty = 0.0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		blockingPanel.add(m_btnBlockingDeny, gbc);

		// weighty is still 0.0 from the Deny block, so this row takes no extra height.
		gbc.gridx = 2; gbc.gridy = 5;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		blockingPanel.add(m_btnBlockingRemove, gbc);

		gbc.gridx = 2; gbc.gridy = 6;
		gbc.weighty = 0.5;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		blockingPanel.add(m_btnBlockingLock, gbc);

		gbc.gridx = 3; gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 6;
		gbc.fill = GridBagConstraints.BOTH;

		scrollPane = new JScrollPane(m_listBlockingDeny);
		scrollPane.setPreferredSize(new Dimension(250, 300));
		blockingPanel.add(scrollPane, gbc);

		// gridwidth 0 is GridBagConstraints.REMAINDER, so the reset button runs to the end of row
		// 8; weightx stays 1.0 from the deny list block.
		gbc.gridx = 1; gbc.gridy = 8;
		gbc.weighty = 0.0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 0;
		blockingPanel.add(m_btnResetDefaultSettings, gbc);

		return blockingPanel;
	}

	/**
	 * This method pulls the data from the back-end for User object
	 */
	public void readData()
	{
		// The user's own unrooted name, used below to keep the user out of their own allow and
		// deny lists.
		NDSNamespace namespace = (NDSNamespace)nsObj.getObjectEntry().getNamespace();
		String userDN = namespace.getUnrootedName(nsObj.getObjectEntry());

		// allowed contact list
		Vector dataVector = m_userNSObject.getBlockingAllowList();
		DefaultListModel dataModel = (DefaultListModel)m_listBlockingAllow.getModel();
		// A null vector leaves the model untouched, entries and all; only a non-null vector
		// replaces the contents.
		if (dataVector != null)
		{
			dataModel.removeAllElements();
			for (int i = 0; i < dataVector.size(); i++)
			{
				// Entries equal to the user's own name are skipped, so a list of [self, cn=a]
				// shows only cn=a.
				if (!userDN.equals((String)dataVector.elementAt(i)))
					dataModel.addElement((String)dataVector.elementAt(i));
			}
		}

		// blocked contact list
		dataVector = m_userNSObject.getBlockingDenyList();
		dataModel = (DefaultListModel)m_listBlockingDeny.getModel();
		if (dataVector != null)
		{
			dataModel.removeAllElements();
			for (int i = 0; i < dataVector.size(); i++)
			{
				if (!userDN.equals((String)dataVector.elementAt(i)))
					dataModel.addElement((String)dataVector.elementAt(i));
			}
		}

		// block everyone
		m_bDenyEveryone = m_userNSObject.getBlocking();

		// add blocking everyone
		if (m_bDenyEveryone)
			dataModel.insertElementAt(PolicyResource.get("PolicyBlockingEveryoneElse"), 0);
		else
		{
			// After the deny loop dataModel still refers to the deny model, so the true branch
			// inserts there; for example getBlocking true with a deny list [cn=x] shows
			// [everyone-else, cn=x], while false puts everyone-else first in the allow list
			// instead.
			dataModel = (DefaultListModel)m_listBlockingAllow.getModel();
			dataModel.insertElementAt(PolicyResource.get("PolicyBlockingEveryoneElse"), 0);
		}

		// merging
		initMergeIcons();

		// locking
		initLocks();

		// Runs after initLocks, so a locked list here ends with every blocking control disabled
		// and the closed lock icon, whatever icon initLocks chose.
		if (m_userNSObject.isBlockingAllowListLocked() || m_userNSObject.isBlockingDenyListLocked())
		{
			setBlockingEnabled(false);
		}

		// readData runs again from restoreDefaultSettings; without this guard each call would add
		// the listeners again and every event, including double-click moves, would be handled more
		// than once.
		if (m_bListenersAdded)
			return;
		m_bListenersAdded = true;

		m_listBlockingAllow.addListSelectionListener(this);
		m_listBlockingAllow.addListDataListener(this);
		m_listBlockingAllow.addFocusListener(this);
		m_listBlockingAllow.addMouseListener(this);

		m_listBlockingDeny.addListSelectionListener(this);
		m_listBlockingDeny.addListDataListener(this);
		m_listBlockingDeny.addFocusListener(this);
		m_listBlockingDeny.addMouseListener(this);
	}

	/**
	 * Method to determine what merge level we are at
	 */
	protected int getBlockingMergeLevel()
	{
		// Returns 0 or 1 for the first of the user and policy levels at which the blocking setting
		// or the allow or deny list is merged, or 2 if neither level applies. The user level is
		// checked first, so a merge at both gives 0.
		int iMergeLevel;

		// get merge level
		if (m_userNSObject.isAttributeMerged(UserNSObject.I_USER_BLOCKING_ALLOW_LIST, UserNSObject.I_USER_LEVEL_LOCK)
			|| m_userNSObject.isAttributeMerged(UserNSObject.I_USER_BLOCKING_DENY_LIST, UserNSObject.I_USER_LEVEL_LOCK)
			|| m_userNSObject.isAttributeMerged(UserNSObject.I_USER_BLOCKING, UserNSObject.I_USER_LEVEL_LOCK))
		{
			iMergeLevel = 0;
		}
		else
		if (m_userNSObject.isAttributeMerged(UserNSObject.I_USER_BLOCKING_ALLOW_LIST, UserNSObject.I_POLICY_LEVEL_LOCK)
			|| m_userNSObject.isAttributeMerged(UserNSObject.I_USER_BLOCKING_DENY_LIST, UserNSObject.I_POLICY_LEVEL_LOCK)
			|| m_userNSObject.isAttributeMerged(UserNSObject.I_USER_BLOCKING, UserNSObject.I_POLICY_LEVEL_LOCK))
		{
			iMergeLevel = 1;
		}
		else
		{
			iMergeLevel = 2;
		}

		return iMergeLevel;
	}

	/**
	 * Init merge icons
	 */
	protected void initMergeIcons()
	{
		// Level 2 shows the open system-level icon, 1 the open policy-level icon and 0 the plain
		// open icon; initLocks runs afterwards and can replace it with a lock icon.
		int iMergeLevel = getBlockingMergeLevel();

		if (iMergeLevel == 2)
			m_btnBlockingLock.setIcon(m_iconLockSystemLevelOpen);
		else
		if (iMergeLevel == 1)
			m_btnBlockingLock.setIcon(m_iconLockPolicyLevelOpen);
		else
			m_btnBlockingLock.setIcon(m_iconLockOpen);
	}

	/**
	 * Init locks
	 */
	protected void initLocks()
	{
		// locking
		if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_BLOCKING_ALLOW_LIST, UserNSObject.I_SYSTEM_LEVEL_LOCK)
			|| m_userNSObject.isAttributeLocked(UserNSObject.I_USER_BLOCKING_DENY_LIST, UserNSObject.I_SYSTEM_LEVEL_LOCK))
		{
			// The system level is tested before the policy level, so a lock at both shows the
			// system-level icon. Only the allow and deny lists are checked here.
			setUIEnabled(false);
			m_btnBlockingLock.setIcon(m_iconLockSystemLevel);
		}
		else
		if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_BLOCKING_ALLOW_LIST, UserNSObject.I_POLICY_LEVEL_LOCK)
			|| m_userNSObject.isAttributeLocked(UserNSObject.I_USER_BLOCKING_DENY_LIST, UserNSObject.I_POLICY_LEVEL_LOCK))
		{
			setUIEnabled(false);
			m_btnBlockingLock.setIcon(m_iconLockPolicyLevel);
		}
		else
		if (m_userNSObject.isAttributeLocked(UserNSObject.I_USER_BLOCKING_ALLOW_LIST)
			|| m_userNSObject.isAttributeLocked(UserNSObject.I_USER_BLOCKING_DENY_LIST))
		{
			// Locked on the object itself: only the closed icon is set and setUIEnabled is not
			// called; the lock handler reads this icon to decide that the next click unlocks.
			m_btnBlockingLock.setIcon(m_iconLockClosed);
		}
	}

	/**
	 * Sets UI enabled or disabled
	 * @param bEnabled 	true if enabled, false, otherwise
	 */
	protected void setUIEnabled(boolean bEnabled)
	{
		// Unlike setBlockingEnabled, this also covers the reset button and leaves the lock icon
		// alone, so initLocks sets the level icon after calling it.
		m_listBlockingAllow.setEnabled(bEnabled);
		m_listBlockingDeny.setEnabled(bEnabled);
		m_btnBlockingLock.setEnabled(bEnabled);
		m_btnBlockingAdd.setEnabled(bEnabled);
		m_btnBlockingRemove.setEnabled(bEnabled);
		m_btnBlockingAllow.setEnabled(bEnabled);
		m_btnBlockingDeny.setEnabled(bEnabled);

		// disable lock
		m_btnBlockingLock.setEnabled(bEnabled);

		// disable default settings
		m_btnResetDefaultSettings.setEnabled(bEnabled);
	}

	/**
	 * This method saves the data to the back-end for User object
	 * @return true if data saved, otherwise false
	 */
	public boolean saveData()
	{
		// save contact list
		if (m_listBlockingAllow.isModified())
		{
			// Copies the model in order minus the everyone-else entry: with m_bDenyEveryone false,
			// [everyone-else, cn=a, cn=b] is saved as [cn=a, cn=b].
			Vector dataVector = new Vector();
			Enumeration enumModel = ((DefaultListModel)m_listBlockingAllow.getModel()).elements();
			if (enumModel != null)
			{
				// always remove block everyone from the persisted lists
				if (!m_bDenyEveryone)
				{
					// While m_bDenyEveryone is false the allow list's first element is the
					// everyone-else entry, so it is skipped before copying.
					enumModel.nextElement();
				}

				while (enumModel.hasMoreElements())
					dataVector.addElement(enumModel.nextElement());

				m_userNSObject.setBlockingAllowList(dataVector);
			}
		}

		if (m_listBlockingDeny.isModified())
		{
			Vector dataVector = new Vector();
			Enumeration enumModel = ((DefaultListModel)m_listBlockingDeny.getModel()).elements();
			if (enumModel != null)
			{
				// always remove block everyone from the persisted lists
				if (m_bDenyEveryone)
					enumModel.nextElement();

				while (enumModel.hasMoreElements())
					dataVector.addElement(enumModel.nextElement());

				m_userNSObject.setBlockingDenyList(dataVector);
			}
		}

		// block everyone
		if (m_listBlockingAllow.isModified() || m_listBlockingDeny.isModified())
			m_userNSObject.setBlocking(m_bDenyEveryone);

		// Returns true on every path. The blocking flag above is written whenever either list
		// changed, which covers each move of the everyone-else entry, since those moves mark both
		// lists modified.
		return true;
	}

	/**
	 * Method to restore default settings
	 */
	protected void restoreDefaultSettings()
	{
		// reset blocking attributes
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_BLOCKING);
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_BLOCKING_ALLOW_LIST);
		m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_BLOCKING_DENY_LIST);

		// clear
		m_listBlockingAllow.removeAllElements();
		// readData clears a list only when its back-end vector is non-null, so both lists are
		// emptied here first; otherwise old entries could stay and a second everyone-else entry
		// would be inserted.
		m_listBlockingDeny.removeAllElements();

		// refresh view
		readData();
	}

	/**
	 * Disables the blocking UI components when called with false.
	 *
	 * @param bEnabled true if enabled, false, otherwise
	 */
	private void setBlockingEnabled(boolean bEnabled)
	{
		// Called with true this does nothing; only the false case disables the controls and shows
		// the closed lock.
		if (!bEnabled)
		{
			m_listBlockingAllow.setEnabled(false);
			m_listBlockingDeny.setEnabled(false);
			m_btnBlockingAdd.setEnabled(false);
			m_btnBlockingAllow.setEnabled(false);
			m_btnBlockingDeny.setEnabled(false);
			m_btnBlockingRemove.setEnabled(false);
			m_btnBlockingLock.setEnabled(false);

			// set icon
			m_btnBlockingLock.setIcon(m_iconLockClosed);
		}
	}

	/**
	 * Invoked when an action occurs.
	 * @param evt The action event.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object src = evt.getSource();
		if (src == m_btnBlockingAdd)
		{
			// selectObject returns null when the selector gives no entries, and then nothing
			// changes.
			String arNames[] = selectObject();
			if (arNames != null)
			{
				DefaultListModel m_dataModelAdd, m_dataModelRemove;

				// determine which list lost focus last
				if (m_objLastFocus != null && m_objLastFocus != m_listBlockingAllow)
				{
					// The Deny list is the target only when it was the last list to lose focus;
					// before any list has had focus, names go to the allow list. Only the target
					// list is marked modified.
					m_dataModelAdd = (DefaultListModel)m_listBlockingDeny.getModel();
					m_dataModelRemove = (DefaultListModel)m_listBlockingAllow.getModel();
					m_listBlockingDeny.setModified(true);
				}
				else
				{
					m_dataModelAdd = (DefaultListModel)m_listBlockingAllow.getModel();
					m_dataModelRemove = (DefaultListModel)m_listBlockingDeny.getModel();
					m_listBlockingAllow.setModified(true);
				}

				NDSNamespace namespace = (NDSNamespace)nsObj.getObjectEntry().getNamespace();
				String userDN = namespace.getUnrootedName(nsObj.getObjectEntry());

				// A name is added only if it is not the user and is in neither list, so a name
				// already blocked is not also added to the allowed list.
				for (int i = 0; i < arNames.length; i++)
				{
					if (!userDN.equals(arNames[i]) && !m_dataModelAdd.contains(arNames[i])
						&& !m_dataModelRemove.contains(arNames[i]))
					{
						m_dataModelAdd.addElement(arNames[i]);
					}
				}

				// propertyBook modified message
				propertyBook.setModified(true, pageSnapin);
			}
		}
		else
		if (src == m_btnBlockingAllow)
		{
			// The allow model receives and the deny model gives; entries move from the deny list
			// to the allow list.
			DefaultListModel denyToAllow = (DefaultListModel)m_listBlockingAllow.getModel();
			DefaultListModel allowToDeny = (DefaultListModel)m_listBlockingDeny.getModel();

			int aselect[] = m_listBlockingDeny.getSelectedIndices();
			// Selected indices are walked from highest to lowest so each removal leaves the lower
			// indices still to be processed valid. With [0, 2, 3] and m_bDenyEveryone true, index
			// 3 then 2 are appended to the allow list, and index 0 goes to the allow list's top.
			for (int i = aselect.length - 1; i >= 0; i--)
			{
				// Index 0 is the everyone-else entry only while m_bDenyEveryone is true; it is
				// inserted at index 0 to keep the position rule, and the flag flips.
				if (aselect[i] == 0 && m_bDenyEveryone)
				{
					denyToAllow.insertElementAt(allowToDeny.remove(aselect[i]), 0);
					m_bDenyEveryone = false;
				}
				else
				{
					denyToAllow.addElement(allowToDeny.remove(aselect[i]));
				}
			}

			// The moved entries have left the deny list, so its buttons are disabled; both lists
			// are marked modified because saveData's skipping of index 0 in each list depends on
			// the changed flag.
			m_btnBlockingAllow.setEnabled(false);
			m_btnBlockingRemove.setEnabled(false);
			m_listBlockingAllow.setModified(true);
			m_listBlockingDeny.setModified(true);

			// propertyBook modified message
			propertyBook.setModified(true, pageSnapin);
		}
		else
		if (src == m_btnBlockingDeny)
		{
			// Mirror of the Allow handler: the allow model gives and the deny model receives.
			DefaultListModel allowToDeny = (DefaultListModel)m_listBlockingAllow.getModel();
			DefaultListModel denyToAllow = (DefaultListModel)m_listBlockingDeny.getModel();

			int aselect[] = m_listBlockingAllow.getSelectedIndices();
			for (int i = aselect.length - 1; i >= 0; i--)
			{
				// allow everyone else selected
				if (aselect[i] == 0 && !m_bDenyEveryone)
				{
					// The everyone-else entry moves to the deny list's top and m_bDenyEveryone
					// becomes true, so saveData skips index 0 of the deny list from now on.
					denyToAllow.insertElementAt(allowToDeny.remove(aselect[i]), 0);
					m_bDenyEveryone = true;
				}
				else
				{
					denyToAllow.addElement(allowToDeny.remove(aselect[i]));
				}
			}

			m_btnBlockingDeny.setEnabled(false);
			m_btnBlockingRemove.setEnabled(false);
			m_listBlockingAllow.setModified(true);
			m_listBlockingDeny.setModified(true);

			// propertyBook modified message
			propertyBook.setModified(true, pageSnapin);
		}
		else
		if (src == m_btnBlockingRemove)
		{
			DefaultListModel removeList;
			int aSelect[];
			// bPadding false means the target list holds the everyone-else entry at index 0, which
			// must not be removed.
			boolean bPadding = true;

			// The allow list is the target only when it lost focus last; otherwise, including
			// before any focus change, the deny list is.
			if (m_objLastFocus == m_listBlockingAllow)
			{
				removeList = (DefaultListModel)m_listBlockingAllow.getModel();
				aSelect = m_listBlockingAllow.getSelectedIndices();
				m_listBlockingAllow.setModified(true);

				// allowed list holds the everyone else entry at index 0
				if (!m_bDenyEveryone)
					bPadding = false;
			}
			else
			{
				removeList = (DefaultListModel)m_listBlockingDeny.getModel();
				aSelect = m_listBlockingDeny.getSelectedIndices();
				m_listBlockingDeny.setModified(true);

				if (m_bDenyEveryone)
					bPadding = false;
			}

			// Walked from highest to lowest for stable indices; with the deny list holding
			// everyone-else and [0, 1] selected, index 1 is removed and index 0 kept.
			for (int i = aSelect.length - 1; i >= 0; i--)
			{
				if (aSelect[i] == 0 && !bPadding)
					continue;

				removeList.remove(aSelect[i]);
			}

			// propertyBook modified message
			propertyBook.setModified(true, pageSnapin);
		}
		else
		if (src == m_btnResetDefaultSettings)
		{
			// Defaults are restored only when launch returns 8; any other result leaves the data
			// as it is. fixFocus runs whatever the answer.
			int iDefaultConfirm = (new NMsgBox(
				propertyBook.getComponent(),
				PolicyResource.get("PolicyDefaultSettingsConfirmTitle"),
				PolicyResource.get("PolicyDefaultSettingsConfirm2"),
				2)).launch();
			fixFocus();
			if (iDefaultConfirm == 8)
			{
				restoreDefaultSettings();

				propertyBook.setModified(true, pageSnapin);
			}
		}
		else
		if (src == m_btnBlockingLock)
		{
			// toggle lock state
			boolean bLock;
			// The lock state is read from the icon by identity: the closed icon means locked, so
			// this click unlocks; any other icon means this click locks.
			if (m_btnBlockingLock.getIcon() == m_iconLockClosed)
			{
				bLock = false;

				// Unlocking puts back the open icon matching the current merge level.
				initMergeIcons();
			}
			else
			{
				bLock = true;
				m_btnBlockingLock.setIcon(m_iconLockClosed);
			}

			// All three attributes are locked or unlocked together, although initLocks reads only
			// the allow and deny lists.
			m_userNSObject.lockAttribute(UserNSObject.I_USER_BLOCKING, bLock);
			m_userNSObject.lockAttribute(UserNSObject.I_USER_BLOCKING_ALLOW_LIST, bLock);
			m_userNSObject.lockAttribute(UserNSObject.I_USER_BLOCKING_DENY_LIST, bLock);

			// propertyBook modified message
			propertyBook.setModified(true, pageSnapin);
		}
	}

	/**
	 * Method that triggers on list selection
	 */
	public void valueChanged(ListSelectionEvent evt)
	{
		Object src = evt.getSource();

		// Both lists drive the one Remove button, so the last selection change on either list
		// decides whether it is enabled.
		if (src == m_listBlockingAllow)
		{
			if (m_listBlockingAllow.isSelectionEmpty())
			{
				m_btnBlockingDeny.setEnabled(false);
				m_btnBlockingRemove.setEnabled(false);
			}
			else
			{
				m_btnBlockingDeny.setEnabled(true);
				m_btnBlockingRemove.setEnabled(true);
			}
		}
		else
		if (src == m_listBlockingDeny)
		{
			if (m_listBlockingDeny.isSelectionEmpty())
			{
				m_btnBlockingAllow.setEnabled(false);
				m_btnBlockingRemove.setEnabled(false);
			}
			else
			{
				m_btnBlockingAllow.setEnabled(true);
				m_btnBlockingRemove.setEnabled(true);
			}
		}
	}

	/**
	 * Method invoked when focus is gained.
	 */
	public void focusGained(FocusEvent evt)
	{
		Object src = evt.getSource();
		if (src == m_listBlockingAllow || src == m_listBlockingDeny)
		{
		}
	}

	/**
	 * Method invoked when focus is lost. Stores the component that lost focus.
	 */
	public void focusLost(FocusEvent evt)
	{
		// Only the two lists register this listener, so the field holds null or one of them.
		// Pressing Add or Remove takes focus from the list, and the handler then sees the list the
		// user was last in.
		m_objLastFocus = evt.getSource();
	}

	/**
	 * Method invoked when mouse clicked. Moves list item to the opposite
	 * list on double click.
	 */
	public void mouseClicked(MouseEvent evt)
	{
		// Double-clicking a list with a selection runs the same handler as the matching move
		// button; doClick fires no action while that button is disabled.
		if (evt.getClickCount() >= 2)
		{
			if (evt.getSource() == m_listBlockingAllow)
			{
				if (!m_listBlockingAllow.isSelectionEmpty())
					m_btnBlockingDeny.doClick();
			}
			else
			if (evt.getSource() == m_listBlockingDeny)
			{
				if (!m_listBlockingDeny.isSelectionEmpty())
					m_btnBlockingAllow.doClick();
			}
		}
	}
	
	/**
	 * Empty handlers needed to satisfy MouseListener.
	 */
	public void mouseEntered(MouseEvent evt) {}
	
	/**
	 * Method invoked when mouse pressed.
	 */
	public void mousePressed(MouseEvent evt) {}
	
	public void mouseExited(MouseEvent evt) {}

	/**
	 * Method invoked when mouse released.
	 */
	public void mouseReleased(MouseEvent evt) {}

	/**
	 * Method to invoke a ObjectEntrySelector
	 *
	 * @return Unrooted names of the selected users, or null if none
	 */
	private String[] selectObject()
	{
		String[] arContacts = null;

		// The selector is rooted at the root of this object's own entry.
		ObjectEntrySelector selector = new ObjectEntrySelector(
			parentFrame, nsObj.getObjectEntry().getRoot());

		NamespaceSnapin namespace = nsObj.getObjectEntry().getNamespace();
		ObjectType arObjType[] = new ObjectType[1];

		// Restricts the choice to objects of type User in this object's namespace.
		arObjType[0] = new ObjectType("User", namespace, false);
		selector.setFilter("",arObjType);
		selector.setSelectionMode(2);
		selector.setFederationMode(1);
		// Selected entries are read after show returns, then focus is given back to the main
		// window.
		selector.show();

		// give the focus back to the main window
		fixFocus();

		ObjectEntry[] arEntries = selector.getSelectedObjectEntries();
		if (arEntries != null)
		{
			// One slot per returned entry; a null entry leaves its slot null.
			arContacts = new String[arEntries.length];

			for (int i = 0; i < arEntries.length; i++)
			{
				ObjectEntry tempEntry = arEntries[i];

				if (tempEntry != null)
				{
					NDSNamespace nameSpace = (NDSNamespace)namespace;
					// Unrooted names use the same form as the user's own name in readData and the
					// Add handler, so the self and duplicate checks compare like with like.
					arContacts[i] = nameSpace.getUnrootedName(tempEntry);
				}
			}
		}

		return arContacts;
	}
}
