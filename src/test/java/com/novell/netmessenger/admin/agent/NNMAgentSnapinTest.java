package com.novell.netmessenger.admin.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.common.ui.PropertyBook;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NNMAgentSnapinTest
{
	private SnapinHost host;
	private ObjectEntry server;

	@Before
	public void setUp() throws Exception
	{
		host = new SnapinHost();
		server = host.create("nnmServer", host.create("nnmSystem", host.sales, "messenger"), "server1");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	private void assertAgent(ObjectEntry agent, String objectClass, String name)
	{
		assertEquals("[" + objectClass + "]", host.values(agent, "Object Class"));
		assertEquals("[" + name + "]", host.values(agent, "CN"));
		assertEquals("[1.0]", host.values(agent, "nnmVersion"));
	}

	/** Types into a text field of a page, saves the book, and gives the field of the page reopened. */
	private String editAndReopen(ObjectEntry agent, int page, int field, String text)
	{
		PropertyBook book = host.book(agent);
		SnapinHost.type((JTextComponent) SnapinHost.find(book.getPageSnapins()[page].getPage(), JTextField.class, field), text);
		assertTrue(SnapinHost.save(book));
		AdminPage reopened = host.book(agent).getPageSnapins()[page].getPage();
		return ((JTextComponent) SnapinHost.find(reopened, JTextField.class, field)).getText();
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
		assertEquals(7, host.book(agent).getPageSnapins().length);
		assertEquals("/var/queue", editAndReopen(agent, 6, 0, "/var/queue"));
		assertEquals("[/var/queue]", host.values(agent, "nnmQueuePath"));
	}

	@Test
	public void archivePagesSaveDelay()
	{
		ObjectEntry agent = host.create("nnmArchiveAgent", server, "aa");
		assertEquals(7, host.book(agent).getPageSnapins().length);
		assertEquals("5", editAndReopen(agent, 6, 2, "5"));
		assertEquals("[5]", host.values(agent, "nnmArchiveDelay"));
	}

	@Test
	public void sessionPagesSaveLogAge()
	{
		ObjectEntry agent = host.create("nnmSessionAgent", server, "sa");
		assertEquals(6, host.book(agent).getPageSnapins().length);
		assertEquals("30", editAndReopen(agent, 3, 1, "30"));
		assertEquals("[30]", host.values(agent, "nnmLogMaxAge"));
	}
}
