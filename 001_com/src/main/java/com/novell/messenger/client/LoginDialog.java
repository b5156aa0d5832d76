package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

/**********************************************************************
 A login dialog that allows a user to log in to a Messenger server.
 ***********************************************************************/
public class LoginDialog extends JDialog implements ActionListener {
  /**
   * When true, the server and port rows are shown. loadFields sets it to true only when the server
   * field is empty.
   */
  private boolean advanced;
  
  private JPanel bannerPanel;
  private JLabel leftBanner;
  private JLabel rightBanner;
  
  private JLabel userIdLabel;
  private SelectOnFocusTextField userIdField;
  private JLabel passwordLabel;
  private JPasswordField passwordField;
  private JCheckBox rememberCheckBox;
  
  private JLabel serverLabel;
  private SelectOnFocusTextField serverField;
  private JLabel portLabel;
  private SelectOnFocusTextField portField;
  
  private JPanel fieldsPanel;
  
  private JButton okButton;
  private JButton cancelButton;
  private JButton advancedButton;
  
  /**
   * Null before setSettings and after a cancel. Callers read a null from getSettings as cancelled.
   */
  private ServerAccount settings = null;
  
  /**
   * Setup a LoginDialog.
   */
  public LoginDialog(Frame ownerFrame, String title) {
    super(ownerFrame, title, true);
    initialize();
  }

  /**
   * Store a given set of settings, and update the fields with them.
   */
  public void setSettings(ServerAccount settings) {
    // Store a copy of the stored ServerAccount.
    this.settings = new ServerAccount(settings);
    // Overwrites every field, including anything already typed, from the stored copy.
    loadFields();
  }

  /**
   * Clear and load the fields with the stored settings.
   */
  private void loadFields() {
    String userName = null;
    String host = null;
    int port = 0;
    boolean autoLogin = false;
    
    if (settings != null) {
      userName = settings.getUserName();
      host = settings.getHost();
      port = settings.getPort();
      autoLogin = settings.isAutoLogin();
    }

    // Port 0 (no settings, or a port never set) is shown as the default 8300.
    if (port == 0)
      port = 8300;
    
    String portString = Integer.toString(port);
    userIdField.setText(userName);
    serverField.setText(host);
    portField.setText(portString);
    
    // The checkbox is hidden and left unchecked, so submit always stores autoLogin false.
    if (DefaultColors.getShowRememberPassword() == false) {
      // Remembering the password is not allowed.
      autoLogin = false;
      if (settings != null) {
        settings.setAutoLogin(false);
      }
      rememberCheckBox.setVisible(false);
    }
    
    rememberCheckBox.setSelected(autoLogin);
    
    // An empty server opens the advanced view so the user can enter one.
    if (UiUtils.hasText(serverField))
      advanced = false;
    else
      advanced = true;
    
    updateAdvancedVisibility();

    // When the user ID is already known, the password is the next thing to type.
    if (UiUtils.hasText(userIdField))
      passwordField.requestFocusInWindow();
    else
      userIdField.requestFocusInWindow();  
  }
  
  /**
   * Initialize and setup all dialog components.
   */
  private void initialize() {
    ImageIcon icon = UiUtils.loadIcon("gwm_dialog_banner_left.png");
    leftBanner = new JLabel(icon);
    
    icon = UiUtils.loadIcon("gwm_dialog_banner_right.png");
    rightBanner = new JLabel(icon);
    
    setContentPane(new JPanel(new BorderLayout(5, 5)) {
      public Insets getInsets() {
        return new Insets(5, 5, 5, 5);
      }
    });
    
    userIdLabel = new JLabel(Messages.getString("LoginUserID"));
    userIdField = new SelectOnFocusTextField(20);
    // Enter in any text field fires actionPerformed with the field as source, which falls through
    // to submit().
    userIdField.addActionListener(this);
    
    passwordLabel = new JLabel(Messages.getString("LoginPassword"));
    passwordField = new JPasswordField(20);
    passwordField.addActionListener(this);

    rememberCheckBox = new JCheckBox(Messages.getString("LoginRememberPassword"));

    serverLabel = new JLabel(Messages.getString("LoginServer"));
    serverField = new SelectOnFocusTextField(20);
    serverField.addActionListener(this);
    
    portLabel = new JLabel(Messages.getString("LoginPort"));
    portField = new SelectOnFocusTextField(20);
    portField.addActionListener(this);

    /* Now map the labels for fields as needed. */
    UiUtils.setLabelText(userIdLabel, userIdField, Messages.getString("LoginUserID"));
    UiUtils.setLabelText(passwordLabel, passwordField, Messages.getString("LoginPassword"));
    UiUtils.setButtonText(rememberCheckBox, Messages.getString("LoginRememberPassword"));
    UiUtils.setLabelText(serverLabel, serverField, Messages.getString("LoginServer"));
    UiUtils.setLabelText(portLabel, portField, Messages.getString("LoginPort"));

    // Must exist before buildButtons, because layoutFields fills it.
    fieldsPanel = new JPanel(new GridBagLayout());
    
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeFromWindow(LoginDialog.this);
      }
    });

    // Order matters: buildButtons creates the buttons and, through layoutFields, the banner panel.
    // loadFields then needs advancedButton to set its label and pack.
    buildButtons();
    loadFields();
  }
  
  /**
   * Initialize and setup all dialog's buttons.
   */
  private void buildButtons() {
    GridBagConstraints c = new GridBagConstraints();
    
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    
    JPanel innerButtonPanel;

    // Three columns of equal width, one per button.
    innerButtonPanel = new JPanel(new GridLayout(0, 3, 5, 5));
    
    /* Continue to create the buttons. */
    okButton = new JButton(Messages.getString("ButtonLabelOK"));
    okButton.addActionListener(this);

    cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
    cancelButton.addActionListener(this);
    cancelButton.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        LoginDialog.this.actionPerformed(e);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    // The initial label is replaced by updateAdvancedVisibility once loadFields runs.
    advancedButton = new JButton(Messages.getString("ButtonLabelBasic"));
    advancedButton.addActionListener(this);
    
    /* Now map mnemonics for buttons as needed. */
    UiUtils.setButtonText(advancedButton, Messages.getString("ButtonLabelBasic"));

    // Ok first on Windows-style layouts, otherwise Advanced on the left
    // and Cancel and Ok on the right.
    if(UiUtils.isWindows() || Messenger.getMainWindow().isOkButtonFirst()){
      innerButtonPanel.add(okButton);
      innerButtonPanel.add(cancelButton);
      innerButtonPanel.add(advancedButton);
    } else {
      innerButtonPanel.add(advancedButton);
      innerButtonPanel.add(cancelButton);
      innerButtonPanel.add(okButton);
    }

    /* Layout the buttons in the new panels. */
    if (Messages.isRightToLeft()) {
      // Pushes the button group to the trailing edge for the reading direction.
      c.anchor = GridBagConstraints.WEST;
    } else {
      c.anchor = GridBagConstraints.EAST;
    }
    c.weightx = 0.8;
    buttonPanel.add(innerButtonPanel, c);
    
    layoutFields();
    
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  
    // Enter on a component without its own action triggers OK.
    getRootPane().setDefaultButton(okButton);
    UiUtils.applyOrientation(this);
    // Must follow applyOrientation, so the two banner images keep their left and right order in
    // right-to-left locales.
    bannerPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    setResizable(false);
    pack();
  }
  
  /**
   * Lay out the banner and the fields.
   */
  private void layoutFields() {
    GridBagConstraints c = new GridBagConstraints();
    
    c.anchor = GridBagConstraints.NORTHWEST;

    // Create a panel for the two banner images, left and right.
    bannerPanel = new JPanel(new GridBagLayout());
    
    c.gridx = 1;
    c.gridy = 1;
    bannerPanel.add(leftBanner, c);

    c.gridx = 2;
    c.gridy = 1;
    bannerPanel.add(rightBanner, c);

    c.insets = new Insets(3, 3, 3, 3);

    // The banner spans both columns of the first row.
    c.gridx = 1; c.gridy = 1;
    c.gridwidth = 2;
    fieldsPanel.add(bannerPanel, c);
    
    c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1; c.gridy = 2;
    c.weightx = 0.2;
    fieldsPanel.add(userIdLabel, c);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 2; c.gridy = 2;
    c.weightx = 0.8;
    fieldsPanel.add(userIdField, c);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1; c.gridy = 3;
    c.weightx = 0.2;
    fieldsPanel.add(passwordLabel, c);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 2; c.gridy = 3;
    c.weightx = 0.8;
    fieldsPanel.add(passwordField, c);
    
    c.gridx = 1; c.gridy = 4;
    c.gridwidth = 2;
    c.weightx = 0.2;
    c.fill = GridBagConstraints.HORIZONTAL;
    fieldsPanel.add(rememberCheckBox, c);

    c.gridx = 1; c.gridy = 5;
    c.weightx = 0.2;
    c.fill = GridBagConstraints.HORIZONTAL;
    fieldsPanel.add(serverLabel, c);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 2; c.gridy = 5;
    c.weightx = 0.8;
    fieldsPanel.add(serverField, c);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1; c.gridy = 6;
    c.weightx = 0.2;
    fieldsPanel.add(portLabel, c);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 2; c.gridy = 6;
    c.weightx = 0.8;
    fieldsPanel.add(portField, c);
    
    getContentPane().add(fieldsPanel, BorderLayout.NORTH);
  }
  
  /**
   * Show or hide the dialog.
   */
  public void setVisible(boolean makeVisible) {
    if ( makeVisible == true ) {
      Container parent = getParent();
      if ((parent instanceof Frame) && (((Frame)parent).getState() == Frame.ICONIFIED))
        parent = null;
      // A minimized parent is ignored and the dialog is centered on the screen.
      setLocationRelativeTo(parent);
    }
  
    if (isVisible() != makeVisible)
      super.setVisible(makeVisible);
  }  
  
  /**
   * On dispose we need to return the focus to the parent frame.
   */
  public void dispose() {
    super.dispose();
    (getParent()).requestFocus();
  }
  
  /**
   * Respond to action events on the button by either saving changes into
   * the current settings, or cancelling the dialog.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    
    if (source == okButton)
      submit();
    else if (source == cancelButton)
      cancel();
    else if (source == advancedButton) {
      toggleAdvanced();
    } else {
     // Note: Return in a Text Field cause the Source object to be that field
     // so just submit anything not explicitly required or cancelled
     submit();
    }
  }

  /**
   * Copy new settings from field values.
   */
  private void submit() {
    String host;
    String userName;
    String password;
    String alias;
    int port;
    
    port = Integer.parseInt(portField.getText());
    userName = userIdField.getText();
    password = new String(passwordField.getPassword());
    host = serverField.getText();
    
    // Try to preserve alias if same user for now.
    if (settings != null && userName != null) {
      if (UiUtils.equalsIgnoreCaseNullSafe(settings.getUserName(), userName))
        alias = settings.getAlias();
      else
        alias = null;
    } else
      alias = null;
    // A fresh account replaces the stored copy. Besides the fields read here, only the alias is
    // carried over.
    settings = new ServerAccount(userName, host, port);
    
    settings.setPassword(password);
    settings.setAutoLogin(rememberCheckBox.isSelected());
    settings.setAlias(alias);
    settings.setRemember(false);
    
    // The dialog is modal, so this ends the caller's setVisible(true). getSettings then returns
    // the new account.
    dispose();
  }
    
  /**
   * Nullify the current settings, essentially cancelling the dialog.
   */
  private void cancel() {
    // Null is the cancel signal returned by getSettings.
    settings = null;
    dispose();
  }

  /**
   * Toggles the visible aspects of the GUI controls.
   */
  private void toggleAdvanced() {
    advanced = !advanced;
    updateAdvancedVisibility();
  }
  
  /**
   * Applies the correct visibility to the GUI controls based on the current
   * state of the advanced flag.
   */
  private void updateAdvancedVisibility() {
    if (advanced == false) {
      // The button names the view a click switches to. The basic view offers "Advanced", and the
      // mnemonic marker is stripped from the text.
      advancedButton.setText(UiUtils.removeMnemonic(Messages.getString("ButtonLabelAdvanced")));
      serverLabel.setVisible(false);
      serverField.setVisible(false);
      portLabel.setVisible(false);
      portField.setVisible(false);
    } else {
      advancedButton.setText(UiUtils.removeMnemonic(Messages.getString("ButtonLabelBasic")));
      serverLabel.setVisible(true);
      serverField.setVisible(true);
      portLabel.setVisible(true);
      portField.setVisible(true);
    }
    
    // The dialog is not resizable, so pack is what resizes it to the rows now shown.
    pack();
  }

  /**
   * Return new settings, or null if the dialog was cancelled.
   */
  public ServerAccount getSettings() {
    return settings;
  }
  
  /**
   * Handle a click on the window's close button.
   */
  static void closeFromWindow(LoginDialog dialog) {
    dialog.cancel();
  }
} // end class LoginDialog
