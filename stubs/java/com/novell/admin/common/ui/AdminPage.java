/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.common.ui;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.snapins.PageSnapinContext;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Shell;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * A property page. The property book calls checkRights, layoutControls and readData when it opens the page,
 * killActive before it leaves the page, and saveData (page to object) on OK or Apply.
 */
public abstract class AdminPage extends JPanel
{
	protected PropertyBook propertyBook;
	protected AdminPageSnapin pageSnapin;
	protected NSObject nsObj;
	protected Shell shell;
	protected Frame parentFrame;

	public AdminPage(InitSnapinInfo info, AdminPageSnapin pageSnapin, NSObject nsObj)
	{
		this.pageSnapin = pageSnapin;
		this.nsObj = nsObj;
		shell = info.getShell();
		parentFrame = shell.getShellFrame();
		propertyBook = ((PageSnapinContext) info.getSnapinContext()).getPropertyBook();
	}

	/** Throws when the page may not be shown; the book then leaves it out. */
	protected abstract void checkRights() throws SPIException;

	public abstract void layoutControls();

	public abstract void readData();

	public abstract boolean saveData();

	public abstract String[] getHandledAttributeNames();

	/** False keeps the page (for example when a value is not valid). */
	public boolean killActive()
	{
		return true;
	}

	/** Gives the focus back to the page after a dialog of its own has closed. */
	public void fixFocus()
	{
		requestFocusInWindow();
	}
}
