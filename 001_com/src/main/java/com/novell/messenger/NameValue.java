package com.novell.messenger;

/**
 * One custom status of the user's list: its presence type, its name and its message.
 * MessengerSession creates these in addCustomStatus and loadCustomStatuses and keeps them in a
 * Vector, where they are found by identity.
 */
public class NameValue
{
	private int type;
	private String name;
	private String value;

	public NameValue(int type, String name, String value)
	{
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
