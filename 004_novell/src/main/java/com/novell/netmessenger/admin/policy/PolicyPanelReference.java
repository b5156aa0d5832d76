/*
 * Shows the policy's reference list as a list of strings filtered to user objects, and writes it
 * back on save. layoutControls calls init to build the list, so it must run before readData.
 * readData fills the model and only then registers this page as the list's data listener, so the
 * first fill does not mark the page modified. After that, each add, remove or change flags the
 * property book as modified. saveData writes back only when the list itself reports a change.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.DefaultOEList;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class PolicyPanelReference extends PolicyAdminPage implements ListDataListener
{
	/**
	 * Holds the reference entries as strings in its DefaultListModel; created in init.
	 */
	private DefaultOEList m_listReference;

	public PolicyPanelReference(InitSnapinInfo snapinInfo, AdminPageSnapin pageSnapin, NSObject nsObj)
	{
		super(snapinInfo, pageSnapin, nsObj);
	}

	protected void init()
	{
		m_listReference = new DefaultOEList(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_listReference.setFilter(StaticUtilities.SA_OBJECT_TYPE_USER);
	}

	public void layoutControls()
	{
		init();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		setLayout(new GridBagLayout());

		JLabelExt outClientList = new JLabelExt(PolicyResource.get("PolicyReferenceList"), m_listReference);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.fill = gbc.NONE;
		add(outClientList, gbc);

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = gbc.REMAINDER; //last in its column
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = gbc.BOTH;
		add(m_listReference, gbc);
	}

	public void readData()
	{
		// A null vector leaves the list empty; each element is cast to String, so a non-String
		// element throws ClassCastException.
		Vector vec = m_policyNSObject.getReferenceList();
		if (vec != null)
		{
			DefaultListModel model = (DefaultListModel)m_listReference.getModel();
			int size = vec.size();
			for (int i=0; i<size; i++)
			{
				model.addElement((String)vec.elementAt(i));
			}
		}
		m_listReference.addListDataListener(this);
	}

	public boolean saveData()
	{
		if (m_listReference.isModified())
		{
			Vector referenceList = null;

			Enumeration elements = ((DefaultListModel)m_listReference.getModel()).elements();
			if (elements != null)
			{
				referenceList = new Vector();
				while (elements.hasMoreElements())
				{
					referenceList.addElement((String)elements.nextElement());
				}
			}

			// Replaces the whole stored list; a list the user emptied is saved as an empty Vector.
			m_policyNSObject.setReferenceList(referenceList);
		}

		return true;
	}

	/**
	 * Empty: this page restores nothing.
	 */
	protected void restoreDefaultSettings()
	{
	}

	public void contentsChanged(ListDataEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}

	public void intervalAdded(ListDataEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}

	public void intervalRemoved(ListDataEvent e)
	{
		propertyBook.setModified(true, pageSnapin);
	}
}
