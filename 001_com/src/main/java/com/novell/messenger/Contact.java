package com.novell.messenger;

import java.util.Enumeration;

/**
 * This class represents a Contact (instant messaging buddy) as maintained in
 * the Messenger Server. Each contact must be contained by a contact
 * group (ContactFolder) on the server in order to have a displayName, objectId,
 * parentId, and/or sequenceNumber value. A Contact can exist in the client as
 * an unlinked ContactEntry object for the purpose of sending a message, getting the
 * information associated with a received message, or being subscribed for
 * presence.
 */
public class Contact {
  private MessengerSession session;
  private String displayName;
  private String objectId;
  private String parentId;
  /**
   * Holds -1 until the contact is placed in a group, and setGroup(null) puts it back to -1.
   */
  private int sequenceNumber;
  private boolean linked;
  private ContactEntry attributes;
  private ContactFolder group;
  private boolean subscribed;
  /**
   * Counts acquire calls not yet matched by release. While it is above zero, getPresence reports
   * an online status as offline.
   */
  private int refCount;

  /**
   * Initializes a new instance of the Contact class.
   */
  public Contact() {
    session = null;
    displayName = null;
    objectId = null;
    parentId = null;
    sequenceNumber = -1;
    linked = false;
    attributes = null;
    group = null;
    subscribed = false;
    refCount = 0;
  }

  /**
   * A contact built with an object identifier counts as linked even before any group is set.
   */
  Contact(MessengerSession session, String displayName, String objectId, String parentId, int sequenceNumber,
      ContactEntry attributes) {
    this.session = session;
    this.displayName = displayName;
    this.objectId = objectId;
    this.parentId = parentId;
    this.sequenceNumber = sequenceNumber;
    this.linked = false;
    this.attributes = attributes;
    this.group = null;
    this.subscribed = false;
    this.refCount = 0;

    if (objectId != null)
      linked = true;
  }

  /**
   * Only display name, sequence number and parent identifier are taken from the list, and other
   * field names are ignored. A null list leaves the contact unchanged. Every field must be a
   * ContactAttribute, or the cast fails.
   */
  void applyAttributes(FieldList attributes) {
    ContactAttribute myAttr = null;
    String sequenceText = null;

    if (attributes != null) {
      for (int index = 0; index < attributes.size(); index++) {
        myAttr = (ContactAttribute) attributes.getField(index);

        if (myAttr.hasName("NM_A_SZ_DISPLAY_NAME")) {
          displayName = (String) myAttr.getValue();
        } else if (myAttr.hasName("NM_A_SZ_SEQUENCE_NUMBER")) {
          sequenceText = (String) myAttr.getValue();

          // Sequence text that is not a valid integer, null included, is stored as 0 instead of
          // throwing.
          try {
            sequenceNumber = Integer.parseInt(sequenceText);
          } catch (Exception ex) {
            sequenceNumber = 0;
          }
        } else if (myAttr.hasName("NM_A_SZ_PARENT_ID")) {
          parentId = (String) myAttr.getValue();
        }
      }
    }
  }

  /**
   * Group, subscription and hold count are kept. A null objectId never clears an existing link
   * here.
   */
  void reload(MessengerSession session, String displayName, String objectId, String parentId, int sequenceNumber,
      ContactEntry attributes) {
    this.session = session;
    this.displayName = displayName;
    this.objectId = objectId;
    this.parentId = parentId;
    this.sequenceNumber = sequenceNumber;
    this.attributes = attributes;

    if (objectId != null)
      linked = true;
  }

  void setAttributes(ContactEntry attributes) {
    this.attributes = attributes;
  }

  ContactEntry getAttributes() {
    return attributes;
  }

  /**
   * Other fields keep their Java defaults, so this contact is unlinked and its sequence number is
   * 0 rather than -1.
   */
  public Contact(MessengerSession session, ContactEntry attributes) {
    this.session = session;
    this.attributes = attributes;
  }

  /**
   * Returns the directory distinguished name associated with the
   * contact.
   * 
   * @return The directory DN that corresponds to the contact.
   */
  public String getDn() {
    String dn = null;

    if (attributes != null)
      dn = attributes.getDn();

    return dn;
  }

  /**
   * Returns the full name associated with the contact.
   * 
   * @return The full name (login ID and host name) associated with the contact.
   */

  public String getFullName() {
    return buildName(true);
  }

  private String buildName(boolean includeHost) {
    String name = null;
    String hostName = null;
    String commonName = null;

    name = attributes.getAuthAttribute();

    if (name == null) {
      commonName = attributes.getCommonName();
      hostName = attributes.getDefaultHostName();

      if (commonName != null)
        if (includeHost || hostName != null) {
          if (hostName != null)
            name = commonName + "@" + hostName;
          else
            name = commonName;
        }
    }

    // An empty name from either source also falls back to the DN, which may itself be null.
    if (name == null || name.length() == 0)
      name = getDn();

    return name;
  }

  /**
   * Returns the display name associated with the contact.
   * 
   * @return The display name of the contact.
   */
  public String getDisplayName() {
    String displayText = null;

    if (displayName != null)
      displayText = displayName;

    return displayText;
  }

  /**
   * Specifies the new display name for the contact.
   * 
   * @param displayName
   *          New display name for the contact.
   * @return The error code associated with the method call.
   */

  public int setDisplayName(String displayName) {
    FieldList contactList = null;
    FieldList contactItem = null;
    FieldList payload = null;
    ResponseStatus status = null;
    MessengerConnection connection = null;
    int result = 0;

    // A null or empty name is rejected with 53505 before any other check.
    if (displayName == null || displayName.length() == 0)
      return 53505;

    // An unlinked contact changes only its local name, with no lock and no request.
    if (!isLinked()) {
      this.displayName = displayName;
      return 0;
    }

    connection = session.getConnection();

    // A linked contact can be renamed only while the session holds the contact list lock.
    // Otherwise 53532 is returned and nothing changes.
    if (!session.isContactListLocked())
      return 53532;

    if (this.displayName.equals(displayName))
      return 0;

    // The update sends the item twice: the current values under tag 2 and the new display name
    // under tag 5. Both carry the same sequence number and the parent taken from the group, so the
    // group must be set.
    contactList = new FieldList();
    contactItem = new FieldList();

    contactItem.addStringField("NM_A_SZ_DN", 0, 0, getDn());
    contactItem.addStringField("NM_A_SZ_TYPE", 0, 0, "2");
    contactItem.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
    contactItem.addStringField("NM_A_SZ_PARENT_ID", 0, 0, group.getObjectId());
    contactItem.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(sequenceNumber));
    contactItem.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, this.displayName);
    contactList.addSubList("NM_A_FA_CONTACT", 2, 0, contactItem);

    contactItem = new FieldList();
    contactItem.addStringField("NM_A_SZ_DN", 0, 0, getDn());
    contactItem.addStringField("NM_A_SZ_TYPE", 0, 0, "2");
    contactItem.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
    contactItem.addStringField("NM_A_SZ_PARENT_ID", 0, 0, group.getObjectId());
    contactItem.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(sequenceNumber));
    contactItem.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, displayName);
    contactList.addSubList("NM_A_FA_CONTACT", 5, 0, contactItem);

    payload = new FieldList();
    payload.addSubList("NM_A_FA_CONTACT_LIST", 0, 0, contactList);
    status = new ResponseStatus();
    result = connection.dispatch("updateitem", payload, status);

    if (result == 0) {
      result = status.getResultCode();

      // The local name changes only after both the dispatch and the server result succeed, so any
      // failure keeps the old name.
      if (result == 0)
        this.displayName = displayName;
    }

    return result;
  }

  /**
   * Tries the common name, then "first last" when both parts exist, then the full name. For
   * example, Jane and Doe give "Jane Doe".
   */
  String getDisplayText() {
    String text = null;

    text = getCommonName();

    if (text == null) {
      String firstName = getFirstName();
      String lastName = getLastName();

      if (firstName != null && lastName != null)
        text = firstName + " " + lastName;
    }

    if (text == null)
      text = getFullName();

    return text;
  }

  /**
   * Returns the first name of the contact.
   * 
   * @return The first name of the contact.
   */
  public String getFirstName() {
    String firstName = null;

    if (attributes != null)
      firstName = attributes.getGivenName();

    return firstName;
  }

  /**
   * Returns the last name of the contact.
   * 
   * @return The last name of the contact.
   */
  public String getLastName() {

    String lastName = null;

    if (attributes != null)
      lastName = attributes.getSurname();

    return lastName;
  }

  /**
   * Returns the common name of the contact.
   * 
   * @return The common name of the contact.
   */
  public String getCommonName() {

    String commonName = null;

    if (attributes != null)
      commonName = attributes.getFullName();

    return commonName;
  }

  /**
   * Returns the telephone number associated with the contact.
   * 
   * @return The telephone number of the contact.
   */
  public String getTelephone() {
    String phone = null;

    if (attributes != null)
      phone = attributes.getOrganizationalUnit();

    return phone;
  }

  /**
   * Returns the organization of the contact.
   * 
   * @return The organization for the contact.
   */
  public String getOrganization() {
    String orgName = null;

    if (attributes != null)
      orgName = attributes.getTitle();

    return orgName;
  }

  /**
   * The authentication attribute is used only when the session reports it as set.
   */
  public String getUserName() {
    String userName = null;
    String dn = null;

    if (session.isAuthAttributeSet())
      userName = attributes.getAuthAttribute();

    if (userName == null || userName.length() == 0) {
      dn = getDn();

      // Cuts the first value out of a DN that starts with cn= or CN=, so cn=jdoe,ou=sales gives
      // jdoe. Other letter cases are not matched.
      if (dn != null && (dn.startsWith("cn=") || dn.startsWith("CN="))) {
        int separator = dn.indexOf(',', 3);

        if (separator != -1)
          userName = dn.substring(3, separator);
      }
    }

    // dn is assigned only in the branch above. So this returns the whole DN when no cn= value
    // could be cut out, for example when the DN has no comma.
    if (userName == null || userName.length() == 0)
      userName = dn;

    return userName;

  }

  /**
   * Returns the current online presence state of the contact.
   * 
   * @return The presence state of the contact.
   */
  public int getPresence() {
    int presence = 0;

    if (attributes != null)
      presence = attributes.getStatus();

    // While the contact is held, an online state is reported as offline
    if (refCount > 0 && presence == 1)
      presence = 0;

    return presence;
  }

  /**
   * Unlike getPresence, this ignores the hold count, so acquire and release see the status as
   * stored.
   */
  private int getRawStatus() {
    int presence = 0;

    if (attributes != null)
      presence = attributes.peekStatus();

    return presence;
  }

  /**
   * Returns the current status message associated with the user.
   * 
   * @return The status message, or null if none has been specified.
   */
  public String getStatusMessage() {
    String messageText = null;

    // The message is hidden whenever the reported presence is 0, which includes a held online
    // contact.
    if (getPresence() != 0 && attributes != null)
      messageText = attributes.getMessage();

    return messageText;
  }

  /**
   * Returns the sequence number for the contact.
   * 
   * @return The sequence number for the contact.
   */
  public int getSequenceNumber() {
    return sequenceNumber;
  }

  /**
   * Allows the client to specify a new sequence number for the contact.
   * 
   * @param sequenceNumber
   *          The new sequence number for the contact.
   * @exception ChatException
   *              An error occurred while processing the request.
   */
  public int updateSequence(int sequenceNumber) throws ChatException {
    FieldList contactList = null;
    FieldList contactItem = null;
    FieldList responseData = null;
    ResponseStatus status = null;
    MessengerConnection connection = null;
    int result = 0;

    connection = session.getConnection();

    // The lock is checked before linkage here, the reverse of setDisplayName, so an unlinked
    // contact without the lock still gets 53532.
    if (!session.isContactListLocked())
      return 53532;

    if (!isLinked())
      return 0;

    contactList = new FieldList();
    contactItem = new FieldList();
    contactItem.addStringField("NM_A_SZ_DN", 0, 0, getDn());
    contactItem.addStringField("NM_A_SZ_TYPE", 0, 0, "2");
    contactItem.addStringField("NM_A_SZ_OBJECT_ID", 0, 0, getObjectId());
    contactItem.addStringField("NM_A_SZ_PARENT_ID", 0, 0, group.getObjectId());
    contactItem.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(this.sequenceNumber));
    contactItem.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, displayName);
    contactList.addSubList("NM_A_FA_CONTACT", 2, 0, contactItem);

    FieldList payload = new FieldList();
    payload.addSubList("NM_A_FA_CONTACT_LIST", 0, 0, contactList);
    // The requested number travels on the payload while the item still carries the current one.
    // This method never assigns the field itself. The server response goes to the session instead.
    payload.addStringField("NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(sequenceNumber));
    status = new ResponseStatus();
    result = connection.dispatch("updatesequence", payload, status);

    if (result == 0) {
      result = status.getResultCode();

      if (result == 0) {
        responseData = status.getResponse();
        session.processContactUpdate(responseData);
      }
    }

    return result;
  }

  /**
   * Determines if the archive attribute of the contact is set to "1".
   * 
   * @return true if the archive attribute is set.
   */
  public boolean isOnline() {
    boolean enabled = false;

    if (attributes != null)
      if (attributes.getArchive().equalsIgnoreCase("1"))
        enabled = true;

    return enabled;
  }

  /**
   * Determines if the contact is linked to an item on the server, which implies
   * that the contact can be deleted and moved among the folders.
   * 
   * @return true if the contact is linked to an item in the server-based
   *         contact list.
   */
  public boolean isLinked() {
    return linked;
  }

  /**
   * Returns the parent identifier for the contact. This is used by the server
   * to map the contact to its group.
   * 
   * @return The parent identifier for the contact; otherwise, null if the
   *         contact is not linked.
   */
  public String getParentId() {
    return parentId;
  }

  /**
   * Returns the object identifier by which this contact is uniquely identified.
   * 
   * @return The object identifier for the contact; otherwise, null if the
   *         contact is not linked.
   */
  String getObjectId() {
    return objectId;
  }

  void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  /**
   * Returns true if client has a subscription for online presence notification
   * about this contact.
   * 
   * @return true if subscribed for online presence notification.
   */
  boolean isSubscribed() {
    return subscribed;
  }

  /**
   * Requests a subscription for online presence notification from the contact.
   * 
   * @return The error code associated with the method call.
   * @exception ChatException
   *              An error occurred while processing the request.
   */
  public int subscribe() throws ChatException {
    FieldList payload = null;
    ResponseStatus status = null;
    MessengerConnection connection = null;
    int result = 0;

    connection = session.getConnection();

    // A repeat call returns 0 without contacting the server.
    if (isSubscribed())
      return 0;

    // The session attaches the contact before the request, so a failed request leaves it attached
    // with subscribed still false.
    session.attachUser(this);

    payload = new FieldList();
    payload.addStringField("NM_A_SZ_DN", 0, 0, getDn());
    status = new ResponseStatus();
    result = connection.dispatch("notify", payload, status);

    if (result == 0) {
      result = status.getResultCode();

      if (result == 0)
        subscribed = true;
    }

    return result;
  }

  /**
   * Terminates this client's subscription for online presence notification
   * about the contact.
   * 
   * @return The error code associated with the method call.
   */
  public int unsubscribe() {
    FieldList payload = null;
    ResponseStatus status = null;
    MessengerConnection connection = null;
    int result = 0;

    connection = session.getConnection();

    if (!isSubscribed())
      return 0;

    session.onContactAdded(this);

    payload = new FieldList();
    payload.addStringField("NM_A_SZ_DN", 0, 0, getDn());
    status = new ResponseStatus();
    result = connection.dispatch("unsubscribe", payload, status);

    if (result == 0) {
      result = status.getResultCode();

      if (result == 0)
        subscribed = false;
    }

    return result;
  }

  void setGroup(ContactFolder group) {
    this.group = group;

    // Removing the group clears every server-side identity and resets the sequence number to -1.
    // After that, setDisplayName only changes the local name.
    if (group != null) {
      linked = true;
    } else {
      linked = false;
      displayName = null;
      objectId = null;
      parentId = null;
      sequenceNumber = -1;
    }
  }

  /**
   * Returns the super-contact list that contains the contact.
   * 
   * @return The parent super-contact list (or folder).
   */
  public ContactFolder getGroup() {
    return group;
  }

  /**
   * Returns an enumeration of attribute names supported by the object.
   * 
   * @return An enumeration of all attribute names that can be used when
   *         searching or retrieving information about the object and the
   *         values are stored as strings. (Each attribute can contain multiple
   *         instances.)
   */
  public Enumeration getAttributeNames() {
    Enumeration names = null;

    if (attributes != null)
      names = attributes.getDisplayKeys();

    return names;
  }

  /**
   * Returns an array of all attribute values that correspond to the specified
   * name.
   * 
   * @param name
   *          The name of the attribute.
   * @return An array of the attribute values; otherwise, null if no attribute
   *         names exist in the object.
   */
  public String[] getAttributeValues(String name) {
    String[] values = null;

    if (attributes != null)
      values = attributes.getDisplayArray(name);

    return values;
  }

  /**
   * Returns a String that represents the current Object.
   */
  public String toString() {
    // A null display name or DN is appended as the text "null".
    StringBuffer builder = new StringBuffer(64);
    String displayName = null;
    String messageText = null;
    String dn = null;

    displayName = getDisplayName();
    builder.append(displayName);

    messageText = getStatusMessage();

    if (messageText != null) {
      builder.append(" (");
      builder.append(messageText);
      builder.append(")");
    } else {
      // The Idle label appears only when there is no status message, and it uses the presence as
      // getPresence reports it.
      if (getPresence() == 5)
        builder.append(" (Idle)");
    }

    dn = getDn();
    builder.append(", ");
    builder.append(dn);

    return builder.toString();
  }

  /**
   * Only the first acquire on an online contact sets the session flag to 0. Nested calls just
   * count.
   */
  void acquire() {
    refCount++;

    if (refCount == 1 && getRawStatus() == 1 && session != null)
      session.setContactFlag(this, 0);
  }

  void release() {
    // Unmatched releases are ignored, so the count never drops below zero. The final release of an
    // online contact sets the flag back to 1.
    if (refCount > 0) {
      refCount--;

      if (refCount == 0 && getRawStatus() == 1 && session != null)
        session.setContactFlag(this, 1);
    }
  }
}
