package com.novell.netmessenger.admin.system;

import com.novell.netmessenger.admin.common.ResourceBase;

/**
 * Resource lookup class. Hides the implementation of global resource
 * look up. A simple static class that provides access to the resources.
 */
public class NNMSystemResource
{
	//=========================================================================
	// Class Data
	//=========================================================================

	private static final ResourceBase rb = ResourceBase.getBundle("com.novell.netmessenger.admin.system.NNMSystem");

	//=========================================================================
	// Implementations
	//=========================================================================

	/**
	 * Returns the resource string.
	 * @param	string	The key of the string to return.
	 */
	public static String get(String string)
	{
		// get and getString perform the same lookup. Both names are used by the pages.
		return rb.getString(string);
	}

	/**
	 * Returns the resource string.
	 * @param	string	The key of the string to return.
	 */
	public static String getString(String string)
	{
		return rb.getString(string);
	}

	/**
	 * Returns a resource string with a colon.
	 * @param	string	The key of the string to return.
	 */
	public static String getStringWithColon(String string)
	{
		// Adding or removing the colon is left to ResourceBase, keyed on the same resource name as
		// the plain string.
		return rb.getStringWithColon(string);
	}

	/**
	 * Returns a resource string without a colon.
	 * @param	string	The key of the string to return.
	 */
	public static String getStringWithoutColon(String string)
	{
		return rb.getStringWithoutColon(string);
	}

	/**
	 * Returns a resource string with the requested number of variables
	 * replaced in the string.
	 */
	public static String getStringInFormat(String sku, String sVariable1, String sVariable2, String sVariable3)
	{
		// The three variables fill the string's placeholders in order.
		return rb.getStringInFormat(sku, sVariable1, sVariable2, sVariable3);
	}

	/**
	 * Returns a resource string with the requested number of variables
	 * replaced in the string.
	 */
	public static String getStringInFormat(String sku, String sVariable1)
	{
		// The one-variable form forwards null for the second and third variables.
		return rb.getStringInFormat(sku, sVariable1, null, null);
	}
}
