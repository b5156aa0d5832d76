/*
 * Holds one participant's chat rights as a bit mask (view 1, send 2, modify rights 4, moderate 8)
 * alongside a name and three independent flags: marked, pending and locked. The per-right setters
 * set or clear one bit and leave the rest, setRights replaces the whole mask, and the can methods
 * each test a single bit. describeRights renders the mask as localized text, toRights filters an
 * int to the known bits, and findByName picks an entry out of a list.
 */
package com.novell.messenger.client;

import java.util.ArrayList;

public class ChatAccess {
    private static byte VIEW = 1;
    private static byte SEND = 2;
    private static byte MODIFY_RIGHTS = 4;
    private static byte MODERATE = 8;
    /**
     * 1|2|4|8, so ALL_RIGHTS is 15.
     */
    static int ALL_RIGHTS = VIEW | SEND | MODIFY_RIGHTS | MODERATE;
    /**
     * 3 equals VIEW | SEND, granting view and send but neither modify rights nor moderate.
     */
    static int VIEW_AND_SEND = 3;

    private boolean marked = false;
    private boolean pending = false;
    private boolean locked = false;
    private int rights;
    private String name = null;
    

    public ChatAccess() {
        rights = 0;
    }

    public ChatAccess(int bits) {
        rights = bits;
    }
    
    /**
     * Texts are appended in the fixed order view, send, modify rights, moderator, with ", " added
     * only once text exists; rights 3 yields the view and send texts joined by ", ", and 0 yields
     * an empty string.
     */
    public String describeRights()
    {
        String l="";
        
        if (canView())
            l=Messages.getString("ChatAccessView");

        if (canSend()) {
            if (l.length()>0)
                l=l+", ";
            l=l+Messages.getString("ChatAccessSend");
        }

        if (canModifyRights()) {
            if (l.length()>0)
                l=l+", ";
            l=l+Messages.getString("ChatAccessModifyRights");
        }

        if (canModerate()) {
            if (l.length()>0)
                l=l+", ";
            l=l+Messages.getString("ChatAccessModerator");
        }
            
        return l;
    }
    
    public boolean canModifyRights() {
        // return the modify rights bit
        return ((rights & MODIFY_RIGHTS) > 0);
    }

    public boolean canSend() {
        return ((rights & SEND) > 0);
    }

    public boolean canView() {
        return ((rights & VIEW) > 0);
    }

    /**
     * Clears only the three flags; rights and name are kept.
     */
    public void reset() {
        marked = false;
        pending = false;
        locked = false;
    }

    /*********************************************************************
    ** search the list of ChatAccess objects looking for a ChatAccess object
    ** that matches a name.
    */
    public static ChatAccess findByName( ArrayList list, String name) {
        // Linear scan returning the first case-insensitive match; a null list or no match gives
        // null, entries with a null name never match, every element must be a ChatAccess, and name
        // itself must not be null.
        ChatAccess found;
        if ( list == null) {
            return null;
        }

        int size = list.size();
        for ( int index = 0; index < size; index++) {
            // get the ChatAccess arraylist item to look at
            found = (ChatAccess) list.get(index);

            // if the names match (ignore case)
            if ( name.equalsIgnoreCase(found.getName())) {
                // return the found ChatAccess object
                return found;
            }
        }

        // not found 
        return null;
    }

    public String getName() {
        return name;
    }

    /*********************************************************************
    ** Get marked.
    ** @return marked as boolean.
    */
    public boolean isMarked() {
        return marked;
    }

    public boolean isPending() {
        return pending;
    }

    public int getRights() {
        return rights;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean canModerate(){
        return ((rights & MODERATE) > 0);        
    }
    
    public void setName(String s) {
        name = s;
    }

    public void setModerator(boolean moderate){
        if ( moderate)
            rights|=MODERATE;
        else
            rights&=~MODERATE;
    }
    
    public void setModifyRights( boolean authorize) {
        if (authorize) {
            rights|=MODIFY_RIGHTS;
        }
        else
        {
            // Clears only bit 4, e.g. 15 becomes 11.
            rights&=~MODIFY_RIGHTS;
        }
    }

    public void mark() {
        marked = true;
    }

    public void setPending( boolean state) { 
        pending = state;
    }

    public void setRights( int msg) {
        // Stored as given, unlike toRights, so bits above 8 are kept.
        rights = msg;
    }

    public void setSend( boolean allow) {
        if (allow) {
            rights|=SEND;
        }
        else
        {
            rights&=~SEND;            
        }
    }

    public void setLocked( boolean msg) {
        locked = msg;
    }

    public void setView( boolean space) {
        if ( space)
            rights|=VIEW;
        else
            rights&=~VIEW;        
    }

    public static int toRights(int arights)
    {
        // Copies only bits 1, 2, 4 and 8: 31 becomes 15 and 16 becomes 0.
        int rval = 0;

        // if the can read bit is set
        if ((arights&VIEW)>0) {
            // can view
            rval |= VIEW;
        }

        // if the can write bit is set
        if ((arights&SEND)>0) {
            // can post
            rval |= SEND;
        }

        // if the can change bit is set
        if ((arights&MODIFY_RIGHTS)>0) {
            // can modify rights
            rval |= MODIFY_RIGHTS;
        }

        if ((arights&MODERATE)>0)
            rval|=MODERATE;
        
        return rval;
    }
    
}
