package com.novell.netmessenger.admin.scope;

import com.novell.netmessenger.admin.common.I18NLocale;
import com.novell.netmessenger.admin.common.I18NPropertyBundle;

/**
 * The resource class to read values from the ScopeProfile
 * resource bundle
 */
public class ScopeResource
{
	/**
	 * The bundle is looked up once, when the class is first used, with a new I18NLocale; every get
	 * reads from that one instance.
	 */
	private static final I18NPropertyBundle m_resource = 
		I18NPropertyBundle.getI18NPropertyBundle("com.novell.netmessenger.admin.scope.ScopeProfile", new I18NLocale());
    
	/**
	 * Returns the localized string
	 *
	 * @param  key resource key
	 * @return String value
	 */
	public static String get(String key)
	{
		return(m_resource.getProperty(key));
	} /* get */
} /* class ScopeResource */
