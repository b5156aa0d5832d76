package com.novell.netmessenger.admin.agent;

import com.novell.netmessenger.admin.common.ObjectInfo;

/**
 * Extends ObjectInfo to provide additional information on
 * the snapin object to the common classes.
 */
public interface ObjectInfoExt extends ObjectInfo 
{

    /*
    Returns the set of NDS attributes used by the snapin to 
    determine version compatability.
    */
    public String[] getVersionAttributes();
}
