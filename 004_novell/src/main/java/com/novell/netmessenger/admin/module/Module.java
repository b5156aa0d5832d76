/*
 * Registers the module administration handlers with the console for objects of the NDS class
 * nnmModule. There are three: an external creator for new objects, a dynamic snapin that supplies
 * property pages, and a shared display icon.
 */
package com.novell.netmessenger.admin.module;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Registration class for NetMessenger Module Administration
 *
 */
public class Module implements Registration
{
    
    public RegistrationItem[] getRegistration()
    {
        // Each item pairs a NamespaceTypeScope (scope kind, NDS namespace, class nnmModule) with a
        // fully qualified class name held as a string, so renaming or moving any of these classes
        // requires editing the matching string here.
        RegistrationItem registeredItems[] =
        {
            new RegistrationItem(
                new NamespaceTypeScope("External Creator Snapin Type", NDSNamespace.name, "nnmModule"),
                        "com.novell.netmessenger.admin.module.ModuleCreatorSnapin"),
            new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,
                    NDSNamespace.name, "nnmModule"),
                    "com.novell.netmessenger.admin.module.ModuleDynamicSnapin"),
            new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON,
                    NDSNamespace.name, "nnmModule"), "com.novell.netmessenger.admin.common.DisplayIcon")
        };

        // The array is built fresh on every call.
        return registeredItems;
    }
    
}
