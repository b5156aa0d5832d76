/*
 * Defines the directory attribute names that the admin snap-in reads and writes on its objects,
 * each paired with a long bit mask. The masks can be OR-ed into one long to record which
 * attributes have changed. The first 28 masks fit in an int literal, and the later ones need long
 * arithmetic. After the mask section come a few names and values that have no mask: display and
 * folder labels, two prefix strings with their default numbers, a web console default and the
 * policy DN attribute.
 */
package com.novell.netmessenger.admin.common;

/*************************************************************************
<p>
Holds the attribute and value identifiers of the custom attributes
that we add to Nodes, Users, etc.
</p>
*************************************************************************
 */

public class AttrNames {

   // Begin constants used for Bitfield approach to dirty IO.Attributes:

   // String attributes:

   public static final String ATTR_DESCRIPTION = "nnmDescription";
   /**
    * Bit 0, value 1; testing (flags & MASK_DESCRIPTION) != 0 tells whether this bit is set in a
    * combined long.
    */
   public static final long MASK_DESCRIPTION = 0x00000001;

   /**
    * Masks below bit 31 are written as plain int literals that widen to long.
    */
   public static final String ATTR_IPADDRESS = "nnmIPAddress";
   public static final long MASK_IPADDRESS = 0x00000002;

   public static final String ATTR_IPADDRESS_BIND = "nnmIPAddressBind";
   /**
    * Each mask doubles the previous one, so this is bit 2 (value 4), and MASK_SSL below is bit 3
    * (value 8).
    */
   public static final long MASK_IPADDRESS_BIND = 0x00000004;

   public static final String ATTR_SSL = "nnmSSL";
   public static final long MASK_SSL = 0x00000008;

   public static final String ATTR_SSL_CERT_FILE = "nnmSSLCertFile";
   public static final long MASK_SSL_CERT_FILE = 0x00000010;

   public static final String ATTR_SSL_KEY_FILE = "nnmSSLKeyFile";
   public static final long MASK_SSL_KEY_FILE = 0x00000020;

   public static final String ATTR_SSL_KEY_CREDENTIALS = "nnmSSLKeyCredentials";
   public static final long MASK_SSL_KEY_CREDENTIALS = 0x00000040;

   public static final String ATTR_CERT_PATH = "nnmCertPath";
   public static final long MASK_CERT_PATH = 0x00000080;

   public static final String ATTR_SERVICES = "nnmServices";
   /**
    * Bit 8, value 256; OR-ing MASK_SSL with MASK_SERVICES gives 0x108, and each bit can still be
    * tested on its own.
    */
   public static final long MASK_SERVICES = 0x00000100;

   public static final String ATTR_POST_MASTER = "nnmPostmaster";
   public static final long MASK_POST_MASTER = 0x00000200;

   public static final String ATTR_SNMP = "nnmSNMP";
   public static final long MASK_SNMP = 0x00000400;

   public static final String ATTR_DISK_CHECK_INTERVAL = "nnmDiskCheckInterval";
   public static final long MASK_DISK_CHECK_INTERVAL = 0x00000800;

   public static final String ATTR_DISK_CHECK_DELAY = "nnmDiskCheckDelay";
   public static final long MASK_DISK_CHECK_DELAY = 0x00001000;

   public static final String ATTR_LDAP_PROFILE = "nnmLDAPProfileDN";
   public static final long MASK_LDAP_PROFILE = 0x00002000;

   public static final String ATTR_WORK_PATH = "nnmWorkPath";
   public static final long MASK_WORK_PATH = 0x00004000;

   public static final String ATTR_SOFTWARE_PATH = "nnmSoftwarePath";
   public static final long MASK_SOFTWARE_PATH = 0x00008000;

   public static final String ATTR_SNMP_COMMUNITY = "nnmSNMPCommunity";
   public static final long MASK_SNMP_COMMUNITY = 0x00010000;


   public static final String ATTR_PORT = "nnmPort";
   /**
    * Bit 17; MASK_SSL | MASK_PORT works out to 0x8 | 0x20000 = 0x20008.
    */
   public static final long MASK_PORT = 0x00020000;

   public static final String ATTR_LOG_TO_DISK = "nnmLogToDisk";
   public static final long MASK_LOG_TO_DISK = 0x00040000;

   public static final String ATTR_LOG_LEVEL = "nnmLogLevel";
   public static final long MASK_LOG_LEVEL = 0x00080000;

   public static final String ATTR_LOG_MAX_AGE = "nnmLogMaxAge";
   public static final long MASK_LOG_MAX_AGE = 0x00100000;

   public static final String ATTR_LOG_MAX_SIZE = "nnmLogMaxSize";
   public static final long MASK_LOG_MAX_SIZE = 0x00200000;

   public static final String ATTR_LOG_PATH = "nnmLogPath";
   public static final long MASK_LOG_PATH = 0x00400000;

   public static final String ATTR_WEB_CONSOLE_PORT = "nnmWebConsolePort";
   public static final long MASK_WEB_CONSOLE_PORT = 0x00800000;

   public static final String ATTR_WEB_CONSOLE_SSL = "nnmWebConsoleSSL";
   /**
    * Bit 24, value 16777216.
    */
   public static final long MASK_WEB_CONSOLE_SSL = 0x01000000;

   public static final String ATTR_WEB_CONSOLE_CREDENTIALS = "nnmWebConsoleCredentials";
   /**
    * Bit 26, value 67108864; the next mask continues upward from here at bit 27.
    */
   public static final long MASK_WEB_CONSOLE_CREDENTIALS = 0x04000000;

   public static final String ATTR_AGENT_SETTINGS = "nnmAgentSettings";
   public static final long MASK_AGENT_SETTINGS = 0x08000000;

   public static final String ATTR_MAX_USERS = "nnmMaxUsers";
   public static final long MASK_MAX_USERS = 0x10000000;



   public static final String ATTR_CS_THREADS = "nnmThreads";
   /**
    * Bit 29, value 536870912, still a positive int literal.
    */
   public static final long MASK_CS_THREADS = 0x20000000;

   public static final String ATTR_LOCKED_ATTR_LIST = "nnmLockedAttrList";
   public static final long MASK_LOCKED_ATTR_LIST = 0x10000000;

   public static final String ATTR_SCOPE_PROFILE = "nnmScopeProfileDN";
   public static final long MASK_SCOPE_PROFILE = 0x20000000;

   public static final String ATTR_BLOCKING = "nnmBlocking";
   /**
    * Bit 30 is the highest single bit that a positive int literal can hold.
    */
   public static final long MASK_BLOCKING = 0x40000000;

   public static final String ATTR_BLOCKING_PROMPT = "nnmBlockingPrompt";
   /**
    * The L suffix is required: as an int, 0x80000000 is negative and would widen to
    * 0xFFFFFFFF80000000, which sets bits 32 to 63 as well. With the L it is exactly bit 31, value
    * 2147483648.
    */
   public static final long MASK_BLOCKING_PROMPT = 0x80000000L;

   public static final String ATTR_BLOCKING_ALLOW_LIST = "nnmBlockingAllowList";
   /**
    * The shift is done in long arithmetic. An int 1 << 32 would shift by 32 % 32 = 0 and give 1
    * again, but 1L << 32 gives bit 32, value 4294967296.
    */
   public static final long MASK_BLOCKING_ALLOW_LIST = 0x00000001L << 32;

   public static final String ATTR_BLOCKING_ALLOW_EXT_LIST = "nnmBlockingAllowExtList";
   /**
    * Bit 33, value 8589934592; later masks keep the low-word pattern and move it 32 bits up.
    */
   public static final long MASK_BLOCKING_ALLOW_EXT_LIST = 0x00000002L << 32;

   public static final String ATTR_BLOCKING_DENY_LIST = "nnmBlockingDenyList";
   public static final long MASK_BLOCKING_DENY_LIST = 0x00000004L << 32;

   public static final String ATTR_BLOCKING_DENY_EXT_LIST = "nnmBlockingDenyExtList";
   public static final long MASK_BLOCKING_DENY_EXT_LIST = 0x00000008L << 32;

   public static final String ATTR_CONTACT_LIST = "nnmContactList";
   /**
    * 0x10 shifted by 32 gives bit 36.
    */
   public static final long MASK_CONTACT_LIST = 0x00000010L << 32;

   public static final String ATTR_INFORMATION_DISPLAY_LIST = "nnmInformationDisplayList";
   public static final long MASK_INFORMATION_DISPLAY_LIST = 0x00000020L << 32;

   public static final String ATTR_FILE_TRANSFER = "nnmFileTransfer";
   public static final long MASK_FILE_TRANSFER = 0x00000040L << 32;

   public static final String ATTR_FILE_MAX_SEND_SIZE = "nnmFileMaxSendSize";
   public static final long MASK_FILE_MAX_SEND_SIZE = 0x00000080L << 32;

   public static final String ATTR_FILE_MAX_RECEIVE_SIZE = "nnmFileMaxReceiveSize";
   public static final long MASK_FILE_MAX_RECEIVE_SIZE = 0x00000100L << 32;

   public static final String ATTR_ARCHIVE = "nnmArchive";
   public static final long MASK_ARCHIVE = 0x00000200L << 32;

   public static final String ATTR_PASSWORD_CHANGE = "nnmPasswordChange";
   public static final long MASK_PASSWORD_CHANGE = 0x00000400L << 32;

   public static final String ATTR_PASSWORD_REMEMBER = "nnmPasswordRemember";
   public static final long MASK_PASSWORD_REMEMBER = 0x00000800L << 32;

   public static final String ATTR_QUERY = "nnmQuery";
   /**
    * 0x1000 shifted by 32 gives bit 44.
    */
   public static final long MASK_QUERY = 0x00001000L << 32;

   public static final String ATTR_CUSTOM_STATUS_LIST = "nnmCustomStatusList";
   public static final long MASK_CUSTOM_STATUS_LIST = 0x00002000L << 32;

   public static final String ATTR_DEFAULT_HOST = "nnmDefaultHost";
   public static final long MASK_DEFAULT_HOST = 0x00004000L << 32;

   public static final String ATTR_SYSTEM_DN = "nnmSystemDN";
   public static final long MASK_SYSTEM_DN = 0x00008000L << 32;

   public static final String ATTR_REFERENCE_LIST = "nnmReferenceList";
   public static final long MASK_REFERENCE_LIST = 0x00010000L << 32;
   
   public static final String ATTR_MAX_CONTACTS = "nnmMaxContacts";
   public static final long MASK_MAX_CONTACTS = 0x00020000L << 32;

   public static final String ATTR_MAX_FOLDERS = "nnmMaxFolders";
   public static final long MASK_MAX_FOLDERS = 0x00040000L << 32;

   public static final String ATTR_BLOCKING_ADMIN_ALLOW_LIST = "nnmBlockingAdminAllowList";
   public static final long MASK_BLOCKING_ADMIN_ALLOW_LIST = 0x00080000L << 32;

   public static final String ATTR_BLOCKING_ADMIN_DENY_LIST = "nnmBlockingAdminDenyList";
   /**
    * 0x00100000 is bit 20, so shifting by 32 gives bit 52, the highest mask defined here. Bits 53
    * to 63 of a long are still free for more attributes.
    */
   public static final long MASK_BLOCKING_ADMIN_DENY_LIST = 0x00100000L << 32;

   // End bitfield IO.Attribute constants

   public static final String ATTR_DISPLAY_NAME = "Full Name";
   
   /**
    * A label for a new folder; it has no mask.
    */
   public static final String S_NEW_FOLDER = "New Folder";
   
   // Global strings

   public static final String MTP_STR = "MTP:";
   /**
    * A number paired with the MTP_STR prefix above; like CSP_STR below, the label and its number
    * are declared together.
    */
   public static final int DV_MTP = 7002;
   
   public static final String CSP_STR = "C/S:";
   /**
    * The int value that goes with CSP_STR.
    */
   public static final int DV_CSP = 7000;

   /**
    * Default web console port; it has no label string.
    */
   public static final int DV_WEB_CONSOLE_PORT = 7001;
   
   /**
    * An attribute name outside the bitfield section, so it has no mask.
    */
   public static final String ATTR_POLICY_DN = "nnmPolicyDN";

} // end class AttrNames
