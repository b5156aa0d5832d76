/*
 * Supplies the user property pages for the page scope registered in User.java. It always reports
 * that snap-ins exist and builds five new page snap-ins on each call, in the order listed.
 */
package com.novell.netmessenger.admin.user;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

public class UserDynamicSnapin implements DynamicSnapin
{
		public boolean doSnapinsExist(Scope scope,SnapinContext con)
		{
			// Returns true for any scope and context, so the five pages below are always offered.
			return(true);
		}
		public String getSnapinDescription()
		{
			return("UserProfileDesc");
		}
		
		public String getSnapinName()
		{
			return("UserProfile");
		}
		
		public Snapin[] getSnapins(Scope scope,SnapinContext con)
		{
			// New instances are created on each call, so no page snap-in state is shared between
			// calls.
			return(new Snapin[] 
			{
				new UserSnapinGeneral(),
				new UserSnapinContactList(),
				new UserSnapinBlocking(),
				new UserSnapinInformationList(),
				new UserSnapinStatus()
			});
		}
		
		public boolean initSnapin(InitSnapinInfo info)
		{
			return(true);
		}
		
		public void shutdownSnapin()
		{
			
		}
}
