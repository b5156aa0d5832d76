/*
 * Builds the File menu of a conversation window and forwards each item's selection to the matching
 * ConversationWindow method. Open, Save, Save As and Print, with their separators, are created
 * only when the menu is not read-only and DefaultColors.getMsgForceNoSave() is false; Close is
 * always added. The enable setters and actionPerformed null-check the optional items, because
 * those fields stay null when the items were never built.
 */
package com.novell.messenger.client;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * File menu whose items call into the ConversationWindow.
 */
public class FileMenu extends JMenu implements ActionListener {
	private ConversationWindow actions = null;

	private JMenuItem openItem;
	private JMenuItem saveItem;
	private JMenuItem saveAsItem;
	private JMenuItem printItem;
	private JMenuItem closeItem;

	public FileMenu(ConversationWindow client, boolean readOnly) {

		UiUtils.setButtonText(this, Messages.getString("MenuFile")); //$NON-NLS-1$

		// The toolkit's menu shortcut mask is Ctrl on most platforms and Command on macOS, so
		// every accelerator below follows the platform convention.
		int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		int closeKey;

		actions = client;

		// Either flag suppresses the whole group, so a read-only window gets a menu holding only
		// Close.
		if (!(readOnly || DefaultColors.getMsgForceNoSave())) {
			openItem = new JMenuItem();
			openItem.addActionListener(this);
			openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,			// "O" (for Open) is the accelerator.
			                                               shortcutMask));
			UiUtils.setButtonText(openItem, Messages.getString("MenuFileOpenConv")); //$NON-NLS-1$
			add(openItem);

			saveItem = new JMenuItem();
			saveItem.addActionListener(this);
			saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,			// "S" (for save) is the accelerator.
			                                               shortcutMask));
			UiUtils.setButtonText(saveItem, Messages.getString("MenuFileSaveConv")); //$NON-NLS-1$
			add(saveItem);

			// Save As gets no accelerator, unlike Open, Save and Print.
			saveAsItem = new JMenuItem(Messages.getString("MenuFileSaveAsConv"));
			saveAsItem.addActionListener(this);

			UiUtils.setButtonText(saveAsItem, Messages.getString("MenuFileSaveAsConv")); //$NON-NLS-1$
			add(saveAsItem);

			add(new JSeparator());

			printItem = new JMenuItem();
			printItem.addActionListener(this);
			printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,		// "P" (for print) is the accelerator.
			                                                shortcutMask));
			UiUtils.setButtonText(printItem, Messages.getString("MenuFilePrint")); //$NON-NLS-1$
			add(printItem);

			add(new JSeparator());
		}

		// Close combines this key with the same shortcut mask, so it is Ctrl+F4 on Windows and
		// mask+W elsewhere.
		if (UiUtils.isWindows()) {
			closeKey = KeyEvent.VK_F4;
		}
		else {
			closeKey = KeyEvent.VK_W;
		}

		closeItem = new JMenuItem();
		closeItem.addActionListener(this);
		closeItem.setAccelerator(KeyStroke.getKeyStroke(closeKey, shortcutMask));
		UiUtils.setButtonText(closeItem, Messages.getString("MenuFileClose")); //$NON-NLS-1$
		add(closeItem);

	}

	/**
	 * Items are matched by identity against the event source. Close exists in every case; the
	 * other items are checked for null because they may not have been created.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == closeItem) {
			actions.confirmClose();
		}
		else if ( (saveItem != null) && (source == saveItem)) {
			actions.saveLogFile();
		}
		else if ( (saveAsItem != null) && (source == saveAsItem)) {
			actions.saveLogFileAs();
		}
		else if ( (printItem != null) && (source == printItem)) {
			actions.printConversation();
		}
		else if ( (openItem != null) && (source == openItem)) {
			actions.openLogFile();
		}

	}

	/**
	 * Does nothing when the menu was built without the print item; the two save setters below
	 * behave the same way.
	 */
	public void setPrintEnabled(boolean b) {
		if (printItem != null)
			printItem.setEnabled(b);
	}

	public void setSaveEnabled(boolean b) {
		if (saveItem != null)
			saveItem.setEnabled(b);
	}

	public void setSaveAsEnabled(boolean b) {
		if (saveAsItem != null)
			saveAsItem.setEnabled(b);
	}

}
