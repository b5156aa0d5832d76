package com.novell.netmessenger.admin.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.PropertyBook;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;
import com.novell.netmessenger.admin.common.Resource;

import java.awt.Dialog;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HostSnapinTest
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
		ObjectEntry hosts = host.create("nnmHostContainer", system, "hosts");
		assertEquals("[nnmHostContainer]", host.values(hosts, "Object Class"));
		assertEquals("[hosts]", host.values(hosts, "OU"));
	}

	@Test
	public void creatorRefusesDuplicateName()
	{
		host.create("nnmHostContainer", system, "hosts");
		SnapinHost.later(new Runnable()
		{
			public void run()
			{
				host.console.runCreator("nnmHostContainer", system);
			}
		});
		Dialog d = SnapinHost.dialog(HostResource.get("HostContainerCreateTitle"));
		SnapinHost.type((JTextComponent) SnapinHost.find(d, JTextField.class, 0), "HOSTS");
		SnapinHost.press(SnapinHost.button(d, "OK"));
		assertEquals(Resource.get("CreateDuplicate"), SnapinHost.answer(Resource.get("CreateDuplicateTitle"), "OK"));
		SnapinHost.press(SnapinHost.button(d, "Cancel"));
		SnapinHost.waitClosed(d);
		assertEquals(1, host.ns.getChildren(system).length);
	}

	@Test
	public void hostCreator()
	{
		ObjectEntry h = host.create("nnmHost", host.create("nnmHostContainer", system, "hosts"), "chat");
		assertEquals("[nnmHost]", host.values(h, "Object Class"));
		assertEquals("[chat]", host.values(h, "CN"));
	}

	@Test
	public void generalPageSavesHostName()
	{
		ObjectEntry h = host.create("nnmHost", host.create("nnmHostContainer", system, "hosts"), "chat");
		PropertyBook book = host.book(h);
		assertEquals(1, book.getPageSnapins().length);
		SnapinHost.type((JTextComponent) SnapinHost.find(book.getPageSnapins()[0].getPage(), JTextField.class, 0),
			"chat.example.com");
		assertTrue(SnapinHost.save(book));
		assertEquals("[chat.example.com]", host.values(h, "nnmHostName"));
		assertEquals("chat.example.com", ((JTextComponent) SnapinHost.find(host.book(h).getPageSnapins()[0].getPage(),
			JTextField.class, 0)).getText());
	}

	@Test
	public void containerHasNoPages()
	{
		assertEquals(0, host.book(host.create("nnmHostContainer", system, "hosts")).getPageSnapins().length);
	}
}
