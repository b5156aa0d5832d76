/*
 * Edits an agent's performance limits: maximum users, thread count and maximum memory in the main
 * grid, and a titled group holding default connections, idle timeout, maximum connections and
 * maximum query results. layoutControls first calls init to build the increment boxes and their
 * labels, then places both grids through setGBC. For an object whose type name is nnmArchiveAgent,
 * the memory row and the whole connection group are hidden. readData loads all seven values and
 * then attaches this page as document listener, and saveData writes back each value whose box
 * reports a change.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class NNMAgentPanelPerformance extends NNMAgentPage
{
   private NIncrementBox	m_incQueryMaxResult;				// Max number of query results
   private NIncrementBox	m_incMaxConnections;
   private NIncrementBox	m_incDefaultConnections;
   private NIncrementBox	m_incIdleTimeout;
   private NIncrementBox	m_incMaxUsers;
   private NIncrementBox	m_incCSThreads;
   private NIncrementBox	m_incMaxMemory;

   /**
    * Holds the four connection fields so setDirectorySettingsVisible can hide or show them
    * together.
    */
   private JPanel		m_panelConnectionSettings;

   private JLabelExt		m_labQueryMaxResult;
   private JLabelExt		m_labMaxConnections;
   private JLabelExt		m_labDefaultConnections;
   private JLabelExt		m_labIdleTimeout;
   private JLabelExt		m_labMaxMemory;


   public NNMAgentPanelPerformance(InitSnapinInfo initSnapinInfo, AdminPageSnapin adminPage, NSObject nsObj)
   {
      super(initSnapinInfo, adminPage, nsObj);
   }

   /**
    * Creates every control on this page, so it has to run before readData or either visibility
    * setter; layoutControls calls it first.
    */
   protected void init()
   {
      m_incIdleTimeout = new NIncrementBox(0, 3600, 0);
      m_incQueryMaxResult = new NIncrementBox(0, 1000, 0);
      m_incMaxConnections = new NIncrementBox(0, 1000, 0);
      m_incDefaultConnections = new NIncrementBox(0, 100, 0);
      m_incMaxUsers = new NIncrementBox(0, 500000, 0);
      m_incCSThreads = new NIncrementBox(1, 99, 0);
      m_incMaxMemory = new NIncrementBox(0, 100, 0);

      m_labMaxMemory = new JLabelExt(NNMAgentResource.get("AgentPerformanceMaxMemory"), m_incMaxMemory);
      m_labQueryMaxResult = new JLabelExt(NNMAgentResource.get("AgentPerformanceQueryMaxResults"), m_incQueryMaxResult);
      m_labMaxConnections = new JLabelExt(NNMAgentResource.get("AgentPerformanceMaxConnections"), m_incMaxConnections);
      m_labDefaultConnections = new JLabelExt(NNMAgentResource.get("AgentPerformanceDefaultConnections"), m_incDefaultConnections);
      m_labIdleTimeout = new JLabelExt(NNMAgentResource.get("AgentPerformanceIdleTimeout"), m_incIdleTimeout);

      m_panelConnectionSettings = new JPanel(new GridBagLayout());
      m_panelConnectionSettings.setBorder(new TitledBorder(NNMAgentResource.get("AgentPerformanceConnectionSettingsPanel")));

      // Matched on the exact object type name. The hiding happens before layoutControls adds the
      // components, and a component keeps its visibility when added, so these rows stay hidden.
      if (nsObj.getObjectEntry().getObjectType().getName().equals("nnmArchiveAgent"))
      {
         setMaxMemoryVisible(false);
         setDirectorySettingsVisible(false);
      }
   }

   public void layoutControls()
   {
      init();
      // These two labels are local because their rows are never hidden; the labels kept as fields
      // are those in rows that can be.
      JLabelExt labMaxUsers = new JLabelExt(NNMAgentResource.get("AgentPerformanceMaxUsers"), m_incMaxUsers);
      JLabelExt labCSThreads = new JLabelExt(NNMAgentResource.get("AgentPerformanceCSThreads"), m_incCSThreads);

      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(2, 2, 2, 2);
      setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0.2, 0.0);
      add(labMaxUsers, gbc);
      setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.NONE, 0.8, 0.0);
      add(m_incMaxUsers, gbc);
      setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0.2, 0.0);
      add(labCSThreads, gbc);
      setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 0.8, 0.0);
      add(m_incCSThreads, gbc);


      setGBC(gbc, 1, 3, 1, 1, GridBagConstraints.NONE, 0.2, 0.0);
      add(m_labMaxMemory, gbc);
      setGBC(gbc, 2, 3, 1, 1, GridBagConstraints.NONE, 0.8, 0.0);
      add(m_incMaxMemory, gbc);

      // The same gbc is reused for the inner group, which has its own grid, so positions start
      // over inside it.
      setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
      m_panelConnectionSettings.add(m_labDefaultConnections, gbc);
      setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.NONE, 1.0, 0.0);
      m_panelConnectionSettings.add(m_incDefaultConnections, gbc);

      setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
      m_panelConnectionSettings.add(m_labIdleTimeout, gbc);
      setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 1.0, 0.0);
      m_panelConnectionSettings.add(m_incIdleTimeout, gbc);

      setGBC(gbc, 1, 3, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
      m_panelConnectionSettings.add(m_labMaxConnections, gbc);
      setGBC(gbc, 2, 3, 1, 1, GridBagConstraints.NONE, 1.0, 0.0);
      m_panelConnectionSettings.add(m_incMaxConnections, gbc);

      setGBC(gbc, 1, 4, 1, 1, GridBagConstraints.NONE, 0.0, 0.0);
      m_panelConnectionSettings.add(m_labQueryMaxResult, gbc);
      setGBC(gbc, 2, 4, 1, 1, GridBagConstraints.NONE, 1.0, 0.0);
      m_panelConnectionSettings.add(m_incQueryMaxResult, gbc);

      gbc.fill = GridBagConstraints.HORIZONTAL;
      // The connection group is added to the main grid as a single component, below the three rows
      // above.
      setGBC(gbc, 1, 4, 2, 1, GridBagConstraints.HORIZONTAL, 1.0, 0.0);
      add(m_panelConnectionSettings, gbc);
      // An empty label below the group is the only component given a weighty of 1.0, so it takes
      // the leftover vertical space.
      setGBC(gbc, 1, 5, 5, 1, GridBagConstraints.HORIZONTAL, 1.0, 1.0);
      add(new JLabelExt(""), gbc);
   }

   /**
    * Hides or shows the memory label and box as a pair; init calls it for nnmArchiveAgent objects
    * before layout.
    */
   public void setMaxMemoryVisible(boolean visible)
   {
      m_labMaxMemory.setVisible(visible);
      m_incMaxMemory.setVisible(visible);
   }

   /**
    * One call hides or shows all four connection settings, since they share one panel.
    */
   public void setDirectorySettingsVisible(boolean visible)
   {
      m_panelConnectionSettings.setVisible(visible);
   }

   /**
    * All values are set before listeners are attached, so loading raises no document events on
    * this page; init must already have run.
    */
   public void readData()
   {
      m_incMaxUsers.setValue(m_agentNSObject.getMaxUsers());
      m_incCSThreads.setValue(m_agentNSObject.getCSThreads());
      m_incMaxMemory.setValue(m_agentNSObject.getMaxMemory());
      m_incIdleTimeout.setValue(m_agentNSObject.getIdleTimeout());
      m_incDefaultConnections.setValue(m_agentNSObject.getDefaultConnections());
      m_incQueryMaxResult.setValue(m_agentNSObject.getQueryMaxResults());
      m_incMaxConnections.setValue(m_agentNSObject.getMaxConnections());

      m_incMaxUsers.addDocumentListener(this);
      m_incCSThreads.addDocumentListener(this);
      m_incMaxMemory.addDocumentListener(this);
      m_incIdleTimeout.addDocumentListener(this);
      m_incQueryMaxResult.addDocumentListener(this);
      m_incMaxConnections.addDocumentListener(this);
      m_incDefaultConnections.addDocumentListener(this);
   }

   /**
    * Each box is written only when it reports a change, whether or not it is visible; the method
    * then returns true.
    */
   public boolean saveData()
   {
      if (m_incMaxUsers.isModified())
         m_agentNSObject.setMaxUsers(m_incMaxUsers.getValue());

      if (m_incCSThreads.isModified())
         m_agentNSObject.setCSThreads(m_incCSThreads.getValue());

      if (m_incMaxMemory.isModified())
         m_agentNSObject.setMaxMemory(m_incMaxMemory.getValue());

      if (m_incIdleTimeout.isModified())
         m_agentNSObject.setIdleTimeout(m_incIdleTimeout.getValue());

      if (m_incDefaultConnections.isModified())
         m_agentNSObject.setDefaultConnections(m_incDefaultConnections.getValue());

      if (m_incQueryMaxResult.isModified())
         m_agentNSObject.setQueryMaxResults(m_incQueryMaxResult.getValue());

      if (m_incMaxConnections.isModified())
         m_agentNSObject.setMaxConnections(m_incMaxConnections.getValue());

      return true;
   }
}
