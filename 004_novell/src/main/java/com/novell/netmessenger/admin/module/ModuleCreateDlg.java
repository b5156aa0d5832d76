/*
 * Modal dialog that creates a new nnmModule directory object under the selected container.
 * Pressing Enter in the name field or the OK action runs okButtonAction. It checks that the name
 * is not empty and not already used, and builds the class, CN, module name and module code
 * attributes. It then creates the object and writes the default module settings through a fresh
 * ModuleNSObject. On success the dialog closes and the current tree selection is refreshed. On a
 * duplicate, empty or rejected name the dialog stays open with the name text focused.
 */
package com.novell.netmessenger.admin.module;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.netmessenger.admin.common.BaseDlg;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.StaticUtilities;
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
 * Dialog to create a NetMessenger module
 *
 */
public class ModuleCreateDlg extends BaseDlg
{
    /**
     * Holds the common name typed by the user; it is null until layoutControls runs.
     */
    private JTextField m_tfCN;

    /**
     * The dialog is owned by the shell frame and is modal; the last argument is passed through to
     * BaseDlg unchanged.
     */
    public ModuleCreateDlg()
    {
        super(MainShell.getInstance().getShellFrame(),
                        ModuleResource.get("ModuleCreateTitle"),
                        true,
                        "modulecreate");
    }

    /**
     * Must be called before the dialog is shown, as ModuleCreatorSnapin.execute does, because it
     * creates the name field and sizes the window.
     */
    public void layoutControls()
    {
        JLabel jlabelCN = new JLabel(ModuleResource.get("ModuleCreateCN"));
        JPanel jpanelNC  = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        m_tfCN = new JTextField(30);
        // Registering the dialog itself means pressing Enter in the field reaches actionPerformed
        // and triggers the same path as OK.
        m_tfCN.addActionListener(this);

        // The 25-pixel bottom inset leaves space between the name row and whatever the base class
        // adds below it.
        gbc.insets = new Insets(2, 2, 25, 2);
        gbc.gridx = 1;
        gbc.gridy = 1;
        jpanelNC.add(jlabelCN, gbc);
        gbc.gridx = 2;
        gbc.gridy = 1;
        jpanelNC.add(m_tfCN, gbc);

        getContentPane().add(jpanelNC, BorderLayout.NORTH);
        // Called after the name panel is placed in NORTH, and pack follows so the final size
        // includes both the name row and the base dialog's controls.
        super.layoutControls();

        setModal(true);
        setResizable(false);
        pack();
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // Enter in the name field is treated as OK; every other source, such as the base dialog's
        // buttons, is handled by BaseDlg.
        if (actionEvent.getSource() == m_tfCN)
        {
            okButtonAction();
        }
        else
        {
            super.actionPerformed(actionEvent);
        }
    }

    protected void okButtonAction()
    {
        // Trimming means a name of only spaces counts as empty and takes the no-name branch below.
        String moduleCN = m_tfCN.getText().trim();
        if ((moduleCN != null) && (moduleCN.length() > 0))
        {
            NDSNamespace ns = (NDSNamespace)m_shell.getNamespaceSnapin(NDSNamespace.name);
            // The new object's parent is the first current selection, falling back to the tree
            // selection when there is none.
            ObjectEntry targetOE = m_shell.getCurrentSelections().getFirstElement();
            if (targetOE == null)
            {
                // if the current selection is null, fall back to the tree selection
                targetOE = m_shell.getTreeSelection();
            }
            try
            {
                Vector allAttrs = new Vector();

                // One single-element array is refilled before each attribute is built, so each
                // attribute is constructed right after its value is set.
                ValueComponent[] valComps = new ValueComponent[1];
                valComps[0] = NDSSyntax.SYN_CLASS_NAME.createValueComponent("nnmModule");
                NDSObjectAttribute moduleOC = new NDSObjectAttribute(
                                    (NDSAttributeDefinition)ns.getAttributeDefinition(
                                                                    targetOE, "Object Class"), valComps);

                valComps[0] = NDSSyntax.SYN_CI_STRING.createValueComponent(moduleCN);
                NDSObjectAttribute moduleCNAttr = new NDSObjectAttribute(
                                    (NDSAttributeDefinition)ns.getAttributeDefinition(
                                                                    targetOE, "CN"), valComps);

                // New modules always get the fixed module name FileModule and the fixed module
                // code string below; the user supplies only the CN.
                valComps[0] = NDSSyntax.SYN_CI_STRING.createValueComponent("FileModule");
                NDSObjectAttribute moduleNameAttr = new NDSObjectAttribute(
                                    (NDSAttributeDefinition)ns.getAttributeDefinition(
                                                                    targetOE, "nnmModuleName"), valComps);

                valComps[0] = NDSSyntax.SYN_CI_STRING.createValueComponent("filemodule_linked_statically");
                NDSObjectAttribute moduleCodeAttr = new NDSObjectAttribute(
                                    (NDSAttributeDefinition)ns.getAttributeDefinition(
                                                                    targetOE, "nnmModuleBin"), valComps);

                // The duplicate check runs before anything is written. On a clash a message is
                // shown, the name is selected for retyping and the dialog stays open.
                if (ns.doesExist(targetOE, moduleCN))
                {
                    new NMsgBox(this, ModuleResource.get("ModuleCreateDuplicateTitle"),
                                                        ModuleResource.get("ModuleCreateDuplicate"),
                                                        3).launch();
                    m_tfCN.requestFocus();
                    m_tfCN.selectAll();
                    return;
                }

                allAttrs.addElement(moduleOC);
                allAttrs.addElement(moduleCNAttr);
                allAttrs.addElement(moduleNameAttr);
                allAttrs.addElement(moduleCodeAttr);
                // The entry is built from parent, typed name and class nnmModule, then paired with
                // the four attributes collected above.
                NSObject nsObj = ns.createNSObject(
                                        ns.createObjectEntry(targetOE, moduleCN, "nnmModule"),
                                            allAttrs);
                // Defaults are saved only after the object exists. If they cannot be saved, the
                // object stays created, the dialog still closes and the tree is refreshed.
                ns.create(nsObj);

                // Initialize default values
                try
                {
                    initDefaults(nsObj);
                }
                catch (Exception de)
                {
                    // The object is already written; defaults that cannot be applied leave it in place.
                    de.printStackTrace();
                }

                // Close dialog
                dispose();
            }
            catch (NamespaceException ne)
            {
                // Any NamespaceException in the block, from attribute lookup, the existence check
                // or creation, is reported as an invalid name and the dialog stays open.
                new NMsgBox(this, ModuleResource.get("ModuleCreateInvalidNameTitle"),
                                                    ModuleResource.get("ModuleCreateInvalidName"),
                                                    3).launch();
                m_tfCN.requestFocus();
                m_tfCN.selectAll();
                return;
            }
            catch (SnapinVetoException sve)
            {
                // A vetoed creation returns quietly with the dialog still open and no tree
                // refresh.
                Debug.trace("SnapinVetoException CAUGHT: Please ignore this message");
                return;
            }
            catch (Exception e)
            {
                Debug.trace("A generic exception CAUGHT: Please ignore this message");
                return;
            }
            // Reached only when the object was created and the dialog disposed, so the new object
            // appears under the refreshed selection.
            m_shell.refreshCurrentTreeSelection();
        }
        else
        {
            // No common name
            new NMsgBox(this, ModuleResource.get("ModuleCreateNoNameTitle"),
                                                ModuleResource.get("ModuleCreateNoName"),
                                                3).launch();
            // Empty name: the user is told and focus returns to the field; nothing is written.
            m_tfCN.requestFocus();
        }
    }

    /**
     * Uses a new, unloaded ModuleNSObject, so only the settings setters run and only the settings
     * dirty bit is set; save therefore writes just the nnmModuleSettings attribute before updating
     * the server.
     */
    protected void initDefaults(NSObject nsObj)
    {
        ModuleNSObject moduleData = new ModuleNSObject();
        String storePath;

        // When getPlatform returns 3 the Unix store path constant is used; every other value gets
        // the default store path.
        if (StaticUtilities.getPlatform() == 3)
        {
            storePath = ModuleNSObject.S_UNIX_DEFAULT_STORE_PATH;
        }
        else
        {
            storePath = ModuleNSObject.S_DEFAULT_STORE_PATH;
        }
        moduleData.setStorePath(storePath);
        moduleData.setDelay(ModuleNSObject.I_DEFAULT_DELAY);
        moduleData.setUpdateInterval(ModuleNSObject.I_DEFAULT_UPDATE_INTERVAL);
        moduleData.setCompressInterval(ModuleNSObject.I_DEFAULT_COMPRESS_INTERVAL);
        moduleData.setMaxFileSize(ModuleNSObject.I_DEFAULT_MAX_FILE_SIZE);

        // Whatever boolean save returns is not inspected here, so okButtonAction closes the dialog
        // either way.
        moduleData.save(nsObj);
    }

    protected void cancelButtonAction()
    {
        // Cancel closes the dialog without touching the directory.
        dispose();
    }
}
