package com.novell.netmessenger.admin.server;

import com.novell.netmessenger.admin.common.ResourceBase;

/**
* This class is used to retrieve resources from resource file. The class NNMServerResource uses
* ResourceBase class for resource retrieval.
*
*/
public class NNMServerResource
{
	// Internationalized Resources
	private final static ResourceBase    rb = ResourceBase.getBundle(
		"com.novell.netmessenger.admin.server.NNMServer");

	/**
	 * Instances hold no state of their own. Every lookup goes through the static bundle, which is
	 * loaded once when the class is first used.
	 */
	private static NNMServerResource thisResource = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static NNMServerResource getInstance()
	{
		if ( thisResource == null )
		{
			thisResource = new NNMServerResource();
		}

		return thisResource;
	}

	/**
	 * get and getString do the same lookup.
	 */
	public static String get(String key)
	{
		return rb.getString(key);
	}

	public static String getString(String key)
	{
		return rb.getString(key);
	}

	public static String getStringWithColon(String key)
	{
		return rb.getStringWithColon(key);
	}

	public static String getStringWithoutColon(String key)
	{
		return rb.getStringWithoutColon(key);
	}

	/**
	 * Retrieves the specified resource string, and formats the specified parameters.
	 *
	 * @param keystr
	 *            The resource string used to generate the string, which contains patterns "{i}"
	 *            where to insert the argN
	 * @param arg0
	 *            The first string to be inserted
	 * @param arg1
	 *            The second string to be inserted
	 * @param arg2
	 *            The third string to be inserted
	 *
	 * @return The formated resource string
	 */
	public static String getStringInFormat(String keystr, String arg0, String arg1, String arg2)
	{
		return rb.getStringInFormat(keystr, arg0, arg1, arg2);
	}

	/**
	 * Retrieves the specified resource string, and formats the specified parameters.
	 *
	 * @param keystr
	 *            The resource string used to generate the string, which contains a pattern "{0}"
	 *            where to insert arg0
	 * @param arg0
	 *            The first string to be inserted
	 *
	 * @return The formated resource string
	 */
	public static String getStringInFormat(String keystr, String arg0)
	{
		// The two unused slots are passed as null.
		return rb.getStringInFormat(keystr, arg0, null, null);
	}
}
