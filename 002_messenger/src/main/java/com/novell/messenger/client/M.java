/*
 * Listener class that keeps the application's main window, captured once from Messenger's static
 * reference when the listener is constructed.
 */
package com.novell.messenger.client;

import com.novell.messenger.ClientListener;

//=======================================================================
// CLASS: M
//
public class M implements ClientListener
{
	private MainWindow     mainWindow = null;

	//=======================================================================
	// Method: M
	// Constructor
	//=======================================================================
	public M()
	{
		// Messenger.main sets this reference only after building MainWindow, so an M created
		// before that keeps null here, since nothing in M reassigns it.
		mainWindow = Messenger.getMainWindow();
	}

}	// End of class M
