package com.novell.messenger.client;

import java.util.ArrayList;
import java.util.Collection;

import com.novell.messenger.Contact;

// List of contact to display in an address book window
public class ContactList extends ArrayList {

    /**
     * Every element must be a ListItemInfo, because all methods here cast get results to it.
     * sequence only grows and is never reset.
     */
    private int sequence = 0;

    public ContactList() {
    }
    
    public ContactList(Collection c) {
        super(c);
    }
    
    public ContactList(int initialCapacity) {
        super(initialCapacity);
    }

    /*
     * Adds a contact to the list
     */
    public void addContact( Contact target, String exempt ) {
        // Create contact info item to load
        ListItemInfo info;
        // The DN goes into the tooltip, which every lookup in this class uses as the key, compared
        // ignoring case. Adding the same DN twice keeps both entries, and lookups find the first.
        String caption;
        String jid;

        // Get data from contact
        jid = target.getDn();
        caption = target.getDisplayName();

        // Build item specification
        info = new ListItemInfo();

        // Save properties
        info.setTooltip( jid );
        info.setTarget( target );

        // If we do not have a proper name . . .
        if ( caption == null || caption.length() <= 0 ) {
            // Falls back to the full name when the display name is null or empty.
            info.setTitle( target.getFullName() );
        }
        else {
            info.setTitle( caption );
        }

        // Add contact
        add( info );

        // Assign a reasonable sort position for this item
        assignSequence( info, exempt );
    }

    /*
     * Collects names of active candidates
     */
    public void collectOfflineNames( ArrayList names ) {
        // Counters
        int x;
        // Adds to names the display name of each unflagged item whose contact presence is 1 or 6,
        // in list order. names is not cleared first.
        int stop;

        // ArrayList size
        stop = size();

        // Loop through component items
        ListItemInfo target;
        Contact contact;
        int presence;
        String displayName;
        for ( x = 0; x < stop; x++ ) {
            // Get current item
            target = (ListItemInfo) get( x );

            // If the current item is not flagged . . .
            if ( !target.isFlagged() ) {
                // Get contact record
                contact = target.getTarget();

                // Read presence value from contact item
                presence = contact.getPresence();

                // If presence is one of the collected states . . .
                if ( presence == 1
                        || presence == 6 ) {
                    displayName = UiUtils.getUserDisplayName( contact );
                    names.add( displayName );
                }
            }
        }
    }

    /*
     * Find whether someone is an active user
     */
    public boolean isActiveUser( String jid ) {

        // Counter
        int x;
        // Active means present and not flagged. A flagged entry with the same DN is passed over
        // and the search goes on. jid must be non-null.
        int stop;

        // Array size
        stop = size();

        // Loop through component items
        ListItemInfo target;
        String jidItem;
        for ( x = 0; x < stop; x++ ) {
            // Get current item
            target = (ListItemInfo) get( x );

            // If the current item is valid . . .
            if ( target != null ) {
                // Get jid of item
                jidItem = target.getTooltip();

                // If found . . .
                if ( jid.equalsIgnoreCase( jidItem ) && !target.isFlagged() ) {
                    // Return success
                    return true;
                }
            }
        }

        // Return failure
        return false;

    }

    /*
     * Find whether someone is an active user
     */
    public boolean isActiveContact( Contact subject ) {
        String jid;

        // Get jid to match
        jid = subject.getDn();

        // Let master function do the work
        return isActiveUser( jid );
    }

    /*
     * Counts active contacts
     */
    public int countActive() {
        // Counters
        int x;
        // Counts items that are present and unflagged; chooseRecipients compares this count with
        // 2.
        int stop;
        int active;

        // ArrayList size
        stop = this.size();

        // Reset count
        active = 0;

        // Loop through component items
        ListItemInfo target;
        for ( x = 0; x < stop; x++ ) {
            // Get current item
            target = (ListItemInfo) get( x );

            // If the current item is valid and not flagged . . .
            if ( target != null && !target.isFlagged() ) {
                active++;
            }
        }

        // Return count
        return active;
    }

    /*
     * Finds indices of others
     */
    public int[] getOtherIndices( String exemptName ) {
        // Counters
        int x;
        int y;
        int stop;

        // ArrayList size
        stop = this.size();

        // Create array for results
        int[] indices;
        // Indices of unflagged items whose DN differs from exemptName are packed from position 0
        // in list order. The array is one longer than the list, and every slot starts at -1.
        indices = new int[stop + 1];

        // Initialize array
        for ( x = 0; x <= stop; x++ ) {
            indices[x] = -1;
        }

        // Reset count, find first non-selected entry
        y = 0;
        ListItemInfo target;
        for ( x = 0; x < stop; x++ ) {
            // Get current item
            target = (ListItemInfo) get( x );

            // If the current item is valid and not flagged and no exempted . . .
            if ( target != null && !exemptName.equalsIgnoreCase( target.getTooltip() ) && !target.isFlagged() ) {
                indices[y++] = x;

            }
        }

        // Return indices of others
        return indices;
    }

    /*
     * Get the name at an index
     */
    public String getNameAt( int index ) {
        // A negative index gives null; an index at or past size() throws from ArrayList.get.
        if ( index >= 0 ) {
            return ( (ListItemInfo) this.get( index ) ).getTitle();
        }

        // Return null to caller
        return null;
    }

    /*
     * Find index for this contact
     */
    public int indexOfContact( Contact target ) {
        // Counters
        int x;
        int stop;

        // ArrayList size
        stop = size();

        // Loop through component items
        ListItemInfo item;
        String jid;
        String found;
        // Returns the index of the first case-insensitive DN match, flagged or not, or -1.
        jid = target.getDn();
        for ( x = 0; x < stop; x++ ) {
            // Get current item
            item = (ListItemInfo) get( x );

            // If the current item is valid . . .
            if ( item != null ) {
                // Get found jid
                found = item.getTooltip();

                // Compare names
                if ( jid.equalsIgnoreCase( found ) ) {
                    // Return index found
                    return x;
                }
            }
        }

        // User not found
        return -1;
    }

    /*
     * Flags an entry by jid
     */
    public boolean selectByName( String jid ) {
        // Counters
        int x;
        // Flags only the first matching entry, even when later entries share the DN.
        int stop;

        // ArrayList size
        stop = this.size();

        // Loop through component items
        ListItemInfo item;
        for ( x = 0; x < stop; x++ ) {
            // Get current item
            item = (ListItemInfo) get( x );

            // Check whether the current item is valid
            if ( item != null ) {
                // If found . . .
                if ( item.getTooltip().equalsIgnoreCase( jid ) ) {
                    item.setFlagged( true );
                    // Return success
                    return true;
                }
            }
        }

        // Signal that this contact was not found
        return false;
    }

    /*
     * Pop-up dialog to select participants
     */
    public ContactList chooseRecipients( String exempted ) {

        // Processing variables
        int x, items;
        // With more than two active items the user picks in a dialog, and cancelling returns null.
        // Otherwise every unflagged item not matching exempted is returned without asking.
        ListItemInfo target;
        ContactList result;

        // Get current recipient quantity on buddy list
        int participantCount = countActive();

        // If we need to get data from a dialog . . .
        if ( participantCount > 2 ) {
            // Open recipient selection dialog and capture result
            ParticipantDialog dlg;
            dlg = new ParticipantDialog( Messenger.getMainWindow(), Messages.getString( "SelectParticipants" ), true ); //$NON-NLS-1$
            dlg.setExcludedName( exempted );
            dlg.setCandidates( this );
            dlg.addCandidates();
            dlg.setLocationRelativeTo( Messenger.getMainWindow() );
            dlg.setVisible( true );

            // If cancelled . . .
            if ( dlg.isConfirmed() == false ) {
                // Leave chat dialog in place
                return null;
            }
            else {
                result = dlg.getResult();
            }
        }
        else {
            // Number of people in buddy list
            items = size();
            // The items added below are the same objects as in this list, so flagging them changes
            // both lists.
            result = new ContactList();

            // Loop through buddy list
            for ( x = 0; x < items; x++ ) {

                // Get item from list
                target = (ListItemInfo) get( x );

                // If this is a valid item . . .
                if ( target != null ) {
                    // If the item is not flagged and it's not the exempted . . .
                    if ( !target.isFlagged() && !target.getTooltip().equalsIgnoreCase( exempted ) ) {

                        // Add to array
                        result.add( target );
                    }
                }
            }
        }

        return result;
    }

    /*
     * Assigns a reasonable sequence to an item in a ListItemInfo
     */
    public void assignSequence( ListItemInfo target, String exempted ) {
        // The exempted DN gets 0 so it sorts first; every other item gets the next number.
        // Example: with exempted a, adding b, a, c gives 1, 0, 2. exempted must be non-null.
        int position;

        // If this is the entry on the exempted name . . .
        if ( exempted.equalsIgnoreCase( target.getTooltip() ) ) {
            // Make it go to the top
            position = 0;
        }
        else {
            // Make it go after the last entry
            sequence++;
            position = sequence;
        }

        // Set assigned position in entry
        target.setSortOrder( position );
    }

    /*
     * Sets the flag in an item of the ArrayList
     */
    public void setSelectedAt( int index, boolean select ) {
        ListItemInfo entry;
        // ArrayList.get throws when index is out of range; a null element is skipped.
        entry = (ListItemInfo) get(index);
        if ( entry != null ) {
        	entry.setFlagged(select);
        }
    }

    /*
     * Sets the caption in an item of the ArrayList
     */
    public void setDisplayName( String jid, String newName ) {
        // Counters
        int x;
        // Renames only the first entry with a matching DN; no match leaves the list unchanged.
        int stop;

        // ContactList size
        stop = this.size();

        // Loop through component items
        ListItemInfo item;
        for ( x = 0; x < stop; x++ ) {
            // Get current item
            item = (ListItemInfo) get( x );

            // Check whether the current item is valid
            if ( item != null ) {
                // If found . . .
                if ( item.getTooltip().equalsIgnoreCase( jid ) ) {
                    item.setTitle( newName );
                    // Exit position-finding loop
                    break;
                }
            }
        }
    }

    /*
     * Deselects a contact by JID
     */
    public void deselectContact( Contact target ) {
        // Variables
        ListItemInfo item;
        // Clears the flag on the first entry whose DN matches target; a null target or no match
        // does nothing.
        int position;

        // If no target sent, exit function
        if ( target == null ) {
            return;
        }

        // Find contact in list
        position = indexOfContact( target );

        // If found . . .
        if ( position >= 0 ) {
            // Get item at this position
            item = (ListItemInfo) get( position );

            // If it's a valid item . . .
            if ( item != null ) {
                // Deselect it
                item.setFlagged( false );
            }
        }
    }
}
