/*
 * One entry of a contact list, either a folder or a contact, stored as eight fields: ID, parent
 * ID, sequence, type, status, FDN, display name and e-mail. The string constructor parses a
 * semicolon-delimited form and toStringExt writes that form back. Both constructors pass through
 * init, which checks the type and required names before assigning anything. toString yields the
 * label shown for the item.
 */
package com.novell.netmessenger.admin.policy;

public class ContactListItem {
	/**
	 * Only folder and contact pass init, so an item never holds I_TYPE_UNKNOWN.
	 */
	public static final int I_TYPE_UNKNOWN = 0;
	public static final int I_TYPE_FOLDER = 1;
	public static final int I_TYPE_CONTACT = 2;
	
	/**
	 * Status matters for folders. toStringExt writes it empty for contacts, and parsing turns an
	 * empty status into 0.
	 */
	public static final int I_STATUS_FOLDER_EXPANDED = 0;
	public static final int I_STATUS_FOLDER_NOT_EXPANDED = 1;

	private int m_iID;
	private int m_iParentID;
	private int m_iSequence;
	private int m_iType;
	private int m_iStatus;
	private String m_sDisplayName;
	private String m_sFDN;
	private String m_sEmailAddress;
	
	private static final char C_DELIMITER = ';';

	/**
	 * Every field before the e-mail must end with ';'. A missing delimiter makes indexOf return -1
	 * and substring throw, and a non-numeric number throws, but every failure is rethrown as one
	 * generic exception. Example: "7;0;1;1;1;;Friends;" gives ID 7, parent 0, sequence 1, a
	 * folder, status 1, FDN "", display name "Friends" and e-mail null.
	 */
	public ContactListItem(String sItem) throws Exception {
		if (sItem == null) {
			throw new Exception();
		}

		try {
			int iPos = 0;
			String s;
			
			// ID
			int iID;
			int iEnd;
			
			iEnd = sItem.indexOf(C_DELIMITER, iPos);
			iID = (new Integer(sItem.substring(iPos, iEnd))).intValue();
			iPos = iEnd+1;
	
			// ParentID
			int iParentID;
			iEnd = sItem.indexOf(C_DELIMITER, iPos);
			iParentID = (new Integer(sItem.substring(iPos, iEnd))).intValue();
			iPos = iEnd+1;
	
			// Sequence
			int iSequence;
			iEnd = sItem.indexOf(C_DELIMITER, iPos);
			iSequence = (new Integer(sItem.substring(iPos, iEnd))).intValue();
			iPos = iEnd+1;
			
			// Type
			int iType;
			iEnd = sItem.indexOf(C_DELIMITER, iPos);
			iType = (new Integer(sItem.substring(iPos, iEnd))).intValue();
			iPos = iEnd+1;
			
			// Status
			int iStatus;
			iEnd = sItem.indexOf(C_DELIMITER, iPos);
			s = sItem.substring(iPos, iEnd);
			
			if (s.length() == 0) {
				s = "0";
			}
			
			iStatus = (new Integer(s)).intValue();
			iPos = iEnd+1;
	
			// FDN
			String sFDN;
			iEnd = sItem.indexOf(C_DELIMITER, iPos);
			sFDN = sItem.substring(iPos, iEnd);
			iPos = iEnd+1;
	
			// Displayname
			String sDisplayName;
			iEnd = sItem.indexOf(C_DELIMITER, iPos);
			sDisplayName = sItem.substring(iPos, iEnd);
			iPos = iEnd+1;
	
			// E-mail
			String sEmailAddress;
			
			// When the display name's ';' is the last character, the e-mail is null. Otherwise the
			// whole rest of the string, including any further ';', becomes the e-mail.
			if (iEnd == sItem.length()-1) {
				sEmailAddress = null;
			} else {
				sEmailAddress = sItem.substring(iPos, sItem.length());
			}
			
			init(iID, iParentID, iSequence, iType, iStatus, sFDN, sDisplayName, sEmailAddress);
			
		} catch (Exception ex) {
			throw new Exception("Input string in an invalid format");
		}
	}
	
	public ContactListItem(int iID, int iParentID, int iSequence, int iType, int iStatus, String sFDN, String sDisplayName, String sEmailAddress) throws Exception {
		init(iID, iParentID, iSequence, iType, iStatus, sFDN, sDisplayName, sEmailAddress);
	}
	
	/**
	 * A folder needs a display name, and a contact needs a display name or an FDN. Any other type
	 * throws. Fields are assigned only after these checks pass.
	 */
	private void init(int iID, int iParentID, int iSequence, int iType, int iStatus, String sFDN, String sDisplayName, String sEmailAddress) throws Exception {
		if (iType == I_TYPE_FOLDER) {
			// Displayname required for folders
			if (sDisplayName == null) {
				throw new Exception();
			}
		}
		else if (iType == I_TYPE_CONTACT) {
			// FDN/DN or Displayname required for contacts
			if (sDisplayName == null && sFDN == null) {
				throw new Exception();
			}
		}
		else {
			throw new Exception();
		}
		
		m_iType = iType;
		m_iID = iID;
		m_iParentID = iParentID;
		m_iSequence = iSequence;
		m_iStatus = iStatus;
		m_sDisplayName = sDisplayName;
		m_sFDN = sFDN;
		m_sEmailAddress = sEmailAddress;
	}
	
	public void setID(int iID) {
		m_iID = iID;
	}
	
	public int getID() {
		return m_iID;
	}
	
	public void setParentID(int iParentID) {
		m_iParentID = iParentID;
	}
	
	public int getParentID() {
		return m_iParentID;
	}
	
	public int getContactType() {
		return m_iType;
	}
	
	public String getFDN() {
		return m_sFDN;
	}
	
	public void setDisplayName(String sDisplayName) {
		m_sDisplayName = sDisplayName;
	}
	
	public String getDisplayName() {
		return m_sDisplayName;
	}
	
	public void setSequence(int iSequence) {
		m_iSequence = iSequence;
	}
	
	public int getSequence() {
		return m_iSequence;
	}
	
	/**
	 * Falls back to the FDN, which may be null, when the display name is null or only whitespace.
	 */
	public String toString() {
		if (m_sDisplayName != null && m_sDisplayName.trim().length() > 0) {
			return m_sDisplayName;
		}

		return m_sFDN;
	}
	
	/**
	 * Reverses the parsing constructor. A null FDN or display name becomes an empty field, and a
	 * null e-mail leaves the string ending in ';', which parsing reads back as null. FDN and
	 * display name must not contain ';' or the fields shift. Example: folder 7, parent 0, sequence
	 * 1, status 1, null FDN, "Friends" gives "7;0;1;1;1;;Friends;".
	 */
	public String toStringExt() {
		String s = "";

		s = s+String.valueOf(m_iID)+C_DELIMITER;
		s = s+String.valueOf(m_iParentID)+C_DELIMITER;
		s = s+String.valueOf(m_iSequence)+C_DELIMITER;
		s = s+String.valueOf(m_iType)+C_DELIMITER;
	

		if (m_iType == I_TYPE_CONTACT) {
			s = s+""+C_DELIMITER;
		}
		else {
			s = s+String.valueOf(m_iStatus)+C_DELIMITER;
		}

		if (m_sFDN != null) {
			s = s+m_sFDN+C_DELIMITER;
		}
		else {
			s = s+C_DELIMITER;
		}

		if (m_sDisplayName != null) {
			s = s+m_sDisplayName+C_DELIMITER;
		}
		else {
			s = s+C_DELIMITER;
		}

		if (m_sEmailAddress != null) {
			s = s+m_sEmailAddress;
		}

		return s;
	}
}
