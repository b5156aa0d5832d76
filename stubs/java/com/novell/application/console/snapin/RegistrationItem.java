/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.snapin;

import com.novell.application.console.snapin.scope.Scope;

/** One snap-in class offered for one scope. */
public class RegistrationItem
{
	private final Scope scope;
	private final String snapinClassName;

	public RegistrationItem(Scope scope, String snapinClassName)
	{
		this.scope = scope;
		this.snapinClassName = snapinClassName;
	}

	public Scope getScope()
	{
		return scope;
	}

	public String getSnapinClassName()
	{
		return snapinClassName;
	}
}
