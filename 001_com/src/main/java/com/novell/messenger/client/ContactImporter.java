/*
 * Lets the user pick a contact list file and imports it through a ContactImportDialog, then
 * refreshes the main window's contact tree. importContacts calls chooseFile and hands a non-empty
 * path to importFile, which can also be called directly with a known path. At most one import
 * dialog is held at a time, because importFile disposes the previous one before it builds the
 * next.
 */
package com.novell.messenger.client;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

public class ContactImporter
{

    private ContactImportDialog importDialog = null;
    private MainWindow owner = null;

    public ContactImporter (MainWindow my)
    {
        owner = my;
    }

    /**
     * Returns true when the user cancels the chooser or picks nothing, so false comes only from a
     * failed import.
     */
    public boolean importContacts ()
    {
        String fileName = chooseFile ();
        if (fileName != null  &&  fileName.length () > 0) {
            return importFile (fileName);
        }
        return true;
    }

    private String chooseFile ()
    {
        JFileChooser fc = new JFileChooser ();
        fc.setCurrentDirectory (new File (System.getProperty ("user.dir")));
        fc.setDialogTitle (Messages.getString ("ImportContactList"));
        fc.setApproveButtonText (Messages.getString ("Import"));
        fc.setFileSelectionMode (JFileChooser.FILES_ONLY);
        fc.addChoosableFileFilter (new ExtensionFileFilter (
            "nmx", Messages.getString("ContactListFiles")));
        // A cancelled or closed chooser falls through to null, which importContacts treats as
        // nothing to do.
        if (fc.showOpenDialog (owner) == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile ().getPath ();
        }
        return null;
    }

    public boolean importFile (String fileName)
    {
        // A missing file is reported in an error dialog and stops the import before any dialog is
        // created.
        if (!new File (fileName).exists ()) {
            String msg = MessageFormat.format (
                Messages.getString ("BadContactListFile"), 
                new Object [] { fileName });                    
            ErrorDialog.show (
                Messenger.getMainWindow (), msg, 1);
            return false;
        }

        if (importDialog != null) {
            importDialog.dispose ();
            importDialog = null;
        }
        importDialog = new ContactImportDialog (
            Messenger.getMainWindow (), Messages.getString ("Import"), true);
        importDialog.setFileName (fileName);

        // The dialog is shown and the tree refreshed only when startImport reports success;
        // otherwise no dialog appears and false is returned.
        if (importDialog.startImport ()) {
            importDialog.setLocationRelativeTo (Messenger.getMainWindow ());
            importDialog.setVisible (true);

            // Refresh the contact list
            Messenger.getMainWindow().getContactListPanel().refreshTree ();

            return true;
        }
        else {
            return false;
        }
        
    }

}
