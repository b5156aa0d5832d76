/*
 * Runs one messaging window in one of three modes: a plain one-to-one or group conversation, a
 * broadcast (optionally a system broadcast), or a chat room driven by a ChatRoomController held in
 * session. The mode flags and the conference, or the controller, must be set before
 * attachConference, which reads them to build the menu bar, message panel, editor, roster and
 * status bar, restore the saved geometry and install a custom focus order. Incoming messages pass
 * through queueOrHandleMessage or handleIncomingMessage into the message panel and historyLog, and
 * outgoing ones leave through sendMessage to the conference and the contact model's queue. While
 * the message panel is still loading stored history, events wait in pendingEvents until
 * flushPendingEvents replays them. Closing goes through confirmClose, which may save a text log,
 * leaves the conference, writes history and stores the window geometry in DefaultColors.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatException;
import com.novell.messenger.ChatRoom;
import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.HistoryFile;
import com.novell.messenger.LogDirectory;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;
import com.novell.messenger.RoomProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ConversationWindow extends JFrame implements MouseListener {
  /**
   * Mode flag set by setBroadcastMode; it is read during attachConference, so it has to be set
   * first.
   */
  private boolean broadcast = false;
  /**
   * True only between startFlashing and stopFlashing, so the taskbar flash is switched off once
   * per start.
   */
  private boolean flashing = false;
  private boolean historyEnabled = false;
  /**
   * Mirrors conference.isTransient(); checkLoggingState compares the old and new values to
   * announce a change.
   */
  private boolean loggingOn = false;
  private boolean secure = false;
  /**
   * Set by setSystemBroadcast before attachConference; it hides the roster and changes the icon,
   * title and session type.
   */
  private boolean systemBroadcast = false;
  /**
   * reportPresenceChange uses these two flags to skip a logged-off notice on its first call and to
   * report logged-on only after an offline state was seen.
   */
  private boolean presenceSeen = false;
  private boolean wasOffline = false;
  private boolean rosterVisible = true;
  private boolean showTimestamps = true;
  private ChatRoomController session = null;
  private ConversationPanel rosterPanel = null;
  private RichTextEditor inputPanel = null;
  private PresenceInfoPanel statusPanel = null;
  private ContactGroupPanel messagePanel = null;
  private ConversationLog historyLog = null;
  private MessageDispatcher settings = null;
  private ImageIcon loggedIcon = null;
  private ImageIcon dateIcon = null;
  private ImageIcon notLoggedIcon = null;
  private ImageIcon notSecureIcon = null;
  private ImageIcon secureIcon = null;
  private ImageIcon typingIcon = null;
  /**
   * Roster split position; it stays -1 until restoreBounds, and hideRoster saves it so that
   * showRoster and saveBounds can reuse it while the roster is hidden.
   */
  private int dividerLocation = -1;
  /**
   * Fixed on the first timestamp toggle to the message panel's item count at that moment, then
   * reused by later toggles.
   */
  private int historyRow = -1;
  /**
   * The own session status, read in attachConference and refreshPanel; canSend refuses to send
   * when it is 1, and startTyping stays quiet when it is 1 or 6.
   */
  private int serverStatus = -1;
  private JLabel iconLabel = null;
  private JLabel statusLabel = null;
  private JLabel loggedLabel = null;
  private JLabel secureLabel = null;
  private JPanel mainPanel = null;
  private JPanel bottomPanel = null;
  private JSplitPane mainSplit = null;
  private JSplitPane leftSplit = null;
  private MainWindow messenger;
  private ContainerOrderFocusTraversalPolicy focusPolicy = null;
  private Conference conference = null;
  /**
   * ListItemInfo entries, one per contact, whose tooltip holds the contact DN; flagged entries
   * have left but stay in the list for titles and logs.
   */
  private ContactList participants = new ContactList();
  /**
   * Folder for saved text logs; after a Save As it keeps the trailing separator, so saveLogFile
   * can append fileName directly.
   */
  private String logDirectory = "";
  private String fileName = null;
  private String userAddress = null;
  private String statusText = "";
  private String userId = null;
  /**
   * Created lazily; holds MessageInfo2 entries that arrive while the message panel is loading
   * history.
   */
  private ArrayList pendingEvents = null;
  /**
   * Volatile because the background typing threads read it when they run, not when they are
   * started.
   */
  private volatile boolean hasReportedStatus = false;
  /**
   * Serializes sendTyping calls made from the separate threads that startTyping and stopTyping
   * create.
   */
  private final Object typingLock = new Object();
  /**
   * Set after the first successful Save As; later saves then write to logDirectory plus fileName
   * without asking.
   */
  private boolean logSaved = false;
  private boolean readOnly = false;
  private boolean readOnlyRequested = false;

  public ConversationWindow(MainWindow mainWindow) {
    this.messenger = mainWindow;
  }

  /**
   * Builds and shows the window for the current mode; always returns true. The wait cursor set
   * here is only reset near the end, so an exception in between leaves it in place.
   */
  public boolean attachConference(Conference conference, boolean doShow) {
    ImageIcon icon;

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // An already attached conference wins; the argument is only taken when none is set yet.
    if (this.conference == null) {
      this.conference = conference;
    }
    // The icon is chosen with a fixed precedence: a chat-room controller first, then system
    // broadcast, then broadcast, else the plain send-message icon.
    if (session != null) {
      icon = UiUtils.getChatIcon();
    } else if (this.systemBroadcast) {
      icon = UiUtils.getSysBroadcastIcon();
    } else if (this.broadcast) {
      icon = UiUtils.getBroadcastIcon();
    } else {
      icon = UiUtils.getSendMessageIcon();
    }
    this.setIconImage(icon.getImage());
    MessengerSession messengerSession = Messenger.getSession();
    if (messengerSession != null) {
      userId = messengerSession.getUserDn();
      userAddress = UiUtils.getContactDisplayName(messengerSession);
    }
    // The participant list is filled from the conference before the panels are made, because the
    // roster is handed this same list below.
    syncContacts();
    refreshTitle();
    boolean hasSession = session != null;
    mainPanel = new JPanel(new GridLayout(1, 1));
    inputPanel = new RichTextEditor(this, broadcast, systemBroadcast);
    rosterPanel = new ConversationPanel(this, broadcast, hasSession);
    messagePanel = new ContactGroupPanel(this, hasSession);
    statusPanel = messagePanel.getNotices();
    if (broadcast) {
      statusPanel.enableLowerChat();
    } else if (hasSession) {
      statusPanel.enablePresenceMsg();
    }
    loggedIcon = UiUtils.getLogIcon();
    notLoggedIcon = UiUtils.getNotLogIcon();
    typingIcon = UiUtils.loadIcon("typing_forever.gif");
    loggedLabel = new JLabel();
    loggedLabel.addMouseListener(this);
    secureIcon = UiUtils.getSecureIcon();
    notSecureIcon = UiUtils.getNotSecureIcon();
    dateIcon = UiUtils.loadIcon("status_gb_16.gif");
    secureLabel = new JLabel();
    iconLabel = new JLabel((Icon) null);
    statusLabel = new JLabel("");
    bottomPanel = new JPanel(new GridBagLayout());
    secureLabel.addMouseListener(this);
    // The own DN is excluded, so the user does not appear in the roster.
    rosterPanel.setExcludedName(userId);
    rosterPanel.setItems(participants);
    rosterPanel.loadItems();
    if (hasSession) {
      rosterPanel.addRecipientName(this.conference, userId);
    }
    UiUtils.enableHelpKey(this.getRootPane());
    // Order matters: buildLayout creates the menu bar and both split panes, restoreBounds then
    // sets their divider locations and menu check states, and initState sets the logged and secure
    // icons on labels that already exist.
    layoutStatusBar();
    buildLayout();
    restoreBounds();
    initState();
    refreshParticipantEntries();
    if (messengerSession != null) {
      serverStatus = messengerSession.getStatus();
    }
    // Focus moves in a loop: text area, roster list, message panel footer, editor font list, and
    // back. The editor's own answer is asked first, and only when it returns null do these
    // fallbacks apply.
    focusPolicy = new ContainerOrderFocusTraversalPolicy() {
      @Override
      protected boolean accept(Component aComponent) {
        if (inputPanel.isEditorComponent(aComponent)) {
          return true;
        }
        if (messagePanel != null && messagePanel.containsComponent(aComponent)) {
          return true;
        }
        if (rosterPanel.isListComponent(aComponent))
          return true;
        return false;
      }
      @Override
      public Component getComponentAfter(Container aContainer,
          Component aComponent) {
        Component focusTarget =
          inputPanel.getNextFocusable(aComponent);
        // Example: focus on the editor text area with no editor-internal successor moves to the
        // roster list; from the list it moves to the message footer.
        if (focusTarget == null) {
          if (aComponent.equals(inputPanel.getTextComponent())) {
            focusTarget = rosterPanel.getList();
          } else if (aComponent.equals(rosterPanel.getList())) {
            focusTarget = messagePanel.getFooterComponent();
          } else if (messagePanel != null && aComponent.equals(messagePanel.getFooterComponent())) {
            focusTarget = inputPanel.getFontListComponent();
          }
        }
        return focusTarget;
      }
      @Override
        public Component getComponentBefore(Container aContainer, Component aComponent) {
          Component focusTarget = inputPanel.getPreviousFocusable(aComponent);
          if (focusTarget == null) {
            if (aComponent.equals(inputPanel.getFontListComponent())) {
              focusTarget =
                messagePanel.getFooterComponent();
            } else if (aComponent.equals(rosterPanel.getList())) {
              focusTarget = inputPanel.getTextComponent();
            } else if (messagePanel != null && aComponent.equals(messagePanel.getFooterComponent())) {
              focusTarget = rosterPanel.getList();
            }
          }
          return focusTarget;
        }
      @Override
        public Component getFirstComponent(Container aContainer) {
          return inputPanel.getEditorComponent();
        }
      @Override
        public Component getInitialComponent(Window window) {
          return inputPanel.getEditorComponent();
        }
      @Override
        public Component getLastComponent(Container aContainer) {
          return rosterPanel.getList();
        }
      @Override
        public boolean getImplicitDownCycleTraversal() {
          return false;
        }
      @Override
        public void setImplicitDownCycleTraversal(boolean implicitDownCycleTraversal) {
        }
    };
    this.setFocusTraversalPolicy(focusPolicy);
    // Closing is handled in processWindowEvent through confirmClose, which can refuse to close;
    // the frame does not dispose itself.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.addMouseListener(this);
    // settings is the object that sends history to its recipients and opens history channels; it
    // is told the window mode here.
    settings = new MessageDispatcher();
    settings.updateMode(broadcast, systemBroadcast, hasSession);
    // The emoticon popup is positioned against the window, so it is hidden whenever the frame
    // moves or is resized.
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentMoved(ComponentEvent event) {
        inputPanel.hideEmoticonMenu();
      }
      @Override
      public void componentResized(ComponentEvent event) {
        inputPanel.hideEmoticonMenu();
      }
    });
    historyLog = new ConversationLog();
    // Stored history is shown and written only when the messenger reports a login at the time the
    // window is built.
    historyEnabled = Messenger.isLoggedIn();
    showStoredHistory();
    // In a chat room the topic is shown or queued, and the input is enabled according to the
    // controller's own rights.
    if (hasSession) {
      restoreHistory();
      setConferenceStatus((Contact) null);
    }
    UiUtils.applyOrientation(this);
    if (doShow && !this.isVisible()) {
      setVisible(true);
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // Activating the window ends a taskbar flash started by startFlashing.
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(WindowEvent event) {
        stopFlashing();
      }
    });
    return true;
  }

  /**
   * Returns a new mutable HeaderInfo holder on each call, titled and iconed for a system or user
   * broadcast with an empty subtitle.
   */
  private HeaderInfo createBroadcastInfo() {
    HeaderInfo headerInfo = new HeaderInfo() {
      private ImageIcon icon = null;
      private String title = "";
      private String subtitle = "";
      @Override
      public ImageIcon getIcon() {
        return icon;
      }
      public String getTitle() {
        return title;
      }
      @Override
      public String getSubtitle() {
        return subtitle;
      }
      @Override
      public void setIcon(ImageIcon icon) {
        this.icon = icon;
      }
      public void setTitle(String title) {
        this.title = title;
      }
      @Override
      public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
      }
    };
    headerInfo.setSubtitle("");
    if (systemBroadcast) {
      headerInfo.setTitle(Messages.getString("SystemBroadcast"));
      headerInfo.setIcon(UiUtils.getSysBroadcastIcon());
    } else {
      headerInfo.setTitle(Messages.getString("Broadcast"));
      headerInfo.setIcon(UiUtils.getBroadcastIcon());
    }
    return headerInfo;
  }

  /**
   * Chat-room header: title from the controller for the "Chat" key and the chat icon; it needs
   * session to be set.
   */
  private HeaderInfo createChatInfo() {
    HeaderInfo headerInfo = new HeaderInfo() {
      private ImageIcon icon = null;
      private String title = "";
      private String subtitle = "";
      @Override
      public ImageIcon getIcon() {
        return icon;
      }
      public String getTitle() {
        return title;
      }
      @Override
      public String getSubtitle() {
        return subtitle;
      }
      @Override
      public void setIcon(ImageIcon icon) {
        this.icon = icon;
      }
      public void setTitle(String title) {
        this.title = title;
      }
      @Override
      public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
      }
    };
    headerInfo.setSubtitle("");
    headerInfo.setTitle(session.titleFor("Chat"));
    headerInfo.setIcon(UiUtils.getChatIcon());
    return headerInfo;
  }

  /**
   * checkLoggingState returns a key only when the logging state changed; appendMessage uses it
   * just as a signal to refresh the logged icon.
   */
  void showJoined(Contact contact, Date date) {
    String indicator = checkLoggingState();
    appendMessage(contact, Messages.getString("JoinedConversation"), date, indicator);
  }

  /**
   * Draws a join or leave line under the contact's name and adds it to history; it returns at once
   * in chat-room mode.
   */
  private void appendMessage(Contact contact, String text, Date date, String loggingKey) {
    if (this.session != null)
      return;
    this.messagePanel.isListActive();
    String displayName = UiUtils.getUserDisplayName(contact);
    // A contact without an entry gives index -1, and getParticipantStatus then falls back to 1.
    int index = indexOfParticipant(contact.getDn());
    messagePanel.addMessage(date, displayName, showTimestamps, getParticipantStatus(index), null);
    String body = text;
    if (loggingKey != null)
      updateLoggedIcon();
    messagePanel.addLabel(body, messagePanel.getColor());
    messagePanel.isListActive();
    // History entries carry the indices of every participant except the own user.
    historyLog.addEntry(date, body, displayName, this.participants.getOtherIndices(userId));
  }

  /**
   * Invites only contacts that are not already active; it returns true in every case.
   */
  public boolean addContactIfAbsent(Contact contact) {
    if (!participants.isActiveContact(contact)) {
      addParticipantEntry(contact);
      conference.invite(contact);
    }
    return true;
  }

  /**
   * Adds a roster row and a new list entry whose tooltip is the DN and whose title is the display
   * name, or the DN when the display name is empty.
   */
  private void addParticipantEntry(Contact contact) {
    rosterPanel.addContact(contact);
    ListItemInfo listItemInfo = new ListItemInfo();
    String address = contact.getDn();
    String displayName = UiUtils.getUserDisplayName(contact);
    listItemInfo.setTooltip(address);
    listItemInfo.setTarget(contact);
    if (displayName.length() == 0) {
      displayName = contact.getDn();
    }
    if (displayName.length() > 0) {
      listItemInfo.setTitle(displayName);
    } else {
      listItemInfo.setTitle(address);
    }
    participants.add(listItemInfo);
    // Broadcast entries get no sequence number; other modes number each entry relative to the own
    // user.
    if (!broadcast) {
      participants.assignSequence(listItemInfo, userId);
    }
  }

  /**
   * Throws on a null contact or a missing conference. A new contact gets an entry; a flagged entry
   * is revived and shown again in the roster, while an active entry is left as is.
   */
  public boolean addParticipant(Contact contact, boolean checked) {
    int index;
    ListItemInfo listItem;

    if (contact == null) {
      throw new IllegalArgumentException("invalid contact argument");
    }
    if (conference == null) {
      throw new IllegalArgumentException("invalid m_conference");
    }
    index = participants.indexOfContact(contact);
    if (index == -1) {
      addParticipantEntry(contact);
    } else {
      listItem = (ListItemInfo)participants.get(index);
      if (listItem != null && listItem.isFlagged()) {
        rosterPanel.addContact(contact);
        listItem.setFlagged(false);
      }
    }
    // In a chat room the roster shows the contact's rights, and invited contacts are made visible.
    if (session != null) {
      rosterPanel.updateRights(conference, contact);
      if (conference.isInvited(contact)) {
        rosterPanel.setContactVisible(contact, true);
      }
    }
    if (checked) {
      rosterPanel.setContactVisible(contact, true);
    }
    // Fires only when the active count reaches exactly 3, the point where getHeaderInfo switches
    // from a one-to-one header to the group header.
    if (participants.countActive() == 3) {
      messagePanel.refreshHeader();
    }
    return true;
  }

  /**
   * Returns true when history is off or local storing is disabled. It tries once to load a missing
   * log directory; without one it fails only if unsaved entries exist. Chat rooms key the history
   * by room id, other windows by the own DN.
   */
  private boolean writeHistory() {
    if (historyEnabled && DefaultColors.getStoreHistoryLocally()) {
      MainWindow mainWindow = Messenger.getMainWindow();
      LogDirectory logDir = mainWindow.getLogDirectory();
      if (logDir == null) {
        mainWindow.loadLogDirectory();
        logDir = mainWindow.getLogDirectory();
      }
      if (logDir != null) {
        if (session != null) {
          return settings.sendToRecipients(historyLog, participants, session.getRoomId());
        }
        return settings.sendToRecipients(historyLog, participants, userId);
      }
      if (historyLog.size() > 0) {
        return false;
      }
      return true;
    }
    return true;
  }

  public void refreshState() {
    refreshPanel();
    statusPanel.refresh();
  }

  /**
   * Builds the saved text log: an initiator line, a comma-separated line of every entry title
   * (flagged and own entries included), a blank line, the history text, and a session-ended line
   * with the current time, all CRLF separated.
   */
  private String buildLogText() {
    String text = Messages.getString("Initiator") + " ";
    text += getUserAddress();
    text += "\r\n";
    text += Messages.getString("Participants") + ":";
    int count = participants.size();
    for (int idx = 0; idx < count; idx++) {
      ListItemInfo listItem = (ListItemInfo)participants.get(idx);
      if (listItem != null) {
        if (idx > 0) {
          text += ", ";
        }
        text += listItem.getTitle();
      }
    }
    text += "\r\n";
    text += "\r\n";
    text += historyLog.toText();
    String ended = Messages.getString("SessionEnded") + " ";
    Date date = UiUtils.getCurrentDate();
    ended += UiUtils.formatDateTime(date, null, false, false);
    text += ended;
    text += "\r\n";
    return text;
  }

  public boolean isSessionReadOnly() {
    if (session != null) {
      return session.isReadOnly();
    }
    return false;
  }

  public void hideEditor() {
    inputPanel.hideToolbar();
  }

  public void showEditor() {
    inputPanel.showToolbar();
  }

  /**
   * Opens a conversation with the other participants of this broadcast window.
   */
  public void sendMessageToParticipants() {
    ConversationWindow window = null;
    int count = participants.size();
    for (int idx = 0; idx < count; idx++) {
      ListItemInfo listItem = (ListItemInfo) participants.get(idx);
      if (listItem != null && !listItem.isFlagged() && listItem.getTarget() != null
          && !listItem.getTooltip().equalsIgnoreCase(userId)) {
        if (window == null) {
          window = messenger.openChat(listItem.getTarget());
        } else {
          window.addContactIfAbsent(listItem.getTarget());
        }
      }
    }
  }

  /**
   * Codes 1 and 6 count as offline: the first such report only sets wasOffline, and later ones add
   * a logged-off notice. Codes 2 to 5 add a logged-on notice only after an offline report.
   * Example: 6 then 2 gives no notice, then a logged-on notice.
   */
  private void reportPresenceChange(int presence, String displayName) {
    String notice = null;
    switch (presence) {
      case 1:
      case 6:
        if (presenceSeen) {
          notice = Messages.getString("LoggedOff");
        }
        wasOffline = true;
        break;
      case 2:
      case 3:
      case 4:
      case 5:
        if (wasOffline) {
          notice = Messages.getString("LoggedOn");
          wasOffline = false;
        }
        break;
      default:
        break;
    }
    if (notice != null && notice.length() > 0) {
      Date date = UiUtils.getCurrentDate();
      String time = DateFormat.getTimeInstance().format(date);
      // The panel line reads as "name notice time." while the history entry stores only the notice
      // under the name.
      String text = displayName + " " + notice + " " + time + ".";
      messagePanel.addLabel(text, messagePanel.getColor());
      historyLog.addEntry(date, notice, displayName, participants.getOtherIndices(userId));
    }
    presenceSeen = true;
  }

  /**
   * Closes with no save prompt and no conference leave, unlike confirmClose; the result of
   * writeHistory is ignored.
   */
  public void closeWindow() {
    writeHistory();
    saveBounds();
    dispose();
    MainWindow.refreshWindowMenus();
  }

  /**
   * Needs a messenger session and a conference. Outside chat rooms, fewer than two active entries
   * blocks sending unless this is a system broadcast, and two or more entries with only one
   * conference participant means all invitations are still pending.
   */
  public boolean canSend() {
    if (Messenger.getSession() == null)
      return false;
    if (conference == null)
      return false;
    int count = participants.countActive();
    if (session == null) {
      if (systemBroadcast == false && count < 2) {
        ErrorDialog.show(this, Messages.getString("NoParticipants"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      if (count >= 2 && conference.getParticipantCount() == 1) {
        ErrorDialog.show(this, Messages.getString("AllPending"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
    }
    // Status 1 is the one refreshPanel shows as appear-offline; sending is refused while it lasts.
    if (serverStatus == 1) {
      ErrorDialog.show(this, Messages.getString("OfflineNoSend"), JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Only a chat-room controller can match a service name; other windows return false.
   */
  public boolean canSendTo(String serviceName) {
    if (session != null) {
      return session.matchesName(serviceName);
    }
    return false;
  }

  /**
   * Zero or a negative maximum means no limit. Example: a maximum of 10 with 8 current and 3
   * requested gives 11, so the user is asked; confirming still returns true.
   */
  public boolean checkInviteLimit(int requested) {
    int maxParticipants;
    if (session == null)
      maxParticipants = conference.getMaxParticipants();
    else {
      maxParticipants = session.getMaxUsers();
    }
    if (maxParticipants > 0) {
      if (requested + getParticipantCount() > maxParticipants) {
        String strMask = Messages.getString("TooManyInvitees");
        String kind = Messages.getString(broadcast ? "LowerBroadcast" : "LowerConversation");
        // The "kind" word fills both the second and third placeholders of the mask.
        strMask = MessageFormat.format(strMask, new Integer(maxParticipants), kind, kind);
        ConfirmDialog dlg = new ConfirmDialog(strMask);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.isConfirmed() == false) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Every contact must be active in this window; an empty list gives true.
   */
  public boolean containsAll(ContactList2 contacts) {
    int count = contacts.size();
    for (int idx = 0; idx < count; idx++) {
      Contact contact = contacts.getContact(idx);
      if (participants.isActiveContact(contact) == false) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks the conference's own participant list, not the local list, comparing DNs without case;
   * a null conference or contact gives false.
   */
  public boolean containsContact(Contact contact) {
    int count;
    Contact participant;
    boolean contains = false;

    if (conference != null && contact != null) {
      count = conference.getParticipantCount();
      String address = contact.getDn();
      for (int idx = 0; idx < count; idx++) {
        participant = conference.getParticipant(idx);
        if (participant != null && address.equalsIgnoreCase(participant.getDn())) {
          contains = true;
          break;
        }
      }
    }
    return contains;
  }

  /**
   * Only active contacts are renamed; the old and new names are passed on so the status panel can
   * swap its marker.
   */
  public void renameParticipant(Contact contact, String oldName, String newName) {
    if (participants.isActiveContact(contact)) {
      participants.setDisplayName(contact.getDn(), newName);
      if (messagePanel != null) {
        messagePanel.setStatus(oldName, newName);
      }
      rosterPanel.refreshContact(contact);
      refreshTitle();
    }
  }

  public boolean containsName(String friendlyName) {
    return participants.isActiveUser(friendlyName);
  }

  /**
   * Returns the chosen path, or an empty string when the dialog is cancelled. On approval fileName
   * is set, and with storeDirectory the path up to the last occurrence of the name becomes
   * logDirectory, e.g. "/logs/a.txt" gives "/logs/".
   */
  private String chooseLogFile(String defaultFilename, String directory, boolean storeDirectory) {
    OverwriteFileChooser fileChooser = new OverwriteFileChooser("OverwritePrompt");
    File currentDirectory = new File(directory);
    File selectedFile = new File(defaultFilename);
    fileChooser.setCurrentDirectory(currentDirectory);
    fileChooser.setDialogTitle(Messages.getString("SaveConversation"));
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setApproveButtonText(Messages.getString("Save"));
    fileChooser.setSelectedFile(selectedFile);
    fileChooser.addChoosableFileFilter(new ExtensionFileFilter("txt", Messages.getString("LogFiles")));
    int result = fileChooser.showSaveDialog(this);
    String selectedPath = "";
    if (result == JFileChooser.APPROVE_OPTION) {
      File selectedFileObj = fileChooser.getSelectedFile();
      selectedPath = selectedFileObj.getPath();
      fileName = selectedFileObj.getName();
      if (storeDirectory) {
        int idx = selectedPath.lastIndexOf(fileName);
        if (idx >= 0) {
          logDirectory = selectedPath.substring(0, idx);
        }
      }
    }
    return selectedPath;
  }

  private String promptLogFile() {
    String defaultFilename = buildLogFileName();
    String logDir = getLogDirectory();
    return chooseLogFile(defaultFilename, logDir, true);
  }

  /**
   * Keeps the remembered folder only while it exists; otherwise it resets it to a LogFiles folder
   * in the data directory, which has no trailing separator.
   */
  private String getLogDirectory() {
    if (logDirectory.length() > 0) {
      boolean exists = UiUtils.fileExists(logDirectory);
      if (exists) {
        return logDirectory;
      }
    }
    String applicationDir = UiUtils.getDataDirectory();
    logDirectory = applicationDir + File.separator + "LogFiles";
    return logDirectory;
  }

  /**
   * The month is shifted by one because Calendar.MONTH starts at zero; year, month and day are
   * joined without zero padding.
   */
  private String buildLogFileName() {
    String prefix = "NM";
    GregorianCalendar calendar = new GregorianCalendar();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    String date = String.valueOf(year) + String.valueOf(month) + String.valueOf(day);
    return prefix + date + ".txt";
  }

  /**
   * Returns whether the message panel accepted the message; callers use this to decide whether to
   * log, sound and notify.
   */
  private boolean logMessage(Date date, String timestampText, String messageText, String senderName, int effect, boolean doFlash) {
    return messagePanel.tryAddMessage(date, timestampText, messageText, senderName, showTimestamps, effect, doFlash);
  }

  /**
   * Adds every non-null conference participant to the local list; it returns false only when there
   * is no conference.
   */
  private boolean syncContacts() {
    if (conference == null)
      return false;
    int count = conference.getParticipantCount();
    for (int idx = 0; idx < count; idx++) {
      Contact contact = conference.getParticipant(idx);
      if (contact != null) {
        participants.addContact(contact, userId);
      }
    }
    return true;
  }

  public void resetRoster() {
    rosterPanel.clearList();
  }

  /**
   * With a selection in the editor it copies; otherwise non-broadcast windows reload the message
   * list.
   */
  public void sendPending() {
    if (inputPanel.hasSelection()) {
      inputPanel.copy();
    } else if (!broadcast)
      messagePanel.reloadItems();
  }

  /**
   * Returns false to keep the window open. The save prompt appears only when saving is not forced
   * off, this is not a broadcast, asking is on, the window is visible and the panel has text.
   */
  public boolean confirmClose() {
    boolean proceed;

    proceed = true;
    if (DefaultColors.getMsgForceNoSave() == false && broadcast == false) {
      if (DefaultColors.getAskToSave() && isVisible()) {
        if (messagePanel.hasText()) {
          ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, Messages.getString("SaveConversation"), true);
          confirmDialog.setLocationRelativeTo(this);
          confirmDialog.setVisible(true);
          int choice = confirmDialog.getResult();
          // Yes and No both store the dialog's check box in the ask-to-save setting; Yes also
          // saves, and a failed save keeps the window. Cancel keeps it, and any other result
          // closes.
          if (choice == JOptionPane.YES_OPTION || choice == JOptionPane.NO_OPTION) {
            if (choice == JOptionPane.YES_OPTION) {
              proceed = saveLogFile();
            }
            DefaultColors.setAskToSave(confirmDialog.isDontShowAgain());
          } else if (choice == JOptionPane.CANCEL_OPTION) {
            proceed = false;
          }
        }
      }
    }
    if (proceed == true) {
      if (broadcast == false && conference != null) {
        stopFlashing();
        // A typing state that was reported is cleared before leaving, so the others do not keep
        // seeing it.
        if (hasReportedStatus) {
          hasReportedStatus = false;
          conference.sendTyping(hasReportedStatus);
        }
        if (Messenger.getSession() != null) {
          conference.leaveConference();
        }
      }
      messenger.getListManager().removeConversationOf(rosterPanel.getSelection());
      // A history write failure shows the directory and lets the user decide; declining returns
      // false before the window is disposed.
      proceed = writeHistory();
      if (proceed == false) {
        LogDirectory logDir = Messenger.getMainWindow().getLogDirectory();
        String dir = null;
        if (logDir != null)
          dir = logDir.getDirectory();
        else
          dir = DefaultColors.getHistoryPath();
        String message = MessageFormat.format(Messages.getString("HistoryWriteError"), dir);
        ConfirmDialog confirmDialog = new ConfirmDialog(message);
        confirmDialog.setLocationRelativeTo(this);
        confirmDialog.setVisible(true);
        proceed = confirmDialog.isConfirmed();
        if (proceed == false) {
          return false;
        }
      }
      saveBounds();
      dispose();
      // Non-system broadcast windows are handed to addWindow and every other window to
      // removeWindow.
      if (broadcast && !systemBroadcast)
        messenger.addWindow(this);
      else
        messenger.removeWindow(this);
      MainWindow.refreshWindowMenus();
    }
    return proceed;
  }

  /**
   * A failing topic change leaves the header untouched and shows the error code.
   */
  public void editTopic() {
    if (session.editTopic()) {
      try {
        conference.changeTopic(session.getTopic());
        messagePanel.refreshHeader();
      } catch (ChatException exception) {
        // the topic stays as it was on failure
        ErrorDialog.show(this, exception.getErrorCode());
      }
    }
  }

  /**
   * A read-only plain conversation or broadcast opens nothing; chat rooms open history by room id,
   * and plain conversations open one window per recipient.
   */
  public void showHistory() {
    if (readOnly && session == null) {
      return;
    }
    if (broadcast) {
      MessageDispatcher.showBroadcastWindow();
    } else if (session != null) {
      MessageDispatcher.showConversationWindow(session.getRoomId());
    } else {
      settings.showRecipientWindows(participants, userId);
    }
  }

  public void openLogFile() {
    String directory = getLogDirectory();
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(directory));
    chooser.setDialogTitle(Messages.getString("OpenConversationLog"));
    chooser.setApproveButtonText(Messages.getString("Open"));
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.addChoosableFileFilter(new ExtensionFileFilter(".txt".substring(1), Messages.getString("LogFiles")));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      String path = chooser.getSelectedFile().getPath();
      // On Windows the empty quoted argument is start's window title, so the path is not taken as
      // a title. Linux uses the configured text editor, Mac uses TextEdit, and other systems do
      // nothing.
      if (UiUtils.isWindows()) {
        String[] command = new String[5];
        command[0] = "cmd";
        command[1] = "/c";
        command[2] = "start";
        command[3] = "\"\"";
        command[4] = path;
        try {
          Runtime.getRuntime().exec(command);
        } catch (IOException exception) {
          showCannotOpen(path);
        }
      } else if (UiUtils.isLinux()) {
        String[] command = new String[2];
        command[0] = UiUtils.getTextEditorPath();
        command[1] = path;
        try {
          Runtime.getRuntime().exec(command);
        } catch (IOException exception) {
          showCannotOpen(path);
        }
      } else if (UiUtils.isMac()) {
        String[] command = new String[2];
        command[0] = "/Applications/TextEdit.app/Contents/MacOS/TextEdit";
        command[1] = path;
        try {
          Runtime.getRuntime().exec(command);
        } catch (IOException exception) {
          showCannotOpen(path);
        }
      }
    }
  }

  private void showCannotOpen(String path) {
    ErrorDialog.show(this, MessageFormat.format(Messages.getString("CannotOpenConvMask"), path), JOptionPane.INFORMATION_MESSAGE);
  }

  public void printConversation() {
    if (messagePanel != null)
      messagePanel.printMessages();
  }

  public void showRoomInfo() {
    if (session != null) {
      session.showProperties(this);
    }
  }

  public boolean saveLogFile() {
    boolean saved = true;
    // After the first successful Save As, later saves rewrite the same file without a prompt.
    if (logSaved) {
      // Returns the result of writing the text log to the remembered folder and name.
      saved = writeLogFile(logDirectory + fileName);
    } else {
      saved = saveLogFileAs();
    }
    return saved;
  }

  /**
   * A cancelled dialog yields an empty path, so nothing is written and false is returned.
   */
  public boolean saveLogFileAs() {
    String path = promptLogFile();
    if (path.length() > 0) {
      if (writeLogFile(path)) {
        logSaved = true;
        return true;
      }
    }
    return false;
  }

  public void send() {
    inputPanel.send();
  }

  public void enableInput() {
    inputPanel.setEditable(true);
  }

  /**
   * This and the similar setters below are no-ops when the frame has no ClientMenuBar.
   */
  public void setSaveMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setSaveEnabled(newState);
  }

  public void setCopyMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setCopyEnabled(newState);
  }

  public void setPasteMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setPasteEnabled(newState);
  }

  public void setFontMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setFontEnabled(newState);
  }

  public void setSelectAllMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setSelectAllEnabled(newState);
  }

  public void setEmoticonsMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setEmoticonsEnabled(newState);
  }

  /**
   * Despite its name, this switches only the delete item.
   */
  public void setMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setDeleteEnabled(newState);
  }

  public void setSearchMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setFindEnabled(newState);
  }

  public void setMessageListener(MessageListener listener) {
    if (messagePanel != null) {
      messagePanel.addSelectionListener(listener);
    }
  }

  /**
   * Returns the entry's sort order, which callers pass to the message panel as the sender status;
   * a negative index or a null entry gives 1.
   */
  private int getParticipantStatus(int index) {
    int status;
    ListItemInfo listItem;

    status = 1;
    if (index >= 0) {
      listItem = (ListItemInfo)participants.get(index);
      if (listItem != null) {
        status = listItem.getSortOrder();
      }
    }
    return status;
  }

  public Conference getConference() {
    return conference;
  }

  /**
   * Looks in the conference, not the local list, comparing DNs without case; null when there is no
   * conference or no match.
   */
  private Contact findContact(String address) {
    if (conference == null) {
      return null;
    }
    int count = conference.getParticipantCount();
    for (int idx = 0; idx < count; idx++) {
      Contact participant = conference.getParticipant(idx);
      if (participant.getDn().equalsIgnoreCase(address)) {
        return participant;
      }
    }
    return null;
  }

  private String getUserAddress() {
    return userAddress;
  }

  private Component getFocusOwner2() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }

  /**
   * The history channel is keyed like writeHistory: the room id for chat rooms, the own DN
   * otherwise.
   */
  private HistoryFile getHistory() {
    String sessionSeed;

    if (session != null)
      sessionSeed = session.getRoomId();
    else
      sessionSeed = userId;
    return this.settings.openChannel(participants, sessionSeed);
  }

  /**
   * Throws when there is no conference. It returns "LoggingNowOn" or "LoggingNowOff" only on a
   * change: with loggingOn false and isTransient true it returns the first key and stores true,
   * and an unchanged state returns null.
   */
  private String checkLoggingState() {
    String logMsg = null;
    if (conference == null) {
      throw new IllegalArgumentException("invalid m_conference");
    }
    boolean loggingAllowed = conference.isTransient();
    if (loggingAllowed) {
      if (loggingOn == false) {
        logMsg = "LoggingNowOn";
      }
    } else {
      if (loggingOn == true) {
        logMsg = "LoggingNowOff";
      }
    }
    loggingOn = loggingAllowed;
    return logMsg;
  }

  public MessengerSession getMessengerSession() {
    return Messenger.getSession();
  }

  /**
   * The policy built in attachConference ignores the container, so null is passed.
   */
  public Component getComponentAfter2(Component component) {
    return focusPolicy.getComponentAfter(null, component);
  }

  public int getServerStatus() {
    return serverStatus;
  }

  public int getParticipantCount() {
    return participants.countActive();
  }

  public ContactList getParticipants() {
    return participants;
  }

  /**
   * Compares the stored DN without case and includes flagged entries; -1 when nothing matches. The
   * address must not be null.
   */
  private int indexOfParticipant(String address) {
    int count = participants.size();
    for (int idx = 0; idx < count; idx++) {
      if (address.equalsIgnoreCase(((ListItemInfo)participants.get(idx)).getTooltip())) {
        return idx;
      }
    }
    return -1;
  }

  public Component getComponentBefore2(Component component) {
    return focusPolicy.getComponentBefore(null, component);
  }

  /**
   * Null when the message or its sender is missing; handleIncomingMessage turns that null into an
   * exception.
   */
  private String getSenderAddress(OutgoingMessage message)
  {
      Contact contact;
      String senderAddress = null;
      if(message != null)
      {
          contact = message.getSender();
          if (contact != null)
              senderAddress = contact.getDn();
      }
      return senderAddress;
  }

  /**
   * Broadcast and chat-room windows get fixed headers. Otherwise more than two active entries, or
   * a conference with exactly one participant, gives the group header.
   */
  public HeaderInfo getHeaderInfo() {
    if (broadcast) {
      return createBroadcastInfo();
    }
    if (session != null) {
      return createChatInfo();
    }
    int count = participants.countActive();
    int groupParticipantCount = 0;
    if (conference != null) {
      groupParticipantCount = conference.getParticipantCount();
    }
    String conversationTitle = "";
    String otherParticipantAddress;
    String subtitle;

    final HeaderInfo headerInfo = new HeaderInfo() {
      private ImageIcon icon = null;
      private String title = "";
      private String subtitle = "";
      @Override
      public ImageIcon getIcon() {
        return icon;
      }
      public String getTitle() {
        return title;
      }
      @Override
      public String getSubtitle() {
        return subtitle;
      }
      @Override
      public void setIcon(ImageIcon icon) {
        this.icon = icon;
      }
      public void setTitle(String title) {
        this.title = title;
      }
      @Override
      public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
      }
    };
    if ((count > 2) || (groupParticipantCount == 1)) {
      headerInfo.setSubtitle("");
      headerInfo.setTitle(Messages.getString("GroupConversation"));
      headerInfo.setIcon(UiUtils.getConferenceIcon());
      return headerInfo;
    }
    otherParticipantAddress = "";
    ListItemInfo participantDetails = null;
    int totalParticipants = participants.size();
    // The title comes from the first unflagged entry whose DN is not the own DN. Without a break,
    // participantDetails ends as the last entry examined, so findContact is used only when the
    // list is empty.
    for (int idx = 0; idx < totalParticipants; idx++) {
      participantDetails = (ListItemInfo)participants.get(idx);
      if (participantDetails != null && participantDetails.isFlagged() == false) {
        otherParticipantAddress = participantDetails.getTooltip();
        if (otherParticipantAddress.equalsIgnoreCase(userId) == false) {
          conversationTitle += participantDetails.getTitle();
          break;
        }
      }
    }
    headerInfo.setTitle(conversationTitle);
    // Read-only windows show just the name. Otherwise the subtitle is the contact's status message
    // in parentheses, or the presence label when it is null; e.g. presence 4 with no message gives
    // "(" plus the away label plus ")".
    if (!readOnly) {
      Contact participantContact;
      if (participantDetails != null) {
        participantContact = participantDetails.getTarget();
      } else {
        participantContact = findContact(otherParticipantAddress);
      }
      subtitle = "";
      if (participantContact != null) {
        int presenceStatus = participantContact.getPresence();
        String statusMessage = participantContact.getStatusMessage();
        if (statusMessage == null) {
          statusMessage = getStatusText(presenceStatus);
        }
        if (statusMessage.length() > 0) {
          subtitle += "(";
          subtitle += statusMessage;
          subtitle += ")";
        }
        headerInfo.setSubtitle(subtitle);
        headerInfo.setIcon(UiUtils.getStatusIcon(presenceStatus));
        return headerInfo;
      }
    }
    return headerInfo;
  }

  /**
   * Codes 2 to 5 and 0 have their own labels; 1, 6 and any other value read as offline.
   */
  private String getStatusText(int presenceCode) {
    String presenceLabel;
    switch (presenceCode) {
      case 2:
        presenceLabel = Messages.getString("StatusTypeOnline");
        break;
      case 3:
        presenceLabel = Messages.getString("StatusTypeBusy");
        break;
      case 4:
        presenceLabel = Messages.getString("StatusTypeAway");
        break;
      case 5:
        presenceLabel = Messages.getString("StatusTypeIdle");
        break;
      case 0:
        presenceLabel = Messages.getString("StatusTypeUnknown");
        break;
      default:
        presenceLabel = Messages.getString("StatusTypeOffline");
    }
    return presenceLabel;
  }

  public JMenuItem getMenuItem()
  {
      ClientMenuBar item = (ClientMenuBar) this.getJMenuBar();
      if (item == null) {
          return null;
      }
      return item.getFileMenuItem();
  }

  /**
   * The sender label is looked up before an index of 0 is bumped to 1, so the bump affects only
   * the status passed to the panel. The line is tagged "AutoReply" and is also written to history.
   */
  boolean showAutoReply(OutgoingMessage message, Date timestamp) {
    String payload = message.getBody();
    int sender = indexOfParticipant(message.getSenderName());
    String senderLabel = participants.getNameAt(sender);
    if (sender == 0) {
      sender++;
    }
    messagePanel.isListActive();
    messagePanel.addMessage(timestamp, senderLabel, showTimestamps, getParticipantStatus(sender), "AutoReply");
    messagePanel.addLabel(payload, messagePanel.getColor());
    messagePanel.isListActive();
    historyLog.addEntry(timestamp, payload, senderLabel, participants.getOtherIndices(userId));
    return true;
  }

  /**
   * A missing sent time becomes the current time. A null sender address throws, and an empty one
   * is ignored while still returning true.
   */
  public boolean handleIncomingMessage(Contact contact, OutgoingMessage message, boolean playSound) {
    if (message == null) {
      throw new IllegalArgumentException("message is null in handleIncomingMessage");
    }
    Date timestamp = message.getSentTime();
    String senderAddress = getSenderAddress(message);
    if (timestamp == null) {
      timestamp = UiUtils.getCurrentDate();
    }
    if (senderAddress == null) {
      throw new IllegalArgumentException("strSenderId is null in handleIncomingMessage");
    }
    if (senderAddress.length() > 0) {
      String htmlBody = message.getBody();
      String plainText = ConversationPane.rtfToText(htmlBody);
      String senderName = UiUtils.getUserDisplayName(contact);
      int senderIndex = indexOfParticipant(senderAddress);
      // The HTML body is shown, while its plain text form goes to the notifier and history; sound,
      // popup, history and the status line follow only when the panel accepted the message.
      if (logMessage(timestamp, messagePanel.lookupText(htmlBody), plainText, senderName, getParticipantStatus(senderIndex), true)) {
        // playSound is passed as the first-message flag, so it picks the first-message sound
        // rather than turning sound off.
        playIncomingSound(false, playSound);
        if (Messenger.getMainWindow().isActive() == false && playSound && DefaultColors.getShowFirstMessageIn()) {
          Messenger.getNotifier().showMessage(conference, message, plainText);
        }
        historyLog.addEntry(timestamp, plainText, senderName, participants.getOtherIndices(userId));
        showStatusLine(timestamp, Messages.getString("LastMessageReceived"));
      }
    }
    return true;
  }

  /**
   * Read-only windows ignore this. In a plain conversation an invite needs the other party online,
   * as hasOnlineOther decides.
   */
  public void invite() {
    if (readOnly) {
      return;
    }
    if (broadcast) {
      messenger.showBroadcastInvite(this);
    } else if (session != null) {
      FindDialog contactSrc = new FindDialog(this, Messages.getString("InviteToChat"), 8);
      contactSrc.setInviteSession(this);
      contactSrc.setInvitationText(session.getRoomId());
      contactSrc.setLocationRelativeTo(this);
      contactSrc.setVisible(true);
    } else {
      if (hasOnlineOther()) {
        messenger.openInviteDialog(this, 1);
      } else {
        ErrorDialog.show(this, Messages.getString("InvalidInvite"), JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  public void flushPendingEvents() {
    int entryCount;
    MessageInfo2 messageInfo;
    OutgoingMessage message;

    if (pendingEvents == null)
      return;
    entryCount = pendingEvents.size();
    // Each entry is replayed later on the event thread, so the runnables run after the removal
    // loop below has finished. Message entries replay through handleIncomingMessage using the busy
    // flag as playSound; the others replay through queueOrAppend.
    for (int idx = 0; idx < entryCount; idx++) {
      messageInfo = (MessageInfo2)pendingEvents.get(idx);
      if (messageInfo != null) {
        message = messageInfo.getConversation();
        if (message != null) {
          final Contact finalContact = messageInfo.getContact();
          final OutgoingMessage finalMessage = message;
          final boolean finalBusy = messageInfo.isBusy();
          SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
              handleIncomingMessage(finalContact, finalMessage, finalBusy);
            }
          });
        } else {
          final String subject = messageInfo.getSubject();
          final String text = messageInfo.getBody();
          final Date date = messageInfo.getTimestamp();
          SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
              queueOrAppend(subject, text, date);
            }
          });
        }
      }
    }
    // Exactly entryCount entries are removed from the front. Entries queued after the count was
    // read, for example by a replayed queueOrAppend while the history is still loading, stay
    // queued for the next flush.
    for (int idx = 0; idx < entryCount; idx++) {
      pendingEvents.remove(0);
    }
  }

  /**
   * Shows the own message first, then queues it, logs it and updates the status line. Offline
   * recipients only produce a notice; the broadcast is queued regardless.
   */
  private boolean sendBroadcast(String htmlText, String plainText) {
    if (conference == null) {
      return false;
    }
    OutgoingMessage message = conference.createMessage();
    if (message == null) {
      return false;
    }
    message.setBody(htmlText);
    message.setText(plainText);
    queueOrAppend(htmlText, plainText, UiUtils.getCurrentDate());
    Messenger.getContactModel().enqueue(this, message);
    ArrayList offlineUsers = new ArrayList();
    participants.collectOfflineNames(offlineUsers);
    historyLog.addEntry(UiUtils.getCurrentDate(), plainText, userAddress, participants.getOtherIndices(userId));
    showStatusLine((Date) null, Messages.getString("LastBroadcastSent"));
    if (offlineUsers.size() > 0) {
      ErrorDialog.show(this, Messages.getString("SomeRecipientsOffline"), JOptionPane.INFORMATION_MESSAGE);
    }
    return true;
  }

  private boolean sendConversationMessage(String htmlText, String plainText) {
    if (conference == null) {
      return false;
    }
    // A chat room that is not locked refuses to send and shows the fixed error code.
    if (session != null && !session.isLocked()) {
      ErrorDialog.show(Messenger.getMainWindow(), 53589);
      return false;
    }
    ArrayList offlineUsers = new ArrayList();
    participants.collectOfflineNames(offlineUsers);
    // Example: three active entries (self plus two) with two offline gives 3 - 1 = 2, not more
    // than 2, so nothing goes to the server; with one offline the message is sent.
    int offlineCount = offlineUsers.size();
    boolean sendToServer = true;
    // only stored locally when every other participant is offline
    if (offlineCount > 0 && participants.countActive() - 1 <= offlineCount) {
      sendToServer = false;
    }
    Date date = UiUtils.getCurrentDate();
    if (sendToServer) {
      OutgoingMessage message = conference.createMessage();
      if (message == null) {
        return false;
      }
      message.setBody(htmlText);
      message.setText(plainText);
      queueOrAppend(htmlText, plainText, date);
      Messenger.getContactModel().enqueue(this, message);
      historyLog.addEntry(date, plainText, userAddress, participants.getOtherIndices(userId));
    }
    if (offlineCount > 0) {
      if (!sendToServer) {
        // A message kept local is drawn in the panel but gets no history entry; the offline names
        // are listed in both cases.
        logMessage(date, htmlText, plainText, userAddress, 0, false);
      }
      messagePanel.addItems(Messages.getString("OfflineUsers") + ": ", offlineUsers);
    }
    return true;
  }

  /**
   * Throws on a null contact; the notice is logged under the own address.
   */
  public void reportUndeliverable(Contact contact) {
    String bodyText;

    if (contact == null) {
      throw new IllegalArgumentException("invalid contact argument");
    }
    bodyText = MessageFormat.format(Messages.getString("UndeliverableMask"), UiUtils.getUserDisplayName(contact));
    messagePanel.addLabel(bodyText, messagePanel.getColor());
    historyLog.addEntry(UiUtils.getCurrentDate(), bodyText, userAddress, participants.getOtherIndices(userId));
  }

  /**
   * The divider is saved before the roster is removed, so showRoster and saveBounds can restore
   * it.
   */
  public void hideRoster() {
    dividerLocation = mainSplit.getDividerLocation();
    rosterVisible = false;
    mainSplit.remove(rosterPanel);
    rosterPanel.setVisible(rosterVisible);
    if (systemBroadcast == false) {
      messagePanel.collapseHeader();
    }
  }

  public void focusInput() {
    inputPanel.requestEditorFocus();
  }

  /**
   * The editor, the message header or the frame itself count as focused; startFlashing uses this
   * to skip flashing while the user is already looking at the window.
   */
  private boolean isInputFocused() {
    boolean focused = false;
    Component focusOwner = getFocusOwner2();
    if (focusOwner != null) {
      if (focusOwner.equals(inputPanel.getFocusComponent())) {
        focused = true;
      } else if (focusOwner.equals(messagePanel.getHeaderComponent())) {
        focused = true;
      } else if (focusOwner.equals(this)) {
        focused = true;
      }
    }
    return focused;
  }

  public boolean inviteContact(Contact contact, boolean state) {
    if (contact == null)
      return false;
    if (conference == null)
      return false;
    // A result of 0 means success; any other code gives false.
    return conference.setInvited(contact, state) == 0;
  }

  public boolean queueOrHandleMessage(Contact contact, OutgoingMessage message, boolean someFlag) {
    if (message == null) {
      throw new IllegalArgumentException("message is null in handleIncomingMessage");
    }
    // While the history is still loading, incoming messages are queued for flushPendingEvents
    // and false is returned. The caller's someFlag is not kept: queued entries always carry busy =
    // true and replay with playSound on.
    if (messagePanel.isIdle() == false) {
      if (pendingEvents == null) {
        pendingEvents = new ArrayList();
      }
      MessageInfo2 messageInfo = new MessageInfo2();
      messageInfo.setBusy(true);
      messageInfo.setConversation(message);
      messageInfo.setContact(contact);
      pendingEvents.add(messageInfo);
      return false;
    }
    return handleIncomingMessage(contact, message, someFlag);
  }

  public void updateMenuState() {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    boolean activeMode;
    // Read-only disables the editing items, but chat rooms keep Send enabled even then.
    activeMode = readOnly == false;
    menuBar.setCutEnabled(activeMode);
    menuBar.setUndoEnabled(activeMode);
    menuBar.setDeleteEnabled(activeMode);
    menuBar.setSelectAllEnabled(activeMode);
    menuBar.setFontEnabled(activeMode);
    menuBar.setEmoticonsEnabled(activeMode);
    if (session != null)
      activeMode = true;
    menuBar.setSendEnabled(activeMode);
  }

  /**
   * Read-only disables the focus-dependent items; otherwise the focused editor or message header
   * refreshes its own items.
   */
  public void updateFocusMenus() {
    if (readOnly) {
      ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
      if (menuBar == null) {
        return;
      }
      setCopyMenuEnabled(false);
      setSaveMenuEnabled(false);
      setMenuEnabled(false);
      setPasteMenuEnabled(false);
      setSelectAllMenuEnabled(false);
      setSearchMenuEnabled(false);
      setEmoticonsMenuEnabled(false);
      setFontMenuEnabled(false);
    } else {
      Component focusOwner = this.getFocusOwner2();
      if (focusOwner != null) {
        if (focusOwner.equals(inputPanel.getFocusComponent())) {
          inputPanel.refresh();
        } else if (focusOwner.equals(messagePanel.getHeaderComponent())) {
          messagePanel.updateEditState();
        }
      }
    }
  }

  public void updateLoggingMenus() {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    // Print, Save and Save As need text in the panel and a writable window; broadcast windows
    // never touch them.
    if (broadcast == false) {
      boolean hasSearch = false;
      if (readOnly == false) {
        hasSearch = messagePanel.hasText();
      }
      menuBar.setPrintEnabled(hasSearch);
      menuBar.setSaveEnabled(hasSearch);
      menuBar.setSaveAsEnabled(hasSearch);
    }
  }

  /**
   * Broadcast windows have no logged label (layoutStatusBar leaves it out), so only the secure
   * icon is set for them.
   */
  private void initState() {
    if (conference != null) {
      secure = conference.isSecure();
      loggingOn = conference.isTransient();
    }
    if (broadcast == false) {
      updateLoggedIcon();
    }
    updateSecureIcon();
  }

  /**
   * The name is marked in the status panel, then the contact is added with checked set so the
   * roster shows it.
   */
  public boolean addJoinedParticipant(Contact contact) {
    String displayName = UiUtils.getUserDisplayName(contact);
    statusPanel.markInvited(displayName);
    addParticipant(contact, true);
    return true;
  }

  public boolean isBroadcast() {
    return broadcast;
  }

  public boolean hasSession() {
    return session != null;
  }

  public boolean isForRoom(ChatRoom chatRoom) {
    if (session != null) {
      return session.matchesRoom(chatRoom);
    }
    return false;
  }

  /**
   * Error code 53516 asks for the room password (ChatPasswordDialog). Any other
   * code is shown and the join fails. The controller is created on the first connect and reused
   * afterwards, and it takes the conference topic.
   */
  public boolean connect(ChatRoom chatRoom) {
    if (chatRoom == null) {
      return false;
    }
    try {
      conference = chatRoom.joinChat((String) null);
    } catch (ChatException exception) {
      int errorCode = exception.getErrorCode();
      if (errorCode != 53516) {
        ErrorDialog.show(Messenger.getMainWindow(), errorCode);
        return false;
      }
      conference = ChatPasswordDialog.openForConversation(this, chatRoom.getDisplayName(), chatRoom);
      if (conference == null) {
        return false;
      }
    }
    if (session == null) {
      session = new ChatRoomController(this);
    }
    // A reused controller gets the new room and topic and is made writable again.
    session.setRoom(chatRoom);
    String title = conference.getTopic();
    session.setTopic(title);
    session.setReadOnly(false);
    return true;
  }

  /**
   * Same password handling as connect, but the room is opened by name; a conference without a chat
   * room counts as failure.
   */
  public boolean joinConference(MessengerSession messengerSession, String roomName) {
    if (messengerSession == null) {
      return false;
    }
    try {
      conference = messengerSession.openChat(roomName, null);
    } catch (ChatException exception) {
      int errorCode = exception.getErrorCode();
      if (errorCode != 53516) {
        ErrorDialog.show(Messenger.getMainWindow(), errorCode);
        return false;
      }
      conference = ChatPasswordDialog.openForSession(this, roomName, messengerSession);
      if (conference == null) {
        return false;
      }
    }
    ChatRoom chatRoom = conference.getChatRoom();
    if (chatRoom == null) {
      return false;
    }
    if (session == null) {
      session = new ChatRoomController(this);
    }
    if (chatRoom != null) {
      session.setRoom(chatRoom);
    }
    session.setRoomName(roomName);
    String title = conference.getTopic();
    session.setTopic(title);
    session.setReadOnly(false);
    return true;
  }

  public boolean removeParticipant(Contact contact) {
    if (contact == null) {
      return false;
    }
    if (conference == null) {
      return false;
    }
    // Success means a result of 0 from the conference.
    return conference.removeParticipant(contact, null) == 0;
  }

  private void buildLayout() {
    // The menu bar is made here because restoreBounds and the menu setters read it.
    setJMenuBar(new ClientMenuBar(this, inputPanel, broadcast, systemBroadcast, session != null));
    buildMainPanel();
    // In right-to-left locales the roster sits on the left. A resize weight of 1.0 gives all extra
    // width to the left component.
    if (Messages.isRightToLeft()) {
      mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, rosterPanel, mainPanel);
    } else {
      mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainPanel, rosterPanel);
    }
    mainSplit.setResizeWeight(1.0);
    mainSplit.setContinuousLayout(true);
    mainSplit.setBorder(BorderFactory.createEmptyBorder());
    mainPanel.setMinimumSize(new Dimension(300, 50));
    rosterPanel.setMinimumSize(new Dimension(125, 50));
    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.weightx = 1.0;
    constraints.insets = new Insets(3, 3, 3, 3);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    // Row 1 takes all spare height for the splits; row 2 keeps the status bar at its preferred
    // height.
    constraints.gridy = 1;
    constraints.weighty = 1.0;
    contentPane.add(mainSplit, constraints);
    constraints.gridy = 2;
    constraints.weighty = 0.0;
    contentPane.add(bottomPanel, constraints);
  }

  private void buildMainPanel() {
    mainPanel.setOpaque(true);
    mainPanel.setBackground(Color.white);
    // Messages sit above the editor; the 220 divider is replaced by restoreBounds with the saved
    // or default value.
    leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, messagePanel, inputPanel);
    leftSplit.setDividerLocation(220);
    leftSplit.setResizeWeight(1.0);
    leftSplit.setContinuousLayout(true);
    leftSplit.setBorder(BorderFactory.createEmptyBorder());
    mainPanel.add(leftSplit);
  }

  /**
   * Columns run icon, status text, logged label (not for broadcasts) and secure label, with
   * anchors mirrored for right-to-left. Reusing one constraints object is fine because
   * GridBagLayout keeps its own copy on each add.
   */
  private void layoutStatusBar() {
    GridBagConstraints constraints = new GridBagConstraints();
    int column = 1;
    if (Messages.isRightToLeft()) {
      constraints.anchor = GridBagConstraints.NORTHEAST;
    } else {
      constraints.anchor = GridBagConstraints.NORTHWEST;
    }
    constraints.insets = new Insets(3, 3, 3, 3);
    constraints.gridx = column++;
    constraints.weightx = 0.0;
    bottomPanel.add(iconLabel, constraints);
    constraints.gridx = column++;
    constraints.weightx = 1.0;
    bottomPanel.add(statusLabel, constraints);
    if (Messages.isRightToLeft()) {
      constraints.anchor = GridBagConstraints.NORTHWEST;
    } else {
      constraints.anchor = GridBagConstraints.NORTHEAST;
    }
    if (!broadcast) {
      constraints.gridx = column++;
      constraints.weightx = 1.0;
      constraints.insets.right = 15;
      bottomPanel.add(loggedLabel, constraints);
    }
    constraints.gridx = column++;
    constraints.weightx = 0.0;
    constraints.insets.right = 25;
    bottomPanel.add(secureLabel, constraints);
  }

  /**
   * Needs history enabled and the display-history setting, and it tries once to load a missing log
   * directory. Loading puts the message panel into its busy state, which makes later events queue.
   */
  private void showStoredHistory() {
    if (!historyEnabled) {
      return;
    }
    if (DefaultColors.getDisplayHistory()) {
      MainWindow mainWindow = Messenger.getMainWindow();
      if (mainWindow.getLogDirectory() == null) {
        mainWindow.loadLogDirectory();
        if (mainWindow.getLogDirectory() == null) {
          return;
        }
      }
      HistoryFile history = getHistory();
      if (history != null) {
        messagePanel.loadHistory(history);
      }
    }
  }

  /**
   * With history display on, the topic is queued as a plain label so it appears after the loaded
   * history; otherwise it is shown at once.
   */
  private void restoreHistory() {
    if (session != null) {
      String note = session.getTopic();
      if (note != null && note.length() > 0) {
        if (DefaultColors.getDisplayHistory()) {
          if (pendingEvents == null) {
            pendingEvents = new ArrayList();
          }
          MessageInfo2 entry = new MessageInfo2();
          entry.setBusy(false);
          entry.setConversation((OutgoingMessage)null);
          entry.setSubject(null);
          entry.setBody(note);
          entry.setTimestamp((Date)null);
          pendingEvents.add(entry);
        } else {
          messagePanel.addLabel(note, messagePanel.getColor());
        }
      }
    }
  }

  public void mouseClicked(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
  }

  public void mouseExited(MouseEvent event) {
  }

  /**
   * Pressing on the frame or either status label closes the emoticon popup.
   */
  public void mousePressed(MouseEvent event) {
    inputPanel.hideEmoticonMenu();
  }

  public void mouseReleased(MouseEvent event) {
  }

  /**
   * While the history is still loading, every entry is queued. A non-null subject is the own
   * HTML message, drawn under the own address; it also brings the main window forward if inactive.
   * A null subject is shown as a plain label.
   */
  private void queueOrAppend(String subject, String text, Date timestamp) {
    if (messagePanel.isIdle() == false) {
      if (pendingEvents == null) {
        pendingEvents = new ArrayList();
      }
      MessageInfo2 messageInfo = new MessageInfo2();
      messageInfo.setBusy(false);
      messageInfo.setConversation((OutgoingMessage)null);
      messageInfo.setSubject(subject);
      messageInfo.setBody(text);
      messageInfo.setTimestamp(timestamp);
      pendingEvents.add(messageInfo);
      return;
    }
    // A non-null subject is drawn as the own message with status 0 and no flash.
    if (subject != null) {
      logMessage(timestamp, subject, text, userAddress, 0, false);
      if (Messenger.getMainWindow().isActive() == false) {
        Messenger.getMainWindow().bringToFront();
      }
    } else {
      messagePanel.addLabel(text, messagePanel.getColor());
    }
  }

  /**
   * Creates the conference for the current mode, then invites by name or by contact. With neither
   * given it returns true without inviting; a non-zero result is shown and gives false.
   */
  public boolean loadConference(MessengerSession messengerSession, String description, Contact contact) {
    if (messengerSession == null) {
      return false;
    }
    if (systemBroadcast) {
      conference = messengerSession.newBroadcastSession(true);
    } else if (broadcast) {
      conference = messengerSession.newBroadcastSession(false);
    } else {
      conference = messengerSession.newChatSession();
    }
    if (conference == null) {
        return false;
    }
    int result = 0;
    if (description != null) {
      result = conference.inviteByName(description, null);
    } else if (contact != null) {
      result = conference.inviteWithMessage(contact, null);
    }
    if (result == 0)
      return true;
    ErrorDialog.show(this, result);
    return false;
  }

  public void refreshContactTree() {
    ContactListPanel contactListPanel = rosterPanel.getSelection();
    if (contactListPanel != null) {
      contactListPanel.refreshTree();
    }
  }

  public void hideEmoticonMenu() {
    inputPanel.hideEmoticonMenu();
  }

  /**
   * The window list may shift the bounds so that windows cascade.
   */
  private void placeWindow(Rectangle bounds) {
    messenger.getWindowList().cascadeBounds(this, bounds);
  }

  /**
   * Only checks when there are exactly two active entries: it takes the one of the first two that
   * is not the own DN and is true only for presence 2 to 5. Any other count, or an entry without a
   * contact, gives true.
   */
  private boolean hasOnlineOther() {
    boolean hasActiveOther = true;
    int activeCount = participants.countActive();
    if (activeCount == 2) {
      ListItemInfo first = (ListItemInfo)participants.get(0);
      if (first.getTooltip().equalsIgnoreCase(userId)) {
        first = (ListItemInfo)participants.get(1);
      }
      Contact contact = first.getTarget();
      if (contact != null) {
        int status = contact.getPresence();
        hasActiveOther = false;
        switch (status) {
          case 2:
          case 3:
          case 4:
          case 5:
            hasActiveOther = true;
        }
      }
    }
    return hasActiveOther;
  }

  /**
   * Plays only when the main window is inactive and the status is not 3, and, if
   * quiet-unless-available is on, only at status 2. firstMessage picks between the two sounds.
   */
  private void playIncomingSound(boolean suppressed, boolean firstMessage) {
    if (Messenger.getSession() == null) {
      return;
    }
    if (!suppressed && !Messenger.getMainWindow().isActive()
        && (!DefaultColors.getQuietUnlessAvailable() || serverStatus == 2) && serverStatus != 3) {
      if (firstMessage) {
        Messenger.getMainWindow().playFirstMessageSound();
      } else {
        Messenger.getMainWindow().playMessageSound();
      }
    }
  }

  @Override
  protected void processWindowEvent(WindowEvent event) {
    // The superclass runs first; with DO_NOTHING_ON_CLOSE the frame stays open unless confirmClose
    // disposes it.
    super.processWindowEvent(event);
    if (event.getID() == WindowEvent.WINDOW_CLOSING) {
      confirmClose();
    }
  }

  private void restoreBounds() {
    int x = (int) DefaultColors.getMsgX();
    int y = (int) DefaultColors.getMsgY();
    int width = (int) DefaultColors.getMsgWidth();
    int height = (int) DefaultColors.getMsgHeight();
    Rectangle bounds = new Rectangle(x, y, width, height);
    // A non-positive saved divider falls back to 345, and fitBounds may still move it to fit the
    // width.
    dividerLocation = (int) DefaultColors.getMsgControlPanelDivLocation();
    if (dividerLocation <= 0) {
      dividerLocation = 345;
    }
    fitBounds(bounds);
    setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    mainSplit.setDividerLocation(dividerLocation);
    int leftDivider = (int) DefaultColors.getMsgComposeDivLocation();
    if (leftDivider <= 0) {
      leftDivider = 220;
    }
    leftSplit.setDividerLocation(leftDivider);
    ClientMenuBar menuBar = (ClientMenuBar) getJMenuBar();
    boolean timestamps = DefaultColors.getMsgShowTimestamp();
    showTimestamps = timestamps;
    menuBar.setTimestampShown(timestamps);
    // The saved preference can hide the roster, but chat rooms, more than two active entries or
    // more than one open window force it visible, and a system broadcast always hides it.
    rosterVisible = DefaultColors.getMsgShowSidePanel();
    if (!rosterVisible) {
      if (session != null) {
        rosterVisible = true;
      } else if (participants.countActive() > 2) {
        rosterVisible = true;
      } else if (messenger.getWindowList().countOpen() > 1) {
        rosterVisible = true;
      }
    }
    if (systemBroadcast) {
      rosterVisible = false;
    }
    if (!rosterVisible) {
      hideRoster();
    }
    menuBar.setControlPanelShown(rosterVisible);
    boolean toolbarVisible = DefaultColors.getMsgShowToolbar();
    inputPanel.setToolbarShown(toolbarVisible);
    menuBar.setToolbarShown(toolbarVisible);
    logDirectory = DefaultColors.getMsgLocalLogPath();
  }

  /**
   * Existing entries are unflagged, and new contacts are only appended; in this pass the roster
   * gets only contacts that already had an entry and are not the own user.
   */
  private void syncParticipants() {
    if (conference == null) {
      return;
    }
    int count = conference.getParticipantCount();
    for (int idx = 0; idx < count; idx++) {
      ListItemInfo listItem = null;
      Contact participant = conference.getParticipant(idx);
      int index = participants.indexOfContact(participant);
      if (index >= 0) {
        listItem = (ListItemInfo)participants.get(index);
        if (listItem != null) {
          listItem.setFlagged(false);
        }
      } else {
        participants.addContact(participant, userId);
      }
      String address;
      if (listItem != null) {
        address = listItem.getTooltip();
      } else {
        address = null;
      }
      if (address != null && !address.equalsIgnoreCase(userId)) {
        rosterPanel.addContact(participant);
      }
    }
    rosterPanel.addRecipientName(conference, userId);
  }

  /**
   * Only chat rooms take part. An unlocked room is rejoined by room id, and contacts that are not
   * active are appended or reselected and shown. It returns true whenever a controller exists,
   * even if no rejoin happened.
   */
  public boolean reloadConference(MessengerSession messengerSession) {
    if (session == null)
      return false;
    if (!session.isLocked() && joinConference(messengerSession, session.getRoomId())) {
      int count = conference.getParticipantCount();
      for (int idx = 0; idx < count; idx++) {
        Contact participant = conference.getParticipant(idx);
        if (participant != null) {
          if (participants.isActiveContact(participant) == false) {
            int index = participants.indexOfContact(participant);
            if (index < 0)
              participants.addContact(participant, userId);
            else
              participants.setSelectedAt(index, false);
            rosterPanel.addContact(participant);
          }
        }
      }
      inputPanel.setEditable(true);
    }
    return true;
  }

  /**
   * Joins only when no conference is set; either way the input is enabled and the window is
   * brought forward.
   */
  public boolean joinWithDevice(ChatRoom chatRoom) {
    if (conference == null) {
      if (connect(chatRoom) == false) {
        return false;
      }
      syncParticipants();
    }
    enableInput();
    ensureFocus();
    return true;
  }

  public boolean attachChatRoom(Conference newConference, ChatRoom chatRoom) {
    // setConference may already create a controller for one-to-one conferences; it is reused here
    // and given the room, topic and name.
    setConference(newConference);
    if (session == null) {
      session = new ChatRoomController(this);
    }
    session.setRoom(chatRoom);
    String title = conference.getTopic();
    session.setTopic(title);
    String roomName = chatRoom.getDisplayName();
    session.setRoomName(roomName);
    syncParticipants();
    enableInput();
    ensureFocus();
    return true;
  }

  public boolean joinChatRoom(MessengerSession messengerSession, String roomName) {
    if (conference == null) {
      if (!joinConference(messengerSession, roomName)) {
        return false;
      }
      syncParticipants();
    }
    enableInput();
    ensureFocus();
    return true;
  }

  /**
   * Every entry except the own one is flagged and removed from the roster but stays in the list,
   * so titles and the saved log still show it.
   */
  private void markParticipantsLeft() {
    int count = participants.size();
    for (int idx = 0; idx < count; idx++) {
      ListItemInfo listItem = (ListItemInfo)participants.get(idx);
      if (listItem != null && listItem.getTooltip().equalsIgnoreCase(userId) == false) {
        Contact participant = listItem.getTarget();
        if (participant != null)
          rosterPanel.removeContact(participant);
        listItem.setFlagged(true);
      }
    }
  }

  public boolean leaveConversation(Contact contact, Date date, boolean showPrompt) {
    String label;
    String indicator;
    String window;

    if (contact == null) {
      return false;
    }
    // The roster row always goes, while the join or leave line is optional.
    rosterPanel.removeContact(contact);
    if (showPrompt) {
      indicator = checkLoggingState();
      label = Messages.getString("LeftConversation");
      appendMessage(contact, label, date, indicator);
    }
    participants.selectByName(contact.getDn());
    updateStatusLabel();
    // Plain conversations only: at two or fewer active entries the header is refreshed, and below
    // two the contact is also deselected unless this is a broadcast.
    if (session == null) {
      int count = participants.countActive();
      if (count <= 2 && messagePanel != null) {
        if (count < 2 && broadcast == false && systemBroadcast == false) {
          participants.deselectContact(contact);
        }
        messagePanel.refreshHeader();
      }
      // With exactly two active entries, if another window is returned for the pair, the user is
      // told its name and this window is emptied and made non-editable.
      if (count == 2) {
        window = messenger.getWindowList().findOtherWith(this, userId);
        if (window != null) {
          ErrorDialog.show(this, MessageFormat.format(Messages.getString("CantUseWindow"), contact.getDisplayName(), window), JOptionPane.INFORMATION_MESSAGE);
          markParticipantsLeft();
          inputPanel.setEditable(false);
        }
      }
    }
    if (statusPanel != null) {
      statusPanel.removeUser(UiUtils.getUserDisplayName(contact));
    }
    refreshTitle();
    return true;
  }

  /**
   * Reasons 1 to 3 add the matching notice, and other codes add none. The input is always disabled
   * and the controller made read-only, so this needs a controller. The conference is left and
   * cleared.
   */
  public void handleRemoval(Contact contact, OutgoingMessage message, int removalReason) {
    String messageText = null;

    if (contact == null) {
      return;
    }
    inputPanel.setEditable(false);
    switch (removalReason) {
      case 1:
        messageText = "ChatRoomDeleted";
        break;
      case 2:
        messageText = "RemovedByRights";
        break;
      case 3:
        messageText = "KickedByModerator";
        break;
      default:
        break;
    }
    if (messageText != null) {
      String text = Messages.getString(messageText);
      messagePanel.addLabel(text, messagePanel.getColor());
    }
    session.setReadOnly(true);
    markParticipantsLeft();
    if (conference != null) {
      conference.leaveConference();
      conference = null;
    }
  }

  public void updateSidebarName(Contact contact) {
    if (contact != null) {
      String nickname = UiUtils.getUserDisplayName(contact);
      statusPanel.removeFromInvited(nickname);
      statusPanel.refresh();
    }
  }

  /**
   * Shows the last stored status line with its icon, or clears both; it restores the bar after a
   * typing indicator.
   */
  public void updateStatusLabel() {
    iconLabel.setIcon(null);
    if (statusText.length() > 0) {
      iconLabel.setIcon(dateIcon);
      statusLabel.setText(statusText);
    } else {
      statusLabel.setText("");
    }
  }

  public void refreshMessages() {
    messagePanel.refreshItems();
  }

  public boolean inviteParticipant(Contact contact, String description) {
    if (contact == null) {
      throw new IllegalArgumentException("invalid contact argument");
    }
    // For chat rooms the limit counts current participants, pending results and this one. Example:
    // a limit of 5 with 3 present and 1 pending gives 5, which is allowed.
    if (session != null) {
      int maxParticipants = session.getMaxUsers();
      if (maxParticipants > 0
          && conference.getParticipantCount() + conference.getResultCount() + 1 > maxParticipants) {
        return false;
      }
    }
    if (participants.isActiveContact(contact)) {
      ErrorDialog.show(this, MessageFormat.format(Messages.getString("AlreadyInConv"), UiUtils.getUserDisplayName(contact)), JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    int status = conference.inviteWithMessage(contact, description);
    int count = conference.getParticipantCount();
    // In a plain conversation whose conference has exactly two participants, the contact is added
    // locally at once.
    if (session == null && count == 2) {
      addParticipant(contact, false);
    }
    return status == 0;
  }

  public boolean sendMessage(String htmlText, String plainText) {
    if (broadcast) {
      return sendBroadcast(htmlText, plainText);
    }
    return sendConversationMessage(htmlText, plainText);
  }

  /**
   * Must be called before attachConference, which fixes the layout and menus for the mode.
   */
  public void setBroadcastMode() {
    broadcast = true;
  }

  private void updateBroadcastTitle() {
    String title;
    if (systemBroadcast) {
      title = Messages.getString("SystemBroadcast");
    } else {
      // The active count is lowered by one for the mask; e.g. four active entries show 3
      // recipients.
      String recipients = Messages.getString("Recipients");
      String broadcastLabel = Messages.getString("Broadcast");
      String mask = Messages.getString("RecipientsMask");
      int count = participants.countActive();
      Object[] args = new Object[3];
      args[0] = broadcastLabel;
      count--;
      args[1] = String.valueOf(count);
      args[2] = recipients;
      title = MessageFormat.format(mask, args);
    }
    setTitle(title);
  }

  /**
   * True drops the conference reference without leaving and disables input. False opens a new
   * non-system broadcast session, fetches each entry's contact again and invites every one except
   * the own DN; a failing fetch is shown and the loop continues.
   */
  public void setReadOnly(boolean newState) {
    readOnlyRequested = newState;
    if (readOnlyRequested) {
      readOnly = true;
      if (conference != null) {
        conference = null;
      }
      inputPanel.setEditable(false);
      return;
    }
    MessengerSession messengerSession = Messenger.getSession();
    if (messengerSession == null) {
      return;
    }
    conference = messengerSession.newBroadcastSession(false);
    if (conference == null) {
      return;
    }
    int bubbleIndex;
    ListItemInfo sourceMetadata;
    Contact resolved;
    String participantAddress;

    int allBubblesCount = participants.size();
    for (bubbleIndex = 0; bubbleIndex < allBubblesCount; bubbleIndex++) {
      sourceMetadata = (ListItemInfo)participants.get(bubbleIndex);
      if (sourceMetadata != null) {
        participantAddress = sourceMetadata.getTooltip();
        try {
          resolved = messengerSession.fetchContact(participantAddress);
          sourceMetadata.setTarget(resolved);
          if (participantAddress.equalsIgnoreCase(userId) == false) {
            conference.invite(resolved);
          }
        } catch (ChatException exception) {
          ErrorDialog.show(this, exception.getErrorCode());
        }
      }
    }
    inputPanel.setEditable(true);
    readOnly = false;
  }

  /**
   * Replaces any controller. The conference must already be set because its topic becomes the
   * controller's topic.
   */
  public void setSession(ChatRoom chatRoom) {
    if (session != null) {
      session = null;
    }
    session = new ChatRoomController(this);
    session.setRoom(chatRoom);
    // Needs the conference, since its topic is read.
    String title = conference.getTopic();
    session.setTopic(title);
  }

  private void refreshSession() {
    if (session != null)
      session.updateTitle();
  }

  public void setInputText(String string) {
    inputPanel.insertText(string);
  }

  /**
   * A one-to-one conference that has a chat room also gets a new controller through setSession.
   */
  public void setConference(Conference newConference) {
    if (conference != null) {
      conference = null;
    }
    conference = newConference;
    if (conference.isOneToOne()) {
      ChatRoom chatRoom = conference.getChatRoom();
      if (chatRoom != null)
        setSession(chatRoom);
    }
  }

  /**
   * The read-only branch also empties chat rooms and clears the controller's room. Going back
   * depends on mode: a new system broadcast session, a room rejoin, or for plain conversations of
   * at most two entries a new chat inviting every unflagged entry except the own DN; larger groups
   * stay read-only.
   */
  public void updateReadOnly(boolean newState) {
    readOnlyRequested = newState;
    if (readOnlyRequested) {
      readOnly = true;
      if (conference != null) {
        conference = null;
      }
      inputPanel.setEditable(false);
      if (session != null) {
        markParticipantsLeft();
        session.clearRoom();
      }
      updateStatusLabel();
    } else {
      MessengerSession messengerSession = Messenger.getSession();
      if (messengerSession == null) {
        return;
      }
      if (systemBroadcast) {
        conference = messengerSession.newBroadcastSession(true);
        inputPanel.setEditable(true);
        readOnly = false;
      } else if (session != null) {
        reloadConference(messengerSession);
      } else {
        int bubbleIndex;
        ListItemInfo itemInfo;
        String userId2;
        Contact resolved;

        int allBubblesCount = participants.size();
        if (allBubblesCount <= 2) {
          conference = messengerSession.newChatSession();
          if (conference == null) {
            return;
          }
          for (bubbleIndex = 0; bubbleIndex < allBubblesCount; bubbleIndex++) {
            itemInfo = (ListItemInfo)participants.get(bubbleIndex);
            if (itemInfo != null && itemInfo.isFlagged() == false) {
              userId2 = itemInfo.getTooltip();
              try {
                resolved = messengerSession.fetchContact(userId2);
                itemInfo.setTarget(resolved);
                if (userId2.equalsIgnoreCase(userId) == false) {
                  conference.invite(resolved);
                }
              } catch (ChatException exception) {
                ErrorDialog.show(this, exception.getErrorCode());
              }
            }
          }
          inputPanel.setEditable(true);
          readOnly = false;
        }
      }
    }
    messagePanel.refreshHeader();
  }

  /**
   * The editor is focused directly only when showAndRestore reports failure.
   */
  public void ensureFocus() {
    boolean success = UiUtils.showAndRestore(this, true);
    if (success == false)
      inputPanel.requestEditorFocus();
  }

  private void updateLoggedIcon() {
    loggedLabel.setToolTipText(Messages.getString(loggingOn ? "MessageLogged" : "MessageNotLogged"));
    loggedLabel.setIcon(loggingOn ? loggedIcon : notLoggedIcon);
  }

  /**
   * Reads the session status on each call, so a session must exist; codes 1 to 5 set the status
   * panel, and other values leave it unchanged.
   */
  private void refreshPanel() {
    serverStatus = Messenger.getSession().getStatus();
    switch (serverStatus) {
      case 1:
        statusPanel.setAppearOffline();
        break;
      case 2:
        statusPanel.setOnline();
        break;
      case 3:
        statusPanel.setBusyState();
        break;
      case 4:
        statusPanel.setAwayState();
        break;
      case 5:
        statusPanel.setIdleState();
        break;
      default:
        break;
    }
  }

  private void updateSecureIcon() {
    secureLabel.setToolTipText(Messages.getString(secure ? "MessageSecure" : "MessageNotSecure"));
    secureLabel.setIcon(secure ? secureIcon : notSecureIcon);
  }

  public void setSystemBroadcast() {
    systemBroadcast = true;
  }

  /**
   * The DN is used when the display name is empty; the typing line replaces the status text until
   * updateStatusLabel restores it.
   */
  public void showTyping(Contact contact) {
    String senderName;
    String status;
    senderName = UiUtils.getUserDisplayName(contact);
    if (senderName.length() <= 0)
      senderName = contact.getDn();
    status = senderName;
    status += " ";
    status += Messages.getString("TypingMessage");
    statusLabel.setText(status);
    iconLabel.setIcon(null);
    iconLabel.setIcon(typingIcon);
  }

  public void setPrintMenuEnabled(boolean newState) {
    ClientMenuBar menuBar = (ClientMenuBar)this.getJMenuBar();
    if (menuBar == null) {
      return;
    }
    menuBar.setPrintEnabled(newState);
  }

  public void refreshTitle() {
    if (broadcast) {
      updateBroadcastTitle();
    } else if (session != null) {
      refreshSession();
    } else {
      // Joins the titles of unflagged entries other than the own one. Example: entries Ann and Bob
      // give "Ann, Bob - " plus the Conversation label; with none it starts with " - ".
      String title = "";
      int count = participants.size();
      for (int idx = 0; idx < count; idx++) {
        ListItemInfo listItem = (ListItemInfo)participants.get(idx);
        if (listItem.isFlagged() == false) {
          String userId = listItem.getTooltip();
          if (userId.equalsIgnoreCase(this.userId) == false) {
            if (title.length() > 0)
              title += ", ";
            title += listItem.getTitle();
          }
        }
      }
      title += " - ";
      title += Messages.getString("Conversation");
      setTitle(title);
    }
  }

  /**
   * A null contact reads the controller's rights, otherwise the conference access level; the bit
   * with value 2 decides whether the input is editable. Errors are shown on the main window.
   */
  private void setConferenceStatus(Contact contact) {
    try {
      int rights;
      if (contact == null) {
        rights = session.getRights();
      } else {
        rights = conference.getAccessLevel(contact);
      }
      inputPanel.setEditable((rights & 2) > 0);
    } catch (ChatException exception) {
      ErrorDialog.show(Messenger.getMainWindow(), exception.getErrorCode());
    }
  }

  /**
   * The roster goes back on the side chosen by text direction, at the divider saved by hideRoster.
   */
  public void showRoster() {
    if (systemBroadcast) {
      return;
    }
    rosterVisible = true;
    rosterPanel.setVisible(rosterVisible);
    if (Messages.isRightToLeft()) {
      mainSplit.setLeftComponent(rosterPanel);
    } else {
      mainSplit.setRightComponent(rosterPanel);
    }
    mainSplit.setDividerLocation(dividerLocation);
    messagePanel.resetHeader();
  }

  public void focusInputField() {
    inputPanel.requestEditorFocus();
  }

  /**
   * Flashes only when the window's input is not focused and flashing is enabled on the main
   * window.
   */
  public void startFlashing() {
    if (!isInputFocused() && Messenger.getMainWindow().isFlashEnabled()) {
      flashing = true;
      Messenger.getMainWindow().flashTaskbar(getTitle(), true);
    }
  }

  private void stopFlashing() {
    if (flashing) {
      flashing = false;
      MainWindow mainWindow = Messenger.getMainWindow();
      mainWindow.flashTaskbar(this.getTitle(), false);
    }
  }

  public boolean isFlashing() {
    return flashing;
  }

  /**
   * Chat rooms do not send typing state, and nothing is sent at status 1 or 6. The conference is
   * captured at call time, and each call starts its own thread that sends the flag's value when it
   * runs.
   */
  public void startTyping() {
    if (session != null) {
      return;
    }
    if (serverStatus != 1 && serverStatus != 6) {
      hasReportedStatus = true;
      final Conference target = conference;
      new Thread() {
        @Override
        public void run() {
          synchronized (typingLock) {
            if (target != null) {
              target.sendTyping(hasReportedStatus);
            }
          }
        }
      }.start();
    }
  }

  /**
   * Sends unconditionally outside chat rooms; since the threads read the flag when they run, a
   * start followed quickly by a stop can send false twice.
   */
  public void stopTyping() {
    if (session != null) {
      return;
    }
    hasReportedStatus = false;
    final Conference target = conference;
    new Thread() {
      @Override
      public void run() {
        synchronized (typingLock) {
          if (target != null) {
            target.sendTyping(hasReportedStatus);
          }
        }
      }
    }.start();
  }

  private void saveBounds() {
    Rectangle bounds = new Rectangle();
    getBounds(bounds);
    DefaultColors.setMsgX((long) bounds.x);
    DefaultColors.setMsgY(bounds.y);
    DefaultColors.setMsgWidth((long) bounds.width);
    DefaultColors.setMsgHeight((long) bounds.height);
    // While the roster is hidden, the divider saved by hideRoster is stored instead of the current
    // one.
    if (rosterVisible) {
      dividerLocation = mainSplit.getDividerLocation();
    }
    DefaultColors.setMsgControlPanelDivLocation((long) dividerLocation);
    DefaultColors.setMsgComposeDivLocation(leftSplit.getDividerLocation());
    DefaultColors.setMsgShowTimestamp(showTimestamps);
    // The side-panel preference is not saved for system broadcasts or chat rooms, since
    // restoreBounds forces the roster for those.
    if (!systemBroadcast && session == null) {
      DefaultColors.setMsgShowSidePanel(rosterVisible);
    }
    DefaultColors.setMsgShowToolbar(inputPanel.isToolbarShown());
    if (logDirectory != null && logDirectory.length() > 0) {
      DefaultColors.setMsgLocalLogPath(logDirectory);
    }
  }

  /**
   * The row index is fixed on the first toggle, and later toggles rebuild from that same point
   * using historyLog.
   */
  public void toggleTimestamps() {
    showTimestamps = !showTimestamps;
    if (historyRow <= 0)
      historyRow = messagePanel.getItemCount();
    messagePanel.addRow(historyLog, showTimestamps, historyRow);
  }

  void setMessageLabel(Contact contact) {
    rosterPanel.setContactVisible(contact, false);
  }

  /**
   * Runs the presence update for every conference participant, which also refreshes the status
   * panel and header.
   */
  private void refreshParticipantEntries() {
    if (conference == null) {
      return;
    }
    int count = conference.getParticipantCount();
    for (int idx = 0; idx < count; idx++) {
      Contact participant = conference.getParticipant(idx);
      if (participant != null) {
        updateParticipantStatus(participant);
      }
    }
  }

  /**
   * Only the archive option matters, and it updates the logged icon from the conference.
   */
  public void handleEvent(RoomProperty roomProperty) {
    if (session == null)
      return;
    int code = roomProperty.getKey();
    if (code == RoomProperty.OPT_ARCHIVE) {
      loggingOn = conference.isTransient();
      updateLoggedIcon();
    }
  }

  public void onSessionChanged(String newName) {
    if (session == null) {
      return;
    }
    session.reloadRoom();
    refreshTitle();
  }

  /**
   * A change for another contact updates their rights in the roster; a change for the own DN
   * updates input editability and the controller's rights.
   */
  public void onParticipantChanged(Contact contact) {
    if (session == null) {
      return;
    }
    if (contact.getDn().equalsIgnoreCase(userId) == false) {
      rosterPanel.updateRights(conference, contact);
    } else {
      setConferenceStatus(contact);
      session.setRights(conference.getRights());
    }
  }

  /**
   * The status panel and header are refreshed even for a null contact. The own DN, chat rooms and
   * an empty list give false.
   */
  public boolean updateParticipantStatus(Contact contact) {
    refreshPanel();
    messagePanel.refreshHeader();
    if (contact == null) {
      return false;
    }
    String address = contact.getDn();
    String displayName = UiUtils.getUserDisplayName(contact);
    int activeCount = participants.countActive();
    int presence = contact.getPresence();
    if (activeCount > 0) {
      if (displayName.length() <= 0) {
        displayName = contact.getDn();
      }
      if (address.equalsIgnoreCase(userId)) {
        return false;
      }
      if (session == null) {
        int count = participants.size();
        for (int idx = 0; idx < count; idx++) {
          ListItemInfo listItem = (ListItemInfo)participants.get(idx);
          // Unlike the other lookups, this compares DNs exactly, with case.
          if (listItem != null && !listItem.isFlagged() && address.equals(listItem.getTooltip())) {
            // Presence 2 removes the marker, 1 and 6 mark offline, and 3 to 5 mark busy, away or
            // idle.
            switch (presence) {
              case 1:
              case 6:
                statusPanel.markOffline(displayName);
                break;
              case 2:
                statusPanel.removeUser(displayName);
                break;
              case 3:
                statusPanel.markBusy(displayName);
                break;
              case 4:
                statusPanel.markAway(displayName);
                break;
              case 5:
                statusPanel.markIdle(displayName);
                break;
              default:
                break;
            }
            statusPanel.revalidate();
            statusPanel.repaint();
            // Join-style presence notices go into the conversation only when the list has at most
            // two entries.
            if (count <= 2) {
              reportPresenceChange(presence, displayName);
            }
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * The status mask gets the date as {0} and the time as {1}; the text is kept in statusText for
   * updateStatusLabel.
   */
  private void showStatusLine(Date date, String strStatus) {
    iconLabel.setIcon(null);
    iconLabel.setIcon(dateIcon);
    if (date == null) {
      date = UiUtils.getCurrentDate();
    }
    DateFormat dateFormat = DateFormat.getDateInstance();
    DateFormat timeFormat = DateFormat.getTimeInstance();
    String dateText = dateFormat.format(date);
    String timeText = timeFormat.format(date);
    String text = MessageFormat.format(strStatus, dateText, timeText);
    statusText = text;
    statusLabel.setText(text);
  }

  /**
   * Ignored outside chat rooms.
   */
  public void setTopic(String topic) {
    if (session == null) {
      return;
    }
    session.setTopicAndRefresh(topic);
    messagePanel.refreshHeader();
  }

  /**
   * Non-positive values fall back to 650, 250, 500 and 400, and a size larger than the screen
   * falls back to 500 by 400. The divider is checked against the width read before that fallback:
   * with width 800 and divider 700, the 100 pixels left are under 128, so the divider becomes 650.
   */
  private void fitBounds(Rectangle bounds) {
    if (bounds.x <= 0) {
      bounds.x = 650;
    }
    if (bounds.y <= 0) {
      bounds.y = 250;
    }
    if (bounds.width <= 0) {
      bounds.width = 500;
    }
    if (bounds.height <= 0) {
      bounds.height = 400;
    }
    Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    int width = bounds.width;
    int height = bounds.height;
    int screenWidth = screenBounds.width;
    int screenHeight = screenBounds.height;
    if (width > screenWidth) {
      bounds.width = 500;
    }
    if (height > screenHeight) {
      bounds.height = 400;
    }
    if (rosterVisible) {
      if (dividerLocation > width) {
        dividerLocation = width - 150;
      }
      if (width - dividerLocation < 128) {
        dividerLocation = width - 150;
      }
    }
    placeWindow(bounds);
  }

  /**
   * Creates the file if it is missing, then replaces its content with the UTF-8 log text. Any file
   * error gives false, and only general I/O errors print a stack trace.
   */
  private boolean writeLogFile(String path) {
    String text = buildLogText();
    if (text.length() > 0) {
      File file = new File(path);
      boolean created = true;
      try {
        if (!file.exists()) {
          created = file.createNewFile();
        }
        if (!created) {
          return false;
        }
        FileOutputStream stream = new FileOutputStream(file);
        try {
          stream.write(text.getBytes("UTF-8"));
        } finally {
          stream.close();
        }
        return true;
      } catch (FileNotFoundException exception) {
        return false;
      } catch (IOException exception) {
        exception.printStackTrace();
        return false;
      }
    }
    return false;
  }
}
