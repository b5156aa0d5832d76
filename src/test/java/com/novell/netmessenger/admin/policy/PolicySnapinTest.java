/*
 * Each test starts from a policies container in a new messenger system, and createPolicy drives
 * the modal policy creator. It types the name, opens the object selector from the system field's
 * button, picks messenger.sales.acme and presses OK. The tests check the values the creator writes
 * and the saving of the services box. They also cover assigning a policy to selected users through
 * the console menu, the lock button after restoring a page's defaults, and the clearing of a
 * user's policy when the reference page removes that user.
 */
package com.novell.netmessenger.admin.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.PropertyBook;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;
import com.novell.netmessenger.admin.common.OESTextField;

import java.awt.Container;
import java.awt.Dialog;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class PolicySnapinTest
{
	@Rule
	public final SnapinHost host = new SnapinHost();
	private ObjectEntry policies;

	@Before
	public void setUp()
	{
		// The container sits under messenger.sales.acme, so policies made here have full names
		// ending in policies.messenger.sales.acme.
		policies = host.create("nnmPoliciesContainer", host.createSystem(), "policies");
	}

	/** Runs the policy creator: name, then the messenger system picked in the object selector. */
	private ObjectEntry createPolicy(String name)
	{
		host.startCreator("nnmPolicy", policies);
		Dialog d = SnapinHost.dialog(PolicyResource.get("PolicyCreateTitle"));
		SnapinHost.type((JTextComponent) SnapinHost.find(d, JTextField.class, 0), name);
		// The system field is a container whose first button opens the object selector.
		Container systemField = (Container) SnapinHost.find(d, OESTextField.class, 0);
		SnapinHost.press((AbstractButton) SnapinHost.find(systemField, JButton.class, 0));
		// pick selects the entry in the selector's tree, presses OK and waits until that dialog
		// closes, before the creator's OK is pressed.
		host.pick("messenger.sales.acme");
		SnapinHost.press(SnapinHost.button(d, "OK"));
		SnapinHost.waitClosed(d);
		// The name and the container's full name make, for example,
		// standard.policies.messenger.sales.acme.
		return host.ns.getObjectEntry(name + "." + policies.getFullName());
	}

	@Test
	public void containerCreator()
	{
		host.assertCreated(policies, "nnmPoliciesContainer", "OU", "policies");
	}

	@Test
	public void policyCreatorStoresSystem()
	{
		ObjectEntry policy = createPolicy("standard");
		host.assertCreated(policy, "nnmPolicy", "CN", "standard");
		assertEquals("[messenger.sales.acme]", host.values(policy, "nnmSystemDN"));
		// the creator's defaults
		assertEquals("[100]", host.values(policy, "nnmMaxContacts"));
		assertEquals("[50]", host.values(policy, "nnmMaxFolders"));
	}

	@Test
	public void generalPageSavesServices()
	{
		ObjectEntry policy = createPolicy("standard");
		PropertyBook book = host.book(policy);
		// Six pages; page 0 holds the services box, and the last page, index 5, is the reference
		// list used below.
		assertEquals(6, book.getPageSnapins().length);
		final JCheckBox services = (JCheckBox) SnapinHost.find(book.getPageSnapins()[0].getPage(), JCheckBox.class, 0);
		// doClick runs through edt, which waits, so the box is toggled before the save.
		SnapinHost.edt(new Runnable()
		{
			public void run()
			{
				services.doClick();
			}
		});
		assertTrue(SnapinHost.save(book));
		// services start on (the creator's default); the click turns them off
		assertEquals("[0]", host.values(policy, "nnmServices"));
		JCheckBox reopened = (JCheckBox) SnapinHost.find(host.book(policy).getPageSnapins()[0].getPage(), JCheckBox.class, 0);
		assertFalse(reopened.isSelected());
	}

	@Test
	public void assignsPolicyToSelectedUsers()
	{
		ObjectEntry policy = createPolicy("standard");
		// Both users come from the example console's directory under sales.acme.
		final ObjectEntry[] users = {host.ns.getObjectEntry("jsmith.sales.acme"), host.ns.getObjectEntry("mjones.sales.acme")};
		final Vector items = new Vector();
		SnapinHost.edt(new Runnable()
		{
			public void run()
			{
				host.console.select(users);
				// The menu items are read on the event thread right after the selection, so they
				// reflect the two users.
				items.addAll(host.console.getMenuItems(false));
			}
		});
		// The first item is a menu, and its first entry opens the object selector, so press is
		// used because press does not wait for the event thread.
		JMenu menu = (JMenu) items.elementAt(0);
		SnapinHost.press(menu.getItem(0));
		host.pick("standard.policies.messenger.sales.acme");
		assertEquals("[standard.policies.messenger.sales.acme]", host.values(users[0], "nnmPolicyDN"));
		assertEquals("[standard.policies.messenger.sales.acme]", host.values(users[1], "nnmPolicyDN"));
		// The policy's reference list records both users, in the order they were selected.
		assertEquals("[jsmith.sales.acme, mjones.sales.acme]", host.values(policy, "nnmReferenceList"));
	}

	/** Restores the defaults of a page (answering Yes), then clicks the page's first lock button. */
	private AbstractButton restoreDefaultsAndLock(Container page)
	{
		// Restoring the defaults asks for confirmation in a message box, which answer closes with
		// Yes.
		SnapinHost.press(SnapinHost.button(page, PolicyResource.get("RestoreDefaultSettingsButton")));
		SnapinHost.answer(PolicyResource.get("PolicyDefaultSettingsConfirmTitle"), "Yes");
		Vector buttons = SnapinHost.all(page, AbstractButton.class);
		int i = 0;
		// The search stops at the first button whose tooltip is the unlocked text; if none has it,
		// elementAt throws once the index passes the end.
		while (!PolicyResource.get("PolicyUnlocked").equals(((AbstractButton) buttons.elementAt(i)).getToolTipText()))
			i++;
		final AbstractButton lock = (AbstractButton) buttons.elementAt(i);
		// The click runs and finishes on the event thread before the icon is read.
		SnapinHost.edt(new Runnable()
		{
			public void run()
			{
				lock.doClick();
			}
		});
		return lock;
	}

	@Test
	public void lockClickAfterRestoreDefaultsLocks()
	{
		PropertyBook book = host.book(createPolicy("standard"));
		// the general page and the contact list page
		for (int i = 0; i < 2; i++)
		{
			PolicyAdminPage page = (PolicyAdminPage) book.getPageSnapins()[i].getPage();
			// The icon is compared by identity with the page's closed-lock icon object.
			assertSame(page.m_iconLockClosed, restoreDefaultsAndLock(page).getIcon());
		}
	}

	@Test
	public void referencePageRemovalClearsUsersPolicy()
	{
		ObjectEntry policy = createPolicy("standard");
		ObjectEntry user = host.ns.getObjectEntry("jsmith.sales.acme");
		host.ns.setValues(policy, "nnmReferenceList", new String[] {"jsmith.sales.acme"});
		host.ns.setValues(user, "nnmPolicyDN", new String[] {"standard.policies.messenger.sales.acme"});
		PropertyBook book = host.book(policy);
		// Index 5 is the last of the policy's six pages, the reference list.
		final Container page = book.getPageSnapins()[5].getPage();
		final JList list = (JList) SnapinHost.find(page, JList.class, 0);
		SnapinHost.edt(new Runnable()
		{
			public void run()
			{
				// Selecting the first entry and pressing Remove happen in one event-thread task,
				// so Remove sees the selection.
				list.setSelectedIndex(0);
				SnapinHost.button(page, "Remove").doClick();
			}
		});
		assertTrue(SnapinHost.save(book));
		// Only the save writes the removal, and it empties both the policy's list and the user's
		// policy attribute.
		assertEquals("[]", host.values(policy, "nnmReferenceList"));
		assertEquals("[]", host.values(user, "nnmPolicyDN"));
	}
}
