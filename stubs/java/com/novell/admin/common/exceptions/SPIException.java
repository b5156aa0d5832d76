/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.common.exceptions;

/** A host service failed. */
public class SPIException extends Exception
{
	public SPIException(String message)
	{
		super(message);
	}
}
