/*
 * Shows an incoming invitation to a conference from a contact and turns the user's answer into a
 * call on the main window, which accepts or declines it. The caller first creates the dialog, then
 * sets the conference, contact and message, and only then calls setupWindow, because building the
 * content reads those fields. Yes accepts, and can also turn on always-accept through the
 * checkbox. No, or closing the window, declines. Either way the dialog is disposed afterwards.
 */
package com.novell.messenger.client;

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

import com.novell.messenger.Account;
import com.novell.messenger.Conference;
import com.novell.messenger.Contact;

public class InvitationDialog extends JDialog implements ActionListener {
   /**
    * Taken from Messenger when the dialog is constructed; if it is null, the buttons only dispose
    * the dialog and nothing is accepted or declined.
    */
   private MainWindow controller = null;
   private Conference conference = null;
   private Contact contact = null;
   private String message = null;

   private JButton yesButton;
   private JButton noButton;
   private JCheckBox alwaysAcceptBox;
   private JLabel sentLabel;

   public InvitationDialog(Frame parent, String title, boolean modal) {
      super(parent, title, modal);
      controller = Messenger.getMainWindow();
   }


   /**
    * Compares the source by identity, so only events from the Yes or No button do anything.
    */
   public void actionPerformed(ActionEvent ae) {
      final Object sourceObj = ae.getSource();

      if (sourceObj == yesButton)
         acceptInvite();
      else if (sourceObj == noButton)
         declineInvite();
   }

   private void buildButtons(JPanel p) {
      yesButton = new JButton(Localizer.getString("ButtonLabelYes"));
      yesButton.addActionListener(this);
      UiUtil.setMnemonic(yesButton, Localizer.getString("ButtonLabelYes"));
      Dimension d = new Dimension(75, 22);
      yesButton.setPreferredSize(d);
      // Pressing Enter anywhere in the dialog therefore accepts the invitation.
      getRootPane().setDefaultButton(yesButton);

      noButton = new JButton(Localizer.getString("ButtonLabelNo"));
      noButton.addActionListener(this);
      UiUtil.setMnemonic(noButton, Localizer.getString("ButtonLabelNo"));
      noButton.setPreferredSize(d);

      final ButtonPanel buttonPanel = new ButtonPanel();
      buttonPanel.setYesButton(yesButton);
      buttonPanel.setNoButton(noButton);
      buttonPanel.addButtons();

      GridBagConstraints bc = new GridBagConstraints();
      bc.weightx = 1.0;
      // Right-to-left locales push the button group to the left edge instead of the right; weightx
      // 1.0 lets the cell take the spare width so the anchor has room to act.
      if (Localizer.isRightToLeft())
         bc.anchor = GridBagConstraints.WEST;
      else
         bc.anchor = GridBagConstraints.EAST;
      p.add(buttonPanel, bc);
   }


   private LabeledTextPanel buildInvitePanel() {
      // Without a contact there is no header row, and buildContent skips it.
      if (contact == null)
         return null;

      StringBuffer sb = new StringBuffer();
      sb.append(Localizer.getString("InvitationFrom"));
      sb.append(" ");
      sb.append(UiUtil.getContactName(contact));

      LabeledTextPanel p =
            new LabeledTextPanel("invite_left.png", "add_contact_pattern.gif",
                                 "add_contact_right.gif", sb.toString());

      return p;
   }

   /**
    * Lays out three rows in one column: the sent row, the scrolling message and the always-accept
    * checkbox. One constraints object is reused because GridBagLayout copies the constraints on
    * each add, so later edits do not change rows already added.
    */
   private void buildBody(JPanel p) {
      JPanel dataPanel = new JPanel(new GridBagLayout());
      buildSentRow(dataPanel);

      // A null or empty message is replaced in the field itself by the localized default text.
      if ((message == null) || (message.length() <= 0)) {
         message = Localizer.getString("InvitationMsg");
      }

      // Vertical scroll bar policy: as needed (20) or always (22)
      int verticalScrollBar = 20;
      if (UiUtil.alwaysShowScrollBar()) {
         verticalScrollBar += 2;
      }

      // Two rows by 80 columns sets the starting size, but word wrapping and the 400 by 110
      // preferred size of the body panel decide the final shape.
      JTextArea tp = new JTextArea(message, 2, 80);
      JScrollPane sp = new JScrollPane(tp, verticalScrollBar,
                                       31 /*HORIZONTAL_SCROLLBAR_NEVER*/);
      tp.setEditable(false);
      tp.setLineWrap(true);
      tp.setWrapStyleWord(true);
      // Giving the read-only text area the dialog's background makes it look like a label, not an
      // input box.
      Color c = this.getBackground();
      tp.setOpaque(true);
      tp.setBackground(c);
      sp.setMinimumSize(new Dimension(10, 60));

      alwaysAcceptBox = new JCheckBox(Localizer.getString("AlwaysAccept"));

      GridBagConstraints bc = new GridBagConstraints();
      bc.anchor = GridBagConstraints.NORTHWEST;
      bc.insets = new Insets(0, 50, 3, 3);
      bc.gridy = 1;
      bc.weightx = 1.0;
      bc.fill = GridBagConstraints.HORIZONTAL;

      p.add(dataPanel, bc);

      bc.gridy = 2;
      bc.insets.top = 2;
      p.add(sp, bc);

      bc.gridy = 3;
      bc.insets.top = 4;
      // The left inset drops from 50 to 0, so the checkbox lines up with the dialog edge and not
      // with the indented text above it.
      bc.insets.left = 0;
      p.add(alwaysAcceptBox, bc);
   }

   /**
    * The time shown is whatever UiUtil.getCurrentDate returns when the dialog is built, formatted
    * in the default locale's date-time style. The weights 0.1 and 0.9 give most of any spare width
    * to the value label.
    */
   private void buildSentRow(JPanel p) {
      JLabel sentLabelLeft = new JLabel(Localizer.getString("Sent"));

      Date d = UiUtil.getCurrentDate();
      DateFormat df = DateFormat.getDateTimeInstance();
      sentLabel = new JLabel(df.format(d));

      GridBagConstraints bc = new GridBagConstraints();
      bc.anchor = GridBagConstraints.NORTHWEST;
      bc.insets = new Insets(2, 2, 2, 2);
      bc.gridx = 1;
      bc.gridy = 1;
      bc.weightx = .1;
      bc.fill = GridBagConstraints.HORIZONTAL;
      p.add(sentLabelLeft, bc);

      bc.gridx = 2;
      bc.weightx = .9;
      p.add(sentLabel, bc);
   }


   @Override
   public void dispose() {
      super.dispose();
   }

   public void close() {
      dispose();
   }

   public Conference getConference() {
      return conference;
   }


   public Contact getContact() {
      return contact;
   }


   /**
    * Must run after the setters. It builds the content before the title change, the alert and
    * pack, so pack sizes the finished layout.
    */
   public void setupWindow() {
      JPanel panel = new JPanel(new BorderLayout(10, 10)) {
         public Insets getInsets() {
            return new Insets(10, 10, 10, 10);
         }
      };

      setContentPane(panel);

      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            // Closing the window declines the invitation
            declineAndClose(InvitationDialog.this);
         }
      });

      buildContent();

      setResizable(false);

      // A hidden conference gets the generic chat-invitation title in place of the one passed to
      // the constructor.
      if ((conference != null) && conference.isHidden()) {
         setTitle(Localizer.getString("InvitationToChat"));
      }

      Account a = MainWindow.getAccount();
      // The user is alerted only when the application is not active. In that case the alert
      // happens when restriction is off and the accept type is not 3, or when the accept type is
      // 2; for example, with restriction on and type 1, no alert is raised.
      if ((a != null) && !(Messenger.getMainWindow().isAppActive())) {
         int miAcceptType = a.getInviteAcceptType();
         if ((!FeatureFlags.isInviteAlertRestricted() ||
              (miAcceptType == 2)) &&
             (miAcceptType != 3)) {
            Messenger.getMainWindow().alertUser();
         }
      }

      UiUtil.positionDialog(this);

      pack();
   }


   protected void buildContent() {
      LabeledTextPanel inviteRow = buildInvitePanel();
      if (inviteRow != null) {
         getContentPane().add(inviteRow, BorderLayout.NORTH);
      }

      JPanel dataPanel = new JPanel(new GridBagLayout());
      buildBody(dataPanel);
      getContentPane().add(dataPanel, BorderLayout.CENTER);

      JPanel buttonRow = new JPanel(new GridBagLayout());
      buildButtons(buttonRow);
      getContentPane().add(buttonRow, BorderLayout.SOUTH);

      // Set after the body is filled, so this fixed size replaces the size that the text area
      // would ask for.
      dataPanel.setPreferredSize(new Dimension(400, 110));
   }

   private void declineInvite() {
      if (controller != null) {
         controller.declineInvitation(conference);
      }

      dispose();
   }


   public void setConference(Conference conf) {
      conference = conf;
   }


   public void setContact(Contact c) {
      contact = c;
   }


   public void setMessage(String msg) {
      message = msg;
   }


   private void acceptInvite() {
      if (controller != null) {
         controller.acceptInvitation(conference);

         // The checkbox is read only on accept; declining ignores it.
         if (alwaysAcceptBox.isSelected()) {
            controller.enableAlwaysAccept();
         }
      }

      dispose();
   }


   /**
    * Lets the anonymous window listener reach the private decline path.
    */
   static void declineAndClose(InvitationDialog id) {
      id.declineInvite();
   }
}
