/*
 * Reports an object's class, named-by value, dialog title and help ID, and sets defaults on a
 * given NSObject.
 */
package com.novell.netmessenger.admin.common;

import com.novell.admin.ns.NSObject;

public interface ObjectInfo
{
    public String getObjectClass();
    public String getNamedBy();
    public String getDialogTitle();
    public String getHelpID();
    public void initDefaults( NSObject client );
}
