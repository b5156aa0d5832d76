/*
 * A Swing panel for entering an IPv4 address in four text fields with dot labels between them.
 * Each field's document accepts only digits, at most three characters and values up to 255, and a
 * typed '.' moves focus to the next field. setText splits a dotted string across the fields, and
 * getText joins them back, treating blanks as 0. Document listeners and the modified check span
 * all four fields.
 */
package com.novell.netmessenger.admin.common;

import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.FocusManager;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The IP Component Class to display IP Address
 *
 */

public class IPComponent
	extends JPanel
	implements FocusListener, KeyListener 
{
	/**
	 * Holds the four octet fields in order from left to right.
	 */
	JTextFieldExt		m_tfOctet[];
	/**
	 * Holds the three separators; separator i sits between fields i and i+1.
	 */
	JLabelExt 			m_labelDot[];
	
	public IPComponent()
	{
		// Both arrays must be sized before layoutControls fills them by index.
		m_tfOctet = new JTextFieldExt[4];
		m_labelDot = new JLabelExt[3];

		layoutControls();
	}
		
	public void layoutControls()
	{		
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		for(int i=0;i<4;i++)
		{
			// Each field gets its own document, which reads the owner's fields to decide where a
			// typed dot sends focus.
			m_tfOctet[i] = new JTextFieldExt(new DigitOnlyDocument(this), "", 4);
			m_tfOctet[i].setHorizontalAlignment(JTextField.CENTER);
			m_tfOctet[i].addKeyListener(this);
			m_tfOctet[i].addFocusListener(this);
			this.add(m_tfOctet[i]);

			if (i != 3)
			{
				m_labelDot[i] = new JLabelExt(" . ");
				this.add(m_labelDot[i]);
			}
		}
	}
		
	/**
	 * Zero insets, together with the zero gaps in the FlowLayout, keep the fields flush with the
	 * panel edges.
	 */
	public Insets getInsets()
	{
		return new Insets(0, 0, 0, 0);
	}

	public Insets getInsets(Insets insets)
	{
		return new Insets(0, 0, 0, 0);
	}
	
	public boolean setText(String strIP)
	{
		// A null address leaves the fields unchanged and counts as success.
		if (strIP == null)
		{
			return true; // empty
		}

		StringTokenizer strTok = new StringTokenizer(strIP, ".");
		int iTokens = strTok.countTokens();
		// A wrong token count, as in "10.0.1", returns false without touching the fields.
		if (iTokens != 4)
		{			
			return false;
		}

		int i = 0;
		while( i < 4 )
		{			
			String strOctet = strTok.nextToken().trim();

			// see if String can be converted into integer
			int iOctet = 0;
			try
			{
				iOctet = Integer.parseInt(strOctet);
			}
			catch(Exception ex)
			{
				// cannot be converted, reset Fields
				for(int j=0;j<4;j++)
				{
					// Fields filled in earlier passes are cleared too, so a failed call never
					// leaves a partial address behind.
					m_tfOctet[j].setText("");
				}

				return false;
			}
			
			// On an out-of-range octet all four fields are cleared.
			if (iOctet < 0 || iOctet > 255)
			{
				// wrong octet, reset Fields
				for(int j=0;j<4;j++)
				{
					m_tfOctet[j].setText("");
				}

				return false;
			}
			
			m_tfOctet[i].setText(strOctet);
			
			i++;
		}
						
		return true;
	}
	
	public String getText()
	{
		String strIP = new String();
		
		String str[] = new String[4];
		for(int i=0;i<4;i++)
		{
			str[i] = m_tfOctet[i].getText();
			str[i] = (str[i].length() == 0 ? "0" : str[i]);
			strIP = strIP.concat(str[i]);
			if (i != 3)
				strIP = strIP.concat(".");
		}

		// An address with every field blank or zero is returned as null, mirroring setText's
		// handling of null.
		if (strIP.equals("0.0.0.0"))
		{
			strIP = null;
		}
		
		return strIP;
	}

	public void setEnabled(boolean bOn)
	{
	    for(int i=0;i<4;i++)
		{
			m_tfOctet[i].setEnabled(bOn);
			// There are only three separators, so the last field has none to toggle.
			if (i != 3)
				m_labelDot[i].setEnabled(bOn);
		}
	}
	
	public void focusGained(FocusEvent e)
	{		
	}
		
	public void focusLost(FocusEvent e)
	{		
	}

	public void requestFocus()
	{
		// Focus on the panel goes to the first octet.
		m_tfOctet[0].requestFocus();
	}
	
	public boolean isRequestFocusEnabled()
		{ return true; }
	
	public void keyPressed(KeyEvent evt)
	{		
	}

	public void keyReleased(KeyEvent evt)
	{		
	}
    
	public void keyTyped(KeyEvent evt)
	{		
	}
	
	public void addDocumentListener(DocumentListener docListener)
	{
		for(int i=0;i<4;i++)
		{
			m_tfOctet[i].addDocumentListener(docListener);
		}
	}
		
	public void removeDocumentListener(DocumentListener docListener)
	{
		for(int i=0;i<4;i++)
		{
			m_tfOctet[i].removeDocumentListener(docListener);
		}
	}
	
	public boolean isModified()
	{
		// The address counts as modified if any one of its fields is.
		if (m_tfOctet[0].isModified() || m_tfOctet[1].isModified() ||
			m_tfOctet[2].isModified() || m_tfOctet[3].isModified())
		{
			return true;
		}

		return false;	
	}

	
	private static class DigitOnlyDocument extends PlainDocument
	{
		private final IPComponent owner;
		
		private DigitOnlyDocument(IPComponent ipComp)
		{
			owner = ipComp;
		}
		
		public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException
		{
			boolean bDot = false;			
				
			for (int i=0;i<str.length(); i++)
			{
				// Digits before a dot pass the check, and the scan stops at the first dot.
				if (str.charAt(i) == '.')
				{
					bDot = true;
					break;
				}
				
				if (!Character.isDigit(str.charAt(i)))
				{
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}

            if (bDot)
            {
				// check in which component we have focus
				JTextFieldExt txtExt = null;
				if (owner.m_tfOctet[0].hasFocus())
					txtExt = owner.m_tfOctet[0];
				else if (owner.m_tfOctet[1].hasFocus())
					txtExt = owner.m_tfOctet[1];
				else if (owner.m_tfOctet[2].hasFocus())
					txtExt = owner.m_tfOctet[2];
	            
				// The last field has no next octet, so a dot typed there is simply dropped.
				if (txtExt != null)
					FocusManager.getCurrentManager().focusNextComponent(txtExt);

				return;
            }
			
			// The result must stay at three characters or fewer; an insert into a full field beeps
			// instead.
			if (getLength() + str.length() < 4)
            {
				// Only three-digit results are range checked, since anything shorter is at most
				// 99. For example, inserting "6" after "25" gives 256, which beeps and is
				// rejected.
				if ((getLength() + str.length()) == 3)
				{
					int intEntry = 0;
					try
					{
						String newValue;
						if (offs == 0)
							newValue = str + getText(0, getLength());
						else if (offs == getLength())
							newValue = getText(0, getLength()) + str;
						else
							newValue =  getText(0, offs) + str + getText(offs, getLength() - offs);

						intEntry = Integer.parseInt(newValue);
					}
					catch(BadLocationException ble)
					{
						return;
					}
					
					if (intEntry > 255)
					{
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
				
				super.insertString(offs, str, a);
				return;
            }
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
}
