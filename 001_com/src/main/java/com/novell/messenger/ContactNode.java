package com.novell.messenger;

/**
 * This class represents a participant of a Conference. Each ContactNode
 * contains a Contact and the participant's rights (access level) in the
 * conference.
 */

public class ContactNode {
  private Contact contact;
  /**
   * The Conference sets these rights through setRights. The node never changes them on its own.
   */
  private int rights;

  /**
   * Initializes a new instance of the ContactNode class.
   * 
   * @param contact
   *          The contact for the node.
   */
  public ContactNode(Contact contact) {
    // The rights start at 0 when none are given.
    this.contact = null;
    rights = 0;
    this.contact = contact;
  }

  /**
   * Initializes a new instance of the ContactNode class.
   * 
   * @param contact
   *          The contact for the node.
   * @param rights
   *          The participant's rights in the conference.
   */
  public ContactNode(Contact contact, int rights) {
    this.contact = null;
    this.rights = 0;
    this.contact = contact;
    this.rights = rights;
  }

  /**
   * Sets the participant's rights in the conference.
   * 
   * @param rights
   *          The participant's rights in the conference.
   */
  public void setRights(int rights) {
    this.rights = rights;
  }

  /**
   * Returns the participant's rights in the conference.
   * 
   * @return The participant's rights in the conference.
   */
  public int getRights() {
    return rights;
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
