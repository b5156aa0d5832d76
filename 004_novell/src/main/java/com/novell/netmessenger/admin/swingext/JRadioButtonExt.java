package com.novell.netmessenger.admin.swingext;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.accessibility.AccessibleContext;
import javax.swing.JRadioButton;

/**
 * This version of the JRadioButton calls setMnemonic when it is created,
 * and adds it's text to the Accessible Name and an appropriate
 * Accessible Description.
 */
public class JRadioButtonExt extends JRadioButton implements ItemListener
	{
	public JRadioButtonExt(
			String		sLabelText )
		{
		super( sLabelText );

		// The accessible name below still gets the unstripped label text, including the '&'.
		setMnemonic( sLabelText );

		//
		// Accessibility
		//
		AccessibleContext accessible = this.getAccessibleContext();
		accessible.setAccessibleName( sLabelText );
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionRadioButton" ) );
		}

	/**
	 * No constructor sets this field and no colour is set here; as a boolean field it starts
	 * false.
	 */
	private boolean			m_bModified;

	public void setModified( boolean bModified )
		{
		m_bModified = bModified;
		}

	public boolean isModified()
		{
		return( m_bModified );
		}

	/**
	 * Set the mnemonic for the field.  The first '&' character found in
	 * text parameter is parsed out and the character after it is used
	 * as the mnemonic.
	 * @param text
	 */
	protected void setMnemonic(
			String		text )
		{
		if( ( text != null ) && ( text.length() > 0 ) )
			{
			int pos = text.indexOf( '&' );
			if( pos != -1 )
				{
				String buffer;

				if( pos == 0 )
					{
					buffer = text.substring( 1 );
					}
				else
					{
					buffer = text.substring( 0, pos ) + text.substring( pos + 1 );
					}

				this.setText( buffer );
				// This is the char overload from AbstractButton; for example "&Yes" shows "Yes"
				// with mnemonic 'Y'.
				this.setMnemonic( text.charAt( pos + 1 ) );
				}
			}
		}

	/**
	 * Item events fire on deselection as well, so a button that loses its selection within a group
	 * is also marked modified.
	 */
	public void itemStateChanged(ItemEvent e) {
	    setModified(true);
		}

	public void addItemListener(ItemListener l) {
	    super.addItemListener(l);

	    // When a listener from this application is registered, also listen
	    // ourselves so that modifications are tracked.
	    String className = l.getClass().getName ();
	    // Only listeners whose class name has this prefix enable tracking, and each one registers
	    // this object once more.
	    if( className.startsWith( "com.novell.netmessenger" ) ) {
	        super.addItemListener(this);
	    }
		}

	public void removeItemListener(ItemListener l) {
	    super.removeItemListener(l);

	    // same notes apply
	    String className = l.getClass().getName ();
	    if( className.startsWith( "com.novell.netmessenger" ) ) {
	        // Each matching removal drops one registration of this object.
	        super.removeItemListener(this);
	    }
		}

	}
