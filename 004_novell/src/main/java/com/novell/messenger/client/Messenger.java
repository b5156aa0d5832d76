package com.novell.messenger.client;

import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.novell.messenger.Session;

/**
 * Client entry point.
 */

public class Messenger
{
  /**
   * This is null until main builds the frame, so Idle callbacks and other getInstance callers see
   * null before that.
   */
  private static MessengerFrame instance = null;
  /**
   * Set to -1 when no "-KeepAlive-" argument is given, and assigned during argument parsing.
   */
  private static int keepAliveValue;
  private static Locale locale = null;

  public static MessengerFrame getInstance()
  {
    return (instance);
  }

  public static Contacts getContacts()
  {
    return (MessengerFrame.getContacts());
  }

  public static Session getSession()
  {
    return (MessengerFrame.getSession());
  }

  public static UserOptions getOptions()
  {
    return (MessengerFrame.options);
  }

  public static int getKeepAliveValue()
  {
    return (keepAliveValue);
  }

  public static Locale getLocale()
  {
    return (locale);
  }

  public static void setLocale(Locale l)
  {
    locale = l;
  }

  /**
   * Attempts to set the look-and-feel to the default for that
   * platform. On Linux, the Metal look-and-feel is tried first.
   */
  private static void setLookAndFeel()
  {
  boolean lookAndFeelSet;

    lookAndFeelSet = false;

    if (Platform.isLinux())
    {
      try
      {
        // On Linux, Metal is requested by class name first. Only if that fails is the system
        // look-and-feel tried, and if both fail the JRE default stays.
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        lookAndFeelSet = true;
      }
      catch (Exception ex)
      {
        System.err.println("Could not set Linux look-and-feel");
      }
    }

    if (!lookAndFeelSet)
    {
      try
      {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        lookAndFeelSet = true;
      }
      catch (Exception ignore)
      {
        System.out.println("Cannot change the look-and-feel to platform default");
      }
    }
  }


  private static void configureMacOSX()
  {
    if (Platform.isMacOS())
    {
      // This property has to be set before any menu bar is created, which is why main calls this
      // before building the frame.
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      MacSupport.registerMacOSXApplication();
      MacSupport.enablePrefs(true);
    }
  }

  private static void applyFonts()
  {
  Font font;
  int resolution;

    resolution = Toolkit.getDefaultToolkit().getScreenResolution();
    // The large font is used only when Platform reports a large screen and the display is over 110
    // dots per inch. For example, 96 dpi keeps the default font.
    if (Platform.isLargeScreen() && resolution > 110)
    {
      font = Platform.getLargeFont();
    }
    else
    {
      font = Platform.getDefaultFont();
    }
    Enumeration keys = UIManager.getDefaults().keys();
    Object key = null;
    String keyName = null;
    while( keys.hasMoreElements() )
    {
      key = keys.nextElement();
      keyName = key.toString();
      // Keys such as "Label.font" end in lower-case "font", while "acceleratorFont" ends in "Font"
      // and needs its own test. The key list is the chosen look-and-feel's because this runs after
      // setLookAndFeel.
      if (keyName.endsWith("font")
      ||  keyName.endsWith("acceleratorFont"))
      {
        UIManager.put(keyName, font);
      }
    }
  }


  /**
   * Reads a file called "setup.cfg" from the user's home directory,
   * applies the server address and port it specifies to the server
   * settings and then deletes the file.
   */
  private static void loadSetupFile()
  {
  String fileDirName;
  String fileName;
  File file = null;
  String string;
  String rest;
  int end;
  char[] buffer;
  FileReader fileReader = null;
  BufferedReader reader= null;
  boolean ioError;
  int idx;
  Integer intValue;
  String fourFlags;        // value read for the current setting
  String oneFlag;          // first character of the force flag
  String address = null;
  int port = 0;
  boolean forceServer = false;  // true=setup file requests that it be used
  boolean updateNeeded = false; // only change settings if it will affect something
  Settings settings;

    fileDirName = System.getProperty("user.home");
    fileDirName += File.separator;
    fileName = fileDirName + "setup.cfg";

    try
    {
      file = new File(fileName);
      fileReader = new FileReader(file);
      reader = new BufferedReader(fileReader);
    }
    catch (FileNotFoundException ex)
    {
      reader = null;
    }

    // if no file, exit
    if (reader == null) return;

    // we found a setup file, now read it and apply the fields we want
    ioError = false;
    // A single read fills at most 1000 characters, and anything later in the file is not scanned.
    // Unfilled cells stay 0 and become NUL characters in the string.
    buffer = new char[1000];
    for (idx = 0; idx < buffer.length; idx++) buffer[idx] = 0;
    try
    {
      reader.read(buffer);
    }
    catch (IOException ex)
    {
      ioError = true;
    }

    if (!ioError)
    {
      // convert the entire file to a string so we can look for tokens
      string = new String(buffer);
      // Uppercasing makes key matching case-insensitive, but it also uppercases the address value.
      string = string.toUpperCase();

      // now look for the settings we care about; a value runs to the end of its line
      idx = string.indexOf("SERVERADDRESS");
      if (idx >= 0)
      {
        // The offset skips the 13-letter key plus one separator character, so "SERVERADDRESS=host"
        // yields "HOST". On a last line with no newline, the value runs to the end of the buffer,
        // and trim removes the trailing NULs and any '\r'.
        rest = string.substring(idx + 14);
        end = rest.indexOf('\n');
        fourFlags = rest.substring(0, end >= 0 ? end : rest.length());
        if (fourFlags.length() > 0)
        {
          address = fourFlags.trim();
        }
      }

      idx = string.indexOf("SERVERPORT");
      if (idx >= 0)
      {
        // The offset skips 10 letters plus a separator, so "SERVERPORT=8300" gives 8300. A
        // non-numeric or empty value leaves the port at 0.
        rest = string.substring(idx + 11);
        end = rest.indexOf('\n');
        fourFlags = rest.substring(0, end >= 0 ? end : rest.length());
        if (fourFlags.length() > 0)
        {
          fourFlags = fourFlags.trim();
          try
          {
            intValue = new Integer(fourFlags);
            port = intValue;
          }
          catch (NumberFormatException ignore)
          {
            port = 0;
          }
        }
      }

      idx = string.indexOf("FORCEADDRESSANDPORT");
      if (idx >= 0)
      {
        // The offset skips 19 letters plus a separator. Only the first value character counts, and
        // "Y" or "y" (after uppercasing) forces both address and port.
        rest = string.substring(idx + 20);
        end = rest.indexOf('\n');
        fourFlags = rest.substring(0, end >= 0 ? end : rest.length());
        if (fourFlags.length() > 0)
        {
          oneFlag = fourFlags.substring(0,1);
          if (oneFlag.compareTo("Y") == 0)
          {
            forceServer = true;
          }
        }
      }

      // save the new settings if they have changed
      updateNeeded = false;
      settings = Options.getServerSettings();
      // Without the force flag, an existing address or non-zero port is kept, and the file only
      // fills empty settings.
      if (settings.getServerAddress() == null
      ||  settings.getServerAddress().length() == 0
      ||  forceServer == true)
      {
        if (address != null)
        {
          settings.setServerAddress(address);
          updateNeeded = true;
        }
      }

      if (settings.getServerPort() == 0
      ||  forceServer == true)
      {
        if (port != 0)
        {
          settings.setServerPort(port);
          updateNeeded = true;
        }
      }

      if (updateNeeded)
      {
        Options.saveServerSettings(settings);
      }
    }

    // close the file
    try
    {
      // The reader is closed before the file is deleted below.
      reader.close();
    }
    catch (IOException ignore)
    {}

    // the setup file is only applied once
    file.delete();
  }

  private static void checkJavaVersion()
  {
  int major, minor, patch;
  boolean error;
  String detailedMessage, genericProblemMessage;
  String version;
  StringBuilder sb;
  int p;
  int[] javaVersion;
  int minorRequired;

    major = minor = patch = 0;
    error = false;

    if (Platform.isMacOS())
    {
      // This is compared with the third version component, giving 1.4.1 on Mac OS and 1.4.2
      // elsewhere. For example, "1.4.1" fails on Linux, while 1.5.0 passes because minor 5 exceeds
      // 4.
      minorRequired = 1;  // 1.4.1
    }
    else
    {
      minorRequired = 2;  // 1.4.2
    }

    version = System.getProperty("java.version");
    if (version == null)
    {
      error = true;
    }

    if (!error)
    {
      // Components missing from the array stay 0.
      javaVersion = Platform.getJavaVersion();
      for (p = 0; p < javaVersion.length && p < 3; p++)
      {
        switch (p)
        {
          case 0:
            major = javaVersion[p];
            break;
          case 1:
            minor = javaVersion[p];
            break;
          case 2:
            patch = javaVersion[p];
            break;
        }
      }
    }

    if (!error)
    {
      if (major < 1)
      {
        error = true;
      }
      else if (major == 1 && minor < 4)
      {
        error = true;
      }
      else if (major == 1 && minor == 4 && patch < minorRequired)
      {
        error = true;
      }
    }

    // This only shows a warning, and startup continues.
    if (error)
    {

      Object[] params = new Object[1];
      params[0] = version;
      detailedMessage = MessageFormat.format(Strings.getString("JavaVersionCurrent"), params);

      Integer[] params2 = new Integer[3];
      params2[0] = Integer.valueOf(1);
      params2[1] = Integer.valueOf(4);
      params2[2] = minorRequired;
      genericProblemMessage = MessageFormat.format(Strings.getString("JavaVersionProblem"), params2);

      sb = new StringBuilder();
      sb.append(genericProblemMessage);
      sb.append("\n");
      genericProblemMessage = sb.toString();
      detailedMessage = genericProblemMessage + detailedMessage;
      Dialogs.showMessage(null, detailedMessage);
    }
  }

  private static boolean startsWithIgnoreCase(String string, String startsWith)
  {
  int len;

    // Null on either side yields false. Otherwise this is a case-insensitive prefix test, so
    // "-MULTI" and "-multiple" both match "-Multi".
    if (string == null || startsWith == null) return (false);
    len = startsWith.length();
    if (string.length() < len) return (false);
    string = string.substring(0, len);
    return (startsWith.equalsIgnoreCase(string));
  }

  private static int parseArguments(String[] args, Arguments arguments)
  {
  String arg;
  int i;
  int errorPosition = -1;

    // Reset to -1 so that a missing "-KeepAlive-" argument is distinguishable.
    keepAliveValue = -1;

    for (i = 0; i < args.length; i++)
    {
      arg = (args[i]);

      // -Multi stops processing of any further arguments
      if (startsWithIgnoreCase(arg, "-Multi"))
      {
        arguments.setMulti(true);
        break;
      }

      if (startsWithIgnoreCase(arg, "-KeepAlive-"))
      {
        parseKeepAlive(arg);
      }

      if (startsWithIgnoreCase(arg, "-import-"))
      {
        // "-import-" is 8 characters, and the rest is the value, which may be empty.
        arguments.addImport(arg.substring(8, arg.length()));
      }

      // check for -L--  where -- specifies the ID of the language to use
      if (startsWithIgnoreCase(arg, "-L-"))
      {
      boolean bad;

        // insist they provide at least a two-letter language ID,
        // optionally followed by a two-letter country ID
        bad = false;
        // "-L-en" gives language "en", and "-L-enUS" adds country "US". A space or '/' at position
        // 5 ends the ID with no country. "-L-e" and "-L-enU" are flagged, though "-L-enU" still
        // sets "en". Only the last flagged position is returned.
        if (arg.length() < 5)
        {
          bad = true;
        }
        else
        {
          arguments.setLanguage(arg.substring(3, 5));
        }
        if (arg.length() > 5 && arg.charAt(5) != ' '  && arg.charAt(5) != '/')
        {
          if (arg.length() >= 7)
          {
            arguments.setCountry(arg.substring(5, 7));
          }
          else
          {
            bad = true;
          }
        }

        if (bad)
        {
          errorPosition = i;
        }
      }

      // check for -back
      if (startsWithIgnoreCase(arg, "-back"))
      {
        arguments.setBack(true);
      }

      // check for "-u-?" and "-@u-?" meaning username should be prompted for
      if (startsWithIgnoreCase(arg, "-u-?"))
      {
        arguments.setPromptUser(true);
        arguments.setUsername(null);
      }
      else if (startsWithIgnoreCase(arg, "-@u-?"))
      {
        arguments.setPromptUser(true);
        arguments.setUsername(null);
      }
      else   // a prompt request overrides the remaining options of this argument
      {
        // "-U-username" and "-@U-username" provide the username
        if (startsWithIgnoreCase(arg, "-U-"))
        {
          arguments.setUsername(arg.substring(3, arg.length()));
        }

        if (startsWithIgnoreCase(arg, "-@U-"))
        {
          arguments.setUsername(arg.substring(4, arg.length()));
        }

        // "-P-password" provides the password
        if (startsWithIgnoreCase(arg, "-P-"))
        {
          arguments.setPassword(arg.substring(3, arg.length()));
        }

        // "-IPA-ipaddress" provides a specific server IP address
        if (startsWithIgnoreCase(arg, "-IPA-"))
        {
          arguments.setIPAddress(arg.substring(5, arg.length()));
        }

        // "-IPP-port" provides a specific server port
        if (startsWithIgnoreCase(arg, "-IPP-"))
        {
        String string;
        Integer intValue;

          string = arg.substring(5, arg.length());
          // A non-numeric port is reported as a command-line error.
          try
          {
            intValue = new Integer(string);
            arguments.setIPPort(intValue);
          }
          catch (NumberFormatException ex)
          {
            errorPosition = i;
          }
        }

        if (startsWithIgnoreCase(arg, "-lab"))
        {
          arguments.setLab(true);
        }
      }
    }

    return (errorPosition);
  }

  // input of "-KeepAlive-nnn" will be saved in keepAliveValue
  private static void parseKeepAlive(String arg)
  {
  String freezeIf;
  Integer intValue;

    if (arg == null)
    {
      return;
    }

    // This skips the 11-character "-KeepAlive-". An empty value leaves -1, and a non-numeric one
    // throws NumberFormatException.
    freezeIf = arg.substring(11);
    if (freezeIf.length() == 0)
    {
      return;
    }

    intValue = new Integer(freezeIf);
    keepAliveValue = intValue.intValue();
  }


  public final static void main(String[] args)
  {
  Arguments arguments;
  int errorPosition;

    // attempt to set the machine's default look-and-feel
    setLookAndFeel();

    // args given on the command line
    arguments = new Arguments();

    errorPosition = parseArguments(args, arguments);
    // Strings receives the parsed arguments before the first getString lookup below.
    Strings.setArguments(arguments);

    // if there was an error parsing command line, report it here
    if (errorPosition >= 0)
    {
      // errorPosition indexes args, so the dialog shows the offending argument text.
      Dialogs.showMessage(null,
          Strings.getString("CommandLineError") + " " + args[errorPosition],
          JOptionPane.ERROR_MESSAGE);
    }

    // customize UI for appearance on MAC
    configureMacOSX();

    // overrides the standard UI font as specified by the JRE
    applyFonts();

    Toolkit.getDefaultToolkit().setDynamicLayout(true);

    // test for and read/delete a SETUP.CFG file specifying default IP address and port
    loadSetupFile();

    // if user is on an older Java, warn them
    checkJavaVersion();

    // now continue with creating messenger
    instance = new MessengerFrame();
    // The frame is built only after the look-and-feel, fonts and setup file are handled, so its
    // components are created with those UIManager defaults and saved server settings.
    instance.build();
    instance.configure(arguments);
    instance.login(arguments.getUsername(), true);
  }
}
