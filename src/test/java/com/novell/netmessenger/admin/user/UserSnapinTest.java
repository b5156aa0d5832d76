/*
 * Checks the user pages once a system object exists. Opening a user's book first asks, through a
 * Yes/No prompt, which system to use. After one is picked, the console remembers its name, and the
 * book shows five pages. The third check box on the first page is saved to nnmQuery.
 */
package com.novell.netmessenger.admin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.PropertyBook;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;

import javax.swing.JCheckBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class UserSnapinTest
{
	@Rule
	public final SnapinHost host = new SnapinHost();
	private ObjectEntry user;

	@Before
	public void setUp()
	{
		host.createSystem();
		user = host.ns.getObjectEntry("jsmith.sales.acme");
	}

	@Test
	public void pagesAskForSystemThenSaveQuery()
	{
		final PropertyBook[] book = new PropertyBook[1];
		// The book is built on a queued task because its constructor raises the system prompt and
		// waits; this thread answers it.
		SnapinHost.later(new Runnable()
		{
			public void run()
			{
				try
				{
					book[0] = host.console.createPropertyBook(user);
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			}
		});
		assertEquals(UserResource.get("UserPolicyPromptForSystem"),
			SnapinHost.answer(UserResource.get("UserPolicyPromptForSystemTitle"), "Yes"));
		// After Yes, pick chooses the system object by its dotted name.
		host.pick("messenger.sales.acme");
		// Polls up to 100 × 50 ms, about 5 s, until the constructor finishes and fills book[0].
		for (int i = 0; i < 100 && book[0] == null; i++)
			SnapinHost.sleep(50);
		assertEquals("messenger.sales.acme", host.console.getObject("Novell.Messenger.System.DN"));
		assertEquals(5, book[0].getPageSnapins().length);

		// Check box index 2 is the one bound to nnmQuery; it is expected to start selected, so one
		// click clears it and the save stores 0.
		final JCheckBox query = (JCheckBox) SnapinHost.find(book[0].getPageSnapins()[0].getPage(), JCheckBox.class, 2);
		final boolean before = query.isSelected();
		SnapinHost.edt(new Runnable()
		{
			public void run()
			{
				query.doClick();
			}
		});
		assertTrue(SnapinHost.save(book[0]));
		assertTrue(before);
		assertEquals("[0]", host.values(user, "nnmQuery"));
		// A reopened book must show the flipped state, proving the value read back matches the one
		// saved.
		JCheckBox reopened = (JCheckBox) SnapinHost.find(host.book(user).getPageSnapins()[0].getPage(), JCheckBox.class, 2);
		assertEquals(!before, reopened.isSelected());
	}
}
