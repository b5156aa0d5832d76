/*
 * Holds one LDAP profile's settings and moves them to and from a directory object through
 * NDSNegotiator, using the attribute names kept in LDAP_PROFILE_ATTRIBUTES. Each setter marks its
 * field in a bit mask. load reads every attribute, falls back to the I_DEFAULT_* values when a
 * number can't be parsed, and then clears the mask so that loaded values count as unchanged. save
 * writes only the marked fields, calls update, and reloads from the object if the update succeeds.
 */
package com.novell.netmessenger.admin.ldap;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.NDSNegotiator;

import java.util.Vector;

public class LDAPProfileNSObject
{
	/**
	 * These indexes run from 0 to 10 with no gaps. Each one is used both as a slot in
	 * LDAP_PROFILE_ATTRIBUTES and as the shift amount for its dirty mask. A new index after
	 * I_LDAP_CONNECTIONS changes the array size, which is based on it.
	 */
	public static final int I_LDAP_BASE_DN = 0;
	public static final int I_LDAP_BASE_SCOPE = I_LDAP_BASE_DN + 1;
	public static final int I_LDAP_ADDITIONAL_DNS = I_LDAP_BASE_SCOPE + 1;
	public static final int I_LDAP_REFERRAL = I_LDAP_ADDITIONAL_DNS + 1;
	public static final int I_LDAP_PROXY = I_LDAP_REFERRAL + 1;
	public static final int I_LDAP_QUERY_MAX_RESULTS = I_LDAP_PROXY + 1;
	public static final int I_LDAP_QUERY_TIMEOUT = I_LDAP_QUERY_MAX_RESULTS + 1;
	public static final int I_LDAP_IDLE_TIMEOUT = I_LDAP_QUERY_TIMEOUT + 1;
	public static final int I_LDAP_MAX_CONNECTIONS = I_LDAP_IDLE_TIMEOUT + 1;
	public static final int I_LDAP_DEFAULT_CONNECTIONS = I_LDAP_MAX_CONNECTIONS + 1;
	public static final int I_LDAP_CONNECTIONS = I_LDAP_DEFAULT_CONNECTIONS + 1;

	/**
	 * Each mask has one bit, at the position given by its index. For example, I_LDAP_PROXY is 4,
	 * so its mask is 0x10. Using long leaves room for up to 64 fields.
	 */
	private static final long I_MASK_BASE_DN				= 0x0001L << I_LDAP_BASE_DN;
	private static final long I_MASK_BASE_SCOPE				= 0x0001L << I_LDAP_BASE_SCOPE;
	private static final long I_MASK_ADDITIONAL_DNS			= 0x0001L << I_LDAP_ADDITIONAL_DNS;
	private static final long I_MASK_REFERRAL				= 0x0001L << I_LDAP_REFERRAL;
	private static final long I_MASK_PROXY					= 0x0001L << I_LDAP_PROXY;
	private static final long I_MASK_QUERY_MAX_RESULTS		= 0x0001L << I_LDAP_QUERY_MAX_RESULTS;
	private static final long I_MASK_QUERY_TIMEOUT			= 0x0001L << I_LDAP_QUERY_TIMEOUT;
	private static final long I_MASK_IDLE_TIMEOUT			= 0x0001L << I_LDAP_IDLE_TIMEOUT;
	private static final long I_MASK_MAX_CONNECTIONS		= 0x0001L << I_LDAP_MAX_CONNECTIONS;
	private static final long I_MASK_DEFAULT_CONNECTIONS	= 0x0001L << I_LDAP_DEFAULT_CONNECTIONS;
	private static final long I_MASK_CONNECTIONS			= 0x0001L << I_LDAP_CONNECTIONS;
		
	/**
	 * Only load uses these values, and only when parsing fails. The constructor does not apply
	 * them, so the int fields stay 0 until load or a setter runs.
	 */
	public static final int I_DEFAULT_CONNECTIONS			= 10;
	public static final int I_DEFAULT_MAX_CONNECTIONS		= 30;
	public static final int I_DEFAULT_BASE_SCOPE			= 0;
	public static final int I_DEFAULT_IDLE_TIMEOUT			= 300;
	public static final int I_DEFAULT_QUERY_TIMEOUT			= 30;
	public static final int I_DEFAULT_QUERY_MAX_RESULTS		= 100;

	/**
	 * Every setter ORs in its field's bit. load resets the mask to 0. save reads it to choose
	 * which attributes to write.
	 */
	private long	I_DIRTY_BITS = 0;

	private String	m_sBaseDN;
	private int		m_iBaseScope;
	private Vector	m_vAdditionalDNs;
	private boolean	m_bReferral;
	private String	m_sProxy;
	private int		m_iQueryMaxResults;
	private int		m_iQueryTimeout;
	private	int		m_iIdleTimeout;
	private	int		m_iMaxConnections;
	private	int		m_iDefaultConnections;
	private Vector	m_vConnections;

	/**
	 * Sized as the last index plus one, which gives 11 slots.
	 */
	public static final String[] LDAP_PROFILE_ATTRIBUTES = new String[I_LDAP_CONNECTIONS + 1];
	static
	{
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_BASE_DN				] = "nnmLDAPBaseDN";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_BASE_SCOPE			] = "nnmLDAPBaseScope";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_ADDITIONAL_DNS		] = "nnmLDAPAdditionalDNs";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_REFERRAL			] = "nnmLDAPReferral";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_PROXY				] = "nnmLDAPProxy";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_QUERY_MAX_RESULTS	] = "nnmLDAPQueryMaxResults";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_QUERY_TIMEOUT		] = "nnmLDAPQueryTimeout";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_IDLE_TIMEOUT		] = "nnmLDAPIdleTimeout";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_MAX_CONNECTIONS		] = "nnmLDAPMaxConnections";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_DEFAULT_CONNECTIONS	] = "nnmLDAPDefaultConnections";
		LDAP_PROFILE_ATTRIBUTES[ I_LDAP_CONNECTIONS			] = "nnmLDAPConnection";
	}

	public LDAPProfileNSObject()
	{
	}

	public void setBaseDN( String string )
	{
		m_sBaseDN = string;
		I_DIRTY_BITS |= I_MASK_BASE_DN;
	}
	public String getBaseDN()
	{
		return m_sBaseDN;
	}
	public void setBaseScope( int scope )
	{
		m_iBaseScope = scope;
		I_DIRTY_BITS |= I_MASK_BASE_SCOPE;
	}
	public int getBaseScope()
	{
		return m_iBaseScope;
	}
	public void setAdditionalDNs( Vector vector )
	{
		m_vAdditionalDNs = vector;
		I_DIRTY_BITS |= I_MASK_ADDITIONAL_DNS;
	}
	public Vector getAdditionalDNs()
	{
		return m_vAdditionalDNs;
	}
	public void setReferral( boolean bool )
	{
		m_bReferral = bool;
		I_DIRTY_BITS |= I_MASK_REFERRAL;
	}
	public boolean getReferral()
	{
		return m_bReferral;
	}
	public void setProxy( String string )
	{
		m_sProxy = string;
		I_DIRTY_BITS |= I_MASK_PROXY;
	}
	public String getProxy()
	{
		return m_sProxy;
	}
	public void setQueryMaxResults( int int_value )
	{
		m_iQueryMaxResults = int_value;
		I_DIRTY_BITS |= I_MASK_QUERY_MAX_RESULTS;
	}
	public int getQueryMaxResults()
	{
		return m_iQueryMaxResults;
	}
	public void setQueryTimeout( int int_value )
	{
		m_iQueryTimeout = int_value;
		I_DIRTY_BITS |= I_MASK_QUERY_TIMEOUT;
	}
	public int getQueryTimeout()
	{
		return m_iQueryTimeout;
	}
	public void setIdleTimeout( int value )
	{
		m_iIdleTimeout = value;
		I_DIRTY_BITS |= I_MASK_IDLE_TIMEOUT;
	}
	public int getIdleTimeout()
	{
		return m_iIdleTimeout;
	}
	public void setMaxConnections( int int_value )
	{
		m_iMaxConnections = int_value;
		I_DIRTY_BITS |= I_MASK_MAX_CONNECTIONS;
	}
	public int getMaxConnections()
	{
		return m_iMaxConnections;
	}
	public void setDefaultConnections( int int_value )
	{
		m_iDefaultConnections = int_value;
		I_DIRTY_BITS |= I_MASK_DEFAULT_CONNECTIONS;
	}
	public int getDefaultConnections()
	{
		return m_iDefaultConnections;
	}
	public void setConnections( Vector connections )
	{
		m_vConnections = connections;
		I_DIRTY_BITS |= I_MASK_CONNECTIONS;
	}
	public Vector getConnections()
	{
		return m_vConnections;
	}

	public boolean load( NSObject nso )
	{
		NDSNegotiator loadNeg = new NDSNegotiator();

		// Strings are stored exactly as getAttribute returns them, without any check.
		setBaseDN(loadNeg.getAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_BASE_DN]));
		setProxy(loadNeg.getAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_PROXY]));

		String referral = loadNeg.getAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_REFERRAL]);
		// If the attribute is absent, m_bReferral keeps its previous value. "0" maps to false, and
		// any other text, including "", maps to true.
		if ( null != referral )
		{
			referral = referral.equals("0") ? "false" : "true";
			setReferral(new Boolean(referral).booleanValue());
		}

		// value is reused by each block below. Integer.parseInt(null) throws
		// NumberFormatException, so a missing attribute also ends up with the default. For
		// example, "abc" for the query max results gives 100.
		int value = 0;
		try
		{
			value = Integer.parseInt(loadNeg.getAttribute( nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_BASE_SCOPE]));
		}
		catch (Exception e)
		{
			value = I_DEFAULT_BASE_SCOPE;
		}
		setBaseScope( value );

		try
		{
			value = Integer.parseInt(loadNeg.getAttribute( nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_QUERY_MAX_RESULTS]));
		}
		catch (Exception e)
		{
			value = I_DEFAULT_QUERY_MAX_RESULTS;
		}
		setQueryMaxResults( value );

		try
		{
			value = Integer.parseInt(loadNeg.getAttribute( nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_QUERY_TIMEOUT]));
		}
		catch (Exception e)
		{
			value = I_DEFAULT_QUERY_TIMEOUT;
		}
		setQueryTimeout( value );

		try
		{
			value = Integer.parseInt(loadNeg.getAttribute( nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_IDLE_TIMEOUT]));
		}
		catch (Exception e)
		{
			value = I_DEFAULT_IDLE_TIMEOUT;
		}
		setIdleTimeout( value );

		try
		{
			value = Integer.parseInt(loadNeg.getAttribute( nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_DEFAULT_CONNECTIONS]));
		}
		catch (Exception e)
		{
			value = I_DEFAULT_CONNECTIONS;
		}
		setDefaultConnections( value );

		try
		{
			value = Integer.parseInt(loadNeg.getAttribute( nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_MAX_CONNECTIONS]));
		}
		catch (Exception e)
		{
			value = I_DEFAULT_MAX_CONNECTIONS;
		}
		setMaxConnections( value );

		// The multi-valued attributes are stored as the Vector the negotiator returns.
		setAdditionalDNs(loadNeg.getMultiValuedAttribute( nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_ADDITIONAL_DNS]));
		setConnections(loadNeg.getMultiValuedAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_CONNECTIONS]));
		// Every setter above set its dirty bit. Without this reset, a save right after load would
		// write back every attribute even when nothing was edited.
		I_DIRTY_BITS = 0;
		// The result is true on every path, so callers cannot detect a failed read from it.
		return true;
	}

	/**
	 * Only fields changed since the last load are sent. For example, after a single setProxy call,
	 * only the proxy attribute is written before update.
	 */
	public boolean save( NSObject nso )
	{
		NDSNegotiator saveNeg = new NDSNegotiator();
		boolean bool = true;

		if ( (I_DIRTY_BITS & I_MASK_BASE_DN) != 0 )
		{
			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_BASE_DN], getBaseDN() );
		}
		if ( (I_DIRTY_BITS & I_MASK_PROXY) != 0 )
		{
			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_PROXY], getProxy() );
		}
		if ( (I_DIRTY_BITS & I_MASK_ADDITIONAL_DNS) != 0 )
		{
			saveNeg.setMultiValuedAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_ADDITIONAL_DNS], getAdditionalDNs() );
		}
		if ( (I_DIRTY_BITS & I_MASK_BASE_SCOPE) != 0 )
		{
			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_BASE_SCOPE], String.valueOf( getBaseScope() ) );
		}		
		if ( (I_DIRTY_BITS & I_MASK_REFERRAL) != 0 )
		{
			// Stored as "1" or "0", which matches load's test that treats only "0" as false.
			String referral = m_bReferral ? "1" : "0";

			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_REFERRAL], referral );
		}
		if ( (I_DIRTY_BITS & I_MASK_QUERY_MAX_RESULTS) != 0 )
		{
			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_QUERY_MAX_RESULTS], String.valueOf( getQueryMaxResults() ) );
		}		
		if ( (I_DIRTY_BITS & I_MASK_QUERY_TIMEOUT) != 0 )
		{
			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_QUERY_TIMEOUT], String.valueOf( getQueryTimeout() ) );
		}		
		if ( (I_DIRTY_BITS & I_MASK_IDLE_TIMEOUT) != 0 )
		{
			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_IDLE_TIMEOUT], String.valueOf( getIdleTimeout() ) );
		}		
		if ( (I_DIRTY_BITS & I_MASK_MAX_CONNECTIONS) != 0 )
		{
			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_MAX_CONNECTIONS], String.valueOf( getMaxConnections() ) );
		}		
		if ( (I_DIRTY_BITS & I_MASK_DEFAULT_CONNECTIONS) != 0 )
		{
			saveNeg.setAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_DEFAULT_CONNECTIONS], String.valueOf( getDefaultConnections() ) );
		}		
		if ( (I_DIRTY_BITS & I_MASK_CONNECTIONS) != 0 )
		{
			saveNeg.setMultiValuedAttribute(nso, LDAP_PROFILE_ATTRIBUTES[I_LDAP_CONNECTIONS], getConnections() );
		}

		// bool starts as true, so after this line it equals the result of update.
		bool &= saveNeg.update( nso );
		if ( !bool )
			System.out.println("=================\n" + this.toString());
		// Runs only when update() succeeded. It replaces all fields with what is stored and
		// clears the dirty bits; a failed update keeps the edits for a retry.
		if ( bool )
			load(nso);
		return bool;
	}
}
