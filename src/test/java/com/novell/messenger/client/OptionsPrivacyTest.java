package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;

/**
 * Tools > Options, Privacy page: alice blocks bob (the user the search dialog hands to the page);
 * OK stores it on the server: bob sees her offline and his message to her is refused; once allowed, he
 * sees her again. Adding herself is refused.
 */
public class OptionsPrivacyTest {

	private static Contact find(ContactFolder folder, String dn) {
		for (int i = 0; i < folder.getContactCount(); i++)
			if (folder.getContact(i).getDn().equals(dn))
				return folder.getContact(i);
		for (int i = 0; i < folder.getFolderCount(); i++) {
			Contact c = find(folder.getFolder(i), dn);
			if (c != null)
				return c;
		}
		return null;
	}

	/** The presence bob's session shows for the contact, once it is the expected one (waiting up to 10 s). */
	private static int presence(Contact seen, int expected) throws Exception {
		for (int i = 0; i < 200 && seen.getPresence() != expected; i++)
			Thread.sleep(50);
		return seen.getPresence();
	}

	@Test
	public void blockedUserCannotReachMeAndAddingMyselfIsRefused() throws Exception {
		MainWindow main = SignedInClient.start();
		MessengerSession alice = Messenger.getSession();
		final Contact bob = find(alice.getRootFolder(), "cn=bob,ou=users,o=stub");
		assertNotNull(bob);
		MessengerSession watching = SignedInClient.signIn("bob", "bob");
		Contact seen = find(watching.getRootFolder(), alice.getUserDn());
		assertEquals(2, presence(seen, 2));

		OptionsDialog dialog = SignedInClient.options(main);
		final PrivacyPanel page = (PrivacyPanel) SignedInClient.field(dialog, "privacyPanel");
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				if (page.validateAdd(bob, false))
					page.addToList(bob, false);
			}
		});
		SignedInClient.click((JButton) SignedInClient.field(dialog, "okButton"));
		assertEquals("bob sees alice offline at once", 1, presence(seen, 1));
		watching.logout();

		MessengerSession bobSession = SignedInClient.signIn("bob", "bob");
		try {
			final Contact me = find(bobSession.getRootFolder(), alice.getUserDn());
			assertNotNull(me);
			assertEquals("bob sees alice offline after signing in", 1, me.getPresence());
			assertTrue("alice is online", Messenger.isLoggedIn());
			Conference conversation = bobSession.newChatSession();
			conversation.inviteWithMessage(me, null);
			OutgoingMessage hello = new OutgoingMessage(bobSession, conversation);
			hello.setBody("Hello Alice");
			assertEquals("bob's message is refused as blocked", 53561, hello.send());

			OptionsDialog again = SignedInClient.options(main);
			final PrivacyPanel page2 = (PrivacyPanel) SignedInClient.field(again, "privacyPanel");
			String shown = SignedInClient.startAndWaitFor(new Runnable() {
				public void run() {
					page2.validateAdd(me, true);
				}
			}, ErrorDialog.class) != null ? SignedInClient.closeMessageBox() : null;
			assertTrue(shown, shown.indexOf(Messages.getString("PrivacyAddSelf")) >= 0);
			again.dispose();
		} finally {
			// the other tests share this server: unblock bob again
			java.util.Vector denied = new java.util.Vector();
			for (java.util.Enumeration e = alice.getDenyList(); e.hasMoreElements();)
				denied.addElement(e.nextElement());
			for (int i = 0; i < denied.size(); i++)
				alice.removeBlockEntry((com.novell.messenger.Permission) denied.elementAt(i));
		}
		assertEquals("bob sees alice again once allowed", 2,
				presence(find(bobSession.getRootFolder(), alice.getUserDn()), 2));
		bobSession.logout();
	}
}
