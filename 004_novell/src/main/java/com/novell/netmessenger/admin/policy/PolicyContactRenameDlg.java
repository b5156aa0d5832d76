/*
 * Modal dialog that shows one labelled text field filled with a name and gives back the edited
 * name, or null when cancelled. The constructor stores the label and name, builds the layout, then
 * calls readData to copy the name into the field; setName repeats that copy later. The field's
 * document beeps and refuses any insertion that contains a semicolon, unless
 * usePlainDocumentExt(false) swaps in an unfiltered document.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.netmessenger.admin.common.BaseDlg;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * PolicyContactRename Display name dialog.
 *
 */
public class PolicyContactRenameDlg extends BaseDlg
{
	private JTextFieldExt m_tfDisplayName;
	private String m_sLabel, m_sName;

	public PolicyContactRenameDlg(Component parentComponent, String title, String label, String helpID, String name)
	{
		// The parent is cast to Dialog, so a parent component that is not a Dialog throws
		// ClassCastException here.
		super((Dialog)parentComponent, title, true, helpID);
		init(label, name);
	}

	private void init(String label, String name)
	{
		m_sName = name;
		m_sLabel = label;

		// layoutControls must run before readData, because readData writes into m_tfDisplayName
		// and that field is only created during layout.
		layoutControls();

		readData();
	}

	protected void layoutControls()
	{
		m_tfDisplayName = new JTextFieldExt(new PlainDocumentExt(this), null, 30);
		JLabelExt label = new JLabelExt(m_sLabel, m_tfDisplayName);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5,5,25,5);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		JPanel panel = new JPanel(new GridBagLayout());

		gbc.gridx = 1;
		gbc.gridy = 2;
		panel.add(label, gbc);
		gbc.gridx = 2;
		gbc.gridy = 2;
		panel.add(m_tfDisplayName, gbc);

		getContentPane().add(panel, BorderLayout.NORTH);

		super.layoutControls();

		pack();
	}

	public void show()
	{
		// Selecting all again just before showing means the user's first keystroke replaces the
		// whole current name.
		m_tfDisplayName.selectAll();
		super.show();
	}

	protected void readData()
	{
		m_tfDisplayName.setText(m_sName);

		m_tfDisplayName.requestFocus();
		m_tfDisplayName.selectAll();
	}

	protected void okButtonAction()
	{
		m_sName = m_tfDisplayName.getText();

		dispose();
	}

    protected void cancelButtonAction()
	{
		// A null name after the dialog closes is how a caller tells cancel from OK, since OK
		// stores the field text, which is a string even when empty.
		m_sName = null;

		dispose();
	}

	public String getName()
	{
		return m_sName;
	}

	public void setName(String name)
	{
		m_sName = name;
		readData();
	}

	/**
	 * Replaces the semicolon-filtering document with a plain one when the flag is false.
	 */
	public void usePlainDocumentExt(boolean flag)
	{
		// Passing true keeps the filtering document; only false replaces it, and the new document
		// starts empty, so the name loaded by readData stays hidden until setName runs again.
		if(flag == false)
			m_tfDisplayName.setDocument(new PlainDocument());
	}

    private static class PlainDocumentExt extends PlainDocument
    {
        private final PolicyContactRenameDlg dialog;

        private PlainDocumentExt(final PolicyContactRenameDlg _dialog)
        {
            dialog = _dialog;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            // The whole inserted chunk is tested, so pasting "a;b" is refused outright rather than
            // stripped of its semicolon; null text skips the test and goes to the superclass.
            if (str!=null &&
                str.indexOf(';')>=0)
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            super.insertString(offs, str, a);
        }
    }
}
