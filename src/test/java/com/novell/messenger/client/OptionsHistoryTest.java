/*
 * Checks that the History page stores the recent-message count and the days to keep when OK is
 * clicked, and that a new Options window shows the stored days.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/** Tools > Options, History page: the number of recent messages and the days to keep are stored. */
public class OptionsHistoryTest {

	/**
	 * setText fires no key event, so a key release is dispatched after it for listeners that react
	 * to typing.
	 */
	private static void type(final JTextField field, final String text) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
						KeyEvent.VK_0, '0'));
			}
		});
	}

	@Test
	public void okStoresRecentMessagesAndDaysToKeep() throws Exception {
		MainWindow main = SignedInClient.start();
		OptionsDialog dialog = SignedInClient.options(main);
		HistoryOptionsPanel page = (HistoryOptionsPanel) SignedInClient.field(dialog, "historyPanel");
		type((JTextField) SignedInClient.field(page, "messagesField"), "25");
		type((JTextField) SignedInClient.field(page, "daysField"), "7");
		SignedInClient.click((JButton) SignedInClient.field(dialog, "okButton"));

		assertEquals(25, DefaultColors.getHistoryMaxDisplay());
		assertEquals(7, DefaultColors.getHistoryDaysToKeep());
		dialog = SignedInClient.options(main);
		page = (HistoryOptionsPanel) SignedInClient.field(dialog, "historyPanel");
		// The new window reads the stored value back, so "7" here means it was saved and not just
		// left in the old field.
		assertEquals("7", ((JTextField) SignedInClient.field(page, "daysField")).getText());
		dialog.dispose();
	}
}
