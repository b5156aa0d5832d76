package com.novell.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.Server;

/**
 * Signs in through MessengerSession against the server stand-in (its own users file: alice keeps
 * bob, carol and dave in her folder "Colleagues") and checks the roster the session builds from
 * the login reply, and the presence events that follow.
 */
public class SessionRosterTest {

	private static final String[] SETTINGS = { "stubserver.port", "stubserver.archivePort", "stubserver.dir",
			"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType" };
	private static final String[] saved = new String[SETTINGS.length];

	private static Server server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		for (int i = 0; i < SETTINGS.length; i++)
			saved[i] = System.getProperty(SETTINGS[i]);
		ServerSocket probe = new ServerSocket(0);
		port = probe.getLocalPort();
		probe.close();
		File dir = new File(System.getProperty("java.io.tmpdir"), "rostertest-" + System.nanoTime());
		System.setProperty("stubserver.port", Integer.toString(port));
		System.setProperty("stubserver.archivePort", Integer.toString(port + 1));
		System.setProperty("stubserver.dir", dir.getPath());
		server = new Server();
		server.start();
		System.setProperty("javax.net.ssl.trustStore", new File(dir, "truststore.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** Closing the server ends the sessions of the tests, which sign out no one. */
	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
		for (int i = 0; i < SETTINGS.length; i++) {
			if (saved[i] == null)
				System.clearProperty(SETTINGS[i]);
			else
				System.setProperty(SETTINGS[i], saved[i]);
		}
	}

	/** Records the contacts whose presence the session reports as changed. */
	private static MessengerListener listener(final Vector changed) {
		return (MessengerListener) Proxy.newProxyInstance(MessengerListener.class.getClassLoader(),
				new Class[] { MessengerListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("onError") && args[0] != null)
							changed.addElement(args[0]);
						return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
	}

	private static MessengerSession signIn(String user, Vector changed) throws Exception {
		MessengerSession session = new MessengerSession();
		assertEquals(0, session.login(listener(changed), user, user, null, "localhost", port));
		return session;
	}

	private static Contact contact(ContactFolder folder, String dn) {
		for (int i = 0; i < folder.getContactCount(); i++)
			if (folder.getContact(i).getDn().equals(dn))
				return folder.getContact(i);
		return null;
	}

	@Test
	public void signInLoadsFoldersContactsAndPresence() throws Exception {
		signIn("bob", new Vector());
		Vector changed = new Vector();
		MessengerSession alice = signIn("alice", changed);
		assertEquals("cn=alice,ou=users,o=stub", alice.getUserDn());
		ContactFolder root = alice.getRootFolder();
		assertEquals(1, root.getFolderCount());
		ContactFolder colleagues = root.getFolder(0);
		assertEquals("Colleagues", colleagues.getDisplayName());
		assertEquals(3, colleagues.getContactCount());

		Contact b = contact(colleagues, "cn=bob,ou=users,o=stub");
		Contact c = contact(colleagues, "cn=carol,ou=users,o=stub");
		assertNotNull(b);
		assertNotNull(c);
		assertEquals("Bob Baker", b.getDisplayName());
		assertEquals("Bob", b.getFirstName());
		// the first OU of the details' display array
		assertEquals("Sales", b.getTelephone());
		assertEquals(colleagues, b.getGroup());
		assertEquals(2, b.getPresence());
		assertEquals(1, c.getPresence());

		// carol signs in: the server's presence event reaches alice's contact and her listener
		signIn("carol", new Vector());
		long end = System.currentTimeMillis() + 10000;
		while (c.getPresence() != 2 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertEquals(2, c.getPresence());
		assertTrue(changed.contains(c));
	}
}
