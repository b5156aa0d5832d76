package com.novell.messenger;

/**
* This class represents the member entry property
*
*/
public class PropertyEntry
{
    /** The key name */
    private String key = null;

    /** The key data */
    private String value = null;

    /** The key type */
    private String type = null;

    /**
    * Constructor
    *
    */
    public PropertyEntry() 
    {
    }

    /**
    * Return the key name
    *
    *@return The key name
    */
    public String getKey()
    {
        // All three fields start null and the setters accept any value, including null, so callers
        // must handle a missing key, value or type.
        return key;
    }

    /**
    * Return the key value
    *
    *@return The key value
    */
    public String getValue()
    {
        return value;
    }

    /**
    * Return the key type
    *
    *@return The key type
    */
    public String getType()
    {
        return type;
    }
   
    /**
    * Set the key name 
    *
    *@param key The key name
    */
    public void setKey(String key)
    {
        this.key = key;
    }

    /**
    * Set the key value
    *
    *@param value The key value
    */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
    * Set the key type
    *
    *@param type The key type
    */
    public void setType(String type)
    {
        this.type = type;
    }
}
