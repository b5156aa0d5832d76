/*
 * Checks the scope snap-ins through the SnapinHost rule. The two creators add a container and a
 * profile under the system object made before each test. The profile's single property page adds a
 * context through its Add dialog, and saving the book writes that context to nnmScopeContextList.
 */
package com.novell.netmessenger.admin.scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.PropertyBook;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;

import java.awt.Dialog;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ScopeSnapinTest
{
	@Rule
	public final SnapinHost host = new SnapinHost();
	private ObjectEntry system;

	@Before
	public void setUp()
	{
		system = host.createSystem();
	}

	@Test
	public void containerCreator()
	{
		ObjectEntry c = host.create("nnmScopeProfileContainer", system, "scopes");
		host.assertCreated(c, "nnmScopeProfileContainer", "OU", "scopes");
	}

	@Test
	public void profileCreator()
	{
		ObjectEntry p = host.create("nnmScopeProfile", host.create("nnmScopeProfileContainer", system, "scopes"), "all");
		host.assertCreated(p, "nnmScopeProfile", "CN", "all");
	}

	@Test
	public void generalPageSavesContext()
	{
		ObjectEntry p = host.create("nnmScopeProfile", host.create("nnmScopeProfileContainer", system, "scopes"), "all");
		PropertyBook book = host.book(p);
		assertEquals(1, book.getPageSnapins().length);
		SnapinHost.press(SnapinHost.button(book.getPageSnapins()[0].getPage(), "Add..."));
		Dialog d = SnapinHost.dialog("Context");
		// The context is typed with a dot between its parts; the stored value and the reopened
		// list both expect it back with a comma.
		SnapinHost.type((JTextComponent) SnapinHost.find(d, JTextField.class, 0), "OU=sales.O=acme");
		SnapinHost.press(SnapinHost.button(d, "OK"));
		SnapinHost.waitClosed(d);
		assertTrue(SnapinHost.save(book));
		// The expected stored value carries a 1: prefix ahead of the comma-separated context.
		assertEquals("[1:OU=sales,O=acme]", host.values(p, "nnmScopeContextList"));
		// The list comes from a freshly opened book, so this checks what readData rebuilds from
		// the stored attribute, not the page that was edited.
		JList list = (JList) SnapinHost.find(host.book(p).getPageSnapins()[0].getPage(), JList.class, 0);
		assertEquals("OU=sales,O=acme", list.getModel().getElementAt(0));
	}
}
