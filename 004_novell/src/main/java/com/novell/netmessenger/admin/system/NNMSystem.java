package com.novell.netmessenger.admin.system;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * The registration for the Novell Net Messenger COM objects snapin plugin.
 */
public class NNMSystem implements Registration
{
	/**
	 * Each entry binds one handler class to the NDS object class "nnmSystem". The array size must
	 * equal the number of entries filled, since the shell walks every slot.
	 */
	public RegistrationItem[] getRegistration() 
	{
		// Three slots: creator, property pages and display icon.
		RegistrationItem registrationItem[] = new RegistrationItem[3];

		// External Creator Snapin - create child objects
		registrationItem[0] =  new RegistrationItem(new NamespaceTypeScope(
			"External Creator Snapin Type", NDSNamespace.name, "nnmSystem"),
			"com.novell.netmessenger.admin.system.NNMSystemCreatorSnapin");

		// Dynamic Snapin - display property pages
		registrationItem[1] = new RegistrationItem(new NamespaceTypeScope(
			Shell.SNAPIN_PAGE, NDSNamespace.name, "nnmSystem"),
			"com.novell.netmessenger.admin.system.NNMSystemDynamicSnapin"); 

		// Static Snapin - display icons
		registrationItem[2] = new RegistrationItem(new NamespaceTypeScope(
			Shell.SNAPIN_DISPLAYICON, NDSNamespace.name, "nnmSystem"),
			"com.novell.netmessenger.admin.common.DisplayIcon");
		return(registrationItem);
	}
}
