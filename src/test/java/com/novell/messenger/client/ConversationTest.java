/*
 * Drives the signed-in client's conversation windows from JUnit, while two more sessions, carol
 * and dave, log in straight through the core session API and record what reaches them. start()
 * brings up the client for each test. On first use it also logs in the two core users and waits
 * until the client lists both as present. The carol and dave sessions and the three Vectors are
 * static and shared by every test, and signOut clears the sessions after the class. Tests act on
 * the event thread through SignedInClient.onEdt, then poll for results in 50 ms steps up to 200
 * times, about ten seconds.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;

import org.junit.AfterClass;
import org.junit.Test;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerListener;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;

/**
 * The conversation jobs, with alice in the client and carol and dave as second users straight
 * through the core: start a conversation and send, receive with the typing notice, format text
 * with an emoticon, find text, the toolbar view option, invite a third user, answer an
 * invitation, save, print, close and read the stored history, and the confirmation before a link
 * opens.
 */
public class ConversationTest {

	/**
	 * Directory names the client uses to find contacts; the core sessions log in with the short
	 * ids "carol" and "dave" instead.
	 */
	private static final String ALICE = "cn=alice,ou=users,o=stub";
	private static final String CAROL = "cn=carol,ou=users,o=stub";
	private static final String DAVE = "cn=dave,ou=users,o=stub";

	/**
	 * Core sessions created together by the first start() and shared by all tests; null before
	 * that and again after signOut.
	 */
	private static MessengerSession carol;
	private static MessengerSession dave;
	/** Message bodies (RTF) each of them received. */
	private static final Vector toCarol = new Vector();
	private static final Vector toDave = new Vector();
	/** Conferences dave was invited to. */
	private static final Vector invitesToDave = new Vector();

	/**
	 * Logs in a core session for the id against the local server on the client's port. The
	 * listener is a dynamic proxy, so only the two callbacks of interest need code and every other
	 * listener method is accepted and ignored. A null invites list means invitations to that user
	 * are not recorded.
	 */
	private static MessengerSession user(String id, final Vector messages, final Vector invites) throws Exception {
		MessengerSession session = new MessengerSession();
		MessengerListener listener = (MessengerListener) Proxy.newProxyInstance(
				MessengerListener.class.getClassLoader(), new Class[] { MessengerListener.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// 108 (a message) and 117 (an invitation) reach these two.
						if (m.getName().equals("onReplyReceived"))
							messages.addElement(((OutgoingMessage) args[1]).getBody());
						if (m.getName().equals("onRequestUpdate") && invites != null)
							invites.addElement(args[2]);
						// Listener methods declared to return int get 0, because a proxy handler
						// returning null for a primitive result would throw; all others get null.
						return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
		// A non-zero login result fails the test here, before any test can use a session that did
		// not log in.
		assertEquals(0, session.login(listener, id, id, null, "localhost", SignedInClient.port));
		return session;
	}

	/** Signs carol and dave out again, so later tests see them off line. */
	@AfterClass
	public static void signOut() {
		// The sessions are still null if no test in the class reached start().
		if (carol != null)
			carol.logout();
		if (dave != null)
			dave.logout();
		// With the fields null again, a later start() would log new sessions in rather than reuse
		// the logged-out ones.
		carol = null;
		dave = null;
	}

	private static MainWindow start() throws Exception {
		MainWindow main = SignedInClient.start();
		// carol and dave are always set together, so checking carol alone is enough. The wait
		// below gives up after 200 rounds of 50 ms without failing.
		if (carol == null) {
			carol = user("carol", toCarol, null);
			dave = user("dave", toDave, invitesToDave);
			// Wait until the client shows both on line.
			for (int i = 0; i < 200 && !(online(CAROL) && online(DAVE)); i++)
				Thread.sleep(50);
		}
		return main;
	}

	/**
	 * True when the client's session knows the contact and reports presence value 2 for it; an
	 * unknown contact counts as not on line.
	 */
	private static boolean online(String dn) {
		Contact contact = MainWindow.getSession().findContact(dn);
		return contact != null && contact.getPresence() == 2;
	}

	/**
	 * Rechecks the shared list every 50 ms, up to 200 times, for any body containing the text. A
	 * body left by an earlier test also counts, which is why each test sends its own wording.
	 * Returns false after about ten seconds without a match.
	 */
	private static boolean received(Vector bodies, String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (int j = 0; j < bodies.size(); j++)
				if (((String) bodies.elementAt(j)).indexOf(text) >= 0)
					return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Opens the conversation with the contact, as a double-click on it in the list does. */
	private static ConversationWindow open(final MainWindow main, final String dn) throws Exception {
		// The one-element array lets the Runnable hand the window back, since the anonymous class
		// can only read final locals.
		final ConversationWindow[] window = new ConversationWindow[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window[0] = main.openChat(MainWindow.getSession().findContact(dn));
			}
		});
		assertNotNull(window[0]);
		return window[0];
	}

	/** Types the text into the window's editor and sends it as Actions > Send does. */
	private static void send(final ConversationWindow window, final String text) throws Exception {
		// The editor is the window's inputPanel field. Inserting and sending run in one
		// event-thread task, so the text is in the editor before send reads it.
		final RichTextEditor editor = (RichTextEditor) SignedInClient.field(window, "inputPanel");
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				editor.insertText(text);
				window.send();
			}
		});
	}

	/** The text pane that shows the conversation. */
	private static JTextPane messagePane(ConversationWindow window) throws Exception {
		// Walks messagePanel, then its list, then that view's pane to reach the ConversationPane,
		// whose getPane gives the Swing text pane; printConversation walks the same chain.
		Object panel = SignedInClient.field(window, "messagePanel");
		Object view = SignedInClient.field(panel, "list");
		ConversationPane pane = (ConversationPane) SignedInClient.field(view, "pane");
		return pane.getPane();
	}

	/**
	 * The pane is fetched once, and its document's whole text is read again on each of up to 200
	 * rounds, 50 ms apart.
	 */
	private static boolean shows(ConversationWindow window, String text) throws Exception {
		JTextPane pane = messagePane(window);
		for (int i = 0; i < 200; i++) {
			if (pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(text) >= 0)
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Closes the window as File > Close does, without the save prompt. */
	private static void close(final ConversationWindow window) throws Exception {
		// With the ask-to-save preference off, confirmClose closes without a prompt. Nothing here
		// turns the preference back on.
		DefaultColors.setAskToSave(false);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window.confirmClose();
			}
		});
	}

	/** A conference that the core user starts with the others and opens with a message. */
	private static Conference startFrom(MessengerSession from, String text, String[] dns) throws Exception {
		// SignedInClient.rtf turns the plain text into the rich body, so both forms carry the same
		// words.
		return startFrom(from, SignedInClient.rtf(text), text, dns);
	}

	/** As above, with the message's rich text given. */
	private static Conference startFrom(MessengerSession from, String body, String text, String[] dns) throws Exception {
		// Starts a new conference from the core session and invites each DN after fetching it as a
		// contact. It then sends one message carrying both the rich body and the plain text. Any
		// non-zero result fails the test.
		Conference conference = from.newChatSession();
		for (int i = 0; i < dns.length; i++)
			assertEquals(0, conference.invite(from.fetchContact(dns[i])));
		OutgoingMessage message = conference.createMessage();
		message.setBody(body);
		message.setText(text);
		assertEquals(0, message.send());
		return conference;
	}

	/** The visible conversation window whose message pane shows the text. */
	private static ConversationWindow windowShowing(String text) throws Exception {
		// Scans every Window, every 50 ms and up to 200 times, for a showing ConversationWindow
		// whose pane contains the text. Returns the first match on a round, or null after about
		// ten seconds. Tests use it to find the window that a message from a core user led to.
		for (int i = 0; i < 200; i++) {
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
				if (all[j] instanceof ConversationWindow && all[j].isShowing()) {
					JTextPane pane = messagePane((ConversationWindow) all[j]);
					if (pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(text) >= 0)
						return (ConversationWindow) all[j];
				}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void sendMessage() throws Exception {
		MainWindow main = start();
		// Checks both ends: carol's listener must get a body with the text, and alice's own pane
		// must show it.
		ConversationWindow window = open(main, CAROL);
		send(window, "Hello Carol");
		assertTrue("carol did not receive the message", received(toCarol, "Hello Carol"));
		assertTrue(shows(window, "Hello Carol"));
		close(window);
	}

	@Test
	public void receiveMessageAndTypingNotice() throws Exception {
		start();
		// carol starts this conversation, so the client opens the window on its own and the test
		// never calls open.
		Conference conference = startFrom(carol, "Are you there, Alice?", new String[] { ALICE });
		ConversationWindow window = windowShowing("Are you there, Alice?");
		assertNotNull("no window shows carol's message", window);
		// Typing set to true from carol should reach the window's status label, which is polled up
		// to 100 times at 50 ms.
		assertEquals(0, conference.sendTyping(true));
		JLabel status = (JLabel) SignedInClient.field(window, "statusLabel");
		for (int i = 0; i < 100 && status.getText().indexOf(Messages.getString("TypingMessage")) < 0; i++)
			Thread.sleep(50);
		// The full label is the client's display name for carol, a space, then the localized
		// TypingMessage.
		assertEquals("Carol Carter " + Messages.getString("TypingMessage"), status.getText());
		close(window);
	}

	/**
	 * Japanese text shows when its trail bytes below 0x80 are written as characters, plain or escaped ("\'83e" for
	 * U+30C6, "\'83\}" for U+30DE), and a single-byte character stands as one hex byte ("\'b1" for U+FF71).
	 */
	@Test
	public void receiveDoubleByteText() throws Exception {
		start();
		// The rich body is sent exactly as written, with the plain text alongside it. The window
		// lookup below searches alice's pane for that plain text, so it matches only if the client
		// renders the body's escaped bytes as those characters.
		startFrom(carol, "{\\rtf1\\ansi\\ansicpg932\\deff0{\\fonttbl{\\f0\\fnil\\fcharset128 MS UI Gothic;}}\r\n"
				+ "\\viewkind4\\uc1\\pard\\lang1041\\f0\\fs20\\'b1\\'83e\\'83X\\'83g \\'83\\{\\'83\\\\\\'83\\} ok\\par\r\n}",
				"\uff71\u30c6\u30b9\u30c8 \u30dc\u30bd\u30de ok", new String[] { ALICE });
		ConversationWindow window = windowShowing("\uff71\u30c6\u30b9\u30c8 \u30dc\u30bd\u30de ok");
		assertNotNull("no window shows carol's message", window);
		close(window);
	}

	/** Opens a conversation with carol and sends the text in bold, with the first emoticon after it if asked. */
	private static ConversationWindow sendBold(MainWindow main, final String text, final boolean emoticon) throws Exception {
		// Clicking bold before inserting gives the inserted text the bold attribute, and
		// insertEmoticon(0) adds emoticon index 0 after it. All steps run in one event-thread task
		// ending in send.
		final ConversationWindow window = open(main, CAROL);
		final RichTextEditor editor = (RichTextEditor) SignedInClient.field(window, "inputPanel");
		final AbstractButton bold = (AbstractButton) SignedInClient.field(editor, "boldButton");
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				bold.doClick(0);
				editor.insertText(text);
				if (emoticon)
					editor.insertEmoticon(0);
				window.send();
			}
		});
		return window;
	}

	@Test
	public void formattedTextWithEmoticon() throws Exception {
		ConversationWindow window = sendBold(start(), "Bold news ", true);
		assertTrue("carol did not receive the message", received(toCarol, "Bold news"));
		// The loop keeps the last body containing the text, so the newest send wins over any
		// earlier one carol received.
		String body = null;
		for (int j = 0; j < toCarol.size(); j++)
			if (((String) toCarol.elementAt(j)).indexOf("Bold news") >= 0)
				body = (String) toCarol.elementAt(j);
		// The body must contain the RTF bold control word and the ":)" form this test expects
		// emoticon 0 to be sent as. Passing the body as the assertion message prints it on
		// failure.
		assertTrue(body, body.indexOf("\\b") >= 0);
		assertTrue(body, body.indexOf(":)") >= 0);
		close(window);
	}

	/** Formatted text ending in an emoticon with no space before it ("hmm:/") shows the emoticon. */
	@Test
	public void formattedTextEndingInAnEmoticon() throws Exception {
		// The emoticon option is off here, so any icon must come from the ":/" typed at the end of
		// the text itself.
		ConversationWindow window = sendBold(start(), "hmm:/", false);
		assertTrue(shows(window, "hmm"));
		final boolean[] icon = new boolean[1];
		final JTextPane pane = messagePane(window);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				// Checks every character element of the shown document for an icon attribute, on
				// the event thread where Swing makes document changes.
				for (int i = 0; i < pane.getDocument().getLength(); i++)
					icon[0] |= StyleConstants.getIcon(pane.getStyledDocument().getCharacterElement(i).getAttributes()) != null;
			}
		});
		assertTrue("the emoticon is not shown", icon[0]);
		close(window);
	}

	@Test
	public void findTextInConversation() throws Exception {
		MainWindow main = start();
		final ConversationWindow window = open(main, CAROL);
		send(window, "the needle is here");
		assertTrue(shows(window, "needle"));
		final FindDialog2[] dialog = new FindDialog2[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				// The dialog is built directly with the conversation window as owner, not through
				// a menu.
				dialog[0] = new FindDialog2(window, Messages.getString("Find"), false);
			}
		});
		final JTextField what = (JTextField) SignedInClient.field(dialog[0], "findField");
		final AbstractButton next = (AbstractButton) SignedInClient.field(dialog[0], "findNextButton");
		final JTextPane pane = messagePane(window);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				// The caret at 0 makes the search start at the top. The Next button is enabled by
				// hand because doClick has no effect on a disabled button. The dialog is disposed
				// in the same task.
				pane.setCaretPosition(0);
				what.setText("needle");
				next.setEnabled(true);
				next.doClick(0);
				dialog[0].dispose();
			}
		});
		// A found match is left selected in the pane, so the selection must be exactly the search
		// word.
		assertEquals("needle", pane.getSelectedText());
		close(window);
	}

	@Test
	public void viewMenuHidesAndShowsTheToolbar() throws Exception {
		MainWindow main = start();
		ConversationWindow window = open(main, CAROL);
		RichTextEditor editor = (RichTextEditor) SignedInClient.field(window, "inputPanel");
		// The view menu is read from the menu bar's helpMenu field.
		ViewMenu view = (ViewMenu) SignedInClient.field(window.getJMenuBar(), "helpMenu");
		AbstractButton toolbar = (AbstractButton) SignedInClient.field(view, "toolbarItem");
		Component bar = (Component) SignedInClient.field(editor, "toolBar");
		// Works from the toolbar's current state rather than a fixed one. The first click must
		// flip both the editor's flag and the bar's visibility, and the second must restore them,
		// leaving the setting as found.
		boolean shown = editor.isToolbarShown();
		SignedInClient.click(toolbar);
		assertEquals(!shown, editor.isToolbarShown());
		assertEquals(!shown, bar.isVisible());
		SignedInClient.click(toolbar);
		assertEquals(shown, editor.isToolbarShown());
		assertEquals(shown, bar.isVisible());
		close(window);
	}

	@Test
	public void inviteAThirdUser() throws Exception {
		MainWindow main = start();
		final ConversationWindow window = open(main, CAROL);
		send(window, "Before dave");
		assertTrue(received(toCarol, "Before dave"));
		// Counting dave's invitations first means the wait only ends on a new one, since the list
		// keeps those from earlier tests.
		int before = invitesToDave.size();
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				assertTrue(window.inviteParticipant(MainWindow.getSession().findContact(DAVE), null));
			}
		});
		for (int i = 0; i < 200 && invitesToDave.size() == before; i++)
			Thread.sleep(50);
		assertTrue("dave got no invitation", invitesToDave.size() > before);
		// dave joins through the newest invitation. The window should then count three
		// participants: alice, carol and dave.
		assertEquals(0, ((Conference) invitesToDave.lastElement()).joinConference());
		for (int i = 0; i < 200 && window.getParticipantCount() < 3; i++)
			Thread.sleep(50);
		assertEquals(3, window.getParticipantCount());
		// The join must also appear in the pane as the localized JoinedConversation notice.
		assertTrue(shows(window, Messages.getString("JoinedConversation")));
		send(window, "Welcome dave");
		// dave receiving the next message shows that he is in the same conversation.
		assertTrue("dave did not receive the next message", received(toDave, "Welcome dave"));
		close(window);
	}

	@Test
	public void acceptAnInvitation() throws Exception {
		start();
		// With always-accept off, an invitation to alice is expected to raise InvitationDialog
		// rather than be joined at once.
		DefaultColors.setAlwaysAcceptInvitation(false);
		// dave first starts a conference with carol and waits until she has the message, so alice
		// is invited into a conversation that already has two members.
		Conference conference = startFrom(dave, "Dave and Carol", new String[] { CAROL });
		assertTrue(received(toCarol, "Dave and Carol"));
		assertEquals(0, conference.invite(dave.fetchContact(ALICE)));
		InvitationDialog dialog = (InvitationDialog) SignedInClient.waitFor(InvitationDialog.class);
		AbstractButton accept = SignedInClient.button(dialog, "ButtonLabelYes");
		assertNotNull(accept);
		SignedInClient.click(accept);
		Contact daveInClient = MainWindow.getSession().findContact(DAVE);
		ConversationWindow window = null;
		// The accepted conversation is found in the main window's window list by whether it
		// contains dave, rechecked up to 200 times.
		for (int i = 0; i < 200 && window == null; i++) {
			Thread.sleep(50);
			ItemList windows = Messenger.getMainWindow().getWindowList();
			for (int j = 0; j < windows.size(); j++)
				if (((ConversationWindow) windows.get(j)).containsContact(daveInClient))
					window = (ConversationWindow) windows.get(j);
		}
		assertNotNull("accepting opened no window", window);
		for (int i = 0; i < 200 && window.getParticipantCount() < 3; i++)
			Thread.sleep(50);
		assertEquals(3, window.getParticipantCount());
		close(window);
	}

	@Test
	public void saveConversation() throws Exception {
		MainWindow main = start();
		final ConversationWindow window = open(main, CAROL);
		send(window, "Keep this line");
		assertTrue(shows(window, "Keep this line"));
		// The text returned by SignedInClient.saveWithChooser for this save action is checked as
		// the written log.
		String text = SignedInClient.saveWithChooser(new Runnable() {
			public void run() {
				window.saveLogFileAs();
			}
		}, "conversation-");
		// The log must start with the localized Initiator label and a space, name carol, and end
		// the sent line with CR LF.
		assertTrue(text, text.startsWith(Messages.getString("Initiator") + " "));
		assertTrue(text, text.indexOf("Carol Carter") >= 0);
		assertTrue(text, text.indexOf("Keep this line\r\n") >= 0);
		close(window);
	}

	/**
	 * Close, then Yes to saving, keeps the window open when the log cannot be written: first to a
	 * file chosen in a folder that does not exist, then to the file saved before, now a folder.
	 */
	@Test
	public void closeKeepsTheWindowWhenTheLogCannotBeWritten() throws Exception {
		MainWindow main = start();
		final ConversationWindow window = open(main, CAROL);
		send(window, "Do not lose this");
		assertTrue(shows(window, "Do not lose this"));
		// Round 0 points the chooser at a file inside a folder that does not exist. Round 1 first
		// saves normally, then replaces the saved file with a folder of the same name, so writing
		// there fails.
		for (int round = 0; round < 2; round++) {
			if (round == 1) {
				SignedInClient.saveWithChooser(new Runnable() {
					public void run() {
						window.saveLogFileAs();
					}
				}, "conversation-");
				// The logDirectory and fileName fields give the path the window saved to. Delete
				// followed by mkdir turns that path into a directory.
				File saved = new File((String) SignedInClient.field(window, "logDirectory"),
						(String) SignedInClient.field(window, "fileName"));
				assertTrue(saved.delete() && saved.mkdir());
			}
			// Ask-to-save is switched on for each round so that confirmClose asks first.
			DefaultColors.setAskToSave(true);
			Window ask = SignedInClient.startAndWaitFor(new Runnable() {
				public void run() {
					window.confirmClose();
				}
			}, ConfirmDialog2.class);
			SignedInClient.click((AbstractButton) SignedInClient.field(ask, "yesButton"));
			// Only round 0 answers a chooser. In round 1 the test expects the save to go straight
			// to the file named before, with no chooser shown.
			if (round == 0) {
				final JFileChooser chooser = (JFileChooser) SignedInClient.find(SignedInClient.waitFor(JDialog.class),
						JFileChooser.class);
				SignedInClient.onEdt(new Runnable() {
					public void run() {
						chooser.setSelectedFile(new File(SignedInClient.home, "no-such-folder/log.txt"));
						chooser.approveSelection();
					}
				});
			}
			// An empty event-thread task, queued behind the events already posted, lets the failed
			// save finish before the window is checked.
			SignedInClient.onEdt(new Runnable() {
				public void run() {
				}
			});
			// isDisplayable stays true only if the failed save did not dispose the window.
			assertTrue("the window closed in round " + round, window.isDisplayable());
		}
		close(window);
	}

	@Test
	public void printConversation() throws Exception {
		MainWindow main = start();
		ConversationWindow window = open(main, CAROL);
		send(window, "Print me");
		assertTrue(shows(window, "Print me"));
		Object panel = SignedInClient.field(window, "messagePanel");
		Object view = SignedInClient.field(panel, "list");
		ConversationPane pane = (ConversationPane) SignedInClient.field(view, "pane");
		PageFormat format = new PageFormat();
		// The image is sized to the default PageFormat and filled white, so any pixel that is not
		// white after printing counts as ink.
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		assertEquals(Printable.PAGE_EXISTS, pane.print(g, format, 0));
		g.dispose();
		boolean ink = false;
		// The scan stops at the first pixel whose RGB part is not pure white; the alpha byte is
		// masked off.
		for (int x = 0; x < page.getWidth() && !ink; x++)
			for (int y = 0; y < page.getHeight() && !ink; y++)
				ink = (page.getRGB(x, y) & 0xffffff) != 0xffffff;
		assertTrue("the printed page is blank", ink);
		// A one-line conversation fits on one page, so page index 1 must answer NO_SUCH_PAGE.
		assertEquals(Printable.NO_SUCH_PAGE, pane.print(page.createGraphics(), format, 1));
		close(window);
	}

	@Test
	public void closeAndReadTheHistory() throws Exception {
		MainWindow main = start();
		final ConversationWindow window = open(main, CAROL);
		send(window, "Remember this");
		assertTrue(shows(window, "Remember this"));
		close(window);
		assertFalse(window.isDisplayable());
		// After closing, the main window's list must have no conversation left for carol.
		assertEquals(null, main.getWindowList().findForContact(MainWindow.getSession().findContact(CAROL)));
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				// With no open conversation for carol, showMessageWindow is expected to open her
				// stored history instead.
				MessageDispatcher.showMessageWindow(MainWindow.getSession().findContact(CAROL));
			}
		});
		ChatHistoryFrame history = null;
		// Looks for a showing ChatHistoryFrame whose room name equals carol's DN, ignoring case.
		for (int i = 0; i < 200 && history == null; i++) {
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
				if (all[j] instanceof ChatHistoryFrame && all[j].isShowing()
						&& CAROL.equalsIgnoreCase(((ChatHistoryFrame) all[j]).getRoomName()))
					history = (ChatHistoryFrame) all[j];
			Thread.sleep(50);
		}
		assertNotNull("carol's history did not open", history);
		Document shown = ((JTextPane) SignedInClient.find(history, JTextPane.class)).getDocument();
		String text = "";
		// The history text is polled because it may still be loading after the frame shows.
		for (int i = 0; i < 200 && text.indexOf("Remember this") < 0; i++) {
			Thread.sleep(50);
			text = shown.getText(0, shown.getLength());
		}
		assertTrue(text, text.indexOf("Remember this") >= 0);
		history.dispose();
	}

	@Test
	public void linkAsksBeforeOpening() throws Exception {
		start();
		startFrom(carol, "See http://localhost.invalid/page", new String[] { ALICE });
		final ConversationWindow window = windowShowing("http://localhost.invalid/page");
		assertNotNull(window);
		// With the ask-before-connecting setting on, opening a link should first raise
		// ConfirmDialog3.
		DefaultColors.setMsgAskToConnectToInternet(true);
		final JTextPane pane = messagePane(window);
		// The offset of the link's host text, where the caret is placed so the press lands inside
		// the link.
		final int at = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("localhost.invalid");
		Window confirm = SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				pane.setCaretPosition(at);
				// A synthetic single-click MOUSE_PRESSED is handed directly to the pane's
				// ConversationPane listeners; listeners of any other type are skipped.
				java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(pane,
						java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false);
				java.awt.event.MouseListener[] listeners = pane.getMouseListeners();
				for (int i = 0; i < listeners.length; i++)
					if (listeners[i] instanceof ConversationPane)
						listeners[i].mousePressed(press);
			}
		}, ConfirmDialog3.class);
		assertTrue(SignedInClient.text(confirm).indexOf(Messages.getString("ConnectToInternet")) >= 0);
		AbstractButton no = SignedInClient.button((Container) confirm, "ButtonLabelNo");
		SignedInClient.click(no);
		// Answering No must close the confirmation dialog.
		assertFalse(confirm.isShowing());
		close(window);
	}
}
