/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin.scope;

/** A snap-in type for one object class of one namespace. */
public class NamespaceTypeScope implements Scope
{
	private final String snapinType;
	private final String namespace;
	private final String objectType;

	public NamespaceTypeScope(String snapinType, String namespace, String objectType)
	{
		this.snapinType = snapinType;
		this.namespace = namespace;
		this.objectType = objectType;
	}

	public String getSnapinType()
	{
		return snapinType;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getObjectType()
	{
		return objectType;
	}
}
