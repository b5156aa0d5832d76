package com.novell.netmessenger.admin.scope;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 * Reponsible for providing the data pages associated with
 * ScopeProfileContainer objects
 */
public class ScopeContainerDynamicSnapin implements DynamicSnapin
{
	public ScopeContainerDynamicSnapin()
	{
	} /* constructor ScopeContainerDynamicSnapin */
    
	/**
	 * Returns the name of the snap-in
	 *
	 * @return name of the snap-in
	 */
	public String getSnapinName()
	{
		// The name and description are fixed strings and are not localized through ScopeResource.
		return("ScopeProfileContainer");
	} /* getSnapinName */
    
	/**
	 * If the dynamic snapin description doesn't match
     * the locale, it should override this method
	 *
	 * @return a description of the snapin
	 */
	public String getSnapinDescription()
	{
		return("ScopeProfileContainerDesc");
	} /* getSnapinDescription */
    
	/**
	 * Returns an array of snap-ins that should be used to display
     * information on the object identified by the current ObjectEntry.
	 *
	 * @param objectInfo  Reference to an Scope object.
	 * @param ctx  Reference to a SnapinContext object referencing the currently selected
     * object entry of interest
	 * @return always null; no pages are provided for containers
	 */
	public Snapin[] getSnapins(Scope objectInfo, SnapinContext ctx)
	{
		// Containers get no property pages; null is returned rather than an empty array.
		return(null);
	} /* getSnapins */
    
	/**
	 * Determines whether any snap-ins exist that should be used to display
     * information on the ScopeProfileContainer objects
	 *
	 * @param objectInfo  reference to an Scope object
	 * @param ctx  Reference to a SnapinContext object referencing the currently selected
     * object entry of interest
	 * @return always true
	 */
	public boolean doSnapinsExist(Scope objectInfo, SnapinContext ctx)
	{
		// Answers true for every object, even though getSnapins supplies no pages for containers.
		return(true);
	} /* doSnapinsExist */
    
	/**
	 * <b>DynamicSnapin</b>
	 * Initializes this dynamic snap-in object.
	 *
	 * @param snapinObj Initialization object containing references to the parent Snap-in
	 * @return boolean value used by the initSnapin() method to indicate whether the initialization
	 * of this SnapinObject object was successful
	 */
	public boolean initSnapin(InitSnapinInfo snapinObj)
	{
		// The snapin holds no state, so initialization has nothing to do and always succeeds.
		return(true);
	} /* initSnapin */
    
	/**
	 * <b>DynamicSnapin</b>
	 * Performs shutdown operations - does nothing.
	 */
	public void shutdownSnapin()
	{
	} /* shutDown */
} /* class ScopeContainerDynamicSnapin */
