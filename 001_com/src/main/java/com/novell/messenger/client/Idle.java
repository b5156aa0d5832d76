package com.novell.messenger.client;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;

import com.novell.messenger.MessengerSession;

/**
 * Java side of a native helper library, loaded only on Mac ("idle") or Linux ("idlex"). Every
 * native wrapper checks libraryLoaded first, so without the library each one is a no-op or returns
 * its fallback. The private on* methods are called from native code, so their names and parameter
 * types must not change.
 */
public class Idle
{
  private boolean initialized = false;
  private boolean libraryLoaded = false;
  private boolean trayStarted = false;
  private String libraryName;
  /** The status this monitor set (5 idle, 4 away), or 0; only that status is set back to online. */
  private int idleStatus = 0;

  protected native int idleStart( int awayMinutes );
  protected native int idleStop( );
  protected native int trayStart( String appdir, String quit, String show,
                                  String exit_lab, String options );
  protected native int isTrayShowing( );
  protected native int updatePresence( int status, String statusText );
  protected native int isKDE( );
  protected native int getNativeTaskBarSize( );
  protected native int getNativeTaskBarLocation( );
  protected native int flashWindow( String title, boolean ipcdialog );
  protected native int isAutoStartSupportedNative( );
  protected native int isAutoStartNative( );
  protected native int setAutoStartNative( boolean enabled );



  public Idle()
  {
    if ( this.initialized )
      return;

    if ( UiUtils.isMac() )
      this.libraryName = "idle";
    else if ( UiUtils.isLinux() )
      this.libraryName = "idlex";
    else
      this.libraryName = null;

    if ( this.libraryName != null )
    {
      // Used only in the log message; mapLibraryName gives the platform file name, for example
      // "libidlex.so" on Linux.
      String fileName = System.mapLibraryName( this.libraryName );

      try
      {
        // A missing or mismatched library raises UnsatisfiedLinkError, an Error rather than an
        // Exception, which is why java.lang.Error is caught here and in the wrappers.
        System.loadLibrary( this.libraryName );
        this.libraryLoaded = true;
      }
      catch ( java.lang.Error e )
      {
        System.out.println( "could not load Idle library: " + fileName );
        e.printStackTrace();
        this.libraryLoaded = false;
      }
    }

    this.initialized = true;

  }



  public boolean isNativeLibraryLoaded()
  {
    if ( this.libraryLoaded )
      return true;
    else
      return false;

  }



  public int getTaskBarLocation()
  {
    int location;

    if ( this.libraryLoaded )
      location = getNativeTaskBarLocation();
    else
      location = 4;

    return location;

  }



  public int getTaskBarSize()
  {
    int size;

    // The native size is asked for only while the tray reports itself showing; otherwise the fixed
    // defaults are used: 68 on Mac, 29 elsewhere.
    if ( this.isTrayVisible() )
    {
      // get size from icontray
      size = getNativeTaskBarSize();
    }
    else
    {
      // return default size
      if ( UiUtils.isMac() )
        size = 68;
      else
        size = 29;
    }

    return size;

  }



  public boolean isKDEDesktop()
  {
    int result = 0;

    if ( !this.libraryLoaded )
      return false;

    if ( !UiUtils.isLinux() )
      return false;

    // If the call throws, result stays 0 and the method reports false.
    try
    {
      result = isKDE();
    }
    catch ( java.lang.Error e )
    {
      System.out.println( "could not call isKDE" );
      e.printStackTrace();
    }

    if ( result > 0 )
      return true;
    else
      return false;

  }



  public boolean isAutoStartSupported()
  {
    int result = 0;

    if ( !this.libraryLoaded )
      return false;

    try
    {
      result = isAutoStartSupportedNative();
    }
    catch ( java.lang.Error e )
    {
      // just return false here, not an exception
    }

    // Only a positive native result counts as supported; a thrown Error also ends as false.
    return ( result > 0 ) ? true : false;

  }



  public boolean isAutoStartEnabled()
  {
    int result = 0;

    if ( !this.libraryLoaded )
      return false;

    try
    {
      result = isAutoStartNative();
    }
    catch ( java.lang.Error e )
    {
      System.out.println( "could not call isAutoStartNative" );
      e.printStackTrace();
    }

    return ( result > 0 ) ? true : false;

  }



  public void setAutoStartEnabled( boolean enabled )
  {
    if ( !this.libraryLoaded )
      return;

    try
    {
      setAutoStartNative( enabled );
    }
    catch ( java.lang.Error e )
    {
      System.out.println( "could not call setAutoStartNative" );
      e.printStackTrace();
    }

    return;

  }



  public boolean isTrayVisible()
  {
    int ret = 0;

    if ( this.libraryLoaded )
    {
      try
      {
        // Any non-zero result counts as showing, including negative ones, unlike the checks that
        // test for > 0.
        ret = isTrayShowing();
        if ( ret == 0 )
          return false;
        else
          return true;
      }
      catch ( java.lang.Error e )
      {
        System.out.println( "could not call isTrayShowing" );
        e.printStackTrace();
      }
    }

    return false;

  }






  public void startTray()
  {
    // The flag is also set when no library is loaded, so later calls return at once. If trayStart
    // throws, it stays false and a later call tries again.
    if ( this.trayStarted )
      return; // prevent more calls to this method

    if ( this.libraryLoaded )
    {
      String appdir = UiUtils.getAppDirectory();

      // We need to add a separator char if it doesn't already have one.
      if ( !appdir.endsWith( File.separator ) )
        appdir += File.separator;

      // use the localized versions
      String quit_lab = Messages.getString( "Quit" );
      String show_lab = Messages.getString( "ShowContactList" );
      String nosounds_lab = Messages.getString( "Mute" );
      String options_lab = Messages.getString( "OptionsTitle" );

      try
      {
        // Argument order must match the native signature: directory, quit, show, mute and options
        // labels.
        trayStart( appdir, quit_lab, show_lab, nosounds_lab, options_lab );
      }
      catch ( java.lang.Error e )
      {
        System.out.println( "could not call tray Start" );
        e.printStackTrace();
        return;
      }
    }

    this.trayStarted = true;

    return;

  }



  public void setPresence( int status, String statusText )
  {
    if ( !this.libraryLoaded )
      return;

    // A null or empty text is replaced by the localized default for codes 1 to 5; any other code
    // sends an empty string.
    if ( statusText == null || statusText.length() == 0 )
    {
      // get default text
      switch ( status )
      {
        case 1 : statusText = Messages.getString( "StatusTypeAppearOffline" ); break;
        case 2 : statusText = Messages.getString( "StatusTypeOnline" ); break;
        case 3 : statusText = Messages.getString( "StatusTypeBusy" ); break;
        case 4 : statusText = Messages.getString( "StatusTypeAway" ); break;
        case 5 : statusText = Messages.getString( "StatusTypeIdle" ); break;
        default: statusText = ""; break;
      }
    }

    try
    {
      updatePresence( status, statusText );
    }
    catch ( java.lang.Error e )
    {
      System.out.println( "could not call updatePresence" );
      e.printStackTrace();
      return;
    }

    return;

  }



  public void startIdleMonitor()
  {
    if ( !this.libraryLoaded )
      return;


    if ( !DefaultColors.getSetAway() )
      return;

    int minutes = DefaultColors.getAwayMinutes();
    // Zero or negative minutes leave idle monitoring off, as does the away preference being unset.
    if ( minutes <= 0 )
      return;

    try
    {
      idleStart( minutes );
    }
    catch ( java.lang.Error e )
    {
      System.out.println( "could not call idle Start" );
      e.printStackTrace();
    }

    return;

  }



  public void stopIdleMonitor()
  {
    if ( !this.libraryLoaded )
      return;


    try
    {
      idleStop();
    }
    catch ( java.lang.Error e )
    {
      System.out.println( "could not call idle Stop" );
    }

    return;

  }





  // ----------------------------------------------------------------------------
  //   JNI callback methods, called from native code
  // ----------------------------------------------------------------------------


  /**
   * This callback method gets called from the native library if the user clicks the QUIT
   * menu item in the tray icon. It closes Messenger.
   *
   */
  private void onQuit()
  {
    // quit Messenger
    MainWindow mainWindow = Messenger.getMainWindow();
    mainWindow.exitApplication();
  }



  /**
   * This callback method gets called from the native library if the user clicks the SHOW
   * menu item in the tray icon. It shows the MainWindow.
   *
   */
  private void onShow()
  {
    // show main window
    showMainWindow( true );
  }



  /**
   * This callback method gets called from the native library to toggle the
   * MainWindow from the tray icon.
   * It shows or hides the MainWindow.
   *
   */
  private void onToggleShow()
  {
    // show or hide main window
    MainWindow mainWindow = Messenger.getMainWindow();
    // Hides only a window that is visible and not minimized; a hidden or minimized window is shown
    // and restored instead.
    if ( mainWindow.isVisible() && (mainWindow.getExtendedState() == Frame.NORMAL) )
      showMainWindow( false );
    else
      showMainWindow( true );
  }



  /**
   * This callback method gets called from the native library if the user clicks on
   * a flashing tray icon.
   *
   */
  private void onFlashClick()
  {
    // handle message
    MainWindow mainWindow = Messenger.getMainWindow();
    mainWindow.handleFlashClick();
  }



  /**
   * This callback method gets called from the native library if the user clicks the MUTE
   * menu item in the tray icon.
   *
   */
  private void onMute( int nosounds )
  {
    // mute or unmute sounds
    MainWindow mainWindow = Messenger.getMainWindow();
    // Any non-zero value from native code means muted.
    mainWindow.setMuted( (nosounds != 0) ? true : false );
  }



  /**
   * This callback method gets called from the native library if the user clicks the OPTIONS
   * menu item in the tray icon.
   *
   */
  private void onOptions()
  {
    // open the options dialog
    EventQueue.invokeLater( new Runnable()
    {
      // Posted to the AWT event thread because this callback arrives from native code.
      public void run()
      {
        // get messenger main window and open the options dialog
        MainWindow mainWindow = Messenger.getMainWindow();
        mainWindow.showOptions( 0 );
      }
    });

  }



  /**
   * This callback method gets called from the native library when the idle state of
   * the system changes.
   *
   */
  private void onIdle( int status )
  {
    MessengerSession session = Messenger.getSession();

    if ( session == null )
      return;

    // 0 means activity resumed: idle (5) or away (4) set here goes back to online (2). 1 means
    // idle, and any other value means away.
    if ( status == 0 )
    {
      // set us back online if this monitor set idle (5) or away (4)
      if ( idleStatus != 0 && session.getStatus() == idleStatus )
      {
        Messenger.getMainWindow().setStatus( 2, null, null );
      }
      idleStatus = 0;
    }
    else
    {
      if ( status == 1 )
      {
        // set us idle
        if ( session.getStatus() == 2 && session.getStatusText() == null )
        {
          // Switches only from plain online with no custom text, so a status or text the user
          // chose is never overwritten.
          idleStatus = 5;
          Messenger.getMainWindow().setStatus( 5, null, null );
        }
        // Runs even when the status was not changed.
        MainWindow.updateIdleState();
      }
      else
      {
        // mark us away
        if ( session.getStatus() == 2 && session.getStatusText() == null )
        {
          idleStatus = 4;
          Messenger.getMainWindow().setStatus( 4, null, null );
        }
        MainWindow.updateIdleState();
      }
    }

  }



  public boolean isNativeAvailable()
  {
    return this.libraryLoaded;
  }



  public void flash( String title, boolean ipcdialog )
  {
    if ( this.libraryLoaded )
      flashWindow( title, ipcdialog );
  }



  /**
   * Shows or hides the MainWindow.
   *
   */
  private void showMainWindow( final boolean show )
  {
    // do things in the application thread
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        // get messenger main window
        MainWindow mainWindow = Messenger.getMainWindow();
        if ( show )
        {
          // show and restore main window
          UiUtils.showAndRestore( mainWindow, true );
        }
        else
        {
          // hide main window
          if ( mainWindow.isVisible() )
            mainWindow.setVisible( false );
        }
      }
    });

  }



}
