/*
 * Yes/no dialog with a question icon, a fixed wrapped message and a show-again check box.
 * initLayout installs the content pane, maps window closing to cancel and stacks three panels:
 * icon and message in the north, the check box in the center and the buttons in the south. Clicks
 * and the Esc, N and Y keys all reach actionPerformed, which picks chooseYes or chooseNo by event
 * source. Every exit stores a JOptionPane constant in result and passes through the overridden
 * dispose, which returns focus to the owner; callers read getResult and isDontShowAgain after the
 * modal dialog returns.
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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

// Dialog with a "yes no" type button set and a "show again" check box

public class ConfirmDialog extends JDialog implements ActionListener
{
   private JButton yesButton;
   private JButton noButton;

   private JCheckBox showAgainBox;

   private JLabel iconLabel;

   // the user's choice, one of JOptionPane.YES_OPTION,
   // JOptionPane.NO_OPTION or JOptionPane.CANCEL_OPTION
   private int result;

   /**
    * Holds whatever the last chooseYes, chooseNo or cancel stored, so read it only after the
    * dialog has closed.
    */
   public int getResult()
   {
      return result;
   }

   public ConfirmDialog(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);

      initLayout();
   }

   public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();

      // Keyboard actions registered on a button deliver events whose source is that button, so the
      // Esc, N and Y bindings reach the same branches as mouse clicks.
      if(source == yesButton)
         chooseYes();
      else if(source == noButton)
         chooseNo();
   }

   private void addShowAgainBox(JPanel panel)
   {
      showAgainBox = new JCheckBox(Strings.get("ShowAgain"));

      GridBagConstraints gc = new GridBagConstraints();
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.insets = new Insets(3, 3, 3, 3);
      gc.gridx = 1;
      gc.gridy = 1;
      gc.gridwidth = 1;
      gc.gridheight = 1;
      gc.weightx = 0.2;
      gc.fill = GridBagConstraints.HORIZONTAL;

      panel.add(showAgainBox, gc);
   }

   private void addButtons(JPanel panel)
   {
      yesButton = new JButton();
      yesButton.addActionListener(this);
      IconUtil.setButtonText(yesButton, Strings.get("ButtonLabelYes"));
      // Enter triggers Yes because it is the root pane's default button.
      getRootPane().setDefaultButton(yesButton);

      noButton = new JButton();
      noButton.addActionListener(this);
      IconUtil.setButtonText(noButton, Strings.get("ButtonLabelNo"));

      // esc does the same as "no"
      ActionListener escapeActionListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ConfirmDialog.this.actionPerformed(e);
         }
      };
      KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // WHEN_IN_FOCUSED_WINDOW makes Esc work wherever focus sits in the dialog; because the event
      // source is noButton it ends in chooseNo, giving NO_OPTION rather than CANCEL_OPTION.
      noButton.registerKeyboardAction(escapeActionListener, escapeKey,
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);

      // "n" does the same as no
      ActionListener nActionListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ConfirmDialog.this.actionPerformed(e);
         }
      };
      KeyStroke nKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, 0);
      noButton.registerKeyboardAction(nActionListener, nKey,
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);

      // "y" does the same as yes
      ActionListener yActionListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ConfirmDialog.this.actionPerformed(e);
         }
      };
      KeyStroke yKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0);
      yesButton.registerKeyboardAction(yActionListener, yKey,
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);

      GridBagConstraints gc = new GridBagConstraints();
      // In right-to-left locales the button pair hugs the west edge instead of the east.
      if(Strings.isRightToLeft())
         gc.anchor = GridBagConstraints.WEST;
      else
         gc.anchor = GridBagConstraints.EAST;
      gc.insets = new Insets(3, 5, 3, 5);
      gc.gridx = 1;
      gc.gridy = 1;
      gc.gridwidth = 1;
      gc.gridheight = 1;
      // The first button's cell takes all spare width and is anchored toward the edge, which
      // pushes both buttons against the same side; the second cell gets weight 0 below.
      gc.weightx = 1.0;

      // On Mac OS or a reversed layout the affirmative button comes
      // before the negative one.
      if (IconUtil.isMacOs() || Messenger.mainFrame().isReversed())
      {
         panel.add(yesButton, gc);
         gc.gridx = 2;
         gc.weightx = 0;
         panel.add(noButton, gc);
      }
      else
      {
         panel.add(noButton, gc);
         gc.gridx = 2;
         gc.weightx = 0;
         panel.add(yesButton, gc);
      }
   }

   private void addIconPanel(JPanel panel)
   {
      JPanel iconPanel = new JPanel(new GridBagLayout());

      iconLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));

      GridBagConstraints gc = new GridBagConstraints();
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.insets = new Insets(3, 3, 3, 3);
      gc.gridx = 1;
      gc.gridy = 1;
      gc.gridwidth = 1;
      gc.gridheight = 2;
      gc.weightx = 1.0;
      iconPanel.add(iconLabel, gc);

      // The same constraints object places iconPanel itself: gridheight goes back to 1 while
      // weightx 1.0, the anchor and the insets carry over.
      gc.gridx = 1;
      gc.gridy = 1;
      gc.gridwidth = 1;
      gc.gridheight = 1;

      panel.add(iconPanel, gc);

      // Fixed preferred size keeps the icon column at 60 by 50 pixels whatever the icon's own
      // size.
      Dimension size = new Dimension(60, 50); // width, height
      iconPanel.setPreferredSize(size);
   }

   private void addTopSection(JPanel top)
   {
      addIconPanel(top);
      addMessagePanel(top);
   }

   private void addMessagePanel(JPanel top)
   {
      JPanel messagePanel = new JPanel(new GridBagLayout());
      WrappedLabel messageLabel = new WrappedLabel();
      // The text always comes from the ConnectToInternet string, not from the title passed to the
      // constructor.
      messageLabel.setText(Strings.get("ConnectToInternet"));

      Dimension size = new Dimension(300, 50); // width, height
      messageLabel.setPreferredSize(size);

      GridBagConstraints gc = new GridBagConstraints();
      gc.anchor = GridBagConstraints.NORTHEAST;
      gc.insets = new Insets(3, 3, 3, 3);
      gc.gridx = 1;
      gc.gridy = 1;
      gc.gridwidth = 1;
      gc.gridheight = 1;
      gc.weightx = 1.0;
      gc.fill = GridBagConstraints.HORIZONTAL;

      messagePanel.add(messageLabel, gc);

      // Column 2 places the message to the right of the icon panel in column 1.
      gc.gridx = 2;
      gc.gridy = 1;

      top.add(messagePanel, gc);
   }

   private void cancel()
   {
      // Reached only from closing the window frame, unlike Esc, which yields NO_OPTION.
      result = JOptionPane.CANCEL_OPTION;

      dispose();
   }

   public void dispose()
   {
      // return the focus to the owner
      super.dispose();

      // Runs after super.dispose so focus is requested on the owner once this dialog is gone.
      getParent().requestFocus();
   }

   public boolean isDontShowAgain()
   {
      // True when the box is unticked and false when ticked; the box exists as soon as the
      // constructor returns.
      return !showAgainBox.isSelected();
   }

   private void initLayout()
   {
      setContentPane(new ConfirmContentPanel(this, new BorderLayout(5, 5)));

      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            cancel();
         }
      });

      buildLayout();

      IconUtil.styleDialog(this);
      setResizable(false);
      // Sizes the dialog from the preferred sizes set above, 60 by 50 for the icon and 300 by 50
      // for the message, plus the check box and buttons.
      pack();
   }

   private void buildLayout()
   {
      JPanel paramPanel = new JPanel(new GridBagLayout());
      JPanel showAgainPanel = new JPanel(new GridBagLayout());
      JPanel buttonPanel = new JPanel(new GridBagLayout());

      // icon and message
      addTopSection(paramPanel);
      getContentPane().add(paramPanel, BorderLayout.NORTH);

      // show again box
      addShowAgainBox(showAgainPanel);
      getContentPane().add(showAgainPanel, BorderLayout.CENTER);

      // buttons
      addButtons(buttonPanel);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
   }

   private void chooseNo()
   {
      result = JOptionPane.NO_OPTION;

      dispose();
   }

   private void chooseYes()
   {
      result = JOptionPane.YES_OPTION;
      dispose();
   }
}
