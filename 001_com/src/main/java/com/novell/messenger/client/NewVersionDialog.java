/*
 * Modal prompt that tells the user a new client version exists and records whether they accepted
 * it. The constructor only creates the widgets and key bindings; showVersionInfo must run before
 * the dialog is shown, because it chooses the status text and builds the content pane and layout.
 * After the modal setVisible returns, callers read isAccepted, which is true only when Yes or OK
 * was pressed; No, Escape and closing the window all leave it false.
 */
package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

public class NewVersionDialog extends JDialog implements ActionListener
{	
	// Version status text
	private MnemonicTextPane messageArea;
	private JLabel adminLabel;
	private JButton yesButton,noButton;
	
	// Text from the administrator
	private MnemonicTextPane detailsArea;
	/**
	 * Administrator text; when null or empty, the admin label and its scroll pane are left out of
	 * the layout.
	 */
	private String message=null;
	private boolean accepted=false;
	/**
	 * Substituted into the grace message when positive; zero or less selects the plain new-version
	 * text unless the update is required.
	 */
	private int graceVersion=-1;
	private boolean required=false;
	
	public NewVersionDialog(java.awt.Frame owner, String newVersion) 
	{
		super(owner,newVersion,true);
		initialize();
	}

	/**
	 * Picks the status text by priority: a required update wins, then a positive grace value, then
	 * the plain notice. For a required update the buttons are relabelled OK and Cancel. Calling it
	 * again rebuilds the whole content pane.
	 */
	public void showVersionInfo(String message, int graceVersion, boolean newRequiredPolicy)
	{
		String statusLabel;
		
		this.message=message;
		this.graceVersion=graceVersion;
		required=newRequiredPolicy;
		
		if (required)
		{
			statusLabel=Messages.getString("NewVersionRequired");
			yesButton.setText(Messages.getString("ButtonLabelOK"));
			noButton.setText(Messages.getString("ButtonLabelCancel"));
		}
		else if (this.graceVersion>0)
		{
			Object[] parms=new Object[1];
			// The grace value becomes argument 0 of the NewVersionGrace pattern, so 3 is put
			// wherever {0} appears.
			parms[0]=new Integer( graceVersion );
			statusLabel=MessageFormat.format(Messages.getString("NewVersionGrace"),parms);
		}
		else
		{
			statusLabel=Messages.getString("NewClientVersion");
		}
		messageArea.setText( statusLabel );
		
		detailsArea.setText( this.message );
		buildLayout();
	}

	public boolean isAccepted()
	{
		return accepted;
	}
	
	private void initialize()
	{
        messageArea = new MnemonicTextPane();
        messageArea.setPreferredSize(new Dimension(300, 65));
        adminLabel = new JLabel(Messages.getString("AdminMessage"));
        detailsArea = new MnemonicTextPane();
		yesButton=new JButton(Messages.getString("ButtonLabelYes"));
		noButton=new JButton(Messages.getString("ButtonLabelNo"));

        yesButton.addActionListener(this);
        noButton.addActionListener(this);
		UiUtils.setButtonText(yesButton,Messages.getString("ButtonLabelYes"));
		UiUtils.setButtonText(noButton,Messages.getString("ButtonLabelNo"));
		noButton.registerKeyboardAction(
				new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent actionEvent)
					{
						NewVersionDialog.this.actionPerformed(actionEvent);
					}
				}, 
			KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent windowEvent)
			{
				onWindowClosing(NewVersionDialog.this);
			}
		});
			
		// Enter triggers Yes through the root pane's default button.
		getRootPane().setDefaultButton(yesButton);
		yesButton.requestFocus();
	}


	private void buildLayout()
	{
		NewVersionDialogPanel content = new NewVersionDialogPanel( this, new GridBagLayout() );
		setContentPane( content );
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		addButtons(buttonPanel);

		// Scroll bar policies differ on the Mac
		int vResource;
		int hResource;
		// On the Mac both scroll bars are always shown; elsewhere they appear only when the text
		// overflows.
		if (UiUtils.isMac())
		{
			vResource=JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
			hResource=JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		}
		else
		{
			vResource=JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
			hResource=JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
		}

		// Caret and scroll bar are set to the start so long text opens at its top.
		detailsArea.setCaretPosition(0);
		JScrollPane scrollPane=new JScrollPane(detailsArea,vResource,hResource);
		scrollPane.setBorder(new TitledBorder(""));
		scrollPane.setPreferredSize(new Dimension(300,70));
		scrollPane.getVerticalScrollBar().setValue(0);
		
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.insets=new Insets(0,0,5,0);
		gbc.fill=GridBagConstraints.NONE;
		content.add(messageArea,gbc);
		
		// The admin label and text go in rows 1 and 2 only when there is a message.
		if ((message != null) && (message.length() > 0))
		{
			gbc.anchor=GridBagConstraints.NORTHWEST;
			gbc.gridy=1;
			gbc.insets=new Insets(8,0,5,0);
			gbc.fill=GridBagConstraints.HORIZONTAL;
			content.add(adminLabel,gbc);
			
			gbc.anchor=GridBagConstraints.NORTHWEST;
			gbc.weightx=0.6;
			gbc.weighty=0.6;
			gbc.gridy=2;
			gbc.insets=new Insets(0,0,2,0);
			gbc.fill=GridBagConstraints.BOTH;
			content.add(scrollPane,gbc);
		}
		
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
        // Row 4 keeps the buttons below the admin rows whether or not those rows were added.
        gbc.gridy=4;
		gbc.insets=new Insets(15,0,0,0);
        gbc.fill=GridBagConstraints.NONE;
        content.add(buttonPanel,gbc);
		
		UiUtils.applyOrientation( this );
		setResizable(false);
		pack();
	}
	
	private void addButtons(JPanel panel)
	{					
		GridBagConstraints gbc=new GridBagConstraints();
		
		gbc.anchor=GridBagConstraints.NORTHWEST;

        gbc.insets=new Insets(0,5,0,0);
        gbc.gridx=0;
        gbc.gridy=0;
		
		// Button order depends on the platform
		if (!UiUtils.isWindows() && !Messenger.getMainWindow().isOkButtonFirst())
		{
			panel.add(noButton,gbc);
			gbc.gridx=1;
			panel.add(yesButton,gbc);
		}
		else
		{
			panel.add(yesButton,gbc);
			gbc.gridx=1;
			panel.add(noButton,gbc);
		}
	}
	
	public void dispose()
	{
		super.dispose();
		getParent().requestFocus();
	}
		
	public void actionPerformed( ActionEvent event )
	{
		Object source = event.getSource();
		// Escape reaches here too, with noButton as the source, so it declines.
		if ( source.equals(yesButton) )
			accept();
		else if ( source.equals(noButton) )
			decline();
	}

	private void accept()
	{
		accepted=true;
		dispose();
	}
	
	private void decline()
	{
		dispose();
	}
	
	/**
	 * Closing the window counts as declining and leaves accepted false.
	 */
	static void onWindowClosing( NewVersionDialog command )
	{    
		command.decline();
	}
}
