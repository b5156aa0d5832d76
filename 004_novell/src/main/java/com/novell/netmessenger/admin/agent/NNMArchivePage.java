/*
 * Base class for archive agent property pages that keeps one NNMArchiveNSObject per directory
 * object in a static table shared by all pages. The constructor looks up the table by the page's
 * NSObject and, on a miss, loads and caches a new data object. Every page for the same object
 * therefore edits the same instance, and saveNDSData writes that instance back through its save.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;

import java.util.Hashtable;

public abstract class NNMArchivePage extends NNMAgentPage
{
	protected NNMAgentNSObject m_agentNSObject;
	protected NNMArchiveNSObject m_archiveNSObject;

	/** The cached data of {NSObject, NNMArchiveNSObject}. */
	protected static Hashtable sm_appDataHash = new Hashtable();

	NNMArchivePage(InitSnapinInfo init, AdminPageSnapin ps, NSObject userData)
	{
		super(init, ps, userData);

		// On a hit, the cached value is used only if it is an NNMArchiveNSObject.
		m_agentNSObject = (NNMArchiveNSObject)sm_appDataHash.get(userData);
		if (m_agentNSObject == null)
		{
			// load the data and add it to the cache
			m_archiveNSObject = new NNMArchiveNSObject();
			m_archiveNSObject.load(userData);

			sm_appDataHash.put(userData, m_archiveNSObject);
		}
		else
		{
			// reuse the cached data
			if (m_agentNSObject instanceof NNMArchiveNSObject)
			{
				m_archiveNSObject = (NNMArchiveNSObject)m_agentNSObject;
			}
		}
	}

	protected void checkRights() throws SPIException
	{
	}

	public String[] getHandledAttributeNames()
	{
		return NNMArchiveNSObject.SA_ARCHIVE_ATTRIBUTES;
	}


	public boolean saveNDSData()
	{
		return m_archiveNSObject.save(nsObj);
	}
}
