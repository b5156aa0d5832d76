/*
 * Integer spinner made of a right-aligned text field with up and down arrow buttons stacked to its
 * right. The field's document accepts an edit only if the resulting text still parses as an int.
 * Button clicks, arrow keys and a repeating Timer all call increment or decrement, which move the
 * value by one within minimum..maximum and beep at the bounds. A key or mouse press sets the
 * increasing flag and starts the timer, and a release stops it, so the timer steps in the last
 * pressed direction. getValue and focusLost pull out-of-range text back into range and write the
 * result into the field.
 */
package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntSpinner extends JPanel
		implements ActionListener, FocusListener, KeyListener, MouseListener {

	private int maximum;
	private int minimum;
	private JTextField textField;
	private JButton upButton;
	private JButton downButton;
	private Timer repeatTimer = null;
	private boolean increasing;


	/**
	 * If the minimum is above the maximum, the range becomes the full int range and width is left
	 * unchanged. Otherwise width is widened to fit the maximum, e.g. (0, 1000, 2) gives
	 * countDigits(1000) = 4 columns.
	 */
	public IntSpinner(int rangeMinimum, int rangeMaximum, int width) {
		if (rangeMinimum > rangeMaximum) {
			minimum = Integer.MIN_VALUE;
			maximum = Integer.MAX_VALUE;
		}
		else {
			int maxWidth = countDigits(rangeMaximum);
			if (maxWidth > width) {
				width = maxWidth;
			}

			minimum = rangeMinimum;
			maximum = rangeMaximum;
		}

		initComponents(width);
		// Once started by a press, the timer first fires after 300 ms and then repeats every 25
		// ms.
		repeatTimer = new Timer(25, this);
		repeatTimer.setInitialDelay(300);

		increasing = false;
	}


	private void initComponents(int width) {

		ImageIcon upIcon = UiUtils.getUpArrowIcon();
		ImageIcon downIcon = UiUtils.getDownArrowIcon();
		
		Dimension dim = new Dimension();
		Dimension buttonSize = new Dimension();
		// Sizes come from the arrow icon. For an 8x6 icon a button is 14x10 at minimum and 16x12
		// preferred, and the text field's minimum is 42x20.
		int buttonWidth = upIcon.getIconWidth() + 6;
		int buttonHeight = upIcon.getIconHeight() + 4;

		int maxButtonWidth = buttonWidth+2;
		int maxButtonHeight = buttonHeight+2;

		dim.setSize(3 * buttonWidth, 2 * buttonHeight);

		/*
		 * Only integers may be entered into the text box: the document's
		 * insertString method rejects anything but the digits 0-9 and the
		 * minus sign, and any result that no longer parses as an int.
		 * 
		 * setText removes the old text and then inserts the new string, so it
		 * goes through this insertString as well.
		 */
		textField = new JTextField(new PlainDocument() {
			public void insertString( int offset, String  str, AttributeSet attr ) throws BadLocationException {					
				// A minus sign is allowed anywhere here, and the parse below rejects one in the
				// wrong place: inserting "5" at offset 0 of "-3" gives "5-3", which beeps.
				for(int i=0;i < str.length(); i++)
				{
					if(!Character.isDigit(str.charAt(i)) && str.charAt(i) != '-')		//is this a non-digit, non-minus?
					{
						Toolkit.getDefaultToolkit().beep();		//yes, don't insert, and beep at user
						return;
					}
				}
				
				/*
				 * If we made it this far, all the characters in str are digits or minus signs.
				 * 
				 * At this point, we need to figure out where were inserting it,
				 * or appending it, then we need to test the results and see if 
				 * it will still parse into an integer.
				 */
				String s;
				// Splices str into the current text at offset to get the text the edit would
				// produce.
				if(getLength() > 0)							//is the text string > 0?
				{
					if(offset==0)							//prepending or inserting at beginning?
					{
						s = new StringBuffer().append(str).append(getText(0,getLength())).toString();
					}
					else if(offset == getLength())			//appending?
					{
						s = new StringBuffer().append(getText(0,getLength())).append(str).toString();
					}
					else									//inserting in the middle?
					{
						s = new StringBuffer().append(getText(0,offset)).append(str).append(getText(offset,getLength()-offset)).toString();
					}
				}
				else										//string was empty?
				{
					// In an empty field the candidate is str alone, so a lone "-" fails to parse
					// and cannot be typed as a first character.
					s = str;
				}
				
				try {
					// Values past the int range are rejected as well, e.g. appending "0" to
					// "2147483647".
					Integer.parseInt(s);				//blow up if not a valid int
				}
				catch(NumberFormatException e) {
					Toolkit.getDefaultToolkit().beep();	//larger than integer range?
					return;								//beep and leave method
				}
				//if we got here, we need to insert the string
				super.insertString(offset,str,attr);
			}
   		}, null /*no initial text*/, width);
		
		textField.setHorizontalAlignment(JTextField.RIGHT);
		textField.addKeyListener(this);
		textField.addFocusListener(this);
		textField.setMinimumSize(dim);

		dim.setSize(buttonWidth, buttonHeight);
		buttonSize.setSize(maxButtonWidth, maxButtonHeight);
		upButton = new JButton(upIcon);
		upButton.addActionListener(this);
		upButton.addMouseListener(this);
		upButton.setPreferredSize(buttonSize);
		upButton.setMinimumSize(dim);

		downButton = new JButton(downIcon);

		downButton.addActionListener(this);
		downButton.addMouseListener(this);
		downButton.setPreferredSize(buttonSize);
		downButton.setMinimumSize(dim);

		// The text field spans both rows and takes all extra width. The two buttons share column 2
		// and split the extra height evenly.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 0, 0, 0);
		c.fill = GridBagConstraints.BOTH;

		setLayout(new GridBagLayout());

		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 2;
		this.add(textField, c);

		c.gridx = 2;
		c.gridy = 1;
		c.weightx = 0.0;
		c.weighty = 0.5;
		c.gridheight = 1;
		this.add(upButton, c);

		c.gridx = 2;
		c.gridy = 2;
		c.weightx = 0.0;
		c.weighty = 0.5;
		c.gridheight = 1;
		this.add(downButton, c);

	}

	/**
	 * Sizes the text area by measuring a run of nines as long as the column count. Width is text +
	 * button width + 10, and height is the larger of two button heights and font height + 2.
	 * Neither can be smaller than the layout's own preferred size. Example: "999" at 21 px with a
	 * 16x12 button gives 47 wide and at least 24 high.
	 */
	public Dimension getPreferredSize() {
		Graphics g;
		FontMetrics fm;
		int textWidth = 0;
		int textHeight = 0;
		Dimension d = super.getPreferredSize();

		int width = textField.getColumns();

		Dimension buttonSize = upButton.getPreferredSize();
		int buttonWidth = (int) buttonSize.getWidth();
		int buttonHeight = (int) buttonSize.getHeight();

		String sizeString = "9";
		for (int i = 1; i < width; ++i) {
			sizeString = sizeString + "9";
		}

		// getGraphics() may return null, e.g. before the component is displayed.
		g = this.getGraphics();
		if (g != null) {
			fm = g.getFontMetrics();
			if (fm != null) {
				textWidth = SwingUtilities.computeStringWidth(fm, sizeString);
				textHeight = fm.getHeight() + 2;
			}
			// getGraphics returns a new context, which is released here once the metrics are read.
			g.dispose();
		}

		// With no graphics to measure the font, the text area falls back to two button widths.
		if (textWidth == 0) {
			textWidth = 2 * buttonWidth;
		}
		
		int myWidth = textWidth + buttonWidth + 10;
		int myHeight = buttonHeight * 2;
		if(textHeight > myHeight) {
			myHeight = textHeight;
		}
		if (d.getWidth() > myWidth) {
			myWidth = (int) d.getWidth();
		}
		if (d.getHeight() > myHeight) {
			myHeight = (int) d.getHeight();
		}
			
		d.setSize(myWidth, myHeight);

		return d;
	}

	public void setValue(int value) {
		textField.setText(String.valueOf(value));
	}

	/**
	 * Unparseable text, including an empty field, counts as minimum. Out-of-range values are
	 * clamped and also written back into the field, so this getter can change the display.
	 */
	public int getValue() {
		int value;
		try {
			value = Integer.parseInt(textField.getText());
		}
		catch (Exception e) {
			value = minimum;
		}

		if (value > maximum) {
			value = maximum;
			setValue(maximum);
		}
		if (value < minimum) {
			value = minimum;
			setValue(minimum);
		}

		return value;
	}

	/**
	 * A value that is not strictly below maximum is ignored. The current text is not re-clamped
	 * until getValue or focusLost runs.
	 */
	public void setMinimum(int minimum) {
		if (minimum < maximum) {
			this.minimum = minimum;
		}
	}

	/**
	 * A value that is not strictly above minimum is ignored.
	 */
	public void setMaximum(int maximum) {
		if (maximum > minimum) {
			this.maximum = maximum;
		}
	}

	 /**
	  * Invalid text resets the field to minimum without stepping. At or above maximum it beeps and
	  * leaves the text as it is.
	  */
	 private void increment() {
		int value;

		try {
			value = Integer.parseInt(textField.getText());
		}
		catch (Exception e) {
			System.out.println("The data entered in the text field is invalid");
			textField.setText(String.valueOf(minimum));
			return;
		}

		if (value >= maximum) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		value++;

		textField.setText(String.valueOf(value));
	}

	/**
	 * Mirrors increment, but invalid text resets the field to maximum.
	 */
	private void decrement() {
		int value;

		try {
			value = Integer.parseInt(textField.getText());
		}
		catch (Exception e) {
			System.out.println("The data entered in the text field is invalid");
			textField.setText(String.valueOf(maximum));
			return;
		}

		if (value <= minimum) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		value--;

		textField.setText(String.valueOf(value));
	}

	/**
	 * Counts decimal digits by repeated division, e.g. 1000 gives 4; any value of 9 or less,
	 * including negatives, gives 1.
	 */
	private int countDigits(int rangeValue) {
		int cntr = 1;
		while (rangeValue > 9) {
			rangeValue = rangeValue / 10;
			cntr++;
		}
		return cntr;
	}

	public void setEnabled(boolean b) {
		textField.setEnabled(b);
		upButton.setEnabled(b);
		downButton.setEnabled(b);
	}

	public void requestFocus() {
		textField.requestFocus();
	}

	/**
	 * The listener hears button clicks and, through them, only the steps those clicks cause; timer
	 * and arrow-key steps do not reach it.
	 */
	public void addActionListener(ActionListener listener) {
		upButton.addActionListener(listener);
		downButton.addActionListener(listener);
	}

	/**
	 * Notified on every accepted edit, including the setText calls made by stepping and clamping.
	 */
	public void addDocumentListener2(DocumentListener listener) {
		textField.getDocument().addDocumentListener(listener);
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		if (e.getSource() == upButton) {
			increment();
		}
		else if (e.getSource() == downButton) {
			decrement();
		}
		else if (src == repeatTimer) {
			if (increasing) {
				increment();
			}
			else {
				decrement();
			}
		}
	}

	public void focusGained(FocusEvent e) {
		textField.selectAll();
	}

	/**
	 * An empty field becomes 0 and is then clamped; with a range of 5..10 an emptied field ends as
	 * 5.
	 */
	public void focusLost(FocusEvent e) {
		if (textField.getText().length() == 0) {
			textField.setText(String.valueOf(0));
		}
		if (getValue() < minimum) {
			setValue(minimum);
		}
		if (getValue() > maximum) {
			setValue(maximum);
		}
	}

	/**
	 * An arrow key steps once immediately, then the timer keeps stepping until any key is
	 * released. Other keys return before the timer starts.
	 */
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();

		if (code == KeyEvent.VK_UP) {
			increment();
			increasing = true;
		}
		else if (code == KeyEvent.VK_DOWN) {
			decrement();
			increasing = false;
		}
		else {
			return;
		}
		repeatTimer.start();
	}

	public void keyReleased(KeyEvent e) {
		repeatTimer.stop();
	}

	public void keyTyped(KeyEvent e) {

	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Pressing does not step by itself: the button's action event gives the single step, and the
	 * timer only adds repeats if the button is held past the initial delay.
	 */
	public void mousePressed(MouseEvent e) {
		Object src = e.getSource();

		if (src == upButton && upButton.isEnabled()) {
			increasing = true;

		}
		else if (src == downButton && upButton.isEnabled()) {
			increasing = false;
		}
		else {
			return;
		}
		repeatTimer.start();
	}

	public void mouseReleased(MouseEvent e) {
		repeatTimer.stop();
	}

	/**
	 * Zero insets leave no padding between the panel's edge and its children; the overload below
	 * returns the same and ignores its argument.
	 */
	public Insets getInsets() {
		return new Insets(0, 0, 0, 0);
	}

	public Insets getInsets(Insets insets) {
		return new Insets(0, 0, 0, 0);
	}
}
