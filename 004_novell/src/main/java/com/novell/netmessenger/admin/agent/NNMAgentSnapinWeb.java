package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * Page snapin for the agent's web console page.
 *
 * @see NNMAgentPageSnapin
 */
public class NNMAgentSnapinWeb extends NNMAgentPageSnapin
{
	/**
	 *	Set the name of the tab, the names of the menu items, the
	 *	names and descriptions of the snapins, the HTML help ID, and
	 *	the panel to display.
	 */
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// The base class initializes first. The strings below follow, and the web console panel is
		// created last from nsObj.
		super.initSnapin( initInfo );

		tabName = NNMAgentResource.get( "AgentTabName" );
		menuName = NNMAgentResource.get( "AgentMenuNameWeb" );
		snapin_name = NNMAgentResource.get( "AgentSnapinWebName" );
		snapin_description = NNMAgentResource.get( "AgentSnapinWebDesc" );
		// The help ID is a fixed string, not a resource lookup, so it does not vary by locale.
		helpID = "agentwebconsole";
		thePanel = new NNMAgentPanelWeb( initInfo, this, nsObj );

		return true;

	}	// end initSnapin()

}	// end class NNMAgentSnapinWeb()
