/*
 * Creator snapin for new nnmPoliciesContainer objects. initSnapin takes the parent entry from the
 * creator context, and execute opens a CreateDlg that reads this object's class, naming attribute,
 * title and help ID through ObjectInfo.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.ns.NSObject;
import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.CreateDlg;
import com.novell.netmessenger.admin.common.ObjectInfo;

import javax.swing.JOptionPane;

public class PoliciesContainerCreatorSnapin implements ExternalCreatorSnapin, ObjectInfo {
	/**
	 * Null until initSnapin runs, and execute passes it to CreateDlg as the place to create the
	 * object.
	 */
	private ObjectEntry m_oeParent;

	/**
	 * Relies on initSnapin having set the parent entry. If the dialog cannot be constructed,
	 * an error message is shown instead.
	 */
	public void execute() {
		CreateDlg dlg;
		
		try {
			dlg = new CreateDlg(this, m_oeParent);
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.toString(), getDialogTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		dlg.show();
	}

	public String getObjectClass() {
		return "nnmPoliciesContainer";
	}



	/**
	 * New containers are named by the OU attribute.
	 */
	public String getNamedBy() {
		return "OU";
	}



	public String getDialogTitle() {
		return PolicyResource.get("PolicyContainerCreateTitle");
	}



	public String getHelpID() {
		return "policycontainercreate";
	}



	/**
	 * Sets no attribute values, so new containers get no preset defaults here.
	 */
	public void initDefaults(NSObject object) {
	}



	public String getSnapinDescription() {
		return "PoliciesContainer Desc";
	}



	public String getSnapinName() {
		return "PoliciesContainer";
	}



	public boolean initSnapin(InitSnapinInfo iniSnapinInfo) {
		// The context must be a CreatorSnapinContext; any other type throws ClassCastException
		// here.
		m_oeParent = ((CreatorSnapinContext) (Object) iniSnapinInfo.getSnapinContext()).getObjectEntry();
		return true;
	}



	public void shutdownSnapin() {
	}
}
