/*
 * Holds the editable settings of one agent directory object (messaging, archive or session) in
 * typed fields, and converts them to and from the object's string attributes. load reads each
 * attribute through an NDSNegotiator. Where the agent has no value it often takes the parent
 * object's value or a built-in default, and at the end it clears both change masks. The setters
 * and the generic setAttribute overloads mark each change in a bitmask, and save writes only the
 * marked attributes before one update call. Ports and a group of extra settings are packed as
 * "TAG:value" strings inside multi-valued attributes, and this class parses and rebuilds them.
 * load must run first, because it sets the negotiator, the directory object and the agent type
 * that the other methods rely on.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.common.StaticUtilities;

import java.util.Vector;

/**
 * NSObject representation for a directory Agent object.
 */
public class NNMAgentNSObject
{
    /** ************** Private instance variables for coordinating updates ***************************** **/
    private long m_lDirtyBits = 0;
    /**
     * m_lDirtyBits (just above) collects IA_MASK_ATTRIBUTES bits, one per directory attribute.
     * This field collects the L_MASK_ bits for the settings packed inside nnmAgentSettings. The
     * setters turn bits on, load turns both masks off, and save reads them to decide what to
     * write.
     */
    private long m_lAgentSettingsBits = 0;
    /**
     * Categories returned by getAttributeType. setAttribute(int, String) parses INT and BOOLEAN
     * values before dispatching. resetAttribute uses VECTOR to choose the multi-valued path.
     * UNKNOWN makes resetAttribute return false without touching the directory.
     */
    private static final int I_ATTR_TYPE_UNKNOWN =                    0x00;
    private static final int I_ATTR_TYPE_INT     =                    0x01;
    private static final int I_ATTR_TYPE_STRING  =                    0x02;
    private static final int I_ATTR_TYPE_VECTOR  =                    0x03;
    private static final int I_ATTR_TYPE_BOOLEAN =                    0x04;

    /** ************** Static fields ******************************************** **/

    public static final int I_DEFAULT_CSP_MESSAGING = 8300;
    /**
     * Per-type default ports. setPort passes them to parseInt2 for each port entry, and getCSPort
     * substitutes the C/S one when the stored C/S port is zero. A zero MTP default is kept as is,
     * because getMTPort does no substitution.
     */
    public static final int I_DEFAULT_MTP_MESSAGING = 0;
    public static final int I_DEFAULT_CSP_ARCHIVE   = 8310;
    public static final int I_DEFAULT_MTP_ARCHIVE   = 8312;
    public static final int I_DEFAULT_CSP_SESSION   = 8320;
    public static final int I_DEFAULT_MTP_SESSION   = 0;  // there is no default MTP port for the Session Agent
    /**
     * Passed to parseInt2 when load reads nnmWebConsolePort.
     */
    public static final int I_DEFAULT_WEB_CONSOLE_PORT = 0;

    /**
     * Agent type codes. load sets one of them from the object's class name, and any other class
     * name makes load return false.
     */
    public static final int I_AGENT_TYPE_MESSAGING = 0x01;
    public static final int I_AGENT_TYPE_ARCHIVE   = 0x02;
    public static final int I_AGENT_TYPE_SESSION   = 0x03;

    public static final boolean B_DEFAULT_LOG_TO_DISK = true;
    /**
     * Fallback values that load passes to parseInt2 for the disk check and logging attributes.
     */
    public static final int I_DEFAULT_DISK_CHECK_INTERVAL = 10;
    public static final int I_DEFAULT_DISK_CHECK_DELAY = 1;
    public static final int I_DEFAULT_LOG_LEVEL = 0;
    public static final int I_DEFAULT_LOG_MAX_AGE = 14;
    public static final int I_DEFAULT_LOG_MAX_SIZE = 128;

    /**
     * Attribute indices. Each one is the position of the attribute name in SA_AGENT_ATTRIBUTES and
     * of its bit in IA_MASK_ATTRIBUTES, so a new attribute must take the same position in all
     * three. For example, I_AGENT_PORT = 14 selects "nnmPort" and mask 0x4000, which is 1 << 14.
     */
    public static final int I_AGENT_DESCRIPTION = 0;
    public static final int I_AGENT_IP_ADDRESS = 1;
    public static final int I_AGENT_IP_ADDRESS_BIND = 2;
    public static final int I_AGENT_SSL = 3;
    public static final int I_AGENT_SSL_CERT_FILE = 4;
    public static final int I_AGENT_SSL_KEY_FILE = 5;
    public static final int I_AGENT_SSL_KEY_CREDENTIALS = 6;
    public static final int I_AGENT_CERT_PATH = 7;
    public static final int I_AGENT_SERVICES = 8;
    public static final int I_AGENT_SNMP = 9;
    public static final int I_AGENT_DISK_CHECK_INTERVAL = 10;
    public static final int I_AGENT_DISK_CHECK_DELAY = 11;
    public static final int I_AGENT_LDAP_PROFILE_DN = 12;
    public static final int I_AGENT_WORK_PATH = 13;
    public static final int I_AGENT_PORT = 14;
    public static final int I_AGENT_LOG_TO_DISK = 15;
    public static final int I_AGENT_LOG_LEVEL = 16;
    public static final int I_AGENT_LOG_MAX_AGE = 17;
    public static final int I_AGENT_LOG_MAX_SIZE = 18;
    public static final int I_AGENT_LOG_PATH = 19;
    public static final int I_AGENT_WEB_CONSOLE_PORT = 20;
    public static final int I_AGENT_WEB_CONSOLE_SSL = 21;
    public static final int I_AGENT_WEB_CONSOLE_CREDENTIALS = 22;
    public static final int I_AGENT_AGENT_SETTINGS = 23;
    public static final int I_AGENT_THREADS = 24;
    public static final int I_AGENT_MAX_USERS = 25;
    /**
     * Prefixes of the entries in the multi-valued nnmPort attribute. They include the colon
     * because setPort cuts the key up to and including the first colon before comparing, so
     * "MTP:8312" yields the key "MTP:" and the value "8312".
     */
    public static final String S_PORT_TAG_MTP = "MTP:";
    public static final String S_PORT_TAG_CSP = "C/S:";

    /**
     * Directory attribute names in I_AGENT_ index order: 26 entries for indices 0 through 25.
     */
    public static final String SA_AGENT_ATTRIBUTES[] = {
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
           "nnmPort",
           "nnmLogToDisk",
           "nnmLogLevel",
           "nnmLogMaxAge",
           "nnmLogMaxSize",
           "nnmLogPath",
           "nnmWebConsolePort",
           "nnmWebConsoleSSL",
           "nnmWebConsoleCredentials",
           "nnmAgentSettings",
		   "nnmThreads",
		   "nnmMaxUsers"
    };

    // Mask values used for dirty bit checking.
    // Note that these are all powers of two, so that the bits can be
    // used in conjunction with each other if that becomes necessary.
    // Also, these need to be long's so they can be used in masking operations with lDirtyBits.
    public static final long IA_MASK_ATTRIBUTES[] = {
           0x00000001,  // I_AGENT_DESCRIPTION
           0x00000002,  // I_AGENT_IP_ADDRESS
           0x00000004,  // I_AGENT_IP_ADDRESS_BIND
           0x00000008,  // I_AGENT_SSL
           0x00000010,  // I_AGENT_SSL_CERT_FILE
           0x00000020,  // I_AGENT_SSL_KEY_FILE
           0x00000040,  // I_AGENT_SSL_KEY_CREDENTIALS
           0x00000080,  // I_AGENT_CERT_PATH
           0x00000100,  // I_AGENT_SERVICES
           0x00000200,  // I_AGENT_SNMP
           0x00000400,  // I_AGENT_DISK_CHECK_INTERVAL
           0x00000800,  // I_AGENT_DISK_CHECK_DELAY
           0x00001000,  // I_AGENT_LDAP_PROFILE_DN
           0x00002000,  // I_AGENT_WORK_PATH
           0x00004000,  // I_AGENT_PORT
           0x00008000,  // I_AGENT_LOG_TO_DISK
           0x00010000,  // I_AGENT_LOG_LEVEL
           0x00020000,  // I_AGENT_LOG_MAX_AGE
           0x00040000,  // I_AGENT_LOG_MAX_SIZE
           0x00080000,  // I_AGENT_LOG_PATH
           0x00100000,  // I_AGENT_WEB_CONSOLE_PORT
           0x00200000,  // I_AGENT_WEB_CONSOLE_SSL
           0x00400000,  // I_AGENT_WEB_CONSOLE_CREDENTIALS
           0x00800000,  // I_AGENT_AGENT_SETTINGS
           0x01000000,  // I_AGENT_THREADS
		   0x02000000   // I_AGENT_MAX_USERS
    };

    /** ************** Private instance fields ******************************************* **/
    private int m_iAgentType;
    /**
     * m_iAgentType, just above, is set only by load and chooses the defaults used in setPort and
     * getCSPort. The int fields below hold decoded attribute values.
     */
    private int m_iDiskCheckInterval;
    private int m_iDiskCheckDelay;
    private int m_iLogLevel;
    private int m_iLogMaxAge;
    private int m_iLogMaxSize;
    private int m_iWebConsolePort;
    /**
     * Both ports are stored together in the single nnmPort attribute. A C/S port of zero means
     * "use the type default" when getCSPort reads it.
     */
    private int m_iMTPort;
    private int m_iCSPort;
	private int m_iMaxUsers;
	private int m_iCSThreads;
    /**
     * These five values, like m_bSSL_MTP, come from tagged entries inside nnmAgentSettings rather
     * than from their own attributes. Their changes are tracked in m_lAgentSettingsBits.
     */
    private int m_iMaxMemory;
    private int m_iIdleTimeout;
    private int m_iMaxConnections;
    private int m_iDefaultConnections;
    private int m_iQueryMaxResults;


    /**
     * In the directory these flags are the strings "1" and "0", converted by strValToBoolean and
     * booleanValToString. m_bSSL_MTP is the exception: it is kept as an "MTPSSL:" entry in
     * nnmAgentSettings.
     */
    private boolean m_bIPAddressBind;
    private boolean m_bSSL;
    private boolean m_bSSL_MTP;
    private boolean m_bServices;
    private boolean m_bSNMP;
    private boolean m_bLogToDisk;
    private boolean m_bWebConsoleSSL;

    /**
     * Each string stays null when neither the agent nor, for merged attributes, its parent
     * supplies a value.
     */
    private String m_sDescription;
    private String m_sSSLCertFile;
    private String m_sSSLKeyFile;
    private String m_sSSLKeyCredentials;
    private String m_sCertPath;
    private String m_sLDAPProfile;
    private String m_sLogPath;
    private String m_sWebConsoleCredentials;
    private String m_sWorkPath;
    /**
     * Holds only the first value of the multi-valued nnmIPAddress attribute. On save it is written
     * back as a one-element vector.
     */
    private String m_sIPAddress;

    private Vector  m_vIPAddress;
	private Vector m_vPort;
    /**
     * The vector last passed to setAgentSettings, including entries whose tags this class does not
     * know. getAgentSettings removes the changed tags from this same vector and appends what
     * remains, so unknown settings survive a save.
     */
    private Vector  m_vAgentSettingsOriginal; // Original values for Agent Settings

    /**
     * Assigned by load. Before that, the methods that reach the directory dereference null and
     * throw NullPointerException.
     */
    private NSObject m_nsObj;
    private NDSNegotiator m_neg;
    private Shell m_shell;

    /** ***************** static variables ********************************** **/
    private static final int I_DEFAULT_MAX_USERS = 5120;
	/**
	 * Fallbacks used by load for max users and threads, and by setAgentSettings for any tag
	 * missing from nnmAgentSettings.
	 */
	private static final int I_DEFAULT_CS_THREADS        = 15;
    private static final int I_DEFAULT_MAX_MEMORY        = 10;
    private static final int I_DEFAULT_IDLE_TIMEOUT      = 30;
    private static final int I_DEFAULT_QUERY_MAX_RESULT  = 100;
    private static final int I_DEFAULT_MAX_CONNECTIONS   = 50;
    private static final int I_DEFAULT_DEFAULT_CONNECTIONS = 10;

    // Property tag definitions
    private static final String S_TAG_MAX_MEMORY          ="MaxArchiveMemorySize:";
    /**
     * Tags inside nnmAgentSettings, each including its colon to match how keys are cut.
     * setAgentSettings compares them ignoring case, while removeEntry matches them as
     * case-sensitive prefixes.
     */
    private static final String S_TAG_IDLE_TIMEOUT        = "DirIdleTimeout:";
    private static final String S_TAG_QUERY_MAX_RESULT    = "DirQueryMaxResults:";
    private static final String S_TAG_MAX_CONNECTIONS     = "DirMaxConnections:";
    private static final String S_TAG_DEFAULT_CONNECTIONS = "DirDefConnections:";
    private static final String S_TAG_MTP_SSL              = "MTPSSL:";

    // Mask bit values to indicate which fields need to be saved
    public static final long L_MASK_MAX_MEMORY          = 0x0001;
    /**
     * Bits of m_lAgentSettingsBits. These need their own mask because all six values share the
     * single nnmAgentSettings attribute: when any bit is set, save rebuilds that whole attribute.
     */
    public static final long L_MASK_IDLE_TIMEOUT        = 0x0002;
    public static final long L_MASK_QUERY_MAX_RESULT    = 0x0004;
    public static final long L_MASK_MAX_CONNECTIONS     = 0x0008;
    public static final long L_MASK_DEFAULT_CONNECTIONS = 0x0010;
    public static final long L_MASK_MTP_SSL             = 0x0020;

    /** ***************** Setters/Getters *********************************** **/

    public void setDescription(String desc)
    {
        // Each setter of a directory-backed value stores the value and ORs in that attribute's
        // mask bit. save writes back only attributes whose bit is set, and load clears every bit
        // after filling the fields, so only later calls count as changes.
        m_sDescription = desc;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_DESCRIPTION];
    }

    public String getDescription()
    {
        return m_sDescription;
    }

    public void setSSLCertFile(String sslCertFile)
    {
        m_sSSLCertFile = sslCertFile;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_SSL_CERT_FILE];
    }

    public String getSSLCertFile()
    {
        return m_sSSLCertFile;
    }

    public void setSSLKeyFile(String sslKeyFile)
    {
        m_sSSLKeyFile = sslKeyFile;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_SSL_KEY_FILE];
    }

    public String getSSLKeyFile()
    {
        return m_sSSLKeyFile;
    }

    public void setSSLKeyCredentials(String sslKeyCredentials)
    {
        m_sSSLKeyCredentials = sslKeyCredentials;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_SSL_KEY_CREDENTIALS];
    }

    public String getSSLKeyCredentials()
    {
        return m_sSSLKeyCredentials;
    }

    public void setCertPath(String certPath)
    {
        m_sCertPath = certPath;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_CERT_PATH];
    }

    public String getCertPath()
    {
        return m_sCertPath;
    }

    public void setLDAPProfile(String profileDN)
    {
        m_sLDAPProfile = profileDN;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_LDAP_PROFILE_DN];
    }

    public String getLDAPProfile()
    {
        return m_sLDAPProfile;
    }

    public void setWorkPath(String workPath)
    {
        m_sWorkPath = workPath;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_WORK_PATH];
    }

    public String getWorkPath()
    {
        return m_sWorkPath;
    }

    public void setLogPath(String logPath)
    {
        m_sLogPath = logPath;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_LOG_PATH];
    }

    public String getLogPath()
    {
        return m_sLogPath;
    }

    public void setWebConsoleCredentials(String credentials)
    {
        m_sWebConsoleCredentials = credentials;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_WEB_CONSOLE_CREDENTIALS];
    }

    public String getWebConsoleCredentials()
    {
        return m_sWebConsoleCredentials;
    }

    public void setDiskCheckInterval(int checkInterval)
    {
        m_iDiskCheckInterval = checkInterval;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_DISK_CHECK_INTERVAL];
    }

    public int getDiskCheckInterval()
    {
        return m_iDiskCheckInterval;
    }

    public void setDiskCheckDelay(int checkDelay)
    {
        m_iDiskCheckDelay = checkDelay;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_DISK_CHECK_DELAY];
    }

    public int getDiskCheckDelay()
    {
        return m_iDiskCheckDelay;
    }

    public void setLogLevel(int logLevel)
    {
        m_iLogLevel = logLevel;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_LOG_LEVEL];
    }

    public int getLogLevel()
    {
        return m_iLogLevel;
    }

    public void setLogMaxAge(int logMaxAge)
    {
        m_iLogMaxAge = logMaxAge;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_LOG_MAX_AGE];
    }

    public int getLogMaxAge()
    {
        return m_iLogMaxAge;
    }

    public void setLogMaxSize(int logMaxSize)
    {
        m_iLogMaxSize = logMaxSize;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_LOG_MAX_SIZE];
    }

    public int getLogMaxSize()
    {
        return m_iLogMaxSize;
    }

    public void setMaxUsers(int maxUsers)
    {
        m_iMaxUsers = maxUsers;
        // Max users has the highest mask bit, 0x02000000 at index 25.
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_MAX_USERS];
    }

    public int getMaxUsers()
    {
        return m_iMaxUsers;
    }

    public void setCSThreads(int threads)
    {
        m_iCSThreads = threads;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_THREADS];
    }

    public int getCSThreads()
    {
        return m_iCSThreads;
    }
    public void setMaxMemory(int maxMemory)
    {
        m_iMaxMemory = maxMemory;
        // The agent settings setters mark m_lAgentSettingsBits, not m_lDirtyBits. setAgentSettings
        // also tests these bits to learn which tags it has already seen.
        m_lAgentSettingsBits |= L_MASK_MAX_MEMORY;
    }
    public int getMaxMemory()
    {
        return m_iMaxMemory;
    }
    public void setIdleTimeout(int idleTimeout)
    {
        m_iIdleTimeout = idleTimeout;
        m_lAgentSettingsBits |= L_MASK_IDLE_TIMEOUT;
    }
    public int getIdleTimeout()
    {
        return m_iIdleTimeout;
    }
    public void setMaxConnections(int maxConnections)
    {
        m_iMaxConnections = maxConnections;
        m_lAgentSettingsBits |= L_MASK_MAX_CONNECTIONS;
    }
    public int getMaxConnections()
    {
        return m_iMaxConnections;
    }
    public void setDefaultConnections(int defaultConnections)
    {
        m_iDefaultConnections = defaultConnections;
        m_lAgentSettingsBits |= L_MASK_DEFAULT_CONNECTIONS;
    }
    public int getDefaultConnections()
    {
        return m_iDefaultConnections;
    }

    public void setSSL_MTP(boolean ssl_mtp)
    {
        m_bSSL_MTP = ssl_mtp;
        // Saved as "MTPSSL:1" or "MTPSSL:0" inside nnmAgentSettings, separately from the nnmSSL
        // flag handled by setSSL.
        m_lAgentSettingsBits |= L_MASK_MTP_SSL;
    }

    public boolean getSSL_MTP()
    {
        return m_bSSL_MTP;
    }
    public void setQueryMaxResults(int maxResults)
    {
        m_iQueryMaxResults = maxResults;
        m_lAgentSettingsBits |= L_MASK_QUERY_MAX_RESULT;
    }
    public int getQueryMaxResults()
    {
        return m_iQueryMaxResults;
    }
    public void setWebConsolePort(int port)
    {
        m_iWebConsolePort = port;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_WEB_CONSOLE_PORT];
    }

    public int getWebConsolePort()
    {
        return m_iWebConsolePort;
    }

    public void setIPAddress(String address)
    {
        m_sIPAddress = address;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_IP_ADDRESS];
    }

    public String getIPAddress()
    {
        return m_sIPAddress;
    }

    public void setIPAddressBind(boolean ipAddressBind)
    {
        m_bIPAddressBind = ipAddressBind;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_IP_ADDRESS_BIND];
    }

    public boolean getIPAddressBind()
    {
        return m_bIPAddressBind;
    }

    public void setSSL(boolean ssl)
    {
        m_bSSL = ssl;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_SSL];
    }

    public boolean getSSL()
    {
        return m_bSSL;
    }

    public void setServices(boolean services)
    {
        m_bServices = services;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_SERVICES];
    }

    public boolean getServices()
    {
        return m_bServices;
    }

    public void setSNMP(boolean snmp)
    {
        m_bSNMP = snmp;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_SNMP];
    }

    public boolean getSNMP()
    {
        return m_bSNMP;
    }

    public void setLogToDisk(boolean logToDisk)
    {
        m_bLogToDisk = logToDisk;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_LOG_TO_DISK];
    }

    public boolean getLogToDisk()
    {
        return m_bLogToDisk;
    }

    public void setWebConsoleSSL(boolean webConsoleSSL)
    {
        m_bWebConsoleSSL = webConsoleSSL;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_WEB_CONSOLE_SSL];
    }

    public boolean getWebConsoleSSL()
    {
        return m_bWebConsoleSSL;
    }

    public void setMTPort(int mtpPort)
    {
        m_iMTPort = mtpPort;
        // Both port setters mark the same I_AGENT_PORT bit because getPort writes the MTP and C/S
        // entries together. Changing either one rewrites both entries on save.
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_PORT];
    }

    public int getMTPort()
    {
        return m_iMTPort;
    }

    public void setCSPort(int cspPort)
    {
        m_iCSPort = cspPort;
        m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_AGENT_PORT];
    }

    /**
     * Returns the stored C/S port, or the type default when the stored value is zero. For example,
     * an archive agent with 0 stored gets 8310, while 9000 stored is returned as 9000. Any type
     * other than messaging or archive, including 0 before load has run, falls to the session
     * default 8320.
     */
    public int getCSPort()
    {
        int iPort = 0;
        if(m_iCSPort == 0)
        {
            if(m_iAgentType == I_AGENT_TYPE_MESSAGING)
            {
                iPort = I_DEFAULT_CSP_MESSAGING;
            }
            else if(m_iAgentType == I_AGENT_TYPE_ARCHIVE)
            {
                iPort = I_DEFAULT_CSP_ARCHIVE;
            }
            else  // I_AGENT_TYPE_SESSION
            {
                iPort = I_DEFAULT_CSP_SESSION;
            }
        }
        else
        {
            iPort = m_iCSPort;
        }
        return iPort;
    }

    /** **************** Private set methods to handle conversion from NSObject representation ************************************ **/

    private void setIPAddressVector(Vector ipAddress)
    {
        // Keeps only element 0. A null or empty vector leaves the current address unchanged rather
        // than clearing it.
        if( (ipAddress != null) && (ipAddress.size() > 0) )
        {
            m_sIPAddress = (String)ipAddress.elementAt(0);
        }
    }

    /**
     * Gives save a one-element vector, or null when no address is held, which is then passed on to
     * setMultiValuedAttribute.
     */
    private Vector getIPAddressVector()
    {
        Vector vecVal = null;
        if(m_sIPAddress != null)
        {
            vecVal = new Vector(1);
            vecVal.addElement(m_sIPAddress);
        }
        return vecVal;
    }

    /**
     * Parses each nnmPort entry of the form "TAG:value". Entries without a colon are skipped, tags
     * are matched ignoring case, and unknown tags are only traced. For example, on a messaging
     * agent "c/s:9100" gives the key "c/s:", which matches, so setCSPort receives
     * parseInt2("9100", 8300). A null vector changes nothing, so the ports keep their previous
     * values. Each match goes through a setter and therefore sets the I_AGENT_PORT bit.
     */
    private void setPort(Vector vecPort)
    {
        int iEqualPos;
        int iSize;
        String sVal;
        String sKey;
        int iMTPort = 0;
        int iCSPort = 0;

        if(vecPort != null)
        {
            iSize = vecPort.size();
            for(int i=0; i < iSize; i++)
            {
                sVal = (String)vecPort.elementAt(i);
                // Only the first colon splits the entry, so "MTP:1:2" gives the key "MTP:" and the
                // value "1:2".
                iEqualPos = sVal.indexOf(':');
                if(iEqualPos != -1)
                {
                    try{
                        sKey = sVal.substring(0, iEqualPos + 1);  // Get the key including the colon
                        sVal = sVal.substring(iEqualPos + 1);     // Get the value following the colon
                    }
                    catch(java.lang.IndexOutOfBoundsException e)
                    {
                        continue;
                    }
                    // Set up the default port values according to the agent type
                    if(m_iAgentType == I_AGENT_TYPE_MESSAGING)
                    {
                        iCSPort = I_DEFAULT_CSP_MESSAGING;
                        iMTPort = I_DEFAULT_MTP_MESSAGING;
                    }
                    else if(m_iAgentType == I_AGENT_TYPE_ARCHIVE)
                    {
                        iCSPort = I_DEFAULT_CSP_ARCHIVE;
                        iMTPort = I_DEFAULT_MTP_ARCHIVE;
                    }
                    else  // I_AGENT_TYPE_SESSION
                    {
                        iCSPort = I_DEFAULT_CSP_SESSION;
                        iMTPort = I_DEFAULT_MTP_SESSION; // there is no default MTP port for the Session Agent
                    }

					// Determine which port attribute is being set
                    if(sKey.equalsIgnoreCase(S_PORT_TAG_MTP))
                        setMTPort(StaticUtilities.parseInt2(sVal, iMTPort));
                    else if(sKey.equalsIgnoreCase(S_PORT_TAG_CSP))
                        setCSPort(StaticUtilities.parseInt2(sVal, iCSPort));
                    else
                        Debug.trace("NNMAgentNSObject.setPort: UNKNOWN sKey = " + sKey);

                }
            }
        }
    }

    /**
     * Always returns exactly two entries, MTP first. The MTP port is written raw, while the C/S
     * port goes through getCSPort, so zero becomes the type default. For example, a messaging
     * agent with both ports 0 yields ["MTP:0", "C/S:8300"].
     */
    private Vector getPort()
    {
        Vector vCSP = new Vector();

        vCSP.addElement(new StringBuffer(S_PORT_TAG_MTP).append(getMTPort()).toString());
        vCSP.addElement(new StringBuffer(S_PORT_TAG_CSP).append(getCSPort()).toString());

        return vCSP;
    }


    /**
     * Parses nnmAgentSettings entries like setPort does, then supplies a default for every tag not
     * seen. For example, ["DirIdleTimeout:45"] gives an idle timeout of 45, max memory 10, max
     * connections 50, default connections 10, query max results 100, and an MTP SSL value taken
     * from the parent's nnmSSL. Tags are recognised as seen through their bits, so a bit already
     * set before the call also suppresses that default.
     */
    private void setAgentSettings(Vector vec)
    {
        int iEqualPos;
        int iSize;
        String sVal;
        String sKey;

        Debug.trace("\n NNMAgentNSObject.setAgentSettings: vec= " + vec);

		// Only the reference is kept. getAgentSettings later removes entries from this same
		// vector.
		m_vAgentSettingsOriginal = vec; // Save the original vector of settings

        if(vec != null)
        {
            iSize = vec.size();
            for(int i=0; i < iSize; i++)
            {
                sVal = (String)vec.elementAt(i);
                iEqualPos = sVal.indexOf(':');
                if(iEqualPos != -1)
                {
                    try{
                        sKey = sVal.substring(0, iEqualPos + 1);  // Get the key including the colon
                        sVal = sVal.substring(iEqualPos + 1);     // Get the value following the colon
                    }
                    catch(java.lang.IndexOutOfBoundsException e)
                    {
                        // An unrecognised tag is neither parsed nor removed, so it stays in the
                        // stored original and is written back unchanged.
                        continue;
                    }
					// Determine which Agent Setting value is being set
                    if(sKey.equalsIgnoreCase(S_TAG_MAX_MEMORY))
                        setMaxMemory(StaticUtilities.parseInt2(sVal, I_DEFAULT_MAX_MEMORY));
                    else if(sKey.equalsIgnoreCase(S_TAG_IDLE_TIMEOUT))
                        setIdleTimeout(StaticUtilities.parseInt2(sVal, I_DEFAULT_IDLE_TIMEOUT));
                    else if(sKey.equalsIgnoreCase(S_TAG_MAX_CONNECTIONS))
                        setMaxConnections(StaticUtilities.parseInt2(sVal, I_DEFAULT_MAX_CONNECTIONS));
                    else if(sKey.equalsIgnoreCase(S_TAG_DEFAULT_CONNECTIONS))
                        setDefaultConnections(StaticUtilities.parseInt2(sVal, I_DEFAULT_DEFAULT_CONNECTIONS));
                    else if(sKey.equalsIgnoreCase(S_TAG_QUERY_MAX_RESULT))
                        setQueryMaxResults(StaticUtilities.parseInt2(sVal, I_DEFAULT_QUERY_MAX_RESULT));
                    else if(sKey.equalsIgnoreCase(S_TAG_MTP_SSL))
                        setSSL_MTP(strValToBoolean(sVal));
                    else
                        Debug.trace("NNMAgentNSObject.setAgentSettings: UNKNOWN sKey= " + sKey);
                }
            }
        }
		// Make sure all of the mask and default values are set, even if there is no original value
        if( (m_lAgentSettingsBits & L_MASK_MAX_MEMORY) == 0 )
            setMaxMemory(I_DEFAULT_MAX_MEMORY);
        // The default calls go through the setters and so set their bits. When called from load,
        // those bits are then cleared, so a defaulted value is not written back unless it is
        // changed afterwards.
        if( (m_lAgentSettingsBits & L_MASK_IDLE_TIMEOUT) == 0 )
            setIdleTimeout(I_DEFAULT_IDLE_TIMEOUT);
        if( (m_lAgentSettingsBits & L_MASK_MAX_CONNECTIONS) == 0 )
            setMaxConnections(I_DEFAULT_MAX_CONNECTIONS);
        if( (m_lAgentSettingsBits & L_MASK_DEFAULT_CONNECTIONS) == 0 )
            setDefaultConnections(I_DEFAULT_DEFAULT_CONNECTIONS);
        if( (m_lAgentSettingsBits & L_MASK_QUERY_MAX_RESULT) == 0 )
            setQueryMaxResults(I_DEFAULT_QUERY_MAX_RESULT);
        // getServerSSL needs m_nsObj to be set. A null result, with no parent or a failed read,
        // becomes false through strValToBoolean.
        if( (m_lAgentSettingsBits & L_MASK_MTP_SSL) == 0 )
            setSSL_MTP(strValToBoolean(getServerSSL()));

    }



    /**
     * Builds the nnmAgentSettings value: first an entry for each setting whose bit is set, then
     * every original entry still left. For example, the original ["DirIdleTimeout:30", "Foo:1"]
     * with the idle timeout changed to 45 becomes ["DirIdleTimeout:45", "Foo:1"]. When no original
     * was loaded, only the changed entries are returned.
     */
    private Vector getAgentSettings()
    {
        Vector vCSP = new Vector();

		// Build vector of settings for each setting whose mask bit has been set.
		// The value of changed settings is replaced, while the others are left unchanged.
		// Remove the original setting for any parameter being changed (so we don't end up with 2 of them)
        if((m_lAgentSettingsBits & L_MASK_MAX_MEMORY) > 0)
        {
            vCSP.addElement(new StringBuffer(S_TAG_MAX_MEMORY).append(getMaxMemory()).toString());
			// Removing the old entry from the original means the final append loop does not add a
			// second value for the same tag.
			removeEntry(m_vAgentSettingsOriginal, S_TAG_MAX_MEMORY);
		}
        if((m_lAgentSettingsBits & L_MASK_IDLE_TIMEOUT) > 0)
		{
            vCSP.addElement(new StringBuffer(S_TAG_IDLE_TIMEOUT).append(getIdleTimeout()).toString());
			removeEntry(m_vAgentSettingsOriginal, S_TAG_IDLE_TIMEOUT);
		}
        if((m_lAgentSettingsBits & L_MASK_MAX_CONNECTIONS) > 0)
		{
            vCSP.addElement(new StringBuffer(S_TAG_MAX_CONNECTIONS).append(getMaxConnections()).toString());
			removeEntry(m_vAgentSettingsOriginal, S_TAG_MAX_CONNECTIONS);
		}
        if((m_lAgentSettingsBits & L_MASK_DEFAULT_CONNECTIONS) > 0)
		{
            vCSP.addElement(new StringBuffer(S_TAG_DEFAULT_CONNECTIONS).append(getDefaultConnections()).toString());
			removeEntry(m_vAgentSettingsOriginal, S_TAG_DEFAULT_CONNECTIONS);
		}
        if((m_lAgentSettingsBits & L_MASK_QUERY_MAX_RESULT) > 0)
		{
            vCSP.addElement(new StringBuffer(S_TAG_QUERY_MAX_RESULT).append(getQueryMaxResults()).toString());
			removeEntry(m_vAgentSettingsOriginal, S_TAG_QUERY_MAX_RESULT);
		}
        if((m_lAgentSettingsBits & L_MASK_MTP_SSL) > 0)
        {
            vCSP.addElement(new StringBuffer(S_TAG_MTP_SSL).append(booleanValToString(getSSL_MTP())).toString());
			removeEntry(m_vAgentSettingsOriginal, S_TAG_MTP_SSL);
        }

		// add all of the remaining original values
		if(m_vAgentSettingsOriginal != null)
			for(int i=0; i < m_vAgentSettingsOriginal.size(); i++)
				vCSP.addElement(m_vAgentSettingsOriginal.elementAt(i));

        // The returned vector is new, but the entries removed above are gone from
        // m_vAgentSettingsOriginal as well.
        return vCSP;
    }

	// Remove every entry in a Vector that starts with sTagToRemove
    protected void removeEntry(Vector vec, String sTagToRemove)
    {
        String sVal;
		// A null, empty or blank tag does nothing. Without this guard, startsWith("") is true for
		// every string and would empty the vector.
		if(vec != null && sTagToRemove != null && sTagToRemove.trim().length() > 0)
		{
			// Walking from the end means that removing index i does not shift any entry still to
			// be checked. The match is a case-sensitive prefix test.
			for(int i=vec.size()-1; i >= 0; i--)
			{
				sVal = (String)vec.elementAt(i);
				if(sVal.startsWith(sTagToRemove))
					vec.remove(i);
			}
		}
    }

    /**
     * Reads nnmSSL from the parent of this agent's object entry. It returns null when there is no
     * parent or when fetching the parent's details throws SPIException. load and setAgentSettings
     * use it as the fallback for the SSL flags.
     */
    protected String getServerSSL()
    {
        String sString = null;
        ObjectEntry oeParent = m_nsObj.getObjectEntry().getParent();
        if (oeParent != null)
        {
           // The cast expects the parent's namespace to be an NDSNamespace. Any other namespace
           // throws ClassCastException here, and the catch below does not cover that.
           NDSNamespace ns = (NDSNamespace)oeParent.getNamespace();
           NSObject pOwner = null;
           try
           {
               pOwner = ns.getDetails(oeParent);
               sString = m_neg.getAttribute(pOwner, SA_AGENT_ATTRIBUTES[I_AGENT_SSL]);
           }
           catch (SPIException spie)
           {
               sString = null;
           }
        }
        return sString;
    }
    /** *****************   functions to set values via Generic column selection editor dialog call ******************************** **/

    protected int getAttributeType(int iAttr)
    {
        // Maps an attribute index to its value category. Log level is classed as a string, so
        // setAttribute(int, String) parses it in the switch with a default of 0 instead of turning
        // bad input into -1. The three multi-valued attributes are VECTOR, and any index outside 0
        // to 25 is UNKNOWN.
        int iType = 0;
        switch (iAttr)
        {
            case I_AGENT_DESCRIPTION:
            case I_AGENT_SSL_CERT_FILE:
            case I_AGENT_SSL_KEY_FILE:
            case I_AGENT_SSL_KEY_CREDENTIALS:
            case I_AGENT_CERT_PATH:
            case I_AGENT_LDAP_PROFILE_DN:
            case I_AGENT_WORK_PATH:
            case I_AGENT_LOG_LEVEL:
            case I_AGENT_LOG_PATH:
            case I_AGENT_WEB_CONSOLE_CREDENTIALS:
                iType = I_ATTR_TYPE_STRING;
                break;

            case I_AGENT_IP_ADDRESS:
            case I_AGENT_PORT:
            case I_AGENT_AGENT_SETTINGS:
                iType = I_ATTR_TYPE_VECTOR;
                break;

            case I_AGENT_IP_ADDRESS_BIND:
            case I_AGENT_SSL:
            case I_AGENT_SERVICES:
            case I_AGENT_SNMP:
            case I_AGENT_LOG_TO_DISK:
            case I_AGENT_WEB_CONSOLE_SSL:
                iType = I_ATTR_TYPE_BOOLEAN;
                break;

            case I_AGENT_DISK_CHECK_INTERVAL:
            case I_AGENT_DISK_CHECK_DELAY:
            case I_AGENT_LOG_MAX_AGE:
            case I_AGENT_LOG_MAX_SIZE:
            case I_AGENT_WEB_CONSOLE_PORT:
            case I_AGENT_THREADS:
			case I_AGENT_MAX_USERS:
                iType = I_ATTR_TYPE_INT;
                break;

            default:
                iType = I_ATTR_TYPE_UNKNOWN;
                break;
        }
        return iType;
    }


    /**
     * Handles the int-valued attributes plus log level. Any other index only prints a message and
     * leaves the fields and masks unchanged.
     */
    public void setAttribute(int iAttributeType, int iValue)
    {
        switch (iAttributeType)
        {
            case I_AGENT_DISK_CHECK_INTERVAL:
                setDiskCheckInterval(iValue);
                break;

            case I_AGENT_DISK_CHECK_DELAY:
                setDiskCheckDelay(iValue);
                break;

            case I_AGENT_LOG_LEVEL:
                setLogLevel(iValue);
                break;

            case I_AGENT_LOG_MAX_AGE:
                setLogMaxAge(iValue);
                break;

            case I_AGENT_LOG_MAX_SIZE:
                setLogMaxSize(iValue);
                break;

            case I_AGENT_WEB_CONSOLE_PORT:
                setWebConsolePort(iValue);
                break;

			 case I_AGENT_THREADS:
                 setCSThreads(iValue);
                 break;

			 case I_AGENT_MAX_USERS:
                 setMaxUsers(iValue);
                 break;

           default:
                System.out.println("Unhandled attribute: AgentNSObject/setAttribute/" + iAttributeType);
                break;
        }
    }

     /**
      * Handles the six flag attributes. Other indices print a message and change nothing.
      */
     public void setAttribute(int iAttributeType, boolean bValue)
    {
        switch (iAttributeType)
        {
            case I_AGENT_IP_ADDRESS_BIND:
                setIPAddressBind(bValue);
                break;

            case I_AGENT_SSL:
                setSSL(bValue);
                break;

            case I_AGENT_SERVICES:
                setServices(bValue);
                break;

            case I_AGENT_SNMP:
                setSNMP(bValue);
                break;

            case I_AGENT_WEB_CONSOLE_SSL:
                setWebConsoleSSL(bValue);
                break;

            case I_AGENT_LOG_TO_DISK:
                setLogToDisk(bValue);
                break;

           default:
                System.out.println("Unhandled attribute: AgentNSObject/setAttribute/" + iAttributeType);
                break;
        }
    }

    public void setAttribute(int iAttributeType, String sValue)
    {

        // The category decides the conversion: INT text goes through Integer.parseInt, BOOLEAN
        // text goes through strValToBoolean, and everything else reaches the switch below.
        int iType = getAttributeType(iAttributeType);
        if(iType == I_ATTR_TYPE_INT)
        {
            int iVal = 0;
            try{
                iVal = Integer.parseInt(sValue);
            }
            catch(Exception e)
            {
                // Both unparsable text and null end up here, so for example "abc" or null stores
                // -1 and marks the attribute dirty, while "25" stores 25.
                iVal = -1;
            }
            setAttribute(iAttributeType, iVal);
        }
        else if(iType == I_ATTR_TYPE_BOOLEAN)
        {
            // Only the exact string "1" gives true. "true", "0" and null all give false.
            setAttribute(iAttributeType, strValToBoolean(sValue));
        }
        else
        {
            // Vector-type indices such as I_AGENT_PORT have no case here and reach the default
            // branch unchanged.
            switch (iAttributeType)
            {
                case I_AGENT_DESCRIPTION:
                    setDescription(sValue);
                    break;

                case I_AGENT_SSL_CERT_FILE:
                    setSSLCertFile(sValue);
                    break;

                case I_AGENT_SSL_KEY_FILE:
                    setSSLKeyFile(sValue);
                    break;

                case I_AGENT_SSL_KEY_CREDENTIALS:
                    setSSLKeyCredentials(sValue);
                    break;

                case I_AGENT_CERT_PATH:
                    setCertPath(sValue);
                    break;

                case I_AGENT_LDAP_PROFILE_DN:
                    setLDAPProfile(sValue);
                    break;

                case I_AGENT_WORK_PATH:
                    setWorkPath(sValue);
                    break;

                case I_AGENT_LOG_LEVEL:
                    setLogLevel(StaticUtilities.parseInt2(sValue, I_DEFAULT_LOG_LEVEL));
                    break;

                case I_AGENT_LOG_PATH:
                    setLogPath(sValue);
                    break;

                case I_AGENT_WEB_CONSOLE_CREDENTIALS:
                    setWebConsoleCredentials(sValue);
                    break;


               default:
                    System.out.println("Unhandled attribute: AgentNSObject/setAttribute/" + iAttributeType);
                    break;
            }
        }
    } // end setAttribute

    /**
     * Routes each multi-valued attribute to its parser. The port and settings parsers keep the
     * current values for entries they do not recognise.
     */
    public void setAttribute(int iAttributeType, Vector vecValue)
    {
        switch (iAttributeType)
        {
            case I_AGENT_IP_ADDRESS:
                setIPAddressVector(vecValue);
                break;

            case I_AGENT_PORT:
                setPort(vecValue);
                break;

            case I_AGENT_AGENT_SETTINGS:
                setAgentSettings(vecValue);
                break;

           default:
                System.out.println("Unhandled attribute: AgentNSObject/setAttribute/" + iAttributeType);
                break;
        }
    } // end setAttribute


    /**
     * Clears the agent's own value in the directory, commits that straight away, then reloads the
     * merged value, with the parent's value as fallback, into the field. The reload goes through
     * the normal setters, so the attribute's dirty bit is set again afterwards. If the update
     * fails, or the index is unknown, it returns false and the field is not touched.
     */
    public boolean resetAttribute(int iAttributeType)
    {
        boolean bRet = false;
        int iType = getAttributeType(iAttributeType);
        if(iType == I_ATTR_TYPE_UNKNOWN)
            return bRet;

        if(iType == I_ATTR_TYPE_VECTOR)
        {
            m_neg.setMultiValuedAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[iAttributeType], null);
            bRet = m_neg.update(m_nsObj);
            // For a settings reset, setAgentSettings receives the merged vector, which replaces
            // the stored original and fills defaults for missing tags.
            if(bRet)
                setAttribute(iAttributeType, mergeMultiValuedAttribute(SA_AGENT_ATTRIBUTES[iAttributeType]));
        }
        else
        {
            m_neg.setAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[iAttributeType], null);
            bRet = m_neg.update(m_nsObj);
            // For an int attribute whose merged value is null, setAttribute(int, String) stores
            // -1.
            if(bRet)
                setAttribute(iAttributeType, mergeAttribute(SA_AGENT_ATTRIBUTES[iAttributeType]));
        }

        return bRet;
    }


    public boolean resetAttributes(int[] iArr)
    {
        // Uses &= so that one failure makes the result false while the remaining indices are still
        // reset. For example, [14, 99] resets the ports but returns false because 99 is unknown. A
        // null or empty array returns true.
        boolean bRet = true;

        if(iArr != null)
        {
            for(int i=0; i < iArr.length; i++)
            {
                bRet &= resetAttribute(iArr[i]);
            }
        }

        return bRet;
    }


    private boolean strValToBoolean(String sVal)
    {
        boolean val = false;

        // Only the exact string "1" counts as true, matching the "1"/"0" form written by
        // booleanValToString.
        if( (sVal != null) && (sVal.equals("1")) )
        {
            val = true;
        }
        return val;
    }

    private String booleanValToString(boolean bVal)
    {
        String sVal= "0";
        if(bVal)
            sVal="1";
        return sVal;
    }

    /**
     * Returns the agent's own value if it has one, otherwise the same attribute read from the
     * parent object. For example, an agent without nnmWorkPath whose parent has "/x" yields "/x".
     * An SPIException while fetching the parent leaves the result null.
     */
    private String mergeAttribute(String sAttr)
    {
        String sVal = null;

        sVal = m_neg.getAttribute(m_nsObj, sAttr);
        if(sVal == null)
        {
            // go get the value for the network server
            ObjectEntry oeParent = m_nsObj.getObjectEntry().getParent();
            if (oeParent != null)
            {
               NDSNamespace ns = (NDSNamespace)oeParent.getNamespace();
               NSObject pOwner = null;
               try
               {
                   pOwner = ns.getDetails(oeParent);
                   sVal = m_neg.getAttribute(pOwner, sAttr);
                   Debug.trace("NNMAgentNSObject.mergeAttribute:  SERVER value= " + sVal);
               }
               catch (SPIException spie)
               {
               }
           }
        }
        return sVal;
    }


    private Vector mergeMultiValuedAttribute(String sAttr)
    {
        // Only a null result triggers the parent lookup below. Any non-null vector from the agent
        // is used as is.
        Vector vRet = m_neg.getMultiValuedAttribute(m_nsObj, sAttr);
        Debug.trace("NNMAgentNSObject.mergeMultiValuedAttribute: attr= " + sAttr +
                    "\n   AGENT value= " + vRet);
        if(vRet == null)
        {
            // go get the value for the network server
            ObjectEntry oeParent = m_nsObj.getObjectEntry().getParent();
            if (oeParent != null)
            {
               NDSNamespace ns = (NDSNamespace)oeParent.getNamespace();
               NSObject pOwner = null;
               try
               {
                   pOwner = ns.getDetails(oeParent);
                   vRet = m_neg.getMultiValuedAttribute(pOwner, sAttr);
                   Debug.trace("NNMAgentNSObject.mergeMultiValuedAttribute:  SERVER value= " + vRet);
               }
               catch (SPIException spie)
               {
               }
           }
        }
        return vRet;
    }

    /** ********************* public get methods ********************************************************* **/
    public int getAgentType()
    {
        return m_iAgentType;
    }
    /** ********************* public instance methods ********************************************************* **/

    protected boolean load(NSObject pObj)
    {
        // Order matters here: the negotiator and object come first, then the agent type, because
        // setPort and the defaults depend on it. The clearing of both masks comes last. Some
        // attributes are read from the agent alone, and others through mergeAttribute with the
        // parent as fallback.
        Debug.trace("  ==================== NNMAgentNSObject.load ======================");

        m_shell = MainShell.getInstance();
        m_neg = new NDSNegotiator();

        m_nsObj = pObj;

		// Determine Agent Type
        if( (m_nsObj.getObjectEntry().getObjectType().getName()).equals("nnmMessagingAgent") )
            m_iAgentType = I_AGENT_TYPE_MESSAGING;
        else if( (m_nsObj.getObjectEntry().getObjectType().getName()).equals("nnmArchiveAgent") )
            m_iAgentType = I_AGENT_TYPE_ARCHIVE;
        else if( (m_nsObj.getObjectEntry().getObjectType().getName()).equals("nnmSessionAgent") )
            m_iAgentType = I_AGENT_TYPE_SESSION;
        else
        {
            // The negotiator and object are already assigned at this point, but no field has been
            // loaded and the masks are untouched.
            System.out.println("Unknown agent type: AgentNSObject/load/" + m_nsObj.getObjectEntry().getObjectType().getName());
            return false;
        }

        // Ports are read from the agent only, with no parent fallback. Any value not supplied
        // keeps its previous value, which is 0 on a first load.
        setPort(m_neg.getMultiValuedAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_PORT]));

		// The description is read from the agent alone. The address, SSL, path, flag and disk
		// check values below use the merged reads instead.
		setDescription(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_DESCRIPTION]));
        setIPAddressVector(mergeMultiValuedAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_IP_ADDRESS]));
        setSSLCertFile(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_SSL_CERT_FILE]));
        setSSLKeyFile(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_SSL_KEY_FILE]));
        setSSLKeyCredentials(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_SSL_KEY_CREDENTIALS]));
        setCertPath(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_CERT_PATH]));
        setLDAPProfile(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_LDAP_PROFILE_DN]));
        setWorkPath(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_WORK_PATH]));

        setIPAddressBind(strValToBoolean(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_IP_ADDRESS_BIND])));
        setSSL(strValToBoolean(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_SSL])));
        setServices(strValToBoolean(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_SERVICES])));
        setSNMP(strValToBoolean(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_SNMP])));

        setDiskCheckInterval(StaticUtilities.parseInt2(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_DISK_CHECK_INTERVAL]), I_DEFAULT_DISK_CHECK_INTERVAL));
        setDiskCheckDelay(StaticUtilities.parseInt2(mergeAttribute(SA_AGENT_ATTRIBUTES[I_AGENT_DISK_CHECK_DELAY]), I_DEFAULT_DISK_CHECK_DELAY));

        // Logging, web console credentials, port, user and thread values come from the agent only,
        // falling back to the built-in defaults.
        setLogPath(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_PATH]));
        setLogToDisk(strValToBoolean(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_TO_DISK])));
        setLogLevel(StaticUtilities.parseInt2(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_LEVEL]), I_DEFAULT_LOG_LEVEL));
        setLogMaxAge(StaticUtilities.parseInt2(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_MAX_AGE]), I_DEFAULT_LOG_MAX_AGE));
        setLogMaxSize(StaticUtilities.parseInt2(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_MAX_SIZE]), I_DEFAULT_LOG_MAX_SIZE));

        setWebConsoleCredentials(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_WEB_CONSOLE_CREDENTIALS]));
        // Handle the case of Server-based value
        String sVal = m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_WEB_CONSOLE_SSL]);
        // Web console SSL falls back to the parent's nnmSSL value rather than to a fixed default.
        if(sVal == null)
            sVal = getServerSSL();
        setWebConsoleSSL(strValToBoolean(sVal));

        setWebConsolePort(StaticUtilities.parseInt2(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_WEB_CONSOLE_PORT]), I_DEFAULT_WEB_CONSOLE_PORT));
        setMaxUsers(StaticUtilities.parseInt2(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_MAX_USERS]), I_DEFAULT_MAX_USERS));
        setCSThreads(StaticUtilities.parseInt2(m_neg.getAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_THREADS]), I_DEFAULT_CS_THREADS));
        // Settings are parsed last. This also stores the original vector that getAgentSettings
        // later merges into.
        setAgentSettings(m_neg.getMultiValuedAttribute(m_nsObj, SA_AGENT_ATTRIBUTES[I_AGENT_AGENT_SETTINGS]));

        // Every setter above marked its bit, so both masks are cleared to make the freshly loaded
        // values count as unchanged. This must stay after the last setter.
        m_lDirtyBits = 0;
        m_lAgentSettingsBits = 0; // Turn off all of the agent settings masks
        return true;
    }

    protected boolean save(NSObject pObj)
    {
        // Copies each marked attribute into pObj through the negotiator, then commits once. The
        // masks are not cleared here, so a second save rewrites the same attributes.
        boolean iRet = true;
        String sVal;


        Debug.trace("\n\n================== NNMAgentNSObject.save: m_lDirtyBits= 0x" + Long.toHexString(m_lDirtyBits));

        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_DESCRIPTION]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_DESCRIPTION], getDescription());
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_SSL_CERT_FILE]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_SSL_CERT_FILE], getSSLCertFile());
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_SSL_KEY_FILE]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_SSL_KEY_FILE], getSSLKeyFile());
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_SSL_KEY_CREDENTIALS]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_SSL_KEY_CREDENTIALS], getSSLKeyCredentials());
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_CERT_PATH]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_CERT_PATH], getCertPath());
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_WEB_CONSOLE_CREDENTIALS]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_WEB_CONSOLE_CREDENTIALS], getWebConsoleCredentials());
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_LDAP_PROFILE_DN]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_LDAP_PROFILE_DN], getLDAPProfile());
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_WORK_PATH]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_WORK_PATH], getWorkPath());

        // Flags are written as "1" or "0" through booleanValToString.
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_SERVICES]) != 0)
        {
            sVal = booleanValToString(getServices());
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_SERVICES], sVal);
        }
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_IP_ADDRESS_BIND]) != 0)
        {
            sVal = booleanValToString(getIPAddressBind());
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_IP_ADDRESS_BIND], sVal);
        }
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_LOG_TO_DISK]) != 0)
        {
            sVal = booleanValToString(getLogToDisk());
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_TO_DISK], sVal);
        }
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_SSL]) != 0)
        {
            sVal = booleanValToString(getSSL());
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_SSL], sVal);
        }
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_SNMP]) != 0)
        {
            sVal = booleanValToString(getSNMP());
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_SNMP], sVal);
        }
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_WEB_CONSOLE_SSL]) != 0)
        {
            sVal = booleanValToString(getWebConsoleSSL());
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_WEB_CONSOLE_SSL], sVal);
        }

        // Numbers are written as decimal strings through String.valueOf.
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_WEB_CONSOLE_PORT]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_WEB_CONSOLE_PORT], String.valueOf(getWebConsolePort()));

        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_LOG_PATH]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_PATH], getLogPath());

        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_LOG_LEVEL]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_LEVEL], String.valueOf(getLogLevel()));


        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_LOG_MAX_AGE]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_MAX_AGE], String.valueOf(getLogMaxAge()));


        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_LOG_MAX_SIZE]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_LOG_MAX_SIZE], String.valueOf(getLogMaxSize()));


        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_DISK_CHECK_INTERVAL]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_DISK_CHECK_INTERVAL], String.valueOf(getDiskCheckInterval()));


        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_DISK_CHECK_DELAY]) != 0)
            m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_DISK_CHECK_DELAY], String.valueOf(getDiskCheckDelay()));


        // The address goes out as a one-element vector, or as null when no address is held.
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_IP_ADDRESS]) != 0)
            m_neg.setMultiValuedAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_IP_ADDRESS], getIPAddressVector());

        // Both port entries are rewritten together, with the C/S entry defaulted by getCSPort.
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_PORT]) != 0)
            m_neg.setMultiValuedAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_PORT], getPort());

        // Testing "> 0" here is the same as "!= 0", because every mask value is a positive power
        // of two.
        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_MAX_USERS]) > 0)
			m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_MAX_USERS], String.valueOf(getMaxUsers()));

        if( (m_lDirtyBits & IA_MASK_ATTRIBUTES[I_AGENT_THREADS]) > 0)
			m_neg.setAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_THREADS], String.valueOf(getCSThreads()));

        // Any set settings bit rewrites the whole nnmAgentSettings attribute, including the
        // untouched original entries.
        if(m_lAgentSettingsBits > 0)
			m_neg.setMultiValuedAttribute(pObj, SA_AGENT_ATTRIBUTES[I_AGENT_AGENT_SETTINGS], getAgentSettings());

        // A single update commits all the values staged above, and its result is the return value.
        iRet = m_neg.update(pObj);

        // Debug.trace is the tracing flag. The object dump and the error dialog appear only when
        // tracing is on.
        if( (iRet == false) && Debug.trace)
        {
            Debug.trace("\n=================" + this.toString());
            Debug.traceDlg("NNMAgentNSObject.save: Error on update of " + pObj);
        }

        return iRet;
    }

} // end NNMAgentNSObject
