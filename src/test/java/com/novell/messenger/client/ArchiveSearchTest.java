package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import org.junit.Test;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;

/**
 * File > Search archive, with alice in the client: bob (a second user straight through the core)
 * writes to alice, the server stand-in archives the conversation, and alice finds it by
 * participant, date range and text, opens it, and pages through a long result list.
 */
public class ArchiveSearchTest {

	private static MessengerSession bob;

	private static MainWindow start() throws Exception {
		MainWindow main = SignedInClient.start();
		if (bob == null)
			bob = SignedInClient.signIn("bob", "bob");
		return main;
	}

	/** bob starts a conversation with alice and writes the text in it. */
	private static void bobWritesToAlice(String text) throws Exception {
		Conference chat = bob.newChatSession();
		Contact alice = bob.fetchContact("cn=alice,ou=users,o=stub");
		assertEquals(0, chat.invite(alice));
		OutgoingMessage message = chat.createMessage();
		RTFEditorKit kit = new RTFEditorKit();
		Document doc = kit.createDefaultDocument();
		doc.insertString(0, text, null);
		ByteArrayOutputStream rtf = new ByteArrayOutputStream();
		kit.write(rtf, doc, 0, doc.getLength());
		message.setBody(rtf.toString("ISO-8859-1"));
		message.setText(text);
		assertEquals(0, message.send());
	}

	/** File > Search archive: signs in to the archive and waits for the search criteria. */
	private static ParticipantSearchDialog openSearch(final MainWindow main) throws Exception {
		return (ParticipantSearchDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				main.showArchiveSearch();
			}
		}, ParticipantSearchDialog.class);
	}

	/** Fills the criteria, presses Search and waits for the status line; returns the window. */
	private static SearchResultsWindow search(final ParticipantSearchDialog dialog, final Contact participant,
			final Date from, final String text) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				if (participant != null) {
					ArrayList users = new ArrayList();
					users.add(participant);
					dialog.addUsers(users);
				}
				dialog.setFromDate(from);
				dialog.setContainingText(text);
			}
		});
		// The dialog belongs to its search window. Its status line is emptied here so that the
		// line read afterwards is the one this search reports.
		SearchResultsWindow window = (SearchResultsWindow) dialog.getOwner();
		final JLabel label = (JLabel) SignedInClient.field(window, "statusLabel");
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				label.setText("");
			}
		});
		SignedInClient.click((JButton) SignedInClient.field(dialog, "searchButton"));
		status(window);
		return window;
	}

	/** The status line once the running search has reported. */
	private static String status(SearchResultsWindow window) throws Exception {
		JLabel label = (JLabel) SignedInClient.field(window, "statusLabel");
		for (int i = 0; i < 400; i++) {
			String text = label.getText();
			if (text != null && text.length() > 0)
				return text;
			Thread.sleep(50);
		}
		throw new IllegalStateException("the search did not end");
	}

	private static void close(final SearchResultsWindow window) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window.requestClose();
			}
		});
	}

	private static Date anHourAgo() {
		return new Date(System.currentTimeMillis() - 3600000L);
	}

	@Test
	public void searchByParticipantDateAndText() throws Exception {
		MainWindow main = start();
		String word = "zucchini" + System.nanoTime();
		bobWritesToAlice("The budget review is Friday " + word);

		Contact bobContact = MainWindow.getSession().findContact("cn=bob,ou=users,o=stub");
		final SearchResultsWindow window = search(openSearch(main), bobContact, anHourAgo(), word);
		try {
			DefaultTableModel rows = SearchResultsWindow.getTableModel(window);
			assertEquals(1, rows.getRowCount());
			String participants = (String) rows.getValueAt(0, 2);
			assertTrue(participants, participants.indexOf("alice") >= 0 && participants.indexOf("bob") >= 0);
			assertEquals("1 conversations found, showing 1 to 1", status(window));

			// Modify search: a text that no conversation holds.
			ParticipantSearchDialog again = (ParticipantSearchDialog) SignedInClient.startAndWaitFor(new Runnable() {
				public void run() {
					SearchResultsWindow.searchArchiveFromSwing(window);
				}
			}, ParticipantSearchDialog.class);
			search(again, null, anHourAgo(), "no-such-words-" + System.nanoTime());
			assertEquals("No matching conversations were found.", status(window));
			assertEquals(0, rows.getRowCount());
		} finally {
			close(window);
		}
	}

	@Test
	public void openFoundConversation() throws Exception {
		MainWindow main = start();
		String word = "artichoke" + System.nanoTime();
		bobWritesToAlice("Figures for " + word + " are ready");

		final SearchResultsWindow window = search(openSearch(main), null, anHourAgo(), word);
		try {
			final ReadOnlyTable table = (ReadOnlyTable) SignedInClient.field(window, "resultTable");
			SignedInClient.onEdt(new Runnable() {
				public void run() {
					table.setRowSelectionInterval(0, 0);
				}
			});
			ConversationPane viewer = (ConversationPane) SignedInClient.field(window, "resultsViewer");
			Document doc = viewer.getDocument();
			String shown = "";
			for (int i = 0; i < 100 && shown.indexOf(word) < 0; i++) {
				Thread.sleep(50);
				shown = doc.getText(0, doc.getLength());
			}
			assertTrue(shown, shown.indexOf("Figures for " + word + " are ready") >= 0);
			assertTrue(shown, shown.indexOf("bob") >= 0);
		} finally {
			close(window);
		}
	}

	@Test
	public void pagesThroughMoreThanOneHundredResults() throws Exception {
		MainWindow main = start();
		String word = "page" + System.nanoTime();
		for (int i = 0; i < 101; i++)
			bobWritesToAlice(word + " number " + i);

		final SearchResultsWindow window = search(openSearch(main), null, anHourAgo(), word);
		try {
			DefaultTableModel rows = SearchResultsWindow.getTableModel(window);
			assertEquals(100, rows.getRowCount());
			assertEquals("About 101 conversations found, showing 1 to 100", status(window));
			// Each page request empties the status line before the worker fills the table again.
			SignedInClient.onEdt(new Runnable() {
				public void run() {
					SearchResultsWindow.nextPageFromSwing(window);
				}
			});
			assertEquals("101 conversations found, showing 101 to 101", status(window));
			assertEquals(1, rows.getRowCount());

			SignedInClient.onEdt(new Runnable() {
				public void run() {
					SearchResultsWindow.previousPageFromSwing(window);
				}
			});
			assertEquals("About 101 conversations found, showing 1 to 100", status(window));
			assertEquals(100, rows.getRowCount());
		} finally {
			close(window);
		}
	}
}
