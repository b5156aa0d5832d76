/*
 * Builds the main window's Actions menu and routes each item to a MainWindow operation. Item
 * enablement is recomputed each time the menu opens, from whether a session exists and from the
 * contact list panel's current selection. updateBroadcastItems inserts or removes the two
 * broadcast items to match what the session allows. It expects the order the constructor creates,
 * with send message at index 0 and the broadcast items, when present, at indices 1 and 2.
 */
package com.novell.messenger.client;

import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ContactMenu extends JMenu implements ActionListener {

    /**
     * Taken from Messenger when the menu is built, and used by actionPerformed for every action.
     */
    private MainWindow mainWindow;
    
    // Action menu items
    private JMenuItem sendMessageItem;               
    private JMenuItem sendBroadcastItem;
    private JMenuItem sendSystemBroadcastItem;
    private JMenuItem joinRoomItem;
    private JMenuItem addContactItem;
    private JMenuItem addFolderItem;
    private JMenuItem renameItem;
    private JMenuItem removeItem;
    private JMenuItem moveItem;
    private JMenuItem propertiesItem;

    
    /**
     * Item order matters here, because updateBroadcastItems looks for the broadcast items only at
     * indices 1 and 2, so adding items ahead of them would break that lookup.
     */
    public ContactMenu () {
        // Create the Action menu
        super ();
        UiUtils.setButtonText(this, Messages.getString("MenuActions"));
        mainWindow = Messenger.getMainWindow();

        // Send message menu item
        sendMessageItem = new JMenuItem();
        sendMessageItem.addActionListener(this);
        UiUtils.setButtonText(sendMessageItem, Messages.getString("MenuActionsSendMessage"));
        add(sendMessageItem);
        
        // Send broadcast menu item
        sendBroadcastItem = new JMenuItem();
        sendBroadcastItem.addActionListener(this);
        UiUtils.setButtonText(sendBroadcastItem, Messages.getString("MenuActionsSendBroadcast"));
        add(sendBroadcastItem);
        
        // Send system broadcast menu item
        sendSystemBroadcastItem = new JMenuItem();
        sendSystemBroadcastItem.addActionListener(this);
        UiUtils.setButtonText(sendSystemBroadcastItem, Messages.getString("MenuActionsSendSystemBroadcast"));
        add(sendSystemBroadcastItem);
        
        // Join chat room menu item
        joinRoomItem = new JMenuItem();
        joinRoomItem.addActionListener (this);
        UiUtils.setButtonText(joinRoomItem, Messages.getString("MenuActionsJoinChatRoom"));
        add(joinRoomItem);
        
        // Separator line
        addSeparator();
        
        // Add contact menu item
        addContactItem = new JMenuItem();
        addContactItem.addActionListener(this);
        UiUtils.setButtonText(addContactItem, Messages.getString("MenuActionsAddContact"));
        add(addContactItem);
      
        // Add folder menu item
        addFolderItem = new JMenuItem();
        addFolderItem.addActionListener(this);
        UiUtils.setButtonText(addFolderItem, Messages.getString("MenuActionsAddFolder"));
        add(addFolderItem);
        
        // Rename menu item
        renameItem = new JMenuItem();
        renameItem.addActionListener(this);
        UiUtils.setButtonText(renameItem, Messages.getString("MenuActionsRename"));
        add(renameItem);
        
        // Remove menu item
        removeItem = new JMenuItem();
        removeItem.addActionListener(this);
        UiUtils.setButtonText(removeItem, Messages.getString("MenuActionsRemove"));
        add(removeItem);
        
        // Move menu item
        moveItem = new JMenuItem();
        moveItem.addActionListener(this);
        UiUtils.setButtonText(moveItem, Messages.getString("MenuActionsMove"));
        add (moveItem);
        
        // Properties menu item
        propertiesItem = new JMenuItem();
        propertiesItem.addActionListener(this);
        UiUtils.setButtonText(propertiesItem, Messages.getString("MenuActionsProperties"));
        add(propertiesItem);
        
        // Enable/disable menu items based on the session and the current selection
        addMenuListener (new MenuListener () {
            // Runs each time the menu opens, so states reflect the selection at that moment.
            // Example: with one folder selected and at least one folder under the root, rename,
            // remove, move and properties are all enabled, while selecting two folders leaves
            // remove and move on and turns rename and properties off.
            public void menuSelected(MenuEvent e) {
                int selectionCount = 0;
                boolean selectedContacts = false;
                int foldercount = 0;
                
                // Without a session every item is disabled, including those that do not depend on
                // a selection.
                if (Messenger.getSession()==null) {
                    sendMessageItem.setEnabled(false);
                    sendBroadcastItem.setEnabled(false);
                    sendSystemBroadcastItem.setEnabled(false);
                    addContactItem.setEnabled (false);
                    addFolderItem.setEnabled(false);
                    renameItem.setEnabled(false);
                    removeItem.setEnabled(false);
                    moveItem.setEnabled (false);
                    propertiesItem.setEnabled(false);
                    joinRoomItem.setEnabled(false);
                }
                else {
                    ContactListPanel panel = Messenger.getMainWindow().getContactListPanel();
                    selectionCount = panel.getSelectionCount();
                    // When the selection includes contacts, move and properties stay disabled, so
                    // both are offered only for a selection with no contacts.
                    selectedContacts = panel.hasContacts();
                    ContactFolder rootFolder;
                    MessengerSession session = Messenger.getSession();
                    if (session != null) {
                        rootFolder = session.getRootFolder();
                        // A missing root folder leaves foldercount at 0, which keeps move
                        // disabled.
                        if (rootFolder != null)
                            foldercount = rootFolder.getFolderCount();
                    }
                    
                    sendMessageItem.setEnabled(true);
                    sendBroadcastItem.setEnabled(true); 
                    sendSystemBroadcastItem.setEnabled(true);
                    addContactItem.setEnabled (true);
                    addFolderItem.setEnabled (true);
                    joinRoomItem.setEnabled(true);
                    renameItem.setEnabled(selectionCount==1);
                    removeItem.setEnabled(selectionCount>0);
                    moveItem.setEnabled (selectionCount>0  &&
                        !selectedContacts  &&  foldercount > 0);
                    propertiesItem.setEnabled(selectionCount==1  &&  !selectedContacts);
                }
            }
            
            public void menuDeselected(MenuEvent e) {}
            public void menuCanceled(MenuEvent e) {}
        });
        
    }
    
    
    // Handle the action menu selection events
    public void actionPerformed(ActionEvent evt) {
        // Dispatches by comparing the event source with each stored item by identity; the
        // constructor registers this menu as the listener on every item.
        if (evt.getSource() == sendMessageItem) {
            mainWindow.sendMessage();
        }
        else if (evt.getSource() == sendBroadcastItem) {
            // The cast picks the ConversationWindow overload of showBroadcast and passes no
            // window.
            mainWindow.showBroadcast ((ConversationWindow) null);
        }
        else if (evt.getSource() == sendSystemBroadcastItem) {
            mainWindow.sendSystemBroadcast();
        }
        else if (evt.getSource() == joinRoomItem) {
                mainWindow.joinChatRoom ();
        }
        else if (evt.getSource() == this.addContactItem) {
            mainWindow.addContact();
        }
        else if (evt.getSource() == addFolderItem) {
            mainWindow.addFolder();
        }
        else if (evt.getSource() == renameItem) {
            mainWindow.renameSelected();
        }
        else if (evt.getSource() == removeItem) {
            mainWindow.removeSelected();
        }
        else if (evt.getSource() == moveItem) {
            // Move opens a MoveToFolderDialog centred over the main window and built with its
            // contact list panel.
            MoveToFolderDialog dlg = new MoveToFolderDialog(mainWindow, 
                Messages.getString("MoveContact"), 
                mainWindow.getContactListPanel());
            dlg.setLocationRelativeTo(mainWindow);
            dlg.setVisible(true);
        }
        else if (evt.getSource() == propertiesItem) {
            mainWindow.showProperties();
        }
    }
    
    
    // Adds or removes the broadcast menu items depending on what the session allows.
    public void updateBroadcastItems () {
        // Trace for both items absent and both now allowed: system broadcast is inserted at 1,
        // then broadcast is inserted at 1 and pushes it to 2, which restores the constructor's
        // order.
        MessengerSession session;
        boolean broadcast = false;
        boolean systemBroadcast = false;
        JMenuItem item;
        int broadcastIndex = -1;
        int systemBroadcastIndex = -1;

        session = Messenger.getSession();
        if (session != null) {
            broadcast = session.isBroadcastEnabled();
            systemBroadcast = session.isSystemBroadcastEnabled();
        }
    
        // Only indices 1 and 2 are checked, and each index stays -1 when its item is absent there.
        // getItem returns null for a separator, which matches neither item.
        item = getItem (1);
        if (item == sendSystemBroadcastItem) {
            systemBroadcastIndex = 1;
        }
        if (item == sendBroadcastItem) {
            broadcastIndex = 1;
        }

        item = getItem (2);
        if (item == sendSystemBroadcastItem) {
            systemBroadcastIndex = 2;
        }
        if (item == sendBroadcastItem) {
            broadcastIndex = 2;
        }

        // Handle the system broadcast item first so that the broadcast item
        // ends up above it.
        if (!systemBroadcast) {
            if (systemBroadcastIndex >= 0) {
                remove (systemBroadcastIndex);
            }
        }
        else {
            if (systemBroadcastIndex < 0) {
                // When broadcast already sits at 1, system broadcast goes right after it at 2;
                // otherwise it goes at 1, and a later broadcast insert at 1 moves it to 2.
                insert (sendSystemBroadcastItem, broadcastIndex >= 0 ? broadcastIndex + 1 : 1);
            }
        }
        if (!broadcast) {
            if (broadcastIndex >= 0) {
                // If both items were present, system broadcast at 2 has already been removed, so
                // broadcast is still at index 1 when this runs. If only broadcast is removed,
                // system broadcast moves up from 2 to 1.
                remove (broadcastIndex);
            }
        }
        else {
            if (broadcastIndex < 0) { 
                insert (sendBroadcastItem, 1);
            }
        }
    }
}
