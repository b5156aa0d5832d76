/*
 * Swing document model that beeps and drops any insertion containing a forbidden character, or any
 * insertion once the text has reached the length limit; other text goes to PlainDocument
 * unchanged.
 */
package com.novell.messenger.client;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedFilterDocument extends PlainDocument
{
	private int maxLength = 9999;
	private String forbiddenChars = "";
	
	public void setMaxLength( int max)
	{
		maxLength = max;
	}
	
	public void setForbiddenChars( String set)
	{
		if( set == null)
		{
			return;
		}
		forbiddenChars = set;
	}
	
	public void insertString( int offs, String str, AttributeSet a) throws BadLocationException
	{
		int len = forbiddenChars.length();
		
		for( int i = 0; i < len; i++)
		{
			if( str.indexOf( forbiddenChars.charAt( i)) >= 0)
			{
				// illegal character
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		
		// Tests the length before insertion, so a multi-character paste made while the text is
		// below the limit is kept whole.
		if( (offs > maxLength) || (getLength() >= maxLength))
		{
			// length exceeded
			Toolkit.getDefaultToolkit().beep();
		}
		else
		{
			super.insertString( offs, str, a);
		}
	}
}
