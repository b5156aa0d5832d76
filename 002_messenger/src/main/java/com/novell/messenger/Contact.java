package com.novell.messenger;

import java.util.Enumeration;

/**
* Represents a contact.
* <br><br>
* Contacts are organized in contact groups.
*/

public class Contact 
{
    private Account session = null;
    private String displayName = null;
    private String objectId = null;
    private String parentId = null;
    private int sequenceNumber = -1;
    private boolean attached = false;
    private ContactEntry data = null;
    private ContactGroup folder = null;
    private int openDepth = 0;
    
    Contact(Account pSession, String name, String pObjectId, String folder, 
            int pSequenceNumber, ContactEntry pData ) {
        session = pSession;
        displayName = name;
        objectId = pObjectId;
        parentId = folder;
        sequenceNumber = pSequenceNumber;
        data = pData;
        // Only a non-null object id marks the contact attached. The two-argument constructor
        // leaves it unattached with sequence -1.
        if(objectId != null) {
            attached = true;
        }
     } /* contact() */
    
    public Contact(Account pSession, ContactEntry pData) {
        session = pSession;
        data = pData;
    } /* contact() */

    void updateFromAttributes(AttributeList contactAttrs) {
        Attribute attr = null;
        // A null list is ignored. Unknown tags are skipped, and a repeated tag overwrites the
        // earlier value. The attached flag is never touched here.
        if (contactAttrs != null) {
            for (int ndx = 0; ndx < contactAttrs.size(); ndx++) {
                attr = (Attribute)contactAttrs.elementAt(ndx);
                if (attr.isTag( "NM_A_SZ_DISPLAY_NAME" ))
                    displayName = (String)attr.getValue();
                else if (attr.isTag( "NM_A_SZ_SEQUENCE_NUMBER" ))
                {
                    String sSeq = (String) attr.getValue();
                    try {
                        sequenceNumber = Integer.parseInt( sSeq );
                    } catch (Exception e) {
                        // An unparsable or null sequence value becomes 0, not the -1 used for
                        // unset.
                        sequenceNumber = 0;
                    } /* try */
                }
                else if (attr.isTag( "NM_A_SZ_PARENT_ID" ))
                    parentId = (String)attr.getValue();
            } /* for */
        } /* if */
    } /* updateFromAttributes() */

    ContactEntry getData(){
        return( data );
    } /* getData() */

    /**
     * Get the canoncial name (DN) for the contact.
     *
     * @return the Canononical name, or null
     */
    public String getDn() {
        String dn = null;
        if( data != null ){
            dn = data.getDn();
        }
        return( dn );
    }
    
    /**
     * Get the qualified name of the contact, i.e. the auth attribute,
     * or the common name qualified with the default host name. Falls back
     * to the DN.
     *
     * @return A mailbox name. 
     */
    public String getQualifiedName() {
        return buildName( true );
    } /* getQualifiedName() */

    private String buildName( boolean qualifyIt ) {
        String authAttr = null;
        String ugName = null;
        String domain = null;
        String retVal = null;
        if (this.data != null) {
            authAttr = this.data.getAuthAttribute();
        } /* if */
        if ((authAttr == null) && (data != null)) {
            ugName = data.getCommonName();
            domain = data.getDefaultHostName();
            // With qualifyIt false, a common name with no default host yields nothing and falls
            // back to the DN. getQualifiedName passes true, so it returns the bare common name. A
            // name "admin" with host "host" gives "admin@host".
            if ((ugName != null) && (qualifyIt || (domain != null))) {
                if (domain != null) {
                    retVal = ugName + "@" + domain;
                } else {
                    retVal = ugName;
                } /* if */
            } /* if */
        } else {
           retVal = authAttr;
        } /* if */
        // An empty auth attribute is treated like a missing one, so the DN is the last resort. The
        // result is null only if the DN is null too.
        if ((retVal == null) || (retVal.length() == 0)) {
            retVal = getDn();
        } /* if */
        return( retVal );
    } /* buildName() */

    /**
     * Get the name of the user as it is displayed in the client user
     * interface.
     *
     * @return the display name, or null
     */
    public String getDisplayName() {
        if (displayName != null) {
           return( displayName );
        } else {
           return( null );
        } /* if */
    } /* getDisplayName() */
    
    /**
    * Renames a contact.
    * <br><br>
    * Contacts that are not attached are renamed locally only.
    *
    * @param newName the new name for the contact. This may be 
    * any valid non-empty string.
    * @return 0 on success, otherwise an error code
    */
    public int rename( String newName )
    {
        int errorCode = 0;
        AttributeList oldContact = null;
        AttributeList newContact = null;
        AttributeList modList = null;
        AttributeList contactList = null;
        MessengerClient connection = session.getClient();

        /*
         *  First, make sure that the arguments are valid
         */
        if ((newName == null) || (newName.length() == 0)) {
            return ( 53505 );
        }

        /*
         *  A contact that is not attached is only renamed locally
         */
        if (!isAttached()) {
            this.displayName = newName;
            return( 0 );
        }
            
        /*
         *  See if the client is logged in
         */
        if (!session.isLoggedIn()) {
            return( 53532 );        
        }

        /*
         *  If the name is already the same, then don't bother
         */
        if (this.displayName.equals( newName )) {
            return( 0 );
        }

        /*
         *  Set up the old item attributes
         */
        modList = new AttributeList();
        oldContact = new AttributeList();
        oldContact.add( "NM_A_SZ_DN", 0,0, getDn() );
        oldContact.add( "NM_A_SZ_TYPE", 0,0, "2" );
        oldContact.add( "NM_A_SZ_OBJECT_ID", 0,0, getObjectId() );
        oldContact.add( "NM_A_SZ_PARENT_ID", 0,0, folder.getObjectId() );
        oldContact.add( "NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(sequenceNumber ));
        oldContact.add( "NM_A_SZ_DISPLAY_NAME", 0,0,  this.displayName );
        // The old and new entries are identical except for the display name and the flag passed
        // here (2 here, 5 below). Both use the folder's object id, not parentId.
        modList.add( "NM_A_FA_CONTACT", 2, 0,  oldContact );
        
        /*
         *  Now, set up the modified item attributes
         */
        newContact = new AttributeList();
        newContact.add( "NM_A_SZ_DN", 0,0, getDn() );
        newContact.add( "NM_A_SZ_TYPE", 0,0, "2" );
        newContact.add( "NM_A_SZ_OBJECT_ID", 0,0, getObjectId() );
        newContact.add( "NM_A_SZ_PARENT_ID", 0,0, folder.getObjectId() );
        newContact.add( "NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(sequenceNumber ));
        newContact.add( "NM_A_SZ_DISPLAY_NAME", 0,0, newName );
        modList.add( "NM_A_FA_CONTACT", 5, 0,  newContact );
       
        /*
         *  Wrap this in an attribute list, and send it off
         */
        contactList = new AttributeList();
        contactList.add( "NM_A_FA_CONTACT_LIST", 0,0,  modList );
        Response response = new Response();
        errorCode = connection.dispatch( "updateitem", contactList, response);
        // The local name changes only when both the dispatch and the server response report 0. On
        // any error it is left as it was.
        if ( errorCode == 0 ) {
            errorCode = response.getErrorCode();
            if ( errorCode == 0 ) {
                this.displayName = newName;
            }
        } /* if */
        return( errorCode );
    } /* rename() */

    String getDisplayLabel() {
        /*
         * Returns the user's nickname if found. Otherwise,
         * it will try to return the user's first name and
         * last name, and finally the qualified name.
         */
        String retVal = null;
        String firstName = null;
        String lastName = null;

        retVal = getNickname();
        if (retVal == null) {
            firstName = getFirstName();
            lastName = getLastName();
            // First and last name are joined only when both exist. A lone first or last name is
            // skipped in favour of the qualified name, e.g. "First" and "Last" give "First Last".
            if ((firstName != null) && (lastName != null)) {
                retVal = firstName + " " + lastName;
            } /* if */
        } /* if */
        if (retVal == null) {
            retVal = getQualifiedName();
        } /* if */
        return( retVal );
    } /* getDisplayLabel() */

    /**
     * Get the first name of the user.
     *
     * @return the First name of the user (or null)
     */
    public String getFirstName() {
        if( data != null ){
           return( data.getGivenName() );
        } else {
           return( null );
        }
    }

    /**
     * Get the last name of the user.
     *
     * @return the last name of the user (or null)
     */
    public String getLastName() {
        if( data != null ){
           return( data.getSurname() );
        } else {
           return( null );
        } /* if */
    } /* getLastName */
    
    /**
     * Get the nickname of the user.
     */
    public String getNickname() {
        if( data != null ){
            return( data.getFullName() );
        } else {
            return( null );
        }
    } /* getNickname() */
    
    /**
     * Get the location of the user.
     *
     * @return string representing the location
     */
    public String getLocation() {
        if( data != null ){
            return( data.getOrganizationalUnit() );
        } else {
            return( null );
        }
    }
    
    /**
     * Get the comment set for this contact
     * 
     * @return The comment 
     */
    public String getComment() {
        if( data != null ){
            return( data.getTitle() );
        } else {
            return( null );
        }
    }
    
    /**
     * Get the current state of the contact.
     * <br><br>
     * 0 means the state is unknown.
     * 5 means that the user is idle.
     *
     * @return Current state of the contact
     */
    public int getState() {
        int retVal = 0;
        if( data != null ){
            retVal = data.getStatus();
        } 
        /*
         *  Depending on the open depth, we may mask
         *  the state value
         */
        if ((openDepth > 0) && (retVal == 1)) {
            retVal = 0;
        } /* if */
        return( retVal );
    } /* getState() */
    
    private int getFlags() {
        int retVal = 0;
        if( data != null ){
            retVal = data.peekStatus();
        } 
        return( retVal );
    } /* getFlags() */

    /**
     * Get the current status message of the contact, if any.
     *
     * @return The status message or null
     */
    public String getStatusMessage() {
        int iState = 0;
        String statusMessage = null;
        iState = getState();
        if( ( iState != 0 ) && ( data != null ) ){
            statusMessage = data.getMessage();
        } else {
            statusMessage = null;
        }
        return( statusMessage );
    } /* getStatusMessage() */
    
    public int getSequenceNumber(){
        return( sequenceNumber );
    }/* getSequenceNumber() */
    
    /**
     * Sets the sequence number for the contact.
     * 
     * @param pSequenceNum the new sequence number
     * @return 0 if success, otherwise an error.
     */
    public int updateSequence( int pSequenceNum ) throws MessengerException 
    {
        int errorCode = 0;
        Response response = null;
        AttributeList attrs = null;
        AttributeList oldContact = null;
        AttributeList modList = null;
        AttributeList contactList = null;
        MessengerClient connection = session.getClient();
        
        // The login check comes before the attached check. A logged-out session gets 53532 even
        // for an unattached contact, while a logged-in one gets 0 with nothing sent.
        if( !session.isLoggedIn() ){
            return (53532);
        }
        if( !isAttached() ){
            return( 0 );
        } /* if */
          
        /*
         *  Build the original contact on the assumption that we
         *  already have the attributes available
         */
        oldContact = new AttributeList();
        oldContact.add( "NM_A_SZ_DN", 0,0, getDn() );
        oldContact.add( "NM_A_SZ_TYPE", 0,0, "2" );
        oldContact.add( "NM_A_SZ_OBJECT_ID", 0,0, getObjectId() );
        oldContact.add( "NM_A_SZ_PARENT_ID", 0,0, folder.getObjectId() );
        oldContact.add( "NM_A_SZ_SEQUENCE_NUMBER", 0, 0, Integer.toString(this.sequenceNumber ));
        oldContact.add( "NM_A_SZ_DISPLAY_NAME", 0,0,  displayName );
        modList = new AttributeList();
        modList.add( "NM_A_FA_CONTACT", 2, 0,  oldContact );
        
        /*
         *  Finally, we will just wrap it all up in an attribute list
         *  for communicating to the server system.
         */
        contactList = new AttributeList();
        contactList.add( "NM_A_FA_CONTACT_LIST", 0,0,  modList );
        // The old contact carries the current sequence number. The requested one travels beside it
        // at the top level of the request.
        contactList.add( "NM_A_SZ_SEQUENCE_NUMBER", 0,0,  Integer.toString( pSequenceNum));
        response = new Response();
        errorCode = connection.dispatch( "updatesequence", 
                                         contactList, response);
        if ( errorCode == 0 ) {
            errorCode = response.getErrorCode();
            if ( errorCode == 0 ) {
                // This method never assigns sequenceNumber itself. On success the returned
                // attributes go to the session's contact list processing.
                attrs = response.getAttributes();
                session.processContactList( attrs );
            } /* if */
        } /* if */
        return( errorCode );
    } /* updateSequence() */
    
    /**
     * Is this contact enabled for instant messaging
     * 
     * @return Whether or not a contact is IM-able
     */
    public boolean isEnabled() {
        boolean retVal = false;
        // Only an archive value equal to "1", in any case, counts as enabled. Without entry data
        // the contact is never enabled.
        if (( data != null ) && data.getArchive().equalsIgnoreCase("1")) {
           retVal = true;
        }
        return( retVal );
    }
  
    /**
     *  Returns whether or not the contact is ``attached'', i.e.
     *  has a folder or an object id.
     *
     *  @return <B>TRUE</B> if the contact is attached
     */
    public boolean isAttached() {
        return (this.attached);
    } /* isAttached() */

    /**
     *  Returns the ID of the parent folder for the contact. This is only
     *  available on attached contacts.
     *
     *  @return The ID of the parent folder for the contact
     */
    public String getParentId() {
        return( this.parentId );
    } /* getParentId() */

    String getObjectId() {
        return( this.objectId );
    } /* getObjectId() */

    void setObjectId( String objId ) {
        this.objectId = objId;
    } /* setObjectId() */

    /**
     * Check to see if the contact is in error state.
     *
     * @exception MessengerException Thrown when the contact is in an error condition
     * @return 0 if no error; otherwise an exception is thrown.
     */
    public int checkError() throws MessengerException {
        int retVal = 0;
        if( data != null ){
            retVal = data.subscribe();
        } else {
            retVal = 53505;
        }
        // A non-zero code from the entry, or 53505 when there is no entry, is thrown, so a normal
        // return is always 0.
        if( retVal != 0) {
            throw( new MessengerException( retVal ) );
        }
        return( retVal );
    } /* checkError() */

    
    /**
     * Gets the error code for the contact.
     * 
     * @return Error code for the contact
     */
    public int getCode() {
        // The same codes as checkError, but returned instead of thrown.
        int retVal = 0;
        if( data != null ){
            retVal = data.unsubscribe();
        } else {
            retVal = 53505;
        }
        return( retVal );
    } /* getCode() */

    void refresh() {
        if( data != null ){
           data.acquireHold();
        }
    } /* refresh() */

    void unload() {
       if( data != null ){
          data.releaseHold();
       }
    } /* unload() */

    void setFolder( ContactGroup parentFolder ) {
        folder = parentFolder;
        // Attaching sets only the folder and flag; parentId is not updated. Detaching wipes the
        // server identity and name and resets the sequence to -1.
        if (folder != null) {
            attached = true;
        } else {
            attached = false;
            displayName = null;
            objectId = null;
            parentId = null;
            sequenceNumber = -1;
        } /* if */
    } /* setFolder() */

    /**
     * Get the folder for this contact
     *
     * @return a contact folder
     */
    public ContactGroup getFolder() {
        return( folder );
    } /* getFolder() */

    /**
     *  Lists the members available for the contact.
     *
     * @return an enumeration of the members
     */
    public Enumeration getMembers() {
        if( data != null ){
            return( data.getDisplayKeys() );
        } else {
            return( null );
        }
    } /* getMembers() */

    /**
     *  Get an array of strings representing the values for
     *  the attribute specified by the name, for the current contact.
     */
    public String [] getAttributeValues( String name )
    {
        if( data != null ){
            return( data.getDisplayArray( name));
        } else {
            return( null);
        }
    } /* getAttributeValues() */

    public String toString() {
        StringBuffer retVal = new StringBuffer( 64 );
        String dn = null;
        int status = 0;
        // A null display name is appended as the text "null".
        retVal.append( getDisplayName() );
        // This variable holds the status message, not a DN. The idle label is added only when
        // there is no message.
        dn = getStatusMessage();
        if (dn != null) {
            retVal.append( " (" ).append( dn ).append( ")" );
        } else {
            status = getState();
            if (status == 5) {
               retVal.append( " (Idle)" );
            } /* if */
        } /* if */
        retVal.append( ", " ).append( getDn() );
        return( retVal.toString() );
    } /* toString() */

    /**
    *  Indicates that the contact is being used. This is just a
    *  reference count. The <I>open()</I> function will increment
    *  the "open" count. On the first open, the session is notified
    *  if the contact's flags are 1.
    *
    *  @see com.novell.messenger.Contact#close
    */
    void open() {
       openDepth++;
       // Notification fires only on the 0 to 1 transition, and only when the unmasked status from
       // peekStatus is 1. Nested opens stay silent.
       if ((openDepth == 1) && (getFlags() == 1) && (session != null)) {
          session.notifyContactStatus( this, 0 );
       }
    } /* open() */

    /**
    *  Indicates that the contact is no longer being used. This is
    *  just a reference count. The <I>close()</I> function will decrement
    *  the "open" count. When the count drops to 0, the session is
    *  notified if the contact's flags are 1.
    *
    *  @see com.novell.messenger.Contact#open
    */
    void close() {
       // Extra close calls are ignored so the count never goes below zero. Only the 1 to 0
       // transition notifies, with 1 where open uses 0.
       if (openDepth > 0) {
           openDepth--;
           if ((openDepth == 0) && (getFlags() == 1)) {
              if (session != null) {
                 session.notifyContactStatus( this, 1 );
              } /* if */
           } /* if */
       } /* if */
    } /* close() */

    /**
     * Get the common name for the contact. This is the auth attribute
     * if the session uses it, otherwise the "cn=" part of the DN, and
     * finally the DN itself.
     *
     * @return the Common name
     */
    public String getCommonName() {
        String commonName = null;
        String distinguishedName = null;

        // The auth attribute is used only when the session says so. An empty value counts as
        // missing and falls through to parsing the DN.
        if (session.usesAuthAttribute()) {
           commonName = data.getAuthAttribute();
        } /* if */
        if ((commonName == null) || (commonName.length() == 0)) {
           distinguishedName = getDn();
           if ((distinguishedName != null) &&
               (distinguishedName.startsWith( "cn=" ) ||
                distinguishedName.startsWith( "CN=" ))) {
               int commaIndex;
               // The search starts after the three-character prefix. For "cn=admin,o=org" the
               // comma is at index 8, giving "admin". "cn=admin" has no comma, so the whole DN is
               // used below.
               commaIndex = distinguishedName.indexOf( ',', 3 );
               if (commaIndex != -1) {
                  commonName = distinguishedName.substring( 3, commaIndex );
               } /* if */
           } /* if */
        }
        if ((commonName == null) || (commonName.length() == 0)) {
           commonName = distinguishedName;
        } /* if */
        return( commonName );
    } /* getCommonName() */

    public boolean isLocked() {
        boolean retVal = false;
        int flags = 0;
        if( data != null ){
           flags = data.getCapabilities();
           // Only bit 0 of the capabilities decides this. Flags 3 mean locked, flags 2 do not.
           if ((flags & 1) != 0) {
              retVal = true;
           } /* if */
        } /* if */
        return( retVal );
    } /* isLocked() */
} /* class contact() */
