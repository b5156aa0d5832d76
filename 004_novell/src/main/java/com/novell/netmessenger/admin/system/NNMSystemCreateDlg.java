/*
 * Prompts for a name, then creates a Novell Net Messenger COM objects object under the parent
 * entry through the NDS namespace. It gives the object three attributes: object class nnmSystem,
 * OU set to the typed name, and nnmVersion "1.0". layoutControls must run before the dialog is
 * shown, since it builds the name field and checkbox that okButtonAction reads. On success the
 * dialog may open the new object's details, then closes and refreshes the tree selection. On any
 * failure it shows a message box and stays open.
 */
package com.novell.netmessenger.admin.system;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.DefaultObjectEntryCollection;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.netmessenger.admin.common.BaseDlg;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *	The dialog to create a Novell Net Messenger COM objects object.
 */
public class NNMSystemCreateDlg extends BaseDlg
{
	private JTextField m_tfCN = null;
	private JCheckBoxExt m_cbProperties = null;
	/**
	 * A field initializer runs after the BaseDlg constructor returns, so the inherited shell
	 * reference is read at that point to look up the NDS namespace once per dialog.
	 */
	private NDSNamespace m_ndsNamespace = (NDSNamespace)m_shell.getNamespaceSnapin(NDSNamespace.name);
	private ObjectEntry m_parentObjectEntry = null;

	/**
	 *	Constructs a new Novell Net Messenger COM objects object create dialog
	 *	instance with the help topic identifier.
	 *	@param shell the shell we are running under.
	 *	@param parentObjectEntry the current TreeView selected node.
	 */
	public NNMSystemCreateDlg(Shell shell, ObjectEntry parentObjectEntry)
	{
		super(shell.getShellFrame(), NNMSystemResource.get("SystemCreateTitle"), true, "systemcreate");
		m_parentObjectEntry = parentObjectEntry;
	}

	/**
	 *	Create the dialog specific controls.
	 */
	public void layoutControls()
	{
		JLabel label;
			
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		label = new JLabel(NNMSystemResource.get("SystemCreateOU"));
		
		m_tfCN = new JTextField(30);
		// Registering the dialog as listener routes Enter in the name field to actionPerformed,
		// which treats it as the ok request.
		m_tfCN.addActionListener(this);
			
		m_cbProperties =
			new JCheckBoxExt(NNMSystemResource.get("CreateAdditionalProperties"));
	
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);

		// One constraints object is reused, so each setting carries over until changed: the label
		// takes column 1 with no extra width, the field takes column 2 and stretches, and the
		// checkbox spans both columns on row 2.
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0;
		panel.add(label, gbc);

		gbc.weightx = 1;
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(m_tfCN, gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		// Fill is reset here because the field's HORIZONTAL setting would otherwise stretch the
		// checkbox too.
		gbc.fill = GridBagConstraints.NONE;
		panel.add(m_cbProperties, gbc);		
		
		
		this.getContentPane().add(panel, BorderLayout.NORTH);
		
		// The base class adds the button row, and pack runs last so the window is sized to fit
		// every panel.
		super.layoutControls(); // buttons in south
		setModal(true);
		pack();
	}
	/**
	 *	Pressing Enter in the name field acts as the ok request.
	 */
	public void actionPerformed(final ActionEvent ae)
	{
		Object source = ae.getSource();

		if (source == m_tfCN)
			okButtonAction();
		else
			super.actionPerformed(ae);

	}
	/**
	 *	Handle the ok request.
	 */
	protected void okButtonAction()
	{
		String ouName;

		// Trimming means a name of only spaces counts as empty and gets the no-name message, with
		// focus sent back to the field.
		ouName = m_tfCN.getText().trim();
		
		if (ouName.equalsIgnoreCase("") || ouName == null)
		{
			NMsgBox nmsgbox = new NMsgBox(this,
										  NNMSystemResource.get("SystemCreateNoNameTitle"),
										  NNMSystemResource.get("SystemCreateNoName"),
										  3);
			nmsgbox.launch();
			
			m_tfCN.requestFocus();
			return;
		}
		
		try
		{
			NDSObjectAttribute attr;
			NDSObjectAttribute ouAttr;
			// The one-slot array is filled in turn with the class name, the OU name and the
			// version, each wrapped in its own attribute from the parent entry's attribute
			// definitions.
			ValueComponent[] vc = new ValueComponent[1];
			
			// Create the object class
			vc[0] = NDSSyntax.SYN_CLASS_NAME.createValueComponent(
								   "nnmSystem");
			
			attr = new NDSObjectAttribute((NDSAttributeDefinition) m_ndsNamespace.getAttributeDefinition(
							  m_parentObjectEntry, "Object Class"), vc);
			
			// Create the OU attribute
			vc[0] = NDSSyntax.SYN_CI_STRING.createValueComponent(ouName);
			
			ouAttr = new NDSObjectAttribute((NDSAttributeDefinition) m_ndsNamespace.getAttributeDefinition(
								m_parentObjectEntry, "OU"), vc);
			
			// Add the Net Messenger Version, always set it to "1.0" on creation
			vc[0] = NDSSyntax.SYN_CI_STRING.createValueComponent(
							   "1.0");

			NDSObjectAttribute verAttr = new NDSObjectAttribute(
							   (NDSAttributeDefinition) m_ndsNamespace.getAttributeDefinition(
										m_parentObjectEntry, "nnmVersion"),
										vc);
			
			// The duplicate check runs before anything is created, so an existing name leaves the
			// directory untouched and the text is selected for retyping.
			if (m_ndsNamespace.doesExist(m_parentObjectEntry, ouName))
			{
				NMsgBox nmsgbox = new NMsgBox(this,
											  NNMSystemResource.get("SystemCreateDuplicateTitle"),
											  NNMSystemResource.get("SystemCreateDuplicate"),
											  3);

				nmsgbox.launch();
				
				m_tfCN.requestFocus();
				m_tfCN.selectAll();
				return;
			}
			
			Vector attributes = new Vector();
			attributes.addElement(attr);
			attributes.addElement(ouAttr);
			attributes.addElement(verAttr);
			
			// The entry is named by the typed text with class nnmSystem, and the object is built
			// from the three attributes before create commits it.
			ObjectEntry newOE = m_ndsNamespace.createObjectEntry(m_parentObjectEntry,
																 ouName,						
																 "nnmSystem");
			
			NSObject ndsObject = m_ndsNamespace.createNSObject(newOE, attributes);
			
			m_ndsNamespace.create(ndsObject);
			
			// With the checkbox ticked, the new entry's details open before the dialog is
			// disposed.
			if (m_cbProperties.isSelected()) {
				m_shell.showDetails(new DefaultObjectEntryCollection(newOE), false);
			}
			
			this.dispose();

		}
		catch (NamespaceException ne1)
		{
			// A NamespaceException from any step, including the existence check or create, is
			// reported as an invalid name.
			NMsgBox nmsgbox = new NMsgBox(this,
										  NNMSystemResource.get("SystemCreateInvalidNameTitle"),
										  NNMSystemResource.get("SystemCreateInvalidName"),
										  3);

			nmsgbox.launch();
			
			m_tfCN.requestFocus();
			m_tfCN.selectAll();
			return;
		}
		catch (SnapinVetoException sve)
		{
			// A veto or any other failure is reported, with no refresh and the dialog still
			// open.
			new NMsgBox(this, NNMSystemResource.get("SystemCreateTitle"), sve.toString(), 3).launch();
			return;
		}
		catch (Exception e)
		{
			new NMsgBox(this, NNMSystemResource.get("SystemCreateTitle"), e.toString(), 3).launch();
			return;
		}
		
		// Each catch returns, so the tree refresh happens only after a successful create.
		m_shell.refreshCurrentTreeSelection();
	}
	/**
	 * Handle the cancel request.
	 */
	protected void cancelButtonAction()
	{
		// Cancel closes the dialog without creating anything or refreshing the tree.
		dispose();
	}
}
