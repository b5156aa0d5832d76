/*
 * Holds the local user's own state as a byte code that starts at 0; the setters write 1, 2, 3, 6
 * and 7, which PresenceInfoPanel turns into status names.
 */
package com.novell.messenger.client;

class StatusState 
{
    private byte state;
    
    StatusState()
    {
        state = 0;
    }
    
    public byte getState()
    {
        return state;
    }
    
    public void setOnline()
    {
        state = 1;
    }
    
    public void setAway()
    {
        state = 2;
    }
    
    public void setBusy()
    {
        state = 3;
    }
    
    public void setIdle()
    {
        state = 6;
    }
    
    public void setAppearOffline()
    {
        state = 7;
    }
}
