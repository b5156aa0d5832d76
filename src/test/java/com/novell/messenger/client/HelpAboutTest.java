package com.novell.messenger.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * Help > Help opens the help window of the bundled help set; Help > About shows the version and the
 * build date that the build wrote into the manifest (the test class path carries such a manifest).
 */
public class HelpAboutTest {

	@Test
	public void helpOpensTheHelpWindow() throws Exception {
		SignedInClient.start();
		final HelpMenu2[] menu = new HelpMenu2[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				menu[0] = new HelpMenu2();
			}
		});
		SignedInClient.click((JMenuItem) SignedInClient.field(menu[0], "helpItem"));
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
		String version = ((JLabel) SignedInClient.field(about[0], "appVersionLabel")).getText();
		assertTrue(version, version.startsWith(Messages.getString("ApplicationVersion")));
		assertTrue(version, version.endsWith(MessageFormat.format("{0,date,short}", new Object[] { built })));
		about[0].dispose();
	}
}
