package com.novell.messenger.client;

import javax.swing.JRadioButtonMenuItem;

import com.novell.messenger.Account;

  /**
   * Menu item for one selectable status. Its selection follows the account's current status unless
   * it is marked or locked.
   */
  public class StatusMenuItem extends JRadioButtonMenuItem
{
  private boolean marked;
  private boolean locked;
  private StatusEntry status;
	
  //---------------------------------------------------------------------------
  // Public
  /**
	 * Constructor for a placeholder menu item. Invokes the parent class
	 * constructor and initializes all fields.
	 */
  StatusMenuItem()
  {
    // leading alignment, text placed after the icon
    this.setHorizontalAlignment  (LEADING);
    this.setHorizontalTextPosition(TRAILING);

    marked   = false;
    locked   = false;
    // A placeholder holds an entry with id 0 and no address, so getStatusId returns 0.
    this.status   = new StatusEntry ();
  }

  //---------------------------------------------------------------------------
  // Public
  /**
   * Constructor to use for known status menu items. Invokes the parent class
   * constructor and initializes all fields.
   */
  StatusMenuItem(StatusEntry status)
  {
    // leading alignment, text placed after the icon
    this.setHorizontalAlignment  (LEADING);
    this.setHorizontalTextPosition(TRAILING);

    marked        = false;
    locked        = false;
    this.status        = status;
  
    this.setIcon(UiUtil.getStatusIcon(status.getId(), false));
  }

  //---------------------------------------------------------------------------
  // Public
  /**
   * Universal status menu item marker.
   * Setting it to true will cause the menu to ignore the item. Setting to false
   * will put the menu item back into automatic selection.
   *
   * @param  newMarker  indicates if the menu item is to be marked.
   */
  public void setMarked(boolean newMarker)
  {
    marked = newMarker;
  }

  //---------------------------------------------------------------------------
  // Public
  /**
   * Status menu item marker indicator accessor. Returns the current marker
   * state of the item.
   *
   * @return  current item's marker setting.
   */
  public boolean isMarked()
  {
    return marked;
  }

  //---------------------------------------------------------------------------
  // Public
  /**
   * Locked menu item marker. Can be used to temporary lock the item's look.
   * Setting it to true will cause the menu to ignore the item's status.
   * Setting it to false will put the menu item back into automatic selection.
   *
   * @param  newLocker  indicates if the menu item is to be locked from changes.
   */
  public void setLocked(boolean newLocker)
  {
    locked = newLocker;
  }

  //---------------------------------------------------------------------------
  // Public
  /**
   * Status menu item locker indicator accessor. Returns the current lock
   * state of the item.
   *
   * @return  current item's lock setting.
   * @see #setLocked
   */
  public boolean isLocked()
  {
    return locked;
  }

  //---------------------------------------------------------------------------
  // Public
  /**
   * Refreshes the current state of the menu item. Checks if selection is correct
   * and makes it so, if needed. Does not refresh the name.
   */
  public void refreshSelection()
  {
    // Returns without changes when there is no account, when the item is locked or marked, or when
    // it has no entry. The current selection then stays as it is.
    Account cAccount = Messenger.getAccount();

    if ( cAccount == null )
      return;
    
    if (isLocked() || isMarked())
      return;				// ignore changing selection of these items
        
    if ( status == null )		// setup not ready yet
      return;
        
    boolean newState = false;	// disable by default
      
    // The item is selected only when the account's status id equals this entry's and the addresses
    // are both null or exactly equal. The comparison is case-sensitive, and a null on one side
    // only leaves the item unselected.
    if (cAccount.getStatus() == status.getId())
    {
      String cAddress = cAccount.getStatusAddress();
      String oAddress = status.getAddress();
      // to be selected, currentState MUST have addresses that are
      // also exactly the same
      if (cAddress == null && oAddress == null)
      {
        newState = true;
      }
      else if (cAddress != null && oAddress != null)
      {
        newState = ( cAddress.compareTo(oAddress) == 0 );
      }
    }

    this.setSelected(newState);
  }

  //---------------------------------------------------------------------------
  /**
   * Status menu item status ID retrieval function.
   */
  public int getStatusId()
  {
    return status.getId();
  }
  public String getAddress()
  {
    return status.getAddress();
  }
  public String getCode()
  {
    return status.getCode();
  }
}
