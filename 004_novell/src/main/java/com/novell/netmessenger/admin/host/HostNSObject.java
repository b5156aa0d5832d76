package com.novell.netmessenger.admin.host;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.NDSNegotiator;

/**
 * In-memory copy of a Host object's two stored attributes, with a dirty-bit mask so save writes
 * only what changed.
 */
public class HostNSObject
{
	
	// Stored Attributes
	public static final int I_HOST_NAME = 0;
	/**
	 * These indices also index SA_HOST_ATTRIBUTES and LA_MASK_ATTRIBUTES; an added attribute needs
	 * entries in all three, in the same order.
	 */
	public static final int I_HOST_SCOPE_PROFILE= 1;
	
	// Bit mask settings for the m_iDirtyBits member
	private static final long I_MASK_NAME 				= 0x0001;
	/**
	 * One bit per attribute; after both setters run, m_iDirtyBits is 0x0003.
	 */
	private static final long I_MASK_SCOPE_PROFILE 	= 0x0002;
	
	// The m_iDirtyBits member is used to track which attributes have been
	// modified but not saved.
	private long m_iDirtyBits = 0;	
   
	public static final String[] SA_HOST_ATTRIBUTES = {"nnmHostName", "nnmScopeProfileDN"};
	
	/*
	 * The order of the attributes in SA_HOST_ATTRIBUTES and LA_MASK_ATTRIBUTES
	 * must match. The purpose of this array is to allow the code to take dirty
	 * attributes into account. If an attribute does not have a mapping here,
	 * it cannot be saved. 
	 */
	private static final long[] LA_MASK_ATTRIBUTES = 
	{
		I_MASK_NAME, 				// I_HOST_NAME
		I_MASK_SCOPE_PROFILE
	};
  
	private String m_sHostName;
	private String m_sScopeProfile;
	
	public void setHostName(String in_sHostName)
	{
		m_sHostName = in_sHostName;
		m_iDirtyBits |= I_MASK_NAME;
	}
	public String getHostName()
	{
		return m_sHostName;
	}
	public void setScopeProfile(String in_sScopeProfile)
	{
		m_sScopeProfile = in_sScopeProfile;
		m_iDirtyBits |= I_MASK_SCOPE_PROFILE;
	}
	public String getScopeProfile()
	{
		return m_sScopeProfile;
	}
	
	public void setStringAttribute(int in_iAttribute, String sValue)
	{
		switch (in_iAttribute)
		{
			case I_HOST_NAME:
				m_sHostName = sValue;
				break;

			case I_HOST_SCOPE_PROFILE:
				m_sScopeProfile = sValue;
				break;

			default:
				return;
		}
		// Reached only for the two known indices, since default returns early; an unknown index
		// changes nothing and marks nothing dirty.
		m_iDirtyBits |= LA_MASK_ATTRIBUTES[in_iAttribute];
	}
	
	public String getStringAttribute(int in_iAttribute)
	{
		String sReturn = null;
		
		switch (in_iAttribute)
		{
			case I_HOST_NAME:
				sReturn = m_sHostName;
				break;

			case I_HOST_SCOPE_PROFILE:
				sReturn = m_sScopeProfile;
				break;

			// An unknown index yields null.
			default:
				break;
		}
		return sReturn;
	}
  
	/**
	 * Method that extracts data out of an NSObject instance and populates the appropriate
	 * attribute members of this class.
	 *
	 * @param  in_nsObject  Reference to an NSObject instance that represents a Host Object
	 * @return              Returns True for success. False otherwise.
	 */
  
	public boolean load(NSObject in_nsObject)
	{
		// Instatntiate a negotiator for later use
		NDSNegotiator ndsNegotiator = new NDSNegotiator();
    
		// Store the stored attributes in memory
		setHostName(ndsNegotiator.getAttribute(in_nsObject, SA_HOST_ATTRIBUTES[I_HOST_NAME] ));
		// Both setters mark their bits dirty; the reset below clears them so freshly loaded values
		// count as unmodified.
		setScopeProfile(ndsNegotiator.getAttribute(in_nsObject, SA_HOST_ATTRIBUTES[I_HOST_SCOPE_PROFILE] ));
    
		// Reset DirtyBits
		m_iDirtyBits = 0;
		return true;
	}
	
	/**
	 * Method that updates the NDS Object via an NSObject instance. Ony the attributes
	 * dirty attributes are written changes are directed at the supplied NSObject instance.
	 * After a successful update, the memory modfied attributes are repopulated with
	 * "flushed" information.
	 *
	 * @param  in_nsObject  Reference to an NSObject instance that represents a Host Object
	 * @return              Returns True for success. False otherwise.
	 */
  
	public boolean save(NSObject in_nsObject)
	{
		int k = 0;
    
		// Instatntiate a negotiator for later use
		NDSNegotiator ndsNegotiator = new NDSNegotiator();
    
		// The masks are small positive values, so a nonzero AND is also greater than zero.
		if ((m_iDirtyBits & I_MASK_NAME) > 0)
		{
			ndsNegotiator.setAttribute(in_nsObject, SA_HOST_ATTRIBUTES[I_HOST_NAME], getHostName());
		}
		
		if ((m_iDirtyBits & I_MASK_SCOPE_PROFILE) > 0)    
		{
			ndsNegotiator.setAttribute(in_nsObject, SA_HOST_ATTRIBUTES[I_HOST_SCOPE_PROFILE], getScopeProfile());
		}
    
		// Do the write
		boolean bUpdate = ndsNegotiator.update(in_nsObject);
    
		// Do the reload, which resets the DirtyBits mask. A failed update keeps the edits and
		// the mask for a retry.
		if (bUpdate)
			load(in_nsObject);
		return bUpdate;
	}
	
}
