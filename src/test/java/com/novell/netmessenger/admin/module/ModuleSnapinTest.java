/*
 * Creates an archive agent under a new server and selects it in the console before each test, then
 * creates a module under it. It checks the module's default name and settings, and that the store
 * page writes its path into one of the module's setting values.
 */
package com.novell.netmessenger.admin.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.SnapinHost;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ModuleSnapinTest
{
	@Rule
	public final SnapinHost host = new SnapinHost();
	private ObjectEntry agent;

	@Before
	public void setUp()
	{
		agent = host.create("nnmArchiveAgent", host.createServer(), "aa");
		// edt waits for the selection to finish on the event thread before any test starts a
		// creator.
		SnapinHost.edt(new Runnable()
		{
			public void run()
			{
				host.console.select(new ObjectEntry[] {agent});
			}
		});
	}

	@Test
	public void creatorMakesModuleUnderSelection()
	{
		ObjectEntry module = host.create("nnmModule", agent, "files");
		host.assertCreated(module, "nnmModule", "CN", "files");
		assertEquals("[FileModule]", host.values(module, "nnmModuleName"));
		// The creator writes five setting values, each stored as a separate value of one
		// attribute.
		assertEquals(5, host.ns.getValues(module, "nnmModuleSettings").size());
		// One of them is the store path key followed by a colon, here with an empty path.
		assertTrue(host.values(module, "nnmModuleSettings").indexOf("AM_StorePath:") >= 0);
	}

	@Test
	public void storePageSavesPath()
	{
		ObjectEntry module = host.create("nnmModule", agent, "files");
		assertEquals(1, host.book(module).getPageSnapins().length);
		assertEquals("/srv/store", host.editAndReopen(module, 0, JTextField.class, 0, "/srv/store"));
		// The path is saved inside the settings as key and value joined by a colon, not as an
		// attribute of its own.
		assertTrue(host.values(module, "nnmModuleSettings").indexOf("AM_StorePath:/srv/store") >= 0);
	}
}
