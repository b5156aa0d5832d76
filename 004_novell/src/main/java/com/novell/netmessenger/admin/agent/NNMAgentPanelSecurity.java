package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.security.NSetPasswordDlg;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.server.NNMServerResource;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
 * The "Security" tab on the Agent object's property book.
 *
 */
public class NNMAgentPanelSecurity extends NNMAgentPage
{
	/**
	 * Shared with the server pages: the password button and the SSL labels reuse server resource
	 * keys, not agent ones.
	 */
	private static final NNMServerResource m_serverRes = NNMServerResource.getInstance();

	private JCheckBoxExt m_cbSSL;
	private JCheckBoxExt m_cbSSL_MTP;
	private JButtonExt m_btnPassword;
	private JButtonExt m_btnResetAttributes;
	private FilePathTextField m_tfSSLCertFile;
	private FilePathTextField m_tfSSLKeyFile;
	private FilePathTextField m_tfCertPath;
	/**
	 * Held only in memory between readData and saveData. No control shows it, so a change must
	 * mark the book modified by hand.
	 */
	private String m_sPassword;

	/**
	 * Creates a new <code>NNMAgentPanelSecurity</code> object.
	 * 
	 * @param initInfo The snapin initialization info.
	 * @param pageContainer The parent page snapin
	 * @param obj The object associated with this page.
	 */
	public NNMAgentPanelSecurity(InitSnapinInfo initInfo, AdminPageSnapin pageContainer, NSObject obj)
	{
		super(initInfo, pageContainer, obj);

	}	// end constructor

	/**
	 * Constructs all the controls
	 */
	protected void init()
	{
		// "Use SSL"
		m_cbSSL = new JCheckBoxExt(NNMAgentResource.get("AgentSecuritySSL"));

		// SSL for MTP services
		m_cbSSL_MTP = new JCheckBoxExt(NNMAgentResource.get("AgentSecuritySSLForMTP"));

		// "Password...."
		m_btnPassword = new JButtonExt(m_serverRes.get("ServerSecurityPasswordButton"));
		// Both buttons go to actionPerformed, which tells them apart by event source.
		m_btnPassword.addActionListener(this);

		// Set up the file chooser dialogs
		m_tfSSLCertFile = new FilePathTextField(propertyBook.getComponent(), JFileChooser.FILES_ONLY);
		m_tfSSLKeyFile = new FilePathTextField(propertyBook.getComponent(), JFileChooser.FILES_ONLY);
		m_tfCertPath = new FilePathTextField(propertyBook.getComponent(), JFileChooser.DIRECTORIES_ONLY);

		m_btnResetAttributes = new JButtonExt(NNMAgentResource.get("AgentResetAttributes"));
		m_btnResetAttributes.addActionListener(this);

	}	// end init()

	/**
	 * This places all the controls on the panel.
	 */
	public void layoutControls()
	{
		// Controls are built here, not in the constructor, so layoutControls must run before
		// readData or addListeners touch them.
		init();

		JPanel pnlUseSSL = new JPanel(new GridBagLayout());
		pnlUseSSL.setBorder(new TitledBorder(m_serverRes.get("ServerSecuritySSLPanel")));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		//"Certificate File:"
		JLabelExt lblCertFile = new JLabelExt(m_serverRes.get("ServerSecurityCertFile"),
			m_tfSSLCertFile);

		// "Key File:"
		JLabelExt lblKeyFile = new JLabelExt(m_serverRes.get("ServerSecurityKeyFile"),
			m_tfSSLKeyFile);

		// "Key Password:"
		JLabelExt lblPassword = new JLabelExt(m_serverRes.get("ServerSecurityPassword"));

		// "Certificate Path:"
		JLabelExt lblCA = new JLabelExt(m_serverRes.get("ServerSecurityCertPath"), m_tfCertPath);

		// Grid row counter. It is incremented before first use, so the page starts at row 1, and
		// later rows shift when the MTP checkbox is skipped.
		int i = 0;

		//============================================================
		// Certificate Path
		//============================================================

		setLayout(new GridBagLayout());

		i++; //	1
		setGBC(gbc, 1, i, 1, 1, GridBagConstraints.NONE, 0.3, 0.0);
		add(lblCA, gbc);

		gbc.insets.left = 2;
		setGBC(gbc, 2, i, 1, 1, GridBagConstraints.HORIZONTAL, 0.7, 0.0);
		add(m_tfCertPath, gbc);
		i++; // 2

		//============================================================
		// SSL
		//============================================================
		// Certificate file
		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0.3, 0.);
		pnlUseSSL.add(lblCertFile, gbc);
		setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, 0.7, 0.0);
		pnlUseSSL.add(m_tfSSLCertFile, gbc);

		// Key file
		setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0.3, 0.);
		pnlUseSSL.add(lblKeyFile, gbc);
		setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.HORIZONTAL, 0.7, 0.0);
		pnlUseSSL.add(m_tfSSLKeyFile, gbc);

		// Key password
		setGBC(gbc, 2, 3, 1, 1, GridBagConstraints.NONE, 0.7, 0.0);
		pnlUseSSL.add(m_btnPassword, gbc);

		// Put the "Use SSL' panel on the page
		setGBC(gbc, 1, i, 2, 1, GridBagConstraints.HORIZONTAL, 0., 0.);
		add(pnlUseSSL, gbc);

		//============================================================
		// "Use SSL"
		//============================================================
		i++; // 3
		setGBC(gbc, 1, i, 2, 1, GridBagConstraints.NONE, 0., 0.);
		add(m_cbSSL, gbc);

		//============================================================
		// SSL for MTP services, only shown for agent type 2
		//============================================================
		i++; // 4
		// Only agents whose getAgentType returns 2 show this checkbox. Otherwise i is not advanced
		// and the reset button takes row 4.
		if (m_agentNSObject.getAgentType() == 2)
		{
			setGBC(gbc, 1, i, 2, 1, GridBagConstraints.NONE, 0., 0.);
			add(m_cbSSL_MTP, gbc);
			i++;
		}

		//============================================================
		// "Reset Agent Attributes"
		//============================================================
		setGBC(gbc, 1, i, 2, 1, GridBagConstraints.NONE, 0., 0.);
		add(m_btnResetAttributes, gbc);

		//============================================================
		// Glue, compresses things at the top
		//============================================================
		i++;
		// The only component with vertical weight, so it takes the spare height and keeps all rows
		// packed at the top.
		setGBC(gbc, 1, i, 2, 1, GridBagConstraints.NONE, 0., 1.);
		JLabelExt glue = new JLabelExt("");
		add(glue, gbc);
		
	}	// end layoutControls()

	/**
	 * Adds the appropriate listeners to the GUI controls.
	 */
	protected void addListeners()
	{
		m_cbSSL.addItemListener(this);
		m_cbSSL_MTP.addItemListener(this);
		m_tfSSLCertFile.addDocumentListener(this);
		m_tfSSLKeyFile.addDocumentListener(this);
		m_tfCertPath.addDocumentListener(this);
	}

	/**
	 * Removes all the listeners from the GUI controls.
	 */
	protected void removeListeners()
	{
		m_cbSSL.removeItemListener(this);
		m_cbSSL_MTP.removeItemListener(this);
		m_tfSSLCertFile.removeDocumentListener(this);
		m_tfSSLKeyFile.removeDocumentListener(this);
		m_tfCertPath.removeDocumentListener(this);
	}

	/**
	 * Read the Agent NS Object and display the data.
	 */
	public void readData()
	{
		m_cbSSL.setSelected(m_agentNSObject.getSSL());

		m_cbSSL_MTP.setSelected(m_agentNSObject.getSSL_MTP());

		m_tfSSLCertFile.setText(m_agentNSObject.getSSLCertFile());

		m_tfSSLKeyFile.setText(m_agentNSObject.getSSLKeyFile());

		// Retrieve the password (if available)
		String val = m_agentNSObject.getSSLKeyCredentials();
		// A null attribute leaves m_sPassword as it was. A value that fails to decrypt clears it,
		// and saveData then writes that null back.
		if(val != null)
		{
			try
			{
				m_sPassword = StaticUtilities.decodeDecrypt(val);
			}
			catch (Exception ex)
			{
				m_sPassword = null;
			}
		}
		m_tfCertPath.setText(m_agentNSObject.getCertPath());

		// Set the enabled attributes for the fields and button.
		updateUI(m_tfSSLCertFile.getDocument());
		updateUI(m_tfSSLKeyFile.getDocument());

		// Re-install the listeners so that the data
		// is marked as "changed", then saved when the
		// "OK" or "Apply" button is clicked.
		addListeners();

	}	// end readData()

	/**
	 * When the "OK" or "Apply" button is pressed, this method
	 * will save all modified data to the NetMessenger Agent
	 * eDir object.
	 */
	public boolean saveData()
	{
		String str = null;

		// SSL checkbox
		if (m_cbSSL.isModified())
		{
			m_agentNSObject.setSSL(m_cbSSL.isSelected());
		}

		// SSL for MTP checkbox
		if (m_cbSSL_MTP.isModified())
		{
			m_agentNSObject.setSSL_MTP(m_cbSSL_MTP.isSelected());
		}

		// An empty certificate file also clears the key file and password
		if (m_tfSSLCertFile.isModified())
		{
			String s = m_tfSSLCertFile.getText();
			if ((s == null) || (s.trim().length() == 0))
			{
				// Marking it modified makes the key-file block below write the cleared value, so
				// this block has to run first.
				m_tfSSLKeyFile.setText(null);
				m_tfSSLKeyFile.setModified(true);
				m_sPassword = null;
			}
			m_agentNSObject.setSSLCertFile(s);
		}

		// An empty key file also clears the password
		if (m_tfSSLKeyFile.isModified())
		{
			String s = m_tfSSLKeyFile.getText();
			if ((s == null) || (s.trim().length() == 0))
			{
				m_sPassword = null;
			}
			m_agentNSObject.setSSLKeyFile(s);
		}

		if (m_tfCertPath.isModified())
		{
			m_agentNSObject.setCertPath(m_tfCertPath.getText());
		}

		// The credentials attribute is always written.
		try
		{
			// Written on every save, even when untouched, because the rules above may have cleared
			// the password. An encryption exception stores null.
			str = StaticUtilities.encryptEncode(m_sPassword);
		}
		catch (Exception ex)
		{
			str = null;
		}
		m_agentNSObject.setSSLKeyCredentials(str);

		// Never reports a failed save.
		return true;

	}	// end saveData()

	/**
	 * Handle events associated with this panel.
	 */
	public void actionPerformed(ActionEvent actionEvent)
	{
		if (actionEvent.getSource().equals(m_btnPassword))
		{
			NSetPasswordDlg dlg = new NSetPasswordDlg(shell);
			// The password changes only when launch returns 1; any other result keeps the old one.
			if (dlg.launch() == 1)
			{
				m_sPassword = dlg.getNewPassword();
				// The password has no control of its own, so the page is flagged modified directly
				// to enable Apply.
				propertyBook.setModified(true, pageSnapin);
			}
			fixFocus();
		}

		else if (actionEvent.getSource() == m_btnResetAttributes)
		{
			int ret = (new NMsgBox(propertyBook.getComponent(), NNMAgentResource.get("AgentResetTitle"),
				NNMAgentResource.get("AgentResetMessage"), 2)).launch();
			fixFocus();

			// The reset runs only when the message box returns 8.
			if (ret == 8)
			{
				// Attribute IDs to reset
				int[] attribList =
				{
					3, 5, 4, 6, 7
				};
				// Listeners come off before the reset; readData is where they are added again.
				removeListeners();
				if (!resetAttributes(attribList))
				{
					addListeners();
				}
			}
		}

	}	// end actionPerformed( ActionEvent actionEvent )

	/**
	 * Applies certain business rules to the GUI controls.
	 */
	protected void updateUI(Document document)
	{
		// The key file is enabled only with a non-blank certificate file. The password button is
		// enabled only with a non-blank key file. Blank means null or whitespace only.
		if (document.equals(m_tfSSLCertFile.getDocument()))
		{
			if ((m_tfSSLCertFile.getText() == null) || (m_tfSSLCertFile.getText().trim().length() == 0))
			{
				// No keys file if no certificate file
				m_tfSSLKeyFile.setEnabled(false);
				m_btnPassword.setEnabled(false);
			}
			else
			{
				m_tfSSLKeyFile.setEnabled(true);
				if ((m_tfSSLKeyFile.getText() != null) && (m_tfSSLKeyFile.getText().trim().length() > 0))
				{
					m_btnPassword.setEnabled(true);
				}
			}
		}
		else if (document.equals(m_tfSSLKeyFile.getDocument()))
		{
			if ((m_tfSSLKeyFile.getText() == null) || (m_tfSSLKeyFile.getText().trim().length() == 0))
			{
				m_btnPassword.setEnabled(false);
			}
			else
			{
				m_btnPassword.setEnabled(true);
			}
		}

	}	// end updateUI( Document document )

	/**
	 * Handles when text has been changed.
	 */
	public void changedUpdate(DocumentEvent documentEvent)
	{
		// Base change handling runs first, then the enable rules for the edited document.
		super.changedUpdate(documentEvent);
		updateUI(documentEvent.getDocument());
	}

	/**
	 * Handles when text has been inserted.
	 */
	public void insertUpdate(DocumentEvent documentEvent)
	{
		super.insertUpdate(documentEvent);
		updateUI(documentEvent.getDocument());
	}

	/**
	 * Handles when text has been removed.
	 */
	public void removeUpdate(DocumentEvent documentEvent)
	{
		super.removeUpdate(documentEvent);
		updateUI(documentEvent.getDocument());
	}

}	// end class NNMAgentPanelSecurity
