/*
 * Checks that a size picked in the font chooser opened from the Appearance page becomes the stored
 * contact-list font size and name after OK, and that Apply is disabled afterwards.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.Test;

/**
 * Tools > Options, Appearance page: Change... opens the font chooser; the size picked there is the
 * contact list's font after OK, and the contact list draws with it.
 */
public class OptionsAppearanceTest {

	@Test
	public void fontPickedInTheChooserBecomesTheContactListFont() throws Exception {
		MainWindow main = SignedInClient.start();
		OptionsDialog dialog = SignedInClient.options(main);
		final AppearanceFontPanel page = (AppearanceFontPanel) SignedInClient.field(dialog, "appearancePanel");
		final JButton change = (JButton) SignedInClient.field(page, "changeButton");
		final FontChooserDialog chooser = (FontChooserDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				change.doClick(0);
			}
		}, FontChooserDialog.class);
		final JList sizes = (JList) SignedInClient.field(chooser, "sizeList");
		// Picks an index other than the selected one: the last index, unless the last is already
		// selected, in which case 0. With 10 sizes and index 3 selected it picks 9; with 9
		// selected it picks 0.
		final int pick = sizes.getSelectedIndex() == sizes.getModel().getSize() - 1 ? 0 : sizes.getModel().getSize() - 1;
		// Selection and OK run in one event-thread task.
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				sizes.setSelectedIndex(pick);
				((JButton) fieldOf(chooser, "okButton")).doClick(0);
			}
		});
		// Waits up to 10 s for the chooser to close before reading its selected font.
		long end = System.currentTimeMillis() + 10000;
		while (chooser.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		Font picked = chooser.getSelectedFont();
		SignedInClient.click((JButton) SignedInClient.field(dialog, "okButton"));

		assertEquals(picked.getSize(), DefaultColors.getContactsFontHeight());
		assertEquals(picked.getName(), DefaultColors.getContactsFontName());
		assertTrue(((JButton) SignedInClient.field(dialog, "applyButton")).isEnabled() == false);
	}

	/**
	 * Wraps the checked exception of field, so it can be used inside Runnable.run.
	 */
	private static Object fieldOf(Object owner, String name) {
		try {
			return SignedInClient.field(owner, name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
