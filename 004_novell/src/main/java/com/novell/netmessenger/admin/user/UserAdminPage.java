/*
 * Abstract base for user property pages. The constructor takes one UserNSObject per NSObject from
 * a static hashtable, creating and loading it only on the first lookup, so every page built for
 * the same object shares one instance. layoutControls runs the subclass init hook and then
 * promptForSystemDN. That method may ask the administrator to pick a system object, cache its DN
 * in the shell, and reload the user data with an attribute read from that object. Every listener
 * callback except propertyChange marks the page modified, and saveNDSData writes the shared object
 * back.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.system.NNMSystemNSObject;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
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

abstract public class UserAdminPage extends AdminPage
	implements DocumentListener, ItemListener, ListDataListener, TreeModelListener
{
	/**
	 * Shared with every other page built for the same NSObject through sm_appDataHash.
	 */
	protected UserNSObject m_userNSObject;
	/**
	 * Static, so it outlives any single page; this class only adds to it. Lookups depend on the
	 * NSObject's equals and hashCode.
	 */
	static protected Hashtable sm_appDataHash = new Hashtable();

	protected ImageIcon m_iconLockOpen;
	protected ImageIcon m_iconLockClosed;
	protected ImageIcon m_iconLockPolicyLevel;
	protected ImageIcon m_iconLockSystemLevel;

	protected ImageIcon m_iconLockPolicyLevelOpen;
	protected ImageIcon m_iconLockSystemLevelOpen;
	
	UserAdminPage(InitSnapinInfo params,AdminPageSnapin snapin,NSObject obj)
	{
		super(params,snapin,obj);
		// Get the user data for this object from the application hash.
		m_userNSObject = (UserNSObject)sm_appDataHash.get(obj);
		if(m_userNSObject == null)
		{
			// The user data entry was not found in the hash.
			// We need to load it from NDS.
			m_userNSObject = new UserNSObject();
			// The object is loaded before it is put in the hash, so later pages get already loaded
			// data.
			m_userNSObject.load(obj);
			// Put the new entry in the hash.
			sm_appDataHash.put(obj,m_userNSObject);
		}
		// Each icon is resolved from the classpath by absolute path; the policy and system icons
		// come from those packages' image folders.
		m_iconLockOpen = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/user/images/userUnlocked.gif"));
		m_iconLockClosed = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/user/images/userLocked.gif"));
		m_iconLockPolicyLevel = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/policy/images/policyLocked.gif"));
		m_iconLockSystemLevel = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/system/images/systemLocked.gif"));

		m_iconLockPolicyLevelOpen = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/policy/images/policyUnlocked.gif"));
		m_iconLockSystemLevelOpen = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/system/images/systemUnlocked.gif"));
	}
	
	/**
	 * Empty hook that layoutControls calls first; subclasses override it to build their controls.
	 */
	protected void init()
	{
		
	}

	public void layoutControls()
	{
		// init runs before the prompt, which may reload the data in m_userNSObject after the
		// controls exist.
		init();
		promptForSystemDN();
	}

	/**
	 * Sets only these seven fields, so anchor, insets and padding keep whatever an earlier call
	 * left on a reused constraints object.
	 */
	protected void setGBC(GridBagConstraints gbc,int gridx,int gridy,int gridwidth,int gridheight,int fill,double weightx,double weighty)
	{
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.fill = fill;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
	}
	
	/**
	 * Same as the overload above but also sets anchor; for example,
	 * (gbc,0,1,1,1,NONE,0.0,0.0,WEST) places a cell at column 0, row 1, anchored west.
	 */
	protected void setGBC(GridBagConstraints gbc,int gridx,int gridy,int gridwidth,int gridheight,int fill,double weightx,double weighty,int anchor)
	{
		setGBC(gbc,gridx,gridy,gridwidth,gridheight,fill,weightx,weighty);
		gbc.anchor = anchor;
	}
	
	/**
	 * Empty hook; nothing in this class calls it.
	 */
	protected void checkRights() throws SPIException
	{
		
	}

    public String[] getHandledAttributeNames()
    {
		// Returns the shared static array itself, not a copy.
		return(UserNSObject.SA_USER_ATTRIBUTES);
    }

	protected void promptForSystemDN()
	{
		// If we can prompt for the system DN then do so.
		if(m_userNSObject.promptForSystemDN() == true)
		{
			// Determine if the system DN has already been stored in the shell.
			String sSystemDN = (String)shell.getObject("Novell.Messenger.System.DN");
			// Cast to NDSNamespace further down; this relies on the page being registered only for
			// NDS User objects.
			NamespaceSnapin namespace = nsObj.getObjectEntry().getNamespace();
			// If the system DN was not found then prompt it now.
			if(sSystemDN == null)
			{
				// Set the property to false so we will not continue to prompt
				// for the system DN.
				m_userNSObject.setPromptForSystemDN(false);
				String sButtonTitle = UserResource.get("UserPolicyPromptForSystemTitle");
				String sMessage = UserResource.get("UserPolicyPromptForSystem");
				// Yes/no message box.
				NMsgBox n = new NMsgBox(propertyBook.getComponent(),sButtonTitle,sMessage,0);
				// Ask the admin whether to select the system object; 8 is the yes button.
				if(n.launch() == 8)
				{
					// Restricts the selector dialog to the system object types.
					String[] sArray = StaticUtilities.SA_OBJECT_TYPE_SYSTEM;
					sSystemDN = getObjectSelection((NDSNamespace)namespace,sArray);
					Debug.trace("UserAdminPage.promptForSystemDN: sSystemDN= "+sSystemDN);
					// If a system DN was selected then save it as a shell property.
					if(sSystemDN != null)
					{
						shell.setObject("Novell.Messenger.System.DN",sSystemDN);
					}
				}
			}
			// Reached with a DN cached in the shell or one just picked; it is null when the admin
			// answered no or chose nothing.
			if(sSystemDN != null)
			{
				// Use the system DN to get the system object and read 
				// one of its attributes.
				NDSNegotiator ndsNegotiator = new NDSNegotiator();
				NSObject nsObject;
				try
				{
					nsObject = ndsNegotiator.getNSObject((NDSNamespace)namespace,sSystemDN);
				}
				catch(Exception ex)
				{
					// Any lookup failure returns quietly and leaves the user data as loaded in the
					// constructor.
					return;
				}
				// Reads the fourth name in the system attribute list from the system object.
				String sAttributeValue = ndsNegotiator.getAttribute(nsObject,NNMSystemNSObject.SA_SYSTEM_ATTRIBUTES[3]);
				if(sAttributeValue != null)
				{
					// Reloads the shared user data with that value; a missing attribute skips the
					// reload.
					m_userNSObject.load(nsObj,sAttributeValue);
				}
			}
		}	
	}

	public boolean saveNDSData()
	{
		// Saves the shared object, so edits from every page sharing it are written together.
		return(m_userNSObject.save(nsObj));
	}
	
	abstract protected void restoreDefaultSettings();
	
	/**
	 * All the list, document, tree and item callbacks below do the same thing: they flag this page
	 * as modified in the property book.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		propertyBook.setModified(true,pageSnapin);
	}

	/**
	 * Left empty, so property changes do not mark the page modified.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
	}

	public void contentsChanged(ListDataEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}
	
	public void changedUpdate(DocumentEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}
	
	public void insertUpdate(DocumentEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}
	
	public void intervalAdded(ListDataEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}
	
	public void intervalRemoved(ListDataEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}

	public void removeUpdate(DocumentEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}
	
	public void treeNodesChanged(TreeModelEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}
	
	public void treeNodesInserted(TreeModelEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}
	
	public void treeNodesRemoved(TreeModelEvent event)
	{
		propertyBook.setModified(true,pageSnapin);		
	}
	
	public void treeStructureChanged(TreeModelEvent event)
	{
		propertyBook.setModified(true,pageSnapin);
	}
	
	/**
	 * Opens an object selector rooted at the root of the current object's tree, optionally
	 * filtered to the given type names. It returns the unrooted name of the first selected entry,
	 * or null when nothing was selected.
	 */
	private String getObjectSelection(NDSNamespace namespace,String[] sArray)
	{
		// Construct object selection dialog.
		ObjectEntrySelector dlg = new ObjectEntrySelector(shell.getShellFrame(),nsObj.getObjectEntry().getRoot());
		ObjectEntry[] oeList;
		if(sArray != null)
		{
			// Each type name becomes an ObjectType in the given namespace.
			ObjectType[] ol = new ObjectType[sArray.length];
			for(int i = 0;i < sArray.length;i++)
			{
				ol[i] = new ObjectType(sArray[i],(NamespaceSnapin)namespace,false);
			}
			dlg.setFilter("",ol);
		}
		dlg.setSelectionMode(0);
		dlg.setFederationMode(1);
		dlg.show();
		oeList = dlg.getSelectedObjectEntries();
		// Only the first selected entry is used, even if more are returned.
		if(oeList != null)
		{
			ObjectEntry oe = oeList[0];
			if(oe != null)
			{
				// Return DN.
				return(namespace.getUnrootedName(oe));
			}
		}
		return(null);
	}
}
