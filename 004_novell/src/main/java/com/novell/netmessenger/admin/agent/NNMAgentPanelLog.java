/*
 * Edits an agent's logging settings: a log level chosen from a fixed list, and a disk-log group
 * with an on/off box, a file path and maximum age and size values. The constructor creates the
 * input controls, layoutControls places them and creates the disk group's labels, and readData
 * loads values from m_agentNSObject, sets which disk controls are enabled and then attaches
 * listeners. Toggling the disk box re-runs the enablement step, and saveData writes back only
 * modified controls. readData must follow layoutControls, since updateLoggingUI uses the labels
 * created there.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JComboBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class NNMAgentPanelLog extends NNMAgentPage
{
   private FilePathTextField m_tfLogPath;
   private JComboBoxExt m_cmbLogLevel;
   private JCheckBoxExt m_cbLogToDisk;
   private NIncrementBox m_incLogMaxAge;
   private NIncrementBox m_incLogMaxSize;
   private JLabelExt m_labelLogMaxAge;
   private JLabelExt m_labelLogMaxSize;
   private JLabelExt m_labelLogPath;
   /**
    * Order matters: the combo's selected index is what is read from and saved to the agent's log
    * level, so None is 0, Normal 1, Verbose 2 and Diagnostic 3.
    */
   private String[] SA_LOG_LEVEL = { NNMAgentResource.get("AgentLogLogLevelNone"),
                                     NNMAgentResource.get("AgentLogLogLevelNormal"),
                                     NNMAgentResource.get("AgentLogLogLevelVerbose"),
                                     NNMAgentResource.get("AgentLogLogLevelDiagnostic")};

   public NNMAgentPanelLog(InitSnapinInfo initSnapinInfo, AdminPageSnapin adminPage, NSObject nsObj)
   {
      super(initSnapinInfo, adminPage, nsObj);

      // The input controls are built here rather than in layoutControls, so they already exist
      // when the labels that refer to them are created.
      m_tfLogPath = new FilePathTextField(propertyBook.getComponent(), 1);
      m_incLogMaxAge = new NIncrementBox(0, Integer.MAX_VALUE, 0);
      m_incLogMaxSize = new NIncrementBox(0, Integer.MAX_VALUE, 0);
      m_cmbLogLevel = new JComboBoxExt(SA_LOG_LEVEL);
      // The level list opens in a heavyweight popup, which can appear above heavyweight components
      // that a lightweight popup would be drawn behind.
      m_cmbLogLevel.setLightWeightPopupEnabled(false);
      m_cbLogToDisk = new JCheckBoxExt(NNMAgentResource.get("AgentLogFileEnabled"));
    }

   public void layoutControls()
   {
      GridBagConstraints gbc = new GridBagConstraints();
      JLabelExt lblLogLevel = new JLabelExt(NNMAgentResource.get("AgentLogLogLevel"), m_cmbLogLevel);
      gbc.insets = new Insets(2, 2, 2 , 2);
      gbc.anchor = GridBagConstraints.NORTHWEST;

      setLayout(new GridBagLayout());
      gbc.gridx = 1;
      gbc.gridy = 1;
      add(lblLogLevel, gbc);

      gbc.gridx += 1;
      add(m_cmbLogLevel, gbc);

      // Row 2 holds the disk panel, spanning both columns of row 1 and taking all spare width and
      // height.
      gbc.gridx = 1;
      gbc.gridy += 1;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(getDiskLogPanel(), gbc);
   }

   /**
    * Builds the titled disk-log group: the enable box across the top row, then path, maximum age
    * and maximum size rows, each a label followed by its field.
    */
   private JPanel getDiskLogPanel()
   {
      GridBagConstraints gbc = new GridBagConstraints();

      m_labelLogMaxAge = new JLabelExt(NNMAgentResource.get("AgentLogLogMaxAge"), m_incLogMaxAge);
      m_labelLogMaxSize = new JLabelExt(NNMAgentResource.get("AgentLogLogMaxSize"), m_incLogMaxSize);
      m_labelLogPath = new JLabelExt(NNMAgentResource.get("AgentLogLogPath"), m_tfLogPath);
      JPanel logPanel = new JPanel(new GridBagLayout());
      gbc.insets = new Insets(2, 2, 2 , 2);
      gbc.anchor = GridBagConstraints.NORTHWEST;

      gbc.gridx = 1; gbc.gridy = 1;
      // REMAINDER lets the check box span the whole row; gridwidth goes back to 1 for the rows
      // below.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      logPanel.add(m_cbLogToDisk, gbc);

      gbc.gridx = 1; gbc.gridy += 1;
      gbc.gridwidth = 1;
      // Labels get a left inset of 10 and fields get 2, so the labels sit indented under the check
      // box; mutating the shared insets between adds works because GridBagLayout copies the
      // constraints, insets included, at each add.
      gbc.insets.left = 10;
      logPanel.add(m_labelLogPath, gbc);

      gbc.gridx += 1;
      // Fields get weightx 1 and horizontal fill so they take the extra width, while labels keep
      // weightx 0.
      gbc.weightx = 1;
      gbc.insets.left = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      logPanel.add(m_tfLogPath, gbc);

      gbc.gridx = 1; gbc.gridy += 1;
      gbc.weightx = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets.left = 10;
      logPanel.add(m_labelLogMaxAge, gbc);

      gbc.gridx += 1; gbc.weightx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 2;
      logPanel.add(m_incLogMaxAge, gbc);

      gbc.gridx = 1; gbc.gridy += 1;
      gbc.weightx = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets.left = 10;
      logPanel.add(m_labelLogMaxSize, gbc);

      gbc.gridx += 1; gbc.weightx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 2;
      logPanel.add(m_incLogMaxSize, gbc);

      logPanel.setBorder(new TitledBorder(NNMAgentResource.get("AgentLogDiskPanel")));
      return logPanel;
   }

   public void readData()
   {
      m_cbLogToDisk.setSelected(m_agentNSObject.getLogToDisk());
      m_cmbLogLevel.setSelectedIndex(m_agentNSObject.getLogLevel());
      m_incLogMaxAge.setValue(m_agentNSObject.getLogMaxAge());
      m_incLogMaxSize.setValue(m_agentNSObject.getLogMaxSize());
      m_tfLogPath.setText(m_agentNSObject.getLogPath());

      // Runs after the check box is set and before any listener is attached, so enablement matches
      // the loaded value without going through itemStateChanged.
      updateLoggingUI();

      m_incLogMaxAge.addDocumentListener(this);
      m_incLogMaxSize.addDocumentListener(this);
      m_cbLogToDisk.addItemListener(this);
      m_cmbLogLevel.addItemListener(this);
      m_tfLogPath.addDocumentListener(this);
   }

   public boolean saveData()
   {
      // Each setting is written only when its own control reports a change, so untouched values
      // are not sent back to the agent object.
      if (m_cbLogToDisk.isModified())
         m_agentNSObject.setLogToDisk(m_cbLogToDisk.isSelected());

      if (m_cmbLogLevel.isModified())
         m_agentNSObject.setLogLevel(m_cmbLogLevel.getSelectedIndex());

      if (m_incLogMaxAge.isModified())
         m_agentNSObject.setLogMaxAge(m_incLogMaxAge.getValue());

      if (m_incLogMaxSize.isModified())
         m_agentNSObject.setLogMaxSize(m_incLogMaxSize.getValue());

      if (m_tfLogPath.isModified())
      {
         m_agentNSObject.setLogPath(m_tfLogPath.getText());
      }
    return true;
  }

   /**
    * Enables the path, age and size controls and their labels only while the disk box is checked;
    * disabled fields keep their values and saveData still writes them if they were modified.
    */
   protected void updateLoggingUI()
   {
      boolean enabled = m_cbLogToDisk.isSelected();

      m_labelLogMaxAge.setEnabled(enabled);
      m_incLogMaxAge.setEnabled(enabled);
      m_labelLogMaxSize.setEnabled(enabled);
      m_incLogMaxSize.setEnabled(enabled);
      m_labelLogPath.setEnabled(enabled);
      m_tfLogPath.setEnabled(enabled);
   }

   public void itemStateChanged(ItemEvent ie)
   {
      // The superclass handler runs first for every item event; only the disk check box
      // additionally refreshes enablement, so level changes go to the superclass alone.
      super.itemStateChanged(ie);
      if (ie.getSource() == m_cbLogToDisk)
      {
         updateLoggingUI();
      }
   }
}
