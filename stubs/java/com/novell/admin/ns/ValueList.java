/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns;

/** A value made of several fields (typed name, path, network address); read through the facades. */
public class ValueList implements ValueComponent
{
	private final Object[] fields;

	public ValueList(Object[] fields)
	{
		this.fields = fields;
	}

	public Object getField(int i)
	{
		return fields[i];
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.length; i++)
			sb.append(i == 0 ? "" : ";").append(fields[i] instanceof byte[] ? new String((byte[]) fields[i]) : String.valueOf(fields[i]));
		return sb.toString();
	}
}
