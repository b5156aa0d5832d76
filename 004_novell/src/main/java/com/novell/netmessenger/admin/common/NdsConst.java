package com.novell.netmessenger.admin.common;

/**
 * Names of NDS object classes and attributes
 *
 */
public interface NdsConst
{
	/**
	 * Class names; the A_ constants that follow are attribute names.
	 */
	String C_GROUP           = "Group";
	String C_USER            = "User";
	
	String A_COMMON_NAME     = "CN";
	String A_FULL_NAME       = "Full Name";
	String A_INET_ADDR       = "Internet Email Address";
	String A_MEMBER          = "Member";
}
