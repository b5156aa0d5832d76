package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This dialog shows a custom status label and a status list.
 */
public final class StatusDialog
	extends JDialog
{
	private JLabel statusLabel;
	private StatusListPanel statusList;
	
	public StatusDialog(java.awt.Frame owner, String title)
	{
		// Modal, so it blocks input to the owner while shown.
		super(owner, title, true);
		
		// Initialize the dialog
		initUi();
	}

	private void initUi()
	{
		// Initialize the content pane
		setContentPane(new JPanel(new BorderLayout(5, 5)) {
			public Insets getInsets()
			{
				// Fixed 8 point margin around the content.
				return new Insets(8, 8, 8, 8);
			}
		});
		
		this.statusLabel = new JLabel(MessageBundle.getString("StatusCustomStatus"));

		// Create a status list
		this.statusList = new StatusListPanel(this);
		
		// Layout the panel
		buildPanel();
		
		// Add a window listener
		WindowListener windowListener = new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					// Goes through the overridden dispose, so closing the window also returns
					// focus to the owner.
					dispose();
				}
			};
		
		addWindowListener(windowListener);
		
		// Center the dialog in the main window, and make it non-resizable
		UiUtil.centerOnMainWindow(this);

		setResizable(false);

		// Size the dialog
		pack();
	}
	
	private void buildPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Layout label constraints
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.gridy = 0;
		// Extra height is split 10/90 between the label and the status list; only the list fills
		// vertically.
		constraints.weighty = .10;

		// Add label to the panel
		panel.add(this.statusLabel, constraints);

		// Layout the status list constraints
		constraints.gridy = 1;
		constraints.weighty = .90;
		constraints.fill = GridBagConstraints.BOTH;

		// Add status list to the panel
		panel.add(this.statusList, constraints);
		
		// WEST keeps the panel at its preferred width.
		getContentPane().add(panel, BorderLayout.WEST);
	}
	
	/**
	 * Every dispose hands focus back to the owner.
	 */
	public void dispose()
	{
		super.dispose();
		getParent().requestFocus();
	}
}
