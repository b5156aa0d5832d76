/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

public class LongValue implements ValueComponent
{
	private final long value;

	public LongValue(long value)
	{
		this.value = value;
	}

	public long getValue()
	{
		return value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
