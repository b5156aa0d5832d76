package com.novell.netmessenger.admin.scope;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The base admin page property page class for ScopeProfiles
 */
public abstract class ScopeAdminPage extends AdminPage implements ListDataListener
{
	/** The scope profile data object */
	protected ScopeProfileNSObject m_scopeNSObject;
	/** Contains a hashtable of scope profile data objects, keyed by their NSObjects */
	protected static Hashtable sm_appDataHash = new Hashtable();
    
	/**
	 * The constructor for this page
	 */
	ScopeAdminPage(InitSnapinInfo info, AdminPageSnapin snapin, NSObject nsObj)
	{
		// The base page is built first; the inherited nsObj field it stores is the one saveNDSData
		// later writes to.
		super(info, snapin, nsObj);
        
		// All pages opened for the same directory object share one data object through this static
		// table, so an edit made on one page is seen and saved by the others.
		m_scopeNSObject = (ScopeProfileNSObject)sm_appDataHash.get(nsObj);
        
		// The attributes are read from the directory only the first time; later pages reuse the
		// cached object, including any edits not yet saved.
		if (m_scopeNSObject == null)
		{
			m_scopeNSObject = new ScopeProfileNSObject();
			m_scopeNSObject.load(nsObj);
			sm_appDataHash.put(nsObj, m_scopeNSObject);
		}
	} /* constructor ScopeAdminPage */
    
	/**
	 * Verifies that the administrator has adequate rights
	 *
	 * @throw SPIException (in AdminPage)
	 */
	protected void checkRights() throws SPIException
	{
		/* Fall through for any rights checking */
	} /* checkRights */
    
	/**
	 * Returns the list of handled attribute names
	 *
	 * @return array of attributes names
	 */
	public String[] getHandledAttributeNames()
	{
		return ScopeProfileNSObject.SA_SCOPE_PROFILE_ATTRIBUTES;
	} /* getHandledAttributeNames */
    
	/**
	 * Saves the data for the NDS object
	 *
	 * @return return code from .save call
	 */
	public boolean saveNDSData()
	{
		// Writes only the attributes marked dirty in the shared data object and returns the result
		// of the directory update.
		return(m_scopeNSObject.save(nsObj));
	} /* saveNDSData */
    
	/**
	 * <b>ListDataListener</b>
	 * Invoked after the contents of list
	 * has changed.
	 */
	public void contentsChanged(ListDataEvent e)
	{
		// All three list events are handled the same way: any change to the list model marks this
		// snapin's page as modified.
		propertyBook.setModified(true, pageSnapin);
	}
    
	/**
	 * <b>ListDataListener</b>
	 * Invoked after an interval has been added to the model.
	 */
	public void intervalAdded(ListDataEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}
    
	/**
	 * <b>ListDataListener</b>
	 * Invoked after an interval has been removed from the model.
	 */
	public void intervalRemoved(ListDataEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}
    
	/**
	 * <b>PropertyChangeListener</b>
	 */
	public void propertyChange(PropertyChangeEvent propertyChangeEvent)
	{
	}
} /* class ScopeAdminPage */
