/*
 * Shows and edits an LDAP profile's connection settings: three numeric increment boxes and a list
 * of connections. layoutControls must run first, since it calls init to create the controls;
 * readData then fills them from m_ldapNSObject and only afterwards registers this page as
 * listener, so loading values fires no change events to it. saveData writes back only controls
 * whose isModified flag is set.
 */
package com.novell.netmessenger.admin.ldap;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class LDAPPanelConnections extends LDAPAdminPage
{
	//controls
	LDAPConnectionsList m_listConnections;
	/**
	 * Bounded numeric inputs for the three connection values; they are created fresh by init on
	 * each layoutControls call.
	 */
	NIncrementBox m_incMaxConnections, m_incDefaultConnections, m_incIdleTimeout;

	public LDAPPanelConnections(InitSnapinInfo initSnapinInfo, AdminPageSnapin ps, NSObject nsObj)
	{
		super(initSnapinInfo, ps, nsObj);
	}

	protected void init()
	{
		m_incIdleTimeout = new NIncrementBox(0, 3600, 0);
		m_incMaxConnections = new NIncrementBox(0, 1000, 0);
		m_incDefaultConnections = new NIncrementBox(0, 100, 0);
		m_listConnections = new LDAPConnectionsList(propertyBook.getComponent());
	}

	public void layoutControls()
	{
		// Controls are built here rather than in the constructor, so readData and saveData depend
		// on layoutControls having run first.
		init();

		GridBagConstraints gbc = new GridBagConstraints();
		JPanel pConnectionSettings = new JPanel(new GridBagLayout());
		pConnectionSettings.setBorder(new TitledBorder(Resource.get("LabelConnectionSettingsPanel")));
		JLabelExt label1 = new JLabelExt(Resource.get("LabelMaxConnections"), m_incMaxConnections);
		JLabelExt label2 = new JLabelExt(Resource.get("LabelDefaultConnections"), m_incDefaultConnections);
		JLabelExt label3 = new JLabelExt(Resource.get("LabelIdleTimeout"), m_incIdleTimeout);
		JLabelExt label4 = new JLabelExt(Resource.get("LabelConnections"), m_listConnections);

		setLayout(new GridBagLayout());
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);
		// Inside the settings panel the rows run default connections, idle timeout, then max
		// connections, which is not the order the labels were built in.
		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0, 0);
		pConnectionSettings.add(label2, gbc);
		setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.NONE, 1, 0);
		pConnectionSettings.add(m_incDefaultConnections, gbc);
		setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0, 0);
		pConnectionSettings.add(label3, gbc);
		setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 1, 0);
		pConnectionSettings.add(m_incIdleTimeout, gbc);
		setGBC(gbc, 1, 3, 1, 1, GridBagConstraints.NONE, 0, 0);
		pConnectionSettings.add(label1, gbc);
		setGBC(gbc, 2, 3, 1, 1, GridBagConstraints.NONE, 1, 0);
		pConnectionSettings.add(m_incMaxConnections, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, 1, 0);
		add(pConnectionSettings, gbc);
		setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0, 0);
		add(label4, gbc);
		setGBC(gbc, 1, 3, 1, 1, GridBagConstraints.BOTH, 1, 1);
		// With BOTH fill the connections list stretches into the space left below the settings
		// panel.
		add(m_listConnections, gbc);
	}

	public void readData()
	{
		m_incIdleTimeout.setValue(m_ldapNSObject.getIdleTimeout());
		m_incDefaultConnections.setValue(m_ldapNSObject.getDefaultConnections());
		m_incMaxConnections.setValue(m_ldapNSObject.getMaxConnections());
		
		// Each stored string is parsed into an LDAPConnection; an entry whose constructor throws
		// is skipped, and it is lost from the stored values the next time the list is modified and
		// saved.
		Vector vValues = m_ldapNSObject.getConnections();
		if (vValues != null)
		{
			DefaultListModel dlm = (DefaultListModel)m_listConnections.getModel();
			for (int i=0; i<vValues.size(); i++)
			{
				LDAPConnection con = null;
				try { con = new LDAPConnection((String)vValues.elementAt(i)); }
				catch (Exception e)	{ continue; }
				dlm.addElement(con);
			}
		}

		// Listeners are attached only after the controls are filled, so the values loaded above do
		// not count as user edits.
		m_incIdleTimeout.addDocumentListener(this);
		m_incMaxConnections.addDocumentListener(this);
		m_incDefaultConnections.addDocumentListener(this);
		m_listConnections.addListDataListener(this);
	}

	public boolean saveData()
	{
		// The stored list is replaced as a whole, in list order, with each connection's getText
		// string.
		if (m_listConnections.isModified())
		{
			Vector vValues = new Vector();
			DefaultListModel dlm = (DefaultListModel)m_listConnections.getModel();
			Enumeration e = dlm.elements();
			if (e != null)
			{
				while (e.hasMoreElements())
				{
					LDAPConnection con =  (LDAPConnection)e.nextElement();
					vValues.addElement(con.getText());
				}
				m_ldapNSObject.setConnections(vValues);
			}
		}
		if (m_incIdleTimeout.isModified())
			m_ldapNSObject.setIdleTimeout(m_incIdleTimeout.getValue());
		if (m_incDefaultConnections.isModified())
			m_ldapNSObject.setDefaultConnections(m_incDefaultConnections.getValue());
		if (m_incMaxConnections.isModified())
			m_ldapNSObject.setMaxConnections(m_incMaxConnections.getValue());

		// No validation happens here, so a save through this page always reports success.
		return true;
	}
}
