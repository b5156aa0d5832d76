/*
 * Page provider registered for nnmHostContainer: doSnapinsExist answers true for any scope, yet
 * getSnapins returns null rather than page instances, and initialization and shutdown do nothing.
 */
package com.novell.netmessenger.admin.host;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

public class HostContainerDynamicSnapin implements DynamicSnapin
{
	public boolean doSnapinsExist(Scope scope, SnapinContext context)
	{
		return true;
	}
	
	public String getSnapinDescription()
	{
		return "HostContainerDesc";
	}
	
	public String getSnapinName()
	{
		return "HostContainer";
	}
	
	public Snapin[] getSnapins(Scope scope, SnapinContext context)
	{
		return null;
	}
	
	public boolean initSnapin(InitSnapinInfo init)
	{
		return true;
	}
	
	public void shutdownSnapin()
	{
	}

}
