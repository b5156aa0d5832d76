/*
 * Holds the settings of one messenger policy directory object in memory: it reads them through an
 * NDSNegotiator and writes back only the ones that changed. load fills every field. It takes each
 * attribute from the policy object or, when the object lacks it, from the policy object named by
 * its system. It then applies local and system lock lists and clears the dirty bits. Each setter
 * marks its attribute in a long dirty mask indexed by the I_POLICY_ constants, and save writes
 * only the marked attributes, commits with update and reloads on success. neg is created only in
 * load, so load must come before save, restoreDefaultSettings or the merge helpers.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.system.NNMSystemNSObject;

import java.util.Vector;

/**
 * One instance wraps one policy object; load binds it, and load may be called again to refresh
 * every field from the directory.
 */
public class PolicyNSObject {
	//Constant values/defaults
	public static final int	I_DEFAULT_ARCHIVE_TYPE			= 0;
	public static final int	I_DEFAULT_FILE_TRANSFER			= 0;
	/**
	 * Fallbacks used by load when the send or receive size is missing on both objects or is not a
	 * number.
	 */
	public static final int	I_DEFAULT_FILE_MAX_SEND_SIZE	= 1024;
	public static final int	I_DEFAULT_FILE_MAX_RECEIVE_SIZE = 1024;
	/**
	 * Fallbacks used by load when max contacts or max folders is missing on both objects or is not
	 * a number.
	 */
	public static final int I_DEFAULT_MAX_CONTACTS = 100;
	public static final int I_DEFAULT_MAX_FOLDERS = 50;

	public static final boolean B_DEFAULT_SERVICES				= true;
	public static final boolean B_DEFAULT_ARCHIVE				= false;
	public static final boolean B_DEFAULT_QUERY					= true;
	
	
	//Private constants
	private static final int I_ATTR_TYPE_UNKNOWN = 0;
	/**
	 * Value kinds returned by getAttributeType. They decide how mergeAttributeForced converts a
	 * raw directory string and whether restoreDefaultSettings clears a single-valued or a
	 * multi-valued attribute.
	 */
	private static final int I_ATTR_TYPE_INT = 1;
	private static final int I_ATTR_TYPE_STRING = 2;
	private static final int I_ATTR_TYPE_VECTOR = 3;
	private static final int I_ATTR_TYPE_BOOLEAN = 4;

	//Limits
	/**
	 * Upper limit for the max number of contacts allowed.
	 */
	public static final int I_MAX_CONTACTS_LIMIT = 1000;
	/**
	 * Upper limit for the max number of folders allowed.
	 */
	public static final int I_MAX_FOLDERS_LIMIT = 100;

	//Lock levels
	public static final int I_SYSTEM_LEVEL_LOCK = 0;
	/**
	 * Levels for isAttributeLocked: I_SYSTEM_LEVEL_LOCK reads the bits taken from the system's
	 * policy object, and any other value reads this object's own lock bits.
	 */
	public static final int I_POLICY_LEVEL_LOCK = 1;
	
	//ENUMERATION FOR POLICY ATTRS
	public static final int	I_POLICY_SERVICES							= 0;
	/**
	 * Each index selects the same position in SA_POLICY_ATTRIBUTES (directory name) and
	 * IA_MASK_ATTRIBUTES (bit), so the 26 indices, 0 through 25, must stay contiguous and in step
	 * with both arrays.
	 */
	public static final int	I_POLICY_LOCKED_ATTR_LIST					= 1;
	public static final int	I_POLICY_SCOPE_PROFILE						= 2;
	public static final int	I_POLICY_BLOCKING							= 3;
	public static final int	I_POLICY_BLOCKING_PROMPT					= 4;
	public static final int	I_POLICY_BLOCKING_ALLOW_LIST				= 5;
	public static final int	I_POLICY_BLOCKING_ALLOW_EXT_LIST			= 6;
	public static final int	I_POLICY_BLOCKING_DENY_LIST					= 7;
	public static final int	I_POLICY_BLOCKING_DENY_EXT_LIST				= 8;
	public static final int	I_POLICY_CONTACT_LIST						= 9;
	public static final int	I_POLICY_INFORMATION_DISPLAY_LIST			= 10;
	public static final int	I_POLICY_FILE_TRANSFER						= 11;
	public static final int	I_POLICY_FILE_MAX_SEND_SIZE					= 12;
	public static final int	I_POLICY_FILE_MAX_RECEIVE_SIZE				= 13;
	public static final int	I_POLICY_ARCHIVE							= 14;
	public static final int	I_POLICY_PASSWORD_CHANGE					= 15;
	public static final int	I_POLICY_PASSWORD_REMEMBER					= 16;
	public static final int	I_POLICY_QUERY								= 17;
	public static final int	I_POLICY_CUSTOM_STATUS_LIST					= 18;
	public static final int	I_POLICY_DEFAULT_HOST						= 19;
	public static final int	I_POLICY_SYSTEM_DN							= 20;
	public static final int	I_POLICY_REFERENCE_LIST                     = 21;
	public static final int I_POLICY_MAX_CONTACTS                       = 22;
	public static final int I_POLICY_MAX_FOLDERS                        = 23;
	public static final int I_POLICY_BLOCKING_ADMIN_ALLOW_LIST          = 24;
	public static final int I_POLICY_BLOCKING_ADMIN_DENY_LIST           = 25;

	/**
	 * Directory names in index order. readLocks and readSystemLocks map a locked name back to its
	 * index by a linear search of this array, and lockAttribute stores these names in the locked
	 * list; for example index 11 is nnmFileTransfer.
	 */
	public static final String[] SA_POLICY_ATTRIBUTES = {"nnmServices", "nnmLockedAttrList",
												"nnmScopeProfileDN", "nnmBlocking",
												"nnmBlockingPrompt", "nnmBlockingAllowList",
												"nnmBlockingAllowExtList", "nnmBlockingDenyList",
												"nnmBlockingDenyExtList", "nnmContactList",
												"nnmInformationDisplayList", "nnmFileTransfer",
												"nnmFileMaxSendSize", "nnmFileMaxReceiveSize",
												"nnmArchive", "nnmPasswordChange",
												"nnmPasswordRemember", "nnmQuery",
												"nnmCustomStatusList", "nnmDefaultHost",
												"nnmSystemDN", "nnmReferenceList",
												"nnmMaxContacts", "nnmMaxFolders",
												"nnmBlockingAdminAllowList",
												"nnmBlockingAdminDenyList"
												};

	/**
	 * Entry i is 2 to the power i, so IA_MASK_ATTRIBUTES[I_POLICY_FILE_TRANSFER] is
	 * IA_MASK_ATTRIBUTES[11] = 2048. With 26 entries the highest bit, 33554432, fits in the long
	 * masks below.
	 */
	public static final long[] IA_MASK_ATTRIBUTES = {
		                                        1,
		                                        2,
		                                        4,
		                                        8,
		                                        16,
		                                        32,
		                                        64,
		                                        128,
		                                        256,
		                                        512,
		                                        1024,
		                                        2048,
		                                        4096,
		                                        8192,
		                                        16384,
		                                        32768,
		                                        65536,
		                                        131072,
		                                        262144,
		                                        524288,
		                                        1048576,
		                                        2097152,
		                                        4194304,
		                                        8388608,
		                                        16777216,
		                                        33554432,
	};

	/**
	 * Attributes changed since the last load: every setter ORs its mask in, save tests it, and
	 * load zeroes it at the end.
	 */
	private long m_lDirtyBits = 0;
	/**
	 * Attributes named in this object's own locked list, filled by readLocks.
	 */
	private long m_lLockBits = 0;
	/**
	 * Attributes locked by the system's policy object, filled by readSystemLocks; those attributes
	 * also get the system policy's values forced onto this object.
	 */
	private long m_lSystemLockBits = 0;
	/**
	 * Attributes for which the merge helpers fell back to the system's policy object because this
	 * object had no value; isAttributeMerged reads it.
	 */
	private long m_lSystemMergeBits = 0;
	private NSObject m_nsObj;
	/**
	 * The system's policy object, looked up lazily by the merge helpers and cached for later
	 * merges; load does not reset it.
	 */
	private NSObject m_sysNsObj;
	/**
	 * Created anew on every load; every directory read, write and commit in this class goes
	 * through it.
	 */
	private NDSNegotiator neg;
	/**
	 * Namespace of m_nsObj, used by updateVectorObjects to look up referenced objects by DN.
	 */
	private NDSNamespace m_ndsNS;

	/**
	 * Set by restoreDefaultSettings. While it is true, save skips every attribute write and only
	 * commits m_nsObj with update.
	 */
	private boolean m_bRestoreDefaultSettings;
	private boolean m_bIsSystemPolicy;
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
	private boolean m_bBlockingAllowListLocked;
	private boolean m_bBlockingDenyListLocked;
	private boolean m_bCustomStatusListLocked;
	private boolean m_bContactListLocked;

	/**
	 * Record, per load, whether blocking, the allow list and the deny list had to come from the
	 * system object, so load can apply the system blocking settings only as a group.
	 */
	private boolean m_bBlockingMerged;
	private boolean m_bBlockingAllowListMerged;
	private boolean m_bBlockingDenyListMerged;

	private String m_sScopeProfile;
	private String m_sDefaultHost;
	private String m_sSystemDN;
	private Vector m_vLockedAttrList;
	private Vector m_vContactList;
	private Vector m_vInformationDisplayList;
	private Vector m_vBlockingAllowList;
	private Vector m_vBlockingAllowExtList;
	private Vector m_vBlockingDenyList;
	private Vector m_vBlockingDenyExtList;
	private Vector m_vCustomStatusList;
	private Vector m_vReferenceList;
	/**
	 * Clone taken at load, so in-place edits to the vector returned by getReferenceList do not
	 * change it; save compares it with the current list to find added and removed references.
	 */
	private Vector m_vRefOrig;			// original reference list

	/**
	 * Each setter stores the value and ORs its attribute's mask into m_lDirtyBits. Setting an
	 * unchanged value still marks it, so save writes it anyway.
	 */
	public void setFileTransfer(int iTransfer) {
		m_iFileTransfer = iTransfer;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_FILE_TRANSFER];
	}

	public int getFileTransfer() {
		return m_iFileTransfer;
	}

	/**
	 * No range check is made; save writes the value as its decimal string.
	 */
	public void setFileMaxSendSize(int iSendSize) {
		m_iFileMaxSendSize = iSendSize;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_FILE_MAX_SEND_SIZE];
	}

	public int getFileMaxSendSize() {
		return m_iFileMaxSendSize;
	}

	public void setFileMaxReceiveSize(int iReceiveSize) {
		m_iFileMaxReceiveSize = iReceiveSize;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_FILE_MAX_RECEIVE_SIZE];
	}

	public int getFileMaxReceiveSize() {
		return m_iFileMaxReceiveSize;
	}

	public void setServices(boolean bServices) {
		m_bServices = bServices;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_SERVICES];
	}

	public boolean getServices() {
		return m_bServices;
	}

	public void setArchive(boolean bArchive) {
		m_bArchive = bArchive;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_ARCHIVE];
	}

	public boolean getArchive() {
		return m_bArchive;
	}

	public void setPasswordChange(boolean bPasswordChange) {
		m_bPasswordChange = bPasswordChange;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_PASSWORD_CHANGE];
	}

	public boolean getPasswordChange() {
		return m_bPasswordChange;
	}

	public void setQuery(boolean bQuery) {
		m_bQuery = bQuery;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_QUERY];
	}

	public boolean getQuery() {
		return m_bQuery;
	}

	public void setBlocking(boolean bBlocking) {
		m_bBlocking = bBlocking;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING];
	}

	public boolean getBlocking() {
		return m_bBlocking;
	}

	public void setBlockingPrompt(boolean bBlockingPrompt) {
		m_bBlockingPrompt = bBlockingPrompt;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_PROMPT];
	}

	public boolean getBlockingPrompt() {
		return m_bBlockingPrompt;
	}

	public void setScopeProfile(String sScopeProfile) {
		m_sScopeProfile = sScopeProfile;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_SCOPE_PROFILE];
	}

	public String getScopeProfile() {
		return m_sScopeProfile;
	}

	public void setSystemDN(String sSystemDN) {
		m_sSystemDN = sSystemDN;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_SYSTEM_DN];
	}

	public String getSystemDN() {
		return m_sSystemDN;
	}

	public void setDefaultHost(String sDefaultHost) {
		m_sDefaultHost = sDefaultHost;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_DEFAULT_HOST];
	}

	public String getDefaultHost() {
		return m_sDefaultHost;
	}

	/**
	 * Replaces the list but leaves m_lLockBits as readLocks computed it; the bits only follow the
	 * list again after readLocks runs, which load does.
	 */
	public void setLockedAttrList(Vector vLockedAttrList) {
		m_vLockedAttrList = vLockedAttrList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_LOCKED_ATTR_LIST];
	}

	public Vector getLockedAttrList() {
		return m_vLockedAttrList;
	}

	public void setContactList(Vector vContactList) {
		m_vContactList = vContactList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_CONTACT_LIST];
	}

	public Vector getContactList() {
		return m_vContactList;
	}

	public void setInformationDisplayList(Vector vInformationDisplayList) {
		m_vInformationDisplayList = vInformationDisplayList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_INFORMATION_DISPLAY_LIST];
	}

	public Vector getInformationDisplayList() {
		return m_vInformationDisplayList;
	}

	/**
	 * The vector is kept by reference, not copied, so later changes by the caller show up here and
	 * in what save writes.
	 */
	public void setBlockingAllowList(Vector vBlockingAllowList) {
		m_vBlockingAllowList = vBlockingAllowList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_ALLOW_LIST];
	}

	public Vector getBlockingAllowList() {
		return m_vBlockingAllowList;
	}

	public boolean isBlockingAllowListLocked() {
		return m_bBlockingAllowListLocked;
	}

	public void setBlockingAllowExtList(Vector vBlockingAllowExtList) {
		m_vBlockingAllowExtList = vBlockingAllowExtList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_ALLOW_EXT_LIST];
	}

	public Vector getBlockingAllowExtList() {
		return m_vBlockingAllowExtList;
	}

	public void setBlockingDenyList(Vector vBlockingDenyList) {
		m_vBlockingDenyList = vBlockingDenyList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_DENY_LIST];
	}

	public Vector getBlockingDenyList() {
		return m_vBlockingDenyList;
	}

	public void setBlockingDenyExtList(Vector vBlockingDenyExtList) {
		m_vBlockingDenyExtList = vBlockingDenyExtList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_DENY_EXT_LIST];
	}

	public Vector getBlockingDenyExtList() {
		return m_vBlockingDenyExtList;
	}

	public boolean isBlockingDenyListLocked() {
		return m_bBlockingDenyListLocked;
	}

	public void setCustomStatusList(Vector vCustomStatusList) {
		m_vCustomStatusList = vCustomStatusList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_CUSTOM_STATUS_LIST];
	}

	public Vector getCustomStatusList() {
		return m_vCustomStatusList;
	}

	public boolean isCustomStatusListLocked() {
		return m_bCustomStatusListLocked;
	}

	/**
	 * Marking this dirty makes save rewrite the list and also update the policy DN on each
	 * referenced object that was added or removed.
	 */
	public void setReferenceList(Vector vReferenceList) {
		m_vReferenceList = vReferenceList;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_REFERENCE_LIST];
	}

	public Vector getReferenceList() {
		return m_vReferenceList;
	}

	/**
	 * Not checked against I_MAX_CONTACTS_LIMIT here.
	 */
	public void setMaxContacts(int iMaxContacts) {
		m_iMaxContacts = iMaxContacts;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_MAX_CONTACTS];
	}

	public int getMaxContacts() {
		return m_iMaxContacts;
	}

	public void setMaxFolders(int iMaxFolders) {
		m_iMaxFolders = iMaxFolders;
		m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_MAX_FOLDERS];
	}

	public int getMaxFolders() {
		return m_iMaxFolders;
	}

	/**
	 * @return true if this object is the policy object referenced by its system.
	 */
	public boolean isSystemPolicy() {
		// Set by readSystemLocks during load when the system's policy DN resolves to this same
		// object; stays false if m_sSystemDN is null or a lookup throws.
		return m_bIsSystemPolicy;
	}

	/**
	 * ORs into m_lLockBits the mask of each locked name that matches an entry of
	 * SA_POLICY_ATTRIBUTES, and ignores names with no match. Bits are only added here, which is
	 * why load zeroes m_lLockBits first. Example: a list holding nnmArchive and nnmQuery sets bits
	 * 14 and 17, giving 16384 | 131072 = 147456.
	 */
	public void readLocks() {
		int iNumLockedValues;
		String sLockedValue;

		if (m_vLockedAttrList != null) {
			iNumLockedValues = m_vLockedAttrList.size();
			for (int i = 0; i < iNumLockedValues; i++) {
				sLockedValue = (String)m_vLockedAttrList.elementAt(i);
				for (int j = 0; j < SA_POLICY_ATTRIBUTES.length; j++) {
					if (sLockedValue.equals(SA_POLICY_ATTRIBUTES[j])) {
						m_lLockBits |= IA_MASK_ATTRIBUTES[j];
					}
				}
			}

		}
	}
	
	/**
	 * @return true if the attribute value was taken from the system policy object.
	 */
	public boolean isAttributeMerged(int attribute) {
		// Only the 20 attributes that load merges are answered from m_lSystemMergeBits. The locked
		// list, system DN, reference list, the two admin lists and any other index return false,
		// which also keeps the array index in range.
		switch (attribute) {
			case I_POLICY_SERVICES:
			case I_POLICY_SCOPE_PROFILE:
			case I_POLICY_BLOCKING:
			case I_POLICY_BLOCKING_PROMPT:
			case I_POLICY_BLOCKING_ALLOW_LIST:
			case I_POLICY_BLOCKING_ALLOW_EXT_LIST:
			case I_POLICY_BLOCKING_DENY_LIST:
			case I_POLICY_BLOCKING_DENY_EXT_LIST:
			case I_POLICY_CONTACT_LIST:
			case I_POLICY_INFORMATION_DISPLAY_LIST:
			case I_POLICY_CUSTOM_STATUS_LIST:
			case I_POLICY_FILE_TRANSFER:
			case I_POLICY_FILE_MAX_SEND_SIZE:
			case I_POLICY_FILE_MAX_RECEIVE_SIZE:
			case I_POLICY_ARCHIVE:
			case I_POLICY_PASSWORD_CHANGE:
			case I_POLICY_QUERY:
			case I_POLICY_DEFAULT_HOST:
			case I_POLICY_MAX_CONTACTS:
			case I_POLICY_MAX_FOLDERS:
				return (m_lSystemMergeBits & IA_MASK_ATTRIBUTES[attribute]) != 0;
			default:
				return false;
		}
	}

	/**
	 * @return true if the attribute is locked at the policy level.
	 */
	public boolean isAttributeLocked(int attribute) {
		// Passes the policy level, so this reports this object's own locks, not those of the
		// system's policy.
		return isAttributeLocked(attribute, I_POLICY_LEVEL_LOCK);
	}

	/**
	 * 
	 * @param attribute
	 * @param lockLevel indicates which lock level is asked for if more than one lock call exists.
	 * @return true if the attribute is locked at the lock level defined.
	 */
	public boolean isAttributeLocked(int attribute, int lockLevel) {
		switch (attribute) {
			case I_POLICY_SERVICES:
			case I_POLICY_SCOPE_PROFILE:
			case I_POLICY_BLOCKING:
			case I_POLICY_BLOCKING_PROMPT:
			case I_POLICY_BLOCKING_ALLOW_LIST:
			case I_POLICY_BLOCKING_ALLOW_EXT_LIST:
			case I_POLICY_BLOCKING_DENY_LIST:
			case I_POLICY_BLOCKING_DENY_EXT_LIST:
			case I_POLICY_CONTACT_LIST:
			case I_POLICY_INFORMATION_DISPLAY_LIST:
			case I_POLICY_CUSTOM_STATUS_LIST:
			case I_POLICY_FILE_TRANSFER:
			case I_POLICY_FILE_MAX_SEND_SIZE:
			case I_POLICY_FILE_MAX_RECEIVE_SIZE:
			case I_POLICY_ARCHIVE:
			case I_POLICY_PASSWORD_CHANGE:
			case I_POLICY_QUERY:
			case I_POLICY_DEFAULT_HOST:
			case I_POLICY_MAX_CONTACTS:
			case I_POLICY_MAX_FOLDERS:
				long lAttributeLockBits;
				// Any lockLevel other than I_SYSTEM_LEVEL_LOCK falls through to the local bits.
				if (lockLevel == I_SYSTEM_LEVEL_LOCK){
					lAttributeLockBits = m_lSystemLockBits;
				}else{
					lAttributeLockBits = m_lLockBits;
				}
				return (lAttributeLockBits & IA_MASK_ATTRIBUTES[attribute]) != 0;
			default:
				return false;
		}
	}
	
	/**
	 * Adds the attribute to or removes it from the locked attribute list.
	 * @param attribute
	 * @param lock
	 */
	public void lockAttribute(int attribute, boolean lock){
		// The list is created only when locking; unlocking with a null list changes nothing in the
		// list.
		if (lock && (m_vLockedAttrList == null)){
			m_vLockedAttrList = new Vector();
		}
		// Indices outside these cases leave the list and the dirty bits unchanged, although a new
		// empty list may already have been created above.
		switch (attribute){
			case I_POLICY_SERVICES:
			case I_POLICY_SCOPE_PROFILE:
			case I_POLICY_BLOCKING:
			case I_POLICY_BLOCKING_PROMPT:
			case I_POLICY_BLOCKING_ALLOW_LIST:
			case I_POLICY_BLOCKING_ALLOW_EXT_LIST:
			case I_POLICY_BLOCKING_DENY_LIST:
			case I_POLICY_BLOCKING_DENY_EXT_LIST:
			case I_POLICY_CONTACT_LIST:
			case I_POLICY_INFORMATION_DISPLAY_LIST:
			case I_POLICY_CUSTOM_STATUS_LIST:
			case I_POLICY_FILE_TRANSFER:
			case I_POLICY_FILE_MAX_SEND_SIZE:
			case I_POLICY_FILE_MAX_RECEIVE_SIZE:
			case I_POLICY_ARCHIVE:
			case I_POLICY_PASSWORD_CHANGE:
			case I_POLICY_QUERY:
			case I_POLICY_DEFAULT_HOST:
			case I_POLICY_MAX_CONTACTS:
			case I_POLICY_MAX_FOLDERS:
				// Locking appends the name without looking for an existing entry, so a name can
				// appear twice; unlocking removes only the first matching entry.
				if (lock){
					m_vLockedAttrList.addElement(SA_POLICY_ATTRIBUTES[attribute]);
				}else{
					if (m_vLockedAttrList != null){
						int iNumLockedValues = m_vLockedAttrList.size();
						for (int i=0; i<iNumLockedValues; i++){
							String sLockedValue = (String)m_vLockedAttrList.elementAt(i);
							if (sLockedValue.equals(SA_POLICY_ATTRIBUTES[attribute])){
								m_vLockedAttrList.removeElementAt(i);
								break;
							}
						}
					}
				}			
				// Only the locked list is marked dirty and m_lLockBits is not touched, so
				// isAttributeLocked reflects the change only after a successful save reloads the
				// object.
				m_lDirtyBits |= IA_MASK_ATTRIBUTES[I_POLICY_LOCKED_ATTR_LIST];
			break;
		}
	}
	
	/**
	 * Follows m_sSystemDN to its system object and reads that object's policy DN. If the policy is
	 * a different object, each name in its locked list sets the matching bit in m_lSystemLockBits.
	 * The system policy's value for that attribute is also copied over this object's value through
	 * mergeAttributeForced. If the DN names this very object, it is flagged as the system policy
	 * instead. An exception is traced and leaves whatever was already applied.
	 */
	protected void readSystemLocks(NDSNamespace ndsNS) {
		String sSystemProfileObjDN = null, sLockedValue;
		Vector vLockedAttrList;
		NSObject systemNSObj, sysProfileNSObj;
		int iNumLockedValues;

		if (m_sSystemDN != null) {
			try {
				systemNSObj = neg.getNSObject(ndsNS, m_sSystemDN);
				sSystemProfileObjDN = neg.getAttribute(systemNSObj, "nnmPolicyDN");
				if (sSystemProfileObjDN == null) {
					return;
				}
	
				// system policy is another object, read its locks
				if (!m_nsObj.getObjectEntry().equals(ndsNS.getObjectEntry(sSystemProfileObjDN))) {
					sysProfileNSObj = neg.getNSObject(ndsNS, sSystemProfileObjDN);
					vLockedAttrList = neg.getMultiValuedAttribute(sysProfileNSObj, "nnmLockedAttrList");
					if (vLockedAttrList != null) {
						iNumLockedValues = vLockedAttrList.size();
						for (int i = 0; i<iNumLockedValues; i++) {
							sLockedValue = (String)vLockedAttrList.elementAt(i);
							for (int j = 0; j < SA_POLICY_ATTRIBUTES.length; j++) {
								if (sLockedValue.equals(SA_POLICY_ATTRIBUTES[j])) {
									m_lSystemLockBits |= IA_MASK_ATTRIBUTES[j];
									// Vector-typed attributes read all values, and every other
									// type reads one string that is converted by type. Forcing
									// marks the attribute dirty, but load zeroes the dirty bits
									// after this method returns.
									int iType = getAttributeType(j);
									if (iType == I_ATTR_TYPE_VECTOR){
										mergeAttributeForced(j, neg.getMultiValuedAttribute(sysProfileNSObj, SA_POLICY_ATTRIBUTES[j]));
									}else{
										mergeAttributeForced(j, neg.getAttribute(sysProfileNSObj, SA_POLICY_ATTRIBUTES[j]), iType);
									}
								}
							}
						}
					}
				}else{
					m_bIsSystemPolicy = true;
				}
			} catch (Exception e) {
				Debug.trace("PolicyNSObject.readSystemLocks: Failed to get nsObj for the System: " + m_sSystemDN);
				Debug.traceException(e);
			}
		}
	}
	
	/**
	 * Sets the attribute on this object to null, then merges it again, so if the local value now
	 * reads as null the system policy's value is used. The result is stored through
	 * mergeAttributeForced, which marks it dirty. Indices of unknown type return with no change.
	 * Example: for I_POLICY_ARCHIVE, a system value of "1" makes getArchive return true.
	 */
	public void restoreDefaultSettings(int attribute){
		if (getAttributeType(attribute) == I_ATTR_TYPE_UNKNOWN){
			return;
		}
		if (getAttributeType(attribute) == I_ATTR_TYPE_VECTOR){
			neg.setMultiValuedAttribute(m_nsObj, SA_POLICY_ATTRIBUTES[attribute], null);
			Vector vValue = mergeMultiValuedAttribute(attribute);
			mergeAttributeForced(attribute, vValue);
		}else{
			neg.setAttribute(m_nsObj, SA_POLICY_ATTRIBUTES[attribute], null);
			String sValue = mergeAttribute(attribute);
			mergeAttributeForced(attribute, sValue);
		}
		// Stays set after a failed save, so later saves also skip the attribute writes until one
		// succeeds.
		m_bRestoreDefaultSettings = true;
	}

	/**
	 * Get the value type for an attribute.
	 * @param attribute attribute enumeration
	 * @return predefined type, see I_ATTR_TYPE.*
	 */
	protected int getAttributeType(int attribute){
		// Returns I_ATTR_TYPE_UNKNOWN for the system DN, the reference list, the two admin
		// blocking lists and any index outside 0 to 25, so restoreDefaultSettings ignores them.
		int iType = I_ATTR_TYPE_UNKNOWN;
		switch (attribute){
			case I_POLICY_LOCKED_ATTR_LIST:
			case I_POLICY_BLOCKING_ALLOW_LIST:
			case I_POLICY_BLOCKING_ALLOW_EXT_LIST:
			case I_POLICY_BLOCKING_DENY_LIST:
			case I_POLICY_BLOCKING_DENY_EXT_LIST:
			case I_POLICY_CONTACT_LIST:
			case I_POLICY_INFORMATION_DISPLAY_LIST:
			case I_POLICY_CUSTOM_STATUS_LIST:
				iType = I_ATTR_TYPE_VECTOR;
				break;
			case I_POLICY_SERVICES:
			case I_POLICY_BLOCKING:
			case I_POLICY_BLOCKING_PROMPT:
			case I_POLICY_ARCHIVE:
			case I_POLICY_PASSWORD_CHANGE:
			case I_POLICY_QUERY:
				iType = I_ATTR_TYPE_BOOLEAN;
				break;
			case I_POLICY_SCOPE_PROFILE:
			case I_POLICY_DEFAULT_HOST:
				iType = I_ATTR_TYPE_STRING;
				break;
			case I_POLICY_FILE_TRANSFER:
			case I_POLICY_FILE_MAX_SEND_SIZE:
			case I_POLICY_FILE_MAX_RECEIVE_SIZE:
			case I_POLICY_MAX_CONTACTS:
			case I_POLICY_MAX_FOLDERS:
				iType = I_ATTR_TYPE_INT;
				break;
			default:
				iType = I_ATTR_TYPE_UNKNOWN;
				break;
		}
		return iType;
	}

	/**
	 * Looks up the type itself, for callers that have only the attribute index.
	 */
	protected void mergeAttributeForced(int attribute, String sValue){
		mergeAttributeForced(attribute, sValue, getAttributeType(attribute));
	}
	
	/**
	 * Converts a raw directory string and hands it to the matching setter, which marks it dirty.
	 * Integers that are null or not numeric become 0, so "abc" gives 0 and "2048" gives 2048.
	 * Booleans are true only for the exact string "1", so "0", "true" and null all give false.
	 * Every other type goes to the last branch, where only the scope profile and default host are
	 * handled.
	 */
	protected void mergeAttributeForced(int attribute, String sValue, int iType){
		if (iType == I_ATTR_TYPE_INT){
			int iValue = 0;
			try{
				iValue = Integer.parseInt(sValue);
			}catch(Exception e){
				iValue = 0;
			}
			switch (attribute){
				case I_POLICY_FILE_TRANSFER:
					setFileTransfer(iValue);
					break;
				case I_POLICY_FILE_MAX_SEND_SIZE:
					setFileMaxSendSize(iValue);
					break;
				case I_POLICY_FILE_MAX_RECEIVE_SIZE:
					setFileMaxReceiveSize(iValue);
					break;
				case I_POLICY_MAX_CONTACTS:
					setMaxContacts(iValue);
					break;
				case I_POLICY_MAX_FOLDERS:
					setMaxFolders(iValue);
					break;
			}
		}else if (iType == I_ATTR_TYPE_BOOLEAN){
			boolean bValue = (sValue != null) && (sValue.equals("1"));
			switch (attribute){
				case I_POLICY_SERVICES:
						setServices(bValue);
						break;
				case I_POLICY_ARCHIVE:
						setArchive(bValue);
						break;
				case I_POLICY_PASSWORD_CHANGE:
						setPasswordChange(bValue);
						break;
				case I_POLICY_QUERY:
					setQuery(bValue);
					break;
				case I_POLICY_BLOCKING:
					setBlocking(bValue);
					break;
				case I_POLICY_BLOCKING_PROMPT:
					setBlockingPrompt(bValue);
					break;
			}
		}else{
			switch (attribute){
				case I_POLICY_SCOPE_PROFILE:
						setScopeProfile(sValue);
						break;
				case I_POLICY_DEFAULT_HOST:
						setDefaultHost(sValue);
						break;
			}
		}
	}

	/**
	 * Handles the seven list attributes that have setters here, storing the vector by reference;
	 * other indices, the locked list included, are ignored.
	 */
	protected void mergeAttributeForced(int attribute, Vector vValue){
		switch (attribute){
			case I_POLICY_BLOCKING_ALLOW_LIST:
				setBlockingAllowList(vValue);
				break;
			case I_POLICY_BLOCKING_ALLOW_EXT_LIST:
				setBlockingAllowExtList(vValue);
				break;
			case I_POLICY_BLOCKING_DENY_LIST:
				setBlockingDenyList(vValue);
				break;
			case I_POLICY_BLOCKING_DENY_EXT_LIST:
				setBlockingDenyExtList(vValue);
				break;
			case I_POLICY_CONTACT_LIST:
				setContactList(vValue);
				break;
			case I_POLICY_INFORMATION_DISPLAY_LIST:
				setInformationDisplayList(vValue);
				break;
			case I_POLICY_CUSTOM_STATUS_LIST:
				setCustomStatusList(vValue);
				break;
		}
	}

	/**
	 * Returns this object's value or, when that is null, the system policy's value for the same
	 * attribute name. The system policy is found through the policy DN of the object at
	 * m_sSystemDN and cached in m_sysNsObj. If m_sSystemDN is null, the policy DN is missing or a
	 * lookup throws, null is returned and no merge bit is set.
	 */
	protected String mergeAttribute(int attribute) {
		String sResult = neg.getAttribute(m_nsObj, SA_POLICY_ATTRIBUTES[attribute]);
		
		// Check to see if we should merge with system object
		if (sResult == null) {
			NDSNamespace ndsNS = (NDSNamespace)m_nsObj.getObjectEntry().getNamespace();
			
			// Get system object if necessary
			if (m_sysNsObj == null) {
				String sSystemProfileObjDN;
				NSObject systemNSObj;

				if (m_sSystemDN == null) {
					return null;
				}

				try {
					systemNSObj = neg.getNSObject(ndsNS, m_sSystemDN);
					// the system's policy DN attribute
					sSystemProfileObjDN = neg.getAttribute(systemNSObj, NNMSystemNSObject.SA_SYSTEM_ATTRIBUTES[3]);
					if (sSystemProfileObjDN == null) {
						return null;
					}
					m_sysNsObj = neg.getNSObject(ndsNS, sSystemProfileObjDN);
				} catch (Exception e2) {
					return null;
				}
			}

			// Merge attribute
			sResult = neg.getAttribute(m_sysNsObj, SA_POLICY_ATTRIBUTES[attribute]);
			// Set even when the system value is also null, so isAttributeMerged reports true for
			// an attribute missing on both objects.
			m_lSystemMergeBits |= IA_MASK_ATTRIBUTES[attribute];
		}
		return sResult;
	}

	/**
	 * Same lookup and caching as mergeAttribute, for multi-valued attributes; both share
	 * m_sysNsObj, so whichever runs first resolves it for the other.
	 */
	protected Vector mergeMultiValuedAttribute(int attribute) {
		Vector vResult = neg.getMultiValuedAttribute(m_nsObj, SA_POLICY_ATTRIBUTES[attribute]);

		// Check to see if we should merge with system object
		if (vResult == null) {
			NDSNamespace ndsNS = (NDSNamespace)m_nsObj.getObjectEntry().getNamespace();

			// Get system object if necessary
			if (m_sysNsObj == null) {
				String sSystemProfileObjDN;
				NSObject systemNSObj;

				if (m_sSystemDN == null) {
					return null;
				}

				try {
					systemNSObj = neg.getNSObject(ndsNS, m_sSystemDN);
					// the system's policy DN attribute
					sSystemProfileObjDN = neg.getAttribute(systemNSObj, NNMSystemNSObject.SA_SYSTEM_ATTRIBUTES[3]);
					if (sSystemProfileObjDN == null) {
						return null;
					}
					m_sysNsObj = neg.getNSObject(ndsNS, sSystemProfileObjDN);
				} catch (Exception e) {
					return null;
				}
			}

			// Merge attribute
			vResult = neg.getMultiValuedAttribute(m_sysNsObj, SA_POLICY_ATTRIBUTES[attribute]);
			m_lSystemMergeBits |= IA_MASK_ATTRIBUTES[attribute];
		}
		return vResult;
	}

	/**
	 * Resets the per-load state and fills the fields in a fixed order. The system DN comes first
	 * because the merge helpers need it, then strings, booleans, integers and lists. After them
	 * come the reference clone, the group rule for blocking, local locks and finally system locks,
	 * which can override merged values. Every setter call marks dirty bits, so the mask is cleared
	 * at the end, and true is returned whenever the method completes.
	 */
	public boolean load(NSObject nsObj)
	{
		int iValue;
		String sValue;
		Vector vValue;

		neg = new NDSNegotiator();
		m_nsObj = nsObj;
		m_ndsNS = (NDSNamespace)m_nsObj.getObjectEntry().getNamespace();
		m_bRestoreDefaultSettings = false;
		m_bIsSystemPolicy = false;
		m_lLockBits = 0;
		m_lSystemLockBits = 0;
		m_lSystemMergeBits = 0;
		//GET SYSTEM DN FIRST SO IT CAN BE MERGED
		setSystemDN(neg.getAttribute(m_nsObj, "nnmSystemDN"));
		
		
		// String attributes
		setScopeProfile(mergeAttribute(I_POLICY_SCOPE_PROFILE));
		setDefaultHost(mergeAttribute(I_POLICY_DEFAULT_HOST));

		// Boolean attributes
		sValue = mergeAttribute(I_POLICY_SERVICES);
		// "1" means true; null or any other string gives false.
		setServices(sValue != null && sValue.equals("1"));
		
		// Blocking is read locally first, so m_bBlockingMerged records whether the value had to
		// come from the system.
		m_bBlockingMerged = false;
		sValue = neg.getAttribute(m_nsObj, SA_POLICY_ATTRIBUTES[I_POLICY_BLOCKING]);
		if (sValue == null){
			sValue = mergeAttribute(I_POLICY_BLOCKING);
			m_bBlockingMerged = true;
		}
		setBlocking(sValue != null && sValue.equals("1"));

		sValue = mergeAttribute(I_POLICY_BLOCKING_PROMPT);
		setBlockingPrompt(sValue != null && sValue.equals("1"));
		sValue = mergeAttribute(I_POLICY_ARCHIVE);
		setArchive(sValue != null && sValue.equals("1"));
		sValue = mergeAttribute(I_POLICY_PASSWORD_CHANGE);
		setPasswordChange(sValue != null && sValue.equals("1"));
		sValue = mergeAttribute(I_POLICY_QUERY);
		setQuery(sValue != null && sValue.equals("1"));

		// Integer attributes
		try {
			// Integer.parseInt throws on null, so an attribute absent on both objects, or a
			// non-numeric one, falls back to 0 here and to the I_DEFAULT_ constants below; an
			// absent max contacts, for example, gives 100.
			iValue = Integer.parseInt(mergeAttribute(I_POLICY_FILE_TRANSFER));
		} catch (Exception e) {
			iValue = 0;
		}
		setFileTransfer(iValue);

		try {
			iValue = Integer.parseInt(mergeAttribute(I_POLICY_FILE_MAX_SEND_SIZE));
		} catch (Exception e) {
			iValue = I_DEFAULT_FILE_MAX_SEND_SIZE;
		}
		setFileMaxSendSize(iValue);

		try {
			iValue = Integer.parseInt(mergeAttribute(I_POLICY_FILE_MAX_RECEIVE_SIZE));
		} catch (Exception e) {
			iValue = I_DEFAULT_FILE_MAX_RECEIVE_SIZE;
		}
		setFileMaxReceiveSize(iValue);

		try {
			iValue = Integer.parseInt(mergeAttribute(I_POLICY_MAX_CONTACTS));
		} catch (Exception e) {
			iValue = I_DEFAULT_MAX_CONTACTS;
		}
		setMaxContacts(iValue);

		try {
			iValue = Integer.parseInt(mergeAttribute(I_POLICY_MAX_FOLDERS));
		} catch (Exception e) {
			iValue = I_DEFAULT_MAX_FOLDERS;
		}
		setMaxFolders(iValue);

		setContactList(mergeMultiValuedAttribute(I_POLICY_CONTACT_LIST));
		setInformationDisplayList(mergeMultiValuedAttribute(I_POLICY_INFORMATION_DISPLAY_LIST));
		
		// Merged like the other lists, so a policy without its own locked list uses the system
		// policy's list, which readLocks then applies as local locks.
		setLockedAttrList(mergeMultiValuedAttribute(I_POLICY_LOCKED_ATTR_LIST));
					
		m_bBlockingAllowListMerged = false;
		vValue = neg.getMultiValuedAttribute(m_nsObj, SA_POLICY_ATTRIBUTES[I_POLICY_BLOCKING_ALLOW_LIST]);
		if (vValue == null){
			vValue = mergeMultiValuedAttribute(I_POLICY_BLOCKING_ALLOW_LIST);
			m_bBlockingAllowListMerged = true;
		}
		setBlockingAllowList(vValue);		
		setBlockingAllowExtList(mergeMultiValuedAttribute(I_POLICY_BLOCKING_ALLOW_EXT_LIST));

		m_bBlockingDenyListMerged = false;
		vValue = neg.getMultiValuedAttribute(m_nsObj, SA_POLICY_ATTRIBUTES[I_POLICY_BLOCKING_DENY_LIST]);
		if (vValue == null){
			vValue = mergeMultiValuedAttribute(I_POLICY_BLOCKING_DENY_LIST);
			m_bBlockingDenyListMerged = true;
		}
		setBlockingDenyList(vValue);
		setBlockingDenyExtList(mergeMultiValuedAttribute(I_POLICY_BLOCKING_DENY_EXT_LIST));
		setCustomStatusList(mergeMultiValuedAttribute(I_POLICY_CUSTOM_STATUS_LIST));
		// Read only from this object and never merged from the system.
		setReferenceList(neg.getMultiValuedAttribute(m_nsObj, SA_POLICY_ATTRIBUTES[I_POLICY_REFERENCE_LIST]));
		m_vRefOrig = (m_vReferenceList == null) ? null : (Vector)m_vReferenceList.clone();

		// blocking settings are only taken from the system when none of them is set locally
		if (!(m_bBlockingMerged && m_bBlockingAllowListMerged && m_bBlockingDenyListMerged)){
			if (m_bBlockingMerged){
				setBlocking(false);
			}
			if (m_bBlockingAllowListMerged){
				setBlockingAllowList(null);
			}
			if (m_bBlockingDenyListMerged){
				setBlockingDenyList(null);
			}
		}
		// Local locks are read from the final locked list before system locks; readSystemLocks may
		// then overwrite values set above.
		readLocks();
		readSystemLocks((NDSNamespace)(m_nsObj.getObjectEntry().getNamespace()));

		// Clears the marks from every setter call above, forced system values included, so a save
		// right after load writes no attributes.
		m_lDirtyBits = 0;

		return true;
	}

	/**
	 * For each DN in vtOrig that is absent from vtNew, passes sDN as that object's nnmPolicyDN and
	 * commits the object; a null list counts as empty. save calls it twice, once for removed
	 * references with null and once for added ones with this policy's name. Example: orig [A,B]
	 * and new [B,C] give A null, then C this policy. A failure on one object is traced and the
	 * loop continues.
	 */
	private void updateVectorObjects(Vector vtOrig, Vector vtNew, String sDN){
		// set the policy dn on objects of orig that are not in new
		Vector vtOrigTemp, vtNewTemp;
		if (vtNew == null){
			vtNewTemp = new Vector();
		}else{
			vtNewTemp = (Vector)vtNew.clone();
		}

		if (vtOrig == null) {
			vtOrigTemp = new Vector();
		} else {
			vtOrigTemp = (Vector)vtOrig.clone();
		}
		
		for (int i=0; i<vtOrigTemp.size(); i++) {
			String dn = (String)vtOrigTemp.elementAt(i);
			// contains compares with String.equals, so DNs must match exactly; a DN written in a
			// different case counts as a different entry.
			if (vtNewTemp.contains(dn) == false) {
				try {
					NSObject nsObj = neg.getNSObject(m_ndsNS, dn);
					neg.setAttribute(nsObj, "nnmPolicyDN", sDN);
					neg.update(nsObj);
				} catch (Exception e) {
					Debug.trace("PolicyNSObject.updateVectorObjects: dn= " + dn);
					Debug.trace("   ex2= " + e);
				}
			}
		}
	}

	/**
	 * Writes each dirty attribute to m_nsObj, turning booleans into "1" or "0" and integers into
	 * decimal strings, then commits with update. On success it reloads, which recomputes merges
	 * and locks and clears the dirty bits; it returns false when update fails.
	 */
	public boolean save(NSObject nsObj)
	{
		String sValue;

		if (!m_bRestoreDefaultSettings) {
			// The literal names below match the SA_POLICY_ATTRIBUTES entries for the same index
			// and must be kept in step with that array.
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_SCOPE_PROFILE]) != 0) {
				neg.setAttribute(m_nsObj, "nnmScopeProfileDN", getScopeProfile());
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_DEFAULT_HOST]) != 0) {
				neg.setAttribute(m_nsObj, "nnmDefaultHost", getDefaultHost());
			}
			// load's own setSystemDN call is cleared at the end of load, so this writes only a
			// system DN set after loading.
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_SYSTEM_DN]) != 0) {
				neg.setAttribute(m_nsObj, "nnmSystemDN", getSystemDN());
			}

			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_SERVICES]) != 0) {
				sValue = getServices() ? "1" : "0";
				neg.setAttribute(m_nsObj, "nnmServices", sValue);
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_ARCHIVE]) != 0) {
				sValue = getArchive() ? "1" : "0";
				neg.setAttribute(m_nsObj, "nnmArchive", sValue);
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING]) != 0) {
				sValue = getBlocking() ? "1" : "0";
				neg.setAttribute(m_nsObj, "nnmBlocking", sValue);
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_PROMPT]) != 0) {
				//NOT CURRENTLY ENABLED
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_PASSWORD_CHANGE]) != 0) {
				sValue = getPasswordChange() ? "1" : "0";
				neg.setAttribute(m_nsObj, "nnmPasswordChange", sValue);
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_QUERY]) != 0) {
				sValue = getQuery() ? "1" : "0";
				neg.setAttribute(m_nsObj, "nnmQuery", sValue);
			}

			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_FILE_TRANSFER]) != 0) {
				// Example: 1024 is written as "1024", which load parses back with
				// Integer.parseInt.
				sValue = String.valueOf(getFileTransfer());
				neg.setAttribute(m_nsObj, "nnmFileTransfer", sValue);
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_FILE_MAX_SEND_SIZE]) != 0) {
				sValue = String.valueOf(getFileMaxSendSize());
				neg.setAttribute(m_nsObj, "nnmFileMaxSendSize", sValue);
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_FILE_MAX_RECEIVE_SIZE]) != 0) {
				sValue = String.valueOf(getFileMaxReceiveSize());
				neg.setAttribute(m_nsObj, "nnmFileMaxReceiveSize", sValue);
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_MAX_CONTACTS]) != 0) {
				sValue = String.valueOf(getMaxContacts());
				neg.setAttribute(m_nsObj, "nnmMaxContacts", sValue);
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_MAX_FOLDERS]) != 0) {
				sValue = String.valueOf(getMaxFolders());
				neg.setAttribute(m_nsObj, "nnmMaxFolders", sValue);
			}

			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_CONTACT_LIST]) != 0) {
				neg.setMultiValuedAttribute(m_nsObj, "nnmContactList", getContactList());
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_INFORMATION_DISPLAY_LIST]) != 0) {
				neg.setMultiValuedAttribute(m_nsObj, "nnmInformationDisplayList", getInformationDisplayList());
			}

			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_LOCKED_ATTR_LIST]) != 0) {
				neg.setMultiValuedAttribute(m_nsObj, "nnmLockedAttrList", getLockedAttrList());
			}

			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_ALLOW_LIST]) != 0) {
				neg.setMultiValuedAttribute(m_nsObj, "nnmBlockingAllowList", getBlockingAllowList());
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_ALLOW_EXT_LIST]) != 0) {
				neg.setMultiValuedAttribute(m_nsObj, "nnmBlockingAllowExtList", getBlockingAllowExtList());
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_DENY_LIST]) != 0) {
				neg.setMultiValuedAttribute(m_nsObj, "nnmBlockingDenyList", getBlockingDenyList());
			}
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_BLOCKING_DENY_EXT_LIST]) != 0) {
				neg.setMultiValuedAttribute(m_nsObj, "nnmBlockingDenyExtList", getBlockingDenyExtList());
			}

			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_CUSTOM_STATUS_LIST]) != 0) {
				neg.setMultiValuedAttribute(m_nsObj, "nnmCustomStatusList", getCustomStatusList());
			}

			// The new list is written first. Then each DN dropped from the list gets a null policy
			// DN and each DN added gets this policy's unrooted name. Those objects are committed
			// at once, before m_nsObj itself is updated below.
			if ((m_lDirtyBits & IA_MASK_ATTRIBUTES[I_POLICY_REFERENCE_LIST]) != 0) {
				Vector vNew = getReferenceList();
				neg.setMultiValuedAttribute(m_nsObj, "nnmReferenceList", vNew);
				Debug.trace("PolicyNSObject.save: compare vectors\n   new: "+vNew+"\n   orig: "+m_vRefOrig);
				updateVectorObjects(m_vRefOrig, vNew, null);
				updateVectorObjects(vNew, m_vRefOrig, m_ndsNS.getUnrootedName(m_nsObj.getObjectEntry()));
			}
		}

		// Update and reload
		boolean bUpdated = neg.update(m_nsObj);
		if (!bUpdated) {
			Debug.trace("=================\neg"+toString());
			// A failed update keeps the edits and dirty bits, so a later save can retry them.
			return false;
		}
		// The reload clears the dirty bits.
		load(m_nsObj);

		// Get rid of restore settings flag
		m_bRestoreDefaultSettings = false;

		// Reached only after a successful update, so this returns true.
		return bUpdated;
	}
}
