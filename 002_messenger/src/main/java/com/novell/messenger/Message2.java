package com.novell.messenger;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Messenger message type.
 *
 */
public class Message2
{
	private Account context;		// the account
	private Conference folder;		// the folder the message belongs
	private Contact sender;			// the sender
	private Date date;				// the date
	private String text;			// the message body
	private String subject;
	/**
	 * -1 means the format is not yet known. getFormat detects it from the text on first use, and
	 * setText sets it explicitly.
	 */
	private int format = -1;

	/**
	 * Constructor for initialization of fields.
	 */
	public Message2()
	{
		super();
		
		this.context = null;
		this.folder = null;
		this.sender = null;
		this.date = null;
		this.text = null;
		this.subject = null;
		this.format = -1;
	}

	/**
	 * Constructor for initialization of a new Messenger message
	 * object associated with an account and a folder.		
	 * @param acct A reference to the Account for this Message
	 * @param fldr A reference to the Conference for this message
	 */
	public Message2(Account acct, Conference fldr)
	{
		super();
		
		// initialize members
		this.context = acct;
		// This constructor leaves the sender and text null, so the text must be set before send,
		// and getSenderDn needs a sender.
		this.folder = fldr;		

		// initialize message date
		initDate();
	}

	/**
	 * Constructor that takes sender and message parameters.
	 * @param acct A reference to the Account for this message
	 * @param fldr A reference to the Conference for this message
	 * @param sndr A reference to the Contact sending this message
	 * @param msgtxt A String containing the text of this message 
	 */
	public Message2(Account acct, Conference fldr, Contact sndr, String msgtxt)
	{
		super();
		// initialize members
		this.context = acct;
		this.folder = fldr;		
		this.sender = sndr;
		this.text = msgtxt;

		// initialize message date
		initDate();
	}
	
	/**
	 * Private helper method to initialize the date associated with this message.  Current date will be used
	 */
	private void initDate()
	{
		// initialize message date
		this.date = (new GregorianCalendar()).getTime();
		
		return;
	}
	
	/**
	 * Returns the length of the text in this message.
	 * @return Length of the text in the message.
	 */
	public int getTextLength()
	{
		if (text != null)
		{
			return text.length();
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Returns the text associated with this messge
	 * @return text of this message.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Returns the subject associated with this message.
	 * @return this message's subject.
	 */
	public String getSubject()
	{
		return subject;
	}
	
	/**
	 * Returns the text format, detecting it from the text if not yet known
	 * (0 for rtf, 2 for html, 1 otherwise)
	 * @return format
	 */
	public int getFormat()
	{
		// While the format is unknown and the text is null, -1 is returned and nothing is cached.
		// Once detected, the format stays fixed until setText replaces it.
		int ret = 1;
		
		if(format == -1)
		{
			if(text != null)
			{
				if(text.toLowerCase().startsWith("{\\rtf"))
					ret = 0;
				else if(text.toLowerCase().startsWith("<html>"))
					ret = 2;
				else
					ret = 1;
				format = ret;
			}
		}

		return format;
	}
	
	/**
	 * Sets the message subject.
	 * @param msgSubj The subject to be set.
	 */
	public void setSubject(String msgSubj)
	{
		this.subject = msgSubj;
	}

	/**
	 * Sets the message body text.
	 * @param msgTxt The message text.
	 * @return Indicator of success/failure.
	 */
	public int setText(String msgTxt)
	{
		// Format 0 never needs a capability, so this overload fails only on null text.
		return setText(msgTxt, 0);
	}

	/**
	 * Sets the message body text.
	 * @param msgTxt The message text.
	 * @param format message format; formats other than 0 require the account capability flag 2.
	 * @return Indicator of success/failure.
	 */
	public int setText(String msgTxt, int format)
	{
		int capabilities = 0;
	
		// Without an account the capabilities stay 0, so only format 0 is accepted.
		if(context != null)
		{
			capabilities = context.getCapabilities();
		}
		
		// verify capabilities
		if ((msgTxt != null) && ((format == 0) || ((capabilities & 2) != 0)))
		{
			// set the text
			this.text = msgTxt;
			this.format = format;
		}
		else
		{
			return 53505;
		}
		
		return 0;
	}
	
	/**
	 * Returns the folder this message currently belongs
	 * @return folder this message currently belongs
	 */	
	public Conference getFolder()
	{
		return folder;
	}
	
	/**
	 * Returns the distinguished name of the sender of this message.
	 * @return Distinguished name of the sender of this message.
	 */
	public String getSenderDn()
	{
		// Requires a sender. With none set, this throws NullPointerException instead of returning
		// null.
		return sender.getDn();
	}

	/**
	 * Returns the sender of this message item.
	 * @return sender of this message item.
	 */
	public Contact getSender()
	{
		return sender;
	}

	/**
	 * Returns the date of this message
	 * @return date of this message
	 */
	public Date getDate()
	{
		return date;
	}

	/**
	 * Sends this messenger messageitem to its associated folder
	 * @return the status of send operation.
	 */
	public int send()
	{
		int status = 0;
		Conference fldr = null;
		
		status = 0;
		fldr = null; 
		
		// send the message
		status = sendMessage();
		// Only status 53547 triggers a retry, and only for a plain two-party conversation. The
		// retry happens at most once, and its status is the one returned.
		if(status == 53547)
		{
			// get folder object reference
			fldr = this.getFolder();
			if(fldr != null)
			{
				// check if the container is a 2 party IM
				if ((fldr.isRestricted() == false) && (fldr.isModerated() == false) && (fldr.isReadOnly() == false) && (fldr.isHidden() == false) && (fldr.getParticipantCount() == 2) && (fldr.getInviteeCount() == 0))
				{	
					// close the conversation and retry the send
					fldr.close();
					status = sendMessage();
				}
			}
		}		
		return status;
	}

	/**
     * This private helper method performs the actual message send, creating or opening the conversation on the server as needed.
	 * @return status of the message send operation.
	 */
	private int sendMessage()
	{
		int ret = 0;
		MessengerClient messclient = null;
		int conversationflags = 0;
		AttributeList params = null;
		AttributeList convFields = null;
		AttributeList msgFields = null;
		Contact contact = null;
		Response response = null;
		int index = 0;
	
		messclient = null;
		conversationflags = 0;
		params = null;
		convFields = null;
		msgFields = null;
		contact = null;
		response = null;
		index = 0;
		
		// get hold of messenger client reference
		messclient = this.context.getClient();
		if(messclient == null)
		{
			// messenger client object pointer is null, error
			return 53505;
		}
	
		// check the message text field
		if((this.getText() == null) || (this.getTextLength() == 0))
		{
			// message must contain text
			return 53550;
		}

		// The limit counts String characters, so text of exactly 4096 characters is still sent.
		if(this.getTextLength() > 4096)
		{
			// too much text
			return 53549;
		}

		// get the conversation flags
		conversationflags = this.folder.getFlags();

		// figure out what type of object store operation is needed
		if(	((conversationflags & 4) != 0) || 
			((conversationflags & 0x10) != 0))
		{
			// mark the conversation object for creation
			this.folder.markClosed();
		}
		
		// create or open the object
		ret = this.folder.createOnServer();
		// The create/open status is returned unmapped, and no send is dispatched.
		if(ret != 0)
		{
			// unable to create/open conversation, so let's bail out.
			return ret;
		}
	
		// create parameter lists for the send message directive
		params = new AttributeList();
		convFields = new AttributeList();
		msgFields = new AttributeList();
	
		// add the object id to the conversation fields
		convFields.add("NM_A_SZ_OBJECT_ID", 0, 0, folder.getObjectId());
	
		// add the conversation structure to the parameter list
		params.add("NM_A_FA_CONVERSATION", 0, 0, convFields);
	
		// add the message body to the message fields
		msgFields.add("NM_A_SZ_MESSAGE_BODY", 0, 0, this.getText());
	
		// The subject is optional and is sent only when set.
		if(this.getSubject() != null)
		{
			msgFields.add("NM_A_SZ_MESSAGE_TEXT", 0, 0, this.getSubject());
		}
	
		// The text is known to be non-empty here, so getFormat yields either the explicit format
		// or a detected 0, 1 or 2.
		msgFields.add("NM_A_UD_MESSAGE_TYPE", 0, 0, new Long(this.getFormat()));

		// add the message structure to the parameter list
		params.add("NM_A_FA_MESSAGE", 0, 0, msgFields);
	
		// add each participant's dn to the parameter list
		for(index = 0; index < this.folder.getParticipantCount(); index++)
		{
			contact = this.folder.getParticipant(index);
			// Null participants are skipped. Each DN is added under the same attribute name, one
			// per participant.
			if(contact != null)
			{
				params.add("NM_A_SZ_DN", 0, 0, contact.getDn());
			}
		}

		// send the message
		response = new Response();
		// A dispatch error takes precedence over the server status in the response.
		ret = messclient.dispatch("sendmessage", params, response);
		if(ret == 0)
		{
			ret = response.getStatus();
		}		

		return ret;
	}
}
