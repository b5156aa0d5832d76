/*
 * Holds one message's contact, timestamp, message object, subject, body and busy flag as plain
 * mutable properties without validation; each setter simply replaces its field, and every field
 * starts as null or false until set.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.OutgoingMessage;

import java.util.Date;

public class MessageInfo2
{
	private Contact contact = null;
	private Date timestamp = null;
	private OutgoingMessage conversation = null;
	private String subject = null;
	/**
	 * Busy stays false unless setBusy is called; nothing here derives it from the other fields.
	 */
	private boolean busy = false;
	private String body = null;

	public MessageInfo2()
	{
	}

	public Contact getContact()
	{
		return contact;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public OutgoingMessage getConversation()
	{
		return conversation;
	}

	public String getSubject()
	{
		return subject;
	}

	public boolean isBusy()
	{
		return busy;
	}

	public String getBody()
	{
		return body;
	}

	public void setContact(Contact newContact)
	{
		contact = newContact;
	}

	public void setTimestamp(Date newTimestamp)
	{
		timestamp = newTimestamp;
	}

	public void setConversation(OutgoingMessage newConversation)
	{
		conversation = newConversation;
	}

	public void setSubject(String newSubject)
	{
		subject = newSubject;
	}

	public void setBusy(boolean newBusy)
	{
		busy = newBusy;
	}

	public void setBody(String newBody)
	{
		body = newBody;
	}
}
