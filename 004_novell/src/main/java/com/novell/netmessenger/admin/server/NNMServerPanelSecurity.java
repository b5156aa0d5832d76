package com.novell.netmessenger.admin.server;

import com.novell.admin.common.security.NSetPasswordDlg;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
* The NNMServerPanelSecurity class is a JPanel that includes the certificate path, an SSL group
* with certificate file, key file and key password, and the SSL option.
*/
public class NNMServerPanelSecurity extends NNMServerPage implements ActionListener, KeyListener, ItemListener
{
	private JCheckBoxExt		m_cbSSL;
	private JButtonExt			m_btnPassword;
	private FilePathTextField	m_tfSSLCertFile;
	private FilePathTextField	m_tfSSLKeyFile;
	private FilePathTextField	m_tfCertPath;

	private String				m_sPassword;

	public NNMServerPanelSecurity(	InitSnapinInfo minitSnapinInfo,
		AdminPageSnapin padminPageSnapin, NSObject nsObj)
	{
		super(minitSnapinInfo, padminPageSnapin, nsObj);
	}

	protected void init()
	{
		m_cbSSL = new JCheckBoxExt(NNMServerResource.get("ServerSecuritySSL"));

		// Create the password button
		m_btnPassword = new JButtonExt(NNMServerResource.get("ServerSecurityPasswordButton"));
		// The button is wired to actionPerformed as soon as it is built.
		m_btnPassword.addActionListener(this);

		m_tfSSLCertFile = new FilePathTextField(propertyBook.getComponent(), 0);
		m_tfSSLKeyFile = new FilePathTextField(propertyBook.getComponent(), 0);
		m_tfCertPath = new FilePathTextField( propertyBook.getComponent(), 1 );
	}

	/*
	* Used to set the layout manager and add components to the panel.
	* <P>The following layout manager is used:
	* <PRE>
	* Insets( 2, 2, 2, 2 )
	* Border : None
	* Layout : GridBagLayout
	* </PRE>
	* <code>
	*
	* +----------------------+
	* | Cert Path [        ] |
	* +----------------------+
	* | SSL                  |
	* | Cert file [        ] |
	* | Key file  [        ] |
	* |           [Password] |
	* +----------------------+
	* | SSL option           |
	* +----------------------+
	*
	* </code>
	*
	*/
	public void layoutControls()
	{
		init();

		JPanel guiP1 = new JPanel( new GridBagLayout() );
		guiP1.setBorder(
			new TitledBorder( NNMServerResource.get("ServerSecuritySSLPanel") ) );

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(2, 2, 2, 2);
		gbc1.anchor = GridBagConstraints.NORTHWEST;

		JLabelExt labelCertFile = new JLabelExt(
			NNMServerResource.get("ServerSecurityCertFile"), m_tfSSLCertFile);

		JLabelExt labelKeyFile = new JLabelExt(
			NNMServerResource.get("ServerSecurityKeyFile"), m_tfSSLKeyFile );

		new JLabelExt(NNMServerResource.get("ServerSecurityPassword"));

		JLabelExt labelCertPath = new JLabelExt( NNMServerResource.get("ServerSecurityCertPath"), 
			m_tfCertPath);

		// Organize panel
		setLayout(new GridBagLayout());

		// Top Panel
		setGBC(gbc1,1,2, 1,1,  GridBagConstraints.NONE, 0.3,0.0, GridBagConstraints.NORTHWEST);
		add(labelCertPath, gbc1);

		setGBC(gbc1,2,2, 1,1,  GridBagConstraints.HORIZONTAL, 0.7,0.0, GridBagConstraints.NORTHWEST );
		add(m_tfCertPath, gbc1);

		// SSL
		setGBC(gbc1,1,1, 1,1,  GridBagConstraints.NONE, 0.3,0.0, GridBagConstraints.NORTHWEST );
		guiP1.add(labelCertFile, gbc1);

		setGBC(gbc1,2,1, 1,1,  GridBagConstraints.HORIZONTAL, 0.7,0.0, GridBagConstraints.NORTHWEST);
		guiP1.add(m_tfSSLCertFile, gbc1);

		// Key file
		setGBC(gbc1,1,2, 1,1,  GridBagConstraints.NONE, 0.3,0.0, GridBagConstraints.NORTHWEST);
		guiP1.add(labelKeyFile, gbc1);

		setGBC(gbc1,2,2, 1,1,  GridBagConstraints.HORIZONTAL, 0.7,0.0, GridBagConstraints.NORTHWEST);
		guiP1.add(m_tfSSLKeyFile, gbc1);

		// Password button
		setGBC(gbc1,2,3, 1,1,  GridBagConstraints.NONE, 0.7,0.0,GridBagConstraints.NORTHWEST);
		guiP1.add(m_btnPassword, gbc1);

		setGBC(gbc1,1,3, 2,1,  GridBagConstraints.HORIZONTAL, 1.0,0.0, GridBagConstraints.NORTHWEST);
		add(guiP1, gbc1);

		// Secure communications option
		setGBC(gbc1,1,4, 2,1,  GridBagConstraints.NONE, 0.0,1.0, GridBagConstraints.NORTHWEST);
		add(m_cbSSL, gbc1);
	}

	//-------------------------------------------------------------------------
	//   Abstract: Read info from the server object, so properties can
	//             display fresh data.
	//-------------------------------------------------------------------------
	public void readData()
	{
		// Secure communications option
		m_cbSSL.setSelected(m_serverNSObject.getSSL());

		m_tfSSLCertFile.setText(m_serverNSObject.getSSLCertFile());
		m_tfSSLKeyFile.setText(m_serverNSObject.getSSLKeyFile());

		// Decode and decrypt the stored key password.
		String passWord = m_serverNSObject.getSSLKeyCredentials();
		// With no stored credentials, m_sPassword keeps its previous value. A stored value that
		// fails to decode leaves it null.
		if (passWord != null)
		{
			try
			{
				m_sPassword = StaticUtilities.decodeDecrypt(passWord);
			}
			catch(Exception E)
			{
				m_sPassword = null;
			}
		}

		// Cert path
		m_tfCertPath.setText( m_serverNSObject.getCertPath() );

		// No document events fire while the fields are loaded, so the enabled states of the key
		// file field and the password button are set here from the loaded text.
		updateUI( m_tfSSLCertFile.getDocument() );
		updateUI( m_tfSSLKeyFile.getDocument() );

		// All done, start listening for changes!
		m_cbSSL.addItemListener(this);

		m_tfSSLCertFile.addDocumentListener( this );
		m_tfSSLKeyFile.addDocumentListener( this );

		m_tfCertPath.addDocumentListener( this );
	}

	//-------------------------------------------------------------------------
	//   Abstract: Return true if saved modified data
	//-------------------------------------------------------------------------
	public boolean saveData()
	{
		// Secure communications option
		if (m_cbSSL.isModified())
		{
			m_serverNSObject.setSSL(m_cbSSL.isSelected());
		}

		if (m_tfSSLCertFile.isModified())
		{
			String sCertFile = m_tfSSLCertFile.getText();

			// Clearing the cert file also clears the key file and drops the password. The key file
			// is flagged modified so that the block below writes the empty value, and for that
			// this block must run first.
			if ( sCertFile == null || sCertFile.trim().length() == 0)
			{
				m_tfSSLKeyFile.setText(null);
				m_tfSSLKeyFile.setModified(true);

				m_sPassword = null;
			}

			m_serverNSObject.setSSLCertFile(sCertFile);
		}

		if (m_tfSSLKeyFile.isModified())
		{
			String sKeyFile = m_tfSSLKeyFile.getText();

			// An empty key file drops the password, so no credentials are kept without a key file.
			if ( sKeyFile == null || sKeyFile.trim().length() == 0)
			{
				m_sPassword = null;
			}

			m_serverNSObject.setSSLKeyFile(sKeyFile);
		}

		// Encrypt and encode password.
		String sPassWord = null;

		// Credentials are written on every save, whether or not the password changed. A failed
		// encryption stores null.
		try
		{
			sPassWord = StaticUtilities.encryptEncode(m_sPassword);
		}
		catch(Exception E)
		{
			sPassWord = null;
		}
		
		m_serverNSObject.setSSLKeyCredentials(sPassWord);

		if (m_tfCertPath.isModified())
		{
			m_serverNSObject.setCertPath(m_tfCertPath.getText());
		}

		return true;
	} // end of method saveData()

	//-------------------------------------------------------------------------
	//   Abstract: Point of entry, when a button is pressed.
	//-------------------------------------------------------------------------
	public void actionPerformed(ActionEvent evt)
	{
		// Only a dialog result of 1 takes the new password. Any other result keeps the current
		// one.
		if ( evt.getSource().equals( m_btnPassword) == true )
		{
			NSetPasswordDlg dlg = new NSetPasswordDlg(shell);
			if ( dlg.launch() == 1 )
			{
				m_sPassword = dlg.getNewPassword();

				// Just in case it was not set before - do this so OK button has a chance to become
				// active.
				propertyBook.setModified(true, pageSnapin);
			}

			fixFocus();
		}
	}

	/**
	* Overrides the parent's method to process the remaining event type
	* @param event The user triggered event.
	*/
	public void itemStateChanged(ItemEvent event)
	{
		// SSL option change
		if ( event.getSource() == m_cbSSL )
		{
			if (m_cbSSL.isSelected() == true)
			{
			}
		}

		// Mark modified even if the object we are modifying is not in this group to make sure we
		// get property book button color refreshed.
		propertyBook.setModified(true, pageSnapin);
	} // endof method itemStateChanged

	/**
	 * Keeps the order cert file, then key file, then password button. The key file is enabled only
	 * with a cert file, and the button only with both. Text of blanks counts as empty. When a cert
	 * file is present but the key file is empty, the first branch leaves the button's state as it
	 * was.
	 */
	protected void updateUI( Document doc )
	{
		if ( doc.equals( m_tfSSLCertFile.getDocument() ) == true )
		{
			if ( m_tfSSLCertFile.getText() == null || m_tfSSLCertFile.getText().trim().length() == 0 )
			{
				m_tfSSLKeyFile.setEnabled( false );
				m_btnPassword.setEnabled( false );
			}
			else
			{
				m_tfSSLKeyFile.setEnabled( true );
				if ( m_tfSSLKeyFile.getText() != null && m_tfSSLKeyFile.getText().trim().length() > 0 )
				{
					m_btnPassword.setEnabled( true );
				}
			}
		}
		else if ( doc.equals( m_tfSSLKeyFile.getDocument() ) == true )
		{
			if ( m_tfSSLKeyFile.getText() == null || m_tfSSLKeyFile.getText().trim().length() == 0 )
			{
				m_btnPassword.setEnabled( false );
			}
			else
			{
				m_btnPassword.setEnabled( true );
			}
		}
	}

	//-------------------------------------------------------------------------
	//   Abstract: Overridden methods to properly handle entry fields and
	//             update the enabled status of the ok button.
	//-------------------------------------------------------------------------
	public void changedUpdate(DocumentEvent e)
	{
		// The parent's handling runs first, then the enabled states are worked out again for the
		// document that changed.
		super.changedUpdate( e );
		updateUI( e.getDocument() );
	}

	public void insertUpdate(DocumentEvent e)
	{
		super.insertUpdate( e );
		updateUI( e.getDocument() );
	}

	public void removeUpdate(DocumentEvent e)
	{
		super.removeUpdate( e );
		updateUI( e.getDocument() );
	}
}
