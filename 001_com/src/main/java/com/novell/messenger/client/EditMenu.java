/*
 * Builds the Edit menu for a conversation window and routes each item's action to either the rich
 * text editor or the owning conversation window. Every item registers this menu as its listener,
 * and actionPerformed dispatches on the event source's identity. The Emoticons submenu is
 * optional: it is built lazily, can be removed and re-inserted through setEmoticonsVisible, and
 * keeps its item objects across those cycles. The owner drives enabling through the setter
 * methods, which all assume the constructor has already run.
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
 * Class that functions as the "Edit" menu.
 * 
 */
public class EditMenu extends JMenu implements ActionListener {
	/**
	 * Owning window; used for copyText, for selectAll and as the owner of each find dialog.
	 */
	private ConversationWindow conversation = null;

	/**
	 * Target of cut, paste, undo, delete, font and emoticon insertion.
	 */
	private RichTextEditor editor = null;

	private JMenuItem undoItem;

	private JMenuItem cutItem;

	private JMenuItem copyItem;

	private JMenuItem pasteItem;

	private JMenuItem deleteItem;

	private JMenuItem findItem;

	private JMenuItem selectAllItem;

	/**
	 * Null whenever the submenu is not part of this menu, either because emoticons were off at
	 * construction or because hideEmoticonMenu ran. Any code touching it must check for null
	 * first.
	 */
	private JMenu emoticonsMenu = null;

	private JMenuItem fontItem;

	/**
	 * The twelve emoticon items are created once, on first population, and are never reset.
	 * Re-showing the submenu therefore adds the same objects again rather than new ones with extra
	 * listeners. Their order matches the indices 0 to 11 used by both loadIcon and insertEmoticon.
	 */
	private JMenuItem smileItem;
	private JMenuItem frownItem;
	private JMenuItem winkItem;
	private JMenuItem surprisedItem;
	private JMenuItem angryItem;
	private JMenuItem undecidedItem;
	private JMenuItem bigSmileItem;
	private JMenuItem cryingItem;
	private JMenuItem innocentItem;
	private JMenuItem embarrassedItem;
	private JMenuItem lipsSealedItem;
	private JMenuItem footInMouthItem;

	/**
	 * Construct the "Edit" menu for the conversation window
	 * 
	 * @param dialog
	 *            the conversationwindow to which this menu belongs
	 * @param editor
	 *            the RichTextEditor to which this menu will apply
	 */
	public EditMenu(ConversationWindow dialog, RichTextEditor editor,
			boolean multiChat) {
		UiUtils.setButtonText(this, Messages.getString("MenuEdit")); //$NON-NLS-1$

		// Platform menu modifier from the default toolkit (for example Ctrl on Windows, Command on
		// macOS), shared by every accelerator below.
		final int menuShortcutKeyMask = Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask();

		conversation = dialog;
		this.editor = editor;

		// Build menu items
		undoItem = new JMenuItem();
		undoItem.addActionListener(this);
		undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				menuShortcutKeyMask));
		UiUtils.setButtonText(undoItem, Messages.getString("MenuEditUndo")); //$NON-NLS-1$
		add(undoItem);
		add(new JSeparator());

		cutItem = new JMenuItem();
		cutItem.addActionListener(this);
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
				menuShortcutKeyMask));
		UiUtils.setButtonText(cutItem, Messages.getString("MenuEditCut")); //$NON-NLS-1$
		add(cutItem);

		copyItem = new JMenuItem();
		copyItem.addActionListener(this);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				menuShortcutKeyMask));
		UiUtils.setButtonText(copyItem, Messages.getString("MenuEditCopy")); //$NON-NLS-1$
		add(copyItem);

		pasteItem = new JMenuItem();
		pasteItem.addActionListener(this);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
				menuShortcutKeyMask));
		UiUtils.setButtonText(pasteItem, Messages.getString("MenuEditPaste")); //$NON-NLS-1$
		add(pasteItem);

		deleteItem = new JMenuItem();
		deleteItem.addActionListener(this);
		UiUtils.setButtonText(deleteItem, Messages.getString("MenuEditDelete")); //$NON-NLS-1$
		add(deleteItem);

		add(new JSeparator());

		findItem = new JMenuItem();
		findItem.addActionListener(this);
		UiUtils.setButtonText(findItem, Messages
				.getString("MenuEditFindText")); //$NON-NLS-1$
		add(findItem);

		selectAllItem = new JMenuItem();
		selectAllItem.addActionListener(this);
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				menuShortcutKeyMask));
		UiUtils.setButtonText(selectAllItem, Messages
				.getString("MenuEditSelectAll")); //$NON-NLS-1$
		add(selectAllItem);

		add(new JSeparator());

		// The submenu is added here only if the preference is on; it can still be added later
		// through setEmoticonsVisible(true).
		if (DefaultColors.getUseEmoticons()) {
			showEmoticonMenu();
		}

		fontItem = new JMenuItem();
		fontItem.addActionListener(this);
		UiUtils.setButtonText(fontItem, Messages.getString("MenuEditFont")); //$NON-NLS-1$
		add(fontItem);
	}

	/**
	 * Compares the source by reference. Emoticon fields that are still null never match, because
	 * an event source is never null.
	 */
	public void actionPerformed(ActionEvent e) {
		Object which = e.getSource();

		if (which == copyItem) {
			copyText();
		} else if (which == cutItem) {
			editor.cut();
		} else if (which == pasteItem) {
			editor.paste();
		} else if (which == undoItem) {
			editor.undo();
		} else if (findItem != null && which == findItem) {
			showFindDialog();
		} else if (which == fontItem) {
			editor.changeFont();
		} else if (which == deleteItem) {
			editor.pressDelete();
		} else if (which == selectAllItem) {
			selectAll();
		} else if (which == smileItem) {
			// Each index passed to insertEmoticon must equal the loadIcon index used for that item
			// in populateEmoticonMenu, so the icon shown matches the emoticon inserted.
			editor.insertEmoticon(0);
		} else if (which == frownItem) {
			editor.insertEmoticon(1);
		} else if (which == winkItem) {
			editor.insertEmoticon(2);
		} else if (which == surprisedItem) {
			editor.insertEmoticon(3);
		} else if (which == angryItem) {
			editor.insertEmoticon(4);
		} else if (which == undecidedItem) {
			editor.insertEmoticon(5);
		} else if (which == bigSmileItem) {
			editor.insertEmoticon(6);
		} else if (which == cryingItem) {
			editor.insertEmoticon(7);
		} else if (which == innocentItem) {
			editor.insertEmoticon(8);
		} else if (which == embarrassedItem) {
			editor.insertEmoticon(9);
		} else if (which == lipsSealedItem) {
			editor.insertEmoticon(10);
		} else if (which == footInMouthItem) {
			editor.insertEmoticon(11);
		}
	}

	/**
	 * Requires emoticonsMenu to be non-null. Each item is created and given its listener only if
	 * still null, then added in the fixed order 0 to 11.
	 */
	private void populateEmoticonMenu() {
		if (smileItem == null) {
			smileItem = new JMenuItem(Messages
					.getString("MenuEmoticonSmile"), EmoticonPopup
					.loadIcon(0));
			smileItem.addActionListener(this);
		}
		emoticonsMenu.add(smileItem);

		if (frownItem == null) {
			frownItem = new JMenuItem(Messages
					.getString("MenuEmoticonFrown"), EmoticonPopup
					.loadIcon(1));
			frownItem.addActionListener(this);
		}
		emoticonsMenu.add(frownItem);

		if (winkItem == null) {
			winkItem = new JMenuItem(Messages.getString("MenuEmoticonWink"),
					EmoticonPopup.loadIcon(2));
			winkItem.addActionListener(this);
		}
		emoticonsMenu.add(winkItem);

		if (surprisedItem == null) {
			surprisedItem = new JMenuItem(Messages
					.getString("MenuEmoticonSurprised"), EmoticonPopup
					.loadIcon(3));
			surprisedItem.addActionListener(this);
		}
		emoticonsMenu.add(surprisedItem);

		if (angryItem == null) {
			angryItem = new JMenuItem(Messages
					.getString("MenuEmoticonAngry"), EmoticonPopup
					.loadIcon(4));
			angryItem.addActionListener(this);
		}
		emoticonsMenu.add(angryItem);

		if (undecidedItem == null) {
			undecidedItem = new JMenuItem(Messages
					.getString("MenuEmoticonUndecided"), EmoticonPopup
					.loadIcon(5));
			undecidedItem.addActionListener(this);
		}
		emoticonsMenu.add(undecidedItem);

		if (bigSmileItem == null) {
			bigSmileItem = new JMenuItem(Messages
					.getString("MenuEmoticonBigSmile"), EmoticonPopup
					.loadIcon(6));
			bigSmileItem.addActionListener(this);
		}
		emoticonsMenu.add(bigSmileItem);

		if (cryingItem == null) {
			cryingItem = new JMenuItem(Messages
					.getString("MenuEmoticonCrying"), EmoticonPopup
					.loadIcon(7));
			cryingItem.addActionListener(this);
		}
		emoticonsMenu.add(cryingItem);

		if (innocentItem == null) {
			innocentItem = new JMenuItem(Messages
					.getString("MenuEmoticonInnocent"), EmoticonPopup
					.loadIcon(8));
			innocentItem.addActionListener(this);
		}
		emoticonsMenu.add(innocentItem);

		if (embarrassedItem == null) {
			embarrassedItem = new JMenuItem(Messages
					.getString("MenuEmoticonEmbarrassed"), EmoticonPopup
					.loadIcon(9));
			embarrassedItem.addActionListener(this);
		}
		emoticonsMenu.add(embarrassedItem);

		if (lipsSealedItem == null) {
			lipsSealedItem = new JMenuItem(Messages
					.getString("MenuEmoticonLipsSealed"), EmoticonPopup
					.loadIcon(10));
			lipsSealedItem.addActionListener(this);
		}
		emoticonsMenu.add(lipsSealedItem);

		if (footInMouthItem == null) {
			footInMouthItem = new JMenuItem(Messages
					.getString("MenuEmoticonFootInMouth"), EmoticonPopup
					.loadIcon(11));
			footInMouthItem.addActionListener(this);
		}
		emoticonsMenu.add(footInMouthItem);
	}

	/**
	 * Does nothing if the submenu already exists. Position 10 comes after undo, separator, cut,
	 * copy, paste, delete, separator, find, select all and separator (indices 0 to 9). During
	 * construction the font item is not yet added, so the submenu goes at the end. On a later call
	 * it lands just before the font item.
	 */
	private void showEmoticonMenu() {
		if (emoticonsMenu == null) {
			emoticonsMenu = new JMenu();
			emoticonsMenu.addActionListener(this);
			populateEmoticonMenu();
			UiUtils.setButtonText(emoticonsMenu, Messages
					.getString("MenuEditEmoticons"));
			insert(emoticonsMenu, 10);
		}
	}

	/**
	 * Nulling the field lets the next showEmoticonMenu build a fresh JMenu, while the item fields
	 * keep their objects for reuse.
	 */
	private void hideEmoticonMenu() {
		if (emoticonsMenu != null) {
			remove(emoticonsMenu);
			emoticonsMenu = null;
		}
	}

	/**
	 * Copy the current message
	 */
	private void copyText() {
		conversation.sendPending();
	}

	/**
	 * Show the FindDialog
	 */
	private void showFindDialog() {
		// A new non-modal find dialog is created on every selection, owned by the conversation
		// window and placed relative to this menu.
		FindDialog2 findDialog = new FindDialog2(conversation, Messages
				.getString("Find"), false); //$NON-NLS-1$
		findDialog.setLocationRelativeTo(this);
		findDialog.setVisible(true);
	}

	private void selectAll() {
		conversation.refreshMessages();
	}

	/**
	 * Enables or disables the "copy" menu item
	 */
	public void setCopyEnabled(boolean enabled) {
		copyItem.setEnabled(enabled);
	}

	/**
	 * Enables or disables the "cut" menu item
	 */
	public void setCutEnabled(boolean enabled) {
		cutItem.setEnabled(enabled);
	}

	/**
	 * Enables or disables the "delete" menu item
	 */
	public void setDeleteEnabled(boolean enabled) {
		deleteItem.setEnabled(enabled);
	}

	/**
	 * Enables or disables the "emoticons" menu
	 */
	public void setEmoticonsEnabled(boolean enabled) {
		// The null check is needed because the submenu may be absent; enabling then has no effect
		// and is not remembered for a later show.
		if (emoticonsMenu != null) {
			emoticonsMenu.setEnabled(enabled);
		}
	}

	/**
	 * Enables or disables the "find" menu item
	 */
	public void setFindEnabled(boolean enabled) {
		findItem.setEnabled(enabled);
	}

	/**
	 * Enables or disables the "font" menu item
	 */
	public void setFontEnabled(boolean enabled) {
		fontItem.setEnabled(enabled);
	}

	/**
	 * Enables or disables the "paste" menu item
	 */
	public void setPasteEnabled(boolean enabled) {
		pasteItem.setEnabled(enabled);
	}

	/**
	 * Enables or disables the "select all" menu item
	 */
	public void setSelectAllEnabled(boolean enabled) {
		selectAllItem.setEnabled(enabled);
	}

	/**
	 * Returns the undo menu item
	 */
	public JMenuItem getUndoItem() {
		// There is no enabling setter for undo, so callers receive the item itself.
		return undoItem;
	}

	/**
	 * Shows or hides the Emoticons menu
	 * 
	 * @param show
	 *            whether to be visible
	 */
	public void setEmoticonsVisible(boolean show) {
		// Showing when already shown, or hiding when already hidden, is a no-op because of the
		// null checks in both helpers.
		if (show) {
			showEmoticonMenu();
		} else {
			hideEmoticonMenu();
		}
	}
}
