package com.novell.netmessenger.admin.agent;

import com.novell.netmessenger.admin.common.I18NLocale;
import com.novell.netmessenger.admin.common.I18NPropertyBundle;

/**
 * Looks up localized strings for the agent snapins.
 */
public class NNMAgentResource
{
	/**
	 * Loaded once, when the class is first used. Every agent page looks up its strings in this one
	 * bundle.
	 */
	private static final I18NPropertyBundle m_resource = I18NPropertyBundle.getI18NPropertyBundle( "com.novell.netmessenger.admin.agent.NNMAgent", new I18NLocale() );

	/**
	 * Returns the associated string value from a resource file.
	 * @param key Key (refers to string) to return.
	 * @return The string value to a resource file as indicated by the key.
	 */
	public static String get( String key )
	{
		return m_resource.getProperty( key );
	}

}
