package com.novell.messenger.client;

import java.util.ArrayList;

/**
 * This is purely a convenience class to provide a few extra methods
 * on an ArrayList.
 */
public class OpenWindowList
	extends ArrayList
{
	private MainWindow mainFrame = null;

	public OpenWindowList(MainWindow owningFrame)
	{
		super();
		this.mainFrame = owningFrame;
	}
	
	/**
	 * Empties the list from the front. Only visible windows are disposed; hidden windows and null
	 * entries are simply removed.
	 */
	public void disposeAll()
	{
		ConversationWindow current = null;
		
		while (this.size() > 0) {
			// Grab the current window
			current = (ConversationWindow)this.get(0);
			
			// Close the window, if it's still open
			if (current != null) {
				if (current.isVisible())
					current.dispose();
			}
			
			// Delete the current element
			this.remove(0);
		}
	}
	
	/**
	 * Returns the first window whose user name matches ignoring case, or null if none does,
	 * including when userName is null.
	 */
	public ConversationWindow findByName(String userName)
	{
		ConversationWindow current;
		
		// Try to find a conversation window with the same name as this user
		int listSize = this.size();
		
		// Loop through the list
		for (int pos = 0; pos < listSize; pos++) {
			// Grab the current window
			current = (ConversationWindow)this.get(pos);
			
			// Compare the user's name
			if (current != null && current.getUserName().equalsIgnoreCase(userName))
				return current;
		}
		
		return null;
	}
}
