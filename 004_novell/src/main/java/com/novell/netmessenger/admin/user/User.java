/*
 * Registers console snap-ins for NDS objects of type "User". One entry ties the property-page
 * scope to the dynamic page provider, and four entries tie menu scopes to the policy menu class.
 * Each entry pairs a scope with a class name given as a string.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.MultiSelectNamespaceBaseTypeScope;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

public class User implements Registration
{
	public RegistrationItem[] getRegistration()
	{
		// The array size must equal the number of entries filled below; all five slots are set.
		RegistrationItem[] ri = new RegistrationItem[5];

		ri[0] = new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"User"),
							  "com.novell.netmessenger.admin.user.UserDynamicSnapin");
		// The same policy class is registered under both the multi-select base-type scope and the
		// single-type scope, for popup menus here and for the main menu below.
		ri[1] = new RegistrationItem(new MultiSelectNamespaceBaseTypeScope(Shell.SNAPIN_POPUP_MENU,NDSNamespace.name,"User"),
							  "com.novell.netmessenger.admin.user.UserSnapinPolicy");
		ri[2] = new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_POPUP_MENU,NDSNamespace.name,"User"),
							  "com.novell.netmessenger.admin.user.UserSnapinPolicy");
		ri[3] = new RegistrationItem(new MultiSelectNamespaceBaseTypeScope(Shell.SNAPIN_MENU,NDSNamespace.name,"User"),
							  "com.novell.netmessenger.admin.user.UserSnapinPolicy");
		ri[4] = new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_MENU,NDSNamespace.name,"User"),
							  "com.novell.netmessenger.admin.user.UserSnapinPolicy");

		return(ri);
	}
}
