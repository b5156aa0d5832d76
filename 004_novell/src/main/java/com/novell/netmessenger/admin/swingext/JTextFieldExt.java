package com.novell.netmessenger.admin.swingext;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.accessibility.AccessibleContext;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This version of the JTextField adds it's text to the Accessible Name
 * and an appropriate Accessible Description, and also monitors for
 * changes so that one can tell if this field has been modified.
 */
public class JTextFieldExt extends JTextField implements DocumentListener
	{
	/**
	 * This instance is shared by all fields: 2 pixels left and right, none at top and bottom.
	 */
	public static final Insets		TF_MARGIN = new Insets( 0, 2, 0, 2 );

	/**
	 * Creates a new <code>TextField</code> initialized
	 * with the default model, a default of 25 columns,
	 * and <code>null</code> text.
	 */
	public JTextFieldExt()
		{
		// The default width is 25 columns, while the String constructor uses 0, so its width
		// follows the text.
		this( null, null, 25 );
		}

	/**
	 * Creates a new <code>TextField</code>
	 * initialized with the default model, zero columns,
	 * and the specified text.
	 *
	 * @param sString 	the text to be displayed, or <code>null</code>
	 */
	public JTextFieldExt( String sString )
		{
		this( null, sString, 0 );
		}
	
	/**
	 * Creates a new <code>TextField</code>
	 * initialized with the default model, a default number of
	 * columns as specified <code>columns</code> settings.
	 * The initial sString is <code>null</code>.
	 * 
	 * @param columns 	the number of columns to use to calculate
	 *   				the preferred width.  If columns is set to zero,
	 *   				the preferred width will be whatever naturally
	 *   				results from the component implementation
	 */
	public JTextFieldExt( int columns )
		{
		this( null, null, columns );
		}

	/**
	 * Creates a new <code>TextField</code> initialized
	 * with the specified text and number of columns.
	 *
	 * @param sString 	the text to be displayed, or <code>null</code>
	 * @param columns 	the number of columns to use to calculate
	 *   				the preferred width
	 */
	public JTextFieldExt( String sString, int columns )
		{
		this( null, sString, columns );
		}

	/**
	 * Creates a new <code>TextField</code> that uses
	 * the given model,
	 * and is initialized with the specified text, and
	 * a default number of columns as specified by
	 * <code>columns</code>.
	 *
	 * @param model 	the text model to use
	 * @param sString   the text to be displayed, or <code>null</code>
	 * @param columns 	the number of columns to use to calculate
	 *   				the preferred width; if columns is set to zero,
	 *   				the preferred width will be whatever naturally
	 *   				results from the component implementation
	 */
	public JTextFieldExt( Document model,
								String sString,
								int columns )
		{
		super( model, sString, columns );
		// This is set after super so it replaces the margin from the look and feel.
		this.setMargin( TF_MARGIN );

		// Tracking stays off until addDocumentListener registers this object, so the initial text
		// never counts as a modification.
		m_bModified = false;

		//
		// Accesibility: Description and Name Set Here.
		//
		AccessibleContext accessible = this.getAccessibleContext();
		// A null initial text leaves the accessible name null.
		accessible.setAccessibleName( sString );
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionTextField" ) );

		// This makes key events reach processKeyEvent even when no KeyListener is attached.
		enableEvents( AWTEvent.KEY_EVENT_MASK );
		}

	/**
	 * Block paste keystrokes while the field is not editable.
	 * @see javax.swing.JComponent#processKeyEvent( KeyEvent )
	 */	 
	protected void processKeyEvent( KeyEvent ke )
		{
		// Only Ctrl-V and Shift-Insert are blocked, and only while the field is not editable;
		// every other key, copy included, still reaches Swing.
		boolean bAllow = true;

	    if( !this.isEditable() )
	    	{
	    	switch( ke.getKeyCode() )
	    		{
	    		case KeyEvent.VK_V:
    				//
    				// Don't allow PASTE from Ctrl-V
    				//
    				bAllow = !ke.isControlDown();
    				break;
    				
    			case KeyEvent.VK_INSERT:
    				//
    				// Don't allow PASTE from Shift-Insert
    				//
    				bAllow = !ke.isShiftDown();
    				break;
	    		}
	    	}

		if( bAllow )
			{
			// Blocked keys are dropped before key bindings run, so no paste action fires.
			super.processKeyEvent( ke );		
			}
		}

	/**
	 * @see javax.swing.text.JTextComponent#setText( String )
	 */	 
	public void setText(
			String		sText )
		{
		// The accessible name follows the displayed text and overwrites any name set elsewhere.
		super.setText( sText );

		//
		// Accesibility: Default Name set Here.
		//
		this.getAccessibleContext().setAccessibleName( sText );
		}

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
	 * @see javax.swing.text.JTextComponent#setEditable( boolean )
	 */	 
	public void setEditable(
			boolean bEditable )
		{
		// Both setEditable and setEnabled set opacity, so whichever is called last decides it.
		super.setEditable( bEditable );

		//
		// Turn on/off transparency if the JTextFieldExt is editable.
		//
		this.setOpaque( bEditable );
		}

	/**
	 * @see javax.swing.JComponent#setEnabled( boolean )
	 */	 
	public void setEnabled (
			boolean		bEnabled )
		{
		// Enabling makes the field opaque even when it is not editable.
		super.setEnabled( bEnabled );

		//
		// Turn on/off transparency if the JTextFieldExt is enabled.
		//
		this.setOpaque( bEnabled );
		}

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
	    // Listeners attach to the current document; after setDocument they stay on the old one.
	    // This object is added once per call.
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
