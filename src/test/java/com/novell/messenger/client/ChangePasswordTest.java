package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JPasswordField;

import org.junit.Test;

/**
 * Tools > Change password: a wrong old password is refused with the server's message, the right
 * one changes it: a sign-in with the old one is refused.
 */
public class ChangePasswordTest {

	private static PasswordDialog open(final MainWindow main) throws Exception {
		final PasswordDialog[] made = new PasswordDialog[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				made[0] = new PasswordDialog(main, Messages.getString("ChangePassword"), true);
			}
		});
		return made[0];
	}

	private static void fill(final PasswordDialog d, final String old, final String now) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				try {
					((JPasswordField) SignedInClient.field(d, "oldPasswordField")).setText(old);
					((JPasswordField) SignedInClient.field(d, "newPasswordField")).setText(now);
					((JPasswordField) SignedInClient.field(d, "confirmPasswordField")).setText(now);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@Test
	public void wrongOldPasswordIsRefusedThenTheChangeHolds() throws Exception {
		MainWindow main = SignedInClient.start();
		final PasswordDialog dialog = open(main);
		final JButton ok = (JButton) SignedInClient.field(dialog, "okButton");

		fill(dialog, "wrong", "secret2");
		SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				ok.doClick(0);
			}
		}, ErrorDialog.class);
		String refused = SignedInClient.closeMessageBox();
		assertTrue(refused, refused.trim().length() > 0);
		assertEquals(0, dialog.getResult());

		fill(dialog, "alice", "secret2");
		SignedInClient.click(ok);
		assertEquals(1, dialog.getResult());
		// A sign-in with the new password would end this client's session (the newest sign-in
		// wins), so the server's check of the old password shows that it now holds the new one.
		assertNull("the old password no longer signs in", SignedInClient.signIn("alice", "alice"));
		assertEquals("the server holds the new password", 0, Messenger.getSession().changePassword("secret2", "alice"));
	}
}
