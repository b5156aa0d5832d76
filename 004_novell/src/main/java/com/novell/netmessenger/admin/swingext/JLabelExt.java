package com.novell.netmessenger.admin.swingext;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * This version of the JLabel calls setMnemonic when it is created,
 * and adds it's text to the Accessible Name and an appropriate
 * Accessible Description.
 */
public class JLabelExt extends JLabel
	{
	public JLabelExt()
		{
		super();
		}

	public JLabelExt(
			String		text )
		{
		super( text );

		// This constructor does not parse '&', so the text is shown exactly as given.
		init( text );
		}

	public JLabelExt(
			String			text,
			JComponent		labelFor )
		{
		super( text );

		// This strips the '&' and sets the displayed mnemonic, so pressing that key moves focus to
		// labelFor.
		setMnemonic( text );

		// init gets the raw text, so the accessible name keeps the '&'.
		init( text );

		this.setLabelFor( labelFor );
		}

	public JLabelExt(
			Icon		icon,
			String		text )
		{
		super( icon );

		// The text serves only as the accessible name; the label shows just the icon.
		init( text );
		}

	protected void init(
			String		text )
		{
		//
		// Accessibility
		//
		AccessibleContext accessible = this.getAccessibleContext();
		accessible.setAccessibleName( text );
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionLabel" ) );
		}

	/**
	 * Set the mnemonic for the field.  The first '&' character found in
	 * text parameter is parsed out and the character after it is used
	 * as the displayed mnemonic.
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
				// This is the JLabel char overload; for example "&Name:" shows "Name:" with 'N'
				// underlined.
				this.setDisplayedMnemonic( text.charAt( pos + 1 ) );
				}
			}
		}

	/**
	 * Set the icon and tooltip at the same time.
	 * @param icon
	 * 			The icon to display in the JLabel.
	 * @param tooltipText
	 * 			The text to display when the mouse hovers over the JLabel.
	 */
	public void setIcon(
			Icon		icon,
			String		tooltipText )
		{
		super.setIcon( icon );
		this.setToolTipText( tooltipText );
		}

	}
