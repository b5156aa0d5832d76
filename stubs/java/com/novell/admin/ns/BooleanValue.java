/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

public class BooleanValue implements ValueComponent
{
	private final boolean value;

	public BooleanValue(boolean value)
	{
		this.value = value;
	}

	public boolean getValue()
	{
		return value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
