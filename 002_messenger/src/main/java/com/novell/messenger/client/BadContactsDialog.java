/*
 * Modal dialog that lists every contact whose presence value is 6 and, on OK, deletes those
 * contacts from their folders. The constructor builds an empty table. hasBadContacts fills it from
 * the current session's root folder and that folder's direct subfolders, so it must run before the
 * dialog is shown. Each row stores its Contact in a zero-width third column, and removeBadContacts
 * reads that column back to delete each contact from its group. Cancel, Escape and closing the
 * window call dispose, and so does OK once a session exists. dispose empties the table and returns
 * focus to the parent, and isChanged then reports whether any deletion happened.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialog for found bad contacts
 */

public class BadContactsDialog extends JDialog implements ActionListener {
	private MnemonicTextPane messageText;

	private ReadOnlyTable contactTable;

	private DefaultTableModel tableModel;

	private JScrollPane tableScroll;

	private JButton okButton;

	private JButton cancelButton;

	/**
	 * Becomes true once removeBadContacts deletes at least one contact and never goes back to
	 * false, so isChanged stays accurate after the dialog is disposed.
	 */
	private boolean changed;

	public BadContactsDialog(Frame parent) {
		// The third argument makes the dialog modal, so showing it blocks the caller until it is
		// disposed.
		super(parent, Messages.getString("BadContactsTitle"), true);
		buildUi();
		changed = false;
	}

	/**
	 * Fill the table with the bad contacts available now
	 */
	public boolean hasBadContacts() {
		// Rows are appended, not replaced, and only dispose clears them, so calling this twice
		// before dispose lists each contact twice.
		return addBadContacts();
	}

	public boolean isChanged() {
		return changed;
	}

	private void buildUi() {
		// Panel with slightly wider margins
		JPanel contentPanel = new JPanel(new BorderLayout(5, 5)) {
			public Insets getInsets() {
				return new Insets(8, 8, 8, 8);
			}
		};
		setContentPane(contentPanel);
		// The message
		messageText = new MnemonicTextPane();
		messageText.setText(Messages.getString("BadContactsPrompt"));
		messageText.setPreferredSize(new Dimension(175, 150));
		String lblName = Messages.getString("DisplayNamePure");
		String lblFolder = Messages.getString("Folder");
		// This is a hidden field to assist in accessing the actual contacts
		String columns[] = { lblName, lblFolder, "" };
		// The JScrollPane constructor takes the vertical policy before the horizontal one, which
		// is why vpolicy is passed first below. On Mac both bars are always shown.
		int hpolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
		int vpolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		if (UiUtils.isMac()) {
			hpolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
			vpolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		}
		// Starts with zero rows and three columns: name, folder and the Contact object itself.
		tableModel = new DefaultTableModel(columns, 0);
		contactTable = new ReadOnlyTable(tableModel);
		tableScroll = new JScrollPane(contactTable, vpolicy, hpolicy);
		tableScroll.setPreferredSize(new Dimension(200, 200));
		contactTable.setShowGrid(false);
		JViewport v = tableScroll.getViewport();
		v.setOpaque(true);
		v.setBackground(Color.white);
		// The header renderer is shared by all columns, so the orientation and leading alignment
		// set here apply to every header cell.
		DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) contactTable.getTableHeader()
				.getDefaultRenderer();
		if (Messages.isRightToLeft()) {
			headerRenderer.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		headerRenderer.setHorizontalAlignment(SwingConstants.LEADING);
		TableColumn col = contactTable.getColumn(lblName);
		col.setMinWidth(40);
		col.setMaxWidth(200);
		col.setPreferredWidth(100);
		// Min, max and preferred width are all 0, so the Contact column exists in the model but
		// takes no visible space.
		TableColumn col2 = contactTable.getColumn(columns[2]);
		col2.setMinWidth(0);
		col2.setMaxWidth(0);
		col2.setPreferredWidth(0);
		// DefaultTableModel reports Object for every column, so this renderer is the one shared by
		// all three columns, and changing it sets the alignment of the whole table.
		Class cl = contactTable.getColumnClass(0);
		DefaultTableCellRenderer r = (DefaultTableCellRenderer) contactTable.getDefaultRenderer(cl);
		if (Messages.isRightToLeft()) {
			r.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		r.setHorizontalAlignment(SwingConstants.LEADING);
		cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
		cancelButton.addActionListener(this);
		okButton = new JButton(Messages.getString("ButtonLabelOK"));
		okButton.addActionListener(this);
		// Escape anywhere in the focused window fires an event whose source is cancelButton, so
		// actionPerformed treats it exactly like a Cancel click.
		cancelButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				BadContactsDialog.this.actionPerformed(ev);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		layoutContent();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				// Closing the window skips removeBadContacts, so changed stays false.
				BadContactsDialog.this.dispose();
			}
		});
		UiUtils.applyOrientation(this);
		setResizable(false);
		pack();
	}

	/**
	 * The table spans grid rows 0 and 1 in column 0. The message sits at column 1, row 0, and the
	 * buttons at column 1, row 2. This inner panel goes into the WEST region of the BorderLayout
	 * content pane.
	 */
	private void layoutContent() {
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		// The list of bad contacts first
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.5;
		c.weighty = 0.9;
		c.fill = GridBagConstraints.BOTH;
		c.gridheight = 2;
		c.gridwidth = 1;
		contentPanel.add(tableScroll, c);
		// Explanation about why these contacts are bad
		// next to the list
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.insets.left = 6;
		c.insets.top = 6;
		c.insets.right = 6;
		c.insets.bottom = 6;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		contentPanel.add(messageText, c);
		// This anchor is set after the message is added, so it only affects the button panel. The
		// panel goes to the trailing edge: east for left-to-right text, west for right-to-left.
		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.WEST;
		} else {
			c.anchor = GridBagConstraints.EAST;
		}

		// Everything else (OK, Cancel ..) under this
		ButtonPanel bp = new ButtonPanel();
		addButtonPanel(bp);
		c.weightx = 0.3;
		c.weighty = 0.2;
		c.gridx = 1;
		c.gridy = 2;
		// A fresh Insets replaces the 6-pixel margins used for the message, so the buttons get
		// only an 8-pixel top gap.
		c.insets = new Insets(8, 0, 0, 0);
		c.fill = GridBagConstraints.NONE;
		contentPanel.add(bp, c);
		// Add it
		getContentPane().add(contentPanel, BorderLayout.WEST);
	}

	// Puts the OK and Cancel buttons into the button panel
	private void addButtonPanel(ButtonPanel bp) {
		bp.setCancelButton(okButton);
		bp.setPrimaryButton(cancelButton);
		bp.addButtons();
		// Enter in the dialog triggers okButton, which removes the listed contacts.
		getRootPane().setDefaultButton(okButton);
	}

	// Add all contacts that are bad individually or in groups
	private boolean addBadContacts() {
		// Without a session or a root folder the table stays empty and false is returned.
		MessengerSession session = Messenger.getSession();
		if (session == null) {
			return false;
		}

		ContactFolder rootFolder = session.getRootFolder();
		if (rootFolder == null) {
			return false;
		}

		// Get contacts in root folder
		boolean anyBad = false;
		if (addContactsFrom(rootFolder, "")) {
			anyBad = true;
		}

		// Contact folders
		int folderCount = rootFolder.getFolderCount();
		// Only one level of folders is read. For example, a root folder with 2 subfolders leads to
		// 3 calls to addContactsFrom, and any folders nested inside those subfolders are not
		// examined.
		for (int i = 0; i < folderCount; i++) {
			ContactFolder f = rootFolder.getFolder(i);
			// Bad contacts in the root folder are listed with an empty folder name, and contacts
			// in a subfolder show that folder's display name.
			if (addContactsFrom(f, f.getDisplayName())) {
				anyBad = true;
			}
		}

		return anyBad;
	}

	// Add all bad contacts in folder to table
	private boolean addContactsFrom(ContactFolder folder, String folderName) {
		boolean anyBad = false;
		int contactCount = folder.getContactCount();
		for (int i = 0; i < contactCount; i++) {
			Contact c = folder.getContact(i);
			// Only an exact presence value of 6 puts a contact in the list.
			if (c.getPresence() == 6) {
				addRow(c, folderName);
				anyBad = true;
			}
		}

		return anyBad;
	}

	// Add a row about a given bad contact to the table
	private void addRow(Contact contact, String folderName) {
		// The order must match the column order: index 2 is what contactAt casts back to Contact.
		Object[] rowData = new Object[3];
		rowData[0] = contact.getDisplayName();
		rowData[1] = folderName;
		rowData[2] = contact;
		tableModel.addRow(rowData);
	}

	public void dispose() {
		// Clear the table
		int lastRow = tableModel.getRowCount() - 1;
		for (int i = lastRow; i >= 0; i--) {
			tableModel.removeRow(i);
		}
		// Dispose of the dialog and give the focus back to the main window
		super.dispose();
		Component parent = getParent();
		// getParent returns the frame passed to the constructor.
		parent.requestFocus();
	}

	// Remove all the bad contacts
	private void removeBadContacts() {
		MessengerSession session = Messenger.getSession();
		if (session == null) {
			return;
		}

		// The row count is read once, and rows are not removed while the loop runs, so every
		// listed contact is visited before dispose clears the table.
		int size = contactTable.getRowCount();
		for (int i = 0; i < size; i++) {
			// Remove that contact
			Contact c = contactAt(i);
			if (c != null) {
				ContactFolder folder = c.getGroup();
				// A contact without a group is skipped and does not set changed.
				if (folder != null) {
					folder.deleteContact(c);
					changed = true;
				}
			}
		}

		dispose();
	}

	// Get the hidden contact object in the list
	private Contact contactAt(int row) {
		// Reads the model's hidden column 2, which addRow filled with the Contact.
		return (Contact) tableModel.getValueAt(row, 2);
	}

	// Cancel
	private void cancel() {
		dispose();
	}

	// Handles the OK and Cancel buttons
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();
		if (o == okButton) {
			removeBadContacts();
		} else if (o == cancelButton) {
			cancel();
		}

	}
}
