package com.novell.messenger;

/**
 * This class provides support for managing the permissions a user has
 * on another user. It holds the subject and whether this entry denies
 * or allows the subject.
 */
public class Permission
{
	private Contact subject = null;
	private boolean allowed = false;
	/**
	 * Defaults to true. Only the full constructor can set it to false.
	 */
	private boolean inherited = true;
	private boolean locked = false;

	/**
	 * The default constructor.
	 */
	Permission()
	{
	}

	/**
	 * The full constructor
	 * @param subject - the subject who we have this permission for
	 * @param allowed - true if the permission is allowed
	 * @param inherited true if this permission is inherited
	 * @param locked true if the permission is locked
	 */
	Permission(	Contact subject, boolean allowed,
				boolean inherited, boolean locked)
	{
		this.subject = subject;
		this.allowed = allowed;
		this.inherited = inherited;
		this.locked = locked;
	}

	/**
	 * Constructs this object from a Contact instance.
	 * 
	 * @param subject the subject for which we have this permission
	 */
	public Permission(Contact subject)
	{
		// This leaves the permission as Deny, inherited and not locked.
		this.subject = subject;
	}


	/**
	 * Returns the subject of the permission, the Contact we have the
	 * permission for.
	 * 
	 * @return the subject for which we have this permission
	 */
	public Contact getSubject()
	{
		return subject;
	}

	/**
	 * Gets the denied or allowed status of this permission.
	 * 
	 * @return true if the permission is allowed, false if denied
	 */
	public boolean isAllowed()
	{
		return allowed;
	}
	
	/**
	 * Sets the denied or allowed status of this permission.
	 *
	 * @param allowed true if the permission is allowed, false if denied
	 */
	void setAllowed(boolean allowed)
	{
		this.allowed = allowed;
	}
	
	/**
	 * Returns true if this permission is inherited. The default is true.
	 * 
	 * @return true if this permission is inherited
	 */
	boolean isInherited()
	{
		return inherited;
	}
	
	/**
	 * Gets the locked status of this permission.
	 * 
	 * @return true if the permission is locked, false otherwise.
	 */
	public boolean isLocked()
	{
		return locked;
	}

    /**
     * Returns a string representation of this Permission instance.
     * The DN of the subject is followed by the Allow/Deny
     * status of this permission and the locked status, separated by commas.
     * 
     * @return a string representation of this Permission object
     */
	public String toString()
	{
		StringBuffer representation = new StringBuffer(64);
		
		// The subject must be non-null. The default constructor leaves it null, and then this
		// throws. The result looks like "<dn>, Deny, Not Locked".
		representation.append(getSubject().getDn());
		if (isAllowed())
		{
			representation.append(", Allow");
		}
		else
		{
			representation.append(", Deny");
		}
		if (isLocked())
		{
			representation.append(", Locked");
		}
		else
		{
			representation.append(", Not Locked");
		}
		
		return representation.toString();
	}
}
