package com.novell.messenger;

/**
 * Just-in-time subscription and notification of users
 * 
 */
public class Notifier
{
	private MessengerSession context;		// the account
	private FieldList recipients;

	/**
	 * Constructs a new Recipient list from
	 * a context.
	 * @param acct the account object
	 */
	public Notifier(MessengerSession acct)
	{
		super();
	
		// initialize member fields
		this.context = acct;
		// Recipients only accumulate here; duplicate DNs are not filtered and each is processed in
		// turn.
		this.recipients = new FieldList();
	}

	/**
	 * This method adds a recipient (dn) to this recipients object.
	 * @param contactname Distinguished name of recipient.
	 * @return Indicator of success or failure.
	 */
	public int addRecipient(String contactname)
	{
		if((contactname == null) || (contactname.length() == 0))
		{
			// null (or zero length string) object dn passed
			return 53505;
		}
	
		// add dn to list
		recipients.addStringField("NM_A_SZ_DN", 0, 0, contactname);
		
		return 0;
	}

	/**
	 * Adds a recipient (Contact) to this Recipient group
	 * by adding the contacts distinguished name.
	 * @param contact Contact to add to Recipient group
	 * @return status of add operation
	 */
	public int addRecipient(Contact contact)
	{
		if(contact == null)
		{
			// null object pointer passed
			return 53505;
		}

		// add the dn
		return addRecipient(contact.getDn());
	}

	/**
	 * This method is used to subscribe change notifications to the specified contact.
	 * @return Indicator of success or failure.  
	 */
	public int notifySubscribers()
	{
		int result = 0;
		MessengerConnection client = null;
		ContactEntry contact = null;
		ContactAttribute attr = null;
		FieldList params = null;
		ResponseStatus response = null;
		String dn = null;
		int index = 0;

		result = 0;
		client = null;
		contact = null;
		attr = null;
		params = null;
		response = null;
		dn = null;
		index = 0;
		
		// check parent context
		if(context == null)
		{
			return 53505;
		}
	
		// get client pointer from account
		client = context.getConnection();
		if(client == null)
		{
			return 53505;
		}
	
		// are there any people to add to the subscribe list?
		if(recipients.size() > 0)
		{
			// build processing loop to iterate through attributes collection looking for NM_A_SZ_DN metadata
			for(index = 0; index < recipients.size(); index++)
			{
				// get attribute
				attr = (ContactAttribute) recipients.getField(index);
				if(attr != null)
				{
					if(attr.hasName("NM_A_SZ_DN"))
					{
						dn = (String) attr.getValue();
						
						// don't verify addresses with ourselves
						if(dn.equalsIgnoreCase(this.context.getUserDn()) == false)
						{
							// get contactentry to subscribe
							contact = this.context.findUser(dn);
							// An unknown DN is created and added to the account first. If that
							// fails, the whole call returns the exception's code; DNs already
							// collected are still sent in a notify first.
							if(contact == null)
							{
								// doesn't exist yet, add it
								contact = new ContactEntry(this.context, dn);
								try
								{
									// add/synch the contact to the server
									this.context.registerUser(contact);
								}
								catch(ChatException mexc)
								{
									// notify the DNs already collected before failing
									if(params != null)
									{
										client.dispatch("notify", params, new ResponseStatus());
									}
									// return error for failure
									return mexc.getErrorCode();
								}
							}
							
							// only contacts not yet notified go into the list
							if(contact.isReferenced() == false)
							{
								// create the subscribe list
								if(params == null)
								{
									params = new FieldList();
								}
								
								// add the dn to the list
								params.addStringField("NM_A_SZ_DN", 0, 0, dn);
							}
							
							// Counted as a subscriber whether or not its DN was added to the list.
							contact.beginSubscribe();
						}
					}
				}
			}
		}
	
		// check to see if param list was created, if so, send the directive to subscribe
		if(params != null)
		{
			// add the contact to the watch/subscription list
			response = new ResponseStatus();
			// A dispatch error takes precedence over the response status.
			result = client.dispatch("notify", params, response);
			if(result == 0)
			{
				result = response.getResultCode();
			}
		}
		
		return result;
	}

	/**
	 * This method is used to unsubscribe from notifications related to these recipients.
	 * @return Indicator of success or failure.  
	 */
	public int unsubscribeRecipients()
	{
		int result = 0;
		MessengerConnection client = null;
		ContactAttribute attr = null;
		FieldList params = null;
		ResponseStatus response = null;
		String dn = null;
		int index = 0;
		ContactEntry contact = null;
		
		result = 0;
		client = null;
		attr = null;
		params = null;
		response = null;
		dn = null;
		index = 0;
		contact = null;
		
		// check parent context
		if(context == null)
		{
			return 53505;
		}
	
		// get client pointer from account
		client = context.getConnection();
		if(client == null)
		{
			return 53505;
		}
	
		// are there any people to add to the unsubscribe list?
		if(recipients.size() > 0)
		{
			// build processing loop to iterate through attributes collection looking for NM_A_SZ_DN metadata
			for(index = 0; index < recipients.size(); index++)
			{
				// get attribute
				attr = (ContactAttribute) recipients.getField(index);
				if(attr != null)
				{
					if(attr.hasName("NM_A_SZ_DN"))
					{
						dn = (String) attr.getValue();
						
						// don't unsubscribe from self
						if(dn.equalsIgnoreCase(this.context.getUserDn()) == false)
						{
							// get contactentry to unsubscribe from
							contact = this.context.findUser(dn);
							// Unlike notifySubscribers, unknown DNs are skipped rather than
							// created, and only contacts currently subscribed are listed.
							if(contact != null)
							{
								// listed only when this ends its last active subscription
								if(contact.endSubscribe() == true)
								{
									// create the unsubscribe list
									if(params == null)
									{
										params = new FieldList();
									}
								
									// add the dn to the list
									params.addStringField("NM_A_SZ_DN", 0, 0, dn);
								}
							}
						}
					}
				}
			}
		}
	
		// check to see if param list was created, if so, remove them, otherwise ther wasn't anyone to remove
		if(params != null)
		{
			// remove the contacts from the watch/subscription list
			response = new ResponseStatus();
			// A dispatch error takes precedence over the response status. When the list is empty
			// nothing is sent and 0 is returned.
			result = client.dispatch("unsubscribe", params, response);
			if(result == 0)
			{
				result = response.getResultCode();
			}
		}
	
		return result;
	}
}
