package com.novell.netmessenger.admin.user;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.DefaultObjectEntryCollection;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.policy.ContactListItem;
import com.novell.netmessenger.admin.policy.PolicyContactRenameDlg;
import com.novell.netmessenger.admin.policy.PolicyResource;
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

import javax.swing.Icon;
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
 * Allows the admin to manage a Net Messenger user's contact list. Additionally
 * they can set the maximum number of contacts and folders as well as locking 
 * the user's contact list.
 */
public class UserPanelContactList extends UserAdminPage implements ActionListener, KeyListener {
	private JTreeExt m_tree;
	private DefaultTreeModel m_treeModel;
	private ImageIcon m_iconAddUser;
	private ImageIcon m_iconAddFolder;
	private JButton m_btnAddUser;
	private JButton m_btnAddFolder;
	private JButton m_btnEdit;
	private JButton m_btnRemove;
	private JButton m_btnLock;
	protected JButton m_btnResetDefaultSettings;
	private NIncrementBox m_incMaxContacts;
	private JLabelExt m_labelLockMaxContacts;
	private NIncrementBox m_incMaxFolders;
	private JLabelExt m_labelLockMaxFolders;
	private JButton m_btnUp;
	private JButton m_btnLeft;
	private JButton m_btnRight;
	private JButton m_btnDown;

	private Hashtable m_htContactList;	// KEY: DefaultMutableTreeNode; VALUE: ContactListItem.getID()
	private int m_iLastRecordedID;
	private int m_iLeafCountUser;
	private int m_iLeafCountFolder;
	private NamespaceSnapin m_ns;
	private boolean m_bListenersAdded;

/**
 * Constructor
 * @param propertyBook the snap-in initialization info
 * @param propertyPage the page snap-in
 * @param nsObject the <code>NSObject</code> to be managed
 */
public UserPanelContactList(InitSnapinInfo propertyBook, AdminPageSnapin propertyPage, NSObject nsObject)
{	
	super(propertyBook, propertyPage, nsObject);

	// The namespace is kept for directory lookups. The edit, selector and user-conversion code
	// cast it to NDSNamespace.
	m_ns = nsObject.getObjectEntry().getNamespace();
}

/**
 * Initialize GUI components
 */
protected void init()
{
	m_iLastRecordedID = 0;
	
	ContactListItem tmpItem;
	m_htContactList = new Hashtable();

	try
	{
		// The root item is a hidden placeholder whose ID becomes the parent index for contacts
		// added at the root. If it cannot be built, the root holds null, and later code that casts
		// the root's user object gets null.
		tmpItem = new ContactListItem(0, 0, 0, ContactListItem.I_TYPE_FOLDER, 0, null, "Net Messenger", null);
	}
	catch (Exception ex)
	{
		tmpItem = null;
	}

	m_treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(tmpItem));

	m_tree = new JTreeExt(m_treeModel);
	// The placeholder root is hidden, so top-level contacts and folders show as the first level.
	m_tree.setRootVisible(false);
	
	m_tree.setCellRenderer(
		new DefaultTreeCellRendererExt(this));
		
	DefaultTreeCellRenderer tmpRenderer = (DefaultTreeCellRenderer) m_tree.getCellRenderer();
	
	m_incMaxContacts = new NIncrementBox(0, 1000, 0);
	m_labelLockMaxContacts = new JLabelExt();
	
	m_incMaxFolders = new NIncrementBox(0, 100, 0);
	m_labelLockMaxFolders = new JLabelExt();
	
	tmpRenderer.setClosedIcon(
		new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/folderClosed.gif")));

	tmpRenderer.setOpenIcon(
		new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/folderOpened.gif")));

	m_iconAddUser = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/user.gif"));
	
	// Size of the "Lock" button
	Dimension dimBtn = new Dimension(m_iconLockPolicyLevel.getIconWidth() + 15, m_iconLockPolicyLevel.getIconHeight() + 10);

	m_btnAddUser = new JButtonExt(PolicyResource.get("PolicyContactAddUser"));

	m_iconAddFolder = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/folder.gif"));

	m_btnAddFolder = new JButtonExt(PolicyResource.get("PolicyContactAddFolder"));

	ImageIcon tmpIcon = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/oes.gif"));

	m_btnEdit = new JButtonExt(PolicyResource.get("PolicyContactEditContact"));

	tmpIcon = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/remove.gif"));

	m_btnRemove = new JButtonExt(PolicyResource.get("PolicyContactRemoveContact"));
	
	tmpIcon = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/up.gif"));

	m_btnUp = new JButtonExt(PolicyResource.get("PolicyContactMoveUp"));

	tmpIcon = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/left.gif"));

	m_btnLeft = new JButtonExt(PolicyResource.get("PolicyContactMoveLeft"));

	tmpIcon = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/right.gif"));
	
	m_btnRight = new JButtonExt(PolicyResource.get("PolicyContactMoveRight"));

	tmpIcon = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/down.gif"));

	m_btnDown = new JButtonExt(PolicyResource.get("PolicyContactMoveDown"));

	tmpIcon = new ImageIcon(
		getClass().getResource("/com/novell/netmessenger/admin/common/images/default.gif"));

	m_btnResetDefaultSettings = new JButtonExt(PolicyResource.get("RestoreDefaultSettingsButton"));

	m_btnLock = new JButtonExt(m_iconLockOpen, PolicyResource.get("PolicyContactLock"));
	m_btnLock.setPreferredSize(dimBtn);
}

/**
 * Layout GUI components
 */
public void layoutControls()
{	
	// The components must exist before they are laid out, so init runs here rather than in the
	// constructor.
	init();

	JLabelExt tmpLabel = new JLabelExt(
		PolicyResource.get("PolicyContactList"), m_tree);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = new Insets(2, 2, 2, 2);

	setLayout(new GridBagLayout());

	setGBC(gbc, 1, 1, 3, 1, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
	add(getMaxPanel(), gbc);
	
	setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
	add(tmpLabel, gbc);

	setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
	add(m_btnLock, gbc);

	JScrollPane tmpScroller = new JScrollPane(m_tree);
	tmpScroller.setPreferredSize(new Dimension(400, 200));

	setGBC(gbc, 1, 3, 3, 5, GridBagConstraints.BOTH, 1.0, 1.0);
	add(tmpScroller, gbc);

	setGBC(gbc, 4, 3, 1, 1, GridBagConstraints.HORIZONTAL, 0.0, 0.0);
	add(m_btnAddUser, gbc);

	setGBC(gbc, 4, 4, 1, 1, GridBagConstraints.HORIZONTAL, 0.0, 0.0);
	add(m_btnAddFolder, gbc);

	setGBC(gbc, 4, 5, 1, 1, GridBagConstraints.HORIZONTAL, 0.0, 0.0);
	add(m_btnEdit, gbc);

	setGBC(gbc, 4, 6, 1, 1, GridBagConstraints.HORIZONTAL, 0.0, 0.0);
	add(m_btnRemove, gbc);

	setGBC(gbc, 1, 15, 5, 1, GridBagConstraints.NONE, 0.0, 0.0);
	add(m_btnResetDefaultSettings, gbc);
}

/**
 * Returns the panel containing the maximum number of contacts / folders
 * a user is allowed to have in their contact list.
 * @return a <code>JPanel</code>
 */
protected JPanel getMaxPanel()
{
	JLabelExt tmpLabel1 = new JLabelExt(
		PolicyResource.get("PolicyContactListMaxContacts"), m_incMaxContacts);

	JLabelExt tmpLabel2 = new JLabelExt(
		PolicyResource.get("PolicyContactListMaxFolders"), m_incMaxFolders);

	JPanel tmpPanel = new JPanel(new GridBagLayout());

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.insets = new Insets(2, 2, 2, 2);

	setGBC(gbc, 1, 0, 1, 1, GridBagConstraints.NONE, 0.1, 0.0);
	tmpPanel.add(tmpLabel1, gbc);

	setGBC(gbc, 2, 0, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
	tmpPanel.add(m_incMaxContacts, gbc);

	setGBC(gbc, 3, 0, 1, 1, GridBagConstraints.VERTICAL, 0.9, 0.0);
	tmpPanel.add(m_labelLockMaxContacts, gbc);

	setGBC(gbc, 1, 1, 2, 1, GridBagConstraints.NONE, 0.1, 0.0);
	tmpPanel.add(tmpLabel2, gbc);

	setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
	tmpPanel.add(m_incMaxFolders, gbc);

	setGBC(gbc, 3, 1, 1, 1, GridBagConstraints.VERTICAL, 0.9, 0.0);
	tmpPanel.add(m_labelLockMaxFolders, gbc);

	return tmpPanel;
}

/**
 * Reads the user's contact list from eDir and displays it in the
 * panel.
 */
public void readData()
{
	DefaultMutableTreeNode tmpNode;
	ContactListItem tmpItem;
	Integer tmpInteger;
	int iNumElems;

	Vector vecContacts = m_userNSObject.getContactList();
	if(vecContacts != null)
	{
		tmpNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
		m_htContactList.clear();

		iNumElems = vecContacts.size();
	
		for(int i = 0; i < iNumElems; i++)
		{
			try
			{
				// An entry whose string cannot be parsed into a ContactListItem is dropped without
				// notice.
				tmpItem = new ContactListItem( (String) vecContacts.elementAt(i));
				tmpNode = new DefaultMutableTreeNode(tmpItem);
				tmpInteger = new Integer(tmpItem.getID());
				m_htContactList.put(tmpNode, tmpInteger);
			}
			catch(Exception ex)
			{}
		}

		// The ID index is filled completely before any node is placed, because addContactToTree
		// may need to find a parent that is not yet in the tree.
		Enumeration enumer = m_htContactList.keys();
		if(enumer != null)
		{
			while(enumer.hasMoreElements())
			{
				tmpNode = (DefaultMutableTreeNode) enumer.nextElement();
				tmpItem = (ContactListItem) tmpNode.getUserObject();
				// Tracks the highest ID read so that folders and users added later get new IDs
				// through ++m_iLastRecordedID. The value is never lowered in this class.
				if(tmpItem.getID() > m_iLastRecordedID)
					m_iLastRecordedID = tmpItem.getID();

				addContactToTree(tmpNode);
			}

			tmpNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
			TreePath tmpPath = new TreePath(tmpNode.getPath());
			m_tree.expandPath(tmpPath);
			
			int count = m_tree.getRowCount();
			for (int i = 0; i < count; i++)
			 	m_tree.expandRow(i);
		}
	}

	m_incMaxContacts.setValue(m_userNSObject.getMaxContacts());
	m_incMaxFolders.setValue(m_userNSObject.getMaxFolders());

	// Users are counted at every level, as the server counts them against the limit; folders
	// only as direct children of the root.
	m_iLeafCountUser = countUsers((DefaultMutableTreeNode) m_treeModel.getRoot());
	m_iLeafCountFolder = getTotalChildCount(
		(DefaultMutableTreeNode) m_treeModel.getRoot(), ContactListItem.I_TYPE_FOLDER);

	// The limits cannot be lowered below the number of entries already present.
	m_incMaxContacts.setMinValue(m_iLeafCountUser);
	m_incMaxFolders.setMinValue(m_iLeafCountFolder);

	// Merge icons are set first so that the lock icons set by initLocks replace them where a lock
	// applies.
	initMergeIcons();
	initLocks();

	if(m_bListenersAdded)
		return;
	m_bListenersAdded = true;

	m_incMaxContacts.addDocumentListener(this);
	m_incMaxFolders.addDocumentListener(this);
	
	m_btnAddUser.addActionListener(this);
	m_btnAddFolder.addActionListener(this);
	m_btnEdit.addActionListener(this);
	m_btnRemove.addActionListener(this);
	m_btnLock.addActionListener(this);
	m_btnResetDefaultSettings.addActionListener(this);

	m_tree.addKeyListener(this);
	m_tree.addTreeModelListener(this);
}

/**
 * Counts the number of first level children nodes of the specified
 * node that match the specified contact type
 * @param node a <code>DefaultMutableTreeNode</code> whose children are counted
 * @param iType the contact type to count
 */
protected int getTotalChildCount(DefaultMutableTreeNode node, int iType)
{
	int iCount = 0;
	Enumeration enumer;
	if(node.getChildCount() > 0)
	{
		enumer = node.children();
		while(enumer.hasMoreElements())
		{
			if(((ContactListItem) ((DefaultMutableTreeNode) enumer.nextElement()).getUserObject()).getContactType()
				== iType)
			{
				iCount++;
			}
		}
	}

	return iCount;
}

/**
 * Counts the user contacts in the subtree of the specified node,
 * the node included
 */
private int countUsers(DefaultMutableTreeNode node)
{
	int iCount = 0;
	Enumeration enumer = node.preorderEnumeration();
	while(enumer.hasMoreElements())
	{
		Object obj = ((DefaultMutableTreeNode) enumer.nextElement()).getUserObject();
		if(obj instanceof ContactListItem && ((ContactListItem) obj).getContactType() == ContactListItem.I_TYPE_CONTACT)
			iCount++;
	}
	return iCount;
}

/**
 * Read in icons for merged items
 */
protected void initMergeIcons()
{
	if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_CONTACT_LIST, UserNSObject.I_SYSTEM_LEVEL_LOCK))
		m_btnLock.setIcon(m_iconLockSystemLevelOpen);
	else
	if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_CONTACT_LIST, UserNSObject.I_POLICY_LEVEL_LOCK))
		m_btnLock.setIcon(m_iconLockPolicyLevelOpen);
	else
		m_btnLock.setIcon(m_iconLockOpen);
	
	if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_MAX_CONTACTS, UserNSObject.I_SYSTEM_LEVEL_LOCK))
		m_labelLockMaxContacts.setIcon(m_iconLockSystemLevelOpen);
	else
	if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_MAX_CONTACTS, UserNSObject.I_POLICY_LEVEL_LOCK))
		m_labelLockMaxContacts.setIcon(m_iconLockPolicyLevelOpen);
	else
		m_labelLockMaxContacts.setIcon(m_iconLockOpen);

	if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_MAX_FOLDERS, UserNSObject.I_SYSTEM_LEVEL_LOCK))
		m_labelLockMaxFolders.setIcon(m_iconLockSystemLevelOpen);
	else
	if(m_userNSObject.isAttributeMerged(UserNSObject.I_USER_MAX_FOLDERS, UserNSObject.I_POLICY_LEVEL_LOCK))
		m_labelLockMaxFolders.setIcon(m_iconLockPolicyLevelOpen);
	else
		m_labelLockMaxFolders.setIcon(m_iconLockOpen);
}

/**
 * Read in icons for locked items
 */
protected void initLocks()
{
	// A system-level or policy-level lock disables the whole contact list editor. A lock at
	// neither of those levels only shows the closed icon and leaves editing enabled.
	if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_CONTACT_LIST, UserNSObject.I_SYSTEM_LEVEL_LOCK))
	{
		setUIEnabled(false);
		m_btnLock.setIcon(m_iconLockSystemLevel);
	}
	else
	if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_CONTACT_LIST, UserNSObject.I_POLICY_LEVEL_LOCK))
	{
		setUIEnabled(false);
		m_btnLock.setIcon(m_iconLockPolicyLevel);
	}
	else
	if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_CONTACT_LIST))
		m_btnLock.setIcon(m_iconLockClosed);

	// These checks affect only the matching increment box. The tree and buttons stay as the
	// contact list lock left them.
	if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_MAX_CONTACTS, UserNSObject.I_SYSTEM_LEVEL_LOCK))
	{
		m_incMaxContacts.setEnabled(false);
		m_labelLockMaxContacts.setIcon(m_iconLockSystemLevel);
	}
	else
	if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_MAX_CONTACTS, UserNSObject.I_POLICY_LEVEL_LOCK))
	{
		m_incMaxContacts.setEnabled(false);
		m_labelLockMaxContacts.setIcon(m_iconLockPolicyLevel);
	}
		
	if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_MAX_FOLDERS, UserNSObject.I_SYSTEM_LEVEL_LOCK))
	{
		m_incMaxFolders.setEnabled(false);
		m_labelLockMaxFolders.setIcon(m_iconLockSystemLevel);
	}
	else
	if(m_userNSObject.isAttributeLocked(UserNSObject.I_USER_MAX_FOLDERS, UserNSObject.I_POLICY_LEVEL_LOCK))
	{
		m_incMaxFolders.setEnabled(false);
		m_labelLockMaxFolders.setIcon(m_iconLockPolicyLevel);
	}
}

/** 
 * Enabled or disable UI components
 * @param bState A boolean indicating what state the components should be
 */
protected void setUIEnabled(boolean bState)
{
	m_tree.setEnabled(bState);
	m_btnAddUser.setEnabled(bState);
	m_btnAddFolder.setEnabled(bState);
	m_btnEdit.setEnabled(bState);
	m_btnRemove.setEnabled(bState);
	m_btnLock.setEnabled(bState);
	m_btnResetDefaultSettings.setEnabled(bState);
}

/**
 * Add the specified node to the JTree
 * @param nodeDest a <code>DefaultMutableTreeNode</code> that needs to be 
 * added to the JTree
 */
protected void addContactToTree(DefaultMutableTreeNode nodeDest)
{
	if(nodeDest != null)
	{
		DefaultMutableTreeNode parentNode = null;
		ContactListItem myItem = (ContactListItem) nodeDest.getUserObject();
		Enumeration enumer;
		int iIndex = 0;
		
		// A parent ID of 0 means a top-level entry. A negative parent ID finds no parent here and
		// ends up at the root through the fallback below.
		if(myItem.getParentID() == 0)
			parentNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
		else
		if(myItem.getParentID() > 0)
			parentNode = getParentNode(null, myItem);

		if(parentNode == null)
		{
			enumer = m_htContactList.keys();
			
			// Neither the root nor the tree search found the parent, so the parent may be a node
			// that has been read but not yet inserted. Hashtable key order is arbitrary, so a
			// child can come before its folder. When the folder is inserted later, the children
			// already attached to it come with it.
			while(enumer.hasMoreElements())
			{
				DefaultMutableTreeNode nodeTmp = (DefaultMutableTreeNode) enumer.nextElement();
				ContactListItem tmpItem = (ContactListItem) nodeTmp.getUserObject();
				if(tmpItem.getID() == myItem.getParentID())
				{
					parentNode = nodeTmp;
					break;
				}
			}

			if(parentNode == null)	// If not found, assume a parent of root
				parentNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
		}

		// Keeps siblings sorted by sequence. The new node goes before the first sibling with a
		// larger sequence, so entries with equal sequences keep their arrival order. For example,
		// inserting sequence 2 among siblings 0, 1, 3 gives index 2.
		enumer = parentNode.children();
		if(enumer != null)
		{
			iIndex = 0;

			while(enumer.hasMoreElements())
			{
				ContactListItem tmpItem = (ContactListItem) ((DefaultMutableTreeNode) enumer.nextElement()).getUserObject();
				if(myItem.getSequence() < tmpItem.getSequence())
					break;	
				iIndex++;
			}	
		}
		else
			iIndex = parentNode.getChildCount();
		
		m_treeModel.insertNodeInto(nodeDest, parentNode, iIndex);
	}
}

/**
 * Find the parent node for the specified <code>ContactListItem</code>
 * 
 * @param parentNode a <code>DefaultMutableTreeNode</code>
 * @param myItem a {@link}ContactListItem
 */
protected DefaultMutableTreeNode getParentNode(DefaultMutableTreeNode parentNode, ContactListItem myItem)
{	
	DefaultMutableTreeNode foundNode = null;
	Enumeration enumer;
	DefaultMutableTreeNode encumNode;

	if(parentNode == null)
		parentNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
	
	enumer = parentNode.children();
	
	if(enumer.hasMoreElements())
	{
		encumNode = (DefaultMutableTreeNode) enumer.nextElement();

		if(((ContactListItem) encumNode.getUserObject()).getID() == myItem.getParentID())
			foundNode = encumNode;
		else
			foundNode = getParentNode(encumNode, myItem);
	}

	return foundNode;
}

/**
 * Write out the contents of the contact list back to the
 * <code>UserNSObject</code>
 */
public boolean saveData()
{
	// Each value is written only if it was changed on this page, so values left untouched are not
	// rewritten.
	if(m_incMaxContacts.isModified())
		m_userNSObject.setMaxContacts(m_incMaxContacts.getValue());

	if(m_incMaxFolders.isModified())
		m_userNSObject.setMaxFolders(m_incMaxFolders.getValue());

	if(m_tree.isModified())
	{
		Vector vecContacts = new Vector();
		DefaultMutableTreeNode m_rootNode =
			(DefaultMutableTreeNode) m_treeModel.getRoot();
	
		if(m_rootNode != null)
		{
			// The whole list is rebuilt from the tree, and it replaces the stored list only when
			// the tree was modified.
			createContactList(vecContacts, m_rootNode);
			m_userNSObject.setContactList(vecContacts);
		}
	}

	return true;
}

/**
 * Builds a list of the contacts in the contact list
 * 
 * @param vecList a {@link}Vector that will receive a list of 
 * <code>ContactListItem</code>'s string representation
 * @param nodeItem a <code>DefaultMutableTreeNode</code> to build the list from
 */
protected void createContactList(Vector vecList, DefaultMutableTreeNode nodeItem)
{
	if(nodeItem != null)
	{
		if(nodeItem.getChildCount() > 0)
		{
			Enumeration enumer = nodeItem.children();
			while(enumer.hasMoreElements())
			{
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) enumer.nextElement();
				createContactList(vecList, tmpNode);
				vecList.addElement(((ContactListItem) tmpNode.getUserObject()).toStringExt());
			}
		}
	}
}

/**
 * restore the default settings for the user
 */
protected void restoreDefaultSettings()
{
	// Resets the same three attributes this page edits. The tree is then emptied and reloaded from
	// the user object, which refills it and redoes the counts, icons and locks.
	m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_CONTACT_LIST);
	m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_MAX_CONTACTS);
	m_userNSObject.restoreDefaultSettings(UserNSObject.I_USER_MAX_FOLDERS);

	DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
	rootNode.removeAllChildren();
	m_treeModel.reload();

	readData();
}

private void doRemove()
{				
	TreePath[] paths = m_tree.getSelectionPaths();
	if(paths != null)
	{
		ContactListItem item;

		for(int i = 0; i < paths.length; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			// A node whose folder was removed earlier in this loop is already gone with it.
			if(node != null && node.getRoot() == m_treeModel.getRoot())
			{
				item = (ContactListItem) node.getUserObject();
				// Keeps the per-type counters and the increment box minimums in step with what is
				// left in the tree; users inside a removed folder go with it.
				m_iLeafCountUser -= countUsers(node);
				m_incMaxContacts.setMinValue(m_iLeafCountUser);
				if(item.getContactType() == ContactListItem.I_TYPE_FOLDER)
					m_incMaxFolders.setMinValue(--m_iLeafCountFolder);
				
				m_treeModel.removeNodeFromParent(node);
				propertyBook.setModified(true, pageSnapin);			
			}
		}
	}
}

/**
 * Defines actions to take when the add user/group, add folder, edit,
 * remove, lock and restore default settings buttons are pressed.
 * 
 * @param event An <code>ActionEvent</code> object that is posted as the result
 * of pressing any of the buttons.
 */
public void actionPerformed(ActionEvent event)
{
	Object source = event.getSource();

	if(source == m_btnAddUser)
	{
		// The limit is enforced before the selector opens. With a count of 10 and a maximum of 10,
		// no contacts can be added.
		if(m_iLeafCountUser >= m_incMaxContacts.getValue())	// Test to see if we have reached our max
		{
			NMsgBox dlg = new NMsgBox(
				this,
				PolicyResource.get("PolicyContactListMaxContactsErrorTitle"),
				PolicyResource.get("PolicyContactListMaxContactsError") + m_incMaxContacts.getValue(),
				3);

			dlg.launch();
		}
		else
		{
			DefaultMutableTreeNode myNode;

			// New contacts go into the selected node only when it is a folder. Otherwise,
			// or with nothing selected, they go at the root.
			DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) m_tree.getLastSelectedPathComponent();
			if(tmpNode != null)
			{
				ContactListItem tmpItem = (ContactListItem) tmpNode.getUserObject();
				if(tmpItem.getContactType() == ContactListItem.I_TYPE_FOLDER)
					myNode = tmpNode;
				else
					myNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
			}
			else
				myNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
			
			Vector vecContacts = getContactVec(((ContactListItem) myNode.getUserObject()).getID());
			DefaultMutableTreeNode tmpNode2 = null;
			ContactListItem tmpItem2;
			int iIndex;

			// A null vector means the selector returned no selection, so nothing is added and the
			// counters stay unchanged.
			if(vecContacts != null)
			{
				for(iIndex = 0; iIndex < vecContacts.size(); iIndex++)
				{
					if(m_iLeafCountUser >= m_incMaxContacts.getValue())
						break;

					tmpItem2 = (ContactListItem) vecContacts.elementAt(iIndex);

					// Entries whose display string already appears anywhere in the tree, compared
					// without regard to case, are skipped. This avoids adding the same contact
					// twice, including several members of one group.
					if(isNodePresent(null, tmpItem2.toString()) == false)
					{
						// Setting the sequence to the current child count appends the entry after
						// its existing siblings.
						tmpItem2.setSequence(myNode.getChildCount());
						tmpNode2 = new DefaultMutableTreeNode(tmpItem2);
						tmpNode2.setAllowsChildren(false);
						m_treeModel.insertNodeInto(tmpNode2, myNode, myNode.getChildCount());
						m_iLeafCountUser++;
					}
				}

				TreePath tmpPath = new TreePath(myNode.getPath());
				m_tree.expandPath(tmpPath);
				
				m_incMaxContacts.setMinValue(m_iLeafCountUser);

				propertyBook.setModified(true, pageSnapin);
			}
		}
	}

	if(source == m_btnAddFolder)
	{
		if(m_iLeafCountFolder >= m_incMaxFolders.getValue())	// Test to see if we have reached our max
		{
			NMsgBox dlg = new NMsgBox(
				this,
				PolicyResource.get("PolicyContactListMaxFoldersErrorTitle"),
				PolicyResource.get("PolicyContactListMaxFoldersError") + m_incMaxFolders.getValue(),
				3);

			dlg.launch();
		}
		else
		{
			DefaultMutableTreeNode nodeTmp = null;
			ContactListItem dstItem = null;
			String strNewName = "New Folder";
			int iDupNumber = 2;
	
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
	
			try
			{
				// Picks the first free name, comparing without regard to case against every entry
				// in the tree. If "New Folder" and "New Folder 2" exist, the result is "New Folder
				// 3".
				while(isNodePresent(null, strNewName))
					strNewName = "New Folder " + iDupNumber++;
	
				int iChildren = rootNode.getChildCount();
	
				// New folders are always created at the root, whatever is selected, with a
				// sequence that puts them last.
				dstItem = new ContactListItem(++m_iLastRecordedID, 0, iChildren, ContactListItem.I_TYPE_FOLDER, 0, null, strNewName, null);
				nodeTmp = new DefaultMutableTreeNode(dstItem);
			}
			catch (Exception ec)
			{
				// If the item cannot be created, nothing is inserted and the folder count is left
				// as it was.
				return;
			}
	
			m_treeModel.insertNodeInto(nodeTmp, rootNode, rootNode.getChildCount());
	
			TreePath tmpPath = new TreePath(rootNode.getPath());
			m_tree.expandPath(tmpPath);
	
			m_incMaxFolders.setMinValue(++m_iLeafCountFolder);
	
			propertyBook.setModified(true, pageSnapin);
		}
	}

	else
	if(source == m_btnEdit)
	{			
		DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) m_tree.getLastSelectedPathComponent();
		
		if(tmpNode != null)
		{
			ContactListItem tmpItem = (ContactListItem) tmpNode.getUserObject();
			// A user contact opens the directory object named by its stored FDN, which is
			// converted back from LDAP format for the lookup. Failures are ignored. Folders are
			// renamed instead.
			if(tmpItem.getContactType() == ContactListItem.I_TYPE_CONTACT)
			{
				try
				{
					ObjectEntry objectEntry = m_ns.getObjectEntry(StaticUtilities.LDAPToDNFormat(tmpItem.getFDN()));
					shell.showDetails(new DefaultObjectEntryCollection(objectEntry), 
						false );
				}
				catch(Exception ex)
				{}
			}
			else
			{
				PolicyContactRenameDlg dlg = new PolicyContactRenameDlg(
					propertyBook.getComponent(), 
					PolicyResource.get("PolicyContactRenameTitle"), 
					PolicyResource.get("PolicyContactRename"), 
					"usercontactfolderedit", tmpItem.getDisplayName());

				dlg.show();

				// Reset the focus back to correct component
				fixFocus();
	
				// A null name leaves the folder unchanged. Only a returned name is applied and
				// marks the page modified.
				if(dlg.getName() != null)
				{
					tmpItem.setDisplayName(dlg.getName());
					m_treeModel.reload();
					propertyBook.setModified(true, pageSnapin);
				}
			}
		}
	}


	else
	if(source == m_btnRemove)
	{
		doRemove();
	}
	else
	if(source == m_btnLock)
	{
		// The icon on the button is the lock state: the closed icon means the attribute is locked
		// at user level. Any other icon (open or merged) means the click locks it.
		Icon iconType = m_btnLock.getIcon();
		int iAttribute = UserNSObject.I_USER_CONTACT_LIST;
		
		if(iconType == m_iconLockClosed)
		{
			m_userNSObject.lockAttribute(iAttribute, false);

			// After unlocking, the button shows whichever merged-level icon applies, as
			// initMergeIcons does.
			if(m_userNSObject.isAttributeMerged(iAttribute, UserNSObject.I_SYSTEM_LEVEL_LOCK))
				m_btnLock.setIcon(m_iconLockSystemLevelOpen);
			else
			if(m_userNSObject.isAttributeMerged(iAttribute, UserNSObject.I_POLICY_LEVEL_LOCK))
				m_btnLock.setIcon(m_iconLockPolicyLevelOpen);
			else
				m_btnLock.setIcon(m_iconLockOpen);
		}
		else
		{
			m_userNSObject.lockAttribute(iAttribute, true);	
			m_btnLock.setIcon(m_iconLockClosed);
		}

		propertyBook.setModified(true, pageSnapin);
	}
	else
	if (source == m_btnResetDefaultSettings)
	{
		NMsgBox dlg = new NMsgBox(propertyBook.getComponent(),
				PolicyResource.get("PolicyDefaultSettingsConfirmTitle"),
				PolicyResource.get("PolicyDefaultSettingsConfirm2"),
				2);
		int iAnswer = dlg.launch();
		fixFocus();
		// Defaults are restored only for this particular dialog result. Any other answer leaves
		// the settings as they are.
		if (iAnswer == 8)
		{
			restoreDefaultSettings();
			propertyBook.setModified(true, pageSnapin);			
		}
	}
}

/**
 * Check to see if the node is present in the <code>JTree</code>
 * 
 * @param parentNode a <code>DefaultMutableTreeNode</code> to recurse through
 * @param strName a <code>String</code> of the name to search for
 */
protected boolean isNodePresent(DefaultMutableTreeNode parentNode, String strName)
{
	boolean bFound = false;	
	Enumeration enumer;
	DefaultMutableTreeNode encumNode;

	if(parentNode == null)
		parentNode = (DefaultMutableTreeNode) m_treeModel.getRoot();
	
	enumer = parentNode.children();
	while(enumer.hasMoreElements())
	{
		encumNode = (DefaultMutableTreeNode) enumer.nextElement();
		if(strName.equalsIgnoreCase(((ContactListItem) encumNode.getUserObject()).toString()))
		{
			bFound = true;
			break;
		}
		
		bFound = isNodePresent(encumNode, strName);
		if(bFound)
			break;
	}

	return bFound;
}

/**
 * Adds a <code>ContactListItem</code> representing the user to the
 * specified vector.
 * @param nsoObject a <code>NSObject</code> of the user
 * @param vecOut a {@link}Vector where the <code>ContactListItem</code>'s will be added
 * @param me a {@link}NDSNegotiator object
 * @param iParentIndex the index of the parent
 * @return true if the user was skipped or could not be added
 */
private boolean addUserToVec(NSObject nsoObject, Vector vecOut, NDSNegotiator me, int iParentIndex)
{
	Vector vecTmp;

	ObjectEntry source = nsoObject.getObjectEntry();
	NDSNamespace tree = (NDSNamespace) m_ns;

	// Skip the user whose contact list is being edited
	if (tree.getUnrootedName(source).equals(tree.getUnrootedName(nsObj.getObjectEntry())))
		return true;

	// The FDN is stored in LDAP format. The edit action converts it back before looking up the
	// object.
	String strFDN = StaticUtilities.DNToLDAPFormat((tree).getFullyTypedName(source));

	String tmpString = me.getAttribute(nsoObject, "Full Name");
	// With no usable full name, the first CN value is used as the display name.
	if(tmpString == null || tmpString.length() == 0)
	{
		vecTmp = me.getMultiValuedAttribute(nsoObject, "CN");
		tmpString = (String) vecTmp.elementAt(0);
	}
	String strEmail = me.getAttribute(nsoObject, "Internet Email Address");

	try {
	vecOut.addElement(new ContactListItem(++m_iLastRecordedID, iParentIndex, -1, ContactListItem.I_TYPE_CONTACT, 0, strFDN, tmpString, strEmail));
	}catch(Exception ex)
	{
		Debug.trace("addUserToVec: Error creating ContactListItem for " + source);
		Debug.trace("addUserToVec: ex= " + ex);
		return true;
	}
	return false;
}

/**
 * Returns a {@link}Vector of {@link}ContactListItem's
 * 
 * @param iParentIndex the index of the parent
 */
private Vector getContactVec(int iParentIndex)
{
	Vector vecOut = null;
	ObjectEntry source = null;
	Vector vecTmp;

	Debug.trace("getContactVec: iParentIndex= " + iParentIndex);

	// Setup types for ObjectEntrySelector
	ObjectType[] acceptables = new ObjectType[2];
	acceptables[0] = new ObjectType("User", m_ns, false);
	acceptables[1] = new ObjectType("Group", m_ns, false);

	ObjectEntrySelector oe = new ObjectEntrySelector(shell.getShellFrame(), nsObj.getObjectEntry().getRoot());

	oe.setFilter( "", acceptables);

	oe.setSelectionMode(2);

	oe.setFederationMode(1);

	oe.show();

	// Reset the focus back to correct component
	fixFocus();

	ObjectEntry[] objectEntries = oe.getSelectedObjectEntries();

	if (objectEntries != null)
	{
		String strTmp;
		String strTmp2;
		NSObject nsoObject;
		vecOut = new Vector(50, 50);

		NDSNegotiator me = new NDSNegotiator();

		for (int i = 0; i < objectEntries.length; i++)
		{
			source = objectEntries[i];
			strTmp = source.getFullName();
			try
			{
				// An entry that cannot be resolved to an NSObject is skipped and the rest are
				// still processed.
				nsoObject = me.getNSObject((NDSNamespace) m_ns, strTmp);
			}
			catch (Exception ex)
			{
				Debug.trace("getContactVec: exception on " + strTmp);
				Debug.trace("getContactVec: ex= " + ex);
				continue;
			}

			strTmp = source.getObjectType().getName();
			if(strTmp.equalsIgnoreCase("User"))
			{
				if(addUserToVec(nsoObject, vecOut, me, iParentIndex))
				{
					// Error
				}
			}
			else
			if(strTmp.equalsIgnoreCase("Group"))
			{
				Debug.trace("getContactVec: Adding members of a group");
				
				// A group is not added itself. Each member is looked up and added as a separate
				// contact, and members that fail to resolve are skipped.
				vecTmp = me.getMultiValuedAttribute(nsoObject, "Member");
				for(int iIndex = 0; iIndex < vecTmp.size(); iIndex++)
				{
					strTmp2 = (String) vecTmp.elementAt(iIndex);
					Debug.trace("   " + iIndex + ": " + strTmp2);

					try
					{
						nsoObject = me.getNSObject((NDSNamespace) m_ns, strTmp2);
					}
					catch (Exception ex)
					{
						Debug.trace("getContactVec: exception on group member " + strTmp2);
						Debug.trace("getContactVec: ex= " + ex);
						continue;
					}

					if(addUserToVec(nsoObject, vecOut, me, iParentIndex))
					{
						// Error
					}
				}
			}
			else
			{
				Debug.traceDlg("getContactVec: Deal with this case of " + strTmp);
			}
		}
	}

	return vecOut;
}

public void keyTyped(KeyEvent event)
{
}

public void keyReleased(KeyEvent event)
{
	int iKey = event.getKeyCode();

	// The Delete key removes the selected entries, the same as the Remove button.
	if(iKey == KeyEvent.VK_DELETE)
	{
		doRemove();
	}
}

public void keyPressed(KeyEvent event)
{
}

private static class DefaultTreeCellRendererExt extends DefaultTreeCellRenderer
{
	private ImageIcon iconAddUser;
	private ImageIcon iconAddFolderExpanded;
	private ImageIcon iconAddFolderCollapsed;
	private final UserPanelContactList list;

	private DefaultTreeCellRendererExt(UserPanelContactList list)
	{
		this.list = list;

		iconAddUser = new ImageIcon(
			getClass().getResource("/com/novell/netmessenger/admin/common/images/user.gif"));
		iconAddFolderExpanded = new ImageIcon(
			getClass().getResource("/com/novell/netmessenger/admin/common/images/folderOpened.gif"));
		iconAddFolderCollapsed = new ImageIcon(
			getClass().getResource("/com/novell/netmessenger/admin/common/images/folderClosed.gif"));
	}

	/**
	 * Icons are chosen by contact type: a contact gets the user icon, a folder the open or closed
	 * folder icon. Nodes holding anything else, such as a null root object, keep the default icon.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		if(node.getUserObject() instanceof ContactListItem)
		{			
			ContactListItem me = (ContactListItem) node.getUserObject();

			if(me.getContactType() == ContactListItem.I_TYPE_CONTACT)
				setIcon(iconAddUser);
			else
			if(me.getContactType() == ContactListItem.I_TYPE_FOLDER)
			{
				if(expanded)
					setIcon(iconAddFolderExpanded);
				else
					setIcon(iconAddFolderCollapsed);
			}
		}

		return this;
	}
}
}
