package com.novell.netmessenger.admin.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.PropertyBook;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LDAPSnapinTest
{
	private SnapinHost host;
	private ObjectEntry system;

	@Before
	public void setUp() throws Exception
	{
		host = new SnapinHost();
		system = host.create("nnmSystem", host.sales, "messenger");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void containerCreator()
	{
		ObjectEntry c = host.create("nnmLDAPProfileContainer", system, "ldap");
		assertEquals("[nnmLDAPProfileContainer]", host.values(c, "Object Class"));
		assertEquals("[ldap]", host.values(c, "OU"));
	}

	@Test
	public void profileCreatorWritesDefaults()
	{
		ObjectEntry p = host.create("nnmLDAPProfile", host.create("nnmLDAPProfileContainer", system, "ldap"), "corp");
		assertEquals("[nnmLDAPProfile]", host.values(p, "Object Class"));
		assertEquals("[100]", host.values(p, "nnmLDAPQueryMaxResults"));
		assertEquals("[30]", host.values(p, "nnmLDAPMaxConnections"));
		assertEquals("[10]", host.values(p, "nnmLDAPDefaultConnections"));
	}

	@Test
	public void generalPageSavesBaseDN()
	{
		ObjectEntry p = host.create("nnmLDAPProfile", host.create("nnmLDAPProfileContainer", system, "ldap"), "corp");
		PropertyBook book = host.book(p);
		assertEquals(2, book.getPageSnapins().length);
		SnapinHost.type((JTextComponent) SnapinHost.find(book.getPageSnapins()[0].getPage(), JTextField.class, 0),
			"o=acme");
		assertTrue(SnapinHost.save(book));
		assertEquals("[o=acme]", host.values(p, "nnmLDAPBaseDN"));
		assertEquals("o=acme", ((JTextComponent) SnapinHost.find(host.book(p).getPageSnapins()[0].getPage(),
			JTextField.class, 0)).getText());
	}
}
