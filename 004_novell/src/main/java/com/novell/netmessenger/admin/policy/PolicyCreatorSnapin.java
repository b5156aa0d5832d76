/*
 * Console creator snap-in for policy objects: initSnapin stores the parent entry from the creator
 * context, and execute opens PolicyCreateDlg with this object as its ObjectInfo, which supplies
 * class name, naming attribute, title, help ID and the defaults.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.ns.NSObject;
import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.ObjectInfo;

public class PolicyCreatorSnapin implements ExternalCreatorSnapin, ObjectInfo
{
	private ObjectEntry m_oeParent;

	public void execute()
	{
		PolicyCreateDlg dlg = null;

		try
		{
			dlg = new PolicyCreateDlg(this, m_oeParent);
		}
		catch(Exception e)
		{
			// If the dialog cannot be built, execute returns without showing anything.
			return;
		}

		dlg.show();
	}

	public String getObjectClass()
	{
		return "nnmPolicy";
	}

	public String getNamedBy()
	{
		return "CN";
	}

	public String getDialogTitle()
	{
		return PolicyResource.get("PolicyCreateTitle");
	}

	public String getHelpID()
	{
		return "policycreate";
	}

	/**
	 * PolicyCreateDlg calls this right after creating the object; it turns services and query on,
	 * archive off, sets default contact and folder limits, then saves.
	 */
	public void initDefaults(NSObject object)
	{
		PolicyNSObject pno = new PolicyNSObject();
		pno.load(object);

		pno.setServices(true);
		pno.setArchive(false);
		pno.setQuery(true);
		pno.setMaxContacts(PolicyNSObject.I_DEFAULT_MAX_CONTACTS);
		pno.setMaxFolders(PolicyNSObject.I_DEFAULT_MAX_FOLDERS);


		pno.save(object);
	}

	public String getSnapinDescription()
	{
		return "Policy Desc";
	}

	public String getSnapinName()
	{
		return "Policy";
	}

	public boolean initSnapin(InitSnapinInfo initSnapinInfo)
	{
		m_oeParent = ((CreatorSnapinContext)initSnapinInfo.getSnapinContext()).getObjectEntry();

		return true;
	}

	public void shutdownSnapin()
	{
	}
}
