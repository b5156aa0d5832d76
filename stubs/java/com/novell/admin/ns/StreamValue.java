/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

import java.io.InputStream;

public class StreamValue implements ValueComponent
{
	private final InputStreamFactory factory;

	public StreamValue(InputStreamFactory factory)
	{
		this.factory = factory;
	}

	public InputStream getValue()
	{
		return factory.getInputStream();
	}

	public String toString()
	{
		return "(stream)";
	}
}
