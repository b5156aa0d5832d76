/*
 * Checks the Messages page: flipping the Enter-key box and choosing the other received-font option
 * change both stored settings on OK.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;

import org.junit.Test;

/** Tools > Options, Messages page: the Enter key and the received-font choice are stored by OK. */
public class OptionsMessagesTest {

	@Test
	public void okStoresTheEnterKeyAndTheReceivedFontChoice() throws Exception {
		MainWindow main = SignedInClient.start();
		OptionsDialog dialog = SignedInClient.options(main);
		MessageOptionsPanel page = (MessageOptionsPanel) SignedInClient.field(dialog, "messagesPanel");
		final ContactListItem enter = (ContactListItem) SignedInClient.field(page, "sendOnEnter");
		final RadioOption sender = (RadioOption) SignedInClient.field(page, "useSenderFont");
		final RadioOption mine = (RadioOption) SignedInClient.field(page, "useMyFont");
		final boolean enterBefore = enter.isSelected();
		final boolean senderBefore = sender.isSelected();
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				enter.setSelected(!enterBefore);
				// The two radio options form a pair, so selecting whichever one was not selected
				// flips the stored sender-font choice.
				if (senderBefore)
					mine.setSelected(true);
				else
					sender.setSelected(true);
			}
		});
		SignedInClient.click((JButton) SignedInClient.field(dialog, "okButton"));

		// The stored Enter-key value must equal the flipped box value.
		assertEquals(!enterBefore, DefaultColors.getEnterKeyNewLine());
		assertEquals(!senderBefore, DefaultColors.getUseSenderFont());
	}
}
