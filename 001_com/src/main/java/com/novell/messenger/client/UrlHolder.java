/*
 * Keeps at most one URL; setUrl with null clears it, and a new URL replaces the held one only when
 * their string forms differ.
 */
package com.novell.messenger.client;

import java.net.URL;

public class UrlHolder
{
	private URL url = null;

	public UrlHolder()
	{
	}

	public void setUrl(URL aUrl)
	{
		if (aUrl == null)
			clearUrl();
		else if (url == null)
			storeUrl(aUrl);
		else if (aUrl.toString().compareTo(url.toString()) != 0)
		{
			clearUrl();
			storeUrl(aUrl);
		}
	}

	public URL getUrl()
	{
		return url;
	}

	private void clearUrl()
	{
		url = null;
	}

	private void storeUrl(URL aUrl)
	{
		url = aUrl;
	}
}
