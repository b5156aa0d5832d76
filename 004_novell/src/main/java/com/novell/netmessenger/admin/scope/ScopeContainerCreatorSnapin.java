package com.novell.netmessenger.admin.scope;

import com.novell.admin.ns.NSObject;
import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.CreateDlg;
import com.novell.netmessenger.admin.common.ObjectInfo;

import javax.swing.JOptionPane;

/**
 * The creation snapin used for ScopeProfileContainer objects
 */
public class ScopeContainerCreatorSnapin implements ExternalCreatorSnapin, ObjectInfo
{
	/**
	 * Parent entry under which the new container is created; it is set only in initSnapin, so it
	 * is null if execute runs first.
	 */
	private ObjectEntry m_oeParent;
    
	/**
	 * Nothing is known about the object being created but
	 * we need to provide a way to create the Object. The
	 * parent Scope passes on some pre-requisite information as
	 * part of ObjectEntry.
	 */
	public ScopeContainerCreatorSnapin()
	{
	}
    
	/**
	 * If called, indicates that a new object has to be created
	 */
	public void execute()
	{
		CreateDlg dlg;
		try
		{
			// If the dialog cannot be built, the error is shown and creation is abandoned.
			dlg = new CreateDlg(this, m_oeParent);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, e.toString(), getDialogTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		dlg.show();
	}
    
	/**
	 * Returns the class name for this NDS object
	 *
	 * @return The class name
	 */
	public String getObjectClass()
	{
		// Same class name as in the ScopeProfileContainer registration; the two strings must be
		// kept in step.
		return "nnmScopeProfileContainer";
	}
    
	/**
	 * Returns the attribute used to name an NDS object of this class
     *
     * @return The attribute used to name the object
	 */
	public String getNamedBy()
	{
		// Containers are named by OU, while profiles created by ScopeCreatorSnapin are named by
		// CN.
		return "OU";
	}
    
	/**
	 * Returns the title of the create dialog
	 *
	 * @return The dialog title
	 */
	public String getDialogTitle()
	{
		return(ScopeResource.get("ScopeContainerCreateTitle"));
	}
    
	/**
	 * Returns the help ID for the create dialog
	 *
	 * @return The help ID
	 */
	public String getHelpID()
	{
		return("scopecontainercreate");
	}
    
	/**
	 * If the creator snapin name doesn't match
	 * the locale, it should override this method
	 *
	 * @return the name of the snapin
	 */
	public String getSnapinName()
	{
		// The name and description are fixed strings, not read from ScopeResource like the dialog
		// title.
		return("ScopeContainer");
	} /* getSnapinName */
    
	/**
	 * If the creator snapin description doesn't match
	 * the locale, it should override this method
	 *
	 * @return a description of the snapin
	 */
	public String getSnapinDescription()
	{
		return("ScopeContainer Desc");
	} /* getSnapinDescription */
    
	/**
	 * No default attribute values are placed on the new object.
	 */
	public void initDefaults(NSObject acloneObj)
	{
	}
    
	/**
	 * <b>Snapin</b>
	 * Initializes this Snap-in object.
	 *
	 * @param info Initialization object containing references to the parent Snap-in
	 * @return boolean value used by the initSnapin() method to indicate whether the initialization
	 * of this Snap-in object was successful
	 * @see com.novell.application.console.snapin.InitSnapinInfo
	 */
	public boolean initSnapin(InitSnapinInfo info)
	{
		// The cast requires a CreatorSnapinContext; any other context type throws
		// ClassCastException here.
		CreatorSnapinContext snapCtx = (CreatorSnapinContext)info.getSnapinContext();
		m_oeParent = snapCtx.getObjectEntry();
		return(true);
	} /* initSnapin */
    
	/**
	 * <b>Snapin</b>
	 * Shuts down Snap-in for this scope - does nothing.
	 */
	public void shutdownSnapin()
	{
	}
} /* class ScopeContainerCreatorSnapin */
