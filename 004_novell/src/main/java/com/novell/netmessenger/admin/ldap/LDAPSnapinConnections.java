/*
 * Sets up the connections page of the LDAP profile snap-in. After the superclass init, it takes
 * the tab, menu, name and description text from Resource, sets a help ID, and builds an
 * LDAPPanelConnections. It returns true whatever the superclass returned.
 */
package com.novell.netmessenger.admin.ldap;

import com.novell.application.console.snapin.InitSnapinInfo;

public class LDAPSnapinConnections extends LDAPAdminPageSnapin
{
	public boolean initSnapin( InitSnapinInfo info )
	{
		super.initSnapin( info );

		tabName = Resource.get("LDAPTabName");
		menuName = Resource.get("LDAPMenuNameConnections");
		snapin_name = Resource.get("LDAPSnapinConnections");
		snapin_description = Resource.get("LDAPSnapinConnectionsDescription");
		helpID	= "ldapprofileconnections";

		thePanel = new LDAPPanelConnections( this.info, this, nsObj );

		return true;
	}
}
