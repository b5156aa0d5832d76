package com.novell.messenger.client;

public class ItemList extends WindowList
{
	/**
	 * Creates a new instance of ItemList
	 **/
	public ItemList(MainWindow parent)
	{
		super(parent);
	}

	public ConversationWindow findItem(ContactList2 list)
	{
		ConversationWindow entry = null;
		int participantCount;

		// get the number of entries in the list
		int count = size();

		// iterate through the list until we find our conference
		for (int i = 0; i < count; i++)
		{
			// get the current conversation entry object from the list
			entry = (ConversationWindow)get(i);

			// the participant count includes the user;
			// then make sure the participants are the same
			participantCount = entry.getParticipantCount();
			if (list.size() == participantCount - 1)
			{
				if (entry.containsAll(list))
					return entry;
			}
		}

		// no matching conference found
		return null;
	}

	public void setAllBusy(boolean busyFlag)
	{
		// update every visible conversation window
		int count = size();
		for (int i = 0; i < count; i++)
		{
			// get the window and set its busy status
			ConversationWindow aWindow = (ConversationWindow)get(i);
			if (aWindow != null)
			{
				if( aWindow.isVisible() )
				{
					aWindow.setReadOnly( busyFlag );
				}
			}
		}
	}
}
