package com.novell.netmessenger.admin.scope;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.NDSNegotiator;

import java.util.Vector;

/**
 * Defines the new data object used for ScopeProfiles
 */
public class ScopeProfileNSObject
{
	// Positional and mask values for the attributes
    private static final int I_SCOPE_CONTEXT_LIST = 0;
    private static final int I_SCOPE_FILTER = 1;
    /**
     * One bit per index into SA_SCOPE_PROFILE_ATTRIBUTES: the context list mask is 1 and the
     * filter mask is 2.
     */
    private static final long I_MASK_CONTEXT_LIST = (1 << I_SCOPE_CONTEXT_LIST);
    private static final long I_MASK_FILTER = (1 << I_SCOPE_FILTER);
    
    /**
     * The order must match the I_SCOPE_ index constants above.
     */
    public static final String[] SA_SCOPE_PROFILE_ATTRIBUTES =
	{
        "nnmScopeContextList",
        "nnmScopeFilter"
	};
    
	/** Bitmask used to denote which attributes have been modified */
	private long m_iDirtyBits;
	private Vector m_vScopeContextList;
    private String m_sScopeFilter;
	
	/**
	 * Default constructor
	 */
	public ScopeProfileNSObject()
	{
	}
    
    public void setScopeContextList(Vector vScopeContextList)
    {
        m_vScopeContextList = vScopeContextList;
        // Setting always marks the attribute dirty, even when the value is unchanged, so the next
        // save writes it.
        m_iDirtyBits |= I_MASK_CONTEXT_LIST;
	}
    
    public Vector getScopeContextList()
    {
        return(m_vScopeContextList);
    }
    
    public void setScopeFilter(String sScopeFilter)
    {
        m_sScopeFilter = sScopeFilter;
        m_iDirtyBits |= I_MASK_FILTER;
    }
    
    public String getScopeFilter()
    {
        return(m_sScopeFilter);
    }
    
	/**
	 * Reads the context list attribute from the given nsObject
	 *
	 * @param nsObject  The NDS object being edited along with its corresponding attributes
	 * @return indication if the load was successful
	 */
	public boolean load(final NSObject nsObject)
	{
        boolean bResult;
		NDSNegotiator ndsNegotiator = new NDSNegotiator();
        
		m_iDirtyBits = 0;
        // Only the context list is read here. Dirty bits are cleared so that freshly read values
        // are not written back.
        m_vScopeContextList = ndsNegotiator.getMultiValuedAttribute(nsObject, SA_SCOPE_PROFILE_ATTRIBUTES[I_SCOPE_CONTEXT_LIST]);
        m_iDirtyBits = 0;
        bResult = true;
        
		return(bResult);
	} /* load */
    
	/**
	 * Sets up the NDSNegotiator object so that it updates the modified
     * attributes contained in the given nsObject, then reloads them
	 *
	 * @param nsObject  The NDS object being edited along with its corresponding attributes
	 * @return indication if the save was successful
	 */
	public boolean save(final NSObject nsObject)
	{
        boolean bResult;
        NDSNegotiator ndsNegotiator = new NDSNegotiator();
		
		// Only attributes changed since the last load are written.
		if((m_iDirtyBits & I_MASK_CONTEXT_LIST) > 0)
        {
            ndsNegotiator.setMultiValuedAttribute(nsObject, SA_SCOPE_PROFILE_ATTRIBUTES[I_SCOPE_CONTEXT_LIST], getScopeContextList());
            System.out.println(SA_SCOPE_PROFILE_ATTRIBUTES[I_SCOPE_CONTEXT_LIST]);
        }
        
		if((m_iDirtyBits & I_MASK_FILTER) > 0)
        {
            // The filter is not written
        }
        
        // update is called even when nothing is dirty.
        bResult = ndsNegotiator.update(nsObject);
        
		// The reload reads values back and clears the dirty bits only after a successful update;
		// a failed update keeps the edits for a retry.
		if(bResult)
        {
			m_iDirtyBits = 0;
            load(nsObject);
        }
        
		return(bResult);
	} /* save */
} /* class ScopeProfileNSObject */
