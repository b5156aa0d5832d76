/*
 * Abstract base for modal or modeless dialogs with OK and Cancel buttons. The constructors install
 * a padded BorderLayout content pane and make closing the window act like Cancel. Subclasses add
 * their own content, call buildButtons to place the buttons in the south area, and implement onOk
 * and onCancel, which receive every button press.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class OkCancelDialog extends JDialog implements ActionListener
{
   /**
    * Null until buildButtons runs; actionPerformed then matches nothing because equals(null) is
    * false.
    */
   protected JButton okButton = null;
   private JButton cancelButton = null;

   protected OkCancelDialog(Dialog parent, String title,
                            boolean modal)
   {
      super(parent, title, modal);
      initLayout();
   }

   protected OkCancelDialog(JFrame frame, String title,
                            boolean modal)
   {
      super(frame, title, modal);
      initLayout();
   }

   private void initLayout()
   {
      final int hInset = 5;
      final int vInset = 5;

      JPanel panel = new JPanel(new BorderLayout(hInset, vInset))
      {
         public Insets getInsets()
         {
            return new Insets(8, 8, 8, 8);
         }
      };

      setContentPane(panel);

      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            onCancel();
         }
      });
   }

   /**
    * Builds the OK and Cancel buttons and adds them to the bottom of the dialog.
    */
   protected void buildButtons()
   {
      okButton = new JButton(Localizer.getString("ButtonLabelOK"));
      okButton.addActionListener(this);

      cancelButton = new JButton(Localizer.getString("ButtonLabelCancel"));
      cancelButton.addActionListener(this);

      final ButtonPanel buttonPanel = new ButtonPanel();
      buttonPanel.setYesButton(okButton);
      buttonPanel.setNoButton(cancelButton);
      // A two-column GridLayout makes both buttons the same size, with 8-pixel gaps.
      buttonPanel.useLayout(new GridLayout(0, 2, 8, 8));
      buttonPanel.addButtons();

      GridBagConstraints bc = new GridBagConstraints();

      JPanel buttonRow = new JPanel(new GridBagLayout());
      bc.weightx = 1.0;
      if (Localizer.isRightToLeft())
         bc.anchor = GridBagConstraints.WEST;
      else
         bc.anchor = GridBagConstraints.EAST;
      buttonRow.add(buttonPanel, bc);

      getContentPane().add(buttonRow, BorderLayout.SOUTH);

      // Register handlers for the ESCAPE key
      cancelButton.registerKeyboardAction(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Fire the cancel button action
            OkCancelDialog.this.actionPerformed(e);
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

      getRootPane().setDefaultButton(okButton);

   }

   public void dispose()
   {
      super.dispose();
      // Focus goes back to the owner once the dialog is gone.
      getParent().requestFocus();
   }

   public void actionPerformed(ActionEvent e)
   {
      final Object sourceObj = e.getSource();

      if (sourceObj.equals(okButton))
         onOk();
      else if (sourceObj.equals(cancelButton))
         onCancel();
   }


   // Abstract methods
   //*********************************************************************

   protected abstract void onOk();

   /**
    * Called for the Cancel button, for the Escape key once buttons exist, and when the window is
    * closed.
    */
   protected abstract void onCancel();
}
