/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

/** An object class in a namespace. */
public class ObjectType
{
	private final String name;
	private final NamespaceSnapin namespace;

	public ObjectType(String name, NamespaceSnapin namespace, boolean container)
	{
		this.name = name;
		this.namespace = namespace;
	}

	public String getName()
	{
		return name;
	}

	public NamespaceSnapin getNamespace()
	{
		return namespace;
	}

	public boolean equals(Object o)
	{
		return o instanceof ObjectType && name.equalsIgnoreCase(((ObjectType) o).name);
	}

	public int hashCode()
	{
		return name.toLowerCase().hashCode();
	}
}
