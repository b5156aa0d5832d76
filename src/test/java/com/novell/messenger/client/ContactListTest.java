package com.novell.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

/**
 * The contact list of the main window and its jobs, signed in as alice against the server
 * stand-in (alice keeps bob, carol and dave in "Colleagues"). Each job works in folders of its own,
 * and what the server holds is read after signing out and in again.
 */
public class ContactListTest {

	private static final String BOB = "cn=bob,ou=users,o=stub";
	private static final String CAROL = "cn=carol,ou=users,o=stub";
	private static final String DAVE = "cn=dave,ou=users,o=stub";

	private static MainWindow main;

	@BeforeClass
	public static void signIn() throws Exception {
		main = SignedInClient.start();
		// the sign-in ends on the event thread, which then fills the window
		SignedInClient.onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	// ------------------------------------------------------------------ helpers

	private static ContactListPanel panel() {
		return main.getContactListPanel();
	}

	/** The node of the main list for the contact with this DN in the named folder (null: anywhere). */
	private static ContactNode contactNode(final String folder, final String dn) throws Exception {
		final ContactNode[] found = new ContactNode[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				Enumeration e = root().depthFirstEnumeration();
				while (e.hasMoreElements()) {
					ContactNode n = (ContactNode) e.nextElement();
					if (n.isContact() && dn.equalsIgnoreCase(n.getDn())
							&& (folder == null || folder.equals(((ContactNode) n.getParent()).getName())))
						found[0] = n;
				}
			}
		});
		return found[0];
	}

	private static ContactNode folderNode(final String name) throws Exception {
		final ContactNode[] found = new ContactNode[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < root().getChildCount(); i++) {
					ContactNode n = (ContactNode) root().getChildAt(i);
					if (n.isFolder() && name.equals(n.getName()))
						found[0] = n;
				}
			}
		});
		return found[0];
	}

	private static ContactNode root() {
		return (ContactNode) panel().getTree().getModel().getRoot();
	}

	private static void select(final ContactNode node) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				panel().getTree().setSelectionPath(new TreePath(node.getPath()));
			}
		});
	}

	/** A folder made the way the import makes one, holding the given users (added on the server). */
	private static void folderWith(final String name, String[] users) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				panel().createFolder(name);
			}
		});
		ContactFolder folder = Messenger.getSession().findFolderByName(name);
		for (int i = 0; i < users.length; i++)
			folder.addContactByUserId(users[i]);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				panel().refreshTree();
			}
		});
	}

	/** File > Sign Out, then signing in again: the list is loaded again from the server. */
	private static void signOutAndIn() throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.logout();
			}
		});
		assertNull(Messenger.getSession());
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.reconnect(false);
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (Messenger.getSession() == null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertNotNull(Messenger.getSession());
		SignedInClient.onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/** The users (DN) the server holds in a folder of alice's list, null if there is no such folder. */
	private static String held(String folderName) {
		ContactFolder folder = Messenger.getSession().findFolderByName(folderName);
		if (folder == null)
			return null;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < folder.getContactCount(); i++)
			b.append(folder.getContact(i).getDn()).append(' ');
		return b.toString();
	}

	private static JMenuItem menuItem(Class menuClass, String field) throws Exception {
		JMenuBar bar = main.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (menuClass.isInstance(bar.getMenu(i)))
				return (JMenuItem) SignedInClient.field(bar.getMenu(i), field);
		throw new IllegalStateException("no " + menuClass.getName());
	}

	/** Clicks a check item of the View menu as the user sees it (its state read from the settings). */
	private static void toggle(final JCheckBoxMenuItem item, final boolean shown) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				item.setSelected(shown);
				item.doClick(0);
			}
		});
	}

	/** Types into a field: the text, then the key release the dialog listens for. */
	private static void type(final JTextField field, final String text) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
						KeyEvent.VK_A, 'a'));
			}
		});
	}

	/** Types a name into the in-place editor of a list and ends the edit. */
	private static void finishEditing(final ContactListTree tree, final String name) throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				assertTrue(tree.isEditing());
				((JTextField) SignedInClient.find(tree, JTextField.class)).setText(name);
				tree.stopEditing();
			}
		});
	}

	// ------------------------------------------------------------------ jobs

	/** 1. The list shows the server's folders and contacts with their presence; a double click opens a conversation. */
	@Test
	public void listShowsPresenceAndDoubleClickOpensAConversation() throws Exception {
		assertNotNull(folderNode("Colleagues"));
		assertNotNull(contactNode("Colleagues", CAROL));
		MessengerSession bob = SignedInClient.signIn("bob", "bob");
		try {
			long end = System.currentTimeMillis() + 10000;
			while (contactNode("Colleagues", BOB).getStatus() != 2 && System.currentTimeMillis() < end)
				Thread.sleep(50);
			final ContactNode node = contactNode("Colleagues", BOB);
			assertEquals(2, node.getStatus());
			select(node);
			SignedInClient.onEdt(new Runnable() {
				public void run() {
					ContactListTree tree = panel().getTree();
					Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
							r.x + 5, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
				}
			});
			final ConversationWindow window = main.getWindowList().findForContact(node.getContact());
			assertNotNull(window);
			SignedInClient.onEdt(new Runnable() {
				public void run() {
					main.removeWindow(window);
				}
			});
		} finally {
			bob.logout();
		}
	}

	/** 2. Online only, chosen from the header's filter menu, hides offline contacts and is kept; View > Show All shows them again. */
	@Test
	public void onlineFilterHidesOfflineContactsAndIsKept() throws Exception {
		final FilterPopupMenu menu = new FilterPopupMenu(panel());
		SignedInClient.click((JRadioButtonMenuItem) SignedInClient.field(menu, "onlineItem"));
		assertNull(contactNode("Colleagues", CAROL));
		assertEquals(1, main.getViewMode());

		signOutAndIn();
		assertEquals(1, panel().getTree().getFilterType());
		assertNull(contactNode("Colleagues", CAROL));

		JRadioButtonMenuItem all = (JRadioButtonMenuItem) menuItem(ViewMenu2.class, "showAllContactsItem");
		SignedInClient.click(all);
		assertEquals(0, main.getViewMode());
		assertNotNull(contactNode("Colleagues", CAROL));
	}

	/** 3. View > Sort Contacts orders a folder by name instead of the order the server keeps, and is kept. */
	@Test
	public void sortContactsOrdersByNameAndIsKept() throws Exception {
		folderWith("Sort Job", new String[] { "dave", "bob" });
		JCheckBoxMenuItem sort = (JCheckBoxMenuItem) menuItem(ViewMenu2.class, "sortContactsItem");
		if (!DefaultColors.getSortContacts())
			toggle(sort, false);
		assertEquals(BOB, ((ContactNode) folderNode("Sort Job").getChildAt(0)).getDn());

		toggle(sort, true);
		assertFalse(DefaultColors.getSortContacts());
		assertEquals(DAVE, ((ContactNode) folderNode("Sort Job").getChildAt(0)).getDn());
		signOutAndIn();
		assertEquals(DAVE, ((ContactNode) folderNode("Sort Job").getChildAt(0)).getDn());

		toggle(sort, false);
		assertTrue(DefaultColors.getSortContacts());
		assertEquals(BOB, ((ContactNode) folderNode("Sort Job").getChildAt(0)).getDn());
	}

	/** 4. View > Show Actions Pane hides the pane, which stays hidden after signing in again, and shows it. */
	@Test
	public void actionsPaneIsHiddenAndShownAgain() throws Exception {
		JPanel pane = (JPanel) SignedInClient.field(main, "actionsPanel");
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) menuItem(ViewMenu2.class, "showActionsPaneItem");
		if (!DefaultColors.getShowActionsPane())
			toggle(item, false);
		assertTrue(pane.isVisible());

		toggle(item, true);
		assertFalse(pane.isVisible());
		signOutAndIn();
		assertFalse(pane.isVisible());

		toggle(item, false);
		assertTrue(pane.isVisible());
	}

	/** 5. Add Contact: a user ID found in the directory goes into the selected folder; an unknown one is refused with a message. */
	@Test
	public void addContactPutsTheUserIntoTheSelectedFolder() throws Exception {
		folderWith("Add Job", new String[0]);
		select(folderNode("Add Job"));
		for (int round = 0; round < 2; round++) {
			FindDialog find = (FindDialog) SignedInClient.startAndWaitFor(new Runnable() {
				public void run() {
					main.addContact();
				}
			}, FindDialog.class);
			SignedInClient.click((JRadioButton) SignedInClient.field(find, "m_radio_id"));
			type((JTextField) SignedInClient.field(find, "m_field_id"), round == 0 ? "dave" : "nosuch");
			JButton add = (JButton) SignedInClient.field(find, "m_btn_finish");
			assertTrue(add.isEnabled());
			if (round == 0) {
				SignedInClient.click(add);
			} else {
				SignedInClient.clickLater(add);
				assertTrue(SignedInClient.closeMessageBox().indexOf("could not be found") >= 0);
			}
		}
		assertNotNull(contactNode("Add Job", DAVE));
		signOutAndIn();
		assertEquals(DAVE + " ", held("Add Job"));
		assertNotNull(contactNode("Add Job", DAVE));
	}

	/** 6. Add Folder opens the new folder for an in-place rename; Remove asks first when the folder holds contacts. */
	@Test
	public void addRenameAndRemoveAFolder() throws Exception {
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				main.addFolder();
			}
		});
		finishEditing(panel().getTree(), "Folder Job");
		assertNotNull(folderNode("Folder Job"));
		signOutAndIn();
		assertEquals("", held("Folder Job"));

		Messenger.getSession().findFolderByName("Folder Job").addContactByUserId("dave");
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				panel().refreshTree();
			}
		});
		select(folderNode("Folder Job"));
		ConfirmDialog confirm = (ConfirmDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				main.removeSelected();
			}
		}, ConfirmDialog.class);
		SignedInClient.click((JButton) SignedInClient.field(confirm, "yesButton"));
		SignedInClient.onEdt(new Runnable() {
			public void run() {
			}
		});
		assertNull(folderNode("Folder Job"));
		signOutAndIn();
		assertNull(held("Folder Job"));
	}

	/** A folder is named while a conversation is open: the rename reaches no conversation. */
	@Test
	public void nameAFolderWithAConversationOpen() throws Exception {
		final ConversationWindow[] window = new ConversationWindow[1];
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window[0] = main.openChat(Messenger.getSession().findContact(CAROL));
				main.addFolder();
			}
		});
		finishEditing(panel().getTree(), "Named Job");
		assertEquals(folderNode("Named Job"), panel().getTree().getLastSelectedPathComponent());
		DefaultColors.setAskToSave(false);
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				window[0].confirmClose();
			}
		});
	}

	/** 7. Move to Folder moves the selected contact to the folder chosen in the dialog. */
	@Test
	public void moveToFolderMovesTheContact() throws Exception {
		folderWith("Move From", new String[] { "dave" });
		folderWith("Move To", new String[0]);
		select(contactNode("Move From", DAVE));
		MoveToFolderDialog dialog = (MoveToFolderDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				new MoveToFolderDialog(main, Messages.getString("MoveContact"), panel()).setVisible(true);
			}
		}, MoveToFolderDialog.class);
		((JComboBox) SignedInClient.field(dialog, "folderCombo")).setSelectedItem("Move To");
		SignedInClient.click((JButton) SignedInClient.field(dialog, "okButton"));
		assertNotNull(contactNode("Move To", DAVE));
		assertNull(contactNode("Move From", DAVE));
		signOutAndIn();
		assertEquals("", held("Move From"));
		assertEquals(DAVE + " ", held("Move To"));
	}

	/** 8. Properties: the edited display name is saved to the server and shown by the list. */
	@Test
	public void propertiesSavesTheDisplayName() throws Exception {
		folderWith("Props Job", new String[] { "dave" });
		select(contactNode("Props Job", DAVE));
		ContactPropertiesDialog dialog = (ContactPropertiesDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				main.showProperties();
			}
		}, ContactPropertiesDialog.class);
		type((JTextField) SignedInClient.field(dialog, "displayNameField"), "Dave D.");
		SignedInClient.click((JButton) SignedInClient.field(dialog, "okButton"));
		assertEquals("Dave D.", contactNode("Props Job", DAVE).getName());
		signOutAndIn();
		assertEquals("Dave D.", Messenger.getSession().findFolderByName("Props Job").getContact(0).getDisplayName());
		assertEquals("Dave D.", contactNode("Props Job", DAVE).getName());
	}

	/** 9. Tools > Organize Contacts: a folder added there is on the server and in the main list once the dialog closes. */
	@Test
	public void organizeContactsAddsAFolder() throws Exception {
		ContactsDialog dialog = (ContactsDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				menuItemOrFail(ToolsMenu.class, "contactsItem").doClick(0);
			}
		}, ContactsDialog.class);
		SignedInClient.click((JButton) SignedInClient.field(dialog, "addFolderButton"));
		finishEditing(((ContactListPanel) SignedInClient.field(dialog, "tree")).getTree(), "Organized Job");
		SignedInClient.click((JButton) SignedInClient.field(dialog, "closeButton"));
		assertNotNull(folderNode("Organized Job"));
		signOutAndIn();
		assertEquals("", held("Organized Job"));
	}

	private static JMenuItem menuItemOrFail(Class menuClass, String field) {
		try {
			return menuItem(menuClass, field);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Imports the file as File > Import does and waits until the import window has finished (its button reads OK). */
	private static ContactImportDialog importFile(final String path) throws Exception {
		ContactImportDialog dialog = (ContactImportDialog) SignedInClient.startAndWaitFor(new Runnable() {
			public void run() {
				new ContactImporter(main).importFile(path);
			}
		}, ContactImportDialog.class);
		JButton done = (JButton) SignedInClient.field(dialog, "cancelButton");
		long end = System.currentTimeMillis() + 20000;
		while (!"OK".equals(done.getText()) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return dialog;
	}

	/** Exports the list as File > Export does, choosing the file in the save dialog; returns the message shown after. */
	/** Writes a contact list file holding the given folder elements. */
	private static String listFile(File dir, String folders) throws Exception {
		File file = new File(dir, "list.nmx");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a><b version=\"1.0\"><contact_list><root/>"
				+ folders + "</contact_list></b></a>").getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	private static String exportTo(final File file) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new ContactListExporter(main).export();
			}
		});
		OverwriteFileChooser found = null;
		for (int i = 0; i < 400 && found == null; i++) {
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
				if (all[j].isShowing() && SignedInClient.find(all[j], OverwriteFileChooser.class) != null)
					found = (OverwriteFileChooser) SignedInClient.find(all[j], OverwriteFileChooser.class);
			Thread.sleep(50);
		}
		final OverwriteFileChooser chooser = found;
		SignedInClient.onEdt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		return SignedInClient.closeMessageBox();
	}

	/** 10. Import: the file's folder and known users are added; the users not found are counted and listed in the report. */
	@Test
	public void importAddsTheContactsAndReportsTheOnesNotFound() throws Exception {
		File dir = new File(SignedInClient.home, "import");
		dir.mkdirs();
		ContactImportDialog dialog = importFile(listFile(dir,
				"<folder name=\"Import Job\"><contact><userid>bob</userid><display_name>Bob</display_name></contact>"
				+ "<contact><userid>nosuch</userid><display_name>Nobody</display_name></contact></folder>"));
		String shown = SignedInClient.text(dialog);
		assertTrue(shown, shown.indexOf("1 of 2") >= 0);
		SignedInClient.click((JButton) SignedInClient.field(dialog, "cancelButton"));

		assertNotNull(contactNode("Import Job", BOB));
		String report = new String(java.nio.file.Files.readAllBytes(new File(dir, "MessengerImport.rpt").toPath()), "UTF-8");
		assertTrue(report, report.indexOf("\"nosuch\"") >= 0 && report.indexOf("not added") >= 0);
		signOutAndIn();
		assertEquals(BOB + " ", held("Import Job"));
	}

	/** Import still adds the contacts and finishes when its report file cannot be created (a broken link has its name). */
	@Test
	public void importFinishesWhenTheReportCannotBeCreated() throws Exception {
		File dir = new File(SignedInClient.home, "import-" + System.nanoTime());
		dir.mkdirs();
		java.nio.file.Files.createSymbolicLink(new File(dir, "MessengerImport.rpt").toPath(), new File(dir, "gone/x").toPath());
		String list = listFile(dir, "<folder name=\"No Report Job\"><contact><userid>dave</userid><display_name>Dave</display_name></contact></folder>");
		JButton done = (JButton) SignedInClient.field(importFile(list), "cancelButton");
		assertEquals("OK", done.getText());
		SignedInClient.click(done);
		assertNotNull(contactNode("No Report Job", DAVE));
	}

	/** 11. Export writes the list to a file; importing that file brings a removed folder back with its contacts. */
	@Test
	public void exportWritesTheListThatAnImportBringsBack() throws Exception {
		folderWith("Export Job", new String[] { "carol", "dave" });
		File file = new File(SignedInClient.home, "export-" + System.nanoTime() + ".nmx");
		assertTrue(exportTo(file).indexOf("exported") >= 0);
		String written = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(written, written.indexOf("Export Job") >= 0 && written.indexOf(DAVE) >= 0);

		ContactFolder folder = Messenger.getSession().findFolderByName("Export Job");
		folder.deleteContact(folder.getContact(1));
		folder.deleteContact(folder.getContact(0));
		Messenger.getSession().getRootFolder().deleteFolder(folder);
		signOutAndIn();
		assertNull(folderNode("Export Job"));

		SignedInClient.click((JButton) SignedInClient.field(importFile(file.getPath()), "cancelButton"));
		signOutAndIn();
		assertNotNull(contactNode("Export Job", CAROL));
		assertNotNull(contactNode("Export Job", DAVE));
	}

	/** A folder whose name holds XML markup ("R&D <x>") is exported so that importing the file brings it back. */
	@Test
	public void exportedFolderWithMarkupInItsNameImportsBack() throws Exception {
		folderWith("R&D <x>", new String[] { "carol" });
		File file = new File(SignedInClient.home, "markup-" + System.nanoTime() + ".nmx");
		assertTrue(exportTo(file).indexOf("exported") >= 0);
		ContactFolder folder = Messenger.getSession().findFolderByName("R&D <x>");
		folder.deleteContact(folder.getContact(0));
		Messenger.getSession().getRootFolder().deleteFolder(folder);
		signOutAndIn();
		assertNull(folderNode("R&D <x>"));

		SignedInClient.click((JButton) SignedInClient.field(importFile(file.getPath()), "cancelButton"));
		assertNotNull(contactNode("R&D <x>", CAROL));
	}
}
