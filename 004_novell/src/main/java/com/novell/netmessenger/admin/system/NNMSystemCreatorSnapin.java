package com.novell.netmessenger.admin.system;

import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.ObjectEntry;

/**
 * The create of the External Creator Snapin for the Novell Net Messenger COM objects object to
 * communicate with the unified snapin shell.
 */

public class NNMSystemCreatorSnapin implements ExternalCreatorSnapin
{
	private ObjectEntry m_oeParent;
	
	public void execute()
	{
		// Uses the MainShell instance, not a shell from the context.
		NNMSystemCreateDlg createDlg = new NNMSystemCreateDlg(MainShell.getInstance(), m_oeParent);
		createDlg.layoutControls();
		// The dialog is modal, so show() blocks until it is closed.
		createDlg.show();
	}

	public String getSnapinDescription()
	{
		return(NNMSystemResource.get("SystemSnapinDesc"));
	}

	public String getSnapinName()
	{
		return(NNMSystemResource.get("SystemSnapinName"));
	}

	/**
	 * Keeps the parent entry from the creator context; execute() relies on it, so this must run
	 * first.
	 */
	public boolean initSnapin( InitSnapinInfo info) {
		CreatorSnapinContext context = (CreatorSnapinContext)info.getSnapinContext();
		
		m_oeParent = context.getObjectEntry();
		
		return(true);
	}

	public void shutdownSnapin()
	{
	}
}
