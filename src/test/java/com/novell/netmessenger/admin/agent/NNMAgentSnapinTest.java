/*
 * Creates each of the three agent classes under a new server and checks the attributes their
 * creators write. It also checks that text typed into a property-book page is saved to the
 * directory and read back when the book is rebuilt. Pages and text fields are picked by position,
 * depth first, so a change to a page's layout shifts the indexes used here.
 */
package com.novell.netmessenger.admin.agent;

import static org.junit.Assert.assertEquals;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;
import com.novell.netmessenger.admin.common.StaticUtilities;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class NNMAgentSnapinTest
{
	@Rule
	public final SnapinHost host = new SnapinHost();
	private ObjectEntry server;

	@Before
	public void setUp()
	{
		// JUnit runs the rule's before() ahead of this method, so the console is open;
		// createServer makes "messenger" under sales.acme and then server1 inside it.
		server = host.createServer();
	}

	private void assertAgent(ObjectEntry agent, String objectClass, String name)
	{
		host.assertCreated(agent, objectClass, "CN", name);
		// Attribute values come back as list text, so a single value reads as "[1.0]".
		assertEquals("[1.0]", host.values(agent, "nnmVersion"));
		// the creator's defaults: log to disk, 14 days, 128
		assertEquals("[1]", host.values(agent, "nnmLogToDisk"));
		assertEquals("[14]", host.values(agent, "nnmLogMaxAge"));
		assertEquals("[128]", host.values(agent, "nnmLogMaxSize"));
	}

	@Test
	public void messagingCreator()
	{
		assertAgent(host.create("nnmMessagingAgent", server, "ma"), "nnmMessagingAgent", "ma");
	}

	@Test
	public void archiveCreator()
	{
		assertAgent(host.create("nnmArchiveAgent", server, "aa"), "nnmArchiveAgent", "aa");
	}

	@Test
	public void sessionCreator()
	{
		assertAgent(host.create("nnmSessionAgent", server, "sa"), "nnmSessionAgent", "sa");
	}

	@Test
	public void messagingPagesSaveQueuePath()
	{
		ObjectEntry agent = host.create("nnmMessagingAgent", server, "ma");
		// The messaging agent's book has seven pages, so index 6 is the last page.
		assertEquals(7, host.book(agent).getPageSnapins().length);
		// editAndReopen types into the first text field of page 6, saves, builds a new book and
		// returns that field's text, so a match means the value was stored and loaded again.
		assertEquals("/var/queue", host.editAndReopen(agent, 6, JTextField.class, 0, "/var/queue"));
		assertEquals("[/var/queue]", host.values(agent, "nnmQueuePath"));
	}

	@Test
	public void messagingPageSavesFileTransferPath()
	{
		ObjectEntry agent = host.create("nnmMessagingAgent", server, "ma");
		// the file transfer path is the field after the queue path
		assertEquals("/var/upload", host.editAndReopen(agent, 6, JTextField.class, 1, "/var/upload"));
		assertEquals("[/var/upload]", host.values(agent, "nnmFileTransferPath"));
	}

	@Test
	public void generalPageSavesDiskCheckInterval()
	{
		ObjectEntry agent = host.create("nnmMessagingAgent", server, "ma");
		assertEquals("20", host.editAndReopen(agent, 1, JTextField.class, 1, "20"));
		assertEquals("[20]", host.values(agent, "nnmDiskCheckInterval"));
	}

	@Test
	public void webPageKeepsPasswordWithColon() throws Exception
	{
		ObjectEntry agent = host.create("nnmMessagingAgent", server, "ma");
		// The stored credentials are set directly, with a password that itself contains colons,
		// before the book is opened.
		host.ns.setValues(agent, "nnmWebConsoleCredentials", new String[] {StaticUtilities.encryptEncode("admin:se:cret")});
		// Field 1 of page 4 shows only the user name, the part before the first colon.
		assertEquals("admin2", host.editAndReopen(agent, 4, JTextField.class, 1, "admin2"));
		String stored = (String) host.ns.getValues(agent, "nnmWebConsoleCredentials").elementAt(0);
		// Renaming the user from "admin" to "admin2" must leave everything after the first colon,
		// "se:cret", untouched.
		assertEquals("admin2:se:cret", StaticUtilities.decodeDecrypt(stored));
	}

	@Test
	public void archivePagesSaveDelay()
	{
		ObjectEntry agent = host.create("nnmArchiveAgent", server, "aa");
		assertEquals(7, host.book(agent).getPageSnapins().length);
		// The archive delay is the third text field, index 2, on the last page.
		assertEquals("5", host.editAndReopen(agent, 6, JTextField.class, 2, "5"));
		assertEquals("[5]", host.values(agent, "nnmArchiveDelay"));
	}

	@Test
	public void sessionPagesSaveLogAge()
	{
		ObjectEntry agent = host.create("nnmSessionAgent", server, "sa");
		// The session agent's book has one page fewer than the other two.
		assertEquals(6, host.book(agent).getPageSnapins().length);
		assertEquals("30", host.editAndReopen(agent, 3, JTextField.class, 1, "30"));
		// The creator set this attribute to 14; the page edit replaces it with 30.
		assertEquals("[30]", host.values(agent, "nnmLogMaxAge"));
	}
}
