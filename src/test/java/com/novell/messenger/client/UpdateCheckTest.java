package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Help > Check for new version: with the server offering nothing newer the user is told so; with
 * the server offering a newer version, accepting it downloads files.txt and the files it lists.
 */
public class UpdateCheckTest {

	private static void offer(String version, String dir) throws Exception {
		Field v = SignedInClient.server.getClass().getDeclaredField("updateVersion");
		v.setAccessible(true);
		v.set(SignedInClient.server, version);
		Field d = SignedInClient.server.getClass().getDeclaredField("updateDir");
		d.setAccessible(true);
		d.set(SignedInClient.server, dir);
	}

	@After
	public void offerNothing() throws Exception {
		offer(null, null);
	}

	/** Runs the check as the Help menu does (on the event thread); result[0] is its answer. */
	private static void check(final Boolean[] result) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				result[0] = Boolean.valueOf(new UpdateChecker().checkForUpdate(true));
			}
		});
	}

	@Test
	public void noNewerVersionIsReportedAndANewerOneIsDownloaded() throws Exception {
		SignedInClient.start();
		if (!UiUtils.isLinux())
			return; // the check runs on Linux and the Mac only
		Boolean[] result = new Boolean[1];
		check(result);
		String said = SignedInClient.closeMessageBox();
		assertTrue(said, said.indexOf(Messages.getString("LatestVersion")) >= 0);

		File served = new File(SignedInClient.home, "update-files");
		served.mkdirs();
		FileWriter w = new FileWriter(new File(served, "files.txt"));
		w.write("client/xplat/linux/readme.txt\nclient/xplat/linux/setup.sh\n");
		w.close();
		w = new FileWriter(new File(served, "readme.txt"));
		w.write("the new version\n");
		w.close();
		w = new FileWriter(new File(served, "setup.sh"));
		w.write("exit 0\n");
		w.close();
		offer("99.0.0", served.getPath());

		result = new Boolean[1]; // the first check may still be setting its own answer
		check(result);
		NewVersionDialog offered = (NewVersionDialog) SignedInClient.waitFor(NewVersionDialog.class);
		SignedInClient.click((JButton) SignedInClient.field(offered, "yesButton"));
		long end = System.currentTimeMillis() + 30000;
		while (result[0] == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(Boolean.TRUE, result[0]);
		File installed = new File(SignedInClient.home, "GWMsgr");
		assertTrue(new File(installed, "readme.txt").isFile());
		assertTrue(new File(installed, "setup.sh").isFile());
		assertFalse("the manifest is removed", new File(installed, "files.txt").exists());
	}
}
