/*
 * Builds the Actions menu of the main window and routes each item to the main window's matching
 * command. The items are enabled afresh every time the menu opens: nothing is enabled without a
 * current session, and with one the rename, remove, move and properties items depend on the
 * contact selection. Three update methods add or remove the broadcast, chat room and meeting items
 * according to the current account's permissions or a global setting. They find items by position
 * or by label text, so they rely on the item order and separator position set up in the
 * constructor.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.novell.messenger.Account;
import com.novell.messenger.ContactGroup;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ContactActionsMenu extends JMenu implements ActionListener {
	/**
	 * Main window fetched once at construction; every action is delegated to it, so the main
	 * window must exist before this menu is built.
	 */
	private MainWindow controller;
	private JMenuItem sendMessageItem;
	private JMenuItem startMeetingItem;
	private JMenuItem sendBroadcastItem;
	private JMenuItem sendSystemBroadcastItem;
	private JMenuItem joinChatRoomItem;
	private JMenuItem addContactItem;
	private JMenuItem addFolderItem;
	private JMenuItem renameItem;
	private JMenuItem removeItem;
	private JMenuItem moveItem;
	private JMenuItem propertiesItem;

	public ContactActionsMenu() {
		// wire up the menu
		super();
		
		UiUtil.setTextAndMnemonic(this, MessageBundle.getString("MenuActions"));

		// get the frm instance
		controller = Messenger.getMainWindow();

		// send message menu item
		sendMessageItem = new JMenuItem();
		sendMessageItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(sendMessageItem, MessageBundle.getString("MenuActionsSendMessage"));
		// Initial order is send message, start meeting, send broadcast, send system broadcast,
		// join chat room, a separator, then the contact and folder items; the update methods below
		// depend on these positions.
		add(sendMessageItem);
		
		// start meeting menu item
		startMeetingItem = new JMenuItem();
		startMeetingItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(startMeetingItem, MessageBundle.getString("MenuActionsStartMeeting"));
		add(startMeetingItem);
		
		// send broadcast
		sendBroadcastItem = new JMenuItem();
		sendBroadcastItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(sendBroadcastItem, MessageBundle.getString("MenuActionsSendBroadcast"));
		add(sendBroadcastItem);
		
		// send system broadcast
		sendSystemBroadcastItem = new JMenuItem();
		sendSystemBroadcastItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(sendSystemBroadcastItem, MessageBundle.getString("MenuActionsSendSystemBroadcast"));
		add(sendSystemBroadcastItem);

		// join chat room
		joinChatRoomItem = new JMenuItem();
		joinChatRoomItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(joinChatRoomItem, MessageBundle.getString("MenuActionsJoinChatRoom"));
		add(joinChatRoomItem);

		// The separator sits directly before the add contact item, which updateChatRoomItem relies
		// on when reinserting the chat item.
		addSeparator();

		// add contact item
		addContactItem = new JMenuItem();
		addContactItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(addContactItem, MessageBundle.getString("MenuActionsAddContact"));
		add(addContactItem);

		// add folder item
		addFolderItem = new JMenuItem();
		addFolderItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(addFolderItem, MessageBundle.getString("MenuActionsAddFolder"));
		add(addFolderItem);

		// rename item
		renameItem = new JMenuItem();
		renameItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(renameItem, MessageBundle.getString("MenuActionsRename"));
		add(renameItem);

		// remove item
		removeItem = new JMenuItem();
		removeItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(removeItem, MessageBundle.getString("MenuActionsRemove"));
		add(removeItem);

		// move item
		moveItem = new JMenuItem();
		moveItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(moveItem, MessageBundle.getString("MenuActionsMove"));
		add(moveItem);

		// properties item
		propertiesItem = new JMenuItem();
		propertiesItem.addActionListener(this);
		UiUtil.setTextAndMnemonic(propertiesItem, MessageBundle.getString("MenuActionsProperties"));
		add(propertiesItem);

		// add the enabler
		this.addMenuListener(new MenuListener() {
			/**
			 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
			 */
			public void menuSelected(MenuEvent e) {
				Account account;
				ContactSelection cs;
				ContactGroup rootGroup;
				int nSelected;
				int nSelectedRootDescendents;
				boolean multiSelect;

				// Checked on every open, so the enabled state follows sign-in and sign-out without
				// explicit updates.
				if (Messenger.getCurrentSession() == null) {
					// not signed in, nothing is enabled
					sendMessageItem.setEnabled(false);
					sendBroadcastItem.setEnabled(false);
					sendSystemBroadcastItem.setEnabled(false);
					addContactItem.setEnabled(false);
					addFolderItem.setEnabled(false);
					renameItem.setEnabled(false);
					removeItem.setEnabled(false);
					moveItem.setEnabled(false);
					propertiesItem.setEnabled(false);
					joinChatRoomItem.setEnabled(false);
					startMeetingItem.setEnabled(false);
				} else {
					// logged in
					cs = Messenger.getMainWindow().getContactSelection();
					// Counts are read when the menu opens, so they reflect the selection at that
					// moment.
					nSelected = cs.getSelectedCount();
					multiSelect = cs.isMultipleSelection();

					nSelectedRootDescendents = 0;
					account = Messenger.getCurrentSession();
					if (account != null) {
						rootGroup = account.getRootGroup();
						if (rootGroup != null) {
							// This is the total number of descendants of the root group, not a
							// selection count; move needs it above zero, so with an empty contact
							// list move stays disabled.
							nSelectedRootDescendents = rootGroup.getDescendantCount();
						}
					}

					sendMessageItem.setEnabled(true);
					sendBroadcastItem.setEnabled(true);
					sendSystemBroadcastItem.setEnabled(true);
					addContactItem.setEnabled(true);
					addFolderItem.setEnabled(true);
					joinChatRoomItem.setEnabled(true);
					// Rename needs exactly one selected entry, while remove accepts any number
					// above zero.
					renameItem.setEnabled((nSelected == 1) ? true : false);
					removeItem.setEnabled((nSelected > 0) ? true : false);
					// Example: one contact selected, single selection, root group with five
					// descendants enables move; two selected or an empty root group disables it.
					moveItem.setEnabled((nSelected > 0 && !multiSelect && nSelectedRootDescendents > 0) ? true : false);
					propertiesItem.setEnabled((nSelected == 1 && !multiSelect) ? true : false);
					// Meeting availability comes from a global setting, not from the selection.
					startMeetingItem.setEnabled(Messenger.isMeetingAllowed());
				}
			}

			/**
			 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
			 */
			public void menuDeselected(MenuEvent e) {
			}

			/**
			 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
			 */
			public void menuCanceled(MenuEvent e) {
			}
		});
	}

	/**
	 * Handle menu item actions
	 * 
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		ContactSelection contactSelection;
		MoveContactDialog moveContactDialog;

		if (evt.getSource() == sendMessageItem) {
			controller.sendMessage();
		} else if (evt.getSource() == sendBroadcastItem) {
			controller.sendBroadcast((ConversationFrame)null);
		} else if (evt.getSource() == sendSystemBroadcastItem) {
			controller.sendSystemBroadcast();
		} else if (evt.getSource() == joinChatRoomItem) {
			controller.joinChatRoom();
		} else if (evt.getSource() == addContactItem) {
			controller.addContact();
		} else if (evt.getSource() == addFolderItem) {
			controller.addFolder();
		} else if (evt.getSource() == renameItem) {
			controller.renameSelected();
		} else if (evt.getSource() == removeItem) {
			controller.removeSelected();
		} else if (evt.getSource() == moveItem) {
			// Move is handled here rather than by the main window: the dialog gets the current
			// selection and is placed relative to the main window.
			contactSelection = controller.getContactSelection();
			moveContactDialog = new MoveContactDialog(controller, MessageBundle.getString("MoveContact"), contactSelection);
			moveContactDialog.setLocationRelativeTo(controller);
			moveContactDialog.setVisible(true);
		} else if (evt.getSource() == propertiesItem) {
			controller.showProperties();
		} else if (evt.getSource() == startMeetingItem) {
			controller.startMeeting();
		}
	}

	/**
	 * Makes the "Send Broadcast" and "Send System Broadcast" menu items
	 * visible if current user has permission to use them
	 *
	 */
	public void updateBroadcastItems() {
		boolean broadcastAllowed;
		boolean systemBroadcastAllowed;
		int sendBroadcastIndex;
		int sendSystemBroadcastIndex;
		Account account;
		JMenuItem broadcastMenuItem;
		
		// Without a session both flags stay false, so both broadcast items are removed.
		broadcastAllowed = false;
		systemBroadcastAllowed = false;

		sendBroadcastIndex = -1;
		sendSystemBroadcastIndex = -1;
		
		account = Messenger.getCurrentSession();
		if(account != null) {
			broadcastAllowed = account.isBroadcastAllowed();
			systemBroadcastAllowed = account.isSystemBroadcastAllowed();
		}
		
		// see where "Send System Broadcast exists on menu
		broadcastMenuItem = (JMenuItem)getItem(1);
		if(broadcastMenuItem == sendSystemBroadcastItem) {
			sendSystemBroadcastIndex = 1;
		}
		if(broadcastMenuItem == sendBroadcastItem) {
			sendBroadcastIndex= 1;
		}
		broadcastMenuItem = (JMenuItem)getItem(2);
		if(broadcastMenuItem == sendSystemBroadcastItem) {
			sendSystemBroadcastIndex = 2;
		}
		if(broadcastMenuItem == sendBroadcastItem) {
			sendBroadcastIndex= 2;
		}
		
		// see what we need to do
		if(systemBroadcastAllowed == false) {
			if(sendSystemBroadcastIndex >= 0) {
				remove(sendSystemBroadcastIndex);
			}
		} else {
			if(sendSystemBroadcastIndex < 0) {
				insert(sendSystemBroadcastItem, 1);
			}
		}
		
		if(broadcastAllowed == false) {
			if(sendBroadcastIndex >= 0) {
				remove(sendBroadcastIndex);
			}
		} else {
			if(sendBroadcastIndex < 0) {
				insert(sendBroadcastItem, 1);
			}
		}
	}

	/** Shows or hides group chat option depending on configuration */
	public void updateChatRoomItem() {
		boolean groupChatAllowed = false;
		Account account;
		int chatItemIndex;
		int addContactItemIndex;
		
		account = Messenger.getCurrentSession();
		if(account != null) {
			groupChatAllowed = account.isGroupChatAllowed();
		}

		// see what we need to do
		chatItemIndex = MenuUtil.indexOfItem(this, MessageBundle.getString("MenuActionsJoinChatRoom"));
		if(groupChatAllowed) {
			if(chatItemIndex < 0) {
				if(joinChatRoomItem == null) {
					joinChatRoomItem = new JMenuItem();
					joinChatRoomItem.addActionListener(this);
					UiUtil.setTextAndMnemonic(joinChatRoomItem, MessageBundle.getString("MenuActionsJoinChatRoom"));
				}
				addContactItemIndex = MenuUtil.indexOfItem(this, MessageBundle.getString("MenuActionsAddContact"));
				if(addContactItemIndex >= 0) {
					// Inserting one before add contact places the chat item above the separator;
					// for example with add contact at 5 and the separator at 4, the chat item goes
					// to 4 and the separator moves to 5. If add contact is absent, nothing is
					// inserted.
					insert(joinChatRoomItem, addContactItemIndex - 1);
				}
			}
		} else {
			if(chatItemIndex >= 0) {
				remove(chatItemIndex);
			}
		}
	}
	
	/** Shows or hides meeting option depending on configuration */
	public void updateMeetingItem() {
		int startMeetingIndex;
		int sendMessageIndex;

		// see what we need to do
		startMeetingIndex = MenuUtil.indexOfItem(this, MessageBundle.getString("MenuActionsStartMeeting"));
		if(Messenger.isMeetingAllowed()) {
			if(startMeetingIndex >= 0) {
				return;
			}
			
			// menu item is not there, insert it below start message item
			sendMessageIndex = MenuUtil.indexOfItem(this, MessageBundle.getString("MenuActionsSendMessage"));
			if(sendMessageIndex >= 0) {
				// Placed directly below send message; if send message is not found, the item stays
				// off the menu.
				insert(startMeetingItem, (sendMessageIndex + 1));
			}
		} else {
			if(startMeetingIndex < 0) {
				return;
			}
			
			// menu item is on menu, remove it
			remove(startMeetingIndex);
		}
	}
}
