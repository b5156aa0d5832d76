/*
 * Registers three snapins for the nnmPolicy object class in the NDS namespace: a creator, a
 * property-page provider and a display icon. Each is referred to by a class-name string, so
 * renaming those classes needs a matching change here.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

public class Policy implements Registration {

	public Policy() {
		super();
	}

	public RegistrationItem[] getRegistration()	{
		RegistrationItem[] ri = new RegistrationItem[3];

		ri[0] = new RegistrationItem(
			new NamespaceTypeScope("External Creator Snapin Type",  NDSNamespace.name, "nnmPolicy"),
			"com.novell.netmessenger.admin.policy.PolicyCreatorSnapin");
	    
		ri[1] = new RegistrationItem(
			new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name, "nnmPolicy"),
			"com.novell.netmessenger.admin.policy.PolicyDynamicSnapin");
		
		ri[2] = new RegistrationItem(
			new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON, NDSNamespace.name, "nnmPolicy"),
			"com.novell.netmessenger.admin.common.DisplayIcon");
		
		return ri;
	}
}
