/*
 * Builds the property page list for an archive agent object by taking the page snapins the agent
 * superclass returns and appending the archive page. doSnapinsExist and initSnapin return true and
 * shutdownSnapin does nothing, so only getSnapins shapes the list.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/*
 * This class creates the snapins for the NetMessenger archive agent
 */
public class NNMArchiveDynamicSnapin extends NNMAgentDynamicSnapin
{
	public NNMArchiveDynamicSnapin()
	{
	}
	
	public boolean doSnapinsExist(Scope scope, SnapinContext snapinContext)
	{
	    return true;
	}
	
	public String getSnapinDescription()
	{
			return NNMAgentResource.get("ArchiveAgentSnapinDesc");
	}
	
	public String getSnapinName()
	{
			return NNMAgentResource.get("ArchiveAgentSnapinName");
	}

	/**
	 * Copies the inherited array into one a slot larger and puts a fresh NNMArchiveSnapinArchive
	 * in the last slot. For example, 3 inherited snapins give an array of 4 with the archive page
	 * at index 3. A new page instance is made on every call.
	 */
	public Snapin[] getSnapins(Scope scope, SnapinContext snapinContext)
	{
	   Snapin[] superSnapins = super.getSnapins(scope, snapinContext);
	   Snapin[] snapins = new Snapin[superSnapins.length + 1];
	   
	   for (int i=0 ; i < superSnapins.length; i++)
	   {
	       snapins[i] = superSnapins[i];   
	   }
	   
	   // add the new one
	   snapins[snapins.length - 1] = new NNMArchiveSnapinArchive();
	   
	   return snapins;
	}

	public boolean initSnapin(InitSnapinInfo init)
	{
		return true;
	}

	public void shutdownSnapin()
	{
	}
}
