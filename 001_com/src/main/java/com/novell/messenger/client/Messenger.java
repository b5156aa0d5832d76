package com.novell.messenger.client;

import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.novell.messenger.MessengerSession;

/**
 * Entry point for the Messenger client.
 */
public class Messenger
{
  /**
   * Assigned only at the end of main, after all UI setup; getMainWindow returns null until then.
   */
  private static MainWindow mainWindow = null;
  /**
   * -1 means no usable -KeepAlive- value was given; parseCommandLine resets it on every call.
   */
  private static int keepAliveValue  = -1;
  private static Locale locale = null;

  /**
   * Get the reference to the application main window
   */
  public static MainWindow getMainWindow( )
  { return mainWindow; }


  /**
   * Get the reference to the contact model where all the contact
   * information is kept.
   */
  public static MessageQueueThread getContactModel( )
  {
    return MainWindow.getContactModel();
  }

  /**
   * Get a reference to the Messenger session.
   */
  public static MessengerSession getSession()
  {
    return MainWindow.getSession();
  }

  /**
   * Get a reference to the popup notification dialog
   */
  public static NotifyPopup getNotifier()
  {
    return MainWindow.notifier;
  }


  /**
   * Gets the value of the keepalive parameter
   */
  public static int getKeepAlive()
  { return keepAliveValue; }



  /**
   * Returns true if the user has an active Messenger session,
   * otherwise false.
   */
  public static boolean isLoggedIn()
  {
    boolean active = false;
    MessengerSession s = MainWindow.getSession();
    // True only when a session exists and reports personal history enabled.
    if ( s != null && s.isPersonalHistoryEnabled() )
      active = true;
    return active;
  }

  public static Locale getLocale()
  {
    return locale;
  }

  public static void setLocale(Locale l)
  {
    locale = l;
  }

  /**
   * Set Look and Feel
   */
  private static void setLookAndFeel()
  {
    boolean done = false;

    // Linux keeps the default swing look-and-feel
    if ( UiUtils.isLinux() )
    {
      try
      {
        // Currently we use the default L&F if we're running on Linux
        done = true;
      }
      catch ( Exception e )
      {
        System.err.println( "Could not set Linux look-and-feel" );
      }
    }

    // set the platform-dependent l&f
    if ( !done )
    {
      try
      {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        done = true;
      }
      catch ( Exception e )
      {
        System.out.println( "Cannot change the look-and-feel to platform default" );
        // we just use the default swing L&F
      }
    }
  }

  /**
   * Mac OS X specific settings
   */
  private static void configureMacOS()
  {
    if ( UiUtils.isMac() )
    {
      // set, register and enable application menu
      System.setProperty( "apple.laf.useScreenMenuBar", "true" );
      MacAppAdapter.registerMacOSXApplication();
      MacAppAdapter.enablePrefs( true );
    }
  }



  /**
   * Set default properties for option pane buttons
   */
  private static void configureOptionPane()
  {
    // set custom button labels
    UIManager.put( "OptionPane.yesButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "ButtonLabelYes" )) );
    UIManager.put( "OptionPane.noButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "ButtonLabelNo" )) );
    UIManager.put( "OptionPane.okButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "ButtonLabelOK" )) );
    UIManager.put( "OptionPane.cancelButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "ButtonLabelCancel" )) );

    // set the message dialog title
    UIManager.put( "OptionPane.messageDialogTitle", UiUtils.removeMnemonicMarker(Messages.getString( "Message" )) );

    // set custom button mnemonics (non-Mac only)
    if ( !UiUtils.isMac() )
    {
      // Option pane mnemonics are stored as the decimal character code in a String, for example
      // 'Y' becomes "89". The file chooser entries below use Integer objects instead.
      UIManager.put( "OptionPane.yesButtonMnemonic", String.valueOf( (int)UiUtils.getMnemonicChar( Messages.getString( "ButtonLabelYes" ) ) ) );
      UIManager.put( "OptionPane.noButtonMnemonic", String.valueOf( (int)UiUtils.getMnemonicChar( Messages.getString( "ButtonLabelNo" ) ) ) );
      UIManager.put( "OptionPane.okButtonMnemonic", String.valueOf( (int)UiUtils.getMnemonicChar( Messages.getString( "ButtonLabelOK" ) ) ) );
      UIManager.put( "OptionPane.cancelButtonMnemonic", String.valueOf( (int)UiUtils.getMnemonicChar( Messages.getString( "ButtonLabelCancel" ) ) ) );
    }

    // set custom file chooser button labels
    UIManager.put( "FileChooser.saveButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "Save" )) );
    UIManager.put( "FileChooser.openButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "Open" )) );
    UIManager.put( "FileChooser.cancelButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "ButtonLabelCancel" )) );

    // set the file chooser error dialog title
    UIManager.put( "FileChooser.renameFileErrorTitle", UiUtils.removeMnemonicMarker(Messages.getString( "Error" )) );

    // set the file chooser dialog title
    UIManager.put( "FileChooser.saveDialogTitleText", UiUtils.removeMnemonicMarker(Messages.getString( "Save" )) );

    // set localized file chooser labels and tooltips
    UIManager.put( "FileChooser.lookInLabelText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_LOOK_IN" )) );
    UIManager.put( "FileChooser.fileNameLabelText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_FILE_NAME" )) );
    UIManager.put( "FileChooser.filesOfTypeLabelText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_FILES_OF_TYPE" )) );
    UIManager.put( "FileChooser.upFolderToolTipText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_UP_FOLDER_TOOLTIP" )) );
    UIManager.put( "FileChooser.homeFolderToolTipText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_HOME_FOLDER_TOOLTIP" )) );
    UIManager.put( "FileChooser.newFolderToolTipText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_NEW_FOLDER_TOOLTIP" )) );
    UIManager.put( "FileChooser.listViewButtonToolTipText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_LIST_VIEW_TOOLTIP" )) );
    UIManager.put( "FileChooser.detailsViewButtonToolTipText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_DETAILS_VIEW_TOOLTIP" )) );
    UIManager.put( "FileChooser.saveButtonToolTipText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_SAVE_BUTTON_TOOLTIP" )) );
    UIManager.put( "FileChooser.openButtonToolTipText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_OPEN_BUTTON_TOOLTIP" )) );
    UIManager.put( "FileChooser.cancelButtonToolTipText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_CANCEL_BUTTON_TOOLTIP" )) );
    UIManager.put( "FileChooser.acceptAllFileFilterText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_ALL_FILES" )) );
    UIManager.put( "FileChooser.deleteFileButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_DELETE_FILE" )) );
    UIManager.put( "FileChooser.filesLabelText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_FILES" )) );
    UIManager.put( "FileChooser.filterLabelText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_FILTER_C" )) );
    UIManager.put( "FileChooser.foldersLabelText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_FOLDERS" )) );
    UIManager.put( "FileChooser.newFolderButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_NEW_FOLDER" )) );
    UIManager.put( "FileChooser.newFolderDialogText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_FOLDER_NAME_C" )) );
    UIManager.put( "FileChooser.openDialogTitleText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_OPEN" )) );
    UIManager.put( "FileChooser.pathLabelText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_SELECTION_C" )) );
    UIManager.put( "FileChooser.renameFileButtonText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_RENAME_FILE" )) );
    UIManager.put( "FileChooser.renameFileDialogText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_RENAME_FILE_TO" )) );
    UIManager.put( "FileChooser.renameFileErrorText", UiUtils.removeMnemonicMarker(Messages.getString( "FILE_CHOOSER_RENAME_ERROR_TEXT" )) );

    // set custom file chooser button mnemonics (non-Mac only)
    if ( !UiUtils.isMac() )
    {
      // Labels above have their mnemonic marker removed because the mnemonic is set separately
      // here; Mac gets no mnemonics at all.
      UIManager.put( "FileChooser.lookInLabelMnemonic",        new Integer( UiUtils.getMnemonicChar( Messages.getString( "FILE_CHOOSER_LOOK_IN" ) ) ) );
      UIManager.put( "FileChooser.fileNameLabelMnemonic",      new Integer( UiUtils.getMnemonicChar( Messages.getString( "FILE_CHOOSER_FILE_NAME" ) ) ) );
      UIManager.put( "FileChooser.filesOfTypeLabelMnemonic",   new Integer( UiUtils.getMnemonicChar( Messages.getString( "FILE_CHOOSER_FILES_OF_TYPE" ) ) ) );
      UIManager.put( "FileChooser.saveButtonMnemonic",         new Integer( UiUtils.getMnemonicChar( Messages.getString( "Save" ) ) ) );
      UIManager.put( "FileChooser.openButtonMnemonic",         new Integer( UiUtils.getMnemonicChar( Messages.getString( "Open" ) ) ) );
      UIManager.put( "FileChooser.cancelButtonMnemonic",       new Integer( UiUtils.getMnemonicChar( Messages.getString( "ButtonLabelCancel" ) ) ) );
    }
  }



  /**
   * Sets the font to the large font depending on the dpi settings (Windows only)
   */
  private static void configureFonts()
  {
    Font font;
    // Only Windows above 110 dpi gets the large font: 120 dpi uses it, 96 dpi does not.
    int dpi = Toolkit.getDefaultToolkit().getScreenResolution();

    if ( UiUtils.isWindows() && dpi > 110 )
      font = UiUtils.getLargeFont();
    else
      font = UiUtils.getDefaultFont();

    // set new font to all elements
    Enumeration keys = UIManager.getDefaults().keys();
    while ( keys.hasMoreElements() )
    {
      String key = keys.nextElement().toString();
      // endsWith is case sensitive, so "acceleratorFont" needs its own test. The keys come from
      // the installed look-and-feel defaults, so main calls this after setLookAndFeel.
      if ( key.endsWith( "font" ) || key.endsWith( "acceleratorFont" ) )
        UIManager.put( key, font );
    }

  }



  /**
   * Reads in a given setup file and returns the last modification time.
   *
   * @param filePath  the full path to the file to read in
   * @param date      the last read date; the file is only read if it was modified
   *                  after this date
   * @return          the date the file was last modified, or null if the file
   *                  could not be opened
   */
  private static Date readSetupFile( String filePath, Date date )
  {
    BufferedReader in = null;
    File f = null;

    // create a file object
    try
    {
      f = new File( filePath );
			FileReader fr = new FileReader( f );
    	in = new BufferedReader( fr );
    }
    catch ( FileNotFoundException e )
    {
      in = null;
    }

    // A missing file returns null, and the caller then keeps its stored date.
    if ( in == null )
      return null;

    // check date
    Date curdate = new Date( f.lastModified() );
    if ( date != null )
    {
      // A file not newer than the last read is neither parsed nor deleted.
      if ( curdate.compareTo( date ) <= 0 )
      {
        try { in.close(); } catch ( IOException e ) { }
        return  curdate;
      }
    }

    // start reading in the file
    boolean err = false;
    // Only what one read call returns, at most 1000 characters, is parsed. The zero fill leaves
    // NUL characters after the data, and trim later strips them.
    char[] buffer = new char[1000];
    for ( int idx = 0; idx < buffer.length; idx ++ )
      buffer[idx] = 0;

    try
    {
      in.read( buffer );
    }
    catch ( IOException e )
    {
      err = true;
    }

    if ( !err )
    {
      String server = null;
      int port      = 0;
      boolean force = false;
      boolean show  = true;

      // convert char array to upper case string
      String inputFile = new String( buffer ).toUpperCase();

      // get server address
      int keyPos = inputFile.indexOf( "SERVERADDRESS" );
      // Everything is uppercased, so keys match in any case, but values such as the host name are
      // uppercased too.
      if ( keyPos >= 0 )
      {
        // 14 is the 13 characters of SERVERADDRESS plus one separator. For example,
        // "SERVERADDRESS=host" gives "HOST"; the value runs to the line feed, and trim removes a
        // trailing CR.
        String rest = inputFile.substring( keyPos + 14 );
        keyPos = rest.indexOf( 0x0a );
        String serverLine = "";
        if ( keyPos < 0 )
          serverLine = rest;
        else
          serverLine = rest.substring( 0, keyPos );
        if ( serverLine.length() > 0 )
          server = serverLine.trim();
      }

      // get server port
      keyPos = inputFile.indexOf( "SERVERPORT" );
      if ( keyPos >= 0 )
      {
        // 11 is SERVERPORT (10) plus one separator.
        String rest = inputFile.substring( keyPos + 11 );
        keyPos = rest.indexOf( 0x0a );
        String serverLine = "";
        if ( keyPos < 0 )
          serverLine = rest;
        else
          serverLine = rest.substring( 0, keyPos );
        // A value that is not a number leaves the port at 0.
        if ( serverLine.length() > 0 )
        {
          try
          {
            port = (new Integer( serverLine.trim() )).intValue();
          }
          catch ( NumberFormatException e )
          {
            port = 0;
          }
        }
      }

      // get force address and port
      keyPos = inputFile.indexOf( "FORCEADDRESSANDPORT" );
      if ( keyPos >= 0 )
      {
        // 20 is FORCEADDRESSANDPORT (19) plus one separator.
        String rest = inputFile.substring( keyPos + 20 );
        keyPos = rest.indexOf( 0x0a );
        String serverLine = "";
        if ( keyPos < 0 )
          serverLine = rest;
        else
          serverLine = rest.substring( 0, keyPos );
        // The value is not trimmed, so only a first character of Y (or y, after uppercasing) sets
        // force; " Y" does not.
        if ( serverLine.length() > 0 )
          force = (serverLine.substring( 0, 1 ).compareTo( "Y" ) == 0) ? true : false;
      }

      // get show remember password flag
      keyPos = inputFile.indexOf( "SHOWREMEMBERPASSWORD" );
      if ( keyPos >= 0 )
      {
        // 21 is SHOWREMEMBERPASSWORD (20) plus one separator.
        String rest = inputFile.substring( keyPos + 21 );
        keyPos = rest.indexOf( 0x0a );
        String serverLine = "";
        if ( keyPos < 0 )
          serverLine = rest;
        else
          serverLine = rest.substring( 0, keyPos );
        // Any first character other than N keeps the flag true.
        if ( serverLine.length() > 0 )
          show = (serverLine.substring( 0, 1 ).compareTo( "N" ) != 0) ? true : false;
      }

      // write to ServerAccount and to client prefs
      boolean update = false;
      // A stored host or port is replaced only when it is empty or 0, or when force is set.
      ServerAccount accountInfo = DefaultColors.loadUser();

      // server
      if ( (accountInfo.getHost() == null || accountInfo.getHost().equals( "" ) || force ) && server != null )
      {
        accountInfo.setHost( server );
        update = true;
      }

      // port
      if ( (accountInfo.getPort() == 0 || force ) && port != 0 )
      {
        accountInfo.setPort( port );
        update = true;
      }

      // update account info
      if ( update )
        DefaultColors.saveUser( accountInfo );

      // store the show remember password flag if it changed
      if ( show != DefaultColors.getShowRememberPassword() )
        DefaultColors.setShowRememberPassword( show );

    }

    // close file
    try { in.close(); } catch ( IOException e ) { }

    // Deleting the file makes it take effect once; an unwritable file stays, and the date check
    // skips it until it changes.
    if ( f.canWrite() )
    {
      try
      {
        f.delete();
      }
      catch ( Exception e ) { }
    }

    return curdate;

  }



  /**
   * Checks if there is a setup file with the filename setup.cfg located in the
   * application directory for setting the user's server address and server port (and
   * checks the last modification time if there was a change).
   *
   * If the file setup.cfg exists, it looks for the keywords "serveraddress" and "serverport"
   * and assigns its values to the user prefs.
   *
   * If the setup.cfg has been read in, it will delete the file.
   *
   */
  private static void checkSetupFile()
  {
    // get the application directory
    String appdir = UiUtils.getAppDirectory();

    // get file name
    String curdir = appdir;

    // file to look for
    String fileName = curdir + File.separator + "setup.cfg";

    // read the file
    Date curDate = DefaultColors.getSetupCfgDate();
    Date newDate = readSetupFile( fileName, curDate );

    // possible to store date?
    if ( newDate != null )
    {
      // Only a newer modification time is stored.
      if ( curDate == null || newDate.compareTo( curDate ) > 0 )
        DefaultColors.setSetupCfgDate( newDate );
    }

  }



  /**
   * Check if the Java version is supported
   */
  private static void checkJavaVersion()
  {
    int majorVersion = 0;
    int minorVersion = 0;
    int microVersion = 0;
    boolean problem = false;

    // different versions on Mac and other platforms
    int requiredMicro = ( UiUtils.isMac() ? 1 : 2 );

    // get version as string
    String javaVersion = System.getProperty( "java.version" );
    if ( javaVersion == null )
      problem = true;

    // parse version string
    if ( !problem )
    {
      // Missing parts stay 0: "1.4" gives micro 0 and fails the check.
      int jv[] = UiUtils.getJavaVersionParts();
      for ( int i = 0; i < jv.length && i < 3; i ++ )
      {
        switch ( i )
        {
          case 0: majorVersion = jv[0]; break;
          case 1: minorVersion = jv[1]; break;
          case 2: microVersion = jv[2]; break;
        }
      }
    }

    // check Java version
    if ( !problem )
    {
      // The minimum is 1.4.1 on Mac and 1.4.2 elsewhere; any major version above 1 passes.
      if ( majorVersion < 1 )
        problem = true;
      else if ( majorVersion == 1 && minorVersion < 4 )
        problem = true;
      else if ( majorVersion == 1 && minorVersion == 4 && microVersion < requiredMicro )
        problem = true;
    }

    // A version problem only shows a dialog, and startup goes on.
    if ( problem )
    {
      // prepare message
      String msgString = Messages.getString( "JavaVersionCurrent" );
      Object[] args = new Object[1];
      args[0] = javaVersion;
      String current = MessageFormat.format( msgString, args );

      msgString = Messages.getString( "JavaVersionProblem" );
      args = new Object[3];
      args[0] = (new Integer(1));
      args[1] = (new Integer(4));
      args[2] = (new Integer(requiredMicro));
      String header = MessageFormat.format( msgString, args );

      String msg = header + "\n" + current;

      // show error message
      ErrorDialog.show( (JFrame)null, msg );
    }
  }



  /**
   * check if a string starts with another string, ignoring case
   */
  private static boolean startsWithIgnoreCase( String test, String substr )
  {
    // Null on either side gives false; for example ("-MULTI", "-Multi") gives true.
    if ( test == null || substr == null )
      return false;

    if ( test.length() < substr.length() )
      return false;

    String teststr = test.substring( 0, substr.length() );
    if ( substr.equalsIgnoreCase( teststr ) )
      return true;
    else
      return false;
  }



  /**
   * filter out startup command line options
   *
   * @param args     program arguments from command line
   * @param msgInfo  receives the values of the recognized options
   * @return         index of an invalid argument, or -1 if there is none
   */
  private static int parseCommandLine( String[] args, MessageInfo msgInfo )
  {
    int invalidArg = -1;

    // check arguments
    keepAliveValue = -1;
    // Each argument is tested against every prefix, not just the first that matches.
    for ( int i = 0; i < args.length; i ++ )
    {
      String param = args[i];

      // Check for "-multi" flag.
      if ( startsWithIgnoreCase( param, "-Multi" ) )
      {
        msgInfo.setUrgent( true );
        // Arguments after -Multi are ignored; those before it are already applied.
        break;
      }

      // Check for "-KeepAlive-n" flag.
      if ( startsWithIgnoreCase( param, "-KeepAlive-" ) )
        parseKeepAlive( param );

      // Check for "-import-name" flag.
      if ( startsWithIgnoreCase( param, "-import-" ) )
      {
        // get subscription name
        String subscr = param.substring( 8, param.length() );
        // The subject is the text after the 8-character "-import-" prefix.
        msgInfo.setSubject( subscr );
      }

      // check for "-L" argument
      if ( startsWithIgnoreCase( param, "-L-" ) )
      {
        String locale = null;

        // check for country code
        if ( param.length() < 5 )
          invalidArg = i;
        else
        {
          // a country code follows
          locale = param.substring( 3, 5 );
          // Two characters must follow "-L-": "-L-de" gives "de" as typed, and "-L-d" is invalid.
          msgInfo.setText( locale );

          // check undocumented variant code
          if ( param.length() > 5 && param.charAt(5) != ' ' && param.charAt(5) != '/' )
          {
            // A variant needs two more characters: "-L-deCH" gives "CH", while "-L-deC" is
            // invalid. Only the last invalid index is returned.
            if ( param.length() >= 7 )
            {
              String variant = param.substring( 5, 7 );
              msgInfo.setAddress( variant );
            }
            else
              // regard this as invalid argument
              invalidArg = i;
          }
        }
      }

      // check for "-back" argument
      if ( startsWithIgnoreCase( param, "-back" ) )
        msgInfo.setRead( true );

      // check for "-U-?" and "-@U-?" argument
      if ( startsWithIgnoreCase( param, "-u-?" ) )
        msgInfo.setName( null );
      else if ( startsWithIgnoreCase( param, "-@u-?" ) )
        msgInfo.setName( null );
      else
      {
        // check for -U and -@U argument
        if ( startsWithIgnoreCase( param, "-U-" ) )
        {
          // "-U-?" and "-@U-?" are tested before these, since they would also match these
          // prefixes.
          String contname = param.substring( 3, param.length() );
          msgInfo.setName( contname );
        }
        if ( startsWithIgnoreCase( param, "-@U-" ) )
        {
          String contname = param.substring( 4, param.length() );
          msgInfo.setName( contname );
        }

        // check for -P argument
        if ( startsWithIgnoreCase( param, "-P-" ) )
        {
          String username = param.substring( 3, param.length() );
          msgInfo.setRecipient( username );
        }

        // check for -IPA argument
        if ( startsWithIgnoreCase( param, "-IPA-" ) )
        {
          String address = param.substring( 5, param.length() );
          msgInfo.setSender( address );
        }

        // check for -IPP argument
        if ( startsWithIgnoreCase( param, "-IPP-" ) )
        {
          String idStr = param.substring( 5, param.length() );
          // A value that is not a number is reported as a command-line error.
          try
          {
            msgInfo.setId( (new Integer( idStr )).intValue() );
          }
          catch ( NumberFormatException e )
          {
            invalidArg = i;
          }
        }

      }

      // check for lab mode
      if ( startsWithIgnoreCase( param, "-lab" ) )
      {
        msgInfo.setHidden( true );
      }

    }

    return invalidArg;
  }


  /**
   * Parses the "KeepAlive" command-line parameter to determine its
   * intended value.
   */
  private static void parseKeepAlive( String param )
  {
    if ( param == null )
      return;

    // 11 is the length of "-KeepAlive-": "-KeepAlive-30" gives 30, and an empty value leaves -1.
    String value = param.substring(11);
    if ( value.length() == 0 )
      return;

    try
    {
      keepAliveValue = (new Integer(value)).intValue();
    }
    catch ( NumberFormatException e )
    {
      keepAliveValue = -1;
    }
  }



  public static void main( String[] args )
  {
    // Set before any Swing component or UIManager default is created.
    setLookAndFeel();

    MessageInfo msgInfo = new MessageInfo();

    // check arguments
    int invalidArg = parseCommandLine( args, msgInfo );

    // set locale
    Messages.setLocale( msgInfo );
    // the languages offered on the General options page (English plus the bundles in the jar)
    Messages.initLanguages();

    // if parsing of command line detects any errors, pop up an dialog.
    if ( invalidArg >= 0 )
    {
      // Messages.setLocale above must run before this and before configureOptionPane, since both
      // read localized strings. The error is reported, and startup continues.
      String errorMessage = Messages.getString( "CommandLineError" ) + " " + args[ invalidArg ];
      ErrorDialog.show( (JFrame)null, errorMessage, 0 );
    }

    // set Mac OS X specific properties
    configureMacOS();

    // set custom properties for option pane buttons
    configureOptionPane();

    // set font if needed
    configureFonts();

    // set layout manager to dynamic layout
    Toolkit.getDefaultToolkit().setDynamicLayout( true );

    // check for setup file
    checkSetupFile();

    // check Java version
    checkJavaVersion();

    // open messenger
    mainWindow = new MainWindow();
    mainWindow.initialize();
    mainWindow.applyStartupInfo( msgInfo );
    // shown from the event thread: showing it from this thread deadlocks against the event thread's
    // updates of the window's styled text
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        mainWindow.start( false, true );
      }
    } );
  }
}
