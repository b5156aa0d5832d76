package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 * The NNMSessionDynamicSnapin is the dynamic page Snapin for session agent objects.
 */
public class NNMSessionDynamicSnapin extends NNMAgentDynamicSnapin
{

	/**
	 * The snapins always exist.
	 */
	public boolean doSnapinsExist(Scope scope, SnapinContext context)
	{
		// Returns true whatever the scope or context.
		return true;
	}

	/**
	 * Return the description of this dynamic Snapin.
	 */
	public String getSnapinDescription()
	{
		return NNMAgentResource.get("SessionAgentSnapinDesc");
	}

	/**
	 * Return the name of this dynamic Snapin.
	 */
	public String getSnapinName()
	{
		return NNMAgentResource.get("SessionAgentSnapinName");
	}

	/**
	 * Returns a copy of the snapins provided by the parent class.
	 */
	public Snapin[] getSnapins(Scope scope, SnapinContext context)
	{
		// The parent must not return null. The copy is a new array holding the same Snapin
		// instances, so changing the result array does not change the parent's array.
		Snapin[] snapins = super.getSnapins(scope, context);
		Snapin[] result = new Snapin[snapins.length];
		for (int i = 0; i < snapins.length; ++i)
		{
			result[i] = snapins[i];
		}
		return result;
	}

	/**
	 * Initialize this dynamic Snapin.
	 */
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// No work is required
		return true;
	}

	public void shutdownSnapin()
	{
		// No work is required
	}
}
