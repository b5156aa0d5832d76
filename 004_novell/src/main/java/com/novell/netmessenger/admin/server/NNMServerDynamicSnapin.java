/*
 * Supplies the property pages for an nnmServer object: for any scope it reports that snapins exist
 * and returns three page snapins, identification, general and security.
 */
package com.novell.netmessenger.admin.server;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

public class NNMServerDynamicSnapin implements DynamicSnapin
{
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

	public Snapin[] getSnapins(Scope scope, SnapinContext context)
	{
		// Builds new snapin instances on every call; none are cached here.
		return new Snapin[] { new NNMServerSnapinIdentification(), new NNMServerSnapinGeneral(), new NNMServerSnapinSecurity() };
	}

	public boolean initSnapin(InitSnapinInfo isi)
	{
		return true;
	}

	public void shutdownSnapin()
	{
	}
}
