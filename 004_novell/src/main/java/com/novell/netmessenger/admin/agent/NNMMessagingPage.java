package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;

import java.util.Hashtable;

/**
 * NNMMessagingPage is an extended NNMAgentPage,
 */
public abstract class NNMMessagingPage extends NNMAgentPage
{

    /** the cached agent data for the object */
    protected NNMAgentNSObject m_agentNSObject;

    /** the messaging data for the object */
    protected NNMMessagingNSObject m_messagingNSObject;

    /** Loaded agent data, keyed by NSObject. */
    protected static Hashtable sm_appDataHash = new Hashtable();


    /**
     * Constructs the messaging page.
     * @param initSnapinInfo
     * @param adminPageSnapin
     * @param nsobject
     */
    NNMMessagingPage(
        InitSnapinInfo initSnapinInfo,
        AdminPageSnapin adminPageSnapin,
        NSObject nsobject)
    {
        super(initSnapinInfo, adminPageSnapin, nsobject);
        // The cache is static and keyed by NSObject. All pages for one object share one data
        // object, so edits from any page are saved together.
        m_agentNSObject = (NNMAgentNSObject) sm_appDataHash.get(nsobject);
        if (m_agentNSObject == null)
        {
            // On a cache miss the data is loaded once. The result of load() is ignored, so the
            // object is cached even if loading failed.
            m_messagingNSObject = new NNMMessagingNSObject();
            m_messagingNSObject.load(nsobject);
            sm_appDataHash.put(nsobject, m_messagingNSObject);
        }
        else if (m_agentNSObject instanceof NNMMessagingNSObject)
        {
            // A cached entry that is some other NNMAgentNSObject type leaves m_messagingNSObject
            // null.
            m_messagingNSObject = (NNMMessagingNSObject) m_agentNSObject;
        }
    }

    /**
     * No rights check is performed.
     */
    protected void checkRights() throws SPIException
    {
    }


    /**
     * @see com.novell.admin.common.snapins.PageSnapin#getHandledAttributeNames()
     */
    public String[] getHandledAttributeNames()
    {
        return NNMMessagingNSObject.SA_MESSAGING_ATTRIBUTES;
    }


    /**
     * Saves the messaging data to NDS.
     */
    public boolean saveNDSData()
    {
        return m_messagingNSObject.save(nsObj);
    }
}
