package com.novell.netmessenger.admin.swingext;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.accessibility.AccessibleContext;
import javax.swing.JCheckBox;

/**
 * This version of the JCheckBox calls setMnemonic when it is created,
 * and adds it's text to the Accessible Name and an appropriate
 * Accessible Description.
 */
public class JCheckBoxExt extends JCheckBox implements ItemListener
	{
	public JCheckBoxExt(
			String		text )
		{
		super( text );

		// This runs after super(text) so the stripped text replaces the label; the accessible name
		// below still gets the unstripped text.
		setMnemonic( text );

		m_bModified = false;

		//
		// Accessibility
		//
		AccessibleContext accessible = this.getAccessibleContext();
		accessible.setAccessibleName( text );
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionCheckBox" ) );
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
				// This is the char overload from AbstractButton; for example "&Enabled" shows
				// "Enabled" with mnemonic 'E'.
				this.setMnemonic( text.charAt( pos + 1 ) );
				}
			}
		}

	/**
	 * Both selecting and deselecting mark the box as modified, and it stays modified until
	 * setModified(false).
	 */
	public void itemStateChanged(ItemEvent e) {
	    setModified(true);
		}

	public void addItemListener(ItemListener l) {
	    super.addItemListener(l);

	    // When a listener from this application is registered, also listen
	    // ourselves so that modifications are tracked.
	    String className = l.getClass().getName ();
	    // Only listeners whose class name has this prefix turn on tracking. Each matching listener
	    // adds this object again, so two such listeners make every change arrive here twice.
	    if( className.startsWith( "com.novell.netmessenger" ) ) {
	        super.addItemListener(this);
	    }
		}

	public void removeItemListener(ItemListener l) {
	    super.removeItemListener(l);

	    // same notes apply
	    String className = l.getClass().getName ();
	    // Each matching removal drops one registration of this object, mirroring addItemListener.
	    if( className.startsWith( "com.novell.netmessenger" ) ) {
	        super.removeItemListener(this);
	    }
		}

	}
