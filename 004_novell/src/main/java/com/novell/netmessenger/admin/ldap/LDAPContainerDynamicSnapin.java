package com.novell.netmessenger.admin.ldap;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 * Dynamic snapin for LDAP profiles. This snapin acts as a container within the tree
 * and holds the ldap profiles.
 */
public class LDAPContainerDynamicSnapin 
	implements DynamicSnapin
{
	/**
	 * Default constructor which is called by the framework.
	 */
	public LDAPContainerDynamicSnapin() 
	{
	}

	/**
	 * Checks for similar logic in getSnapins while optimizing performance. 
	 * It is assumed that the ModelItem has a snapin extension added to it 
	 * with a Guid that has the same string value as the snapin returned in 
	 * the getName method. If true, the user's action tree ("New Child" and 
	 * "New...") will contain items added from getSnapins; if false, then 
	 * those items will be omitted.
	 * 
	 * @see com.novell.application.console.snapin.DynamicSnapin#doSnapinsExist(com.novell.application.console.snapin.scope.Scope, com.novell.application.console.snapin.context.SnapinContext)
	 */
	public boolean doSnapinsExist(Scope scope, SnapinContext startContext)
	{
		// Always true, so the framework never skips this container, even though getSnapins
		// supplies no children.
		return true;
	}

	/**
	 * @see com.novell.application.console.snapin.Snapin#getSnapinDescription()
	 */
	public String getSnapinDescription()
	{
		// Plain literal strings, unlike the dialog titles, which come from Resource.
		return "LDAPProfileContainerDesc";
	}

	/**
	 * @see com.novell.application.console.snapin.Snapin#getSnapinName()
	 */
	public String getSnapinName()
	{
		return "LDAPProfileContainer";
	}

	/**
	 * Returns no child snapins.
	 * 
	 * @see com.novell.application.console.snapin.DynamicSnapin#getSnapins(com.novell.application.console.snapin.scope.Scope, com.novell.application.console.snapin.context.SnapinContext)
	 */
	public Snapin[] getSnapins(Scope scope, SnapinContext startContext)
	{
		// Returns null, not an empty array.
		return null;
	}

	/**
	 * Called by the framework when the container snapin is created.
	 * 
	 * @see com.novell.application.console.snapin.DynamicSnapin#initSnapin(com.novell.application.console.snapin.InitSnapinInfo)
	 */
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// There is nothing to set up, so initialization always succeeds.
		return true;
	}

	/**
	 * Called by the framework when the container snapin is destroyed.
	 * 
	 * @see com.novell.application.console.snapin.Snapin#shutdownSnapin()
	 */
	public void shutdownSnapin()
	{
	}
}
