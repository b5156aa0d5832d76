/*
 * Builds a right-click menu for a contact list selection and dispatches its item actions back to
 * the ContactListPanel or the main window. The constructor picks one of two builders from
 * isFolderSelected: one keyed to the tree's current conversation, one keyed to how many entries
 * are selected and their type. Each builder creates only the items that apply and stores them in
 * fields, and actionPerformed matches the event source by identity against those fields, so
 * skipped items stay null and never match. Session and login state are read once at build time, so
 * the menu does not follow later changes while it is open.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.Conference;
import com.novell.messenger.MessengerSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public class ContactPopupMenu2 extends JPopupMenu implements ActionListener 
{
	/**
	 * Supplies the selection, tree and conversation state, and carries out every chosen action.
	 */
	private ContactListPanel selection;
	private JMenuItem renameItem;
	private JMenuItem removeItem;
	private JCheckBoxMenuItem ignoreItem;
	private JMenuItem kickItem;
	private JMenuItem addContactItem;
	private JMenuItem sendMessageItem;
	private JMenuItem addToContactsItem;
	private JMenuItem propertiesItem;
	private JMenuItem broadcastItem;
	private JMenuItem historyItem;

	public ContactPopupMenu2(ContactListPanel selection)
	{
		this.selection = selection;
		if (selection.isFolderSelected())
		{
			buildMenuForContact();
		}
		else
		{
			buildMenuForSelection();
		}
		UiUtils.applyMenuOrientation(this);
	}

	private void buildMenuForSelection()
	{
		// Check for broadcasting
		boolean broadcast = false, loggedIn = Messenger.isLoggedIn();
		MessengerSession session = Messenger.getSession();
		if (session != null)
			broadcast = session.isBroadcastEnabled();
			
		int numberSelected = selection.getSelectionCount();
		// With nothing selected the menu is left empty.
		if (numberSelected < 1)
		{
			return;
		}

		// Several selected entries get send, optional broadcast and history, then remove; rename,
		// properties and add-contact are offered only for a single entry.
		if (numberSelected > 1)
		{
			sendMessageItem = new JMenuItem(Messages.getString("MenuActionsSendMessage"));
			sendMessageItem.addActionListener(this);
			UiUtils.setButtonText(sendMessageItem, Messages.getString("MenuActionsSendMessage"));
			add(sendMessageItem);
			
			if (broadcast)
			{
				broadcastItem = new JMenuItem(Messages.getString("MenuActionsSendBroadcast"));
				broadcastItem.addActionListener(this);
				UiUtils.setButtonText(broadcastItem, Messages.getString("MenuActionsSendBroadcast"));
				add(broadcastItem);
			}

			if (loggedIn)
			{
				historyItem = new JMenuItem();
				historyItem.addActionListener(this);
				UiUtils.setButtonText(historyItem, Messages.getString("MenuActionsHistory"));
				add(historyItem);
			}

			addSeparator();

			removeItem = new JMenuItem(Messages.getString("MenuActionsRemove"));
			removeItem.addActionListener(this);
			UiUtils.setButtonText(removeItem, Messages.getString("MenuActionsRemove"));
			add(removeItem);
		}
		else
		{
			// A single folder also offers adding a contact and a single Contact also offers
			// properties, while rename and remove appear for either.
			Object selectedObject = selection.getSelectedObject();
			if (selectedObject instanceof ContactFolder)
			{
				addContactItem = new JMenuItem(Messages.getString("MenuActionsAddContact"));
				addContactItem.addActionListener(this);
				UiUtils.setButtonText(addContactItem, Messages.getString("MenuActionsAddContact"));
				add(addContactItem);
			}
		
			sendMessageItem = new JMenuItem(Messages.getString("MenuActionsSendMessage"));
			sendMessageItem.addActionListener(this);
			UiUtils.setButtonText(sendMessageItem, Messages.getString("MenuActionsSendMessage"));
			add(sendMessageItem);

			if (broadcast)
			{
				broadcastItem = new JMenuItem(Messages.getString("MenuActionsSendBroadcast"));
				broadcastItem.addActionListener(this);
				UiUtils.setButtonText(broadcastItem, Messages.getString("MenuActionsSendBroadcast"));
				add(broadcastItem);
			}
			
			if (loggedIn)
			{
				historyItem = new JMenuItem();
				historyItem.addActionListener(this);
				UiUtils.setButtonText(historyItem, Messages.getString("MenuActionsHistory"));
				add(historyItem);
			}

			addSeparator();

			renameItem = new JMenuItem(Messages.getString("MenuActionsRename"));
			renameItem.addActionListener(this);
			UiUtils.setButtonText(renameItem, Messages.getString("MenuActionsRename"));
			add(renameItem);

			removeItem = new JMenuItem(Messages.getString("MenuActionsRemove"));
			removeItem.addActionListener(this);
			UiUtils.setButtonText(removeItem, Messages.getString("MenuActionsRemove"));
			add(removeItem);

			if (selectedObject instanceof Contact)
			{
				propertiesItem = new JMenuItem(Messages.getString("MenuActionsProperties"));
				propertiesItem.addActionListener(this);
				UiUtils.setButtonText(propertiesItem, Messages.getString("MenuActionsProperties"));
				add(propertiesItem);
			}
		}
	}

	private void buildMenuForContact()
	{
		// Counts only the send and broadcast items, so the separator is added just when something
		// sits above it.
		int numberOfItems = 0;
		
		boolean broadcast = false;
		MessengerSession session = Messenger.getSession();
		if (session != null)
			broadcast = session.isBroadcastEnabled();

		ContactListTree tree = selection.getTree();
		// Without a tree or an active conversation the menu stays empty.
		if (tree == null)
			return;
		
		ConversationWindow item = tree.getConversation();
		if (item == null)
			return;

		int numberSelected = selection.getSelectionCount();

		// Send is offered for a broadcast conversation or one with a live session, while a new
		// broadcast is offered only from a non-broadcast conversation when the session allows
		// broadcasting.
		if (item.isBroadcast() || item.hasSession())
		{
			sendMessageItem = new JMenuItem(Messages.getString("MenuActionsSendMessage"));
			sendMessageItem.addActionListener(this);
			UiUtils.setButtonText(sendMessageItem, Messages.getString("MenuActionsSendMessage"));
			add(sendMessageItem);
			numberOfItems++;
		}

		if (!item.isBroadcast() && broadcast)
		{
			broadcastItem = new JMenuItem(Messages.getString("MenuActionsSendBroadcast"));
			broadcastItem.addActionListener(this);
			UiUtils.setButtonText(broadcastItem, Messages.getString("MenuActionsSendBroadcast"));
			add(broadcastItem);
			numberOfItems++;
		}

		if (numberOfItems > 0)
			addSeparator();

		// Kick and ignore are added only for a conversation with a session; with exactly one node
		// selected, the ignore checkbox starts ticked when that node is drawn struck through.
		if (item.hasSession())
		{
			if (canKick())
			{
				kickItem = new JMenuItem(Messages.getString("MenuActionsKick"));
				kickItem.addActionListener(this);
				UiUtils.setButtonText(kickItem, Messages.getString("MenuActionsKick"));
				add(kickItem);
			}
	
			ignoreItem = new JCheckBoxMenuItem(Messages.getString("MenuActionsIgnore"));
			ignoreItem.addActionListener(this);
			UiUtils.setButtonText(ignoreItem, Messages.getString("MenuActionsIgnore"));
			add(ignoreItem);
			if (numberSelected == 1)
			{
				TreePath[] selections = selection.getSelectionPaths();
				// Expects the single selected path to end in a ContactNode; any other node type
				// fails this cast.
				ContactNode selectedNode = (ContactNode)selections[0].getLastPathComponent();
				ignoreItem.setSelected(selectedNode.isStrikeThrough());
			}
		}

		if (item.isBroadcast())
		{
			removeItem = new JMenuItem(Messages.getString("MenuActionsRemove"));
			removeItem.addActionListener(this);
			UiUtils.setButtonText(removeItem, Messages.getString("MenuActionsRemove"));
			add(removeItem);
		}

		// Add-to-contacts is added in every case that reaches here, properties only for a single
		// selection.
		addToContactsItem = new JMenuItem();
		addToContactsItem.addActionListener(this);
		UiUtils.setButtonText(addToContactsItem, Messages.getString("MenuActionsAddToContacts"));
		add(addToContactsItem);

		if (numberSelected == 1)
		{
			propertiesItem = new JMenuItem();
			propertiesItem.addActionListener(this);
			UiUtils.setButtonText(propertiesItem, Messages.getString("MenuActionsProperties"));
			add(propertiesItem);
		}
	}
	
	private boolean canKick()
	{
		// Returns false as soon as the tree, its conversation or that conversation's conference is
		// missing, and otherwise tests the 8L mask against the chat room's rights: for rights 12
		// the masked value is 8 and kicking is allowed, for rights 7 it is 0 and it is not.
		ContactListTree tree = selection.getTree();
		if (tree == null)
			return false;
		
		ConversationWindow item = tree.getConversation();
		if (item == null)
			return false;
		
		Conference conf = item.getConference();
		if (conf == null)
			return false;
		
		// Bit 8 of the conference flags allows kicking participants.
		if ((conf.getChatRoom().getRights() & 8L) != 0L)
			return true;
		else
			return false;
	}

	public void actionPerformed(ActionEvent event)
	{
		// Compares the source with each stored item in turn; the first match runs and nothing else
		// does.
		Object source = event.getSource();
		if (source == addToContactsItem)
		{
			selection.chooseFolder();
		}
		else if (source == addContactItem)
		{
			Messenger.getMainWindow().addContact();
		}
		else if (source == sendMessageItem)
		{
			selection.copySelected();
		}
		else if (source == broadcastItem)
		{
			Messenger.getMainWindow().showBroadcast(selection.getSelectionPaths());
		}
		else if (source == historyItem)
		{
			selection.pasteSelected();
		}
		else if (source == renameItem)
		{
			selection.startEditing();
		}
		else if (source == removeItem)
		{
			selection.removeSelected();
		}
		else if (source == ignoreItem)
		{
			selection.clearSelected();
		}
		else if (source == kickItem)
		{
			selection.removeSelectedFromConversation();
		}
		else if (source == propertiesItem)
		{
			selection.showContactProperties();
		}
		else
		{
			// Reached only by a source matching no stored item, which just logs a line to standard
			// output.
			System.out.println("Unhandled ACTION_EVENT...");
		}
	}
}
