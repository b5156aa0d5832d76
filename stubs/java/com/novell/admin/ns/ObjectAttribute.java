/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

import java.util.Enumeration;
import java.util.Vector;

/** An attribute of an object as read into an NSObject: its definition and its values. */
public class ObjectAttribute
{
	private final AttributeDefinition definition;
	private final Vector values = new Vector();
	/** Set when the values change; NDSNamespace.update writes changed attributes only. */
	private boolean changed = true;

	public ObjectAttribute(AttributeDefinition definition)
	{
		this.definition = definition;
	}

	public AttributeDefinition getAttributeDefinition()
	{
		return definition;
	}

	public Enumeration getValueComponents()
	{
		return ((Vector) values.clone()).elements();
	}

	public void addComponent(ValueComponent vc)
	{
		values.addElement(vc);
		changed = true;
	}

	public void addComponents(ValueComponent[] vcs)
	{
		for (int i = 0; i < vcs.length; i++)
			values.addElement(vcs[i]);
		changed = true;
	}

	public void removeAllComponents()
	{
		values.removeAllElements();
		changed = true;
	}

	public boolean isChanged()
	{
		return changed;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	/** The first value as text ("" when there is none). */
	public String toString()
	{
		return values.isEmpty() ? "" : String.valueOf(values.elementAt(0));
	}
}
