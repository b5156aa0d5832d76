/*
 * Creates nnmHost objects from the console: initSnapin keeps the parent ObjectEntry from the
 * CreatorSnapinContext, and execute opens a CreateDlg given that parent and this object as its
 * ObjectInfo, which supplies class nnmHost, naming attribute CN, the localized HostCreateTitle
 * text and help ID hostcreate.
 */
package com.novell.netmessenger.admin.host;

import com.novell.admin.ns.NSObject;
import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.CreateDlg;
import com.novell.netmessenger.admin.common.ObjectInfo;

import javax.swing.JOptionPane;

public class HostCreatorSnapin implements ExternalCreatorSnapin, ObjectInfo
{
	/**
	 * Filled by initSnapin and read by execute, so the creator must be initialized before it runs.
	 */
	private ObjectEntry m_oeParent;
	
	public HostCreatorSnapin()
	{
	}

	/**
	 * No defaults are written to the new object; the method body is empty.
	 */
	public void initDefaults(NSObject aNSObject)
	{
	}

	public void execute()
	{
		CreateDlg dlg = null;
		try
		{
			dlg = new CreateDlg(this, m_oeParent);
		}
		catch (Exception ex)
		{
			// A failure building the dialog is shown; no object is created.
			JOptionPane.showMessageDialog(null, ex.toString(), getDialogTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		dlg.show();
	}

	public String getSnapinDescription()
	{
		return "Host Desc";
	}
	
	public String getSnapinName()
	{
		return "Host";
	}
	
	public boolean initSnapin(InitSnapinInfo init)
	{
		CreatorSnapinContext context = (CreatorSnapinContext) init.getSnapinContext();
		m_oeParent = context.getObjectEntry();
		return true;
	}

	public void shutdownSnapin()
	{
	}

	public String getObjectClass()
	{
		return "nnmHost";
	}
	
	public String getNamedBy()
	{
		return "CN";
	}
	
	public String getDialogTitle()
	{
		return HostResource.get("HostCreateTitle");
	}
	
	public String getHelpID()
	{
		return "hostcreate";
	}

}
