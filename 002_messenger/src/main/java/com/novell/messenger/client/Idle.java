package com.novell.messenger.client;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JFrame;

import com.novell.messenger.Account;

// ===========================================================================
//
// CLASS: Idle
//
public class Idle
{
	/**
	 * Set at the end of the constructor whether or not the library loads, so this only records
	 * that construction has finished.
	 */
	private boolean		initialized	=false;
	private boolean		libraryLoaded	=false;
	private boolean		trayStarted	=false;
	private String		libraryName;
	/**
	 * Status text captured when onIdle changes presence from Online, and given back when
	 * activity resumes.
	 */
	private String		savedStatusText	=null;
	private int			idlePresence	=0;
	
	//=======================================================================
	// Native calls implemented in the Idle library
	//=======================================================================
		//==============================================
		// Native methods common to all platforms
		//==============================================
	
	protected native int idleStart(int idleTime);
	protected native int idleStop();

	/**
	 * Every argument after imagePath is a menu label. locMsg is always passed as an empty string,
	 * and menuMeeting is empty when meetings are not allowed.
	 */
	protected native int trayStart(String imagePath, String quitMsg, String restoreMsg, String muteMsg, String optMsg, String locMsg, String menuMeeting);
	protected native int isTrayShowing();

	protected native int updatePresence(int presence, String statusText);
	
		// Parameters: flashAll
	protected native int flashWindow(String windowName, boolean flashAll);

		//==============================================
		// Native methods for UNIX systems
		//==============================================
	
	protected native int isKDE();			// Determine if current desktop is KDE
	protected native int getNativeTaskBarSize();
	protected native int getNativeTaskBarLocation();
	
	//==============================================
	// Native methods for automatic start
	//==============================================
	protected native int isAutoStartSupportedNative();
	protected native int isAutoStartModifiableNative();
	protected native int isAutoStartNative();
	protected native int setAutoStartNative(boolean set);

	//=======================================================================
	// Method: Idle
	// Constructor
	//=======================================================================
	public Idle()
	{
		if(initialized)
			return;

		// Determine which native library to load
		if (UiUtil.isMac())
			libraryName = "idle";
		else if (UiUtil.isLinux())
			libraryName = "idlex";
		else
			libraryName = null;         // Default to no load for unknown platform

		// Try to load the appropriate Idle library
		if (libraryName != null) {
			// Used only in the failure message. It gives the platform file name, e.g. "idlex"
			// becomes "libidlex.so" on Linux.
			String mappedName = System.mapLibraryName(libraryName);
			// A missing or unloadable library raises UnsatisfiedLinkError, which is an Error
			// rather than an Exception, so it is caught as Error. libraryLoaded then stays false,
			// and every wrapper below returns its default without calling native code.
			try
			{
				// Load the Idle library
				System.loadLibrary(libraryName);
                libraryLoaded = true;
			}
            catch (Error err)
            {
				System.out.println("could not load Idle library: " + mappedName);
				err.printStackTrace();
                libraryLoaded = false;
            }
		}
		initialized = true;

	}	// end of Idle() constructor

	public boolean isLibraryLoaded()
	{
		if (libraryLoaded)
			return true;
		else
			return false;
	}
		
	/**
	 * Returns 4 without the library. The native call here is not wrapped, so an Error it throws
	 * reaches the caller.
	 */
	public int getTaskBarLocation()
	{
		if (!libraryLoaded)
			return 4;  // Normal default

		return getNativeTaskBarLocation();
	}

	// Get the taskbar size for the current platform
	// Final determination of taskbar size is done here because
	// sizes depend on what we do for tray icon.
	// If we are showing the tray icon, we will ask the native side
	// for the size of the taskbar.  Are not showing the tray icon,
	// we will use full default taskbar sizes
	public int getTaskBarSize()
	{
		int taskBarSize;
		
		// If we are showing the tray icon, return the size of the tray icon region;
		// otherwise, return the default taskbar size.

		if (isTrayVisible())
			taskBarSize = getNativeTaskBarSize();
		else
		{	if (UiUtil.isMac())
				taskBarSize = 68;
			else
				taskBarSize = 29;
		}
		return taskBarSize;
	}
	
	public boolean isKdeDesktop()
	{
		if (!libraryLoaded)
			return false;			// Can't be KDE desktop without the native library
		if (!UiUtil.isLinux())
			return false;			// Only checked on Linux

		// Despite its name, this holds the isKDE() result; a positive value means KDE. An Error
		// leaves it at 0, which reports false.
		int gnome = 0;
		try
		{
			gnome = isKDE();
		}
		catch (Error err)
		{
			System.out.println("could not call isKDE");
			err.printStackTrace();
		}
		return (gnome > 0) ? true : false;
	}
	
	public boolean isAutoStartSupported()
	{
		if (!libraryLoaded)
			return false;

		// An Error here is swallowed without logging and leaves 0, so the method reports false.
		int ais = 0;
		try {
			ais = isAutoStartSupportedNative();
		} catch (Error err) {
		}
		
		return (ais > 0) ? true : false;
	}

	public boolean isAutoStartModifiable()
	{
		if (!libraryLoaded)
			return false;

		// Starts at 1, so if the native call throws, this reports true. The sibling checks report
		// false in the same case.
		int ais = 1;
		try {
			ais = isAutoStartModifiableNative();
		} catch (Error err) {
		}
		
		return (ais > 0) ? true : false;
	}

	public boolean isAutoStartEnabled()
	{
		if (!libraryLoaded)
			return false;

		int ais = 0;
		try
		{
			ais = isAutoStartNative();
		}
		catch (Error err)
		{
			System.out.println("could not call isAutoStartNative");
			err.printStackTrace();
		}
		
		return (ais > 0) ? true : false;
	}

	public void setAutoStartEnabled(boolean enabled) 
	{
		if (!libraryLoaded)
			return;

		try
		{
			// The native return code is ignored, so the caller cannot tell whether the change took
			// effect.
			setAutoStartNative(enabled);
		}
		catch (Error err)
		{
			System.out.println("could not call setAutoStartNative");
			err.printStackTrace();
		}
	}

	public boolean isTrayVisible()
	{
		if (libraryLoaded)
		{
			try
			{
				// Any nonzero native result counts as showing.
				if (isTrayShowing() == 0)
					return false;
				else
					return true;
			}
			catch (Error err)
			{
				System.out.println("could not call isTrayShowing");
				err.printStackTrace();
			}
		}
        return false;      // Failed if not loaded or call failed
	}

	public void showTray()
	{
		// trayStarted is not set when trayStart throws, so a later call tries again. Without the
		// library it is set at once, and later calls do nothing.
		if (trayStarted)
			return;
		
		// We will not ask the C layer to start the tray icon if the
		// native library is not loaded successfully.  Not successful
		// load does not result in an error being returned to the caller.
		if (libraryLoaded)
		{
			String imagePath = UiUtil.getInstallDir();
			// Adds a trailing separator when missing, e.g. "/opt/app" becomes "/opt/app/".
			if (!imagePath.endsWith(File.separator))
				imagePath = imagePath + File.separator;

			String locMsg = "";

			String menuMeeting = "";
			// isMeetingAllowed is false when there is no session, so a tray started before login
			// gets an empty meeting label.
			if (Messenger.isMeetingAllowed())
				menuMeeting = MessageBundle.getString("StartMeeting");

			try
			{
				// The return code of trayStart is ignored; only a thrown Error stops trayStarted
				// from being set.
				trayStart(imagePath,
							    		  MessageBundle.getString("Quit"),
								  MessageBundle.getString("ShowContactList"),
								  MessageBundle.getString("Mute"),
								  MessageBundle.getString("OptionsTitle"),
								  locMsg,
								  menuMeeting);
			}
			catch (Error err)
			{
				System.out.println("could not call tray Start");
				err.printStackTrace();
				return;
			}
		}
		
		trayStarted = true;

	}

	public void setPresence(int statusCode, String message)
															{
																if (!libraryLoaded)
																	return;

																// A null or empty message is replaced by the
																// localized name of the status code. Unknown codes
																// send an empty string, so updatePresence never
																// receives null.
																if ((message == null) || (message.length() == 0))
																{
																	switch(statusCode)
																	{
																		case 1:
																			message = MessageBundle.getString("StatusTypeAppearOffline");   // "Appear Offline"
																			break;

																		case 2:
																			message = MessageBundle.getString("StatusTypeOnline");          // "Online"
																			break;

																		case 3:
																			message = MessageBundle.getString("StatusTypeBusy");            // "Busy"
																			break;

																		case 4:
																			message = MessageBundle.getString("StatusTypeAway");            // "Away"
																			break;

																		case 5:
																			message = MessageBundle.getString("StatusTypeIdle");            // "Idle"
																			break;

																		default:
																			message = "";
																			break;
																	}
																}

																try
																{
																	updatePresence(statusCode, message);
																}
																catch (Error err)
																{
																	System.out.println("could not call updatePresence");
																	err.printStackTrace();
																}

															}   // End of method setPresence

	public void startIdleMonitor()
															{
																if (!libraryLoaded)
																	return;

																// Only start idle monitoring if the
																// appropriate feature is enabled
																if (!FeatureFlags.isIdleDetectionEnabled())
																	return;

																// Zero or a negative timeout disables monitoring,
																// just as the feature flag does.
																int idleSeconds = FeatureFlags.getIdleTimeout();
																if (idleSeconds <= 0)
																	return;

																try
																{
																	idleStart(idleSeconds);
																}
																catch (Error err)
																{
																	System.out.println("could not call idle Start");
																	err.printStackTrace();
																}

															}   // End of method startIdleMonitor

	public void stopIdleMonitor()
															{
																if (!libraryLoaded)
																	return;

																// Not gated on the feature flag, so it can be called
																// even when startIdleMonitor returned early.
																try
																{
																	idleStop();
																}
																catch (Error err)
																{
																	System.out.println("could not call idle Stop");
																}

															}   // End of method stopIdleMonitor

	//=======================================================================
	// Method: onQuit [callback]
	// Description: Shut down instant messenger
	//=======================================================================
	private void onQuit()
	{
		// Private and not called from this class; it is marked as a callback, as are the methods
		// below. Unlike onShow, it runs on the calling thread rather than through the event queue.
		Messenger.getMainWindow().quit();
	}

	//=======================================================================
	// Method: onShow [callback]
	// Description: Show the Instant Messenger main window
	//=======================================================================
	private void onShow()
	{
		setMainWindowVisible(true);
	}

	//=======================================================================
	// Method: onShowMC [callback]
	//=======================================================================
	private void onShowMC()
	{
	}

	//=======================================================================
	// Method: onStartMeeting [callback]
	// Description: Show the invite window to initiate a meeting
	//=======================================================================
	private void onStartMeeting()
	{
		// Run this later in the event dispatch thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainWindow mainWindow = Messenger.getMainWindow();
				UiUtil.showWindow(mainWindow, true);
				// The main window is shown before the invite dialog is opened. The dialog gets no
				// conversation frame.
				mainWindow.showInviteDialog((ConversationFrame) null, 9);
			}
		});
	}
	
	//=======================================================================
	// Method: onToggleShow [callback]
	// Description: Show or hide the Instant Messenger main window
	//=======================================================================
	private void onToggleShow()
	{
		MainWindow mainWindow = Messenger.getMainWindow();
		// Hides only a window that is visible and in the NORMAL state. Iconified or maximized
		// windows are shown instead. The state is read on the callback thread, not the event
		// dispatch thread.
		if (mainWindow.isVisible() && (mainWindow.getExtendedState() == JFrame.NORMAL))
		{
			setMainWindowVisible(false);
		}
		else
		{
			setMainWindowVisible(true);
		}
	}

	//=======================================================================
	// Method: onFlashClick [callback]
	// Description: Stop flashing alert
	//=======================================================================
	private void onFlashClick()
	{
		MainWindow mainWindow = Messenger.getMainWindow();
        mainWindow.stopFlashing();
	}

	//=======================================================================
	// Method: onMute [callback]
	//=======================================================================
	private void onMute(int currentState)
	{
		MainWindow mainWindow = Messenger.getMainWindow();
        // Any nonzero state mutes.
        mainWindow.setMuted((currentState != 0) ? true : false);
	}
	
	//=======================================================================
	// Method: onOptions [callback]
	//=======================================================================
	private void onOptions()
	{
        // Run this later in the event dispatch thread
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                MainWindow mainWindow = Messenger.getMainWindow();
                mainWindow.showOptions(0);             // Jump directly to options
            }
        });
    }	// End of onOptions

	//=======================================================================
	// Method: onIdle [callback]
	//=======================================================================
	private void onIdle(int active)
	{
		Account mySession = Messenger.getCurrentSession();
		if (mySession == null)
			return;							// Not logged in, nothing to do

		// Status codes follow setPresence: 2 is Online, 4 is Away, 5 is Idle. Only a presence set
		// here is given back, together with the text saved when it was set.
		if (active == 0)	// Gone from idle, return to non-idle presence
		{
			if (idlePresence != 0 &&
				mySession.getStatus() == idlePresence)
			{
				Messenger.getMainWindow().changePresence(2, savedStatusText, null);
			}
			idlePresence = 0;
			savedStatusText = null;
		}
		else if (active == 1)	// Save non-idle presence
												// and display idle presence
		{
			if (mySession.getStatus() == 2)
			{
				savedStatusText = mySession.getStatusText();
				idlePresence = 5;
				Messenger.getMainWindow().changePresence(5, null, null);
			}
            MainWindow.updateIdleState();
		}
		else
		{
			// Presence becomes Away only for Online with no status text; a custom status text is
			// left as set.
			if (mySession.getStatus() == 2 &&
				mySession.getStatusText() == null)
			{
				savedStatusText = null;
				idlePresence = 4;
				Messenger.getMainWindow().changePresence(4, null, null);
			}
            MainWindow.updateIdleState();
		}

	}	// End of onIdle method

    //=======================================================================
    // Method: isNativeReady
    // Description: Determine if the native code is initialized.  Currently, this
	//				just returns the status of whether the native library is loaded.
    //=======================================================================
    public boolean isNativeReady()
    {
        return libraryLoaded;
    }

	//=======================================================================
	// Method: flashTaskbar
	// Description: Cause the icon in the taskbar to flash or stop flashing
	//				if the native library is loaded.
	//=======================================================================
	public void flashTaskbar(String flashText, boolean start)
	{
		if (libraryLoaded)
		{
			// start is passed as the native flashAll argument. This call is not wrapped, so a
			// native Error reaches the caller.
			flashWindow(flashText, start);
		}
	}

	//=======================================================================
	// Method: setMainWindowVisible
	//=======================================================================
	private void setMainWindowVisible(final boolean visible)
	{
		// Run this later in the event dispatch thread (invokeLater)
		// so that we can go back to the native main loop, and not block the 
		// idle monitor thread while displaying the main window.

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainWindow mainWindow = Messenger.getMainWindow();
				if (visible)
				{
					UiUtil.showWindow(mainWindow, true);
				}
				else if (mainWindow.isVisible())
				{
					mainWindow.setVisible(false);
				}
			}
		});    
	}

}	// End of class Idle
