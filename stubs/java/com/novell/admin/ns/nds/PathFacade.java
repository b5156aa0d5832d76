/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ValueList;

/** Reads and makes a path value: a name-space type, a volume and a path. */
public class PathFacade
{
	private final ValueList value;

	public PathFacade(ValueList value)
	{
		this.value = value;
	}

	public String getPath()
	{
		return (String) value.getField(2);
	}

	public static ValueList createValueList(int nameSpaceType, String volume, String path)
	{
		return new ValueList(new Object[] {new Integer(nameSpaceType), volume, path});
	}
}
