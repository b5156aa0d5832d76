/*
 * Shows a titled panel for entering a server address, either as an IP address or as a host name,
 * plus a checkbox for binding to that address. Two grouped radio buttons choose the mode, and
 * their item events enable one field and disable the other. setText picks the mode by whether the
 * IP component accepts the text, and getText reads the selected field, falling back to the other
 * when it is empty. The constructor fills the fields before calling layoutControls, which
 * subclasses may override to add rows below the three used here.
 */
package com.novell.netmessenger.admin.common;

import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JRadioButtonExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TCPIPPanel extends JPanel implements ItemListener
{
//member variables
	private JRadioButtonExt m_rbIP = new JRadioButtonExt(
										Resource.get("AddressLabelIP"));
	/**
	 * Only the radio buttons are wired to itemStateChanged; the bind checkbox's events go to
	 * listeners passed to addItemListener.
	 */
	private JRadioButtonExt m_rbDNS = new JRadioButtonExt(
										Resource.get("AddressLabelDNS"));
	private JTextFieldExt m_tfDNS;
	private IPComponent m_ipIP;
	private JCheckBoxExt m_cbIPAddressBind;

//constructors
	public TCPIPPanel(String sAddress, boolean bBind)
	{
		// The group keeps exactly one mode selected, so itemStateChanged can tell the mode from
		// m_rbIP alone.
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_rbIP); 
		bg.add(m_rbDNS); 

		m_rbIP.addItemListener(this);
		m_rbDNS.addItemListener(this);

		m_ipIP = new IPComponent();
		// The custom document filters every keystroke or paste into the host-name field.
		m_tfDNS = new JTextFieldExt(new PlainDocumentExt(this), "",30);
		m_cbIPAddressBind = new JCheckBoxExt(Resource.get("AddressBind"));

		// setText clicks a radio button, so the enable and disable state is settled before layout
		// and display.
		setText(sAddress);
		setAddressBinded(bBind);
		
		layoutControls();
		showBorder(true);
	}

//inner classes, internal
	private static class PlainDocumentExt extends PlainDocument
	{
		private final TCPIPPanel tip;
		
		private PlainDocumentExt(TCPIPPanel tip)
		{
			this.tip = tip;
		}

		/**
		 * Inserts the trimmed string only if it consists of letters, digits,
		 * dots and hyphens; beeps otherwise.
		 * @param offset initial offset within the document
		 * @param str string to insert
		 * @param a AttributeSet which may be null
		 * @throws BadLocationException the given insert position is not a
		 * 			valid position within the document
		 */
		public void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException 
		{
			// A whole inserted string is rejected if any one character fails. For example, pasting
			// "my host" beeps and inserts nothing, because of the space.
			boolean ok = true;
			//only allow letters, digits, dots and hyphens
			for(int i = 0; i < str.length(); i++)
			{
				if(!Character.isLetterOrDigit(str.charAt(i)) && str.charAt(i) != '.' && str.charAt(i) != '-')
				{
					ok = false;
					break;
				}
			}
			if(ok)
				super.insertString(offset, str.trim(), a);
			else
				Toolkit.getDefaultToolkit().beep();
		}
	}

//protected methods
	protected void layoutControls()
	{
		// Columns 1 and 2 hold labels and inputs, and rows 1 to 3 are used here. TCPIPPanelExt
		// continues at row 4.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2, 2, 2, 2);

		setLayout(new GridBagLayout());

		// setGBC replaces the anchor set above on every call.
		setGBC(gbc,1,1,1,1,GridBagConstraints.NONE,0.3,0,GridBagConstraints.NORTHWEST);
		add(m_rbIP,gbc);
		setGBC(gbc,2,1,1,1,GridBagConstraints.NONE,0.7,0,GridBagConstraints.NORTHWEST);
		add(m_ipIP,gbc);
		setGBC(gbc,1,2,1,1,GridBagConstraints.NONE,0.3,0,GridBagConstraints.NORTHWEST);
		add(m_rbDNS,gbc);
		setGBC(gbc,2,2,1,1,GridBagConstraints.HORIZONTAL,0.7,0,GridBagConstraints.NORTHWEST);
		add(m_tfDNS,gbc);
		setGBC(gbc,2,3,1,1,GridBagConstraints.NONE,0.7,0,GridBagConstraints.NORTHWEST);
		add(m_cbIPAddressBind,gbc);
	}

	protected void setGBC(GridBagConstraints gbc,
						int x,int y,
						int width,int height,
						int fill,
						double weightx,double weighty,
						int anchor)
	{
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.fill = fill;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = anchor;
	}

//public methods
	public void setText(String sText)
	{
		if(sText != null)
		{
			if(m_ipIP.setText(sText))
				m_rbIP.doClick();
			else
			{
				m_rbDNS.doClick();
				m_tfDNS.setText(sText);
			}
		}
		else
			m_rbIP.doClick();
	}
	
	public String getText()
	{
		String sIPDNS;

		// The selected field wins, but an empty one falls back to the other. For example, with DNS
		// selected and the name field empty, the IP component's text is returned.
		if(m_rbDNS.isSelected())
		{
			sIPDNS = m_tfDNS.getText();
			if(sIPDNS == null || sIPDNS.length() == 0)
				sIPDNS = m_ipIP.getText();
		}
		else
		{
			sIPDNS = m_ipIP.getText();
			if(sIPDNS == null || sIPDNS.length() == 0)
				sIPDNS = m_tfDNS.getText();
		}
		
		return sIPDNS;
	}

	public void showAddressBind(boolean isVisible)
	{
		m_cbIPAddressBind.setVisible(isVisible);
	}

	public void showBorder(boolean b)
	{
		if(b)
			setBorder(new TitledBorder(Resource.get("AddressPanelTitle")));
		else
			setBorder(null);
	}

	public void addDocumentListener(DocumentListener l)
	{
		m_ipIP.addDocumentListener(l);
		m_tfDNS.addDocumentListener(l);
	}

	public void removeDocumentListener(DocumentListener l)
	{
		m_ipIP.removeDocumentListener(l);
		m_tfDNS.removeDocumentListener(l);
	}

	public void itemStateChanged(ItemEvent event)
	{
		// Both the deselected and the newly selected button fire events. Reading the current
		// selection makes every event give the same final state.
		if(m_rbIP.isSelected())
		{
			m_ipIP.setEnabled(true);
			m_tfDNS.setEnabled(false);
			m_ipIP.requestFocus();
		}
		else
		{
			m_ipIP.setEnabled(false);
			m_tfDNS.setEnabled(true);
			m_tfDNS.requestFocus();
		}
	}

	public boolean isModified()
	{
		// Each of the three inputs is checked in turn, and the first one reporting a change
		// short-circuits the rest.
		return m_ipIP.isModified()
				|| m_tfDNS.isModified()
				|| m_cbIPAddressBind.isModified();
	}
	
	public void setAddressBinded(boolean bAddressBind)
	{
		m_cbIPAddressBind.setSelected(bAddressBind);
	}

	public boolean isAddressBinded()
	{
		return m_cbIPAddressBind.isSelected();
	}
	
	public void addItemListener(ItemListener il)
	{
		m_cbIPAddressBind.addItemListener(il);
	}

	public void removeItemListener(ItemListener il)
	{
		m_cbIPAddressBind.removeItemListener(il);
	}

	public void requestFocus()
	{
		if(m_rbIP.isSelected())
			m_ipIP.requestFocus();
		else
			m_tfDNS.requestFocus();
	}
}
