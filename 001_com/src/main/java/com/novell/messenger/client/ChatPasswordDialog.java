/*
 * Shows a dialog that asks for the password of one chat and uses it in one of three ways. If a
 * ChatRoom was set, OK joins that room with the password. If only a session was set, OK opens the
 * named chat through the session. If neither was set, OK just closes the dialog and keeps the
 * typed text. The static open and ask helpers build the dialog, set its context, show it and then
 * read back either the joined Conference or the password. A ChatException leaves the dialog open
 * after showing the error code.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Conference;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.ChatException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/*
 * Class creates a dialog window to collect the password for a specific
 * chat.
 */

public class ChatPasswordDialog
   extends BaseDialog
{
   private JLabel           promptLabel;
   private JPasswordField   passwordField;
   /**
    * onOk checks this before the session, so if both are set the session is never used.
    */
   private ChatRoom      conversation = null;
   /**
    * Stays null after cancel, after a failed join or open, and in password-only mode.
    */
   private Conference        resultChat = null;
   private MessengerSession session = null;
   /**
    * Null until OK is pressed, so a cancelled dialog returns null from getPassword.
    */
   private String           password = null;
   private String           chatName = null;

   public ChatPasswordDialog(JFrame parent, String chatName)
   {
      super(parent, Messages.getString("ChatPassword"), true);

      // Must run before layoutButtons, which adds promptLabel and passwordField to a panel; in the
      // other order both would still be null.
      initPrompt(chatName);

      layoutButtons();

      this.chatName = chatName;

      // Closing the window goes through onCancel, which disposes without touching password or
      // resultChat, so both getters return null.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            onCancel();
         }
      });

      UiUtils.applyOrientation(this);
      setResizable(false);

      pack();
   }

   protected void onCancel()
   {
      dispose();
   }

   private void initPrompt(String chatName)
   {
      passwordField = new JPasswordField(25);
      String prompt = Messages.getString("ChatPasswordPrompt");

      // Fills the chat name into the argument placeholders of the localized prompt text.
      prompt = MessageFormat.format(prompt, chatName);

      promptLabel = new JLabel(prompt);
   }

   public Conference getResultChat()
   {
      return resultChat;
   }

   public String getPassword()
   {
      return password;
   }

   protected void layoutButtons()
   {
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel panel = new JPanel(new GridBagLayout());

      constraints.insets = new Insets(5, 5, 5, 5);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      constraints.gridx = 1;
      constraints.gridy = 1;

      panel.add(promptLabel, constraints);

      constraints.gridy = 2;
      panel.add(passwordField, constraints);

      getContentPane().add(panel, BorderLayout.NORTH);

      // Runs after the prompt panel is placed in the content pane's north area.
      super.layoutButtons();
   }

   protected void onOk()
   {
      char[] data = passwordField.getPassword();

      // Set before any join attempt, so after a failed attempt getPassword returns the last text
      // typed; an empty field gives an empty string, not null.
      password = new String(data);

      if (conversation != null) {
         try {
            resultChat = conversation.joinChat(password);
            dispose();
         }
         catch (ChatException ce) {
            // The dialog stays open so the user can retry, and resultChat keeps its previous
            // value.
            ErrorDialog.show(Messenger.getMainWindow(), ce.getErrorCode());
         }
      }
      else if (session != null) {
         try {
            resultChat = session.openChat(chatName, password);
            dispose();
         }
         catch (ChatException ce) {
            ErrorDialog.show(Messenger.getMainWindow(), ce.getErrorCode());
         }
      }
      else {
         // Password-only mode used by askPassword: the typed text is the only result.
         dispose();
      }
   }

   public static Conference openForConversation(JFrame parent,
                                                   String chatName,
                                                   ChatRoom chat)
   {
      ChatPasswordDialog dialog = new ChatPasswordDialog(parent, chatName);

      dialog.setConversation(chat);
      dialog.setLocationRelativeTo(parent);
      dialog.setVisible(true);

      // Null unless a join succeeded.
      return dialog.getResultChat();
   }

   public static Conference openForSession(JFrame parent,
                                              String chatName,
                                              MessengerSession s)
   {
      ChatPasswordDialog dialog = new ChatPasswordDialog(parent, chatName);

      dialog.setSession(s);
      dialog.setLocationRelativeTo(parent);
      dialog.setVisible(true);

      return dialog.getResultChat();
   }

   public static String askPassword(JFrame parent, String chatName)
   {
      ChatPasswordDialog dialog = new ChatPasswordDialog(parent, chatName);

      dialog.setLocationRelativeTo(parent);
      dialog.setVisible(true);

      return dialog.getPassword();
   }

   public void setConversation(ChatRoom chat)
   {
      conversation = chat;
   }

   public void setSession(MessengerSession s)
   {
      session = s;
   }
}
