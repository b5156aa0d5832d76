package com.novell.messenger;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class provides support for instantiating a message to be
 * sent to the participants of a conference.
 */
public class OutgoingMessage
{
	private MessengerSession session = null;
	private Conference conversation = null;
	private Contact sender = null;
	private Date sentTime = null;
	private String body = null;
	private String text = null;
	/**
	 * Stays -1 until setBody or setBodyAndType succeeds. The four-argument constructor sets it
	 * to 0 (plain text).
	 */
	private int type = -1;
	
	public OutgoingMessage()
	{
	}
	
	/**
	 * Constructs an OutgoingMessage object from a valid session and
	 * conference object.
	 * 
	 * @param session the current Messenger session
	 * @param conversation the current conference instance
	 */
	public OutgoingMessage(MessengerSession session, Conference conversation)
	{
		this.session = session;
		this.conversation = conversation;
		// Records creation time, not the time send() runs.
		initTimestamp();
	}
	
	/**
	 * Constructs an OutgoingMessage object from a valid session and
	 * conference object.
	 * 
	 * @param session the current Messenger session
	 * @param conversation the current conference instance
	 * @param sender the message originator as a Contact instance
	 * @param body the text message body
	 */
	public OutgoingMessage(MessengerSession session, Conference conversation,
			Contact sender, String body)
	{
		this.session = session;
		this.conversation = conversation;
		this.sender = sender;
		this.body = body;
		this.type = 0;
		initTimestamp();
	}

	private void initTimestamp()
	{
		sentTime = new GregorianCalendar().getTime();
	}
	
	/**
	 * Returns the number of characters in the body of this outgoing message.
	 * Bodies longer than 4096 characters are not sent.
	 * 
	 * @return the number of characters in the message body
	 */
	public int getBodyLength()
	{
		if (body != null)
		{
			return body.length();
		}
		return 0;
	}

	/**
	 * Returns the body text of this outgoing message.
	 * 
	 * @return the body of the message
	 */
	public String getBody()
	{
		return body;
	}

	/**
	 * Gets the optional text associated with this instance, which is
	 * sent in addition to the message body.
	 * 
	 * @return the text associated with this message instance
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Gets the message type.
	 * @return the message type for this instance
	 */
	public int getType()
	{
		return type;
	}
	
	/**
	 * Sets the optional text associated with this message instance,
	 * sent in addition to the message body.
	 * 
	 * @param text the text of this message instance
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Set the body of the outgoing message as plain text (type 0).
	 * 
	 * @param body - a String representing the message
	 * @return zero if successful, an error code otherwise
	 */
	public int setBody(String body)
	{
		return setBodyAndType(body, 0);
	}

	/**
	 * Set the body of this outgoing message, and define its type. 
	 * Only type 0 is accepted.
	 * 
	 * @param body the body of this message
	 * @param type the content type of the message body
	 * @return zero if successful, an error code otherwise
	 */
	public int setBodyAndType(String body, int type)
	{
		// Any type other than 0, or a null body, returns 0xd101 and leaves body and type
		// unchanged.
		int returnCode = 0xd101;
		
		if (body != null)
		{
			if (type == 0)
			{
				this.body = body;
				this.type = type;
				returnCode = 0;
			}
		}
		else
		{
			returnCode = 0xd101;
		}
		
		return returnCode;
	}
	
	/**
	 * Returns a reference to the conference object of this
	 * outgoing message instance.
	 * 
	 * @return a reference to the corresponding Conference instance
	 */
	public Conference getConversation()
	{
		return conversation;
	}
	
	/**
	 * Returns the Distinguished Name of the message originator,
	 * which is a Contact instance.
	 * 
	 * @return the originator of this message
	 */
	public String getSenderName()
	{
		// Throws when no sender was given, as with the two-argument constructor.
		return sender.getDn();
	}

	/**
	 * Returns a reference to the Contact instance for the
	 * message originator.
	 * 
	 * @return the sender of the message
	 */
	public Contact getSender()
	{
		return sender;
	}

	/**
	 * Returns the time at which this object was created.
	 * 
	 * @return the creation time of this message
	 */
	public Date getSentTime()
	{
		return sentTime;
	}
	
	/**
	 * Sends this message object to the list of participants for the
	 * current conversation.
	 * 
	 * @return zero if successful, an error code otherwise
	 */
	public int send()
	{
		int returnCode;
		
		returnCode = sendRequest();
		if (returnCode == 0xd12b)
		{
			// clear the object id so the conversation will be re-created,
			// then send again
			
			Conference conversation = getConversation();
			if (conversation != null)
			{
				// The retry happens once, and only for a conversation that is not private, not
				// private-locked, not one-to-one, has exactly two participants and a result count
				// of 0.
				if (!conversation.isPrivate() && !conversation.isPrivateLocked() && !conversation.isOneToOne())
				{
					if (conversation.getParticipantCount() == 2 && conversation.getResultCount() == 0)
					{
						conversation.setObjectId((String)null);
						// The result of the retry is returned as is, with no further attempt.
						returnCode = sendRequest();
					}
				}
			}
		}
		return returnCode;		
	}
	
	private int sendRequest()
	{
		FieldList distributionList = null, messageList = null, conversationList = null;
		MessengerConnection connection = null;
		ResponseStatus responseStatus = null;
		int returnCode = 0;
		
		// The session must be set. The no-argument constructor leaves it null.
		connection = session.getConnection();
		if (connection == null)
		{
			returnCode = 0xd101;
		}
		else if (getBody() == null || getBodyLength() == 0)
		{
			returnCode = 0xd12e;
		}
		else if (getBodyLength() > 4096)
		{
			returnCode = 0xd12d;
		}
		else
		{
			// With flag 4 set, the object id is cleared before createOnServer runs.
			if ((conversation.getFlags() & 4) != 0)
			{
				conversation.setObjectId((String)null);	
			}
			returnCode = conversation.createOnServer();
		}
		if (returnCode != 0)
		{
			return returnCode;
		}

		// The object id is read only after createOnServer returned 0.
		distributionList = new FieldList();
		conversationList = new FieldList();
		distributionList.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, conversation.getObjectId());
		conversationList.addSubList("NM_A_FA_CONVERSATION", 0, 0, distributionList);
		messageList = new FieldList();
		messageList.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, getBody());
		if (getText() != null)
		{
			messageList.addStringField("NM_A_SZ_MESSAGE_TEXT", 0, 0, getText());
		}
		messageList.addLongField("NM_A_UD_MESSAGE_TYPE", 0, 0, new Long(getType()));
		conversationList.addSubList("NM_A_FA_MESSAGE", 0, 0, messageList);
		// Null participants are skipped. Every other participant adds one NM_A_SZ_DN field.
		for (int i = 0; i < conversation.getParticipantCount(); i++)
		{
			Contact contact = conversation.getParticipant(i);
			if (contact != null)
			{
				conversationList.addStringField("NM_A_SZ_DN", 0, 0, contact.getDn());
			}
		}
		responseStatus = new ResponseStatus();
		// A dispatch error takes precedence. Otherwise the result code in the response is
		// returned.
		returnCode = connection.dispatch("sendmessage", conversationList, responseStatus);
		if (returnCode == 0)
		{
			returnCode = responseStatus.getResultCode();
		}
		return returnCode;
	}
}
