/*
 * Modal dialog for entering a custom status. The constructor lays out a type combo, a name field
 * and a wrapped description area, then prefills them from the given item. okButtonAction maps the
 * combo index to a status type and builds a PolicyStatusItem. If that throws, the result is
 * cleared and the dialog stays open; otherwise it closes. Callers read the outcome through
 * getStatusItem, which is null after cancel.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.netmessenger.admin.common.BaseDlg;
import com.novell.netmessenger.admin.swingext.JComboBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextAreaExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PolicyStatusDlg extends BaseDlg
{
	private JComboBoxExt m_cmbStatusType;
	private JTextFieldExt m_tfStatusName;
	private JTextAreaExt m_taStatusDescription;
	private PolicyStatusItem m_objStatusItem;

	/**
	 * Index order matters: index 0 is Away and 1 is Busy, matching setStatusItem and
	 * okButtonAction.
	 */
	private static String[] SA_STATUS_TYPES = {
		PolicyResource.get("PolicyStatusTypeAway"),
		PolicyResource.get("PolicyStatusTypeBusy")
		};

	public PolicyStatusDlg(Component parent, PolicyStatusItem item)
	{
		// The parent is cast to Dialog, so any other Component throws ClassCastException.
		super((Dialog)parent, PolicyResource.get("PolicyStatusTitle"), true, "customavailstatus");

		layoutControls();
		setStatusItem(item);
	}

    public void layoutControls()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		m_cmbStatusType = new JComboBoxExt(SA_STATUS_TYPES);
		// Only the name field rejects ';'; PolicyStatusItem tolerates ';' in the description by
		// rejoining extra fields.
		m_tfStatusName = new JTextFieldExt(new PlainDocumentExt(this), "", 30);
		m_taStatusDescription = new JTextAreaExt(5, 30);
		m_taStatusDescription.setLineWrap(true);
		m_taStatusDescription.setWrapStyleWord(true);

		JLabelExt lblStatusType = new JLabelExt(PolicyResource.get("PolicyStatusType"), m_cmbStatusType);
		JLabelExt lblStatusName = new JLabelExt(PolicyResource.get("PolicyStatusName"), m_tfStatusName);
		JLabelExt lblStatusDescription = new JLabelExt(PolicyResource.get("PolicyStatusDescription"), m_taStatusDescription);

        gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = gbc.NORTHWEST;

		gbc.fill = gbc.HORIZONTAL;

		// Rows are set by gridy, not by add order: type is row 1, name row 2, description row 3.
		gbc.gridx = 1;
		gbc.gridy = 2;
		panel.add(lblStatusName, gbc);
		gbc.gridx = 2;
		gbc.gridy = 2;
		panel.add(m_tfStatusName, gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		panel.add(lblStatusType, gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		panel.add(m_cmbStatusType, gbc);

		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 0;
		panel.add(lblStatusDescription, gbc);
		gbc.gridx = 2;
		gbc.gridy = 3;
		// Only the description cell grows with the dialog.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = gbc.BOTH;
		panel.add(new JScrollPane(m_taStatusDescription), gbc);

		getContentPane().add(panel, BorderLayout.NORTH);

		super.layoutControls();
		setModal(true);
		pack();
	}

	private void setStatusItem(PolicyStatusItem item)
	{
		if (item == null)
			return;

		// An item of any other type leaves all the fields unfilled.
		if (item.getType() == PolicyStatusItem.I_STATUS_TYPE_AWAY)
			m_cmbStatusType.setSelectedIndex(0);
		else if (item.getType() == PolicyStatusItem.I_STATUS_TYPE_BUSY)
			m_cmbStatusType.setSelectedIndex(1);
		else
			return;

		m_tfStatusName.setText(item.getName());
		m_taStatusDescription.setText(item.getDescription());
	}

	public PolicyStatusItem getStatusItem()
	{
		// Null until OK succeeds, and again after cancel; setStatusItem only prefills the
		// controls.
		return m_objStatusItem;
	}

    protected void okButtonAction()
	{
		int statusType = m_cmbStatusType.getSelectedIndex();

		// An index of -1 (no selection) passes through unchanged, so setType throws and the dialog
		// stays open.
		if (statusType == 0)
			statusType = PolicyStatusItem.I_STATUS_TYPE_AWAY;
		else if (statusType == 1)
			statusType = PolicyStatusItem.I_STATUS_TYPE_BUSY;

		String statusName = m_tfStatusName.getText();
		String statusDescription = m_taStatusDescription.getText();

		try
		{
			if (m_objStatusItem != null) //update
			{
				m_objStatusItem.setType(statusType);
				m_objStatusItem.setName(statusName);
				m_objStatusItem.setDescription(statusDescription);
			}
			else //new
			{
				m_objStatusItem = new PolicyStatusItem(statusType, statusName, statusDescription);
			}
		}
		catch (Exception e)
		{
			// Invalid input, such as a blank name, clears the result and returns without dispose,
			// so the user can correct it.
			m_objStatusItem = null;
			return;
		}


		dispose();
	}

    protected void cancelButtonAction()
	{
		m_objStatusItem = null;
		dispose();
	}

	// Rejects input containing the status field delimiter ';'
	private static class PlainDocumentExt extends PlainDocument
	{
		private final PolicyStatusDlg dialog;

		private PlainDocumentExt(PolicyStatusDlg dialog)
		{
			this.dialog = dialog;
		}

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			// Text containing ';' is dropped whole, so pasting a;b inserts nothing; ';' separates
			// the fields in PolicyStatusItem.toStringExt.
			if (str.indexOf(';') >= 0)
	    	{
	        	Toolkit.getDefaultToolkit().beep();
				return;
			}

			super.insertString(offs, str, a);
		}
	}
}
