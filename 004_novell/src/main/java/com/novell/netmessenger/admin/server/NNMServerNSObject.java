/*
 * Holds the settings of one messenger server directory object and moves them between memory and
 * the directory through NDSNegotiator. Three parallel tables tie each setting together: an
 * I_SERVER_ index constant selects its attribute name in SA_SERVER_ATTRIBUTES and its bit in
 * IA_MASK_ATTRIBUTES. Every public setter stores its value and sets that bit in m_lDirtyBits; load
 * reads all attributes, applies fallbacks and then clears the bits, and save writes only
 * attributes whose bit is set, commits, and reloads. Booleans are stored as "1" or "0" text and
 * integers as decimal text.
 */
package com.novell.netmessenger.admin.server;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.NDSNegotiator;

import java.util.Vector;

public class NNMServerNSObject
{
    /**
     * Default paths for platforms other than the one StaticUtilities reports as 3; load also falls
     * back to these two whenever a path attribute is absent.
     */
    public static final String S_DEFAULT_WORK_PATH = "\\novell\\nm\\temp\\";       
    public static final String S_DEFAULT_SOFTWARE_PATH = "\\novell\\nm\\software\\"; 
    /**
     * Chosen instead of the two above by NNMServerCreatorSnapin.initDefaults when the platform is
     * 3.
     */
    public static final String S_UNIX_DEFAULT_WORK_PATH = "/var/opt/novell/messenger/temp";
    public static final String S_UNIX_DEFAULT_SOFTWARE_PATH = "/opt/novell/messenger/software";
    /**
     * Fallbacks for load when a disk check attribute is missing or not a valid integer, and
     * starting values for a newly created server.
     */
    public static final int I_DEFAULT_DISK_CHECK_INTERVAL = 10;
    public static final int I_DEFAULT_DISK_CHECK_DELAY = 1;
    /**
     * Set on new objects by initDefaults; load does not use it, and a missing services attribute
     * loads as false.
     */
    public static final boolean B_DEFAULT_SERVICES = true; 
    
    /**
     * Bit i is set when the attribute at index i has changed since the last load or successful
     * save; for example setSSL then setWorkPath gives 8 | 8192 = 8200.
     */
    private long    m_lDirtyBits = 0;                       // Initialize dirty bits to "not dirty"
    private String  m_sDescription;
    /**
     * Only one IP address is kept, although the directory attribute is read and written as a
     * multi-valued list.
     */
    private String  m_sIPAddress;
    private boolean m_bIPAddressBind;
    private boolean m_bSSL;
    private String  m_sSSLCertFile;
    private String  m_sSSLKeyFile;
    private String  m_sSSLKeyCredentials;
    private String  m_sCertPath;
    private String  m_sLDAPProfile;
    private boolean m_bServices;
    private boolean m_bSNMP;
    /**
     * Both are zero until load or a setter assigns them, since Java initializes int fields to 0.
     */
    private int     m_iDiskCheckInterval;
    private int     m_iDiskCheckDelay;
    private String  m_sWorkPath;
    private String  m_sSoftwarePath;
    private String  m_sSNMPCommunity;
    
    /* Server attributes */
    public static final int      I_SERVER_DESCRIPTION = 0;
    /**
     * Index constants run 0 to 15 with no gaps; for example I_SERVER_SSL is 3, so its name is
     * SA_SERVER_ATTRIBUTES[3], "nnmSSL", and its mask is IA_MASK_ATTRIBUTES[3], 8.
     */
    public static final int      I_SERVER_IP_ADDRESS = 1; 
    public static final int      I_SERVER_IP_ADDRESS_BIND = 2; 
    public static final int      I_SERVER_SSL = 3; 
    public static final int      I_SERVER_SSL_CERT_FILE = 4; 
    public static final int      I_SERVER_SSL_KEY_FILE = 5; 
    public static final int      I_SERVER_SSL_KEY_CREDENTIALS = 6; 
    public static final int      I_SERVER_CERT_PATH = 7; 
    public static final int      I_SERVER_SERVICES = 8; 
    public static final int      I_SERVER_SNMP = 9; 
    public static final int      I_SERVER_DISK_CHECK_INTERVAL = 10; 
    public static final int      I_SERVER_DISK_CHECK_DELAY = 11; 
    public static final int      I_SERVER_LDAP_PROFILE_DN = 12; 
    public static final int      I_SERVER_WORK_PATH = 13; 
    public static final int      I_SERVER_SOFTWARE_PATH = 14; 
    public static final int      I_SERVER_SNMP_COMMUNITY = 15; 

    /**
     * Attribute names in I_SERVER_ index order, and NNMServerPage hands this same array out as its
     * handled names. Entry i of the mask table below is 1L shifted left by i, so all sixteen masks
     * are positive and the > 0 tests in save hold; a new attribute needs an index constant, a name
     * and a mask all at the same position.
     */
    public static final String[] SA_SERVER_ATTRIBUTES = { 
      "nnmDescription", 
      "nnmIPAddress", 
      "nnmIPAddressBind", 
      "nnmSSL",
      "nnmSSLCertFile",
      "nnmSSLKeyFile",
      "nnmSSLKeyCredentials",
      "nnmCertPath",
      "nnmServices",
      "nnmSNMP",
      "nnmDiskCheckInterval",
      "nnmDiskCheckDelay",
      "nnmLDAPProfileDN",
      "nnmWorkPath",
      "nnmSoftwarePath",
      "nnmSNMPCommunity"
    };

    /* Server bit mask values */
    public static final long[] IA_MASK_ATTRIBUTES =
    {
        1L,        /* I_SERVER_DESCRIPTION */
        2L,        /* I_SERVER_IP_ADDRESS */
        4L,        /* I_SERVER_IP_ADDRESS_BIND */
        8L,        /* I_SERVER_SSL */
        16L,       /* I_SERVER_SSL_CERT_FILE */
        32L,       /* I_SERVER_SSL_KEY_FILE */
        64L,       /* I_SERVER_SSL_KEY_CREDENTIALS */
        128L,      /* I_SERVER_CERT_PATH */
        256L,      /* I_SERVER_SERVICES */
        512L,      /* I_SERVER_SNMP */
        1024L,     /* I_SERVER_DISK_CHECK_INTERVAL */
        2048L,     /* I_SERVER_DISK_CHECK_DELAY */
        4096L,     /* I_SERVER_LDAP_PROFILE_DN */
        8192L,     /* I_SERVER_WORK_PATH */
        16384L,    /* I_SERVER_SOFTWARE_PATH */
        32768L     /* I_SERVER_SNMP_COMMUNITY */
    };

    /**
     * Every setter follows this pattern: store the value, then OR the attribute's bit into
     * m_lDirtyBits; setting the same value again still marks it dirty.
     */
    public void setDescription(String s)
    {
        m_sDescription = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_DESCRIPTION];
    }

    /**
     * Getters return the stored field without reading the directory, so they reflect edits that
     * have not been saved yet.
     */
    public String getDescription()
    {
        return m_sDescription;
    }

    /**
     * Keeps the first element only; a null or empty vector leaves the current address unchanged
     * rather than clearing it, and no dirty bit is set.
     */
    private void setIPAddressVector(Vector v)
    {
        if (v != null && v.size() > 0)
        {
            m_sIPAddress = (String) v.elementAt(0);
        }
    }

    /**
     * Returns null when no address is set, otherwise a one-element vector, the form that save
     * passes to setMultiValuedAttribute.
     */
    private Vector getIPAddressVector()
    {
        Vector v = null;

        if (m_sIPAddress != null)
        {
            v = new Vector(1);
            v.addElement(m_sIPAddress);
        }

        return v;
    }

    /**
     * Unlike the private vector setter used by load, this marks the address dirty, so save sends
     * it as a single-element vector.
     */
    public void setIPAddress(String s)
    {
        m_sIPAddress = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_IP_ADDRESS];
    }

    public String getIPAddress()
    {
        return m_sIPAddress;
    }

    public void setSSLCertFile(String s)
    {
        m_sSSLCertFile = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_SSL_CERT_FILE];
    }

    public String getSSLCertFile()
    {
        return m_sSSLCertFile;
    }

    public void setSSLKeyFile(String s)
    {
        m_sSSLKeyFile = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_SSL_KEY_FILE];
    }

    public String getSSLKeyFile()
    {
        return m_sSSLKeyFile;
    }

    public void setSSLKeyCredentials(String s)
    {
        m_sSSLKeyCredentials = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_SSL_KEY_CREDENTIALS];
    }

    public String getSSLKeyCredentials()
    {
        return m_sSSLKeyCredentials;
    }

    public void setCertPath(String s)
    {
        m_sCertPath = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_CERT_PATH];
    }

    public String getCertPath()
    {
        return m_sCertPath;
    }

    public void setLDAPProfile(String s)
    {
        m_sLDAPProfile = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_LDAP_PROFILE_DN];
    }

    public String getLDAPProfile()
    {
        return m_sLDAPProfile;
    }

    /**
     * No range check is made; any int, including zero or a negative number, is stored and later
     * written as decimal text.
     */
    public void setDiskCheckInterval(int i)
    {
        m_iDiskCheckInterval = i;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_DISK_CHECK_INTERVAL];
    }

    public int getDiskCheckInterval()
    {
        return m_iDiskCheckInterval;
    }

    public void setDiskCheckDelay(int i)
    {
        m_iDiskCheckDelay = i;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_DISK_CHECK_DELAY];
    }

    public int getDiskCheckDelay()
    {
        return m_iDiskCheckDelay;
    }

    public void setIPAddressBind(boolean b)
    {
        m_bIPAddressBind = b;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_IP_ADDRESS_BIND];
    }

    public boolean getIPAddressBind()
    {
        return m_bIPAddressBind;
    }

    public void setSSL(boolean b)
    {
        m_bSSL = b;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_SSL];
    }

    public boolean getSSL()
    {
        return m_bSSL;
    }

    public void setServices(boolean b)
    {
        m_bServices = b;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_SERVICES];
    }

    public boolean getServices()
    {
        return m_bServices;
    }

    public void setSNMP(boolean b)
    {
        m_bSNMP = b;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_SNMP];
    }

    public boolean getSNMP()
    {
        return m_bSNMP;
    }

    /**
     * Path text is stored as given with no separator added, so the Windows-style defaults end in a
     * backslash while the Unix ones have no trailing slash.
     */
    public void setWorkPath(String s)
    {
        m_sWorkPath = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_WORK_PATH];
    }

    public String getWorkPath()
    {
        return m_sWorkPath;
    }

    public void setSoftwarePath(String s)
    {
        m_sSoftwarePath = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_SOFTWARE_PATH];
    }

    public String getSoftwarePath()
    {
        return m_sSoftwarePath;
    }

    public void setSNMPCommunity(String s)
    {
        m_sSNMPCommunity = s;
        m_lDirtyBits |= NNMServerNSObject.IA_MASK_ATTRIBUTES[NNMServerNSObject.I_SERVER_SNMP_COMMUNITY];
    }

    public String getSNMPCommunity()
    {
        return m_sSNMPCommunity;
    }

    /**
     * Reads every attribute through a new NDSNegotiator and stores it with the setters, applying
     * fallbacks: missing paths get S_DEFAULT_WORK_PATH and S_DEFAULT_SOFTWARE_PATH, missing
     * booleans become false, and missing or malformed integers get the default interval or delay.
     */
    protected boolean load (NSObject nsoObject)
    {
        NDSNegotiator nNegotiator = new NDSNegotiator();
        String sAttribute = null;
        Vector  v;

        /* Description */
        sAttribute = nNegotiator.getAttribute(nsoObject,SA_SERVER_ATTRIBUTES[I_SERVER_DESCRIPTION]);
        // Plain string attributes are stored as null when absent; only the two paths below get a
        // fallback.
        setDescription(sAttribute);

        /* SSL certfile */
        sAttribute = nNegotiator.getAttribute(nsoObject,SA_SERVER_ATTRIBUTES[I_SERVER_SSL_CERT_FILE]);
        setSSLCertFile(sAttribute);

        /* SSL keyfile */
        sAttribute = nNegotiator.getAttribute(nsoObject,SA_SERVER_ATTRIBUTES[I_SERVER_SSL_KEY_FILE]);
        setSSLKeyFile(sAttribute);

        /* SSL key credentials */
        sAttribute = nNegotiator.getAttribute(nsoObject,SA_SERVER_ATTRIBUTES[I_SERVER_SSL_KEY_CREDENTIALS]);
        setSSLKeyCredentials(sAttribute);

        /* SSL cert path */
        sAttribute = nNegotiator.getAttribute(nsoObject,SA_SERVER_ATTRIBUTES[I_SERVER_CERT_PATH]);
        setCertPath(sAttribute);

        /* LDAP profile */
        sAttribute = nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_LDAP_PROFILE_DN]);
        setLDAPProfile(sAttribute);

        /* Work Path */
        sAttribute = nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_WORK_PATH]);
        if (sAttribute == null)
        {
            sAttribute = S_DEFAULT_WORK_PATH;
        }
        setWorkPath(sAttribute);      

        /* Software Path */
        sAttribute = nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SOFTWARE_PATH]); 
        if (sAttribute == null)
        {
            sAttribute = S_DEFAULT_SOFTWARE_PATH;
        }
        setSoftwarePath(sAttribute);

        /* SNMP Community */
        sAttribute = nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SNMP_COMMUNITY]);
        setSNMPCommunity(sAttribute);

        /* Bind IP address */
        sAttribute = nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_IP_ADDRESS_BIND]);
        // Only the exact text "1" means true: null, "0", "true" or " 1" all give false.
        setIPAddressBind((sAttribute == null) ? false : sAttribute.equals("1"));

        /* Enable SSL */
        sAttribute = nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SSL]);
        setSSL((sAttribute == null) ? false : sAttribute.equals("1"));

        /* Enable services */
        sAttribute = nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SERVICES]);
        setServices((sAttribute == null) ? false : sAttribute.equals("1"));

        /* SNMP enabled */
        sAttribute = nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SNMP]);
        setSNMP((sAttribute == null) ? false : sAttribute.equals("1"));

        /* Disk check interval */
        int i = 0;
        try
        {
            // parseInt throws NumberFormatException for null as well as for non-numeric text, so
            // an absent attribute and a value like "ten" both reach the catch and give 10.
            i = Integer.parseInt(nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_DISK_CHECK_INTERVAL]));
        }
        catch (Exception e)
        {
            i = I_DEFAULT_DISK_CHECK_INTERVAL;
        }
        setDiskCheckInterval(i);

        /* Disk check delay */
        i = 0;
        try
        {
            // A missing or unparsable delay, such as an empty string, becomes
            // I_DEFAULT_DISK_CHECK_DELAY, which is 1.
            i = Integer.parseInt(nNegotiator.getAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_DISK_CHECK_DELAY]));
        }
        catch (Exception e)
        {
            i = I_DEFAULT_DISK_CHECK_DELAY;
        }
        setDiskCheckDelay(i);

        /* IP address */
        v = nNegotiator.getMultiValuedAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_IP_ADDRESS]);
        // Goes through the private vector setter, so a missing address keeps the value already in
        // this object instead of clearing it.
        setIPAddressVector(v);

        // Each setter above set its own bit, so without this reset a later save would write back
        // fifteen attributes that did not change.
        m_lDirtyBits = 0;            // Values are freshly loaded (no changed ones to save)
        return true;
    }

    /**
     * Writes only the dirty attributes, commits them with update, then reloads. It returns false,
     * keeping the changes unsaved, when update fails.
     */
    protected boolean save (NSObject nsoObject)
    {
        // Each block below tests one bit; with m_lDirtyBits at 8200, only the SSL flag and the
        // work path are written and the other fourteen are skipped.
        NDSNegotiator nNegotiator     = new NDSNegotiator();

        /* Description */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_DESCRIPTION]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_DESCRIPTION], getDescription());
        }

        /* SSL certfile */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_SSL_CERT_FILE]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SSL_CERT_FILE], getSSLCertFile());
        }

        /* SSL keyfile */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_SSL_KEY_FILE]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SSL_KEY_FILE], getSSLKeyFile());
        }

        /* SSL key credentials */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_SSL_KEY_CREDENTIALS]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SSL_KEY_CREDENTIALS], getSSLKeyCredentials());
        }

        /* SSL cert path */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_CERT_PATH]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_CERT_PATH], getCertPath());
        }

        /* LDAP profile */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_LDAP_PROFILE_DN]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_LDAP_PROFILE_DN], getLDAPProfile());
        }

        /* Work path */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_WORK_PATH]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_WORK_PATH], getWorkPath());
        }

        /* Software path */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_SOFTWARE_PATH]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SOFTWARE_PATH], getSoftwarePath());
        }

        /* SNMP community */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_SNMP_COMMUNITY]) > 0)
        {
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SNMP_COMMUNITY], getSNMPCommunity());
        }

        /* Services */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_SERVICES]) > 0)
        {
            // Booleans go out as "1" or "0", the same text load compares against.
            String sValue = (getServices() == true) ? "1":"0";
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SERVICES], sValue);
        }

        /* Bind IP address */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_IP_ADDRESS_BIND]) > 0)
        {
            String sValue = (getIPAddressBind() == true) ? "1":"0";
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_IP_ADDRESS_BIND], sValue);
        }

        /* Enable SSL */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_SSL]) > 0)
        {
            String sValue = (getSSL() == true) ? "1":"0";
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SSL], sValue);
        }

        /* Enable SNMP */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_SNMP]) > 0)
        {
            String sValue = (getSNMP() == true) ? "1":"0";
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_SNMP], sValue);
        }

        /* Disk check interval */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_DISK_CHECK_INTERVAL]) > 0)
        {
            // Integers go out as decimal text, for example 10 becomes "10", which load parses back
            // with Integer.parseInt.
            String sValue = String.valueOf(getDiskCheckInterval());
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_DISK_CHECK_INTERVAL], sValue);
        }

        /* Disk check delay */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_DISK_CHECK_DELAY]) > 0)
        {
            String sValue = String.valueOf(getDiskCheckDelay());
            nNegotiator.setAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_DISK_CHECK_DELAY], sValue);
        }

        /* IP Address */
        if ((m_lDirtyBits & NNMServerNSObject.IA_MASK_ATTRIBUTES[I_SERVER_IP_ADDRESS]) > 0)
        {
            // getIPAddressVector gives null here when no address has been set.
            nNegotiator.setMultiValuedAttribute(nsoObject, SA_SERVER_ATTRIBUTES[I_SERVER_IP_ADDRESS], getIPAddressVector());
        }

        // Dirty bits survive a failed update, so calling save again sends the same attributes once
        // more.
        if (!nNegotiator.update(nsoObject))
        {
            System.out.println("=================\n" + this.toString());
            return false;
        }
        else 
        {
            m_lDirtyBits = 0;
        }
        
        // Reloading after the bits are cleared brings in the stored values, with load's fallbacks,
        // and clears the bits again; load's result is not checked.
        load (nsoObject);
        return true;
    }
}
