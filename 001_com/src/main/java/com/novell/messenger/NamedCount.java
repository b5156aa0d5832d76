package com.novell.messenger;

/**
 * This class implements a lightweight utility class that holds a name,
 * a count associated with the name, and a selection flag that callers
 * may set.
 */
public class NamedCount
{
	/**
	 * Fields are package-private, so classes in this package can set the name and count directly.
	 * No public setters exist for them.
	 */
	String name = null;
	int count = 0;
	boolean selected = false;

	/**
	 * Constructs a NamedCount object with null name and count of zero.
	 */
	public NamedCount()
	{
	}
	
	/**
	 * Constructs a NamedCount object from a name and count.
	 * 
	 * @param name the name for this count
	 * @param count the number associated with this name
	 */
	public NamedCount(String name, int count)
	{
		this.name = name;
		this.count = count;
	}

	/**
	 * Gets the name of this instance.
	 * @return the name of this count
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the count associated with the name.
	 * @return the count for this instance
	 */
	public int getCount()
	{
		return count;
	}

	/**
	 * Sets this instance as being selected.
	 * @param selected true if this instance is selected
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	/**
	 * @return true if we are marked as being selected
	 */
	public boolean isSelected()
	{
		return selected;
	}
}
