package com.novell.messenger.client;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager HttpDownloader installs for its https downloads. Like AcceptAllHostnameVerifier
 * it defers to the platform's default trust manager (which honours javax.net.ssl.trustStore), and
 * rejects every certificate when there is none.
 */
class TrustAllManager implements X509TrustManager
{
	private final X509TrustManager platformDefault = findPlatformDefault();

	private static X509TrustManager findPlatformDefault()
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			TrustManager[] managers = factory.getTrustManagers();
			for (int i = 0; i < managers.length; i++)
			{
				if (managers[i] instanceof X509TrustManager)
					return (X509TrustManager) managers[i];
			}
		}
		catch (Exception e)
		{
			// no platform default: every certificate is rejected
		}
		return null;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (platformDefault == null)
			throw new CertificateException("no trust manager");
		platformDefault.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (platformDefault == null)
			throw new CertificateException("no trust manager");
		platformDefault.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return (platformDefault == null) ? new X509Certificate[0] : platformDefault.getAcceptedIssuers();
	}
}
