/*
 * A modal dialog that asks for a common name and creates a directory object of the kind described
 * by an ObjectInfo under a parent entry. OK checks for an empty name and then builds the Object
 * Class and naming attributes. It rejects a name that already exists, creates the object through
 * the NDS namespace, optionally opens its property details and applies the ObjectInfo defaults. It
 * then closes and refreshes the tree. On an error or a rejected name the dialog stays open so the
 * name can be corrected.
 */
package com.novell.netmessenger.admin.common;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.DefaultObjectEntryCollection;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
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

/*******************************************************************************
 * Provides a standardized dialog to collect the CN of an object
 * for creation.
 ******************************************************************************
 */

public class CreateDlg
   extends BaseDlg {

   private JTextField m_tfCN;
   private JCheckBoxExt m_cbProperties;

   /**
    * Supplies the help ID, title, object class, naming attribute and defaults.
    */
   private ObjectInfo m_objInfo;
   /**
    * The container the new object is created in.
    */
   private ObjectEntry m_oeParent;
		      
   public CreateDlg(ObjectInfo objInfo, ObjectEntry parent)
      throws Exception {
	  
      super(MainShell.getInstance().getShellFrame(), null, true, objInfo.getHelpID());
      this.m_oeParent = parent;
      if (objInfo == null)
         throw new Exception ("A non-null ObjectInfo is required");
      this.m_objInfo = objInfo;
      // Runs last because layoutControls reads m_objInfo for the title.
      layoutControls();
      
   } // end CreateDlg

   public void layoutControls() {

      JPanel pnDisplayN = new JPanel(new GridBagLayout ());
      GridBagConstraints gridBagConstraints = new GridBagConstraints ();

      m_tfCN = new JTextField (30);
      // Pressing Enter in the field fires actionPerformed, which treats it as OK.
      m_tfCN.addActionListener(this);
      m_cbProperties = new JCheckBoxExt(Resource.get("CreateAdditionalProperties"));
      JLabelExt lblCN = new JLabelExt(
         Resource.get("CreateCN"), m_tfCN);

      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets = new Insets (2, 2, 2, 2);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.weightx = 0;
      pnDisplayN.add (lblCN, gridBagConstraints);
      gridBagConstraints.weightx = 1;
      gridBagConstraints.gridx = 2;     
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      pnDisplayN.add (m_tfCN, gridBagConstraints);

         
      // The checkbox goes on the second row and spans the label and field columns.
      gridBagConstraints.gridx = 1;   
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      pnDisplayN.add (m_cbProperties, gridBagConstraints);      
         
      getContentPane().add(pnDisplayN, BorderLayout.NORTH);
      
      super.layoutControls();
      setModal (true);
      setResizable (false);
      pack ();

      // The title comes from ObjectInfo because the constructor passed null to super.
      setTitle(m_objInfo.getDialogTitle());
                        
   } // end layoutControls

   public void actionPerformed(ActionEvent evt) {

      // Enter in the name field is routed to OK; button events go to the base dispatch.
      if (evt.getSource() == m_tfCN) {
         okButtonAction();
      } else {
         super.actionPerformed(evt);
      }
      
   }

   protected void okButtonAction() {

      // Trimmed so that a whitespace-only name counts as empty.
      String strObjectCN = m_tfCN.getText().trim();
      if (strObjectCN.length() <= 0) {
         // No name entered
         NMsgBox box = new NMsgBox(
            this,
            Resource.get("CreateNoNameTitle"),
            Resource.get("CreateNoName"),
            3);
         box.launch();
         m_tfCN.requestFocus();
         return;
      }

      // Create the object
      ObjectEntry objectEntry;
      NSObject newObject;
      // m_shell is inherited from BaseDlg; the namespace provides attribute definitions, the
      // existence check and creation.
      NDSNamespace ns = (NDSNamespace) m_shell.getNamespaceSnapin(NDSNamespace.name);
      
      try {
      	
         // Object class
         ValueComponent[] objectClassValComps = new ValueComponent[1];
         // The class value comes from ObjectInfo, and its attribute definition is looked up under
         // the parent.
         objectClassValComps[0] = NDSSyntax.SYN_CLASS_NAME.createValueComponent (m_objInfo.getObjectClass());
         NDSObjectAttribute objectClassAttribute = new NDSObjectAttribute (
            (NDSAttributeDefinition) ns.getAttributeDefinition(m_oeParent, "Object Class"),
            objectClassValComps);

         // CN
         objectClassValComps[0] = NDSSyntax.SYN_CI_STRING.createValueComponent (strObjectCN);
         // The naming attribute is taken from m_objInfo.getNamedBy() rather than being fixed.
         NDSObjectAttribute cnAttribute = new NDSObjectAttribute (
            (NDSAttributeDefinition) ns.getAttributeDefinition(m_oeParent, m_objInfo.getNamedBy()),
            objectClassValComps);
            
         // Check existence
         if (ns.doesExist(m_oeParent, strObjectCN)) {
            // Nothing is written for a duplicate name. The text is selected and the dialog stays
            // open for a new name.
            new NMsgBox(
              this,
              Resource.get("CreateDuplicateTitle"),
              Resource.get("CreateDuplicate"),
              3).launch();
            m_tfCN.requestFocus();
            m_tfCN.selectAll();
            return;
         }               

         // Assemble attributes
         Vector objectInitialAttrs = new Vector (2);
         objectInitialAttrs.addElement (objectClassAttribute);
         objectInitialAttrs.addElement (cnAttribute);          

         // Create an ObjectEntry for the specified container and attributes.
         objectEntry = ns.createObjectEntry (m_oeParent, strObjectCN, m_objInfo.getObjectClass());
            
         // Create an NSObject for the Object
         newObject = ns.createNSObject(objectEntry, objectInitialAttrs);

         // Write the temporary object to the directory and get back a
         // permanent object.
         ns.create(newObject);
             
         // Launch the properties dialog, if the user wants to.
         if (m_cbProperties.isSelected()) {
         
            DefaultObjectEntryCollection collection = new DefaultObjectEntryCollection (objectEntry);
            m_shell.showDetails (collection, false);
         }
         
         // Assign any Object specific defaults
         try {
            // Defaults are applied after the object is written and after any details view has been
            // opened.
            m_objInfo.initDefaults(newObject);
         } catch (Exception de) {
            // The object is already written; defaults that cannot be applied leave it in place.
            de.printStackTrace();
         }

         // The dialog closes once create has returned without throwing.
         dispose();
         
      } catch (Exception xe) {
         // Any exception from attribute lookup, the existence check or creation ends here with the
         // dialog left open.
         new NMsgBox(
            this,
            Resource.get("CreateObjectFailedTitle"),
            Resource.get("CreateObjectFailed"),
            3).launch();
         m_tfCN.requestFocus();
         m_tfCN.selectAll();
         // Returning here skips the tree refresh, so the refresh runs only after a creation that
         // did not throw.
         return;
      }

      // Refresh the tree view
      m_shell.refreshCurrentTreeSelection();

   } // end okButtonAction

   /**
    * Cancel writes nothing; it only closes the dialog.
    */
   protected void cancelButtonAction() {
   	
      dispose();
      
   } // end cancelButtonAction
   
} // end class CreateDlg
