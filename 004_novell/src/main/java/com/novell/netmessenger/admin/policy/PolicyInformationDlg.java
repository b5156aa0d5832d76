/*
 * Modal dialog that edits a list of attribute names as one semicolon-separated text field.
 * setInformationList shows a given Vector formatted by StaticUtilities; the select button opens
 * PolicyInformationAvailableDlg and replaces the list with its selection; edit hides that button
 * and installs a document that refuses semicolons so a single value can be changed. okButtonAction
 * splits the field text on semicolons into the list, and cancel sets the list to null.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.BaseDlg;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This dialog command is used to determine which user attributes
 * are to be shared with NetMessenger clients.
 *
 */
public class PolicyInformationDlg extends BaseDlg
{
	/**
	 * The field is created during field initialization, so it exists before the constructor calls
	 * layoutControls.
	 */
	private JTextFieldExt m_tfAttribute = new JTextFieldExt(30);
	private JButtonExt m_btnInformationList;

	private Vector m_vInformationList;

	private ObjectEntry m_oe;

    /**
     * Constructor
	 * @param oe 
     */
	public PolicyInformationDlg(Component parentComponent, ObjectEntry oe)
	{
        super((Dialog)parentComponent, PolicyResource.get("PolicyInformationListTitle"), true, "policyaddattributes");

        m_oe = oe;

		m_btnInformationList = new JButtonExt(PolicyResource.get("PolicyInformationSelect"));
		m_btnInformationList.addActionListener(this);

		setResizable(false);

		layoutControls();
	}

	public void layoutControls()
	{
		JLabelExt label;

        JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.NORTHWEST;

		label = new JLabelExt(PolicyResource.get("PolicyInformationListSelectedAttributes"), m_tfAttribute);

		gbc.gridx = 1;	gbc.gridy = 1;
		panel.add(label, gbc);
		gbc.gridx = 2;	gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(m_tfAttribute, gbc);

		gbc.gridx = 2;	gbc.gridy = 2;
		gbc.insets.bottom = 25;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		panel.add(m_btnInformationList, gbc);

		getContentPane().add(panel, BorderLayout.CENTER);

		super.layoutControls();
		pack();
	}

    public void setInformationList(Vector vInformationList)
    {
		m_vInformationList = vInformationList;
		m_tfAttribute.setText(StaticUtilities.toFormattedString(m_vInformationList));
	}

	public Vector getInformationList()
	{
		return m_vInformationList;
	}

    public void edit(String sValue)
    {
		m_btnInformationList.setVisible(false);

		// The filtering document is installed before setText, so the value goes into it; if sValue
		// itself contains a semicolon the insert is refused and the field stays empty.
		m_tfAttribute.setDocument(new PlainDocumentExt(this));
		m_tfAttribute.setText(sValue);

		pack();
	}

	protected void okButtonAction()
	{
		StringTokenizer st;
		String sAttributes, sAttribute;

		sAttributes = m_tfAttribute.getText();

		// A Vector given to setInformationList is cleared and refilled here, so the caller's own
		// Vector changes in place rather than being replaced.
		if(m_vInformationList == null)
		{
			m_vInformationList = new Vector();
		}
		else
		{
			m_vInformationList.removeAllElements();
		}

		// StringTokenizer skips empty tokens and does not trim: "a;;b;" gives "a" and "b", "a; b"
		// gives "a" and " b", and empty text gives an empty list rather than null.
		st = new StringTokenizer(sAttributes, ";");
		while(st.hasMoreTokens() == true)
		{
			sAttribute = st.nextToken();

			m_vInformationList.addElement(sAttribute);
		}

		dispose();
	}

    protected void cancelButtonAction()
	{
		m_vInformationList = null;

		dispose();
	}

	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource() == m_btnInformationList)
		{
            PolicyInformationAvailableDlg dlg = new PolicyInformationAvailableDlg(this, m_oe);
            dlg.show();

            Vector vInformationList = dlg.getInformationList();

            if(vInformationList != null)
            {
                int size = vInformationList.size();

                // The chooser's selection replaces the whole list rather than being appended; a
                // null result leaves both the list and the field text unchanged.
                m_vInformationList = new Vector(size);
                for(int i=0; i < size; i++)
                {
                    m_vInformationList.addElement((String)vInformationList.elementAt(i));
                }

                m_tfAttribute.setText(StaticUtilities.toFormattedString(m_vInformationList));
            }
		}
		else
		{
			super.actionPerformed(ae);
		}
	} // actionPerformed

    private static class PlainDocumentExt extends PlainDocument
    {
        private final PolicyInformationDlg dialog;

        private PlainDocumentExt(final PolicyInformationDlg _dialog)
        {
            dialog = _dialog;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            // As in typing or pasting, a chunk with any semicolon is refused whole, so an edited
            // value cannot split into several attributes.
            if (str.indexOf(';')>=0)
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            // Inserted text is kept as typed, spaces included.
            super.insertString(offs, str, a);
        }
    }
}
