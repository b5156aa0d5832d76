/*
 * Offers one shared resource bundle through static lookups that delegate to ResourceBase, so
 * callers need no instance, though getInstance still lazily builds a singleton.
 */
package com.novell.netmessenger.admin.common;

/**
 * The localized resource bundle class.
 */
public class Resource {

	/**
	 * Loaded once, at class initialization, with a default I18NLocale.
	 */
	private static final ResourceBase rb = ResourceBase.getBundle( "com.novell.netmessenger.admin.common.CommonResources" );

	private static Resource	thisResource = null;

	/**
	* Singleton class
	*/
	public static synchronized Resource getInstance() {
		if ( thisResource == null ) {
			thisResource = new Resource();
		}
		return thisResource;
	}


	public static String get(String  key)
	{
		return rb.getString(key);
	}

	public static String getString(String  key)
	{
		return rb.getString(key);
	}

	public static String getStringWithColon(String  key)
	{
		return rb.getStringWithColon(key);
	}

	public static String getStringWithoutColon(String  key)
	{
		return rb.getStringWithoutColon(key);
	}

	public static String getStringInFormat(String  key, String p0, String p1, String p2)
	{
		return rb.getStringInFormat(key, p0, p1, p2 );
	}

	/**
	 * Fills only placeholder {0}; the other two arguments passed on are null.
	 */
	public static String getStringInFormat(String  key, String  p0)
	{
		return rb.getStringInFormat(key, p0, null, null);
	}
}
