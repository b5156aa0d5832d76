package com.novell.netmessenger.admin.swingext;

import com.novell.netmessenger.admin.common.I18NLocale;
import com.novell.netmessenger.admin.common.I18NPropertyBundle;

/**
 * Enables access to internationalized (I18N) properties.
 *
 */
public class SwingExtResource
	{
	/**
	 * The property bundle holding the translated strings.
	 *
	 * @see I18NPropertyBundle
	 */
	private static final I18NPropertyBundle m_resource =
	    		I18NPropertyBundle.getI18NPropertyBundle(
	    			"com.novell.netmessenger.admin.swingext.SwingExt",
	    			new I18NLocale() );

	/**
	 * @see I18NPropertyBundle#getProperty
	 */
	public static String get( String key )
		{
		// The bundle is created once, when this class initialises, and all components share it.
		return( m_resource.getProperty( key ) );
		}
	}
