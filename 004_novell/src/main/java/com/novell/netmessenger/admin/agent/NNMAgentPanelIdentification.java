/*
 * Shows and edits an agent's identification settings: its IP address, address binding, two port
 * numbers and description, plus a button that resets some attributes. layoutControls builds the
 * controls, readData fills them from m_agentNSObject and only then attaches this page as listener,
 * and saveData copies back only the controls that report a change. The reset handler asks for
 * confirmation and detaches this page's listeners while resetAttributes runs.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.TCPIPPanelExt;
import com.novell.netmessenger.admin.server.NNMServerResource;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextAreaExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;

public class NNMAgentPanelIdentification extends NNMAgentPage
{
   /**
    * Shared resource lookup, used here only for the description label, whose text comes from the
    * server resources rather than the agent ones.
    */
   private static final NNMServerResource m_serverRes = NNMServerResource.getInstance();
   private JTextAreaExt m_taDescription;
   private TCPIPPanelExt m_tcpipCtrl;
   private JButtonExt m_btnResetAttributes;

   public NNMAgentPanelIdentification(InitSnapinInfo initSnapinInfo, AdminPageSnapin adminPage, NSObject nsObj)
   {
      super(initSnapinInfo, adminPage, nsObj);
   }

   public void layoutControls()
   {

      m_btnResetAttributes = new JButtonExt(NNMAgentResource.get("AgentResetAttributes"));
      m_btnResetAttributes.addActionListener(this);

      // Eight rows tall; with word wrapping on, long descriptions break at word boundaries inside
      // the scroll pane instead of running off to the side.
      m_taDescription = new JTextAreaExt(8, 0);
      m_taDescription.setLineWrap(true);
      m_taDescription.setWrapStyleWord(true);
      JLabelExt lblDescription = new JLabelExt(m_serverRes.get("ServerIdentificationDescription"), m_taDescription);

      setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      // One constraints object is reused for every add; GridBagLayout keeps its own copy at each
      // add, so later changes to gbc do not move components already placed.
      gbc.insets = new Insets(2, 2, 2 , 2);

      // IP Address controls
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 1;
      // REMAINDER makes the address panel the last cell of its row, so it stretches across the
      // full width.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(m_tcpipCtrl = new TCPIPPanelExt(null, false), gbc);

      // Agent description area
      gbc.gridx = 1;
      gbc.gridy = 4;
      // gridwidth goes back to 1 here; otherwise the REMAINDER from the address row would carry
      // over to the label.
      gbc.gridwidth = 1;
      gbc.weightx = 0;
      gbc.fill = GridBagConstraints.NONE;
      add(lblDescription, gbc);

      gbc.gridx = 1;
      gbc.gridy = 5;
      gbc.weightx = 1;
      // weighty 1 gives the description's scroll pane all spare vertical space; it is set back to
      // 0 for the button row below.
      gbc.weighty = 1;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(new JScrollPane(m_taDescription), gbc);

      // Reset Attributes controls
      gbc.gridx = 1;
      gbc.gridy = 6;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.fill = GridBagConstraints.NONE;

      add(m_btnResetAttributes, gbc);


      // For agent type 1 the MT port field is hidden.
      if (m_agentNSObject.getAgentType() == 1)
         m_tcpipCtrl.setMTPortVisible(false);
   }

   protected void addListeners()
   {
      m_tcpipCtrl.addDocumentListener(this);
      m_tcpipCtrl.addItemListener(this);
      m_taDescription.addDocumentListener(this);
   }

   protected void removeListeners()
   {
      m_tcpipCtrl.removeDocumentListener(this);
      m_tcpipCtrl.removeItemListener(this);
      m_taDescription.removeDocumentListener(this);
   }

   public void readData()
   {
      m_taDescription.setText(m_agentNSObject.getDescription());
      m_tcpipCtrl.setText(m_agentNSObject.getIPAddress());
      m_tcpipCtrl.setAddressBinded(m_agentNSObject.getIPAddressBind());
      m_tcpipCtrl.setCSPort(m_agentNSObject.getCSPort());
      m_tcpipCtrl.setMTPort(m_agentNSObject.getMTPort());

      // Attached last, so the setText and setter calls above raise no document or item events on
      // this page.
      addListeners();
   }

   public boolean saveData()
   {
      if (m_taDescription.isModified())
      {
         m_agentNSObject.setDescription(m_taDescription.getText());
      }

      // All four address values are written together whenever the TCP/IP panel reports any change,
      // even if only one of them was edited.
      if (m_tcpipCtrl.isModified())
      {
         m_agentNSObject.setIPAddress(m_tcpipCtrl.getText());
         m_agentNSObject.setIPAddressBind(m_tcpipCtrl.isAddressBinded());
         m_agentNSObject.setCSPort(m_tcpipCtrl.getCSPort());
         m_agentNSObject.setMTPort(m_tcpipCtrl.getMTPort());
      }
      return true;
   }

   public void actionPerformed(ActionEvent ae)
   {
      if (ae.getSource() == m_btnResetAttributes)
      {
         NMsgBox msgBox = new NMsgBox(propertyBook.getComponent(), NNMAgentResource.get("AgentResetTitle"),
          NNMAgentResource.get("AgentResetMessage"), 2);
         // Only a result of 8 leads to a reset; any other answer leaves the attributes untouched.
         int ret = msgBox.launch();
         fixFocus();

         if (ret == 8)
         {
            int[] AttrList = new int[] { 1, 2, 0 };
            // Listeners come off before the reset and are attached again, exactly once, after it,
            // whether or not the reset succeeded.
            removeListeners();
            try
            {
               resetAttributes(AttrList);
            }
            finally
            {
               removeListeners();
               addListeners();
            }
         }
      }
   }
}
