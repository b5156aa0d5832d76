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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScopeSnapinTest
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
		ObjectEntry c = host.create("nnmScopeProfileContainer", system, "scopes");
		assertEquals("[nnmScopeProfileContainer]", host.values(c, "Object Class"));
		assertEquals("[scopes]", host.values(c, "OU"));
	}

	@Test
	public void profileCreator()
	{
		ObjectEntry p = host.create("nnmScopeProfile", host.create("nnmScopeProfileContainer", system, "scopes"), "all");
		assertEquals("[nnmScopeProfile]", host.values(p, "Object Class"));
		assertEquals("[all]", host.values(p, "CN"));
	}

	@Test
	public void generalPageSavesContext()
	{
		ObjectEntry p = host.create("nnmScopeProfile", host.create("nnmScopeProfileContainer", system, "scopes"), "all");
		PropertyBook book = host.book(p);
		assertEquals(1, book.getPageSnapins().length);
		SnapinHost.press(SnapinHost.button(book.getPageSnapins()[0].getPage(), "Add..."));
		Dialog d = SnapinHost.dialog("Context");
		SnapinHost.type((JTextComponent) SnapinHost.find(d, JTextField.class, 0), "OU=sales.O=acme");
		SnapinHost.press(SnapinHost.button(d, "OK"));
		SnapinHost.waitClosed(d);
		assertTrue(SnapinHost.save(book));
		assertEquals("[1:OU=sales,O=acme]", host.values(p, "nnmScopeContextList"));
		JList list = (JList) SnapinHost.find(host.book(p).getPageSnapins()[0].getPage(), JList.class, 0);
		assertEquals("OU=sales,O=acme", list.getModel().getElementAt(0));
	}
}
