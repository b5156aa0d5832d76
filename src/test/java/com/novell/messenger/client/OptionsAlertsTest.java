/*
 * Checks the Alerts page of the Options window: selecting the first event, toggling its alert and
 * choosing a sound file with Browse... changes both stored settings once OK is clicked. The sound
 * file is a copy of the current default sound, so a readable sound is chosen. The expected alert
 * setting is the opposite of its value before the test.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.Test;

/**
 * Tools > Options, Alerts page: for "a contact comes online" the alert is turned over and a sound
 * file is chosen with Browse...; OK stores both for that event.
 */
public class OptionsAlertsTest {

	/**
	 * Depth-first search that returns the first JFileChooser in c or its children, or null if
	 * there is none.
	 */
	private static JFileChooser chooserIn(Component c) {
		if (c instanceof JFileChooser)
			return (JFileChooser) c;
		if (c instanceof Container) {
			Component[] kids = ((Container) c).getComponents();
			for (int i = 0; i < kids.length; i++) {
				JFileChooser found = chooserIn(kids[i]);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Polls the showing windows every 50 ms for up to 20000 ms, then gives up with an
	 * IllegalStateException.
	 */
	private static JFileChooser waitForChooser() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Window[] all = Window.getWindows();
			for (int i = 0; i < all.length; i++)
				if (all[i].isShowing() && chooserIn(all[i]) != null)
					return chooserIn(all[i]);
			Thread.sleep(50);
		}
		throw new IllegalStateException("no file chooser appeared");
	}

	@Test
	public void alertAndSoundFileOfAnEventAreStored() throws Exception {
		MainWindow main = SignedInClient.start();
		final File wav = new File(SignedInClient.home, "online.wav");
		InputStream in = DefaultColors.getPresenceOpenSound().openStream();
		FileOutputStream out = new FileOutputStream(wav);
		byte[] b = new byte[4096];
		// Copies in 4096-byte chunks; the loop ends when read returns 0 or -1.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		out.close();
		in.close();
		// Read before the change, since clicking the box toggles it whatever value earlier tests
		// left.
		final boolean alertBefore = DefaultColors.getShowPresenceOpen();

		OptionsDialog dialog = SignedInClient.options(main);
		AlertOptionsPanel page = (AlertOptionsPanel) SignedInClient.field(dialog, "alertsPanel");
		final JList events = (JList) SignedInClient.field(page, "optionList");
		final JCheckBox alert = (JCheckBox) SignedInClient.field(page, "alertCheckBox");
		final JButton browse = (JButton) SignedInClient.field(page, "browseButton");
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				events.setSelectedIndex(0);
				alert.doClick(0);
			}
		});
		// Browse... opens a modal file chooser, so it is posted without waiting; approveSelection
		// then closes the chooser.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				browse.doClick(0);
			}
		});
		final JFileChooser chooser = waitForChooser();
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(wav);
				chooser.approveSelection();
			}
		});
		SignedInClient.click((JButton) SignedInClient.field(dialog, "okButton"));

		assertEquals(!alertBefore, DefaultColors.getShowPresenceOpen());
		// The stored sound is compared as the URL of the copied file.
		assertEquals(wav.toURI().toURL(), DefaultColors.getPresenceOpenSound());
	}
}
