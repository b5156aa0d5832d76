package com.novell.messenger.client;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JFrame;

import com.novell.messenger.Session;

/**
 * Interfaces with an OS-specific native library (loaded on Mac OS and
 * Linux) and provides the following functions:
 * (1) An idle timer that reports when the user has been idle for a
 * certain amount of time.
 * (2) A tray icon with a menu, presence updates and icon flashing.
 */

public class Idle
{
  private boolean      initialized = false; // true=constructor has run
  private boolean      loaded = false;      // true=native code loaded
  private boolean      trayStarted = false; // true=we called trayStart()

  private String       libraryName;

/*************************************************************************
*
* Native functions provided by the OS-specific library.
* Calls into the library must always test the "loaded" flag first so we
* don't attempt to call a native method when the library is missing.
*
*************************************************************************
*/

/*
  idleStart starts the idle timer with the given number of seconds.

  usage: result = idle.idleStart(num_seconds);

*/

 protected native int idleStart(int idleSeconds);

/*
  idleStop stops the idle timer.

  usage: result = idle.idleStop();

*/

 protected native int idleStop();

 /*
   trayStart creates the tray icon. The first parameter is the install
   directory (with a trailing path delimiter), the others are the menu
   labels.
   usage:
            result = idle.trayStart(
            Platform.getInstallDirectory(),
            Strings.getString("Quit"),
            Strings.getString("ShowContactList"),
            Strings.getString("Mute"),
            Strings.getString("OptionsTitle"));
 */
 protected native int trayStart(String installDir, String quit, String showContactList, String mute, String options);

/*
  isTrayShowing returns non-zero if the tray is currently showing.

  usage: isOpen = idle.isTrayShowing();

*/
 protected native int isTrayShowing();

 /* updatePresence specifies the new presence and status text

    usage: idle.updatePresence(presence, statusText);

 */
 protected native int updatePresence(int presence, String statusText);

/*
  isKDE returns a value greater than zero if the user is using KDE.

  usage: isKDE = idle.isKDE();

*/
 protected native int isKDE();

/*
  getNativeTaskBarSize returns the size of the taskbar.

  usage: taskbarSize = idle.getNativeTaskBarSize();
*/
 protected native int getNativeTaskBarSize();

 /*
   getNativeTaskBarLocation returns which side of the screen the
   taskbar currently occupies.

   usage: taskBarPos = idle.getNativeTaskBarLocation();

 */
 protected native int getNativeTaskBarLocation();

 /*
   flashWindow starts or stops icon flashing. The first parameter is
   the path to the image, the second starts (true) or stops (false)
   flashing.

   usage: result = idle.flashWindow(path, flag);

 */
 protected native int flashWindow(String path, boolean start);

/*************************************************************************
*
* Java/Native Glue Code
*
*************************************************************************
*/


  public Idle()
  {
    // skip if already initialized
    if (initialized) return;

    // Establish the name of the native library and load it
    if (Platform.isMacOS())
    {
      libraryName = "idle";
    }
    else if (Platform.isLinux())
    {
      libraryName = "idlex";
    }
    else
    {
      libraryName = null;
    }

    // Only Mac OS ("idle") and Linux ("idlex") try to load a library. Every other platform keeps
    // loaded false.
    if (libraryName != null)
    {
      // The mapped platform file name is used only in the failure message; loadLibrary takes the
      // bare name.
      String nativeLibraryName = System.mapLibraryName(libraryName);
      try
      {
        // Catching Error covers UnsatisfiedLinkError when the library is not on the library path.
        // The client then runs with loaded false, and every native-backed method falls back or
        // does nothing.
        System.loadLibrary(libraryName);
        loaded = true;
      }
      catch (Error error)
      {
        System.out.println("could not load Idle library: " + nativeLibraryName);
        error.printStackTrace();
        loaded = false;
      }
    }

    initialized = true;
  }

  public boolean isLoaded()
  {
    if (loaded)
    {
      return (true);
    }
    else
    {
      return (false);
    }
  }

/*************************************************************************
*
* Routines to retrieve the size of the taskbar and which side of the
* screen it occupies.
*
* When the native library is not available, getTaskBarLocation returns 4
* and getTaskBarSize returns 68 on the Mac and 29 elsewhere.
*
*************************************************************************
*/

  /**
   * Returns the side of the screen the taskbar occupies
   * @return the taskbar location, 4 if the native library is not loaded
   */
  public int getTaskBarLocation()
  {
    int result;

    if (loaded)
    {
      result = getNativeTaskBarLocation();
    }
    else
    {
      result = 4;
    }
    return (result);
  }

  /**
   * Returns the size of the taskbar in pixels
   * @return the taskbar size
   */
  public int getTaskBarSize()
  {
    int result;

    // The native size is asked for only while the tray is showing. isTrayVisible is false whenever
    // the library is not loaded, so a loaded library with a hidden tray still gets the platform
    // default.
    if (isTrayVisible())
    {
      result = getNativeTaskBarSize();
    }
    else if (Platform.isMacOS())
    {
      result = 68;   // default status bar size follows
    }
    else
    {
      result = 29;   // default status bar size follows
    }

    return (result);
  }

  /**
   * Returns true if we're on a KDE Linux desktop
   * @return true if we're on a KDE Linux desktop
   */
  public boolean isKDEDesktop()
  {
  int isKDE;

    // Both the loaded library and Linux are required. Any positive native result counts as KDE.
    if (!loaded) return (false);
    if (!Platform.isLinux()) return (false);

    isKDE = isKDE();
    if (isKDE > 0)
      return (true);
    else
      return (false);
  }

 /**
  * Returns true if the tray is currently showing
  * @return true if the tray is showing
  */
  public boolean isTrayVisible()
  {
  int visible;

    if (loaded)
    {
      // A library that loads but lacks this symbol throws UnsatisfiedLinkError at call time, so
      // the call is guarded even though loaded is true.
      try
      {
        visible = isTrayShowing();
        if (visible == 0)
        {
          return (false);
        }
        else
        {
          return (true);
        }
      }
      catch (Error error)
      {
        System.out.println("could not call isTrayShowing");
        error.printStackTrace();
        return (false);
      }
    }
    else
    {
      return (false);
    }
  }

  /**
   * Creates a tray icon
   */
  public void startTray()
  {
    String path;

    if (trayStarted) return;

    if (loaded)
    {
      path = Platform.getInstallDirectory();
      // trayStart expects a trailing path delimiter. For example, "/opt/messenger" becomes
      // "/opt/messenger/", and a path already ending in it is left as is.
      if (!path.endsWith(File.separator))
      {
        path = path + File.separator;
      }
      try
      {
        trayStart(
            path,
            Strings.getString("Quit"),
            Strings.getString("ShowContactList"),
            Strings.getString("Mute"),
            Strings.getString("OptionsTitle"));
      }
      catch (Error error)
      {
        System.out.println("could not call tray Start");
        error.printStackTrace();
        // Returning before trayStarted is set lets a later startTray call try again.
        return;
      }
    }
    // This is also reached when the library is not loaded, so later calls return at once.
    trayStarted = true;
  }

  /**
   * Updates the tray icon for the specified presence and status text
   */
  public void setPresence(int presence, String statusText)
  {
    if (!loaded) return;

    // A null or empty status text becomes the localized name of the presence: 2 online, 4 away, 3
    // busy, 5 idle, 1 appear offline. Any other value sends an empty string.
    if (statusText == null || statusText.length() == 0)
    {
      switch (presence)
      {
        case 2:
          statusText = Strings.getString("StatusTypeOnline");
          break;
        case 4:
          statusText = Strings.getString("StatusTypeAway");
          break;
        case 3:
          statusText = Strings.getString("StatusTypeBusy");
          break;
        case 5:
          statusText = Strings.getString("StatusTypeIdle");
          break;
        case 1:
          statusText = Strings.getString("StatusTypeAppearOffline");
          break;
        default:
          statusText = "";
          break;
       }
    }

    try
    {
      updatePresence(presence, statusText);
    }
    catch (Error error)
    {
      System.out.println("could not call updatePresence");
      error.printStackTrace();
      return;
    }

 }

  /**
   * Starts the idle timer if idle detection is enabled and the idle
   * time is positive.
   */
  public void startIdle()
  {
    int idleTime;

    if (!loaded) return;

    if (!Options.isIdleEnabled()) return;

    idleTime = (int)Options.getIdleTime();
    if (idleTime <= 0) return;

    try
    {
      // idleStart takes whole seconds as an int, hence the narrowing above.
      idleStart(idleTime);
    }
    catch (Error error)
    {
      System.out.println("could not call idle Start");
      error.printStackTrace();
    }
  }

  /**
   * Stops the idle timer.
   */
  public void stopIdle()
  {
    if (!loaded) return;

    try
    {
      idleStop();
    }
    catch (Error error)
    {
      System.out.println("could not call idle Stop");
    }
  }

/*************************************************************************
*
* Callbacks invoked from the native library.
*
*************************************************************************
*/

  // tray menu: quit
  private void onQuit()
  {
    // The native library calls these private methods by name and signature through JNI. Nothing in
    // Java calls them, and renaming them or changing their parameters breaks the tray and idle
    // timer.
    Messenger.getInstance().quit();
  }

  // show the main window
  private void onShow()
  {
    MessengerFrame frame = Messenger.getInstance();
    frame.setState(JFrame.NORMAL);
    frame.setVisible(true);
  }

  // hide the main window if shown, otherwise show it
  private void onToggleShow()
  {
    MessengerFrame frame = Messenger.getInstance();

    // A window that is visible but minimized counts as hidden, so the toggle restores it instead
    // of hiding it.
    if (frame.isVisible() && frame.getState() == JFrame.NORMAL)
    {
      frame.setVisible(false);
    }
    else
    {
      frame.setState(JFrame.NORMAL);
      frame.setVisible(true);
    }
  }

  // flashing tray icon clicked
  private void onFlashClick()
  {
    Messenger.getInstance().stopFlashing();
  }

  // tray menu: mute toggled
  private void onMute(int state)
  {
    // Any non-zero state means muted.
    Messenger.getInstance().setMuted(state != 0);
  }


  // tray menu: options selected
  private void onOptions()
  {
    // showOptions is handed to the Swing event thread instead of running on the native callback's
    // thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        Messenger.getInstance().showOptions(0);
      }
    });
  }

  // called by the idle timer when the user's activity state changes
  private void onIdle(int state)
  {
    // state 0 = user is active again, 1 = idle, other = away
    Session session;

    session = Messenger.getSession();
    // With no session, idle changes are ignored.
    if (session == null) return;

    if (state == 0)
    {
      // return to online if currently idle or away
      if (session.getConnectionState() == 5
      ||  session.getConnectionState() == 4)
      {
        // Only the idle (5) and away (4) states, which this callback itself sets, return to online
        // (2). Any other state is left unchanged.
        Messenger.getInstance().setStatus(2, null, null);
      }
    }
    else if (state == 1)
    {
      // go idle only from online
      if (session.getConnectionState() == 2
      && session.getErrorMessage() == null)
      {
        // Idle and away are entered only from online with no session error message, so other
        // states are not overridden. The tray is refreshed either way.
        Messenger.getInstance().setStatus(5, null, null);
      }
      Messenger.getInstance().updateTray();
    }
    else
    {
      // go away only from online
      if (session.getConnectionState() == 2
      && session.getErrorMessage() == null)
      {
        Messenger.getInstance().setStatus(4, null, null);
      }
      Messenger.getInstance().updateTray();
    }
  }

  /**
   * Returns the same value as isLoaded.
   */
  public boolean isAvailable()
  {
    return (loaded);
  }

  public void flashIfLoaded(String imagePath, boolean flag)
  {
    // Does nothing when the library is not loaded.
    if (loaded)
    {
      flashWindow(imagePath, flag);
    }
  }

} // end of Idle class
