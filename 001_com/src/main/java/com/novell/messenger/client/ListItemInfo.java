/*
 * Mutable holder for one list entry: the Contact it points to, its display title and tooltip, a
 * flag and a sort key, with no logic beyond getters and setters.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;

public class ListItemInfo
{
	private boolean flagged;
	private int sortOrder;
	private Contact target;
	private String title;
	private String tooltip;
	
	/**
	 * sortOrder stays at 0, and the object getters return null until set.
	 */
	public ListItemInfo()
	{
		flagged = false;
		target = null;
		title = null;
		tooltip = null;
	}
	
	public Contact getTarget()
	{
		return target;
	}

	public void setTarget(Contact target)
	{
		this.target = target;
	}
	
	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}
	
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	public void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}
}
