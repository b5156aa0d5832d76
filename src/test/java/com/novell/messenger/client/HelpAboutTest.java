/*
 * Checks the client's help and about entry points. Both the Help menu's help item and F1 in a
 * conversation window must bring up a frame titled Messenger Help. The About dialog must show a
 * version label that ends in the build date BuildDateReader reads. Components are created and
 * driven on the event thread through SignedInClient, and each window a test opens is disposed at
 * its end.
 */
package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Help > Help and F1 open the help window of the bundled help set; Help > About shows its title, the version and the
 * build date that the build wrote into the manifest (the test class path carries such a manifest).
 */
public class HelpAboutTest {

	/** The help window, once it shows (waiting up to 20 s), closed again. */
	private static void assertHelpShown() throws Exception {
		// Polls all frames every 100 ms until one titled Messenger Help is showing or 20 s pass.
		// Disposing the frame keeps the next test from finding the same one.
		Frame help = null;
		long end = System.currentTimeMillis() + 20000;
		while (help == null && System.currentTimeMillis() < end) {
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i].isShowing() && "Messenger Help".equals(frames[i].getTitle()))
					help = frames[i];
			Thread.sleep(100);
		}
		assertNotNull("the help window", help);
		help.dispose();
	}

	@Test
	public void helpOpensTheHelpWindow() throws Exception {
		SignedInClient.start();
		final HelpMenu2[] menu = new HelpMenu2[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				// The menu is built on its own rather than taken from a window's menu bar.
				menu[0] = new HelpMenu2();
			}
		});
		SignedInClient.click((JMenuItem) SignedInClient.field(menu[0], "helpItem"));
		assertHelpShown();
	}

	@Test
	public void f1InAConversationOpensTheHelpWindow() throws Exception {
		final MainWindow main = SignedInClient.start();
		final ConversationWindow[] window = new ConversationWindow[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window[0] = main.openChat(MainWindow.getSession().findContact("cn=bob,ou=users,o=stub"));
				JRootPane root = window[0].getRootPane();
				// Looks up the root pane's binding for F1 with no modifiers and runs its action
				// directly, as the key press would.
				root.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0))
						.actionPerformed(new ActionEvent(root, ActionEvent.ACTION_PERFORMED, null));
			}
		});
		assertHelpShown();
		window[0].dispose();
	}

	@Test
	public void aboutShowsTheBuildDateFromTheManifest() throws Exception {
		final MainWindow main = SignedInClient.start();
		Date built = new BuildDateReader().getBuildDate();
		assertNotNull(built);
		final AboutDialog[] about = new AboutDialog[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				about[0] = new AboutDialog(main);
			}
		});
		assertEquals("About Messenger", about[0].getTitle());
		String version = ((JLabel) SignedInClient.field(about[0], "appVersionLabel")).getText();
		assertTrue(version, version.startsWith(Messages.getString("ApplicationVersion")));
		// The label must end with the build date in the default locale's short date form, as
		// MessageFormat formats it.
		assertTrue(version, version.endsWith(MessageFormat.format("{0,date,short}", new Object[] { built })));
		about[0].dispose();
	}
}
