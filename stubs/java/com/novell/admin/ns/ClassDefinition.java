/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

/** An object class of the schema with its attributes. */
public class ClassDefinition
{
	private final AttributeDefinition[] mandatory;
	private final AttributeDefinition[] optional;

	public ClassDefinition(AttributeDefinition[] mandatory, AttributeDefinition[] optional)
	{
		this.mandatory = mandatory;
		this.optional = optional;
	}

	public AttributeDefinition[] getMandatoryAttributes()
	{
		return mandatory;
	}

	public AttributeDefinition[] getOptionalAttributes()
	{
		return optional;
	}
}
