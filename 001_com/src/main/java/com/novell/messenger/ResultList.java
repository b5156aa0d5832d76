package com.novell.messenger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Encapsulate data from a search result.
 *
 * This class stores a search result set from a search request.
 *
 */
public class ResultList {

	private int total = 0;
	private Vector items = new Vector();

	/**
	 * fetchResults stores the search state here, not the number of items. getSize counts the
	 * items.
	 */
	void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Return the number of search results.
	 *
	 */
	public int getSize() {
		if (this.items != null) {
			return this.items.size();
		}
		return 0;
	}

	/**
	 * Return the collection of search results.
	 *
	 */
	public Enumeration getElements() {
		if (this.items != null) {
			return this.items.elements();
		}
		return null;
	}

	/**
     * Package private. Sets the collection of elements.
	 *
	 */
	void setItems(Vector items) {
		// Keeps the caller's Vector reference without copying it, so later fetches into that
		// Vector change this list.
		this.items = items;
	}

	/**
	 * Print a text representation of this object.
	 *
	 * @return An empty string.
	 */
	public String toString() {
		StringBuffer namebuf = new StringBuffer(64);
		return namebuf.toString();
	}
}
