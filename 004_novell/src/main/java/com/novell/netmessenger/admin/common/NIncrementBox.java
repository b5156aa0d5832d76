package com.novell.netmessenger.admin.common;

import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.Dimension;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class creates the text field and buttons of incremental box.
 * Shows the default value of time interval in text field. 
 * Increments and decrements the value in text field according to action performed.
 * Takes care of invalid values entered through keyboard in text field.
 * Allows for the changing of enabled state of text field and buttons.
 * Allows to register and remove DocumentListener for text field.
 * Allows to check modified state of text field.
 */
public class NIncrementBox extends JPanel 
					implements ActionListener, FocusListener, 
							   KeyListener,	MouseListener
{

	private int m_iMin;
	private int m_iMax;

	private JTextFieldExt m_tfInc;
	private JButtonExt  m_btnUp;
	private JButtonExt  m_btnDown;

	private javax.swing.Timer m_timer;
	private boolean m_bIncrement;

	/**
	 * The constructor takes one argument that represents 
	 * the starting value of the text field.
	 * 
	 * @param iStartValue	int value displayed in text field.
	 */
	public NIncrementBox( int iStartValue)
	{
		this( Integer.MIN_VALUE, Integer.MAX_VALUE, iStartValue);
	}

	/**
	 * The constructor takes three arguments
	 * 
	 * @param iMinValue		int minimum value allowed in the text field.
	 * @param iMaxValue		int maximum value allowed in the text field.
	 * @param iStartValue	int value displayed in text field just after loading NIncrementBox.
	 */
	public NIncrementBox( int iMinValue, int iMaxValue, int iStartValue)
	{
		// An inverted range is not swapped: both bounds fall back to the full int range and the
		// start value is kept as given.
		if( iMinValue > iMaxValue )
		{
			iMinValue = Integer.MIN_VALUE;
			iMaxValue = Integer.MAX_VALUE;
		}

		// put start value between Min and Max
		if( iStartValue < iMinValue )
		{
			iStartValue = iMinValue;
		}
		if( iStartValue > iMaxValue )
		{
			iStartValue = iMaxValue;
		}

		m_iMin = iMinValue;
		m_iMax = iMaxValue;

		// Set Layout
		layoutControls( iStartValue );
		// The timer drives auto-repeat while an arrow key or spin button is held. It first fires
		// 300 ms after start, then every 25 ms, and actionPerformed tells its ticks apart from
		// button clicks by event source.
		m_timer = new javax.swing.Timer( 25, this );
		m_timer.setInitialDelay( 300 );
		// Direction of the timer's steps; it is only read when the timer fires.
		m_bIncrement = false;
	}

	/**
	 * This method is used to create a panel that contains the text field and buttons.
	 * Also adds three KeyListener, FocusListener, MouseListener
	 * 
	 * @param iStartValue	int value displayed in text field.
	 */
	private void layoutControls( int iStartValue)
	{
		ImageIcon imageUp = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/upArrow.gif"));
		ImageIcon imageDown = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/downArrow.gif"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets( 0, 0, 0, 0);
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// initialize the text field
		m_tfInc = new JTextFieldExt( new DigitOnlyDocument( this ), String.valueOf( iStartValue ), 10);
		// The document rejects any non-digit except a leading minus sign.
		m_tfInc.setHorizontalAlignment( JTextField.RIGHT );
		m_tfInc.addKeyListener( this );
		m_tfInc.addFocusListener( this );

		// initialize the buttons
		Dimension spinButtonSize = new Dimension( imageUp.getIconWidth() + 10, imageUp.getIconHeight() * 3 / 4 );

		// Each spin button is the icon width plus 10 wide and three quarters of the icon height
		// tall, so the pair stacks beside the field; a 16x16 icon gives 26x12.
		m_btnUp = new JButtonExt( imageUp ,Resource.get("NIncrementBoxUp"));
		m_btnUp.addActionListener( this );
		m_btnUp.addMouseListener( this );
		m_btnUp.setPreferredSize( spinButtonSize );
		m_btnUp.setMinimumSize( spinButtonSize );

		m_btnDown = new JButtonExt( imageDown ,Resource.get("NIncrementBoxDown"));
		m_btnDown.addActionListener( this );
		m_btnDown.addMouseListener( this );
		m_btnDown.setPreferredSize( spinButtonSize );
		m_btnDown.setMinimumSize( spinButtonSize );

		setLayout( new GridBagLayout());

		// The field spans both button rows. The button column takes weightx 1.0, so extra width
		// goes there and the field keeps its 10-column width.
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.gridheight = 2;
		add( m_tfInc, gbc );

		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		add( m_btnUp, gbc );

		gbc.gridy++;
		add( m_btnDown, gbc );

	} // layoutControls()

	public String getText()
	{
		return m_tfInc.getText();
	}

	public void setText( String text)
	{
		m_tfInc.setText( text );
	}

	public void setValue( int value)
	{
		m_tfInc.setText( String.valueOf(value) );
	}

	/**
	 * Get value entered in the text field
	 * @returns 	The value contained in the text field, or something useful
	 * 				if the text field contains an invalid value.
	 */
	public int getValue()
	{
		// An unparsable or empty field reads as the minimum. An out-of-range value is clamped and
		// also written back, so this getter can change the text and fire document listeners.
		int iReturn = 0;
		try
		{
			iReturn = Integer.parseInt( m_tfInc.getText() );
		}
		catch( Exception e)
		{
			// A parse has occured on invalid input - intentionally ignore &
			//  leave iReturn set to a valid value
			iReturn = m_iMin;
		}

		if( iReturn > m_iMax )
		{
			iReturn = m_iMax;
			setValue( m_iMax );
		}
		if( iReturn < m_iMin )
		{
			iReturn = m_iMin;
			setValue( m_iMin );
		}

		return iReturn;

	} // getValue()

	public void setMinValue( int min )
	{
		// Ignored unless strictly below the current maximum. The shown text is not re-clamped
		// until getValue or focus loss.
		if( min < m_iMax )
		{
			m_iMin = min;
		}
	}

	public void setMaxValue( int max )
	{
		// Ignored unless strictly above the current minimum.
		if( max > m_iMin )
		{
			m_iMax = max;
		}
	}

	protected void incrementValue()
	{
		try
		{
			// Stepping past the maximum beeps and leaves the text unchanged. If the text does not
			// parse, it is reset to the minimum instead of stepped.
			int i = Integer.parseInt( m_tfInc.getText() );
			if( i == Integer.MAX_VALUE || ++i > m_iMax )
			{
				Toolkit tk = Toolkit.getDefaultToolkit();
				tk.beep();
			}
			else
			{
				m_tfInc.setText( String.valueOf( i ) );
			}

		}
		catch( Exception e )
		{
			System.out.println( "The data entered in the text field is invalid" );
			m_tfInc.setText( String.valueOf( m_iMin ) );
		}
	}

	protected void decrementValue()
	{
		try
		{
			// Stepping below the minimum beeps. Unparsable text is reset to the maximum rather
			// than the minimum.
			int i = Integer.parseInt( m_tfInc.getText() );
			i--;
			if( i < m_iMin )
			{
				Toolkit tk = Toolkit.getDefaultToolkit();
				tk.beep();
			}
			else
			{
				m_tfInc.setText( String.valueOf( i ) );
			}
		}
		catch( Exception e )
		{
			System.out.println( "The data entered in the text field is invalid" );
			m_tfInc.setText( String.valueOf( m_iMax ) );
		}
	}

	public void setEnabled( boolean enabled )
	{
		m_tfInc.setEnabled( enabled );
		m_btnUp.setEnabled( enabled );
		m_btnDown.setEnabled( enabled );
	}

	public void requestFocus()
	{
		m_tfInc.requestFocus();
	}

	public void actionPerformed( ActionEvent e )
	{
		if( (e.getSource() == m_btnUp) )
		{
			incrementValue();
		}
		else if( (e.getSource() == m_btnDown))
		{
			decrementValue();
		}
		else if( ( e.getSource() == m_timer ))
		{
			if( m_bIncrement )
			{
				incrementValue();
			}
			else
			{
				decrementValue();
			}
		}
	}

	// ********************************************************************
	//  FocusListener methods
	// ********************************************************************
	public void focusGained( FocusEvent e )
	{

	}

	public void focusLost( FocusEvent e )
	{
		// An emptied field becomes 0 before clamping, so focus never leaves the box empty.
		if ( m_tfInc.getText().length() == 0 )
		{
			m_tfInc.setText( "0" );
		}

		if( getValue() < m_iMin )
		{
			setValue( m_iMin );
		}

		if( getValue() > m_iMax )
		{
			setValue( m_iMax );
		}

	}

	// ********************************************************************
	//  KeyListener methods
	// ********************************************************************
	public void keyPressed( KeyEvent e )
	{
		switch( e.getKeyCode() )
		{
		  // Up/Down step once at once, then the timer repeats the same direction until any key is
		  // released.
		  case KeyEvent.VK_UP:
			incrementValue();
			m_bIncrement = true;
			break;

		  case KeyEvent.VK_DOWN:
			decrementValue();
			m_bIncrement = false;
			break;

		  default:
			return;
		}

		m_timer.start();
	}

	public void keyReleased( KeyEvent e )
	{
		m_timer.stop();
	}

	public void keyTyped( KeyEvent e )
	{

	}

	// ********************************************************************
	//  MouseListener methods
	// ********************************************************************

	public void mouseEntered( MouseEvent e )
	{
	}

	public void mouseExited( MouseEvent e )
	{
	}

	public void mouseClicked( MouseEvent e )
	{
	}

	public void mousePressed( MouseEvent e )
	{
		Object source = e.getSource();

		// A press only arms auto-repeat. The single step for a click comes from the button's
		// ActionEvent in actionPerformed.
		if( source == m_btnUp && m_btnUp.isEnabled())
		{
			m_bIncrement = true;
		}
		else if( source == m_btnDown && m_btnUp.isEnabled())
		{
			m_bIncrement = false;
		}
		else
		{
			return;
		}
		m_timer.start();

	}

	public void mouseReleased( MouseEvent e )
	{
		m_timer.stop();
	}

	// ********************************************************************
	// Modification methods
	// ********************************************************************
	public void setModified( boolean modified )
	{
		m_tfInc.setModified( modified );
	}

	public boolean isModified()
	{
		return m_tfInc.isModified();
	}

	public void addDocumentListener( DocumentListener listener )
	{
		m_tfInc.addDocumentListener( listener );
	}

	public void removeDocumentListener( DocumentListener listener )
	{
		m_tfInc.removeDocumentListener( listener );
	}

	/**
	 * Zero insets keep the field and buttons flush with the panel edge; the argument is ignored
	 * and a new object is returned.
	 */
	public Insets getInsets()
	{
		return new Insets( 0, 0, 0, 0);
	}

	public Insets getInsets( Insets i )
	{
		return new Insets( 0, 0, 0, 0);
	}


	// ********************************************************************
	//  A custom PlainDocument that allows only digits, with an optional
	//  leading minus sign, which together still parse as an int
	private static class DigitOnlyDocument extends PlainDocument
	{
		private final NIncrementBox owner;

		private DigitOnlyDocument( NIncrementBox owner )
		{
			this.owner = owner;
		}

		/**
		 * Rejects the whole insertion, with a beep, if any character is not a digit or a leading
		 * minus sign (allowed only while the minimum is negative), or if the resulting text would
		 * not parse as an int (a lone minus sign is allowed). For example, appending "0" to "2147483647"
		 * gives "21474836470", which is refused and leaves the text as it was.
		 */
		public void insertString( int offs, String str, AttributeSet a) throws BadLocationException
		{
			// Check for digit only
			for( int i = 0; i < str.length(); i++ )
			{
				if( ! Character.isDigit( str.charAt( i )) && !( str.charAt( i ) == '-' && offs + i == 0 && owner.m_iMin < 0 ))
				{
					// Play the error sound
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}

			// String is all digits - a parse of the entire string could still return a number outside of our range...
			//  Check for this.
			String finalStr = str;
			if( getLength() > 0 )
			{
				// Builds the text as it would read after the insert: prepend at 0, append at the
				// end, otherwise splice at offs.
				if( offs == 0 )
				{
					finalStr = new StringBuffer().append( str ).append( getText(0, getLength() )).toString();
				}
				else if ( offs == getLength() )
				{
					finalStr = new StringBuffer().append( getText(0, getLength() )).append( str ).toString();
				}
				else
				{
					finalStr = new StringBuffer().append( getText(0, offs  ))
												 .append( str )
												 .append( getText( offs, getLength() - offs )).toString();
				}
			}

			try
			{
				if( ! finalStr.equals( "-" ) )
				{
					Integer.parseInt( finalStr );
				}
			}
			catch( NumberFormatException e )
			{
				// Play the error sound
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			// This is a legitimate value
			super.insertString( offs, str, a );
		}
	}

} // NIncrementBox
