package com.novell.messenger.client;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a message to tell the user to wait while an operation is being
 * performed.
 */
public class WaitDialog extends JDialog
{
	private JLabel waitLabel;

	/**
	 * Creates the wait message.
	 *
	 * @param frame  The parent frame.
	 * @param title  The title of this window.
	 */
	public WaitDialog(Frame frame, String title)
	{
		// Non-modal, so showing it does not block the caller. Hiding or disposing it is left to
		// the caller.
		super(frame, title, false);
		initialize();
	}

	private void initialize()
	{
		waitLabel = new JLabel(Messages.getString("PleaseWait"));
		JPanel panel_wait = new WaitPanel(this, new GridBagLayout());
		setContentPane(panel_wait);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 0;
		constraints.weighty = .5;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		// The label keeps its preferred size. The dialog's spacing comes from the WaitPanel
		// insets.
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0,0,0,3);
		panel_wait.add(waitLabel, constraints);

		// If the current orientation is RTL then set this and the
		// components to it.
		UiUtils.applyOrientation(this);

		// Made the dialog a fixed size
		setResizable(false);

		// Sizes the dialog after resizing is turned off, so it fits the label plus the panel
		// insets.
		pack();
	}

	@Override
	public void dispose()
	{
		super.dispose();
	}
}
