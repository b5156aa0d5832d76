package com.novell.messenger.client;

import java.util.ArrayList;

import com.novell.messenger.Contact;

/**
 * Holds one ContactListTree per open conversation. Every bulk method below casts each element to
 * ContactListTree, so nothing else may be added.
 */
public class ConversationList extends ArrayList {

	/**
	 * Constructor
	 */
	public ConversationList() {
		super();
	}
	
	/**
	 * Add a conversation
	 * @param list
	 */
	public void addConversation(ContactListTree list) {
		add(list);
	}

	/**
	 * Remove a conversation
	 * @param list
	 */
	private void removeConversation(ContactListTree list) {
		if (list == null) {
			return;
		}
		remove(list);
	}
	
	/**
	 * Remove a conversation panel and related objects
	 * @param panel
	 */
	public void removeConversationOf(ContactListPanel panel) {
		if (panel == null) {
			return;
		}
		// The tree's contacts are released before it leaves the list. The panel must return a
		// tree, because a null here throws at releaseContacts.
		ContactListTree tree = panel.getTree();
		tree.releaseContacts();
		removeConversation(tree);
	}

	/**
	 * Reload every roster in the list
	 */
	public void reloadAll() {
		ContactListTree tree;
		// The size is read once before the loop, so a callback that removes entries from this list
		// during the loop runs past the end.
		int count = size();
		for (int i = 0; i < count; i++) {
			tree = (ContactListTree) get(i);
			if (tree != null) {
				tree.reloadTree();
			}
		}
	}
	
	/**
	 * Clear every roster in the list
	 */
	public void startAll() {
		ContactListTree tree;
		int count = size();
		for (int i = 0; i < count; i++) {
			tree = (ContactListTree) get(i);
			if (tree != null) {
				tree.clearModel();
			}
		}
	}
	
	/**
	 * Refresh every roster in the list
	 */
	public void refreshAll() {
		ContactListTree tree;
		int count = size();
		for (int i = 0; i < count; i++) {
			tree = (ContactListTree) get(i);
			if (tree != null) {
				tree.refreshTree();
			}
		}
	}

	/**
	 * Refresh every roster in the list, preserving the scroll position
	 */
	public void saveAll() {
		ContactListTree tree;
		int count = size();
		for (int i = 0; i < count; i++) {
			tree = (ContactListTree) get(i);
			if (tree != null) {
				tree.refreshPreservingScroll();
			}
		}
	}

	/**
	 * Tell every roster in the list that a contact changed
	 */
	public void updateAll(Contact contact) {
		ContactListTree tree;
		int count = size();
		for (int i = 0; i < count; i++) {
			tree = (ContactListTree) get(i);
			if (tree != null) {
				tree.contactChanged(contact);
			}
		}
	}

	/**
	 * Tell every roster in the list that a contact or folder (null contact) was renamed
	 */
	public void contactRenamed(Contact contact, String oldName, String newName) {
		int count = size();
		for (int i = 0; i < count; i++) {
			((ContactListTree) get(i)).repaint();
		}
	}

}
