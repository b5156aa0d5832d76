package com.novell.messenger.client;

import com.novell.messenger.Account;
import com.novell.messenger.Contact;
import com.novell.messenger.ContactGroup;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;

public class ContactExportAction {
	private ContactListWriter exporter = null;
	private MainWindow frame = null;
	
	public ContactExportAction(MainWindow tFrame) {
		frame = tFrame;
	}

	/**
	 * Export a contact list to a file.
	 * @return true if the export was successful or false if it wasn't
	 */
	public boolean export() {
		// Stays false on every early exit: no account, exporter setup failing, a cancelled file
		// choice or an unwritable file.
		boolean retval = false;		//Converge point variable

		// Get the account
		Account account = MainWindow.getAccount();
		if (account == null)
			return retval;
		
		// Create a contact list exporter and do some work to it.
		exporter = new ContactListWriter();
		// The whole document is built in memory before the user is asked for a file name, so
		// cancelling the chooser discards it.
		if (exporter.initialize(null) && exporter.createDocument() && exporter.createRootElement()) {
			// Set the cursor to be the hourglass
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// Grab the account and add it to the exporter
			String accountDn = UiUtil.getDistinguishedName(account);
			String accountName = account.getName();
			// The account itself is written first, then the root group's contacts, then each
			// group.
			exporter.addContact(accountDn, accountName);
			
			// Grab the users friends.
			ContactGroup rootGroup = account.getRootGroup();
			Contact contact = null;
			int childCount = rootGroup.getContactCount();
			for (int pos = 0; pos < childCount; pos++) {
				contact = rootGroup.getContact(pos);
				
				if (contact != null) {
					// Write it out to the file
					String friendDN = UiUtil.getDistinguishedName(contact);
					String friendName = contact.getDisplayName();
					exporter.addContact(friendDN, friendName);
				}
			}
			
			// First, get the users groups (within the root group).
			ContactGroup group = null;
			childCount = rootGroup.getGroupCount();
			// Only groups directly under the root are visited; groups nested deeper are not
			// exported.
			for (int pos = 0; pos < childCount; pos++) {
				group = rootGroup.getGroup(pos);

				if(group != null) {
					String groupName = group.getName();
					exporter.addGroup(groupName);
				
					//Now get the users in that group.
					int groupSize = group.getContactCount();
					for (int userPos = 0; userPos < groupSize; userPos++) {
						contact = group.getContact(userPos);
				
						if (contact != null) {
							String friendDN = UiUtil.getDistinguishedName(contact);
							String friendName = contact.getDisplayName();
							// Each group's contacts are added right after its addGroup call and
							// before the next group.
							exporter.addGroupContact(friendDN, friendName);
						}
					}
				}
			}
			
			// Set the cursor back to the normal arrow style pointer
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			// Get a file name from the user.
			String fileName = chooseExportFile();
			if (fileName != null && fileName.length() > 0) {
				// This is a case-sensitive substring test. "list" becomes "list.nmx", "a.nmx.bak"
				// is left alone, and "LIST.NMX" becomes "LIST.NMX.nmx".
				if (fileName.lastIndexOf(".nmx") == -1)
					fileName = fileName + ".nmx";
				
				// An unwritable file makes export return false without any message.
				if (exporter.canWrite(fileName)) {
					exporter.save(fileName);
					retval = true;
					MessageDialogs.showMessage(frame, MessageBundle.getString("ExportSuccessful"), 1);
				}
			}
		}
		return retval;
	}
	
	/**
	 * Display a dialog to allow the user to choose an export file name
	 */
	private String chooseExportFile() {
		String chosenFile = null;			//Converge point variable - returned
		final String applyButtonText = "Export";
		
		// Create a the dialog, set its default filter, current directory, title, selection mode and button text
		ExportFileChooser exportFileChooser = new ExportFileChooser("OverwritePrompt");
		// Starts in the process working directory, with a default name built from the "Contacts"
		// resource string.
		File currentDirectory = new File(System.getProperty("user.dir"));
		exportFileChooser.setSelectedFile(new File(MessageBundle.getString("Contacts") + ".nmx" ));
		exportFileChooser.setCurrentDirectory(currentDirectory);
		exportFileChooser.setDialogTitle(MessageBundle.getString("ExportContactList"));
		exportFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// applyButtonText is a resource key, not the displayed text.
		exportFileChooser.setApproveButtonText(MessageBundle.getString(applyButtonText));
		exportFileChooser.addChoosableFileFilter(new ContactFileFilter("nmx", MessageBundle.getString("ContactListFiles")));
		
		// If the user chose a file correctly (not hit cancel or escape) then set chosenFile to be that file
		if (exportFileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
			chosenFile = exportFileChooser.getSelectedFile().getPath();
		
		// null when the dialog was cancelled or closed.
		return chosenFile;
	}
}
