/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns.nds;

import com.novell.admin.ns.ValueList;

/** Reads and makes a network address value: an address type and the address bytes. */
public class NetAddressFacade
{
	private final ValueList value;

	public NetAddressFacade(ValueList value)
	{
		this.value = value;
	}

	public int getAddressType()
	{
		return ((Integer) value.getField(0)).intValue();
	}

	public byte[] getAddress()
	{
		return (byte[]) value.getField(1);
	}

	public static ValueList createValueList(int type, byte[] address)
	{
		return new ValueList(new Object[] {new Integer(type), address});
	}
}
