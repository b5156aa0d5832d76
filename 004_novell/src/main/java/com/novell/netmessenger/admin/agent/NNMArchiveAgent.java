package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Make any archive iManager plug-in registration.
 */
public class NNMArchiveAgent implements Registration
{
		/**
		 * Returns three entries, all keyed to the NDS class "nnmArchiveAgent": a creator snapin,
		 * the property pages and the display icon.
		 */
		public RegistrationItem[] getRegistration()
		{
				// Creator Registration for nnmArchiveAgent objects.
				NamespaceTypeScope nnmArchiveAgentScopeCreator = new NamespaceTypeScope( "External Creator Snapin Type", NDSNamespace.name, "nnmArchiveAgent" );
				// Snapin classes are named by string, so renaming a class is not caught at compile
				// time; these strings must change with it.
				RegistrationItem nnmArchiveAgentRegistrationCreator = new RegistrationItem( nnmArchiveAgentScopeCreator,
						"com.novell.netmessenger.admin.agent.NNMArchiveCreatorSnapin" );

				// Page Registration for the property pages of an nnmArchiveAgent object.
				NamespaceTypeScope nnmArchiveAgentPageScope = new NamespaceTypeScope( Shell.SNAPIN_PAGE, NDSNamespace.name, "nnmArchiveAgent" );
				RegistrationItem nnmArchiveAgentRegistrationPage = new RegistrationItem( nnmArchiveAgentPageScope,
						"com.novell.netmessenger.admin.agent.NNMArchiveDynamicSnapin" );

				// Object Icon Registration. This registration tells iManager what icon to display for
				// an nnmArchiveAgent object.
				NamespaceTypeScope nnmArchiveAgentDisplayIconScope = new NamespaceTypeScope( Shell.SNAPIN_DISPLAYICON, NDSNamespace.name, "nnmArchiveAgent" );
				RegistrationItem nnmArchiveAgentRegistrationDisplayIcon = new RegistrationItem( nnmArchiveAgentDisplayIconScope,
						"com.novell.netmessenger.admin.common.DisplayIcon" );

				// Collect all the registration entries into an array and return them.
				RegistrationItem arr[] = new RegistrationItem[3];
				arr[0] = nnmArchiveAgentRegistrationCreator;
				arr[1] = nnmArchiveAgentRegistrationPage;
				arr[2] = nnmArchiveAgentRegistrationDisplayIcon;
				return arr;

		}	// end getRegistration()

}	// end class NNMArchiveAgent
