/*
 * Reads and writes client options and window, font, history and account values in two stores: the
 * session's client settings, reached through Messenger.getSession(), and a local java.util.prefs
 * node. The get/set helpers near the end consult the session option first and the local property
 * second, fall back to a default, and write only to the session. After a write they drop the local
 * copy. Accessors that call prefs directly stay purely local. Sound accessors turn an on/off
 * option plus a stored path into a playable URL, falling back to a sound bundled on the classpath.
 */
package com.novell.messenger.client;

import com.novell.messenger.MessengerSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.prefs.Preferences;

public class DefaultColors {

  // ------------------------------------------------------
  // local

  private static Preferences prefs = Preferences.userRoot().node("/Novell/Messenger");

  // ------------------------------------------------------
  // sounds
  // ------------------------------------------------------

  public static URL getSoundResource(String baseName) {
    // The leading slash makes the resource name absolute. Returns null when the sound is not bundled.
    URL url = null;
    Class cl = DefaultColors.class;
    if (cl == null) return null;
    String path = "/com/novell/messenger/client/sounds/" + baseName;
    url = cl.getResource(path);
    if (url == null) return null;
    return url;
  }

  /**
   * Only file: URLs are checked on disk; any other scheme, such as http:, is reported available
   * without being opened. A null URL counts as unavailable, which is how getSoundUrl sends
   * unparsable and jar URLs to the bundled default.
   */
  private static boolean isSoundAvailable(URL url) {
    if (url == null) return false;
    String scheme = url.toExternalForm().substring(0,5);
    if (scheme.compareToIgnoreCase("file:") != 0) {
      return true;
    }
    String path = url.getPath();
    File f = new File(path);
    if (!f.exists()) {
      System.out.println("   url " + path + " doesn't exist");
      return false;
    }
    return true;
  }

  /**
   * Null and empty both mean unset and yield dfltVal; getSoundUrl and getBooleanSetting pass -1 so
   * an absent option can be told apart from 0. Text that is not a decimal integer is not caught
   * here, so Integer.valueOf's NumberFormatException reaches the caller.
   */
  private static int parseIntSetting(String setting, int dfltVal) {
    if (setting == null) return dfltVal;
    if (setting.length() == 0) return dfltVal;
    return Integer.valueOf(setting).intValue();
  }

  /**
   * Returns null when the sound is switched off, otherwise a URL to play. The session option
   * decides first: any integer >= 0, with 0 meaning off. Only when that option is absent does the
   * local property decide, where an empty string means off and a missing property means on.
   */
  private static URL getSoundUrl(String settingName, String propName, String dfltSoundNode) {
    boolean isSet = false;
    boolean val = false;
    MessengerSession msnSession = Messenger.getSession();
    if (msnSession != null) {
      String optionSetting = msnSession.getClientSetting("Novell." + settingName);
      int i = parseIntSetting(optionSetting, -1);
      if (i >= 0) {
        isSet = true;
        val = (i != 0);
      }
    }
    String propVal = prefs.get(propName, null);
    boolean propSet = (propVal != null);
    // Examples: option "0" gives off whatever the property holds; option absent with property ""
    // gives off; option absent with property missing gives on, with the bundled default.
    boolean play = isSet ? val :
      (propSet ? (propVal.length() > 0) : true);
    if (!play) return null;
    // An unset or empty property gets here only when the option switched the sound on, and then
    // the bundled default plays.
    if (propVal == null || propVal.length() == 0) return getSoundResource(dfltSoundNode);
    URL url = null;
    try {
      url = new URL(propVal);
    }
    catch (MalformedURLException e) {
      url = null;
    }
    if (url == null) {
      try {
        url = new URL("file://" + propVal);
      }
      catch (MalformedURLException e) {
        url = null;
      }
    }
    // jar URLs are dropped so they fall through to the bundled resource below; setSoundUrl
    // likewise never stores one.
    if (url != null && url.getProtocol().compareToIgnoreCase("jar") == 0) {
      url = null;
    }

    // An enabled sound whose file is missing or whose text failed to parse gets the bundled
    // default instead of null, so a bad path does not silence it.
    if (!isSoundAvailable(url)) {
      System.out.println("   url " + url + " doesn't exist so using default");
      url = getSoundResource(dfltSoundNode);
    }

    return url;
  }

  /**
   * Maps a chosen URL onto the option and the property. Null turns the option off and leaves the
   * stored path in place. A jar URL removes the property and turns the option on, so getSoundUrl
   * falls back to the bundled default. Any other URL is stored as text with the option on.
   */
  private static void setSoundUrl(String optionName, String propName, URL url) {
    String settingVal = null;
    if (url == null) {
      settingVal = "";
    }else{
      String protocol = url.getProtocol();
      if (protocol.compareToIgnoreCase("jar") == 0) {
        settingVal = null;
      }else{
        settingVal = url.toString();
      }
    }
    if (settingVal == null) {
      prefs.remove(propName);
      // With no session, setBooleanSetting stores nothing, so only the property change on the line
      // above takes effect.
      setBooleanSetting(optionName, true);
    }else {
      if (settingVal.length() == 0) {
        setBooleanSetting(optionName, false);
      }else {
        prefs.put(propName, settingVal);
        setBooleanSetting(optionName, true);
      }
    }
  }

  /**
   * Each sound ties a Play-prefixed session option, a property with the bare name and a bundled
   * file name together. A getter and its setter must pass the same three strings for values to
   * round-trip.
   */
  public static URL getFirstMessageInSound() {
    return getSoundUrl("PlayFirstMessageInSound", "FirstMessageInSound", "invite.wav");
  }

  public static void setFirstMessageInSound(URL url) {
    setSoundUrl("PlayFirstMessageInSound", "FirstMessageInSound", url);
  }

  public static URL getBroadcastInSound() {
    return getSoundUrl("PlayBroadcastInSound", "BroadcastInSound", "bcast.wav");
  }

  public static void setBroadcastInSound(URL url) {
    setSoundUrl("PlayBroadcastInSound", "BroadcastInSound", url);
  }

  public static URL getSysBroadcastInSound() {
    return getSoundUrl("PlaySysBroadcastInSound", "SysBroadcastInSound", "sysbcast.wav");
  }

  public static void setSysBroadcastInSound(URL url) {
    setSoundUrl("PlaySysBroadcastInSound", "SysBroadcastInSound", url);
  }

  public static URL getMessageInSound() {
    return getSoundUrl("PlayMessageInSound", "MessageInSound", "imrcv.wav");
  }

  public static void setMessageInSound(URL url) {
    setSoundUrl("PlayMessageInSound", "MessageInSound", url);
  }

  public static URL getMessageOutSound() {
    return getSoundUrl("PlayMessageOutSound", "MessageOutSound", "imsend.wav");
  }

  public static void setMessageOutSound(URL url) {
    setSoundUrl("PlayMessageOutSound", "MessageOutSound", url);
  }

  public static URL getPresenceOpenSound() {
    return getSoundUrl("PlayPresenceOpenSound", "PresenceOpenSound", "useron.wav");
  }

  public static void setPresenceOpenSound(URL url) {
    setSoundUrl("PlayPresenceOpenSound", "PresenceOpenSound", url);
  }

  public static URL getPresenceCloseSound() {
    return getSoundUrl("PlayPresenceCloseSound", "PresenceCloseSound", "useroff.wav");
  }

  public static void setPresenceCloseSound(URL url) {
    setSoundUrl("PlayPresenceCloseSound", "PresenceCloseSound", url);
  }

  // ------------------------------------------------------
  // alerts
  // ------------------------------------------------------

  public static boolean getShowPresenceOpen() {
    // Two-name form: the session option and the local property have different keys. Presence-open
    // alerts default to on, presence-close alerts (below) to off.
    return getBooleanSetting("ShowPresenceOpen", "PresenceOpenAlert", true);
  }

  public static void setShowPresenceOpen(boolean val) {
    setBooleanSetting("ShowPresenceOpen", "PresenceOpenAlert", val);
  }

  public static boolean getShowPresenceClose() {
    return getBooleanSetting("ShowPresenceClose", "PresenceCloseAlert", false);
  }

  public static void setShowPresenceClose(boolean val) {
    setBooleanSetting("ShowPresenceClose", "PresenceCloseAlert", val);
  }

  public static boolean getShowFirstMessageIn() {
    return getBooleanSetting("ShowFirstMessageIn", "FirstMessageInAlert", true);
  }

  public static void setShowFirstMessageIn(boolean val) {
    setBooleanSetting("ShowFirstMessageIn", "FirstMessageInAlert", val);
  }

  public static boolean getShowBroadcastIn() {
    // Single-name form: one string serves as both the session option name and the local property
    // key.
    return getBooleanSetting("ShowBroadcastIn", true);
  }

  public static void setShowBroadcastIn(boolean val) {
    setBooleanSetting("ShowBroadcastIn", val);
  }

  public static boolean getShowSysBroadcastIn() {
    return getBooleanSetting("ShowSysBroadcastIn", true);
  }

  public static void setShowSysBroadcastIn(boolean val) {
    setBooleanSetting("ShowSysBroadcastIn", val);
  }

  public static boolean getQuietUnlessAvailable() {
    return getBooleanSetting("QuietUnlessAvailable", false);
  }

  public static void setQuietUnlessAvailable(boolean val) {
    setBooleanSetting("QuietUnlessAvailable", val);
  }

  // ------------------------------------------------------

  public static Date getSetupCfgDate() {
    // A missing value gives 0, which becomes a Date at the epoch rather than null.
    long l = prefs.getLong("SetupCfgDate", 0);
    return (new Date(l));
  }

  public static void setSetupCfgDate(Date d) {
    // d must be non-null; only its millisecond value is stored.
    long l = d.getTime();
    prefs.putLong("SetupCfgDate", l);
  }

  // ------------------------------------------------------
  // client
  // ------------------------------------------------------

  public static boolean getShowActionsPane() {
    // Local only: the session is never consulted for this value or the other direct prefs
    // accessors.
    return prefs.getBoolean("ShowActionsPane", true);
  }

  public static void setShowActionsPane(boolean val) {
    prefs.putBoolean("ShowActionsPane", val);
  }

  public static boolean getCollapseActions() {
    return prefs.getBoolean("CollapseActions", true);
  }

  public static void setCollapseActions(boolean val) {
    prefs.putBoolean("CollapseActions", val);
  }

  public static boolean getSortContacts() {
    // Session option Sort takes precedence over the local SortContacts property; contacts are
    // sorted by default.
    return getBooleanSetting("Sort", "SortContacts", true);
  }

  public static void setSortContacts(boolean val) {
    setBooleanSetting("Sort", "SortContacts", val);
  }

  public static int getContactsFilter() {
    // Returns 0 when neither store has a value or when there is no session at all.
    return getIntSetting("Filter", "ContactsFilter", 0);
  }

  public static void setContactsFilter(int val) {
    setIntSetting("Filter", "ContactsFilter", val);
  }

  public static boolean getClosePrompt() {
    return prefs.getBoolean("ClosePrompt", true);
  }

  public static void setClosePrompt(boolean val) {
    prefs.putBoolean("ClosePrompt", val);
  }

  public static boolean getAlwaysAcceptInvitation() {
    return getBooleanSetting("AlwaysAccept", "AlwaysAcceptInvitation", false);
  }

  public static void setAlwaysAcceptInvitation(boolean val) {
    setBooleanSetting("AlwaysAccept", "AlwaysAcceptInvitation", val);
  }

  public static boolean getSetAway() {
    return getBooleanSetting("SetAway", true);
  }

  public static void setSetAway(boolean val) {
    setBooleanSetting("SetAway", val);
  }

  public static int getAwayMinutes() {
    // Defaults to 10. Like every helper-based getter, it ignores local preferences entirely while
    // no session exists.
    return getIntSetting("AwayMinutes", 10);
  }

  public static void setAwayMinutes(int minutes) {
    setIntSetting("AwayMinutes", minutes);
  }

  public static String getLanguage() {
    return prefs.get("Language", "xx");
  }

  public static void setLanguage(String val) {
    prefs.put("Language", val);
  }

  public static String getContactsFontName() {
    // A stored name that differs from the default, ignoring case, is checked with
    // UiUtils.isFontAvailable and replaced by the default when that returns false; the stored
    // property itself is not changed.
    String defaultFontName = UiUtils.getDefaultFontName();
    String fontName = prefs.get("ContactsFontName", defaultFontName);
    if(!fontName.equalsIgnoreCase(defaultFontName) && !UiUtils.isFontAvailable(fontName))
     fontName = defaultFontName;
    return fontName;
  }

  public static long getContactsFontHeight() {
    // Stored as long, default 12; the compose font below defaults to 13.
    return prefs.getLong("ContactsFontHeight", 12);
  }

  public static void setContactsFontName(String val) {
    prefs.put("ContactsFontName", val);
  }

  public static void setContactsFontHeight(long val) {
    prefs.putLong("ContactsFontHeight", val);
  }

  public static boolean getAskToSave() {
    return getBooleanSetting("AskToSave", true);
  }

  public static void setAskToSave(boolean val) {
    setBooleanSetting("AskToSave", val);
  }

  public static boolean getUseEmoticons() {
    return getBooleanSetting("Emoticons", "UseEmoticons", true);
  }

  public static void setUseEmoticons(boolean val) {
    setBooleanSetting("Emoticons", "UseEmoticons", val);
  }

  public static long getMsgX() {
    // Message-window geometry values all default to 0 when never saved.
    return prefs.getLong("MsgX", 0);
  }

  public static void setMsgX(long val) {
    prefs.putLong("MsgX", val);
  }

  public static long getMsgY() {
    return prefs.getLong("MsgY", 0);
  }

  public static void setMsgY(long val) {
    prefs.putLong("MsgY", val);
  }

  public static long getMsgWidth() {
    return prefs.getLong("MsgWidth", 0);
  }

  public static void setMsgWidth(long val) {
    prefs.putLong("MsgWidth", val);
  }

  public static long getMsgHeight() {
    return prefs.getLong("MsgHeight", 0);
  }

  public static void setMsgHeight(long val) {
    prefs.putLong("MsgHeight", val);
  }

  public static long getMsgControlPanelDivLocation() {
    return prefs.getLong("MsgControlPanelDivLocation", 0);
  }

  public static void setMsgControlPanelDivLocation(long val) {
    prefs.putLong("MsgControlPanelDivLocation", val);
  }

  public static long getMsgComposeDivLocation() {
    return prefs.getLong("MsgComposeDivLocation", 0);
  }

  public static void setMsgComposeDivLocation(long val) {
    prefs.putLong("MsgComposeDivLocation", val);
  }

  public static boolean getMsgShowTimestamp() {
    return prefs.getBoolean("MsgShowTimestamp", false);
  }

  public static void setMsgShowTimestamp(boolean val) {
    prefs.putBoolean("MsgShowTimestamp", val);
  }

  public static boolean getMsgShowSidePanel() {
    return prefs.getBoolean("MsgShowSidePanel", false);
  }

  public static void setMsgShowSidePanel(boolean val) {
    prefs.putBoolean("MsgShowSidePanel", val);
  }

  public static boolean getMsgShowToolbar() {
    return prefs.getBoolean("MsgShowToolbar", true);
  }

  public static void setMsgShowToolbar(boolean val) {
    prefs.putBoolean("MsgShowToolbar", val);
  }

  public static String getMsgLocalLogPath() {
    // Empty string when unset; unlike getHistoryPath, no fallback directory is built.
    return prefs.get("MsgLocalLogPath", "");
  }

  public static void setMsgLocalLogPath(String path) {
    prefs.put("MsgLocalLogPath", path);
  }

  public static String getComposeFontName() {
    String defaultFontName = UiUtils.getDefaultFontName();
    String fontName = prefs.get("ComposeFontName", defaultFontName);
    if(!fontName.equalsIgnoreCase(defaultFontName) && !UiUtils.isFontAvailable(fontName))
     fontName = defaultFontName;
    return fontName;
  }

  public static long getComposeFontHeight() {
    return prefs.getLong("ComposeFontHeight", 13);
  }

  public static boolean getComposeFontBold() {
    return prefs.getBoolean("ComposeFontBold", false);
  }

  public static boolean getComposeFontItalic() {
    return prefs.getBoolean("ComposeFontItalic", false);
  }

  public static boolean getComposeFontUnderline() {
    return prefs.getBoolean("ComposeFontUnderline", false);
  }

  public static Color getComposeFontColor() {
    // Stored as a long but written from getRGB's int, so the cast restores the exact bits; the
    // default 0 gives black. new Color(int) ignores the top byte, so the result is always opaque.
    long val = prefs.getLong("ComposeFontColor", 0);
    int rgb = (int)val;
    return (new Color(rgb));
  }

  public static void setComposeFontName(String val) {
    prefs.put("ComposeFontName", val);
  }

  /**
   * Takes an int but stores a long, the type getComposeFontHeight reads.
   */
  public static void setComposeFontHeight(int val) {
    prefs.putLong("ComposeFontHeight", val);
  }

  public static void setComposeFontBold(boolean val) {
    prefs.putBoolean("ComposeFontBold", val);
  }

  public static void setComposeFontItalic(boolean val) {
    prefs.putBoolean("ComposeFontItalic", val);
  }

  public static void setComposeFontColor(Color val) {
    // getRGB includes the alpha byte, so opaque colors are stored as negative numbers, e.g. red as
    // -65536.
    prefs.putLong("ComposeFontColor", val.getRGB());
  }

  public static boolean getEnterKeyNewLine() {
    return getBooleanSetting("EnterKeyNewLine", false);
  }

  public static void setEnterKeyNewLine(boolean val) {
    setBooleanSetting("EnterKeyNewLine", val);
  }

  public static boolean getUseSenderFont() {
    return getBooleanSetting("UseSenderFont", true);
  }

  public static void setUseSenderFont(boolean val) {
    setBooleanSetting("UseSenderFont", val);
  }

  public static boolean getMsgForceNoSave() {
    MessengerSession msgSession = Messenger.getSession();
    // A session with print/save disabled forces true, overriding the local MsgForceNoSave value.
    if (msgSession != null && !msgSession.isPrintSaveEnabled()) return true;
    return prefs.getBoolean("MsgForceNoSave", false);
  }

  public static boolean getMsgAskToConnectToInternet() {
    // Defaults to false when neither store has a value or no session exists.
    return getBooleanSetting("MsgAskToConnectToInternet", false);
  }

  public static void setMsgAskToConnectToInternet(boolean val) {
    setBooleanSetting("MsgAskToConnectToInternet", val);
  }

  public static boolean getMsgConnectToInternet() {
    return getBooleanSetting("MsgConnectToInternet", true);
  }

  public static void setMsgConnectToInternet(boolean val) {
    setBooleanSetting("MsgConnectToInternet", val);
  }

  public static long getBroadcastX() {
    // Broadcast-window geometry values default to 0 when never saved.
    return prefs.getLong("BroadcastX", 0);
  }

  public static void setBroadcastX(long val) {
    prefs.putLong("BroadcastX", val);
  }

  public static long getBroadcastY() {
    return prefs.getLong("BroadcastY", 0);
  }

  public static void setBroadcastY(long val) {
    prefs.putLong("BroadcastY", val);
  }

  public static long getBroadcastWidth() {
    return prefs.getLong("BroadcastWidth", 0);
  }

  public static void setBroadcastWidth(long val) {
    prefs.putLong("BroadcastWidth", val);
  }

  public static long getBroadcastHeight() {
    return prefs.getLong("BroadcastHeight", 0);
  }

  public static void setBroadcastHeight(long val) {
    prefs.putLong("BroadcastHeight", val);
  }

  public static long getBroadcastSplitterLocation() {
    return prefs.getLong("BroadcastSplitterLocation", 0);
  }

  public static void setBroadcastSplitterLocation(long val) {
    prefs.putLong("BroadcastSplitterLocation", val);
  }

  public static String getBroadcastColumnWidths() {
    // Column widths are kept as one string; this class does not parse it.
    return prefs.get("BroadcastColumnWidths", "");
  }

  public static void setBroadcastColumnWidths(String val) {
    prefs.put("BroadcastColumnWidths", val);
  }

  /**
   * Turns SizeOn off and drops Size together, leaving the same pair of values saveUser writes for
   * an account without auto login.
   */
  public static void clearSize() {
    prefs.putBoolean("SizeOn", false);
    prefs.remove("Size");
  }

  public static boolean getSizeOn() {
    return prefs.getBoolean("SizeOn", false);
  }

  /**
   * Null text fields become empty strings because Preferences.put rejects null. SizeOn records the
   * auto-login flag; Size holds the encrypted password only while that flag is true, and is
   * removed otherwise.
   */
  public static void saveUser(ServerAccount serverAccount) {
    String userName = serverAccount.getUserName();
    prefs.put("UserID", userName == null ? "" : userName);

    String host = serverAccount.getHost();
    prefs.put("Address", host == null ? "" : host);

    int port = serverAccount.getPort();
    prefs.putInt("Port", port);

    String alias = serverAccount.getAlias();
    prefs.put("UserDN", alias == null ? "" : alias);

    prefs.putBoolean("SizeOn", serverAccount.isAutoLogin());

    if (serverAccount.isAutoLogin()) {
      String password = serverAccount.getEncryptedPassword();
      prefs.put("Size", password == null ? "" : password);
    }else {
      prefs.remove("Size");
    }
  }

  /**
   * Never returns null: with nothing saved it builds an account with null name, host and alias and
   * port 0. Size is read only when SizeOn is true, and applied only if present.
   */
  public static ServerAccount loadUser() {
    String userName = prefs.get("UserID", null);
    String host = prefs.get("Address", null);
    int port = prefs.getInt("Port", 0);
    String alias = prefs.get("UserDN", null);
    boolean autoLogin = prefs.getBoolean("SizeOn", false);
    String password = null;
    if (autoLogin) {
      password = prefs.get("Size", null);
    }
    ServerAccount acct = new ServerAccount(userName, host, port);
    acct.setAlias(alias);
    acct.setAutoLogin(autoLogin);
    if (password != null) {
      acct.setEncryptedPassword(password);
    }
    return acct;
  }

  /**
   * Each step treats an empty value as unset, so an empty session value falls through to the
   * property. With no session the default is returned even if the property holds a value.
   */
  private static String getSetting(String optionName, String propertyName, String defaultVal) {
    String val;

    MessengerSession msnSession = Messenger.getSession();
    if (msnSession == null) return defaultVal;
    val = msnSession.getClientSetting("Novell." + optionName);
    if (val == null || val.length() == 0) {
      val = prefs.get(propertyName, "");
    }
    if (val == null || val.length() == 0) return defaultVal;
    return val;
  }

  private static String getSetting(String settingName, String defaultVal) {
    return getSetting(settingName, settingName, defaultVal);
  }

  /**
   * Unlike getBooleanSetting, any parsed session value, negative included, is returned; only null
   * or empty text falls through to the property.
   */
  private static int getIntSetting(String optionName, String propertyName, int defaultVal) {
    String tmpVal = null;
    String val = null;
    MessengerSession msnSession = Messenger.getSession();
    if (msnSession == null) return defaultVal;
    tmpVal = msnSession.getClientSetting("Novell." + optionName);
    if (tmpVal == null || tmpVal.length() == 0) tmpVal = prefs.get(propertyName, "");
    val = tmpVal;
    return parseIntSetting(val, defaultVal);
  }

  private static int getIntSetting(String settingName, int defaultVal) {
    return getIntSetting(settingName, settingName, defaultVal);
  }

  /**
   * A session value of 0 is false and any positive integer is true; an absent option parses to -1
   * and falls through. The property is read as text: empty means the default, and any other value
   * except "false", in any case, counts as true.
   */
  private static boolean getBooleanSetting(String optionName, String propertyName, boolean defaultVal) {
    String tmpVal;

    MessengerSession msnSession = Messenger.getSession();
    if (msnSession == null) return defaultVal;
    int i = parseIntSetting(msnSession.getClientSetting("Novell." + optionName), -1);
    if (i >= 0) {
      return (i != 0);
    }
    tmpVal = prefs.get(propertyName, "");
    if (tmpVal == null || tmpVal.length() == 0) return defaultVal;
    return (tmpVal.equalsIgnoreCase("false") == false);
  }

  private static boolean getBooleanSetting(String settingName, boolean defaultVal) {
    return getBooleanSetting(settingName, settingName, defaultVal);
  }

  /**
   * Booleans are written as 1 or 0 so getBooleanSetting's integer parse reads them back.
   */
  private static void setBooleanSetting(String settingName, String propertyName, boolean newVal) {
    setIntSetting(settingName, propertyName, (newVal) ? 1 : 0);
  }

  private static void setBooleanSetting(String settingName, boolean newVal) {
    setIntSetting(settingName, (newVal) ? 1 : 0);
  }

  /**
   * Writes to the session only; with no session nothing is stored. When setClientSetting returns 0
   * the local property is removed, so a later empty session value cannot fall back to an older
   * local one.
   */
  private static void setIntSetting(String settingName, String propertyName, int newVal) {
    MessengerSession msnSession = Messenger.getSession();
    if (msnSession == null) return;
    Integer iVal = newVal;
    String theSetting = iVal.toString();
    if (msnSession.setClientSetting("Novell." + settingName, theSetting) == 0) prefs.remove(propertyName);
  }

  private static void setIntSetting(String settingName, int newVal) {
    setIntSetting(settingName, settingName, newVal);
  }

  /**
   * Same write-then-remove rule as setIntSetting, for a raw string.
   */
  private static void setSetting(String settingName, String propertyName, String newVal) {
    MessengerSession msnSession = Messenger.getSession();
    if (msnSession == null) return;
    if (msnSession.setClientSetting("Novell." + settingName, newVal) == 0) prefs.remove(propertyName);
  }

  private static void setSetting(String settingName, String newVal) {
    setSetting(settingName, settingName, newVal);
  }

  /**
   * One session-backed string, empty when unset; this class does not parse it.
   */
  public static String getRecentChatRooms() {
    return getSetting("RecentChatRooms", "");
  }

  public static void setRecentChatRooms(String val) {
    setSetting("RecentChatRooms", val);
  }

  public static int getChatRoomsNameColWidth() {
    // Stored as long and narrowed to int on read.
    return (int)prefs.getLong("ChatRoomsNameColWidth", 0);
  }

  public static void setChatRoomsNameColWidth(int val) {
    prefs.putLong("ChatRoomsNameColWidth", val);
  }

  public static boolean getStoreHistoryLocally() {
    return prefs.getBoolean("StoreHistoryLocally", true);
  }

  public static void setStoreHistoryLocally(boolean val) {
    prefs.putBoolean("StoreHistoryLocally", val);
  }

  public static boolean getDisplayHistory() {
    return prefs.getBoolean("DisplayHistory", true);
  }

  public static void setDisplayHistory(boolean val) {
    prefs.putBoolean("DisplayHistory", val);
  }

  public static String getHistoryPath() {
    // A non-empty stored path wins.
    String path = prefs.get("HistoryPath", "");
    if (path.length() != 0) return path;

    // Otherwise the default is a history folder under UiUtils.getDataDirectory(); it is not
    // written back, so each call rebuilds it.
    String bd = UiUtils.getDataDirectory();
    path = bd + File.separator + "history";
    File f = new File(path);
    // mkdir creates only the last folder, so the data directory must already exist.
    if (!f.exists()) f.mkdir();
    return path;
  }

  public static void setHistoryPath(String path) {
    prefs.put("HistoryPath", path);
  }

  public static int getHistoryMaxDisplay() {
    // Default 100. TranscriptWriter's recent mode uses it as the threshold above which only part
    // of the log is shown.
    return (int) prefs.getLong("HistoryMaxDisplay", 100);
  }

  public static void setHistoryMaxDisplay(int val) {
    prefs.putLong("HistoryMaxDisplay", val);
  }

  public static int getHistoryDaysToKeep() {
    return (int) prefs.getLong("HistoryDaysToKeep", 30);
  }

  public static void setHistoryDaysToKeep(int val) {
    prefs.putLong("HistoryDaysToKeep", val);
  }

  public static boolean getAdvancedSearch() {
    return prefs.getBoolean("AdvancedSearch", false);
  }

  public static void setAdvancedSearch(boolean val) {
    prefs.putBoolean("AdvancedSearch", val);
  }

  public static String getSearchColumnWidths() {
    return prefs.get("SearchColumnWidths", "");
  }

  public static void setSearchColumnWidths(String val) {
    prefs.put("SearchColumnWidths", val);
  }

  public static String getSearchColumnOrder() {
    return prefs.get("SearchColumnOrder", "");
  }

  public static void setSearchColumnOrder(String val) {
    prefs.put("SearchColumnOrder", val);
  }

  public static int getUpdateSettings() {
    // -1 when never set; clearUpdateSettings returns it to that state.
    return prefs.getInt("UpdateSettings", -1);
  }

  public static void setUpdateSettings(int val) {
    prefs.putInt("UpdateSettings", val);
  }

  public static void clearUpdateSettings() {
    prefs.remove("UpdateSettings");
  }

  public static boolean getShowRememberPassword() {
    return prefs.getBoolean("ShowRememberPassword", true);
  }

  public static void setShowRememberPassword(boolean val) {
    prefs.putBoolean("ShowRememberPassword", val);
  }

  /**
   * Keys shared by saveMainWindowBounds and loadMainWindowBounds; the two must stay in step.
   */
  private static final String MAIN_WINDOW_X = "MainWindow/x";
  private static final String MAIN_WINDOW_Y = "MainWindow/y";
  private static final String MAIN_WINDOW_WIDTH = "MainWindow/width";
  private static final String MAIN_WINDOW_HEIGHT = "MainWindow/height";

  public static void saveMainWindowBounds(Point location, Dimension size) {
    // Coordinates and sizes are truncated to int before storing.
    prefs.putInt(MAIN_WINDOW_X, (int) location.getX());
    prefs.putInt(MAIN_WINDOW_Y, (int) location.getY());
    prefs.putInt(MAIN_WINDOW_WIDTH, (int) size.getWidth());
    prefs.putInt(MAIN_WINDOW_HEIGHT, (int) size.getHeight());
  }

  /**
   * Fills the caller's Point and Dimension in place rather than returning values; each missing key
   * takes its own default.
   */
  public static void loadMainWindowBounds(Point location, Dimension size) {
    final int DEF_WINDOW_WIDTH = 250;
    final int DEF_WINDOW_HEIGHT = 500;
    // default window position indent from right side of screen
    int defLoc = Toolkit.getDefaultToolkit().getScreenSize().width - DEF_WINDOW_WIDTH - 10;

    // On a 1280-pixel-wide screen the default x is 1280 - 250 - 10 = 1020, putting a 250-wide
    // window 10 pixels from the right edge; the default y is 10.
    location.x = prefs.getInt(MAIN_WINDOW_X, defLoc);
    location.y = prefs.getInt(MAIN_WINDOW_Y, 10);
    size.width = prefs.getInt(MAIN_WINDOW_WIDTH, DEF_WINDOW_WIDTH);
    size.height = prefs.getInt(MAIN_WINDOW_HEIGHT, DEF_WINDOW_HEIGHT);
  }
}
