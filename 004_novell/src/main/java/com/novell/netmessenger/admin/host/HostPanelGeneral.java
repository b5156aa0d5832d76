/*
 * General property page for a Host object, with a host name text field and a scope profile field
 * filtered to scope profile objects. layoutControls creates and places the fields, readData fills
 * them from the HostNSObject shared through HostAdminPage and starts listening for edits, and
 * saveData copies edited values back into that object; the directory write happens later through
 * saveNDSData.
 */
package com.novell.netmessenger.admin.host;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.OESTextField;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class HostPanelGeneral extends HostAdminPage
{
	private OESTextField m_tfScopeProfile;
	private JTextFieldExt m_tfHostName;

	public HostPanelGeneral(final InitSnapinInfo init, final AdminPageSnapin pagesnapin, final NSObject ns)
	{
  		// Basic initialization code -- required
		super(init, pagesnapin, ns);
	}
  
	/**
	 * Must run before readData and saveData, which use the fields created here.
	 */
	public void layoutControls()
	{
      	GridBagConstraints gridBagConstraints = new GridBagConstraints();
      	JLabelExt lbluDescription;
      	JLabelExt lblDescription;

      	// Layout code for panel goes here
      	gridBagConstraints.insets = new Insets(2,2,2,2);
      	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      	setLayout(new GridBagLayout());

		// ScopeProfile filed
      	m_tfScopeProfile = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
  		m_tfScopeProfile.setFilter(StaticUtilities.SA_OBJECT_TYPE_SCOPE_PROFILE);

		// Host name field
      	m_tfHostName = new JTextFieldExt(25);
	  
		// Labels
		lbluDescription = new JLabelExt(HostResource.get("HostGeneralHostName"), m_tfHostName);
		lblDescription = new JLabelExt(HostResource.get("HostGeneralScopeProfile"), m_tfScopeProfile);
      
		
	  // One GridBagConstraints object is reused, so settings carry over: gridwidth 1 holds for
	  // every cell, and weighty 1 set for the row-2 label also applies to the scope profile field,
	  // giving row 2 the spare height so with NORTHWEST both rows stay at the top.
	  gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.weightx = 0.3;
      gridBagConstraints.fill=GridBagConstraints.NONE;
      add (lbluDescription, gridBagConstraints);
		  
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.weightx = 0.7;
      gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
      add (m_tfHostName, gridBagConstraints);
  
  	  gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.weightx = 0.3;
      gridBagConstraints.weighty = 1;
      gridBagConstraints.fill=GridBagConstraints.NONE;
      add (lblDescription,gridBagConstraints);
  	
  	  gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.weightx = 0.7;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      add (m_tfScopeProfile, gridBagConstraints);
	  
  	}

  	/**
  	 * Text is set before the listeners are attached, so loading the values does not fire
  	 * insertUpdate and mark the property book as modified.
  	 */
  	public void readData()
  	{
		// Get Attributes from NSObject
  		m_tfScopeProfile.setText(m_hostNSObject.getScopeProfile());
  		m_tfHostName.setText(m_hostNSObject.getHostName());

  //--This code adds the text fields as document listeners and causes
  //--the Apply objects in the consle to become active as soon as the embedded
  //--text field has data entered.
  		m_tfScopeProfile.addDocumentListener(this);
  		m_tfHostName.addDocumentListener(this);
  	}
  
  /**
   * Only fields reporting isModified are copied, so the setters mark just those attributes dirty
   * in HostNSObject; nothing reaches the directory here and the result is always true.
   */
  public boolean saveData()
  {
	// Write new values if attribute changed
  		if (m_tfScopeProfile.isModified())
		{
				m_hostNSObject.setScopeProfile (m_tfScopeProfile.getText());
		}
			
  		if (m_tfHostName.isModified())
		{
			m_hostNSObject.setHostName(m_tfHostName.getText());
		}
		
		return true;
	}
}
