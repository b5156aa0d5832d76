package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.NDSNegotiator;

/**
 * NNMMessagingNSObject is an extended NNMAgentNSObject,
 *
 * The data model for the NM messaging agent.
 *
 */
public class NNMMessagingNSObject extends NNMAgentNSObject
{


    // BEGIN --------- Various constants, types and definitions used for  ----------
    // --------- to manage dirty bits and array of attributes


    private static final int
        I_MESSAGING_FILE_TRANSFER_PATH = 0,
        I_MESSAGING_QUEUE_PATH = 1,
        I_MESSAGING_CLIENT_DOWNLOAD = 2;

    // mask definitions
    private static final int
        I_MASK_FILE_TRANSFER_PATH = 1 << I_MESSAGING_FILE_TRANSFER_PATH,
        I_MASK_QUEUE_PATH = 1 << I_MESSAGING_QUEUE_PATH,
        I_MASK_CLIENT_DOWNLOAD = 1 << I_MESSAGING_CLIENT_DOWNLOAD;
    // END   --------- Various constants, types and definitions used for  ----------
    // --------- to manage dirty bits and array of attributes

    public static final boolean B_DEFAULT_SERVICES = true;
    /**
     * Backslashes are escaped, so this value reads \novell\nm\ma\logs at run time. The S_UNIX_
     * constants below are the forward-slash counterparts.
     */
    public static final String S_DEFAULT_LOG_PATH = "\\novell\\nm\\ma\\logs";
    public static final String S_DEFAULT_QUEUE_PATH = "\\novell\\nm\\ma\\queue";
    public static final String S_DEFAULT_FILE_TRANSFER_PATH = "\\novell\\nm\\ma\\upload";
    public static final String S_UNIX_DEFAULT_LOG_PATH = "/var/opt/novell/log/messenger";
    public static final String S_UNIX_DEFAULT_QUEUE_PATH =
        "/var/opt/novell/messenger/ma/queue";
    public static final String S_UNIX_DEFAULT_FILE_TRANSFER_PATH =
        "/var/opt/novell/messenger/ma/upload";


    /* Bitfield for dirty flags */
    private long I_DIRTY_BITS;

    /** the path of file transfer */
    private String m_sFileTransferPath;

    /** The path of queue */
    private String m_sQueuePath;

    /** The flag of client download the browser */
    private boolean m_bClientDownload;

    /**
     * The String array contains the NNM messaging agent attributes
     */
    public static final String[] SA_MESSAGING_ATTRIBUTES =
    {
        "nnmFileTransferPath",
        "nnmQueuePath",
        "nnmClientDownload"
    };


    /**
     * Sets the file transfer path.
     * @param sFileTransferPath
     */
    public void setFileTransferPath(String sFileTransferPath)
    {
        // Setting the field always marks it dirty, even if the value is unchanged, so save() will
        // write it.
        m_sFileTransferPath = sFileTransferPath;
        I_DIRTY_BITS = I_DIRTY_BITS | I_MASK_FILE_TRANSFER_PATH;
    }


    /**
     * Gets the file transfer path.
     * @return the file transfer path
     */
    public String getFileTransferPath()
    {
        return m_sFileTransferPath;
    }


    /**
     * Sets the queue path.
     * @param sPath
     */
    public void setQueuePath(String sPath)
    {
        m_sQueuePath = sPath;
        I_DIRTY_BITS = I_DIRTY_BITS | I_MASK_QUEUE_PATH;
    }


    /**
     * Gets the queue path.
     * @return the queue path
     */
    public String getQueuePath()
    {
        return m_sQueuePath;
    }

    /**
     * Sets the flag of client download the browser from the agent.
     * @param bClientDownload
     */
    public void setClientDownload(boolean bClientDownload)
    {
        m_bClientDownload = bClientDownload;
        I_DIRTY_BITS = I_DIRTY_BITS | I_MASK_CLIENT_DOWNLOAD;
    }


    /**
     * Gets the flag of client download the browser.
     * @return the flag of client download
     */
    public boolean getClientDownload()
    {
        return m_bClientDownload;
    }


    /**
     * The overide load method calls the NNMAgentNSObject load method and then loads the messaging values
     */
    public boolean load(NSObject source)
    {
        NDSNegotiator ndsNegotiator = new NDSNegotiator();

        // If the base agent data fails to load, the messaging values are not read and the dirty
        // bits are left as they were.
        if (!super.load(source))
        {
            return false;
        }

        // load the agent configuration data

        setFileTransferPath(ndsNegotiator.getAttribute(source,
            SA_MESSAGING_ATTRIBUTES[I_MESSAGING_FILE_TRANSFER_PATH]));

        setQueuePath(ndsNegotiator.getAttribute(source,
            SA_MESSAGING_ATTRIBUTES[I_MESSAGING_QUEUE_PATH]));

        String sClientDownload = ndsNegotiator.getAttribute(source,
            SA_MESSAGING_ATTRIBUTES[I_MESSAGING_CLIENT_DOWNLOAD]);
        // Only the exact string "1" counts as true. A missing attribute (null), "0" or any other
        // text gives false.
        setClientDownload(sClientDownload != null && sClientDownload.equals("1"));


        // reset all the dirty bits since it was just loaded in
        I_DIRTY_BITS = 0;
        // The setters above marked every field dirty, so the reset just before this line is
        // needed. Without it, a freshly loaded object would write all three attributes back on its
        // first save.
        return true;
    }


    /**
     * This overrides the save method and saves the changed fields to the Novell NDS.
     */
    public boolean save(NSObject target)
    {
        NDSNegotiator ndsNegotiator = new NDSNegotiator();


        // The base agent data is saved first. If that fails, no messaging attribute is written and
        // update is never called.
        if (!super.save(target))
        {
            return false;
        }

        // save all the dirty attributes (only)
        if ((I_DIRTY_BITS & I_MASK_FILE_TRANSFER_PATH) != 0)
        {
            // Only fields changed through a setter since load are written. Values are passed as
            // they are, including null.
            ndsNegotiator.setAttribute(
                target,
                SA_MESSAGING_ATTRIBUTES[I_MESSAGING_FILE_TRANSFER_PATH],
                getFileTransferPath());
        }
        if ((I_DIRTY_BITS & I_MASK_QUEUE_PATH) != 0)
        {
            ndsNegotiator.setAttribute(
                target,
                SA_MESSAGING_ATTRIBUTES[I_MESSAGING_QUEUE_PATH],
                getQueuePath());
        }
        if ((I_DIRTY_BITS & I_MASK_CLIENT_DOWNLOAD) != 0)
        {
            // The flag is stored as "1" or "0", the same form load() tests for.
            String sClientDownload = getClientDownload() ? "1" : "0";
            ndsNegotiator.setAttribute(
                target,
                SA_MESSAGING_ATTRIBUTES[I_MESSAGING_CLIENT_DOWNLOAD],
                sClientDownload);
        }
        // The dirty bits are not cleared here, so a later save writes the same fields again.
        return ndsNegotiator.update(target);
    }
}
