/*
 * Modal dialog that shows a chat topic in one text field and lets the user confirm an edited
 * value. The constructor builds the field and label, lays them out, and keeps the confirm button
 * disabled until a key release in the field carries a real character. confirm copies the text into
 * topic and sets confirmed, while cancel only disposes, so callers check isConfirmed before using
 * getTopic.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChatTopicDialog extends BaseDialog implements KeyListener
{
   private boolean      confirmed = false;
   private JLabel       topicLabel;
   private JTextField   topicField;
   
   private String       topic = null;

   public ChatTopicDialog(JFrame parentFrame, String topic)
   {
      super(parentFrame, Strings.get("EditChatTopic"), true);

      buildFields();
      layoutComponents();
      
      // Disabled after the layout is built; setText fires no key events, so a prefilled topic
      // alone never enables confirming.
      confirmButton.setEnabled(false);
      topicField.setText(topic);
      
      IconUtil.styleDialog(this);
      setResizable(false);
      pack();
   }
   
   protected void onCancel()
   {
      dispose();
   }

   private void buildFields()
   {
      topicField = new LimitedTextField("", 30);
      topicField.addKeyListener(this);

      topicLabel = new JLabel(Strings.get("ChatTopic"));
   }

   public boolean isConfirmed()
   {
      return confirmed;
   }

   public String getTopic()
   {
      // Null unless confirm ran, because cancel closes without copying the field.
      return topic;
   }

   public void keyPressed(KeyEvent e)
   {
   }

   public void keyReleased(KeyEvent e)
   {
      if(e.getSource().equals(topicField))
      {
         // Keys without a character, such as arrows or Shift, report CHAR_UNDEFINED and leave the
         // button off, while Backspace has a character and does enable it; nothing here turns the
         // button off again.
         if(e.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
         {
            confirmButton.setEnabled(true);
         }
      }

   }

   public void keyTyped(KeyEvent e)
   {
   }

   protected void layoutComponents()
   {
      GridBagConstraints gc = new GridBagConstraints();

      // laying out
      JPanel top = new JPanel(new GridBagLayout());

      gc.insets = new Insets(5, 5, 5, 5);
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.fill = GridBagConstraints.HORIZONTAL;

      gc.gridx = 1;
      gc.gridy = 1;
      top.add(topicLabel, gc);
      gc.gridy = 2;
      top.add(topicField, gc);

      // The topic panel takes the north region before the base layout runs.
      getContentPane().add(top, BorderLayout.NORTH);

      super.layoutComponents();
   }

   protected void confirm()
   {
      confirmed = true;
      topic = topicField.getText();

      dispose();
   }
}
