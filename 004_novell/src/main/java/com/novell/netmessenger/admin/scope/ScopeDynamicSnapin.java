package com.novell.netmessenger.admin.scope;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 * Reponsible for providing the data pages associated with
 * ScopeProfile objects
 */
public class ScopeDynamicSnapin implements DynamicSnapin
{
	public ScopeDynamicSnapin()
	{
	} /* constructor ScopeDynamicSnapin */
    
	/**
	 * Returns the name of the snap-in
	 *
	 * @return name of the snap-in
	 */
	public String getSnapinName()
	{
		// Same name as the creator snapin gives for this class.
		return("ScopeProfile");
	} /* getSnapinName */
    
	/**
	 * If the dynamic snapin description doesn't match
     * the locale, it should override this method
	 *
	 * @return a description of the snapin
	 */
	public String getSnapinDescription()
	{
		return("ScopeProfileDesc");
	} /* getSnapinDescription */
    
	/**
	 * Returns an array of snap-ins that should be used to display
     * information on the object identified by the current ObjectEntry.
	 *
	 * @param objectInfo  Reference to an Scope object.
	 * @param ctx  Reference to a SnapinContext object referencing the currently selected
     * object entry of interest
	 * @return an array of snap-in objects that should be used to display the
	 * ScopeProfile information
	 */
	public Snapin[] getSnapins(Scope objectInfo, SnapinContext ctx)
	{
		// A new general-page snapin is built on every call, so each caller gets its own instance;
		// both arguments are ignored.
		Snapin[] snapins = new Snapin[1];
        
		snapins[0] = new ScopeSnapinGeneral();
		return(snapins);
	} /* getSnapins */
    
	/**
	 * Determines whether any snap-ins exist that should be used to display
     * information on the ScopeProfile objects
	 *
	 * @param objectInfo  reference to an Scope object
	 * @param ctx  Reference to a SnapinContext object referencing the currently selected
     * object entry of interest
	 * @return always true
	 */
	public boolean doSnapinsExist(Scope objectInfo, SnapinContext ctx)
	{
		// True for every object, which matches getSnapins always supplying exactly one page.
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
} /* class ScopeDynamicSnapin */
