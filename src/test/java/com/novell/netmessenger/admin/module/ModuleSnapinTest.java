package com.novell.netmessenger.admin.module;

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

public class ModuleSnapinTest
{
	private SnapinHost host;
	private ObjectEntry agent;

	@Before
	public void setUp() throws Exception
	{
		host = new SnapinHost();
		ObjectEntry server = host.create("nnmServer", host.create("nnmSystem", host.sales, "messenger"), "server1");
		agent = host.create("nnmArchiveAgent", server, "aa");
		SnapinHost.edt(new Runnable()
		{
			public void run()
			{
				host.console.select(new ObjectEntry[] {agent});
			}
		});
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void creatorMakesModuleUnderSelection()
	{
		ObjectEntry module = host.create("nnmModule", agent, "files");
		assertEquals("[nnmModule]", host.values(module, "Object Class"));
		assertEquals("[files]", host.values(module, "CN"));
		assertEquals("[FileModule]", host.values(module, "nnmModuleName"));
		assertEquals(5, host.ns.getValues(module, "nnmModuleSettings").size());
		assertTrue(host.values(module, "nnmModuleSettings").indexOf("AM_StorePath:") >= 0);
	}

	@Test
	public void storePageSavesPath()
	{
		ObjectEntry module = host.create("nnmModule", agent, "files");
		PropertyBook book = host.book(module);
		assertEquals(1, book.getPageSnapins().length);
		SnapinHost.type((JTextComponent) SnapinHost.find(book.getPageSnapins()[0].getPage(), JTextField.class, 0),
			"/srv/store");
		assertTrue(SnapinHost.save(book));
		assertTrue(host.values(module, "nnmModuleSettings").indexOf("AM_StorePath:/srv/store") >= 0);
		assertEquals("/srv/store", ((JTextComponent) SnapinHost.find(host.book(module).getPageSnapins()[0].getPage(),
			JTextField.class, 0)).getText());
	}
}
