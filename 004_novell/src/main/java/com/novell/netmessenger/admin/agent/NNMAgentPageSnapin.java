package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.StaticUtilities;

/** Base page snapin for the property pages of the NNM agent.
 * Saving is delegated to the page and help is shown by the page's help ID.
 */

public abstract class NNMAgentPageSnapin extends AdminPageSnapin
{
	protected String helpID;

    public NNMAgentPageSnapin()
    {
        super();
    }

    /**
     * Initialize the snapin to access any non-standard services.
     *
     * @param  info Info to initialize the snapin.
     *
     * @return True if successful.
     */
    public boolean initSnapin(InitSnapinInfo info)
    {
		super.initSnapin(info);
		return true;
    }

    public boolean canSave()
    {
		// Always true, so this page never blocks a save.
		return true;
    }

    public boolean saveData()
    {
		// The page must extend NNMAgentPage, or this cast throws.
		NNMAgentPage agentPage = (NNMAgentPage)getPage();
		return(agentPage.saveNDSData());
	}

    public void showHelp()
    {
		// helpID is set by each subclass. This class never assigns it.
		StaticUtilities.showHelp(helpID);
	}

}
