/*
 * Modal dialog that creates or edits one LDAPConnection. The constructor builds the controls and
 * then copies any given connection into them. Ticking SSL enables the certificate field and swaps
 * between the default ports. OK validates the input and either creates a new connection or updates
 * the given one in place before closing; cancel clears the result. Callers read the result through
 * getLDAPConnection, where null means nothing was accepted.
 */
package com.novell.netmessenger.admin.ldap;

import com.novell.netmessenger.admin.common.BaseDlg;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.common.TCPIPPanel;
import com.novell.netmessenger.admin.swingext.FileFilterExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LDAPConnectionDlg
	extends BaseDlg
	implements ItemListener
{
	/**
	 * This is null while creating, until OK succeeds. It is set back to null on cancel.
	 */
	private LDAPConnection		m_ldapConnection;

	private final static String[]		SA_CERT_FILES_EXTENSION =
	{
		"der"
	};

	private JLabelExt 			m_labRootCert;
	private JCheckBoxExt 		m_cbSSLEnabled;
	private FilePathTextField	m_tfRootCert;
	private NIncrementBox		m_incPort;
	private NIncrementBox		m_incWeight;
	private String				m_sAddress;
	private TCPIPPanel			m_tcpipCtrl;

	LDAPConnectionDlg(
		Component 		cmpParentWindow, 
		LDAPConnection 	ldapConnection)
	{
		// The parent must be a Dialog, or this cast throws ClassCastException.
		super((Dialog) cmpParentWindow, Resource.get("LDAPConnectionCreateTitle"), true, "ldapprofileaddconnection");

		m_ldapConnection	= ldapConnection;

		layoutControls();
		// Runs after layoutControls because it writes into the controls that method creates.
		setData();
	}	

	public void layoutControls()
	{
		JPanel panelMain = new JPanel(new GridBagLayout());
		JPanel panelSSL = new JPanel(new GridBagLayout());
		JPanel panelWeight = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		GridBagConstraints gbcWeight = new GridBagConstraints();

		m_tcpipCtrl = new TCPIPPanel(null, false);
		m_tcpipCtrl.showAddressBind(false);

		panelSSL.setBorder(new TitledBorder(Resource.get("LDAPConnectionSSLTitle")));
		
		// The port box allows 0 to PORT_MAX_VALUE and starts at the non-SSL default, 389.
		m_incPort = new NIncrementBox(0, StaticUtilities.PORT_MAX_VALUE, LDAPConnection.I_DEFAULT_PORT_NOT_SECURED);
		JLabelExt labPort = new JLabelExt(Resource.get("LDAPConnectionLabelPort"), m_incPort);

		m_cbSSLEnabled = new JCheckBoxExt(Resource.get("LDAPConnectionLabelSSLEnabled"));
		// The listener is added before setData runs, so loading an SSL connection fires
		// itemStateChanged and enables the certificate field.
		m_cbSSLEnabled.addItemListener(this);
		
		m_tfRootCert = new FilePathTextField(this, 0);
		FileFilterExt fef = new FileFilterExt(SA_CERT_FILES_EXTENSION);
		m_tfRootCert.setFileFilter(fef);
		m_labRootCert = new JLabelExt(Resource.get("LDAPConnectionLabelRootCert"), m_tfRootCert);

		////////////////////////////////////////////////////////////////////////////////////////////////
		// connection weight
		m_incWeight = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		JLabelExt labWeight = new JLabelExt(Resource.get("LDAPConnectionLabelWeight"), m_incWeight);

		////////////////////////////////////////////////////////////////////////////////////////////////
		gbc.gridx 	= 1;
		gbc.gridy	= 1;
		gbc.insets	= new Insets(8, 8, 2, 8);
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 2;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		panelMain.add(m_tcpipCtrl, gbc);

		// One GridBagConstraints object is reused for every add, so each setting carries over to
		// later components until it is reset.
		gbc.gridx 	= 1;
		gbc.gridy	= 2;
		gbc.insets.top = 8;
		gbc.gridwidth = 1;
		gbc.fill	= GridBagConstraints.NONE;
		panelMain.add(labPort, gbc);
		
		gbc.gridx 	= 2;
		gbc.fill = GridBagConstraints.NONE;
		panelMain.add(m_incPort, gbc);

		gbc.gridx 	= 1;
		gbc.gridy++;
		gbc.insets.top	= 2;
		panelMain.add(labWeight, gbc);
		
		gbc.gridx 	= 2;
		panelMain.add(m_incWeight, gbc);

		////////////////////////////////////////////////////////////////////////////////////////////////
		m_labRootCert.setEnabled(false);
		m_tfRootCert.setEnabled(false);

		////////////////////////////////////////////////////////////////////////////////////////////////
		gbc.gridx 	= 1;
		gbc.gridy	= 1;
		gbc.gridwidth = 2;
		panelSSL.add(m_cbSSLEnabled, gbc);

		gbc.gridx 	= 1;
		gbc.gridy	= 2;
		gbc.gridwidth = 1;
		// Indents the certificate label under the checkbox.
		gbc.insets.left	= 20;
		panelSSL.add(m_labRootCert, gbc);

		gbc.gridx 	= 2;
		gbc.weightx = 1.0;
		gbc.insets.left	= 2;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		panelSSL.add(m_tfRootCert, gbc);

		gbc.gridx 	= 1;
		// The SSL panel sits below the port and weight rows and spans both columns.
		gbc.gridy	= 4;
		gbc.gridwidth = 2;
		gbc.insets.bottom = 8;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		panelMain.add(panelSSL, gbc);

		getContentPane().add(panelMain, BorderLayout.NORTH);
		
		super.layoutControls();
		setResizable(false);
		pack();
	}

	private void setData()
	{
		if( m_ldapConnection != null )
		{
			m_tcpipCtrl.setText(m_ldapConnection.getAddress());
			m_incPort.setValue(m_ldapConnection.getPort());
			m_cbSSLEnabled.setSelected(m_ldapConnection.isSSLEnabled());
			m_tfRootCert.setText(m_ldapConnection.getRootCert());
			m_incWeight.setValue(m_ldapConnection.getWeight());
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
	}
	
	public void itemStateChanged(ItemEvent e)
{
		// The port is swapped only when it still holds the other mode's default, so a custom port
		// stays. For example, ticking SSL turns 389 into 636, but 8000 is kept.
		if( e.getStateChange() == ItemEvent.SELECTED )
		{
			m_labRootCert.setEnabled(true);
			m_tfRootCert.setEnabled(true);
			if( m_incPort.getValue() == LDAPConnection.I_DEFAULT_PORT_NOT_SECURED )
				m_incPort.setValue(LDAPConnection.I_DEFAULT_PORT_SECURED);
		}
		else
		{
			m_labRootCert.setEnabled(false);
			m_tfRootCert.setEnabled(false);
			if( m_incPort.getValue() == LDAPConnection.I_DEFAULT_PORT_SECURED )
				m_incPort.setValue(LDAPConnection.I_DEFAULT_PORT_NOT_SECURED);
		}
	}
	
	public LDAPConnection getLDAPConnection() 
	{
		return m_ldapConnection;
	}

	protected void okButtonAction()
	{
		String address = m_tcpipCtrl.getText();
		// This runs outside the try, so non-numeric text in the box would throw
		// NumberFormatException out of this handler.
		Integer port = new Integer(m_incPort.getText());

		boolean sslEnabled = m_cbSSLEnabled.isSelected();	
		String rootCert = null;
		if( sslEnabled )
		{
			rootCert = m_tfRootCert.getText();
			// With SSL ticked and a blank certificate path, this returns without closing, so the
			// dialog stays open.
			if( (rootCert == null) || (rootCert.trim().length() == 0) )
				return;
		}
		else
			rootCert = "";
		
		Integer weight = new Integer(m_incWeight.getText());
		
		try 
		{
			if (m_ldapConnection == null) 
			{
				m_ldapConnection = new LDAPConnection(address, port.intValue(), sslEnabled, rootCert, weight.intValue());
			} 
			else 
			{
				// Edits the caller's object in place. setAddress runs first, so a blank address
				// throws before any field is changed.
				m_ldapConnection.setAddress(address);
				m_ldapConnection.setPort(port.intValue());
				m_ldapConnection.setSSL(sslEnabled, rootCert);
				m_ldapConnection.setWeight(weight.intValue());
			}
		} 
		catch (Exception e) 
		{				
			return;	
		}
		
		dispose();
	}

	protected void cancelButtonAction()
	{
		// Clearing the field tells the caller that nothing was accepted. Fields of an edited
		// connection are only changed on OK, so they stay as they were.
		m_ldapConnection = null;
		dispose();
	}	

	/**
	 * Document which rejects input containing commas, spaces or asterisks.
	 */
 	private static class PlainDocumentExt extends PlainDocument
 	{
 		private final LDAPConnectionDlg dialog;
		
 		private PlainDocumentExt(LDAPConnectionDlg dialog)
 		{
 			this.dialog = dialog;
 		}
 		
		public void insertString(int offset, String str, AttributeSet attributes) 
 			throws BadLocationException
		{
 			// Text with a comma, space or asterisk is refused whole and a beep sounds. A comma
 			// would split the LDAPConnection text form. Accepted text is trimmed before insertion.
 			if( (str.indexOf(',') < 0)&&(str.indexOf(' ') < 0)&&(str.indexOf('*') < 0) )
 				super.insertString(offset, str.trim(), attributes);
 			else
 				Toolkit.getDefaultToolkit().beep();
		}
 	}	
}
