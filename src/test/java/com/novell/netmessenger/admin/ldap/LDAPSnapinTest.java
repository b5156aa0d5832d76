/*
 * Creates an LDAP profile container and profiles inside a new messenger system. It checks the
 * defaults the profile creator writes and that the general page saves the base DN. It also checks
 * that editing the proxy user name keeps a password containing colons.
 */
package com.novell.netmessenger.admin.ldap;

import static org.junit.Assert.assertEquals;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;
import com.novell.netmessenger.admin.common.StaticUtilities;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class LDAPSnapinTest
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
		ObjectEntry c = host.create("nnmLDAPProfileContainer", system, "ldap");
		host.assertCreated(c, "nnmLDAPProfileContainer", "OU", "ldap");
	}

	@Test
	public void profileCreatorWritesDefaults()
	{
		// The profile needs its container first, so the creates are nested, giving
		// corp.ldap.messenger.sales.acme.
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
		// The profile's book has two pages, and both edits below use page 0.
		assertEquals(2, host.book(p).getPageSnapins().length);
		assertEquals("o=acme", host.editAndReopen(p, 0, JTextField.class, 0, "o=acme"));
		assertEquals("[o=acme]", host.values(p, "nnmLDAPBaseDN"));
	}

	@Test
	public void generalPageKeepsProxyPasswordWithColon() throws Exception
	{
		ObjectEntry p = host.create("nnmLDAPProfile", host.create("nnmLDAPProfileContainer", system, "ldap"), "corp");
		// The proxy value is set directly, already encoded, so the page loads an existing user and
		// password.
		host.ns.setValues(p, "nnmLDAPProxy", new String[] {StaticUtilities.encryptEncode("admin:se:cret")});
		// The fourth text field on the page, index 3, shows only the part before the first colon.
		assertEquals("admin2", host.editAndReopen(p, 0, JTextField.class, 3, "admin2"));
		String stored = (String) host.ns.getValues(p, "nnmLDAPProxy").elementAt(0);
		// Only "admin" becomes "admin2"; the password "se:cret", with its own colon, is kept
		// whole.
		assertEquals("admin2:se:cret", StaticUtilities.decodeDecrypt(stored));
	}
}
