/*
 * Holds the data of one message as plain mutable values that the setters store and the getters
 * return with no checks, copying or conversion; until a setter runs, every string is null, every
 * flag false and the id 0.
 */
package com.novell.messenger.client;

/**
 * Only code in this package can create an instance, because the constructor has no public
 * modifier.
 */
public class MessageInfo
{
    private boolean hidden = false;
    private boolean read = false;
    private boolean urgent = false;
    /**
     * Starts at 0, so an id that was never set cannot be told apart from one set to 0; setId
     * accepts any int.
     */
    private int id = 0;
    private String subject = null;
    private String sender = null;
    private String recipient = null;
    private String name = null;
    private String address = null;
    private String text = null;	
    
    /* package protected */ MessageInfo()
    {
      
    }
    
    public int getId()
    {
        return id;
    }
    
    public String getAddress()
    {
        return address;
    }
    
    public String getSubject()
    {
        return subject;
    }

    public String getSender()
    {
        return sender;
    }
    
    public String getText()
    {
        return text;
    }
    
    public String getRecipient()
    {
        return recipient;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setAddress(String value)
    {
        address = value;
    }
    
    public void setSubject(String value)
    {
        subject = value;
    }

    public void setSender(String value)
    {
        sender = value;
    }
    
    public void setHidden(boolean value)
    {
        hidden = value;
    }
    
    public void setText(String value)
    {
        text = value;
    }
    
    public void setRead(boolean value)
    {
        read = value;
    }
    
    public void setUrgent(boolean value)
    {
        urgent = value;
    }
    
    public void setRecipient(String value)
    {
        recipient = value;
    }
    
    public void setId(int value)
    {
        id = value;
    }
    
    public void setName(String value)
    {
        name = value;
    }
}
