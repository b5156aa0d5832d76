/*
 * Modal dialog listing attribute names of the directory schema's User class so several can be
 * picked. init reads the schema through the entry's namespace, keeps mandatory and optional
 * attributes whose syntax is case-ignore string, distinguished name or telephone number and whose
 * name does not start with "nnm", sorts them and fills the list. okButtonAction copies the
 * selected names into a new Vector; cancel leaves null. A failed schema lookup returns early and
 * leaves the list empty.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSchemaDefinition;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.BaseDlg;
import com.novell.netmessenger.admin.common.QuickSort;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JListExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * This dialog command is used to determine which available
 * user attributes are shared with NetMessenger clients.
 *
 */
public class PolicyInformationAvailableDlg extends BaseDlg
{
    private JListExt m_listAvailableAttributes;

	private Vector m_vInformationList;

    private ObjectEntry oe;

    /**
     * Constructor
	 * @param oe 
	 *
     */
	public PolicyInformationAvailableDlg(Component parentComponent, ObjectEntry oe)
	{
        // The parent is cast to Dialog, so a parent that is not a Dialog throws
        // ClassCastException.
        super((Dialog)parentComponent, PolicyResource.get("PolicyInformationListTitle"), true, "policyavailattributes");

        this.oe = oe;

		// The list is built before layoutControls, which labels it and wraps it in a scroll pane,
		// and before init, which fills its model.
		m_listAvailableAttributes = new JListExt();
		m_listAvailableAttributes.setVisibleRowCount(10);

		layoutControls();
		init();
	}




    /**
     * Fills the list with the string, DN and phone number attributes of the User class
     * that do not start with "nnm".
     */
    protected void init()
    {
    	// The entry's namespace is cast to NDSNamespace, so the entry must belong to the directory
    	// namespace.
    	NDSNamespace nsn = (NDSNamespace)oe.getObjectType().getNamespace();

    	NDSSchemaDefinition schemaDef = null;

		try
		{
			schemaDef = (NDSSchemaDefinition)nsn.getSchemaDefinition(oe);
		}
		catch(SPIException spie)
		{
			// A schema read failure returns quietly and the dialog shows an empty list.
			return;
		}

		if(schemaDef != null)
		{
			ClassDefinition userClass = null;

			try
			{
				userClass = schemaDef.getClassDefinition("User");
			}
			catch(NamespaceException ne)
			{
				return;
			}

			if(userClass != null)
			{
		        DefaultListModel dlmAttributes = (DefaultListModel)m_listAvailableAttributes.getModel();

				// Names are gathered into a Vector first so they can be sorted once before any
				// list entry is added.
				Vector v = new Vector();

				AttributeDefinition ad[] = null;
				NDSSyntax nsyn = null;

				ad = userClass.getMandatoryAttributes();

				for (int i=0; i<ad.length; i++)
				{
					nsyn = (NDSSyntax)ad[i].getSyntax();

					// Syntaxes are compared by id, so an attribute with any other syntax, such as
					// an integer one, is skipped.
					if ((nsyn.getId() == NDSSyntax.SYN_CI_STRING.getId())   || (nsyn.getId() == NDSSyntax.SYN_DIST_NAME.getId())  
                        || (nsyn.getId() == NDSSyntax.SYN_TEL_NUMBER.getId()))
                    {
                        // The prefix test is case-sensitive: "nnmFoo" is left out, but "NNMFoo" is
                        // kept.
                        if (ad[i].getName ().startsWith("nnm") == false)
	                    {
		                       v.addElement(ad[i].getName());
                        }
                    }
				}

				// Optional names go into the same Vector as mandatory ones, so their list order
				// comes only from the sort, and a name found in both arrays would be listed twice.
				ad = userClass.getOptionalAttributes();

				for (int i=0; i<ad.length; i++)
				{
					nsyn = (NDSSyntax)ad[i].getSyntax();
					
					if ((nsyn.getId() == NDSSyntax.SYN_CI_STRING.getId()) || (nsyn.getId() == NDSSyntax.SYN_DIST_NAME.getId()) 
                        || (nsyn.getId() == NDSSyntax.SYN_TEL_NUMBER.getId()))
	                {
                        if (ad[i].getName ().startsWith("nnm") == false)
	                    {	                            
							v.addElement(ad[i].getName());
	                    }
                    }
				}

				QuickSort.sort(v);

                int size = v.size();

                for (int i=0; i<size; i++)
                {
                    dlmAttributes.addElement((String)v.elementAt(i));
                }
			} // if(userClass...)
		} // if(schemaDef...)
    } // init




	public void layoutControls()
	{
		JLabelExt label;

        JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.NORTHWEST;

		label = new JLabelExt(PolicyResource.get("PolicyInformationListAvailableAttributes"), m_listAvailableAttributes);

		gbc.gridx = 1;		gbc.gridy = 1;
		panel.add(label, gbc);
		gbc.gridx = 1;		gbc.gridy = 2;		gbc.weightx = 1.0;		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(new JScrollPane(m_listAvailableAttributes), gbc);

		getContentPane().add(panel, BorderLayout.CENTER);

		super.layoutControls();
		pack();
	}

	public Vector getInformationList()
	{
		return m_vInformationList;
	}

	protected void okButtonAction()
	{
		ListModel lm;
		int ai[];

		// With nothing selected, OK closes without setting m_vInformationList, so
		// getInformationList returns what it held before, null on first use, just as after cancel.
		if(m_listAvailableAttributes.isSelectionEmpty() != true)
		{
			lm = m_listAvailableAttributes.getModel();

			ai = m_listAvailableAttributes.getSelectedIndices();

			// getSelectedIndices returns indices in increasing order, so the names come back in
			// the list's sorted order.
			m_vInformationList = new Vector(ai.length);
			for(int i=0; i < ai.length; i++)
			{
				m_vInformationList.addElement(lm.getElementAt(ai[i]));
			}
		}
		dispose();
	}

    protected void cancelButtonAction()
	{
		m_vInformationList = null;

		dispose();
	}
}
