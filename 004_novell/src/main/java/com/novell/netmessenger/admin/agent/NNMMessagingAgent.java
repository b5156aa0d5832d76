/*
 * Tells the console which classes serve the nnmMessagingAgent object class in the NDS namespace: a
 * creator snapin, a page snapin and a display icon. Each class is named by a fully qualified
 * string, so renaming or moving one of them requires changing its matching string here, or the
 * console cannot load it.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Registers the creator, page and display icon snapins for the
 * messaging agent object type.
 */

public class NNMMessagingAgent implements Registration
{
	public RegistrationItem[] getRegistration()
	{
		RegistrationItem items[] =
		{
			new RegistrationItem(
				new NamespaceTypeScope("External Creator Snapin Type",NDSNamespace.name, "nnmMessagingAgent"),
				"com.novell.netmessenger.admin.agent.NNMMessagingCreatorSnapin"),
			
			new RegistrationItem(
				new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name, "nnmMessagingAgent"),
				"com.novell.netmessenger.admin.agent.NNMMessagingDynamicSnapin"),
			
			new RegistrationItem(
				new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON, NDSNamespace.name, "nnmMessagingAgent"),
				"com.novell.netmessenger.admin.common.DisplayIcon")
		};

		return items;
	}
}
