package com.novell.netmessenger.admin.swingext;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This version of the JButton calls setMnemonic when it is created,
 * and adds it's text to the Accessible Name and an appropriate
 * Accessible Description.
 */
public class JButtonExt extends JButton
	{
	public JButtonExt(
			String		text )
		{
		super( text );

		// This runs after super(text) so the stripped text replaces the label; the accessible name
		// below still receives the text with its '&'.
		setMnemonic( text );

		//
		// Accessibility
		//
		AccessibleContext accessible = this.getAccessibleContext();
		accessible.setAccessibleName( text );
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionButton" ) );
		}

	public JButtonExt(
			Icon		icon )
		{
		// This path sets no tooltip and no accessible name.
		this( icon, null );
		}

	/**
	 * Construct the JButton using the specified Icon.  The tooltip
	 * and accessibility name is set to the specified tooltipText.
	 * 
	 * @param icon
	 * 			The icon to display in the button.
	 * @param tooltipText
	 * 			The text to use for the ToolTipText and Accessibile Name.
	 */
	public JButtonExt(
			Icon		icon,
			String		tooltipText )
		{
		//
		// First, set the Icon
		//
		super( icon );

		//
		// Accesibility: Description and Name Set Here.
		//
		AccessibleContext accessible = this.getAccessibleContext();
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionButton" ) );

		if( tooltipText != null )
			{
			setToolTipText( tooltipText );
			accessible.setAccessibleName( tooltipText );
			}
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
			// Only the first '&' is stripped: "&Save" shows "Save" with mnemonic 'S', and "Sa&ve"
			// shows "Save" with mnemonic 'v'.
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
				// This calls the char overload inherited from AbstractButton, not this String
				// method, so it does not recurse.
				this.setMnemonic( text.charAt( pos + 1 ) );
				}
			}
		}

	/**
	 * Set the icon and tooltip at the same time.
	 * @param icon
	 * 			The icon to display in the button.
	 * @param tooltipText
	 * 			The text to display when the mouse hovers over the button.
	 */
	public void setIcon(
			Icon		icon,
			String		tooltipText )
		{
		// Unlike the constructor, this leaves the accessible name unchanged.
		super.setIcon( icon );
		this.setToolTipText( tooltipText );
		}

	}
