package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Page snapin for the agent's General page.
 *
 */
public class NNMAgentSnapinGeneral extends NNMAgentPageSnapin
{
	/**
	 *	Set the name of the tab, the names of the menu items, the
	 *	names and descriptions of the snapins, the HTML help ID, and
	 *	the panel to display.
	 */
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// The base class initializes first. The tab, menu and help values are set after it, and
		// the panel is built last.
		super.initSnapin(initInfo);

		// All agent pages use the "AgentTabName" key, so they share one tab name.
		tabName = NNMAgentResource.get("AgentTabName");
		menuName = NNMAgentResource.get( "AgentMenuNameGeneral" );
		snapin_name = NNMAgentResource.get( "AgentSnapinGeneralName" );
		snapin_description = NNMAgentResource.get( "AgentSnapinGeneralDesc" );
		helpID = "agentgeneral";
		thePanel = new NNMAgentPanelGeneral( initInfo, this, nsObj );

		return true;

	}	// end initSnapin()

}	// end class NNMAgentSnapinGeneral()
