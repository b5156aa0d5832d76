package com.novell.messenger.client;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerSession;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Call setInvitation, setSender and setMessage before init, because init builds the content from
 * them.
 */
public class InvitationDialog extends JDialog implements ActionListener
{
   private MainWindow mainWindow = null;
   private Conference invitation = null;
   private Contact sender = null;
   private String message = null;

  private JButton yesButton;
  private JButton noButton;

   /** checkbox to "always" accept. */
   private JCheckBox alwaysAccept;
   
   /** Label that shows the time the invitation was sent. */
   private JLabel sentLabel;

   /**
    * Construct a new InvitationDialog.
    */
   public InvitationDialog(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);

      // Read once. When it is null, accept and decline only close the window.
      mainWindow = Messenger.getMainWindow();
   }

   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();

      if (source == yesButton)
      {
         accept();
      }
      else if (source == noButton)
      {
         decline();
      }
      
   }

   /**
    * The row holds the checkbox in column 1 with weight 0.6, then the two buttons in columns 2 and
    * 3.
    */
   private void buildButtons(JPanel parent)
	{

		alwaysAccept = new JCheckBox(Messages.getString("AlwaysAccept"));
		yesButton = new JButton(Messages.getString("ButtonLabelYes"));
		yesButton.addActionListener(this);
		UiUtils.setButtonText(yesButton, Messages.getString("ButtonLabelYes"));

		yesButton.setPreferredSize(new Dimension(65,25));

       // Enter accepts the invitation.
       getRootPane().setDefaultButton(yesButton);


		noButton = new JButton(Messages.getString("ButtonLabelNo"));
		noButton.addActionListener(this);
		UiUtils.setButtonText(noButton, Messages.getString("ButtonLabelNo"));
		
		noButton.setPreferredSize(new Dimension(65,25));
	
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(3, 3, 3, 3);

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.6;
		c.fill = GridBagConstraints.HORIZONTAL;
		parent.add(alwaysAccept, c);

        c.gridx = 2;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.2;
        
        
        // Yes goes left of No on Windows, or when the main window asks for it; otherwise No comes
        // first.
        if(UiUtils.isWindows() || (mainWindow != null && mainWindow.isOkButtonFirst()))
        {
        parent.add(yesButton, c);
        c.gridx = 3;
        parent.add(noButton, c);
        
        }
        else
        {
        parent.add(noButton, c);
        c.gridx = 3;
        parent.add(yesButton, c);

        }
		
		
	}
	
	/**
	 * Initialize the header area of the dialog with a header image.
	 */
	private LabeledTextPanel buildHeader()
	{
		// Returns null when no sender has been set.
		if (sender == null)
		{
			return null;
		}
		
		
		StringBuffer sb = new StringBuffer();
		sb.append(Messages.getString("InvitationFrom"));
		sb.append(" ");
		sb.append(UiUtils.getUserDisplayName(sender));
		
		LabeledTextPanel ltp = new LabeledTextPanel("invite_left.png",
			"add_contact_pattern.gif",
			"add_contact_right.gif",
			sb.toString());
		
		return ltp;
	}
	
	
   /**
    * Layout the contents of the panel, and display the invitation message.
    */
   private void buildBody(JPanel parent)
   {
   	// Create a panel to contain the "Sent:" label and date.
   	JPanel dateRow = new JPanel(new GridBagLayout());
   	buildSentRow(dateRow);
   	
   	// A null or empty message is replaced by the localized default, so the text area is never
   	// blank.
   	if ((message == null) || (message.length() <= 0))
   	{
   		// In case there is no welcome message, provide a boilerplate message.
   		message = Messages.getString("InvitationMsg");
   	}
   	
   	int vScroll;
      if (UiUtils.isMac())
         vScroll = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
      else
         vScroll = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
      // The area is 2 rows by 80 columns. With line wrap on and no horizontal scrollbar, long text
      // wraps instead of widening the dialog.
      JTextArea ta = new JTextArea(message, 2, 80);
      JScrollPane scrollPane = new JScrollPane(ta, vScroll, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      ta.setEditable(false);
      ta.setLineWrap(true);
      
      // Change the background to match the prevailing panel color so the
      // text area doesn't stand out from the rest of the dialog.
      Color bg = getBackground();
      ta.setOpaque(true);
      ta.setBackground(bg);
      // The 60-pixel minimum height keeps the message visible when space is tight.
      scrollPane.setMinimumSize(new Dimension(10, 60));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST; 
        constraints.insets = new Insets(0,50, 3, 3);
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        parent.add(dateRow, constraints);

        constraints.gridy = 2;
        // Extra vertical space goes to the message, not the date row.
        constraints.weighty = 1.0;
        // This changes the same Insets object set above. The scroll pane gets a 2-pixel top gap
        // and keeps the 50-pixel left indent.
        constraints.insets.top = 2;
        parent.add(scrollPane, constraints);

   }
	
	
	/**
	 * The "Sent:" row shows the date the invitation was sent to the user.
	 */
	private void buildSentRow(JPanel targetPane)
	{
		JLabel lbl = new JLabel(Messages.getString("Sent"));
		
		// The time shown is taken when the dialog is built.
		Date now = UiUtils.getCurrentDate();
		DateFormat dateFmt = DateFormat.getDateTimeInstance();
		sentLabel = new JLabel(dateFmt.format(now));

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(2, 2, 2, 2);

		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0.1;
		c.fill = GridBagConstraints.HORIZONTAL;
		targetPane.add(lbl, c);

		c.gridx = 2;
		c.weightx = 0.9;
		targetPane.add(sentLabel, c);
	}
	
	
	/**
	 * Dispose of this window.
	 */
	public void dispose()
	{
		super.dispose();
	}
	
	
	public void close()
	{
		dispose();
	}
	
	
	public Conference getInvitation()
	{
		return invitation;
	}
	
	/**
	 * Return the inviting user.
	 * @return the inviting user
	 */
	public Contact getSender()
	{
		return sender;
	}
	
	
	/**
	 * Initialize the invitation dialog.
	 */
	public void init()
	{
		// Builds the content, sets the title, may alert the user, then packs.
		setContentPane(new MarginPanel(this, new BorderLayout(10, 10)));
		
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evnt)
			{	
				// Closing the window counts as declining.
				declineFrom(InvitationDialog.this);
			}
		});
		
		layoutContent();
		
		setResizable(false);

   	if ((invitation != null) && invitation.isOneToOne()) 
   	{
   		setTitle(Messages.getString("InvitationToChat"));
   	}
   	
	   MessengerSession session = Messenger.getSession();	
		if (session != null && mainWindow != null && !mainWindow.isNotificationSuppressed())
		{
			int status = session.getStatus();
			
         // Status 3 never alerts. With the quiet-unless-available preference set, only status 2
         // alerts.
         if ((!DefaultColors.getQuietUnlessAvailable() || status == 2) && status != 3)
			{
	   			mainWindow.notifyUser();
			}
		}	
		
		UiUtils.applyOrientation(this);
		
		// Packed last, so the size reflects the content and orientation set above.
		pack();
		
	}


	protected void layoutContent()
	{
		LabeledTextPanel headerSection = buildHeader();
		getContentPane().add(headerSection, BorderLayout.NORTH);
		
		JPanel bodySection = new JPanel(new GridBagLayout());
		buildBody(bodySection);
		getContentPane().add(bodySection, BorderLayout.CENTER);
		
		JPanel buttonSection = new JPanel(new GridBagLayout());
		buildButtons(buttonSection);
		getContentPane().add(buttonSection, BorderLayout.SOUTH);
		
		// The body is fixed at 400x80; longer messages scroll inside it.
		Dimension bodySize = new Dimension(400, 80);
		bodySection.setPreferredSize(bodySize);
	}


	private void decline()
	{
		// Have the main window decline the invitation.
		if (mainWindow != null)
		{
			mainWindow.declineInvitation(invitation);
		}

		// Close this window.
		dispose();
	}


	/**
	 * Set the invitation.
	 * 
	 * @param invite  The conference the user is invited to.
	 */
	public void setInvitation(Conference invite)
	{
		invitation = invite;
	}
	
	
	/**
	 * Set the inviting user.
	 * @param dSender
	 * 		Contact object that is the inviting user.
	 */
	public void setSender(Contact dSender)
	{
		sender = dSender;
	}
	
	
	/**
	 * Set the invitation text.
	 * @param msg  the invitation welcome text.
	 */
	public void setMessage(String msg)
	{
		message = msg;
	}

	private void accept()
	{
		// Have the main window accept the invitation.
		if (mainWindow != null)
		{
			mainWindow.acceptInvitation(invitation);
			// The always-accept choice is only applied when accepting and a main window exists.
			if (alwaysAccept.isSelected())
			{
				mainWindow.alwaysAcceptInvitations();	
			}
		}

		// Close this window.
		dispose();
	}
	
	/**
	 * Used by the window-closing handler.
	 */
	static void declineFrom(InvitationDialog dialog)
	{
		dialog.decline();
	}
	
}
