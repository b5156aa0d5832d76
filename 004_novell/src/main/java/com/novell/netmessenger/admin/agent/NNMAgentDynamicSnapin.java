/*
 * Dynamic snapin that always reports pages for any scope or context and hands the console six
 * agent property page snapins.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 * This class is the dynamic snapin which supplies the property pages of the messaging agent.
 *
 */
public class NNMAgentDynamicSnapin implements DynamicSnapin
{
    public NNMAgentDynamicSnapin()
    {
        super();
    }

    /**
     * Returns true for every scope and context, so no check is made before getSnapins is asked.
     */
    public boolean doSnapinsExist(Scope scope, SnapinContext objectEntryContext)
    {
        return true;
    }

    public String getSnapinDescription()
    {
           return NNMAgentResource.get("MessagingAgentSnapinDesc");
    }

    public String getSnapinName()
    {
        return NNMAgentResource.get("MessagingAgentSnapinName");
    }

    /**
     * No page is cached; each call builds new instances.
     */
    public Snapin[] getSnapins(Scope scope, SnapinContext objectEntryContext)
    {
        Snapin[] snapins;

        // The tab order of the pages is based on the following array of Snapins
        snapins = new Snapin[6];
        snapins[0] = new NNMAgentSnapinIdentification();
        snapins[1] = new NNMAgentSnapinGeneral();
        snapins[2] = new NNMAgentSnapinSecurity();
        snapins[3] = new NNMAgentSnapinLog();
        snapins[4] = new NNMAgentSnapinWeb();
        snapins[5] = new NNMAgentSnapinPerformance();
        return snapins;
    }

    /**
     * No setup is needed, so initialization always succeeds and shutdownSnapin has nothing to
     * release.
     */
    public boolean initSnapin(InitSnapinInfo info)
    {
        return true;
    }

    public void shutdownSnapin()
    {
    }
}
