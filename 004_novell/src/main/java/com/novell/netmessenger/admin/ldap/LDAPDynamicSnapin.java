package com.novell.netmessenger.admin.ldap;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 * Dynamic snapin for LDAP profile child objects. This snapin acts as a 
 * child container for an LDAP profile and serves as an umbrella for all 
 * the general panels of an LDAP profile.
 */
public class LDAPDynamicSnapin 
	implements DynamicSnapin
{
	/**
	 * Default constructor which is called by the framework.
	 */
	public LDAPDynamicSnapin() 
	{
	}

	/**
	 * @see com.novell.application.console.snapin.DynamicSnapin#doSnapinsExist(com.novell.application.console.snapin.scope.Scope, com.novell.application.console.snapin.context.SnapinContext)
	 */
	public boolean doSnapinsExist(Scope scope, SnapinContext startContext)
	{
		// Always true, matching getSnapins, which always returns two snapins.
		return true;
	}

	/**
	 * @see com.novell.application.console.snapin.Snapin#getSnapinDescription()
	 */
	public String getSnapinDescription()
	{
		return "LDAPProfileDesc";
	}

	/**
	 * @see com.novell.application.console.snapin.Snapin#getSnapinName()
	 */
	public String getSnapinName()
	{
		return "LDAPProfile";
	}

	/**
	 * Returns the general and the connections snapin of an LDAP profile.
	 * 
	 * @see com.novell.application.console.snapin.DynamicSnapin#getSnapins(com.novell.application.console.snapin.scope.Scope, com.novell.application.console.snapin.context.SnapinContext)
	 */
	public Snapin[] getSnapins(Scope scope, SnapinContext startContext)
	{
		// Fresh instances are built on every call, general first, then connections. Each call's
		// snapins share no state with earlier ones.
		return new Snapin[] 
		{
			new LDAPSnapinGeneral(),
			new LDAPSnapinConnections()
		};
	}

	/**
	 * @see com.novell.application.console.snapin.DynamicSnapin#initSnapin(com.novell.application.console.snapin.InitSnapinInfo)
	 */
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// There is nothing to set up, so initialization always succeeds.
		return true;
	}

	/**
	 * @see com.novell.application.console.snapin.Snapin#shutdownSnapin()
	 */
	public void shutdownSnapin()
	{
	}
}
