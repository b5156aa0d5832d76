/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.common.snapins;

import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;

/**
 * One property page. A subclass builds its page (thePanel) in initSnapin after calling this one, and names it:
 * tabName (the tab), menuName (the page within the tab).
 */
public abstract class AdminPageSnapin implements Snapin
{
	protected InitSnapinInfo info;
	protected NSObject nsObj;
	protected AdminPage thePanel;
	protected String tabName;
	protected String menuName;
	protected String snapin_name;
	protected String snapin_description;

	public boolean initSnapin(InitSnapinInfo info)
	{
		this.info = info;
		nsObj = ((PageSnapinContext) info.getSnapinContext()).getNSObject();
		return true;
	}

	public AdminPage getPage()
	{
		return thePanel;
	}

	public String getTabName()
	{
		return tabName;
	}

	public String getMenuName()
	{
		return menuName;
	}

	public String getSnapinName()
	{
		return snapin_name;
	}

	public String getSnapinDescription()
	{
		return snapin_description;
	}

	public void shutdownSnapin()
	{
	}

	/** Whether saveData may run. */
	public boolean canSave()
	{
		return true;
	}

	/** Writes what the pages put into the object to the directory; called after every page saveData. */
	public boolean saveData()
	{
		return true;
	}

	public void showHelp()
	{
	}
}
