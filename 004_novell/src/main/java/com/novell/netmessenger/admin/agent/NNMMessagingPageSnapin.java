package com.novell.netmessenger.admin.agent;

import com.novell.application.console.snapin.InitSnapinInfo;

/**
 * The NNMMessagingPageSnapin is the base page snapin for the NNM agent messaging data.
 */
public abstract class NNMMessagingPageSnapin extends NNMAgentPageSnapin
{
    private static boolean m_bSavedAgentData = false;

    /**
     * Initialize the <code>Snapin</code>
     * @param initSnapinInfo the initialize snapin information
     * @return <code>true</code> since at this point have not error occurs.
     */
    public boolean initSnapin(InitSnapinInfo initSnapinInfo)
    {

        // The base result is ignored, so this snapin always reports success.
        super.initSnapin(initSnapinInfo);

        return true;
    }


    /**
     * @see com.novell.admin.common.snapins.PageSnapin#canSave()
     */
    public boolean canSave()
    {
        return true;
    }


    /**
     * @see com.novell.admin.common.snapins.PageSnapin#saveData()
     */
    public boolean saveData()
    {

        NNMMessagingPage panel = (NNMMessagingPage) getPage();
        // The page must be an NNMMessagingPage, or this cast throws. The save writes every dirty
        // field of the shared data object.
        return panel.saveNDSData();
    }
}
