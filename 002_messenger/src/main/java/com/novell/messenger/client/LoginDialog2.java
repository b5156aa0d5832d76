/*
 * Modal login dialog that collects a user ID and password and hands them back as a ServerSettings
 * object through getCredentials. The constructor builds the field labels, then buildButtons lays
 * out the button row, calls buildFields, and sizes the dialog. OK, Enter in either text field, or
 * any other action source runs accept, which stores the input in a new ServerSettings and disposes
 * the dialog. Cancel, Escape and closing the window run cancel, which sets the credentials back to
 * null before disposing.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

class LoginDialog2
	extends JDialog
	implements ActionListener

{
	private JLabel userIdLabel;
	private CompactTextField userIdField;
	private JLabel passwordLabel;
	private JPasswordField passwordField;
	private JCheckBox rememberBox;
	private JPanel fieldsPanel;
	
	private ServerSettings credentials;
	
	private JButton okButton;
	private JButton cancelButton;
	
	public LoginDialog2(Frame parent, String title)
	{
		super(parent, title, true);
		
		// Build the user interface
		initUi();
	}
	
	/**
	 * Returns null until accept has run, and again after any cancel.
	 */
	ServerSettings getCredentials()
	{
		return this.credentials;
	}
	
	private void initUi()
	{
		// Create the content pane
   		setContentPane(new JPanel(new BorderLayout(5, 5)) {
			
			public Insets getInsets()
			{
				return new Insets(5, 5, 5, 5);
			}
		});

		// Create the labels
		userIdLabel = new JLabel(MessageBundle.getString("LoginUserID"));
		userIdField = new CompactTextField(20);
		userIdField.addActionListener(this);
		passwordLabel = new JLabel(MessageBundle.getString("LoginPassword"));
		passwordField = new JPasswordField(20);		
		passwordField.addActionListener(this);
		rememberBox = new JCheckBox(MessageBundle.getString("LoginRememberPassword"));

		UiUtil.setAccessibleLabel(this.userIdLabel, this.userIdField, MessageBundle.getString("LoginUserID"));
		UiUtil.setAccessibleLabel(this.passwordLabel, this.passwordField, MessageBundle.getString("LoginPassword"));
		UiUtil.setAccessibleName(this.rememberBox, MessageBundle.getString("LoginRememberPassword"));

		fieldsPanel = new JPanel(new GridBagLayout());

		// Add a window listener
		WindowListener windowListener = new WindowAdapter()
		{
			
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		};
		
		addWindowListener(windowListener);

		// buildButtons also adds the fields panel, centers and packs the dialog, so the fields and
		// fieldsPanel must already exist when it is called here.
		buildButtons();
	}
	
	private void buildButtons()
	{
		GridBagConstraints constraints = new GridBagConstraints();

		// Panel to contain the buttons
		JPanel buttonPanel1 = new JPanel(new GridBagLayout());
		JPanel buttonPanel2 = new JPanel(new GridLayout(0,3,5,5));

		// Create the buttons
		okButton = new JButton(MessageBundle.getString("ButtonLabelOK"));
		okButton.addActionListener(this);
		cancelButton = new JButton(MessageBundle.getString("ButtonLabelCancel"));
		cancelButton.addActionListener(this);
		
		// Route the ESC key through the regular action handling of cancelButton
		ActionListener esc_listener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Escape is bound on cancelButton, so the event's source is cancelButton and
					// actionPerformed routes it to cancel.
					LoginDialog2.this.actionPerformed(e);
				}
			};
		cancelButton.registerKeyboardAction(esc_listener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Add buttons to the panel
		boolean isMaxOSX = UiUtil.isMacOsX();
		// On macOS, or when the main window asks for that order, OK is placed before Cancel;
		// otherwise Cancel comes first.
		if (isMaxOSX || Messenger.getMainWindow().usesMacButtonOrder()) {
			buttonPanel2.add(okButton);
			buttonPanel2.add(cancelButton);
		} else {
			buttonPanel2.add(cancelButton);			
			buttonPanel2.add(okButton);
		}
		
		// Right-to-left locales anchor the button row at the left edge instead of the right.
		if (MessageBundle.isRightToLeft()) {
			constraints.anchor = GridBagConstraints.WEST;
		}
		else {
			constraints.anchor = GridBagConstraints.EAST;
		}
	
		constraints.weightx = .8;
		buttonPanel1.add(buttonPanel2, constraints);
		
		// Build the fields section
		buildFields();

		getContentPane().add(buttonPanel1, BorderLayout.SOUTH);

		// Pressing Enter where no other component consumes it triggers OK.
		getRootPane().setDefaultButton(okButton);

		// Make this dialog be centered over main window
		UiUtil.centerOnMainWindow(this);
		
		setResizable(false);
			
		// Size the dialog
		pack();
	}
	
	private void buildFields()
	{
		GridBagConstraints constraints;
		
		// Constraints
	 	constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(3, 3, 3, 3);

		// Add User ID
		constraints.gridx = 1;
		// Grid positions start at column 1 and row 2; only their relative order affects the
		// layout.
		constraints.gridy = 2;
		constraints.weightx = .2;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(this.userIdLabel, constraints);
		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.weightx = .8;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(this.userIdField, constraints);
		
		// Add password
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.weightx = .2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(this.passwordLabel, constraints);
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.weightx = .8;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(this.passwordField, constraints);
				
		getContentPane().add(this.fieldsPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Both buttons and both text fields send events here, so any source other than the two
	 * buttons, such as Enter in the user ID or password field, is treated as OK.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		
		if (src == this.okButton)
			this.accept();
		else if (src == this.cancelButton)
			this.cancel();
		else
			this.accept();
	}
	
	private void accept()
	{
		// Grab the user ID and password
		String userId = this.userIdField.getText();
		String password = new String(passwordField.getPassword());
		
		// Create a server settings object from the input
		ServerSettings settings = new ServerSettings(userId, "", 0);
		settings.setPassword(password);
		this.credentials = settings;
		
		// We are not longer needed
		this.dispose();
	}
	
	private void cancel()
	{
		// Clearing the field lets getCredentials report a cancelled dialog as null even if an
		// earlier accept had stored settings.
		this.credentials = null;
		this.dispose();
	}
}
