/*
 * Both constructors pass 1 to ToggleOption, one also passing a name.
 */
package com.novell.messenger.client;

public class ContactListItem extends ToggleOption
{
    public ContactListItem()
    {
        super(1);
    }
    
    public ContactListItem(String name) 
    {
        super(name, 1);
    }

}
