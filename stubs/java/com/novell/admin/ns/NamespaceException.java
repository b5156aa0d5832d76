/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

import com.novell.admin.common.exceptions.SPIException;

/** A namespace operation failed (no such object, object exists, bad name). */
public class NamespaceException extends SPIException
{
	public NamespaceException(String message)
	{
		super(message);
	}
}
