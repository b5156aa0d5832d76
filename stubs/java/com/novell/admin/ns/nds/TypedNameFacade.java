/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ValueList;

/** Reads and makes a typed-name value: an object name with a level and an interval. */
public class TypedNameFacade
{
	private final ValueList value;

	public TypedNameFacade(ValueList value)
	{
		this.value = value;
	}

	public String getObject()
	{
		return (String) value.getField(0);
	}

	public int getLevel()
	{
		return ((Integer) value.getField(1)).intValue();
	}

	public static ValueList createValueList(String object, int level, long interval)
	{
		return new ValueList(new Object[] {object, new Integer(level), new Long(interval)});
	}
}
