/*
 * Looks up localized strings by key from the property bundle
 * com.novell.netmessenger.admin.host.Host, loaded once at class initialization with a new
 * I18NLocale.
 */
package com.novell.netmessenger.admin.host;

import com.novell.netmessenger.admin.common.I18NLocale;
import com.novell.netmessenger.admin.common.I18NPropertyBundle;

public class HostResource
{
	private static final I18NPropertyBundle m_resource = 
				I18NPropertyBundle.getI18NPropertyBundle("com.novell.netmessenger.admin.host.Host", 
																									new I18NLocale());

	public static String get(String in_sResourceName)
	{
		return m_resource.getProperty(in_sResourceName);
	}
}
