package com.novell.netmessenger.admin.ldap;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Registers the container creator snapin, container page snapin and display icon for the NDS
 * object class nnmLDAPProfileContainer. Class names are plain strings, so renaming those classes
 * requires updating them here.
 */
public class LDAPProfileContainer implements Registration
{
	public LDAPProfileContainer()
	{
	}

	public RegistrationItem[] getRegistration()
	{
		return new RegistrationItem[]
		{
			new RegistrationItem
			(
				new NamespaceTypeScope
				(
					"External Creator Snapin Type",
					NDSNamespace.name,
					"nnmLDAPProfileContainer"
				),
				"com.novell.netmessenger.admin.ldap.LDAPContainerCreatorSnapin"
			),
			new RegistrationItem
			(
				new NamespaceTypeScope
				(
					Shell.SNAPIN_PAGE, // Types defined in Shell interface
					NDSNamespace.name, // Namespace that this registration applies to
					"nnmLDAPProfileContainer" // Object class to which this registration applies to
				),
				"com.novell.netmessenger.admin.ldap.LDAPContainerDynamicSnapin" // Class implementing the Dynamic Snapin interface
			),
			new RegistrationItem
			(
				new NamespaceTypeScope(
					Shell.SNAPIN_DISPLAYICON,
					NDSNamespace.name,
					"nnmLDAPProfileContainer"),
					"com.novell.netmessenger.admin.common.DisplayIcon"
			),
		};
	}
}
