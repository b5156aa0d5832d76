/*
 * Creates one directory object under the given parent entry, taking the object class, naming
 * attribute, version attribute pair, title, help ID and defaults from the ObjectInfoExt passed in.
 * Pressing Enter in the name field and the Create button both lead to okButtonAction. It builds
 * the attributes, rejects an empty or existing name, writes the entry and applies defaults. It
 * then optionally opens the new entry's property pages, closes and refreshes the console tree.
 * Name, duplicate and create errors show a message and leave the dialog open with the name field
 * focused for another try.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.DefaultObjectEntryCollection;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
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
 * This class is responsible for creating the custom Create dialog. The dialog is
 * called from the NNMAgentCreatorSnapin. This Create dlg will only allow entry
 * of an object name and a properties checkbox.
 *
 */

public class NNMAgentCreateDlg extends BaseDlg
{
   /**
    * Holds the typed object name; its action listener makes Enter submit the dialog.
    */
   protected JTextField m_tfCN;
   private JCheckBoxExt m_cbProperties;
   /**
    * Container the new object is created under; its attribute definitions are looked up against
    * this entry.
    */
   private ObjectEntry  m_oeParent;
   /**
    * Supplies object class, naming attribute, version pair, title and defaults; the constructor
    * throws if it is null.
    */
   private ObjectInfoExt m_objInfo;

   public NNMAgentCreateDlg(Shell shell, ObjectInfoExt objInfo, ObjectEntry oeParent) throws Exception
   {
      super(MainShell.getInstance().getShellFrame(), null, true, objInfo.getHelpID());
      m_oeParent = oeParent;
      if (objInfo == null)
      {
     	throw new Exception("A non-null ObjectInfo is required");
      }
      m_objInfo = objInfo;
      // Controls are built only after m_objInfo is set, because layoutControls reads the dialog
      // title from it.
      layoutControls();
   }

   /**
    * Lay out the controls.
    */
   public void layoutControls()
   {
      JLabel label = new JLabel(NNMAgentResource.get("CreateCN"));
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      m_tfCN = new JTextField(30);
      m_tfCN.addActionListener(this);

      m_cbProperties = new JCheckBoxExt(NNMAgentResource.get("CreateAdditionalProperties"));

      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(2, 2, 2, 2);

      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 0.0;
      panel.add(label, gbc);
      gbc.weightx = 1.0;
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(m_tfCN, gbc);

      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(m_cbProperties, gbc);

      // The name row and checkbox panel go at the top, then the base class layout runs before pack
      // sizes the window.
      getContentPane().add(panel, BorderLayout.NORTH);

      super.layoutControls();

      setModal(true);
      this.setResizable(false);
      // pack runs after every control is added, so the fixed-size window fits them all.
      pack();

      this.setTitle(m_objInfo.getDialogTitle());
   }


   /**
    * Overloaded action performed method for Create dlg. Added so we will perform action on
    * enter key from name text field.
    *
    * Arguments:
    *
    * @param e ActionEvent
    *
    */
   public void actionPerformed(ActionEvent e)
   {
      // Enter in the name field arrives as an action event from m_tfCN and is handled like Create;
      // every other event goes to BaseDlg.
      if (e.getSource() == m_tfCN)
      {
         okButtonAction();
      }
      else
      {
         super.actionPerformed(e);
      }
   }

   /**
    * Processes the click event for the Create button.
    *
    */
   protected void okButtonAction()
   {
      // Surrounding whitespace is dropped, so a name made only of spaces counts as empty and takes
      // the no-name branch.
      String tempCN = m_tfCN.getText().trim();

      if (tempCN.length() > 0)
      {
         NDSNamespace ns = (NDSNamespace)m_shell.getNamespaceSnapin(NDSNamespace.name);
         try
         {
        	// One value slot is refilled for each attribute in turn: object class, then the name
        	// under the naming attribute, then the version value.
        	ValueComponent[] vc = new ValueComponent[1];
            vc[0] = NDSSyntax.SYN_CLASS_NAME.createValueComponent(m_objInfo.getObjectClass());
            NDSObjectAttribute objectClassAttribute = new NDSObjectAttribute(
                   (NDSAttributeDefinition)ns.getAttributeDefinition(m_oeParent,"Object Class"), vc);
            vc[0] = NDSSyntax.SYN_CI_STRING.createValueComponent(tempCN);
            NDSObjectAttribute namedByAttribute = new NDSObjectAttribute(
                   (NDSAttributeDefinition) ns.getAttributeDefinition(m_oeParent,m_objInfo.getNamedBy()), vc);
            // Element 0 is the version attribute name and element 1 its value, for example
            // nnmVersion and 1.0 from NNMAgentCreatorSnapin.
            String sVer[] = m_objInfo.getVersionAttributes();
            vc[0] = NDSSyntax.SYN_CI_STRING.createValueComponent(sVer[1]);
            NDSObjectAttribute versionAttribute = new NDSObjectAttribute(
                   (NDSAttributeDefinition) ns.getAttributeDefinition(m_oeParent, sVer[0]), vc);

            // Check for the duplicate entry
            if (ns.doesExist(m_oeParent, tempCN))
            {
               // On a duplicate name nothing is created, and the name is selected so typing
               // replaces it.
               new NMsgBox(this, NNMAgentResource.get("CreateDuplicateTitle"),
                  NNMAgentResource.get("CreateDuplicate"), 3).launch();
               m_tfCN.requestFocus();
               m_tfCN.selectAll();
               return;
            }

            // Create list of attributes to create
            Vector attributes = new Vector(2);
            // The vector grows past its initial capacity of two to hold all three attributes.
            attributes.addElement(objectClassAttribute);
            attributes.addElement(namedByAttribute);
            attributes.addElement(versionAttribute);

            // Create the NS Object
            ObjectEntry oe = ns.createObjectEntry(m_oeParent, tempCN, m_objInfo.getObjectClass());
            NSObject nso = ns.createNSObject(oe, attributes);
            ns.create(nso);
            try
            {
               // With NNMAgentCreatorSnapin this loads the new object into an NNMAgentNSObject,
               // sets the log and disk-check defaults and saves them.
               m_objInfo.initDefaults(nso);
            }
            catch (Exception de)
            {
               // The entry is already written; defaults that cannot be applied leave it in place.
               de.printStackTrace();
            }
            // If checked, bring up the properties dlg
            if (m_cbProperties.isSelected())
            {
                // The new entry is wrapped as a one-item collection so the console opens its
                // property pages.
                m_shell.showDetails(new DefaultObjectEntryCollection(oe), false);
            }
            dispose();
         }
         catch (Exception e)
         {
            // Exceptions from attribute lookup, the duplicate check, creation or the details call
            // land here; the dialog stays open and the tree is not refreshed.
            new NMsgBox(this, NNMAgentResource.get("CreateObjectFailedTitle"),
                        NNMAgentResource.get("CreateObjectFailed"), 3).launch();
            m_tfCN.requestFocus();
            m_tfCN.selectAll();
            return;
         }
         // Reached only after a successful create, because the duplicate and failure paths return
         // early.
         m_shell.refreshCurrentTreeSelection();
      }
      else
      {
         new NMsgBox(this, NNMAgentResource.get("CreateNoNameTitle"),
                     NNMAgentResource.get("CreateNoName"), 3).launch();
         m_tfCN.requestFocus();
      }
   }

   /**
    * Cancel closes the dialog without creating anything.
    */
   protected void cancelButtonAction()
   {
      dispose();
   }

}
