package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.security.NSetPasswordDlg;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.server.NNMServerResource;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The web console tab on the Agent object's property book.
 */
public class NNMAgentPanelWeb extends NNMAgentPage implements ActionListener
{
	/**
	 * Supplies the password button text, shared with the server pages.
	 */
	private static final NNMServerResource m_serverRes = NNMServerResource.getInstance();

	// Console fields.
	NIncrementBox m_incConsolePort;
	JTextFieldExt m_tfUsername;
	JButtonExt m_btnPassword;
	private JCheckBoxExt m_cbSSL;
	/**
	 * Kept only in memory. It reaches the directory only inside the username credentials string,
	 * never on its own.
	 */
	String m_sPassword;

	/**
	 * Creates a new <code>NNMAgentPanelWeb</code> object.
	 * 
	 * @param initInfo The snapin initialization info.
	 * @param pageSnapin The container whose content pane will hold this tab page.
	 * @param obj The currently viewed eDirectory NetMessenger Agent.
	 */
	public NNMAgentPanelWeb(InitSnapinInfo initInfo, AdminPageSnapin pageSnapin, NSObject obj)
	{
		// Call the super's constructor
		super(initInfo, pageSnapin, obj);

	}	// end constructor

	/**
	 * Creates all the GUI elements for this panel.
	 */
	protected void init()
	{
		// Accepts 0 to 65535, the valid port range, and starts at 0.
		m_incConsolePort = new NIncrementBox(0, StaticUtilities.PORT_MAX_VALUE, 0);
		// The colon-blocking document keeps ':' out of usernames, because ':' separates username
		// and password in the stored value.
		m_tfUsername = new JTextFieldExt(new PlainDocumentExt(this),  "", 30);
		m_btnPassword = new JButtonExt(m_serverRes.get("ServerSecurityPasswordButton"));
		m_btnPassword.addActionListener(this);
		m_cbSSL = new JCheckBoxExt (NNMAgentResource.get("AgentSecuritySSLWeb"));
	}	// init()

	/**
	 * Places the GUI elements.
	 */
	public void layoutControls()
	{
		// Create the controls before placing them.
		init();

		GridBagConstraints gbc = new GridBagConstraints ();
		JPanel pnlCredential = new JPanel(new GridBagLayout());

		pnlCredential.setBorder(new TitledBorder(NNMAgentResource.get("AgentWebConsoleCredentials")));

		// Labels
		JLabelExt lblPort = new JLabelExt (NNMAgentResource.get("AgentWebConsolePort"), m_incConsolePort);
		JLabelExt lblUsername = new JLabelExt (NNMAgentResource.get("AgentWebUsername"), m_tfUsername);
		JLabelExt lblPassword = new JLabelExt (NNMAgentResource.get("AgentWebPassword"));

		// Set layout and GBC for "page"
		setLayout(new GridBagLayout());
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// Port field
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		add (lblPort, gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0.9;
		add (m_incConsolePort, gbc);

		// Credentials fields
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.2;
		pnlCredential.add (lblUsername, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0.8;
		pnlCredential.add (m_tfUsername, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0.2;
		pnlCredential.add (lblPassword, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0.8;
		pnlCredential.add (m_btnPassword, gbc);

		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add (pnlCredential, gbc);
		
		// SSL checkbox
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		add (m_cbSSL, gbc);
	
	}	// end layoutControls()

	public void readData()
	{
		// Retrieve the string from the NS Object
		String value = m_agentNSObject.getWebConsoleCredentials();
		String username = null;

		// It may be that the credentials attribute has not been
		// set.
		if (value != null)
		{
			try
			{
				// Decode the credentials.
				username = StaticUtilities.decodeDecrypt(value);
			}

			// A decode failure means no credentials.
			catch(Exception e)
			{
				username=null;
			}

			// The username was not null, so break the
			// "username:password" format string into
			// the appropraite elements
			if (username!=null)
			{
				// Break apart the "username:password" string
				int sep = username.indexOf(':');
				// Set the componentn values
				if (sep >= 0)
				{
					m_tfUsername.setText(username.substring(0, sep));
					m_sPassword = username.substring(sep + 1);
				}
			}
		}

		// Set the values of the other GUI controls.
		m_incConsolePort.setValue(m_agentNSObject.getWebConsolePort());
		m_cbSSL.setSelected(m_agentNSObject.getWebConsoleSSL());

		// Now that the controls display the proper information
		// hook up the listeners so that when the data is changed
		// it will be marked as "changed" and saved later.
		m_tfUsername.addDocumentListener(this);
		m_incConsolePort.addDocumentListener(this);
		m_cbSSL.addItemListener(this);

	}	// end readData()

	public boolean saveData()
	{
		// Set the console port if it is changed.
		if(m_incConsolePort.isModified())
		{
			m_agentNSObject.setWebConsolePort(m_incConsolePort.getValue());
		}

		// Set the username and password credentials.
		if(m_tfUsername.isModified())
		{
			String credentials = null;
			String username = m_tfUsername.getText().trim();

			// If the user entered the Username credential,
			// create and store the attribute value
			if(username.length() != 0)
			{
				// A null password is a blank password
				String password = m_sPassword == null ? "" : m_sPassword.trim();

				// The format is an encoded version of "username:password"
				credentials = username + ":" + password;

				try
				{
					// Encode and encrypt the credentials string.
					credentials = StaticUtilities.encryptEncode(credentials);
				}
				catch (Exception e)
				{
					// An encryption failure stores null, the same as clearing the credentials.
					credentials = null;
				}

				// Set the credentials attribute value
				m_agentNSObject.setWebConsoleCredentials(credentials);
			}
			// Remove the credentials if username is empty
			else
			{
				// Set credentials attribute value to null
				m_agentNSObject.setWebConsoleCredentials(null);
			}
		}

		// Set value of the web console SSL
		if (m_cbSSL.isModified())
		{
			m_agentNSObject.setWebConsoleSSL(m_cbSSL.isSelected());
		}

		return true;

	}	// end saveData()

	/**
	 * Process user actions for this panel.
	 */
	public void actionPerformed(ActionEvent actionEvent)
	{
		if(actionEvent.getSource().equals(m_btnPassword))
		{
			// Popup the dialog box for entry of a password.
			NSetPasswordDlg dlg = new NSetPasswordDlg(shell);
			if(dlg.launch() == 1)
			{
				// Retrieve the new value typed by the user
				m_sPassword = dlg.getNewPassword();

				// Mark the data as modified so that when the "OK"
				// or "Apply" button is used it will be saved.
				m_tfUsername.setModified(true);

				// Enable the "Apply" button
				propertyBook.setModified(true, pageSnapin);
			}

			// Force the textfields to "flush".
			fixFocus();

		}	// end if(m_btnPassword)

	}	// end actionPerformed()

	/**
	 * This is a standard <code>PlainDocument</code> with the exception
	 * that it will not allow colons (:) entered in the document.
	 */
	private static class PlainDocumentExt extends PlainDocument
	{
		private final NNMAgentPanelWeb panel;
		/** Creates a new instance of <code>PlainDocumentExt</code> */
		private PlainDocumentExt(NNMAgentPanelWeb panel)
		{
			this.panel = panel;

		}	// end constructor

		/**
		 * A colon anywhere rejects the whole insert, pasted text included. Everything else is
		 * trimmed, so a typed space on its own inserts nothing.
		 */
		public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException
		{
			// If you type a colon, a system beep will be generated instead
			if (str.indexOf(':') >= 0)
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			// In all other cases trim the string of leading/trailing
			// whitespace and insert it into the document
			super.insertString(offset, str.trim(), attributes);

		}	// end insertString()

	}	// end PlainDocumentExt

}	// end class NNMAgentPanelWeb
