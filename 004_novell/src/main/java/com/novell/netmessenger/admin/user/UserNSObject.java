/*
 * Holds one messenger user's settings, read from a directory object, and writes changed settings
 * back. load resolves each setting by falling back from the user object to its policy object, and
 * then to the policy named by the policy's system object. It records which level supplied each
 * value in the merge bit masks, then forces values locked at policy or system level over the
 * user's own. Setters set one bit per attribute in a dirty mask, and save writes only those
 * attributes before committing and reloading. Index i, name SA_USER_ATTRIBUTES[i] and bit 1L << i
 * always refer to the same attribute.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.policy.PolicyNSObject;
import com.novell.netmessenger.admin.system.NNMSystemNSObject;

import java.util.Vector;

/***************************************************************************
 * @class: UserNSObject
 *
 * @abstract This class represents a NetMessenger User object in the namespace.
 ***************************************************************************/
public class
UserNSObject
{
   /***********************************************************
    * Module Globals
    **********************************************************/
   private static final int I_ATTR_TYPE_UNKNOWN = 0;
   /**
    * Value-kind codes returned by getAttributeType. They decide how mergeAttributeForced converts
    * a directory string, and whether lock reading fetches a single-valued or a multi-valued
    * attribute.
    */
   private static final int I_ATTR_TYPE_INT = 1;
   private static final int I_ATTR_TYPE_STRING = 2;
   private static final int I_ATTR_TYPE_VECTOR = 3;
   private static final int I_ATTR_TYPE_BOOLEAN = 4;

   private static final int I_DEFAULT_ARCHIVE_TYPE = 0;
   /**
    * Fallbacks load uses when an integer setting is absent at every level or does not parse.
    * Integer.parseInt throws on null, so a value missing everywhere lands on these.
    */
   private static final int I_DEFAULT_FILE_TRANSFER = 0;
   private static final int I_DEFAULT_FILE_MAX_SEND_SIZE = 1024;
   private static final int I_DEFAULT_FILE_MAX_RECEIVE_SIZE = 1024;
   private static final int I_DEFAULT_MAX_CONTACTS = 100;
   private static final int I_DEFAULT_MAX_FOLDERS = 50;

   /**
    * Limits published for callers. setMaxContacts and setMaxFolders store any integer exactly as
    * given.
    */
   public static final int I_MAX_CONTACTS_LIMIT = 1000;
   public static final int I_MAX_FOLDERS_LIMIT = 100;

   /***********************************************************
    * Public Module Globals
    **********************************************************/
   // lock levels used by isAttributeLocked and isAttributeMerged
   public static final int I_USER_LEVEL_LOCK = 0;
   /**
    * Level 1 selects the policy lock and merge masks and level 2 the system ones. Any other value,
    * not only 0, falls through to the user-level masks.
    */
   public static final int I_POLICY_LEVEL_LOCK = 1;
   public static final int I_SYSTEM_LEVEL_LOCK = 2;

   /**
    * Indices into SA_USER_ATTRIBUTES and IA_MASK_ATTRIBUTES. For example, I_USER_ARCHIVE is 14,
    * which selects the name "nnmArchive" and the mask 0x4000, which is 1L << 14.
    */
   public static final int I_USER_SERVICES = 0;
   public static final int I_USER_LOCKED_ATTR_LIST = 1;
   public static final int I_USER_SCOPE_PROFILE = 2;
   public static final int I_USER_BLOCKING = 3;
   public static final int I_USER_BLOCKING_PROMPT = 4;
   public static final int I_USER_BLOCKING_ALLOW_LIST = 5;
   public static final int I_USER_BLOCKING_ALLOW_EXT_LIST = 6;
   public static final int I_USER_BLOCKING_DENY_LIST = 7;
   public static final int I_USER_BLOCKING_DENY_EXT_LIST = 8;
   public static final int I_USER_CONTACT_LIST = 9;
   public static final int I_USER_INFORMATION_DISPLAY_LIST = 10;
   public static final int I_USER_FILE_TRANSFER = 11;
   public static final int I_USER_FILE_MAX_SEND_SIZE = 12;
   public static final int I_USER_FILE_MAX_RECEIVE_SIZE = 13;
   public static final int I_USER_ARCHIVE = 14;
   public static final int I_USER_PASSWORD_CHANGE = 15;
   public static final int I_USER_PASSWORD_REMEMBER = 16;
   public static final int I_USER_QUERY = 17;
   public static final int I_USER_POLICY_DN = 18;
   public static final int I_USER_CUSTOM_STATUS_LIST = 19;
   public static final int I_USER_DEFAULT_HOST = 20;
   public static final int I_USER_LAST_LOGIN = 21;
   public static final int I_USER_MAX_CONTACTS = 22;
   public static final int I_USER_MAX_FOLDERS = 23;

   // dirty bits - each corresponding to public attributes
   private long I_DIRTY_BITS = 0;

   // locked mask - each bit corresponding to public attributes
   private long I_ATTR_LOCKED = 0;

   // private long variable to hold attribute locks read from the policy. If
   // the lock exists in the policy, it should be set here
   private long I_ATTR_LOCKED_AT_POLICY = 0;

   // private long variable to hold attribute locks read from the system. If
   // the lock exists in the system, it should be set here
   private long I_ATTR_LOCKED_AT_SYSTEM = 0;

   /**
    * Directory attribute names indexed by the I_USER_ constants. The lock readers match stored
    * lock names against these strings exactly, so entries must keep the same order as the indices
    * and as IA_MASK_ATTRIBUTES.
    */
   public static final String[] SA_USER_ATTRIBUTES =
   {
      "nnmServices",
      "nnmLockedAttrList",
      "nnmScopeProfileDN",
      "nnmBlocking",
      "nnmBlockingPrompt",
      "nnmBlockingAllowList",
      "nnmBlockingAllowExtList",
      "nnmBlockingDenyList",
      "nnmBlockingDenyExtList",
      "nnmContactList",
      "nnmInformationDisplayList",
      "nnmFileTransfer",
      "nnmFileMaxSendSize",
      "nnmFileMaxReceiveSize",
      "nnmArchive",
      "nnmPasswordChange",
      "nnmPasswordRemember",
      "nnmQuery",
      "nnmPolicyDN",
      "nnmCustomStatusList",
      "nnmDefaultHost",
      "nnmLastLogin",
      "nnmMaxContacts",
      "nnmMaxFolders"
   };

   /**
    * Entry i is 1L << i, so with 24 attributes only the low 24 bits are used. The lock, merge and
    * dirty masks all share this layout.
    */
   public static final long[] IA_MASK_ATTRIBUTES =
   {
      0x0000000000000001L,    // nnmServices
      0x0000000000000002L,    // nnmLockedAttrList
      0x0000000000000004L,    // nnmScopeProfileDN
      0x0000000000000008L,    // nnmBlocking
      0x0000000000000010L,    // nnmBlockingPrompt
      0x0000000000000020L,    // nnmBlockingAllowList
      0x0000000000000040L,    // nnmBlockingAllowExtList
      0x0000000000000080L,    // nnmBlockingDenyList
      0x0000000000000100L,    // nnmBlockingDenyExtList
      0x0000000000000200L,    // nnmContactList
      0x0000000000000400L,    // nnmInformationDisplayList
      0x0000000000000800L,    // nnmFileTransfer
      0x0000000000001000L,    // nnmFileMaxSendSize
      0x0000000000002000L,    // nnmFileMaxReceiveSize
      0x0000000000004000L,    // nnmArchive
      0x0000000000008000L,    // nnmPasswordChange
      0x0000000000010000L,    // nnmPasswordRemember
      0x0000000000020000L,    // nnmQuery
      0x0000000000040000L,    // nnmPolicyDN
      0x0000000000080000L,    // nnmCustomStatusList
      0x0000000000100000L,    // nnmDefaultHost
      0x0000000000200000L,    // nnmLastLogin
      0x0000000000400000L,    // nnmMaxContacts
      0x0000000000800000L     // nnmMaxFolders
   };

   /***********************************************************
    * Module Locals
    **********************************************************/
   private static final long I_MASK_SERVICES = 0x0000000000000001L;
   /**
    * These repeat the bits of IA_MASK_ATTRIBUTES under names that the setters and save use
    * directly. A change to either table must be mirrored in the other.
    */
   private static final long I_MASK_LOCKED_ATTR_LIST = 0x0000000000000002L;
   private static final long I_MASK_SCOPE_PROFILE = 0x0000000000000004L;
   private static final long I_MASK_BLOCKING = 0x0000000000000008L;
   private static final long I_MASK_BLOCKING_PROMPT = 0x0000000000000010L;
   private static final long I_MASK_BLOCKING_ALLOW_LIST = 0x0000000000000020L;
   private static final long I_MASK_BLOCKING_ALLOW_EXT_LIST = 0x0000000000000040L;
   private static final long I_MASK_BLOCKING_DENY_LIST = 0x0000000000000080L;
   private static final long I_MASK_BLOCKING_DENY_EXT_LIST = 0x0000000000000100L;
   private static final long I_MASK_CONTACT_LIST = 0x0000000000000200L;
   private static final long I_MASK_INFORMATION_DISPLAY_LIST = 0x0000000000000400L;
   private static final long I_MASK_FILE_TRANSFER = 0x0000000000000800L;
   private static final long I_MASK_FILE_MAX_SEND_SIZE = 0x0000000000001000L;
   private static final long I_MASK_FILE_MAX_RECEIVE_SIZE = 0x0000000000002000L;
   private static final long I_MASK_ARCHIVE = 0x0000000000004000L;
   private static final long I_MASK_PASSWORD_CHANGE = 0x0000000000008000L;
   private static final long I_MASK_PASSWORD_REMEMBER = 0x0000000000010000L;
   private static final long I_MASK_QUERY = 0x0000000000020000L;
   private static final long I_MASK_POLICY_DN = 0x0000000000040000L;
   private static final long I_MASK_CUSTOM_STATUS_LIST = 0x0000000000080000L;
   private static final long I_MASK_DEFAULT_HOST = 0x0000000000100000L;
   private static final long I_MASK_LAST_LOGIN = 0x0000000000200000L;
   private static final long I_MASK_MAX_CONTACTS = 0x0000000000400000L;
   private static final long I_MASK_MAX_FOLDERS = 0x0000000000800000L;

   /**
    * Set by restoreDefaultSettings. While it is true, save skips every per-attribute write and
    * only commits; a successful save clears it again.
    */
   private boolean m_bRestoreDefaultSettings;
   /**
    * Directory object this instance was loaded from. mergeAttribute reads it first, and
    * readSystemLocks compares it with the system policy entry. Only load assigns it.
    */
   private NSObject nsObj;
   /**
    * Looked up on first need by mergeAttribute or mergeMultiValuedAttribute and reused by later
    * calls until the next load.
    */
   private NSObject nsObjPolicy;
   /**
    * Cached system-level policy object, found by following the user policy's link to a system
    * object. Like nsObjPolicy, load resets it to null.
    */
   private NSObject nsObjSystemPolicy;
   /**
    * Created afresh on each load. Any method that reads or writes the directory needs load to have
    * run first, or it dereferences null.
    */
   private NDSNegotiator neg;

   private int m_iFileTransfer;
   private int m_iFileMaxSendSize;
   private int m_iFileMaxReceiveSize;
   private int m_iMaxContacts;
   private int m_iMaxFolders;

   private boolean m_bServices;
   private boolean m_bArchive;
   private boolean m_bPasswordChange;
   private boolean m_bQuery;
   private boolean m_bBlocking;
   private boolean m_bBlockingPrompt;
   /**
    * setPolicyDN derives this flag: true for a null DN, false otherwise. promptForSystemDN reports
    * it only while the policy DN is still null.
    */
   private boolean m_bPromptForSystemDN;
   private boolean m_bBlockingAllowListLocked;
   private boolean m_bBlockingDenyListLocked;
   private boolean m_bCustomStatusListLocked;
   private boolean m_bContactListLocked;
   /**
    * Each is true when load found no user value for the blocking flag, allow list or deny list and
    * took the value from policy or system. load checks the three together to decide whether
    * inherited blocking settings are kept.
    */
   private boolean m_bBlockingMerged;
   private boolean m_bBlockingAllowListMerged;
   private boolean m_bBlockingDenyListMerged;

   private String m_sScopeProfile;
   private String m_sPolicyDN;
   private String m_sDefaultHost;
   private String m_sLastLogin;

   private Vector m_vLockedAttrList;
   private Vector m_vContactList;
   private Vector m_vInformationDisplayList;
   private Vector m_vBlockingAllowList;
   private Vector m_vBlockingAllowExtList;
   private Vector m_vBlockingDenyList;
   private Vector m_vBlockingDenyExtList;
   private Vector m_vCustomStatusList;

   /**
    * One bit per attribute recording which level ended the search in mergeAttribute or
    * mergeMultiValuedAttribute. load clears them and isAttributeMerged reads them. An attribute
    * merged more than once, for example by restoreDefaultSettings, can carry bits in more than one
    * mask.
    */
   private long m_lMergeSystemBits;
   private long m_lMergePolicyBits;
   private long m_lMergeUserBits;

   public
   UserNSObject()
   {
      super();
   }

   /**
    * Each setter stores its value without a range check and marks the attribute dirty so save
    * writes it. The marks left by load's own setter calls are cleared at the end of load.
    */
   public void
   setFileTransfer(int index)
   {
      m_iFileTransfer = index;

      I_DIRTY_BITS |= I_MASK_FILE_TRANSFER;
   }

   public int
   getFileTransfer()
   {
      return m_iFileTransfer;
   }

   public void
   setFileMaxSendSize(int index)
   {
      m_iFileMaxSendSize = index;

      I_DIRTY_BITS |= I_MASK_FILE_MAX_SEND_SIZE;
   }

   public int
   getFileMaxSendSize()
   {
      return m_iFileMaxSendSize;
   }

   public void
   setFileMaxReceiveSize(int index)
   {
      m_iFileMaxReceiveSize = index;

      I_DIRTY_BITS |= I_MASK_FILE_MAX_RECEIVE_SIZE;
   }

   public int
   getFileMaxReceiveSize()
   {
      return m_iFileMaxReceiveSize;
   }

   public void
   setMaxContacts(int index)
   {
      m_iMaxContacts = index;

      I_DIRTY_BITS |= I_MASK_MAX_CONTACTS;
   }

   public int
   getMaxContacts()
   {
      return m_iMaxContacts;
   }

   public void
   setMaxFolders(int index)
   {
      m_iMaxFolders = index;

      I_DIRTY_BITS |= I_MASK_MAX_FOLDERS;
   }

   public int
   getMaxFolders()
   {
      return m_iMaxFolders;
   }

   public void
   setServices(boolean bValue)
   {
      m_bServices = bValue;

      I_DIRTY_BITS |= I_MASK_SERVICES;
   }

   public boolean
   getServices()
   {
      return m_bServices;
   }

   public void
   setArchive(boolean bValue)
   {
      m_bArchive = bValue;

      I_DIRTY_BITS |= I_MASK_ARCHIVE;
   }

   public boolean
   getArchive()
   {
      return m_bArchive;
   }

   public void
   setPasswordChange(boolean bValue)
   {
      m_bPasswordChange = bValue;

      I_DIRTY_BITS |= I_MASK_PASSWORD_CHANGE;
   }

   public boolean
   getPasswordChange()
   {
      return m_bPasswordChange;
   }

   public void
   setQuery(boolean bValue)
   {
      m_bQuery = bValue;

      I_DIRTY_BITS |= I_MASK_QUERY;
   }

   public boolean
   getQuery()
   {
      return m_bQuery;
   }

   public void
   setBlocking(boolean bValue)
   {
      m_bBlocking = bValue;

      I_DIRTY_BITS |= I_MASK_BLOCKING;
   }

   public boolean
   getBlocking()
   {
      return m_bBlocking;
   }

   public void
   setBlockingPrompt(boolean bValue)
   {
      m_bBlockingPrompt = bValue;

      I_DIRTY_BITS |= I_MASK_BLOCKING_PROMPT;
   }

   public boolean
   getBlockingPrompt()
   {
      return m_bBlockingPrompt;
   }

   public void
   setScopeProfile(String sValue)
   {
      m_sScopeProfile = sValue;

      I_DIRTY_BITS |= I_MASK_SCOPE_PROFILE;
   }

   public String
   getScopeProfile()
   {
      return m_sScopeProfile;
   }

   /**
    * Besides storing the DN, this re-derives the prompt flag: a null DN turns prompting on and any
    * DN turns it off.
    */
   public void
   setPolicyDN(String sValue)
   {
      m_sPolicyDN = sValue;

      if (m_sPolicyDN == null)
         m_bPromptForSystemDN = true;
      else
         m_bPromptForSystemDN = false;

      I_DIRTY_BITS |= I_MASK_POLICY_DN;
   }

   public String
   getPolicyDN()
   {
      return m_sPolicyDN;
   }

   public void
   setDefaultHost(String sValue)
   {
      m_sDefaultHost = sValue;

      I_DIRTY_BITS |= I_MASK_DEFAULT_HOST;
   }

   public String
   getDefaultHost()
   {
      return m_sDefaultHost;
   }

   /**
    * Sets no dirty bit, and save never writes last login, so this changes only the in-memory copy.
    */
   public void
   setLastLogin(String sValue)
   {
      m_sLastLogin = sValue;
   }

   public String
   getLastLogin()
   {
      return m_sLastLogin;
   }

   /**
    * Stores the caller's Vector reference as is. lockAttribute later adds to or removes from
    * whatever Vector is held here.
    */
   public void
   setLockedAttrList(Vector vAttrLockList)
   {
      m_vLockedAttrList = vAttrLockList;

      I_DIRTY_BITS |= I_MASK_LOCKED_ATTR_LIST;
   }

   public Vector
   getLockedAttrList()
   {
      return m_vLockedAttrList;
   }

   public void
   setContactList(Vector vCList)
   {
      m_vContactList = vCList;

      I_DIRTY_BITS |= I_MASK_CONTACT_LIST;
   }

   public Vector
   getContactList()
   {
      return m_vContactList;
   }

   public boolean
   isContactListLocked()
   {
      return m_bContactListLocked;
   }

   public void
   setInformationDisplayList(Vector vBlockList)
   {
      m_vInformationDisplayList = vBlockList;

      I_DIRTY_BITS |= I_MASK_INFORMATION_DISPLAY_LIST;
   }

   public Vector
   getInformationDisplayList()
   {
      return m_vInformationDisplayList;
   }

   public void
   setBlockingAllowList(Vector vBlockList)
   {
      m_vBlockingAllowList = vBlockList;

      I_DIRTY_BITS |= I_MASK_BLOCKING_ALLOW_LIST;
   }

   public Vector
   getBlockingAllowList()
   {
      return m_vBlockingAllowList;
   }

   public boolean
   isBlockingAllowListLocked()
   {
      return m_bBlockingAllowListLocked;
   }

   public void
   setBlockingAllowExtList(Vector vBlockList)
   {
      m_vBlockingAllowExtList = vBlockList;

      I_DIRTY_BITS |= I_MASK_BLOCKING_ALLOW_EXT_LIST;
   }

   public Vector
   getBlockingAllowExtList()
   {
      return m_vBlockingAllowExtList;
   }

   public void
   setBlockingDenyList(Vector vBlockList)
   {
      m_vBlockingDenyList = vBlockList;

      I_DIRTY_BITS |= I_MASK_BLOCKING_DENY_LIST;
   }

   public Vector
   getBlockingDenyList()
   {
      return m_vBlockingDenyList;
   }

   public boolean
   isBlockingDenyListLocked()
   {
      return m_bBlockingDenyListLocked;
   }

   public void
   setBlockingDenyExtList(Vector vBlockList)
   {
      m_vBlockingDenyExtList = vBlockList;

      I_DIRTY_BITS |= I_MASK_BLOCKING_DENY_EXT_LIST;
   }

   public Vector
   getBlockingDenyExtList()
   {
      return m_vBlockingDenyExtList;
   }

   public void
   setCustomStatusList(Vector vCSList)
   {
      m_vCustomStatusList = vCSList;

      I_DIRTY_BITS |= I_MASK_CUSTOM_STATUS_LIST;
   }

   public Vector
   getCustomStatusList()
   {
      return m_vCustomStatusList;
   }

   public boolean
   isCustomStatusListLocked()
   {
      return m_bCustomStatusListLocked;
   }

   /**
    * Writes the same field as setPolicyDN but leaves the dirty bit and the prompt flag alone. save
    * therefore does not write it, and the reload after a successful save reads the DN back from
    * the user object.
    */
   public void
   setSystemPolicyDN(String sValue)
   {
      m_sPolicyDN = sValue;
   }

   public void
   setPromptForSystemDN(boolean bValue)
   {
      m_bPromptForSystemDN = bValue;
   }

   /**
    * True only when no policy DN is held and the prompt flag is set. After setPolicyDN(null) this
    * is true; a later setSystemPolicyDN with a DN makes it false without touching the flag.
    */
   public boolean
   promptForSystemDN()
   {
      if (m_sPolicyDN == null && m_bPromptForSystemDN == true)
         return true;

      return false;
   }

   /**
    * Turns the user's own locked-attribute name list into bits in I_ATTR_LOCKED. Bits are only
    * ever added, so an unlock made through lockAttribute shows in isAttributeLocked only after
    * load resets the mask and calls this again. A null list adds nothing, and names not in
    * SA_USER_ATTRIBUTES are ignored.
    */
   public void
   readLocks()
   {
      String sAttr;
      int iNumValues;

      if (m_vLockedAttrList != null)
      {
         iNumValues = m_vLockedAttrList.size();

         for (int i = 0; i < iNumValues; i++)
         {
            // Elements are cast to String, so a list holding any other element type throws
            // ClassCastException here.
            sAttr = (String)m_vLockedAttrList.elementAt(i);

            for (int index = 0; index < SA_USER_ATTRIBUTES.length; index++)
            {
               // Matching uses equals, so it is exact and case-sensitive. A name listed twice just
               // sets the same bit again.
               if (sAttr.equals(SA_USER_ATTRIBUTES[index]))
                  I_ATTR_LOCKED |= IA_MASK_ATTRIBUTES[index];
            }
         }
      }
   }

   /**
    * Reports whether the given level supplied the attribute in the last merge. Example: the user
    * object has no nnmArchive but the policy has one, so mergeAttribute sets 0x4000 in
    * m_lMergePolicyBits; then isAttributeMerged(14, 1) is true and isAttributeMerged(14, 2) is
    * false. The locked list, policy DN, last login and out-of-range indices fall to the default
    * and report false.
    */
   public boolean
   isAttributeMerged(int iAttr, int iVersion)
   {
      long lBits;

      switch(iAttr)
      {
         case I_USER_SERVICES:
         case I_USER_BLOCKING:
         case I_USER_BLOCKING_PROMPT:
         case I_USER_BLOCKING_ALLOW_LIST:
         case I_USER_BLOCKING_ALLOW_EXT_LIST:
         case I_USER_BLOCKING_DENY_LIST:
         case I_USER_BLOCKING_DENY_EXT_LIST:
         case I_USER_CONTACT_LIST:
         case I_USER_INFORMATION_DISPLAY_LIST:
         case I_USER_FILE_TRANSFER:
         case I_USER_FILE_MAX_SEND_SIZE:
         case I_USER_FILE_MAX_RECEIVE_SIZE:
         case I_USER_ARCHIVE:
         case I_USER_PASSWORD_CHANGE:
         case I_USER_QUERY:
         case I_USER_SCOPE_PROFILE:
         case I_USER_CUSTOM_STATUS_LIST:
         case I_USER_DEFAULT_HOST:
         case I_USER_MAX_CONTACTS:
         case I_USER_MAX_FOLDERS:
            // Level 2 reads the system merge mask and level 1 the policy one. Every other level
            // value reads the user mask.
            if (iVersion == I_SYSTEM_LEVEL_LOCK)
               lBits = m_lMergeSystemBits;
            else if (iVersion == I_POLICY_LEVEL_LOCK)
               lBits = m_lMergePolicyBits;
            else
               lBits = m_lMergeUserBits;

            if ((lBits & IA_MASK_ATTRIBUTES[iAttr]) != 0)
               return true;
            else
               return false;

         default:
            return false;
      }
   }

   /**
    * Asks only about locks taken from the user's own lock list.
    */
   public boolean
   isAttributeLocked(int iAttr)
   {
      return isAttributeLocked(iAttr, I_USER_LEVEL_LOCK);
   }

   /**
    * Uses the same switch as isAttributeMerged but tests the lock masks. Level 2 reads locks from
    * the system policy and level 1 from the user's policy; anything else reads the user's own list
    * as decoded by readLocks.
    */
   public boolean
   isAttributeLocked(int iAttr, int iVersion)
   {
      long lBits;

      switch(iAttr)
      {
          case I_USER_SERVICES:
          case I_USER_BLOCKING:
          case I_USER_BLOCKING_PROMPT:
          case I_USER_BLOCKING_ALLOW_LIST:
          case I_USER_BLOCKING_ALLOW_EXT_LIST:
          case I_USER_BLOCKING_DENY_LIST:
          case I_USER_BLOCKING_DENY_EXT_LIST:
          case I_USER_CONTACT_LIST:
          case I_USER_INFORMATION_DISPLAY_LIST:
          case I_USER_FILE_TRANSFER:
          case I_USER_FILE_MAX_SEND_SIZE:
          case I_USER_FILE_MAX_RECEIVE_SIZE:
          case I_USER_ARCHIVE:
          case I_USER_PASSWORD_CHANGE:
          case I_USER_QUERY:
          case I_USER_SCOPE_PROFILE:
          case I_USER_CUSTOM_STATUS_LIST:
          case I_USER_DEFAULT_HOST:
          case I_USER_MAX_CONTACTS:
          case I_USER_MAX_FOLDERS:
            if (iVersion == I_SYSTEM_LEVEL_LOCK)
               lBits = I_ATTR_LOCKED_AT_SYSTEM;
            else if (iVersion == I_POLICY_LEVEL_LOCK)
               lBits = I_ATTR_LOCKED_AT_POLICY;
            else
               lBits = I_ATTR_LOCKED;

            if ((lBits & IA_MASK_ATTRIBUTES[iAttr]) != 0)
               return true;
            else
               return false;

         default:
            return false;
      }
   }

   /**
    * Edits the user's lock name list and marks it dirty for save. It does not touch I_ATTR_LOCKED,
    * so isAttributeLocked keeps its old answer until the next load. Locking appends the name
    * without checking for one already present, and unlocking removes only the first match.
    */
   public void
   lockAttribute(int iAttr, boolean bLocked)
   {
      // The list is created only when locking. An index outside the switch still gets an empty
      // list created here when locking, but no name is added and no dirty bit is set.
      if (bLocked && m_vLockedAttrList == null)
         m_vLockedAttrList = new Vector();

      switch(iAttr)
      {
          case I_USER_SERVICES:
          case I_USER_BLOCKING:
          case I_USER_BLOCKING_PROMPT:
          case I_USER_BLOCKING_ALLOW_LIST:
          case I_USER_BLOCKING_ALLOW_EXT_LIST:
          case I_USER_BLOCKING_DENY_LIST:
          case I_USER_BLOCKING_DENY_EXT_LIST:
          case I_USER_CONTACT_LIST:
          case I_USER_INFORMATION_DISPLAY_LIST:
          case I_USER_FILE_TRANSFER:
          case I_USER_FILE_MAX_SEND_SIZE:
          case I_USER_FILE_MAX_RECEIVE_SIZE:
          case I_USER_ARCHIVE:
          case I_USER_PASSWORD_CHANGE:
          case I_USER_QUERY:
          case I_USER_SCOPE_PROFILE:
          case I_USER_CUSTOM_STATUS_LIST:
          case I_USER_DEFAULT_HOST:
          case I_USER_MAX_CONTACTS:
          case I_USER_MAX_FOLDERS:
            if (bLocked == false)
            {
               // nothing to unlock when no lock list exists
               if (m_vLockedAttrList != null)
               {
                  int iNumValues = m_vLockedAttrList.size();

                  for (int i = 0; i < iNumValues; i++)
                  {
                     String sAttr = (String)m_vLockedAttrList.elementAt(i);
                     if (sAttr.equals(SA_USER_ATTRIBUTES[iAttr]))
                     {
                        // Breaking right after the removal keeps the loop from reading past the
                        // shortened list, because iNumValues was taken before the removal.
                        m_vLockedAttrList.removeElementAt(i);
                        break;
                     }
                  }
               }
            }
            else
               m_vLockedAttrList.addElement(SA_USER_ATTRIBUTES[iAttr]);

            // Set for both lock and unlock, so save rewrites the whole list.
            I_DIRTY_BITS |= I_MASK_LOCKED_ATTR_LIST;
      }
   }

   /**
    * Reads the lock list stored on the policy object named by m_sPolicyDN and sets the matching
    * bits in I_ATTR_LOCKED_AT_POLICY. For each locked attribute it forces the policy's own value
    * into this object, replacing whatever the user or the merge supplied. With no policy DN it
    * does nothing.
    */
   protected void
   readPolicyLocks(NDSNamespace ns)
   {
      String sAttr;
      int iNumValues;
      int iAttrType;

      if (m_sPolicyDN != null)
      {
         try
         {
            // An exception anywhere in this block is swallowed. Bits and values applied before the
            // failure stay in place.
            NSObject nsRead = neg.getNSObject(ns, m_sPolicyDN);
            Vector vAttrLockList =
                neg.getMultiValuedAttribute(nsRead, SA_USER_ATTRIBUTES[I_USER_LOCKED_ATTR_LIST]);
            if (vAttrLockList != null)
            {
               iNumValues = vAttrLockList.size();

               for (int i = 0; i < iNumValues; i++)
               {
                  sAttr = (String)vAttrLockList.elementAt(i);

                  for (int index = 0; index < SA_USER_ATTRIBUTES.length; index++)
                  {
                     if (sAttr.equals(SA_USER_ATTRIBUTES[index]))
                     {
                        I_ATTR_LOCKED_AT_POLICY |= IA_MASK_ATTRIBUTES[index];

                        iAttrType = getAttributeType(index);

                        // List attributes are read as multi-valued and go through the Vector
                        // overload; the rest use the String overload with the type already known.
                        // Forced values come straight from the policy, so a missing single value
                        // becomes 0, false or null rather than load's defaults.
                        if (iAttrType == I_ATTR_TYPE_VECTOR)
                           mergeAttributeForced(index, neg.getMultiValuedAttribute(nsRead, SA_USER_ATTRIBUTES[index]));
                        else
                           mergeAttributeForced(index, neg.getAttribute(nsRead, SA_USER_ATTRIBUTES[index]), iAttrType);
                     }
                  }
               }
            }

         }
         catch(Exception e)
         {
           // ignore the exception
         }
      }
   }

   /**
    * Follows a chain: policy object, its nnmSystemDN attribute, the system object, then that
    * object's nnmPolicyDN. It applies that system policy's lock list into I_ATTR_LOCKED_AT_SYSTEM
    * the same way readPolicyLocks applies the user's policy. A missing link at any step returns
    * with no change. load calls this after readPolicyLocks, so an attribute locked at both levels
    * ends up with the system policy's value.
    */
   protected void
   readSystemLocks(NDSNamespace ns)
   {
      String sAttr;
      int iNumValues;
      int iAttrType;

      if (m_sPolicyDN != null)
      {
         try
         {
            NSObject nsRead = neg.getNSObject(ns, m_sPolicyDN);
            String sSystemDN = neg.getAttribute(nsRead, "nnmSystemDN");

            if (sSystemDN == null)
               return;

            // Both the inner and the outer catch swallow errors, so a broken link leaves any locks
            // already applied in place.
            try
            {
               nsRead = neg.getNSObject(ns, sSystemDN);

               String sSystemPolicyDN = neg.getAttribute(nsRead, "nnmPolicyDN");

               if (sSystemPolicyDN == null)
                  return;

               // skip when this object is the system policy itself
               boolean bReadLocks = true;

               // Compares directory entries, not DN strings. When the object being loaded is
               // itself the system policy, its own lock list is not applied again as system locks.
               if (nsObj.getObjectEntry().equals(ns.getObjectEntry(sSystemPolicyDN)))
                 bReadLocks = false;

               if (bReadLocks)
               {
                  nsRead = neg.getNSObject(ns, sSystemPolicyDN);
                  Vector vAttrLockList =
                      neg.getMultiValuedAttribute(nsRead, SA_USER_ATTRIBUTES[I_USER_LOCKED_ATTR_LIST]);

                  if (vAttrLockList != null)
                  {
                     iNumValues = vAttrLockList.size();

                     for (int i = 0; i < iNumValues; i++)
                     {
                        sAttr = (String)vAttrLockList.elementAt(i);

                        for (int index = 0; index < SA_USER_ATTRIBUTES.length; index++)
                        {
                           if (sAttr.equals(SA_USER_ATTRIBUTES[index]))
                           {
                              I_ATTR_LOCKED_AT_SYSTEM |= IA_MASK_ATTRIBUTES[index];

                              iAttrType = getAttributeType(index);

                              if (iAttrType == I_ATTR_TYPE_VECTOR)
                                 mergeAttributeForced(index, neg.getMultiValuedAttribute(nsRead, SA_USER_ATTRIBUTES[index]));
                              else
                                 mergeAttributeForced(index, neg.getAttribute(nsRead, SA_USER_ATTRIBUTES[index]), iAttrType);
                           }
                        }
                     }
                  }
               }
            }
            catch(Exception e)
            {
               // ignore the exception
            }
         }
         catch(Exception e)
         {
           // ignore the exception
         }
      }
   }

   /**
    * Writes null for the user's own value of one attribute through the negotiator, then re-derives
    * the field from the merge chain. Nothing is committed here. The flag set at the end makes the
    * next save skip every per-attribute write and only commit, so other edits held in the fields
    * since load are not written by that save.
    */
   public void
   restoreDefaultSettings(int iAttr)
   {
      int iMergeSource = I_USER_LEVEL_LOCK;

      switch(iAttr)
      {
          case I_USER_SCOPE_PROFILE:
          case I_USER_SERVICES:
          case I_USER_BLOCKING:
          case I_USER_BLOCKING_PROMPT:
          case I_USER_FILE_TRANSFER:
          case I_USER_FILE_MAX_SEND_SIZE:
          case I_USER_FILE_MAX_RECEIVE_SIZE:
          case I_USER_ARCHIVE:
          case I_USER_PASSWORD_CHANGE:
          case I_USER_QUERY:
          case I_USER_DEFAULT_HOST:
          case I_USER_MAX_CONTACTS:
          case I_USER_MAX_FOLDERS:
             neg.setAttribute(nsObj, SA_USER_ATTRIBUTES[iAttr], null);
             // The forced setter marks the field dirty, but save ignores dirty bits while the
             // restore flag is set. For integer attributes a null merge result becomes 0 here, not
             // the defaults load uses.
             mergeAttributeForced(iAttr, mergeAttribute(iAttr));
             break;

          case I_USER_LOCKED_ATTR_LIST:
          case I_USER_BLOCKING_ALLOW_LIST:
          case I_USER_BLOCKING_ALLOW_EXT_LIST:
          case I_USER_BLOCKING_DENY_LIST:
          case I_USER_BLOCKING_DENY_EXT_LIST:
          case I_USER_CONTACT_LIST:
          case I_USER_INFORMATION_DISPLAY_LIST:
          case I_USER_CUSTOM_STATUS_LIST:
             neg.setMultiValuedAttribute(nsObj, SA_USER_ATTRIBUTES[iAttr], null);
             // For I_USER_LOCKED_ATTR_LIST the Vector overload has no case, so the held lock list
             // field keeps its current contents.
             mergeAttributeForced(iAttr, mergeMultiValuedAttribute(iAttr));
             break;

          default:
             // Indices outside both groups, such as policy DN or last login, write nothing and
             // leave the restore flag as it was.
             iMergeSource = -1;
      }

      // save in a global so save knows how to handle it
      if (iMergeSource != -1)
        m_bRestoreDefaultSettings = true;
   }

   /**
    * Resolves one single-valued attribute by trying the user object, then the user's policy, then
    * the system policy. Both looked-up objects are cached for later calls until the next load. The
    * level that ended the search gets its bit in the matching merge mask. Returns null when no
    * policy DN is held, a lookup throws, or a link in the chain is missing; those early returns
    * set no merge bit.
    */
   protected String
   mergeAttribute(int iAttr)
   {
      String sResultAttr = neg.getAttribute(nsObj, SA_USER_ATTRIBUTES[iAttr]);

      if (sResultAttr == null)
      {
          NDSNamespace ns = (NDSNamespace)nsObj.getObjectEntry().getNamespace();

          if (nsObjPolicy == null)
          {
             if (m_sPolicyDN == null)
                 return null;

             try
             {
                nsObjPolicy = neg.getNSObject(ns, m_sPolicyDN);
             }
             catch(Exception e)
             {
                // did not work, return null
                return null;
             }
          }

          sResultAttr = neg.getAttribute(nsObjPolicy, SA_USER_ATTRIBUTES[iAttr]);

          if (sResultAttr == null)
          {
             if (nsObjSystemPolicy == null)
             {
                // get system policy first and then...
                String sSystemDN = neg.getAttribute(nsObjPolicy, PolicyNSObject.SA_POLICY_ATTRIBUTES[20]);
                // A null at either link of the chain ends the search with null and sets no merge
                // bit.
                if (sSystemDN == null)
                   return null;

                try
                {
                   NSObject nsSystem = neg.getNSObject(ns, sSystemDN);
                   String sSystemPolicyDN = neg.getAttribute(nsSystem,
                                                             NNMSystemNSObject.SA_SYSTEM_ATTRIBUTES[3]);
                   if (sSystemPolicyDN == null)
                      return null;

                   nsObjSystemPolicy = neg.getNSObject(ns, sSystemPolicyDN);
                }
                catch(Exception e)
                {
                   // did not work, return null
                   return null;
                }
             }

             // get System policy data
             sResultAttr = neg.getAttribute(nsObjSystemPolicy, SA_USER_ATTRIBUTES[iAttr]);
             // Set even when the system policy has no value either, so isAttributeMerged(iAttr, 2)
             // can be true for a null result.
             m_lMergeSystemBits |= IA_MASK_ATTRIBUTES[iAttr];
          }
          else
             m_lMergePolicyBits |= IA_MASK_ATTRIBUTES[iAttr];
      }
      else
          m_lMergeUserBits |= IA_MASK_ATTRIBUTES[iAttr];

      return sResultAttr;
   }

   /**
    * Runs the same three-level search as mergeAttribute for list attributes, sharing the same
    * cached policy objects and merge masks. Only a null Vector sends the search on to the next
    * level; an empty Vector ends it.
    */
   protected Vector
   mergeMultiValuedAttribute(int iAttr)
   {
      Vector vResultAttr = neg.getMultiValuedAttribute(nsObj, SA_USER_ATTRIBUTES[iAttr]);

      if (vResultAttr == null)
      {
          NDSNamespace ns = (NDSNamespace)nsObj.getObjectEntry().getNamespace();

          if (nsObjPolicy == null)
          {
             if (m_sPolicyDN == null)
                 return null;

             try
             {
                nsObjPolicy = neg.getNSObject(ns, m_sPolicyDN);
             }
             catch(Exception e)
             {
                // did not work, return null
                return null;
             }
          }

          vResultAttr = neg.getMultiValuedAttribute(nsObjPolicy, SA_USER_ATTRIBUTES[iAttr]);

          if (vResultAttr == null)
          {
             if (nsObjSystemPolicy == null)
             {

                // get system policy first and then...
                String sSystemDN = neg.getAttribute(nsObjPolicy, PolicyNSObject.SA_POLICY_ATTRIBUTES[20]);
                if (sSystemDN == null)
                   return null;

                try
                {
                   NSObject nsSystem = neg.getNSObject(ns, sSystemDN);
                   String sSystemPolicyDN = neg.getAttribute(nsSystem,
                                                             NNMSystemNSObject.SA_SYSTEM_ATTRIBUTES[3]);
                   if (sSystemPolicyDN == null)
                      return null;

                   nsObjSystemPolicy = neg.getNSObject(ns, sSystemPolicyDN);
                }
                catch(Exception e)
                {
                   // did not work, return null
                   return null;
                }

             }

             // get System policy data
             vResultAttr = neg.getMultiValuedAttribute(nsObjSystemPolicy, SA_USER_ATTRIBUTES[iAttr]);
             m_lMergeSystemBits |= IA_MASK_ATTRIBUTES[iAttr];
          }
          else
             m_lMergePolicyBits |= IA_MASK_ATTRIBUTES[iAttr];
      }
      else
         m_lMergeUserBits |= IA_MASK_ATTRIBUTES[iAttr];

      return vResultAttr;
   }

   /**
    * Maps an index to its value kind. Policy DN, last login and out-of-range indices give
    * I_ATTR_TYPE_UNKNOWN, which mergeAttributeForced treats like a string with no matching case,
    * so forcing them does nothing.
    */
   protected int
   getAttributeType(int iAttr)
   {
      switch(iAttr)
      {
         case I_USER_SERVICES:
         case I_USER_BLOCKING:
         case I_USER_BLOCKING_PROMPT:
         case I_USER_ARCHIVE:
         case I_USER_PASSWORD_CHANGE:
         case I_USER_QUERY:
             return I_ATTR_TYPE_BOOLEAN;

         case I_USER_FILE_TRANSFER:
         case I_USER_FILE_MAX_SEND_SIZE:
         case I_USER_FILE_MAX_RECEIVE_SIZE:
         case I_USER_MAX_CONTACTS:
         case I_USER_MAX_FOLDERS:
             return I_ATTR_TYPE_INT;

         case I_USER_SCOPE_PROFILE:
         case I_USER_DEFAULT_HOST:
             return I_ATTR_TYPE_STRING;

         case I_USER_LOCKED_ATTR_LIST:
         case I_USER_BLOCKING_ALLOW_LIST:
         case I_USER_BLOCKING_ALLOW_EXT_LIST:
         case I_USER_BLOCKING_DENY_LIST:
         case I_USER_BLOCKING_DENY_EXT_LIST:
         case I_USER_CONTACT_LIST:
         case I_USER_INFORMATION_DISPLAY_LIST:
         case I_USER_CUSTOM_STATUS_LIST:
             return I_ATTR_TYPE_VECTOR;

         default:
             return I_ATTR_TYPE_UNKNOWN;
      }
   }

   /**
    * Looks up the type itself, for callers that have not already classified the index.
    */
   protected void
   mergeAttributeForced(int iAttr, String sAttr)
   {
      mergeAttributeForced(iAttr, sAttr, getAttributeType(iAttr));
   }

   /**
    * Converts a raw directory string by type and calls the matching setter, which also marks the
    * attribute dirty. Null or non-numeric integers become 0, and booleans are true only for
    * exactly "1". Example: "12" for I_USER_MAX_FOLDERS stores 12, while "yes" for I_USER_QUERY
    * stores false.
    */
   protected void
   mergeAttributeForced(int iAttr, String sAttr, int iAttrType)
   {
      int iResult = 0;
      boolean bResult;

      if (iAttrType == I_ATTR_TYPE_INT)
      {
         try { iResult = Integer.parseInt(sAttr); }
         catch(Exception e) { iResult = 0; }

         switch(iAttr)
         {
            case I_USER_FILE_TRANSFER:
               setFileTransfer(iResult);
               break;

            case I_USER_FILE_MAX_SEND_SIZE:
               setFileMaxSendSize(iResult);
               break;

            case I_USER_FILE_MAX_RECEIVE_SIZE:
               setFileMaxReceiveSize(iResult);
               break;

            case I_USER_MAX_CONTACTS:
               setMaxContacts(iResult);
               break;

            case I_USER_MAX_FOLDERS:
               setMaxFolders(iResult);
               break;
         }
      }
      else if (iAttrType == I_ATTR_TYPE_BOOLEAN)
      {
         if (sAttr != null && sAttr.equals("1"))
            bResult = true;
         else
            bResult = false;

         switch(iAttr)
         {
            case I_USER_SERVICES:
               setServices(bResult);
               break;

            case I_USER_BLOCKING:
               setBlocking(bResult);
               break;

            case I_USER_BLOCKING_PROMPT:
               setBlockingPrompt(bResult);
               break;

            case I_USER_ARCHIVE:
               setArchive(bResult);
               break;

            case I_USER_PASSWORD_CHANGE:
               setPasswordChange(bResult);
               break;

            case I_USER_QUERY:
               setQuery(bResult);
               break;
         }
      }
      else
      {
         switch(iAttr)
         {
            case I_USER_SCOPE_PROFILE:
               setScopeProfile(sAttr);
               break;

            case I_USER_DEFAULT_HOST:
               setDefaultHost(sAttr);
               break;
         }
      }
   }

   /**
    * List counterpart of the String overload. The locked attribute list has no case, so forcing it
    * leaves m_vLockedAttrList unchanged.
    */
   protected void
   mergeAttributeForced(int iAttr, Vector vAttr)
   {
      switch(iAttr)
      {
         case I_USER_BLOCKING_ALLOW_LIST:
            setBlockingAllowList(vAttr);
            break;

         case I_USER_BLOCKING_ALLOW_EXT_LIST:
            setBlockingAllowExtList(vAttr);
            break;

         case I_USER_BLOCKING_DENY_LIST:
            setBlockingDenyList(vAttr);
            break;

         case I_USER_BLOCKING_DENY_EXT_LIST:
            setBlockingDenyExtList(vAttr);
            break;

         case I_USER_CONTACT_LIST:
            setContactList(vAttr);
            break;

         case I_USER_INFORMATION_DISPLAY_LIST:
            setInformationDisplayList(vAttr);
            break;

         case I_USER_CUSTOM_STATUS_LIST:
            setCustomStatusList(vAttr);
            break;
      }
   }

   /**
    * Loads using the policy DN stored on the user object itself.
    */
   public boolean
   load(NSObject ns)
   {
      return load(ns, null);
   }

   /**
    * Resets all per-load state, fills every field through the setters, and then applies user,
    * policy and system locks. It finally clears the dirty mask so that none of the loading counts
    * as an edit. Always returns true: lookup failures show up as nulls and defaults, not as a
    * false result.
    */
   public boolean
   load(NSObject ns, String sPolicyDN)
   {
      neg = new NDSNegotiator();
      nsObj = ns;
      m_bRestoreDefaultSettings = false;
      nsObjPolicy = null;
      nsObjSystemPolicy = null;
      I_ATTR_LOCKED = 0;
      I_ATTR_LOCKED_AT_POLICY = 0;
      I_ATTR_LOCKED_AT_SYSTEM = 0;
      m_lMergeSystemBits = 0;
      m_lMergePolicyBits = 0;
      m_lMergeUserBits = 0;

      // An explicit DN is used for this load and marked dirty, but the dirty mask is cleared at
      // the end. It is therefore not saved unless it is set again.
      if (sPolicyDN != null)
         setPolicyDN(sPolicyDN);
      else
         setPolicyDN(neg.getAttribute(nsObj, SA_USER_ATTRIBUTES[I_USER_POLICY_DN]));

      setScopeProfile(mergeAttribute(I_USER_SCOPE_PROFILE));
      setDefaultHost(mergeAttribute(I_USER_DEFAULT_HOST));

      // Last login is read from the user object only, with no policy fallback.
      setLastLogin(neg.getAttribute(nsObj, SA_USER_ATTRIBUTES[I_USER_LAST_LOGIN]));

      String sValue = mergeAttribute(I_USER_SERVICES);
      // Services and query default to on when no level has a value. Blocking prompt, archive and
      // password change default to off.
      if (sValue == null || sValue.equals("1"))
         setServices(true);
      else
         setServices(false);

      m_bBlockingMerged = false;
      // Blocking is read from the user object first so the code can tell the user's own value from
      // an inherited one. m_bBlockingMerged records when it had to be inherited.
      sValue = neg.getAttribute(nsObj, SA_USER_ATTRIBUTES[I_USER_BLOCKING]);
      if (sValue == null)
      {
          sValue = mergeAttribute(I_USER_BLOCKING);
          m_bBlockingMerged = true;
      }

      if (sValue != null && sValue.equals("1"))
         setBlocking(true);
      else
         setBlocking(false);

      sValue = mergeAttribute(I_USER_BLOCKING_PROMPT);
      if (sValue != null && sValue.equals("1"))
         setBlockingPrompt(true);
      else
         setBlockingPrompt(false);

      sValue = mergeAttribute(I_USER_ARCHIVE);
      if (sValue != null && sValue.equals("1"))
         setArchive(true);
      else
         setArchive(false);

      sValue = mergeAttribute(I_USER_PASSWORD_CHANGE);
      if (sValue != null && sValue.equals("1"))
         setPasswordChange(true);
      else
         setPasswordChange(false);

      sValue = mergeAttribute(I_USER_QUERY);
      if (sValue == null || sValue.equals("1"))
         setQuery(true);
      else
         setQuery(false);

      int iValue;

      // Integer.parseInt throws on null or non-numeric text, so a missing or bad value takes the
      // default. For example, a send size missing at every level becomes 1024.
      try { iValue = Integer.parseInt(mergeAttribute(I_USER_FILE_TRANSFER)); }
      catch(Exception e) { iValue = I_DEFAULT_FILE_TRANSFER; }
      setFileTransfer(iValue);

      try { iValue = Integer.parseInt(mergeAttribute(I_USER_FILE_MAX_SEND_SIZE)); }
      catch(Exception e) { iValue = I_DEFAULT_FILE_MAX_SEND_SIZE; }
      setFileMaxSendSize(iValue);

      try { iValue = Integer.parseInt(mergeAttribute(I_USER_FILE_MAX_RECEIVE_SIZE)); }
      catch(Exception e) { iValue = I_DEFAULT_FILE_MAX_RECEIVE_SIZE; }
      setFileMaxReceiveSize(iValue);

      try { iValue = Integer.parseInt(mergeAttribute(I_USER_MAX_CONTACTS)); }
      catch(Exception e) { iValue = I_DEFAULT_MAX_CONTACTS; }
      setMaxContacts(iValue);

      try { iValue = Integer.parseInt(mergeAttribute(I_USER_MAX_FOLDERS)); }
      catch(Exception e) { iValue = I_DEFAULT_MAX_FOLDERS; }
      setMaxFolders(iValue);

      setContactList(mergeMultiValuedAttribute(I_USER_CONTACT_LIST));
      setInformationDisplayList(mergeMultiValuedAttribute(I_USER_INFORMATION_DISPLAY_LIST));
      // The user's own lock list is taken without fallback, because readLocks below decodes it as
      // the user-level locks.
      setLockedAttrList(neg.getMultiValuedAttribute(nsObj, SA_USER_ATTRIBUTES[I_USER_LOCKED_ATTR_LIST]));

      // Get the blocking allow / deny lists
      m_bBlockingAllowListMerged = false;
      // Same pattern as the blocking flag: a direct read first, so the merged flag shows whether
      // the allow list was inherited.
      Vector vValues = neg.getMultiValuedAttribute(nsObj, SA_USER_ATTRIBUTES[I_USER_BLOCKING_ALLOW_LIST]);
      if (vValues == null)
      {
          vValues = mergeMultiValuedAttribute(I_USER_BLOCKING_ALLOW_LIST);
          m_bBlockingAllowListMerged = true;
      }
      setBlockingAllowList(vValues);

      // The extension lists use plain merging and are not part of the blocking keep-or-drop rule
      // below.
      setBlockingAllowExtList(mergeMultiValuedAttribute(I_USER_BLOCKING_ALLOW_EXT_LIST));

      m_bBlockingDenyListMerged = false;
      vValues = neg.getMultiValuedAttribute(nsObj, SA_USER_ATTRIBUTES[I_USER_BLOCKING_DENY_LIST]);

      if (vValues == null)
      {
          vValues = mergeMultiValuedAttribute(I_USER_BLOCKING_DENY_LIST);
          m_bBlockingDenyListMerged = true;
      }
      setBlockingDenyList(vValues);

      setBlockingDenyExtList(mergeMultiValuedAttribute(I_USER_BLOCKING_DENY_EXT_LIST));

      setCustomStatusList(mergeMultiValuedAttribute(I_USER_CUSTOM_STATUS_LIST));

      // unless all blocking settings were merged, drop the merged ones
      if (!m_bBlockingMerged || !m_bBlockingAllowListMerged || !m_bBlockingDenyListMerged)
      {
          // Example: the user has its own allow list but no blocking flag and no deny list. Then
          // blocking is set false and the inherited deny list is set null, while the user's allow
          // list stays. Inherited blocking values survive only when all three were inherited.
          if (m_bBlockingMerged)
              setBlocking(false);
          if (m_bBlockingAllowListMerged)
              setBlockingAllowList(null);
          if (m_bBlockingDenyListMerged)
              setBlockingDenyList(null);
      }

      // Set the module wide locks for easy access.
      readLocks();

      // Policy locks are applied after readLocks and before system locks. A locked value therefore
      // overrides the user's, and a system lock wins over a policy lock on the same attribute.
      readPolicyLocks((NDSNamespace)nsObj.getObjectEntry().getNamespace());

      // Also read system locks
      readSystemLocks((NDSNamespace)nsObj.getObjectEntry().getNamespace());

      // Clears the marks left by every setter call above, including those made while forcing
      // locked values.
      I_DIRTY_BITS = 0;

      return true;
   }


   /**
    * Writes each dirty attribute to ns, booleans as "1" or "0" and integers in decimal, then
    * commits through neg.update. On success it reloads from ns, which rebinds this object to ns,
    * rereads every level and lock, and clears the dirty mask. Last login is never written.
    */
   public boolean
   save(NSObject ns)
   {
      String sValue;
      boolean bSuccess;

      // After restoreDefaultSettings, every per-attribute write is skipped and only the commit
      // below runs.
      if (!m_bRestoreDefaultSettings)
      {
         if ((I_DIRTY_BITS & I_MASK_SCOPE_PROFILE) != 0)
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_SCOPE_PROFILE], getScopeProfile());

         if ((I_DIRTY_BITS & I_MASK_POLICY_DN) != 0)
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_POLICY_DN], getPolicyDN());

         if ((I_DIRTY_BITS & I_MASK_DEFAULT_HOST) != 0)
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_DEFAULT_HOST], getDefaultHost());

         if ((I_DIRTY_BITS & I_MASK_SERVICES) != 0)
         {
            if (getServices())
               sValue = "1";
            else
               sValue = "0";
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_SERVICES], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_ARCHIVE) != 0)
         {
            if (getArchive())
               sValue = "1";
            else
               sValue = "0";
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_ARCHIVE], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_BLOCKING) != 0)
         {
            if (getBlocking())
               sValue = "1";
            else
               sValue = "0";
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_BLOCKING], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_BLOCKING_PROMPT) != 0)
         {
            if (getBlockingPrompt())
               sValue = "1";
            else
               sValue = "0";
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_BLOCKING_PROMPT], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_PASSWORD_CHANGE) != 0)
         {
            if (getPasswordChange())
               sValue = "1";
            else
               sValue = "0";
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_PASSWORD_CHANGE], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_QUERY) != 0)
         {
            if (getQuery())
               sValue = "1";
            else
               sValue = "0";
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_QUERY], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_FILE_TRANSFER) != 0)
         {
            sValue = String.valueOf(getFileTransfer());
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_FILE_TRANSFER], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_FILE_MAX_SEND_SIZE) != 0)
         {
            sValue = String.valueOf(getFileMaxSendSize());
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_FILE_MAX_SEND_SIZE], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_FILE_MAX_RECEIVE_SIZE) != 0)
         {
            sValue = String.valueOf(getFileMaxReceiveSize());
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_FILE_MAX_RECEIVE_SIZE], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_MAX_CONTACTS) != 0)
         {
            sValue = String.valueOf(getMaxContacts());
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_MAX_CONTACTS], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_MAX_FOLDERS) != 0)
         {
            sValue = String.valueOf(getMaxFolders());
            neg.setAttribute(ns, SA_USER_ATTRIBUTES[I_USER_MAX_FOLDERS], sValue);
         }

         if ((I_DIRTY_BITS & I_MASK_CONTACT_LIST) != 0)
            neg.setMultiValuedAttribute(ns, SA_USER_ATTRIBUTES[I_USER_CONTACT_LIST], getContactList());

         if ((I_DIRTY_BITS & I_MASK_INFORMATION_DISPLAY_LIST) != 0)
            neg.setMultiValuedAttribute(ns, SA_USER_ATTRIBUTES[I_USER_INFORMATION_DISPLAY_LIST], getInformationDisplayList());

         if ((I_DIRTY_BITS & I_MASK_LOCKED_ATTR_LIST) != 0)
            neg.setMultiValuedAttribute(ns, SA_USER_ATTRIBUTES[I_USER_LOCKED_ATTR_LIST], getLockedAttrList());

         if ((I_DIRTY_BITS & I_MASK_BLOCKING_ALLOW_LIST) != 0)
            neg.setMultiValuedAttribute(ns, SA_USER_ATTRIBUTES[I_USER_BLOCKING_ALLOW_LIST], getBlockingAllowList());

         if ((I_DIRTY_BITS & I_MASK_BLOCKING_ALLOW_EXT_LIST) != 0)
            neg.setMultiValuedAttribute(ns, SA_USER_ATTRIBUTES[I_USER_BLOCKING_ALLOW_EXT_LIST], getBlockingAllowExtList());

         if ((I_DIRTY_BITS & I_MASK_BLOCKING_DENY_LIST) != 0)
            neg.setMultiValuedAttribute(ns, SA_USER_ATTRIBUTES[I_USER_BLOCKING_DENY_LIST], getBlockingDenyList());

         if ((I_DIRTY_BITS & I_MASK_BLOCKING_DENY_EXT_LIST) != 0)
            neg.setMultiValuedAttribute(ns, SA_USER_ATTRIBUTES[I_USER_BLOCKING_DENY_EXT_LIST], getBlockingDenyExtList());

         if ((I_DIRTY_BITS & I_MASK_CUSTOM_STATUS_LIST) != 0)
            neg.setMultiValuedAttribute(ns, SA_USER_ATTRIBUTES[I_USER_CUSTOM_STATUS_LIST], getCustomStatusList());
      }

      // The commit result decides between the early false return and the reload.
      bSuccess = neg.update(ns);

      // A failed update keeps the edits and dirty bits, so a later save can retry them.
      if (bSuccess == false)
      {
         System.out.println("=================\neg" + toString());
         return false;
      }

      // Reloads from ns, which clears the dirty bits and reads the policy DN back from the user.
      load(ns);

      // Cleared after the reload so that the next save writes dirty attributes normally. A failed
      // save returns before this line and leaves the flag set.
      m_bRestoreDefaultSettings = false;

      return bSuccess;
   }
}
