package com.novell.messenger;

/**
 * The capability flags a contact's client announces (NM_A_UD_CAPABILITIES), kept by ContactEntry.
 */
class Capabilities
{
	private int flags;
	private Object data;

	public Capabilities()
	{
		flags = 0;
		data = null;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setData(Object data)
	{
		this.data = data;
	}
}
