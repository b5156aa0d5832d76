package com.novell.messenger;

import java.util.Vector;

/**
 * Represents a conference.
 *
 * A conference consists of one or more participants.
 */
public class Conference {
    private Account session = null;
    private String  objectId = null;
    private boolean closed = false;
    /*
     * Conference flags: 1 persistent, 2 remote, 4 restricted, 8 moderated,
     * 0x10 read-only, 0x100 hidden.
     */
    private int flags = 0;
    private String ownerName = null;
    private String topic = null;
    private Vector participants = null;
    private Vector pending = null;
    private Vector invitees = null;
    private ChatRoomInfo chatSettings = null;
    /*
     * Constructors
     */

    /**
     * Initialize an empty Conference object.
     *
     * @param session Logged-in messenger session.
     */
    public Conference(Account session) {
	this.session = session;
	setFlags(0);
    }

    /**
     * Initialize an empty Conference object with the given attributes.
     *
     * @param session Logged-in messenger session.
     * @param restricted Whether the conference is restricted.
     * @param moderated Whether the conference is moderated (only applies to restricted conferences).
     */
    public Conference(Account session, boolean restricted, boolean moderated) {
	this.session = session;
	int flgs = 0;
	if (restricted) {
	    flgs |= 4;
	    if (moderated) {
		flgs |= 8;
	    }
	}
	setFlags(flgs);
    }

    /**
     * Initialize an empty Conference object, with the given access
     * flags.
     *
     * @param session Logged-in messenger session.
     * @param flags The conference access flags.
     * @see Conference#setFlags
     */
    public Conference(Account session, int flags) {
	this.session = session;
	setFlags(flags);
    }

    /**
     * Initialize a Conference object with the given object id.
     *
     * @param session Logged-in messenger session.
     * @param objectId The conference's object id.
     * 
     * Usually this method is followed by a join() call.
     * @see Conference#join
     */
    public Conference(Account session, String objectId) {
	this.session = session;
	this.objectId = objectId;
	setFlags(0);
    }

    /**
     * Compares by object identity only, so two Conference objects holding the same object id are
     * still not the same.
     */
    public boolean isSameAs(Conference conference) {
	if (conference != null
	    && this == conference) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Return whether the Conference object represents an open conference.
     * @return True if the conference has an object id and is not closed.
     */
    public boolean isOpen() {
	// A conference counts as open once it has an object id and has not been closed. That covers an
	// object built with an id but not yet joined.
	if (getObjectId() == null || closed) {
	    return false;
	}
	else {
	    return true;
	}
    }

    /**
     * Bit 4 alone decides this. The moderated bit is not consulted.
     */
    boolean isRestricted() {
	if ((flags & 4) != 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Moderated is reported only when the restricted bit is also set. getMaxParticipants,
     * inviteParticipant and createOnServer test bit 8 on its own, so a flags value with 8 but not
     * 4 is treated as moderated there and not here.
     */
    boolean isModerated() {
	if ((flags & 4) != 0
	    && (flags & 8) != 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    boolean isReadOnly() {
	if ((flags & 0x10) != 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Accesses the unique object identifier used to identify this Conference on the messenger server.
     * 
     * @return A unique object identifier on the server, or null.
     */
    public String getObjectId() {
	return objectId;
    }

    /**
     * Close the local conference object.
     */
    void close() {
	// Besides setting the flag, this also unregisters the conference from the account. markClosed
	// below only sets the flag.
	closed = true;
	/*
	 * Remove this Conference from the Account object.
	 */
	session.removeConference(this);
	return;
    }

    void markClosed() {
	closed = true;
	return;
    }

    /**
     * Accesses the access flags for the given contact.
     * @param contact The contact to check.
     * @return Participant role flags.
     * @throws MessengerException If the contact is null or not a participant.
     */
    synchronized public int getParticipantRole(Contact contact) throws MessengerException {
	int i = 0;
	Participant participant = null;

	if (contact == null) {
	    throw new MessengerException(53505);
	}
	// Matches the contact by reference, not by equals(). The first matching participant wins.
	for (i = 0; participants != null && i < participants.size(); i++) {
	    participant = (Participant) participants.get(i);
	    if (participant != null
		&& contact == participant.getContact()) {
		int flags = 0;

		flags = participant.getRole();
		// Role 0 is reported as 3 when there are no chat settings, which matches the default
		// getLocalRole returns in that case.
		if (flags == 0
		    && chatSettings == null) {
		    flags = 3;
		}
		return flags;
	    }
	}
	throw new MessengerException(53528);
    }

    /**
     * Modify the access rights for the given contact.
     * @param contact The contact to change.
     * @param role The new role options to apply.
     * @see Conference#getParticipantRole
     */
    synchronized public void setParticipantRole(Contact contact, int role) throws MessengerException {
	int i = 0;

	if (contact == null) {
	    throw new MessengerException(53505);
	}
	// A contact that is not a participant is ignored without an error.
	for (i = 0; i < participants.size(); i++) {
	    Participant participant = (Participant) participants.get(i);
	    if (participant != null
		&& contact == participant.getContact()) {
		participant.setRole(role);
		return;
	    }
	}
    }

    /**
     * Without chat settings the local role defaults to 3, and setLocalRole then has nothing to
     * store into.
     */
    public int getLocalRole() {
	if (chatSettings != null) {
	    return chatSettings.getRole();
	}
	else {
	    return 3;
	}
    }

    synchronized public void setLocalRole(int role) {
	if (chatSettings != null) {
	    chatSettings.setRole(role);
	}
    }

    /**
     * Get the topic (subject) of the conference.
     * @return The current topic.
     */
    public String getTopic() {
	return topic;
    }

    /**
     * Set the topic locally for the Conference object.
     * @param topic The new topic.
     * This method does not change the conference topic
     * on the server.
     *
     * To change the topic on the server, use changeTopic().
     * @see Conference#changeTopic
     */
    synchronized public void setTopic(String topic) {
	this.topic = topic;
    }

    /**
     * Change the topic for the Conference on the server.
     * @param topic The new topic.
     * @throws MessengerException Reports errors through the exception code.
     *
     * The new topic is not set locally until the server confirms it.
     */
    synchronized public void changeTopic(String topic) throws MessengerException {
	AttributeList conv = null;
	AttributeList args = null;
	MessengerClient getter = null;
	MessengerClient2 client2 = null;
	int result = 0;
	
	conv = new AttributeList();
	conv.add("NM_A_SZ_TOPIC",
	       0,
	       0, topic);
	conv.add("NM_A_SZ_OBJECT_ID",
	       0,
	       0,
	       getObjectId());
	args = new AttributeList();
	args.add("NM_A_FA_CONVERSATION",
	       0,
	       0, conv);
	getter = session.getClient();
	client2 = new MessengerClient2();
	result = getter.dispatch("topic", args, client2);
	// If the dispatch fails, this returns without an exception and leaves the local topic
	// unchanged. Only a nonzero server result code is thrown.
	if (result != 0) {
	    /*
	     * No dispatch made.
	     */
	    return;
	}
	result = client2.getResultCode();
	if (result != 0) {
	    throw new MessengerException(result);
	}
	// The local topic changes only after the server has accepted the change.
	this.topic = topic;
    }

    /**
     * Accesses the number of participants in the conference.
     * @return Number of participants.
     * If no participants have been named or loaded yet, returns 0.
     */
    public int getParticipantCount() {
	if (participants != null) {
	    return participants.size();
	}
	else {
	    return 0;
	}
    }

    /**
     * Get the participant at an index position specified by the position.
     * @param position The position into the participant array for which to return the participant.
     * @return The Contact in the participant array at the given index.
     * @throws java.lang.ArrayIndexOutOfBoundsException
     * Throws an ArrayIndexOutOfBoundsException if there is no such participant at that index, or if participants have not been loaded.
     */
    public Contact getParticipant(int position) throws ArrayIndexOutOfBoundsException {
	Participant p = null;

	if (participants == null) {
	    throw new ArrayIndexOutOfBoundsException();
	}
	p = (Participant) participants.elementAt(position);
	return p.getContact();
    }

    /**
     * Check whether the Conference has the given Contact as a participant.
     * @param contact The Contact to search for.
     * @return True if the given Contact is a participant.
     */
    synchronized public boolean hasParticipant(Contact contact) {
	int i = 0;

	if (participants != null) {
	    for (i = 0; i < participants.size(); i++) {
		Participant p = null;

		p = (Participant) participants.elementAt(i);
		if (p.isContact(contact)) {
		    return true;
		}
	    }	    
	}
	return false;
    }

    /**
     * Check whether the given Contact is currently a pending participant.
     * @param contact The contact to search for.
     * @return True if the given contact is a pending participant.
     *
     * Use setPending() to add or remove a contact from the pending list.
     * @see Conference#setPending
     */
    public boolean isPending(Contact contact) {
	if (contact == null) {
	    return false;
	}
	if (pending == null) {
	    return false;
	}
	if (pending.contains(contact)) {
	    return true;
	}
	return false;
    }

    /**
     * Add or remove a Contact to or from the list of pending Conference participants.
     * @param contact The contact to add or remove.
     * @param flag True to add the Contact. False to remove the Contact.
     * @return An error code or 0.
     *
     * If flag is true, the contact must be a current participant or an error
     * code results.
     *
     * If flag is false, no error results if the contact is not pending.
     */
    synchronized public int setPending(Contact contact, boolean flag) {
	boolean on = false;
	boolean found = false;
	int i = 0;

	if (contact == null) {
	    return 53505;
	}
	// Only adding requires the contact to be a current participant. Removal skips this check, so a
	// removal never fails for that reason.
	if (flag == true) {
	    for (i = 0; participants != null && i < participants.size(); i++) {
		Participant p = null;

		p = (Participant) participants.get(i);
		if (p.isContact(contact)) {
		    found = true;
		    break;
		}
	    }
	    if (found == false) {
		return 53527;
	    }
	}
	// The list is created on first use, even when the call only removes a contact.
	if (pending == null) {
	    pending = new Vector(3);
	}
	on = false;
	// Keeps each contact at most once. Adding an already pending contact, or removing one that is
	// not pending, still returns 0.
	if (pending.contains(contact)) {
	    on = true;
	}
	if (flag) {
	    if (on == false) {
		pending.add(contact);
	    }
	}
	else {
	    if (on == true) {
		pending.removeElement(contact);
	    }
	}
	return 0;
    }

    /**
     * Remove a participant from the Conference.
     * @param contact The contact to remove from the conference.
     * @param note A note to send the removed contact (may be blank).
     * @return An error code or 0.
     */
    public int removeParticipant(Contact contact, String note) {
	// This only asks the server to remove the contact. The local participant list is changed
	// separately, through detachParticipant.
	AttributeList args = null;
	AttributeList conv = null;
	MessengerClient sender = null;
	MessengerClient2 client2 = null;
	int result = 0;
	String dn = null;
	
	if (contact == null) {
	    return 53505;
	}
	dn = contact.getDn();
	conv = new AttributeList();
	conv.append("NM_A_SZ_DN",
	       0,
	       0, dn);
	conv.add("NM_A_SZ_OBJECT_ID",
	       0,
	       0,
	       getObjectId());
	// A note is sent only when it is non-empty, so null and "" behave the same.
	if (note != null
	    && note.length() > 0) {
	    conv.add("NM_A_SZ_MESSAGE_BODY",
		   0,
		   0, note);
	}
	args = new AttributeList();
	args.add("NM_A_FA_CONVERSATION",
	       0,
	       0, conv);
	sender = session.getClient();
	client2 = new MessengerClient2();
	result = sender.dispatch("removepart", args, client2);
	if (result == 0) {
	    result = client2.getResultCode();
	}
	return result;
    }

    synchronized void detachParticipant(Contact contact) {
	int i = 0;

	if (participants != null) {
	    for (i = 0; i < participants.size(); i++) {
		Participant p = null;
		
		p = (Participant) participants.elementAt(i);
		if (p.isContact(contact)) {
		    // Returning right after the removal means the index shift from removeElementAt never
		    // affects the loop. Only the first match is removed.
		    participants.removeElementAt(i);
		    return;
		}
	    }
	}
    }

    /**
     * Capacity by flags: moderated gives 0, so every invite fails the size check. Restricted,
     * hidden or read-only gives 500, and anything else gives 32. Example: a plain conference with
     * 31 members passes, since 31 + 1 = 32 is not above 32. With 32 members, 33 > 32 fails with
     * 53556.
     */
    public int getMaxParticipants() {
	if ((flags & 8) != 0) {
	    return 0;
	}
	if ((flags & 4) != 0
	    || (flags & 0x100) != 0
	    || (flags & 0x10) != 0) {
	    return 500;
	}
	return 32;
    }

    /**
     * Accesses the number of invitees in the Conference.
     * @return Number of invitees.
     * if no invitees have been named or loaded yet, returns 0.
     */
    public int getInviteeCount() {
	if (invitees != null) {
	    return invitees.size();
	}
	else {
	    return 0;
	}
    }

    /**
     * Get the invitee at an index position specified by the position value.
     * @param position The position into the invitee array for which to return the invitee.
     * @return The Contact in the invitee array at the given index.
     * @throws ArrayIndexOutOfBoundsException
     * Throws an ArrayIndexOutOfBoundsException if there is no such invitee at that index, or if invitees have not been loaded.
     */
    public Contact getInvitee(int position) throws ArrayIndexOutOfBoundsException {
	if (invitees == null) {
	    throw new ArrayIndexOutOfBoundsException();
	}
	return (Contact) invitees.elementAt(position);
    }

    /**
     * Check whether the given Contact is an invitee in the Conference.
     * @param contact The contact to search for.
     * @return True if the given contact is an invitee.
     */
    public boolean isInvitee(Contact contact) {
	boolean status = false;

	if (invitees != null) {
	    // This uses Vector.contains, which compares with equals(). addInvitee compares by
	    // reference.
	    if (invitees.contains(contact)) {
		status = true;
	    }
	}
	return status;
    }

    synchronized void removeInvitee(Contact contact) {
	if (invitees != null) {
	    if (invitees.contains(contact)) {
		invitees.removeElement(contact);
	    }
	}
    }

    /**
     * Invite someone to the Conference.
     * @param dn The dn of the contact to invite.
     * @param note A note to be sent (may be blank).
     * @return An error code or 0.
     */
    public int inviteByDn(String dn, String note) {
	Contact contact = null;
	boolean realme = false;

	if (dn == null) {
	    return 53505;
	}
	// realme is computed but nothing below reads it.
	if (dn.indexOf("=") != -1
	    && dn.indexOf("@") == -1) {
	    realme = true;
	}
	/*
	 * Resolve the dn to a contact.
	 */
	try {
	    contact = session.resolveContact(dn);
	}
	catch (MessengerException exc) {
	    return exc.getCode();
	}
	int result = inviteParticipant(contact, note);
	return result;
    }

    /**
     * Invite a Contact to join the Conference.
     * @param contact The Contact to invite.
     * @return An error code or 0.
     * @see Conference#inviteParticipant
     * This method is the same as inviteParticipant with a null note.
     */
    public int invite(Contact contact) {
	int result = inviteParticipant(contact, null);
	return result;
    }

    /**
     * Invite a Contact to join the Conference, with an invitation message body.
     * @param contact The Contact to invite.
     * @param note The message body of the invitation (may be null).
     * @return An error code or 0.
     *
     * Depending on the conference flags and size, the contact is either
     * sent an invitation through sendInvite() or added as a participant.
     * @see Conference#sendInvite
     */
    public int inviteParticipant(Contact contact, String note) {
	int result = 0;
	int membercount = 0;

	// The order of the checks matters. Moderated is rejected before self-invites, and both are
	// rejected before any size or type check.
	if (session == null
	    || contact == null) {
	    return 53505;
        }
	if ((flags & 8) != 0) {
	    return 53514;
	}
	if (contact.getDn().equalsIgnoreCase(session.getUserDn())) {
	    return 53544;
	}
	// Restricted and read-only conferences count only participants. Other conferences count
	// invitees too, and they also reject contact type 6.
	if ((flags & 4) != 0
	    || (flags & 0x10) != 0) {
	    membercount = getParticipantCount();
	}
	else {
	    if (contact.getType() == 6) {
		return 53517;
	    }
	    membercount = getParticipantCount() + getInviteeCount();
	}
	if (membercount + 1 > getMaxParticipants()) {
	    return 53556;
	}
	// A plain conference with more than one member, or any hidden one, goes through a server
	// invitation. Otherwise the contact is added locally as a participant. Example: with only the
	// local user (count 1), the contact is added directly. With the local user and one other
	// (count 2), sendInvite is used.
	if ((flags & 4) == 0
	    && (flags & 0x10) == 0
	    && (membercount > 1
		|| (flags & 0x100) != 0)) {
	    if (contact.getType() == 0
		|| contact.getType() == 1) {
		return 53582;
	    }
	    return sendInvite(contact, note);
	}
	// The persistent bit is set straight on the field, bypassing setFlags. It is the value
	// createOnServer later sends to the server.
	if ((flags & 1) == 0
	    && contact.isFamiliar()) {
	    /*
	     * Mark the conference as persistent.
	     */
	    flags |= 1;
	}
	result = addParticipant(contact);
	if (result != 0) {
	    return result;
	}
	return 0;
    }

    /**
     * Add a Contact to the participants in a Conference.
     * @param contact The Contact to add.
     * @return An error code or 0.
     */
    synchronized int addParticipant(Contact contact) {
	MessengerClient client = null;
	int result = 0;

	client = session.getClient();
	if (client == null) {
	    return 53505;
	}
	if (participants == null) {
	    participants = new Vector(3);
	}
	// A reference is taken only when the contact is newly added. A duplicate returns 0 and takes
	// none.
	if (hasParticipant(contact) == false) {
	    Participant p = null;

	    p = new Participant(contact);
	    participants.addElement(p);
	    try {
		result = contact.addReference();
	    }
	    catch (MessengerException exc) {
		result = exc.getCode();
	    }
	}
	return result;
    }

    /**
     * Unlike addParticipant, this needs no client and takes no contact reference.
     */
    synchronized void addParticipantWithRole(Contact contact, int role) {
	if (participants == null) {
	    participants = new Vector(3);
	}
	if (hasParticipant(contact) == false) {
	    Participant p = null;

	    p = new Participant(contact, role);
	    participants.addElement(p);
	}
	return;
    }

    synchronized void addInvitee(Contact contact) {
	boolean found = false;
	int i = 0;

	if (invitees == null) {
	    invitees = new Vector(3);
	}
	// Checks for duplicates by reference, so the same Contact object is never listed twice.
	for (i = 0; i < invitees.size(); i++) {
	    Contact tmp = null;
		    
	    tmp = (Contact) invitees.elementAt(i);
	    if (contact == tmp) {
		found = true;
		break;
	    }
	}
	if (found == false) {
	    invitees.addElement(contact);
	}
    }

    synchronized public int addParticipantOrLeave(Contact contact) {
	int result = 0;

	if (session == null
	    || contact == null) {
	    return 53505;
	}
	// Because && binds tighter than ||, this rejects a conference that is neither restricted nor
	// read-only, and it rejects any moderated one.
	if ((flags & 4) == 0 && (flags & 0x10) == 0
	    || (flags & 8) != 0) {
	    return 53514;
	}
	// Removes the contact locally and drops its reference without contacting the server.
	detachParticipant(contact);
	contact.removeReference();
	return 0;
    }

    /**
     * Creates a Message2 object for this conference.
     *
     * @return A new Message2 bound to this conference.
     * @see com.novell.messenger.Message2
     */
    public Message2 openListing() {
	Message2 m = null;

	m = new Message2(session, this);
	return m;
    }

    /**
     * Create the Conference on the server.
     * @return An error code or 0.
     *
     * Does nothing if the conference is already open.
     * For conferences that are not restricted, read-only or moderated,
     * the current participants are sent along with the request.
     */
    int createOnServer() {
	MessengerClient client = null;
	MessengerClient2 client2 = null;
	AttributeList args = null;
	AttributeList conv = null;
	int i = 0;
	int result = 0;

	client = session.getClient();
	if (client == null) {
	    return 53505;
	}
	// An already open conference is not created again and counts as success.
	if (isOpen() == true) {
	    /*
	     * Conference was already created.
	     */
	    return 0;
	}
	args = new AttributeList();
	conv = new AttributeList();
	conv.add("NM_A_SZ_OBJECT_ID",
	       0,
	       0,
	       "[00000000-00000000-00000000-0000-0000]");
	args.add("NM_A_FA_CONVERSATION",
	       0,
	       0, conv);
	args.add("NM_A_SZ_OBJECT_FLAGS",
	       0,
	       0,
	       Integer.toString(this.flags));
	// Restricted, read-only and moderated conferences are created without any participant DNs.
	if ((flags & 4) != 0
	    || (flags & 0x10) != 0
	    || (flags & 8) != 0) {
	    /*
	     * Participants are not sent for restricted, read-only or moderated conferences.
	     */
	}
	else if (participants != null) {
	    for (i = 0; i < participants.size(); i++) {
		Participant p = null;
		Contact contact = null;

		p = (Participant) participants.elementAt(i);
		contact = (Contact) p.getContact();
		if (contact != null) {
		    args.add("NM_A_SZ_DN",
			   0,
			   0, contact.getDn());
		}
	    }
	}
	client2 = new MessengerClient2();
	result = client.dispatch("createconf", args, client2);
	if (result == 0) {
	    result = client2.getResultCode();
	    if (result == 0) {
		AttributeList notify = null;
		Attribute attr = null;
		Attribute attr2 = null;

		notify = client2.getResponse();
		attr = notify.get("NM_A_FA_CONVERSATION");
		if (attr != null
		    && attr.getValue() != null) {
		    notify = (AttributeList) attr.getValue();
		    attr2 = notify.get("NM_A_SZ_OBJECT_ID");
		    if (attr2 != null
			&& attr2.getValue() != null) {
			/*
			 * This sets the objectid for the conference.
			 */
			objectId = (String) attr2.getValue();
			// Only a response that carries an object id makes the conference open and registers it
			// with the account. Without one, the result is still 0 but the conference stays
			// unopened, which is why sendInvite checks the id afterwards.
			closed = false;
			session.addConference(this);
		    }
		    attr2 = notify.get("NM_A_SZ_OBJECT_FLAGS");
		    if (attr2 != null
			&& attr2.getValue() != null) {
			try {
			    int tmp = 0;

			    tmp = Integer.parseInt((String) attr2.getValue());
			    // Server flags replace the local ones through setFlags, so a gateway session keeps
			    // bit 2. If parsing fails, the local flags stay as they were.
			    setFlags(tmp);
			}
			catch (Exception exc0) {
			    exc0.printStackTrace();
			}
		    }
		}
	    }
	}
	return result;
    }

    /**
     * Send an invitation for this Conference to a Contact.
     * @param contact The Contact to invite.
     * @param note The message body of the invitation (may be null).
     * @return An error code or 0.
     *
     * If the conference is not open yet, it is first created on the server,
     * and the other current participants become invitees.
     */
    public int sendInvite(Contact contact, String note) {
	MessengerClient client = null;
	MessengerClient2 client2 = null;
	AttributeList args = null;
	AttributeList conv = null;
	Vector oldparticipants = null;
	Vector oldentries = new Vector();
	int result = 0;

	args = new AttributeList();
	oldparticipants = new Vector();
	client = session.getClient();
	// The client and the contact must both be present before anything is built or sent.
	if (client == null
	   || contact == null) {
	    return 53505;
        }
	if ((flags & 4) != 0
	    || (flags & 0x10) != 0) {
	    return 53514;
	}
	// Only a conference that is not yet open is created here. An open one goes straight to the
	// invitation below.
	if (isOpen() == false) {
	    /*
	     * Conference is not open locally or on the server.
	     */
	    int i = 0;
	    Participant participant = null;
	    Contact person = null;
	    String sz0;
	    String sz1;

	    /*
	     * Scan and remove all but the local user from the argument list and the local participant list.
	     * Save removed contacts in case their addition fails.
	     */
	    sz0 = session.getUserDn();
	    for (i = 0; participants != null && i < participants.size(); i++) {
		participant = (Participant) participants.elementAt(i);
		person = participant.getContact();
		sz1 = person.getDn();
		// The local user is matched by DN, ignoring case. Everyone else is moved out of the
		// participant list and into the request.
		if (!sz0.equalsIgnoreCase(sz1)) {
		    args.add("NM_A_SZ_DN",
			   0,
			   0, person.getDn());
		    participants.removeElement(participant);
		    oldparticipants.addElement(person);
		    oldentries.addElement(participant);
		    /*
		     * The next element moved into this position.
		     */
		    i--;
		}
	    }
	    /*
	     * Create this conference on the server.
	     */
	    result = createOnServer();
	    if (result != 0) {
		restoreParticipants(oldentries);
		return result;
	    }
	    // createOnServer can return 0 without getting an object id, so an invitation is never sent
	    // without one.
	    if (getObjectId() == null) {
		restoreParticipants(oldentries);
		return 53547;
	    }
	}
	conv = new AttributeList();
	conv.add("NM_A_SZ_OBJECT_ID",
	       0,
	       0,
	       getObjectId());
	args.add("NM_A_FA_CONVERSATION",
	       0,
	       0, conv);
	if (note != null
	    && note.length() > 0) {
	    args.add("NM_A_SZ_MESSAGE_BODY", 0, 0,
		   note);
	}
	// The invited contact's DN is added after any DNs moved out of the participant list above.
	args.add("NM_A_SZ_DN",
	       0,
	       0,
	       contact.getDn());
	client2 = new MessengerClient2();
	result = client.dispatch("sendinvite", args, client2);
	if (result == 0) {
	    result = client2.getResultCode();
	}
	if (result != 0) {
	    restoreParticipants(oldentries);
	}
	else {
	    if (result == 0) {
		int pos = 0;

		// After a successful invitation, the moved contacts come back as invitees unless they have
		// already rejoined as participants or invitees. Only the one whose DN matches the invited
		// contact takes a reference. A failure there is ignored, and its result code, if any,
		// becomes the return value.
		for (pos = 0; pos < oldparticipants.size(); pos++) {
		    Contact tmp0 = null;
		    
		    tmp0 = (Contact) oldparticipants.elementAt(pos);
		    if (hasParticipant(tmp0) == false
			&& isInvitee(tmp0) == false) {
			if (invitees == null) {
			    invitees = new Vector(3);
			}
			invitees.addElement(tmp0);
			if (tmp0.getDn().equalsIgnoreCase(contact.getDn())) {
			    try {
				result = tmp0.addReference();
			    }
			    catch (Exception exc) {
				/*
				 * Failure here is ignored.
				 */
			    }
			}
		    }
		}
	    }
	}
	return result;
    }

    private synchronized void restoreParticipants(Vector removed) {
	int i = 0;

	for (i = 0; i < removed.size(); i++) {
	    Participant p = (Participant) removed.elementAt(i);

	    if (hasParticipant(p.getContact()) == false) {
		participants.addElement(p);
	    }
	}
    }

    /**
     * Notify the other Conference participants that the logged-in user is typing.
     * @param flag If true, notifies others that user is typing;
     * if false, notifies others that the user has stopped typing.
     * @return An error code or 0.
     */
    public int sendTyping(boolean flag) {
	MessengerClient client = null;
	MessengerClient2 client2 = null;
	AttributeList args = null;
	AttributeList conv = null;
	int result = 0;

	client = session.getClient();
	if (client == null) {
	    return 53505;
	}
	if ((flags & 4) != 0
	    || (flags & 0x10) != 0) {
	    return 53514;
	}
	if (isOpen() == false) {
	    /*
	     * Conference is not open on server.
	     */
	    return 53547;
	}
	else {
	    args = new AttributeList();
	    conv = new AttributeList();
	    conv.add("NM_A_SZ_OBJECT_ID",
		   0,
		   0,
		   getObjectId());
	    conv.add("NM_A_SZ_TYPE",
		   0,
		   0,
		   Integer.toString
		   (flag ? 112 : 113));
	    args.add("NM_A_FA_CONVERSATION",
		   0,
		   0, conv);
	    client2 = new MessengerClient2();
	    result = client.dispatch("sendtyping", args, client2);
	    if (result == 0) {
		result = client2.getResultCode();
	    }
	    return result;
	}
    }

    /**
     * Client action: Join a Conference whose object id has been provided.
     * @return An error code or 0.
     *
     * Typically, a new Conference(session, objectid) object is created
     * and followed by this join() call.
     * @see Conference#Conference(Account , String )
     */
    public int join() {
	MessengerClient client = null;
	MessengerClient2 client2 = null;
	AttributeList args = null;
	AttributeList conv = null;
	int result = 0;
	boolean longDetails = false;

	client = session.getClient();
	if (client == null) {
	    return 53505;
	}
	if ((flags & 4) != 0
	    || (flags & 0x10) != 0) {
	    return 53514;
	}
	// Capability 4 selects which response layout is parsed below.
	longDetails = session.hasCapability(4);
	if (isOpen() == false) {
	    /*
	     * Conference is not open on the server.
	     */
	    return 53547;
	}
	else {
	    args = new AttributeList();
	    conv = new AttributeList();
	    conv.add("NM_A_SZ_OBJECT_ID",
		   0,
		   0,
		   getObjectId());
	    args.add("NM_A_FA_CONVERSATION",
		   0,
		   0, conv);
	    client2 = new MessengerClient2();
	    result = client.dispatch("joinconf", args, client2);
	    if (result == 0) {
		result = client2.getResultCode();
		if (result == 0) {
		    Attribute attr = null;
		    AttributeList notify = null;

		    notify = client2.getResponse();
		    if (notify != null) {
			// In the long layout, flags, participants and invites are nested under the
			// conversation attribute. Each list entry is a type 9 list carrying a DN and, for
			// participants, access flags.
			if (longDetails == true) {
			    attr = notify.get("NM_A_FA_CONVERSATION");
			    if (attr != null) {
				conv = (AttributeList) attr.getValue();
				if (conv != null) {
				    attr = conv.get("NM_A_SZ_OBJECT_FLAGS");
				    if (attr != null
					&& attr.getValue() != null) {
					int tmp = 0;

					try {
					    tmp = Integer.parseInt((String) attr.getValue());
					    setFlags(tmp);
					}
					catch (Exception exc0) {
					    exc0.printStackTrace();
					}
				    }
				    attr = conv.get("NM_A_FA_PARTICIPANTS");
				    if (attr != null
					&& attr.getValue() != null) {
					AttributeList array = null;
					AttributeList entry = null;
					Attribute attr0 = null;
					Notifier notifier = null;
					int i = 0;

					/*
					 * Array in array.
					 */
					notifier = new Notifier(session);
					array = (AttributeList) attr.getValue();
					for (i = 0; i < array.size(); i++) {
					    String dn = null;
					    int accessFlags = 0;

					    attr0 = null;
					    attr = (Attribute) array.getAt(i);
					    if (attr.getValue() != null
						&& attr.getType() == 9) {
						entry = (AttributeList) attr.getValue();
						attr0 = entry.get("NM_A_SZ_DN");
						if (attr0 != null) {
						    dn = (String) attr0.getValue();
						}
						attr0 = entry.get("NM_A_SZ_ACCESS_FLAGS");
						if (attr0 != null) {
						    accessFlags = Integer.parseInt((String) attr0.getValue());
						}
						if (dn != null) {
						    Contact contact = null;

						    contact = session.findContact(dn);
						    if (contact == null) {
							contact = session.createContact(dn);
						    }
						    // The participant gets the role the server reported. Entries without a
						    // DN are skipped.
						    addParticipantWithRole
							(contact, accessFlags);
						    // The local user is added like anyone else but is not marked as
						    // entering the conference and is not notified.
						    if (contact.getDn().equalsIgnoreCase
							/*
							 * Avoid self-notification.
							 */
							(session.getUserDn()) == false) {
							contact.enterConference();
							/*
							 * Queue the contact for notification.
							 */
							notifier.add(contact);
						    }
						}
					    }					    
					}
					// Notifications go out once per list, after every contact in it has been
					// added.
					notifier.notifyAdded();
					notifier = null;
				    }
				    attr = conv.get("NM_A_FA_INVITES");
				    if (attr != null
					&& attr.getValue() != null) {
					AttributeList array = null;
					Attribute attr0 = null;
					Notifier notifier = null;
					int i = 0;

					/*
					 * Array in array.
					 */
					notifier = new Notifier(session);
					array = (AttributeList) attr.getValue();
					for (i = 0; i < array.size(); i++) {
					    String dn = null;

					    attr0 = null;
					    attr = (Attribute) array.getAt(i);
					    if (attr.getValue() != null
						&& attr.getType() == 9) {
						attr0 = ((AttributeList) attr.getValue()).get("NM_A_SZ_DN");
						if (attr0 != null) {
						    dn = (String) attr0.getValue();
						}
						if (dn != null) {
						    Contact contact = null;

						    contact = session.findContact(dn);
						    if (contact == null) {
							contact = session.createContact(dn);
						    }
						    addInvitee(contact);
						    if (contact.getDn().equalsIgnoreCase
							/*
							 * Avoid self-notification.
							 */
							(session.getUserDn()) == false) {
							contact.enterConference();
							/*
							 * Queue the contact for notification.
							 */
							notifier.add(contact);
						    }
						}
					    }					    
					}
					notifier.notifyAdded();
					notifier = null;
				    }
				}
			    }
			}
			else {
			    // In the short layout, flags and the two lists sit at the top level, and each list
			    // entry is a plain DN string. Participants from this layout all get role 3.
			    attr = notify.get("NM_A_SZ_OBJECT_FLAGS");
			    if (attr != null
				&& attr.getValue() != null) {
				int tmp = 0;

				try {
				    tmp = Integer.parseInt((String) attr.getValue());
				    setFlags(tmp);
				}
				catch (Exception exc0) {
				    exc0.printStackTrace();
				}
			    }
			    /*
			     * Add participant list.
			     */
			    attr = notify.get("NM_A_FA_CONTACT_LIST");
			    if (attr != null
				&& attr.getValue() != null) {
				AttributeList array = null;
				Notifier notifier = null;
				Attribute attr0 = null;
				String dn = null;
				Contact contact = null;
				int i = 0;

				notifier = new Notifier(session);
				array = (AttributeList) attr.getValue();
				for (i = 0; i < array.size(); i++) {
				    attr0 = (Attribute) array.getAt(i);
				    dn = (String) attr0.getValue();
				    contact = session.findContact(dn);
				    if (contact == null) {
					contact = session.createContact(dn);
				    }
				    addParticipantWithRole(contact, 3);
				    if (contact.getDn().equalsIgnoreCase
					/*
					 * Avoid self-notification.
					 */
					(session.getUserDn()) == false) {
					contact.enterConference();
					/*
					 * Queue the contact for notification.
					 */
					notifier.add(contact);
				    }
				}
				notifier.notifyAdded();
				notifier = null;
			    }
			    /*
			     * Add invitees list.
			     */
			    attr = notify.get("NM_A_FA_RESULTS");
			    if (attr != null
				&& attr.getValue() != null) {
				AttributeList array = null;
				Notifier notifier = null;
				Attribute attr0 = null;
				String dn = null;
				Contact contact = null;
				int i = 0;

				notifier = new Notifier(session);
				array = (AttributeList) attr.getValue();
				for (i = 0; i < array.size(); i++) {
				    attr0 = (Attribute) array.getAt(i);
				    dn = (String) attr0.getValue();
				    contact = session.findContact(dn);
				    if (contact == null) {
					contact = session.createContact(dn);
				    }
				    addInvitee(contact);
				    if (contact.getDn().equalsIgnoreCase
					/*
					 * Avoid self-notification.
					 */
					(session.getUserDn()) == false) {
					contact.enterConference();
					/*
					 * Queue the contact for notification.
					 */
					notifier.add(contact);
				    }
				}
				notifier.notifyAdded();
				notifier = null;
			    }
			}
			// Chat settings are loaded from either layout, and only when the attribute holds a
			// list.
			attr = notify.get("NM_A_FA_CHAT");
			if (attr != null) {
			    AttributeList array = null;
			    ChatRoomInfo chatter = null;

			    array = (AttributeList) attr.getValue();
			    if (array != null) {
				chatter = new ChatRoomInfo(session);
				chatter.load(array);
				setChatSettings(chatter);
			    }
			}
			/*
			 * Load details of participants and invitees.
			 */
			refreshDetails();
			return result;
		    }
		}
	    }
	}
	return result;
    }

    /**
     * Reject an invitation to join the Conference.
     * @return An error code or 0.
     */
    public int reject() {
        MessengerClient client = null;
	MessengerClient2 client2 = null;
	AttributeList args = null;
	AttributeList conv = null;
	int result = 0;

	client = session.getClient();
	if (client == null) {
	    return 53505;
	}
	if ((flags & 4) != 0
	    || (flags & 0x10) != 0) {
	    return 53514;
	}
	if (isOpen() == false) {
	    /*
	     * Conference is not open on server.
	     */
	    return 53547;
	}
	else {
	    args = new AttributeList();
	    conv = new AttributeList();
	    conv.add("NM_A_SZ_OBJECT_ID",
		   0,
		   0,
		   getObjectId());
	    args.add("NM_A_FA_CONVERSATION",
		   0,
		   0, conv);
	    client2 = new MessengerClient2();
	    result = client.dispatch("rejectconf", args, client2);
	    if (result == 0) {
		result = client2.getResultCode();
		if (result == 0) {
		    // The conference is unregistered and closed only after the server accepts the
		    // rejection.
		    session.removeConference(this);
		    closed = true;
		}
	    }
	}
	return result;
    }

    /**
     * Client action: Leave a Conference that was joined.
     * @return An error code or 0.
     */
    public int leave() {
        MessengerClient client = null;
	MessengerClient2 client2 = null;
	AttributeList args = null;
	AttributeList conv = null;
	int result = 0;

	client = session.getClient();
	if (client == null) {
	    return 53505;
	}
	// Even when the conference is not open, the participant and invitee notifications below still
	// run.
	if (isOpen() == false) { /* must remove participant lists. */
	    result = 0;
	}
	else if ((flags & 4) != 0
	    || (flags & 0x10) != 0) {
	    /*
	     * No server notification for restricted or read-only conferences.
	     */
	    session.removeConference(this);
	    closed = true;
	    result = 0;
	}
	else {
	    args = new AttributeList();
	    conv = new AttributeList();
	    conv.add("NM_A_SZ_OBJECT_ID",
		   0,
		   0,
		   getObjectId());
	    args.add("NM_A_FA_CONVERSATION",
		   0,
		   0, conv);
	    /*
	     * Mark the conference as closed locally before notifying the server.
	     */
	    session.removeConference(this);
	    closed = true;
	    client2 = new MessengerClient2();
	    result = client.dispatch("leaveconf", args, client2);
	    if (result == 0) {
		result = client2.getResultCode();
	    }
	}
	// Every participant, the local user included, is marked as leaving, and removal notifications
	// are sent. The lists themselves are kept.
	if (participants != null) {
	    Notifier notifier = null;
	    int i = 0;
	    
	    notifier = new Notifier(session);
	    for (i = 0; i < participants.size(); i++) {
		Contact contact = null;
		Participant p = null;

		p = (Participant) participants.elementAt(i);
		contact = p.getContact();
		contact.leaveConference();
		notifier.add(contact);
	    }
	    notifier.notifyRemoved();
	    notifier = null;
	}
	if (invitees != null) {
	    Notifier notifier = null;
	    int i = 0;
	    
	    notifier = new Notifier(session);
	    for (i = 0; i < invitees.size(); i++) {
		Contact contact = null;

		contact = (Contact) invitees.elementAt(i);
		contact.leaveConference();
		notifier.add(contact);
	    }
	    notifier.notifyRemoved();
	    notifier = null;
	}
	return result;
    }

    /**
     * Client action: Leave this conference if it is a two-party conversation.
     * 
     * @return An error code or 0; 53600 if the conference is not open,
     * is hidden or restricted, has invitees, or does not have exactly
     * two participants.
     */
    public int leaveIfEmpty() {
        MessengerClient client = null;
	MessengerClient2 client2 = null;
	AttributeList args = null;
	AttributeList conv = null;
	int result = 0;

	client = session.getClient();
	if (client == null) {
	    return 53505;
	}

	// Only an open, non-hidden, unrestricted conference can be left this way.
	if ((!isOpen()) || (isHidden()) || (isRestricted())) {
	    return 53600;
	}
	// It must have exactly two participants and no invitees. Otherwise it returns 53600 without
	// contacting the server.
	if ((getInviteeCount() != 0) || (getParticipantCount() != 2)) {
	    return 53600;
	}
	else {
	    args = new AttributeList();
	    conv = new AttributeList();
	    conv.add("NM_A_SZ_OBJECT_ID",
		   0,
		   0,
		   getObjectId());
	    args.add("NM_A_FA_CONVERSATION",
		   0,
		   0, conv);
	    // As in leave(), the conference is closed locally before the server replies.
	    session.removeConference(this);
	    closed = true;
	    client2 = new MessengerClient2();
	    result = client.dispatch("leaveconf", args, client2);
	    if (result == 0) {
		result = client2.getResultCode();
	    }
	}
	return result;
    }

    /**
     * Every flags change should go through here so that gateway sessions always keep bit 2. The
     * session must be non-null, because the constructors call this.
     */
    void setFlags(int flags) {
	this.flags = flags;
	if (session.isGateway()) {
	    this.flags |= 2;
	}
	return;
    }

    int getFlags() {
	return this.flags;
    }

    /**
     * Return whether the Conference object represents a remote conference.
     * @return True if the conference is remote.
     */
    public boolean isRemote() {
	if ((flags & 2) != 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Returns whether the conference is persistent.
     *
     * @return True for persistent conference; false otherwise.
     */
    public boolean isPersistent() {
	if ((flags & 1) != 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    public ChatRoomInfo getChatSettings() {
	return chatSettings;
    }

    public void setChatSettings(ChatRoomInfo info) {
	chatSettings = info;
    }

    /**
     * Return whether the Conference object represents a hidden conference.
     * @return True if the conference is hidden.
     */
    public boolean isHidden() {
	if ((flags & 0x100) != 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Load details of each participant and invitee.
     * @return An error code or 0.
     *
     * This method requests details for each participant and invitee whose
     * details are not already available.
     */
    int refreshDetails() {
	AttributeList args = null;
	Attribute attr = null;
	AttributeList array = null;
	AttributeList notify = null;
	MessengerClient sender = null;
	MessengerClient2 client2 = null;
	int count = 0;
	int i = 0;
	int result = 0;

	// Collects the DNs of participants (except the local user) and invitees whose entries still
	// lack details. Contacts without an entry are skipped.
	count = getParticipantCount();
	for (i = 0; i < count; i++) {
	    Contact part = null;

	    part = (Contact) getParticipant(i);
	    if (part != null
		&& part.getDn().equalsIgnoreCase(session.getUserDn())
		== false) {
		/*
		 * Exclude retrieving information about local user.
		 */
		ContactEntry conEntry = null;

		conEntry = part.getEntry();
		if (conEntry != null
		    && conEntry.hasDetails() == false) {
		    if (args == null) {
			args = new AttributeList();
		    }
		    args.append("NM_A_SZ_DN",
			   0,
			   0,
			   conEntry.getDn());
		}
	    }
	}
	count = getInviteeCount();
	for (i = 0; i < count; i++) {
	    Contact part = null;

	    part = (Contact) getInvitee(i);
	    if (part != null) {
		ContactEntry conEntry = null;

		conEntry = part.getEntry();
		if (conEntry != null
		    && ! conEntry.hasDetails()) {
		    if (args == null) {
			args = new AttributeList();
		    }
		    args.append("NM_A_SZ_DN",
			    0,
			    0,
			    conEntry.getDn());
		}
	    }
	}
	// When nothing is missing, this returns 0 before any client check or dispatch.
	if (args == null) {
	    return 0;
	}
	client2 = new MessengerClient2();
	sender = session.getClient();
	if (sender == null) {
	    return 53505;
	}
	result = sender.dispatch("getdetails", args, client2);
	if (result == 0) {
	    result = client2.getResultCode();
	    if (result == 0) {
		ContactEntry conEntry = null;
		String dn = null;

		notify = client2.getResponse();
		if (notify != null) {
		    count = notify.size();
		}
		else {
		    count = 0;
		}
		for (i = 0; i < count; i++) {
		    attr = (Attribute) notify.getAt(i);
		    // Each top-level results attribute carries one contact's details, keyed by its DN.
		    // Details are stored only if the entry still lacks them, so existing details are never
		    // overwritten.
		    if (attr.hasName("NM_A_FA_RESULTS") == true) {
			array = (AttributeList) attr.getValue();
			if (array != null) {
			    attr = array.get("NM_A_SZ_DN");
			    if (attr != null) {
				dn = (String) attr.getValue();
				conEntry = session.findContactEntry(dn);
				if (conEntry != null
				    && ! conEntry.hasDetails()) {
				    conEntry.setDetails(array);
				}
			    }
			}
		    }
		}
	    }
	}
	return result;
    }
}
