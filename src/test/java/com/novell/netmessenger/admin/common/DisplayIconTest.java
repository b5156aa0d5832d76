/*
 * Builds a namespace of its own, reads the creatable classes from a console that is then disposed,
 * and creates an entry of each class under the root. Each messenger class must get an icon 16
 * pixels wide, and the User class must get none.
 */
package com.novell.netmessenger.admin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.AdminExample;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.Vector;

import org.junit.Test;

public class DisplayIconTest
{
	@Test
	public void iconForEachMessengerClass() throws Exception
	{
		NDSNamespace ns = new NDSNamespace("TREE");
		AdminExample console = new AdminExample();
		Vector classes = console.getCreatableClasses();
		console.dispose();
		// A new creatable class changes this count and needs an icon of its own.
		assertEquals(14, classes.size());
		DisplayIcon icons = new DisplayIcon();
		for (int i = 0; i < classes.size(); i++)
		{
			ObjectEntry oe = ns.createObjectEntry(ns.getRoot(), "x", (String) classes.elementAt(i));
			assertEquals(classes.elementAt(i) + " icon", 16, icons.getDisplayIcon(oe).getIconWidth());
		}
		assertNull(icons.getDisplayIcon(ns.createObjectEntry(ns.getRoot(), "x", "User")));
	}
}
