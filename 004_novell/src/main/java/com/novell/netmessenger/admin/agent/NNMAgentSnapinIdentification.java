package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Page snapin for the agent's Identification page.
 *
 */
public class NNMAgentSnapinIdentification extends NNMAgentPageSnapin
{
	/**
	 *	Set the name of the tab, the names of the menu items, the
	 *	names and descriptions of the snapins, the HTML help ID, and
	 *	the panel to display.
	 */
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// The base class initializes first. The display strings follow, and the panel is created
		// last from nsObj.
		super.initSnapin(initInfo);

		// Same tab name key as the other agent pages; only the menu and snapin strings differ.
		tabName = NNMAgentResource.get( "AgentTabName" );
		menuName = NNMAgentResource.get( "AgentMenuNameIdentification" );
		snapin_name = NNMAgentResource.get( "AgentSnapinIdentificationName" );
		snapin_description = NNMAgentResource.get( "AgentSnapinIdentificationDesc" );
		helpID = "agentidentification";
		thePanel = new NNMAgentPanelIdentification( initInfo, this, nsObj );

		return true;

	}	// end initSnapin()

}	// end class NNMAgentSnapinIdentification()
