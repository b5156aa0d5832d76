package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**********************************************************************
 A status dialog that provides updated information about the effort
 to connect to a Messenger server.
 ***********************************************************************/
public class ConnectingDialog extends JDialog implements ActionListener {
  /**
   * 0 is the normal login and 1 the archive login. Any nonzero value shows the archive status
   * text, but only 1 also changes the title and the positioning.
   */
  private byte mode = 0;
  private JButton cancelButton;
  private JLabel animLabel;
  private JLabel statusLabel;
  private LoginThread cancelCallback = null;
  
  /**
   * Construct a ConnectingDialog that is optionally modal.
   */
  public ConnectingDialog(Frame parentFrame, String title, boolean modal) {
    super(parentFrame, title, modal);
    initialize();
  }

  /**
   * Respond to action events on buttons in the dialog.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource().equals(cancelButton))
      cancel();
  }

  /**
   * Lay out all components in a panel.
   */
  private void layoutPanel(JPanel panel) {
    cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
    cancelButton.addActionListener(this);
    
    statusLabel = new JLabel(Messages.getString("ConnectingTo"));
    
    animLabel = new JLabel(UiUtils.loadIcon("login_anim_blip_48.gif"));
    
    GridBagConstraints c = new GridBagConstraints();

    c.anchor = GridBagConstraints.NORTH;
    c.insets = new Insets(5, 0, 5, 0);

    c.fill = GridBagConstraints.CENTER;
    c.gridx = 1; c.gridy = 1;c.gridwidth = 1;
    c.weightx = 1;

    panel.add(statusLabel, c);
    
    c.fill = GridBagConstraints.NONE;
    c.gridy++;
    panel.add(animLabel, c);
    
    c.gridy++;
    panel.add(cancelButton, c);
    
    // updateStatus never re-packs and the dialog is not resizable, so this size is kept whatever
    // host text is shown.
    panel.setPreferredSize(new Dimension(350, 125));
  } // end layoutPanel()

  /**
   * Notify the callback that it should cancel.
   */
  private void cancel() {
    // -1 is the value this dialog passes to finish for a user cancel. The dialog does not hide
    // itself here.
    cancelCallback.finish(-1);
  }
  
  /**
   * Set the parent's focus, and call the superclass's dispose(). 
   */
  public void dispose() {
    super.dispose();
    // Runs after the dialog is gone, so keyboard focus goes back to the parent.
    getParent().requestFocus();
  }
  
  /**
   * Create and lay out all components.
   */
  private void initialize() {
    setContentPane(new JPanel(new BorderLayout(5, 5)) {
      public Insets getInsets() {
        return new Insets(5, 5, 5, 5);
      }
    });
  
    // Closing from the title bar cancels the login, the same as the Cancel button and Escape.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeFromWindow(ConnectingDialog.this);
      }
    });
  
    // Must run before the Escape binding below, because it creates cancelButton.
    buildContent();
    // Escape anywhere in the window uses cancelButton as the event source, so actionPerformed
    // routes it to cancel().
    cancelButton.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ConnectingDialog.this.actionPerformed(e);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    UiUtils.applyOrientation(this);
    setResizable(false);
    pack();
  }
  
  /**
   * Build the main contents of the dialog.
   */
  private void buildContent() {
    JPanel outer = new JPanel(new GridBagLayout());
    layoutPanel(outer);
    getContentPane().add(outer, BorderLayout.NORTH);
  }
  
  /**
   * Update the host and port in the dialog.
   */
  public void updateStatus(ServerAccount account) {
    String formatString;
    
    if (mode == 0)
      formatString = Messages.getString("ConnectingTo");
    else
      formatString = Messages.getString("ArchiveConnectingTo");
    
    // A null account shows the prompt alone. Otherwise " host:port" is appended, e.g. port 8300
    // ends the text with ":8300".
    if (account != null) {
      formatString += " ";
      formatString += account.getHost();
      formatString += ":";
      formatString += (new Integer(account.getPort())).toString();
    }
    
    statusLabel.setText(formatString);
  }
  
  /**
   * Set the mode of the ConnectingDialog. Mode 1 is the archive login,
   * which also sets the title of the dialog to the archive login title.
   */
  public void setMode(byte mode) {
    this.mode = mode;
    if(this.mode == 1)
      setTitle(Messages.getString("GWArchiveLogin"));
  }
  
  /**
   * Set the cancel callback for communicating with the LoginThread.
   */
  public void setCancelCallback(LoginThread cc) {
    cancelCallback = cc;
  }

  /**
   * Show or hide the dialog.
   */
  public void setVisible(boolean makeVisible) {
    if ( makeVisible == true ) {
      Container parent = getParent();
      // Positioning relative to a minimized frame would use its iconified location. A null parent
      // centers the dialog on the screen instead.
      if ((parent instanceof Frame) && (((Frame)parent).getState() == Frame.ICONIFIED))
        parent = null;
      // in archive mode don't use any parent component
      if(mode == 1)
        parent = null;
      setLocationRelativeTo(parent);
    }
  
    // super.setVisible is called only when the state actually changes.
    if (isVisible() != makeVisible)
      super.setVisible(makeVisible);
  }
  
  /**
   * Handle a click on the window's close button.
   */
  static void closeFromWindow(ConnectingDialog dialog) {
    dialog.cancel();
  }
} // end class ConnectingDialog
