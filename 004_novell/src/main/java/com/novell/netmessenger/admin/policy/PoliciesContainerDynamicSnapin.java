/*
 * Page provider registered for policies containers. It reports that snapins exist but returns null
 * rather than an array of pages, and its init and shutdown do nothing.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

public class PoliciesContainerDynamicSnapin implements DynamicSnapin {

	public boolean doSnapinsExist(Scope scope, SnapinContext context) {
		return true;
	}



	public String getSnapinDescription() {
		return "PoliciesContainerProfileDesc";
	}



	public String getSnapinName() {
		return "PoliciesContainerProfile";
	}



	public Snapin[] getSnapins(Scope scope, SnapinContext context) {
		return null;
	}



	public boolean initSnapin(InitSnapinInfo info) {
		return true;
	}



	public void shutdownSnapin() {
	}

}
