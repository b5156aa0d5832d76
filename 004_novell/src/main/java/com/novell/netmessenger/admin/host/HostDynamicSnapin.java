/*
 * Supplies the property pages for nnmHost objects: doSnapinsExist answers true for any scope, and
 * each getSnapins call returns a one-element array holding a new HostSnapinGeneral, the General
 * tab page snapin.
 */
package com.novell.netmessenger.admin.host;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

public class HostDynamicSnapin implements DynamicSnapin
{
	public boolean doSnapinsExist(Scope scope, SnapinContext context)
	{
		return true;
	}
	
	public String getSnapinDescription()
	{
		return "HostDesc";
	}
	
	public String getSnapinName()
	{
		return "Host";
	}
	
	public Snapin[] getSnapins(Scope scope, SnapinContext context)
	{
		return new Snapin[]{new HostSnapinGeneral()};
	}
	
	public boolean initSnapin(InitSnapinInfo init)
	{
		return true;
	}
	
	public void shutdownSnapin()
	{
	}

}
