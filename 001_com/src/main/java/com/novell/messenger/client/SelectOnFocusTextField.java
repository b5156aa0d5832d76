package com.novell.messenger.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Text field whose whole content is selected whenever it gains focus, so typing replaces it.
 * Length and character limits come from its LimitedFilterDocument.
 */
public class SelectOnFocusTextField extends JTextField implements FocusListener
{
	private LimitedFilterDocument document;
	
	public SelectOnFocusTextField()
	{
		this(null, 0);
	}

	public SelectOnFocusTextField(String text)
	{
		this(text, 0);
	}

	public SelectOnFocusTextField(int columns)
	{
		this(null, columns);
	}

	public SelectOnFocusTextField(String text, int columns)
	{
		super(text, columns);
		
		document = new LimitedFilterDocument();
		setDocument( document );
		setText( text );
		
		addFocusListener(this);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e)
	{
		selectAll();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e)
	{
	}

	/**
	 * Both setters pass straight through to the document installed by the constructor.
	 */
	public void setMaxLength( int length )		{ document.setMaxLength( length ); }
	public void setInputFilter( String filter )	{ document.setForbiddenChars( filter ); }
}
