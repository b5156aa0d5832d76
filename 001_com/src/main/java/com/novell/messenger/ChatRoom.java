package com.novell.messenger;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public class ChatRoom
{
	public ChatRoom(MessengerSession session)
	{
		this.session = session;
	}

	public ChatRoom(MessengerSession session, String displayName)
	{
		this.session = session;
		this.displayName = displayName;
	}

	/**
	 * Add an entry to the access control list that pertains to this chat room. Note that you cannot
	 * save this change to the server -- see @link{com.novell.messenger.ChatRoom#stageAcl}.
	 *
     *@return	success (0) or failure (non-zero)
     *@param	displayName		the ID of the user or group in question
     *@param	rights			the rights to be assigned to the entry
	 */
	public synchronized int addAclEntry(String displayName, int rights)
	{
			//create a new ACL entry
		StatusFlags newEntry = new StatusFlags();
		newEntry.setName(displayName);
		newEntry.setRights(rights);
		newEntry.markNew();

		if(aclEntries == null)
			aclEntries = new Vector(3);
		
		aclEntries.add(newEntry);

		return 0;
	}

	/**
	 * Loads an invitee list into the given conference.
	 *  @return	success (true) or failure (false)
     *@param	list 'parsed' attributes, in the form of a field list, that represent the invite list
     *@param	conference the conference the invitees are added to
	 */
	private boolean loadParticipants(FieldList list, Conference conference)
	{
		int size = list.size();
		boolean retVal = true;
		Contact newContact = null;
		FieldList item = null;
		ContactAttribute attr = null;
		String dn = null;

			//load items from the field list into the conference as participants
		for(int i = 0; i < size; i++)
		{
				//get the current participant
			attr = (ContactAttribute)list.getField(i);

				//is the attribute valid?
			if((attr != null) && (attr.getType() == 9))
			{
					//check for any participant goodies
				item = (FieldList)attr.getValue();
				if(item != null)
				{
					dn = null;
					attr = item.findField("NM_A_SZ_DN");
					if(attr != null)
						dn = (String)attr.getValue();

						//try to find a matching contact in the session's contact list
					if(dn != null)
					{
						newContact = session.findContact(dn);
	
							//create a contact if necessary
						if(newContact == null)
							newContact = session.createContact(dn);
	
							//add it to the conference, acquiring it unless it is ourselves
						conference.addResult(newContact);
						if(!newContact.getDn().equalsIgnoreCase(session.getUserDn()))
							newContact.acquire();
					}
				}
			}
		}

		return(retVal);
	}

	/**
	 * Loads a participant list, as returned in the joinchat response WITH access rights,
	 * into the given conference.
	 *
     *@return		success (true) or failure (false)
     *@param	list 'parsed' attributes, in the form of a field list, that include details of the participant list
     *@param	conference the conference the participants are added to
	 */
	private boolean loadParticipantsWithRights(FieldList list, Conference conference)
	{
		int size = list.size();
		boolean retVal = true;
		Contact newContact = null;
		FieldList item = null;
		ContactAttribute attr = null;
		String dn = null;
		int rights = 0;

			//load items from the field list into the conference as participants
		for(int i = 0; i < size; i++)
		{
				//get the current participant
			attr = (ContactAttribute)list.getField(i);

				//is the attribute valid?
			if((attr != null) && (attr.getType() == 9))
			{
					//check for any participant goodies
				item = (FieldList)attr.getValue();
				if(item != null)
				{
					dn = null;
					rights = 0;

						//find their DN
					attr = item.findField("NM_A_SZ_DN");
					if(attr != null)
						dn = (String)attr.getValue();

						//find their access flags
					attr = item.findField("NM_A_SZ_ACCESS_FLAGS");
					if(attr != null)
						rights = Integer.parseInt((String)attr.getValue());
	
						//try to find a matching contact in the session's contact list
					if(dn != null)
					{
						newContact = session.findContact(dn);
	
							//create a contact if necessary
						if(newContact == null)
							newContact = session.createContact(dn);
	
							//add it to the conference, acquiring it unless it is ourselves
						conference.addParticipantWithRights(newContact, rights);
						if(!newContact.getDn().equalsIgnoreCase(session.getUserDn()))
							newContact.acquire();
					}
				}
			}
		}

		return(retVal);
	}

	/**
	 * Cleans up the access control list of this chat room. Stale entries
	 * are removed; otherwise they are reset.
	 */
	private void pruneAcl()
	{
		if(aclEntries == null)
			return;
		
		int count = aclEntries.size();
		StatusFlags flags = null;

		for(int i = count - 1; i >= 0; i--)
		{
			flags = (StatusFlags)aclEntries.get(i);

			if(flags != null)
			{
				if(flags.isRemoved())
					aclEntries.removeElementAt(i);
				else
					flags.reset();
			}
		}
	}

	/**
	 * Updates/Pushes changes to this chat room, as represented by the 'pendingAttributes'
     *@return		success (0) or failure (non-zero)
	 */
	 public synchronized int updateChat()
	 {
	 	int status = 53518;

	 	if((pendingAttributes != null) && (pendingAttributes.size() != 0))
	 	{
			FieldList request = new FieldList();
			request.addSubList("NM_A_FA_CHAT", 0, 0, pendingAttributes);
			request.addStringField("nnmDisplayName", 0, 0, displayName);

			MessengerConnection connection = session.getConnection();
			ResponseStatus response = new ResponseStatus();
			status = connection.dispatch("chatupdate", request, response);
			if(status == 0)
			{
				status = response.getResultCode();
				if(status == 0)
				{
						//the pending update happened, so we need to apply the changes
					applyAttributes(pendingAttributes);
						//...and we're done with the attribute lists
					pendingAttributes = null;

						//recompute our own rights after having updated the chat room
					rights = getRightsFor(session.getUserDn(), owner);
				}
			}
		}

		return status;
	 }

	 /**
	 * Delete this chat room
     *@return		success (0) or failure (non-zero)
	 *
	 */

	 public synchronized int deleteChat()
	 {
		if((rights & 0x10) == 0)
			return 53589;

		FieldList request = new FieldList();
		request.addStringField("nnmDisplayName", 0, 0, displayName);

		MessengerConnection connection = session.getConnection();
		ResponseStatus response = new ResponseStatus();
		int status = connection.dispatch("chatdelete", request, response);
		if(status == 0)
		{
			status = response.getResultCode();
			
			    //remove this room from the directory list
            SortedEntryList directory = session.getDirectory();
            if (status == 0 && directory != null){
                directory.remove(this);
            }
    	}

	 	return status;
	 }

	/**
	 * Retrieve a particular entry from this chat room's access control list
     *@return	the access control list entry at the specified index, null on failure
     *@param	index the index of the entry in question
     */
	public synchronized StatusFlags getAclEntry(int index)
	{
		if(!loaded)			//load the properties first if necessary
			if(loadProperties() != 0)
				return null;

		if(aclEntries == null)
			return null;

			//skip over any default entry, for now
		StatusFlags returnMe = null;
		int count = aclEntries.size();
		for(int i = 0; i < count; i++)
		{
			returnMe = (StatusFlags)aclEntries.get(i);
			if(returnMe != null)
			{
					//if this is ACL results WITHOUT the default entry, return
					//the entry whose index corresponds to the one specified
				if(returnMe.getName().equals("*"))
				{
					returnMe = null;

						//do we have another entry after this default one?
					if((index + 1) <= (count-1))
						returnMe = (StatusFlags)aclEntries.get(index + 1);

					break;
				}
					//this is ACL results WITH the default entry, return
					//the entry whose index corresponds to the one specified
				else if(index == i)
					break;

				returnMe = null;
			}
		}

		return(returnMe);
	} //getAclEntry()

	
	/**
	 * Returns the number of access list entries, not counting any default (*) entry
	 */
	public synchronized int getAclCount()
	{
		if(aclEntries == null)
			return 0;

		int size = aclEntries.size();
		StatusFlags flags = null;
		int count = 0;

		for(int i = 0; i < size; i++)
		{
			flags = (StatusFlags)aclEntries.get(i);
			if((flags != null) && !flags.getName().equals("*"))
				count++;
		}

		return count;
	}

	/**
	 * Returns whether messages of this chat room are archived
	 */
	public boolean isArchived()
	{
		return(archived);
	}

	/**
	 * Retrieve the properties of this chat room from the server
     *@return		success (0) or failure (non-zero)
	 */
	public int loadProperties()
	{
		int status;

		FieldList request = new FieldList();
		request.addStringField("nnmDisplayName", 0, 0, displayName);

		MessengerConnection connection = session.getConnection();
		ResponseStatus response = new ResponseStatus();
		status = connection.dispatch("chatproperties", request, response);
		if(status == 0)
		{
			status = response.getResultCode();
			if(status == 0)
			{
				FieldList attributes = response.getResponse();
				if(attributes != null)
				{
					//get the conference attributes from the matching entry
					ContactAttribute attr = attributes.findField("NM_A_FA_CHAT");
					if(attr != null)
					{
						attributes = (FieldList)attr.getValue();
						if(attributes != null)
						{
							applyAttributes(attributes);
							loaded = true;
						}
					}
				
				}
			}
		}

		return status;
	}
	
	/**
	 * Finds and returns the access control rights of the given user.
	 * @param	dn		the id or dn of the user in question
	 * @param	owner	not used; the room's current owner is checked instead
	 */
			
	public int getRightsFor(String dn, Contact owner)
	{
			//the owner has all rights
		if((this.owner != null) && this.owner.getDn().equalsIgnoreCase(dn))
			return 31;

			//no access control list: normal rights
		if(aclEntries == null)
				return 3;

		int count = aclEntries.size();
		StatusFlags currentEntry = null;
		int rights = 0;

			//search the flags for this entry
		for(int i = (count - 1); i >= 0; i--)
		{
			currentEntry = (StatusFlags)aclEntries.get(i);
			if(currentEntry != null)
			{
					//we'll take rights from the global entry if we don't find any specific
					//entries, but we don't want them to override specific entries we find later
				if(currentEntry.getName().equals("*"))
					rights = currentEntry.getRights();
				else if(currentEntry.getName().equalsIgnoreCase(dn))
				{
					rights = currentEntry.getRights();
					break;
				}
			}
		}

		return rights;
	}

	/**
	 * Returns the name of the creator of this chat room
	 */
	public String getCreatorName()
	{
		return(creatorName);
	}

	/**
	 * Returns the formatted creation time of this chat room
	 */
	public String getCreationTime()
	{
		return(creationTime);
	}


	/**
	 * Return the default chat rights
	 */
	 public int getDefaultRights()
	 {
		if(!loaded)
			if(loadProperties() != 0)
				return 3;

		if(aclEntries == null)
			return 3;

		int count = aclEntries.size();
		StatusFlags currentEntry = null;

		for(int i = 0; i < count; i++)
		{
			currentEntry = (StatusFlags)aclEntries.get(i);
			if(currentEntry != null)
			{
				if(currentEntry.getName().equals("*"))
					return currentEntry.getRights();
			}
		}

		return 3;
	 }
	 
	/**
	 * Returns the description, loading the properties first if necessary
	 */
	public String getDescription()
	{
		if(!loaded)
			loadProperties();

		return(description);
	}


	/**
	 * Returns the disclaimer, loading the properties first if necessary
	 */
	public String getDisclaimer()
	{
		if(!loaded)
			loadProperties();

		return(disclaimer);
	}


	/**
	 * Returns the maximum number of users, loading the properties first if necessary
	 */
	public int getMaxUsers()
	{
		if(!loaded)
			loadProperties();
	
		return(maxUsers);
	}


	/**
	 * Returns the display name of this chat room
	 */
	public String getDisplayName()
	{
		return(displayName);
	}


	/**
	 * Returns the owner of this chat room
	 */
	public Contact getOwner()
	{
		return(owner);
	}


	/**
	 * Returns the number of participants
	 */
	public int getParticipantCount()
	{
		return(participantCount);
	}


	/**
	 * Return the password required state, loading the properties first if necessary;
	 * a failed load clears the state
     *@return	whether this room requires a password (true) or not (false)
	 */
	public boolean isPasswordRequired()
	{
		if(!loaded)
			if(loadProperties() != 0)
				passwordRequired = false;

		return passwordRequired;
	}


	/**
	 * Return the rights on this chat room, loading the properties first if necessary.
	 * A failed load with code 53586 grants all rights.
	 */
	public int getRights()
	{
		if(!loaded)
		{
			int status = loadProperties();
			if(status != 0 && status == 53586)
				rights = 31;
		}

		return rights;
	}


	/**
	 * Returns whether this chat room can be queried, loading the properties first if necessary
	 */
	public boolean isQueryable()
	{
		if(!loaded)			//load the properties first if necessary
			loadProperties();

		return(queryable);
	}


	/**
	 * Return the password required state, loading the properties first if necessary
     *@return	whether this room requires a password (true) or not (false); false if loading failed
	 */
	 public boolean isPasswordRequiredLoaded()
	 {
 		if(!loaded)
		 	if(loadProperties() != 0)
		 		return false;

		 return passwordRequired;
	 }

	/**
	 * Attempts to join this chat room as a conference
	 * @param	credentials the password credentials for the chat room: null or empty if no password
     *@return 	success (a Conference) or failure (null)
	 */
	public synchronized Conference joinChat(String credentials) throws ChatException
	{
		Conference newConf = null;
		
		if(displayName == null)
			return null;

		FieldList request = new FieldList();
		request.addStringField("nnmDisplayName", 0, 0, displayName);
		if(credentials != null && credentials.length() > 0)
			request.addStringField("NM_A_SZ_CREDENTIALS", 0, 0, credentials);

		MessengerConnection connection = session.getConnection();
		ResponseStatus response = new ResponseStatus();
		int status = connection.dispatch("joinchat", request, response);
		if(status == 0)
		{
			status = response.getResultCode();
			if(status != 0)
				throw new ChatException(status);
			
			FieldList attributes = response.getResponse();
			if(attributes != null)
			{
				//get the conversation object ID and create a new conference for it
				ContactAttribute conversationAttr = attributes.findField("NM_A_FA_CONVERSATION");
				FieldList conversationAttrs;
				if(conversationAttr != null)
				{
					conversationAttrs = (FieldList)conversationAttr.getValue();
					if(conversationAttrs != null)
					{
						ContactAttribute idAttr = conversationAttrs.findField("NM_A_SZ_OBJECT_ID");
						if(idAttr != null)
						{
							String id = (String)idAttr.getValue();
							newConf = session.createChatSession(id);
						}

							//get and write out the conversation attributes
						idAttr = conversationAttrs.findField("NM_A_SZ_OBJECT_FLAGS");
						if(idAttr != null && newConf != null)
							newConf.setFlags(Integer.parseInt((String)idAttr.getValue()));
	
							//update the topic
						idAttr = conversationAttrs.findField("NM_A_SZ_TOPIC");
						if(idAttr != null && newConf != null)
							newConf.setTopic((String)idAttr.getValue());
	
							//bring in the participants list
						idAttr = conversationAttrs.findField("NM_A_FA_PARTICIPANTS");
						if(idAttr != null && newConf != null)
						{
							loadParticipantsWithRights((FieldList)idAttr.getValue(), newConf);
							idAttr = null;
						}
						
							//bring in the invitees list
						idAttr = conversationAttrs.findField("NM_A_FA_INVITES");
						if(idAttr != null && newConf != null)
						{
							FieldList temp = (FieldList)idAttr.getValue();
							if(temp != null)
								loadParticipants(temp, newConf);

							idAttr = null;
						}
					}
				}

				//sync the conference up with this chat's properties
				conversationAttr = attributes.findField("NM_A_FA_CHAT");
				if(conversationAttr != null)
				{
					FieldList attrs = (FieldList)conversationAttr.getValue();
					if(attrs != null)
					{
						applyAttributes(attrs);
						this.loaded = true;
					}
				}	

				if(newConf != null)
				{
					newConf.refreshDetails();
						//hook up the chat conference to this chat room
					newConf.setChatRoom(this);
				}
			}
		}

		return newConf;
	}


	/**
	 * Creates this chat room.
     *@return  	success (0) or failure (non-zero)
     */
	public synchronized int createChat()
	{
		int status = 53505;

		//make sure we can create chats
		if(session == null)
			return status;
		if(!session.isChatCreateEnabled())
			return 53544;

		if(pendingAttributes == null)
			pendingAttributes = new FieldList();

		ContactAttribute attr = pendingAttributes.findField("nnmDisplayName");
		if(attr != null)
		{
			int method = attr.getMethod();
			if((method == 1) ||
				(method == 2) ||
				(attr.getValue() == null))
			{
				pendingAttributes.removeField(attr);
				attr = null;
			}
		}
		else
			pendingAttributes.addStringField("nnmDisplayName", 0, 0, displayName);

		FieldList request = new FieldList();
		request.addSubList("NM_A_FA_CHAT", 0, 0, pendingAttributes);

		MessengerConnection connection = session.getConnection();
		ResponseStatus response = new ResponseStatus();
		status = connection.dispatch("chatcreate", request, response);
		if(status == 0)
		{
			status = response.getResultCode();
			if(status == 0)
			{
					//the create happened, so we need to apply the pending attributes
				applyAttributes(pendingAttributes);

					//did someone also send an owner?
				if(owner != null)
					rights = getRightsFor(session.getUserDn(), owner);
				else	//assume they have all the rights
					rights = 31;

					//add ourselves to the directory list
                SortedEntryList directory = session.getDirectory();
                if (directory == null){
                    session.resetDirectory();
                    directory = session.getDirectory();
                }
                directory.add(this);
			}
		}

		pendingAttributes = null;
			
		return status;
	}

	/**
	 * Remove an entry from this chat room's access control list. You cannot save this change.
	 * To the server -- see @link{com.novell.messenger.ChatRoom#stageAcl}.
	 *
     *@return	success (true) or failure (false)
     *@param	displayName		the ID of the user or group in question
     */
	public synchronized boolean removeAclEntry(String displayName)
	{
		int count = aclEntries.size();
		StatusFlags entry  = null;

		for(int i = 0; i < count; i++)
		{
			entry = (StatusFlags)aclEntries.get(i);
			if(displayName.equalsIgnoreCase(entry.getName()))
			{
				entry.setRights(0);
				entry.markRemoved();
				return true;
			}
		}//for(i < count)

		return false;
	}

	private void loadAcl(FieldList list)
	{
		if(aclEntries != null)
		{
				//an existing list is only pruned, the imported one is ignored
			pruneAcl();
			return;
		}	
		else
			aclEntries = new Vector(3);
		
		int count = list.size();
		String dn = null;
		int rights = 0;
	
		for(int i = 0; i < count; i++)
		{
			dn = null;
			rights = 0;
	
			//get the current entry and its attribute list
			ContactAttribute attr = (ContactAttribute)list.getField(i);
			if(attr == null)
				continue;
	
			FieldList attrList = (FieldList)attr.getValue();
			if(attrList == null)
			{
				attrList = null;
				continue;
			}
	
				//get DN
			attr = attrList.findField("NM_A_SZ_DN");
			if(attr != null)
			{
				dn = (String)attr.getValue();
				attr = null;
			}
			else
				dn = null;
	
			//get rights
			attr = attrList.findField("NM_A_SZ_ACCESS_FLAGS");
			if(attr != null)
			{
				rights = Integer.valueOf((String)attr.getValue()).intValue();
				attr = null;
			}
	
			//add our new entry to the acl list
			StatusFlags currentEntry = new StatusFlags();
			currentEntry.setName(dn);
			currentEntry.setRights(rights);
			aclEntries.add(currentEntry);
	
		}
	}
	
	/**
	 * Update an attribute of the chatroom with the server
     *@param    field	the name of the field being updated
     *@param	oldValue	the previous value for the field
     *@param	newValue	the new value for the field
     *@param	dns 	true if the value being updated is a DN pointing to a user
	 */
	private void updateAttribute(
					String field,
					String oldValue,
					String newValue,
					boolean dns)
		{
		if(pendingAttributes == null)
			pendingAttributes = new FieldList();

		ContactAttribute dummyField = null;

		if(newValue == null)
		{
				//old value is non-null, so the user must want to remove the attribute
				//from the server
			if(oldValue != null)
			{
					//is there a pending attribute to replace/remove?
				dummyField = pendingAttributes.findField(field);
				if(dummyField != null)
				{
					if(dummyField.getValue() != null)
						dummyField.setValue(null);

					dummyField.setMethod(2);
					dummyField.setFieldId(0);
				}
				else
				{
					if(dns)
						pendingAttributes.addDisplayString(field, 2, 0, (String)null);
					else
						pendingAttributes.addStringField(field, 2, 0, (String)null);
				}
			}//remove server attrib
			else //remove any pending attribute
			{
				dummyField = pendingAttributes.findField(field);
				if(dummyField != null)
					pendingAttributes.removeField(dummyField);
			}
		}
		else if(newValue != null)
		{
				//check for an attribute with a matching name in our list of attributes to write out
			dummyField = pendingAttributes.findField(field);
			if(dummyField != null)
			{
						//is the new value the same as the old one?
					if((oldValue != null) && oldValue.equals(newValue))
						//the change has been undone, so we don't need this any longer
						pendingAttributes.removeField(dummyField);
					else
					{
					if(dummyField.getValue() != null)
						dummyField.setValue(null);
	
					dummyField.setValue(newValue);
					dummyField.setMethod(0);
					dummyField.setFieldId(0);
				}
			}//find(field)
			else
			{
					//old value isn't the same as the new one, as near as we know, so add a new attribute
					//or old value is null, so add a new attribute
				if((oldValue == null) || !oldValue.equals(newValue))
				{
					if(dns)
						pendingAttributes.addDisplayString(field, 6, 0, newValue);
					else
						pendingAttributes.addStringField(field, 6, 0, newValue);
				}
			}
		}
	}
	
	/**
	 * Mimics an update to this chat room
     *@param 	attributes attribute information for this chat room
	 */
	public synchronized void applyAttributes(FieldList attributes)
	{
		if(attributes != null)
		{
			ContactAttribute currentAttr = null;
			int fieldCount = attributes.size();
			for(int i = 0; i < fieldCount; i++)
			{
				currentAttr = null;
				currentAttr = (ContactAttribute)attributes.getField(i);
	
				//chat room displayname
				if(currentAttr.hasName("nnmDisplayName"))
					displayName = (String)currentAttr.getValue();
	
				//chat disclaimer
				else if(currentAttr.hasName("nnmDisclaimer"))
					disclaimer = (String)currentAttr.getValue();
	
				//chat description
				else if(currentAttr.hasName("nnmDescription"))
					description = (String)currentAttr.getValue();
	
				//chat rights
				else if(currentAttr.hasName("NM_A_UD_CHAT_RIGHTS"))
					rights = ((Long)currentAttr.getValue()).intValue();
		
				//chat queryable
				else if(currentAttr.hasName("nnmQuery"))
					queryable = Integer.valueOf((String)currentAttr.getValue()).intValue() > 0;
		
				//archive
				else if(currentAttr.hasName("nnmArchive"))
					archived = Integer.valueOf((String)currentAttr.getValue()).intValue() > 0;
		
				//max users
				else if(currentAttr.hasName("nnmMaxUsers"))
					maxUsers = Integer.valueOf((String)currentAttr.getValue()).intValue();
		
				//participants
				else if(currentAttr.hasName("NM_A_UD_PARTICIPANTS"))
					participantCount = ((Long)currentAttr.getValue()).intValue();

				//owner
				else if(currentAttr.hasName("nnmChatOwnerDN"))
				{
					if(owner != null)
						owner = null;
		
					//try to get the contact record so that the owner
					//entry reflects that of the system as much as possible
					try	
					{
						owner = session.fetchContact((String)currentAttr.getValue());
					}
					catch (ChatException e){}

				}

				//password required (!)
				else if(currentAttr.hasName("NM_A_B_PASSWORD_REQUIRED"))
				{
					passwordRequired = (((Long)currentAttr.getValue()).intValue() == 1);
				}
				
				//creator name
				else if(currentAttr.hasName("nnmCreatorName"))
				{
					creatorName = (String)currentAttr.getValue(); 
				}

				//creation time
				else if(currentAttr.hasName("nnmCreationTime"))
				{
					try
					{
						String helpful = (String)currentAttr.getValue();
						Long timeSeconds = Long.valueOf(helpful);
						Date d = new Date(timeSeconds.longValue()*1000);
						DateFormat df = DateFormat.getDateTimeInstance();
						creationTime = df.format(d);
					}
					catch (java.lang.Exception e)
					{
						creationTime = "";
					}
				}
							
				//ACL
				else if(currentAttr.hasName("NM_A_FA_CHAT_ACL"))
				{
					FieldList list = (FieldList)currentAttr.getValue();
					loadAcl(list);
				}
	
				//we don't care about anything else (yet)
	
			}//for(all new attributes)
		}
	} //applyAttributes()


	/**
	 * Set the default access control rights on this chat room. This change will not
	 * be reflected on the server until after @link{com.novell.messenger.ChatRoom#stageAcl} and
	 * @link{com.novell.messenger.ChatRoom#updateChat}.
	 *
     *@return	whether the default rights were added or changed (true) or not (false)
     *@param	rights the new default rights
     */
	public synchronized boolean setDefaultRights(int rights)
	{
		if(aclEntries == null)
		{
			addAclEntry("*", rights);
			return true;
		}

		int count = aclEntries.size();
		StatusFlags entry = null;

		for(int i = 0; i < count; i++)
		{
			entry = (StatusFlags)aclEntries.get(i);
			if(entry != null)
			{
				if(entry.getName().equals("*"))
				{
					if(entry.getRights() != rights)
					{
						entry.setRights(rights);
						entry.markChanged();
						return true;
					}
					else
						return false;
				}
			}
		}

		addAclEntry("*", rights);
		return true;
	}

	/**
	 * Sets whether the properties of this chat room have been loaded
	 */
	public void setLoaded(boolean isLoaded)
	{
		this.loaded = isLoaded;
	}

	/**
	 * Sets the display name of this chat room
	 */
	public void setDisplayName(String displayName)
	{
		if(this.displayName != null)
			this.displayName = null;
	
		this.displayName = displayName;
	}

	/**
	 * Sets the owner of this chat room
	 */
	public void setOwner(Contact owner)
	{
		if(this.owner != null)
			this.owner = null;

		this.owner = owner;
	}

	/**
	 * Changes the password of this chat room on the server
	 */
	public synchronized int changePassword(String currentPassword, String newPassword)
	{
		int status = 53505;
		
		// Make sure wu have either a new or old password
		if(newPassword == null && currentPassword == null)
			return status;

		// Make sure the new password is not empty
		if(newPassword != null && newPassword.length() <= 0)
			return status;

		// Make sure the old password is not empty
		if(currentPassword != null && currentPassword.length() <= 0)
			return status;
		
		FieldList request = new FieldList();
		request.addStringField("nnmDisplayName", 0, 0, displayName);
		if(currentPassword != null)
			request.addStringField("NM_A_SZ_CREDENTIALS", 0, 0, currentPassword);
		
		if(newPassword != null)
			request.addStringField("NM_A_SZ_NEW_CREDENTIALS", 0, 0, newPassword);

		MessengerConnection connection = session.getConnection();
		ResponseStatus response = new ResponseStatus();
		status = connection.dispatch("chatpassword", request, response);
		
		if (status == 0)
		{
			status = response.getResultCode();
			if (status == 0)
			{
				if (newPassword == null || newPassword.length() <= 0)
					passwordRequired = false;
				else
					passwordRequired = true;
			}
		}
		
		return status;
	}

	/**
	 * Sets the number of participants
	 */
	public void setParticipantCount(int participantCount)
	{
		this.participantCount = participantCount;
	}


	/**
	 * Set the rights on an administered chat. These rights may not be reflected until
	 * the next time the chat room is loaded from its host server.
	 */
	public void setRights(int rights)
	{
		this.rights = rights;
		this.loaded = false;
	}


	/**
	 * Take ownership of this chat room (if we're an administrator). This will not be reflected
	 * in the room's properties until these have been reloaded.
     *@return	success (0) or a failure code (non-zero)
     */
	public int takeOwnership()
	{
		//make sure we're not going to get in trouble
		if((rights & 0x10) == 0)
			return 53589;

		if(owner != null)
			owner = null;

		try
		{
			owner = session.fetchContact(session.getUserDn());
		}
		catch (ChatException e)
		{
			return e.getErrorCode();
		}

		return 0;
	}

	/**
	 * Takes a given set of rights and sets up an access control list entry for the
	 * user or group specified with the server.
	 *
     *@return    success (true) or failure (false)
     *@param    displayName of the participant
     *@param    rights to set
     */
	public synchronized boolean setAccessFor(String displayName, int rights)
	{
		int count = aclEntries.size();
		StatusFlags entry  = null;

		for(int i = 0; i < count; i++)
		{
			entry = (StatusFlags)aclEntries.get(i);
			if(displayName.equalsIgnoreCase(entry.getName()))
			{
				entry.setRights(rights);
				entry.markChanged();
				return true;
			}
		}//for(i < count)

		return false;
	}//setAccessFor()
	

	/**
	 * Reconciles all registered changes to this chatroom's access control list with our
	 * 'pending attributes' list.
	 */
	public synchronized int stageAcl()
	{
		if(aclEntries == null)
			return 53505;

		int count = aclEntries.size();
		if(count <= 0)
			return 0;

		FieldList newList = null;
		FieldList subList = null;
		StatusFlags entry = null;
		int status = 0;

			//go through the list, forming any necessary sublist(s)
		for(int i = 0; i < count; i++)
		{
				//only process attribute entries that need to be involved (if any)
				//in a staged update: added, changed or removed
			entry = (StatusFlags)aclEntries.get(i);
			if((entry != null) && entry.hasFlags())
			{
						//create the entry list if necessary
					if(newList == null)
						newList = new FieldList();
		
					subList = new FieldList();
	
					//Add the DN of the contact to the request
					subList.addDisplayString("NM_A_SZ_DN", 0, 0, entry.getName());
	
					//add the rights
					subList.addStringField("NM_A_SZ_ACCESS_FLAGS", 0, 0,
										String.valueOf(entry.getRights()));

					int method = 0;
					if(entry.isChanged())
						method = 5;
					else if(entry.isRemoved() == true)
						method = 2;
					else				//added/new
						method = 6;

					//add the sub list entry to the NEW list
					newList.addSubList("NM_A_FA_CHAT_ACL_ENTRY", method, 0, subList);
			}//entry ready?
		}//for(all entries in the acl)

			//if we've got new ACL entries to list, add them to the pending attributes
		if(newList != null)
		{
			if(pendingAttributes == null)
				pendingAttributes = new FieldList();
	
			pendingAttributes.addSubList("NM_A_FA_CHAT_ACL", 0, 0, newList);
		}

		return status;
	} //stageAcl()

	/**
	 * Change the archive-ability of this chat room
     *@return	success (0) or non-zero (failure)
     *@param	archive whether messages can be/are being archived for this chat room
     */
	public synchronized int changeArchive(boolean archive)
	{
		if((rights & 0x10) == 0)
			return 53589;

		updateAttribute("nnmArchive", String.valueOf(archived ? 1 : 0), String.valueOf(archive ? 1 : 0), false);

		return 0;
	}
	
	
	/**
	 * Change the description for this chat room
     *@return	success (0) or non-zero (failure)
     *@param	description the new description for this chat room
     */
	public synchronized int changeDescription(String description)
	{
		if((description == null) || (description.length() <= 0))
			return 53505;

		if((rights & 0x10) == 0)
			return 53589;

		updateAttribute("nnmDescription", this.description, description, false);

		return 0;
	}
	
	
	/**
	 * Change the disclaimer for this chat room
     *@return	success (0) or non-zero (failure)
     *@param	disclaimer body text
     */
	public synchronized int changeDisclaimer(String disclaimer)
	{
		if((disclaimer == null) || (disclaimer.length() <= 0))
			return 53505;

		if((rights & 0x10) == 0)
			return 53589;

		updateAttribute("nnmDisclaimer", this.disclaimer, disclaimer, false);

		return 0;
	}
	
	
	/**
	 * Change the number of max users for this chat room
     *@return	success (0) or non-zero (failure)
     *@param	maxUsers new max number of users in this chat room
     */
	public synchronized int changeMaxUsers(int maxUsers)
	{
		if((rights & 0x10) == 0)
			return 53589;

		updateAttribute("nnmMaxUsers", String.valueOf(this.maxUsers), String.valueOf(maxUsers), false);

		return 0;
	}
	
	
	/**
	 * Change the owner of this chat room
     *@return	success (0) or non-zero (failure)
     *@param	owner the new owner of this chat room
     */
	public synchronized int changeOwner(Contact owner)
	{
		if((rights & 0x10) == 0)
			return 53589;

		String newOwnerName = "";
		if(owner != null)
			newOwnerName = owner.getDn();

		String oldOwnerName = null;
		if(this.owner != null)
			oldOwnerName = this.owner.getDn();

		updateAttribute("nnmChatOwnerDN", oldOwnerName, newOwnerName, true);

		return 0;
	}
	
	
	/**
	 * Change the queryability of this chat room
     *@return	success (0) or non-zero (failure)
     *@param	queryable whether this chat room can be queried for/found by other users
     */
	public synchronized int changeQueryable(boolean queryable)
	{
		if((rights & 0x10) == 0)
			return 53589;

		updateAttribute("nnmQuery", String.valueOf(this.queryable ? 1 : 0), String.valueOf(queryable ? 1 : 0), false);

		return 0;
	}
	
	
	/**
	 * Change the display name of this chat room
     *@return	success (0) or non-zero (failure)
     *@param	displayName display name change for this chat room
     */
	public synchronized int renameChat(String displayName)
	{
		if((displayName == null) || (displayName.length() <= 0))
			return 53505;

		if((rights & 0x10) == 0)
			return 53589;

		updateAttribute("nnmDisplayName", this.displayName, displayName, false);

		return 0;
	}

	
	//
	// Internal Memebers
	//
	private MessengerSession session = null;
		//the access control list for this chat room
	private Vector			aclEntries			= null;
		//was this object initialized with properties from the server
	private boolean			loaded				= false;
		//attributes that have yet to be updated to the server
	private FieldList		pendingAttributes	= null;

		//chat attributes

	private String	creatorName		= null;
	private	String	creationTime	= null;
	private boolean	archived		= false;
	private String	description		= null;
	private String	disclaimer		= null;
	private String	displayName		= null;
	private boolean passwordRequired = false;
	private boolean	queryable		= false;
	private	int		maxUsers		= 0;
	private int		rights			= 0;
	private	int		participantCount= 0;
	private Contact	owner			= null;
}//ChatRoom
