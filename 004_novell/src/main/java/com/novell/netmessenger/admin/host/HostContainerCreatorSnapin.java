/*
 * Creates nnmHostContainer objects from the console. initSnapin records the parent ObjectEntry
 * from the CreatorSnapinContext, and execute later opens a CreateDlg built from that parent and
 * from this object, which as ObjectInfo reports the class, the naming attribute OU, the dialog
 * title and the help ID.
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

public class HostContainerCreatorSnapin implements ExternalCreatorSnapin, ObjectInfo
{
	/**
	 * Set only in initSnapin and read by execute, so initSnapin has to run first or the dialog is
	 * given a null parent.
	 */
	private ObjectEntry m_oeParent;
	
	public HostContainerCreatorSnapin()
	{
	}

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
			// If the dialog cannot be built, the error is shown and nothing is created.
			JOptionPane.showMessageDialog(null, ex.toString(), getDialogTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		dlg.show();
	}

	public String getSnapinDescription()
	{
		return "HostContainer Desc";
	}
	
	public String getSnapinName()
	{
		return "HostContainer";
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
		return "nnmHostContainer";
	}
	
	public String getNamedBy()
	{
		// A container is named by OU, while HostCreatorSnapin returns CN for Host objects.
		return "OU";
	}
	
	public String getDialogTitle()
	{
		return HostResource.get("HostContainerCreateTitle");
	}
	
	public String getHelpID()
	{
		return "hostcontainercreate";
	}

}
