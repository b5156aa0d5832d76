/*
 * Shows a non-modal download window with a status label, a message line, a progress bar and a
 * Cancel button. Callers push text through setMessage and counts through setProgress while the
 * work runs elsewhere, and poll isCancelled to learn whether to stop. Clicking Cancel, pressing
 * Escape and closing the window all end in cancelOperation, which sets the flag before disposing,
 * so the flag is already true once the window is gone.
 */
package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

public class DownloadDialog extends JDialog implements ActionListener
{	
	private JLabel statusLabel;
	private MnemonicTextPane messageField;
	private JButton cancelButton;
	private JProgressBar progressBar;
	/**
	 * Set only by cancelOperation and never cleared, so a dialog instance reports a cancel for the
	 * rest of its life.
	 */
	private boolean cancelled=false;

	public DownloadDialog( Frame owner, String title )
	{
		// Non-modal, so showing the dialog does not block the caller that drives the download.
		super( owner, title, false );
		initialize();
	}
	
	public void setMessage( String message )
	{
		messageField.setText( message );
		// Repacks so the dialog fits the new text, since the user cannot resize it.
		pack();
	}
	
	/**
	 * The maximum is reset on every call, so the total may change mid-run; e.g. setProgress(512,
	 * 2048) shows the bar a quarter full.
	 */
	public void setProgress( int current, int total )
	{
		progressBar.setMaximum( total );
		progressBar.setValue( current );
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	private void initialize()
	{
		statusLabel=new JLabel(Messages.getString("Downloading"));
		messageField = new MnemonicTextPane();
		cancelButton=new JButton();
        progressBar=new JProgressBar();
        progressBar.setPreferredSize(new Dimension(300, 30));
        progressBar.setMinimum( 0 );
        progressBar.setMaximum( 100 );
        progressBar.setValue( 0 );
        progressBar.setStringPainted( true );

        cancelButton.addActionListener(this);		
		UiUtils.setButtonText(cancelButton,Messages.getString("ButtonLabelCancel"));	
        
		// Escape is bound for the whole focused window and routed through actionPerformed, so it
		// acts like a Cancel click.
		cancelButton.registerKeyboardAction(
				new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent actionEvent)
					{
						DownloadDialog.this.actionPerformed(actionEvent);
					}
				}, 
			KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent windowEvent)
			{
				onWindowClosing(DownloadDialog.this);
			}
		});

		JPanel container = new DownloadDialogPanel(this, new GridBagLayout() );
		setContentPane(container);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		addCancelButton(buttonPanel);
		
		// Row 0 holds the label and the stretching message field, row 1 the progress bar across
		// both columns, and row 2 the button panel.
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.weightx=0.0;
        gbc.weighty=0.5;
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=1;
        gbc.fill=GridBagConstraints.NONE;
		gbc.insets=new Insets(0,0,0,3);
        container.add(statusLabel,gbc);

        gbc.weightx=1.0;
        gbc.weighty=0.5;
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.gridwidth=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(0,4,0,0);
        container.add(messageField,gbc);
		
        gbc.weightx=1.0;
        gbc.weighty=0.0;
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.gridwidth=2;
        gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(15,0,0,0);
		container.add(progressBar,gbc);
		
		// Right-to-left locales put the button panel on the left edge, others on the right.
		if (Messages.isRightToLeft())
		{
			gbc.anchor=GridBagConstraints.WEST;
		}
		else
		{
			gbc.anchor=GridBagConstraints.EAST;
		}
		gbc.weightx=0.3;
        gbc.weighty=0.2;
        gbc.gridx=0;
        gbc.gridy=2;
        gbc.gridwidth=2;
		gbc.insets=new Insets(15,0,0,0);
        gbc.fill=GridBagConstraints.NONE;
        container.add(buttonPanel,gbc);
		
		UiUtils.applyOrientation( this );
		setResizable(false);	
		pack();
	}
	
	private void addCancelButton(JPanel panel)
	{					
		GridBagConstraints gbc=new GridBagConstraints();
		
		gbc.anchor=GridBagConstraints.NORTHWEST;

        gbc.insets=new Insets(0,5,0,0);
        gbc.gridx=0;
        gbc.gridy=0;

        gbc.gridx=1;
        panel.add(cancelButton,gbc);
	}
	
	public void dispose()
	{
		super.dispose();
		// Hands focus back to the owner once the dialog is gone.
		getParent().requestFocus();
	}
	
	private void cancelOperation()
	{
		cancelled=true;
		dispose();
	}
	
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource()==cancelButton)
			cancelOperation();
	}
	
	static void onWindowClosing(DownloadDialog command)
	{    
		command.cancelOperation();
	}			
}
