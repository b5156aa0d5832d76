/*
 * Static access to one resource bundle, loaded once when the class initializes; every lookup goes
 * through it. getInstance lazily creates a single shared instance under synchronization.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.netmessenger.admin.common.ResourceBase;

public class PolicyResource
{
	private static final ResourceBase rb = ResourceBase.getBundle("com.novell.netmessenger.admin.policy.Policy");
	private static PolicyResource thisResource;

	public static synchronized PolicyResource getInstance()
	{
		if (thisResource == null)
			thisResource = new PolicyResource();
		return thisResource;
	}

	public static String get(String str)
	{
		return rb.getString(str);
	}

	public static String getString(String str)
	{
		return rb.getString(str);
	}

	public static String getStringInFormat(String str, String text1, String text2, String text3)
	{
		return rb.getStringInFormat(str, text1, text2, text3);
	}

	public static String getStringInFormat(String str, String text1)
	{
		return getStringInFormat(str, text1, null, null);
	}

	public static String getStringWithColon(String str)
	{
		// Appends a colon to the looked-up text, so a value X becomes X:.
		return rb.getString(str)+":";
	}

	public static String getStringInFormat(String str, int text1)
	{
	    // Formats the int with String.valueOf, e.g. 5 becomes "5", and fills only the first slot.
	    return rb.getStringInFormat(str, String.valueOf(text1), null, null);
	}
}
