/*
 * Looks up localized text by key in the LDAPProfile resource bundle, which is loaded once when the
 * class is initialized.
 */
package com.novell.netmessenger.admin.ldap;

import java.util.ResourceBundle;

public class Resource
{
    private static final ResourceBundle m_resource = ResourceBundle.getBundle("com.novell.netmessenger.admin.ldap.LDAPProfile");

    /**
     * ResourceBundle.getString throws MissingResourceException when the key is unknown.
     */
    public static String get( String key )
    {
    	return m_resource.getString( key );
    }
}
