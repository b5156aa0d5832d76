/*
 * Returns localized strings by key from one property bundle, which is loaded once when the class
 * initializes with a default I18NLocale.
 */
package com.novell.netmessenger.admin.module;

import com.novell.netmessenger.admin.common.I18NLocale;
import com.novell.netmessenger.admin.common.I18NPropertyBundle;

public class ModuleResource {
	private static final I18NPropertyBundle m_resource = I18NPropertyBundle.getI18NPropertyBundle("com.novell.netmessenger.admin.module.Module", new I18NLocale());
	
	public static String get(String key) {
		return m_resource.getProperty(key);
	}
}
