package com.novell.netmessenger.admin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.PropertyBook;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NNMServerSnapinTest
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
	public void creatorMakesServerWithDefaults()
	{
		ObjectEntry server = host.create("nnmServer", system, "server1");
		assertEquals("[nnmServer]", host.values(server, "Object Class"));
		assertEquals("[server1]", host.values(server, "OU"));
		assertEquals("[1]", host.values(server, "nnmServices"));
		assertEquals("[10]", host.values(server, "nnmDiskCheckInterval"));
		assertEquals(1, host.ns.getValues(server, "nnmWorkPath").size());
	}

	@Test
	public void identificationPageSavesDescription()
	{
		ObjectEntry server = host.create("nnmServer", system, "server1");
		PropertyBook book = host.book(server);
		assertEquals(3, book.getPageSnapins().length);
		SnapinHost.type((JTextComponent) SnapinHost.find(book.getPageSnapins()[0].getPage(), JTextArea.class, 0),
			"Main server");
		assertTrue(SnapinHost.save(book));
		assertEquals("[Main server]", host.values(server, "nnmDescription"));

		book = host.book(server);
		assertEquals("Main server",
			((JTextComponent) SnapinHost.find(book.getPageSnapins()[0].getPage(), JTextArea.class, 0)).getText());
	}
}
