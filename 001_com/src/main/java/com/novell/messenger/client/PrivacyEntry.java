/*
 * Represents one row of the privacy lists, either a single Permission or, when the everyone flag
 * is set, the special everyone row with no permission. The display name is cached at construction
 * and shown by toString. The marked flag means the row was added or moved since the last apply, so
 * it has not yet been sent to the session.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.Permission;

class PrivacyEntry implements Comparable
{
	private Permission buddy;
	private String name;
	private boolean everyone;
	private boolean marked;
	private final PrivacyPanel owner;

	public PrivacyEntry(PrivacyPanel pnl, Permission item, boolean everyone)
	{
		this.owner = pnl;
		name = null;
		this.buddy = item;
		if (item != null)
		{
			name = UiUtils.getUserDisplayName(item.getSubject());
		}
		this.everyone = everyone;
		marked = false;
	}

	public String toString()
	{
		String name;

		if (everyone)
		{
			name = Messages.getString("PrivacyEveryone");
		}
		else
		{
			name = this.name;
		}
		return name;
	}

	public Contact getAddress()
	{
		if (buddy == null)
		{
			return null;
		}
		return buddy.getSubject();
	}

	public Permission getBuddy()
	{
		return buddy;
	}

	public boolean isEveryone()
	{
		return everyone;
	}

	public boolean isOnline()
	{
		if (buddy == null)
		{
			return false;
		}
		// An entry counts as online exactly when its permission reports locked; the everyone row
		// never does.
		return buddy.isLocked();
	}

	public boolean isMarked()
	{
		return marked;
	}

	public void setMarked(boolean marked)
	{
		this.marked = marked;
	}

	/**
	 * Sorts the everyone row last, then locked entries before unlocked ones, then by display name
	 * ignoring case, with a null name first. For example, unlocked "amy" and "Bob" order as amy,
	 * Bob, and a locked "Zed" comes before both. The names are looked up again here rather than
	 * taken from the cached name.
	 */
	public int compareTo(Object o)
	{
		if (o instanceof PrivacyEntry == false)
		{
			return 0;
		}
		PrivacyEntry target = (PrivacyEntry) o;
		if (isEveryone())
		{
			return 1;
		}
		if (target.isEveryone())
		{
			return -1;
		}
		if (isOnline() && !target.isOnline())
		{
			return -1;
		}
		if (!isOnline() && target.isOnline())
		{
			return 1;
		}
		String name1 = UiUtils.getUserDisplayName(getAddress());
		String name2 = UiUtils.getUserDisplayName(target.getAddress());
		if (name1 == null && name2 == null)
		{
			return 0;
		}
		if (name1 == null)
		{
			return -1;
		}
		if (name2 == null)
		{
			return 1;
		}
		return name1.compareToIgnoreCase(name2);
	}
}
