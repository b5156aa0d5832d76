/*
 * Supplies the messaging agent's object class, dialog title, help ID, snapin name and snapin
 * description to the shared agent creator, and fills a new messaging agent with starting values.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.StaticUtilities;

/*
 * This class creates snapins for the messaging agent
 */
public class NNMMessagingCreatorSnapin extends NNMAgentCreatorSnapin
{
	public String getObjectClass()
	{
		return "nnmMessagingAgent";
	}

	public String getDialogTitle()
	{
		return NNMAgentResource.get("MessagingCreateTitle");
	}

	public String getHelpID()
	{
		return "agentmessagingcreate";
	}

	public String getSnapinDescription()
	{
		return NNMAgentResource.get("MessagingAgentSnapinDesc");
	}

	public String getSnapinName()
	{
		return NNMAgentResource.get("MessagingAgentSnapinName");
	}

	/**
	 * After the superclass defaults, loads an NNMMessagingNSObject from the same NSObject. It
	 * turns services on, sets the messaging CS port, sets the log, queue and upload paths chosen
	 * by platform, and saves it back. Unlike the archive creator, it sets no MT port.
	 */
	public void initDefaults(NSObject userData)
	{
		super.initDefaults(userData);

		String logPath, queuePath, uploadPath;

		// platform 3 uses unix style paths
		if (StaticUtilities.getPlatform() == 3)
		{
			logPath = "/var/opt/novell/log/messenger";
			queuePath = "/var/opt/novell/messenger/ma/queue";
			uploadPath = "/var/opt/novell/messenger/ma/upload";
		}
		else
		{
			logPath = "\\novell\\nm\\ma\\logs";
			queuePath = "\\novell\\nm\\ma\\queue";
			uploadPath = "\\novell\\nm\\ma\\upload";
		}

		NNMMessagingNSObject nsObj = new NNMMessagingNSObject();
		nsObj.load(userData);
		nsObj.setServices(true);
		nsObj.setLogPath(logPath);
		nsObj.setCSPort(NNMAgentNSObject.I_DEFAULT_CSP_MESSAGING);
		nsObj.setQueuePath(queuePath);
		nsObj.setFileTransferPath(uploadPath);
		nsObj.save(userData);
	}
}
