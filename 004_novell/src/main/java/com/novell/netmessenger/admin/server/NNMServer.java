/*
 * Registers three handlers for the nnmServer object type in the directory namespace: an external
 * creator snapin that builds new objects, a dynamic snapin that supplies the property pages, and a
 * shared display icon.
 */
package com.novell.netmessenger.admin.server;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

public class NNMServer implements Registration
{
    /**
     * Each item pairs a namespace type scope with the class name the console loads for it; the
     * type string matches the class that NNMServerCreatorSnapin.getObjectClass returns.
     */
    public RegistrationItem[] getRegistration()
    {
        return new RegistrationItem[] {
            new RegistrationItem(
                new NamespaceTypeScope("External Creator Snapin Type", NDSNamespace.name,"nnmServer"),
                    "com.novell.netmessenger.admin.server.NNMServerCreatorSnapin"
            ),
            new RegistrationItem(
                new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name,"nnmServer"),
                    "com.novell.netmessenger.admin.server.NNMServerDynamicSnapin"
            ),
            new RegistrationItem(
                new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON, NDSNamespace.name,"nnmServer"),
                    "com.novell.netmessenger.admin.common.DisplayIcon"
            )
       };
    }
}
