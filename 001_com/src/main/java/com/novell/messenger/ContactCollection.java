package com.novell.messenger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a collection of contacts. This class can be enumerated and report
 * the number of contacts it contains.
 */

public class ContactCollection {
  /**
   * Null until setItems is called. Until then size reports 0 and elements returns null rather than
   * an empty enumeration.
   */
  private Vector items;

  /**
   * Initializes a new instance of the ContactCollection class.
   */
  public ContactCollection() {
    items = null;
  }

  /**
   * Returns the number of contacts in the collection.
   * 
   * @return The size of the collection.
   */
  public int size() {
    int itemCount = 0;

    if (items != null)
      itemCount = items.size();

    return itemCount;
  }

  /**
   * Returns an enumeration of the contacts in the collection.
   * 
   * @return An enumeration of the contacts in the collection.
   */
  public Enumeration elements() {
    Enumeration contacts = null;

    if (items != null)
      contacts = items.elements();

    return contacts;
  }

  /**
   * Keeps the given vector itself, so later changes to it show through this collection.
   */
  void setItems(Vector items) {
    this.items = items;
  }

  /**
   * Returns a String that represents the current Object.
   */
  public String toString() {
    StringBuffer builder = new StringBuffer(64);

    return builder.toString();
  }
}
