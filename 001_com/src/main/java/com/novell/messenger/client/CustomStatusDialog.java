/*
 * Modal dialog with a localized caption above a ServerListPanel, packed to its contents and not
 * resizable. Closing the window disposes the dialog, and disposal hands focus back to the parent.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog class for user to select custom status
 */
public final class CustomStatusDialog extends JDialog
{
   private JLabel label;
   private ServerListPanel statusChooser;

   /**
    * Creates an instance of the custom status dialog
    * @param owner - parent frame
    * @param title - frame window title
    */
   public CustomStatusDialog(Frame owner, String title)
   {
       // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until the
       // dialog is disposed.
       super(owner, title, true);
       initDialog();
   }

   /**
    * Initializes a new {@code CustomStatusDialog}.
    */
   private void initDialog()
   {
       // The anonymous content pane returns fixed 8-pixel insets on every side, around a
       // BorderLayout with 5-pixel gaps.
       this.setContentPane(new JPanel(new BorderLayout(5, 5))
       {
           public Insets getInsets()
           {
               return new Insets(8, 8, 8, 8);
           }
       });

      label = new JLabel(Messages.getString("StatusCustomStatus"));
      statusChooser = new ServerListPanel(this);
      layoutPanel();

      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            dispose();
         }
      });

      UiUtils.applyOrientation(this);

      setResizable(false);
      // pack runs after layout and orientation are applied, so the size reflects the final
      // components.
      pack();
   }

   /**
    * Lays out this dialog's components.
    */
   private void layoutPanel()
   {
      GridBagConstraints gbc;
      JPanel smallPanel;

      smallPanel = new JPanel(new GridBagLayout());
      gbc = new GridBagConstraints();

      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1;

      gbc.gridy = 0;
      // The label row gets weight 0.1 and the chooser 0.9, so most spare height goes to the
      // chooser, which also fills both directions.
      gbc.weighty = 0.1;
      smallPanel.add(label, gbc);

      gbc.gridy = 1;
      gbc.weighty = 0.9;
      gbc.fill = GridBagConstraints.BOTH;
      smallPanel.add(statusChooser, gbc);

      // Placed in WEST, so the panel keeps its preferred width instead of stretching across.
      getContentPane().add(smallPanel, BorderLayout.WEST);
   }

   @Override
   public void dispose()
   {
      super.dispose();
      // Runs after super.dispose and returns focus to the owner frame.
      getParent().requestFocus();
   }
}
