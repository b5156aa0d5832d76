package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Provides the information necessary to tell the snap-in where it registers
 * itself. These pages are displayed in the console view when an object is
 * selected.
 */
public class NNMSessionAgent implements Registration
{

	/**
	 * Returns the registration information.
	 * @see Registration#getRegistration
	 */
	public RegistrationItem[] getRegistration()
	{
		// All three entries are scoped to the NDS class "nnmSessionAgent": a creator, a dynamic
		// page snapin and a display icon. The classes are named by string, so renaming one means
		// editing it here too.
		return new RegistrationItem[] {
            // the creator

		new RegistrationItem(
			new NamespaceTypeScope(
                "External Creator Snapin Type",
				NDSNamespace.name,
				"nnmSessionAgent"),
				"com.novell.netmessenger.admin.agent.NNMSessionCreatorSnapin"),

		/* Dynamic page snapin */
		new RegistrationItem(
			new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name,"nnmSessionAgent"),
				"com.novell.netmessenger.admin.agent.NNMSessionDynamicSnapin"),

		new RegistrationItem(
			new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON, NDSNamespace.name, "nnmSessionAgent"),
			"com.novell.netmessenger.admin.common.DisplayIcon"),
        };
	}
}
