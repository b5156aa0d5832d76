package com.novell.messenger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stores a list of contacts.
 *
 */
public class ContactList {

	private long timestamp = 0;
	private Vector members = null;

	/**
	 * Returns the number of members in the list.
	 *
	 * Returns 0 if there are no members.
	 */
	public int getCount() {
		if (this.members != null) {
			return this.members.size();
		}
		return 0;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Return a timestamp value associated with the list.
	 *
	 */
	public long getTimestamp() {
		return this.timestamp;
	}



	/**
	 * Return the collection of members in the list.
	 *
	 */
	public Enumeration getMembers() {
		if (this.members != null) {
			return this.members.elements();
		}
		return null;
	}

	/**
	 * Package private. Adds the collection of elements.
	 *
	 */
	void addMembers(Vector members) {
		ArchiveSession next = null;

		// The list exists after any call, even with a null argument, so getMembers then returns an
		// empty enumeration rather than null.
		if (this.members == null) {
			this.members = new Vector(50);
		}

		if (members == null) return;

		// Null entries are skipped. Others are appended in order, with duplicates kept. A
		// non-member element throws ClassCastException.
		for (int cnt = 0; cnt < members.size(); ++cnt) {
			next = (ArchiveSession) members.elementAt(cnt);
			if (next != null) {
				this.members.addElement(next);
			}
		}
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
