/*
 * Registers the messaging page for an agent. After the base initialization it takes the tab, menu,
 * name and description text from resources, sets a fixed help id, and builds the messaging panel
 * bound to the selected object.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

public class NNMMessagingSnapinMessaging extends NNMMessagingPageSnapin
{

    public boolean initSnapin(InitSnapinInfo initSnapinInfo)
    {

        super.initSnapin(initSnapinInfo);

        tabName = NNMAgentResource.get("AgentTabName");
        menuName = NNMAgentResource.get("AgentMenuNameMessaging");
        snapin_name = NNMAgentResource.get("AgentSnapinMessagingName");
        snapin_description = NNMAgentResource.get("AgentSnapinMessagingDesc");
        helpID = "agentmessaging";

        thePanel = new NNMMessagingPanelMessaging(initSnapinInfo, this, nsObj);

        return true;
    }
}
