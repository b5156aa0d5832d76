/*
 * Builds a policy page that edits a messenger contact list as a Swing tree of folders and
 * contacts. The page also holds two limit spinners, one for the maximum number of contacts and one
 * for folders, each with its own lock toggle. layoutControls must run first, because it calls init
 * to create the tree model and controls that every other method uses. readData then parses the
 * policy's stored strings into ContactListItem nodes, places each one under its parent by ID and
 * sequence, seeds the counters and icons, and registers the listeners once. Button and Delete-key
 * events change the tree while keeping the counters and spinner minimums in step, and saveData
 * writes back only the parts that changed.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTreeExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * PolicyPanelContactList
 *
 * Manages the Contact List
 *
 */
public class PolicyPanelContactList extends PolicyAdminPage
	implements ActionListener, KeyListener {

    /**
     * Constructor
     *
     * Calls the superclass with the NSObject
     */
	public PolicyPanelContactList(	InitSnapinInfo initSnapinInfo,
									AdminPageSnapin pageSnapin,
									NSObject nsObject) {
		super(initSnapinInfo, pageSnapin, nsObject);
		// The namespace is kept for getContactVec and addUserToVec, which cast it to NDSNamespace
		// to resolve selected users and groups.
		m_ns = nsObject.getObjectEntry().getNamespace();
	} // end PolicyPanelContactList()

	protected void init() {
		// readData raises this to the largest ID it loads, so new folders and contacts get IDs
		// above every existing one.
		m_iLastRecordedID = 0;
		m_htContactList = new Hashtable();

		ContactListItem userObject = null;
		try {
			// The hidden root item has ID 0, the same value top-level items store as their parent
			// ID. Adding contacts with the root selected therefore passes 0 to getContactVec,
			// which makes them top-level items.
			userObject = new ContactListItem(0, 0, 0, ContactListItem.I_TYPE_FOLDER, 0, null, "Net Messenger", null);
		} catch (Exception ex) {
		}

        m_treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(userObject));

		m_tree = new JTreeExt(m_treeModel);
		m_tree.setRootVisible(false);
		// The custom renderer extends DefaultTreeCellRenderer, so the cast on the next line holds.
		m_tree.setCellRenderer(new DefaultTreeCellRendererExt());
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)m_tree.getCellRenderer();

		m_incMaxContacts = new NIncrementBox(0, 1000, 0);
		m_incMaxFolders = new NIncrementBox(0, 100, 0);

		ImageIcon imgClosed = new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/folderClosed.gif"));
		ImageIcon imgOpen = new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/folderOpened.gif"));
		renderer.setClosedIcon(imgClosed);
		renderer.setOpenIcon(imgOpen);
		m_iconAddUser = new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/user.gif"));
		// Button sizes come from the lock icon's size, so the lock buttons fit their icon with
		// some padding.
		Dimension btnSize = new Dimension(m_iconLockOpen.getIconWidth() + 15, m_iconLockOpen.getIconHeight() + 10);

		m_btnAddUser		  = new JButtonExt(PolicyResource.get("PolicyContactAddUser"));
		m_iconAddFolder       = new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/folder.gif"));
		m_btnAddFolder        = new JButtonExt(PolicyResource.get("PolicyContactAddFolder"));
		new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/oes.gif"));
		m_btnEdit             = new JButtonExt(PolicyResource.get("PolicyContactEditContact"));
		new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/remove.gif"));
		m_btnRemove           = new JButtonExt(PolicyResource.get("PolicyContactRemoveContact"));
		new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/up.gif"));
		m_btnUp               = new JButtonExt(PolicyResource.get("PolicyContactMoveUp"));
		new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/left.gif"));
		m_btnLeft			  = new JButtonExt(PolicyResource.get("PolicyContactMoveLeft"));
		new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/right.gif"));
		m_btnRight          = new JButtonExt(PolicyResource.get("PolicyContactMoveRight"));
		new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/down.gif"));
		m_btnDown             = new JButtonExt(PolicyResource.get("PolicyContactMoveDown"));
		new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/default.gif"));
		m_btnResetDefaultSettings    = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));
		// The reset button is hidden for the system policy, which has no higher level of defaults
		// to restore.
		if(m_policyNSObject.isSystemPolicy())
		{
			m_btnResetDefaultSettings.setVisible(false);
		}

		m_btnLock = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnLock.setPreferredSize(btnSize);

		btnSize = new Dimension(m_iconLockOpen.getIconWidth() + 15, m_iconLockOpen.getIconHeight() + 6);

		m_btnLockMaxContacts = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnLockMaxContacts.setPreferredSize(btnSize);

		m_btnLockMaxFolders = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyUnlocked"));
		m_btnLockMaxFolders.setPreferredSize(btnSize);

	} // end init()

	public void layoutControls() {
		// init runs here, so this method must be called before readData, saveData or any event
		// handler touches the tree, buttons or spinners.
		init();
		JLabelExt labelListOfContacts = new JLabelExt(PolicyResource.get("PolicyContactList"), m_tree);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);

		setLayout(new GridBagLayout());

		// The limits panel fills row 1 across three columns. The tree's scroll pane below spans
		// three columns and five rows, and the action buttons stack in column 4 beside it.
		setGBC(gbc, 1, 1, 3, 1, GridBagConstraints.HORIZONTAL, 1.0, 0);
		add(getMaxPanel(), gbc);

		setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0, 0);
		add(labelListOfContacts, gbc);

		setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 0, 0);
		add(m_btnLock, gbc);

		JScrollPane scrollPane = new JScrollPane(m_tree);
		scrollPane.setPreferredSize(new Dimension(400, 200));

		setGBC(gbc, 1, 3, 3, 5, GridBagConstraints.BOTH, 1, 1);
		add(scrollPane, gbc);

		setGBC(gbc, 4, 3, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_btnAddUser, gbc);

		setGBC(gbc, 4, 4, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_btnAddFolder, gbc);

		setGBC(gbc, 4, 5, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_btnEdit, gbc);

		setGBC(gbc, 4, 6, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_btnRemove, gbc);

		// The reset button sits on row 15, which leaves empty rows between it and the tree.
		setGBC(gbc, 1, 15, 5, 1, GridBagConstraints.NONE, 0, 0);
		add(m_btnResetDefaultSettings, gbc);

	} // end layoutControls()

	protected JPanel getMaxPanel() {

		JLabelExt labelMaxContacts = new JLabelExt(PolicyResource.get("PolicyContactListMaxContacts"), m_incMaxContacts);
		JLabelExt labelMaxFolders  = new JLabelExt(PolicyResource.get("PolicyContactListMaxFolders"), m_incMaxFolders);

		JPanel maxPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);

		// The label column gets weight 0.1 and the lock column 0.9, so most of the extra width
		// goes to the right of the lock buttons and the labels and spinners stay left-aligned.
		setGBC(gbc, 1, 0, 1, 1, GridBagConstraints.NONE, 0.1, 0);
		maxPanel.add(labelMaxContacts, gbc);

		setGBC(gbc, 2, 0, 1, 1, GridBagConstraints.NONE, 0, 0);
		maxPanel.add(m_incMaxContacts, gbc);

		setGBC(gbc, 3, 0, 1, 1, GridBagConstraints.VERTICAL, 0.9, 0);
		maxPanel.add(m_btnLockMaxContacts, gbc);

		// the following controls appear on the 2nd row

		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0.1, 0);
		maxPanel.add(labelMaxFolders, gbc);

		setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.NONE, 0, 0);
		maxPanel.add(m_incMaxFolders, gbc);

		setGBC(gbc, 3, 1, 1, 1, GridBagConstraints.VERTICAL, 0.9, 0);
		maxPanel.add(m_btnLockMaxFolders, gbc);

		return maxPanel;
	} // end getMaxPanel()

    /**
     *
     * Display the instance data
     *
     * @see #layoutControls
     */
    public void readData()
	{
		// Each element is one stored item string that the ContactListItem(String) constructor
		// parses. A null vector skips the tree rebuild but still loads the limits, counters and
		// locks below.
		Vector vContactList = m_policyNSObject.getContactList();

		if (	vContactList != null ) {
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)m_treeModel.getRoot();
			// The map is cleared so that a reload through restoreDefaultSettings does not reuse
			// the nodes of the previous tree.
			m_htContactList.clear();

			int iSize = vContactList.size();
			ContactListItem contactListItem = null;

			for (int i = 0; i < iSize; i++) {

				String sContactLdap = (String) vContactList.elementAt(i);

				try {
					contactListItem = new ContactListItem(sContactLdap);
				} catch (Exception ex) {
					// A string that fails to parse is dropped, and the rest of the list still
					// loads.
					continue;
				}

				DefaultMutableTreeNode theNode = new DefaultMutableTreeNode(contactListItem);

				// The map holds every loaded node with its ID as value. addContactToTree uses it
				// to find a parent folder that is not yet reachable from the root.
				m_htContactList.put(theNode, new Integer(contactListItem.getID()));
			}

			// The Hashtable yields nodes in no fixed order, so a contact can be inserted before
			// its folder. addContactToTree handles this by attaching the contact to the folder
			// node found in the map, and the contact comes along when the folder itself is
			// inserted later.
			Enumeration keys = m_htContactList.keys();
			if (keys != null) {
				while (keys.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)keys.nextElement();
					ContactListItem item = (ContactListItem)node.getUserObject();

					// For example, items with IDs 3, 7 and 5 leave the counter at 7, so the next
					// new folder gets ID 8.
					if (item.getID() > m_iLastRecordedID)
						m_iLastRecordedID = item.getID();
					addContactToTree(node);
				}

				DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)m_treeModel.getRoot();
	            // The root is hidden, so it is expanded to show its children. The loop below then
	            // expands the rows the tree has at this point, so folder contents are shown.
	            m_tree.expandPath(new TreePath(treeRoot.getPath()));

				int iRows = m_tree.getRowCount();
				for (int i = 0; i < iRows; i++) {
					m_tree.expandRow(i);
				}
			}

		}

		m_incMaxContacts.setValue(m_policyNSObject.getMaxContacts());
		m_incMaxFolders.setValue(m_policyNSObject.getMaxFolders());

		// Users are counted at every level; folders only as direct children of the root.
		m_iLeafCountUser = countUsers((DefaultMutableTreeNode)m_treeModel.getRoot());
		m_iLeafCountFolder = getTotalChildCount((DefaultMutableTreeNode)m_treeModel.getRoot(), ContactListItem.I_TYPE_FOLDER);

		// The current counts become the spinner minimums, so a limit cannot be set below the
		// number of items already in the list.
		m_incMaxContacts.setMinValue(m_iLeafCountUser);
		m_incMaxFolders.setMinValue(m_iLeafCountFolder);

        // initMergeIcons runs before initLocks so that a lock found by initLocks overrides the
        // merged or open icon set first.
        initMergeIcons();
		initLocks();

		// readData also runs on every restoreDefaultSettings call. The flag keeps the listeners
		// from being added again, which would make each click run its action more than once.
		if (!m_bListenersAdded) {
		m_incMaxContacts.addDocumentListener(this);
		m_incMaxFolders.addDocumentListener(this);
		m_btnAddUser.addActionListener(this);
		m_btnAddFolder.addActionListener(this);
		m_btnEdit.addActionListener(this);
		m_btnRemove.addActionListener(this);
		m_btnLock.addActionListener(this);
		m_btnLockMaxContacts.addActionListener(this);
		m_btnLockMaxFolders.addActionListener(this);
		m_btnResetDefaultSettings.addActionListener(this);
		m_tree.addKeyListener(this);

		// Be sure to entcapsulates this with  m_tree.isModified()
		m_tree.addTreeModelListener(this);
		m_bListenersAdded = true;
		}

		return;

    } // end readData()

    /**
     * Counts only the direct children of the given node whose item type matches; deeper levels are
     * not visited. readData uses it with the root for the folder count, which fits because new
     * folders are only ever created at the root.
     */
    protected int getTotalChildCount(DefaultMutableTreeNode rootNode, int iTreeNodeType) {


		int iRetVal = 0;

		// A node with no children returns 0.
		if( rootNode.getChildCount() >0 ) {

			Enumeration kids = rootNode.children();
			while(	kids.hasMoreElements() ) {
				DefaultMutableTreeNode theNode = (DefaultMutableTreeNode)kids.nextElement();
				if (((ContactListItem)theNode.getUserObject()).getContactType() == iTreeNodeType)
					iRetVal++;
			}
		}

		return iRetVal;
	}

	/**
	 * Walks the node and its whole subtree in preorder, the node itself included. For a single
	 * contact the result is 1; for a folder holding two contacts it is 2, since the folder itself
	 * is not a contact.
	 */
	private int countUsers(DefaultMutableTreeNode node) {
		int iCount = 0;
		Enumeration nodes = node.preorderEnumeration();
		while (nodes.hasMoreElements()) {
			Object obj = ((DefaultMutableTreeNode)nodes.nextElement()).getUserObject();
			// The instanceof test lets a node whose user object is not a ContactListItem, such as
			// a root built with a null item, be skipped instead of failing the cast.
			if (obj instanceof ContactListItem && ((ContactListItem)obj).getContactType() == ContactListItem.I_TYPE_CONTACT)
				iCount++;
		}
		return iCount;
	}


    /**
     * Load the Merge icons into the lock toggle buttons.
     */
    protected void initMergeIcons() {

        // for the contact list lock toggle button set the icon to indicate if
        // the attribute is merged

        if(m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_CONTACT_LIST))
        {
            // The merged icon still means unlocked. The lock handlers in actionPerformed treat any
            // icon other than m_iconLockOpen as locked, so the first click on a merged button
            // switches it to plain open.
            m_btnLock.setIcon(m_iconSystemLockOpen);
        } else
        {
            m_btnLock.setIcon(m_iconLockOpen);
        }

        // for the contact limit lock toggle button set the icon to indicate if
        // the attribute is merged

        if(m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_MAX_CONTACTS))
        {
            m_btnLockMaxContacts.setIcon(m_iconSystemLockOpen);
        } else
        {
            m_btnLockMaxContacts.setIcon(m_iconLockOpen);
        }

        // for the folder limit lock toggle button set the icon to indicate if
        // the attribute is merged

        if(m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_MAX_FOLDERS))
        {
            m_btnLockMaxFolders.setIcon(m_iconSystemLockOpen);
        } else
        {
            m_btnLockMaxFolders.setIcon(m_iconLockOpen);
        }

    } // end initMergeIcons()

    /**
     * Load the system level lock icon and disable the controls if the attribute
     * is locked at the system level. Otherwise, if the attribute is locked,
     * set the lock icon.
     */
	protected void initLocks() {

		// check for system level lock

		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_CONTACT_LIST, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			// A system-level lock disables the whole contact list editor, the page's own lock
			// button included. A lock at this policy's level only changes the icon and leaves the
			// controls usable.
			setUIEnabled(false);
			m_btnLock.setIcon(m_iconSystemLevelLock);
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_CONTACT_LIST)) {
			m_btnLock.setIcon(m_iconLockClosed);
		}

		// check for system level lock

		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_MAX_CONTACTS, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			// The limit spinner and its lock button are disabled separately, because setUIEnabled
			// does not cover the limit controls.
			m_incMaxContacts.setEnabled(false);
			m_btnLockMaxContacts.setEnabled(false);
			m_btnLockMaxContacts.setIcon(m_iconSystemLevelLock);

		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_MAX_CONTACTS)) {
			m_btnLockMaxContacts.setIcon(m_iconLockClosed);
		}

		// check for system level lock

		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_MAX_FOLDERS, PolicyNSObject.I_SYSTEM_LEVEL_LOCK)) {
			m_incMaxFolders.setEnabled(false);
			m_btnLockMaxFolders.setEnabled(false);
			m_btnLockMaxFolders.setIcon(m_iconSystemLevelLock);
		} else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_MAX_FOLDERS)) {
			m_btnLockMaxFolders.setIcon(m_iconLockClosed);
		}
	}

    /**
     * Enable or disable the contact list controls.
     */
	protected void setUIEnabled(boolean enabled) {

         // Only the tree, its action buttons, the list lock and the reset button change here. The
         // limit spinners and their locks are set in initLocks.
         m_tree.setEnabled(enabled);
		 m_btnAddUser.setEnabled(enabled);
		 m_btnAddFolder.setEnabled(enabled);
		 m_btnEdit.setEnabled(enabled);
		 m_btnRemove.setEnabled(enabled);
		 m_btnLock.setEnabled(enabled);

		 m_btnResetDefaultSettings.setEnabled(enabled);
	}

    protected void addContactToTree(DefaultMutableTreeNode treeNode) {

		if(treeNode != null) {

			ContactListItem contactItem = null;
			DefaultMutableTreeNode parent = null;

			contactItem = (ContactListItem)treeNode.getUserObject();
			// A parent ID of 0 means a top-level item. A positive ID triggers a search of the
			// tree. A negative ID leaves parent null, so the code falls through to the map scan
			// and finally to the root.
			if(contactItem.getParentID() == 0)
			{
				parent = (DefaultMutableTreeNode)m_treeModel.getRoot();
			} else if(contactItem.getParentID() > 0)
			{
				parent = getParentNode(null, contactItem);
			}

			if(parent == null)
			{
				// This is the fallback when the tree search finds nothing: it scans every loaded
				// node for the matching ID. If none matches, the item is placed at the root
				// instead of being dropped.
				Enumeration parentNodes = m_htContactList.keys();
				while(parentNodes.hasMoreElements())
				{
					DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)parentNodes.nextElement();
					int iListItemID = ((ContactListItem)tmpNode.getUserObject()).getID();
					if(iListItemID == contactItem.getParentID())
					{
					 	parent = tmpNode;
						break;
					}
				}
				if(parent == null)
				{
					parent = (DefaultMutableTreeNode)m_treeModel.getRoot();
				}
			}

			int iPosition = -1;
			Enumeration children = parent.children();
			if(children != null)
			{
				// The new node goes before the first sibling with a larger sequence. For example,
				// with siblings at sequences 0, 2 and 5, an item with sequence 3 lands at position
				// 2. Equal sequences keep load order, because the loop only stops on a strictly
				// larger value.
				iPosition = 0;
				while(children.hasMoreElements())
				{
					DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)children.nextElement();
					ContactListItem tmpContactItem = (ContactListItem)tmpNode.getUserObject();
					if(contactItem.getSequence() < tmpContactItem.getSequence())
					{
						break;
					}
					iPosition++;
				}
			} else
			{
				iPosition = parent.getChildCount();
			}

			// insertNodeInto is used instead of adding directly to the node, so the model notifies
			// the tree of the change.
			m_treeModel.insertNodeInto(treeNode, parent, iPosition);

		}

	}

	/**
	 * Starts at the root when no node is given. It compares the parent ID of contactItem with the
	 * IDs of the nodes it visits and returns null when nothing matches; addContactToTree then
	 * falls back to its map scan.
	 */
	protected DefaultMutableTreeNode getParentNode(DefaultMutableTreeNode parentNode, ContactListItem contactItem) {

		DefaultMutableTreeNode retNode = null;
		if(parentNode == null)
		{
			parentNode = (DefaultMutableTreeNode)m_treeModel.getRoot();
		}

		Enumeration children = parentNode.children();
		if(children.hasMoreElements())
		{
			DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)children.nextElement();
			ContactListItem tmpListItem = (ContactListItem)tmpNode.getUserObject();
			if(tmpListItem.getID() == contactItem.getParentID())
			{
				retNode = tmpNode;
			} else
			{
				retNode = getParentNode(tmpNode, contactItem);
			}
		}

		return retNode;
	}

	/**
	 * Save the modified limits and, if the contact list in the UI has been
	 * modified, create and save the entire list.
	 *
	 * @return true if it's okay to go away.
	 */
	public boolean saveData()
	{
		// Each part is written only when its control reports a change, so an untouched page leaves
		// the policy attributes as they were.
		if(m_incMaxContacts.isModified()) {
			m_policyNSObject.setMaxContacts(m_incMaxContacts.getValue());
		}

		if(m_incMaxFolders.isModified()) {
			m_policyNSObject.setMaxFolders(m_incMaxFolders.getValue());
		}

		// The whole tree is flattened and written as one list, so any single edit rewrites every
		// stored item.
		if(m_tree.isModified()) {
			Vector contactList = new Vector();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)m_treeModel.getRoot();
			if( rootNode != null )
			{
				createContactList(contactList, rootNode);
				m_policyNSObject.setContactList(contactList);
			}
		}

		// The method returns true on every path, so the page can always be closed after saving.
		return true;

	} // end saveData()

	/**
	 * Recurses into each child before adding that child, so folder contents come out before the
	 * folder itself. For example, a root holding folder F, which holds contact C, produces [C, F].
	 * The root item is never added.
	 */
	protected void createContactList(Vector contactList, DefaultMutableTreeNode parent) {

		if(parent != null)
		{
			if(parent.getChildCount() > 0)
			{
				Enumeration children = parent.children();
				while(children.hasMoreElements())
				{
					DefaultMutableTreeNode tmpParent = (DefaultMutableTreeNode)children.nextElement();
					createContactList(contactList, tmpParent);
					ContactListItem tmpContactItem = (ContactListItem)tmpParent.getUserObject();
					// toStringExt produces the stored string form that readData later parses with
					// the ContactListItem(String) constructor.
					contactList.addElement(tmpContactItem.toStringExt());
				}
			}
		}
	}
	/**
	 * restoreDefaultSettings
	 *
	 * Restores the default settings of the contact list attributes and
	 * reloads the tree.
	 */
	protected void restoreDefaultSettings() {

		// All three attributes are reset together: the list and both limits.
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_CONTACT_LIST);
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_MAX_CONTACTS);
		m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_MAX_FOLDERS);

		((DefaultMutableTreeNode)m_treeModel.getRoot()).removeAllChildren();
		m_treeModel.reload();

		// readData reloads the list, the counters, the spinner minimums and the lock icons from
		// the restored values.
		readData();

	}

	private void doEdit(ContactListItem contactItem) {
		PolicyContactRenameDlg userPropertyDlg
			= new PolicyContactRenameDlg(this.propertyBook.getComponent(), PolicyResource.get("PolicyContactRenameTitle"),
										 PolicyResource.get("PolicyContactRename"),"policycontactedit",
										 contactItem.getDisplayName());
		userPropertyDlg.show();
		fixFocus();

		// A rename happens only when the dialog returns a non-null name.
		String sName = userPropertyDlg.getName();

		if(sName != null) {
			// Comparing with the item's current name ignoring case lets a rename that only changes
			// letter case skip the duplicate check. The check itself looks only at the root's
			// direct children, through isNodePresent with a null parent.
			if(!sName.equalsIgnoreCase(contactItem.getDisplayName()) && isNodePresent(null, sName)) {
				new NMsgBox(this,
					PolicyResource.get("PolicyContactDuplicateTitle"),
					PolicyResource.get("PolicyContactDuplicate"), 3).launch();

				// After the duplicate warning, clicking Edit again reopens the dialog for the same
				// selected node, so the user can pick another name.
				m_btnEdit.doClick();
				return;
			}
			contactItem.setDisplayName(sName);
			// The name is changed on the item in place, so the model is reloaded to repaint the
			// tree with the new text.
			m_treeModel.reload();
        	this.propertyBook.setModified(true, this.pageSnapin);
		}

	}

	private void doRemove() {
		// Several nodes can be selected, and each selected path is handled in turn.
		TreePath[] treePaths = m_tree.getSelectionPaths();
		if (treePaths != null) {
			for (int i = 0; i < treePaths.length; i++) {
				DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)
												  treePaths[i].getLastPathComponent();
				// A node whose folder was removed earlier in this loop is already gone with it.
				if ( curNode != null && curNode.getRoot() == m_treeModel.getRoot() ) {
					ContactListItem contactItem = (ContactListItem)curNode.getUserObject();

					// The counters and spinner minimums are lowered before the node leaves the
					// tree, so the limits can go down again. Users inside a removed folder are
					// counted as well.
					m_iLeafCountUser -= countUsers(curNode);
					m_incMaxContacts.setMinValue(m_iLeafCountUser);
					if (contactItem.getContactType() == ContactListItem.I_TYPE_FOLDER) {
						// Only the folder counter goes down here; its spinner minimum follows the
						// new value. The folder's contacts were already subtracted above through
						// countUsers.
						m_incMaxFolders.setMinValue(--m_iLeafCountFolder);
					}

					m_treeModel.removeNodeFromParent(curNode);
       				this.propertyBook.setModified(true, this.pageSnapin);
				}
			}
		}
	}

	/**
     * if  event is associated with a button, branch on the button
     */
    public void actionPerformed( ActionEvent event ) {
        Debug.trace("PolicyPanelContactList.actionPerformed");

        Object eventSource = event.getSource();

        if(eventSource == m_btnAddUser) {
        	int iMaxContacts = m_incMaxContacts.getValue();

        	// The limit is checked before the selector opens, against the count of contacts
        	// already in the tree.
        	if (m_iLeafCountUser >= iMaxContacts) {
				new NMsgBox(this,
					PolicyResource.get("PolicyContactListMaxContactsErrorTitle"),
					PolicyResource.get("PolicyContactListMaxContactsError") + iMaxContacts, 3).launch();

				fixFocus();
				return;
			}

            DefaultMutableTreeNode selectedNode = null;
            // The new contacts go under the selected node only when it is a folder; a
            // selected user, or no selection, sends them to the root.
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();

            if( parentNode != null )
			{
				ContactListItem contactItem = (ContactListItem)parentNode.getUserObject();
				if(contactItem.getContactType() == ContactListItem.I_TYPE_FOLDER)
				{
					selectedNode = parentNode;
				} else
				{
					selectedNode = (DefaultMutableTreeNode)m_treeModel.getRoot();
				}
            } else
			{
				selectedNode = (DefaultMutableTreeNode)m_treeModel.getRoot();
			}

			ContactListItem nodeItem = (ContactListItem)selectedNode.getUserObject();

			// getContactVec opens the user and group selector. It returns null when nothing is
			// selected, and in that case nothing is added and the page is not marked modified.
			Vector contactVec = getContactVec(nodeItem.getID());

			ContactListItem contactItem = null;
			if(contactVec != null) {
				for(int i=0; i<contactVec.size(); i++) {
					contactItem = (ContactListItem)contactVec.elementAt(i);
					// A contact whose display text already matches a direct child of the root,
					// ignoring case, is skipped.
					if(isNodePresent(null, contactItem.toString()) == false) {
						// Setting the sequence to the current child count puts the contact after
						// its existing siblings, matching the append position used in
						// insertNodeInto below.
						contactItem.setSequence(selectedNode.getChildCount());
						DefaultMutableTreeNode addNode = new DefaultMutableTreeNode(contactItem);
						// Contacts are leaves, so their nodes do not accept children.
						addNode.setAllowsChildren(false);
						// The counter and the spinner minimum go up with each contact added, so
						// the limit cannot be lowered below the new total.
						m_incMaxContacts.setMinValue(++m_iLeafCountUser);
						m_treeModel.insertNodeInto(addNode, selectedNode, selectedNode.getChildCount());
					}
				}
				m_tree.expandPath(new TreePath(selectedNode.getPath()));

				this.propertyBook.setModified(true, this.pageSnapin);
			}

        } else if(eventSource == m_btnAddFolder) {
        	int iMaxFolders = m_incMaxFolders.getValue();

        	if (m_iLeafCountFolder >= iMaxFolders) {
				new NMsgBox(this,
					PolicyResource.get("PolicyContactListMaxFoldersErrorTitle"),
					PolicyResource.get("PolicyContactListMaxFoldersError") + iMaxFolders, 3).launch();

				fixFocus();
				return;
			}

        	int iIncrement = 2;
        	String sName = "New Folder";
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)m_treeModel.getRoot();
			ContactListItem contactItem = null;
			try {
				// Picks the first free name. For example, if "New Folder" and "New Folder 2"
				// already exist at the root, the new folder is named "New Folder 3".
				while(isNodePresent(null, sName) == true) {
					sName = "New Folder " + iIncrement++;
				}
				// New folders always go at the root with parent ID 0. The sequence equals the
				// root's child count, so the folder sorts last among the root's children.
				int iParentID = 0;
				int iSequence = rootNode.getChildCount();
				// The ID is taken even if the constructor below throws, so a failed creation
				// leaves a gap in the IDs.
				int iID = ++m_iLastRecordedID;

				contactItem = new ContactListItem(iID, iParentID, iSequence, ContactListItem.I_TYPE_FOLDER, 0, null, sName, null);
			} catch (Exception ex) {
				return;
			}

			DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(contactItem);
			m_treeModel.insertNodeInto(treeNode, rootNode, rootNode.getChildCount());

			m_tree.expandPath(new TreePath(rootNode.getPath()));

			m_incMaxFolders.setMinValue(++m_iLeafCountFolder);

        	this.propertyBook.setModified(true, this.pageSnapin);

        } else if(eventSource == m_btnEdit) {

            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();
			if(selectedNode == null) {
				return;
			}

			ContactListItem selectedItem = (ContactListItem)selectedNode.getUserObject();

			doEdit(selectedItem);
        } else if(eventSource == m_btnRemove) {
        	doRemove();
		} else if(eventSource == m_btnLock) {

			boolean locked;
			// The lock state is read from which icon the button shows, not from the policy object.
			// The button's own icon and the policy attribute are then flipped together.
			if(m_btnLock.getIcon() == m_iconLockOpen) {
				locked = true;
				m_btnLock.setIcon(m_iconLockClosed);
			} else {
				locked = false;
				m_btnLock.setIcon(m_iconLockOpen);
			}

			m_policyNSObject.lockAttribute(PolicyNSObject.I_POLICY_CONTACT_LIST, locked);
			this.propertyBook.setModified(true, this.pageSnapin);

		} else if(eventSource == m_btnLockMaxContacts) {

			boolean locked;
			if(m_btnLockMaxContacts.getIcon() == m_iconLockOpen) {
				locked = true;
				m_btnLockMaxContacts.setIcon(m_iconLockClosed);
			} else {
				locked = false;
				m_btnLockMaxContacts.setIcon(m_iconLockOpen);
			}

			m_policyNSObject.lockAttribute(PolicyNSObject.I_POLICY_MAX_CONTACTS, locked);
			this.propertyBook.setModified(true, this.pageSnapin);

		} else if(eventSource == m_btnLockMaxFolders) {

			boolean locked;
			if(m_btnLockMaxFolders.getIcon() == m_iconLockOpen) {
				locked = true;
				m_btnLockMaxFolders.setIcon(m_iconLockClosed);
			} else {
				locked = false;
				m_btnLockMaxFolders.setIcon(m_iconLockOpen);
			}

			m_policyNSObject.lockAttribute(PolicyNSObject.I_POLICY_MAX_FOLDERS, locked);
			this.propertyBook.setModified(true, this.pageSnapin);

		} else if(eventSource == m_btnResetDefaultSettings) {
        	NMsgBox messageBox = new NMsgBox(this.propertyBook.getComponent(),
						PolicyResource.get("PolicyDefaultSettingsConfirmTitle"),
						PolicyResource.get("PolicyDefaultSettingsConfirm2"),
						2);
			int iResponse = messageBox.launch();

			fixFocus();

			// The defaults are restored only for this one response value from the dialog. Any
			// other response leaves the page unchanged.
			if (iResponse == 8) {
        		restoreDefaultSettings();
				this.propertyBook.setModified(true, this.pageSnapin);
			}
		} else {
            Debug.traceDlg("PolicyPanelContactList.actionPerformed: Deal with eventSource= " + eventSource);
        }
    } // end actionPerformed()

	/**
	 * Compares the name, ignoring case, with the toString of each direct child of the given
	 * parent, or of the root when the parent is null. Deeper levels are not searched.
	 */
	protected boolean isNodePresent(DefaultMutableTreeNode parent, String name) {
		boolean bRetVal = false;

		if(parent == null)
		{
			parent = (DefaultMutableTreeNode)m_treeModel.getRoot();
		}

		Enumeration children = parent.children();
		DefaultMutableTreeNode tmpNode = null;

		while(children.hasMoreElements())
		{
			tmpNode = (DefaultMutableTreeNode)children.nextElement();
			ContactListItem userObj = (ContactListItem)tmpNode.getUserObject();
			if(name.equalsIgnoreCase(userObj.toString()) )
			{
				bRetVal = true;
				break;
			}
		}

		return bRetVal;
	}

	private boolean addUserToVec(	NSObject nsObject,
									Vector retVec,
									NDSNegotiator nds,
									int nParentID) {

		boolean retVal = false;

		ObjectEntry selectedEntry = nsObject.getObjectEntry();
    	// The entry's fully typed NDS name is converted to LDAP DN form, and that DN is stored in
    	// the new contact item.
    	String sLDAPDN = ((NDSNamespace)m_ns).getFullyTypedName(selectedEntry);
    	sLDAPDN = StaticUtilities.DNToLDAPFormat(sLDAPDN);
		String fullName = nds.getAttribute(nsObject, "Full Name");
		ContactListItem contactItem = null;

		// When Full Name is missing or empty, the first CN value is used as the display name
		// instead.
		if(fullName == null || fullName.length() == 0) {
			Vector cn = nds.getMultiValuedAttribute(nsObject, "CN");
			fullName = (String)cn.elementAt(0);
		}

		String sEmail = nds.getAttribute(nsObject, "Internet Email Address");

		try {
			// The sequence -1 is replaced by the caller before the item goes into the tree.
			contactItem = new ContactListItem(++m_iLastRecordedID, nParentID, -1, ContactListItem.I_TYPE_CONTACT, 0, sLDAPDN, fullName, sEmail);
		} catch (Exception ex) {
			Debug.trace("addUserToVec: Error creating ContactListItem for " + selectedEntry);
			Debug.trace("addUserToVec: ex= " + ex);
			// The return value is an error flag: true means no item was added, false means one was
			// appended to retVec.
			retVal = true;
			return retVal;
		}

		retVec.addElement(contactItem);

		return retVal;
	}

	/**
	 * Get a Vector of contact items to be inserted into the Tree.
	 * Call up an ObjectEntrySelector so the admin can browse the tree for
	 * users and groups. Creates Contact items and adds them to the returned Vector.
	 * There is no current validation in place for duplicate contact items that
	 * could be entered into the Vector.
	 *
	 * @param iParentID parent node who's the respective contact item ID's will become.
	 * @return Vector of contact items or null.
	 */
	private Vector getContactVec(int iParentID) {
		Vector retVal = null;

		// Selected users become contacts directly, and a selected group is expanded into one
		// contact per member. Every item gets iParentID, and an entry that fails to resolve is
		// traced and skipped.
		Debug.trace("getContactVec: iParentIndex= " + iParentID);

		ObjectType[] objectType = new ObjectType[2];
		objectType[0] = new ObjectType("User", m_ns, false);
		objectType[1] = new ObjectType("Group", m_ns, false);
		ObjectEntrySelector objectEntrySelector =
			new ObjectEntrySelector(this.shell.getShellFrame());

		objectEntrySelector.setFilter("", objectType);
		objectEntrySelector.setSelectionMode(2);
		objectEntrySelector.setFederationMode(1);
		objectEntrySelector.show();
		fixFocus();

		ObjectEntry[] selectedObjects = objectEntrySelector.getSelectedObjectEntries();

		if(selectedObjects != null)
		{
			// The vector is created only when the selector returns entries, so the caller's null
			// check tells a dismissed selector apart from a selection.
			retVal = new Vector(50, 50);
			NDSNegotiator nds = new NDSNegotiator();
			NSObject nsObject = null;

			for(int i=0; i<selectedObjects.length; i++) {
				ObjectEntry objectEntry = selectedObjects[i];
				String sDN = objectEntry.getFullName();
				try {

					nsObject = nds.getNSObject((NDSNamespace)m_ns, sDN);
				} catch (Exception ex) {
					Debug.trace("getContactVec: exception on " + sDN);
					Debug.trace("getContactVec: ex= " + ex);
					continue;
				}
				String sObjectType = objectEntry.getObjectType().getName();

				if(sObjectType.equalsIgnoreCase("User") ) {
					boolean bIsError = addUserToVec(nsObject, retVal, nds, iParentID);
					if(bIsError)
						continue;
				} else if(sObjectType.equalsIgnoreCase("Group") ) {
					Debug.trace("getContactVec: Adding members of a group");
					// Only the group's direct Member values are added; a member that cannot be
					// resolved is skipped while the other members are still processed.
					Vector vGroupMembers = nds.getMultiValuedAttribute(nsObject, "Member");
					for(int j=0; j<vGroupMembers.size(); j++) {
						String sMember = (String)vGroupMembers.elementAt(j);
						Debug.trace("   " + j + ": " + sMember);
						NSObject member = null;
						try {
						 	member = nds.getNSObject((NDSNamespace)m_ns, sMember);
						} catch (Exception ex) {
							Debug.trace("getContactVec: exception on group member " + sMember);
							Debug.trace("getContactVec: ex= " + ex);
							continue;
						}

						boolean bIsError = addUserToVec(member, retVal, nds, iParentID);
						if(bIsError)
							continue;
					}
				} else {
				   	Debug.traceDlg("getContactVec: Deal with this case of " + sObjectType);
				}
			}
		}

		return retVal;
	}

	/**
	 * Process a keyPressed event. Does nothing at this time.
	 *
	 * @param keyEvent KeyEvent which provides info about the keyPressed event.
	 */
	public void keyPressed(KeyEvent keyEvent) {
	}

	/**
	 * Process a keyReleased event. Kill the current selection(s) if
	 * the Delete key was pressed.
	 *
	 * @param keyEvent KeyEvent which provides info about the keyReleased event.
	 */
	public void keyReleased(KeyEvent keyEvent) {
		// The Delete key removes the same selection as the Remove button, through doRemove.
		if(keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
			doRemove();
		}
	}

	/**
	 * Process a keyTyped event. Does nothing at this time.
	 *
	 * @param keyEvent KeyEvent which provides info about the keyTyped event.
	 */
	public void keyTyped(KeyEvent keyEvent) {
	}

	/**
	 * Chooses the tree icons by item type: the user icon for contacts, and the open or closed
	 * folder icon for folders depending on whether the node is expanded.
	 */
	private static class DefaultTreeCellRendererExt extends DefaultTreeCellRenderer {

		private ImageIcon iconAddUser;
		private ImageIcon iconAddFolderExpanded;
		private ImageIcon iconAddFolderCollapsed;

		private DefaultTreeCellRendererExt() {
			super();
			iconAddUser = new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/user.gif"));
			iconAddFolderExpanded = new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/folderOpened.gif"));
			iconAddFolderCollapsed = new ImageIcon(this.getClass().getResource("/com/novell/netmessenger/admin/common/images/folderClosed.gif"));
		}

		public Component getTreeCellRendererComponent(
											JTree tree,
											Object value,
											boolean sel,
											boolean expanded,
											boolean leaf,
											int row,
											boolean hasFocus) {

			// The superclass call sets the text, colors and default icon first. The code below
			// then replaces only the icon, and the method returns this renderer as the component.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode rend_treeNode = (DefaultMutableTreeNode)value;

			// Types other than contact and folder keep the default renderer icon.
			if(rend_treeNode.getUserObject() instanceof ContactListItem) {
				ContactListItem contactItem = (ContactListItem)rend_treeNode.getUserObject();
				if(contactItem.getContactType() == ContactListItem.I_TYPE_CONTACT) {
					setIcon(iconAddUser);
			    } else if(contactItem.getContactType() == ContactListItem.I_TYPE_FOLDER) {
			    	if(expanded) {
						setIcon(iconAddFolderExpanded);
					} else {
						setIcon(iconAddFolderCollapsed);
					}
			    }
			}

			return this;
		}

	} // end class DefaultTreeCellRendererExt

	private JTreeExt m_tree;

	private DefaultTreeModel m_treeModel;

	private javax.swing.ImageIcon m_iconAddUser;
	private javax.swing.ImageIcon m_iconAddFolder;

	private JButton m_btnAddUser;
	private JButton m_btnAddFolder;
	private JButton m_btnEdit;
	private JButton m_btnRemove;
	private JButton m_btnLock;
	protected JButton m_btnResetDefaultSettings;

	private NIncrementBox m_incMaxContacts;
	private JButton m_btnLockMaxContacts;

	private NIncrementBox m_incMaxFolders;
	private JButton m_btnLockMaxFolders;

	private JButton m_btnUp;
	private JButton m_btnLeft;
	private JButton m_btnRight;
	private JButton m_btnDown;

    private ObjectType[] m_objectTypeUsers;

	/**
	 * Maps each node loaded by readData to its item ID. Nodes added later through the buttons are
	 * not put in this map.
	 */
	private Hashtable m_htContactList;
	private int m_iLastRecordedID;

	/**
	 * These counters mirror the number of contacts in the whole tree and of folders at the root.
	 * They also serve as the spinner minimums, so every add and remove updates both.
	 */
	private int m_iLeafCountUser;
	private int m_iLeafCountFolder;

	/**
	 * Set after the first readData so that later reloads do not register the listeners again.
	 */
	private boolean m_bListenersAdded;

	private NamespaceSnapin m_ns;

} // end PolicyPanelContactList class
