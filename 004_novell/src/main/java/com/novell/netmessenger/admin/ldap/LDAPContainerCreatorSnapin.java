package com.novell.netmessenger.admin.ldap;

import com.novell.admin.ns.NSObject;
import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.CreateDlg;
import com.novell.netmessenger.admin.common.ObjectInfo;

import javax.swing.JOptionPane;

/**
 * Admin snapin for the create wizard from an LDAP profile container
 */
public class LDAPContainerCreatorSnapin 
	implements ExternalCreatorSnapin, ObjectInfo
{
	/**
	 * Set in initSnapin; the entry under which the new container is created.
	 */
	private ObjectEntry	m_oeParent;
	
	public LDAPContainerCreatorSnapin()
	{
	}
	
	/*
	 * Called by the framework when the operation should start.
	 */
	public void execute()
	{
		CreateDlg dlg;
		
		try
		{
			// This object is passed as the ObjectInfo describing the class, naming attribute,
			// title and help ID of what to create.
			dlg = new CreateDlg(this, m_oeParent);
		}
		catch (Exception e)
		{
			// Any failure building the dialog is logged and shown to the user, and the
			// create is abandoned.
			System.out.println("Unable to build the create dialog for LDAPContainerCreatorSnapin: " + e);
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.toString(), getSnapinName(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		dlg.show();
	}

	/**
	 * @see com.novell.netmessenger.admin.common.ObjectInfo#getObjectClass()
	 */
	public String getObjectClass()
	{
		return "nnmLDAPProfileContainer";
	}
	
	/**
	 * @see com.novell.netmessenger.admin.common.ObjectInfo#getNamedBy()
	 */
	public String getNamedBy()
	{
		// Containers are named by an OU attribute, unlike profiles, which use CN.
		return "OU";
	}


	/**
	 * @see com.novell.admin.snapins.creator.ExternalCreatorSnapin#getDialogTitle()
	 */
	public String getDialogTitle()
	{
		return Resource.get("LDAPContainerCreateTitle");
	}

	/**
	 * @see com.novell.admin.snapins.creator.ExternalCreatorSnapin#getHelpID()
	 */
	public String getHelpID()
	{
		return "ldapprofilecontainercreate";
	}

	/**
	 * @see com.novell.admin.snapins.creator.ExternalCreatorSnapin#initDefaults(com.novell.admin.ns.NSObject)
	 */
	public void initDefaults(NSObject nsObject)
	{
	}

	/*-------------------------------------------------------------------------
	 * Implementation of the Snapin interface
	 *-------------------------------------------------------------------------*/
	 
	 /**
     * @see com.novell.application.console.snapin.Snapin#getSnapinDescription()
     */
	public String getSnapinDescription()
	{
		// Plain literals rather than Resource lookups, so these strings are not localized.
		return "LDAPContainer Desc";
	}

	/**
     * @see com.novell.application.console.snapin.Snapin#getSnapinName()
     */
	public String getSnapinName()
	{
		return "LDAPContainer";
	}

	/**
     * @see com.novell.application.console.snapin.Snapin#initSnapin(com.novell.application.console.snapin.InitSnapinInfo)
     */
	public boolean initSnapin(InitSnapinInfo snapinInfo)
	{
		// The framework must pass a CreatorSnapinContext, or this cast throws. execute depends on
		// m_oeParent being set here first.
		m_oeParent = ((CreatorSnapinContext)snapinInfo.getSnapinContext()).getObjectEntry();		
		return true;
	}

	/**
     * @see com.novell.application.console.snapin.Snapin#shutdownSnapin()
     */
	public void shutdownSnapin()
	{
	}
}
