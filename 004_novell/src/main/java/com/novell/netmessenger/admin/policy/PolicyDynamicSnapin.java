/*
 * Dynamic snap-in that always reports snap-ins exist and returns six page snap-ins for a policy
 * object, built fresh on each call, in the order general, contact list, blocking, information
 * list, status and reference.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

public class PolicyDynamicSnapin implements DynamicSnapin
{
	public boolean doSnapinsExist(Scope scope, SnapinContext snapinContext)
	{
		return true;
	}

	public String getSnapinDescription()
	{
		return "PolicyProfileDesc";
	}

	public String getSnapinName()
	{
		return "PolicyProfile";
	}

	public Snapin[] getSnapins(Scope scope, SnapinContext snapinContext)
	{
		// The array order is the order handed to the console; adding a page means growing this
		// size too.
		Snapin[] snapins = new Snapin[6];
		snapins[0] = new PolicySnapinGeneral();
		snapins[1] = new PolicySnapinContactList();
		snapins[2] = new PolicySnapinBlocking();
		snapins[3] = new PolicySnapinInformationList();
		snapins[4] = new PolicySnapinStatus();
		snapins[5] = new PolicySnapinReference();

		return snapins;
	}

	public boolean initSnapin(InitSnapinInfo initSnapinInfo)
	{
		return true;
	}

	public void shutdownSnapin()
	{
	}
}
