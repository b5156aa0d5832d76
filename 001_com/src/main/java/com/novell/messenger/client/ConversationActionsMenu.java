/*
 * Builds the Actions menu of a conversation window and turns each item's activation into a call on
 * the owning ConversationWindow. The constructor decides which items exist from the chat and
 * invite flags, the owner's session and the login state, so the send-message, edit-topic, history
 * and properties items can stay null for the life of the menu. actionPerformed matches the event
 * source against each item by identity. The set...Enabled methods let the window gray items out,
 * and each one skips an item that was never built.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

	/**
	 * Menu for the conversation window - Actions menu.
	 */
    class ConversationActionsMenu extends JMenu implements ActionListener {
    	/**
    	 * Fixed at construction: when true the menu gets the extra send-message item and the
    	 * recipients label instead of the conference or invite label.
    	 */
    	private boolean chatMode;
    	private boolean inviteMode;
    	/**
    	 * The window whose send, invite, topic, history, roster and room-info methods the menu
    	 * items call.
    	 */
    	private ConversationWindow owner = null;
    	private JMenuItem editTopicItem = null;
    	private JMenuItem historyItem = null;
    	private JMenuItem recipientsItem;
        private JMenuItem sendItem;
        /* only available when chatMode is TRUE */
    	private JMenuItem sendMessageItem = null;
    	private JMenuItem addContactItem;
    	private JMenuItem propertiesItem = null;

        /**
         * Constructor
         */
        public ConversationActionsMenu(ConversationWindow owner, boolean chatMode, boolean inviteMode) {
            super(Messages.getString("MenuActions"));
            UiUtils.setButtonText(this, Messages.getString("MenuActions"));
            this.chatMode = chatMode;
            this.inviteMode = inviteMode;
            this.owner = owner;
            sendItem = new JMenuItem(Messages.getString("MenuActionsSend"));
        	sendItem.addActionListener(this);
        	UiUtils.setButtonText(sendItem, Messages.getString("MenuActionsSend"));
            // Alt+S fires sendItem through the same listener, so the shortcut and a click both
            // reach owner.send().
            sendItem.setAccelerator(
        	KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, ActionEvent.ALT_MASK));
			add(sendItem);
			if (this.chatMode) {
            sendMessageItem = new JMenuItem(Messages.getString("MenuActionsSendMessage"));
        	sendMessageItem.addActionListener(this);
        	UiUtils.setButtonText(sendMessageItem, Messages.getString("MenuActionsSendMessage"));
			add(sendMessageItem);
			}
            // Chat mode wins over invite mode, so with chatMode false and inviteMode true the
            // label comes from "MenuActionsInviteChat". All three labels go to the same item,
            // which always calls owner.invite().
            String menuString = this.chatMode ? Messages.getString("MenuActionsRecipients") :
            								 	this.inviteMode ? Messages.getString("MenuActionsInviteChat") :
            												  Messages.getString("MenuActionsConference");
            recipientsItem = new JMenuItem();
        	recipientsItem.addActionListener(this);
        	UiUtils.setButtonText(recipientsItem, menuString);
			add(recipientsItem);
			add(new JSeparator());
			addContactItem = new JMenuItem();
        	addContactItem.addActionListener(this);
        	UiUtils.setButtonText(addContactItem, Messages.getString("MenuActionsAddToContacts"));
			add(addContactItem);
			add(new JSeparator());
    		// Checked once at construction, so a session that starts later adds no edit-topic
    		// item, and a null owner simply leaves the item out.
    		if (this.owner != null && this.owner.hasSession()) {
				editTopicItem = new JMenuItem();
				editTopicItem.addActionListener(this);
	        	UiUtils.setButtonText(editTopicItem, Messages.getString("MenuActionsEditTopic"));
				add(editTopicItem);
    		}
    		// Only allowed when logged in
    		if (Messenger.isLoggedIn()) {
				historyItem = new JMenuItem();
				historyItem.addActionListener(this);
				UiUtils.setButtonText(historyItem, Messages.getString("MenuActionsHistory"));
				add(historyItem);
    		}
            // Only invite-mode windows get a properties item, which opens the room information.
            if (this.inviteMode) {
            	propertiesItem = new JMenuItem();
            	propertiesItem.addActionListener(this);
            	UiUtils.setButtonText(propertiesItem, Messages.getString("MenuActionsProperties"));
            	add(propertiesItem);
            }
        }
        
        /**
         * Process activation
         */
        public void actionPerformed(ActionEvent e) {
        	// Items are told apart by reference, since every item shares this one listener.
        	Object o = e.getSource();
        	if (o == sendItem) {
        		owner.send();
        	} else if (o == sendMessageItem) {
        		// In chat mode this item sends to all participants; the plain send item always
        		// calls owner.send().
        		if (chatMode) {
        			owner.sendMessageToParticipants();
        		} else {
            		owner.send();
        		}
        	} else if (propertiesItem != null && o == propertiesItem) {
        		owner.showRoomInfo();
        	} else if (o == recipientsItem) {
        		owner.invite();
        	} else if (o == addContactItem) {
        		// The add-to-contacts item resets the owner's roster.
        		owner.resetRoster();
        	} else if (editTopicItem != null && o == editTopicItem) {
        		owner.editTopic();
        	} else if (historyItem != null && o == historyItem) {
        		owner.showHistory();
        	}
        }
        
        /**
         * Set the enabled status of the menu item
         */
        public void setAddContactEnabled(boolean enabled) {
        	// Every setter checks for null, so the window can call it in any mode, even when the
        	// item was never built.
        	if (addContactItem != null) {
        		addContactItem.setEnabled(enabled);
        	}
        }
        
        /**
         * Set the enabled status of the menu item
         */
        public void setEditTopicEnabled(boolean enabled) {
        	if (editTopicItem != null) {
        		editTopicItem.setEnabled(enabled);
        	}
        }
        
        /**
         * Set the enabled status of the menu item
         */
        public void setHistoryEnabled(boolean enabled) {
        	if (historyItem != null) {
        		historyItem.setEnabled(enabled);
        	}
        }
        
        /**
         * Set the enabled status of the menu item
         */
        public void setRecipientsEnabled(boolean enabled) {
        	if (recipientsItem != null) {
        		recipientsItem.setEnabled(enabled);
        	}
        }
        
        /**
         * Set the enabled status of the menu item
         */
        public void setPropertiesEnabled(boolean enabled) {
        	if (propertiesItem != null) {
        		propertiesItem.setEnabled(enabled);
        	}
        }
        
        /**
         * Set the enabled status of the menu item
         */
        public void setSendEnabled(boolean enabled) {
        	if (sendItem != null) {
        		sendItem.setEnabled(enabled);
        	}
        }

        /**
         * Set the enabled status of the menu item
         */
        public void setSendMessageEnabled(boolean enabled) {
        	if (sendMessageItem != null) {
        		sendMessageItem.setEnabled(enabled);
        	}
        }
    }
