/*
 * Base for the client's OK/Cancel dialogs: each constructor installs an InsetPanel with a
 * BorderLayout as the content pane and turns a window close into onCancel. Subclasses add their
 * own content and then call layoutButtons. That method puts the OK and Cancel buttons in a row
 * along the bottom, binds Escape, and makes OK the default button for Enter. Every button click
 * and the Escape key arrive at actionPerformed, which dispatches by event source to the subclass's
 * onOk or onCancel.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class BaseDialog extends JDialog implements ActionListener
{
   protected JButton okButton = null;
   private JButton cancelButton = null;

   protected BaseDialog(Dialog owner, String title, boolean modal)
   {
      super(owner, title, modal);
      init();
   }

   protected BaseDialog(JFrame owner, String title, boolean modal)
   {
      super(owner, title, modal);
      init();
   }


   private void init()
   {
      Container main = new InsetPanel(this, new BorderLayout(5, 5));
      setContentPane(main);

      // Closing from the title bar takes the same route as Cancel, so subclasses handle both in
      // onCancel.
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent evnt)
         {
            onCancel();
         }
      });
   }


   protected void layoutButtons()
   {
      okButton = new JButton(Messages.getString("ButtonLabelOK"));
      okButton.addActionListener(this);

      cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
      cancelButton.addActionListener(this);

      ButtonPanel buttonPanel = new ButtonPanel();
      buttonPanel.setCancelButton(okButton);
      buttonPanel.setPrimaryButton(cancelButton);

      // Zero rows and two columns give both buttons the same width, with 8-pixel gaps.
      GridLayout layout = new GridLayout(0, 2, 8, 8);
      buttonPanel.setLayoutManager(layout);
      buttonPanel.addButtons();

      GridBagConstraints constraints = new GridBagConstraints();

      JPanel wrapPanel = new JPanel(new GridBagLayout());
      constraints.weightx = 1.0;

      // With weightx 1.0 the single cell spans the full width, so the anchor pins the buttons to
      // the trailing edge: right for left-to-right text, left for right-to-left.
      if (Messages.isRightToLeft())
          constraints.anchor = GridBagConstraints.WEST;
        else
          constraints.anchor = GridBagConstraints.EAST;

      wrapPanel.add(buttonPanel, constraints);

      getContentPane().add(wrapPanel, BorderLayout.SOUTH);

      ActionListener actionListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            BaseDialog.this.actionPerformed(event);
         }
      };
       // The binding is registered on the Cancel button, so the event's source is that button and
       // actionPerformed sends Escape to onCancel from anywhere in the window.
       cancelButton.registerKeyboardAction(actionListener,
                                           KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
                                           javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
      
      getRootPane().setDefaultButton(okButton);
   }


   public void dispose()
   {
      super.dispose();
      getParent().requestFocus();
   }

   /**
    * Handle action events fired by the dialog's buttons.
    */
   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();

      if (source.equals(okButton))
      {
         onOk();
      }
      else if (source.equals(cancelButton))
      {
         onCancel();
      }
   }


   protected abstract void onOk();
   protected abstract void onCancel();
}
