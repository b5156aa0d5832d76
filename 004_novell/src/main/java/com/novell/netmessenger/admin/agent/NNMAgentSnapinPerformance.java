package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Page snapin for the agent's Performance page.
 *
 */
public class NNMAgentSnapinPerformance extends NNMAgentPageSnapin
{
	/**
	 *	Set the name of the tab, the names of the menu items, the
	 *	names and descriptions of the snapins, the HTML help ID, and
	 *	the panel to display.
	 */
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// The base class initializes first. The strings below are set after it, and the panel is
		// built last from nsObj.
		super.initSnapin( initInfo );

		tabName = NNMAgentResource.get( "AgentTabName" );
		menuName = NNMAgentResource.get( "AgentMenuNamePerformance" );
		snapin_name = NNMAgentResource.get( "AgentSnapinPerformanceName" );
		snapin_description = NNMAgentResource.get( "AgentSnapinPerformanceDesc" );
		// The help ID is a fixed string, not taken from the resource bundle, so it is the same in
		// every locale.
		helpID = "agentperformance";
		thePanel = new NNMAgentPanelPerformance( initInfo, this, nsObj );

		return true;

	}	// end initSnapin()

}	// end class NNMAgentSnapinPerformance()
