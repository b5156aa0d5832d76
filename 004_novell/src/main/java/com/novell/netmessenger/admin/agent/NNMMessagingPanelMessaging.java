/*
 * Shows and edits three settings of a messaging agent: the queue path, the file transfer path and
 * the client download flag. The parent constructor supplies the shared NNMMessagingNSObject,
 * layoutControls places the controls, and readData copies the object's values into them. saveData
 * moves edited values back into the data object through its setters. Those setters set dirty bits,
 * so a later save writes only the changed attributes to the directory.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class NNMMessagingPanelMessaging extends NNMMessagingPage
{
    /**
     * The file transfer path field.
     */
    private FilePathTextField m_tfFileTransferPath =
        new FilePathTextField(propertyBook.getComponent(), 1);



    /* The queue path field */
    private FilePathTextField m_tfQueuePath =
        new FilePathTextField(propertyBook.getComponent(), 1);



    /* Client download check box */
    private JCheckBoxExt m_cbClientDownload =
        new JCheckBoxExt(NNMAgentResource.get("AgentClientDownloadBrowser"));

  /**
     * Overides the constructor
     *
     */
    public NNMMessagingPanelMessaging(
        InitSnapinInfo initSnapinInfo,
        AdminPageSnapin adminPageSnapin,
        NSObject nsobject)
    {
        // The parent constructor fills m_messagingNSObject. It reuses the data object cached for
        // the same NSObject in a static table, or loads a new one, so every page for that object
        // edits one instance.
        super(initSnapinInfo, adminPageSnapin, nsobject);
    }


    /**
     * @see com.novell.admin.common.snapins.PageSnapin#layoutControls()
     */
    public void layoutControls()
    {
        // create the labels for the entry fields
        JLabelExt labelFileTransferPath =
            new JLabelExt(NNMAgentResource.get("AgentMessagingFileTransferPath"), m_tfFileTransferPath);

        JLabelExt labelQueuePath = new JLabelExt(NNMAgentResource.get("AgentMessagingQueuePath"), m_tfQueuePath);

        /* Create the Main Layout Manager using Grid Bag */

        setLayout(new GridBagLayout());
        // Column 1 holds the labels at weight .2 and column 2 the fields at weight .8, so extra
        // width goes mostly to the fields. Row 2 is the queue path, row 3 the file transfer path
        // and row 4 the check box.
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 1;
        c.gridy = 2;
        c.weightx = .2;

        add(labelQueuePath, c);

        c.gridx = 2;
        c.gridy = 2;
        c.weightx = .8;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(m_tfQueuePath, c);

        // fill goes back to NONE so the label is not stretched the way the field above it was.
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = .2;

        add(labelFileTransferPath, c);

        c.gridx = 2;
        c.gridy = 3;
        c.weightx = .8;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(m_tfFileTransferPath, c);


        // The check box spans the remaining columns. weighty 1 takes all extra height, which keeps
        // the rows pinned to the top under the NORTHWEST anchor.
        c.gridx = 1;
        c.gridy = 4;
        c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.NONE;
        add(m_cbClientDownload, c);
    }


    /**
     * Reads the messaging data and populates the entry fields
     *
     * @see com.novell.admin.common.snapins.PageSnapin#readData()
     */
    public void readData()
    {
        // The controls are filled before the listeners are attached, so loading the values does
        // not fire change events to this page.
        m_tfQueuePath.setText(m_messagingNSObject.getQueuePath());
        m_tfFileTransferPath.setText(m_messagingNSObject.getFileTransferPath());
        m_cbClientDownload.setSelected(m_messagingNSObject.getClientDownload());

        // Listen for changes to the fields
        m_tfFileTransferPath.addDocumentListener(this);
        m_tfQueuePath.addDocumentListener(this);
        m_cbClientDownload.addItemListener(this);

    }

    public boolean saveData()
    {
        // Only controls reported as modified are copied back. Each setter sets its dirty bit, and
        // an unchanged field keeps its loaded value out of the save.
        if (m_tfFileTransferPath.isModified())
        {
            m_messagingNSObject.setFileTransferPath(m_tfFileTransferPath.getText());
        }
        if (m_tfQueuePath.isModified())
        {
            m_messagingNSObject.setQueuePath(m_tfQueuePath.getText());
        }
        if (m_cbClientDownload.isModified())
        {
            m_messagingNSObject.setClientDownload(m_cbClientDownload.isSelected());
        }
        // Always returns true, because this step only updates the object in memory.
        return true;
    }



}
