/*
 * List control of PolicyStatusItem entries whose add and edit buttons open PolicyStatusDlg and
 * keep the item it returns; a null item leaves the list as it was.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.OEList;

import java.awt.Component;

import javax.swing.DefaultListModel;

public class PolicyCustomStatusList extends OEList
{
	public PolicyCustomStatusList(Component parent)
	{
		super(parent, false);
		layoutControls();
	}

	protected void addButtonAction()
	{
		Debug.trace("PolicyCustomStatusList.addButtonAction");

		PolicyStatusDlg dlg = new PolicyStatusDlg(m_cmpParentWindow, null);
		PolicyStatusItem statusItem;

		dlg.show();

		statusItem = dlg.getStatusItem();
		if(statusItem != null)
		{
			((DefaultListModel)m_list.getModel()).addElement(statusItem);
		}
	}

	protected void editButtonAction()
	{
		Debug.trace("PolicyCustomStatusList.editButtonAction");

		int index = m_list.getSelectedIndex();
		DefaultListModel dlm;
		PolicyStatusItem statusItem;
		PolicyStatusDlg dlg;

		if(index >= 0)
		{
			dlm = (DefaultListModel)m_list.getModel();
			statusItem = (PolicyStatusItem)dlm.getElementAt(index);

			dlg = new PolicyStatusDlg(m_cmpParentWindow, statusItem);
			dlg.show();

			statusItem = dlg.getStatusItem();
			if(statusItem != null)
			{
				// Removing and reinserting at the same index replaces the edited item in place and
				// keeps the order; with no selection, index is -1 and nothing happens.
				dlm.removeElementAt(index);
				dlm.insertElementAt(statusItem, index);
			}
		}
	}
}
