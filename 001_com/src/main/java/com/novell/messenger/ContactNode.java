package com.novell.messenger;

/**
 * This class represents the relationship between a Contact and a
 * ContactListView. Each ContactNode contains a Contact and the current index
 * location for the node in the ContactListView.
 */

public class ContactNode {
  private Contact contact;
  /**
   * The ContactListView sets this position through setIndex. The node never changes it on its own.
   */
  private int index;

  /**
   * Initializes a new instance of the ContactNode class.
   * 
   * @param contact
   *          The contact for the node.
   */
  public ContactNode(Contact contact) {
    // The index starts at 0 when none is given.
    this.contact = null;
    index = 0;
    this.contact = contact;
  }

  /**
   * Initializes a new instance of the ContactNode class.
   * 
   * @param contact
   *          The contact for the node.
   * @param index
   *          The index location in the ContactListView of the container.
   */
  public ContactNode(Contact contact, int index) {
    this.contact = null;
    this.index = 0;
    this.contact = contact;
    this.index = index;
  }

  /**
   * Sets the index location of the node for the ContactListView.
   * 
   * @param index
   *          The index location in the ContactListView of the container.
   */
  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Returns the index location of the node for the ContactListView that contains
   * it.
   * 
   * @return The index of the node in the ContactListView.
   */
  public int getIndex() {
    return index;
  }

  /**
   * Returns the contact contained in the node.
   * 
   * @return The contact contained in the node.
   */
  public Contact getContact() {
    return contact;
  }

  /**
   * Determines if a specified contact is contained by the ContactNode .
   * 
   * @return true if the contact is matched; otherwise, false.
   */
  public boolean matchesContact(Contact contact) {
    // Matches by reference, so an equal but distinct Contact instance does not match.
    if (this.contact == contact)
      return true;

    return false;
  }
}
