/*
 * Archive agent page snapin that sets the tab, menu, name, description and help ID for the archive
 * page. After the superclass initSnapin has run, it creates an NNMArchivePanelArchive bound to the
 * snapin's nsObj as its panel.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

public class NNMArchiveSnapinArchive extends NNMArchivePageSnapin
{
	public boolean initSnapin(InitSnapinInfo init)
	{
		super.initSnapin(init);

		tabName = NNMAgentResource.get("AgentTabName");
		menuName = NNMAgentResource.get("AgentMenuNameArchive");
		snapin_name = NNMAgentResource.get("AgentSnapinArchiveName");
		snapin_description = NNMAgentResource.get("AgentSnapinArchiveDesc");
        helpID = "agentarchive";

		thePanel = new NNMArchivePanelArchive(init, this, nsObj);

		return true;
	}
}
