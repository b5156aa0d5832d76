package com.novell.netmessenger.admin.system;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 *	The creator of the dynamic snapin for Novell Net Messenger COM objects objects to
 *	communicate with the unified snapin shell.
 */

public class NNMSystemDynamicSnapin implements DynamicSnapin
{
	/**
	 * Always true, so the pages are offered for every scope and context the registration matches.
	 */
	public boolean doSnapinsExist(Scope scope, SnapinContext context)
	{
		return true;
	}

	public String getSnapinDescription()
	{
		return null;
	}

	public String getSnapinName()
	{
		return null;
	}

	/**
	 * Scope and context are ignored, and every call returns the same four page types.
	 */
	public Snapin[] getSnapins(Scope scope, SnapinContext context)
	{
		// Create new instances of the snapins on every call.
		return(new Snapin[] {new NNMSystemSnapinGeneral(),
							 new NNMSystemSnapinArchive(),
							 new NNMSystemSnapinArchiveACL(),
							 new NNMSystemSnapinClient()});
	}

	public boolean initSnapin(InitSnapinInfo info)
	{
		return(true);
	}

	public void shutdownSnapin()
	{
	}
}
