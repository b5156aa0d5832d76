/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;

public class NDSObjectAttribute extends ObjectAttribute
{
	public NDSObjectAttribute(NDSAttributeDefinition definition, ValueComponent[] values)
	{
		super(definition);
		addComponents(values);
	}
}
