/*
 * Models one folder of the user's contact list as stored on the server, together with a local
 * cache of its child contacts and subfolders. Each method that changes the server list follows the
 * same path. It checks its arguments and requires the session to hold the contact list lock. It
 * then builds a nested FieldList request, sends it with the session connection's dispatch, and
 * reads the ResponseStatus result code. Local state changes only when both the dispatch result and
 * the server code are 0, either directly or through session.processContactUpdate. The folder whose
 * object id is "0" is the root; only the root may create or delete subfolders, and the root cannot
 * be renamed or hidden.
 */
package com.novell.messenger;

import java.util.Vector;

public class ContactFolder
{
	/**
	 * The no-argument constructor leaves this null, and every server method dereferences it first.
	 */
	private MessengerSession session = null;
	private String objectId = null;
	private String parentId = null;
	private ContactFolder parent = null;
	/**
	 * The position value that updates send back as NM_A_SZ_SEQUENCE_NUMBER. Unparseable input
	 * falls back to 0.
	 */
	private int sequence = 0;
	/**
	 * -1 means no known status, and updates then leave out NM_A_SZ_STATUS. Bit 0 set marks the
	 * folder as hidden.
	 */
	private int status = -1;
	private String displayName = null;
	/**
	 * Holds Contact and ContactFolder children mixed together in insertion order; lookups separate
	 * them with instanceof.
	 */
	private Vector entries = null;
	/**
	 * These counters are kept by the add, remove and delete methods, not recomputed from entries.
	 */
	private int contactCount = 0;
	private int folderCount = 0;
	
	public ContactFolder()
	{
		entries = new Vector(10);
	}
	
	public ContactFolder(MessengerSession sess, String objectId)
	{
		session = sess;
		
		this.objectId = objectId;
		
		entries = new Vector(10);
		
		// The parent is always the session's root folder, whatever parent id the server later
		// reports.
		parent = session.getRootFolder();
	}
	
	public ContactFolder(MessengerSession session, String objectId, String parentId, String sequenceNumber, String status, String displayName)
	{
		this.session = session;
		this.objectId = objectId;
		this.parentId = parentId;
		this.displayName = displayName;
		
		parent = session.getRootFolder();
		
		// Sequence and status arrive as strings; a null or non-numeric value is caught and
		// replaced by 0 and -1.
		try
		{
			this.sequence = Integer.parseInt(sequenceNumber);
		}
		catch(Exception e)
		{
			this.sequence = 0;
		}
		
		try
		{
			this.status = Integer.parseInt(status);
		}
		catch(Exception e)
		{
			this.status = -1;
		}
		
		entries = new Vector(10);
	}
	
	/**
	 * Case-insensitive scan of direct child contacts only; contacts inside subfolders are not
	 * searched. A null dn returns null without scanning.
	 */
	Contact findContactByDn(String dn)
	{
		Contact contact = null;
		
		if (dn != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				Object object = entries.elementAt(i);
				if (object instanceof Contact)
				{
					contact = (Contact) object;
					
					if (dn.equalsIgnoreCase(contact.getDn()))
					{
						return contact;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Same scan as findContactByDn, keyed on the object id.
	 */
	Contact findContactById(String oid)
	{
		Contact contact = null;
		
		if (oid != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				Object object = entries.elementAt(i);
				if (object instanceof Contact)
				{
					contact = (Contact) object;
					if (oid.equalsIgnoreCase(contact.getObjectId()))
					{
						return contact;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Applies the recognised attributes from a server field list. Each field must be a
	 * ContactAttribute, and for these names its value must be a String. Unrecognised names, and
	 * NM_A_SZ_TYPE, leave the folder unchanged. Status and sequence values that fail to parse
	 * reset to -1 and 0, as in the constructor.
	 */
	void readAttributes(FieldList fields)
	{
		ContactAttribute attr = null;
		String attrValue = null;
		
		if (fields != null)
		{
			for (int i = 0; i < fields.size(); i++)
			{
				attr = (ContactAttribute) fields.getField(i);
				
				if (attr.hasName("NM_A_SZ_DISPLAY_NAME"))
				{
					attrValue = (String) attr.getValue();
					displayName = attrValue;
				}
				else if (attr.hasName("NM_A_SZ_STATUS"))
				{
					attrValue = (String) attr.getValue();
                    
					try
					{
						status = Integer.parseInt(attrValue);
					}
					catch(Exception e)
					{
						status = -1;
					}
				}
				else if (attr.hasName("NM_A_SZ_SEQUENCE_NUMBER"))
				{
					attrValue = (String) attr.getValue();
                    
					try
					{
						sequence = Integer.parseInt(attrValue);
					}
					catch(Exception e)
					{
						sequence = 0;
					}
				}
				else if (attr.hasName("NM_A_SZ_PARENT_ID"))
				{
					attrValue = (String) attr.getValue();
					parentId = attrValue;
				}
				else if (attr.hasName("NM_A_SZ_TYPE"))
				{
				}
			}
		}
	}
	
	public int getFolderCount()
	{
		return folderCount;
	}
	
	public ContactFolder getFolder(int i)
	{
		int count = 0;
		
		for (int j = 0; j < entries.size(); j++)
		{
			Object obj = entries.elementAt(j);
			
			if (obj instanceof ContactFolder)
			{
				if (i == count)
				{
					return (ContactFolder) obj;
				}
				
				i--;
			}
		}
		
		return null;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	/**
	 * Set the name of a contact group.
	 */
	
	public int rename(String displayName)
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		// Errors come back as int codes rather than exceptions; 0 means success.
		if ((displayName == null) || (displayName.length() == 0))
		{
			return 53505;
		}
		
		/*
		 * Check that the contact list is locked.
		 */
		
		if (!session.isContactListLocked())
		{
			return 53532;
		}
		
		/*
		 * Check if it's the root group; this cannot be renamed.
		 */
		
		if (isRoot())
		{
			return 53514;
		}
		
		/*
		 * Check if the name is unchanged.
		 */

		if (this.displayName.equals(displayName))
		{
			// The comparison is case-sensitive, so a change only in letter case is still sent to
			// the server.
			return 0;
		}
		
		// The update carries two records of this folder. The first holds the current state under
		// method 2 (METHOD_DELETE in ContactAttribute), and the second holds the new state under
		// method 5 (METHOD_ADD).
		FieldList updates = new FieldList();
		FieldList folder = null;
		
		folder = new FieldList();
		folder.addStringField("NM_A_SZ_TYPE", 0, 0, "1");
		
		if (getStatus() != -1)
		{
			folder.addStringField("NM_A_SZ_STATUS", 0, 0, Integer.toString(getStatus()));
		}
		
		folder.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
		// The parent id sent is the session root's id taken at construction, not the parentId
		// field.
		folder.addStringField("NM_A_SZ_PARENT_ID", 0, 0, parent.getObjectId());
		folder.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(this.sequence));
		folder.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, this.displayName);
		
		updates.addSubList("NM_A_FA_FOLDER", 2, 0, folder);
		
		folder = new FieldList();
		folder.addStringField("NM_A_SZ_TYPE", 0, 0, "1");
		
		if (getStatus() != -1)
		{
			folder.addStringField("NM_A_SZ_STATUS", 0, 0, Integer.toString(getStatus()));
		}
		
		folder.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
		folder.addStringField("NM_A_SZ_PARENT_ID", 0, 0, parent.getObjectId());
		folder.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(this.sequence));
		// Differs from the first record only in the name, which is taken from the argument.
		folder.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, displayName);
		
		updates.addSubList("NM_A_FA_FOLDER", 5, 0, folder);
		
		folder = new FieldList();
		folder.addSubList("NM_A_FA_CONTACT_LIST", 0, 0, updates);
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("updateitem", folder, response);

		if (result == 0)
		{
			result = response.getResultCode();
			
			if (result == 0)
			{
				// The cached name changes only after both codes are 0, so on failure the folder
				// keeps its old name.
				this.displayName = displayName;
			}
		}

		return result;
	}
	
	String getParentId()
	{
		return parentId;
	}
	
	String getObjectId()
	{
		return objectId;
	}
	
	public int getContactCount()
	{
		return contactCount;
	}
	
	public Contact getContact(int i)
	{
		int count = 0;
		
		for (int j = 0; j < entries.size(); j++)
		{
			Object obj = entries.elementAt(j);
			
			if (obj instanceof Contact)
			{
				if (i == count)
				{
					return (Contact) obj;
				}
				
				i--;
			}
		}
		
		return null;
	}
	
	public int getSequence()
	{
		return sequence;
	}
	
	/**
	 * Sends the folder's current record as a method-2 entry, with the requested sequence number at
	 * the outer level. This method does not assign sequence itself; the server response is passed
	 * to session.processContactUpdate. Despite the throws clause, failures come back as int codes.
	 */
	public int updateSequence(int sequenceNumber) throws ChatException
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		/*
		 * Check that the contact list is locked.
		 */
		
		if (!session.isContactListLocked())
		{
			return 53532;
		}
		
		FieldList updates = new FieldList();
		FieldList folder = null;
		
		folder = new FieldList();
		folder.addStringField("NM_A_SZ_TYPE", 0, 0, "1");
		
		if (getStatus() != -1)
		{
			folder.addStringField("NM_A_SZ_STATUS", 0, 0, Integer.toString(getStatus()));
		}
		
		folder.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
		folder.addStringField("NM_A_SZ_PARENT_ID", 0, 0, parent.getObjectId());
		folder.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(this.sequence));
		folder.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, this.displayName);
		updates.addSubList("NM_A_FA_FOLDER", 2, 0, folder);
		
		folder = new FieldList();
		folder.addSubList("NM_A_FA_CONTACT_LIST", 0, 0, updates);
		folder.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(sequenceNumber));
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("updatesequence", folder, response);

		if (result == 0)
		{
			result = response.getResultCode();
			
			if (result == 0)
			{
				FieldList responseFields = response.getResponse();
				
				session.processContactUpdate(responseFields);
			}
		}

		return result;
	}
	
	/**
	 * Moves a contact into this folder at the given sequence. The duplicate check is skipped when
	 * the contact already belongs here, so it can be reordered within the same folder.
	 */
	public int moveContact(Contact contact, int sequenceNumber) throws ChatException
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		if (contact == null)
		{
			return 53505;
		}
		
		/*
		 * Check that the contact list is locked.
		 */
		
		if (!session.isContactListLocked())
		{
			return 53532;
		}
		
		/*
		 * Check whether we're trying to add ourselves as a contact.
		 */
		
		if (contact.getDn().equalsIgnoreCase(session.getUserDn()))
		{
			return 53544;
		}
		
		/*
		 * Check for this contact already being in this group, unless it is
		 * already a member of this group.
		 */
		
		if (contact.getGroup() != this)
		{
			String contactString = null;
			
			// Unlinked contacts are compared by display text and linked ones by display name, as
			// in createContact.
			if (!contact.isLinked())
			{
				contactString = contact.getDisplayText();
			}
			else
			{
				contactString = contact.getDisplayName();
			}
			
			if (containsContact(contact.getDn(), contactString))
			{
				return 53543;
			}
		}
		
		FieldList updates = new FieldList();
		FieldList folder = null;
		
		folder = new FieldList();
		folder.addStringField("NM_A_SZ_DN", 0, 0, contact.getDn());
		folder.addStringField("NM_A_SZ_TYPE", 0, 0, "2");
		folder.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, contact.getObjectId());
		folder.addStringField("NM_A_SZ_PARENT_ID", 0, 0, contact.getParentId());
		folder.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(contact.getSequenceNumber()));
		folder.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, contact.getDisplayName());
		// The contact record carries its current parent id; the destination folder is given at the
		// outer level.
		updates.addSubList("NM_A_FA_CONTACT", 2, 0, folder);
		
		folder = new FieldList();
		folder.addSubList("NM_A_FA_CONTACT_LIST", 0, 0, updates);
		folder.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(sequenceNumber));
		folder.addStringField("NM_A_SZ_PARENT_ID", 0, 0, getObjectId());
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("movecontact", folder, response);

		if (result == 0)
		{
			result = response.getResultCode();
			
			if (result == 0)
			{
				FieldList responseFields = response.getResponse();
				
				session.processContactUpdate(responseFields);
				
                /*
                 * Remove the contact from its old parent (if possible).
                 */
                
                ContactFolder oldGroup = contact.getGroup();
                
                // oldGroup is read before setGroup(this). If getGroup returns the value just set,
                // reading it afterwards would remove the contact from this folder instead of its
                // old one. A contact moved within the same folder is removed and then appended
                // again, so local order does not follow sequenceNumber.
                if (oldGroup != null)
                {
                    oldGroup.removeContact(contact);
                }
                
                /*
                 * Update contact to new parent and add to list.
                 */
				
				contact.setGroup(this);
				this.addContact(contact);
			}
		}
		
		return result;
	}
	
	/**
	 * A null argument is ignored. Duplicates are not checked, so a folder added twice is counted
	 * twice; addContact behaves the same way.
	 */
	void addFolder(ContactFolder contactFolder)
	{
		if (contactFolder != null)
		{
			entries.addElement(contactFolder);
			folderCount++;
		}
	}
	
	void addContact(Contact contact)
	{
		if (contact != null)
		{
			entries.addElement(contact);
			contactCount++;
		}
	}
	
	void removeContact(Contact contact)
	{
		if (contact != null)
		{
			// Vector.remove(Object) removes only the first element that is equal to the contact.
			entries.remove(contact);			
            contactCount--;
		}
	}
	
	/**
	 * The server assigns the new contact's object id. The contact is linked locally only if the
	 * response's NM_A_FA_RESULTS list holds NM_A_SZ_OBJECT_ID. Without it the method returns
	 * 53527, even though the server reported success.
	 */
	public int createContact(Contact contact) throws ChatException
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		if (contact == null)
		{
			return 53505;
		}
		
		/*
		 * Check that the contact list is locked.
		 */
		
		if (!session.isContactListLocked())
		{
			return 53532;
		}
		
		/*
		 * Check whether we're trying to add ourselves as a contact.
		 */
		
		if (contact.getDn().equalsIgnoreCase(session.getUserDn()))
		{
			return 53544;
		}
		
		String displayName = null;
		
		if (!contact.isLinked())
		{
			displayName = contact.getDisplayText();
		}
		else
		{
			displayName = contact.getDisplayName();
		}
				
		/*
		 * Check for this contact already in this group.
		 */
		
		if (containsContact(contact.getDn(), displayName))
		{
			return 53543;
		}
		
		FieldList request = new FieldList();
		
		request.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, displayName);
		request.addStringField("NM_A_SZ_DN", 0, 0, contact.getDn());
		request.addStringField("NM_A_SZ_PARENT_ID", 0, 0, getObjectId());
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("createcontact", request, response);

		if (result == 0)
		{
			result = response.getResultCode();
			
			if (result == 0)
			{
				FieldList results = null;
				ContactAttribute checkAttr = null;
				String objectId = null;
				
				checkAttr = response.getResponse().findField("NM_A_FA_RESULTS");
				
				if ((checkAttr != null) && (checkAttr.getValue() != null))
				{
					results = (FieldList) checkAttr.getValue();
					
					checkAttr = results.findField("NM_A_SZ_OBJECT_ID");
					
					if ((checkAttr != null) && (checkAttr.getValue() != null))
					{
						objectId = (String) checkAttr.getValue();
					}
				}
				
				if (objectId != null)
				{
					contact.setObjectId(objectId);
					contact.setGroup(this);
					
					// The id and group are set first, so the session calls that follow receive the
					// contact with its new id and folder.
					this.addContact(contact);					
					
					session.cacheUser(contact);
					session.processContactUpdate(results);
				}
				else
				{
					result = 53527;
				}
			}
		}

		return result;
	}
	
	/**
	 * A match on either the DN or the display name counts, ignoring case, among direct child
	 * contacts only. For example, a different DN with an existing display name still returns true,
	 * so createContact rejects it. If both arguments are null the result is false.
	 */
	public boolean containsContact(String dn, String displayName)
	{
		if ((dn == null) && (displayName == null))
		{
			return false;
		}
		
		for (int j = 0; j < entries.size(); j++)
		{
			Object obj = entries.elementAt(j);
			
			if (obj instanceof Contact)
			{
				Contact contact = (Contact) obj;
				
				if ((dn != null) && dn.equalsIgnoreCase(contact.getDn()))
				{
					return true;
				}
				
				if ((displayName != null) && displayName.equalsIgnoreCase(contact.getDisplayName()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Compares display names ignoring case among direct subfolders only; a null or empty name
	 * returns false.
	 */
	public boolean containsFolder(String displayName)
	{
		if ((displayName == null) || (displayName.length() == 0))
		{
			return false;
		}
		
		Object obj = null;
		
		for (int j = 0; j < entries.size(); j++)
		{
			obj = entries.elementAt(j);
			
			if (obj instanceof ContactFolder)
			{
				if (displayName.equalsIgnoreCase(((ContactFolder) obj).getDisplayName()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public ContactFolder createFolder(String displayName) throws ChatException
	{
		// A sequence number of -1 is sent as the string "-1".
		return createFolder(displayName, -1);
	}
	
	/**
	 * Unlike the int-returning methods, this one reports every failure as a ChatException. The
	 * folder it returns is looked up in the session after the update, and the result is null if
	 * the response has no object id or the session does not find it.
	 */
	public ContactFolder createFolder(String displayName, int sequenceNumber) throws ChatException
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		if ((displayName == null) || (displayName.length() == 0))
		{
			throw new ChatException(53505);
		}
		
		if (!session.isContactListLocked())
		{
			throw new ChatException(53532);
		}
		
		if (!isRoot())
		{
			throw new ChatException(53514);
		}
		
		if (containsFolder(displayName))
		{
			throw new ChatException(53542);
		}
		
		/*--------------------------------------------------------------------
			Build the request.
		--------------------------------------------------------------------*/
		
		FieldList request = new FieldList();	
		request.addStringField("NM_A_SZ_PARENT_ID", 0, 0, getObjectId());
		request.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(sequenceNumber));
		request.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, displayName);
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("createfolder", request, response);
		
		if (result == 0)
		{
			result = response.getResultCode();
		}
		
		if (result == 0)
		{
			FieldList result2 = response.getResponse();
			ContactAttribute checkAttr = null;
			ContactFolder folder = null;
			
			if (result2 != null)
			{
				// Runs before findFolderById, so the session has processed the response that holds
				// the new folder before the lookup.
				session.processContactUpdate(result2);
				
				checkAttr = result2.findField("NM_A_SZ_OBJECT_ID");
				
				if ((checkAttr != null) && (checkAttr.getValue() != null))
				{
					folder = session.findFolderById((String)checkAttr.getValue());
				}
			}
			
			return folder;
		}
		else
		{
			throw new ChatException(result);
		}
	}
	
	/**
	 * A null userId returns null with no error. The duplicate check compares userId against child
	 * DNs only. The returned Contact comes from session.findContactById after
	 * processContactUpdate, not from this folder's entries, and it may be null.
	 */
	public Contact addContactByUserId(String userId) throws ChatException
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		if (userId == null)
		{
			return null;
		}
		
		/*
		 * Check that the contact list is locked.
		 */
		
		if (!session.isContactListLocked())
		{
			throw new ChatException(53532);
		}
		
		/*
		 * Check whether we're trying to add ourselves as a contact.
		 */
		
		if (userId.equalsIgnoreCase(session.getUserDn()))
		{
			throw new ChatException(53544);
		}
		
		/*
		 * Check for this contact already in this group.
		 */
		
		if (containsContact(userId, null))
		{
			throw new ChatException(53543);
		}
		
		FieldList request = new FieldList();
		
		request.addStringField("NM_A_SZ_PARENT_ID", 0, 0, getObjectId());
		request.addStringField("NM_A_SZ_USERID", 0, 0, userId);
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("createcontact", request, response);

		if (result == 0)
		{
			result = response.getResultCode();
		}
		
		if (result != 0)
		{
			throw new ChatException(result);
		}
		
		Contact contact = null;
		
		FieldList results = null;
		FieldList userDetails = null;
		String objectId = null;
		ContactAttribute checkAttr = null;			

		// response.getResponse() must be non-null here, because findField is called on it
		// directly.
		checkAttr = response.getResponse().findField("NM_A_FA_RESULTS");
		
		if ((checkAttr != null) && (checkAttr.getValue() != null))
		{
			results = (FieldList) checkAttr.getValue();
			
			session.processContactUpdate(results);
			
			checkAttr = results.findField("NM_A_FA_USER_DETAILS");
			
			if ((checkAttr != null) && (checkAttr.getValue() != null))
			{
				userDetails = (FieldList) checkAttr.getValue();
			}
			
			checkAttr = results.findField("NM_A_SZ_OBJECT_ID");
			
			if ((checkAttr != null) && (checkAttr.getValue() != null))
			{
				objectId = (String) checkAttr.getValue();
				
				contact = session.findContactById(objectId);
				
				if (contact != null)
				{
					// Copies the user details into the contact's attributes; userDetails may still
					// be null if the response had none.
					contact.getAttributes().setAttributes(userDetails);
				}
			}
		}

		return contact;
	}
	
	/**
	 * Only a linked contact, one already stored in a server list, can be deleted. On success it is
	 * unlinked from its group and removed from entries.
	 */
	public int deleteContact(Contact contact)
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		if (contact == null)
		{
			return 53505;
		}
		
		/*
		 * Check that the contact list is locked.
		 */
		
		if (!session.isContactListLocked())
		{
			return 53532;
		}
		
		/*
		 * Check that this contact is already part of a contact list.
		 */
		
		if (!contact.isLinked())
		{
			return 53525;
		}
		
		FieldList request = new FieldList();
		
		request.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, contact.getObjectId());
		request.addStringField("NM_A_SZ_PARENT_ID", 0, 0, getObjectId());
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("deletecontact", request, response);

		if (result == 0)
		{
			result = response.getResultCode();
			
			if (result == 0)
			{
				contact.setGroup((ContactFolder)null);
				entries.removeElement(contact);
				contactCount--;
			}
		}

		return result;		
	}
	
	/**
	 * Must be called on the root folder, with the child folder to delete. The request carries only
	 * the folder's object id under the "deletecontact" command. Locally the folder is removed from
	 * entries, but its own children are left untouched.
	 */
	public int deleteFolder(ContactFolder folder)
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		if (folder == null)
		{
			return 53505;
		}
		
		if (!isRoot())
		{
			return 53514;
		}
		
		if (!session.isContactListLocked())
		{
			return 53532;
		}
		
		FieldList request = new FieldList();
		
		request.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, folder.getObjectId());
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("deletecontact", request, response);

		if (result == 0)
		{
			result = response.getResultCode();
			
			if (result == 0)
			{
				entries.removeElement(folder);
				folderCount--;
			}
		}

		return result;
	}
	
	/**
	 * objectId must be non-null, which the no-argument constructor does not ensure.
	 */
	public boolean isRoot()
	{
		if (this.objectId.equalsIgnoreCase("0"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Tests bit 0 of status. The unknown status -1 has every bit set, so -1 & 1 = 1 and the folder
	 * reads as hidden.
	 */
	public boolean isVisible()
	{
		if ((status & 1) != 0)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * The root cannot be hidden, and asking for the current state returns 0 without contacting the
	 * server. The request sends the current record (method 2) and a copy with bit 0 changed
	 * (method 5). For example, status 6 hidden becomes 7, and status 7 shown becomes 6.
	 */
	public int setVisible(boolean visible)
	{
		int result = 0;
		MessengerConnection connection = session.getConnection();
		
		if (isRoot())
		{
			return 53505;
		}
		
		if (visible == isVisible())
		{
			return 0;
		}
		
		/*
		 * Check that the contact list is locked.
		 */
		
		if (!session.isContactListLocked())
		{
			return 53532;
		}
		
		FieldList updates = new FieldList();
		FieldList folder = null;
		int newStatus = 0;
		
		folder = new FieldList();
		folder.addStringField("NM_A_SZ_TYPE", 0, 0, "1");
		
		if (getStatus() != -1)
		{
			folder.addStringField("NM_A_SZ_STATUS", 0, 0, Integer.toString(getStatus()));
		}
		
		folder.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
		folder.addStringField("NM_A_SZ_PARENT_ID", 0, 0, parent.getObjectId());
		folder.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(this.sequence));
		folder.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, this.displayName);
		
		updates.addSubList("NM_A_FA_FOLDER", 2, 0, folder);
		
		folder = new FieldList();
		folder.addStringField("NM_A_SZ_TYPE", 0, 0, "1");
		
		// -1 is not used as the base, because all its bits are set; clearing bit 0 would give -2
		// and send every other bit as set.
		if (getStatus() == -1)
		{
			newStatus = 0;
		}
		else
		{
			newStatus = getStatus();
		}
		
		/* bit 1 of the status marks the folder as hidden */
		if (visible)
		{
			newStatus &= ~1;
		}
		else
		{
			newStatus |= 1;
		}
		
		folder.addStringField("NM_A_SZ_STATUS", 0, 0, Integer.toString(newStatus));
		folder.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
		folder.addStringField("NM_A_SZ_PARENT_ID", 0, 0, parent.getObjectId());
		folder.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(this.sequence));
		folder.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, this.displayName);
		
        updates.addSubList("NM_A_FA_FOLDER", 5, 0, folder);
		
		folder = new FieldList();
		folder.addSubList("NM_A_FA_CONTACT_LIST", 0, 0, updates);
		
		ResponseStatus response = new ResponseStatus();
		result = connection.dispatch("updateattribs", folder, response);
		
		if (result == 0)
		{
			result = response.getResultCode();
			
			if (result == 0)
			{
				// The cached status changes only after success, to the status that was sent.
				if (visible)
				{
					status = newStatus;
				}
				else
				{
					status |= 1;
				}
			}
		}
		
		return result;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public String toString()
	{
		// Lists name, object id, parent id, sequence and status, separated by commas; a null name
		// prints as "null".
		StringBuffer buffer = new StringBuffer(64);
		
		buffer.append(displayName);
		buffer.append(", ").append(objectId);
		buffer.append(", ").append(parentId);
		buffer.append(", ").append(sequence);
		buffer.append(", ").append(status);
		
		return buffer.toString();
	}
}
