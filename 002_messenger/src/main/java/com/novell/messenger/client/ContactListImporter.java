package com.novell.messenger.client;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

public class ContactListImporter
{
	private ImportDialog		importDialog = null;
	private MainWindow	owner = null;
	
	public ContactListImporter(MainWindow mainWindow)
	{
		super();
		owner = mainWindow;
	}

	public boolean importContactList()
	{
		String		path;

		path = chooseFile();
		// A null or empty path means the chooser was cancelled. That counts as success, so true is
		// returned.
		if(path != null && path.length() > 0) {
			return(importFile(path));
		}
		
		return(true);
	}

	private String chooseFile()
	{
		int			rc;
		File			baseDir;
		JFileChooser		d;
		String			path;
		
		d = new JFileChooser();
				
	 	baseDir = new File(System.getProperty("user.dir"));
	 	d.setCurrentDirectory(baseDir);
	 	
	 	d.setDialogTitle(MessageBundle.getString("ImportContactList"));
	 	d.setApproveButtonText(MessageBundle.getString("Import"));
	 	d.setFileSelectionMode(JFileChooser.FILES_ONLY);

	 	// Adds the contact list filter; the chooser's all-files filter stays available.
	 	d.addChoosableFileFilter(new ContactFileFilter(
	 			"nmx",
	 			MessageBundle.getString("ContactListFiles")));
		
		// show the dialog and get the result
		rc = d.showOpenDialog(owner);
		
		if(rc == JFileChooser.APPROVE_OPTION){
	 		// user decided to import the contact list
	 		path = d.getSelectedFile().getPath();
	 		
	 		return(path);
	 	}
		
		return(null);
	}

	public boolean importFile(String fileName)
	{
		String		msg;
		Object []		args;

		// verify that the file exists
		File f = new File(fileName);
		// A missing file is reported and returns false before any dialog is created.
		if(f.exists() == false) {
			// bad file
			args = new Object[1];
			args[0] = fileName;
			msg = MessageFormat.format(MessageBundle.getString("BadContactListFile"), args);
			MessageDialogs.showMessage(Messenger.getMainWindow(), msg, 1);
			
			return(false);
		}
		
		// get rid of any stale dialog
		if(importDialog != null) {
			importDialog.dispose();
			importDialog = null;
		}

		// create the import dialog
		importDialog = new ImportDialog(Messenger.getMainWindow(), MessageBundle.getString("Import"), true);
		importDialog.setFileName(fileName);
		
		// run all phases of import
		if(importDialog.runImport() == true) {
			// import successful
			importDialog.setLocationRelativeTo(Messenger.getMainWindow());
			importDialog.setVisible(true);
			
			// refresh the contact tree
			Messenger.getMainWindow().getContactTree().reload();
			
			return(true);
		}
		
		// import did not succeed
		return(false);
	}
}
