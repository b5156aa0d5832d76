/*
 * Checks the server snap-ins. The creator stores an nnmServer with one service value, a disk check
 * interval of 10 and exactly one work path. Its book has three pages, and an edited value must
 * survive a save and a reopen.
 */
package com.novell.netmessenger.admin.server;

import static org.junit.Assert.assertEquals;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class NNMServerSnapinTest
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
	public void creatorMakesServerWithDefaults()
	{
		ObjectEntry server = host.create("nnmServer", system, "server1");
		host.assertCreated(server, "nnmServer", "OU", "server1");
		assertEquals("[1]", host.values(server, "nnmServices"));
		assertEquals("[10]", host.values(server, "nnmDiskCheckInterval"));
		assertEquals(1, host.ns.getValues(server, "nnmWorkPath").size());
	}

	@Test
	public void identificationPageSavesDescription()
	{
		ObjectEntry server = host.create("nnmServer", system, "server1");
		assertEquals(3, host.book(server).getPageSnapins().length);
		// Page 0, first JTextArea: the returned text and the nnmDescription attribute are both
		// checked, so the page and the directory must agree.
		assertEquals("Main server", host.editAndReopen(server, 0, JTextArea.class, 0, "Main server"));
		assertEquals("[Main server]", host.values(server, "nnmDescription"));
	}

	@Test
	public void generalPageSavesDiskCheckInterval()
	{
		ObjectEntry server = host.create("nnmServer", system, "server1");
		// Page 1 and field index 3 pick the fourth JTextField on the second page; any change to
		// that page's field order points this test at another field.
		assertEquals("20", host.editAndReopen(server, 1, JTextField.class, 3, "20"));
		assertEquals("[20]", host.values(server, "nnmDiskCheckInterval"));
	}
}
