package com.novell.messenger;

/**
 * Store information about a directory user.
 *
 */
public class UserSummary {

	/**
	 * Stays 0 until setCode is called.
	 */
	private int code = 0;
	private String commonName = null;;
	private String givenName = null;
	private String surname = null;
	private String userId = null;
	private String department = null;

	/**
	 * Constructor.
	 *
	 */
	UserSummary() {
		// Package-private, so only code in this package creates summaries.
		return;
	}

	/**
	 * Get the user's status code.
	 */
	public int getCode() {
		return this.code;
	}
	public void setCode(int code) {this.code = code;}

	/**
	 * Get the user's full name.
	 *
	 */
	public String getCommonName() {return this.commonName;}
	public void setCommonName(String commonName) {this.commonName = commonName;}

	/**
	 * Set the user's given (first) name.
	 *
	 */
	public void setGivenName(String givenName) {this.givenName = givenName;}

	/**
	 * Set the user's surname (last name).
	 *
	 */
	public void setSurname(String surname) {this.surname = surname;}

	/**
	 * Set the user's ID.
	 *
	 */
	public void setUserId(String userId) {this.userId = userId;}

	/**
	 * Set the organization (department) name.
	 *
	 */
	public void setDepartment(String department) {this.department = department;}

	/**
	 * Get a string representation of the object.
	 *
	 * @return String containing the comma separated values.
	 */
	public String toString() {
		// Fields are joined in a fixed order with ", ". A null field is appended as the text
		// "null", so an empty summary prints "null, null, null, null, null".
		StringBuffer namebuf = new StringBuffer(64);
		namebuf.append(this.commonName);
		namebuf.append(", ").append(this.givenName);
		namebuf.append(", ").append(this.surname);
		namebuf.append(", ").append(this.userId);
		namebuf.append(", ").append(this.department);
		return namebuf.toString();
	}
}
