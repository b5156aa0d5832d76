/*
 * Checks the General page: flipping its two check boxes enables Apply, OK stores both flipped
 * values, and a newly built Options window shows them with Apply disabled. The expected values are
 * the opposite of what the page first showed, so the test holds whatever earlier runs stored.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

/**
 * Tools > Options, General page: the settings the page shows are stored by OK and shown again by
 * the next Options window.
 */
public class OptionsGeneralTest {

	@Test
	public void okStoresTheGeneralSettingsAndTheNextWindowShowsThem() throws Exception {
		MainWindow main = SignedInClient.start();
		OptionsDialog dialog = SignedInClient.options(main);
		GeneralOptionsPanel page = (GeneralOptionsPanel) SignedInClient.field(dialog, "generalPanel");
		final ContactListItem emoticons = (ContactListItem) SignedInClient.field(page, "useEmoticonsBox");
		final ContactListItem accept = (ContactListItem) SignedInClient.field(page, "alwaysAcceptBox");
		JComboBox language = (JComboBox) SignedInClient.field(page, "languageCombo");
		// The first language entry may carry padding, hence the trim.
		assertEquals("English", ((String) language.getItemAt(0)).trim());

		final boolean emoticonsBefore = emoticons.isSelected();
		final boolean acceptBefore = accept.isSelected();
		// Both boxes are set on the event thread in a single task.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				emoticons.setSelected(!emoticonsBefore);
				accept.setSelected(!acceptBefore);
			}
		});
		assertTrue(((JButton) SignedInClient.field(dialog, "applyButton")).isEnabled());
		SignedInClient.click((JButton) SignedInClient.field(dialog, "okButton"));

		assertEquals(!emoticonsBefore, DefaultColors.getUseEmoticons());
		assertEquals(!acceptBefore, DefaultColors.getAlwaysAcceptInvitation());
		OptionsDialog again = SignedInClient.options(main);
		GeneralOptionsPanel shown = (GeneralOptionsPanel) SignedInClient.field(again, "generalPanel");
		assertEquals(!emoticonsBefore, ((ContactListItem) SignedInClient.field(shown, "useEmoticonsBox")).isSelected());
		assertEquals(!acceptBefore, ((ContactListItem) SignedInClient.field(shown, "alwaysAcceptBox")).isSelected());
		// A window that shows the stored values unchanged has nothing to apply.
		assertFalse(((JButton) SignedInClient.field(again, "applyButton")).isEnabled());
		again.dispose();
	}
}
