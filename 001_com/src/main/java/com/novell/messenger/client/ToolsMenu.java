/*
 * Builds the Tools menu and handles every item's action itself, dispatching on the event source in
 * actionPerformed. Each time the menu opens, a MenuListener enables or disables the
 * session-dependent items according to whether Messenger has a session, while the broadcast item
 * follows BroadcastFrame.isOpen alone. Two items change at run time: updatePasswordItem creates
 * the change-password item when first needed and inserts or removes it at the top, and
 * onSettingsChanged can take out the sent-broadcast item. On the Mac the options item and its
 * separator are never built, so code that touches optionsItem checks it for null.
 */
package com.novell.messenger.client;

import com.novell.messenger.LogDirectory;
import com.novell.messenger.MessengerSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ToolsMenu extends JMenu implements ActionListener
{
  /**
   * Null until updatePasswordItem first needs it; after that, the same instance is reused whenever
   * it is inserted again.
   */
  private JMenuItem changePasswordItem = null;
  private JMenuItem contactsItem;
  private JMenuItem broadcastItem;
  /**
   * onSettingsChanged may remove this item from the menu while the field still refers to it.
   */
  private JMenuItem sentBroadcastItem = null;
  private JMenuItem chatRoomsItem;
  private JMenuItem optionsItem = null;

	public ToolsMenu()
    {
        UiUtils.setButtonText(this, Messages.getString("MenuTools"));
		
		contactsItem = new JMenuItem(Messages.getString("MenuToolsContacts"));
		contactsItem.addActionListener(this);
		UiUtils.setButtonText(contactsItem, Messages.getString("MenuToolsContacts"));
		add(contactsItem);
		
		broadcastItem = new JMenuItem(Messages.getString("MenuToolsBroadcast"));
		broadcastItem.addActionListener(this);
		UiUtils.setButtonText(broadcastItem, Messages.getString("MenuToolsBroadcast"));
		add(broadcastItem);
		
        // Built without text; setButtonText gives it its label, as it does for chatRoomsItem.
        sentBroadcastItem = new JMenuItem();
        sentBroadcastItem.addActionListener(this);
        UiUtils.setButtonText(sentBroadcastItem, Messages.getString("MenuToolsSentBroadcast"));
        add(sentBroadcastItem);
        
		addSeparator();
		
		chatRoomsItem = new JMenuItem();
		chatRoomsItem.addActionListener(this);
		UiUtils.setButtonText(chatRoomsItem, Messages.getString("MenuActionsChatRooms"));
		add(chatRoomsItem);

		// The Options item is left out on the Mac.
		if (!UiUtils.isMac())
		{
			addSeparator();
	
			optionsItem = new JMenuItem(Messages.getString("MenuToolsOptions"));
			optionsItem.addActionListener(this);
			UiUtils.setButtonText(optionsItem, Messages.getString("MenuToolsOptions"));
			add(optionsItem);
		}
		
		this.addMenuListener(new MenuListener()
		{
			public void menuCanceled(MenuEvent e)
			{
			}
			
			public void menuDeselected(MenuEvent e)
			{
			}
			
			// Runs on every opening, so the item states follow the session at that moment rather
			// than at construction.
			public void menuSelected(MenuEvent e)
			{
				// If we're not connected, disable the items.
				if (null == Messenger.getSession()){
					if (null != changePasswordItem)
						changePasswordItem.setEnabled(false);
					
				        if (null != optionsItem)
				            optionsItem.setEnabled(false);
				        chatRoomsItem.setEnabled(false);
				        contactsItem.setEnabled(false);
				        sentBroadcastItem.setEnabled(false);
				}
				else{
					if (null != changePasswordItem)
					    changePasswordItem.setEnabled(true);
					
				    if (null != optionsItem)
				        optionsItem.setEnabled(true);
				    chatRoomsItem.setEnabled(true);
				    contactsItem.setEnabled(true);
				    sentBroadcastItem.setEnabled(true);
				}
				
                // Set regardless of which session branch ran above.
                broadcastItem.setEnabled(BroadcastFrame.isOpen());
			}
		});
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        
        if (source == null)
            return;
        
        MainWindow mainWindow = Messenger.getMainWindow();
        
        // source is non-null here, so a null optionsItem on the Mac or a not-yet-created
        // changePasswordItem can never match.
        if (source == optionsItem)
        {
            Messenger.getMainWindow().showOptions(0);
        }
        else if (source == contactsItem)
        {
            ContactsDialog dialog = new ContactsDialog(mainWindow, Messages.getString("OrganizeContacts"));
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            // Rechecks the contact list's empty state once setVisible returns.
            mainWindow.getContactListPanel().updateEmptyState();
        }
        else if (source == broadcastItem)
        {
            BroadcastFrame.bringToFront();
        }
        else if (sentBroadcastItem != null && source == sentBroadcastItem)
        {
        	new MessageDispatcher();
        	MessageDispatcher.showBroadcastWindow();
        }
        else if (source == changePasswordItem)
        {
            PasswordDialog dialog = new PasswordDialog(mainWindow, Messages.getString("ChangePassword"),true);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        }
        else if (source == chatRoomsItem)
        {
            mainWindow.showChatRooms();
        }
    }
    
    /**
     * Uses the item at index 0 as the marker. With password change enabled and Contacts at the
     * top, the item is inserted there, and a second call finds it already first and adds nothing.
     * When password change is disabled, the item is removed only if it is currently first.
     */
    public void updatePasswordItem()
    {
        // Conditionally display the Change Password item (only if we can change our password).
        boolean enable = false;

        MessengerSession session = Messenger.getSession();

        if (session != null)
            enable = session.isPasswordChangeEnabled();

        JMenuItem firstItem = getItem(0);

        if (enable)
        {
            // If we need to display the Change Password item, add it if it doesn't exist.
            if (firstItem != changePasswordItem)
            {
                if (changePasswordItem == null)
                {
                    changePasswordItem = new JMenuItem(Messages.getString("MenuToolsChangePassword"));
                    changePasswordItem.addActionListener(this);
                    UiUtils.setButtonText(changePasswordItem, Messages.getString("MenuToolsChangePassword"));
                }

                insert(changePasswordItem, 0);
            }
        }
        else
        {
            // If not, remove this item from the menu.
            if (firstItem == changePasswordItem)
                remove(0);
        }
    }
    
    /**
     * The item is removed only when broadcasts are off or there is no session, and the log
     * directory path also does not exist. Because && stops early, logDirectory is only
     * dereferenced in that first case.
     */
    public void onSettingsChanged(LogDirectory logDirectory)
    {
        MessengerSession session = Messenger.getSession();
        
        boolean bAddMenuItem = false;
        
        if (session != null)
            bAddMenuItem = session.isBroadcastEnabled();
        
        // Nothing in this method puts the item back once it is removed.
        if (sentBroadcastItem != null) {
            // Now take care of the Log Broadcasts menu item...
            if (bAddMenuItem == false && logDirectory.pathExists() == false) {
                // If there is a MenuItem, remove it...
                remove(sentBroadcastItem);
            }
        }
    }
}
