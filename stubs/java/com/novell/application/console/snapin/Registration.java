/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

/** A snap-in package lists its snap-ins here; the host finds the Registration classes by a list it keeps. */
public interface Registration
{
	RegistrationItem[] getRegistration();
}
