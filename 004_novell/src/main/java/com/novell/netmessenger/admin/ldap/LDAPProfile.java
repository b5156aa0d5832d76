package com.novell.netmessenger.admin.ldap;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Registers the creator snapin, page snapin and display icon for the NDS object class
 * nnmLDAPProfile. Classes are named by string, so renaming them must be mirrored here.
 */
public class LDAPProfile implements Registration
{
	public LDAPProfile()
	{
	}

	public RegistrationItem[] getRegistration()
	{
		return new RegistrationItem[]
		{
			new RegistrationItem
			(
				new NamespaceTypeScope("External Creator Snapin Type",
				NDSNamespace.name,
				"nnmLDAPProfile"),
				"com.novell.netmessenger.admin.ldap.LDAPCreatorSnapin"
			),
			new RegistrationItem
			(
				new NamespaceTypeScope
				(
					Shell.SNAPIN_PAGE,	// Types defined in Shell interface
					NDSNamespace.name,	// Namespace that this registration applies to
					"nnmLDAPProfile"),	// Object class to which this registration applies to
					"com.novell.netmessenger.admin.ldap.LDAPDynamicSnapin"	// Class implementing the Dynamic Snapin interface
				),
			new RegistrationItem
			(
				new NamespaceTypeScope(
					Shell.SNAPIN_DISPLAYICON,
					NDSNamespace.name,
					"nnmLDAPProfile"),
					"com.novell.netmessenger.admin.common.DisplayIcon"
			),
		};
	}
}
