/*
 * Drives the client's chat room features end to end: alice works through the signed-in main window
 * while a second core session, carol, creates and owns the rooms and acts on them directly. The
 * first call to start signs carol in once with a proxy listener; that session and the topics it
 * collects are shared by every test until the class-level teardown signs her out. Tests use rooms
 * with unique names so runs don't collide, and each UI step is polled for up to 10 s (200 × 50 ms)
 * because the server replies and window updates arrive asynchronously.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.AfterClass;
import org.junit.Test;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerListener;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;
import com.novell.messenger.SortedEntryList;

/**
 * The chat room jobs, with alice in the client and carol as the owner of the rooms straight
 * through the core: join a room by name with its password, find a room in the chat room list and
 * create one there, lose a right the owner takes away, change the topic, and be kicked.
 */
public class ChatRoomTest {

	/**
	 * alice's DN, matched case-insensitively against room participants and used as an ACL entry.
	 */
	private static final String ALICE = "cn=alice,ou=users,o=stub";

	/**
	 * Created lazily by start and shared by all tests; null again after signOut.
	 */
	private static MessengerSession carol;
	/** Topics carol saw set by others. */
	private static final Vector topics = new Vector();

	/** Signs carol out again, so later tests see her off line. */
	@AfterClass
	public static void signOut() {
		if (carol != null)
			carol.logout();
		carol = null;
	}

	private static MainWindow start() throws Exception {
		MainWindow main = SignedInClient.start();
		// carol is signed in only once per class, so later tests reuse her session and the same
		// listener.
		if (carol == null) {
			carol = new MessengerSession();
			MessengerListener listener = (MessengerListener) Proxy.newProxyInstance(
					MessengerListener.class.getClassLoader(), new Class[] { MessengerListener.class },
					new InvocationHandler() {
						// The proxy stands in for every MessengerListener method; only
						// onStatusText is recorded, with its third argument taken as the topic.
						public Object invoke(Object proxy, Method m, Object[] args) {
							// 129 (topic changed) reaches this one.
							if (m.getName().equals("onStatusText"))
								topics.addElement(args[2]);
							// int-returning callbacks get 0 and all others get null, so carol's
							// session can call any method without a real listener.
							return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
						}
					});
			// A result of 0 is taken as a successful sign-in.
			assertEquals(0, carol.login(listener, "carol", "carol", null, "localhost", SignedInClient.port));
		}
		return main;
	}

	/** A room carol owns and is in, with the password when one is given. */
	private static Conference carolsRoom(String name, String password) throws Exception {
		ChatRoom room = carol.createChat(name);
		assertEquals(0, room.changeDescription("Test room"));
		// general access as the properties window creates it: view and send
		room.setDefaultRights(3);
		assertEquals(0, room.stageAcl());
		assertEquals(0, room.createChat());
		// The password can only be set once the room exists; joinChat then gets it, or null for an
		// open room.
		if (password != null)
			assertEquals(0, room.changePassword(null, password));
		return room.joinChat(password);
	}

	private static String unique(String name) {
		// Keeps room names distinct between runs, e.g. "Lobby" with a nanoTime remainder of 42817
		// becomes "Lobby42817".
		return name + (System.nanoTime() % 100000);
	}

	/** The open window of the room, waiting up to 10 s for it. */
	private static ConversationWindow roomWindow(MainWindow main, String name) throws Exception {
		for (int i = 0; i < 200; i++) {
			ConversationWindow window = main.getWindowList().findByName(name);
			// isShowing keeps out a window that is known to the list but not yet on screen.
			if (window != null && window.isShowing())
				return window;
			Thread.sleep(50);
		}
		// null after 10 s, which callers turn into a failed assertNotNull.
		return null;
	}

	/** Joins the room from the chat room list, as its Join button does. */
	private static ConversationWindow joinFromList(MainWindow main, String name) throws Exception {
		ChatRoomListDialog list = showList(main);
		final JTable table = (JTable) SignedInClient.find(list, JTable.class);
		final int row = rowOf(table, name);
		assertTrue(name + " is not listed", row >= 0);
		// Selection is changed on the event thread, and the Join button acts on the selected row.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row, row);
			}
		});
		SignedInClient.click(SignedInClient.button(list, "ButtonLabelJoin"));
		ConversationWindow window = roomWindow(main, name);
		// The list is closed only after the room window has appeared, so the join had a selection
		// to act on.
		list.dispose();
		return window;
	}

	private static ChatRoomListDialog showList(final MainWindow main) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.showChatRooms();
			}
		});
		// showChatRooms opens the list; waitFor returns it once it is on screen.
		return (ChatRoomListDialog) SignedInClient.waitFor(ChatRoomListDialog.class);
	}

	/** The row showing the room, waiting up to 10 s for the search to list it. */
	private static int rowOf(JTable table, String name) throws Exception {
		for (int i = 0; i < 200; i++) {
			// Column 0 holds the room name; the table fills as the server's search results arrive,
			// so it is scanned again on each pass.
			for (int r = 0; r < table.getRowCount(); r++)
				if (name.equals(table.getValueAt(r, 0)))
					return r;
			Thread.sleep(50);
		}
		return -1;
	}

	private static boolean shows(ConversationWindow window, String text) throws Exception {
		// Follows the window's private fields down to the conversation pane's Document and polls
		// its whole text for the string.
		Object panel = SignedInClient.field(window, "messagePanel");
		Object view = SignedInClient.field(panel, "list");
		Document doc = ((ConversationPane) SignedInClient.field(view, "pane")).getPane().getDocument();
		for (int i = 0; i < 200; i++) {
			if (doc.getText(0, doc.getLength()).indexOf(text) >= 0)
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	private static boolean canWrite(ConversationWindow window) throws Exception {
		RichTextEditor editor = (RichTextEditor) SignedInClient.field(window, "inputPanel");
		// The input editor's editable state shows whether the client lets alice send to the room.
		return editor.isEditable();
	}

	private static void close(final ConversationWindow window) throws Exception {
		// Turned off before confirmClose so the close goes through without asking the user.
		DefaultColors.setAskToSave(false);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window.confirmClose();
			}
		});
	}

	@Test
	public void joinRoomByNameWithPassword() throws Exception {
		final MainWindow main = start();
		String name = unique("Lobby");
		carolsRoom(name, "open sesame");
		Window asked = SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				main.joinChatRoom();
			}
		}, RoomNameDialog.class);
		final JComboBox rooms = (JComboBox) SignedInClient.find(asked, JComboBox.class);
		final String typed = name;
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				rooms.setSelectedItem(typed);
			}
		});
		// clickLater lets the test go on while OK leads to the password dialog, which waitFor then
		// finds.
		SignedInClient.clickLater(SignedInClient.button((Container) asked, "ButtonLabelOK"));
		Window password = SignedInClient.waitFor(ChatPasswordDialog.class);
		final JPasswordField field = (JPasswordField) SignedInClient.find(password, JPasswordField.class);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				field.setText("open sesame");
			}
		});
		SignedInClient.clickLater(SignedInClient.button((Container) password, "ButtonLabelOK"));
		ConversationWindow window = roomWindow(main, name);
		assertNotNull("the room did not open", window);
		assertTrue(window.hasSession());
		assertTrue(canWrite(window));
		// The name just joined must head the recent rooms setting.
		assertTrue(DefaultColors.getRecentChatRooms().startsWith(name));
		close(window);
	}

	@Test
	public void acceptingARoomInvitationOpensTheRoomWindow() throws Exception {
		MainWindow main = start();
		String name = unique("Invited");
		Conference conference = carolsRoom(name, null);
		// With automatic acceptance the invite opens the room without a prompt; the finally block
		// restores the setting for later tests.
		DefaultColors.setAlwaysAcceptInvitation(true);
		try {
			assertEquals(0, conference.invite(carol.fetchContact(ALICE)));
			ConversationWindow window = roomWindow(main, name);
			assertNotNull("the room did not open", window);
			assertTrue(window.hasSession());
			assertTrue(canWrite(window));
			close(window);
		} finally {
			DefaultColors.setAlwaysAcceptInvitation(false);
		}
	}

	@Test
	public void findAndCreateRoomsInTheList() throws Exception {
		MainWindow main = start();
		String listed = unique("Listed");
		carolsRoom(listed, null);
		final ChatRoomListDialog list = showList(main);
		JTable table = (JTable) SignedInClient.find(list, JTable.class);
		assertTrue(listed + " is not listed", rowOf(table, listed) >= 0);

		String created = unique("Created");
		Window properties = SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				SignedInClient.button(list, "ButtonLabelCreate").doClick(0);
			}
		}, ChatPropertiesDialog.class);
		final JTextField nameField = (JTextField) SignedInClient.field(
				SignedInClient.field(properties, "generalPanel"), "nameField");
		final String typed = created;
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				nameField.setText(typed);
			}
		});
		SignedInClient.clickLater(SignedInClient.button((Container) properties, "ButtonLabelOK"));
		// Create closes the properties dialog and the new room must then show up in the list's
		// table.
		int row = rowOf(table, created);
		assertTrue(created + " is not listed after Create", row >= 0);
		// The created room's row is selected, and the entry at that index of the dialog's rooms
		// list is owned by alice.
		assertEquals(row, table.getSelectedRow());
		assertTrue(ChatRoomListDialog.isOwnedByMe((ChatRoom) ((java.util.ArrayList) SignedInClient.field(list, "rooms")).get(row)));
		list.dispose();
	}

	/** The room directory stays in name order, so a room added between the third and fourth is found again. */
	@Test
	public void roomDirectoryKeepsNameOrder() {
		SortedEntryList directory = new SortedEntryList();
		// Names go in out of order (Echo before Delta); sorted they read Alpha, Bravo, Charlie,
		// Delta, Echo, so Delta is at index 3.
		directory.clear();
		String[] names = { "Alpha", "Bravo", "Charlie", "Echo", "Delta" };
		for (int i = 0; i < names.length; i++)
			directory.add(new ChatRoom(null, names[i]));
		assertEquals("Delta", directory.getItem(3).getDisplayName());
		assertNotNull(directory.find("Echo"));
	}

	/** A room created with only its name; its rights page then reads general access as view and send. */
	@Test
	public void createARoomGivenOnlyItsName() throws Exception {
		start();
		ChatRoom room = carol.createChat(unique("Bare"));
		assertEquals(0, room.createChat());
		// No setDefaultRights call is made here, so 3 is what a bare created room reads back.
		assertEquals(3, room.getDefaultRights());
	}

	/** carol takes Send from the entry (alice's own, or "*" for general access): alice's input turns read-only and her message is refused. */
	private static void ownerTakesSendFrom(String entry) throws Exception {
		MainWindow main = start();
		String name = unique("Rights");
		Conference conference = carolsRoom(name, null);
		ConversationWindow window = joinFromList(main, name);
		assertNotNull(window);
		assertTrue(canWrite(window));
		ChatRoom room = conference.getChatRoom();
		// "*" changes general access through setDefaultRights, which returns a boolean; any other
		// entry is a DN added to the ACL with result code 0.
		if (entry.equals("*"))
			assertTrue(room.setDefaultRights(1));
		else
			assertEquals(0, room.addAclEntry(entry, 1));
		// The change reaches the server only after stageAcl then updateChat.
		assertEquals(0, room.stageAcl());
		assertEquals(0, room.updateChat());
		// Polls up to 10 s for the rights change to reach alice's window.
		for (int i = 0; i < 200 && canWrite(window); i++)
			Thread.sleep(50);
		assertFalse("alice can still write", canWrite(window));
		// Sending directly past the read-only editor checks that the server itself refuses, with
		// the code asserted below.
		OutgoingMessage message = window.getConference().createMessage();
		message.setBody(SignedInClient.rtf("Still here"));
		message.setText("Still here");
		assertEquals(53589, message.send());
		close(window);
	}

	@Test
	public void ownerTakesTheSendRightAway() throws Exception {
		ownerTakesSendFrom(ALICE);
	}

	@Test
	public void ownerTakesSendFromGeneralAccess() throws Exception {
		ownerTakesSendFrom("*");
	}

	@Test
	public void changeTheTopic() throws Exception {
		MainWindow main = start();
		String name = unique("Topic");
		carolsRoom(name, null);
		final ConversationWindow window = joinFromList(main, name);
		assertNotNull(window);
		Window dialog = SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				window.editTopic();
			}
		}, ChatTopicDialog.class);
		final JTextField topic = (JTextField) SignedInClient.find(dialog, JTextField.class);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				topic.setText("Budget review");
			}
		});
		AbstractButton ok = (AbstractButton) SignedInClient.field(dialog, "okButton");
		// Enabled directly before the click, so OK acts on the text set above.
		ok.setEnabled(true);
		SignedInClient.click(ok);
		// topics is filled by carol's listener on its own thread, so the test polls for the new
		// value.
		for (int i = 0; i < 200 && !topics.contains("Budget review"); i++)
			Thread.sleep(50);
		assertTrue("carol did not see the new topic", topics.contains("Budget review"));
		HeaderInfo header = window.getHeaderInfo();
		// The window's header title ends with the new topic.
		assertTrue(header.getTitle(), header.getTitle().endsWith("Budget review"));
		close(window);
	}

	@Test
	public void roomHistoryOpensUnderTheRoomName() throws Exception {
		final MainWindow main = start();
		String name = unique("Annals");
		carolsRoom(name, null);
		final ConversationWindow window = joinFromList(main, name);
		assertNotNull(window);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window.showHistory();
			}
		});
		// The history window is listed under the room's name.
		assertNotNull("no history window for " + name, main.getHistoryList().findByName(name));
		close(window);
	}

	@Test
	public void kickedByTheOwner() throws Exception {
		MainWindow main = start();
		String name = unique("Kick");
		Conference conference = carolsRoom(name, null);
		ConversationWindow window = joinFromList(main, name);
		assertNotNull(window);
		Contact alice = null;
		// Polls carol's view of the room until alice's DN appears among the participants, or 10 s
		// pass.
		for (int i = 0; i < 200 && alice == null; i++) {
			for (int p = 0; p < conference.getParticipantCount(); p++)
				if (conference.getParticipant(p).getDn().equalsIgnoreCase(ALICE))
					alice = conference.getParticipant(p);
			Thread.sleep(50);
		}
		assertNotNull("alice is not in the room", alice);
		// carol removes alice; alice's window must then show the kicked message and turn
		// read-only.
		assertEquals(0, conference.removeParticipant(alice, null));
		assertTrue(shows(window, Messages.getString("KickedByModerator")));
		assertFalse(canWrite(window));
		close(window);
	}
}
