package com.novell.netmessenger.admin.swingext;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This version of the JTextArea monitors for changes so that one can
 * tell if this field has been modified.
 */
public class JTextAreaExt extends JTextArea implements DocumentListener
	{
	/**
	 * No constructor registers this object as a DocumentListener; tracking starts only once
	 * addDocumentListener is called.
	 */
	public JTextAreaExt()
		{
		super();
		}

	/**
	 * @param doc
	 * 			The DataModel for the Component.
	 * @see javax.swing.JTextArea#JTextArea( Document )
	 */	 
	public JTextAreaExt(
			Document	doc )
		{
		super( doc );
		}

	/**
	 * @param sText
	 * 			The text to be displayed, or <code>null</code>.
	 * @see javax.swing.JTextArea#JTextArea( String )
	 */	 
	public JTextAreaExt( String sText )
		{
		//
		// First call the original constructor
		//
		super( sText );
		}

	/**
	 * @param sText
	 * 			The text to be displayed, or <code>null</code>.
	 * @param rows
	 * 			The number of desired rows (zero is ignored).
	 * @param columns
	 * 			The number of desired columns (zero is ignored).
	 * @see javax.swing.JTextArea#JTextArea( String, int, int )
	 */	 
	public JTextAreaExt(
			String		sText,
			int			rows,
			int			columns )
		{
		super( sText, rows, columns );
		}

	/**
	 * @param rows
	 * 			The number of desired rows (zero is ignored).
	 * @param columns
	 * 			The number of desired columns (zero is ignored).
	 * @see javax.swing.JTextArea#JTextArea( int, int )
	 */	 
	public JTextAreaExt(
			int			rows,
			int			columns )
		{
		super( rows, columns );
		}

	/**
	 * @param doc
	 * 			The DataModel for the Component.
	 * @param sText
	 * 			The text to be displayed, or <code>null</code>.
	 * @param rows
	 * 			The number of desired rows (zero is ignored).
	 * @param columns
	 * 			The number of desired columns (zero is ignored).
	 * @see javax.swing.JTextArea#JTextArea( Document, String, int, int )
	 */	 
	public JTextAreaExt(
			Document	doc,
			String		sText,
			int			rows,
			int			columns )
		{
		super( doc, sText, rows, columns );
		}

	/**
	 * @see javax.swing.text.JTextComponent#setText( String )
	 */	 
	public void setText(
			String		sText )
		{
		// Replacing the text fires remove and insert events, so once tracking is on this marks the
		// area modified; call setModified(false) afterwards to reset it.
		super.setText( sText );
		}

	/**
	 * @see javax.swing.text.JTextComponent#setEditable( boolean )
	 */	 
	public void setEditable(
			boolean bEditable )
		{
		// A non-editable area is made transparent so the parent background shows through.
		super.setEditable( bEditable );

		//
		// Turn on/off transparency if the JTextAreaExt is editable.
		//
		this.setOpaque( bEditable );
		}

	/**
	 * No constructor sets this field, so it starts false.
	 */
	private boolean			m_bModified;

	public void setModified( boolean bModified )
		{
		m_bModified = bModified;

	    if ( m_bModified ) {
	        this.setForeground( Color.black );
	    } else {
	        this.setForeground( Color.black );
	    }
		}

	public boolean isModified()
		{
		return( m_bModified );
		}

	/**
	 * Attribute changes also count as modifications.
	 */
	public void changedUpdate(DocumentEvent e) {
	    setModified(true);
		}
	public void insertUpdate(DocumentEvent e) {
	    setModified(true);
		}
	public void removeUpdate(DocumentEvent e) {
	    setModified(true);
		}

	public void addDocumentListener(DocumentListener l) {
	    // Listeners attach to the current document; after setDocument they stay on the old one and
	    // this object stops seeing edits.
	    getDocument().addDocumentListener(l);

	    // Also listen ourselves so that modifications are tracked.
	    getDocument().addDocumentListener(this);
		}

	public void removeDocumentListener(DocumentListener l) {
	    // Each call removes one registration of this object, matching one add.
	    getDocument().removeDocumentListener(l);

	    // same notes apply
	    getDocument().removeDocumentListener(this);
		}

	}
