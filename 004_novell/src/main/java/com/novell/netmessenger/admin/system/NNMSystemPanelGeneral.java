/*
 * Builds the general page for the system object: four object-reference fields, each given a filter
 * constant for one object type, plus a list of host objects. layoutControls creates the controls
 * by calling init itself and then places them on a grid. readData copies values from the inherited
 * system object into the controls and only afterwards attaches change listeners, and saveData
 * writes back just the controls that report a change. The primary session broker field is hidden,
 * but it is still read and, if modified, saved.
 */
package com.novell.netmessenger.admin.system;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.DefaultOEList;
import com.novell.netmessenger.admin.common.OESTextField;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * Displays NetMessenger System General information.
 */
@SuppressWarnings("serial")
public class NNMSystemPanelGeneral extends NNMSystemPage
{
	//=========================================================================
	// Instance Data
	//=========================================================================

	// Controls
	private OESTextField m_tfPolicyDN;
	private OESTextField m_tfSessionBrokerPrimary;
	private OESTextField m_tfLDAPProfile;
	private OESTextField m_tfScopeProfile;
	/**
	 * readData and saveData move the host list's contents between the system object's Vector and
	 * this control's DefaultListModel.
	 */
	private DefaultOEList m_listHostList;

	//=========================================================================
	// Construction
	//=========================================================================

	/**
	 * Constructor.
	 * @param	newPB	Snapin initialization info.
	 * @param	newPS	Reference to the property snapin owning this page.
	 * @param	newNSO	Reference to the NSObject associated with this snapin.
	 */
	public NNMSystemPanelGeneral(InitSnapinInfo newPB, AdminPageSnapin newPS, NSObject newNSO)
	{
		super(newPB,newPS,newNSO);
	}

	//=========================================================================
	// Initialization
	//=========================================================================

	/**
	 * Initializes the controls.
	 */
	protected void init()
	{
		// Each picker gets the page's component as parent and the edited object's entry, and its
		// setFilter call passes a different object-type constant.
		m_tfPolicyDN = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfPolicyDN.setFilter(StaticUtilities.SA_OBJECT_TYPE_POLICY);
		m_tfSessionBrokerPrimary = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfSessionBrokerPrimary.setFilter(StaticUtilities.SA_OBJECT_TYPE_SESSION_AGENT);
		m_tfLDAPProfile = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfLDAPProfile.setFilter(StaticUtilities.SA_OBJECT_TYPE_LDAP_PROFILE);
		m_tfScopeProfile = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_tfScopeProfile.setFilter(StaticUtilities.SA_OBJECT_TYPE_SCOPE_PROFILE);
		// The host list is built the same way, with the host type constant as its filter.
		m_listHostList = new DefaultOEList(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_listHostList.setFilter(StaticUtilities.SA_OBJECT_TYPE_HOST);
	}

	/**
	 * Lays out the GUI.
	 */
	public void layoutControls()
	{
		// init runs first so the labels below can be tied to controls that already exist.
		init();

		// Create the label and control
		GridBagConstraints gbc = new GridBagConstraints();
		JLabelExt labelPolicyDN = new JLabelExt(NNMSystemResource.get("SystemGeneralPolicyDN"),m_tfPolicyDN);
		JLabelExt labelSessionBrokerPrimary = new JLabelExt(NNMSystemResource.get("SystemGeneralSessionBrokerPrimary"),m_tfSessionBrokerPrimary);
		JLabelExt labelLDAPProfile = new JLabelExt(NNMSystemResource.get("SystemGeneralLDAPProfile"),m_tfLDAPProfile);
		JLabelExt labelScopeProfile = new JLabelExt(NNMSystemResource.get("SystemGeneralScopeProfile"),m_tfScopeProfile);
		JLabelExt labelHostList = new JLabelExt(NNMSystemResource.get("SystemGeneralHostList"),m_listHostList);

		// Setup the layout
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);
		// The shared gbc keeps the top-left anchor and two pixel insets for every cell added
		// below.
		setLayout(new GridBagLayout());

		// Policy DN
		setGBC(gbc, 1, 1, 1, 1,
			GridBagConstraints.NONE, 0.0, 0);
		add(labelPolicyDN, gbc);
		// Each field fills its cell horizontally, while its label keeps its natural size.
		setGBC(gbc, 2, 1, 2, 1,
			GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_tfPolicyDN, gbc);

		// Primary Session Broker
		setGBC(gbc, 1, 2, 1, 1,
			GridBagConstraints.NONE, 0.0, 0);
		add(labelSessionBrokerPrimary, gbc);
		setGBC(gbc, 2, 2, 2, 1,
			GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_tfSessionBrokerPrimary, gbc);

		// LDAP Profile
		setGBC(gbc, 1, 3, 1, 1,
			GridBagConstraints.NONE, 0.0, 0);
		add(labelLDAPProfile, gbc);
		setGBC(gbc, 2, 3, 2, 1,
			GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_tfLDAPProfile, gbc);

		// Scope Profile
		setGBC(gbc, 1, 4, 1, 1,
			GridBagConstraints.NONE, 0.0, 0);
		add(labelScopeProfile, gbc);
		setGBC(gbc, 2, 4, 2, 1,
			GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_tfScopeProfile, gbc);

		// Host list
		setGBC(gbc, 1, 5, 1, 1,
			GridBagConstraints.NONE, 0.0, 0);
		add(labelHostList, gbc);
		setGBC(gbc, 2, 5, 1, 1,
			GridBagConstraints.BOTH, 1.0, 1.0);
		// Only the host list has nonzero weights, so it takes all extra width and height when the
		// page grows.
		add(m_listHostList, gbc);

		// Hide the primary session broker
		labelSessionBrokerPrimary.setVisible(false);
		// Hiding both the label and the field removes the session broker row from view, yet the
		// field still takes part in readData and saveData.
		m_tfSessionBrokerPrimary.setVisible(false);
	}

	//=========================================================================
	// Read/Write
	//=========================================================================

	/**
	 * Reads the data from the NSObject and populates the controls.
	 */
	public void readData()
	{
		m_tfPolicyDN.setText(m_systemNSObject.getPolicyDN());
		m_tfSessionBrokerPrimary.setText(m_systemNSObject.getSessionBrokerPrimary());
		m_tfLDAPProfile.setText(m_systemNSObject.getLDAPProfile());
		m_tfScopeProfile.setText(m_systemNSObject.getScopeProfile());
		// A null host vector leaves the list as it was; otherwise the list is cleared and refilled
		// in the vector's order.
		Vector vctHost = m_systemNSObject.getHostList();
		if (vctHost != null)
		{
			int iSize = vctHost.size();
			DefaultListModel listModel = (DefaultListModel)m_listHostList.getModel();
			listModel.removeAllElements();
			for (int i = 0; i < iSize; i++)
				listModel.addElement(vctHost.elementAt(i));
		}

		// Add listeners
		m_listHostList.addListDataListener(this);
		// Listeners are attached only after the controls are filled, so loading values does not
		// reach this page as edits.
		m_tfPolicyDN.addDocumentListener(this);
		m_tfSessionBrokerPrimary.addDocumentListener(this);
		m_tfLDAPProfile.addDocumentListener(this);
		m_tfScopeProfile.addDocumentListener(this);
	}

	/**
	 * Writes the data to the NSObject.
	 * @return	Always returns true.
	 */
	public boolean saveData()
	{
		// Each setter runs only when its control's isModified flag is set.
		if (m_tfPolicyDN.isModified())
			m_systemNSObject.setPolicyDN(m_tfPolicyDN.getText());
		if (m_tfSessionBrokerPrimary.isModified())
			m_systemNSObject.setSessionBrokerPrimary(m_tfSessionBrokerPrimary.getText());
		if (m_tfLDAPProfile.isModified())
			m_systemNSObject.setLDAPProfile(m_tfLDAPProfile.getText());
		if (m_tfScopeProfile.isModified())
			m_systemNSObject.setScopeProfile(m_tfScopeProfile.getText());
		if (m_listHostList.isModified())
		{
			// Get the values as a vector
			Vector vctHost = null;
			// The host list is copied element by element into a new Vector, so an empty list is
			// saved as an empty Vector.
			Enumeration enumAgents = ((DefaultListModel)m_listHostList.getModel()).elements();
			if (enumAgents != null)
			{
				vctHost = new Vector();
				while (enumAgents.hasMoreElements())
					vctHost.addElement(enumAgents.nextElement());
			}

			// The whole host list replaces the stored one, not just the changed entries.
			m_systemNSObject.setHostList(vctHost);
		}

		return true;
	}
}
