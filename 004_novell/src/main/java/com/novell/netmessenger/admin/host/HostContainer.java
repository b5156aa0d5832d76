/*
 * Registers three ConsoleOne snapins for the NDS object type nnmHostContainer: the external
 * creator HostContainerCreatorSnapin, the page provider HostContainerDynamicSnapin and the shared
 * DisplayIcon class.
 */
package com.novell.netmessenger.admin.host;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

public class HostContainer implements Registration
{
	public RegistrationItem[] getRegistration()
	{
		// The type string must match what HostContainerCreatorSnapin.getObjectClass returns, and
		// the class names are plain strings, so renaming a snapin class needs an edit here.
		RegistrationItem[] items = new RegistrationItem[]
		{
			new RegistrationItem(new NamespaceTypeScope(
			"External Creator Snapin Type", // operation
			NDSNamespace.name, // namespace
			"nnmHostContainer"), // type
			"com.novell.netmessenger.admin.host.HostContainerCreatorSnapin"), // snapin class name
			new RegistrationItem(new NamespaceTypeScope(
			Shell.SNAPIN_PAGE,// operation
			NDSNamespace.name, // namespace
			"nnmHostContainer"), // type
			"com.novell.netmessenger.admin.host.HostContainerDynamicSnapin"), // snapin class name
			new RegistrationItem(new NamespaceTypeScope(
			Shell.SNAPIN_DISPLAYICON,// operation
			NDSNamespace.name, // namespace
			"nnmHostContainer"), // type
			"com.novell.netmessenger.admin.common.DisplayIcon"), // snapin class name
		};
		return items;
	}
}
