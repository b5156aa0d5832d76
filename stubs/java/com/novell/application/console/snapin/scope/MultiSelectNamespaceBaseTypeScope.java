/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin.scope;

/** As NamespaceTypeScope, for a selection of several objects of the class. */
public class MultiSelectNamespaceBaseTypeScope extends NamespaceTypeScope
{
	public MultiSelectNamespaceBaseTypeScope(String snapinType, String namespace, String objectType)
	{
		super(snapinType, namespace, objectType);
	}
}
