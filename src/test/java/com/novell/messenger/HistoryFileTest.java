/*
 * Checks that HistoryFile round-trips a conversation: messages added with addMessage and written
 * by flushStore come back, after load on a second instance, as one session whose items carry
 * sender as key, text as value and timestamp as type. Each test uses a new folder under the temp
 * directory. load is expected to return the session count, or -1 when the file does not exist.
 */
package com.novell.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** A conversation history file written through HistoryFile and its store, then read back. */
public class HistoryFileTest {

	private static File newDir() {
		// The nanoTime suffix gives each call its own folder; nothing here deletes it afterwards.
		File dir = new File(System.getProperty("java.io.tmpdir"), "historyfile-" + System.nanoTime());
		dir.mkdirs();
		return dir;
	}

	/** A conversation history file of alice's in a new folder. */
	private static HistoryFile conversationLog() {
		HistoryFile log = new HistoryFile();
		log.setKind(1);
		log.setFileFor(newDir().getPath(), "alice", "ab");
		return log;
	}

	/** The saved file read back, holding one session. */
	private static HistoryFile readBack(HistoryFile out) {
		HistoryFile in = new HistoryFile();
		// The reader is given the same kind, 1, as the writer.
		in.setKind(1);
		in.setFile(out.getPath());
		assertEquals(1, in.load());
		return in;
	}

	@Test
	public void savedMessagesAreReadBackBySession() {
		HistoryFile out = conversationLog();
		assertTrue(out.getPath().endsWith("Conv_alice_6363201.hst"));
		assertTrue(out.addMessage("Bob Baker", "hello", "2026-01-02T03:04:05"));
		// Angle brackets and an ampersand check that these characters survive saving and loading
		// unchanged.
		assertTrue(out.addMessage("Alice Archer", "hi <there> & you", "2026-01-02T03:04:09"));
		// A result of 0 is taken as a successful write.
		assertEquals(0, out.flushStore());

		HistoryFile in = readBack(out);
		assertEquals(2, in.countMessages(0));
		PropertyEntry second = in.getHistoryItem(1);
		assertEquals("Alice Archer", second.getKey());
		assertEquals("hi <there> & you", second.getValue());
		assertEquals("2026-01-02T03:04:09", second.getType());
	}

	@Test
	public void messageWithoutTextKeepsSenderAndTime() {
		HistoryFile out = conversationLog();
		assertTrue(out.addMessage("Bob Baker", null, "2026-01-02T03:04:05"));
		assertEquals(0, out.flushStore());

		HistoryFile in = readBack(out);
		assertEquals(1, in.countMessages(0));
		PropertyEntry item = in.getHistoryItem(0);
		assertEquals("Bob Baker", item.getKey());
		assertEquals("2026-01-02T03:04:05", item.getType());
	}

	@Test
	public void sessionAddedInMemoryIsCountedBeforeSaving() {
		HistoryFile log = conversationLog();
		assertTrue(log.addMessage("Bob Baker", "hello", "2026-01-02T03:04:05"));
		// The unsaved session is already counted, so load returns 1 with no flush.
		assertEquals(1, log.load());
	}

	@Test
	public void missingFileLoadsAsNoSessions() {
		HistoryFile in = new HistoryFile();
		in.setFile(new File(newDir(), "Conv_none.hst").getPath());
		assertEquals(-1, in.load());
	}
}
