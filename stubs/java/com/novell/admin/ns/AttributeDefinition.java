/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

/** An attribute of the schema: its name and its syntax. */
public class AttributeDefinition
{
	private final String name;
	private final Object syntax;

	public AttributeDefinition(String name, Object syntax)
	{
		this.name = name;
		this.syntax = syntax;
	}

	public String getName()
	{
		return name;
	}

	public Object getSyntax()
	{
		return syntax;
	}
}
