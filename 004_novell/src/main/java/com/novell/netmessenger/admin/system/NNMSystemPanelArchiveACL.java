/*
 * Shows and edits the archive access list of the system object as a list of users. init builds the
 * list with a user filter, and readData replaces the list's contents with the stored entries
 * before it starts listening for changes. saveData always writes the full list back, whether or
 * not it was changed.
 */
package com.novell.netmessenger.admin.system;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectType;
import com.novell.netmessenger.admin.common.DefaultOEList;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class NNMSystemPanelArchiveACL
extends NNMSystemPage
{
	private DefaultOEList	m_listArchiveACL;
	private ObjectType[]	m_objectTypeUsers;
 
	public NNMSystemPanelArchiveACL(InitSnapinInfo ipInitSnapinInfo, AdminPageSnapin ipPageSnapin, NSObject ipNSObject)
	{
		super(ipInitSnapinInfo, ipPageSnapin, ipNSObject);
	}

	protected void init()
	{
		NamespaceSnapin nsSnapin = nsObj.getObjectEntry().getNamespace();
		m_objectTypeUsers = new ObjectType[1];
		m_objectTypeUsers[0] = new ObjectType("User", nsSnapin, false);
		// The filter limits what can be added to User objects.
		m_listArchiveACL = new DefaultOEList(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_listArchiveACL.setFilter(StaticUtilities.SA_OBJECT_TYPE_USER);
    }

	public void layoutControls()
	{
		super.layoutControls();

		JLabelExt labArchiveACL = new JLabelExt(NNMSystemResource.get("SystemArchiveACL"), m_listArchiveACL);
		
  		GridBagConstraints cGBC = new GridBagConstraints();
		cGBC.anchor = GridBagConstraints.NORTHWEST;
		cGBC.insets = new Insets(2,2,2,2);

		setLayout(new GridBagLayout());
		setGBC(cGBC, 1, 1, 2, 1, GridBagConstraints.NONE, 0, 0);
		add(labArchiveACL, cGBC);
		// The list gets both fill directions and weight 1 on each axis, so it takes up all the
		// spare space of the page below its label.
		setGBC(cGBC, 1, 2, 1, 2, GridBagConstraints.BOTH, 1, 1);
		add(m_listArchiveACL, cGBC);
	}

	public void readData()
	{
		Vector m_vArchiveACL;

		m_vArchiveACL = m_systemNSObject.getArchiveACL();
		if (m_vArchiveACL != null)
		{
			int nCount;
			int i;

			nCount = m_vArchiveACL.size();
			DefaultListModel dlm = (DefaultListModel) m_listArchiveACL.getModel();
			// Clearing first means a repeated read shows the stored entries once instead of
			// appending them again; with a null stored vector, the model is not cleared.
			dlm.removeAllElements();
			for (i = 0; i < nCount; i++)
			{
				dlm.addElement(m_vArchiveACL.elementAt(i));
			}
		}

		// start listening for data changes
		m_listArchiveACL.addListDataListener(this);
	}

	/**
	 * Unlike the archive page, this page does not test isModified, so the ACL is written on each
	 * save; an empty list is stored as an empty Vector.
	 */
	public boolean saveData()
	{
		Vector vArchiveACL = null;

		Enumeration eListModel = ((DefaultListModel) m_listArchiveACL.getModel()).elements();
		if (eListModel != null)
		{
			vArchiveACL = new Vector();
			while (eListModel.hasMoreElements())
			{
				vArchiveACL.addElement(eListModel.nextElement());
			}
		}

		m_systemNSObject.setArchiveACL(vArchiveACL);
	   
		return true;
	}
}
