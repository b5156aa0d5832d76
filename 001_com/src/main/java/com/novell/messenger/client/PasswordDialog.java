package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

/**
 * Change password dialog. Allows user to enter old, new, & confirmation of new password.
 * 
 * Can also be used only to collect the passwords without changing them.
 */
public class PasswordDialog extends javax.swing.JDialog implements java.awt.event.ActionListener,
		java.awt.event.FocusListener {
	/**
	 * When true, an empty old password is accepted. confirm then only stores the passwords and
	 * makes no password change call.
	 */
	private boolean oldPasswordOptional = false;
	/**
	 * Stays 0 until a confirm succeeds, then becomes 1.
	 */
	private int result = 0;
	private javax.swing.JButton okButton = null;
	private javax.swing.JButton cancelButton = null;

	private javax.swing.JLabel leftBanner = null;
	private javax.swing.JLabel rightBanner = null;
	private javax.swing.JLabel oldPasswordLabel = null;
	private javax.swing.JLabel newPasswordLabel = null;
	private javax.swing.JLabel confirmPasswordLabel = null;
	private javax.swing.JPasswordField oldPasswordField = null;
	private javax.swing.JPasswordField newPasswordField = null;
	private javax.swing.JPasswordField confirmPasswordField = null;

	/**
	 * Set only in collect-only mode and only when non-empty; otherwise these stay null.
	 */
	private String oldPassword = null;
	private String newPassword = null;

	/**
	 * PasswordDialog constructor comment.
	 * 
	 * @param parent java.awt.Frame.
	 * @param title java.lang.String.
	 * @param modal boolean.
	 */
	public PasswordDialog(java.awt.Frame parent, String title, boolean modal) {
		super(parent, title, modal);

		initialize();
	}

	/**
	 * PasswordDialog constructor comment.
	 * 
	 * @param parent java.awt.Dialog.
	 * @param title java.lang.String.
	 * @param modal boolean.
	 */
	public PasswordDialog(java.awt.Dialog parent, String title, boolean modal) {
		super(parent, title, modal);

		initialize();
	}

	/*
	 * Action performed on button.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		Object source = e.getSource();

		// Compares the source with equals. The Escape binding sends the cancel button as its
		// source.
		if (source.equals(this.okButton))
			confirm();
		else if (source.equals(this.cancelButton))
			cancel();
	}

	/*
	 * Build the button panel.
	 */
	private void buildButtons(javax.swing.JPanel panel) {
		okButton = new javax.swing.JButton(Messages.getString("ButtonLabelOK")); //$NON-NLS-1$
		okButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);

		cancelButton = new javax.swing.JButton(Messages.getString("ButtonLabelCancel")); //$NON-NLS-1$
		cancelButton.addActionListener(this);

		ButtonPanel buttonBar = new ButtonPanel();

		buttonBar.setCancelButton(okButton);
		buttonBar.setPrimaryButton(cancelButton);
		buttonBar.addButtons();

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.weightx = 1.0;

		if (Messages.isRightToLeft())
			gridBagConstraints.anchor = GridBagConstraints.WEST;
		else
			gridBagConstraints.anchor = GridBagConstraints.EAST;

		panel.add(buttonBar, gridBagConstraints);
	}

	/*
	 * Build the top panel, with the icon banner.
	 */
	private void buildBanner(javax.swing.JPanel panel) {
		javax.swing.ImageIcon leftBannerIcon = UiUtils.loadIcon("gwm_dialog_banner_left.gif"); //$NON-NLS-1$

		leftBanner = new javax.swing.JLabel(leftBannerIcon);

		javax.swing.ImageIcon rightBannerIcon = UiUtils.loadIcon("gwm_dialog_banner_right.gif"); //$NON-NLS-1$

		rightBanner = new javax.swing.JLabel(rightBannerIcon);

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;

		panel.add(leftBanner, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;

		panel.add(rightBanner, gridBagConstraints);
	}

	/*
	 * Build the fields panel.
	 */
	private void buildFields(javax.swing.JPanel panel) {
		oldPasswordLabel = new javax.swing.JLabel();
		newPasswordLabel = new javax.swing.JLabel();
		confirmPasswordLabel = new javax.swing.JLabel();
		// Each field is 20 columns wide.
		oldPasswordField = new javax.swing.JPasswordField(20);
		newPasswordField = new javax.swing.JPasswordField(20);
		confirmPasswordField = new javax.swing.JPasswordField(20);

		UiUtils.setLabelText(oldPasswordLabel, oldPasswordField,
				new StringBuffer().append(Messages.getString("OldPassword")).append(':').toString());
		UiUtils.setLabelText(newPasswordLabel, newPasswordField,
				new StringBuffer().append(Messages.getString("NewPassword")).append(':').toString());
		UiUtils.setLabelText(confirmPasswordLabel, confirmPasswordField,
				new StringBuffer().append(Messages.getString("ConfirmPassword")).append(':').toString());
		// Every password field selects its whole text on focus, so typing replaces the old entry.
		oldPasswordField.addFocusListener(this);
		newPasswordField.addFocusListener(this);
		confirmPasswordField.addFocusListener(this);

		java.awt.GridBagConstraints gridBagConstraints;

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 3, 8, 3);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;

		panel.add(oldPasswordLabel, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = 0.9;

		panel.add(oldPasswordField, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;

		panel.add(newPasswordLabel, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = 0.9;

		panel.add(newPasswordField, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;

		panel.add(confirmPasswordLabel, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = 0.9;

		panel.add(confirmPasswordField, gridBagConstraints);
	}

	/**
	 * Cancel the dialog.
	 */
	private void cancel() {
		dispose();
	}

	/**
	 * Hides the dialog and returns focus to the parent.
	 */
	public void dispose() {
		super.dispose();
		getParent().requestFocus();
	}

	/*
	 * Focus gained, select all text in field.
	 */
	public void focusGained(java.awt.event.FocusEvent e) {
		((javax.swing.JPasswordField) e.getComponent()).selectAll();
	}

	/*
	 * Focus lost.
	 */
	public void focusLost(java.awt.event.FocusEvent e) {
	}

	/**
	 * Get new password.
	 * 
	 * @return Return new password from dialog, or null if none.
	 */
	public String getNewPassword() {
		return newPassword;
	}

	/**
	 * Get old password.
	 * 
	 * @return Return old password, or null if none entered.
	 */
	public String getOldPassword() {
		return oldPassword;
	}

	/**
	 * Get result status from dialog - OK or CANCEL.
	 * 
	 * @return Return int status code for change password dialog OK/CANCEL.
	 */
	public int getResult() {
		return result;
	}

	/*
	 * Initialize the dialog.
	 */
	private void initialize() {
		PasswordDialogPanel dialogPanel = new PasswordDialogPanel(this, new java.awt.BorderLayout(5, 5));

		setContentPane(dialogPanel);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				cancel();
			}
		});
		layoutComponents();
		pack();

		// Fields are editable when created, so the old-password field normally gets focus here.
		// setOldPasswordEditable(false) moves it later.
		if (oldPasswordField.isEditable())
			oldPasswordField.requestFocusInWindow();
		else
			newPasswordField.requestFocusInWindow();

		cancelButton.registerKeyboardAction(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				PasswordDialog.this.actionPerformed(e);
			}
		}, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/*
	 * Layout the dialog components.
	 */
	private void layoutComponents() {
		javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.GridBagLayout());
		java.awt.Container cp = getContentPane();

		// Top section is the banner.
		buildBanner(panel);
		cp.add(panel, BorderLayout.NORTH);

		javax.swing.JPanel modeSection = new javax.swing.JPanel(new java.awt.GridBagLayout());

		buildFields(modeSection);
		cp.add(modeSection, BorderLayout.CENTER);

		// Add button section of dialog.
		javax.swing.JPanel buttonSection = new javax.swing.JPanel(new java.awt.GridBagLayout());

		buildButtons(buttonSection);
		cp.add(buttonSection, BorderLayout.SOUTH);

		UiUtils.applyOrientation(this);

		// The banner panel is set back to left-to-right after orientation is applied, so the two
		// banner images keep their order.
		panel.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);

		setResizable(false);
	}

	/*
	 * The OK button was pressed, so confirm the dialog.
	 */
	private void confirm() {
		// Quasi-validate input.
		char[] oldPasswordChars = oldPasswordField.getPassword();
		char[] newPasswordChars = newPasswordField.getPassword();
		char[] confirmationChars = confirmPasswordField.getPassword();
		// These locals shadow the fields; the fields are written only through this.
		String oldPassword = new String(oldPasswordChars);
		String newPassword = new String(newPasswordChars);
		String confirmation = new String(confirmationChars);

		// Checks run in a fixed order: old, new, confirmation, then match. Each failure beeps or
		// warns, focuses the field at fault and keeps the dialog open.
		if (!oldPasswordOptional && oldPassword.length() <= 0) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			oldPasswordField.requestFocusInWindow();
			return;
		}

		if (newPassword.length() <= 0) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			newPasswordField.requestFocusInWindow();
			return;
		}

		if (confirmation.length() <= 0) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			confirmPasswordField.requestFocusInWindow();
			return;
		}

		// A mismatch returns focus to the new password field, not the confirmation.
		if (!newPassword.equals(confirmation)) {
			ErrorDialog.show(this, Messages.getString("PasswordsDoNotMatch"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			newPasswordField.requestFocusInWindow();
			return;
		}

		// The wait cursor covers the password change call and is reset on both outcomes.
		setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

		int status = -1;

		// Collect-only mode always counts as success (status 0).
		if (this.oldPasswordOptional) {
			// only collect the passwords, don't change them
			status = 0;

			if (oldPassword.length() > 0)
				this.oldPassword = oldPassword;

			if (newPassword.length() > 0)
				this.newPassword = newPassword;
		} else {
			// Status 0 is success; any other code is passed to ErrorDialog.show.
			status = Messenger.getSession().changePassword(oldPassword, newPassword);
		}

		setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

		if (status == 0) {
			this.result = 1;
			dispose();
		} else {
			// The error is shown over the main window. This dialog stays open with focus on the
			// old password.
			ErrorDialog.show(Messenger.getMainWindow(), status);

			oldPasswordField.requestFocusInWindow();
		}
	}

	/*
	 * Allow the old password field to be left empty; passwords are then only collected.
	 */
	public void allowEmptyOldPassword() {
		this.oldPasswordOptional = true;
	}

	/*
	 * Enables or disables editing of the old password field.
	 */
	public void setOldPasswordEditable(boolean on) {
		// The field must already exist, so this is valid only after construction. Turning editing
		// off moves focus to the new password.
		oldPasswordField.setEditable(on);
		if (!on)
			newPasswordField.requestFocusInWindow();
	}
}
