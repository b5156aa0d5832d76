/*
 * Registers three snapins for the nnmPoliciesContainer object class in the NDS namespace: a
 * creator, a property-page provider and a display icon. Each is named by a plain class-name
 * string, so renaming one of those classes is not caught by the compiler.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

public class PoliciesContainer implements Registration {

	public RegistrationItem[] getRegistration()	{
		RegistrationItem[] ri = new RegistrationItem[3];

		ri[0] = new RegistrationItem(
			new NamespaceTypeScope("External Creator Snapin Type",  NDSNamespace.name, "nnmPoliciesContainer"),
			"com.novell.netmessenger.admin.policy.PoliciesContainerCreatorSnapin");
	    
		ri[1] = new RegistrationItem(
			new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name, "nnmPoliciesContainer"),
			"com.novell.netmessenger.admin.policy.PoliciesContainerDynamicSnapin");
		
		ri[2] = new RegistrationItem(
			new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON, NDSNamespace.name, "nnmPoliciesContainer"),
			"com.novell.netmessenger.admin.common.DisplayIcon");

		return ri;
	}
}
