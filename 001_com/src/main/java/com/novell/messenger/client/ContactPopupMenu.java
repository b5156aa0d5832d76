package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu class for the broadcast tool.
 */
public class ContactPopupMenu extends JPopupMenu implements ActionListener
{
	private JMenuItem clearItem;
	private JMenuItem sendItem;
	private JMenuItem addToContactsItem;
	private JMenuItem propertiesItem;
	/**
	 * Every menu action is handed to this window. It is set once, in the constructor.
	 */
	private BroadcastFrame target;

	/** Constructor with target Broadcast Tool 
	 * @param bTool Broadcast Tool Window to associate with
	 * */
	public ContactPopupMenu(BroadcastFrame bTool)
	{
		target = bTool;

		createItems();
		// Orientation is applied after the items exist, so it reaches all of them.
		UiUtils.applyMenuOrientation(this);
	}

	private void createItems()
	{
		// Create each menu item

		this.clearItem = new JMenuItem(Messages.getString("MenuActionsClear"));
		this.clearItem.addActionListener(this);
		UiUtils.setButtonText(this.clearItem, Messages.getString("MenuActionsClear"));
		this.add(this.clearItem);
		// Separators set Clear and Send apart. Add to Contacts and Properties form the last group.
		this.addSeparator();

		this.sendItem = new JMenuItem(Messages.getString("MenuActionsSendMessage"));
		this.sendItem.addActionListener(this);
		UiUtils.setButtonText(this.sendItem, Messages.getString("MenuActionsSendMessage"));
		this.add(this.sendItem);
		this.addSeparator();

		this.addToContactsItem = new JMenuItem(Messages.getString("MenuActionsAddToContacts"));
		this.addToContactsItem.addActionListener(this);
		UiUtils.setButtonText(this.addToContactsItem, Messages.getString("MenuActionsAddToContacts"));
		this.add(this.addToContactsItem);

		this.propertiesItem = new JMenuItem(Messages.getString("MenuActionsProperties"));
		this.propertiesItem.addActionListener(this);
		UiUtils.setButtonText(this.propertiesItem, Messages.getString("MenuActionsProperties"));
		this.add(this.propertiesItem);
	}

	/** Event handler for menu events.
	 * @param evt The event being handled
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object eventSource = evt.getSource();

		// Items are told apart by identity, so each item must be the same instance that
		// createItems registered.
		if (eventSource == this.addToContactsItem)
		{
			// Add this recipient to user's list in the main window

			this.target.addSelectedToContacts();
		}
		else if (eventSource == this.sendItem)
		{
			// Send this recipient a message

			this.target.sendMessage();
		}
		else if (eventSource == this.clearItem)
		{
			// Remove the selected recipients from the list

			this.target.deleteSelected();
		}
		else if (eventSource == this.propertiesItem)
		{
			// Show properties for this recipient

			this.target.showProperties();
		}
		else
		{
			// Events from any other source are only printed and otherwise ignored.
			System.out.println("Unhandled ACTION_EVENT...");
		}
	}
}
