package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Page snapin for the agent's Log page.
 *
 */
public class NNMAgentSnapinLog extends NNMAgentPageSnapin
{
	/**
	 *	Set the name of the tab, the names of the menu items, the
	 *	names and descriptions of the snapins, the HTML help ID, and
	 *	the panel to display.
	 */
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// The base class initializes first. The display strings and the help ID follow, and the
		// panel is created last.
		super.initSnapin( initInfo );

		tabName = NNMAgentResource.get( "AgentTabName" );
		menuName = NNMAgentResource.get( "AgentMenuNameLog" );
		snapin_name = NNMAgentResource.get( "AgentSnapinLogName" );
		snapin_description = NNMAgentResource.get( "AgentSnapinLogDesc" );
		// The help ID is a fixed string, not a resource lookup, so it stays the same in every
		// locale.
		helpID = "agentlogsettings";
		thePanel = new NNMAgentPanelLog( initInfo, this, nsObj );

		return true;

	}	// end initSnapin()

}	// end class NNMAgentSnapinLog()
