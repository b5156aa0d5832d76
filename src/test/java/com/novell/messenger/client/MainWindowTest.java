/*
 * Drives the signed-in client through its main window as a user would, against the stub server
 * that SignedInClient starts once per JVM, and checks both what the window shows and what a second
 * core session sees. Each test begins with SignedInClient.start, which reuses the running client
 * and waits until it is signed in as alice, so every test must leave alice signed in with status 2
 * and no conversation windows open. Actions that open a modal window are posted with invokeLater
 * and followed by a wait for that window; other steps run through onEdt and wait. Slow effects on
 * the server side are polled with await.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerListener;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;

import stubserver.Server;

/**
 * The main window's jobs, done as a user does them against the server stand-in: sign in (and a
 * wrong password), reconnect, sign out, close, status, custom status with auto-reply, contact
 * pop-ups and incoming messages.
 */
public class MainWindowTest {

	/** Waits up to 20 s for the condition. */
	private interface Condition {
		/**
		 * Exceptions thrown here are not caught: await passes them on, and the test fails at once
		 * rather than retrying.
		 */
		boolean holds() throws Exception;
	}

	/**
	 * Checks before each sleep, so a condition that already holds returns without waiting;
	 * otherwise it polls every 50 ms, and the first check that finds the 20000 ms deadline passed
	 * throws an AssertionError naming what, so a wait can overrun by up to one poll.
	 */
	private static void await(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting: " + what);
			Thread.sleep(50);
		}
	}

	/**
	 * Sets the text on the event thread and waits, so the dialog's listeners have seen the new
	 * text before the caller clicks OK.
	 */
	private static void setText(final JTextComponent field, final String text) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/** The text of every text component in the window, read from their documents. */
	private static String shownText(Container c) throws Exception {
		StringBuffer b = new StringBuffer();
		Component[] kids = c.getComponents();
		for (int i = 0; i < kids.length; i++) {
			if (kids[i] instanceof JTextComponent) {
				// Reads the document rather than calling getText, since an editor pane's getText
				// returns its content in the kit's format (RTF markup for a message view) and the
				// test searches for the plain words.
				javax.swing.text.Document d = ((JTextComponent) kids[i]).getDocument();
				b.append(d.getText(0, d.getLength())).append('\n');
			}
			// A text component is a Container too, so its children are searched as well; each text
			// found is followed by a newline.
			if (kids[i] instanceof Container)
				b.append(shownText((Container) kids[i]));
		}
		return b.toString();
	}

	/** The status menu item with this title, from a freshly built status menu. */
	private static StatusMenuItem statusItem(final StatusMenu menu, String title) throws Exception {
		// Rebuilds on the event thread first, so the menu lists statuses added since it was last
		// built, such as a custom status just saved.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				menu.rebuild();
			}
		});
		for (int i = 0; i < menu.getEntryCount(); i++) {
			StatusMenuItem item = menu.getItem(i);
			// The first item whose text equals the title wins; a missing title fails the test.
			if (title.equals(item.getText()))
				return item;
		}
		throw new AssertionError("no status item " + title);
	}

	/** A second user signed in through the core; the last automatic reply it receives lands in lastAutoReply[0]. */
	private static MessengerSession signInRecording(String user, final Object[] lastAutoReply) throws Exception {
		// Answers every listener call with 0 for methods returning int and with null otherwise, so
		// the session runs without a real client behind it.
		MessengerListener recorder = (MessengerListener) Proxy.newProxyInstance(MessengerListener.class.getClassLoader(),
				new Class[] { MessengerListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Event 121 (an automatic reply) arrives as onSearchResult.
						if (m.getName().equals("onSearchResult"))
							lastAutoReply[0] = ((OutgoingMessage) args[1]).getBody();
						return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
		MessengerSession session = new MessengerSession();
		// The stub server accepts the user name as the password; a return value other than 0 means
		// the sign-in failed.
		assertEquals(0, session.login(recorder, user, user, null, "localhost", SignedInClient.port));
		return session;
	}

	/** The other user writes to alice in a new conversation, in the rich text the client sends. */
	private static void write(MessengerSession from, String text) throws Exception {
		Contact alice = from.fetchContact("alice");
		Conference conversation = from.newChatSession();
		assertEquals(0, conversation.invite(alice));
		OutgoingMessage message = new OutgoingMessage(from, conversation);
		// The body is hand-built RTF with the text inside, and setText carries the same words as
		// plain text; each call opens a fresh conversation, so each message reaches alice in a new
		// one.
		message.setBody("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fnil SansSerif;}}\\f0\\fs20 " + text + "\\par\n}");
		message.setText(text);
		assertEquals(0, message.send());
	}

	/**
	 * Read from the client's current session, so it is only valid while alice is signed in.
	 */
	private static String aliceDn() {
		return MainWindow.getSession().getUserDn();
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndTheSignInWindowAgain() throws Exception {
		final MainWindow main = SignedInClient.start();
		final FileMenu2 file = (FileMenu2) main.getJMenuBar().getMenu(0);
		// Signs out first, so that login starts from the signed-out state.
		SignedInClient.click((JMenuItem) SignedInClient.field(file, "logoutItem"));

		// login opens the modal sign-in dialog and blocks, so it is posted with invokeLater and
		// the test waits for the dialog to show.
		LoginDialog dialog = (LoginDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				main.login(true, false);
			}
		}, LoginDialog.class);
		// The user name is filled in from the earlier sign-in; only the password is typed.
		assertEquals("alice", ((JTextComponent) SignedInClient.field(dialog, "userIdField")).getText());
		setText((JPasswordField) SignedInClient.field(dialog, "passwordField"), "wrong");
		// clickLater rather than click: OK runs the sign-in and then a modal error box, which
		// would hold invokeAndWait until the box closed.
		SignedInClient.clickLater((JButton) SignedInClient.field(dialog, "okButton"));
		assertEquals("The password is not correct.", SignedInClient.closeMessageBox().trim());

		// After the error box is closed, the dialog shows again with no session in place; the last
		// steps sign alice in again because later tests expect her signed in.
		final LoginDialog again = (LoginDialog) SignedInClient.waitFor(LoginDialog.class);
		assertNull(MainWindow.getSession());
		setText((JPasswordField) SignedInClient.field(again, "passwordField"), "alice");
		SignedInClient.clickLater((JButton) SignedInClient.field(again, "okButton"));
		await("signed in", new Condition() {
			public boolean holds() {
				return MainWindow.getSession() != null;
			}
		});
	}

	@Test
	public void signOutEndsTheSessionAndSignInStartsANewOne() throws Exception {
		final MainWindow main = SignedInClient.start();
		final MessengerSession bob = SignedInClient.signIn("bob", "bob");
		final FileMenu2 file = (FileMenu2) main.getJMenuBar().getMenu(0);
		final String dn = aliceDn();

		// Sign-out must not block the event thread: the click, done with invokeAndWait, has to
		// return within 2000 ms.
		long began = System.currentTimeMillis();
		SignedInClient.click((JMenuItem) SignedInClient.field(file, "logoutItem"));
		assertTrue("the sign-out held the window", System.currentTimeMillis() - began < 2000);
		assertNull(MainWindow.getSession());
		assertTrue(((Component) SignedInClient.field(main, "loginStatusPanel")).isShowing());
		// Presence 1 is what the condition text calls offline; bob's view changes only after the
		// server has passed the sign-out on.
		await("bob sees alice offline", new Condition() {
			public boolean holds() {
				return bob.findContact(dn).getPresence() == 1;
			}
		});

		// doClick runs inside the posted task because the sign-in dialog is modal; field throws a
		// checked exception that run cannot declare, so it is wrapped.
		LoginDialog dialog = (LoginDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				try {
					((JMenuItem) SignedInClient.field(file, "loginItem")).doClick(0);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, LoginDialog.class);
		setText((JPasswordField) SignedInClient.field(dialog, "passwordField"), "alice");
		SignedInClient.clickLater((JButton) SignedInClient.field(dialog, "okButton"));
		// Both checks are needed: the client gets its session first, while bob's presence 2 shows
		// that the server has the new sign-in.
		await("bob sees alice online", new Condition() {
			public boolean holds() {
				return MainWindow.getSession() != null && bob.findContact(dn).getPresence() == 2;
			}
		});
		bob.logout();
	}

	@Test
	public void afterTheLinkDropsReconnectSignsInAgainWithTheKeepAliveRunning() throws Exception {
		final MainWindow main = SignedInClient.start();
		// Stopping the server drops the link; the window must go to its not-connected state while
		// keeping the session object, as the next assertion checks.
		SignedInClient.server.stop();
		await("the window offers to reconnect", new Condition() {
			public boolean holds() {
				return !main.isConnected();
			}
		});
		assertNotNull(MainWindow.getSession());

		// A fresh server replaces the stopped one and is stored in SignedInClient.server, so later
		// tests refer to the one that runs.
		Server restarted = new Server();
		restarted.start();
		SignedInClient.server = restarted;
		final LoginStatusPanel panel = (LoginStatusPanel) SignedInClient.field(main, "loginStatusPanel");
		// The panel's handler is called with 1 on the event thread; the test then expects the
		// window to be connected again.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				panel.handle(1);
			}
		});
		await("reconnected", new Condition() {
			public boolean holds() {
				return main.isConnected();
			}
		});
		// A signed-in client runs an AutoRefreshThread; the test holds no reference to it, so the
		// check scans every live thread in the JVM for one.
		await("the keep-alive runs", new Condition() {
			public boolean holds() {
				for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
					Thread t = (Thread) i.next();
					if (t instanceof AutoRefreshThread && t.isAlive())
						return true;
				}
				return false;
			}
		});
	}

	@Test
	public void theEndOfAnEarlierConnectionLeavesTheNewSessionAlone() throws Exception {
		final MainWindow main = SignedInClient.start();
		MessengerSession earlier = MainWindow.getSession();
		// Logout and reconnect run in one event-thread task, so nothing queued in between can see
		// the signed-out state.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.logout();
				main.reconnect(false);
			}
		});
		await("signed in again", new Condition() {
			public boolean holds() {
				return main.isConnected();
			}
		});
		// The reader of the earlier connection reports its end.
		earlier.flush();
		// An empty task on the event thread returns only after every event queued before it has
		// run, including anything the flush posted, so the checks below see its effect.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
			}
		});
		assertTrue(main.isConnected());
		assertTrue(main.getContactListPanel().isShowing());
	}

	@Test
	public void closingTheWindowAsksFirstAndCancelKeepsItOpen() throws Exception {
		final MainWindow main = SignedInClient.start();
		// With the close prompt on, closing asks first; the prompt is modal, so the closing event
		// is posted with invokeLater.
		DefaultColors.setClosePrompt(true);
		CloseWarningDialog dialog = (CloseWarningDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING));
			}
		}, CloseWarningDialog.class);
		assertTrue(SignedInClient.text(dialog).indexOf("signs you out and exits") >= 0);
		// Cancel must give result 1 and leave the window showing and the session in place.
		SignedInClient.click((JButton) SignedInClient.field(dialog, "cancelButton"));
		assertEquals(1, dialog.getResult());
		assertTrue(main.isShowing());
		assertNotNull(MainWindow.getSession());
	}

	@Test
	public void statusChosenFromTheHeaderIsShownAndSeenByAnotherUser() throws Exception {
		final MainWindow main = SignedInClient.start();
		final MessengerSession bob = SignedInClient.signIn("bob", "bob");
		final String dn = aliceDn();
		final StatusHeaderPanel header = (StatusHeaderPanel) SignedInClient.field(main, "headerPanel");
		// A synthetic single click at (5, 5) on the header opens its status pop-up.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				header.mouseClicked(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			}
		});
		// The pop-up lives in a window of its own, so every showing window is searched and the
		// first ContextMenu found is used.
		ContextMenu menu = null;
		Window[] all = Window.getWindows();
		for (int i = 0; menu == null && i < all.length; i++)
			if (all[i].isShowing())
				menu = (ContextMenu) SignedInClient.find(all[i], ContextMenu.class);
		assertNotNull(menu);
		StatusMenuItem busy = null;
		for (int i = 0; i < menu.getComponentCount(); i++)
			if (menu.getComponent(i) instanceof StatusMenuItem && "Busy".equals(((StatusMenuItem) menu.getComponent(i)).getText()))
				busy = (StatusMenuItem) menu.getComponent(i);
		SignedInClient.click(busy);

		// After Busy is chosen, the session reports status 3, the header shows the word, and bob
		// sees presence 3.
		assertEquals(3, MainWindow.getSession().getStatus());
		assertTrue(SignedInClient.text(header).indexOf("Busy") >= 0);
		await("bob sees alice busy", new Condition() {
			public boolean holds() {
				return bob.findContact(dn).getPresence() == 3;
			}
		});
		// Back to status 2, so later tests start from the usual state.
		main.setStatus(2, null, null);
		bob.logout();
	}

	@Test
	public void customStatusWithAutoReplyAnswersWhoeverWrites() throws Exception {
		final MainWindow main = SignedInClient.start();
		final FileMenu2 file = (FileMenu2) main.getJMenuBar().getMenu(0);
		StatusMenu status = (StatusMenu) SignedInClient.field(file, "statusMenu");

		// The Custom... item opens a modal dialog, and Add in its list opens a second modal
		// dialog, so both are started without waiting.
		final StatusMenuItem custom = statusItem(status, "Custom...");
		CustomStatusDialog dialog = (CustomStatusDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				custom.doClick(0);
			}
		}, CustomStatusDialog.class);
		ServerListPanel list = (ServerListPanel) SignedInClient.field(dialog, "statusChooser");
		SignedInClient.clickLater((JButton) SignedInClient.field(list, "addButton"));
		StatusDialog edit = (StatusDialog) SignedInClient.waitFor(StatusDialog.class);
		final JComboBox type = (JComboBox) SignedInClient.field(edit, "typeCombo");
		// The first entry of the type list is selected on the event thread before the name and
		// reply are filled in.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				type.setSelectedIndex(0);
			}
		});
		setText((JTextComponent) SignedInClient.field(edit, "nameField"), "In a meeting");
		setText((JTextComponent) SignedInClient.field(edit, "replyArea"), "Back at three");
		SignedInClient.click((JButton) SignedInClient.field(edit, "okButton"));
		// OK stores the status; Close on the list must also close the custom status dialog.
		SignedInClient.click((JButton) SignedInClient.field(list, "closeButton"));
		assertFalse(dialog.isShowing());

		// statusItem rebuilds the menu, so the new status is listed; choosing it gives status 4,
		// with its name as the status text.
		SignedInClient.click(statusItem(status, "In a meeting"));
		assertEquals(4, MainWindow.getSession().getStatus());
		assertEquals("In a meeting", MainWindow.getSession().getStatusText());

		// bob signs in with a recording listener, and the one-element array receives the body of
		// the last automatic reply.
		final Object[] autoReply = new Object[1];
		MessengerSession bob = signInRecording("bob", autoReply);
		write(bob, "Are you there?");
		await("bob gets the auto-reply", new Condition() {
			public boolean holds() {
				return "Back at three".equals(autoReply[0]);
			}
		});
		// Restores status 2 and closes the conversation window the message opened, so later tests
		// see no leftover windows.
		main.setStatus(2, null, null);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.getWindowList().closeAll();
			}
		});
		bob.logout();
	}

	@Test
	public void aContactComingOnlineShowsThePopUp() throws Exception {
		SignedInClient.start();
		// Turns on the presence pop-up before carol signs in, since the notice is raised when her
		// presence changes.
		DefaultColors.setShowPresenceOpen(true);
		final NotifyPopup popup = Messenger.getNotifier();
		MessengerSession carol = SignedInClient.signIn("carol", "carol");
		// The pop-up must be showing and must name carol by the display name the server holds for
		// her.
		await("the pop-up shows carol", new Condition() {
			public boolean holds() {
				return popup.isShowing() && SignedInClient.text(popup).indexOf("Carol Carter") >= 0;
			}
		});
		assertTrue(SignedInClient.text(popup).indexOf("is now online") >= 0);
		popup.dismiss();
		carol.logout();
	}

	@Test
	public void aMessageFromAnotherUserOpensAConversationWindow() throws Exception {
		final MainWindow main = SignedInClient.start();
		MessengerSession bob = SignedInClient.signIn("bob", "bob");
		write(bob, "Lunch at noon?");
		await("the message is shown", new Condition() {
			public boolean holds() throws Exception {
				// Every window in the list is taken to be a conversation window; the message
				// counts as shown once a showing one holds its text.
				for (int i = 0; i < main.getWindowList().size(); i++) {
					ConversationWindow w = (ConversationWindow) main.getWindowList().get(i);
					if (w.isShowing() && shownText(w).indexOf("Lunch at noon?") >= 0)
						return true;
				}
				return false;
			}
		});
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.getWindowList().closeAll();
			}
		});
		bob.logout();
	}
}
