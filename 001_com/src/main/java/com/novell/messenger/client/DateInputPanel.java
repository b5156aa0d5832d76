/*
 * Provides a date entry made of a text field and a button that opens a DatePickerWindow just below
 * the button. Typing in the field marks the text as edited. getDate then parses the text through
 * the calendar once and, after a successful parse, returns the calendar's date. The calendar is
 * built from the given window and this panel, and it formats the field's initial text from the
 * current date.
 */
package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateInputPanel extends JPanel
                            implements ActionListener, KeyListener {
   /**
    * True after any keystroke since the last successful parse; it makes getDate parse the field
    * text again.
    */
   private boolean edited;
   private JButton button;
   private JTextField field;
   private DatePickerWindow calendar;
   private Window window;

   public DateInputPanel(Window window, int columns) {
      this.window = window;

      edited = false;

      field = new JTextField(columns);
      field.addKeyListener(this);

      button = new JButton(UiUtils.getDateIcon());
      button.addActionListener(this);

      initLayout();

      calendar = new DatePickerWindow(this.window, this);
      field.setText(calendar.formatCurrentDate());
   }

   /**
    * The calendar opens 20 pixels below the button's top-left corner on screen.
    * getLocationOnScreen requires the button to be showing.
    */
   public void actionPerformed(ActionEvent event) {
      Point loc = button.getLocationOnScreen();
      calendar.setLocation((int) loc.getX(), (int) loc.getY() + 20);
      calendar.setVisible(true);
      field.requestFocusInWindow(); // Return focus
   }

   /**
    * An empty field gives null. Edited text that fails to parse also gives null and leaves edited
    * set, so the next call parses again. Unedited text returns the calendar's stored date without
    * parsing.
    */
   public Date getDate() {
      String input = field.getText();
      if (input.length() > 0) {
         if (edited) {
            if (calendar.setDateFromString(input)) edited = false;
            else return null;
         }
         return calendar.getDate();
      } else return null;
   }

   public JTextField getField() {
      return field;
   }

   public void hideCalendar() {
      calendar.setVisible(false);
   }

   public void keyPressed(KeyEvent event) {
   }

   public void keyReleased(KeyEvent event) {
   }

   public void keyTyped(KeyEvent event) {
      edited = true;
   }

   private void initLayout() {
      GridBagConstraints cons = new GridBagConstraints();
      setLayout(new GridBagLayout());

      Icon icon = button.getIcon();
      // The button is 4 pixels wider than its icon and exactly as tall.
      Dimension buttonSize = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight());
      button.setPreferredSize(buttonSize);
      button.setMinimumSize(buttonSize);

      // The field takes all extra width, while the button fills its own cell but does not grow.
      cons.gridx = 1;
      cons.weightx = 1.0;
      cons.fill = GridBagConstraints.HORIZONTAL;
      add(field, cons);

      cons.gridx = 2;
      cons.weightx = 0;
      cons.weighty = 0;
      cons.fill = GridBagConstraints.BOTH;
      add(button, cons);
   }

   /**
    * Puts the current date back in the field and selects it, so the next keystroke replaces the
    * whole text.
    */
   public void reset() {
      field.requestFocusInWindow();
      field.setText(calendar.formatCurrentDate());
      field.selectAll();
   }

   /**
    * A null date only empties the field, which makes getDate return null. The calendar keeps its
    * previous date.
    */
   public void setDate(Date date) {
      if (date != null) {
         calendar.setDate(date);
         field.setText(calendar.formatDate(date));
      } else field.setText("");
   }
}
