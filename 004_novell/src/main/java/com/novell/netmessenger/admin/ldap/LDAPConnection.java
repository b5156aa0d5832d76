/*
 * Holds one LDAP server entry (address, port, SSL flag with root certificate, weight) and converts
 * it to and from a comma-separated text form. The string constructor parses
 * "address,port,ssl,cert,weight", and getText builds the same layout. For example,
 * "ldap1,636,1,root.der,5" round-trips as is.
 */
package com.novell.netmessenger.admin.ldap;

import java.util.StringTokenizer;

public class LDAPConnection 
{
	public static final int I_DEFAULT_PORT_SECURED = 636;
	public static final int I_DEFAULT_PORT_NOT_SECURED = 389;

	private int 	m_iPort;
	private int		m_iWeight;
	private boolean m_bSSLEnabled;

	private String 	m_sAddress;
	private String  m_sRootCert;

	/**
	 * A null value leaves every field unset, so getText later returns null. A missing token throws
	 * NoSuchElementException, and a non-numeric port or weight throws NumberFormatException.
	 */
	LDAPConnection (String ldapPropertyValue) throws Exception 
	{
		if (ldapPropertyValue != null) 
		{
			String value = null;
			StringTokenizer st = new StringTokenizer(ldapPropertyValue, ",");
			setAddress(st.nextToken());
			setPort(new Integer(st.nextToken()));
			value = st.nextToken();
			// Only the exact text "1" turns SSL on; any other flag turns it off.
			value = ( (value.equals("1"))?"true":"false");
			Boolean sslEnabled = new Boolean( value );
			if (sslEnabled.booleanValue()) 
			{
				// The certificate token is read only when SSL is on, so with SSL off the next
				// token is taken as the weight.
				setSSL(sslEnabled, st.nextToken());
			} 
			else 
			{
				setSSL(sslEnabled, null);
			}
			setWeight(new Integer(st.nextToken()));
		}
	}

	LDAPConnection(
		String 		address, 
		int 		port, 
		boolean 	sslEnabled, 
		String 		rootCert,
		int 		weight) throws Exception 
	{

		setAddress(address);
		setPort(port);
		setSSL(sslEnabled, rootCert);
		setWeight(weight);
	}
	
	public void setAddress(String address) throws Exception
	{
		// Rejects null or all-blank addresses; the stored value is trimmed.
		if ((address == null)||(address.trim().length() == 0))
		{
			throw (new Exception("Invalid LDAP Connection Address"));
		}		
		m_sAddress = address.trim();
	}

	public String getAddress()
	{
		return m_sAddress;
	}

	public void setPort(int port)
	{
		m_iPort = port;
	}

	public int getPort()
	{
		return m_iPort;
	}

	public void setSSL(boolean sslEnabled, String rootCert) throws Exception
	{
		// An SSL connection needs a non-null certificate. An empty string passes this check.
		if (sslEnabled && (rootCert == null)) 
		{
			throw (new Exception(
				"Security Certificate is necesary when SSL is enabled"));
		}
		m_bSSLEnabled = sslEnabled;
		m_sRootCert	= rootCert;
	}
	
	public boolean isSSLEnabled()
	{
		return m_bSSLEnabled;
	}

	public String getRootCert()
	{
		return m_sRootCert;
	}
	
	public void setWeight(int iWeight)
	{
		m_iWeight = iWeight;
	}

	public int getWeight()
	{
		return m_iWeight;
	}

	public String toString()
	{
		return m_sAddress;
	}

	/**
	 * Returns null while no address is set. A port of 0 is written as the default for the mode:
	 * 636 with SSL, 389 without.
	 */
	public String getText() 
	{
		String str = null;
		int port;
		String sslEnabled;
		String rootCert;

		if (m_sAddress != null) 
		{
			if( m_bSSLEnabled )
			{
				sslEnabled = "1";
				port = (m_iPort==0?I_DEFAULT_PORT_SECURED:m_iPort);
				rootCert = m_sRootCert;
			}
			else
			{
				sslEnabled = "0";
				port = (m_iPort==0?I_DEFAULT_PORT_NOT_SECURED:m_iPort);
				// Without SSL the certificate field is left empty, as in "host,389,0,,2".
				// StringTokenizer skips the empty field, so the parser reads "2" as the weight.
				rootCert = "";
			}

			StringBuffer sb = new StringBuffer();
			sb = sb.append(m_sAddress+",");
			sb = sb.append(port+",");
			sb = sb.append(sslEnabled+",");
			sb = sb.append(rootCert+",");
			sb = sb.append(m_iWeight);
			str = sb.toString();
		}
		return str;
	}
}
