package com.novell.netmessenger.admin.server;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
* The NNMServerSnapinGeneral page.
*/
public class NNMServerSnapinGeneral extends NNMServerPageSnapin
{
	/**
	* Used to set the page names, help id and panel.
	*/
	public boolean initSnapin( InitSnapinInfo init )
	{
		// The base initialisation runs first, before nsObj is handed to the panel below.
		super.initSnapin( init );

		// Names of page, menu item,....
		tabName = NNMServerResource.get( "ServerTabName" );		// The Tab name
		// All server pages share one tab name. The menu name, snapin name and help id tell them
		// apart.
		menuName = NNMServerResource.get( "ServerMenuNameGeneral" );	// The Menu name
		snapin_name = NNMServerResource.get( "ServerSnapinGeneralName" );		// The snapin name
		snapin_description = NNMServerResource.get( "ServerSnapinGeneralDesc" );
		helpID = "servergeneral";
		thePanel =  new NNMServerPanelGeneral( init, this, nsObj );

		return true;
	}

}
