/*
 * Registers three ConsoleOne snapins for the NDS object type nnmHost, each keyed by an operation,
 * the NDS namespace and the type: the external creator HostCreatorSnapin, the page provider
 * HostDynamicSnapin (which supplies HostSnapinGeneral) and the shared DisplayIcon.
 */
package com.novell.netmessenger.admin.host;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

public class Host implements Registration
{
	public RegistrationItem[] getRegistration()
	{
		// Class names are given as plain strings, so moving or renaming a snapin class needs a
		// matching edit here.
		RegistrationItem[] items = new RegistrationItem[]
		{
			new RegistrationItem(new NamespaceTypeScope(
			"External Creator Snapin Type", // operation
			NDSNamespace.name, // namespace
			"nnmHost"), // type
			"com.novell.netmessenger.admin.host.HostCreatorSnapin"), // snapin class name
			new RegistrationItem(new NamespaceTypeScope(
			com.novell.application.console.snapin.Shell.SNAPIN_PAGE,// operation
			NDSNamespace.name, // namespace
			"nnmHost"), // type
			"com.novell.netmessenger.admin.host.HostDynamicSnapin"), // snapin class name
			new RegistrationItem(new NamespaceTypeScope(
			com.novell.application.console.snapin.Shell.SNAPIN_DISPLAYICON,// operation
			NDSNamespace.name, // namespace
			"nnmHost"), // type
			"com.novell.netmessenger.admin.common.DisplayIcon"), // snapin class name
		};
		return items;
	}
}
