package com.novell.netmessenger.admin.server;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
* The NNMServerSnapinSecurity page.
* @see #initSnapin
*/
public class NNMServerSnapinSecurity extends NNMServerPageSnapin
{

	public boolean initSnapin( InitSnapinInfo init )
	{
		// The base initialisation runs first, before nsObj is handed to the panel below.
		super.initSnapin( init );

		// Names of page, menu item,....
		tabName = NNMServerResource.get( "ServerTabName" );	 // The Tab name
		// The tab name is shared with the other server pages. The menu name and help id are
		// specific to this page.
		menuName = NNMServerResource.get( "ServerMenuNameSecurity" ); // The Menu name
		snapin_name = NNMServerResource.get( "ServerSnapinSecurityName" ); // The snapin name
		snapin_description = NNMServerResource.get( "ServerSnapinSecurityDesc" );
		helpID = "serversecurity";
		thePanel =  new NNMServerPanelSecurity(init, this, nsObj);

		return true;
	}

}
