/*
 * Edit menu of a conversation window that routes each item's selection to either the ColorListener
 * passed in or the owning ConversationFrame. The constructor adds the items in a fixed order with
 * accelerators on the platform shortcut key. It adds an Emoticons submenu only when
 * FeatureFlags.emoticonsEnabled() is true, and setEmoticonMenuVisible can add or remove that
 * submenu later. actionPerformed finds the chosen item by comparing the event source with each
 * stored item, so every item needs this menu registered as its listener. Public setters let the
 * owner enable or disable single items, and getUndoItem exposes the undo item.
 */
package com.novell.messenger.client;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

// :: The "edit" menu of a conversation window

public class EditMenu extends JMenu implements ActionListener {

	/**
	 * Owning window, used for the find dialog's parent and for the copy and select-all items.
	 */
	private ConversationFrame window = null;

	/**
	 * Receives cut, paste, undo, delete, font and emoticon requests.
	 */
	private ColorListener editActions = null;

	private JMenuItem undoItem;

	private JMenuItem cutItem;

	private JMenuItem copyItem;

	private JMenuItem pasteItem;

	private JMenuItem deleteItem;

	private JMenuItem selectAllItem;

	private JMenuItem findItem;

	/**
	 * Null whenever the Emoticons submenu is not in the menu. The add and remove methods and
	 * setEmoticonMenuEnabled test this field to know whether the submenu is present.
	 */
	private JMenu emoticonMenu = null;

	private JMenuItem fontItem;

	/**
	 * The emoticon item fields are created lazily. They keep their values after the submenu is
	 * removed, so a later re-add reuses the same items without registering listeners twice.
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

	// ==================================================================
	// \-Constructors-/
	// ==================================================================

	/**
	 * Construct the menu
	 *
	 * @param w
	 *            The chat window that owns this menu
	 * @param ca
	 *            The edit actions
	 * @param showEmoticons
	 *            Not used
	 */
	public EditMenu(ConversationFrame w, ColorListener ca, boolean showEmoticons) {
		super();
		UiUtil.setMnemonicText(this, MessageBundle.getString("MenuEdit"));
		// Resolves to the platform's usual menu modifier, for example Ctrl on Windows and Command
		// on Mac, so Z, X, C, V and A follow local convention.
		int shortCut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		window = w;
		editActions = ca;
		undoItem = new JMenuItem();
		undoItem.addActionListener(this);
		undoItem.setAccelerator(KeyStroke.getKeyStroke('Z', shortCut));
		UiUtil.setMnemonicText(undoItem, MessageBundle.getString("MenuEditUndo"));
		this.add(undoItem);
		this.add(new JSeparator());
		cutItem = new JMenuItem();
		cutItem.addActionListener(this);
		cutItem.setAccelerator(KeyStroke.getKeyStroke('X', shortCut));
		UiUtil.setMnemonicText(cutItem, MessageBundle.getString("MenuEditCut"));
		this.add(cutItem);
		copyItem = new JMenuItem();
		copyItem.addActionListener(this);
		copyItem.setAccelerator(KeyStroke.getKeyStroke('C', shortCut));
		UiUtil.setMnemonicText(copyItem, MessageBundle.getString("MenuEditCopy"));
		this.add(copyItem);
		pasteItem = new JMenuItem();
		pasteItem.addActionListener(this);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke('V', shortCut));
		UiUtil.setMnemonicText(pasteItem, MessageBundle.getString("MenuEditPaste"));
		this.add(pasteItem);
		deleteItem = new JMenuItem();
		deleteItem.addActionListener(this);
		UiUtil.setMnemonicText(deleteItem, MessageBundle.getString("MenuEditDelete"));
		this.add(deleteItem);
		this.add(new JSeparator());
		findItem = new JMenuItem();
		findItem.addActionListener(this);
		UiUtil.setMnemonicText(findItem, MessageBundle.getString("MenuEditFindText"));
		this.add(findItem);
		selectAllItem = new JMenuItem();
		selectAllItem.addActionListener(this);
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke('A', shortCut));
		UiUtil.setMnemonicText(selectAllItem, MessageBundle.getString("MenuEditSelectAll"));
		this.add(selectAllItem);
		this.add(new JSeparator());
		// At this point the menu holds 10 entries (undo, separator, cut, copy, paste, delete,
		// separator, find, select all, separator), so the submenu lands at index 10, just before
		// the font item added next.
		if (FeatureFlags.emoticonsEnabled()) {
			addEmoticonMenu();
		}
		fontItem = new JMenuItem();
		fontItem.addActionListener(this);
		UiUtil.setMnemonicText(fontItem, MessageBundle.getString("MenuEditFont"));
		this.add(fontItem);
	}

	// ==================================================================
	// \-Methods-/
	// ==================================================================

	/** Called when a menu item is selected */
	public void actionPerformed(ActionEvent ev) {
		// Items are matched by identity. The emoticon fields are null when the submenu was never
		// created, and a non-null source never equals null, so those branches cannot match by
		// accident.
		Object o = ev.getSource();
		if (o == copyItem) {
			openWindow();
		} else if (o == cutItem) {
			editActions.cut();
		} else if (o == pasteItem) {
			editActions.paste();
		} else if (o == undoItem) {
			editActions.undo();
		} else if (findItem != null && o == findItem) {
			showFindDialog();
		} else if (o == fontItem) {
			editActions.chooseFont();
		} else if (o == deleteItem) {
			editActions.delete();
		} else if (o == selectAllItem) {
			selectAll();
		} else if (o == smileItem) {
			// The numbers 0 through 11 passed to insertEmoticon are the same indexes used with
			// EmoticonIcons.getIcon in addEmoticonItems. Reordering one list without the other
			// would give items the wrong icon or insert the wrong emoticon.
			editActions.insertEmoticon(0);
		} else if (o == frownItem) {
			editActions.insertEmoticon(1);
		} else if (o == winkItem) {
			editActions.insertEmoticon(2);
		} else if (o == surprisedItem) {
			editActions.insertEmoticon(3);
		} else if (o == angryItem) {
			editActions.insertEmoticon(4);
		} else if (o == undecidedItem) {
			editActions.insertEmoticon(5);
		} else if (o == bigSmileItem) {
			editActions.insertEmoticon(6);
		} else if (o == cryingItem) {
			editActions.insertEmoticon(7);
		} else if (o == innocentItem) {
			editActions.insertEmoticon(8);
		} else if (o == embarrassedItem) {
			editActions.insertEmoticon(9);
		} else if (o == lipsSealedItem) {
			editActions.insertEmoticon(10);
		} else if (o == footInMouthItem) {
			editActions.insertEmoticon(11);
		}
	}

	private void addEmoticonItems() {
		// Each item is built only on the first call and added to the current submenu on every
		// call, so a fresh submenu created after a removal gets the existing items again.
		if (smileItem == null) {
			smileItem = new JMenuItem(MessageBundle.getString("MenuEmoticonSmile"), EmoticonIcons.getIcon(0));
			smileItem.addActionListener(this);
		}
		emoticonMenu.add(smileItem);
		if (frownItem == null) {
			frownItem = new JMenuItem(MessageBundle.getString("MenuEmoticonFrown"), EmoticonIcons.getIcon(1));
			frownItem.addActionListener(this);
		}
		emoticonMenu.add(frownItem);
		if (winkItem == null) {
			winkItem = new JMenuItem(MessageBundle.getString("MenuEmoticonWink"), EmoticonIcons.getIcon(2));
			winkItem.addActionListener(this);
		}
		emoticonMenu.add(winkItem);
		if (surprisedItem == null) {
			surprisedItem = new JMenuItem(MessageBundle.getString("MenuEmoticonSurprised"),
					EmoticonIcons.getIcon(3));
			surprisedItem.addActionListener(this);
		}
		emoticonMenu.add(surprisedItem);
		if (angryItem == null) {
			angryItem = new JMenuItem(MessageBundle.getString("MenuEmoticonAngry"), EmoticonIcons.getIcon(4));
			angryItem.addActionListener(this);
		}
		emoticonMenu.add(angryItem);
		if (undecidedItem == null) {
			undecidedItem = new JMenuItem(MessageBundle.getString("MenuEmoticonUndecided"),
					EmoticonIcons.getIcon(5));
			undecidedItem.addActionListener(this);
		}
		emoticonMenu.add(undecidedItem);
		if (bigSmileItem == null) {
			bigSmileItem = new JMenuItem(MessageBundle.getString("MenuEmoticonBigSmile"),
					EmoticonIcons.getIcon(6));
			bigSmileItem.addActionListener(this);
		}
		emoticonMenu.add(bigSmileItem);
		if (cryingItem == null) {
			cryingItem = new JMenuItem(MessageBundle.getString("MenuEmoticonCrying"), EmoticonIcons.getIcon(7));
			cryingItem.addActionListener(this);
		}
		emoticonMenu.add(cryingItem);
		if (innocentItem == null) {
			innocentItem = new JMenuItem(MessageBundle.getString("MenuEmoticonInnocent"),
					EmoticonIcons.getIcon(8));
			innocentItem.addActionListener(this);
		}
		emoticonMenu.add(innocentItem);
		if (embarrassedItem == null) {
			embarrassedItem = new JMenuItem(MessageBundle.getString("MenuEmoticonEmbarrassed"),
					EmoticonIcons.getIcon(9));
			embarrassedItem.addActionListener(this);
		}
		emoticonMenu.add(embarrassedItem);
		if (lipsSealedItem == null) {
			lipsSealedItem = new JMenuItem(MessageBundle.getString("MenuEmoticonLipsSealed"),
					EmoticonIcons.getIcon(10));
			lipsSealedItem.addActionListener(this);
		}
		emoticonMenu.add(lipsSealedItem);
		if (footInMouthItem == null) {
			footInMouthItem = new JMenuItem(MessageBundle.getString("MenuEmoticonFootInMouth"),
					EmoticonIcons.getIcon(11));
			footInMouthItem.addActionListener(this);
		}
		emoticonMenu.add(footInMouthItem);
	}

	private void addEmoticonMenu() {
		// Repeated calls do nothing while the submenu is present. Inserting at index 10 puts it
		// after the third separator. When it is re-added after the constructor has run, the font
		// item moves down one place.
		if (emoticonMenu == null) {
			emoticonMenu = new JMenu();
			emoticonMenu.addActionListener(this);
			addEmoticonItems();
			UiUtil.setMnemonicText(emoticonMenu, MessageBundle.getString("MenuEditEmoticons"));
			insert(emoticonMenu, 10);
		}
	}

	private void removeEmoticonMenu() {
		if (emoticonMenu != null) {
			// Only the submenu is detached. Its items stay in their fields for reuse by
			// addEmoticonMenu.
			remove(emoticonMenu);
			emoticonMenu = null;
		}
	}

	// Handles the copy menu item
	private void openWindow() {
		window.scrollToNewest();
	}

	private void showFindDialog() {
		// The third argument makes the find dialog non-modal, so the conversation window stays
		// usable while it is open. It is placed relative to this menu.
		FindDialog d = new FindDialog(window, MessageBundle.getString("Find"), false);
		d.setLocationRelativeTo(this);
		d.setVisible(true);
	}

	private void selectAll() {
		window.refreshChatView();
	}

	/** Enable/disable the copy menu item */
	public void setCopyEnabled(boolean b) {
		copyItem.setEnabled(b);
	}

	/** Enable/disable the cut menu item */
	public void setCutEnabled(boolean b) {
		cutItem.setEnabled(b);
	}

	/** Enable/disable the delete menu item */
	public void setDeleteEnabled(boolean b) {
		deleteItem.setEnabled(b);
	}

	public void setEmoticonMenuEnabled(boolean b) {
		// Does nothing while the submenu is not shown, so the enabled state set here is lost if
		// the submenu is removed and added again.
		if (emoticonMenu != null) {
			emoticonMenu.setEnabled(b);
		}
	}

	/** Enable/disable the find menu item */
	public void setFindEnabled(boolean b) {
		findItem.setEnabled(b);
	}

	/** Enable/disable the font menu item */
	public void setFontEnabled(boolean b) {
		fontItem.setEnabled(b);
	}

	/** Enable/disable the paste menu item */
	public void setPasteEnabled(boolean b) {
		pasteItem.setEnabled(b);
	}

	/** Enable/disable the select all menu item */
	public void setSelectAllEnabled(boolean b) {
		selectAllItem.setEnabled(b);
	}

	public JMenuItem getUndoItem() {
		// Returned so the owner can enable or disable undo itself, since no setter exists for it
		// here.
		return undoItem;
	}

	/** Show/hide the emoticon menu item */
	public void setEmoticonMenuVisible(boolean b) {
		// Delegates to the add and remove methods, which both check emoticonMenu, so calling this
		// repeatedly with the same value has no extra effect.
		if (b) {
			addEmoticonMenu();
		} else {
			removeEmoticonMenu();
		}
	}
}
