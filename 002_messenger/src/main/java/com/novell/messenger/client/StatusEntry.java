package com.novell.messenger.client;

import com.novell.messenger.ContactInfo;

/** 
 * A status that can be chosen from the status menu.
 */
  public class StatusEntry
{
  /**
   * The placeholder keeps id 0 and null strings.
   */
  private int    id;
  private String address = null;
  private String displayName = null;
  private String code = null;
  private ContactInfo source = null;
    
  /**
	  * Used only for the placeholder
	  *
	  */
  StatusEntry()
  {
    this.id = 0;
  }

  //--------------------------------------------------------------------------
  // Public
  /**
   * Constructs a new StatusEntry object based on passed parameters.
   *
   * @param newId         the status id.
   * @param newName       the status name.
   * @param newCode       the status code.
   */
  StatusEntry(int newId, String newName, String newCode)
  {
    this.id = newId;
    this.displayName = newName;
    this.code = newCode;
  }

  StatusEntry(ContactInfo c)
  {
    // A null contact leaves the entry like the placeholder: id 0 and every field null.
    if ( c == null ) return;
    this.id = c.getId();
    // The contact's name serves as both the address and the displayed name.
    this.address = c.getName();
    this.displayName = c.getName();
    this.code = c.getCode();
    this.source = c;
  }

  
  /**
  * Stores reference to original data.
  */
  public void setSource(ContactInfo s)
  {
    this.source = s;
  }
  public ContactInfo getSource()
  {
    return this.source;
  }

  /**
	* sets the id that the code sets the status to
	* @param id
	*/
  public void setId(int id)
  {
    this.id = id;
  }

  /**
	* @return status id that the code sets the status to
	*/
  public int getId()
  {
    return this.id;
  }
  /**
    * @return address for this status
    */
  public String getAddress()
  {
    return this.address;
  }
  /**
    * @return actual status name (a string that can be displayed)
    */
  public String getDisplayName()
  {
    return this.displayName;
  }
  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }
  /**
    * @return status code
    */
  public String getCode()
  {
    return this.code;
  }
  public void setCode(String code)
  {
    this.code = code;
  }
 
  public String toString()
  {
    // Returns null when no name was set.
    return this.displayName;
  }
}
