/*
 * Page snapin base for archive agent pages that always reports it can save. It saves by asking its
 * page, which must be an NNMArchivePage, to write the shared archive data to the directory.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

public abstract class NNMArchivePageSnapin extends NNMAgentPageSnapin
{
    private static boolean m_bSavedAgentData = false;

	public boolean initSnapin(InitSnapinInfo init)
	{
		super.initSnapin(init);

	    return true;
	}

	public boolean canSave()
	{
	   return true;
	}

	public boolean saveData()
	{
		return ((NNMArchivePage)getPage()).saveNDSData();
	}
}
