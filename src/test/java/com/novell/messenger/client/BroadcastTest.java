/*
 * Exercises the client's broadcast features with alice signed in through SignedInClient and bob
 * signed in as a plain MessengerSession, whose listener records each broadcast he gets.
 * Client-side steps run on the event dispatch thread through SignedInClient.onEdt. The test thread
 * then polls received or the client's windows with short sleeps until the expected text shows or a
 * limit passes. bob stays signed in for the whole class, and window lists are emptied where a
 * reused window would skew a check.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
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
import javax.swing.JTextPane;

import org.junit.Test;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerListener;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;

/**
 * The broadcast jobs, with alice in the client and bob as a second user straight through the
 * core: alice sends a broadcast and a system broadcast from the Actions menu's windows, reads a
 * broadcast bob sent in the received-broadcasts window and saves it, and sees her broadcast in
 * Tools > Sent broadcasts.
 */
public class BroadcastTest {

	private static final String BOB = "cn=bob,ou=users,o=stub";

	/** bob's session; the broadcasts it receives, each as {body, "broadcast" or "system"}. */
	private static MessengerSession bob;
	/**
	 * A Vector, whose methods are synchronized, because listener calls fill it while
	 * receivedByBob's loop reads it.
	 */
	private static final Vector received = new Vector();

	private static MainWindow start() throws Exception {
		MainWindow main = SignedInClient.start();
		// bob signs in on the first test only. Later tests reuse his session and every record
		// received so far, which receivedByBob tells apart by text.
		if (bob == null) {
			bob = new MessengerSession();
			MessengerListener listener = (MessengerListener) Proxy.newProxyInstance(
					MessengerListener.class.getClassLoader(), new Class[] { MessengerListener.class },
					new InvocationHandler() {
						// The message reaches each of these callbacks as its second argument.
						// Every int-returning call is answered with 0.
						public Object invoke(Object proxy, Method m, Object[] args) {
							// 122 (broadcast) and 123 (system broadcast) reach these two.
							if (m.getName().equals("onRequestSent"))
								received.addElement(new String[] { ((OutgoingMessage) args[1]).getBody(), "broadcast" });
							if (m.getName().equals("onRequestFailed"))
								received.addElement(new String[] { ((OutgoingMessage) args[1]).getBody(), "system" });
							return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
						}
					});
			assertEquals(0, bob.login(listener, "bob", "bob", null, "localhost", SignedInClient.port));
		}
		return main;
	}

	/** What bob received whose body holds this text, waiting up to 10 s. */
	private static String[] receivedByBob(String text) throws Exception {
		// 200 rounds of 50 ms make the ten seconds. The first record whose body contains the text
		// wins, and null after the wait is left to the caller's assertNotNull.
		for (int i = 0; i < 200; i++) {
			for (int j = 0; j < received.size(); j++) {
				String[] r = (String[]) received.elementAt(j);
				if (r[0] != null && r[0].indexOf(text) >= 0)
					return r;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Opens the broadcast window as Actions > Send broadcast (bob selected in the list) or Actions
	 * > Send system broadcast does, and sends the text from it.
	 */
	private static ConversationWindow sendFromClient(final MainWindow main, final String text, final boolean system)
			throws Exception {
		// A one-element array carries the window out of the Runnable, which can only use final
		// locals.
		final ConversationWindow[] window = new ConversationWindow[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				ContactListTree tree = main.getContactListPanel().getTree();
				// Clearing first leaves bob as the only selected contact, so he is the broadcast's
				// single recipient.
				tree.clearSelection();
				tree.selectContact(MainWindow.getSession().findContact(BOB));
				if (system)
					main.sendSystemBroadcast();
				else
					main.showBroadcast((ConversationWindow) null);
				// Every showing broadcast ConversationWindow is scanned and the last one in
				// Window.getWindows order is kept. The text then goes out as an RTF body plus
				// plain text.
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++)
					if (all[i] instanceof ConversationWindow && all[i].isShowing()
							&& ((ConversationWindow) all[i]).isBroadcast())
						window[0] = (ConversationWindow) all[i];
				window[0].sendMessage(SignedInClient.rtf(text), text);
			}
		});
		return window[0];
	}

	private static void close(final ConversationWindow window) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window.confirmClose();
			}
		});
	}

	@Test
	public void sendBroadcast() throws Exception {
		MainWindow main = start();
		ConversationWindow window = sendFromClient(main, "Quarterly numbers are in", false);
		String[] got = receivedByBob("Quarterly numbers are in");
		assertNotNull("bob did not receive the broadcast", got);
		assertEquals("broadcast", got[1]);
		close(window);
	}

	@Test
	public void recipientsAddedLaterAreShown() throws Exception {
		final MainWindow main = start();
		final ConversationWindow[] window = new ConversationWindow[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				// closed broadcast windows stay listed; one to bob would be reused
				main.getWindowList().closeAll();
				// With no contact selected, the new broadcast window starts with no recipients, as
				// the title check below shows.
				main.getContactListPanel().getTree().clearSelection();
				main.showBroadcast((ConversationWindow) null);
				// The newest entry of the window list is the window that showBroadcast just
				// opened.
				window[0] = (ConversationWindow) main.getWindowList().get(main.getWindowList().size() - 1);
			}
		});
		assertEquals("Broadcast - 0 recipients", window[0].getTitle());
		Window dialog = SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				window[0].invite();
			}
		}, FindDialog.class);
		final ContactListPanel list = (ContactListPanel) SignedInClient.field(dialog, "m_invite_list");
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				list.getTree().selectContact(MainWindow.getSession().findContact(BOB));
			}
		});
		// Pressing finish adds the contact selected in the dialog's invite list, which raises the
		// title's count to 1 and shows the roster panel.
		SignedInClient.click((AbstractButton) SignedInClient.field(dialog, "m_btn_finish"));
		assertEquals("Broadcast - 1 recipients", window[0].getTitle());
		assertTrue(((Component) SignedInClient.field(window[0], "rosterPanel")).isShowing());
		close(window[0]);
	}

	@Test
	public void sendBroadcastFromTheListMenu() throws Exception {
		final MainWindow main = start();
		final ContactPopupMenu2[] menu = new ContactPopupMenu2[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.getWindowList().closeAll();
				ContactListTree tree = main.getContactListPanel().getTree();
				tree.clearSelection();
				tree.selectContact(MainWindow.getSession().findContact(BOB));
				// The popup menu is built over the main contact list while bob alone is selected,
				// so its broadcast item opens a window addressed to him.
				menu[0] = new ContactPopupMenu2(main.getContactListPanel());
			}
		});
		SignedInClient.click((AbstractButton) SignedInClient.field(menu[0], "broadcastItem"));
		final ConversationWindow[] window = new ConversationWindow[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window[0] = (ConversationWindow) main.getWindowList().get(main.getWindowList().size() - 1);
			}
		});
		assertTrue(window[0].isBroadcast());
		assertEquals("Broadcast - 1 recipients", window[0].getTitle());
		close(window[0]);
	}

	@Test
	public void sendSystemBroadcast() throws Exception {
		MainWindow main = start();
		ConversationWindow window = sendFromClient(main, "Server maintenance at noon", true);
		String[] got = receivedByBob("Server maintenance at noon");
		assertNotNull("bob did not receive the system broadcast", got);
		assertEquals("system", got[1]);
		close(window);
	}

	@Test
	public void readAndSaveReceivedBroadcast() throws Exception {
		start();
		// bob's broadcast carries an RTF body and plain text, like the messages the client sends.
		Conference broadcast = bob.newBroadcastSession(false);
		Contact alice = bob.fetchContact("cn=alice,ou=users,o=stub");
		assertEquals(0, broadcast.invite(alice));
		OutgoingMessage message = broadcast.createMessage();
		message.setBody(SignedInClient.rtf("Team lunch on Friday"));
		message.setText("Team lunch on Friday");
		assertEquals(0, message.send());

		final BroadcastFrame frame = (BroadcastFrame) SignedInClient.waitFor(BroadcastFrame.class);
		final int[] row = { -1 };
		// Rows are scanned on the event dispatch thread up to 100 times, 50 ms apart, matching
		// column 3 against the text. Column 2 holds the sender's display name.
		for (int i = 0; i < 100 && row[0] < 0; i++) {
			SignedInClient.onEdt(new Runnable() {
				public void run() {
					for (int r = 0; r < frame.tableModel.getRowCount(); r++)
						if ("Team lunch on Friday".equals(frame.tableModel.getValueAt(r, 3)))
							row[0] = r;
				}
			});
			Thread.sleep(50);
		}
		assertTrue("the broadcast is not listed", row[0] >= 0);
		assertEquals("Bob Baker", frame.tableModel.getValueAt(row[0], 2));

		// Select it, then File > Save to a new file.
		final ReadOnlyTable table = (ReadOnlyTable) SignedInClient.field(frame, "table");
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row[0], row[0]);
			}
		});
		// The returned text is what saveSelected wrote for the selected row. Each checked line
		// ends in CRLF.
		String text = SignedInClient.saveWithChooser(new Runnable() {
			public void run() {
				frame.saveSelected();
			}
		}, "broadcast-");
		assertTrue(text, text.indexOf("From: Bob Baker\r\n") >= 0);
		assertTrue(text, text.indexOf("Team lunch on Friday\r\n") >= 0);
	}

	@Test
	public void sentBroadcastsShowInHistory() throws Exception {
		MainWindow main = start();
		ConversationWindow window = sendFromClient(main, "Budget draft attached", false);
		// Waiting for bob's copy first ensures the broadcast went out before closing the window
		// stores it.
		assertNotNull(receivedByBob("Budget draft attached"));
		// Closing the broadcast window stores it in the local history.
		close(window);

		SignedInClient.onEdt(new Runnable() {
			public void run() {
				MessageDispatcher.showBroadcastWindow();
			}
		});
		ChatHistoryFrame history = (ChatHistoryFrame) SignedInClient.waitFor(ChatHistoryFrame.class);
		final JTextPane view = ((ConversationPane) SignedInClient.field(history, "historyView")).getPane();
		String shown = "";
		// The history view's text is read up to 100 times at 50 ms intervals until the sent text
		// shows. "Bob Baker" is the recipient's display name.
		for (int i = 0; i < 100 && shown.indexOf("Budget draft attached") < 0; i++) {
			Thread.sleep(50);
			shown = view.getDocument().getText(0, view.getDocument().getLength());
		}
		assertTrue(shown, shown.indexOf("Budget draft attached") >= 0);
		assertTrue(shown, shown.indexOf("Bob Baker") >= 0);
	}

}
