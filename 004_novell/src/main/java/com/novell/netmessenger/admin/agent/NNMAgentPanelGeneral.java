/*
 * General property page for a messaging agent: work path, disk check interval and delay, services
 * and SNMP check boxes, and a button that resets these settings. layoutControls calls init to
 * build the controls, then places them. readData copies values from the NNMAgentNSObject shared by
 * all pages of the same object, and only then attaches listeners, whose events mark the property
 * book modified. saveData copies back only the controls that report a change into that shared
 * object. The page snapin's save later writes it through saveNDSData.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.server.NNMServerResource;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class NNMAgentPanelGeneral extends NNMAgentPage
{
	 private JCheckBoxExt m_cbServices;
	 private JCheckBoxExt m_cbSNMP;
	 private FilePathTextField m_tfWorkPath;
     private NIncrementBox m_incDiskCheckInterval;
     private NIncrementBox m_incDiskCheckDelay;
	 private JButtonExt m_btnResetAttributes;

	 // Resource Manager
     private static final NNMServerResource m_serverRes = NNMServerResource.getInstance();

     public NNMAgentPanelGeneral(InitSnapinInfo info, AdminPageSnapin pageSnapin, NSObject nsObj)
     {
         super(info, pageSnapin, nsObj);
     }

     /**
      * Initalize the components in this panel.
      *
      */
      protected void init()
      {
         m_tfWorkPath = new FilePathTextField(propertyBook.getComponent(), 1);
         m_incDiskCheckInterval = new NIncrementBox(0, Integer.MAX_VALUE, 0);
         m_incDiskCheckDelay = new NIncrementBox(0, Integer.MAX_VALUE, 0);
         m_cbServices = new JCheckBoxExt( m_serverRes.get("ServerGeneralServices"));
         m_cbSNMP = new JCheckBoxExt(m_serverRes.get("ServerGeneralSNMP"));
         m_btnResetAttributes = new JButtonExt(NNMAgentResource.get("AgentResetAttributes"));
         // Only the reset button gets a listener here; the other controls are wired in
         // addListeners, so loading values does not flag a change.
         m_btnResetAttributes.addActionListener(this);
      }

      /**
       * Lay out the controls.
       */
      public void layoutControls()
      {
         // init must run first because every control placed below is created there.
         init();

         JPanel pnlPath = new JPanel(new GridBagLayout());
         pnlPath.setBorder(new TitledBorder(m_serverRes.get("ServerGeneralPath")));
         JPanel pnlDiskCheck = new JPanel(new GridBagLayout());
         pnlDiskCheck.setBorder(new TitledBorder(m_serverRes.get("ServerGeneralDiskCheck")));

         JLabelExt lblWorkPath = new JLabelExt(m_serverRes.get("ServerGeneralWorkPath"), m_tfWorkPath);
         JLabelExt lblDiskCheckInterval = new JLabelExt(m_serverRes.get(
            "ServerGeneralDiskCheckInterval"), m_incDiskCheckInterval);
         JLabelExt lblDiskCheckDelay = new JLabelExt(m_serverRes.get(
            "ServerGeneralDiskCheckDelay"), m_incDiskCheckDelay);

         GridBagConstraints gbc = new GridBagConstraints();

         gbc.insets = new Insets(2, 2, 2, 2);
         gbc.anchor = GridBagConstraints.NORTHWEST;

       // BUILD CONTROL PANEL
         this.setLayout(new GridBagLayout());

         // setGBC resets position, span, fill and weights on each call, while the insets and
         // NORTHWEST anchor set above carry through to every control, including those inside the
         // two titled panels.
         setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
         add(m_cbServices, gbc);

         setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
         add(m_cbSNMP, gbc);

         // Work Path
         setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0.30, 0.0);
         // Row 2 here is inside pnlPath, not the page grid; the label takes 30% and the path field
         // 70% of spare width.
         pnlPath.add(lblWorkPath, gbc);
         setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.HORIZONTAL, 0.70, 0.0);
         pnlPath.add(m_tfWorkPath, gbc);

         setGBC(gbc, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
         // The path panel stretches horizontally across the page's single column.
         add(pnlPath, gbc);

         // DiskCheck
         setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0.1, 0.0);
         pnlDiskCheck.add(lblDiskCheckInterval, gbc);

         setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.NONE, 0.9, 0.0);
         // Fill NONE keeps the increment boxes at natural size; the 0.9 weight only gives slack to
         // their column.
         pnlDiskCheck.add(m_incDiskCheckInterval, gbc);

         setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0.1, 0.0);
         pnlDiskCheck.add(lblDiskCheckDelay, gbc);

         setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 0.9, 0.0);
         pnlDiskCheck.add(m_incDiskCheckDelay, gbc);

         setGBC(gbc, 1, 4, 1, 1, GridBagConstraints.HORIZONTAL, 1.0, 1.0);
         // Page rows run services, SNMP, path panel, disk check panel, reset button; weighty 1.0
         // on the last two lets them take the extra height, so the controls stay near the top.
         add(pnlDiskCheck, gbc);

         setGBC(gbc, 1, 5, 1, 1, GridBagConstraints.NONE, 1.0, 1.0);
         add(m_btnResetAttributes, gbc);
    }

    /**
     * Add all the listeners for the controls.
     */
    protected void addListeners()
    {
        // Every listener added here routes to the NNMAgentPage handlers, which set the property
        // book modified.
        m_tfWorkPath.addDocumentListener(this);
        m_incDiskCheckInterval.addDocumentListener(this);
        m_incDiskCheckDelay.addDocumentListener(this);
        m_cbServices.addItemListener(this);
        m_cbSNMP.addItemListener(this);
    }

    /**
     * Remove all the listeners for the controls.
     */
    protected void removeListeners()
    {
        // Must mirror addListeners, so that no listener stays attached while values are reloaded.
        m_tfWorkPath.removeDocumentListener(this);
        m_incDiskCheckInterval.removeDocumentListener(this);
        m_incDiskCheckDelay.removeDocumentListener(this);
        m_cbServices.removeItemListener(this);
        m_cbSNMP.removeItemListener(this);
    }

    /**
     * Read the data from the Agent attributes and set the components accordingly.
     */
    public void readData()
    {
        // Values come from the NNMAgentNSObject shared through sm_appDataHash, not straight from
        // the directory.
        m_tfWorkPath.setText(m_agentNSObject.getWorkPath());
        m_incDiskCheckInterval.setValue(m_agentNSObject.getDiskCheckInterval());
        m_incDiskCheckDelay.setValue(m_agentNSObject.getDiskCheckDelay());
        m_cbServices.setSelected(m_agentNSObject.getServices());
        m_cbSNMP.setSelected(m_agentNSObject.getSNMP());
        // Listeners are attached only after the values are set, so filling the controls does not
        // mark the page modified. resetAttributes relies on this call to reattach them after a
        // reset.
        addListeners();
    }

    /**
     * Save the modified data from the components to the corresponding Agent attributes.
     *
     * @return True if successful.
     */
    public boolean saveData()
    {
        // Each setter runs only when its control reports a change, so untouched settings keep what
        // the shared object already holds.
        if (m_tfWorkPath.isModified())
        {
           m_agentNSObject.setWorkPath(m_tfWorkPath.getText());
        }
        if (m_incDiskCheckInterval.isModified())
        {
           m_agentNSObject.setDiskCheckInterval(m_incDiskCheckInterval.getValue());
        }
        if (m_incDiskCheckDelay.isModified())
        {
           m_agentNSObject.setDiskCheckDelay(m_incDiskCheckDelay.getValue());
        }
        if (m_cbServices.isModified())
        {
           m_agentNSObject.setServices(m_cbServices.isSelected());
        }
        if (m_cbSNMP.isModified())
        {
           m_agentNSObject.setSNMP(m_cbSNMP.isSelected());
        }
        // Always returns true; nothing here can fail.
        return true;
    }

    /**
     * Action handler for the components.
     *
     * @param evt ActionEvent
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == m_btnResetAttributes)
        {
            int nResponse = new NMsgBox(propertyBook.getComponent(),
												  NNMAgentResource.get("AgentResetTitle"),
												  NNMAgentResource.get("AgentResetMessage"),
			                               2).launch();
            fixFocus();
            // Settings are reset only when launch returns 8; any other response leaves the page as
            // it is.
            if (nResponse == 8)
            {
                // Indices of the attributes shown on this page
                int attributes[] = {13, 10, 11, 8, 9};
                // Listeners come off first, so the reset values do not mark the page modified.
                removeListeners();
                if (!resetAttributes(attributes))
                {
                    // On success, resetAttributes calls readData, which reattaches the listeners;
                    // on failure they are added back here.
                    addListeners();
                }
            }
        }
    }
}
