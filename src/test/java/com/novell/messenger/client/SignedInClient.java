package com.novell.messenger.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.rtf.RTFEditorKit;

import com.novell.messenger.MessengerListener;
import com.novell.messenger.MessengerSession;

import stubserver.Server;

/**
 * Test support: one server stand-in and one client per test JVM, started the way a user starts it
 * (Messenger.main with -U- -P- -IPA- -IPP-), signed in as alice. The client's preferences and data
 * folder live in a temporary folder. Also: reading fields of a window, and running an action that
 * ends in a modal message box.
 */
final class SignedInClient {

	static Server server;
	static int port;
	static File home;

	private SignedInClient() {
	}

	/** Starts the stand-in and the client once, and waits until the client is signed in. */
	static synchronized MainWindow start() throws Exception {
		if (server == null) {
			home = new File(System.getProperty("java.io.tmpdir"), "clienttest-" + System.nanoTime());
			home.mkdirs();
			System.setProperty("java.util.prefs.userRoot", new File(home, "prefs").getPath());
			System.setProperty("user.home", home.getPath());
			ServerSocket probe = new ServerSocket(0);
			port = probe.getLocalPort();
			ServerSocket archiveProbe = new ServerSocket(0); // a port of its own: port + 1 may be in use
			int archivePort = archiveProbe.getLocalPort();
			probe.close();
			archiveProbe.close();
			System.setProperty("stubserver.port", Integer.toString(port));
			System.setProperty("stubserver.archivePort", Integer.toString(archivePort));
			System.setProperty("stubserver.dir", new File(home, "server").getPath());
			server = new Server();
			server.start();
			System.setProperty("javax.net.ssl.trustStore", new File(home, "server/truststore.p12").getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		if (Messenger.getMainWindow() == null)
			Messenger.main(new String[] { "-U-alice", "-P-alice", "-IPA-localhost", "-IPP-" + port });
		long end = System.currentTimeMillis() + 30000;
		while (!Messenger.isLoggedIn() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		if (!Messenger.isLoggedIn())
			throw new IllegalStateException("the client did not sign in");
		return Messenger.getMainWindow();
	}

	/** A second user's session straight through the core, as another client would have it. */
	static MessengerSession signIn(String user, String password) throws Exception {
		MessengerSession session = new MessengerSession();
		MessengerListener quiet = (MessengerListener) Proxy.newProxyInstance(MessengerListener.class.getClassLoader(),
				new Class[] { MessengerListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
		int rc = session.login(quiet, user, password, null, "localhost", port);
		return rc == 0 ? session : null;
	}

	/** The value of a (private) field of a window or page. */
	static Object field(Object owner, String name) throws Exception {
		Class c = owner.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Runs the work on the event thread and waits for it. */
	static void onEdt(final Runnable work) throws Exception {
		SwingUtilities.invokeAndWait(work);
	}

	/** Opens (builds) the Options window on the event thread, as Tools > Options does. */
	static OptionsDialog options(final MainWindow main) throws Exception {
		final OptionsDialog[] made = new OptionsDialog[1];
		onEdt(new Runnable() {
			public void run() {
				made[0] = new OptionsDialog(main, Messages.getString("OptionsTitle"), true);
			}
		});
		return made[0];
	}

	/**
	 * Clicks a button on the event thread and waits until the click has been handled, and, where
	 * it closed a modal window, until the code that opened that window has gone on.
	 */
	static void click(final AbstractButton button) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Starts the work on the event thread without waiting (it opens a modal window), then waits
	 * for a visible window of the given class and returns it.
	 */
	static Window startAndWaitFor(Runnable work, Class windowClass) throws Exception {
		SwingUtilities.invokeLater(work);
		return waitFor(windowClass);
	}

	/** Waits up to 20 s for a visible window of the given class. */
	static Window waitFor(Class windowClass) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Window[] all = Window.getWindows();
			for (int i = 0; i < all.length; i++)
				if (windowClass.isInstance(all[i]) && all[i].isShowing())
					return all[i];
			Thread.sleep(50);
		}
		throw new IllegalStateException("no " + windowClass.getName() + " appeared");
	}

	/** All the text a window shows in its labels and text components. */
	static String text(Component c) {
		StringBuffer b = new StringBuffer();
		if (c instanceof JLabel && ((JLabel) c).getText() != null)
			b.append(((JLabel) c).getText()).append('\n');
		if (c instanceof JTextComponent)
			b.append(((JTextComponent) c).getText()).append('\n');
		if (c instanceof Container) {
			Component[] kids = ((Container) c).getComponents();
			for (int i = 0; i < kids.length; i++)
				b.append(text(kids[i]));
		}
		return b.toString();
	}

	/** Waits for the modal message box the program shows, returns its text and closes it. */
	static String closeMessageBox() throws Exception {
		final Window box = waitFor(ErrorDialog.class);
		String shown = text(box);
		onEdt(new Runnable() {
			public void run() {
				box.dispose();
			}
		});
		return shown;
	}

	/** The component of the class in c (c itself included), or null. */
	static Component find(Component c, Class type) {
		if (type.isInstance(c))
			return c;
		if (c instanceof Container) {
			Component[] kids = ((Container) c).getComponents();
			for (int i = 0; i < kids.length; i++) {
				Component found = find(kids[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The button of the window labelled with the text of the key. */
	static AbstractButton button(Container c, String key) {
		Component[] kids = c.getComponents();
		for (int i = 0; i < kids.length; i++) {
			if (kids[i] instanceof AbstractButton
					&& UiUtils.removeMnemonic(Messages.getString(key)).equals(((AbstractButton) kids[i]).getText()))
				return (AbstractButton) kids[i];
			if (kids[i] instanceof Container) {
				AbstractButton b = button((Container) kids[i], key);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Clicks the button on the event thread without waiting (it may open a modal window). */
	static void clickLater(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	/**
	 * Starts the work on the event thread (it opens a file chooser), saves to a new file in the
	 * client's folder whose name starts with the prefix, and returns the text written to it.
	 */
	static String saveWithChooser(Runnable work, String prefix) throws Exception {
		final File saved = new File(home, prefix + System.nanoTime() + ".txt");
		Window chooserWindow = startAndWaitFor(work, JDialog.class);
		final JFileChooser chooser = (JFileChooser) find(chooserWindow, JFileChooser.class);
		onEdt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(saved);
				chooser.approveSelection();
			}
		});
		for (int i = 0; i < 100 && !saved.exists(); i++)
			Thread.sleep(50);
		Thread.sleep(200);
		return new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
	}

	/** The text as RTF, the form the program's message editor sends. */
	static String rtf(String text) {
		try {
			RTFEditorKit kit = new RTFEditorKit();
			Document doc = kit.createDefaultDocument();
			doc.insertString(0, text, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			kit.write(out, doc, 0, doc.getLength());
			return out.toString("ISO-8859-1");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
