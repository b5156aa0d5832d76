/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.utility.localization;

/** Text helpers for localized strings. */
public class Loc
{
	/** The text without its hot-key marker: "&Name" gives "Name". */
	public static String removeHotChar(String text)
	{
		int pos = text == null ? -1 : text.indexOf('&');
		return pos < 0 ? text : text.substring(0, pos) + text.substring(pos + 1);
	}
}
