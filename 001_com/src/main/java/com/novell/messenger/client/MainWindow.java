package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Date;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.LogDirectory;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;
import com.novell.messenger.RoomProperty;

/**
 * The main window: the contact list, its menu bar (MainMenuBar) and the sign-in, status and window bookkeeping
 * that the rest of the client calls through Messenger.getMainWindow().
 */
public class MainWindow extends JFrame {

    /** Resource name of the bundled JavaHelp set. */
    private static final String HELP_SET = "com/novell/messenger/client/help/Messenger.hs";

    /** The signed-in session; null while signed out. */
    private static MessengerSession session = null;

    /** The queue that sends outgoing messages in the background. */
    private static MessageQueueThread contactModel = null;

    /** The pop-up that announces contacts coming online or going offline. */
    static NotifyPopup notifier = null;

    private MainMenuBar menuBar;
    private StatusHeaderPanel headerPanel;
    private ContactListPanel contactListPanel;
    private LoginStatusPanel loginStatusPanel;
    private ActionsPanel actionsPanel;
    private JPanel cardPanel;
    private CardLayout cards;

    private ItemList windowList;
    private WindowList2 invitationList;
    private WindowList3 historyList;
    private ConversationList listManager;
    private LogDirectory logDirectory = null;

    private Idle idle;
    private SoundPlayer soundPlayer;
    private boolean muted = false;

    private MessageInfo startupInfo = null;
    private ServerAccount account = null;
    private String lastUserName = null;
    private MessengerSession pendingSession = null;
    private boolean signingIn = false;
    private boolean reconnecting = false;
    private boolean connected = false;
    private AutoRefreshThread keepAliveThread = null;
    private Thread signOutThread = null;
    private HelpBroker helpBroker = null;
    private HelpSet helpSet = null;

    public MainWindow() {
        super();
    }

    // ------------------------------------------------------------------
    // Start-up

    /**
     * Builds the window. Messenger.main calls it once getMainWindow() returns this window, because the menus
     * and panels built here ask for the main window in their constructors.
     */
    public void initialize() {
        setTitle(Messages.getString("WindowMainTitle"));
        if (UiUtils.getDesktopIcon16() != null)
            setIconImage(UiUtils.getDesktopIcon16().getImage());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        idle = new Idle();
        soundPlayer = new SoundPlayer();
        soundPlayer.loadSounds();
        notifier = new NotifyPopup();
        contactModel = new MessageQueueThread();

        windowList = new ItemList(this);
        invitationList = new WindowList2(this);
        historyList = new WindowList3(this);
        listManager = new ConversationList();

        menuBar = new MainMenuBar();
        setJMenuBar(menuBar);

        headerPanel = new StatusHeaderPanel();
        headerPanel.setVisible(false);
        contactListPanel = new ContactListPanel();
        contactListPanel.setDisplayMode(1);
        loginStatusPanel = new LoginStatusPanel();
        actionsPanel = new ActionsPanel(this);
        actionsPanel.setVisible(false);

        cards = new CardLayout();
        cardPanel = new JPanel(cards);
        cardPanel.add(loginStatusPanel, "out");
        cardPanel.add(contactListPanel, "in");

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        getContentPane().add(actionsPanel, BorderLayout.SOUTH);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }
        });

        Point location = new Point(-1, -1);
        Dimension size = new Dimension(260, 480);
        DefaultColors.loadMainWindowBounds(location, size);
        setSize(size);
        if (location.x >= 0 && location.y >= 0)
            setLocation(location);
        else
            setLocationRelativeTo(null);

        UiUtils.applyOrientation(this);
        idle.startTray();
    }

    /**
     * Takes the command-line values: user ID (-U-), password (-P-), server address (-IPA-), port (-IPP-) and
     * the contact file to import after sign-in (-import-).
     */
    public void applyStartupInfo(MessageInfo info) {
        startupInfo = info;
    }

    /**
     * Shows the window and signs in: with the saved or given password at once, else through the sign-in
     * window.
     */
    public void start(boolean showDialog, boolean atStartup) {
        showSignedOut();
        setVisible(true);
        login(showDialog, atStartup);
    }

    // ------------------------------------------------------------------
    // Session

    public static MessengerSession getSession() {
        return session;
    }

    public static MessageQueueThread getContactModel() {
        return contactModel;
    }

    /** True while a user is signed in, also while the link to the server is down. */
    public boolean isLoggedIn() {
        return session != null;
    }

    /** True while signed in and the link to the server is up. */
    public boolean isConnected() {
        return session != null && connected;
    }

    public boolean isSigningIn() {
        return signingIn;
    }

    /**
     * Called by FrameEventForwarder from the reader thread: false when the link to the server dropped, true
     * when the server ended the session. Either way the window offers to reconnect.
     */
    public void setConnected(final boolean serverReset) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (session == null || signingIn)
                    return;
                connected = false;
                stopKeepAlive();
                headerPanel.setVisible(false);
                actionsPanel.setVisible(false);
                loginStatusPanel.updateStatus(true, false);
                cards.show(cardPanel, "out");
            }
        });
    }

    // ------------------------------------------------------------------
    // Sign in, sign out, reconnect

    /**
     * Signs in. With showDialog false the saved account (and at start-up the command-line values) is used
     * directly when its password is known; otherwise the sign-in window asks.
     */
    public void login(boolean showDialog, boolean atStartup) {
        if (signingIn || session != null)
            return;
        ServerAccount acct = DefaultColors.loadUser();
        if (atStartup && startupInfo != null)
            applyCommandLine(acct);
        boolean known = isFilled(acct.getUserName()) && isFilled(acct.getHost()) && isFilled(acct.getPassword());
        if (showDialog || !known)
            promptLogin(acct);
        else
            startLogin(acct);
    }

    private static boolean isFilled(String text) {
        return text != null && text.length() > 0;
    }

    private void applyCommandLine(ServerAccount acct) {
        String user = startupInfo.getName();
        if (user != null && user.length() > 0) {
            if (!UiUtils.equalsIgnoreCaseNullSafe(user, acct.getUserName())) {
                acct.setAlias(null);
                acct.setAutoLogin(false);
                acct.setPassword(null);
            }
            acct.setUserName(user);
        }
        if (startupInfo.getRecipient() != null)
            acct.setPassword(startupInfo.getRecipient());
        if (startupInfo.getSender() != null)
            acct.setHost(startupInfo.getSender());
        if (startupInfo.getId() != 0)
            acct.setPort(startupInfo.getId());
    }

    /** Opens the sign-in window filled from acct and signs in with what the user confirms. */
    private void promptLogin(ServerAccount acct) {
        LoginDialog dialog = new LoginDialog(this, Messages.getString("WindowMainTitle"));
        dialog.setSettings(acct);
        dialog.setVisible(true);
        ServerAccount entered = dialog.getSettings();
        if (entered == null) {
            showSignedOut();
            return;
        }
        startLogin(entered);
    }

    private void startLogin(ServerAccount acct) {
        account = acct;
        lastUserName = acct.getUserName();
        signingIn = true;
        loginStatusPanel.updateStatus(true, true);
        cards.show(cardPanel, "out");

        pendingSession = new MessengerSession();
        final MessengerSession owner = pendingSession;
        LoginThread thread = new LoginThread();
        thread.setCredentials(acct);
        // Tied to its own session: the end of an earlier connection leaves the current session alone.
        thread.setSession(new FrameEventForwarder() {
            public int onDisconnected() {
                return owner == session ? super.onDisconnected() : 0;
            }

            public int onConnected() {
                return owner == session ? super.onConnected() : 0;
            }
        });
        thread.setConnection(pendingSession);
        thread.start();
    }

    /**
     * Called by LoginThread when the sign-in ended: 0 signed in, -1 cancelled, else the error code.
     */
    public void handleLoginResult(final int resultCode) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    handleLoginResult(resultCode);
                }
            });
            return;
        }
        signingIn = false;
        boolean wasReconnect = reconnecting;
        reconnecting = false;
        if (resultCode == 0) {
            session = pendingSession;
            pendingSession = null;
            connected = true;
            account.setAlias(session.getUserDn());
            DefaultColors.saveUser(account);
            // The server takes a new session as online; the status is set so the session knows it.
            session.setStatus(2, null, null);
            showSignedIn();
            return;
        }
        pendingSession = null;
        if (resultCode == -1) {
            showSignedOut();
            return;
        }
        ErrorDialog.show(this, resultCode);
        if (wasReconnect) {
            loginStatusPanel.updateStatus(true, false);
            return;
        }
        showSignedOut();
        promptLogin(account);
    }

    private void showSignedIn() {
        cards.show(cardPanel, "in");
        headerPanel.setVisible(true);
        headerPanel.refreshStatus();
        actionsPanel.setVisible(DefaultColors.getShowActionsPane());
        contactListPanel.setShowOffline(DefaultColors.getSortContacts());
        contactListPanel.setFilterMode(DefaultColors.getContactsFilter());
        contactListPanel.reloadTree();
        contactListPanel.updateEmptyState();
        menuBar.resetTools();
        menuBar.refreshStatus();
        menuBar.setChatItem(getLogDirectory());
        soundPlayer.loadSounds();
        startKeepAlive();
        idle.startIdleMonitor();
        applyChanges();
        validate();
        repaint();

        String importFile = (startupInfo == null) ? null : startupInfo.getSubject();
        if (importFile != null && importFile.length() > 0) {
            startupInfo.setSubject(null);
            new ContactImporter(this).importFile(importFile);
        }
    }

    private void showSignedOut() {
        headerPanel.setVisible(false);
        actionsPanel.setVisible(false);
        loginStatusPanel.updateStatus(false, false);
        cards.show(cardPanel, "out");
    }

    private void startKeepAlive() {
        stopKeepAlive();
        keepAliveThread = new AutoRefreshThread();
        keepAliveThread.setDaemon(true);
        keepAliveThread.start();
    }

    private void stopKeepAlive() {
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }
    }

    /** Signs out: closes the conversation windows and invitations and ends the session. */
    public void logout() {
        if (session == null)
            return;
        windowList.closeAll();
        invitationList.closeAll();
        stopKeepAlive();
        idle.stopIdleMonitor();
        final MessengerSession s = session;
        session = null;
        connected = false;
        // The sign-out waits for the connection's reader, so it runs off the event thread.
        signOutThread = new Thread() {
            public void run() {
                s.logout();
            }
        };
        signOutThread.start();
        logDirectory = null;
        showSignedOut();
    }

    /** Signs in again with the same account after the link to the server dropped. */
    public void reconnect(boolean interactive) {
        if (signingIn || account == null)
            return;
        MessengerSession old = session;
        session = null;
        if (old != null)
            old.logout();
        reconnecting = true;
        startLogin(account);
    }

    /** True when a saved account with a remembered password can sign in without the sign-in window. */
    public boolean hasSavedLogin() {
        ServerAccount saved = DefaultColors.loadUser();
        return saved.isAutoLogin() && saved.getPassword() != null;
    }

    /** The user ID of the last sign-in, else the saved one. */
    public String getLastUserName() {
        if (lastUserName != null)
            return lastUserName;
        return DefaultColors.loadUser().getUserName();
    }

    /** Signing in as another user is always offered. */
    public boolean canSwitchUser() {
        return true;
    }

    // ------------------------------------------------------------------
    // Closing and exit

    private void closeWindow() {
        if (DefaultColors.getClosePrompt()) {
            CloseWarningDialog dialog = new CloseWarningDialog(this, Messages.getString("WindowMainTitle"));
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            if (dialog.getResult() != 2)
                return;
        }
        if (isHideOnClose())
            setVisible(false);
        else
            exitApplication();
    }

    /** Closing hides the window where the tray icon (or the Mac dock) can bring it back, else it exits. */
    public boolean isHideOnClose() {
        return UiUtils.isMac() || idle.isTrayVisible();
    }

    /** Closes every window, signs out and ends the program. */
    public void exitApplication() {
        if (!windowList.closeAllWindows())
            return;
        BroadcastFrame.closeInstance(false);
        DefaultColors.saveMainWindowBounds(getLocation(), getSize());
        logout();
        if (signOutThread != null) {
            try {
                signOutThread.join();
            }
            catch (InterruptedException e) {
            }
        }
        dispose();
        System.exit(0);
    }

    public void bringToFront() {
        UiUtils.showAndRestore(this, true);
    }

    /** Windows button order: OK before Cancel. */
    public boolean isOkButtonFirst() {
        return UiUtils.isWindows();
    }

    // ------------------------------------------------------------------
    // Presence

    /** Sets the user's status (2 online, 3 busy, 4 away, 5 idle, 1 appear offline) with its text and auto-reply. */
    public void setStatus(int status, String title, String description) {
        if (session == null)
            return;
        int rc = session.setStatus(status, title, description);
        if (rc != 0)
            ErrorDialog.show(this, rc);
        applyChanges();
    }

    /** Shows the session's status in the header strip and the tray. */
    public void applyChanges() {
        if (session == null)
            return;
        headerPanel.refreshStatus();
        idle.setPresence(session.getStatus(), session.getStatusText());
        menuBar.refreshStatus();
    }

    /** Called by Idle after it changed the status for idle time. */
    public static void updateIdleState() {
        MainWindow mainWindow = Messenger.getMainWindow();
        if (mainWindow != null)
            mainWindow.applyChanges();
    }

    /** Restarts idle detection with the current options. */
    public void refreshPresence() {
        idle.stopIdleMonitor();
        if (session != null)
            idle.startIdleMonitor();
    }

    public boolean isIdleMarkEnabled() {
        return idle.isNativeAvailable();
    }

    // ------------------------------------------------------------------
    // Contact list

    public ContactListPanel getContactListPanel() {
        return contactListPanel;
    }

    /** The contact trees that show the list (main window and dialogs), refreshed together. */
    public ConversationList getListManager() {
        return listManager;
    }

    /** 0 all contacts, 1 online contacts only. */
    public int getViewMode() {
        return DefaultColors.getContactsFilter();
    }

    public void setViewMode(int mode) {
        DefaultColors.setContactsFilter(mode);
        contactListPanel.setFilterMode(mode);
    }

    public void setSortContacts(boolean sort) {
        DefaultColors.setSortContacts(sort);
        contactListPanel.setShowOffline(sort);
    }

    public void setShowActionsPane(boolean show) {
        DefaultColors.setShowActionsPane(show);
        actionsPanel.setVisible(show && session != null);
        validate();
    }

    public void addContact() {
        FindDialog dialog = new FindDialog(this, Messages.getString("FindDialogTitle"), 0);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    public void addFolder() {
        contactListPanel.createFolder(null);
    }

    public void renameSelected() {
        contactListPanel.startEditing();
    }

    public void removeSelected() {
        contactListPanel.removeSelected();
    }

    public void showProperties() {
        contactListPanel.showContactProperties();
    }

    /** Plays the contact-online sound. */
    public void signalContactOnline() {
        if (!muted)
            soundPlayer.playJoin();
    }

    /** Plays the contact-offline sound. */
    public void signalContactOffline() {
        if (!muted)
            soundPlayer.playLeave();
    }

    /** Nothing is selected to act on: a beep. */
    public void reportNoSelection(ConversationWindow window) {
        Toolkit.getDefaultToolkit().beep();
    }

    /** The selection holds nobody to write to: a beep. */
    public void reportNoRecipients(ConversationWindow window, int count) {
        Toolkit.getDefaultToolkit().beep();
    }

    // ------------------------------------------------------------------
    // Conversations, broadcasts, chat rooms

    public ItemList getWindowList() {
        return windowList;
    }

    public void addWindow(ConversationWindow window) {
        if (!windowList.contains(window))
            windowList.add(window);
    }

    public void removeWindow(ConversationWindow window) {
        windowList.removeWindow(window);
    }

    /** Rebuilds the window menus of the open conversations. */
    public static void refreshWindowMenus() {
        MainWindow mainWindow = Messenger.getMainWindow();
        if (mainWindow != null)
            mainWindow.windowList.refreshAll();
    }

    /** Starts a conversation with the contacts selected in the list. */
    public void sendMessage() {
        contactListPanel.getTree().openSelected();
    }

    /** Opens (or brings up) the conversation window with one contact. */
    public ConversationWindow openChat(Contact contact) {
        ConversationWindow window = windowList.findForContact(contact);
        if (window == null)
            return openConference(contact);
        window.ensureFocus();
        return window;
    }

    /** Opens a conference window with a first contact. */
    public ConversationWindow openConference(Contact contact) {
        ConversationWindow window = new ConversationWindow(this);
        if (!window.loadConference(session, null, contact))
            return null;
        window.attachConference(window.getConference(), true);
        addWindow(window);
        return window;
    }

    public void openInviteDialog(ConversationWindow window, int mode) {
        FindDialog dialog = new FindDialog(window, Messages.getString("FindDialogTitle"), 5);
        dialog.setInviteSession(window);
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(true);
        // Mode 3: a broadcast window shows the recipients just added.
        if (mode == 3 && window.getParticipantCount() > 1) {
            window.refreshTitle();
            window.showRoster();
            ((ClientMenuBar) window.getJMenuBar()).setControlPanelShown(true);
        }
    }

    public void showBroadcastInvite(ConversationWindow window) {
        openInviteDialog(window, 3);
    }

    /** Opens a broadcast window addressed to the contacts selected in the list (more can be added there). */
    public void showBroadcast(ConversationWindow window) {
        showBroadcast(contactListPanel.getTree().getSelectionPaths());
    }

    /** Opens a broadcast window addressed to these rows (a list's right-click menu gives its own selection). */
    public void showBroadcast(TreePath[] selected) {
        openBroadcast(false, selected);
    }

    /** Opens a system broadcast window; a system broadcast goes to every user. */
    public void sendSystemBroadcast() {
        openBroadcast(true, null);
    }

    private void openBroadcast(boolean system, TreePath[] selected) {
        ConversationWindow broadcast = new ConversationWindow(this);
        broadcast.setBroadcastMode();
        if (system)
            broadcast.setSystemBroadcast();
        if (!broadcast.loadConference(session, null, null))
            return;
        if (!system) {
            ContactList2 selection = new ContactList2();
            selection.processSelection(selected);
            for (int i = 0; i < selection.size(); i++)
                broadcast.getConference().invite(selection.getContact(i));
        }
        broadcast.attachConference(broadcast.getConference(), true);
        addWindow(broadcast);
    }

    /** Asks for a room name (with the recent rooms) and joins that room. */
    public void joinChatRoom() {
        RoomNameDialog dialog = new RoomNameDialog(this, UiUtils.removeMnemonic(Messages.getString("MenuActionsJoinChatRoom")), true);
        dialog.setRoomList(DefaultColors.getRecentChatRooms());
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (!dialog.isAccepted() || dialog.getRoomName() == null)
            return;
        DefaultColors.setRecentChatRooms(dialog.getRoomList());
        ConversationWindow window = windowList.findByName(dialog.getRoomName());
        if (window != null) {
            window.joinChatRoom(session, dialog.getRoomName());
            return;
        }
        window = new ConversationWindow(this);
        if (!window.joinConference(session, dialog.getRoomName()))
            return;
        window.attachConference(window.getConference(), true);
        addWindow(window);
        window.ensureFocus();
    }

    public void showChatRooms() {
        ChatRoomListDialog dialog = new ChatRoomListDialog(this);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    // ------------------------------------------------------------------
    // Invitations

    public void acceptInvitation(Conference conference) {
        int result = conference.joinConference();
        if (result != 0) {
            ErrorDialog.show(this, result);
            return;
        }
        ConversationWindow window = new ConversationWindow(this);
        // A room's conference opens the room window, with its room controller.
        if (conference.getChatRoom() != null) {
            window.setConference(conference);
            window.setSession(conference.getChatRoom());
        }
        if (window.attachConference(conference, true))
            addWindow(window);
    }

    public void declineInvitation(Conference conference) {
        conference.rejectInvite();
    }

    /**
     * Yes in a meeting invitation (002 MeetingInvitationDialog). This client and its server have no
     * meeting service, and nothing here opens that dialog, so there is nothing to join.
     */
    public void sendMeetingInvitation(com.novell.messenger.ParameterMap sender) {
    }

    public void alwaysAcceptInvitations() {
        DefaultColors.setAlwaysAcceptInvitation(true);
    }

    /** Sounds the invitation alert. */
    public void notifyUser() {
        playFirstMessageSound();
    }

    /** True while sounds and alerts are muted from the tray. */
    public boolean isNotificationSuppressed() {
        return muted;
    }

    // ------------------------------------------------------------------
    // Options, history, archive, help

    public void showOptions(int page) {
        OptionsDialog dialog = new OptionsDialog(this, Messages.getString("OptionsTitle"), true);
        dialog.selectPage(page);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** Reloads the sounds after the alert options changed. */
    public void refresh() {
        soundPlayer.loadSounds();
    }

    public boolean supportsAutoStart() {
        return idle.isAutoStartSupported();
    }

    public boolean isAutoStartEnabled() {
        return idle.isAutoStartEnabled();
    }

    public void setAutoStart(boolean enabled) {
        idle.setAutoStartEnabled(enabled);
    }

    /** The local history folder of the signed-in user; null until loadLogDirectory found it. */
    public LogDirectory getLogDirectory() {
        if (logDirectory == null)
            loadLogDirectory();
        return logDirectory;
    }

    public void loadLogDirectory() {
        if (session == null || !DefaultColors.getStoreHistoryLocally())
            return;
        logDirectory = session.createFileTransfer(DefaultColors.getHistoryPath(), session.getUserDn());
    }

    public void removeHistoryFrame(ChatHistoryFrame frame) {
        historyList.remove(frame);
    }

    /** The open history windows (ChatHistoryFrame). */
    public WindowList3 getHistoryList() {
        return historyList;
    }

    /**
     * Signs in to the archive server that the session names, with the user's own account, and opens the
     * archive search window (SearchResultsWindow) on that connection.
     */
    public void showArchiveSearch() {
        if (session == null || account == null)
            return;
        ServerAccount archive = new ServerAccount(account);
        archive.setHost(session.getArchiveAddress());
        archive.setPort(session.getArchivePort());
        new ArchiveLoginThread(this, archive).start();
    }

    public void onSearchWindowClosed() {
        menuBar.refreshStatus();
    }

    public void showAboutDialog() {
        AboutDialog dialog = new AboutDialog(this);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** The JavaHelp broker of the bundled help set; null when the help set cannot be loaded. */
    public HelpBroker getHelpBroker() {
        if (helpBroker == null && getHelpSetName() != null)
            helpBroker = helpSet.createHelpBroker();
        return helpBroker;
    }

    /** The bundled help set; null when it cannot be loaded. */
    public HelpSet getHelpSetName() {
        if (helpSet == null) {
            try {
                URL url = HelpSet.findHelpSet(MainWindow.class.getClassLoader(), HELP_SET);
                if (url != null)
                    helpSet = new HelpSet(MainWindow.class.getClassLoader(), url);
            }
            catch (Exception e) {
                helpSet = null;
            }
        }
        return helpSet;
    }

    // ------------------------------------------------------------------
    // Alerts

    public void playSoundUrl(URL url) {
        if (!muted)
            soundPlayer.playUrl(url);
    }

    public void playFirstMessageSound() {
        if (!muted)
            soundPlayer.playTyping();
    }

    public void playMessageSound() {
        if (!muted)
            soundPlayer.playIncoming();
    }

    /** Sound of an incoming system broadcast. */
    public void playOpenSound() {
        if (!muted)
            soundPlayer.playStatus();
    }

    /** Sound of an incoming broadcast. */
    public void playCloseSound() {
        if (!muted)
            soundPlayer.playSend();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Flashes the task-bar entry of the window with this title (on), or stops (off). */
    public void flashTaskbar(String title, boolean on) {
        if (on)
            idle.flash(title, false);
    }

    public boolean isFlashEnabled() {
        return idle.isNativeAvailable();
    }

    /** A click on the flashing tray icon shows the conversation windows. */
    public void handleFlashClick() {
        windowList.showAll();
    }

    public int getTaskbarPosition() {
        return idle.getTaskBarLocation();
    }

    public int getTrayOffset() {
        return idle.getTaskBarSize();
    }

    public boolean isKde() {
        return idle.isKDEDesktop();
    }

    // ------------------------------------------------------------------
    // Server events, passed on by FrameEventForwarder (the event numbers are those of the protocol)

    /** 103: a contact's status changed. */
    public void handleError(Contact contact) {
        listManager.updateAll(contact);
        windowList.updateAll(contact);
    }

    /** 108: a message arrived in a conversation. */
    public void handleReply(Contact from, OutgoingMessage message, Conference conference) {
        ConversationWindow window = windowList.findByContacts(conference);
        boolean first = window == null;
        if (first) {
            window = new ConversationWindow(this);
            window.attachConference(conference, true);
            addWindow(window);
        }
        window.queueOrHandleMessage(from, message, first);
        window.startFlashing();
    }

    /** 121: an automatic reply arrived in a conversation. */
    public void handleSearchResult(Conference conference, OutgoingMessage message, Date date) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.showAutoReply(message, date);
    }

    /** 112: a participant is typing. */
    public void handleInvitation(Contact from, Conference conference) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.showTyping(from);
    }

    /** 113: a participant stopped typing. */
    public void handleTyping(Conference conference) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.updateStatusLabel();
    }

    /** 117: an invitation to a conversation. */
    public void handleRequestUpdate(Contact from, Conference conference, OutgoingMessage message) {
        if (DefaultColors.getAlwaysAcceptInvitation()) {
            acceptInvitation(conference);
            return;
        }
        InvitationDialog dialog = new InvitationDialog(this, Messages.getString("InvitationFrom"), false);
        dialog.setInvitation(conference);
        dialog.setSender(from);
        dialog.setMessage(message == null ? null : message.getText());
        dialog.init();
        invitationList.add(dialog);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** 118: someone was invited to a conversation. */
    public void handleContactRemoved(Contact contact, Conference conference) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.addJoinedParticipant(contact);
    }

    /** 106: a participant joined a conversation. */
    public void handleContactAdded(Conference conference, Contact contact, Date date) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null) {
            window.addParticipant(contact, false);
            window.setMessageLabel(contact);
            window.updateSidebarName(contact);
            window.showJoined(contact, date);
            window.refreshTitle();
        }
    }

    /** 107: a participant left a conversation. */
    public void handleContactChanged(Contact contact, Conference conference, Date date, boolean showPrompt) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.leaveConversation(contact, date, showPrompt);
    }

    /** 119: an invited user declined. */
    public void handlePresenceChanged(Contact contact, Conference conference, Date date) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null) {
            window.updateSidebarName(contact);
            window.leaveConversation(contact, date, false);
        }
    }

    /** 105: not used by the server. */
    public void handleMessageReceived(Conference conference) {
    }

    /** 102: not used by the server. */
    public void handleGroupChanged(Contact contact, Conference conference) {
    }

    /** 122 (false) and 123 (true): a broadcast or a system broadcast arrived. */
    public void handleRequestResult(OutgoingMessage message, boolean system) {
        // The received-broadcasts window comes up when it was closed or hidden; otherwise its title flashes.
        if (BroadcastFrame.showBroadcast(message, system))
            BroadcastFrame.bringToFront();
        else
            BroadcastFrame.getInstance().startTitleFlash();
    }

    /** 128: room properties changed. */
    public void handleAttributesChanged(Conference conference, RoomProperty property) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.handleEvent(property);
    }

    /** 129: the topic changed. */
    public void handleStatusText(Conference conference, String topic) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.setTopic(topic);
    }

    /** 130: a room was renamed. */
    public void handleQueryResult(Conference conference, String newName, String oldName) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.onSessionChanged(newName);
    }

    /** 131: member rights changed. */
    public void handleEntryMoved(Conference conference, Contact member, int rights) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.onParticipantChanged(member);
    }

    /** 132: the user was removed from a conversation. */
    public void handleRequestProgress(Contact from, Conference conference, OutgoingMessage message, int reason) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.handleRemoval(from, message, reason);
    }

    /** 133: a room's owner changed. */
    public void handleQueryEntry(Conference conference, ChatRoom room, Contact owner) {
        ConversationWindow window = windowList.findByContacts(conference);
        if (window != null)
            window.refreshState();
    }
}
