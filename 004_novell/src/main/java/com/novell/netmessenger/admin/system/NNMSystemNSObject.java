/*
 * Holds the editable settings of one messaging system directory object in memory and moves them to
 * and from that object through NDSNegotiator. load reads each attribute by its name in
 * SA_SYSTEM_ATTRIBUTES. It turns flag and number strings into typed fields, falling back to
 * defaults, and then clears the dirty mask. Each setter records its change as one bit in
 * I_DIRTY_BITS. save turns only the set bits into queued attribute writes, and a single update
 * call then commits them. The I_SYSTEM_* indices tie together the attribute name array, the masks
 * and the fields, so all three must stay in the same order.
 */
package com.novell.netmessenger.admin.system;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.NDSNegotiator;

import java.util.Vector;

/**
 * A new instance starts with all dirty bits clear and its fields at Java defaults (0, false,
 * null), not at the I_DEFAULT_* values; those defaults are used only when load reads a number it
 * cannot parse.
 */
public class NNMSystemNSObject
{

	/**
	 * Fallbacks that load uses when the value read is null or is not a decimal integer; for
	 * example an unreadable archive delay becomes 2 and an unreadable expire becomes 90.
	 */
	public static final int I_DEFAULT_ARCHIVE_TYPE    = 0;
	public static final int I_DEFAULT_ARCHIVE_DELAY   = 2;
	public static final int I_DEFAULT_ARCHIVE_EXPIRE  = 90;
	public static final int I_DEFAULT_ARCHIVE_SESSION_TIMEOUT = 5;
	public static final int I_DEFAULT_ARCHIVE_INTERVAL = 4;

	/**
	 * Fallback for the client grace logins attribute, used by load in the same way as the archive
	 * defaults.
	 */
	public static final int I_DEFAULT_GRACE_LOGINS = 5;

	/**
	 * These are the positions of the attribute names in SA_SYSTEM_ATTRIBUTES and also the bit
	 * positions of the dirty masks. Each value must equal the position of its name in the array,
	 * so inserting a name in the middle means renumbering every later index.
	 */
	public static final int I_SYSTEM_HOST_LIST                = 0;
	public static final int I_SYSTEM_SESSION_BROKER_PRIMARY   = 1;
	public static final int I_SYSTEM_SCOPE_PROFILE            = 2;
	public static final int I_SYSTEM_POLICY_DN                = 3;
	public static final int I_SYSTEM_LDAP_PROFILE             = 4;
	public static final int I_SYSTEM_SECURE_REQUIRED          = 5;
	public static final int I_SYSTEM_ARCHIVE_TYPE             = 6;
	public static final int I_SYSTEM_ARCHIVE_MASTER           = 7;
	public static final int I_SYSTEM_ARCHIVE_LIST             = 8;
	public static final int I_SYSTEM_ARCHIVE_PASS_PHRASE      = 9;
	public static final int I_SYSTEM_ARCHIVE_ACL              = 10;
	public static final int I_SYSTEM_ARCHIVE_EXT_ACL          = 11;
	public static final int I_SYSTEM_ARCHIVE_DELAY            = 12;
	public static final int I_SYSTEM_ARCHIVE_INTERVAL         = 13;
	public static final int I_SYSTEM_ARCHIVE_EXPIRE           = 14;
	public static final int I_SYSTEM_ARCHIVE_SESSION_TIMEOUT  = 15;
	public static final int I_SYSTEM_SOFTWARE_DESCRIPTION     = 16;
	public static final int I_SYSTEM_CLIENT_VERSION           = 17;
	public static final int I_SYSTEM_CLIENT_DATE              = 18;
	public static final int I_SYSTEM_CLIENT_GRACE_LOGINS      = 19;
	public static final int I_SYSTEM_CLIENT_DOWNLOAD          = 20;
	public static final int I_SYSTEM_CLIENT_DOWNLOAD_URLS     = 21;
	public static final int I_SYSTEM_VERSION                  = 22;

	/**
	 * Each mask has just the bit at its index set; for example ARCHIVE_DELAY, at index 12, gives 1
	 * << 12 = 4096. The shift is done in int and then widened to long, so an index must stay below
	 * 31 for its mask to be one distinct bit.
	 */
	private static final long I_MASK_HOST_LIST               = 1 << I_SYSTEM_HOST_LIST;
	private static final long I_MASK_SESSION_BROKER_PRIMARY  = 1 << I_SYSTEM_SESSION_BROKER_PRIMARY;
	private static final long I_MASK_SCOPE_PROFILE           = 1 << I_SYSTEM_SCOPE_PROFILE;
	private static final long I_MASK_POLICY_DN               = 1 << I_SYSTEM_POLICY_DN;
	private static final long I_MASK_LDAP_PROFILE            = 1 << I_SYSTEM_LDAP_PROFILE;
	private static final long I_MASK_SECURE_REQUIRED         = 1 << I_SYSTEM_SECURE_REQUIRED;
	private static final long I_MASK_ARCHIVE_TYPE            = 1 << I_SYSTEM_ARCHIVE_TYPE;
	private static final long I_MASK_ARCHIVE_MASTER          = 1 << I_SYSTEM_ARCHIVE_MASTER;
	private static final long I_MASK_ARCHIVE_LIST            = 1 << I_SYSTEM_ARCHIVE_LIST;
	private static final long I_MASK_ARCHIVE_PASS_PHRASE     = 1 << I_SYSTEM_ARCHIVE_PASS_PHRASE;
	private static final long I_MASK_ARCHIVE_ACL             = 1 << I_SYSTEM_ARCHIVE_ACL;
	private static final long I_MASK_ARCHIVE_EXT_ACL         = 1 << I_SYSTEM_ARCHIVE_EXT_ACL;
	private static final long I_MASK_ARCHIVE_DELAY           = 1 << I_SYSTEM_ARCHIVE_DELAY;
	private static final long I_MASK_ARCHIVE_INTERVAL        = 1 << I_SYSTEM_ARCHIVE_INTERVAL;
	private static final long I_MASK_ARCHIVE_EXPIRE          = 1 << I_SYSTEM_ARCHIVE_EXPIRE;
	private static final long I_MASK_ARCHIVE_SESSION_TIMEOUT = 1 << I_SYSTEM_ARCHIVE_SESSION_TIMEOUT;
	private static final long I_MASK_SOFTWARE_DESCRIPTION    = 1 << I_SYSTEM_SOFTWARE_DESCRIPTION;
	private static final long I_MASK_CLIENT_VERSION          = 1 << I_SYSTEM_CLIENT_VERSION;
	private static final long I_MASK_CLIENT_DATE             = 1 << I_SYSTEM_CLIENT_DATE;
	private static final long I_MASK_CLIENT_GRACE_LOGINS     = 1 << I_SYSTEM_CLIENT_GRACE_LOGINS;
	private static final long I_MASK_CLIENT_DOWNLOAD         = 1 << I_SYSTEM_CLIENT_DOWNLOAD;
	private static final long I_MASK_CLIENT_DOWNLOAD_URLS    = 1 << I_SYSTEM_CLIENT_DOWNLOAD_URLS;
	private static final long I_MASK_VERSION                 = 1 << I_SYSTEM_VERSION;

	/**
	 * Holds 23 directory attribute names at positions 0 to 22, which load and save look up by
	 * I_SYSTEM_* index. The array is public, is returned as is by the page's
	 * getHandledAttributeNames, and can be written to, so a change to an entry changes the name
	 * used everywhere.
	 */
	public static final String[] SA_SYSTEM_ATTRIBUTES = {
			"nnmHostList",
			"nnmPrimaryBroker",
			"nnmScopeProfileDN",
			"nnmPolicyDN",
			"nnmLDAPProfileDN",
			"nnmSecureRequired",
			"nnmArchiveType",
			"nnmArchiveMaster",
			"nnmArchiveList",
			"nnmArchivePassphrase",
			"nnmArchiveACL",
			"nnmArchiveExtACL",
			"nnmArchiveDelay",
			"nnmArchiveInterval",
			"nnmArchiveExpire",
			"nnmArchiveSessionTimeout",
			"nnmSoftwareDescription",
			"nnmClientVersion",
			"nnmClientDate",
			"nnmClientGraceLogins",
			"nnmClientDownload",
			"nnmClientDownloadList",
			"nnmVersion"
	};


	/**
	 * Holds the fields changed since the last load or successful save, one bit per I_SYSTEM_*
	 * index, and save writes only the attributes whose bits are set.
	 */
	private long I_DIRTY_BITS;

	private int m_iArchiveType;
	private int m_iArchiveDelay;
	private int m_iArchiveInterval;
	private int m_iArchiveExpire;
	private int m_iArchiveSessionTimeout;
	private int m_iClientGraceLogins;
	
	private boolean m_bSecureRequired;
	private boolean m_bClientDownload;

	private String m_sSessionBrokerPrimary;
	private String m_sScopeProfile;
	private String m_sPolicyDN;
	private String m_sLDAPProfile;
	private String m_sArchiveMaster;
	private String m_sArchivePassphrase;
	private String m_sSoftwareDescription;
	private String m_sClientVersion;
	private String m_sClientDate;

	/**
	 * Multi-valued attributes: the setters keep the caller's Vector reference and the getters hand
	 * back that same reference. Changing a Vector's contents in place therefore sets no dirty bit.
	 */
	private Vector m_vHostList;
	private Vector m_vArchiveList;
	private Vector m_vArchiveACL;
	private Vector m_vArchiveExtACL;
	private Vector m_vClientDownloadURLs;


	//------------------------------------------------------------------------
	// Access Methods
	//------------------------------------------------------------------------

	public void setSessionBrokerPrimary(String sessionBrokerPrimary)
	{
		// Every setter follows this pattern: it stores the value and then ORs its mask into
		// I_DIRTY_BITS, even when the value is unchanged. Setting the same value again therefore
		// still causes a write on save.
		m_sSessionBrokerPrimary = sessionBrokerPrimary;
		I_DIRTY_BITS |= I_MASK_SESSION_BROKER_PRIMARY;
	}
	public String getSessionBrokerPrimary()
	{
		return m_sSessionBrokerPrimary;
	}

	public void setScopeProfile(String scopeProfile)
	{
		m_sScopeProfile = scopeProfile;
		I_DIRTY_BITS |= I_MASK_SCOPE_PROFILE;
	}
	public String getScopeProfile()
	{
		return m_sScopeProfile;
	}

	public void setPolicyDN(String policyDN)
	{
		m_sPolicyDN = policyDN;
		I_DIRTY_BITS |= I_MASK_POLICY_DN;
	}
	public String getPolicyDN()
	{
		return m_sPolicyDN;
	}

	public void setLDAPProfile(String ldapProfile)
	{
		m_sLDAPProfile = ldapProfile;
		I_DIRTY_BITS |= I_MASK_LDAP_PROFILE;
	}
	public String getLDAPProfile()
	{
		return m_sLDAPProfile;
	}

	public void setArchiveType(int archiveType)
	{
		m_iArchiveType = archiveType;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_TYPE;
	}
	public int getArchiveType()
	{
		return m_iArchiveType;
	}

	public void setArchiveMaster(String archiveMaster)
	{
		m_sArchiveMaster = archiveMaster;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_MASTER;
	}
	public String getArchiveMaster()
	{
		return m_sArchiveMaster;
	}

	public void setArchivePassphrase(String archivePassphrase)
	{
		m_sArchivePassphrase = archivePassphrase;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_PASS_PHRASE;
	}
	public String getArchivePassphrase()
	{
		return m_sArchivePassphrase;
	}

	public void setSoftwareDescription(String softwareDescription)
	{
		m_sSoftwareDescription = softwareDescription;
		I_DIRTY_BITS |= I_MASK_SOFTWARE_DESCRIPTION;
	}
	public String getSoftwareDescription()
	{
		return m_sSoftwareDescription;
	}

	public void setClientVersion(String clientVersion)
	{
		m_sClientVersion = clientVersion;
		I_DIRTY_BITS |= I_MASK_CLIENT_VERSION;
	}
	public String getClientVersion()
	{
		return m_sClientVersion;
	}

	public void setClientDate(String clientDate)
	{
		m_sClientDate = clientDate;
		I_DIRTY_BITS |= I_MASK_CLIENT_DATE;
	}
	public String getClientDate()
	{
		return m_sClientDate;
	}

	public void setArchiveDelay(int delay)
	{
		m_iArchiveDelay = delay;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_DELAY;
	}
	public int getArchiveDelay()
	{
		return m_iArchiveDelay;
	}

	public void setArchiveInterval(int interval)
	{
		m_iArchiveInterval = interval;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_INTERVAL;
	}
	public int getArchiveInterval()
	{
		return m_iArchiveInterval;
	}

	public void setArchiveExpire(int expire)
	{
		m_iArchiveExpire = expire;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_EXPIRE;
	}
	public int getArchiveExpire()
	{
		return m_iArchiveExpire;
	}

	public void setArchiveSessionTimeout(int timeout)
	{
		m_iArchiveSessionTimeout = timeout;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_SESSION_TIMEOUT;
	}
	public int getArchiveSessionTimeout()
	{
		return m_iArchiveSessionTimeout;
	}

	public void setClientGraceLogins(int graceLogins)
	{
		m_iClientGraceLogins = graceLogins;
		I_DIRTY_BITS |= I_MASK_CLIENT_GRACE_LOGINS;
	}
	public int getClientGraceLogins()
	{
		return m_iClientGraceLogins;
	}

	public void setSecureRequired(boolean secureRequired)
	{
		m_bSecureRequired = secureRequired;
		I_DIRTY_BITS |= I_MASK_SECURE_REQUIRED;
	}
	public boolean getSecureRequired()
	{
		return m_bSecureRequired;
	}

	public void setClientDownload(boolean clientDownload)
	{
		m_bClientDownload = clientDownload;
		I_DIRTY_BITS |= I_MASK_CLIENT_DOWNLOAD;
	}
	public boolean getClientDownload()
	{
		return m_bClientDownload;
	}

	public void setHostList(Vector hostList)
	{
		m_vHostList = hostList;
		I_DIRTY_BITS |= I_MASK_HOST_LIST;
	}
	public Vector getHostList()
	{
		return m_vHostList;
	}

	public void setArchiveList(Vector archiveList)
	{
		m_vArchiveList = archiveList;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_LIST;
	}
	public Vector getArchiveList()
	{
		return m_vArchiveList;
	}

	public void setArchiveACL(Vector archiveACL)
	{
		m_vArchiveACL = archiveACL;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_ACL;
	}
	public Vector getArchiveACL()
	{
		return m_vArchiveACL;
	}

	public void setArchiveExtACL(Vector archiveExtACL)
	{
		m_vArchiveExtACL = archiveExtACL;
		I_DIRTY_BITS |= I_MASK_ARCHIVE_EXT_ACL;
	}
	public Vector getArchiveExtACL()
	{
		return m_vArchiveExtACL;
	}

	public void setClientDownloadURLs(Vector clientDownloadURLs)
	{
		m_vClientDownloadURLs = clientDownloadURLs;
		I_DIRTY_BITS |= I_MASK_CLIENT_DOWNLOAD_URLS;
	}
	public Vector getClientDownloadURLs()
	{
		return m_vClientDownloadURLs;
	}

	//------------------------------------------------------------------------
	// NSO Methods
	//------------------------------------------------------------------------

	protected boolean load(NSObject nsobj)
	{
		String sValue;
		int iValue;
		NDSNegotiator ndsLoader = new NDSNegotiator();

		// Plain string attributes are stored exactly as read, null included. Each setter call
		// marks its bit, and the marks are cleared at the end of load.
		setScopeProfile(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_SCOPE_PROFILE]));
		setPolicyDN(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_POLICY_DN]));
		setLDAPProfile(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_LDAP_PROFILE]));
		setArchiveMaster(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_MASTER]));
		setArchivePassphrase(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_PASS_PHRASE]));
		setSoftwareDescription(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_SOFTWARE_DESCRIPTION]));
		setClientVersion(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_VERSION]));
		setClientDate(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_DATE]));

		// A flag is true only when the stored string is exactly "1"; null, "0", "true" and " 1"
		// all give false, which matches the "1"/"0" form that save writes.
		sValue = ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_SECURE_REQUIRED]);
		setSecureRequired((sValue != null) && sValue.equals("1"));

		sValue = ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_DOWNLOAD]);
		setClientDownload((sValue != null) && sValue.equals("1"));

		try
		{
			// Integer.parseInt throws for null or for text such as "abc" or "5 ", and the catch
			// replaces those with the default, while a stored "7" becomes 7. Because the catch
			// takes any Exception, a failure inside getAttribute also falls back to the default.
			iValue = Integer.parseInt(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_TYPE]));
		}
		catch (Exception e) { iValue = I_DEFAULT_ARCHIVE_TYPE; }
		setArchiveType(iValue);

		try
		{
			iValue = Integer.parseInt(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_DELAY]));
		}
		catch (Exception e) { iValue = I_DEFAULT_ARCHIVE_DELAY; }
		setArchiveDelay(iValue);

		try
		{
			iValue = Integer.parseInt(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_INTERVAL]));
		}
		catch (Exception e) { iValue = I_DEFAULT_ARCHIVE_INTERVAL; }
		setArchiveInterval(iValue);

		try
		{
			iValue = Integer.parseInt(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_EXPIRE]));
		}
		catch (Exception e) { iValue = I_DEFAULT_ARCHIVE_EXPIRE; }
		setArchiveExpire(iValue);

		try
		{
			iValue = Integer.parseInt(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_SESSION_TIMEOUT]));
		}
		catch (Exception e) { iValue = I_DEFAULT_ARCHIVE_SESSION_TIMEOUT; }
		setArchiveSessionTimeout(iValue);

		try
		{
			iValue = Integer.parseInt(ndsLoader.getAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_GRACE_LOGINS]));
		}
		catch (Exception e) { iValue = I_DEFAULT_GRACE_LOGINS; }
		setClientGraceLogins(iValue);

		// List attributes take whatever Vector the negotiator returns, and no default is put in
		// their place.
		setHostList(ndsLoader.getMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_HOST_LIST]));
		setArchiveList(ndsLoader.getMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_LIST]));
		setArchiveACL(ndsLoader.getMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_ACL]));
		setArchiveExtACL(ndsLoader.getMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_EXT_ACL]));
		setClientDownloadURLs(ndsLoader.getMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_DOWNLOAD_URLS]));

		// Every setter above marked its bit, so this clear is needed; without it the next save
		// would rewrite every loaded attribute even if nothing had been edited.
		I_DIRTY_BITS = 0;

		// Returns true whenever it runs to the end; problems reading values show up only as null
		// fields or default numbers.
		return true;
	}


	/**
	 * Queues a write for each dirty attribute, commits them with one update call, then reloads
	 * from nsobj if the update succeeded. Returns the update result.
	 */
	protected boolean save(NSObject nsobj)
	{

		// Writes go to this negotiator and reach the directory only through the update call below,
		// so all changed attributes go out in one commit.
		NDSNegotiator ndsSaver = new NDSNegotiator();

		if ((I_DIRTY_BITS & I_MASK_SESSION_BROKER_PRIMARY)!=0)
		{
		}

		// Each block queues a write only when its bit is set, so attributes that were never set
		// keep their directory values.
		if ((I_DIRTY_BITS & I_MASK_SCOPE_PROFILE)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_SCOPE_PROFILE], getScopeProfile());
		}

		if ((I_DIRTY_BITS & I_MASK_POLICY_DN)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_POLICY_DN], getPolicyDN());
		}

		if ((I_DIRTY_BITS & I_MASK_LDAP_PROFILE)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_LDAP_PROFILE], getLDAPProfile());
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_MASTER)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_MASTER], getArchiveMaster());
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_PASS_PHRASE)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_PASS_PHRASE], getArchivePassphrase());
		}

		if ((I_DIRTY_BITS & I_MASK_SOFTWARE_DESCRIPTION)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_SOFTWARE_DESCRIPTION], getSoftwareDescription());
		}

		if ((I_DIRTY_BITS & I_MASK_CLIENT_DATE)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_DATE], getClientDate());
		}

		if ((I_DIRTY_BITS & I_MASK_CLIENT_VERSION)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_VERSION], getClientVersion());
		}

		// Flags are written as "1" or "0", the same strings load checks for.
		if ((I_DIRTY_BITS & I_MASK_SECURE_REQUIRED)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_SECURE_REQUIRED], (getSecureRequired() ? "1" : "0" ));
		}

		if ((I_DIRTY_BITS & I_MASK_CLIENT_DOWNLOAD)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_DOWNLOAD], (getClientDownload() ? "1" : "0" ));
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_TYPE)!=0)
		{
			// Numbers are written in decimal through String.valueOf, so a value such as -1 is
			// stored as "-1" and parses back to the same number on load.
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_TYPE], String.valueOf(getArchiveType()));
		}

		if ((I_DIRTY_BITS & I_MASK_CLIENT_GRACE_LOGINS)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_GRACE_LOGINS], String.valueOf(getClientGraceLogins()));
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_DELAY)!=0)
		{
			// For example, if setArchiveDelay(3) was the only call since load, the mask is 1 << 12
			// = 4096, only this block matches, and nnmArchiveDelay is queued as "3".
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_DELAY], String.valueOf(getArchiveDelay()));
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_INTERVAL)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_INTERVAL], String.valueOf(getArchiveInterval()));
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_EXPIRE)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_EXPIRE], String.valueOf(getArchiveExpire()));
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_SESSION_TIMEOUT)!=0)
		{
			ndsSaver.setAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_SESSION_TIMEOUT], String.valueOf(getArchiveSessionTimeout()));
		}

		if ((I_DIRTY_BITS & I_MASK_HOST_LIST)!=0)
		{
			// Each list is passed as the whole Vector it is at this moment, so in-place edits made
			// after the setter call are written too, as long as the bit was set.
			ndsSaver.setMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_HOST_LIST], getHostList());
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_LIST)!=0)
		{
			ndsSaver.setMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_LIST], getArchiveList());
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_ACL)!=0)
		{
			ndsSaver.setMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_ACL], getArchiveACL());
		}

		if ((I_DIRTY_BITS & I_MASK_ARCHIVE_EXT_ACL)!=0)
		{
			ndsSaver.setMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_ARCHIVE_EXT_ACL], getArchiveExtACL());
		}

		if ((I_DIRTY_BITS & I_MASK_CLIENT_DOWNLOAD_URLS)!=0)
		{
			ndsSaver.setMultiValuedAttribute(nsobj, SA_SYSTEM_ATTRIBUTES[I_SYSTEM_CLIENT_DOWNLOAD_URLS], getClientDownloadURLs());
		}

		// This is the only call here that commits to the directory, and its result decides whether
		// the changes in memory count as saved.
		boolean bSuccess = ndsSaver.update(nsobj);
		if (bSuccess == false)
		{
			// On failure the object's toString goes to standard output and the dirty bits stay
			// set, so a later save queues the same attributes again.
			System.out.println("=================\n" + this.toString());
		}
		else
		{
			I_DIRTY_BITS = 0;
		}

		// After a successful update, reloading replaces every field with what nsobj now holds and
		// clears all dirty bits again. A failed update keeps the edited fields and dirty bits.
		if (bSuccess)
		{
			load(nsobj);
		}
		
		// The caller gets the update result, and the return value of the reload is ignored.
		return bSuccess;
	}

}
