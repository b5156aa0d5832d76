/*
 * Supplies the archive agent's object class, dialog title, help ID, snapin name and snapin
 * description to the shared agent creator. It also fills a new archive agent with starting values.
 * initDefaults lets the superclass write its defaults first. It then loads an NNMArchiveNSObject
 * from the same NSObject, overwrites the paths, ports and archive timing values, and saves it
 * back.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.StaticUtilities;

/*
 * This class creates snapins for the archive agent
 */
public class NNMArchiveCreatorSnapin extends NNMAgentCreatorSnapin
{
	public String getObjectClass()
	{
		return "nnmArchiveAgent";
	}

	public String getDialogTitle()
	{
		return NNMAgentResource.get("ArchiveCreateTitle");
	}

	public String getHelpID()
	{
		return "agentarchivecreate";
	}

	public String getSnapinDescription()
	{
		return NNMAgentResource.get("ArchiveAgentSnapinDesc");
	}

	public String getSnapinName()
	{
		return NNMAgentResource.get("ArchiveAgentSnapinName");
	}

	public void initDefaults(NSObject userData)
	{
		super.initDefaults(userData);

		String logPath, queuePath;

		// platform 3 uses unix style paths
		if (StaticUtilities.getPlatform() == 3)
		{
			logPath = NNMArchiveNSObject.S_UNIX_DEFAULT_LOG_PATH;
			queuePath = NNMArchiveNSObject.S_UNIX_DEFAULT_QUEUE_PATH;
		}
		else
		{
			logPath = NNMArchiveNSObject.S_DEFAULT_LOG_PATH;
			queuePath = NNMArchiveNSObject.S_DEFAULT_QUEUE_PATH;
		}

		NNMArchiveNSObject nsObj = new NNMArchiveNSObject();
		// Loading first keeps what the superclass just wrote for the fields not set below, and the
		// passphrase is left as loaded.
		nsObj.load(userData);
		nsObj.setLogPath(logPath);
		nsObj.setCSPort(NNMAgentNSObject.I_DEFAULT_CSP_ARCHIVE);
		nsObj.setMTPort(NNMAgentNSObject.I_DEFAULT_MTP_ARCHIVE);
		nsObj.setArchiveQueuePath(queuePath);
		nsObj.setArchiveDelay(NNMArchiveNSObject.I_DEFAULT_ARCHIVE_DELAY);
		nsObj.setArchiveInterval(NNMArchiveNSObject.I_DEFAULT_ARCHIVE_INTERVAL);
		nsObj.setArchiveExpire(NNMArchiveNSObject.I_DEFAULT_ARCHIVE_EXPIRE);
		nsObj.save(userData);
	}
}
