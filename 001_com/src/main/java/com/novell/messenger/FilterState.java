package com.novell.messenger;

/**
 * Holds a flags bit mask and an optional ChatRoom that receives participant counts.
 */
public class FilterState {
/**
* the flags
*
*/
private int flags = 0;
private ChatRoom listener = null;

/**
* Constructor
*
*
*/
public FilterState()
{
}

/**
* return the listener
*
*@return listener
*/
public ChatRoom getListener() {
return listener;
}

/**
* return the flag
*
*@return flags
*/
public int getFlags() {
return flags;
}

/**
* set the listener
*
*@param cl listener
*/
public void setListener(ChatRoom cl) {
listener = cl;
}

/**
* set the flags
*
*@param flags flags
*/
public void setFlags(int flags) {
this.flags = flags;
}


/**
* notify Listener
*
*@param count
*/
public void notifyListener(int count)
{
// With no listener registered the count is dropped.
if (listener != null)
listener.setParticipantCount(count);
}

/**
* AND the flags with a mask
*
*@param temp
*/
public void intersectFlags(int temp)
{
// Keeps only bits set in both; flags 6 with mask 3 leaves 2.
flags = (flags & temp);
}

}
