package com.novell.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signs in through MessengerSession against the server stand-in (its own users file: alice keeps
 * bob, carol and dave in her folder "Colleagues") and checks the roster the session builds from
 * the login reply, and the presence events that follow.
 */
public class SessionRosterTest {

	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		port = LocalServer.start("rostertest-");
	}

	/** Closing the server ends the sessions of the tests, which sign out no one. */
	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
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

	/** The directory search, started again on the criteria it keeps, finds the same user. */
	@Test
	public void searchRunsAgainOnItsCriteria() throws Exception {
		DirectorySearch search = signIn("dave", new Vector()).createSearch();
		assertEquals(0, search.searchByName("Bob"));
		for (int round = 0; round < 2; round++) {
			assertEquals(0, search.startSearch());
			ResultList results = new ResultList();
			for (int i = 0; i < 100 && search.getState() == 1; i++)
				assertEquals(0, search.fetchResults(results));
			assertEquals(1, results.getSize());
		}
	}

}
