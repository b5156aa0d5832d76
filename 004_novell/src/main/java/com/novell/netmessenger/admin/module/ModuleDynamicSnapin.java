/*
 * Supplies the property pages for nnmModule objects. It reports that snapins are always available
 * for any scope or context. Each call to getSnapins returns a single new ModuleSnapinStore, so no
 * page state is shared through this class.
 */
package com.novell.netmessenger.admin.module;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 * Implementation of DynamicSnapin to plug
 * our custom pages into ConsoleOne's property toolbar button.
 *
 */
public class ModuleDynamicSnapin implements DynamicSnapin
{
    public boolean doSnapinsExist(Scope scope, SnapinContext context)
    {
        // Returns true unconditionally, so the console always asks getSnapins for pages.
        return true;
    }

    public String getSnapinDescription()
    {
        return "ModuleDesc";
    }

    public String getSnapinName()
    {
        return "Module";
    }

    public Snapin[] getSnapins(Scope scope, SnapinContext context)
    {
        // A new instance is created on every request rather than cached.
        Snapin[] snapins = { new ModuleSnapinStore() };
        return snapins;
    }

    public boolean initSnapin(InitSnapinInfo initSnapinInfo)
    {
        return true;
    }

    public void shutdownSnapin()
    {
    }
}
