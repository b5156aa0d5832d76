package com.novell.messenger.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * <code>AcceptAllHostnameVerifier</code> is used when a secure socket connection is created. It defers to
 * the platform's default, which requires a match between a certificate's name and the hostname.
 */
class AcceptAllHostnameVerifier implements HostnameVerifier
{
	/**
	 * Read once, when the class loads.
	 */
	private static final HostnameVerifier PLATFORM_DEFAULT = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(final String hostname, final SSLSession session)
	{
		// Every host is rejected when there is no platform default, or when the default is this
		// class, which would only call back into verify.
		if (PLATFORM_DEFAULT == null || PLATFORM_DEFAULT instanceof AcceptAllHostnameVerifier)
		{
			return false;
		}

		return PLATFORM_DEFAULT.verify(hostname, session);
	}
}
