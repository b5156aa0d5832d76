/*
 * Modal dialog that creates a new directory object under a parent entry from a typed common name
 * and a chosen system DN. okButtonAction checks both fields, builds the object-class and naming
 * attributes, refuses a name that already exists under the parent, creates the object, applies the
 * ObjectInfo defaults, and then writes the system DN through PolicyNSObject as a second save.
 * Pressing Enter in the name field runs the same OK path. Most failures show a message box and
 * keep the dialog open with the name field focused; success disposes the dialog and refreshes the
 * console's current tree selection.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.BaseDlg;
import com.novell.netmessenger.admin.common.OESTextField;
import com.novell.netmessenger.admin.common.ObjectInfo;
import com.novell.netmessenger.admin.common.Resource;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class PolicyCreateDlg extends BaseDlg
{
	private JTextField m_tfCN;

	private OESTextField m_tfSystemDN;

	private ObjectInfo m_objInfo;

	private ObjectEntry m_oeParent;

	public PolicyCreateDlg(ObjectInfo objInfo, ObjectEntry oeParent) throws Exception
	{
		super(MainShell.getInstance().getShellFrame(), null, true, objInfo.getHelpID());

		m_oeParent = oeParent;

		if(objInfo == null)
		{
			throw new Exception("A non-null ObjectInfo is required");
		}
		m_objInfo = objInfo;
		layoutControls();
	}

	public void layoutControls()
	{
		JLabelExt label;

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		m_tfCN = new JTextField(30);
		// Registering the dialog as listener lets actionPerformed treat Enter in the name field as
		// pressing OK.
		m_tfCN.addActionListener(this);

		m_tfSystemDN = new OESTextField(this, m_oeParent);

		// The user cannot type here; the field is filtered to the system object type, and its text
		// is the system DN written after creation.
		m_tfSystemDN.setEditable(false);
		m_tfSystemDN.setFilter(StaticUtilities.SA_OBJECT_TYPE_SYSTEM);

		label = new JLabelExt(Resource.get("CreateCN"), m_tfCN);

		JLabelExt lblSystemDN = new JLabelExt(PolicyResource.get("PolicyCreateSystemDN"), m_tfSystemDN);

		gbc.insets = new Insets(2,2,2,2);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 1;	gbc.gridy = 1;gbc.weightx = 0.0;		
		panel.add(label, gbc);
		gbc.gridx = 2;	gbc.gridy = 1;gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(m_tfCN, gbc);

		gbc.gridx = 1;	gbc.gridy = 2;gbc.weightx = 0.0;gbc.fill = GridBagConstraints.NONE;
		panel.add(lblSystemDN, gbc);
		gbc.gridx = 2;	gbc.gridy = 2;gbc.weightx = 1.0;gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(m_tfSystemDN, gbc);

		getContentPane().add(panel, BorderLayout.NORTH);

		super.layoutControls();
		setModal(true);
		setResizable(false);
		pack();

		// The title comes from the ObjectInfo here because the superclass constructor was given
		// null.
		setTitle(m_objInfo.getDialogTitle());

	}

	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource() == m_tfCN)
		{
			okButtonAction();
		}
		else
		{
			super.actionPerformed(ae);
		}
	}

	protected void okButtonAction()
	{
		// Trimming makes a name of only spaces count as empty: "  " becomes "" and leads to the
		// no-name message.
		String cn = m_tfCN.getText().trim();

		if(cn.length() > 0)
		{
			
			if (m_tfSystemDN.getText () != null &&  m_tfSystemDN.getText ().length () != 0)
			{
				NDSNamespace snapin = (NDSNamespace)m_shell.getNamespaceSnapin(NDSNamespace.name);
				NSObject nsObject;

				ObjectEntry oe;
				Vector v;

				try
				{
					// A one-element value array first holds the class name for the Object Class
					// attribute and is then refilled with the common name for the naming attribute
					// named by getNamedBy.
					ValueComponent[] vcArray = new ValueComponent[1];
					vcArray[0] = NDSSyntax.SYN_CLASS_NAME.createValueComponent(m_objInfo.getObjectClass());
					NDSObjectAttribute oaObjectClass =
						new NDSObjectAttribute((NDSAttributeDefinition)snapin.getAttributeDefinition(m_oeParent, "Object Class"),
											   vcArray);

					vcArray[0] = NDSSyntax.SYN_CI_STRING.createValueComponent(cn);
					NDSObjectAttribute oaNamedBy =
						new NDSObjectAttribute((NDSAttributeDefinition)snapin.getAttributeDefinition(m_oeParent, m_objInfo.getNamedBy()),
											   vcArray);

					// The duplicate check runs before anything is written, so an existing name
					// changes nothing in the directory and sends the user back to the name field
					// with its text selected.
					if(snapin.doesExist(m_oeParent, cn) == true)
					{
						new NMsgBox(this, Resource.get("CreateDuplicateTitle"),
										  Resource.get("CreateDuplicate"), 3).launch();
						m_tfCN.requestFocus();
						m_tfCN.selectAll();

						return;
					}

					v = new Vector(2);
					v.addElement(oaObjectClass);
					v.addElement(oaNamedBy);

					// The entry is made from parent, name and class, then joined with the two
					// attributes into an NSObject, and create writes that object.
					oe = snapin.createObjectEntry(m_oeParent, cn, m_objInfo.getObjectClass());

					nsObject = snapin.createNSObject(oe, v);

					snapin.create(nsObject);
					try
					{
						m_objInfo.initDefaults(nsObject);
					}
					catch(Exception de)
					{
						// The object is already written; defaults that cannot be applied leave it in place.
						de.printStackTrace();
					}



					// The system DN is written in a second save after the object exists. If that
					// save fails, it is logged and the user is told, and the dialog still closes
					// with the object created.
					PolicyNSObject polObj = new PolicyNSObject();
					polObj.load(nsObject);
					
					polObj.setSystemDN(m_tfSystemDN.getText());
					
					if(polObj.save(nsObject) == false)
					{
						System.out.println("nnmSystemDN attribute could not set on the Policy object created");
						new NMsgBox(this, Resource.get("CreateObjectFailedTitle"),
										  Resource.get("CreateObjectFailed"),
										  3).launch();
					}

					dispose();
				}
				catch(Exception e)
				{
					// Any exception from the attribute lookups, the create call or the second save
					// lands here; the dialog stays open with the name selected for another try.
					new NMsgBox(this, Resource.get("CreateObjectFailedTitle"),
									  Resource.get("CreateObjectFailed"),
									  3).launch();
					m_tfCN.requestFocus();
					m_tfCN.selectAll();

					return;
				}

				// Reached only when the try block finished without an exception, so the tree is
				// refreshed only after such a creation run.
				m_shell.refreshCurrentTreeSelection();			
			}
			else
			{
				// An empty system DN is refused before any directory call is made.
				new NMsgBox(this, PolicyResource.get("PolicyCreateNoSystemDNTitle"),
								  PolicyResource.get("PolicyCreateNoSystemDN"),
								  3).launch();
				return;				
			}

		}
		else
		{
			/* The wizard name field is empty.  This field must contain a display name of some sort. */
			new NMsgBox(this, Resource.get("CreateNoNameTitle"), Resource.get("CreateNoName"), 3).launch();
			// Focus goes back to the empty name field so the user can type a name straight away.
			m_tfCN.requestFocus();

			return;

		}
	}

	protected void cancelButtonAction()
	{
		dispose();
	}
}
