package com.novell.netmessenger.admin.server;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
* The NNMServerSnapinIdentification page.
*/
public class NNMServerSnapinIdentification extends NNMServerPageSnapin
{
	public boolean initSnapin( InitSnapinInfo init )
	{
		// The base initialisation runs first, before nsObj is handed to the panel below.
		super.initSnapin( init );

		// Names of page, menu item,....
		tabName = NNMServerResource.get( "ServerTabName" );	 // The Tab name
		// The tab name is shared with the other server pages. The menu name and help id are
		// specific to this page.
		menuName = NNMServerResource.get( "ServerMenuNameIdentification" ); // The Menu name
		snapin_name = NNMServerResource.get( "ServerSnapinIdentificationName" ); // The snapin name
		snapin_description = NNMServerResource.get( "ServerSnapinIdentificationDesc" );
		helpID = "serveridentification";
		thePanel =  new NNMServerPanelIdentification(init, this, nsObj);

		return true;
	}
}
