/*
 * Exports the signed-in user's contact list to an .nmx file the user picks. export builds a
 * ContactListDocument step by step: an empty load, document creation and the root node. It then
 * adds the user as the root contact, then the root folder's contacts, then each direct subfolder
 * followed by that folder's contacts, with a wait cursor shown while gathering. The save dialog
 * appears only after the data is built, and cancelling it discards the document.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;

public class ContactListExporter
{
	/**
	 * A new document is created on every export call and is held here between building and saving.
	 */
	private ContactListDocument exporter = null;
	private MainWindow owner = null;

	public ContactListExporter(MainWindow owner)
	{
		this.owner = owner;
	}

	/**
	 * Returns true only when the file is saved. Returns false if there is no session, a setup step
	 * fails, the dialog is cancelled or gives an empty path, or saving fails.
	 */
	public boolean export()
	{
		MessengerSession session = Messenger.getSession();
		if (session == null)
			return false;

		//instantiating the exporter
		exporter = new ContactListDocument();

		//creating an empty document
		if (exporter.loadFile(null) == false)
			return false;

		if (exporter.createDocument() == false)
			return false;

		if (exporter.addRoot() == false)
			return false;

		//add the Contact List data
		//add the root
		this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String rootName = UiUtils.getContactDisplayName(session);
		String rootDN = session.getUserDn();
		exporter.addRootContact(rootName, rootDN);
		
		//export everything, creating the entire folder structure from the root folder with the contacts
		ContactFolder rootFolder = session.getRootFolder();

		ContactFolder subfolder = null;
		
		//add root contacts
		int size = rootFolder.getContactCount();
		for (int j = 0; j < size; j++)
		{
			// Null entries are skipped instead of stopping the export.
			Contact ruser = rootFolder.getContact(j);
			if (ruser == null)
				continue;
   
			String otherrootName = UiUtils.getUserDisplayName(ruser);
			String otherrootDN = ruser.getDn();

			exporter.addRootContact(otherrootName, otherrootDN);
		}

		//add folders
		subfolder = null;

		// Only folders directly under the root are visited. Each folder's contacts are added right
		// after that folder and before the next one.
		size = rootFolder.getFolderCount();
		for (int i = 0; i < size; i++)
		{
			subfolder = rootFolder.getFolder(i);

			if (subfolder == null)
				continue;

			String foldername = subfolder.getDisplayName();

			exporter.addFolder(foldername);

			//add each contact
			int childCount = subfolder.getContactCount();
			for (int j = 0; j < childCount; j++)
			{
				Contact user = subfolder.getContact(j);

				if (user == null)
					continue;
   
				String userName = UiUtils.getUserDisplayName(user);
				String userDN = user.getDn();

				exporter.addContact(userName, userDN);
			}
		}

		// The default cursor is restored before the save dialog opens.
		this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		//save to file
		String path = chooseExportFile();
		
		if (path != null && path.length() > 0)
		{
			// The extension is appended only when ".nmx" appears nowhere in the path: "list"
			// becomes "list.nmx", while "a.nmx.bak" is kept unchanged.
			if (path.lastIndexOf(".nmx") == -1)
				path += ".nmx";

			if (exporter.saveFile(path) == true)
			{
				// reformatFile runs only after a successful save, and its result is not checked.
				exporter.reformatFile(path);		
				ErrorDialog.show(this.owner, Messages.getString("ExportSuccessful"), 1);    		
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens in the working directory with a localized name plus ".nmx" preselected. Returns the
	 * chosen path, or null when the dialog is not approved.
	 */
	private String chooseExportFile()
	{
		OverwriteFileChooser fc = new OverwriteFileChooser("OverwritePrompt");
		File currentDir = new File(System.getProperty("user.dir"));
      String tempName = Messages.getString("Contacts") + ".nmx";
		fc.setSelectedFile(new File(tempName));
		fc.setCurrentDirectory(currentDir);
		fc.setDialogTitle(Messages.getString("ExportContactList"));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setApproveButtonText(Messages.getString("Export"));
		fc.addChoosableFileFilter(new ExtensionFileFilter("nmx", Messages.getString("ContactListFiles")));
			
		int returnVal = fc.showSaveDialog(this.owner);
			
		if (returnVal == JFileChooser.APPROVE_OPTION)
			return fc.getSelectedFile().getPath();
		else
			return null;
	}
}
