/*
 * Shows a meeting invitation prompt with a header naming the meeting contact, a sent date and
 * time, a read-only message, and Yes and No buttons. Callers construct it, supply sender, meeting
 * and message through the setters, then call buildDialog. buildDialog lays out the content from
 * those fields, may alert the user depending on session status, and packs the window. Yes hands
 * the sender to the main window's sendMeetingInvitation and closes. No and the window's close
 * button only close.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import com.novell.messenger.MessengerSession;
import com.novell.messenger.Contact;
import com.novell.messenger.ParameterMap;

public class MeetingInvitationDialog extends JDialog implements ActionListener
{
	private JButton yesButton;
	private JButton noButton;
	private JLabel sentLabel;
	/**
	 * Looked up once in the constructor; if it is null, Yes still closes the dialog without
	 * sending anything.
	 */
	private MainWindow controller = null;
	
	/**
	 * Used only when Yes is pressed, so it may be set any time before that.
	 */
	private ParameterMap sender = null;
	/**
	 * Read only by createHeader during buildDialog; setting it later does not change the header.
	 */
	private Contact meeting = null;
	/**
	 * If still null at build time, buildMessage replaces it with the MeetingInvitationMsg text.
	 */
	private String message = null;
	
	// **********************************************************************
	// Initialization
	// **********************************************************************
	public MeetingInvitationDialog(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		controller = Messenger.getMainWindow();
	}
	
	// **********************************************************************
	// Notifications
	// **********************************************************************
	public void actionPerformed(ActionEvent evt)
	{
		// Sources are compared by identity with the two buttons from buildButtons; events from
		// anything else do nothing.
		Object button = evt.getSource();
		if (button == yesButton)
		{
			sendInvitation();
		}
		else if (button == noButton)
		{
			closeDialog();
		}
	}
	
	// **********************************************************************
	// Helper methods
	// **********************************************************************
	private void buildButtons(JPanel parent)
	{
		yesButton = new JButton(Messages.getString("ButtonLabelYes"));
		yesButton.addActionListener(this);
		UiUtils.setButtonText(yesButton, Messages.getString("ButtonLabelYes"));
		yesButton.setPreferredSize(new Dimension(75, 22));
		// Enter then triggers Yes, which sends the invitation rather than dismissing the dialog.
		this.getRootPane().setDefaultButton(yesButton);
		
		noButton = new JButton(Messages.getString("ButtonLabelNo"));
		noButton.addActionListener(this);
		UiUtils.setButtonText(noButton, Messages.getString("ButtonLabelNo"));
		noButton.setPreferredSize(new Dimension(75, 22));
		
		ButtonPanel panel = new ButtonPanel();
		panel.setCancelButton(yesButton);
		panel.setPrimaryButton(noButton);
		panel.addButtons();
		// Lay out the buttons
		GridBagConstraints cons = new GridBagConstraints();
		// A weight of 1.0 gives this cell all spare row width, so the anchor decides the side:
		// east for left-to-right text, west for right-to-left.
		cons.weightx = 1.0;
		if (Messages.isRightToLeft())
		{
			cons.anchor = GridBagConstraints.WEST;
		}
		else
		{
			cons.anchor = GridBagConstraints.EAST;
		}
		parent.add(panel, cons);
	}
	
	private LabeledTextPanel createHeader()
	{
		LabeledTextPanel panel;
		
		if (meeting == null)
		{
			return null;
		}
		String header = Messages.getString("MeetingInvitationFrom") + " "
			+ UiUtils.getUserDisplayName(meeting);
		panel = new LabeledTextPanel("invite_left.png", "add_contact_pattern.gif",
				"add_contact_right.gif", header);
		return panel;
	}
	
	private void buildMessage(JPanel parent)
	{
		JPanel sentPanel = new JPanel(new GridBagLayout());
		JScrollPane messagePanel = null;
		JTextArea messageText = null;
		JLabel text = null;
		JLabel sentDate = null;
		
		buildSentRow(sentPanel);
		int vsbPolicy;
		// Mac always shows the vertical scrollbar; elsewhere it appears only when the wrapped text
		// is taller than the viewport.
		if (UiUtils.isMac())
		{
			vsbPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		}
		else
		{
			vsbPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		}
		if (message == null)
		{
			message = Messages.getString("MeetingInvitationMsg");
		}
		// Two rows by 80 columns set the text area's own preferred size; word wrapping with no
		// horizontal scrollbar keeps long lines inside the panel width.
		messageText = new JTextArea(message, 2, 80);
		messagePanel = new JScrollPane(messageText, vsbPolicy,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		messageText.setEditable(false);
		messageText.setLineWrap(true);
		messageText.setWrapStyleWord(true);
		messageText.setOpaque(true);
		// With a null background the area takes its parent's colour, so the opaque area blends
		// with the dialog.
		messageText.setBackground(null);
		// Keeps the message area from collapsing when GridBagLayout falls back to minimum sizes.
		messagePanel.setMinimumSize(new Dimension(10, 60));
		// Overrides the centre panel's computed preferred size, so pack sizes the dialog around
		// 400 by 110 pixels rather than around the 80-column text area.
		parent.setPreferredSize(new Dimension(400, 110));
		
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHWEST;
		// The 50-pixel left inset indents both rows. GridBagLayout copies constraints on add, so
		// changing gridy and the top inset afterwards affects only the message row.
		cons.insets = new Insets(0, 50, 3, 3);
		cons.gridy = 1;
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		parent.add(sentPanel, cons);
		cons.gridy = 2;
		cons.insets.top = 2;
		parent.add(messagePanel, cons);
		
	}
	
	private void buildSentRow(JPanel parent)
	{
		JLabel text = new JLabel(Messages.getString("Sent"));
		// The date comes from UiUtils.getCurrentDate at build time and uses the default locale's
		// default date and time style.
		Date now = UiUtils.getCurrentDate();
		DateFormat formatter = DateFormat.getDateTimeInstance();
		sentLabel = new JLabel(formatter.format(now));
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.insets = new Insets(2, 2, 2, 2);
		cons.gridx = 1;
		cons.gridy = 1;
		// Weights of 0.1 and 0.9 give most spare width to the date column, keeping the Sent
		// label's column narrow.
		cons.weightx = 0.1;
		cons.fill = GridBagConstraints.HORIZONTAL;
		parent.add(text, cons);
		cons.gridx = 2;
		cons.weightx = 0.9;
		parent.add(sentLabel, cons);
	}
	
	// **********************************************************************
	// Destruction
	// **********************************************************************
	public void dispose()
	{
		super.dispose();
	}
	
	// **********************************************************************
	// Content Panes
	// **********************************************************************
	public void buildDialog()
	{
		setContentPane(new MeetingContentPanel(this, new BorderLayout(10, 10)));
		
		// Closing the window goes through closeFromWindow to closeDialog, the same path as No, so
		// no invitation is sent.
		this.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					closeFromWindow(MeetingInvitationDialog.this);
				}
			});
		
		// The content is built from meeting and message as they stand now, so setMeeting and
		// setMessage must be called before buildDialog.
		buildContent();
		this.setResizable(false);
		MessengerSession account = Messenger.getSession();
		// The user is alerted only when a session exists, sign-in is not in progress, alerts are
		// not limited and the status is not 3. Alerts are limited when quiet-unless-available is
		// on and the status is not 2 (the same rule as InvitationDialog).
		if ((account != null) && !Messenger.getMainWindow().isSigningIn())
		{
			int statusCode = account.getStatus();
			boolean isLimitedFeatures = DefaultColors.getQuietUnlessAvailable()
				&& (statusCode != 2);
			if (!isLimitedFeatures && (statusCode != 3))
			{
				Messenger.getMainWindow().notifyUser();
			}
		}
		// Runs after buildContent, so every component is already in place; pack comes last so the
		// size reflects the finished layout.
		UiUtils.applyOrientation(this);
		pack();
	}
	
	protected void buildContent()
	{
		JPanel panel = null;
		// Add the header
		LabeledTextPanel header = createHeader();
		getContentPane().add(header, BorderLayout.NORTH);
		
		// Create the panel and register with the content panel
		panel = new JPanel(new GridBagLayout());
		buildMessage(panel);
		getContentPane().add(panel, BorderLayout.CENTER);
		
		// Build the button panel
		panel = new JPanel(new GridBagLayout());
		buildButtons(panel);
		getContentPane().add(panel, BorderLayout.SOUTH);
	}
	
	// **********************************************************************
	// Helper methods
	// **********************************************************************
	private void closeDialog()
	{
		dispose();
	}
	
	public void setSender(ParameterMap sender)
	{
		this.sender = sender;
	}
	
	public void setMeeting(Contact meeting)
	{
		this.meeting = meeting;
	}
	
	public void setMessage(String msg)
	{
		this.message = msg;
	}
	
	/**
	 * Forwards sender, not meeting, to the main window, then disposes whether or not a controller
	 * was found.
	 */
	private void sendInvitation()
	{
		if (controller != null)
		{
			controller.sendMeetingInvitation(sender);
		}
		dispose();
	}
	
	static void closeFromWindow(MeetingInvitationDialog dlg)
	{
		dlg.closeDialog();
	}
}
