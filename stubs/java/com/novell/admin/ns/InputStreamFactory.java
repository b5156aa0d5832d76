/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

import java.io.InputStream;

/** Opens the content of a stream value; each call gives a stream from the start. */
public interface InputStreamFactory
{
	InputStream getInputStream();
}
