/*
 * Tells the console which classes serve NDS objects of class nnmScopeProfile: a creator snapin
 * used to make new profiles, a dynamic snapin that supplies the general property page, and the
 * shared display icon class. Each entry pairs a namespace, type and object class scope with a
 * fully qualified class name.
 */
package com.novell.netmessenger.admin.scope;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Registers the creator, page and display icon snapins
 * for ScopeProfile objects
 */
public class ScopeProfile implements Registration
{
	public RegistrationItem[] getRegistration()
	{
		// The class names are plain strings, so the compiler does not check them, and the object
		// class must stay the same as the one ScopeCreatorSnapin.getObjectClass returns.
		RegistrationItem regItems[] = new RegistrationItem[]
		{
			new RegistrationItem(new NamespaceTypeScope("External Creator Snapin Type",
				NDSNamespace.name, "nnmScopeProfile"), "com.novell.netmessenger.admin.scope.ScopeCreatorSnapin"),
			new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,
				NDSNamespace.name, "nnmScopeProfile"), "com.novell.netmessenger.admin.scope.ScopeDynamicSnapin"),
			new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON, 
				NDSNamespace.name, "nnmScopeProfile"), "com.novell.netmessenger.admin.common.DisplayIcon")
		};
		
		return (regItems);
	} /* getRegistration */
} /* class ScopeProfile */
