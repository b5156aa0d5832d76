/*
 * Routes the macOS application menu's About, Preferences, Quit and reopen events to the main
 * window. One shared adapter and one Application object are created on first registration. Each
 * handler fetches the main window, throws IllegalStateException if there is none, runs the
 * matching window action and marks the event handled.
 */
package com.novell.messenger.client;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

// MAC
public class MacAppAdapter extends ApplicationAdapter
{
	private static MacAppAdapter adapter = null;
	private static Application application = null;

	/**
	 * Private, so the only instance is the one registerMacOSXApplication creates.
	 */
	private MacAppAdapter()
	{
	}
	
	@Override
	public void handleAbout(ApplicationEvent ae)
	{
		MainWindow mwf = Messenger.getMainWindow();
		if (mwf == null)
		{
			throw new IllegalStateException("handleAbout: app instance detached from listener");
		}
		
		mwf.showAboutDialog();
		ae.setHandled(true);
	}
	
	@Override
	public void handleReOpenApplication(ApplicationEvent ae)
	{
		MainWindow mwf = Messenger.getMainWindow();
		if (mwf == null)
		{
			throw new IllegalStateException("handleReOpenApplication: app instance detached from listener");
		}
		
		UiUtils.showAndRestore(mwf, true);			
		ae.setHandled(true);
	}
	
	@Override
	public void handlePreferences(ApplicationEvent ae)
	{
		MainWindow mwf = Messenger.getMainWindow();
		if (mwf == null)
		{
			throw new IllegalStateException("handlePreferences: GWClient instance detached from listener");
		}
		
		mwf.showOptions(0);	

		ae.setHandled(true);	
	}

	@Override
	public void handleQuit(ApplicationEvent ae)
	{
		MainWindow mwf = Messenger.getMainWindow();
		if (mwf == null)
		{
			throw new IllegalStateException("handleQuit: GWClient instance detached from listener");
		}
		
		mwf.exitApplication();
		ae.setHandled(true);
	}
	
	/**
	 * Register the adapter for About, Preferences, Quit and reopen events.
	 *
	 */
	public static void registerMacOSXApplication()
	{
		// Lazily created, so repeated calls reuse one Application and one adapter, but each call
		// passes the adapter to addApplicationListener again.
		if (application == null)
			application = new Application();
		
		if (adapter == null)
			adapter = new MacAppAdapter();
		
		application.addApplicationListener(adapter);		
	}

	/**
	 * Enable/disable the Preferences menu option.
	 * 
	 * @param enabled whether the Preferences menu option is enabled
	 */
	public static void enablePrefs(boolean enabled)
	{
		// Does nothing until registerMacOSXApplication has created the Application.
		if (application == null)
			return;
		
		application.setEnabledPreferencesMenu(enabled);		
	}
}
