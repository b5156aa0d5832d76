package com.novell.messenger.client;

import com.novell.messenger.Account;
import com.novell.messenger.ChatRoomInfo;
import com.novell.messenger.Conference;
import com.novell.messenger.MessengerException;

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

/**
 * This class implements a dialog box used to prompt for a specific password
 * when logging in to a conference.
 * 
 */
public class PasswordDialog extends OkCancelDialog {
  private JLabel promptLabel;
  private JPasswordField passwordField;
  private ChatRoomInfo target = null;
  private Conference result = null;
  private Account source = null;
  private String password = null;
  private String userName = null;

  /**
   * This static helper method displays a password prompt dialog for the chat
   * name specified. It returns when the user clicks OK or Cancel.
   * 
   * @param frame A JFrame object specifying the window to use as the parent.
   * @param prompt A String used to generate a password prompt that is
   *        displayed to the user.
   * @param chatRoom A ChatRoomInfo object for the room to connect to.
   * @return A Conference object specifying the live chat room is returned
   *         after the user has entered a correct password; otherwise null is
   *         returned.
   */
  public static Conference promptLogin(final JFrame frame, final String prompt,
      final ChatRoomInfo chatRoom) {
    PasswordDialog dialog;

    // The dialog is modal, so setVisible returns only after the dialog is disposed. The result is
    // null after Cancel, after closing the window, or while no connect has succeeded.
    dialog = new PasswordDialog(frame, prompt);
    dialog.setTarget(chatRoom);
    dialog.setLocationRelativeTo(frame);
    dialog.setVisible(true);

    return dialog.getResult();
  }

  /**
   * This static helper method displays a password prompt dialog for the chat
   * name specified. It returns when the user clicks OK or Cancel.
   * 
   * @param frame A JFrame object specifying the window to use as the parent.
   * @param prompt A String used to generate a password prompt that is
   *        displayed to the user.
   * @param session An Account object to login to with the password provided.
   * @return A Conference object specifying the live chat room is returned
   *         after the user has entered a correct password; otherwise null is
   *         returned.
   */
  public static Conference promptLogin(final JFrame frame, final String prompt,
      final Account session) {
    PasswordDialog dialog;

    dialog = new PasswordDialog(frame, prompt);
    // In this mode the prompt text is also the name passed to openConference, because the
    // constructor stores the prompt as userName.
    dialog.setSource(session);
    dialog.setLocationRelativeTo(frame);
    dialog.setVisible(true);

    return dialog.getResult();
  }

  /**
   * This is a public static method that prompts the user for a password value
   * and then returns the password selected do the caller. If the user clicks
   * cancel then a null value is returned.
   * 
   * @param frame A reference to the parent containing window.
   * @param prompt A message prompt to display to the user.
   * @return A String containing the user's password or null if the user
   *         cancels.
   */
  public static String promptPassword(final JFrame frame, final String prompt) {
    PasswordDialog dialog;

    dialog = new PasswordDialog(frame, prompt);
    dialog.setLocationRelativeTo(frame);
    dialog.setVisible(true);

    // Null after Cancel or closing the window. After OK it is the typed text, which can be empty.
    return dialog.getPassword();
  }

  /**
   * This constructor is used to create a new instance of the password
   * dialog.
   * 
   * @param parent A reference to the JFrame window used as the ancestor of
   *        this dialog.
   * @param prompt A prompt string used to display a message to the user.
   */
  public PasswordDialog(final JFrame parent, final String prompt) {
    // true makes the dialog modal, which the static helpers rely on to read the outcome right
    // after setVisible.
    super(parent, MessageBundle.getString("ChatPassword"), true);

    // Set up the user interface.
    buildFields(prompt);
    // buildButtons lays out promptLabel and passwordField, so buildFields must run first.
    buildButtons();

    // Remember the name used when opening the conference.
    this.userName = prompt;

    // Set up the window closing event handler.
    addWindowListener(new WindowAdapter() {
      /**
       * This method is invoked when the close event fires. It is used to
       * process the cancel event.
       * 
       * @param event A WindowEvent object describing the event details.
       */
      @Override
      public void windowClosing(final WindowEvent event) {
        // Closing the window counts as Cancel and leaves result and password untouched.
        onCancel();
      }
    });

    // Finish dialog initialization.
    UiUtil.prepareDialog(this);
    setResizable(false);
    pack();
  }

  /**
   * This method is called to cancel the dialog.
   */
  @Override
  protected void onCancel() {
    // Only disposes. Result and password keep whatever an earlier OK left, which is null if OK was
    // never pressed.
    dispose();
  }

  // This helper method constructs the user interface components
  // for this dialog. It creates each component and sets its
  // initial state. It does not lay the components out on the
  // panel.
  private void buildFields(final String passwordPrompt) {
    String text;

    passwordField = new JPasswordField(25);

    text = MessageBundle.getString("ChatPasswordPrompt");
    // The prompt is substituted as argument 0 into the localized pattern.
    text = MessageFormat.format(text, passwordPrompt);
    promptLabel = new JLabel(text);
  }

  /**
   * This method returns the Conference object that was created if the user
   * successfully logs in to the target chat room.
   */
  public Conference getResult() {
    return result;
  }

  /**
   * This method returns the password entered by the user or null if the user
   * clicks cancel.
   */
  public String getPassword() {
    return password;
  }

  /**
   * This method lays out the prompt and the password field and then lets the
   * base class lay out the buttons.
   */
  @Override
  protected void buildButtons() {
    GridBagConstraints c;
    JPanel panel;

    // Create a sub panel to layout the fields. The panel is
    // placed at the top of the dialog.
    c = new GridBagConstraints();
    panel = new JPanel(new GridBagLayout());
    c.insets = new Insets(5, 5, 5, 5);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.gridy = 1;
    panel.add(promptLabel, c);
    c.gridy = 2;
    panel.add(passwordField, c);
    getContentPane().add(panel, BorderLayout.NORTH);

    // Lay out the buttons themselves.
    super.buildButtons();
  }

  /**
   * This internal method is called to handle the OK button. This process
   * attempts to login to the selected Chat Room using the password supplied
   * by the user. If the password is invalid then an error dialog is displayed
   * and the dialog stays open.
   */
  @Override
  protected void onOk() {
    char[] array;
    Conference conference;

    // Extract the password entered by the user.
    array = passwordField.getPassword();
    // password is recorded before connecting, so it holds the last text submitted even when the
    // connect fails.
    password = new String(array);
    // A target takes precedence when both a target and a source are set.
    if (target != null) {
      try {
        conference = target.connect(password);
        result = conference;
        dispose();
      } catch (MessengerException e) {
        // On failure the dialog stays open for another try, and result remains null.
        MessageDialogs.showError(Messenger.getMainWindow(), e.getError());
      }
    } else if (source != null) {
      try {
        conference = source.openConference(userName, password);
        result = conference;
        dispose();
      } catch (MessengerException e) {
        MessageDialogs.showError(Messenger.getMainWindow(), e.getError());
      }
    } else {
      // Without a target or a source, OK only records the password for promptPassword.
      dispose();
    }
  }

  /**
   * This method sets the target Chat Room object. The user will be prompted
   * for the password for this room.
   * 
   * @param info A ChatRoomInfo object describing the room to login to after
   *        input.
   */
  public void setTarget(final ChatRoomInfo info) {
    this.target = info;
  }

  /**
   * This method sets the source Account object. The password returned by the
   * user will be used to attempt to open a Conference to the Chat Room. If
   * successful the open Conference will be returned.
   * 
   * @param info An Account object for the current messenger account.
   */
  public void setSource(final Account info) {
    this.source = info;
  }

}
