/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

public class StringValue implements ValueComponent
{
	private final String value;

	public StringValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public String toString()
	{
		return value;
	}
}
