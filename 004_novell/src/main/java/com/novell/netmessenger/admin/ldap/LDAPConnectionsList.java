/*
 * List control for LDAP connections whose Add and Edit buttons open LDAPConnectionDlg. A
 * connection is stored only when the dialog returns a non-null result, so cancelling leaves the
 * list unchanged.
 */
package com.novell.netmessenger.admin.ldap;

import com.novell.netmessenger.admin.common.OEList;

import java.awt.Component;

import javax.swing.DefaultListModel;

public class LDAPConnectionsList 
	extends OEList 
{
	public LDAPConnectionsList(Component cmpParentWindow)
	{
		super(cmpParentWindow, false);

		layoutControls();
	}
	
	protected void addButtonAction()
	{
		LDAPConnectionDlg dlg;
		LDAPConnection connection;

		dlg = new LDAPConnectionDlg(m_cmpParentWindow, null);
		// The dialog is modal, so this blocks until OK or cancel closes it.
		dlg.show();
		connection = dlg.getLDAPConnection();
		if (connection != null)
		{
			m_listModel.addElement(connection);
		}			
	}

	protected void editButtonAction()
	{
		LDAPConnectionDlg dlg;
		LDAPConnection	connection;
			
		dlg = new LDAPConnectionDlg(m_cmpParentWindow, 
									(LDAPConnection) m_list.getSelectedValue());
		dlg.show();
		connection = dlg.getLDAPConnection();
		if (connection != null)
		{
			m_listModel = (DefaultListModel) m_list.getModel();
			// Replaces the entry at the selected row. This also fires a contents-changed event so
			// the row is redrawn, even when the dialog updated the same object in place.
			m_listModel.setElementAt(connection, m_list.getSelectedIndex());
		}			
	}
}
