package com.novell.messenger;

import java.util.Vector;

/**
 * Holds one conversation: participant nodes with per-contact access levels, invited contacts,
 * result contacts and a flag word. Flag bits as read here: 1 transient, 2 secure, 4 private, 8
 * locked, 0x100 one-to-one.
 */
public class Conference
{
  private     ChatRoom                        chatRoom            = null;
  private     MessengerSession                session             = null;
  private     int                             flags               = 0;

  private     String                          objectId            = null;
  private     String                          label               = null;
  private     String                          pendingMessage      = null;
  private     String                          topic               = null;

  private     Vector                          participants        = null;
  private     Vector                          invitedContacts     = null;
  private     Vector                          resultContacts      = null;

  /**
   * Create a conference for the given session.
   */
  public Conference (MessengerSession s)
  {
    session = s;
    // The session is assigned before setFlags, because setFlags reads session.isSecure() to decide
    // on bit 2.
    setFlags(0);
  }

  public Conference (MessengerSession s, boolean isPrivate, boolean locked)
  {
    // This local shadows the field and is handed to setFlags at the end, so the secure bit is
    // still applied.
    int flags;

    flags = 0;
    session = s;

    if (isPrivate)
    {
      flags |= 4;

      // Locked is only honoured together with private. (true, true) gives 4 | 8 = 12, while
      // (false, true) gives 0.
      if (locked)
        flags |= 8;
    }

    setFlags(flags);
  }

  public Conference(MessengerSession s, String id)
  {
    session = s;
    objectId = id;
    setFlags(0);
  }

  /**
   * Identity comparison only. Two Conference objects with the same object ID are not the same.
   */
  public boolean isSame(Conference c)
  {
    if (c != null)
    {
      if (this == c)
        return true;
    }

    return false;
  }

  boolean hasObjectId()
  {
    if (getObjectId()!= null)
      return true;

    return false;
  }

  boolean isPrivate()
  {
    if ((flags & 4) != 0)
    {
      return true;
    }

    return false;
  }

  boolean isPrivateLocked()
  {
    if (((flags & 4) != 0) && ((flags & 8) != 0))
    {
      return true;
    }

    return false;
  }

  //------------------------------------------------------------------------------
  //
  //  Management functions
  //
  //------------------------------------------------------------------------------

  public String getObjectId()
  {
    return objectId;
  }

  void setObjectId(String val)
  {
    objectId = val;
  }

  /**
   * Participants are matched by reference, not by matchesContact. A contact that is not listed
   * throws 53528.
   */
  public synchronized int getAccessLevel(Contact cnt) throws ChatException
  {
    ContactNode cn;
    int accesslevel;

    if (cnt == null)
    {
      throw new ChatException(53505);
    }

    int size = (participants != null) ? participants.size() : 0;

    for (int i = 0; i < size; i++)
    {
      cn = (ContactNode)participants.get(i);

      if (cn != null)
      {
        if (cnt == cn.getContact())
        {
          accesslevel = cn.getRights();

          // Without a chat room, a stored level of 0 is reported as 3, which is the same
          // default getRights uses.
          if ((accesslevel == 0) && (chatRoom == null))
            accesslevel = 3;

          return accesslevel;
        }
      }
    }

    throw new ChatException(53528);
  }

  /**
   * If the contact is not a participant, nothing changes and no error is raised.
   */
  public synchronized void setAccessLevel(Contact cnt, int value) throws ChatException
  {
    if (cnt == null)
    {
      throw new ChatException(53505);
    }
    int size = (participants != null) ? participants.size() : 0;

    for (int i = 0; i < size; i++)
    {
      ContactNode cn = (ContactNode)participants.get(i);

      if (cn != null)
      {
        if (cnt == cn.getContact())
        {
          cn.setRights(value);
          break;
        }
      }
    }

    return;
  }

  public synchronized int getRights()
  {
    return (chatRoom != null) ? chatRoom.getRights() : 3;
  }

  public synchronized void setRights(int value)
  {
    if (chatRoom != null)
      chatRoom.setRights(value);
  }

  // --- Topic
  public synchronized String getTopic()
  {
    return topic;
  }

  public synchronized void setTopic(String value)
  {
    topic = value;
  }

  // --- Topic
  public synchronized void changeTopic(String top) throws ChatException
  {
    MessengerConnection conn;
    int result;

    FieldList fields, responses;

    fields = new FieldList();
    fields.addStringField("NM_A_SZ_TOPIC", 0, 0, top);
    fields.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());

    responses = new FieldList();
    // The topic and object ID are wrapped in a conversation sub-list. Despite its name,
    // "responses" is the request sent.
    responses.addSubList("NM_A_FA_CONVERSATION", 0, 0, fields);

    conn = session.getConnection();

    ResponseStatus rStatus = new ResponseStatus();
    result = conn.dispatch("topic", responses, rStatus);

    if (result == 0)
    {
      result = rStatus.getResultCode();
      if (result != 0)
        throw new ChatException(result);

      topic = top;
    }

    return;
  }

  /**
   * Get the number of participants in a conference.
   *
   * @return The number of participants.
   */
  public synchronized int getParticipantCount()
  {
    return (participants != null) ? participants.size() : 0;
  }

  /**
   * Obtain the Contact object for a participant in the conference.
   *
   * @param i The index of the participant.
   *
   * @return The Contact object for this participant.
   *
   * @exception java.lang.ArrayIndexOutOfBoundsException In the case
   *   when <code>(i < 0) || (i >= this.getParticipantCount())</code>.
   */
  public synchronized Contact getParticipant(int i) throws ArrayIndexOutOfBoundsException
  {
    Contact cnt;
    ContactNode cn;

    if (participants == null)
      throw new ArrayIndexOutOfBoundsException();

    // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1, which is
    // what the javadoc promises.
    cn = (ContactNode)participants.elementAt(i);

    cnt = cn.getContact();

    return cnt;
  }

  public synchronized boolean hasParticipant(Contact cnt)
  {
    if (participants != null)
    {
      for (int i = 0; i < participants.size(); i++)
      {
        ContactNode node = (ContactNode)participants.elementAt(i);

        if (node.matchesContact(cnt))
        {
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean isInvited(Contact cnt)
  {
    if (cnt == null)
    {
      return false;
    }
    if (invitedContacts == null)
    {
      return false;
    }

    if (invitedContacts.contains(cnt))
    {
      return true;
    }

    return false;
  }

  /**
   * Inviting requires the contact to be a participant already, otherwise 53527. Un-inviting has no
   * such check. Duplicates are never added, and removing a contact that is not invited still
   * returns 0.
   */
  public synchronized int setInvited(Contact cnt, boolean invite)
  {
    boolean isIn;

    if (cnt == null)
    {
      return 53505;
    }
    if (invite)
    {
      int size = (participants != null) ? participants.size() : 0;

      isIn = false;
      for (int i = 0; i < size; i++)
      {
        ContactNode cn = (ContactNode)participants.get(i);

        if (cn.matchesContact(cnt))
        {
          isIn = true;
          break;
        }
      }

      if (!isIn)
        return 53527;
    }

    if (invitedContacts == null)
      invitedContacts = new Vector(3);

    isIn = false;
    if (invitedContacts.contains(cnt))
      isIn = true;

    if (invite)
    {
      if (!isIn)
        invitedContacts.add(cnt);
    }
    else
    {
      if (isIn)
        invitedContacts.removeElement(cnt);
    }

    return 0;
  }

  /**
   * Remove a participant from the conference.
   *
   * @param cnt The Contact to remove.
   * @param msgBody An optional message sent with the removal.
   *
   * @return 0 on success, otherwise an error code.
   */
  public int removeParticipant(Contact cnt, String msgBody)
  {
    int result;
    String dn;
    MessengerConnection conn;
    FieldList fields, responses;

    if (cnt == null)
    {
      return 53505;
    }

    dn = cnt.getDn();

    fields = new FieldList();
    fields.addDisplayString("NM_A_SZ_DN", 0, 0, dn);
    fields.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());

    // An empty message body is left out of the request rather than sent as an empty field.
    if ((msgBody != null) && (msgBody.length() > 0))
    {
      fields.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, msgBody);
    }

    // Build the HTTP arguments to the "removepart" Action
    responses = new FieldList();
    responses.addSubList("NM_A_FA_CONVERSATION", 0, 0, fields);

    conn = session.getConnection();

    // post and wait for response
    ResponseStatus rStatus = new ResponseStatus();
    result = conn.dispatch("removepart", responses, rStatus);

    if (result == 0)
    {
      result = rStatus.getResultCode();
    }

    return result;
  }

  /**
   * Removes only the first matching node. The break keeps the loop from running on with shifted
   * indexes.
   */
  synchronized void dropParticipant(Contact cnt)
  {
    ContactNode node;

    if (participants != null)
    {
      for (int i = 0; i < participants.size(); i++)
      {
        node = (ContactNode)participants.elementAt(i);

        if (node.matchesContact(cnt))
        {
          participants.removeElementAt(i);
          break;
        }
      }
    }
  }

  /**
   * Get the maximum number of participants that can join this
   *   conversation.
   *
   * @return The maximum number of participants.
   */
  public int getMaxParticipants()
  {
    int max;

    if ((flags & 8) != 0)
    {
      return 0;
    }

    if (((flags & 4) != 0) || ((flags & 0x100) != 0))
    {
      max = 500;
    }
    else
    {
      max = 32;
    }

    return max;
  }

  public synchronized int getResultCount()
  {
    return (resultContacts != null) ? resultContacts.size() : 0;
  }

  public synchronized Contact getResult(int i) throws ArrayIndexOutOfBoundsException
  {
    if (resultContacts == null)
    {
      throw new ArrayIndexOutOfBoundsException();
    }

    return (Contact)resultContacts.elementAt(i);
  }

  public synchronized boolean hasResult(Contact cnt)
  {
    boolean res = false;

    if (resultContacts != null)
    {
      if (resultContacts.contains(cnt))
      {
        res = true;
      }
    }

    return res;
  }

  synchronized void removeResult(Contact cnt)
  {
    if ((resultContacts != null) && resultContacts.contains(cnt))
    {
      resultContacts.removeElement(cnt);
    }
  }

  // Look up a contact by DN or user ID and invite it to the conference.
  public synchronized int inviteByName(String name, String msgBody)
  {
    Contact cntUser;
    String title = null;
    boolean foundDN = false;
    boolean tmpUser = false;

    if (name != null)
    {
      if ((name.indexOf("=") != -1) && (name.indexOf("@") == -1))
      {
        foundDN = true;
      }
    }
    else
    {
      return 53505;
    }
    // try to find the contact by name (DN or userID)

    try
    {
      cntUser = session.fetchContact(name);
    }
    catch (ChatException ce)
    {
      return ce.getErrorCode();
    }

    return inviteWithMessage(cntUser, msgBody);
  }

  // Invite the contact to the conference without a message.
  public synchronized int invite(Contact cnt)
  {
    return inviteWithMessage(cnt, null);
  }

  /**
   *  Add the contact to the participant list and invite to the conference,
   *      sending the specified message to the
   *      invitee when the invitation is processed.
   *  @param cnt The Contact object of the user to invite.
   *  @param msgBody A String that contains a message to send with
   *           the invitation.
   *  @return 0 on success, otherwise an error code.
   */
  public int inviteWithMessage(Contact cnt, String msgBody)
  {
    int partCnt;
    int result = 0;

    // Parameter checking
    if ((session == null) || (cnt == null))
    {
      return 53505;
    }
    // Check the flags
    if ((flags & 8) != 0)
    {
      return 53514;
    }

    // the session user cannot invite itself
    if (cnt.getDn().equalsIgnoreCase(session.getUserDn()))
    {
      return 53544;
    }

    if ((flags & 4) == 0)
    {
      // contacts in presence state 6 cannot be invited
      if (cnt.getPresence() == 6)
      {
        return 53517;
      }

      // figure out the number of appropriate participants
      partCnt = getParticipantCount() + getResultCount();
    }
    else
    {
      partCnt = getParticipantCount();
    }
    // make sure we are not adding too many participants for the conference
    if ((partCnt + 1) > getMaxParticipants())
    {
      return 53556;
    }
    // Once a non-private conference already has more than one participant, or is one-to-one, the
    // invite goes straight to the server through sendInvite. Contacts with presence 0 or 1 are
    // refused with 53582.
    if (((flags & 4) == 0) && ((partCnt > 1) || ((flags & 0x100) != 0)))
    {
      if ((cnt.getPresence() == 0) || (cnt.getPresence() == 1))
      {
        return 53582;
      }

      result = sendInvite(cnt, msgBody);
      return result;
    }

    // if the transient flag is not yet set and the contact is
    //      online, set it
    if (((flags & 1) == 0) && (cnt.isOnline()))
    {
      flags |= 1;
    }

    result = addParticipant(cnt);

    if (result == 0)
    {
      // keep the message so it is sent with the invitation later
      if ((msgBody != null) && (msgBody.length() > 0))
      {
        pendingMessage = msgBody;
      }
    }
    else
    {
      return result;
    }

    return 0;
  }

  /**
   *  Add the contact to the participant list, subscribing to it
   *      if it is neither linked nor subscribed.
   *  @param cnt The Contact object for the user to add.
   *  @return 0 on success, otherwise an error code.
   */
  int addParticipant(Contact cnt)
  {
    boolean bSubscribe = false;
    boolean bAdded = false;
    int result = 0;
    MessengerConnection conn = session.getConnection();

    // A missing connection returns 53505 before the participant list is touched.
    if (conn == null)
      return 53505;

    if (cnt.isLinked() || cnt.isSubscribed())
    {
    }
    else
    {
      bSubscribe = true;
    }
    if (participants == null)
    {
      participants = new Vector(3);
    }

    if (!hasParticipant(cnt))
    {
      // build the participant node, add to vector
      ContactNode newNode;

      newNode = new ContactNode(cnt);
      participants.addElement(newNode);
      bAdded = true;

      if (bSubscribe == true)
      {
        try
        {
          result = cnt.subscribe();
        }
        catch (ChatException ce)
        {
          result = ce.getErrorCode();
        }
      }
    }

    return result;
  }

  // Add the contact to the participant list with the given access level.
  synchronized void addParticipantWithRights(Contact cnt, int level)
  {
    boolean subscribe = false;
    boolean bAdded = false;

    if (participants == null)
    {
      participants = new Vector(3);
    }

    if (!hasParticipant(cnt))
    {
      // build the participant node, add to vector
      ContactNode newNode;

      newNode = new ContactNode(cnt, level);
      participants.addElement(newNode);
      bAdded = true;
    }
  }

  // Add the contact to the result list unless it is already there.
  synchronized void addResult(Contact cnt)
  {
    int i;
    Contact res;
    boolean contained = false;

    if (resultContacts == null)
      resultContacts = new Vector(3);

    for (i = 0; i < resultContacts.size(); i++)
    {
      res = (Contact)resultContacts.elementAt(i);
      if (cnt == res)
      {
        contained = true;
        break;
      }
    }

    if (!contained)
    {
      resultContacts.addElement(cnt);
    }

    return;
  }

  // Create a new message bound to the session and this conference.
  public OutgoingMessage createMessage()
  {
    return new OutgoingMessage(session, this);
  }

  /**
   * Without an object ID, the conference is first created on the server. Every participant except
   * the session user moves from the participant list into createList, and their DNs go into this
   * invite request.
   */
  public int sendInvite(Contact cnt, String message)
  {
    MessengerConnection conn;
    int result;
    FieldList fields, valXml;
    String dn;
    Vector createList;
    result = 0;
    fields = new FieldList();
    valXml = null;
    conn = null;
    createList = new Vector();
    Vector removedNodes = new Vector();

    conn = session.getConnection();

    if ((conn == null) || (cnt == null))
    {
      return 53505;
    }
    if ((flags & 4) != 0)
    {
      return 53514;
    }

    if (!this.hasObjectId()) // need to build a createconf with the desired participants
    {
      // On creation, the session participant always has to be in the list.
      String ournameString = session.getUserDn();

      // add a DN to the list of valid participants
      for (int i = 0; i < participants.size(); i++)
      {
        ContactNode cn = (ContactNode)participants.elementAt(i);
        Contact c = cn.getContact();

        dn = c.getDn();

        // The session user stays in the participant list because the creation request has to
        // include it.
        if (!ournameString.equalsIgnoreCase(dn))
        {
          fields.addStringField("NM_A_SZ_DN", 0, 0, dn);
          participants.removeElement(cn);
          removedNodes.addElement(cn);
          i--;
          createList.addElement(c);
        }
      }

      // This has to run after the move, so the creation request carries only the participants
      // still listed.
      result = createOnServer();

      if (result != 0)
      {
        participants.addAll(removedNodes);
        return result;
      }

      String s = getObjectId();

      // Creation can report 0 yet return no object ID. In that case nothing is invited.
      if (s == null)
      {
        participants.addAll(removedNodes);
        return 53547;
      }

      if ((pendingMessage != null) && (pendingMessage.length() > 0))
      {
        fields.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, pendingMessage);

        pendingMessage = null; // only send this once
      }
    } // end if (createconf required)

    // build request
    valXml = new FieldList();
    valXml.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
    // The object ID goes into the same field list that may already hold the moved DNs and the
    // pending message.
    fields.addSubList("NM_A_FA_CONVERSATION", 0, 0, valXml);

    // message to be sent with the invite
    if ((message != null) && (message.length() > 0))
    {
      fields.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, message);
    }

    dn = cnt.getDn();
    fields.addStringField("NM_A_SZ_DN", 0, 0, dn);

    ResponseStatus rStatus = new ResponseStatus();
    result = conn.dispatch("sendinvite", fields, rStatus);

    // move the contacts taken from the participant list to the result list
    if (result == 0)
    {
      result = rStatus.getResultCode();
      if (result == 0)
      {
        Contact c;
        for (int i = 0; i < createList.size(); i++)
        {
          c = (Contact)createList.elementAt(i);

          if ((!this.hasParticipant(c)) && (!this.hasResult(c)))
          {
            if (resultContacts == null)
              resultContacts = new Vector(3);

            resultContacts.addElement(c);
          }
        }
      }
    }

    return result;
  }

  /**
   *  Send a typing notification to the other users in the converstation.
   *  @param typing True if typing, false if done typing.
   */
  public int sendTyping(boolean typing)
  {
    int result;

    MessengerConnection conn;
    conn = session.getConnection();

    if (conn == null)
      return 53505;

    // Private conferences are never sent typing notifications.
    if ((flags & 4) != 0)
      return 53514;

    // make sure we have an objectID
    String s = getObjectId();
    if (s == null)
      return 53547;

    // create the sendtyping argument list
    FieldList fields, valXml;

    fields = new FieldList();

    // send the field data
    valXml = new FieldList();
    valXml.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
    // 112 signals typing and 113 signals done typing.
    valXml.addStringField("NM_A_SZ_TYPE", 0, 0, Integer.toString(typing ? 112 : 113));
    fields.addSubList("NM_A_FA_CONVERSATION", 0, 0, valXml);

    ResponseStatus rStatus = new ResponseStatus();

    // post and wait for response
    result = conn.dispatch("sendtyping", fields, rStatus);

    if (result == 0)
      result = rStatus.getResultCode();

    return result;
  }

  /**
   *  This method creates a new chat conversation on the Messenger
   *      server when the conversation has no ObjectID yet, and
   *      stores the ObjectID and flags returned by the server.
   *  @return 0 on success, otherwise an error code.
   */
  int createOnServer()
  {
    FieldList fields, responses, valXml, valuesList;
    ContactAttribute attr;
    MessengerConnection conn = session.getConnection();
    int result;
    result = 0;
    fields = null;
    responses = null;
    valXml = null;
    valuesList = null;

    if (conn == null)
    {
      return 53505;
    }
    if (getObjectId() == null)
    {
      fields = new FieldList();

      // build the conversation array
      valXml = new FieldList();
      valXml.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, "[00000000-00000000-00000000-0000-0000]");
      fields.addSubList("NM_A_FA_CONVERSATION", 0, 0, valXml);

      // add the conversation flags
      fields.addStringField("NM_A_SZ_OBJECT_FLAGS", 0, 0, Integer.toString(flags));

      // add the contacts if this conversation can have contacts here
      if (!(((flags & 4) != 0) || ((flags & 8) != 0)))
      {
        if (participants != null)
        {
          Contact cnt;
          int i;

          for (i = 0; i < participants.size(); i++)
          {
            cnt = ((ContactNode)participants.elementAt(i)).getContact();
            if (cnt != null)
            {
              String dn = cnt.getDn();
              fields.addStringField("NM_A_SZ_DN", 0, 0, dn);
            }
          }
        }
      }

      ResponseStatus rStatus = new ResponseStatus();
      result = conn.dispatch("createconf", fields, rStatus);
      if (result == 0)
      {
        result = rStatus.getResultCode();
        if (result == 0)
        {
          responses = rStatus.getResponse();
          attr = responses.findField("NM_A_FA_CONVERSATION");
          if (attr != null)
          {
            if (attr.getValue() != null)
            {
              valuesList = (FieldList)(attr.getValue());
              attr = valuesList.findField("NM_A_SZ_OBJECT_ID");
              if (attr != null)
              {
                if (attr.getValue() != null)
                {
                  // if we have an objectid, register the conference
                  objectId = (String)attr.getValue();
                  // objectId is set before registering, so the registration sees the new ID. A
                  // response without an ID still returns 0.
                  session.registerChat(this);
                }
              }

              attr = valuesList.findField("NM_A_SZ_OBJECT_FLAGS");
              if (attr != null)
              {
                if (attr.getValue() != null)
                {
                  // get the conference flags
                  try
                  {
                    // Flags from the server replace the local ones through setFlags, so the secure
                    // bit is reapplied. Unparsable flags leave the current flags in place.
                    setFlags(Integer.valueOf((String)(attr.getValue())).intValue());
                  }
                  catch (Exception ex)
                  {
                    ex.printStackTrace();
                  }//End catch
                }
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   *  This method sends a joinconf action to the Messenger server,
   *     which informs all of the conversation's participants that
   *     you are a part of the conversation.
   *  @return 0 on success, otherwise an error code.
   */
  public int joinConference()
  {
    int result;
    MessengerConnection conn = session.getConnection();
    FieldList arguments = null;
    FieldList fields = null;
    FieldList responses = null;
    FieldList valXml = null;
    FieldList valuesList = null;
    boolean newConf = false;
    result = 0;
    fields = null;
    responses = null;
    valXml = null;
    valuesList = null;
    newConf = false;

    if (conn == null)
    {
      return 53505;
    }

    if ((flags & 4) != 0)
    {
      return 53514;
    }

    boolean version4Flag = false;

    if (session.isVersionAtLeast(4))
      version4Flag = true;

    if (this.hasObjectId())
    {
      ;
    }
    else
    {
      return 53547;
    }

    arguments = new FieldList();

    valXml = new FieldList();
    valXml.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, this.getObjectId());
    arguments.addSubList("NM_A_FA_CONVERSATION", 0, 0, valXml);

    ResponseStatus rStatus = new ResponseStatus();
    result = conn.dispatch("joinconf", arguments, rStatus);

    if (result == 0)
    {
      result = rStatus.getResultCode();
      if (result == 0)
      {
        responses = rStatus.getResponse();
        if (responses != null)
        {
          // Servers from version 4 on nest the flags, participants with access flags, and invites
          // inside the conversation sub-list. Only entries of type 9 are read.
          if (version4Flag)
          {
            ContactAttribute conversation = responses.findField("NM_A_FA_CONVERSATION");
            if (conversation != null)
            {
              fields = (FieldList)(conversation.getValue());
              if (fields != null)
              {
                ContactAttribute f = fields.findField("NM_A_SZ_OBJECT_FLAGS");
                if (f != null)
                {
                  if (f.getValue() != null)
                  {
                    try
                    {
                      setFlags(Integer.valueOf((String)(f.getValue())).intValue());
                    }
                    catch (Exception ex)
                    {
                      ex.printStackTrace();
                    }
                  }
                }

                f = fields.findField("NM_A_FA_PARTICIPANTS");
                if (f != null)
                {
                  if (f.getValue() != null)
                  {
                    valuesList = (FieldList)(f.getValue());
                    for (int i = 0; i < valuesList.size(); i++)
                    {
                      f = (ContactAttribute)(valuesList.getField(i));
                      if (f.getValue() != null)
                      {
                        if (f.getType() == 9)
                        {
                          int accessFlags = 0;
                          String dn = null;
                          FieldList subList = (FieldList)(f.getValue());

                          ContactAttribute part = subList.findField("NM_A_SZ_DN");
                          if (part != null)
                            dn = (String)(part.getValue());

                          part = subList.findField("NM_A_SZ_ACCESS_FLAGS");
                          if (part != null)
                          {
                            accessFlags = Integer.parseInt((String)part.getValue());
                          }
                          if (dn != null)
                          {
                            Contact partPnt = session.findContact(dn);
                            if (partPnt == null)
                              partPnt = session.createContact(dn);

                            this.addParticipantWithRights(partPnt, accessFlags);

                            // Every listed contact except the session user is acquired.
                            // leaveConference releases each participant and result contact.
                            if (!partPnt.getDn().equalsIgnoreCase(session.getUserDn()))
                              partPnt.acquire();
                          }
                        }
                      }
                    }
                  }
                }

                f = fields.findField("NM_A_FA_INVITES");
                if (f != null)
                {
                  if (f.getValue() != null)
                  {
                    valuesList = (FieldList)(f.getValue());
                    for (int i = 0; i < valuesList.size(); i++)
                    {
                      f = (ContactAttribute)(valuesList.getField(i));
                      if (f.getValue() != null)
                      {
                        if (f.getType() == 9)
                        {
                          String dn = null;
                          FieldList subList = (FieldList)(f.getValue());

                          ContactAttribute part = subList.findField("NM_A_SZ_DN");
                          if (part != null)
                            dn = (String)(part.getValue());

                          if (dn != null)
                          {
                            Contact partPnt = session.findContact(dn);
                            if (partPnt == null)
                              partPnt = session.createContact(dn);

                            this.addResult(partPnt);

                            if (!partPnt.getDn().equalsIgnoreCase(session.getUserDn()))
                              partPnt.acquire();
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
          else // servers before version 4
          {
            // Older servers send the flags, the contact list and the results at the top level as
            // plain DNs. Participants found this way get level 3.
            ContactAttribute f = responses.findField("NM_A_SZ_OBJECT_FLAGS");
            if (f != null)
            {
              if (f.getValue() != null)
              {
                try
                {
                  setFlags(Integer.valueOf((String)(f.getValue())).intValue());
                }
                catch (Exception ex)
                {
                  ex.printStackTrace();
                }
              }
            }

            f = responses.findField("NM_A_FA_CONTACT_LIST");
            if (f != null)
            {
              if (f.getValue() != null)
              {
                FieldList fList = (FieldList)(f.getValue());
                if (fList != null)
                {
                  for (int i = 0; i < fList.size(); i++)
                  {
                    f = (ContactAttribute)fList.getField(i);
                    String dn = (String)(f.getValue());

                    Contact partPnt = session.findContact(dn);
                    if (partPnt == null)
                      partPnt = session.createContact(dn);

                    this.addParticipantWithRights(partPnt, 3);

                    if (!partPnt.getDn().equalsIgnoreCase(session.getUserDn()))
                      partPnt.acquire();
                  }
                }
              }
            }

            f = responses.findField("NM_A_FA_RESULTS");
            if (f != null)
            {
              if (f.getValue() != null)
              {
                FieldList fList = (FieldList)(f.getValue());
                if (fList != null)
                {
                  for (int i = 0; i < fList.size(); i++)
                  {
                    f = (ContactAttribute)fList.getField(i);
                    String dn = (String)(f.getValue());

                    Contact partPnt = session.findContact(dn);
                    if (partPnt == null)
                      partPnt = session.createContact(dn);

                    this.addResult(partPnt);

                    if (!partPnt.getDn().equalsIgnoreCase(session.getUserDn()))
                      partPnt.acquire();
                  }
                }
              }
            }
          }

          // A chat field in either response layout replaces the chat room.
          ContactAttribute f = responses.findField("NM_A_FA_CHAT");
          if (f != null)
          {
            valuesList = (FieldList)(f.getValue());

            if (valuesList != null)
            {
              ChatRoom room = new ChatRoom(session  );

              room.applyAttributes(valuesList);

              this.setChatRoom(room);
            }
          }

          // Runs last so that it sees every participant and result added above.
          refreshDetails();
        }
      }
    }

    return result;
  }

  /**
   * On success the conference is unregistered and its ID cleared, so later server calls return
   * 53547.
   */
  public int rejectInvite()
  {
    MessengerConnection conn;
    FieldList arguments, fields, responses;
    int result;
    result = 0;
    fields = null;
    conn = session.getConnection();

    if (conn == null)
    {
      return 53505;
    }

    if ((flags & 4) != 0)
    {
      return 53514;
    }

    if (getObjectId() == null)
      return 53547;
    else
    {
      ;
    }

    // build argument sent to rejectconf action
    arguments = new FieldList();

    fields = new FieldList();
    fields.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
    arguments.addSubList("NM_A_FA_CONVERSATION", 0, 0, fields);

    // post the request to the server and wait for the response
    ResponseStatus rStatus = new ResponseStatus();
    result = conn.dispatch("rejectconf", arguments, rStatus);

    if (result == 0)
    {
      result = rStatus.getResultCode();
      if (result == 0)
      {
        session.unregisterChat(this);
        objectId = null;
      }
    }

    return result;
  }

  /**
   *  This informs the Messenger server and all other
   *     participants that you are leaving the conversation.
   *  @return 0 on success, otherwise an error code.
   */
  public int leaveConference()
  {
    MessengerConnection conn;
    FieldList arguments, fields, responses;
    int result;
    result = 0;
    fields = null;
    responses = null;
    conn = session.getConnection();

    if (conn == null)
    {
      return 53505;
    }

    if ((flags & 4) != 0)
    {
      // unregister this chat and drop the object ID
      session.unregisterChat(this);
      objectId = null;
    }
    else
    {
      if (getObjectId() == null)
        return 53547;

      // build argument sent to leaveconf action
      arguments = new FieldList();

      fields = new FieldList();
      fields.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
      arguments.addSubList("NM_A_FA_CONVERSATION", 0, 0, fields);

      // unregister this chat early and drop the object ID
      session.unregisterChat(this);
      objectId = null;

      // post the request to the server and wait for the response
      ResponseStatus rStatus = new ResponseStatus();
      result = conn.dispatch("leaveconf", arguments, rStatus);
      if (result == 0)
      {
        result = rStatus.getResultCode();
      }
    }

    // Every participant and result contact except the session user is released. The lists
    // themselves are kept.
    if (this.participants != null)
    {
      for (int i = 0; i < participants.size(); i++)
      {
        ContactNode node = (ContactNode)participants.elementAt(i);
        Contact c = node.getContact();

        if (!c.getDn().equalsIgnoreCase(session.getUserDn()))
          c.release();
      }
    }

    if (this.resultContacts != null)
    {
      for (int i = 0; i < resultContacts.size(); i++)
      {
        Contact c = (Contact)resultContacts.elementAt(i);

        if (!c.getDn().equalsIgnoreCase(session.getUserDn()))
          c.release();
      }
    }

    return result;
  }

  /**
   *  Set the flags on the conversation.
   *
   *    If the session is secure, the secure flag (2)
   *      is set automatically.
   */
  void setFlags(int f)
  {
    flags = f;

     // if the session is secure, make
     //    this conversation secure
    if (session.isEncrypted())
      flags |= 2;
  }

  int getFlags()
  {
    return flags;
  }

  /**
   *  Determine if the conversation is secure.
   *
   *  @return <code>true</code> if the
   *          conversation is secure,
   *          <code>false</code> otherwise.
   */
  public boolean isSecure()
  {
    if ((this.flags & 2) != 0)
    {
      return true;
    }

    return false;
  }

  /**
   *  Determine if the conversation is transient.
   *
   *  @return <code>true</code> if the conversation is transient,
   *          <code>false</code> otherwise.
   */
  public boolean isTransient()
  {
    if ((this.flags & 1) != 0)
    {
      return true;
    }

    return false;
  }

  /**
   *  Get the conversation's chat room, as set from the joinconf
   *    response.
   *
   *  @return The ChatRoom object of this conversation.
   */
  public ChatRoom getChatRoom()
  {
    return chatRoom;
  }

  /**
   *  Set the conversation's chat room.
   */
  public void setChatRoom(ChatRoom room)
  {
    chatRoom = room;
  }

  /**
   *  Determine if the conversation is a one-to-one chat.
   *
   *  @return <code>true</code> if the one-to-one flag is set,
   *          <code>false</code> otherwise.
   */
  public boolean isOneToOne()
  {
    if ((this.flags & 0x100) != 0)
    {
      return true;
    }

    return false;
  }

  // Request details for participants and results whose user info is not loaded yet.
  int refreshDetails()
  {
    FieldList fields = null;
    FieldList responses = null;
    ContactAttribute f = null;
    MessengerConnection conn = null;
    int result = 0;
    ResponseStatus rStatus = null;
    ContactEntry l = null;

    int participantCount = this.getParticipantCount();
    for (int i = 0; i < participantCount; i++)
    {
      Contact c = this.getParticipant(i);

      if (c == null)
        continue;

      if (c.getDn().equalsIgnoreCase(session.getUserDn()))
        continue;

      l = c.getAttributes();
      if (l == null)
        continue;

      if (!l.isDetailsLoaded())
      {
        if (fields == null)
          fields = new FieldList();

        fields.addDisplayString("NM_A_SZ_DN", 0, 0, l.getDn());
      }
    }

    int resultCount = this.getResultCount();
    for (int i = 0; i < resultCount; i++)
    {
      Contact c = this.getResult(i);

      if (c == null)
        continue;

      l = c.getAttributes();
      if (l == null)
        continue;

      if (!l.isDetailsLoaded())
      {
        if (fields == null)
          fields = new FieldList();

        fields.addDisplayString("NM_A_SZ_DN", 0, 0, l.getDn());
      }
    }

    if (fields != null)
    {
      rStatus = new ResponseStatus();
      conn = session.getConnection();

      // The connection is checked only once a request is actually needed.
      if (conn == null)
        return 53505;

      result = conn.dispatch("getdetails", fields, rStatus);

      if (result == 0)
      {
        result = rStatus.getResultCode();

        if (result == 0)
        {
          responses = rStatus.getResponse();

          int fieldCount = 0;

          if (responses != null)
            fieldCount = responses.size();

          for (int i = 0; i < fieldCount; i++)
          {
            f = (ContactAttribute)responses.getField(i);
            if (f.hasName("NM_A_FA_RESULTS"))
            {
              FieldList attrs = (FieldList)f.getValue();

              if (attrs != null)
              {
                f = attrs.findField("NM_A_SZ_DN");
                if (f != null)
                {
                  l = session.findUser((String)f.getValue());
                  if (l != null)
                  {
                    // Details are applied by DN lookup, and only to users still unloaded when the
                    // reply arrives.
                    if (!l.isDetailsLoaded())
                      l.setAttributes(attrs);
                  }
                }
              }
            }
          }
        } // If top-level result code is success
      } // If the result is success
    } // If results appear to be needed

    return result;
  } // End of refreshDetails()
}
