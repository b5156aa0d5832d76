package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;

import java.awt.Robot;

import org.junit.Assume;
import org.junit.Test;

import com.novell.messenger.MessengerSession;

/**
 * Auto-idle through the native helper (stubs/native, found through java.library.path or
 * LD_LIBRARY_PATH): with no input for the idle minutes the status turns to Idle, and input turns it
 * back to Online. Skipped when the helper is not built or not on the path.
 */
public class IdleTest {

	@Test
	public void noInputTurnsTheStatusIdleAndInputTurnsItBack() throws Exception {
		final MainWindow main = SignedInClient.start();
		Idle idle = (Idle) SignedInClient.field(main, "idle");
		Assume.assumeTrue("the idlex helper is not loaded", idle.isNativeAvailable());
		MessengerSession session = Messenger.getSession();
		Robot robot = new Robot();
		try {
			main.setStatus(2, null, null);
			DefaultColors.setSetAway(true);
			DefaultColors.setAwayMinutes(1);
			main.refreshPresence();

			long end = System.currentTimeMillis() + 90000;
			while (session.getStatus() != 5 && System.currentTimeMillis() < end)
				Thread.sleep(250);
			assertEquals("status after a minute without input", 5, session.getStatus());

			robot.mouseMove(10, 10);
			robot.mouseMove(20, 20);
			end = System.currentTimeMillis() + 10000;
			while (session.getStatus() != 2 && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertEquals("status after input", 2, session.getStatus());
		} finally {
			DefaultColors.setAwayMinutes(10);
			main.refreshPresence();
			robot.mouseMove(30, 30);
		}
	}
}
