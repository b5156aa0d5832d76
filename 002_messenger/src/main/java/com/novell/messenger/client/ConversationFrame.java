package com.novell.messenger.client;

import com.novell.messenger.Account;
import com.novell.messenger.ChatRoomInfo;
import com.novell.messenger.Conference;
import com.novell.messenger.ConferenceEvent;
import com.novell.messenger.Contact;
import com.novell.messenger.Mailbox;
import com.novell.messenger.Message2;
import com.novell.messenger.MessengerException;
import com.novell.messenger.client.WindowBinding;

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
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Chat window of the main messenger
 */
public class ConversationFrame extends JFrame implements MouseListener {
	/**
	 * Created on the first queued event. Holds PendingEvent entries until flushPendingEvents
	 * replays them.
	 */
	private ArrayList pendingEvents = null;
	/** flag for broadcast windows **/
	private boolean broadcast = false;
	/**
	 * False until handleStatusChange has run once.
	 */
	private boolean statusNotified = false;
	/** true if log has been saved at least once **/
	private boolean logSaved = false;
	/** flag for finished windows **/
	private boolean ended = false;
	/** flag for suspended windows **/
	private boolean paused = false;
	/** flag for flashing windows **/
	private boolean flashing = false;
	private boolean historyEnabled = false;
	/** flag for logging change **/
	private boolean logging = false;
	private boolean secure = false;
	private boolean systemBroadcast = false;
	private boolean typingNotified = false;
	private boolean loggedOff = false;
	private boolean sidebarVisible = true;
	private boolean showTimestamps = true;
	private boolean toolbarVisible = true;
	private ChatSession chatRoom = null;
	private ConversationPanel participantPanel = null;
	private ColorListener controlPanel = null;
	private Roster roster = null;
	private ChatPanel chatPanel = null;
	private ChatLog logWriter = null;
	private HistoryManager historyManager = null;
	private ImageIcon loggedIcon = null;
	private ImageIcon alertIcon = null;
	private ImageIcon unloggedIcon = null;
	private ImageIcon unsecureIcon = null;
	private ImageIcon secureIcon = null;
	private ImageIcon typingIcon = null;
	/**
	 * Stays -1 until restoreWindowLayout loads it. Kept while the sidebar is hidden.
	 */
	private int dividerLocation = -1;
	private int lineWidth = -1;
	/**
	 * Stays -1 until the first account presence is read. Code 1 blocks sending.
	 */
	private int presenceStatus = -1;
	private JLabel iconLabel = null;
	private JLabel statusLabel = null;
	private JLabel loggedLabel = null;
	private JLabel secureLabel = null;
	private JPanel mainPanel = null;
	private JPanel bottomPanel = null;
	private JSplitPane mainSplit = null;
	private JSplitPane innerSplit = null;
	private MainWindow messenger;
	private ContainerOrderFocusTraversalPolicy focusPolicy = null;
	private Conference conference = null;
	private ItemList participants = new ItemList();
	/**
	 * When set by promptSaveLogFile, this ends with a separator, and saveLog appends logFileName
	 * directly.
	 */
	private String logDirectory = "";
	private String logFileName = null;
	private String localAddress = null;
	private String initiatorName = null;
	private String statusText = "";
	private String localUserId = null;

	public ConversationFrame(MainWindow messenger) {
		this.messenger = messenger;
	}

	/**
	 * add invitees and participants of the current conference that are not
	 * yet listed
	 * @return false if there is no conference, true otherwise
	 */
	public boolean refreshParticipants() {
		String strKey = null;
		Contact contact = null;
		String strLabel = null;
		ListItem listItem = null;
		int len = 0;
		if (conference == null) {
			return false;
		}
		len = conference.getInviteeCount();
		for (int index = 0; index < len; ++index) {
			contact = conference.getInvitee(index);
			if (contact != null) {
				if (participants.containsContact(contact) == false) {
					strKey = contact.getDn();
					strLabel = UiUtil.getContactLabel(contact);
					listItem = new ListItem();
					listItem.setKey(strKey);
					listItem.setContact(contact);
					listItem.setSelected(false);
					// An empty contact label falls back to the DN key.
					if (strLabel.length() > 0) {
						listItem.setLabel(strLabel);
					} else {
						listItem.setLabel(strKey);
					}
					// add to internal list
					participants.add(listItem);
					participants.putItem(listItem, localUserId);
					// update JList model
					participantPanel.addContact(contact);
					// Invitees the conference still lists as invited are shown and selected.
					// Participants added below stay unselected.
					if (conference.isInvitee(contact)) {
						participantPanel.setContactVisible(contact, true);
						listItem.setSelected(true);
					}
				}
			}
		}
		len = conference.getParticipantCount();
		for (int i = 0; i < len; i++) {
			contact = conference.getParticipant(i);
			if (contact != null) {
				if (participants.containsContact(contact) == false) {
					strKey = contact.getDn();
					strLabel = UiUtil.getContactLabel(contact);
					listItem = new ListItem();
					listItem.setKey(strKey);
					listItem.setContact(contact);
					listItem.setSelected(false);
					if (strLabel.length() > 0) {
						listItem.setLabel(strLabel);
					} else {
						listItem.setLabel(strKey);
					}
					participants.add(listItem);
					participants.putItem(listItem, localUserId);
					participantPanel.addContact(contact);
				}
			}
		}
		// Once hidden, the sidebar comes back automatically only for more than two entries outside
		// system broadcasts. The menu check mark is synced either way.
		if (sidebarVisible == false) {
			if ((systemBroadcast == false)
					&& (participants.countParticipants() > 2)) {
				showSidebar();
			}
			((MainMenuBar) getJMenuBar()).setViewShown(sidebarVisible);
		}
		refreshParticipantsList();
		return true;
	}

	/**
	 * notify the main window about this window
	 */
	public void notifyMessenger() {
		messenger.sendEvent(this, 9);
	}

	/**
	 * capture a new member joining a discussion
	 * @param contact new contact
	 * @param stampDate current date
	 */
	private void announceJoin(Contact contact, Date stampDate) {
		String strStatus = checkLoggingChange();
		String strText = LocaleResources.getString("JoinedConversation");
		logEvent(contact, strText, stampDate, strStatus);
	}

	/**
	 * write a conference event for a contact to the transcript and the log
	 * 
	 * @param contact
	 * @param strText
	 * @param stampDate
	 * @param status logging change message, or null if unchanged
	 */
	private void logEvent(Contact contact, String strText, Date stampDate,
			String status) {
		String strFrom;
		// Chat room windows write no join or leave lines to the transcript or log.
		if (chatRoom != null) {
			return;
		}
		chatPanel.beginEntry();
		strFrom = UiUtil.getContactLabel(contact);
		int index = indexOfContact(contact.getDn());
		chatPanel.appendEntry(stampDate, strFrom, showTimestamps,
				getRecipientType(index), null);
		String newtext = strText;
		// A non-null status means persistence changed, so only the indicator is refreshed. The
		// status text itself is not appended.
		if (status != null) {
			updateLoggedIcon();
		}
		chatPanel.appendText(newtext, chatPanel.getLocalName());
		chatPanel.beginEntry();
		logWriter.logEntry(stampDate, newtext, strFrom, participants
				.describeLocal(localUserId));
	}

	/**
	 * add the specified contact into the JList model
	 * @param contact contact to add
	 * @param selected select contact true/false
	 */
	private void addParticipant(Contact contact, boolean selected) {
		String strKey, strLabel;
		ListItem listItem = null;
		participantPanel.addContact(contact);
		listItem = new ListItem();
		strKey = contact.getDn();
		strLabel = UiUtil.getContactLabel(contact);
		listItem.setKey(strKey);
		listItem.setContact(contact);
		listItem.setSelected(selected);
		if (strLabel.length() == 0) {
			strLabel = contact.getDn();
		}
		if (strLabel.length() > 0) {
			listItem.setLabel(strLabel);
		} else {
			listItem.setLabel(strKey);
		}
		this.participants.add(listItem);
		// Broadcast windows keep the entry only in the plain list, without the keyed lookup that
		// putItem adds.
		if (broadcast == false) {
			this.participants.putItem(listItem, localUserId);
		}
	}

	/**
	 * list a contact again and invite it to the conference
	 * @param contact contact
	 */
	public void contactRejoined(Contact contact) {
		// A contact not yet listed is added unselected. A pending one is revived. Both are then
		// invited again.
		int idx = this.participants.indexOfEntry(contact);
		if (idx == -1) {
			addParticipant(contact, false);
			updateParticipant(contact);
		} else {
			ListItem item = (ListItem) this.participants.get(idx);
			if (item != null && item.isPending() == true) {
				item.setPending(false);
				participantPanel.addContact(contact);
			}
		}
		conference.invite(contact);
	}

	/**
	 * add a contact into the m_conference
	 * @param contact contact to append
	 * @param selected select contact true/false
	 * @return true
	 */
	private boolean addContact(Contact contact, boolean selected) {
		int idx;
		ListItem listItem = null;
		// Both a contact and an attached conference are required. Either missing throws.
		if (contact == null) {
			throw new IllegalArgumentException("invalid contact argument");
		}
		if (conference == null) {
			throw new IllegalArgumentException("invalid m_conference");
		}
		// user is a new participant
		idx = this.participants.indexOfEntry(contact);
		if (idx == -1) {
			addParticipant(contact, selected);
		} else {
			// new participant is actually an invitee
			listItem = (ListItem) this.participants.get(idx);
			// An entry marked pending by removeOthers stays in the list. It is revived here
			// instead of being added a second time.
			if (listItem != null && listItem.isPending() == true) {
				participantPanel.addContact(contact);
				listItem.setPending(false);
			}
			listItem.setSelected(selected);
		}
		if (chatRoom != null) {
			participantPanel.updateRights(conference, contact);
			if (conference.isPending(contact)) {
				participantPanel.invite(contact);
			}
		}
		if (selected) {
			participantPanel.setContactVisible(contact, true);
		}
		// Exactly 3 entries is the point where getHeaderInfo stops using the single-contact
		// header, so the chat panel view is refreshed once on that transition.
		if (this.participants.countParticipants() == 3) {
			chatPanel.updateView();
		}
		return true;
	}

	/**
	 * check to see if window can be closed
	 * @return true if window can be closed
	 */
	private boolean canClose() {
		// Without history, any window may close. With a binding, the history manager decides,
		// keyed by room name or local user id. Without a binding, an unsaved log blocks closing.
		if (this.historyEnabled == false || FeatureFlags.isHistoryAllowed() == false) {
			return true;
		}
		MainWindow mainWindow = Messenger.getMainWindow();
		WindowBinding binding = mainWindow.getBinding();
		if (binding == null) {
			mainWindow.ensureBinding();
			binding = mainWindow.getBinding();
		}
		if (binding != null) {
			// active window binding, check for history
			if (chatRoom != null) {
				return this.historyManager.canSave(this.logWriter, participants, chatRoom.getName());
			}
			return this.historyManager.canSave(this.logWriter, participants, localUserId);
		} else {
			if (this.logWriter.size() > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * refresh status and layout
	 */
	public void refresh() {
		refreshStatus();
		roster.refreshLayout();
	}

	/**
	 * build the transcript text for the log file
	 * @return transcript text
	 */
	private String buildTranscript() {
		int len = 0;
		ListItem item = null;
		String strText = "";
		// The transcript header lists the initiator when known, then all entry labels. The log
		// text and a "session ended" line with the current time follow.
		if (initiatorName != null) {
			String strInitiator = LocaleResources.getString("Initiator");
			strInitiator += " ";
			strInitiator += initiatorName;
			strText += strInitiator;
			strText += "\r\n";
		}
		strText += LocaleResources.getString("Participants");
		strText += ":";
		len = participants.size();
		for (int i = 0; i < len; i++) {
			item = (ListItem) participants.get(i);
			if (item != null) {
				if (i > 0) {
					strText += ", ";
				}
				strText += item.getLabel();
			}
		}
		strText += "\r\n";
		strText += "\r\n";
		strText += this.logWriter.getText();
		String strMessage = LocaleResources.getString("SessionEnded");
		strMessage += " ";
		Date stampDate = UiUtil.now();
		strMessage += UiUtil.formatDate(stampDate, null, false, false);
		strText += strMessage;
		strText += "\r\n";
		return strText;
	}

	/**
	 * check to see if a conference is open for chat
	 * @return true/false
	 */
	public boolean hasActiveChat() {
		if (chatRoom != null) {
			return this.chatRoom.isOpen();
		}
		return false;
	}

	/**
	 * refresh a send button enabled state (on/off)
	 */
	public void updateSendState() {
		controlPanel.refreshSendButton();
	}

	/**
	 * update online status change
	 * @param status online status code
	 */
	private void handleStatusChange(int status, String strLabel) {
		Date timestamp;
		String strMessage = null;
		String eventDate;
		String strEntry;
		switch (status) {
		case 1:
		case 6:
			// The first call only records the state, because statusNotified is still false.
			// "LoggedOn" is written only after a previous state of 1 or 6 has set loggedOff.
			if (statusNotified) {
				strMessage = LocaleResources.getString("LoggedOff");
			}
			this.loggedOff = true;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			if (this.loggedOff) {
				strMessage = LocaleResources.getString("LoggedOn");
				this.loggedOff = false;
			}
			break;
		default:
			break;
		}
		if (strMessage != null && strMessage.length() > 0) {
			timestamp = UiUtil.now();
			DateFormat formatter = DateFormat.getTimeInstance();
			eventDate = formatter.format(timestamp);
			strEntry = strLabel + " " + strMessage + " " + eventDate + ".";
			chatPanel.appendText(strEntry, chatPanel.getLocalName());
			logWriter.logEntry(timestamp, strMessage, strLabel,
					participants.describeLocal(localUserId));
		}
		// Set after the switch so the very first report never writes a transcript line.
		statusNotified = true;
	}

	/**
	 * save window state, dispose the window and update the window list
	 */
	public void closeWindow() {
		canClose();
		saveWindowState();
		dispose();
		MainWindow.updateWindowList();
	}

	/**
	 * check to see if a contact is a member of the m_conference
	 * @param contact contact to check
	 * @return true if selected contact is a m_conference member,
	 * False otherwise
	 */
	public boolean isParticipant(Contact contact) {
		// A missing conference or contact returns false. DNs are compared without case.
		if (conference == null || contact == null) {
			return false;
		}
		int len = conference.getParticipantCount();
		boolean hasChat = false;
		String strName = contact.getDn();
		for (int index = 0; index < len; ++index) {
			Contact participant = conference.getParticipant(index);
			if (participant != null) {
				if (strName.equalsIgnoreCase(participant.getDn())) {
					hasChat = true;
					break;
				}
			}
		}
		return hasChat;
	}

	/**
	 * update list cell with status note
	 * @param contact owner of the note
	 * @param strText text shown in the chat panel
	 * @param strNote status note
	 */
	public void setContactNote(Contact contact, String strText, String strNote) {
		// only update if user is a regular participant
		if (this.participants.containsContact(contact)) {
			this.participants.putItemNote(contact.getDn(), strNote);
			if (chatPanel != null) {
				chatPanel.appendText(strText, strNote);
			}
			// refresh the participants container
			participantPanel.refreshContact(contact);
			updateWindowTitle();
		}
	}

	/**
	 * get directory path for message log
	 * @return directory path for message log
	 */
	private String getLogDirectory() {
		String strPath, strDirName;
		if (logDirectory.length() > 0 && UiUtil.isValidDirectory(logDirectory)) {
			return logDirectory;
		}
		strDirName = UiUtil.getAppDataDir();
		strPath = strDirName + File.separator + "LogFiles";
		logDirectory = strPath;
		// create a log subdirectory if needed
		File file = new File(strPath);
		// mkdir creates only the last level. The application data directory must already exist.
		if (!file.exists()) {
			file.mkdir();
		}
		return strPath;
	}

	/**
	 * construct a file name for the message log
	 * @return file name
	 */
	private String buildLogFileName() {
		String strName = "NM";
		GregorianCalendar calendar = new GregorianCalendar();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1; // adjust to 1-based index
		int day = calendar.get(Calendar.DATE);
		// Fields are not zero-padded, so the name length varies with the month and day, giving
		// "NM" + year + month + day + ".txt".
		String strDate = String.valueOf(year) + String.valueOf(month)
				+ String.valueOf(day);
		strName += strDate;
		strName += ".txt";
		return strName;
	}

	/**
	 * add the participants of the conference to the participant list
	 * @return false if there is no conference, true otherwise
	 */
	private boolean addContactsToConference() {
		if (this.conference == null) {
			return false;
		}
		Contact contact = null;
		int len = this.conference.getParticipantCount();
		for (int i = 0; i < len; i++) {
			contact = this.conference.getParticipant(i);
			if (contact != null) {
				participants.putContact(contact, this.localUserId);
			}
		}
		return true;
	}

	/**
	 * leave a m_conference and remove its entry from the session table
	 */
	public void leaveConference() {
		// The conference reference is cleared and the window marked ended. Chat rooms also mark
		// others pending and close their session.
		if (this.conference != null) {
			this.conference.leave();
			this.conference = null;
			this.ended = true;
			this.controlPanel.setActive(false);
			if (this.chatRoom != null) {
				removeOthers();
				this.chatRoom.close();
			}
		}
	}

	/**
	 * clear the JList model
	 */
	public void refreshList() {
		this.participantPanel.clearList();
	}

	/**
	 * focus the input, or scroll the viewport to the bottom
	 */
	public void scrollToNewest() {
		if (controlPanel.isInputEnabled()) {
			controlPanel.focusInput();
		} else if (broadcast == false) {
			chatPanel.scrollToEnd();
		}
	}

	/**
	 * allow capture at physical window level
	 * @return true if window can be closed
	 */
	public boolean tryClose() {
		int dialogResult;
		boolean canCloseWindow = true;
		if (FeatureFlags.isSavePromptDisabled() == false &&
				broadcast == false &&
				FeatureFlags.isSavePromptEnabled() &&
				this.isVisible() &&
				this.chatPanel.hasContent()) {
			SaveConversationDialog dlgSaveConversation = new SaveConversationDialog(
					this, LocaleResources.getString("SaveConversation"), true);
			dlgSaveConversation.setLocationRelativeTo(this);
			dlgSaveConversation.setVisible(true);
			dialogResult = dlgSaveConversation.getResult();
			// Results 0 and 1 both store the show-again choice, and only 0 saves. A declined or
			// failed save keeps the window open. Result 2 cancels the close.
			switch (dialogResult) {
			case 0: // save the log
			case 1:
				if (dialogResult == 0) {
					canCloseWindow = saveLog();
				}
				FeatureFlags.setSaveDialogShowAgain(dlgSaveConversation
						.shouldShowAgain());
				break;
			case 2: // cancel
				canCloseWindow = false;
				break;
			default:
				break;
			}
		}
		if (canCloseWindow) {
			if (conference != null) {
				stopFlashing();
				if (typingNotified) {
					typingNotified = false;
					conference.sendTyping(typingNotified);
				}
				Account account = MainWindow.currentAccount();
				if (account != null) {
					conference.leave();
				}
			}
			messenger.getContactPicker().setSelection(
					participantPanel.getSelection());
			// Runs after the conference has been left. If history cannot be written, the user must
			// confirm losing it, and declining returns false with the frame left undisposed.
			canCloseWindow = canClose();
			if (canCloseWindow == false) {
				MainWindow mainWindow = Messenger.getMainWindow();
				WindowBinding binding = mainWindow.getBinding();
				String strFilePath;
				if (binding != null) {
					strFilePath = binding.getFilePath();
				} else {
					strFilePath = FeatureFlags.getHistoryFolder();
				}
				String strText = MessageFormat.format(LocaleResources
						.getString("HistoryWriteError"), strFilePath);
				ConfirmDialog dlgConfirm = new ConfirmDialog(strText);
				dlgConfirm.setLocationRelativeTo(this);
				dlgConfirm.setVisible(true);
				canCloseWindow = dlgConfirm.isConfirmed();
				if (canCloseWindow == false) {
					return false;
				}
			}
			saveWindowState();
			dispose();
			// An ordinary broadcast window is handed back to the main window instead of being
			// removed. All other windows, including system broadcasts, are removed.
			if ((broadcast == false) || systemBroadcast) {
				messenger.removeWindow(this);
			} else {
				messenger.addWindow(this);
			}
			MainWindow.updateWindowList();
		}
		return canCloseWindow;
	}

	/**
	 * join a existing m_conference
	 */
	public void rejoinChat() {
		if (this.chatRoom.isAvailable()) {
			try {
				this.conference.setLocalRole(chatRoom.getRole());
				this.chatPanel.updateView();
			} catch (MessengerException exception) {
				MessageDialogs.showError(Messenger.getMainWindow(), exception.getErrorCode());
			}
		}
	}

	/**
	 * open a chat history dialog
	 */
	public void showChatHistory() {
		if (this.ended == false || (this.chatRoom != null)) {
			if (broadcast) {
				HistoryManager.openBroadcastHistory();
			} else if (chatRoom != null) {
				HistoryManager.openHistory(chatRoom.getName());
			} else {
				historyManager.saveHistory(participants, localUserId);
			}
		}
	}

	/**
	 * open a log file
	 */
	public void openLogFile() {
		String strPath = null;
		String strFileName = getLogDirectory();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(strFileName));
		fileChooser.setDialogTitle(LocaleResources.getString("OpenConversationLog"));
		fileChooser.setApproveButtonText(LocaleResources.getString("Open"));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// This yields the extension without its dot, which is the same "txt" that
		// promptSaveLogFile passes.
		ContactFileFilter filter = new ContactFileFilter(".txt".substring(1),
				LocaleResources.getString("LogFiles"));
		fileChooser.addChoosableFileFilter(filter);
		int retval = fileChooser.showOpenDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			strPath = file.getPath();
			if (UiUtil.isWindows()) {
				// The command is passed as an array, so a path containing spaces stays one
				// argument. On platforms other than these three, nothing is opened.
				String[] cmd = new String[4];
				cmd[0] = "cmd";
				cmd[1] = "/c";
				cmd[2] = "start";
				cmd[3] = strPath;
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (IOException ex) {
					showLogOpenError(strPath);
				}
			} else if (UiUtil.isLinux()) {
				String[] cmd = new String[2];
				cmd[0] = UiUtil.getLinuxViewer();
				cmd[1] = strPath;
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (IOException ex) {
					showLogOpenError(strPath);
				}
			} else if (UiUtil.isMacOS()) {
				String[] cmd = new String[2];
				cmd[0] = "/Applications/TextEdit.app/Contents/MacOS/TextEdit";
				cmd[1] = strPath;
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (IOException ex) {
					showLogOpenError(strPath);
				}
			}
		}
	}

	/**
	 * show log open failure
	 * @param strFileName file path
	 */
	private void showLogOpenError(String strFileName) {
		String strText = MessageFormat.format(LocaleResources
				.getString("CannotOpenConvMask"), strFileName);
		MessageDialogs.showMessage(this, strText, 1);
	}

	/**
	 * redraw the chat panel
	 */
	public void refreshChatPanel() {
		if (chatPanel != null) {
			this.chatPanel.redraw();
		}
	}

	/**
	 * attach this window to the chat room
	 */
	public void attachChat() {
		if (this.chatRoom != null) {
			this.chatRoom.attach(this);
		}
	}

	/**
	 * save the current m_conference log to file
	 * @return false if the user did not choose a file or the log was not written, true otherwise
	 */
	public boolean saveLog() {
		String strPath = "";
		boolean canCloseWindow = true;
		if (this.logSaved) {
			// save to existing file name, if any
			strPath = logDirectory + logFileName;
			canCloseWindow = writeLogFile(strPath);
		} else {
			canCloseWindow = chooseAndSaveLog();
		}
		return canCloseWindow;
	}

	/**
	 * query for a file name and save the current m_conference log to file,
	 * let user choose save name
	 * @return true if user chose a location and the log was written
	 */
	public boolean chooseAndSaveLog() {
		String strPath = chooseLogFile();
		if (strPath.length() > 0) {
			if (writeLogFile(strPath) == false) {
				return false;
			}
			logSaved = true;
			return true;
		}
		return false;
	}

	/**
	 * refresh control panel popup menu
	 */
	public void refreshMenu() {
		controlPanel.refresh();
	}

	/**
	 * enable the control panel if the user has member rights in the chat room
	 */
	private void updateAuthState() {
		boolean isActive = true;
		if (this.chatRoom != null) {
			// Bit 2 of the room flags enables the control panel. Windows without a chat room are
			// always active.
			isActive = (this.chatRoom.getFlags() & 2) != 0;
		}
		controlPanel.setActive(isActive);
	}

	/**
	 * enable menu item for finding a contact
	 * @param forSelection select contact mode
	 */
	public void setFindEnabled(boolean forSelection) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setConversationSelected(forSelection);
	}

	/**
	 * enable menu item for saving a chat
	 * @param enabled menu item is enabled
	 */
	public void setSaveEnabled(boolean enabled) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setConversationReadOnly(enabled);
	}

	/**
	 * enable menu item for printing a chat transcript
	 * @param enabled menu item is enabled
	 */
	public void setPrintEnabled(boolean enabled) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setConversationFocused(enabled);
	}

	/**
	 * enable menu item for inviting other members
	 * @param enabled menu item is enabled
	 */
	public void setInviteEnabled(boolean enabled) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setConversationHidden(enabled);
	}

	/**
	 * enable menu item for copying a chat
	 * @param enabled menu item is enabled
	 */
	public void setCopyEnabled(boolean enabled) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setConversationShown(enabled);
	}

	/**
	 * enable send via menu Menu item
	 * @param enabled menu item is enabled
	 */
	public void setSendEnabled(boolean enabled) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setConversationLabeled(enabled);
	}

	/**
	 * enable Conversation menu
	 * @param enabled menu item is enabled
	 */
	public void setConversationMenuEnabled(boolean enabled) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setConversationsEnabled(enabled);
	}

	/**
	 * enable log menu and all items in log menu
	 * @param enabled menu item is enabled
	 */
	public void setLogMenuEnabled(boolean enabled) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setConversationActive(enabled);
	}

	/**
	 * pass a target entry to the chat panel editor
	 */
	public void setChatTarget(EditableTarget.Entry entry) {
		if (chatPanel != null) {
			chatPanel.setEditorTarget(entry);
		}
	}

	/**
	 * create a header entry for a broadcast window
	 */
	private ColorListener.HeaderInfo createBroadcastTarget() {
		String strTimestamp = "";

		ColorListener.HeaderInfo entry = new ColorListener.HeaderInfo() {
			private ImageIcon icon = null;
			private String title = "";
			private String subtitle = "";

			public ImageIcon getIcon() {
				return icon;
			}

			public String getTitle() {
				return title;
			}

			public String getSubtitle() {
				return subtitle;
			}

			public void setIcon(ImageIcon icon) {
				this.icon = icon;
			}

			public void setTitle(String label) {
				this.title = label;
			}

			public void setSubtitle(String timestamp) {
				this.subtitle = timestamp;
			}
		};

		entry.setSubtitle(strTimestamp);
		if (systemBroadcast) {
			entry.setTitle(LocaleResources.getString("SystemBroadcast"));
			entry.setIcon(UiUtil.getSystemBroadcastIcon());
		} else {
			entry.setTitle(LocaleResources.getString("Broadcast"));
			entry.setIcon(UiUtil.getBroadcastIcon());
		}

		return entry;
	}

	/**
	 * create a header entry for a chat room window
	 */
	private ColorListener.HeaderInfo createChatTarget() {
		String strLabel = "";
		String strTimestamp = "";

		ColorListener.HeaderInfo entry = new ColorListener.HeaderInfo() {
			private ImageIcon icon = null;
			private String title = "";
			private String subtitle = "";

			public ImageIcon getIcon() {
				return icon;
			}

			public String getTitle() {
				return title;
			}

			public String getSubtitle() {
				return subtitle;
			}

			public void setIcon(ImageIcon icon) {
				this.icon = icon;
			}

			public void setTitle(String label) {
				this.title = label;
			}

			public void setSubtitle(String timestamp) {
				this.subtitle = timestamp;
			}
		};

		entry.setSubtitle(strTimestamp);
		strLabel = chatRoom.getLabel("Chat");
		entry.setTitle(strLabel);
		entry.setIcon(UiUtil.getChatIcon());

		return entry;
	}

	/**
	 * get the recipient type of a list entry
	 * @param listIndex index in the participant list, may be negative
	 * @return recipient type, 1 if the entry is not found
	 */
	private int getRecipientType(int listIndex) {
		// A negative index, such as -1 from indexOfContact, or a null entry gives type 1.
		if (listIndex >= 0) {
			ListItem item = (ListItem) this.participants.get(listIndex);
			if (item != null) {
				return item.getType();
			}
		}
		return 1;
	}

	/**
	 * get the m_conference currently attached to this window
	 * @return m_conference attached to this window
	 */
	public Conference getConference() {
		return this.conference;
	}

	/**
	 * find a participant by name
	 * @param strName contact name
	 */
	private Contact findContactByName(String strName) {
		if (this.conference == null) {
			return null;
		}
		int len = this.conference.getParticipantCount();
		for (int i = 0; i < len; i++) {
			Contact contact = this.conference.getParticipant(i);
			if (contact.getDn().equalsIgnoreCase(strName)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * prompt for a file to save the log to
	 * @param strName default file name
	 * @param strLogDir starting directory
	 * @param isSaved remember the chosen directory
	 * @return chosen path, empty if canceled
	 */
	private String promptSaveLogFile(String strName, String strLogDir,
			boolean isSaved) {
		String strPath = "";
		// The string passed to the chooser is taken as it stands. The chooser starts in strLogDir
		// with strName preselected.
		FileChooserDialog fileChooser = new FileChooserDialog("OverwritePrompt");
		File selectedFile = null;
		File parentFile = new File(strLogDir);
		File defaultFile = new File(strName);
		fileChooser.setCurrentDirectory(parentFile);
		fileChooser.setDialogTitle(LocaleResources.getString("SaveConversation"));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setApproveButtonText(LocaleResources.getString("Save"));
		fileChooser.setSelectedFile(defaultFile);
		ContactFileFilter filter = new ContactFileFilter("txt", LocaleResources.getString("LogFiles"));
		fileChooser.addChoosableFileFilter(filter);
		int retval = fileChooser.showSaveDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			selectedFile = fileChooser.getSelectedFile();
			strPath = selectedFile.getPath();
			logFileName = selectedFile.getName();
			if (isSaved) {
				int pathIdx;
				// lastIndexOf finds the name at the end of the path, so the directory keeps its
				// trailing separator. saveLog depends on that when it joins logDirectory and
				// logFileName without adding one.
				pathIdx = strPath.lastIndexOf(logFileName);
				if (pathIdx >= 0) {
					logDirectory = strPath.substring(0, pathIdx);
				}
			}
		}
		return strPath;
	}

	/**
	 * prompt for a chat log file
	 * @return full path of selected log file
	 */
	private String chooseLogFile() {
		String strFileName = buildLogFileName();
		String strLogDir = getLogDirectory();
		return promptSaveLogFile(strFileName, strLogDir, true);
	}

	/**
	 * get current component with keyboard focus
	 * @return current component with keyboard focus
	 */
	private Component getFocusedComponent() {
		Component comp;
		KeyboardFocusManager kfm;
		kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		comp = kfm.getFocusOwner();
		return comp;
	}

	/**
	 * get the Mailbox holding the message history of this window
	 * @return Mailbox for reading/writing message archive
	 */
	private Mailbox getMessageStore() {
		String strName = null;
		// The mailbox is keyed by room name for chat rooms and by the local user id otherwise, the
		// same keys canClose uses.
		if (this.chatRoom != null) {
			strName = this.chatRoom.getName();
		} else {
			strName = localUserId;
		}
		Mailbox mailbox = this.historyManager.openMailbox(participants, strName);
		return mailbox;
	}

	/**
	 * update the logging status indicator
	 * @return status message or null if not changed
	 */
	private String checkLoggingChange() {
		// Throws without a conference. Callers must only announce joins and departures while
		// attached.
		if (this.conference == null) {
			throw new IllegalArgumentException("invalid m_conference");
		}
		boolean isLogging = this.conference.isPersistent();
		String strId = null;
		// Returns the resource key, not the text, and only on a change. The logging field is
		// updated on every call, so each transition is reported once.
		if (isLogging) {
			if (this.logging == false) {
				strId = "LoggingNowOn";
			}
		} else if (this.logging) {
			strId = "LoggingNowOff";
		}
		this.logging = isLogging;
		return strId;
	}

	/**
	 * check whether the other party of a one to one conversation is mobile
	 * @return false for chat rooms and larger conversations
	 */
	public boolean isOneToOneAvailable() {
		if (this.chatRoom != null) {
			return false;
		}
		int len = participants.size();
		// Only lists of up to two entries are checked. The first entry that is not the local user
		// decides the result.
		if (len > 2) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			ListItem item = (ListItem) this.participants.get(i);
			String strKey = item.getKey();
			if (this.localUserId.equalsIgnoreCase(strKey) == false) {
				Contact contact = item.getContact();
				if (contact != null) {
					return contact.isMobile();
				}
			}
		}
		return false;
	}

	/**
	 * retrieve the current account
	 * @return current account
	 */
	public Account getAccount() {
		return MainWindow.currentAccount();
	}

	/**
	 * get the component that follows the specified one in focus order
	 * @param comp component to get next focus for
	 * @return next component, or null if there is none
	 */
	public Component getNextFocusable(Component comp) {
		return focusPolicy.getComponentAfter(null, comp);
	}

	/**
	 * get component status
	 * @return connected status
	 */
	public int getPresence() {
		return presenceStatus;
	}

	/**
	 * get number of participants
	 * @return number of participants
	 */
	public int getParticipantCount() {
		return this.participants.countParticipants();
	}

	/**
	 * get the complete set of m_conference participants
	 * @return list of current m_conference participants
	 */
	public ItemList getContacts() {
		return this.participants;
	}

	/**
	 * get index of contact from ListItems
	 * @param strName contact name
	 */
	private int indexOfContact(String strName) {
		int idx, len;
		ListItem listItem = null;
		len = this.participants.size();
		// Keys are compared without case. -1 means no match.
		for (idx = 0; idx < len; idx++) {
			listItem = (ListItem) this.participants.get(idx);
			if (strName.equalsIgnoreCase(listItem.getKey())) {
				return idx;
			}
		}
		return -1;
	}

	/**
	 * get the component that precedes the specified one in focus order
	 * @param comp component to get previous focus for
	 * @return previous component, or null if there is none
	 */
	public Component getPreviousFocusable(Component comp) {
		return focusPolicy.getComponentBefore(null, comp);
	}

	/**
	 * get sender's contact id
	 * @return sender's contact id
	 */
	private String getSenderName(Message2 msg) {
		String strSenderId = null;
		if (msg != null) {
			Contact contact = msg.getSender();
			if (contact != null) {
				strSenderId = contact.getDn();
			}
		}
		return strSenderId;
	}

	/**
	 * create a header entry using target label
	 * @return header entry
	 */
	public ColorListener.HeaderInfo getHeaderInfo() {
		if (broadcast) {
			return createBroadcastTarget();
		}
		if (chatRoom != null) {
			return createChatTarget();
		}
		int count = participants.countParticipants();
		int memberCount = 0;
		if (conference != null) {
			memberCount = conference.getParticipantCount();
		}
		String strLabel = "";
		// The header fields start empty and are filled only by the setters below.
		ColorListener.HeaderInfo entry = new ColorListener.HeaderInfo() {
			private ImageIcon icon = null;
			private String title = "";
			private String subtitle = "";

			public ImageIcon getIcon() {
				return icon;
			}

			public String getTitle() {
				return title;
			}

			public String getSubtitle() {
				return subtitle;
			}

			public void setIcon(ImageIcon icon) {
				this.icon = icon;
			}

			public void setTitle(String label) {
				this.title = label;
			}

			public void setSubtitle(String timestamp) {
				this.subtitle = timestamp;
			}
		};
		// Up to two list entries, and a conference that does not report exactly one participant,
		// get the single-contact header. Everything else gets the group header.
		if (count <= 2 && memberCount != 1) {
			String strName = "";
			Contact contact = null;
			ListItem listItem = null;
			int len = participants.size();
			for (int i = 0; i < len; i++) {
				listItem = (ListItem) participants.get(i);
				if (listItem != null) {
					if (listItem.isPending() == false) {
						strName = listItem.getKey();
						// The title is the label of the first entry that is neither pending nor
						// the local user. Keys are compared without case.
						if (strName.equalsIgnoreCase(localUserId) == false) {
							strLabel += listItem.getLabel();
							break;
						}
					}
				}
			}
			entry.setTitle(strLabel);
			if (ended == false) {
				if (listItem != null) {
					contact = listItem.getContact();
				} else {
					contact = findContactByName(strName);
				}
				if (contact != null) {
					boolean mobile = contact.isMobile();
					int state = contact.getState();
					String strMessage = contact.getStatusMessage();
					// Without a status message, the state code is turned into a label by
					// getStatusText. A mobile contact gets a "/Mobile" suffix inside the
					// parentheses.
					if (strMessage == null) {
						strMessage = getStatusText(state);
					}
					String strText = "";
					if (strMessage.length() > 0) {
						strText += "(";
						strText += strMessage;
						if (mobile) {
							strText += "/";
							strText += LocaleResources.getString("Mobile");
						}
						strText += ")";
					}
					entry.setSubtitle(strText);
					entry.setIcon(UiUtil.getStatusIcon(state, false));
					return entry;
				}
			}
			return entry;
		} else {
			entry.setSubtitle("");
			entry.setTitle(LocaleResources.getString("GroupConversation"));
			entry.setIcon(UiUtil.getGroupIcon());
			return entry;
		}
	}

	/**
	 * get text status
	 * @return text status
	 */
	private String getStatusText(int state) {
		String strStatus;
		switch (state) {
		case 0:
			strStatus = LocaleResources.getString("StatusTypeUnknown");
			break;
		case 2:
			strStatus = LocaleResources.getString("StatusTypeOnline");
			break;
		case 3:
			strStatus = LocaleResources.getString("StatusTypeBusy");
			break;
		case 4:
			strStatus = LocaleResources.getString("StatusTypeAway");
			break;
		case 5:
			strStatus = LocaleResources.getString("StatusTypeIdle");
			break;
		// Every state code without a case here, including 1 and 6, is labelled offline.
		default: strStatus = LocaleResources.getString("StatusTypeOffline");
			break;
		}
		return strStatus;
	}

	/**
	 * get window show item in the Window menu
	 * @return menu item
	 */
	public JMenuItem getMainMenuItem() {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return null;
		}
		return mainMenu.getConversationItem();
	}

	/**
	 * show an auto reply message in the transcript and the log
	 * @param msg message that was autoreplied
	 * @param stampDate current date
	 */
	boolean handleAutoReply(Message2 msg, Date stampDate) {
		String strText, strFrom;
		String strSenderId = msg.getSenderDn();
		strText = msg.getText();
		int index = indexOfContact(strSenderId);
		strFrom = participants.describeRecipient(index);
		if (index == 0) {
			index++;
		}
		chatPanel.beginEntry();
		chatPanel.appendEntry(stampDate, strFrom, showTimestamps,
				getRecipientType(index), "AutoReply");
		chatPanel.appendText(strText, chatPanel.getLocalName());
		chatPanel.beginEntry();
		this.logWriter.logEntry(stampDate, strText, strFrom, participants
				.describeLocal(localUserId));
		return true;
	}

	/**
	 * process incoming message, display text, update status
	 * @param contact sender contact object
	 * @param msg message object targeted to current window
	 * @param isNew new message
	 * @return true
	 */
	public boolean handleIncomingMessage(Contact contact, Message2 msg,
			boolean isNew) {
		String strSenderId = null;
		Date stampDate = null;
		if (msg == null) {
			throw new IllegalArgumentException(
					"message is null in handleIncomingMessage");
		}
		stampDate = msg.getDate();
		strSenderId = getSenderName(msg);
		if (stampDate == null) {
			stampDate = UiUtil.now();
		}
		if (strSenderId == null) {
			throw new IllegalArgumentException(
					"strSenderId is null in handleIncomingMessage");
		}
		// An empty sender id is accepted but produces no transcript or log entry.
		if (strSenderId.length() > 0) {
			String strFrom = "";
			String strText = msg.getText();
			String strCleanText = EditableTarget.sanitize(strText);
			strFrom = UiUtil.getContactLabel(contact);
			int index = indexOfContact(strSenderId);
			String strPrefix = chatPanel.getMessagePrefix(strText);
			if (writeLogEntry(stampDate, strPrefix, strCleanText, strFrom,
					getRecipientType(index), true) == true) {
				// The first sender of a displayed message becomes the initiator named in the saved
				// transcript. Later senders do not replace it.
				if (initiatorName == null) {
					initiatorName = strFrom;
				}
				maybeConnect(false, isNew);
				// queue message for forwarding while offline
				MainWindow mainWindow = Messenger.getMainWindow();
				// Messages are recorded for forwarding only while the main window is offline, only
				// when they are new, and only when forwarding is on. The cleaned text is stored,
				// not the raw text.
				if (mainWindow.isOnline() == false &&
						isNew &&
						FeatureFlags.isForwardingEnabled()) {
					Messenger.getClientConfig().recordMessage(this.conference, msg, strCleanText);
				}
				this.logWriter.logEntry(stampDate, strCleanText, strFrom,
						participants.describeLocal(localUserId));
				showTimestampLabel(stampDate, LocaleResources.getString("LastMessageReceived"));
			}
		}
		return true;
	}

	/**
	 * query the user for a contact name, then invite the target to the current
	 * m_conference
	 */
	public void inviteUser() {
		if (ended) {
			return;
		}
		if (broadcast) {
			messenger.openBroadcastPicker(this);
		} else if (this.chatRoom != null) {
			FindUserDialog dlgFind = new FindUserDialog(this, LocaleResources
					.getString("InviteToChat"), 8);
			dlgFind.setOwner(this);
			dlgFind.setTargetName(this.chatRoom.getName());
			dlgFind.setLocationRelativeTo(this);
			dlgFind.setVisible(true);
		} else if (isOneToOne()) {
			messenger.sendEvent(this, 1);
		} else {
			MessageDialogs.showMessage(this, LocaleResources.getString("InvalidInvite"), 1);
		}
	}

	/**
	 * handle any pending message events
	 */
	public void flushPendingEvents() {
		if (pendingEvents == null) {
			return;
		}
		PendingEvent event = null;
		int len = pendingEvents.size();
		for (int i = 0; i < len; i++) {
			event = (PendingEvent) pendingEvents.get(i);
			if (event != null) {
				final Message2 message = event.getMessage();
				if (message != null) {
					final Contact contact = event.getContact();
					final boolean isNew = event.isIncoming();
					// Replay is deferred to the event queue. Messages are handled after this
					// method returns, in their original order.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							handleIncomingMessage(contact, message, isNew);
						}
					});
				} else {
					final String prefix = event.getTarget();
					final String strText = event.getBody();
					final Date stampDate = event.getDate();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							queueOrLogMessage(prefix, strText, stampDate);
						}
					});
				}
			}
		}
		// Exactly the entries dispatched above are removed from the front. Handlers run later
		// through invokeLater, so an event they queue again is appended after these and stays for
		// the next flush.
		for (int i = 0; i < len; i++) {
			pendingEvents.remove(0);
		}
	}

	/**
	 * broadcast a message to recipients
	 * @param strText working message text
	 */
	private boolean broadcastMessage(String strText, String strSubject) {
		if (this.conference == null) {
			return false;
		}
		Message2 msg = this.conference.openListing();
		if (msg == null) {
			return false;
		}
		msg.setText(strText);
		msg.setSubject(strSubject);
		queueOrLogMessage(strText, strSubject, UiUtil.now());
		Messenger.getContactList().dispatch(this, msg);
		ArrayList listUsers = new ArrayList();
		participants.collectOffline(listUsers);
		this.logWriter.logEntry(UiUtil.now(), strSubject, localAddress,
				participants.describeLocal(localUserId));
		strText = LocaleResources.getString("LastBroadcastSent");
		showTimestampLabel(null, strText);
		if (listUsers.size() > 0) {
			strText = LocaleResources.getString("SomeRecipientsOffline");
			MessageDialogs.showMessage(this, strText, 1);
		}
		return true;
	}

	/**
	 * send the current message to the m_conference service
	 * @return true if message was successfully sent
	 */
	private boolean sendConferenceMessage(String strText, String strSubject) {
		if (this.conference == null) {
			return false;
		}
		if (this.chatRoom != null && this.chatRoom.isConnected() == false) {
			MessageDialogs.showError(Messenger.getMainWindow(), 53589);
			return false;
		}
		// pass offline recipients to show label
		ArrayList listUsers = new ArrayList();
		participants.collectOffline(listUsers);
		int offlineCount = listUsers.size();
		// do not send if all other participants are offline
		int totalCount = participants.countParticipants() - 1;
		boolean showToAll = true;
		if (offlineCount > 0 && totalCount <= offlineCount) {
			showToAll = false;
		}
		boolean bSendOK = true;
		Date stampDate = UiUtil.now();
		if (showToAll) {
			Message2 msg = this.conference.openListing();
			if (msg == null) {
				return false;
			}
			msg.setText(strText);
			msg.setSubject(strSubject);
			queueOrLogMessage(strText, strSubject, stampDate);
			Messenger.getContactList().dispatch(this, msg);
			if (initiatorName == null) {
				initiatorName = localAddress;
			}
			// update history
			this.logWriter.logEntry(stampDate, strSubject, localAddress,
					participants.describeLocal(localUserId));
		}
		if (offlineCount > 0) {
			if (showToAll == false) {
				// Nothing was dispatched, so the entry is written here with recipient type 0.
				// Otherwise it would be missing from the transcript.
				writeLogEntry(stampDate, strText, strSubject, localAddress,
						0, false);
			}
			strText = LocaleResources.getString("OfflineUsers");
			strText += ": ";
			chatPanel.appendList(strText, listUsers);
		}
		return bSendOK;
	}

	/**
	 * report that a message could not be delivered to a contact
	 * @param contact undeliverable contact
	 */
	public void reportUndeliverable(Contact contact) {
		if (contact == null) {
			throw new IllegalArgumentException("invalid contact argument");
		}
		String strName = UiUtil.getContactLabel(contact);
		String strMessage = LocaleResources.getString("UndeliverableMask");
		strMessage = MessageFormat.format(strMessage, strName);
		chatPanel.appendText(strMessage, chatPanel.getLocalName());
		this.logWriter.logEntry(UiUtil.now(), strMessage, localAddress,
				participants.describeLocal(localUserId));
	}

	/**
	 * hide the side panel via the side panel button
	 */
	public void hideSidebar() {
		// The divider position is captured before the sidebar is removed so showSidebar can put it
		// back.
		dividerLocation = mainSplit.getDividerLocation();
		sidebarVisible = false;
		mainSplit.remove(participantPanel);
		participantPanel.setVisible(sidebarVisible);
		if (systemBroadcast == false) {
			chatPanel.collapseSidebar();
		}
	}

	/**
	 * remove message entry box and send button from view
	 */
	public void hideControls() {
		controlPanel.hideToolbar();
		this.toolbarVisible = false;
	}

	/**
	 * check window for keyboard focus
	 * @return true if this window contains the focus, otherwise false
	 */
	private boolean hasFocusInside() {
		boolean hasFocus = false;
		Component comp = getFocusedComponent();
		if (comp != null) {
			if (comp.equals(this.controlPanel.getInputComponent())) {
				hasFocus = true;
			} else if (comp.equals(this.chatPanel.getEntryField())) {
				hasFocus = true;
			} else if (comp.equals(this)) {
				hasFocus = true;
			}
		}
		return hasFocus;
	}

	/**
	 * set the pending state of a contact in the conference
	 *
	 * @param ctct
	 *            Contact to add to the conference
	 * @return true if the conference accepted the change
	 */
	public boolean addContactToConference(Contact ctct, boolean isPending) {
		if (ctct == null) {
			return false;
		}
		if (this.conference == null) {
			return false;
		}
		// A conference result of 0 counts as success.
		return this.conference.setPending(ctct, isPending) == 0;
	}

	/**
	 * process incoming message or queue if window is inactive
	 * @param contact sender contact object
	 * @param msg message object targeted to current window
	 * @param isNew new message
	 * @return true if message was processed, otherwise false if queued
	 */
	public boolean queueOrHandleMessage(Contact contact, Message2 msg,
			boolean isNew) {
		if (msg == null) {
			throw new IllegalArgumentException(
					"message is null in handleIncomingMessage");
		}
		// While the chat panel is not ready, the message is stored and false is returned.
		// flushPendingEvents later replays it through handleIncomingMessage with the same isNew
		// flag.
		if (chatPanel.isReady() == false) {
			PendingEvent event = null;
			if (this.pendingEvents == null) {
				this.pendingEvents = new ArrayList();
			}
			event = new PendingEvent();
			event.setIncoming(isNew);
			event.setMessage(msg);
			event.setContact(contact);
			this.pendingEvents.add(event);
			return false;
		}
		return handleIncomingMessage(contact, msg, isNew);
	}

	/**
	 * refresh all menus
	 */
	public void updateMenuState() {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		boolean enabled = (this.ended == false);
		mainMenu.setOptionsEnabled(enabled);
		mainMenu.setOptionsChecked(enabled);
		mainMenu.setOptionsItemsEnabled(enabled);
		mainMenu.setOptionsActive(enabled);
		mainMenu.setOptionsVisible(enabled);
		mainMenu.setOptionsShown(enabled);
		mainMenu.setOptionsReadOnly(enabled || this.chatRoom != null);
	}

	/**
	 * handle focus change event on this frame
	 */
	public void handleFocusChanged() {
		if (this.ended) {
			MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
			if (mainMenu == null) {
				return;
			}
			setSaveEnabled(false);
			setFindEnabled(false);
			setConversationMenuEnabled(false); // disable all the items
			setPrintEnabled(false);
			setCopyEnabled(false);
			setLogMenuEnabled(false);
			setSendEnabled(false);
			setInviteEnabled(false);
		} else {
			Component comp = getFocusedComponent();
			if (comp != null) {
				if (comp.equals(this.controlPanel.getInputComponent())) {
					this.controlPanel.restoreFocus();
				} else if (comp.equals(this.chatPanel.getEntryField())) {
					this.chatPanel.focusText();
				}
			}
		}
	}

	/**
	 * update enabled state of Contacts item
	 * in Options menu
	 */
	public void updateSidebarMenus() {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		if (broadcast == false) {
			boolean enabled = (this.ended == false) && this.chatPanel.hasContent();
			mainMenu.setContactsItemsEnabled(enabled);
			mainMenu.setContactsVisible(enabled);
			mainMenu.setContactsEnabled(enabled);
		}
	}

	/**
	 * load m_conference settings into the menu and status indicators
	 */
	private void loadConferenceState() {
		if (this.conference != null) {
			this.secure = this.conference.isRemote();
			this.logging = this.conference.isPersistent();
		}
		// Broadcast windows have no logged indicator in the status bar, since layoutStatusBar
		// leaves loggedLabel out.
		if (broadcast == false) {
			updateLoggedIcon();
		}
		updateSecureIcon();
	}

	/**
	 * update View menu items
	 */
	public void updateViewMenu() {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setViewShown(sidebarVisible);
		mainMenu.setViewEnabled(this.showTimestamps);
		mainMenu.setViewActive(this.toolbarVisible);
	}

	/**
	 * remove the contact's entry from the roster and add the contact as a
	 * selected participant
	 * @param contact contact to move
	 */
	public boolean forgetContact(Contact contact) {
		String strLabel = UiUtil.getContactLabel(contact);
		roster.removeEntry(strLabel);
		addContact(contact, true);
		return true;
	}

	/**
	 * check to see if this window is set up as a broadcast
	 * @return broadcast flag
	 */
	public boolean isBroadcast() {
		return broadcast;
	}

	/**
	 * check to see if this window is set up as a chat room
	 * @return true if window is open as a chat room
	 */
	public boolean isChatRoom() {
		return this.chatRoom != null;
	}

	/**
	 * check to see if this window is flashing the new message icon
	 * @return true if window is flashing
	 */
	public boolean isFlashing() {
		return this.flashing;
	}

	/**
	 * check to see if user is in conference
	 * @param strName user name
	 * @return true if user is in conference
	 */
	public boolean hasContact(String strName) {
		return (this.participants.containsName(strName));
	}

	/**
	 * check to see if user is member of chat room
	 * @param strName user name
	 * @return true if user is in conference
	 */
	public boolean isChatMember(String strName) {
		if (this.chatRoom != null) {
			return this.chatRoom.isMember(strName);
		}
		return false;
	}

	/**
	 * would target allow all current conference members?
	 * @param target target that stores ACLs
	 * @return true if target grants access to all current members
	 */
	public boolean canAddTarget(ChatRoomInfo target) {
		if (this.chatRoom != null) {
			return this.chatRoom.canAddTo(target);
		}
		return false;
	}

	/**
	 * join conference specified by its chat room info from the server
	 * @param target chat room info
	 * @return true if target was successfully joined
	 */
	public boolean joinChatRoom(ChatRoomInfo target) {
		String strTopic;
		if (target == null) {
			return false;
		}
		try {
			this.conference = target.openConference(null);
		} catch (MessengerException ex) {
			int sysCode = ex.getErrorCode();
			// Every error code except 53516 is shown and aborts. Code 53516 falls through to a
			// login prompt for the room.
			if (sysCode != 53516) {
				MessageDialogs.showError(Messenger.getMainWindow(), sysCode);
				return false;
			}
			// ask the user to log in to the room
			this.conference = PasswordPrompt.promptLogin(this,
					target.getRoomName(), target);
			if (this.conference == null) {
				return false;
			}
		}
		if (this.chatRoom == null) {
			this.chatRoom = new ChatSession(this);
		}
		this.chatRoom.setRoomInfo(target);
		strTopic = this.conference.getTopic();
		this.chatRoom.setRoomTopic(strTopic);
		this.chatRoom.setFinished(false);
		return true;
	}

	/**
	 * join a named conference
	 * @param account current account
	 * @param strName conference name
	 * @return true if conference was successfully joined
	 */
	public boolean joinConference(Account account, String strName) {
		ChatRoomInfo target;
		String strTopic;
		if (account == null) {
			return false;
		}
		try {
			this.conference = account.findOrCreate(strName, null);
		} catch (MessengerException ex) {
			int sysCode = ex.getErrorCode();
			if (sysCode != 53516) {
				MessageDialogs.showError(Messenger.getMainWindow(), sysCode);
				return false;
			}
			// ask the user to log in to the room
			this.conference = PasswordPrompt.promptLogin(this, strName,
					account);
			// A dismissed login prompt leaves no conference, and the join fails.
			if (this.conference == null) {
				return false;
			}
		}
		// Without chat settings the join fails even though a conference was opened.
		target = this.conference.getChatSettings();
		if (target == null) {
			return false;
		}
		if (this.chatRoom == null) {
			this.chatRoom = new ChatSession(this);
		}
		if (target != null) {
			this.chatRoom.setRoomInfo(target);
		}
		this.chatRoom.setName(strName);
		strTopic = this.conference.getTopic();
		this.chatRoom.setRoomTopic(strTopic);
		this.chatRoom.setFinished(false);
		return true;
	}

	/**
	 * announce a contact that joined the conversation and update its state
	 * @param contact contact that joined
	 * @param stampDate current date
	 */
	public boolean handleContactLeft(Contact contact, Date stampDate) {
		if (contact == null) {
			return false;
		}
		refreshContactState(contact);
		announceJoin(contact, stampDate);
		updateWindowTitle();
		// Chat rooms keep the contact as an unselected entry. In every window it is then hidden
		// and deselected.
		if (isChatRoom()) {
			addContact(contact, false);
		}
		removeParticipant(contact);
		updateParticipant(contact);
		updateAuthState();
		return true;
	}

	/**
	 * query contact availability
	 * @param contact m_conference recipient
	 * @return true if the conference reports success for the contact
	 */
	public boolean isContactInConference(Contact contact) {
		if (contact == null) {
			return false;
		}
		if (this.conference == null) {
			return false;
		}
		// Only a query result of 0 reports the contact as present.
		return this.conference.queryContact(contact, null) == 0;
	}

	/**
	 * create major component layout
	 */
	private void layoutMainWindow() {
		setJMenuBar(new MainMenuBar(this, controlPanel, broadcast,
				systemBroadcast, this.chatRoom != null));
		layoutSidePanels();
		if (LocaleResources.isRightToLeft()) {
			mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					this.participantPanel, mainPanel);
		} else {
			mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainPanel,
					this.participantPanel);
		}
		// A resize weight of 1.0 gives all extra width to the left component. The minimum sizes
		// below limit how far the divider can be dragged.
		mainSplit.setResizeWeight(1.0);
		mainSplit.setContinuousLayout(true);
		mainSplit.setBorder(BorderFactory.createEmptyBorder());
		// set minimum size for panels in the split pane
		mainPanel.setMinimumSize(new Dimension(300, 50));
		participantPanel.setMinimumSize(new Dimension(125, 50));
		Container content = getContentPane();
		content.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// first row for main area
		constraints.gridy = 1;
		constraints.weighty = 1.0;
		content.add(mainSplit, constraints);
		// and bottom row for status bar
		constraints.gridy = 2;
		constraints.weighty = 0.0;
		content.add(bottomPanel, constraints);
	}

	/**
	 * create split pane layout for chat panel and control panel
	 */
	private void layoutSidePanels() {
		mainPanel.setOpaque(true);
		mainPanel.setBackground(Color.white);
		innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.chatPanel,
				this.controlPanel);
		innerSplit.setDividerLocation(220);
		innerSplit.setResizeWeight(1.0);
		innerSplit.setContinuousLayout(true);
		innerSplit.setBorder(BorderFactory.createEmptyBorder());
		mainPanel.add(innerSplit);
	}

	/**
	 * create layout for status bar
	 */
	private void layoutStatusBar() {
		GridBagConstraints bottomConstraints = new GridBagConstraints();
		int x = 1;
		// add alert component left
		if (LocaleResources.isRightToLeft()) {
			bottomConstraints.anchor = GridBagConstraints.NORTHEAST;
		} else {
			bottomConstraints.anchor = GridBagConstraints.NORTHWEST;
		}
		bottomConstraints.insets = new Insets(3, 3, 3, 3);
		bottomConstraints.gridx = x++;
		bottomConstraints.weightx = 0.0;
		bottomPanel.add(this.iconLabel, bottomConstraints);
		// add notice label at next column
		bottomConstraints.gridx = x++;
		bottomConstraints.weightx = 1.0;
		bottomPanel.add(this.statusLabel, bottomConstraints);
		// add console icons to bottom area ... right justify
		if (LocaleResources.isRightToLeft()) {
			bottomConstraints.anchor = GridBagConstraints.NORTHWEST;
		} else {
			bottomConstraints.anchor = GridBagConstraints.NORTHEAST;
		}
		if (broadcast == false) {
			bottomConstraints.gridx = x++;
			bottomConstraints.weightx = 1.0;
			// GridBagLayout copies the constraints on add, so changing the same object for later
			// columns does not affect earlier ones. The logged indicator column exists only for
			// non-broadcast windows.
			bottomConstraints.insets.right = 15;
			bottomPanel.add(this.loggedLabel, bottomConstraints);
		}
		bottomConstraints.gridx = x++;
		bottomConstraints.weightx = 0.0;
		bottomConstraints.insets.right = 25;
		bottomPanel.add(this.secureLabel, bottomConstraints);
	}

	/**
	 * refresh a non-busy conference
	 */
	public void refreshConference() {
		if (this.conference != null) {
			this.conference.leaveIfEmpty();
		}
	}

	/**
	 * load a message history view
	 */
	private void loadHistory() {
		if (this.historyEnabled == false) {
			return;
		}
		Mailbox mailbox = null;
		MainWindow mainWindow = null;
		// History loads only when it is persisted and a binding exists or can be created. Without
		// one, the transcript starts empty.
		if (FeatureFlags.isPersistHistory()) {
			// ensure a binding and corresponding Mailbox exist
			mainWindow = Messenger.getMainWindow();
			if (mainWindow.getBinding() == null) {
				mainWindow.ensureBinding();
				if (mainWindow.getBinding() == null) {
					return;
				}
			}
			mailbox = getMessageStore();
			if (mailbox != null) {
				chatPanel.loadMailbox(mailbox);
			}
		}
	}

	/**
	 * show the initial chat room message, queued if history is persisted
	 */
	private void queueInvitationMessage() {
		if (this.chatRoom != null) {
			String strText = this.chatRoom.getInitialMessage();
			if (strText != null && strText.length() > 0) {
				// With persisted history the message goes through pendingEvents instead of
				// straight into the panel. Its null target makes queueOrLogMessage append only the
				// body, and its null date is never read on that path.
				if (FeatureFlags.isPersistHistory()) {
					PendingEvent event = null;
					if (this.pendingEvents == null) {
						this.pendingEvents = new ArrayList();
					}
					event = new PendingEvent();
					event.setIncoming(false);
					event.setMessage(null);
					event.setTarget(null);
					event.setBody(strText);
					event.setDate(null);
					this.pendingEvents.add(event);
				} else {
					chatPanel.appendText(strText, chatPanel.getLocalName());
				}
			}
		}
	}

	/**
	 * @see MouseListener
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * @see MouseListener
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * @see MouseListener
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * @see MouseListener
	 * @param e event information for this mouse action event
	 */
	public void mousePressed(MouseEvent e) {
		// Any press on the frame or on the logged and secure labels hands control back to the
		// control panel.
		this.controlPanel.activate();
	}

	/**
	 * @see MouseListener
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * write an outgoing message to the transcript, or queue it if the chat
	 * panel is not ready yet
	 * @param prefix message text, or null to show only the second text
	 * @param strText message text
	 * @param stampDate current date
	 */
	private void queueOrLogMessage(String prefix, String strText, Date stampDate) {
		// Same queueing rule as queueOrHandleMessage. Outgoing entries keep their original
		// timestamp for the later replay.
		if (chatPanel.isReady() == false) {
			PendingEvent event = null;
			if (this.pendingEvents == null) {
				this.pendingEvents = new ArrayList();
			}
			event = new PendingEvent();
			event.setIncoming(false);
			event.setMessage(null);
			event.setTarget(prefix);
			event.setBody(strText);
			event.setDate(stampDate);
			this.pendingEvents.add(event);
			return;
		}
		// A null prefix means plain text with no sender header. This is how the queued chat room
		// invitation message is shown.
		if (prefix != null) {
			writeLogEntry(stampDate, prefix, strText, localAddress,
					0, false);
			MainWindow mainWindow = Messenger.getMainWindow();
			if (mainWindow.isOnline() == false) {
				Messenger.getMainWindow().refreshContacts();
			}
		} else {
			chatPanel.appendText(strText, chatPanel.getLocalName());
		}
	}

	/**
	 * open a conference and invite the specified user or contact
	 * @return true if the conference was opened and the invitation succeeded
	 */
	public boolean joinConferenceWith(Account account, String strId,
			Contact contact) {
		int sysError = 0;
		if (account == null) {
			return false;
		}
		// A system broadcast checks first because systemBroadcast windows may also have the
		// broadcast flag set. A DN takes precedence over a contact, and with neither, no invite is
		// sent and true is returned.
		if (this.systemBroadcast) {
			this.conference = account.openConference(true);
		} else if (this.broadcast) {
			this.conference = account.openConference(false);
		} else {
			this.conference = account.openDefaultConference();
		}
		if (this.conference == null) {
			return false;
		}
		if (strId != null) {
			sysError = this.conference.inviteByDn(strId, null);
		} else if (contact != null) {
			sysError = this.conference.inviteParticipant(contact, null);
		}
		if (sysError == 0) {
			return true;
		}
		MessageDialogs.showError(this, sysError);
		return false;
	}

	/**
	 * mark the current participant selection as modified
	 */
	public void markSelectionModified() {
		ContactSelection selection = participantPanel.getSelection();
		if (selection != null) {
			selection.getState().setModified(true);
		}
	}

	/**
	 * activate the control panel
	 */
	public void activateControls() {
		this.controlPanel.activate();
	}

	/**
	 * show the window using the specified location
	 * @param location rectangle used for place
	 */
	private void showInWindow(Rectangle location) {
		this.messenger.getWindowTracker().place(this, location);
	}

	/**
	 * checks to see if user can send a message
	 * @return true if a message can be sent
	 */
	public boolean canSendMessage() {
		// can not send message if no account is set up
		if (MainWindow.currentAccount() == null) {
			return false;
		}
		if (this.conference == null) {
			return false;
		}
		// Outside chat rooms, fewer than two entries blocks sending unless this is a system
		// broadcast. Two or more entries with only one conference participant means every other
		// entry is still pending.
		int len = participants.countParticipants();
		if (this.chatRoom == null) {
			if (this.systemBroadcast == false) {
				if (len < 2) {
					MessageDialogs.showMessage(this, LocaleResources
							.getString("NoParticipants"), 1);
					return false;
				}
			}
			if (len >= 2) {
				if (this.conference.getParticipantCount() == 1) {
					MessageDialogs.showMessage(this, LocaleResources
							.getString("AllPending"), 1);
					return false;
				}
			}
		}
		// Own presence 1 blocks sending in every window type.
		if (this.presenceStatus == 1) {
			String strText = "";
			strText = LocaleResources.getString("OfflineNoSend");
			MessageDialogs.showMessage(this, strText, 1);
			return false;
		}
		return true;
	}

	/**
	 * check whether an invitation is allowed; in a two person conversation the
	 * other party must be online, busy, away or idle
	 */
	private boolean isOneToOne() {
		int len = this.participants.countParticipants();
		// Only a two-entry list is checked, where the other entry must be in state 2 to 5. Every
		// other size, or a missing contact, allows the invite.
		if (len == 2) {
			ListItem item = (ListItem) this.participants.get(0);
			// The local user is assumed to be one of the first two entries.
			if (item.getKey().equalsIgnoreCase(localUserId)) {
				item = (ListItem) this.participants.get(1);
			}
			Contact contact = item.getContact();
			if (contact != null) {
				switch (contact.getState()) {
				case 2:
				case 3:
				case 4:
				case 5:
					return true;
				default:
					break;
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * create a Window to bind to a m_conference
	 * @param conf m_conference currently attached to this window
	 * @param reposition show the window if it is not visible
	 * @return true
	 */
	public boolean initialize(final Conference conf, final boolean reposition) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ImageIcon icon;
		if (this.conference == null) {
			this.conference = conf;
		}
		if (this.chatRoom != null) {
			icon = UiUtil.getChatIcon();
		} else if (systemBroadcast) {
			icon = UiUtil.getSystemBroadcastIcon();
		} else if (broadcast) {
			icon = UiUtil.getBroadcastIcon();
		} else {
			icon = UiUtil.getConferenceIcon();
		}
		setIconImage(icon.getImage());
		Account account = MainWindow.currentAccount();
		if (account != null) {
			this.localUserId = account.getUserId();
			this.localAddress = UiUtil.getAccountAddress(account);
		}
		addContactsToConference();
		updateWindowTitle();
		boolean hasChat = (this.chatRoom != null);
		mainPanel = new JPanel(new GridLayout(1, 1));
		controlPanel = new ColorListener(this, this.broadcast, this.systemBroadcast);
		this.participantPanel = new ConversationPanel(this, broadcast, hasChat);
		this.chatPanel = new ChatPanel(this, hasChat);
		this.roster = chatPanel.getRoster();
		if (this.broadcast) {
			this.roster.setBroadcastMode();
		} else if (hasChat) {
			this.roster.setConferenceMode();
		}
		loggedIcon = UiUtil.getLoggedIcon();
		unloggedIcon = UiUtil.getUnloggedIcon();
		typingIcon = UiUtil.loadIcon("typing_forever.gif");
		loggedLabel = new JLabel();
		loggedLabel.addMouseListener(this);
		secureIcon = UiUtil.getSecureIcon();
		unsecureIcon = UiUtil.getUnsecureIcon();
		alertIcon = UiUtil.loadIcon("status_gb_16.gif");
		secureLabel = new JLabel();
		iconLabel = new JLabel((Icon) null);
		statusLabel = new JLabel("");
		bottomPanel = new JPanel(new GridBagLayout());
		secureLabel.addMouseListener(this);
		this.participantPanel.setExcludedName(localUserId);
		this.participantPanel.setItems(participants);
		this.participantPanel.loadItems();
		if (hasChat) {
			this.participantPanel.addRecipientName(this.conference, localUserId);
		}
		UiUtil.scaleFonts(getRootPane());
		// The status bar is filled before layoutMainWindow adds bottomPanel to the content pane,
		// and the labels it places are created just above.
		layoutStatusBar();
		layoutMainWindow();
		// Must run after layoutMainWindow, because it sets divider locations on mainSplit and
		// innerSplit and reads the menu bar that layoutMainWindow installs.
		restoreWindowLayout();
		// Needs loggedLabel and secureLabel, so it must come after they are created.
		loadConferenceState();
		refreshParticipantsList();
		if (account != null) {
			this.presenceStatus = account.getPresence();
		}
		// Create focus traversal policy
		focusPolicy = new ContainerOrderFocusTraversalPolicy() {
			protected boolean accept(Component component) {
				if (controlPanel.acceptsFocus(component)) {
					return true;
				} else if (chatPanel != null && chatPanel.accepts(component)) {
					return true;
				} else if (participantPanel.isListComponent(component)) {
					return true;
				}
				return false;
			}

			public Component getComponentAfter(Container aContainer, Component aComponent) {
				// The control panel moves focus within itself first. The explicit hops below apply
				// only when it returns null.
				Component compTarget = controlPanel.getNextFocus(aComponent);
				if (compTarget == null) {
					if (aComponent.equals(controlPanel.getTrailFocus())) {
						compTarget = participantPanel.getList();
					} else if (aComponent.equals(participantPanel.getList())) {
						compTarget = chatPanel.getFocusTarget();
					} else if (chatPanel != null &&
							aComponent.equals(chatPanel.getFocusTarget())) {
						compTarget = controlPanel.getEntryFocus();
					}
				}
				return compTarget;
			}

			public Component getComponentBefore(Container aContainer, Component aComponent) {
				Component compTarget = controlPanel.getPreviousFocus(aComponent);
				if (compTarget == null) {
					if (aComponent.equals(controlPanel.getEntryFocus())) {
						compTarget = chatPanel.getFocusTarget();
					} else if (aComponent.equals(participantPanel.getList())) {
						compTarget = controlPanel.getTrailFocus();
					} else if (chatPanel != null &&
							aComponent.equals(chatPanel.getFocusTarget())) {
						compTarget = participantPanel.getList();
					}
				}
				return compTarget;
			}

			public Component getFirstComponent(Container focusCycleRoot) {
				return controlPanel.getFirstFocus();
			}

			public Component getLastComponent(Container focusCycleRoot) {
				return participantPanel.getList();
			}

			public Component getInitialComponent(Window window) {
				return controlPanel.getFirstFocus();
			}

			public void setImplicitDownCycleTraversal(boolean value) {
			}

			public boolean getImplicitDownCycleTraversal() {
				return false;
			}
		};
		setFocusTraversalPolicy(focusPolicy);
		// Closing is handled by processWindowEvent through tryClose, which can veto it. The
		// default close action must stay off, or the frame would hide even when tryClose declines.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addMouseListener(this);
		this.historyManager = new HistoryManager();
		historyManager.configure(this.broadcast, this.systemBroadcast, hasChat);
		addComponentListener(new ComponentAdapter() {
			// Moving or resizing the frame also reactivates the control panel.
			public void componentMoved(ComponentEvent event) {
				controlPanel.activate();
			}

			public void componentResized(ComponentEvent event) {
				controlPanel.activate();
			}
		});
		// historyEnabled is set just before loadHistory, which returns at once while it is false.
		// Setting it later would skip the stored history.
		this.logWriter = new ChatLog();
		this.historyEnabled = Messenger.isSessionActive();
		// add prior messages to beginning of transcript
		loadHistory();
		// The invitation message is queued or shown after loadHistory, so it follows any earlier
		// messages in the transcript.
		if (hasChat) {
			this.queueInvitationMessage();
			updateRecipientState(null);
		}
		UiUtil.registerWindow(this);
		if (reposition) {
			if (this.isVisible() == false) {
				setVisible(true); // snap to view
			}
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				stopFlashing();
			}
		});
		return true;
	}

	/**
	 * Check to see if all the contacts in the specified list are present in the
	 * m_conference members list
	 * @param listContacts list of contacts to check for
	 * @return true if all the contacts were found, false otherwise
	 */
	public boolean allContactsPresent(ContactList listContacts) {
		// An empty list returns true.
		int len = listContacts.size();
		for (int i = 0; i < len; ++i) {
			Contact contact = listContacts.getContact(i);
			if (this.participants.containsContact(contact) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * connect the main window if it is offline, depending on the auto login
	 * setting and the current presence
	 * @param isSignInActive sign-in has been called
	 * @param isNew connect immediately rather than later
	 */
	private void maybeConnect(boolean isSignInActive, boolean isNew) {
		if (MainWindow.currentAccount() == null) {
			return;
		}
		MainWindow mainWindow = Messenger.getMainWindow();
		// Connects only when not already online and no sign-in is running. Auto login must be off,
		// or presence must be 2. Presence 3 never connects.
		if (isSignInActive == false && mainWindow.isOnline() == false) {
			if (FeatureFlags.isAutoLoginEnabled() == false ||
					this.presenceStatus == 2) {
				if (this.presenceStatus != 3) {
					if (isNew) {
						mainWindow.connectNow();
					} else {
						mainWindow.connectLater();
					}
				}
			}
		}
	}

	/**
	 * process window events, tries to close the window on closing
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// super runs first so registered window listeners see the event. tryClose then decides
		// whether the frame is actually disposed.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			tryClose();
		}
	}

	/**
	 * restore saved layout from preferences
	 */
	private void restoreWindowLayout() {
		int x = (int) FeatureFlags.getWindowX();
		int y = (int) FeatureFlags.getWindowY();
		int cx = (int) FeatureFlags.getWindowWidth();
		int cy = (int) FeatureFlags.getWindowHeight();
		Rectangle location = new Rectangle(x, y, cx, cy);
		this.dividerLocation = (int) FeatureFlags.getMainDividerLocation();
		// provide for absent value
		if (this.dividerLocation <= 0) {
			this.dividerLocation = 345;
		}
		constrainBounds(location);
		setBounds(location.x, location.y, location.width, location.height);
		mainSplit.setDividerLocation(dividerLocation);
		int innerLocation = (int) FeatureFlags.getInnerDividerLocation();
		if (innerLocation <= 0) {
			innerLocation = 220;
		}
		innerSplit.setDividerLocation(innerLocation);
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		boolean hasTimestamps = FeatureFlags.isShowTimestamps();
		this.showTimestamps = hasTimestamps;
		mainMenu.setViewEnabled(hasTimestamps);
		this.sidebarVisible = FeatureFlags.isSidebarShown();
		// A saved hidden sidebar is still shown for chat rooms, for more than two entries, or when
		// more than one window is registered. A system broadcast always hides it.
		if (this.sidebarVisible == false) {
			if (chatRoom != null) {
				this.sidebarVisible = true;
			} else if (participants.countParticipants() > 2) {
				this.sidebarVisible = true;
			} else if (this.messenger.getWindowRegistry().count() > 1) {
				this.sidebarVisible = true;
			}
		}
		// override ui settings for system broadcast
		if (this.systemBroadcast) {
			this.sidebarVisible = false;
		}
		if (this.sidebarVisible == false) {
			hideSidebar();
		}
		mainMenu.setViewShown(this.sidebarVisible);
		if (FeatureFlags.isToolbarVisible()) {
			showToolbar();
		} else {
			hideControls();
		}
		// retrieve default location
		this.logDirectory = FeatureFlags.getLogDirectory();
	}

	/**
	 * sync m_conference participants with existing participants
	 */
	private void syncParticipants() {
		if (this.conference == null) {
			return;
		}
		int len = conference.getParticipantCount();
		for (int i = 0; i < len; i++) {
			ListItem item = null;
			Contact contact = conference.getParticipant(i);
			int idx = participants.indexOfEntry(contact);
			if (idx >= 0) {
				item = (ListItem) participants.get(idx);
				if (item != null) {
					item.setPending(false);
				}
			} else {
				participants.putContact(contact, localUserId);
			}
			String strId = null;
			// A contact that had no entry before this pass has a null item here, so it is not
			// added to the panel in this loop.
			if (item != null) {
				strId = item.getKey();
			}
			if (strId != null && strId.equalsIgnoreCase(localUserId) == false) {
				participantPanel.addContact(contact);
			}
		}
		// add self to list
		participantPanel.addRecipientName(this.conference, this.localUserId);
	}

	/**
	 * rejoin the chat room with the specified account
	 * @param account local account
	 * @return false if this window is not a chat room, true otherwise
	 */
	public boolean connectConference(Account account) {
		if (this.chatRoom == null) {
			return false;
		}
		// Returns true for any chat room window, even when the rejoin fails. Contacts already
		// listed are not added again.
		if (this.chatRoom.isJoined() == false) {
			if (joinConference(account, this.chatRoom.getName())) {
				int len = this.conference.getParticipantCount();
				for (int i = 0; i < len; i++) {
					Contact contact = conference.getParticipant(i);
					if (contact != null) {
						if (participants.containsContact(contact) == false) {
							// An entry that exists but is not reported as contained has its flag
							// cleared instead of being added a second time.
							int idx = participants.indexOfEntry(contact);
							if (idx < 0) {
								participants.putContact(contact, localUserId);
							} else {
								participants.setItemFlag(idx, false);
							}
							participantPanel.addContact(contact);
						}
					}
				}
				this.controlPanel.setActive(true);
			}
		}
		return true;
	}

	/**
	 * add all participants into a chat room using chat room target
	 * @param target chatroom info used to join a chat room
	 * @return true if join successful
	 */
	public boolean joinChat(ChatRoomInfo target) {
		// Joins only when no conference is attached. Participants are synced only after a fresh
		// join, while the auth state and view are always refreshed.
		if (this.conference == null) {
			if (joinChatRoom(target) == false) {
				return false;
			}
			syncParticipants();
		}
		updateAuthState();
		updateView();
		return true;
	}

	/**
	 * attach window to existing chat room
	 * @param target chatroom info used to join a chat room
	 * @return true if join successful
	 */
	public boolean attachChatRoom(Conference conf, ChatRoomInfo target) {
		String strName;
		String strTopic;
		setConference(conf);
		if (this.chatRoom == null) {
			this.chatRoom = new ChatSession(this);
		}
		this.chatRoom.setRoomInfo(target);
		strTopic = this.conference.getTopic();
		this.chatRoom.setRoomTopic(strTopic);
		strName = target.getRoomName();
		this.chatRoom.setName(strName);
		syncParticipants();
		updateAuthState();
		updateView();
		return true;
	}

	/**
	 * join a named conference unless one is already attached
	 * @return true if join successful
	 */
	public boolean joinConferenceByName(Account account, String strName) {
		if (this.conference == null) {
			if (joinConference(account, strName) == false) {
				return false;
			}
			syncParticipants();
		}
		updateAuthState();
		updateView();
		return true;
	}

	/**
	 * remove all members except the current user from the list and mark
	 * them pending
	 */
	private void removeOthers() {
		// The local user's entry stays. Other entries stay in the list but are marked pending and
		// removed from the panel, so addContact or contactRejoined can revive them.
		int len = participants.size();
		for (int i = 0; i < len; i++) {
			ListItem item = (ListItem) participants.get(i);
			if (item != null) {
				String strName = item.getKey();
				if (strName.equalsIgnoreCase(localUserId) == false) {
					Contact contact = item.getContact();
					if (contact != null) {
						participantPanel.removeContact(contact);
					}
					item.setPending(true);
				}
			}
		}
	}

	/**
	 * removes the specified contact from the conversation
	 * @param contact contact that left
	 * @param stampDate time stamp of transition, may be null
	 * @param isPeer true to announce the departure
	 * @return true if the contact was removed
	 */
	public boolean removeContact(Contact contact, Date stampDate, boolean isPeer) {
		String strText = null;
		if (contact == null) {
			return false;
		}
		this.participantPanel.removeContact(contact);
		this.participants.removeByName(contact.getDn());
		// In a broadcast, a removed recipient is also dropped from the conference itself.
		if (this.broadcast) {
			this.conference.dropUser(contact);
		}
		if (isPeer) {
			String strStatus = checkLoggingChange();
			strText = LocaleResources.getString("LeftConversation");
			logEvent(contact, strText, stampDate, strStatus);
		}
		updateStatusLabel();
		if (this.chatRoom == null) {
			int count = this.participants.countParticipants();
			if (count <= 2 && chatPanel != null) {
				// Below two entries, an ordinary conversation puts the departed contact back into
				// the list.
				if (count < 2 && this.broadcast == false && this.systemBroadcast == false) {
					participants.addContact(contact);
				}
				chatPanel.updateView();
			}
			// If another window already uses this pair, this window gives up its other members and
			// disables input after telling the user.
			if (count == 2) {
				String strUser = this.messenger.getWindowTracker().findConflictingWindow(this, localUserId);
				if (strUser != null) {
					strText = UiUtil.getContactLabel(contact);
					strText = MessageFormat.format(LocaleResources.getString("CantUseWindow"), strText, strUser);
					MessageDialogs.showMessage(this, strText, 1);
					removeOthers();
					this.controlPanel.setActive(false);
				}
			}
		}
		if (this.roster != null) {
			strText = UiUtil.getContactLabel(contact);
			roster.updateOnline(strText);
		}
		updateWindowTitle();
		return true;
	}

	/**
	 * handle removal from a chat room
	 * @param contact room member contact
	 * @param msg message that caused the removal
	 * @param cause reason for closure
	 */
	public void handleRemoval(Contact contact, Message2 msg, int cause) {
		String strText;
		if (contact == null) {
			return;
		}
		this.controlPanel.setActive(false);
		strText = null;
		// Causes 1 to 3 pick a transcript message. Any other cause shows nothing but still
		// finishes the room and leaves the conference.
		switch (cause) {
		case 1:
			strText = "ChatRoomDeleted";
			break;
		case 2:
			strText = "RemovedByRights";
			break;
		case 3:
			strText = "KickedByModerator";
			break;
		default:
			break;
		}
		if (strText != null) {
			strText = LocaleResources.getString(strText);
			chatPanel.appendText(strText, chatPanel.getLocalName());
		}
		this.chatRoom.setFinished(true);
		removeOthers();
		if (this.conference != null) {
			this.conference.leave();
			this.conference = null;
		}
	}

	/**
	 * add the contact's label to the roster
	 * @param contact contact to add
	 */
	public void refreshContactState(Contact contact) {
		if (contact != null) {
			String strLabel = UiUtil.getContactLabel(contact);
			roster.addEntry(strLabel);
			roster.refreshLayout();
		}
	}

	/**
	 * restore any stored message to the alert area of the status panel
	 */
	public void updateStatusLabel() {
		// This restores the text last stored by showTimestampLabel. showTyping changes only the
		// label, so the stored notice comes back here.
		this.iconLabel.setIcon(null);
		if (this.statusText.length() > 0) {
			this.iconLabel.setIcon(this.alertIcon);
			this.statusLabel.setText(this.statusText);
		} else {
			this.statusLabel.setText("");
		}
	}

	/**
	 * reset the ChatPanel
	 */
	public void refreshChatView() {
		this.chatPanel.reset();
	}

	/**
	 * invite a contact to the m_conference
	 * @param contact target to add
	 * @param strName invitation text
	 * @return true if the target was invited to the current discussion
	 */
	public boolean canAddContact(Contact contact, String strName) {
		if (contact == null) {
			throw new IllegalArgumentException("invalid contact argument");
		}
		int maxGroupSize;
		if (this.chatRoom != null) {
			maxGroupSize = this.chatRoom.getCapacity();
			// A capacity of 0 or less means no limit. Worked example: a capacity of 5 with 3
			// participants and 1 invitee gives 3 + 1 + 1 = 5, which is allowed. One more invitee
			// makes 6, and the method returns false without any message.
			if (maxGroupSize > 0) {
				int pendingContactCount = this.conference.getParticipantCount() +
						this.conference.getInviteeCount() + 1;
				if (pendingContactCount > maxGroupSize) {
					return false;
				}
			}
		}
		// check to see if user is already participating
		if (this.participants.containsContact(contact)) {
			String strText = MessageFormat.format(LocaleResources
					.getString("AlreadyInConv"), UiUtil
					.getContactLabel(contact));
			MessageDialogs.showMessage(this, strText, 1);
			return false;
		}
		int sysError = this.conference.inviteParticipant(contact, strName);
		if (sysError == 0) {
			int len = conference.getParticipantCount();
			// Only an ordinary conversation that has reached exactly two conference participants
			// gets the contact added to the list here. Other cases rely on later conference
			// events.
			if (this.chatRoom == null && len == 2) {
				addContact(contact, false);
			}
		}
		return sysError == 0;
	}

	/**
	 * send text to a m_conference
	 * typically initiated from the send dialog
	 * @param strText text to send
	 * @return true if message was successfully sent
	 */
	public boolean sendText(String strText, String strSubject) {
		boolean sendOK;
		if (broadcast) {
			sendOK = broadcastMessage(strText, strSubject);
		} else {
			sendOK = sendConferenceMessage(strText, strSubject);
		}
		return sendOK;
	}

	/**
	 * enable a broadcast window
	 */
	public void enableBroadcast() {
		this.broadcast = true;
	}

	/**
	 * update window title
	 */
	private void updateBroadcastTitle() {
		String strTitle = null;
		if (systemBroadcast) {
			strTitle = LocaleResources.getString("SystemBroadcast");
		} else {
			String strRecipients = LocaleResources.getString("Recipients");
			String strBroadcastType = LocaleResources.getString("Broadcast");
			String strMask = LocaleResources.getString("RecipientsMask");
			int len = this.participants.countParticipants();
			// The shown count is the entry count less one. Worked example: 4 entries give 3.
			strTitle = MessageFormat.format(strMask, strBroadcastType,
					String.valueOf(--len), strRecipients);
		}
		setTitle(strTitle);
	}

	/**
	 * pause the window, or reopen a broadcast conference with the listed
	 * recipients
	 * @param isSelected new pause state
	 */
	public void setPaused(boolean isSelected) {
		this.paused = isSelected;
		if (this.paused) {
			this.ended = true;
			if (this.conference != null) {
				this.conference = null;
			}
			this.controlPanel.setActive(false);
		} else {
			Account account = MainWindow.currentAccount();
			if (account == null) {
				return;
			}
			// Unpausing opens a new conference and invites every listed entry except the local
			// user. A failed lookup is reported, and the loop continues with the next entry.
			this.conference = account.openConference(false);
			if (this.conference == null) {
				return;
			}
			int len = this.participants.size();
			for (int i = 0; i < len; i++) {
				ListItem item = (ListItem) participants.get(i);
				if (item != null) {
					String strName = item.getKey();
					try {
						Contact contact = account.findContact(strName);
						item.setContact(contact);
						if (strName.equalsIgnoreCase(this.localUserId) == false) {
							this.conference.invite(contact);
						}
					} catch (MessengerException ex) {
						MessageDialogs.showError(this, ex.getErrorCode());
					}
				}
			}
			this.controlPanel.setActive(true);
			this.ended = false;
		}
	}

	/**
	 * attach conference to a chat room
	 * @param target chat room info
	 */
	public void setChatRoom(ChatRoomInfo target) {
		String strTopic;
		if (chatRoom != null) {
			this.chatRoom = null;
		}
		this.chatRoom = new ChatSession(this);
		chatRoom.setRoomInfo(target);
		strTopic = this.conference.getTopic();
		chatRoom.setRoomTopic(strTopic);
	}

	/**
	 * reload the chat room state
	 */
	private void refreshChatRoomState() {
		if (this.chatRoom != null) {
			this.chatRoom.reload();
		}
	}

	/**
	 * sets target message
	 * @param strText message text
	 */
	public void setNotice(String strText) {
		this.controlPanel.setNotice(strText);
	}

	/**
	 * set the m_conference managed by this window
	 * @param conf m_conference associated with this window
	 */
	public void setConference(Conference conf) {
		if (this.conference != null) {
			this.conference = null;
		}
		this.conference = conf;
		// A hidden conference that carries chat settings turns this window into a chat room
		// window.
		if (this.conference.isHidden()) {
			ChatRoomInfo target = this.conference.getChatSettings();
			if (target != null) {
				setChatRoom(target);
			}
		}
	}

	/**
	 * leave the conference, or reopen it with the listed participants
	 * @param isSelected new pause state
	 */
	public void setInactive(boolean isSelected) {
		this.paused = isSelected;
		if (this.paused) {
			leaveConference();
			updateStatusLabel();
		} else {
			Account account = MainWindow.currentAccount();
			if (account == null) {
				return;
			}
			if (this.systemBroadcast) {
				this.conference = account.openConference(true);
				this.controlPanel.setActive(true);
				this.ended = false;
			} else if (this.chatRoom != null) {
				connectConference(account);
			} else { // two person conference
				int len = this.participants.size();
				// An ordinary conversation is reopened only with at most two entries, and pending
				// entries are not invited.
				if (len <= 2) {
					this.conference = account.openDefaultConference();
					if (this.conference == null) {
						return;
					}
					for (int i = 0; i < len; i++) {
						ListItem item = (ListItem) participants.get(i);
						if (item != null) {
							if (item.isPending() == false) {
								String strName = item.getKey();
								try {
									Contact contact = account.findContact(strName);
									item.setContact(contact);
									if (strName.equalsIgnoreCase(this.localUserId) == false) {
										this.conference.invite(contact);
									}
								} catch (MessengerException ex) {
									MessageDialogs.showError(this, ex.getErrorCode());
								}
							}
						}
					}
					this.controlPanel.setActive(true);
					this.ended = false;
				}
			}
		}
		this.chatPanel.updateView();
	}

	/**
	 * refresh the control panel status unless the window is active
	 **/
	public void updateView() {
		boolean isActive = false;
		// The control panel status is refreshed only when the window is not the active one. A
		// hidden window always counts as inactive.
		if (isShowing()) {
			isActive = UiUtil.isWindowActive(this, true);
		}
		if (isActive == false) {
			this.controlPanel.refreshStatus();
		}
	}

	/**
	 * update icon based on m_conference logging setting
	 */
	private void updateLoggedIcon() {
		String strText = LocaleResources.getString(this.logging ?
				"MessageLogged" : "MessageNotLogged");
		this.loggedLabel.setToolTipText(strText);
		this.loggedLabel.setIcon(this.logging ? this.loggedIcon : this.unloggedIcon);
	}

	/**
	 * update own presence status
	 */
	private void refreshStatus() {
		Account account = MainWindow.currentAccount();
		if (account == null) {
			return;
		}
		boolean wasOffline = false;
		if (this.presenceStatus == 1) {
			wasOffline = true;
		}
		this.presenceStatus = account.getPresence();
		switch (this.presenceStatus) {
		case 1:
			this.roster.setOffline();
			break;
		case 2:
			this.roster.setOnline();
			break;
		case 3:
			this.roster.setBusy();
			break;
		case 4:
			this.roster.setAway();
			break;
		case 5:
			this.roster.setIdle();
			break;
		default: break;
		}
		// A chat room window rejoins its room when own presence moves away from 1 to any other
		// code.
		if (wasOffline && (this.chatRoom != null)) {
			if (this.presenceStatus != 1) {
				connectConference(account);
			}
		}
	}

	/**
	 * update icon based on m_conference data
	 */
	private void updateSecureIcon() {
		String strText = LocaleResources.getString(this.secure ? "MessageSecure"
				: "MessageNotSecure");
		this.secureLabel.setToolTipText(strText);
		this.secureLabel.setIcon(this.secure ? this.secureIcon : this.unsecureIcon);
	}

	/**
	 * enable a system broadcast window
	 */
	public void enableSystemBroadcast() {
		this.systemBroadcast = true;
	}

	/**
	 * show a message informing the user of a contact's typing status
	 * @param contact contact that is typing
	 */
	public void showTyping(Contact contact) {
		String strName = UiUtil.getContactLabel(contact);
		if (strName.length() <= 0) {
			strName = contact.getDn();
		}
		strName += " ";
		strName += LocaleResources.getString("TypingMessage");
		// statusText is left untouched so updateStatusLabel can restore the previous notice
		// afterwards.
		this.statusLabel.setText(strName);
		this.iconLabel.setIcon(null);
		this.iconLabel.setIcon(this.typingIcon);
	}

	/**
	 * enable Contacts Menu
	 * @param isModified is current discussion changed?
	 */
	public void setSidebarMenuEnabled(boolean isModified) {
		MainMenuBar mainMenu = (MainMenuBar) getJMenuBar();
		if (mainMenu == null) {
			return;
		}
		mainMenu.setSidebarEnabled(isModified);
	}

	/**
	 * update window title with list of members
	 */
	public void updateWindowTitle() {
		if (this.broadcast) {
			updateBroadcastTitle();
			return;
		}
		if (this.chatRoom != null) {
			refreshChatRoomState();

			return;
		}
		String strName = "";
		String strMask = "";
		String strTitle = "";
		// Pending entries and the local user are skipped. Entries labelled A, B (pending) and C
		// give "A, C - " followed by the localized word, and with no others the title starts with
		// " - ".
		int len = this.participants.size();
		for (int i = 0; i < len; i++) {
			ListItem item = (ListItem) participants.get(i);
			if (item.isPending()) {
				continue;
			}
			String strId = item.getKey();
			// skip display of the local user
			if (strId.equalsIgnoreCase(this.localUserId) == false) {
				if (strName.length() > 0) {
					strName += ", ";
				}
				strName += item.getLabel();
			}
		}
		strMask = strName + " - ";
		strTitle = strMask + LocaleResources.getString("Conversation");
		setTitle(strTitle);
	}

	/**
	 * enable the control panel according to the member flags
	 * @param contact participant to check, or null for the chat room flags
	 */
	private void updateRecipientState(Contact contact) {
		try {
			int role;
			if (contact == null) {
				role = this.chatRoom.getFlags();
			} else {
				role = this.conference.getParticipantRole(contact);
			}
			// Bit 2 of the role enables input, the same bit updateAuthState tests on the room
			// flags.
			this.controlPanel.setActive((role & 2) > 0);
		} catch (MessengerException ex) {
			MessageDialogs.showError(Messenger.getMainWindow(), ex.getErrorCode());
		}
	}

	/**
	 * show the participant panel
	 */
	public void showSidebar() {
		if (this.systemBroadcast) {
			return;
		}
		this.sidebarVisible = true;
		this.participantPanel.setVisible(sidebarVisible);
		// The panel goes back on the same side layoutMainWindow used: left for right-to-left
		// locales, right otherwise.
		if (LocaleResources.isRightToLeft()) {
			mainSplit.setLeftComponent(participantPanel);
		} else {
			mainSplit.setRightComponent(participantPanel);
		}
		mainSplit.setDividerLocation(dividerLocation);
		chatPanel.expandSidebar();
	}

	/**
	 * show the send controls
	 */
	public void showToolbar() {
		this.controlPanel.showToolbar();
		this.toolbarVisible = true;
	}

	/**
	 * show the flashing new message icon on the tray
	 */
	public void startFlashing() {
		// Flashing starts only when focus is outside this window and the main window is notifying.
		// It is stopped on activation and on close.
		if (hasFocusInside() == false) {
			if (Messenger.getMainWindow().isNotifying()) {
				this.flashing = true;
				Messenger.getMainWindow().setFlashing(getTitle(), true);
			}
		}
	}

	/**
	 * hide the new message icon on the tray
	 */
	private void stopFlashing() {
		if (this.flashing) {
			this.flashing = false;
			Messenger.getMainWindow().setFlashing(getTitle(), false);
		}
	}

	/**
	 * send typing notification
	 */
	public void startTypingNotify() {
		if (chatRoom != null) {
			return;
		}
		// No typing notice is sent while own presence is 1 or 6.
		if (this.presenceStatus == 1 ||
				this.presenceStatus == 6) {
			return;
		}
		this.typingNotified = true;
		// The thread reads typingNotified when it runs, not when it is started. A quick start then
		// stop may send the later value twice. Chat rooms never send typing state.
		new Thread() {
			public void run() {
				if (conference != null) {
					conference.sendTyping(typingNotified);
				}
			}
		}.start();
	}

	/**
	 * stop a typing notification
	 */
	public void stopTypingNotify() {
		if (this.chatRoom != null) {
			return;
		}
		this.typingNotified = false;
		new Thread() {
			public void run() {
				if (conference != null) {
					conference.sendTyping(typingNotified);
				}
			}
		}.start();
	}

	/**
	 * save window state to preferences
	 */
	private void saveWindowState() {
		Rectangle location = new Rectangle();
		getBounds(location);
		FeatureFlags.setWindowX(location.x);
		FeatureFlags.setWindowY(location.y);
		FeatureFlags.setWindowWidth(location.width);
		FeatureFlags.setWindowHeight(location.height);
		// While the sidebar is hidden, the split divider is no longer meaningful, so the value
		// captured by hideSidebar is saved instead.
		if (this.sidebarVisible) { // keep the stored location while hidden
			this.dividerLocation = mainSplit.getDividerLocation();
		}
		FeatureFlags.setMainDividerLocation(this.dividerLocation);
		int innerLocation = innerSplit.getDividerLocation();
		FeatureFlags.setInnerDividerLocation(innerLocation);
		FeatureFlags.setTimestamps(this.showTimestamps);
		// The sidebar preference is stored only for ordinary conversations. Chat rooms and system
		// broadcasts force their own sidebar state on load.
		if (systemBroadcast == false && this.chatRoom == null) {
			FeatureFlags.setSidebarShown(this.sidebarVisible);
		}
		FeatureFlags.setToolbarShown(this.toolbarVisible);
		if (this.logDirectory != null && this.logDirectory.length() > 0) {
			FeatureFlags.setLogDirectory(this.logDirectory);
		}
	}

	/**
	 * toggle timestamps on single line entries
	 */
	public void toggleTimestamps() {
		this.showTimestamps = !showTimestamps;
		// The line width is read once, on the first toggle, and reused for every later re-layout.
		if (this.lineWidth <= 0) {
			this.lineWidth = chatPanel.getLineWidth();
		}
		chatPanel.updateTranscript(logWriter, showTimestamps, lineWidth);
	}

	/**
	 * hide and deselect a participant
	 * @param contact contact to update
	 */
	private void removeParticipant(Contact contact) {
		participantPanel.setContactVisible(contact, false);
		int idx = this.participants.indexOfEntry(contact);
		if (idx >= 0) {
			ListItem item = (ListItem) this.participants.get(idx);
			if (item != null) {
				item.setSelected(false);
			}
		}
	}

	/**
	 * update the state of every conference participant
	 */
	private void refreshParticipantsList() {
		if (this.conference == null) {
			return;
		}
		int len = this.conference.getParticipantCount();
		for (int i = 0; i < len; i++) {
			Contact contact = this.conference.getParticipant(i);
			if (contact != null) {
				updateParticipant(contact);
			}
		}
	}

	/**
	 * dispatch event to this window
	 * @param event event object carrying the type and event data
	 */
	public void onEvent(final ConferenceEvent event) {
		// Only chat room windows react. A logging change re-reads persistence from the conference
		// and updates the indicator.
		if (this.chatRoom == null) {
			return;
		}
		if (event.getType() == ConferenceEvent.LOGGING_CHANGED) {
			this.logging = this.conference.isPersistent();
			updateLoggedIcon();
		}
	}

	/**
	 * update the chat room and the window title
	 * @param statusMessage new status message
	 */
	public void onStatusMessage(String statusMessage) {
		if (this.chatRoom == null) {
			return;
		}
		this.chatRoom.update();
		updateWindowTitle();
	}

	/**
	 * update from contact listener
	 */
	public void onContactChanged(Contact contact) {
		if (this.chatRoom == null) {
			return;
		}
		String strName = contact.getDn();
		// A change to the local user updates input rights and the stored role. Changes to others
		// update their panel entry.
		if (strName.equalsIgnoreCase(this.localUserId) == false) {
			participantPanel.updateRights(this.conference, contact);
		} else {
			updateRecipientState(contact);
			this.chatRoom.setRole(this.conference.getLocalRole());
		}
	}

	/**
	 * update status panel
	 */
	public void refreshSendArea() {
		this.controlPanel.refreshLayout();
	}

	/**
	 * update the roster entry of a participant
	 * @param contact contact to update
	 * @return true if an entry was updated
	 */
	public boolean updateParticipant(Contact contact) {
		// Own presence and the chat view are refreshed even when contact is null.
		refreshStatus();
		this.chatPanel.updateView();
		if (contact == null) {
			return false;
		}
		String strName = contact.getDn();
		String strLabel = UiUtil.getContactLabel(contact);
		int state = contact.getState();
		int count = this.participants.countParticipants();
		if (count > 0) {
			if (strLabel.length() <= 0) {
				strLabel = contact.getDn();
			}
			if (strName.equalsIgnoreCase(localUserId)) {
				return false;
			}
			if (this.chatRoom == null) {
				ListItem item = null;
				int len = this.participants.size();
				for (int i = 0; i < len; i++) {
					item = (ListItem) participants.get(i);
					if (item == null) {
						continue;
					}
					if (item.isPending()) {
						continue;
					}
					String strId = item.getKey();
					// This key match is case sensitive, unlike the other lookups in this class.
					if (strName.equals(strId)) {
						switch (state) {
						case 1:
						case 6:
							this.roster.updateOffline(strLabel);
							break;
						case 2:
							this.roster.updateOnline(strLabel);
							break;
						case 3:
							this.roster.updateBusy(strLabel);
							break;
						case 4:
							this.roster.updateAway(strLabel);
							break;
						case 5:
							this.roster.updateIdle(strLabel);
							break;
						default: break;
						}
						this.roster.revalidate();
						this.roster.repaint();
						// Status lines are written to the transcript only when the list holds at
						// most two entries, the local user and one other.
						if (len <= 2) {
							handleStatusChange(state, strLabel);
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * show string containing the current timestamp
	 * @param stampDate current timestamp
	 */
	private void showTimestampLabel(Date stampDate, String strMask) {
		this.iconLabel.setIcon(null);
		this.iconLabel.setIcon(this.alertIcon);
		if (stampDate == null) {
			stampDate = UiUtil.now();
		}
		DateFormat dfmt = DateFormat.getDateInstance();
		DateFormat tfmt = DateFormat.getTimeInstance();
		String strDate = dfmt.format(stampDate);
		String strTime = tfmt.format(stampDate);
		// The mask receives the date as {0} and the time as {1}, both in the default locale
		// format. A null date means now.
		String strText = MessageFormat.format(strMask, strDate, strTime);
		this.statusText = strText;
		this.statusLabel.setText(strText);
	}

	/**
	 * set the chat room subject
	 * @param strText message subject text
	 */
	public void setChatTopic(String strText) {
		if (this.chatRoom == null) {
			return;
		}
		this.chatRoom.setSubject(strText);
		this.chatPanel.updateView();
	}

	/**
	 * validate saved layout against current screen resolution
	 */
	private void constrainBounds(Rectangle rect) {
		// Any non-positive saved coordinate or size is treated as absent and replaced by a fixed
		// default before the screen check.
		if (rect.x <= 0) {
			rect.x = 650;
		}
		if (rect.y <= 0) {
			rect.y = 250;
		}
		if (rect.width <= 0) {
			rect.width = 500;
		}
		if (rect.height <= 0) {
			rect.height = 400;
		}
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle screenSize = env.getMaximumWindowBounds();
		int cx = rect.width;
		int cy = rect.height;
		int screenX = screenSize.width;
		int screenY = screenSize.height;
		// Only the size is checked against the screen. A window too wide or too tall falls back to
		// 500 by 400, and the position is not moved back on screen.
		if (cx > screenX) {
			rect.width = 500;
		}
		if (cy > screenY) {
			rect.height = 400;
		}
		if (this.sidebarVisible) {
			if (this.dividerLocation > cx) {
				// Worked example: a saved width of 800 with a divider at 700 leaves 100 pixels for
				// the sidebar, which is under 128, so the divider moves to 650. A divider beyond
				// the width also resets to width minus 150.
				this.dividerLocation = cx - 150;
			}
			if (cx - dividerLocation < 128) {
				this.dividerLocation = cx - 150;
			}
		}
		showInWindow(rect);
	}

	/**
	 * ask for confirmation if the invitation would exceed the participant limit
	 * @param inviteeCount number to add
	 * @return false if the user declined, true otherwise
	 */
	public boolean checkInviteLimit(int inviteeCount) {
		int desiredCount = 0;
		if (this.chatRoom == null) {
			desiredCount = this.conference.getMaxParticipants();
		} else {
			desiredCount = this.chatRoom.getCapacity();
		}
		// A limit of 0 or less disables the check. Worked example: a limit of 10 with 8 current
		// participants and 3 invitees gives 11, so the user is asked to confirm. Declining returns
		// false.
		if (desiredCount > 0) {
			if (inviteeCount + getParticipantCount() > desiredCount) {
				String strMask = "";
				if (this.chatRoom == null) {
					strMask = LocaleResources.getString("TooManyInvitees");
					String strWindow = LocaleResources.getString(broadcast ?
							"LowerBroadcast" : "LowerConversation");
					strMask = MessageFormat.format(strMask, new Integer(desiredCount), strWindow, strWindow);
				} else {
					strMask = LocaleResources.getString("TooManyChatInvitees");
					String strName = this.chatRoom.getName();
					strMask = MessageFormat.format(strMask, new Integer(desiredCount), strName);
				}
				ConfirmDialog dlgConfirmExtend = new ConfirmDialog(strMask);
				dlgConfirmExtend.setLocationRelativeTo(this);
				dlgConfirmExtend.setVisible(true);
				if (dlgConfirmExtend.isConfirmed() == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * actually write text to file
	 * @param strFileName full path to file
	 * @return true if full log was written to disk
	 */
	private boolean writeLogFile(String strFileName) {
		FileOutputStream output = null;
		String strText = buildTranscript();
		if (strText.length() > 0) {
			File file = new File(strFileName);
			boolean hasOpened = true;
			try {
				// An existing file is overwritten by FileOutputStream. The text is written as
				// UTF-8 with the CRLF line ends built in buildTranscript.
				if (file.exists() == false) {
					hasOpened = file.createNewFile();
				}
				if (hasOpened == false) {
					return false;
				}
				output = new FileOutputStream(file);
				output.write(strText.getBytes("UTF-8"));
				output.close();
			} catch (FileNotFoundException ex) {
				return false;
			} catch (IOException ex) {
				ex.printStackTrace();
				return false;
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException ex) {
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * append a message entry to the chat panel
	 * @param stampDate current date and time
	 * @param strText working message text
	 * @param strSubject possible user entered subject
	 * @param strLabel sender info
	 * @param listIndex recipient type of the sender
	 * @param isMessage is an actual message entry
	 * @return true if the entry was written
	 */
	private boolean writeLogEntry(Date stampDate, String strText,
			String strSubject, String strLabel, int listIndex, boolean isMessage) {
		return this.chatPanel.appendMessage(stampDate, strText, strSubject,
				strLabel, this.showTimestamps, listIndex, isMessage);
	}
}
