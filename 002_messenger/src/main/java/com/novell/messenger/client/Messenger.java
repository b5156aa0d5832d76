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
import javax.swing.UIManager;

import com.novell.messenger.Account;

// ===========================================================================
//
// CLASS: Messenger
//
public class Messenger
{
	/**
	 * Assigned once in main; getMainWindow returns null until then.
	 */
	private static  MainWindow mainWindow = null;

	/**
	 * -1 means no usable -KeepAlive- argument. parseCommandLine resets it on every call.
	 */
	private static int keepAliveId = -1;

	private static Locale      locale = null;


	//=======================================================================
	// Method: getMainWindow
	//
	// Returns a reference to the main window.
	//=======================================================================
	public static MainWindow getMainWindow()
	{
		return mainWindow;
	}


	//=======================================================================
	// Method: getContactList
	//
	// Returns the contact list object of the main window.
	//=======================================================================
	public static AlertDispatcher getContactList()
	{
        return MainWindow.getContactList();
	}


	//=======================================================================
	// Method: getCurrentSession
	//
	// Returns the current session.
	//=======================================================================
	public static Account getCurrentSession()
	{
        return MainWindow.getSession();
	}

	//=======================================================================
	// Method: getClientConfig
	//
	// Returns the current NotifyWindow object.
	//=======================================================================
	public static NotifyWindow getClientConfig()
	{
		// Returns MainWindow.clientConfig, whose type is NotifyWindow.
		return MainWindow.clientConfig;
	}

	//=======================================================================
	// Method: getKeepAliveId
	//
	// Client mode: returns the id of the console to be kept alive
	//=======================================================================
	public static int getKeepAliveId()
	{
		return keepAliveId;
	}

	//=======================================================================
	// Method: isSessionActive
	//
	// Returns true if the session is active
	//=======================================================================
	public static boolean isSessionActive()
	{
		boolean activeSession = false;
		Account session = MainWindow.getSession();
		if(session != null && session.isActive())
			activeSession = true;

		return activeSession;
	}

	//=======================================================================
	// Method: isMeetingAllowed
	//
	// Returns true if there is a session and meeting is enabled
	//=======================================================================
	public static boolean isMeetingAllowed()
	{
		boolean value = false;
		Account session = MainWindow.getSession();
		if(session != null && session.isMeetingEnabled())
			value = true;

		return value;
	}

	public static Locale getLocale()
	{
		return locale;
	}
	
	public static void setLocale(Locale set)
	{
		 locale = set;
	}


	//=======================================================================
	// Method: configureLookAndFeel
	//
	// Activates and configures the desired look and feel for a particular platform
	//=======================================================================
	private static void configureLookAndFeel()
	{
		boolean setOtdLaf = false;

		if (UiUtil.isLinux())
		{
			try {
				setOtdLaf = true;
			}
			catch (Exception e) {
				System.err.println("Could not set Linux look-and-feel");
			}
		}

		// Reached only off Linux, since the Linux branch always sets setOtdLaf.
		if (! setOtdLaf)
		{
			// User platform default look-and-feel
			try
			{
				String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
				// On any exception the look-and-feel already installed stays in place.
				UIManager.setLookAndFeel(lookAndFeel);
			}
			catch (Exception exp)
			{
				System.out.println("Cannot change the look-and-feel to platform default");
			}
		}

	}	// End of configureLookAndFeel method


	//=======================================================================
	// Method: configureMacOS
	//
	// Activates and configures MacOS-specific functionality
	//=======================================================================
	public static void configureMacOS()
	{
		if (UiUtil.isMac())
		{
			// Use the screen menu bar
			System.setProperty("apple.laf.useScreenMenuBar", "true");

			// Register as a MacOS X application
			MacOSXSupport.registerMacOSXApplication();

			// Enable the Preferences menu
			MacOSXSupport.enablePrefs(true);
		}

	}	// End of configureMacOS method


	//=======================================================================
	// Method: configureDialogStrings
	//
	// Configure any Swing strings here that aren't obtained from the properties file
	//=======================================================================
	public static void configureDialogStrings()
	{
		// Button text is set with the mnemonic marker stripped, and the mnemonic key is stored
		// separately below. Needs MessageBundle.initialize to have run first, as main does.
		UIManager.put("OptionPane.yesButtonText", UiUtil.stripMnemonic(MessageBundle.getString("ButtonLabelYes")));
		UIManager.put("OptionPane.noButtonText", UiUtil.stripMnemonic(MessageBundle.getString("ButtonLabelNo")));
		UIManager.put("OptionPane.okButtonText", UiUtil.stripMnemonic(MessageBundle.getString("ButtonLabelOK")));
		UIManager.put("OptionPane.cancelButtonText", UiUtil.stripMnemonic(MessageBundle.getString("ButtonLabelCancel")));
		UIManager.put("OptionPane.messageDialogTitle", UiUtil.stripMnemonic(MessageBundle.getString("Message")));

        // Mnemonics are not set on Mac OS X
		if (!UiUtil.isMac())
		{
			// OptionPane mnemonics are stored as the decimal string of the character code, e.g.
			// 'Y' becomes "89". The FileChooser mnemonics below are stored as Integer.
			UIManager.put("OptionPane.yesButtonMnemonic", String.valueOf((int) UiUtil.getMnemonic(MessageBundle.getString("ButtonLabelYes"))));
			UIManager.put("OptionPane.noButtonMnemonic", String.valueOf((int) UiUtil.getMnemonic(MessageBundle.getString("ButtonLabelNo"))));
			UIManager.put("OptionPane.okButtonMnemonic", String.valueOf((int) UiUtil.getMnemonic(MessageBundle.getString("ButtonLabelOK"))));
			UIManager.put("OptionPane.cancelButtonMnemonic", String.valueOf((int) UiUtil.getMnemonic(MessageBundle.getString("ButtonLabelCancel"))));
		}

		// FileChooser strings for internationalization
		UIManager.put("FileChooser.saveButtonText", UiUtil.stripMnemonic(MessageBundle.getString("Save")));
		UIManager.put("FileChooser.openButtonText", UiUtil.stripMnemonic(MessageBundle.getString("Open")));
		
		UIManager.put("FileChooser.cancelButtonText",
			UiUtil.stripMnemonic(MessageBundle.getString("ButtonLabelCancel")));

		UIManager.put("FileChooser.renameFileErrorTitle", UiUtil.stripMnemonic(MessageBundle.getString("Error")));
		UIManager.put("FileChooser.saveDialogTitleText", UiUtil.stripMnemonic(MessageBundle.getString("Save")));
		UIManager.put("FileChooser.lookInLabelText",
			UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_LOOK_IN")));
		UIManager.put("FileChooser.fileNameLabelText",
			UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_FILE_NAME")));
		UIManager.put("FileChooser.filesOfTypeLabelText",
			UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_FILES_OF_TYPE")));
        UIManager.put("FileChooser.upFolderToolTipText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_UP_FOLDER_TOOLTIP")));
        UIManager.put("FileChooser.homeFolderToolTipText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_HOME_FOLDER_TOOLTIP")));
        UIManager.put("FileChooser.newFolderToolTipText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_NEW_FOLDER_TOOLTIP")));
        UIManager.put("FileChooser.listViewButtonToolTipText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_LIST_VIEW_TOOLTIP")));
        UIManager.put("FileChooser.detailsViewButtonToolTipText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_DETAILS_VIEW_TOOLTIP")));
        UIManager.put("FileChooser.saveButtonToolTipText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_SAVE_BUTTON_TOOLTIP")));
        UIManager.put("FileChooser.openButtonToolTipText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_OPEN_BUTTON_TOOLTIP")));
        UIManager.put("FileChooser.cancelButtonToolTipText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_CANCEL_BUTTON_TOOLTIP")));
        UIManager.put("FileChooser.acceptAllFileFilterText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_ALL_FILES")));
        UIManager.put("FileChooser.deleteFileButtonText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_DELETE_FILE")));
        UIManager.put("FileChooser.filesLabelText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_FILES")));
        UIManager.put("FileChooser.filterLabelText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_FILTER_C")));
        UIManager.put("FileChooser.foldersLabelText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_FOLDERS")));
        UIManager.put("FileChooser.newFolderButtonText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_NEW_FOLDER")));
        UIManager.put("FileChooser.newFolderDialogText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_FOLDER_NAME_C")));
        UIManager.put("FileChooser.openDialogTitleText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_OPEN")));
        UIManager.put("FileChooser.pathLabelText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_SELECTION_C")));
        UIManager.put("FileChooser.renameFileButtonText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_RENAME_FILE")));
        UIManager.put("FileChooser.renameFileDialogText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_RENAME_FILE_TO")));
        UIManager.put("FileChooser.renameFileErrorText",
            UiUtil.stripMnemonic(MessageBundle.getString("FILE_CHOOSER_RENAME_ERROR_TEXT")));

        // Mnemonics are not set on Mac OS X
		if (!UiUtil.isMac())
		{
			UIManager.put("FileChooser.lookInLabelMnemonic",
				   new Integer(UiUtil.getMnemonic(MessageBundle.getString("FILE_CHOOSER_LOOK_IN"))));
			UIManager.put("FileChooser.fileNameLabelMnemonic",
				new Integer(UiUtil.getMnemonic(MessageBundle.getString("FILE_CHOOSER_FILE_NAME"))));
			UIManager.put("FileChooser.filesOfTypeLabelMnemonic",
				new Integer(UiUtil.getMnemonic(MessageBundle.getString("FILE_CHOOSER_FILES_OF_TYPE"))));
			UIManager.put("FileChooser.saveButtonMnemonic",
				new Integer(UiUtil.getMnemonic(MessageBundle.getString("Save"))));
			UIManager.put("FileChooser.openButtonMnemonic",
				new Integer(UiUtil.getMnemonic(MessageBundle.getString("Open"))));
			UIManager.put("FileChooser.cancelButtonMnemonic",
				new Integer(UiUtil.getMnemonic(MessageBundle.getString("ButtonLabelCancel"))));
		}

	}	// End of configureDialogStrings method

	
	//=======================================================================
	// Method: applyFontScaling
	//
	// Chooses the large font when font scaling is enabled and the screen
	// resolution is above 110 dpi, otherwise the default font. Any UI default
	// whose key ends with font or acceleratorFont will be changed.
	//=======================================================================
	public static void applyFontScaling()
	{
		// Resolution is in dots per inch. The test is strictly greater than 110, so 110 dpi gets
		// the default font and 120 dpi gets the large one when scaling is enabled.
		int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
		Font displayFont;
		
		if(UiUtil.isFontScalingEnabled() && resolution > 110)
			displayFont = UiUtil.getLargeFont();
		else
			displayFont = UiUtil.getDefaultFont();
	
		Enumeration<Object> iter = UIManager.getDefaults().keys();
		while (iter.hasMoreElements())
		{
			String keyString = iter.nextElement().toString();
			// The match is case-sensitive. "Label.font" matches the first test and
			// "Menu.acceleratorFont" the second; keys ending in "Font" with any other prefix are
			// left alone.
			if (keyString.endsWith("font") || keyString.endsWith("acceleratorFont"))
			{
				UIManager.put(keyString, displayFont);			
			}
		}
		
	}	// End of applyFontScaling method



	//=======================================================================
	// Method: loadSetupCfg
	//
	// Look for and process a setup.cfg file. If found, update the server
	// address and port flags if not already set, and process the
	// ForceAddressAndPort and ShowRememberPassword flags. Also delete
	// the file if possible.
	//=======================================================================
	private static Date loadSetupCfg(String setupFilename, Date lastLoadDateTime)
	{
		BufferedReader reader = null;
		File file = null;

		try
		{
			// Try to get the setup.cfg file
			file = new File(setupFilename);
			// A missing file raises FileNotFoundException and the method returns null, so the
			// caller keeps its stored date.
			FileReader fileReader = new FileReader(file);
			reader = new BufferedReader(fileReader);
		}
		catch (FileNotFoundException exp)
		{
			// No setup.cfg available
			reader = null;
		}

		// Only a missing file gives null. Every other path returns the file's timestamp.
		if (reader == null)
		{
			// Common exit when setup.cfg is not found
			return null;
		}

		// Get the file's current timestamp
		Date newLoadDateTime = new Date(file.lastModified());

		// If the current timestamp is the same as a previous load, do not process this setup.cfg
		// Note that the timestamp can be 0 (older than 1970) if the file somehow disappeared.
		if (lastLoadDateTime != null && newLoadDateTime.compareTo(lastLoadDateTime) <= 0)
		{
			// This setup.cfg was already loaded
			try
			{
				reader.close();
			}
			catch (IOException exp)
			{
				// No need to print out this exception
			}
			return newLoadDateTime;
		}

		// Read the setup.cfg file in as a chunk of character data. At most
		// 1000 characters are read.
		boolean ioexception = false;
		// Only one read is done, so at most 1000 characters are taken. The buffer is pre-filled
		// with '\0', so the unread tail stays NUL and trim() later strips it from a last value
		// with no newline.
		char[] chars = new char[1000];
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = '\0';
		}

		try
		{
			reader.read(chars);
		}
		catch (IOException exp)
		{
			ioexception = true;
		}

		if (ioexception)
		{
			// No need to print out this exception
		}
		else
		{
			// convert the chars buffer to an upper case string. This simplifies
			// case insensitive indexes of the given setup flags.
			String allflags = new String(chars);
			// Upper-casing makes the keys match regardless of case, but values come back
			// upper-cased too, including the server address.
			allflags = allflags.toUpperCase();

			// These default values will be used when a given flag is not
			// found.
			String  address = null;
			int port = 0;
			boolean forceaddressandport = false;
			boolean showrememberpassword = true;

			int index;

			// ***********************************************
			// Check for the server address in the setup.cfg file
			// ***********************************************
			index = allflags.indexOf("SERVERADDRESS");

			// Only the first occurrence counts. Offset 14 is the 13-character key plus one
			// separator character, e.g. "SERVERADDRESS=host" gives "host". Splitting on '\n'
			// leaves a '\r' from CRLF lines, which trim() removes.
			if (index >= 0)
			{
				// found the flag, get the setting from the rest of the line
				String rest = allflags.substring(index + 14);

				index = rest.indexOf('\n');
				if (index < 0)
				{
					// no crlf found
					String kvp = rest;

					if (kvp.length() > 0)
					{
						address = kvp.trim();
					}
				}
				else
				{
					String kvp = rest.substring(0, index);

					if (kvp.length() > 0)
					{
						address = kvp.trim();
					}
				}
			}

			// ***********************************************
			// Check for the server port in the setup.cfg file
			// ***********************************************
			index = allflags.indexOf("SERVERPORT");

			// Offset 11 is the 10-character key plus one separator. A non-numeric value leaves
			// the port at 0.
			if (index >= 0)
			{
				// found the flag, get the setting from the rest of the line
				String rest = allflags.substring(index + 11);

				index = rest.indexOf('\n');
				if (index < 0)
				{
					// no crlf found
					String kvp = rest;

					if (kvp.length() > 0)
					{
						try { port = (new Integer(kvp.trim())).intValue(); }
						catch (NumberFormatException exp) { port = 0; }
					}
				}
				else
				{
					String kvp = rest.substring(0, index);

					if (kvp.length() > 0)
					{
						try { port = (new Integer(kvp.trim())).intValue(); }
						catch (NumberFormatException exp) { port = 0; }
					}
				}
			}

			// ***********************************************
			// Check for ForceAddressAndPort in the setup.cfg file
			// ***********************************************
			index = allflags.indexOf("FORCEADDRESSANDPORT");

			// Offset 20 is the 19-character key plus one separator. Only the first character is
			// tested, so "Y", "yes" and "Yes" all force.
			if (index >= 0)
			{
				// found the flag, get the setting from the rest of the line
				String rest = allflags.substring(index + 20);

				index = rest.indexOf('\n');
				if (index < 0)
				{
					// no crlf found
					String kvp = rest;

					if (kvp.length() > 0)
					{
						String b = kvp.substring(0, 1);
						int result = b.compareTo("Y");

						if (result == 0)
						{
							forceaddressandport = true;
						}
					}
				}
				else
				{
					String kvp = rest.substring(0, index);

					if (kvp.length() > 0)
					{
						String b = kvp.substring(0, 1);
						int result = b.compareTo("Y");

						if (result == 0)
						{
							forceaddressandport = true;
						}
					}
				}
			}

			// ***********************************************
			// Check for ShowRememberPassword in the setup.cfg file
			// ***********************************************
			index = allflags.indexOf("SHOWREMEMBERPASSWORD");

			// Offset 21 is the 20-character key plus one separator. Only a leading "N" clears the
			// flag.
			if (index >= 0)
			{
				// found the flag, get the setting from the rest of the line
				String rest = allflags.substring(index + 21);

				index = rest.indexOf('\n');
				if (index < 0)
				{
					// no crlf found
					String kvp = rest;

					if (kvp.length() > 0)
					{
						String b = kvp.substring(0, 1);
						int result = b.compareTo("N");

						if (result == 0)
						{
							showrememberpassword = false;
						}
					}
				}
				else
				{
					String kvp = rest.substring(0, index);

					if (kvp.length() > 0)
					{
						String b = kvp.substring(0, 1);
						int result = b.compareTo("N");

						if (result == 0)
						{
							showrememberpassword = false;
						}
					}
				}
			}

			// All values have been determined. Now, use those values
			// for updating the setup flags.
			boolean needupdate = false;
			ServerSettings sconfig = FeatureFlags.getServerSettings();

			// A null address or port 0 from the file changes nothing, even when forced. Port 0 in
			// the settings means unset.
			if (sconfig.getAddress() == null || sconfig.getAddress().equals("") || forceaddressandport)
			{
				// not already set, use setup.cfg value or override
				if (address != null)
				{
					sconfig.setAddress(address);
					needupdate = true;
				}
			}
			if (sconfig.getPort() == 0 || forceaddressandport)
			{
				// not already set, use setup.cfg value or override
				if (port != 0)
				{
					sconfig.setPort(port);
					needupdate = true;
				}
			}

			if (needupdate)
			{
				// some change was made, update the saved flags
				FeatureFlags.setServerSettings(sconfig);
			}

			// showrememberpassword defaults to true, so a file without this key sets a stored
			// false back to true.
			if (showrememberpassword != FeatureFlags.isShowRememberPassword())
			{
				FeatureFlags.setShowRememberPassword(showrememberpassword);            // update the saved flag
			}
		}

		try
		{
			reader.close();
		}
		catch (IOException exp)
		{
			// No need to print out this exception
		}

		// Delete this file
		if (file.canWrite())
		{
			try
			{
				file.delete();
			}
			catch(Exception exp)
			{
				// no need to report this error
			}
		}
		// Also returned when the read failed, so the caller records the date and the same file is
		// not retried.
		return newLoadDateTime;

	}	// End of method loadSetupCfg


	//=======================================================================
	// Method: loadSetupFile
	//
	// Look for and process a setup.cfg file in the install directory and
	// update the last load date flag if the file is newer.
	//=======================================================================
	private static void loadSetupFile()
	{
		String imagefile = UiUtil.getInstallDir();
		String filename;
		String slash;

		// Install directory plus separator plus "setup.cfg".
		slash = imagefile + File.separator;

		// ***********************************************
		// setup.cfg - used to set server address & port for initial use,
		// and only if they are not already set.
		// ***********************************************
		// Form the fully-qualified filename to the setup.cfg file
		filename = slash;
		filename += "setup.cfg";

		// loadSetupCfg updates the setup flags and returns the timestamp
		// of the file that was just loaded. If no file was found, null
		// is returned.
		Date lastLoadDateTime = FeatureFlags.getSetupLoadDate();
		Date newLoadDateTime = loadSetupCfg(filename, lastLoadDateTime);

		if (newLoadDateTime != null)
		{
			// The stored date only moves forward.
			if ((lastLoadDateTime == null) || (newLoadDateTime.compareTo(lastLoadDateTime) > 0))
			{
				// Either this is the first time to process a setup file, or this new
				// setup file is more recent than the previous one.
				FeatureFlags.setSetupLoadDate(newLoadDateTime);
			}
		}

		return;

	}	// End of method loadSetupFile


	//=======================================================================
	// Method: checkJavaVersion
	//
	// Make sure that user is running with a valid version of the Java run-time
	// environment, and give them a warning message if not.
	//=======================================================================
	public static void checkJavaVersion()
	{
		int javaMajorVer = 0;       // Set to major version in case we can't parse returned string
		int javaMinorVer = 0;       // Set to minor version in case we can't parse returned string
		int javaUpdateVer = 0;      // Set to update version in case we can't parse returned string

		boolean versionProblem = false;

		// Minimum version of Java per supported platform
		int requiredUpdateVersion;
		// The minimum is 1.4.1 on Mac and 1.4.2 elsewhere.
		if (UiUtil.isMac())         // OS X
			requiredUpdateVersion = 1;
		else                        // Windows and all others
			requiredUpdateVersion = 2;

		String versionString = System.getProperty("java.version");
		if (versionString == null)
			versionProblem = true;

		if (! versionProblem)
		{
			// Numeric parts of the Java version
			int[] verNums = UiUtil.getJavaVersionParts();

			// Parts after the third are ignored, and missing parts stay 0. For example, parts {1,
			// 4, 2} give 1.4.2.
			for (int i = 0; i < verNums.length && i < 3; i++)
			{
				// We look for the first three of these numbers (major, minor and update, respectively)
				switch(i)
				{
					case 0:
						javaMajorVer = verNums[i];
						break;
					case 1:
						javaMinorVer = verNums[i];
						break;
					case 2:
						javaUpdateVer = verNums[i];
						break;
				}
			}
		}

		// Validate the numeric version of Java
		if (! versionProblem)
		{
			// Any major version of 2 or more passes without checking minor or update. A major of
			// 0, including the value kept when no parts were returned, fails.
			if (javaMajorVer < 1)
				versionProblem = true;
			else if (javaMajorVer == 1 && javaMinorVer < 4)
				versionProblem = true;
			else if (javaMajorVer == 1 && javaMinorVer == 4 && javaUpdateVer < requiredUpdateVersion)
				versionProblem = true;
		}

		if (versionProblem)
		{
			Object[] messageContents = {versionString};
			String msgCurrent = MessageFormat.format(MessageBundle.getString("JavaVersionCurrent"), messageContents);

			// The message arguments are the required version: 1, 4 and the update number.
			String msgProblem = MessageFormat.format(MessageBundle.getString("JavaVersionProblem"), new Object[] {new Integer(1), new Integer(4), new Integer(requiredUpdateVersion)});

			msgProblem += "\n";
			msgProblem += msgCurrent;
			MessageDialogs.showWarning((JFrame) null, msgProblem);

		}	// End if version numbers not OK (or not found)

	}	// End of method checkJavaVersion


	//=======================================================================
	// Method: startsWithIgnoreCase
	//=======================================================================
	private static boolean startsWithIgnoreCase(String member, String compare)
	{
		if (member == null || compare == null)
		{
			return false;
		}

		int compareLength;
		compareLength = compare.length();
		// A prefix longer than the argument never matches. Matching is by prefix, so "-backup"
		// also triggers "-back".
		if (member.length() < compareLength)
		{
			return false;
		}

		String prefix = member.substring(0, compareLength);
		if (compare.equalsIgnoreCase(prefix))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	//=======================================================================
	// Method: parseCommandLine
	// Parse the command line arguments
	//=======================================================================
	private static int parseCommandLine(String[] args, ConnectionSettings options)
	{
		// Holds the index of the last invalid -L- argument, or -1. main shows only that one
		// argument.
		int invalid = -1;
		keepAliveId = -1;

		for (int i = 0; i < args.length; i++)
		{
			String argument = args[i];
			// Arguments after -Multi are ignored, but those before it have already been applied.
			// There is no else chain here, so every test below runs for each argument.
			if (startsWithIgnoreCase(argument, "-Multi"))
			{
				options.setProxyEnabled(true);
				break;                  // Remaining arguments are not parsed
			}

			if (startsWithIgnoreCase(argument, "-KeepAlive-"))
			{
				// get id of the console to be kept alive
				parseKeepAlive(argument);
			}

			if (startsWithIgnoreCase(argument, "-import-"))
			{
				// 8 is the length of "-import-", e.g. "-import-bob" gives "bob".
				options.setUsername(argument.substring(8, argument.length()));
			}

			// -L- takes two characters; if a further character other than
			// ' ' or '/' follows, two more characters are required
			if (startsWithIgnoreCase(argument, "-L-"))
			{
				// "-L-ab" sets proxy password "ab". "-L-abcd" also sets password "cd". "-L-ab/x"
				// stops after "ab". "-L-abc" is invalid because it is under 7 characters. The
				// proxy password is set even when the argument ends up invalid.
				boolean valid = false;
				if(argument.length() >= 5)
				{
					valid = true;
					options.setProxyPassword(argument.substring(3, 5));
					if(argument.length() > 5 && argument.charAt(5) != ' ' &&
					  argument.charAt(5) != '/')
					{
						if(argument.length() >= 7)
							options.setPassword(argument.substring(5, 7));
						else
							valid = false;
					}
				}
				if(! valid)
					invalid = i;	/* Set 'invalid' to the index of
							       the last invalid argument found
							       (and default 'invalid' to -1 */
			}

			if (startsWithIgnoreCase(argument, "-back"))
			{
				options.setRememberPassword(true);
			}
			// Matching ignores case, so "-u-?" would also match the "-U-" test. The "?" forms are
			// tested first so they clear the proxy user instead of storing "?".
			if (startsWithIgnoreCase(argument, "-u-?"))
			{
				options.setProxyUser(null);
			}
			else if (startsWithIgnoreCase(argument, "-@u-?"))
			{
				options.setProxyUser(null);
			}
			else
			{
				if (startsWithIgnoreCase(argument, "-U-"))
				{
					options.setProxyUser(argument.substring(3, argument.length()));
				}

				if (startsWithIgnoreCase(argument, "-@U-"))
				{
					options.setProxyUser(argument.substring(4, argument.length()));
				}

				if (startsWithIgnoreCase(argument, "-P-"))
				{
					options.setProxyHost(argument.substring(3, argument.length()));
				}

				if (startsWithIgnoreCase(argument, "-IPA-"))
				{
					options.setServerHost(argument.substring(5, argument.length()));
				}
				if (startsWithIgnoreCase(argument, "-IPP-"))
				{
					String portText = argument.substring(5, argument.length());
					// A non-numeric port throws NumberFormatException out of parseCommandLine,
					// which aborts main.
					options.setPort((new Integer(portText)).intValue());
				}
				if (startsWithIgnoreCase(argument, "-Nore"))
				{
					options.setSecure(true);
				}

                // Support for -lab switch
                if (startsWithIgnoreCase(argument, "-lab"))
                {
                    options.setAutoLogin(true);
                }

				// Support for -initstatus-XXX command line switch
				// Where XXX is one of Offline, Away, or Busy
				if (startsWithIgnoreCase(argument, "-initstatus-"))
				{
					// 12 is the length of "-initstatus-". Unrecognized values are ignored. The
					// values 1, 4 and 3 are the status codes used with setPresence.
					String code = argument.substring(12);
					if (code.compareToIgnoreCase("offline") == 0)
					{
						options.setPollInterval(1);   // "Appear Offline"
					}
					else if (code.compareToIgnoreCase("away") == 0)
					{
						options.setPollInterval(4);      // "Away"
					}
					else if (code.compareToIgnoreCase("busy") == 0)
					{
						options.setPollInterval(3);      // "Busy"
					}
				}
			}
		}
		return invalid;
	}


	//=======================================================================
	// Method: parseKeepAlive
	// Client mode: get the id of the console to be kept alive 
	// Parameter arg is expected in the format "-KeepAlive-xxxx";
	// the numeric portion after the prefix is used.
	//=======================================================================
	private static void parseKeepAlive(String arg)
	{
		if (arg==null)
		{
			// retain default value
			return;
		}

		// 11 is the length of "-KeepAlive-". Non-numeric text throws NumberFormatException at the
		// next step.
		String temp = arg.substring(11);
		if(temp.length()==0)
		{
			// retain default value
			return;
		}

		keepAliveId = (new Integer(temp)).intValue();
	}



	//=======================================================================
	// Method: main
	// Application entry point
	//=======================================================================
	public static void main(String[] args)
	{
		// Runs before any Swing component exists and before the UIManager defaults are adjusted
		// below.
		configureLookAndFeel();

		ConnectionSettings options = new ConnectionSettings();

		int invalidArg = parseCommandLine(args, options);
		// Depends on the parsed options and has to come before any MessageBundle.getString call,
		// including the error dialog just below.
		MessageBundle.initialize(options);
		if (invalidArg >= 0)
		{
			String msg = MessageBundle.getString("CommandLineError");
			msg += " ";
			msg += args[invalidArg];
			MessageDialogs.showMessage((JFrame) null, msg, 0);
		}

		configureMacOS();

		configureDialogStrings();

		applyFontScaling();

		// Lay out windows continuously while they are resized
		Toolkit.getDefaultToolkit().setDynamicLayout(true);
		
		// Settings from setup.cfg are written to FeatureFlags before the main window is created.
		loadSetupFile();

		checkJavaVersion();

		// Keep this reference to main window
		mainWindow = new MainWindow();

		// initialize runs before applyOptions, and both run before start.
		mainWindow.initialize();

		mainWindow.applyOptions(options);

		mainWindow.start(false, true);

	}	// End of main method

}	// End of class Messenger
