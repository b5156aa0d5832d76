/*
 * Holds one message header as six values set only by the package-private constructor and read back
 * through getters. The Date getters return the stored objects themselves, so changing one alters
 * this record.
 */
package com.novell.messenger;

import java.util.Date;

/**
 * This class holds a message header.
 */
public class MessageRecord
{
	private String sender;
	private Date receivedDate;
	private String subject;
	private Date sentDate;
	private String messageId;
	private int flags;
	
	MessageRecord(	String sender, Date receivedDate,
							String subject, Date sentDate,
							String messageId, int flags)
	{
		this.sender = sender;
		this.receivedDate = receivedDate;
		this.subject = subject;
		this.sentDate = sentDate;
		this.messageId = messageId;
		this.flags = flags;
	}
	
	public String getSender()
	{
		return sender;
	}
	
	public Date getReceivedDate()
	{
		return receivedDate;
	}
	
	public String getSubject()
	{
		return subject;
	}
	
	public Date getSentDate()
	{
		return sentDate;
	}
	
	public String getMessageId()
	{
		return messageId;
	}
	
	public int getFlags()
	{
		return flags;
	}
	
	public String toString()
	{
		StringBuffer representation = new StringBuffer(64);

		// Fields appear in a different order from the constructor, with subject first. A null
		// field prints as "null", so a record holding only flags 3 reads "null, null, null, null,
		// null, 3".
		representation.append(subject);
		representation.append(", ").append(sentDate);
		representation.append(", ").append(sender);
		representation.append(", ").append(receivedDate);
		representation.append(", ").append(messageId);
		representation.append(", ").append(flags);
		
		return representation.toString();
	}
}
