/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.BooleanValue;
import com.novell.admin.ns.InputStreamFactory;
import com.novell.admin.ns.LongValue;
import com.novell.admin.ns.StreamValue;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.ValueComponent;

/** An attribute syntax of the directory; it makes the values of its kind. */
public class NDSSyntax
{
	public static final NDSSyntax SYN_DIST_NAME = new NDSSyntax(1, "Distinguished Name");
	public static final NDSSyntax SYN_CI_STRING = new NDSSyntax(3, "Case Ignore String");
	public static final NDSSyntax SYN_TEL_NUMBER = new NDSSyntax(10, "Telephone Number");
	public static final NDSSyntax SYN_NET_ADDRESS = new NDSSyntax(12, "Net Address");
	public static final NDSSyntax SYN_PATH = new NDSSyntax(15, "Path");
	public static final NDSSyntax SYN_BOOLEAN = new NDSSyntax(7, "Boolean");
	public static final NDSSyntax SYN_INTEGER = new NDSSyntax(8, "Integer");
	public static final NDSSyntax SYN_STREAM = new NDSSyntax(21, "Stream");
	public static final NDSSyntax SYN_CLASS_NAME = new NDSSyntax(20, "Class Name");
	public static final NDSSyntax SYN_TYPED_NAME = new NDSSyntax(25, "Typed Name");

	private final int id;
	private final String name;

	private NDSSyntax(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	/** String for the string syntaxes, Boolean, Long, an InputStreamFactory for streams; a ValueList as is. */
	public ValueComponent createValueComponent(Object value)
	{
		if (value instanceof ValueComponent)
			return (ValueComponent) value;
		if (this == SYN_BOOLEAN)
			return new BooleanValue(((Boolean) value).booleanValue());
		if (this == SYN_INTEGER)
			return new LongValue(((Long) value).longValue());
		if (this == SYN_STREAM)
			return new StreamValue((InputStreamFactory) value);
		return new StringValue(String.valueOf(value));
	}

	public String toString()
	{
		return name;
	}
}
