/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

/**
 * One object of a namespace: its name, its class and its parent (null for the tree root). Two entries are equal
 * when they name the same object.
 */
public class ObjectEntry
{
	private final String name;
	private final ObjectType type;
	private final ObjectEntry parent;

	public ObjectEntry(String name, ObjectType type, ObjectEntry parent)
	{
		this.name = name;
		this.type = type;
		this.parent = parent;
	}

	public String getName()
	{
		return name;
	}

	public ObjectType getObjectType()
	{
		return type;
	}

	public NamespaceSnapin getNamespace()
	{
		return type.getNamespace();
	}

	public ObjectEntry getParent()
	{
		return parent;
	}

	public ObjectEntry getRoot()
	{
		ObjectEntry oe = this;
		while (oe.parent != null)
			oe = oe.parent;
		return oe;
	}

	/** The dotted name from this object up to (not including) the tree root, e.g. "admin.sales.acme". */
	public String getFullName()
	{
		if (parent == null)
			return name;
		return parent.parent == null ? name : name + "." + parent.getFullName();
	}

	public boolean equals(Object o)
	{
		return o instanceof ObjectEntry && getNamespace() == ((ObjectEntry) o).getNamespace()
			&& getFullName().equalsIgnoreCase(((ObjectEntry) o).getFullName());
	}

	public int hashCode()
	{
		return getFullName().toLowerCase().hashCode();
	}

	public String toString()
	{
		return name;
	}
}
