/*
 * Static helpers for the client's Swing windows: cached icons and fonts, conversion between
 * ISO-style timestamp strings and display text, mnemonic handling for labels and buttons,
 * right-to-left layout, RTF font-size scaling, and OS checks that steer browser, editor,
 * data-directory and dock-attention behaviour. Most state sits in static fields that start null
 * and are filled on first use, so an icon's right-to-left variant is fixed by the setting in force
 * at its first request. Icon getters all go through loadIcon or loadResourceIcon, which resolve
 * names under one images resource folder. Font scaling runs scaleFontSizes, then mapFontTag or
 * enlargeFontTag, then mapFontSize over fontSizeTable. Locating the program runs
 * openMessengerJarConnection, then getRunningJarUrl and getRunningJarFile, and then
 * getAppDirectory.
 */
package com.novell.messenger.client;

import com.apple.cocoa.application.NSApplication;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.jar.JarFile;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Utility methods that aren't tied to a specific session 
 */
public class UiUtils {
	/**
	 * Brand colour with RGB 0/99/148; getBrandColor returns this one immutable Color to every
	 * caller.
	 */
	private static final Color brandColor = new Color( 0, 99, 148 );

	/**
	 * Filled on the first call to getDefaultFont. The name comes from the OS checks in
	 * getDefaultFontName, so it stays fixed from then on.
	 */
	private static Font defaultFont = null;
	/**
	 * Cached like defaultFont but at size 13, and filled by getLargeFont.
	 */
	private static Font largeFont = null;
	/**
	 * A single Insets of 2 pixels on each side. getDefaultInsets hands out this same object, and
	 * Insets fields are public, so a caller that changes it changes it for every later caller.
	 */
	private static final Insets defaultInsets = new Insets(2, 2, 2, 2);

	// Contact status icons
	private static ImageIcon onlineIcon = null;
	/**
	 * These status and folder caches start null and are loaded once by their getters. The
	 * right-to-left check happens only at that first load, so the 16-pixel or 18-pixel file chosen
	 * then is kept for later calls.
	 */
	private static ImageIcon awayIcon = null;
	private static ImageIcon busyIcon = null;
	private static ImageIcon offlineIcon = null;
	private static ImageIcon unknownIcon = null;
	private static ImageIcon invalidIcon = null;
	private static ImageIcon closedFolderIcon = null;
	private static ImageIcon openFolderIcon = null;
	/**
	 * Loaded during class initialization rather than on demand. Because the field is final, a
	 * missing resource leaves it null for good.
	 */
	private static final ImageIcon desktopIcon16 = loadIcon("nm_desktop_16.gif");
	private static final ImageIcon desktopIcon32 = loadIcon("nm_desktop_32.png");

	// UI elements
	private static MirroredIcon expandIcon = null;
	/**
	 * These MirroredIcon caches, like expandIcon, are filled through loadResourceIcon rather than
	 * loadIcon.
	 */
	private static MirroredIcon collapseIcon = null;
	private static MirroredIcon statusLeftIcon = null;
	private static MirroredIcon statusRightIcon = null;
	private static MirroredIcon rightCollapseIcon = null;
	private static MirroredIcon rightExpandIcon = null;
	private static MirroredIcon sendIcon = null;
	private static MirroredIcon historyIcon = null;
	/**
	 * Each plain ImageIcon cache from here down is filled by its own getter through loadIcon. If
	 * the resource is missing, the field stays null and the getter tries to load it again on every
	 * call.
	 */
	private static ImageIcon backgroundIcon = null;
	private static ImageIcon boldNormalIcon = null;
	private static ImageIcon boldRolloverIcon = null;
	private static ImageIcon boldSelectedRolloverIcon = null;
	private static ImageIcon boldSelectedIcon = null;
	private static ImageIcon conferenceIcon = null;
	private static ImageIcon placeholderIcon = null;
	private static ImageIcon downArrowWhiteIcon = null;
	private static ImageIcon emoticonsIcon = null;
	private static ImageIcon statusPatternIcon = null;
	private static ImageIcon infoIcon = null;
	private static ImageIcon italicNormalIcon = null;
	private static ImageIcon italicRolloverIcon = null;
	private static ImageIcon italicSelectedRolloverIcon = null;
	private static ImageIcon italicSelectedIcon = null;
	private static ImageIcon leftArrowIcon = null;
	private static ImageIcon conversationLineIcon = null;
	private static ImageIcon logIcon = null;
	private static ImageIcon modifySearchIcon = null;
	private static ImageIcon nextConvIcon = null;
	private static ImageIcon notLogIcon = null;
	private static ImageIcon notSecureIcon = null;
	private static ImageIcon paletteIcon = null;
	private static ImageIcon previousConvIcon = null;
	private static ImageIcon printConvIcon = null;
	private static ImageIcon printConvListIcon = null;
	private static ImageIcon rightArrowIcon = null;
	private static ImageIcon saveConvIcon = null;
	private static ImageIcon saveConvListIcon = null;
	private static ImageIcon secureIcon = null;
	private static ImageIcon sendMessageIcon = null;
	private static ImageIcon historyLineIcon = null;
	private static ImageIcon stopIcon = null;
	private static ImageIcon underlineNormalIcon = null;
	private static ImageIcon underlineRolloverIcon = null;
	private static ImageIcon underlineSelectedRolloverIcon = null;
	private static ImageIcon underlineSelectedIcon = null;
	private static ImageIcon sysBroadcastIcon = null;
	private static ImageIcon broadcastIcon = null;

	private static ImageIcon chatIcon = null;
	private static ImageIcon ignoreIcon = null;
	private static ImageIcon chatOwnerIcon = null;
	private static ImageIcon chatModeratorIcon = null;
	private static ImageIcon chatReadOnlyIcon = null;
	private static ImageIcon chatNormalIcon = null;
	private static ImageIcon upArrowIcon = null;
	private static ImageIcon downArrowIcon = null;
	private static ImageIcon dateIcon = null;

	/**
	 * Must equal the number of rows in fontSizeTable, which is 38. mapFontSize uses it as the loop
	 * bound and to pick the last row, so adding or removing a row means changing this value too.
	 * mapFontSize's search also assumes the second column rises from row to row.
	 */
	private static int fontSizeCount = 38;
	
	/**
	 * The font sizes that can be selected in the format toolbar.
	 */
	public static final String[] fontSizeNames = {
		"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"
	};

	/**
	 * Pairs of corresponding font sizes used when scaling.
	 */
	private static int[][] fontSizeTable = {
		{7, 8},
		{8, 9},
		{8, 10},
		{9, 11},
		{10, 13},
		{11, 14},
		{12, 15},
		{12, 16},
		{13, 17},
		{14, 18},
		{15, 19},
		{16, 20},
		{16, 21},
		{16, 22},
		{18, 23},
		{18, 24},
		{18, 25},
		{20, 26},
		{20, 27},
		{22, 28},
		{22, 29},
		{24, 30},
		{24, 31},
		{26, 32},
		{26, 34},
		{28, 36},
		{30, 40},
		{32, 44},
		{36, 47},
		{40, 52},
		{43, 56},
		{48, 62},
		{54, 70},
		{62, 80},
		{72, 93},
		{72, 94},
		{76, 100},
		{128, 166}
	};

	/**
	 * Returns the lead text followed by the formatted date in parentheses. The DateFormat
	 * instances use the default locale's style.
	 */
	public static String formatDateTime(Date date, String prefix, boolean timeOnly, boolean verb) {
		// The text placed before the parenthesised date. It stays empty unless prefix or verb sets
		// it.
		String verbstr = "";
		// A null date gives an empty string, not "()".
		if (date == null) {
			return "";
		}

		DateFormat format;
		// timeOnly selects the locale's default time-only format. Otherwise both date and time are
		// shown.
		if (timeOnly) {
			format = DateFormat.getTimeInstance();
		} else {
			format = DateFormat.getDateTimeInstance();

		}
		String dtStr;
		dtStr = format.format(date);

		if (prefix != null)
			verbstr = prefix;

		// verb is checked after prefix, so when verb is true the prefix is dropped and a single
		// space is used instead. With prefix "Sent" and verb false, the result is "Sent(" followed
		// by the formatted date and time and ")".
		if (verb == true)
			verbstr = " ";

		return verbstr + "(" + dtStr + ")";
	}

	public static String toIsoTimestamp(Date date) {
		// The calendar is created for the default time zone at the current time. Its ZONE_OFFSET
		// is that zone's raw offset from GMT in milliseconds.
		GregorianCalendar gc = new GregorianCalendar();

		long zone_offset = gc.get(GregorianCalendar.ZONE_OFFSET);

		// Subtracting the offset moves the local clock reading to GMT. In a zone one hour ahead,
		// 3600000 ms is taken off, so a local 10:00 reads as 09:00 below. setTime writes the
		// shifted value into the Date that was passed in, so the caller's object holds the shifted
		// time afterwards.
		long date_offset = date.getTime() - zone_offset;
		date.setTime(date_offset);

		gc.setTime(date);

		int year = gc.get(GregorianCalendar.YEAR);
		// Calendar months run from 0 to 11, hence the +1 for the ISO month.
		int month = gc.get(GregorianCalendar.MONTH) + 1;
		int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
		int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
		int minutes = gc.get(GregorianCalendar.MINUTE);
		int seconds = gc.get(GregorianCalendar.SECOND);

		// Every field except the year is padded to two digits. This gives the fixed-width form
		// YYYY-MM-DDThh:mm:ssZ, which isoToDisplayDate reads back by character position.
		String isoMonth = UiUtils.padTwoDigits(String.valueOf(month));
		String isoDay = UiUtils.padTwoDigits(String.valueOf(day));
		String isoHour = UiUtils.padTwoDigits(String.valueOf(hour));
		String isoMinutes = UiUtils.padTwoDigits(String.valueOf(minutes));
		String isoSeconds = UiUtils.padTwoDigits(String.valueOf(seconds));
		return String.valueOf(year) + '-' + isoMonth + '-' + isoDay + 'T' + isoHour + ':'
				+ isoMinutes + ':' + isoSeconds + 'Z';
	}

	/**
	 * Adds one leading '0' when the text is shorter than two characters: "7" becomes "07" and "12"
	 * stays as it is.
	 */
	private static String padTwoDigits(String field) {
		if (field.length() < 2) {
			return '0' + field;
		}
		return field;
	}

	/**
	 * Parses the characters from start up to end as an int. It returns -1 when the string is too
	 * short to hold that slice or the slice is not a valid integer, and callers treat any negative
	 * result as a parse failure.
	 */
	private static int parseIntField(String date, int start, int end) {
		int result = -1;
		if (date.length() < end)
			return result;
		String token = date.substring(start, end);
		try {
			// A NumberFormatException is swallowed, so result keeps its -1.
			result = Integer.valueOf(token).intValue();
		} catch (NumberFormatException exc) {
		}
		return result;
	}

	/**
	 * In the layout YYYY-MM-DDThh:mm:ss, characters 8 to 10 hold the day. The sibling helpers read
	 * the other fields at their own fixed offsets, so the input must follow exactly that layout.
	 */
	private static int parseDay(String date) {
		return parseIntField(date, 8, 10);
	}

	private static int parseHour(String date) {
		return parseIntField(date, 11, 13);
	}

	private static int parseMinute(String date) {
		return parseIntField(date, 14, 16);
	}

	private static int parseMonth(String date) {
		return parseIntField(date, 5, 7);
	}

	private static int parseSecond(String date) {
		return parseIntField(date, 17, 19);
	}

	private static int parseYear(String date) {
		return parseIntField(date, 0, 4);
	}

	public static String isoToDisplayDate(String isoDate) {
		// If any field fails to parse, the input is returned unchanged, so malformed text is shown
		// as it arrived instead of raising an error.
		int year = parseYear(isoDate);
		if (year < 0)
			return isoDate;
		int month = parseMonth(isoDate);
		if (month < 0)
			return isoDate;
		int day = parseDay(isoDate);
		if (day < 0)
			return isoDate;
		int hour = parseHour(isoDate);
		if (hour < 0)
			return isoDate;
		int minute = parseMinute(isoDate);
		if (minute < 0)
			return isoDate;
		int second = parseSecond(isoDate);
		if (second < 0)
			return isoDate;

		// The fields are first read as if they were local time. The month is converted back to the
		// calendar's 0-based range.
		GregorianCalendar gc = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = gc.getTime();
		// Adding the raw zone offset turns the GMT reading into local time, the reverse of the
		// subtraction in toIsoTimestamp. In a zone one hour ahead, an hh of 09 in the string is
		// displayed as 10.
		long zone_offset = gc.get(GregorianCalendar.ZONE_OFFSET);
		long date_offset = date.getTime() + zone_offset;
		date.setTime(date_offset);
		// verb is true, so the display text is a single space followed by the date and time in
		// parentheses.
		return UiUtils.formatDateTime(date, null, false, true);
	}

	public static Color getBrandColor() {
		return brandColor;
	}

	public static Date getCurrentDate() {
		// The calendar is initialized to the current time, so this returns the present instant.
		return new GregorianCalendar().getTime();
	}

	public static String getUserDisplayName(Contact contact) {
		/* Use the contact's display name, if it isn't blank. */
		String name = contact.getDisplayName();
		if (name != null && name.length() > 0)
			return name;
		/* Otherwise use the other name fields. */
		name = contact.getFullName();
		if (name != null && name.length() > 0)
			return name;
		name = UiUtils.formatFullName(contact.getFirstName(), contact.getLastName());
		// formatFullName returns null when there is no surname. The check against a lone space
		// rejects a name that came out as whitespace only, such as a surname of " " with no given
		// name.
		if (name != null && name.length() > 0
			&& name.equalsIgnoreCase(" ") == false)
			return name;
		/* Finally, just use the user id. */
		return contact.getUserName();
	}

	public static String getContactDisplayName(MessengerSession session) {
		// Follows the same fallback chain as getUserDisplayName but reads the session's own fields
		// and has no display-name step: full name, then given name with surname, then login name.
		String name = session.getFullName();
		if (name != null && name.length() > 0)
			return name;
		name = UiUtils.formatFullName(session.getGivenName(), session.getSurname());
		if (name != null && name.length() > 0
			&& name.equalsIgnoreCase(" ") == false)
			return name;
		return session.getLoginName();
	}
	
	private static String formatFullName(String given, String surname){
		/* If there is no surname, we don't have enough information for this. */
		if (surname == null || surname.length() == 0)
			return null;
		// The localized "FullNameFormat" string decides the order, and only the exact value "LN"
		// puts the surname first. For given name "Ann" and surname "Lee", the result is "Lee Ann"
		// under "LN" and "Ann Lee" otherwise; with no given name, both orders give "Lee".
		String format = Messages.getString("FullNameFormat");
		String name;
		if (format != null && format.equals("LN")){
			/* The surname goes first. */
			name = surname;
			if (given != null && given.length() > 0)
				name = name + " " + given;
		}
		else{
			/* The given name goes first. */
			name = "";
			if (given != null && given.length() > 0)
				name = name + given + " ";
			name = name + surname;
		}
		return name;
	}
		
	public static String chooseSaveFile(JFrame frame, String dialogTitle){
		/* Use our overwrite option for the file chooser. */
		final OverwriteFileChooser fileChooser = new OverwriteFileChooser(frame, "OverwritePrompt");
		fileChooser.setDialogTitle(dialogTitle);
		fileChooser.setApproveButtonText(Messages.getString("Save"));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		// ".txt".substring(1) yields "txt", which is the extension passed to the filter without
		// its dot.
		fileChooser.addChoosableFileFilter(new ExtensionFileFilter(".txt".substring(1), Messages.getString("TextFiles")));
		String pathName = null;
		// Returns null when the dialog is cancelled or closed; only an approved choice yields the
		// selected file's path.
		int result = fileChooser.showSaveDialog(frame);
		if (result == JFileChooser.APPROVE_OPTION) {
			pathName = fileChooser.getSelectedFile().getPath();
		}
		return pathName;
	}
		

	public static Insets getDefaultInsets() {
		return defaultInsets;
	}

	public static Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = new Font(getDefaultFontName(), Font.PLAIN, 12);
		}
		return defaultFont;
	}
	
	public static Font getLargeFont() {
		if (largeFont == null) {
			largeFont = new Font(getDefaultFontName(), Font.PLAIN, 13);
		}
		return largeFont;
	}
	

	/**
	 * Linux is tested before Mac and Windows, so the first matching check decides. The names come
	 * from localized messages, and the logical font "SansSerif" is used only on other systems.
	 */
	public static String getDefaultFontName() {
		String font;
		if (isLinux()) {
			font = Messages.getString("DefaultFontLinux");
		} else if (isMac()) {
			font = Messages.getString("DefaultFontMac");
		} else if (isWindows()) {
			font = Messages.getString("DefaultFontWindows");
		} else {
			font = "SansSerif";
		}
		return font;
	}

	/**
	 * Looks iconName up in the client's images resource folder and returns null instead of
	 * throwing when no such resource exists, so any getter built on it can return null.
	 */
	public static ImageIcon loadIcon(String iconName) {
		Class clazz;
		URL imageURL;

		clazz = UiUtils.class;
		if (clazz == null) {
			return null;
		}
		// The leading slash makes the path absolute on the class path instead of relative to this
		// class's package.
		imageURL = clazz.getResource("/com/novell/messenger/client/images/" + iconName);
		if (imageURL == null) {
			return null;
		}
		return new ImageIcon(imageURL);
	}
	
	/**
	 * Uses the same lookup as loadIcon but wraps the URL in a MirroredIcon. It fills the caches
	 * declared as MirroredIcon.
	 */
	private static MirroredIcon loadResourceIcon(String iconName) {
		Class clazz;
		URL imageURL;

		clazz = UiUtils.class;
		if (clazz == null) {
			return null;
		}
		imageURL = clazz.getResource("/com/novell/messenger/client/images/" + iconName);
		if (imageURL == null) {
			return null;
		}
		return new MirroredIcon(imageURL);
	}

	public static ImageIcon getDesktopIcon16() {
		return desktopIcon16;
	}

	public static ImageIcon getDesktopIcon32() {
		return desktopIcon32;
	}

	public static ImageIcon getOpenFolderIcon() {
		// Right-to-left locales get the _18 file and others get the plain one. The choice is made
		// once, at the first call, and the closed-folder getter and the user status getters below
		// follow the same pattern.
		if (openFolderIcon == null) {
			if (Messages.isRightToLeft()) {
				openFolderIcon = loadIcon("folderOpened_18.png");
			}
			else {
				openFolderIcon = loadIcon("folderOpened.png");
			}
		}
		return openFolderIcon;
	}

	public static ImageIcon getClosedFolderIcon() {
		if (closedFolderIcon == null) {
			if (Messages.isRightToLeft()) {
				closedFolderIcon = loadIcon("folderClosed_18.png");
			}
			else {
				closedFolderIcon = loadIcon("folderClosed.png");
			}
		}
		return closedFolderIcon;
	}

	public static ImageIcon getStatusIcon(int status) {
		// Maps status codes to icons: 2 is online, 3 is busy, 4 and 5 are away, 1 is offline and 6
		// is invalid. Code 0 and any other value fall through to the unknown icon.
		if (status == 2) {
			return getOnlineIcon();
		}
		if (status == 4) {
			return getAwayIcon();
		}
		if (status == 3) {
			return getBusyIcon();
		}
		if (status == 1) {
			return getOfflineIcon();
		}
		if (status == 5) {
			return getAwayIcon();
		}
		if (status == 0) {
			return getUnknownIcon();
		}
		if (status == 6) {
			return getInvalidIcon();
		}
		return getUnknownIcon();
	}

	public static ImageIcon getOnlineIcon() {
		if (onlineIcon == null) {
			if (Messages.isRightToLeft()) {
				onlineIcon = loadIcon("user_online_18.png");
			}
			else {
				onlineIcon = loadIcon("user_online_16.png");
			}
		}
		return onlineIcon;
	}

	public static ImageIcon getOfflineIcon() {
		if (offlineIcon == null) {
			if (Messages.isRightToLeft()) {
				offlineIcon = loadIcon("user_offline_18.png");
			}
			else {
				offlineIcon = loadIcon("user_offline_16.png");
			}
			
		}
		return offlineIcon;
	}

	public static ImageIcon getAwayIcon() {
		if (awayIcon == null) {
			if (Messages.isRightToLeft()) {
				awayIcon = loadIcon("user_away_18.png");
			}
			else {
				awayIcon = loadIcon("user_away_16.png");
			}
		}
		return awayIcon;
	}

	public static ImageIcon getBusyIcon() {
		if (busyIcon == null) {
			if (Messages.isRightToLeft()) {
				busyIcon = loadIcon("user_busy_18.png");
			}
			else {
				busyIcon = loadIcon("user_busy_16.png");
			}
		}
		return busyIcon;
	}
	
	private static ImageIcon getUnknownIcon() {
		if (unknownIcon == null) {
			if (Messages.isRightToLeft()) {
				unknownIcon = loadIcon("user_unknown_18.png");
			}
			else {
				unknownIcon = loadIcon("user_unknown_16.png");
			}
		}
		return unknownIcon;
	}
	public static ImageIcon getInvalidIcon() {
		if (invalidIcon == null) {
			if (Messages.isRightToLeft()) {
				invalidIcon = loadIcon("user_invalid_18.png");
			}
			else {
				invalidIcon = loadIcon("user_invalid_16.png");
			}
		}
		return invalidIcon;
	}



	public static ImageIcon getBackgroundIcon() {
		if (backgroundIcon == null) {
			backgroundIcon = loadIcon("gw_msngr_bckgrnd.gif");
		}
		return backgroundIcon;
	}

	public static ImageIcon getBoldNormalIcon() {
		if (boldNormalIcon == null) {
			boldNormalIcon = loadIcon("bold_normal.png");
		}
		return boldNormalIcon;
	}

	public static ImageIcon getBoldRolloverIcon() {
		if (boldRolloverIcon == null) {
			boldRolloverIcon = loadIcon("bold_rollover.png");
		}
		return boldRolloverIcon;
	}

	public static ImageIcon getBoldSelectedRolloverIcon() {
		if (boldSelectedRolloverIcon == null) {
			boldSelectedRolloverIcon = loadIcon("bold_selected_rollover.png");
		}
		return boldSelectedRolloverIcon;
	}

	public static ImageIcon getBoldSelectedIcon() {
		if (boldSelectedIcon == null) {
			boldSelectedIcon = loadIcon("bold_selected.png");
		}
		return boldSelectedIcon;
	}

	public static ImageIcon getConferenceIcon() {
		if (conferenceIcon == null) {
			conferenceIcon = loadIcon("conference_16.png");
		}
		return conferenceIcon;
	}

	public static MirroredIcon getCollapseIcon() {
		if (collapseIcon == null) {
			collapseIcon = loadResourceIcon("collapse.png");
		}
		return collapseIcon;
	}

	public static ImageIcon getDateIcon() {
		if (dateIcon == null) {
			dateIcon = loadIcon("date.gif");
		}
		return dateIcon;
	}
	
	public static ImageIcon getDownArrowIcon() {
		if (downArrowIcon == null) {
			downArrowIcon = loadIcon("downArrow.gif");
		}
		return downArrowIcon;
	}
	
	public static ImageIcon getDownArrowWhiteIcon() {
		if (downArrowWhiteIcon == null) {
			downArrowWhiteIcon = loadIcon("downArrowWhite.gif");
		}
		return downArrowWhiteIcon;
	}
	
	public static ImageIcon getEmoticonsIcon() {
		if (emoticonsIcon == null) {
			emoticonsIcon = loadIcon("emoticons_16.png");
		}
		return emoticonsIcon;
	}

	public static MirroredIcon getExpandIcon() {
		if (expandIcon == null) {
			expandIcon = loadResourceIcon("expand.png");
		}
		return expandIcon;
	}

	public static ImageIcon getStatusPatternIcon() {
		if (statusPatternIcon == null) {
			statusPatternIcon = loadIcon("status_pattern.png");
		}
		return statusPatternIcon;
	}

	public static MirroredIcon getStatusLeftIcon() {
		if (statusLeftIcon == null) {
			statusLeftIcon = loadResourceIcon("status_left.png");
		}
		return statusLeftIcon;
	}

	public static MirroredIcon getStatusRightIcon() {
		if (statusRightIcon == null) {
			statusRightIcon = loadResourceIcon("status_right.png");
		}
		return statusRightIcon;
	}

	public static ImageIcon getInfoIcon() {
		if (infoIcon == null) {
			infoIcon = loadIcon("info_9.gif");
		}
		return infoIcon;
	}

	public static ImageIcon getItalicNormalIcon() {
		if (italicNormalIcon == null) {
			italicNormalIcon = loadIcon("italic_normal.png");
		}
		return italicNormalIcon;
	}

	public static ImageIcon getItalicRolloverIcon() {
		if (italicRolloverIcon == null) {
			italicRolloverIcon = loadIcon("italic_rollover.png");
		}
		return italicRolloverIcon;
	}

	public static ImageIcon getItalicSelectedRolloverIcon() {
		if (italicSelectedRolloverIcon == null) {
			italicSelectedRolloverIcon = loadIcon("italic_selected_rollover.png");
		}
		return italicSelectedRolloverIcon;
	}

	public static ImageIcon getItalicSelectedIcon() {
		if (italicSelectedIcon == null) {
			italicSelectedIcon = loadIcon("italic_selected.png");
		}
		return italicSelectedIcon;
	}

	public static ImageIcon getLeftArrowIcon() {
		if (leftArrowIcon == null) {
			leftArrowIcon = loadIcon("leftArrow.gif");
		}
		return leftArrowIcon;
	}

	public static ImageIcon getConversationLineIcon() {
		if (conversationLineIcon == null) {
			conversationLineIcon = loadIcon("conversationline.gif");
		}
		return conversationLineIcon;
	}

	public static ImageIcon getLogIcon() {
		if (logIcon == null) {
			logIcon = loadIcon("icon_log.png");
		}
		return logIcon;
	}

	public static ImageIcon getModifySearchIcon() {
		if (modifySearchIcon == null) {
			modifySearchIcon = loadIcon("modify_search_16.png");
		}
		return modifySearchIcon;
	}

	public static ImageIcon getNextConvIcon() {
		if (nextConvIcon == null) {
			nextConvIcon = loadIcon("next_conv_16.png");
		}
		return nextConvIcon;
	}

	public static ImageIcon getNotLogIcon() {
		if (notLogIcon == null) {
			notLogIcon = loadIcon("icon_notlog.png");
		}
		return notLogIcon;
	}

	public static ImageIcon getNotSecureIcon() {
		if (notSecureIcon == null) {
			notSecureIcon = loadIcon("icon_notsecure.png");
		}
		return notSecureIcon;
	}

	public static ImageIcon getPaletteIcon() {
		if (paletteIcon == null) {
			paletteIcon = loadIcon("palette_16.png");
		}
		return paletteIcon;
	}

	public static ImageIcon getPreviousConvIcon() {
		if (previousConvIcon == null) {
			previousConvIcon = loadIcon("previous_conv_16.png");
		}
		return previousConvIcon;
	}

	public static ImageIcon getPrintConvIcon() {
		if (printConvIcon == null) {
			printConvIcon = loadIcon("print_conv_16.png");
		}
		return printConvIcon;
	}

	public static ImageIcon getPrintConvListIcon() {
		if (printConvListIcon == null) {
			printConvListIcon = loadIcon("print_conv_list_16.png");
		}
		return printConvListIcon;
	}

	public static ImageIcon getRightArrowIcon() {
		if (rightArrowIcon == null) {
			rightArrowIcon = loadIcon("rightArrow.gif");
		}
		return rightArrowIcon;
	}

	public static MirroredIcon getRightCollapseIcon() {
		if (rightCollapseIcon == null) {
			rightCollapseIcon = loadResourceIcon("right_collapse.gif");
		}
		return rightCollapseIcon;
	}

	public static MirroredIcon getRightExpandIcon() {
		if (rightExpandIcon == null) {
			rightExpandIcon = loadResourceIcon("right_expand.gif");
		}
		return rightExpandIcon;
	}

	public static ImageIcon getSaveConvIcon() {
		if (saveConvIcon == null) {
			saveConvIcon = loadIcon("save_conv_16.png");
		}
		return saveConvIcon;
	}

	public static ImageIcon getSaveConvListIcon() {
		if (saveConvListIcon == null) {
			saveConvListIcon = loadIcon("save_conv_list_16.png");
		}
		return saveConvListIcon;
	}

	public static ImageIcon getSecureIcon() {
		if (secureIcon == null) {
			secureIcon = loadIcon("icon_secure.png");
		}
		return secureIcon;
	}

	public static MirroredIcon getSendIcon() {
		if (sendIcon == null) {
			sendIcon = loadResourceIcon("send_16.png");
		}
		return sendIcon;
	}

	public static ImageIcon getSendMessageIcon() {
		if (sendMessageIcon == null) {
			sendMessageIcon = loadIcon("send_message_16.png");
		}
		return sendMessageIcon;
	}

	public static ImageIcon getHistoryLineIcon() {
		if (historyLineIcon == null) {
			historyLineIcon = loadIcon("historyline.gif");
		}
		return historyLineIcon;
	}

	public static MirroredIcon getHistoryIcon() {
		if (historyIcon == null) {
			historyIcon = loadResourceIcon("history_16.png");
		}
		return historyIcon;
	}

	public static ImageIcon getStopIcon() {
		if (stopIcon == null) {
			stopIcon = loadIcon("stop.png");
		}
		return stopIcon;
	}


	public static ImageIcon getUnderlineNormalIcon() {
		if (underlineNormalIcon == null) {
			underlineNormalIcon = loadIcon("underline_normal.png");
		}
		return underlineNormalIcon;
	}

	public static ImageIcon getUnderlineRolloverIcon() {
		if (underlineRolloverIcon == null) {
			underlineRolloverIcon = loadIcon("underline_rollover.png");
		}
		return underlineRolloverIcon;
	}

	public static ImageIcon getUnderlineSelectedRolloverIcon() {
		if (underlineSelectedRolloverIcon == null) {
			underlineSelectedRolloverIcon = loadIcon("underline_selected_rollover.png");
		}
		return underlineSelectedRolloverIcon;
	}

	public static ImageIcon getUnderlineSelectedIcon() {
		if (underlineSelectedIcon == null) {
			underlineSelectedIcon = loadIcon("underline_selected.png");
		}
		return underlineSelectedIcon;
	}
	
	public static ImageIcon getSysBroadcastIcon() {
		if (sysBroadcastIcon == null) {
			sysBroadcastIcon = loadIcon("sysbroadcast_16.png");
		}
		return sysBroadcastIcon;
	}
	
	public static ImageIcon getBroadcastIcon() {
		if (broadcastIcon == null) {
			broadcastIcon = loadIcon("broadcast_16.png");
		}
		return broadcastIcon;
	}
	
	public static ImageIcon getChatIcon() {
		if (chatIcon == null) {
			chatIcon = loadIcon("chat.png");
		}
		return chatIcon;
	}

	public static ImageIcon getIgnoreIcon() {
		if (ignoreIcon == null) {
			ignoreIcon = loadIcon("ignore.png");
		}
		return ignoreIcon;
	}

	public static ImageIcon getChatOwnerIcon() {
		if (chatOwnerIcon == null) {
			chatOwnerIcon = loadIcon("chat_owner_16.png");
		}
		return chatOwnerIcon;
	}

	public static ImageIcon getChatModeratorIcon() {
		if (chatModeratorIcon == null) {
			chatModeratorIcon = loadIcon("chat_moderator_16.png");
		}
		return chatModeratorIcon;
	}

	public static ImageIcon getChatReadOnlyIcon() {
		if (chatReadOnlyIcon == null) {
			chatReadOnlyIcon = loadIcon("chat_read_only_16.png");
		}
		return chatReadOnlyIcon;
	}
	
	public static ImageIcon getChatNormalIcon() {
		if (chatNormalIcon == null) {
			chatNormalIcon = loadIcon("chat_normal.png");
		}
		return chatNormalIcon;
	}

	public static ImageIcon getUpArrowIcon() {
		if (upArrowIcon == null) {
			upArrowIcon = loadIcon("upArrow.gif");
		}
		return upArrowIcon;
	}
	
	/**
	 * Checks a fixed list of install paths in order (firefox, then epiphany, then three Mozilla
	 * locations) and returns the first that exists, or null when none do. Only existence is
	 * checked.
	 */
	private static String findGnomeBrowser() {
		String browser = null;
		String candidate;
		candidate = "/usr/bin/firefox";
		if (new File(candidate).exists()) {
			browser = candidate;
		} else {
			candidate = "/opt/gnome/bin/epiphany";
			if (new File(candidate).exists()) {
				browser = candidate;
			} else {
				candidate = "/opt/mozilla/bin/mozilla.sh";
				if (new File(candidate).exists()) {
					browser = candidate;
				} else {
					candidate = "/opt/mozilla/lib/mozilla-bin";
					if (new File(candidate).exists()) {
						browser = candidate;
					} else {
						candidate = "/usr/bin/mozilla";
						if (new File(candidate).exists()) {
							browser = candidate;
						}
					}
				}
			}
		}
		return browser;
	}
	
	/**
	 * Runs the same search as findGnomeBrowser, except that konqueror takes second place instead
	 * of epiphany.
	 */
	private static String findKdeBrowser() {
		String browser = null;
		String candidate;
		candidate = "/usr/bin/firefox";
		if (new File(candidate).exists()) {
			browser = candidate;
		} else {
			candidate = "/opt/kde3/bin/konqueror";
			if (new File(candidate).exists()) {
				browser = candidate;
			} else {
				candidate = "/opt/mozilla/bin/mozilla.sh";
				if (new File(candidate).exists()) {
					browser = candidate;
				} else {
					candidate = "/opt/mozilla/lib/mozilla-bin";
					if (new File(candidate).exists()) {
						browser = candidate;
					} else {
						candidate = "/usr/bin/mozilla";
						if (new File(candidate).exists()) {
							browser = candidate;
						}
					}
				}
			}
		}
		return browser;
	}
	
	private static String findLinuxBrowser() {
		// Chooses the KDE or GNOME list from the main window's isKde answer, so on Linux
		// openInBrowser relies on Messenger.getMainWindow().
		if (Messenger.getMainWindow().isKde()) {
			return findKdeBrowser();
		}
		else {
			return findGnomeBrowser();
		}
	}
	
	public static String getDataDirectory() {
		// On Windows the working directory is returned as it is, and nothing is created.
		if (isWindows()) {
			return System.getProperty("user.dir");
		}
		String home = System.getProperty("user.home");
		// Without a home directory there is nowhere to put data, so null is returned and callers
		// must handle it.
		if (home == null || home.length() <= 0) {
			return null;
		}
		
		/* Make sure the .novell directory exists. */
		String path = home + File.separatorChar + ".novell";
		File dir = new File(path);
		// mkdir creates only one level, so .novell must be made before messenger inside it. The
		// path is returned whether or not mkdir succeeded.
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		/* Make sure the Messenger directory exists. */
		path = path + File.separatorChar + "messenger";
		dir = null;
		dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return path;
	}
	
	public static boolean clipboardHasText() {
		/* Get the text from the system clipboard. */
		Toolkit kit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = kit.getSystemClipboard();
		// The Clipboard API accepts null as the requestor argument.
		Transferable content = clipboard.getContents(null);
		String text;
		try {
			// Content that cannot be given as a string, or that fails to read, counts as no text.
			// An empty string also gives false.
			text = (String) content.getTransferData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException e1) {
			return false;
		} catch (IOException e1) {
			return false;
		}
		
		if (text.length() <= 0) {
			return false;
		}
		return true;
	}
	
	public static void copyToClipboard(String text) {
		try {
			// Puts the text on the system clipboard as a StringSelection with no owner, so no
			// callback arrives when other content replaces it. A NullPointerException here is
			// caught, and the text is printed to standard output instead.
			Toolkit kit = Toolkit.getDefaultToolkit();
			Clipboard clip = kit.getSystemClipboard();
			StringSelection selection = new StringSelection(text);
			clip.setContents(selection, null);
		}
		catch (NullPointerException ex) {
			System.out.print("Could not copy to clipboard: " + text);
		}
	}
	
	public static boolean isLinux() {
		String osName = System.getProperty("os.name");
		// Case-insensitive substring match on the os.name property; a missing property counts as
		// not Linux.
		if (osName != null && osName.toLowerCase().indexOf("linux") != -1) {
			return true;
		}
		return false;
	}
	
	public static boolean isMac() {
		// The mrj.version property is checked first, and any value counts. Otherwise os.name must
		// contain "mac" in any letter case.
		if (System.getProperty("mrj.version") != null) {
			return true;
		}
		String osName = System.getProperty("os.name");
		if (osName != null && osName.toLowerCase().indexOf("mac") != -1) {
			return true;
		}
		return false;
	}
	
	public static boolean isWindows() {
		String osName = System.getProperty("os.name");
		if (osName != null && osName.toLowerCase().indexOf("windows") != -1) {
			return true;
		}
		return false;
	}

	
	/**
	 * Bounce or highlight the Messenger icon on the Mac dock.
	 * 
	 * @param once If true, just show the attention cue once. If false, show it
	 * once right away, then keep it lit up for a second.
	 */
	public static void requestAttention(boolean once) {
		int type;
		NSApplication application = null;
		
		if (isMac() == false) {
			return;
		}
		
		// type is 0 for a single cue and 1 otherwise. These values go straight to
		// NSApplication.requestUserAttention.
		if (once) {
			type = 0;
		}
		else {
			type = 1;
		}

		final int attentionId;
		// Where the Cocoa Java bridge is absent, sharedApplication can throw NoClassDefFoundError.
		// That error and any Exception both leave application null, and the method returns without
		// doing anything.
		try {
			application = NSApplication.sharedApplication();
		}
		catch (NoClassDefFoundError ex) { 
		}
		catch (Exception ex) {
		}
		if (application == null) {
			return;
		}
		
		// The returned id is needed to cancel this particular request later. It is final so that
		// the anonymous Runnable can capture it.
		attentionId = application.requestUserAttention(type);
		
		if (once == false) {
			/* Cancel the request automatically after a second. */
			new Thread(
				new Runnable() {
					public void run() {
						try {
							// Runs on its own thread so the caller is not blocked for the 1000 ms.
							// An interrupted sleep leads straight to the cancel.
							Thread.sleep(1000);
						}
						catch (InterruptedException ex) {
						}
						NSApplication app = NSApplication.sharedApplication();
						app.cancelUserAttentionRequest(attentionId);
					}
				}
			).start();
		}
	}
	
	/**
	 * Returns true once the launch command has started, not when the page has opened. It returns
	 * false on a failed exec, for a null or dash-leading URL outside Windows, when no Linux
	 * browser is found, and on systems that are not Windows, Linux or Mac.
	 */
	public static boolean openInBrowser(String url) {
		if (isWindows()) {
			/* Hand the URL to the shell's protocol handler directly, without a command interpreter. */
			try {
				// Each array element is passed as one argument, so spaces or shell characters in
				// the URL are neither split nor interpreted.
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
			}
			catch(IOException ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		} 
		
		boolean result = false;
		if (url == null || url.startsWith("-")) {
			/* A URL never starts with a dash; the browser would read it as an option. */
			return false;
		}
		if (isLinux()) {
			String browser = UiUtils.findLinuxBrowser();
			if (browser != null) {
				try {
					Runtime.getRuntime().exec(new String[] {browser, url});
				}
				catch(IOException ex) {
					ex.printStackTrace();
					return false;
				}
				result = true;
			}
		} 
		else if (isMac()) {
			try {
				// The Mac "open" command hands the URL to the system's default handler.
				Runtime.getRuntime().exec(new String[] {"open", url});
			}
			catch(IOException ex) {
				ex.printStackTrace();
				return false;
			}
			result = true;
		}
		// result is still false here on systems other than Linux and Mac.
		return result;		
	}
	
	/**
	 * Returns true only for a non-null field with non-empty text; whitespace-only text still
	 * counts as text.
	 */
	public static boolean hasText(JTextField field) {
		if (field == null) {
			return false;
		}
		
		/* Apparently, the field text can't be counted on to be non-null. */
		String text;
		try {
			text = field.getText();
		}
		catch (Exception ex) {
			return false;
		}
		
		if (text == null || text.length() == 0) {
			return false;
		}
		return true;
	}
	
	public static void enableHelpKey(JRootPane pane) {
		// Binds the help key on the pane to the "top" topic of the main window's help set. It does
		// nothing when no help broker exists.
		HelpBroker helpBroker = Messenger.getMainWindow().getHelpBroker();
		if (helpBroker != null) {
			helpBroker.enableHelpKey(pane, "top", Messenger.getMainWindow().getHelpSetName());
		}
	}
	
	public static void addHelpAction(JMenuItem menuItem) {
		HelpBroker helpBroker = Messenger.getMainWindow().getHelpBroker();
		if (helpBroker != null) {
			// CSH.DisplayHelpFromSource shows help for the component that fired the action, so
			// clicking the item opens context help. Nothing is attached when no help broker
			// exists.
			CSH.DisplayHelpFromSource helpDisplayer = new CSH.DisplayHelpFromSource(helpBroker);
			menuItem.addActionListener(helpDisplayer);
		}
	}	
	
	public static String removeMnemonic(String label) {
		if (label == null) {
			return "";
		}
		else {
			// Only the first "&" is removed: "Save &As" gives "Save As" and "A&&B" gives "A&B". A
			// null label gives an empty string, whereas removeMnemonicMarker returns null for it.
			int markerIndex = label.indexOf("&");
			String result = null;
			if (markerIndex == -1) {
				/* No mnemonic marker. The result is the label itself. */
				result = label; 
			}
			else if (markerIndex == 0) {
				/* The label starts with the mnemonic. */
				result = label.substring(1, label.length());
			}
			else {
				String firstPart = label.substring(0, markerIndex);
				String secondPart = label.substring(markerIndex + 1, label.length());
				result = firstPart + secondPart;
			}
			return result;
		}
	}
	
	public static char getMnemonicChar(String label) {
		if (label == null) {
			return (char)0;
		}
		// Returns the character right after the first "&", for example 'l' for "Fi&le". It returns
		// 0 when there is no marker or the marker is the last character.
		int markerIndex = label.indexOf("&");
		if (markerIndex < 0 || markerIndex + 1 >= label.length()) {
			return (char)0;
		}
		return label.charAt(markerIndex + 1);
	}
	
	
	public static String removeMnemonicMarker(String label) {
		if (label == null) {
			return label;
		}
		// Removes the first "&" in the same way as removeMnemonic, but passes null through and
		// returns the label object itself when there is no marker.
		int markerIndex = label.indexOf("&");
		if (markerIndex > -1) {
			String result = null;
			if (markerIndex == 0) {
				/* The label starts with the mnemonic. */
				result = label.substring(1, label.length());
			}
			else {
				String firstPart = label.substring(0, markerIndex);
				String secondPart = label.substring(markerIndex + 1, label.length());
				result = firstPart + secondPart;
			}
			return result;
		}
		else {
			return label;
		}
	}
	
	public static void setButtonText(AbstractButton button, String label) {
		if (label == null) {
			return;
		}
		int markerIndex = label.indexOf("&");
		if (markerIndex > -1) {
			// The button shows the label without its "&". The mnemonic is set only off the Mac and
			// only when a character follows the marker, so "Save&" shows "Save" with no mnemonic.
			button.setText(UiUtils.removeMnemonicMarker(label));
			if (isMac() == false && label.length() - 1 > markerIndex) {
				button.setMnemonic(label.charAt(markerIndex + 1));
			}
		}
		else {
			button.setText(label);
		}
	}
	
	public static void setMnemonicText(ToggleOption button, String label) {
		if (label == null) {
			return;
		}
		// Unlike setButtonText, the text is set with the "&" still in it. Only the mnemonic
		// character after the marker is used, under the same Mac and trailing-marker rules.
		button.setText(label);
		int markerIndex = label.indexOf("&");
		if (markerIndex > -1) {
			if (isMac() == false && label.length() - 1 > markerIndex) {
				button.setMnemonic(label.charAt(markerIndex + 1));
			}
		}
	}
	
	public static void setLabelText(JLabel label, Component controlledComponent, String text) {
		if (text == null) {
			return;
		}
		
		/* Get the actual component that gets the focus. */
		Component realComponent = null;
		// The label must point at the component that actually takes focus: the view inside a
		// scroll pane, or the field inside a DateInputPanel. Any other component is used as given.
		if (controlledComponent instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane)controlledComponent;
			realComponent = scrollPane.getViewport().getView();
		}
		else if (controlledComponent instanceof DateInputPanel) {
			DateInputPanel datePanel = (DateInputPanel)controlledComponent;
			realComponent = datePanel.getField();
		}
		else{
			realComponent = controlledComponent;
		}
		
		int markerIndex = text.indexOf("&");
		// setLabelFor is applied even when there is no marker, so the label always points at the
		// resolved component. The displayed mnemonic follows the same rules as setButtonText.
		label.setLabelFor(realComponent);
		if (markerIndex > -1) {
			label.setText(UiUtils.removeMnemonicMarker(text));
			if (isMac() == false && text.length() - 1 > markerIndex) {
				label.setDisplayedMnemonic(text.charAt(markerIndex + 1));
			}
		}
		else {
			label.setText(text);
		}
	}
	

	public static boolean equalsNullSafe(String s1, String s2) {
		// Two nulls are equal, and one null never equals a string. Otherwise compareTo is zero
		// exactly when the strings match character by character.
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		if (s1.compareTo(s2) == 0) {
			return true;
		}
		return false;
	}
	
	public static boolean equalsIgnoreCaseNullSafe(String s1, String s2) {
		// Same null rules as equalsNullSafe, but letters are compared without regard to case, so
		// "ABC" equals "abc".
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		if (s1.compareToIgnoreCase(s2) == 0) {
			return true;
		}
		return false;
	}
	
	public static int[] parseNumbers(String text){
		// Holds at most 10 numbers; once 10 have been found, the rest of the text is ignored.
		int[] numbers = new int[10];
		int numberCount = 0;
		
		char currentChar;
		StringBuffer accumulator = new StringBuffer(5);
		for (int index = 0; index < text.length(); index++){
			currentChar = text.charAt(index);
			if (numberCount >= 10){
				break;
			}
			// Digits accumulate until a non-digit ends the run, and any non-digit works as a
			// separator. So "12.3-45" gives {12, 3, 45} and "0007" gives {7}. text must not be
			// null, and a run too long for an int makes new Integer throw NumberFormatException.
			if (Character.isDigit(currentChar) == true){
				accumulator.append(currentChar);
			}
			else if (accumulator.length() > 0){
				String numberStr = accumulator.toString();
				Integer numberObj = new Integer(numberStr);
				numbers[numberCount] = numberObj;
				++numberCount;
				accumulator = new StringBuffer(5);
			}
		}
		// A run at the very end has no separator after it, so it is converted here, as long as the
		// 10-number limit has not already been reached.
		if (accumulator.length() > 0 && numberCount < 10){
			/* Convert the last number. */
			String text2 = new String(accumulator);
			Integer numberObj = new Integer(text2);
			numbers[numberCount] = numberObj;
			++numberCount;
		}
		
		/* Copy the numbers into a shorter array. */
		int[] results = new int[numberCount];
		for (int index = 0; index < numberCount; index++){
			int number = numbers[index];
			results[index] = number;
		}
		return results;
	}

	public static String getAppDirectory() {
		// Returns the folder holding the running jar. It falls back to the working directory when
		// the client is not running from a jar or the jar has no parent.
		String directory = System.getProperty("user.dir");
		File jarFile = UiUtils.getRunningJarFile();
		if (jarFile == null){
			return directory;
		}
		File parentDir = jarFile.getParentFile();
		if (parentDir == null){
			return directory;
		}
		return parentDir.getAbsolutePath();
	}
	
	public static File getRunningJarFile() {
		URL jarUrl = UiUtils.getRunningJarUrl();
		if (jarUrl == null) {
			return null;
		}
		try {
			String pathString = jarUrl.getPath();
			/* The path appears to be escaped using the URL, which means
			 * "%" notation and (apparently) the UTF-8 character set. We
			 * need to unescape it.
			 */
			String unescaped = URLDecoder.decode(pathString, "UTF-8");
			return new File(unescaped);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static JarFile getRunningJar() {
		// Opens the jar containing the Messenger class through its JarURLConnection. It returns
		// null when that class was not loaded from a jar or the jar cannot be opened.
		JarURLConnection jarConnection = UiUtils.openMessengerJarConnection();
		if (jarConnection == null) {
			return null;
		}
		
		JarFile jarFile = null;
		try {
			jarFile = jarConnection.getJarFile();
		}
		catch (IOException ex) { 
			ex.printStackTrace();
		}
		return jarFile;
	}
	
	private static URL getRunningJarUrl() {
		JarURLConnection jarConnection = UiUtils.openMessengerJarConnection();
		if (jarConnection == null) {
			return null;
		}

		URL jarUrl = null;
		try {
			// This is the URL of the jar file itself, without the entry part that the class's own
			// jar URL carries after "!/".
			jarUrl = jarConnection.getJarFileURL();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return jarUrl;
	}
	
	/**
	 * Holds the Messenger class object, filled on the first call to openMessengerJarConnection and
	 * reused after that.
	 */
	static Class messengerClass;
	
	private static JarURLConnection openMessengerJarConnection() {
		if (messengerClass == null) {
			// loadClass throws NoClassDefFoundError instead of returning null when the class
			// cannot be found, so that error reaches the caller of this method.
			messengerClass = loadClass("com.novell.messenger.client.Messenger");
		}
		if (messengerClass == null) {
			return null;
		}

		URL url = messengerClass.getResource("Messenger.class");
		// A class loaded from a directory has a "file" URL and gives null here. Only a "jar" URL
		// can be opened as a JarURLConnection.
		if (!url.getProtocol().equals("jar")) {
			return null;
		}

		JarURLConnection jarConnection = null;
		try {
			jarConnection = (JarURLConnection) url.openConnection();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return jarConnection;
	}
	
	public static void applyOrientation(JDialog dialog) {
		// applyComponentOrientation sets right-to-left on the dialog and every component inside
		// it. Text alignment is then adjusted in either direction; the Frame and JPanel overloads
		// below do the same.
		if (Messages.isRightToLeft()) {
			dialog.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		UiUtils.alignContainerText(dialog);
	}
	
	public static void applyOrientation(Frame frame) {
		if (Messages.isRightToLeft()) {
			frame.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		UiUtils.alignContainerText(frame);
	}
	
	public static void applyOrientation(JPanel panel) {
		if (Messages.isRightToLeft()) {
			panel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		UiUtils.alignContainerText(panel);
	}
	
	public static void alignContainerText(Container container) {
		int count = container.getComponentCount();
		Component component;
		Class componentClass;
		for (int index = 0; index < count; index++) {
			component = container.getComponent(index);
			
			componentClass = component.getClass();
			// LEADING and TRAILING follow each component's own orientation. Under right-to-left,
			// the text therefore sits on the right and comes after its icon or box in reading
			// order.
			if (componentClass == JLabel.class || JLabel.class.isInstance(component)) {
				JLabel label = (JLabel)component;
				label.setHorizontalAlignment(SwingConstants.LEADING);
				label.setHorizontalTextPosition(SwingConstants.TRAILING);
			}
			else if (componentClass == JRadioButton.class || JRadioButton.class.isInstance(component)) {
				JRadioButton radio = (JRadioButton) component;
				radio.setHorizontalAlignment(SwingConstants.LEADING);
				radio.setHorizontalTextPosition(SwingConstants.TRAILING);
			}
			else if (componentClass == JCheckBox.class || JCheckBox.class.isInstance(component)) {
				JCheckBox checkBox = (JCheckBox) component;
				checkBox.setHorizontalAlignment(SwingConstants.LEADING);
				checkBox.setHorizontalTextPosition(SwingConstants.TRAILING);
			}
			else if (componentClass == Container.class || Container.class.isInstance(component)) {
				Container subContainer = (Container)component;
				UiUtils.alignContainerText(subContainer);
			}
		}
	}
	
	public static void applyMenuOrientation(JPopupMenu popup) {
		if (Messages.isRightToLeft()) {
			// setComponentOrientation affects only the component it is called on, so each direct
			// JMenuItem child is set one by one. Separators and other non-item children are left
			// alone, and items inside a submenu's own popup are not visited.
			popup.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		
		int count = popup.getComponentCount();
		Component component;
		Class componentClass;
		for (int index = 0; index < count; index++) {
			component = popup.getComponent(index);
			
			componentClass = component.getClass();
			if (componentClass == JMenuItem.class || JMenuItem.class.isInstance(component)) {
				JMenuItem item = (JMenuItem)component;
				if (Messages.isRightToLeft()) {
					item.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				}
				item.setHorizontalAlignment(SwingConstants.LEADING);
				item.setHorizontalTextPosition(SwingConstants.TRAILING);
			}
		}
	}
	
	/**
	 * Rewrites every RTF "\fs" size tag in text, enlarging it through enlargeFontTag or mapping it
	 * through mapFontTag, and copies all other text unchanged. For example, with enlarge set,
	 * "{\fs24 Hi}" becomes "{\fs30 Hi}".
	 */
	public static String scaleFontSizes(String text, boolean enlarge){
		// startIndex is 3, the length of the tag's letters including the backslash.
		int startIndex = "\\fs".length();
		int index = 0;
		String sourceText;
		int sourceLen;
		String targetText;
		
		sourceText = text;
		sourceLen = text.length();
		targetText = "";
		int curIndex = 0;
		boolean done = false;
		StringBuffer fontSizeStr = new StringBuffer(5);
		while (done == false){
			index = sourceText.indexOf("\\fs", curIndex);
			if (index == -1){
				done = true;
				String sourceSegment = sourceText.substring(curIndex, sourceLen);
				targetText = targetText + sourceSegment;
			}
			else{
				// A tag is only handled when at least one character follows it. The text before
				// the tag is copied first.
				if ((index + startIndex) < sourceLen){
					String sourceSegment = sourceText.substring(curIndex, index);
					targetText = targetText + sourceSegment;
					String fontSizeToken = sourceText.substring(index + startIndex, (index + startIndex + 1));
					// Only a digit right after "\fs" marks a size tag. Otherwise just the
					// backslash is copied and the search moves one character on, so the rest of
					// that word is copied with a later segment.
					boolean found = UiUtils.isNumeric(fontSizeToken);
					if (found == true){
						fontSizeStr.setLength(0);
						String mappedFontSizeStr;
						if (enlarge == true){
							mappedFontSizeStr = enlargeFontTag(sourceText.substring(index + startIndex), fontSizeStr);
						}
						else{
							mappedFontSizeStr = mapFontTag(sourceText.substring(index + startIndex), fontSizeStr);
						}
						String mappedFontSizeText = mappedFontSizeStr;
						targetText = targetText + mappedFontSizeText;
						// fontSizeStr now holds the original tag, for example "\fs24", so curIndex
						// jumps past it: for a tag found at index 1, copying resumes at index 6.
						curIndex = index + fontSizeStr.length();
					}
					else{
						String desColor = sourceText.substring(index, index + 1);
						targetText = targetText + desColor;
						curIndex = index + 1;
					}
				}
				else{
					/* A trailing "\fs" without a size: copy the rest and stop. */
					done = true;
					targetText = targetText + sourceText.substring(curIndex, sourceLen);
				}
			}
		}
		return targetText;
	}
	
	/**
	 * Returns the longest prefix that Integer.valueOf accepts. It grows one character at a time
	 * and stops at the first prefix that fails. Example: "24 Hello" gives "24", "8 x" gives "8"
	 * and "130x" gives "130". When the first character doesn't parse, the result is empty.
	 */
	private static String extractLeadingNumber(String string){
		String result;

		int endIndex = 1;
		boolean done = false;
		result = "";
		while (done == false && endIndex <= string.length()){
			/* Get a little longer string. */
			String curStr = string.substring(0, endIndex);
			boolean available = UiUtils.isNumeric(curStr);
			if (available == true){
				result = curStr;
				++endIndex;
			}
			else{
				done = true;
			}
		}
		return result;
	}
	
	/**
	 * Finds the row whose second column equals fontSize, or the last row whose second column is
	 * below it, and returns that row's first column. Sizes under 8 are returned unchanged, and
	 * anything beyond the table gives 128. For example, 25 gives 18; 33 falls between 32 and 34
	 * and gives 26; 200 gives 128.
	 */
	public static int mapFontSize(int fontSize){
		if (fontSize < fontSizeTable[0][1]){
			return fontSize;
		}
		for (int index = 0; index < fontSizeCount - 1; index++){
			if (fontSize == fontSizeTable[index][1]){
				return fontSizeTable[index][0];
			}
			if (fontSize < fontSizeTable[index + 1][1]){
				return fontSizeTable[index][0];
			}
		}
		return fontSizeTable[fontSizeCount - 1][0];
	}
	
	private static boolean isNumeric(String text){
		try{
			// The result is true when Integer.valueOf accepts the whole text, which also allows a
			// leading sign. An empty string or a sign on its own is rejected.
			Integer number = Integer.valueOf(text);
			if (number == null){
				return false;
			}
		}
		catch(NumberFormatException e){
			return false;
		}
		return true;
	}
	
	private static String enlargeFontTag(String fontSizeStr, StringBuffer font_accu){
		Integer textSize_int;
		// Reads the size digits at the start of the text after "\fs". The original tag is appended
		// to font_accu so that scaleFontSizes can skip its length.
		String curTextSize_str = extractLeadingNumber(fontSizeStr);
		textSize_int = new Integer(curTextSize_str);

		StringBuffer str = new StringBuffer();

		String ss = Integer.toString(textSize_int.intValue());
		str.append("\\fs");
		str.append(ss);

		font_accu.append(str);

		/* Halve with integer division before scaling. */
		double d = textSize_int.intValue() / 2;
		// For example, \fs24 halves to 12, 12 × 1.3 is 15.6, the cast truncates it to 15, and
		// doubling gives \fs30. An odd size such as 25 halves to 12 and so gives the same result.
		double e = d * 1.3;
		int textSize = (int)e;
		textSize *= 2;

		ss = Integer.toString(textSize);
		str.setLength(0);
		str.append("\\fs");
		str.append(ss);
		return str.toString();
	}
	
	private static String mapFontTag(String fontSizeStr, StringBuffer font_accu){
		Integer textSize_int = null;
		// RTF "\fs" values count half-points, so the size is halved to points, mapped down through
		// mapFontSize and doubled back. For example, \fs50 becomes 25, maps to 18 and comes out as
		// \fs36.
		String curTextSize_str = extractLeadingNumber(fontSizeStr);
		textSize_int = new Integer(curTextSize_str);
	
		StringBuffer str = new StringBuffer();
	
		String ss = Integer.toString(textSize_int.intValue());
		str.append("\\fs");
		str.append(ss);
	
		font_accu.append(str);
	
		// Integer division drops the half point from odd sizes, so \fs51 is treated like \fs50.
		int scale_size = textSize_int.intValue() / 2;
		int textSize = mapFontSize(scale_size);
		textSize *= 2;
	
		ss = Integer.toString(textSize);
		str.setLength(0);
		str.append("\\fs");
		str.append(ss);
		return str.toString();
	}
	
	public static String[] getFontFamilies() {
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		
		// On the Mac with Java 1.4.1 or older, collect the families from
		// all fonts instead of using getAvailableFontFamilyNames.
		int[] version = UiUtils.getJavaVersionParts();
		// The special path needs the first three version parts to be no higher than 1, 4 and 1
		// respectively. A version string with fewer than three numbers takes the normal path.
		if (UiUtils.isMac() && version != null &&
				version.length >= 3 && 
				version[0] <= 1 && version[1] <= 4 && version[2] <= 1) {
			Font[] fonts = environment.getAllFonts();
			if (fonts == null) {
				return null;
			}
			
			// If there are duplicate font family entries in the list, only
			// take one of them.
			int count = fonts.length;
			String[] families = new String[count];
			for (int index = 0; index < count; index++) {
				families[index] = fonts[index].getFamily();
			}
			
			// Sort the font names and count the number of distinct names.
			Arrays.sort(families);
			String current = "";
			String last = "";
			int distinctCount = 0;
			// After sorting, duplicates sit next to each other, so each name only needs comparing
			// with the one before it. For example, [Times, Arial, Arial] sorts to [Arial, Arial,
			// Times], distinctCount becomes 2, and the copy loop yields [Arial, Times].
			for (int index = 0; index < count; index++) {
				if (last.equals(families[index]) == false) {
					++distinctCount;
				}
				last = families[index];
			}
			current = "";
			int newCount = 0;
			String[] newFamilies = new String[distinctCount];
			for (int index = 0; index < count; index++) {
				if (newCount >= distinctCount) {
					break;
				}
				if (current.equals(families[index]) == false) {
					newFamilies[newCount] = families[index];
					++newCount;
				}
				current = families[index];
			}
			return newFamilies;
		}
		// Every other platform and version uses the environment's own family list.
		return environment.getAvailableFontFamilyNames();
	}
	
	public static boolean isFontAvailable(String fontName) {
		// Compares fontName with each family name, ignoring letter case. A null name is never
		// available.
		if (fontName == null) {
			return false;
		}
		String[] families = UiUtils.getFontFamilies();
		for (int index = 0; index < families.length; index++) {
			String family = families[index];
			if (family != null && fontName.compareToIgnoreCase(family) == 0) {
				return true;
			}			
		}
		return false;
	}
	    
	    public static String replaceNonAlnum(String input){
	    	// Keeps letters and digits in any script and replaces every other character with '_',
	    	// so the output has the same length as the input: "a b.c" gives "a_b_c".
	    	int count = input.length();
	    	String result = "";
	    	char currentChar;
	    	for (int index = 0; index < count; index++){
	    		currentChar = input.charAt(index);
	    		if (Character.isLetterOrDigit(currentChar)){
	    			result = result + currentChar;
	    		}
	    		else{
	    			result = result + '_';
	    		}
	    	}
	    	return result;
	    }
	    
	    public static int[] getJavaVersionParts() {
			// Splits the java.version property into its numeric runs with parseNumbers, and
			// returns null only when the property is missing.
			String version = System.getProperty("java.version");
			if (version == null) {
				return null;
			}
			return UiUtils.parseNumbers(version);
		}
	    
	    public static String getUserAgent(){
	    	String product = "NGWMX";
	    	
	    	String version = Messages.getString("ApplicationVersion");
			int index;
			// The localized version string is cut at the first space, parenthesis or semicolon, so
			// "X.Y (extra)" gives "X.Y". When none of these appears, the whole string is kept.
			for (index = 0; index < version.length(); index++) {
				char ch = version.charAt(index);
				if (ch == ' ' || ch == '(' || ch == ')' || ch == ';') {
					break;
				}
			}
	    	version = version.substring(0, index);
	    	
	    	return product + '/' + version;
	    }
	    
	    public static boolean fileExists(String fileName){
	        File file = new File(fileName);
	        return file.exists();
	    }
	    
	    public static Date toGmt(Date date){
	    	// Copies the local wall-clock fields of date into a GMT calendar, so the result shows
	    	// the same clock reading but as GMT. For example, 10:00 in a zone two hours ahead
	    	// (08:00 GMT) becomes 10:00 GMT. Null gives null.
	    	if (date == null){
	    		return null;
	    	}
	    	GregorianCalendar gc = new GregorianCalendar();
	    	gc.setTime(date);
	    	Calendar gmtg_calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
	    	
	        // HOUR is set and then HOUR_OF_DAY. The calendar takes the hour from the most recently
	        // set field, so HOUR_OF_DAY decides. Every field down to milliseconds is overwritten,
	        // so nothing of the current time from getInstance remains.
	        gmtg_calendar.set(GregorianCalendar.HOUR, gc.get(GregorianCalendar.HOUR));
	        gmtg_calendar.set(GregorianCalendar.HOUR_OF_DAY, gc.get(GregorianCalendar.HOUR_OF_DAY));
	        gmtg_calendar.set(GregorianCalendar.MINUTE, gc.get(GregorianCalendar.MINUTE));
	        gmtg_calendar.set(GregorianCalendar.SECOND, gc.get(GregorianCalendar.SECOND));
	        gmtg_calendar.set(GregorianCalendar.MILLISECOND, gc.get(GregorianCalendar.MILLISECOND));
	        gmtg_calendar.set(GregorianCalendar.YEAR, gc.get(GregorianCalendar.YEAR));
	        gmtg_calendar.set(GregorianCalendar.MONTH, gc.get(GregorianCalendar.MONTH));
	        gmtg_calendar.set(GregorianCalendar.DATE, gc.get(GregorianCalendar.DATE));
	        return gmtg_calendar.getTime();
	    }
	    
	    /**
	     * Get the path to a text editor.
	     * 
	     * @return a file path
	     */
	    public static String getTextEditorPath() {
			String texteditor = null;
			String texteditor2 = null;
			boolean isKde = Messenger.getMainWindow().isKde();
			// Under KDE the kate path is returned without checking that it exists.
			if (isKde) {
				texteditor = "/opt/kde3/bin/kate";
			}
			else {
				texteditor = "/opt/gnome2/bin/gedit";
				// The three gedit locations are tried in order, and the first one that exists
				// wins. texteditor2 records that hit, and when none exists kate is returned
				// instead.
				if (UiUtils.fileExists(texteditor)) {
					texteditor2 = "/opt/gnome2/bin/gedit";
				}
				else {
					texteditor = "/opt/gnome/bin/gedit";
					if (UiUtils.fileExists(texteditor)) {
						texteditor2 = "/opt/gnome/bin/gedit";
					}
					else {
						texteditor = "/usr/bin/gedit";
						if (UiUtils.fileExists(texteditor)) {
							texteditor2 = "/usr/bin/gedit";
						}
					}
				}
				
				if (texteditor2 != null) {
					texteditor = texteditor2;
				}
				else {
					/* Use kate as a fallback anyway. */
					texteditor = "/opt/kde3/bin/kate";
				}
			}
			return texteditor;
	    }
	    
	    
	    public static boolean showAndRestore(Frame frame, boolean toFront){
			
			/* Make sure the window is shown. */
			if (frame == null){
				return false;
			}
			// After setVisible, this loop polls every 10 ms, with no upper limit, until the frame
			// reports that it is visible.
			if (frame.isVisible() == false){
				frame.setVisible(true);
				do {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				} while (frame.isVisible() == false);
			}
			
	        int state = frame.getExtendedState();
	        // NORMAL and the three maximized states are left alone. Any other state, such as
	        // iconified, is reset to NORMAL.
	        if ((state != Frame.NORMAL)
	        		&& (state != Frame.MAXIMIZED_BOTH)
	        		&& (state != Frame.MAXIMIZED_VERT)
	        		&& (state != Frame.MAXIMIZED_HORIZ)){
	        	/* Restore the window to a normal state so it will be
	        	 * more obvious to the user.
	        	 */
	        	frame.setExtendedState(Frame.NORMAL);
	        	// Polls up to 60 times at 10 ms, about 0.6 s, for the window system to apply the
	        	// change. index only grows after a completed sleep, so interrupted sleeps do not
	        	// count toward the limit.
	        	for (int index = 0; index < 60; ){
	        		state = frame.getExtendedState();
	        		if (state == Frame.NORMAL){
	        			break;
	        		}
	        		try{
	        			Thread.sleep(10);
	        			index++;
	        		}
	        		catch (InterruptedException e){
	        			System.out.println("restore sleep interrupted");
	        		}
	        	}
	        	if (state != Frame.NORMAL){
	        		System.out.println("restore timed out");
	        	}
	        	// Returns true whenever a restore was attempted, even if it timed out. toFront is
	        	// called, and false returned, only when no restore was needed.
	        	return true;
	        }
	        if (toFront){
	        	frame.toFront();
	        }
	        return false;
	    }
	    
	    /**
	     * Create the class type object that represents the named class. This
	     * method handles a checked ClassNotFound exception.
	     */
	    static Class loadClass(String classname) {
	        try {
	            return Class.forName(classname);
	        } catch (ClassNotFoundException e) {
	            // The checked ClassNotFoundException is rethrown as an unchecked
	            // NoClassDefFoundError with the original as its cause, so callers need no try
	            // block.
	            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	        }
	    }

}
