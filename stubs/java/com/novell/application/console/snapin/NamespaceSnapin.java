/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

/** A namespace of objects (the directory). */
public interface NamespaceSnapin
{
	String getUniqueID();
	ObjectEntry getObjectEntry(String name);
}
