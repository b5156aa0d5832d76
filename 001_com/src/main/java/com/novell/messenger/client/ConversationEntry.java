package com.novell.messenger.client;

import com.novell.messenger.ChatException;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;

import java.text.DateFormat;
import java.util.Date;

public class ConversationEntry
{
	private String displayName;
	private String userId;
	private Contact contact;
	private String description;
	private String address;
	private Date date;
	private boolean incoming;
	private boolean dismissed;

	public ConversationEntry(OutgoingMessage convo, boolean creationMethod)
	{
		super();

		// set the date of the conversation
		date = convo.getSentTime();

		// determine the conversation contact
		contact = convo.getSender();
		displayName = UiUtils.getUserDisplayName(contact);
		userId = contact.getDn();

		// save the basic information about the conversation
		description = convo.getText();
		address = convo.getBody();
		if (description == null)
		{
			// generate a description from the address
			description = BroadcastView.rtfToText(address);
		}

		// set the direction of the conversation (outgoing or incoming)
		incoming = creationMethod;
		
		// initialize other creation flags
		dismissed = false;
	}

	public boolean isIncoming()
	{
		return incoming;
	}
	
	public boolean isDismissed()
	{
		return dismissed;
	}

	public void refreshContact(MessengerSession session)
	{
		// make sure we have a session to use
		if (session == null)
			return;

		// attempt to retrieve a new contact object for this conversation
		Contact aContact;
		try
		{
			aContact = session.fetchContact(userId);
		}
		catch(ChatException e)
		{
			e.printStackTrace();
			return;
		}
		
		// update our contact information
		contact = aContact;
	}
	
	public void dismiss()
	{
		dismissed = true;
	}

	public String getFormattedDate()
	{
		String strDate = "";
		if (date == null)
			return strDate;
		DateFormat df = DateFormat.getDateTimeInstance();
		strDate = df.format(date);
		return strDate;
	}
	
	public Date getDate()
	{
		return date;
	}

	public String getDisplayName()
	{
		return displayName;
	}
	
	public Contact getContact()
	{
		return contact;
	}

	public String getDescription()
	{
		return description;
	}
	
	public String getAddress()
	{
		return address;
	}
}
