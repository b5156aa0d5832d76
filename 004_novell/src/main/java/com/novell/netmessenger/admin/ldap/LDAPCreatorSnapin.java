/*
 * Creator snapin for new LDAP profile objects of class nnmLDAPProfile, named by CN. initSnapin
 * must run first: it takes the parent entry from the creator context. execute then builds a
 * CreateDlg from this object and that parent and shows it. initDefaults fills a new object with
 * the default query and connection settings by saving a freshly built LDAPProfileNSObject into it.
 */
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
 * LDAP profile create wizard
 */
public class LDAPCreatorSnapin 
	implements ExternalCreatorSnapin, ObjectInfo
{
	/**
	 * The parent entry under which the profile is created. It is null until initSnapin runs.
	 */
	private ObjectEntry	m_oeParent;
	
	public LDAPCreatorSnapin()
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
			// This object is passed as the ObjectInfo, so the dialog gets the object class and
			// naming attribute from the getters below.
			dlg = new CreateDlg(this, m_oeParent);
		}
		catch (Exception e)
		{
			// A failure building the dialog is shown to the user and the create is abandoned.
			JOptionPane.showMessageDialog(null, e.toString(), getDialogTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Reached only when the dialog was built without an exception.
		dlg.show();
	}

	/**
	 * @see com.novell.netmessenger.admin.common.ObjectInfo#getObjectClass()
	 */
	public String getObjectClass()
	{
		return "nnmLDAPProfile";
	}
	
	/**
	 * @see com.novell.netmessenger.admin.common.ObjectInfo#getNamedBy()
	 */
	public String getNamedBy()
	{
		return "CN";
	}


	/**
	 * @see com.novell.admin.snapins.creator.ExternalCreatorSnapin#getDialogTitle()
	 */
	public String getDialogTitle()
	{
		return Resource.get("LDAPProfileCreateTitle");
	}

	/**
	 * @see com.novell.admin.snapins.creator.ExternalCreatorSnapin#getHelpID()
	 */
	public String getHelpID()
	{
		return "ldapprofilecreate";
	}

	/**
	 * Initialize object attributes.
	 */
	public void initDefaults(NSObject nsObject)
	{
		LDAPProfileNSObject ldapProfileNSObject;
		
		// A new object is used instead of loading the target, so only the five values set below
		// are given defaults before save writes them to the new object.
		ldapProfileNSObject = new LDAPProfileNSObject();
		ldapProfileNSObject.setQueryMaxResults(LDAPProfileNSObject.I_DEFAULT_QUERY_MAX_RESULTS);
		ldapProfileNSObject.setQueryTimeout(LDAPProfileNSObject.I_DEFAULT_QUERY_TIMEOUT);
		ldapProfileNSObject.setIdleTimeout(LDAPProfileNSObject.I_DEFAULT_IDLE_TIMEOUT);
		ldapProfileNSObject.setMaxConnections(LDAPProfileNSObject.I_DEFAULT_MAX_CONNECTIONS);
		ldapProfileNSObject.setDefaultConnections(LDAPProfileNSObject.I_DEFAULT_CONNECTIONS);
		ldapProfileNSObject.save(nsObject);
	}

	/*-------------------------------------------------------------------------
	 * Implementation of the Snapin interface
	 *-------------------------------------------------------------------------*/

	 /**
     * @see com.novell.application.console.snapin.Snapin#getSnapinDescription()
     */
	public String getSnapinDescription()
	{
		return "LDAPProfile Desc";
	}

	/**
     * @see com.novell.application.console.snapin.Snapin#getSnapinName()
     */
	public String getSnapinName()
	{
		return "LDAPProfile";
	}

	/**
     * @see com.novell.application.console.snapin.Snapin#initSnapin(com.novell.application.console.snapin.InitSnapinInfo)
     */
	public boolean initSnapin(InitSnapinInfo snapinInfo)
	{
		// Throws ClassCastException if the framework supplies a context that is not a
		// CreatorSnapinContext.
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
