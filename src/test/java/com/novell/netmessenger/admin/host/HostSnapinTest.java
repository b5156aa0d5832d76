/*
 * Creates host containers and hosts inside a new messenger system. It checks their naming
 * attributes, the refusal of a duplicate container name, and the host's one property page, whose
 * host name is saved and read back. The container has no pages at all.
 */
package com.novell.netmessenger.admin.host;

import static org.junit.Assert.assertEquals;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;
import com.novell.netmessenger.admin.common.Resource;

import java.awt.Dialog;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class HostSnapinTest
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
		ObjectEntry hosts = host.create("nnmHostContainer", system, "hosts");
		host.assertCreated(hosts, "nnmHostContainer", "OU", "hosts");
	}

	@Test
	public void creatorRefusesDuplicateName()
	{
		host.create("nnmHostContainer", system, "hosts");
		host.startCreator("nnmHostContainer", system);
		// The creator's dialog is modal, so startCreator opens it later on the event thread and
		// this call waits for it to show.
		Dialog d = SnapinHost.dialog(HostResource.get("HostContainerCreateTitle"));
		// "HOSTS" differs from the existing "hosts" only in case, and the test still expects a
		// duplicate refusal.
		SnapinHost.type((JTextComponent) SnapinHost.find(d, JTextField.class, 0), "HOSTS");
		SnapinHost.press(SnapinHost.button(d, "OK"));
		// answer reads the message box and closes it with OK; the creator dialog stays open
		// afterwards, so it is cancelled next.
		assertEquals(Resource.get("CreateDuplicate"), SnapinHost.answer(Resource.get("CreateDuplicateTitle"), "OK"));
		SnapinHost.press(SnapinHost.button(d, "Cancel"));
		SnapinHost.waitClosed(d);
		// The system still holds only the first container, so the refused attempt created nothing.
		assertEquals(1, host.ns.getChildren(system).length);
	}

	@Test
	public void hostCreator()
	{
		ObjectEntry h = host.create("nnmHost", host.create("nnmHostContainer", system, "hosts"), "chat");
		host.assertCreated(h, "nnmHost", "CN", "chat");
	}

	@Test
	public void generalPageSavesHostName()
	{
		ObjectEntry h = host.create("nnmHost", host.create("nnmHostContainer", system, "hosts"), "chat");
		assertEquals(1, host.book(h).getPageSnapins().length);
		assertEquals("chat.example.com", host.editAndReopen(h, 0, JTextField.class, 0, "chat.example.com"));
		assertEquals("[chat.example.com]", host.values(h, "nnmHostName"));
	}

	@Test
	public void containerHasNoPages()
	{
		// An empty page array still gives a book that can be built.
		assertEquals(0, host.book(host.create("nnmHostContainer", system, "hosts")).getPageSnapins().length);
	}
}
