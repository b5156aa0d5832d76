package com.novell.messenger.client;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Constructor;

import org.junit.Test;

import com.apple.eawt.ApplicationEvent;

/**
 * The Mac application menu's About, Preferences and the dock's reopen, as the system would deliver
 * them to the adapter that registerMacOSXApplication installs: each reaches the main window
 * and marks the event handled. (Quit ends the program and is left out.)
 */
public class MacAppAdapterTest {

	private static MacAppAdapter adapter() throws Exception {
		Constructor c = MacAppAdapter.class.getDeclaredConstructor(new Class[0]);
		c.setAccessible(true);
		return (MacAppAdapter) c.newInstance(new Object[0]);
	}

	/** Delivers About or Preferences, closes the modal window it opens and returns the event. */
	private static ApplicationEvent deliver(final boolean about, Class windowClass) throws Exception {
		final MacAppAdapter adapter = adapter();
		final ApplicationEvent event = new ApplicationEvent(adapter);
		final Window shown = SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				if (about)
					adapter.handleAbout(event);
				else
					adapter.handlePreferences(event);
			}
		}, windowClass);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				shown.dispose();
			}
		});
		SignedInClient.onEdt(new Runnable() {
			public void run() {
			}
		});
		return event;
	}

	@Test
	public void aboutAndPreferencesOpenTheirWindows() throws Exception {
		SignedInClient.start();
		assertTrue(deliver(true, AboutDialog.class).isHandled());
		assertTrue(deliver(false, OptionsDialog.class).isHandled());
	}

	@Test
	public void reopenShowsTheHiddenMainWindow() throws Exception {
		final MainWindow main = SignedInClient.start();
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.setVisible(false);
			}
		});
		ApplicationEvent event = new ApplicationEvent(main);
		adapter().handleReOpenApplication(event);
		assertTrue(main.isVisible());
		assertTrue(event.isHandled());
	}
}
