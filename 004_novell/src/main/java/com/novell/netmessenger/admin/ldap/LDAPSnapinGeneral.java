/*
 * Sets up the general page of the LDAP profile snap-in. After the superclass init, it takes the
 * tab, menu, name and description text from Resource, sets a help ID, and builds an
 * LDAPPanelGeneral. It returns true in every case.
 */
package com.novell.netmessenger.admin.ldap;

import com.novell.application.console.snapin.InitSnapinInfo;

public class LDAPSnapinGeneral extends LDAPAdminPageSnapin
{
	public boolean initSnapin( InitSnapinInfo info )
	{
		super.initSnapin( info );
		tabName = Resource.get("LDAPTabName");
		menuName = Resource.get("LDAPMenuNameGeneral");
		snapin_name = Resource.get("LDAPSnapinGeneral");
		snapin_description = Resource.get("LDAPSnapinGeneralDescription");
		helpID = "ldapprofilegeneral";

		thePanel = new LDAPPanelGeneral( this.info, this, nsObj );

		return true;
	}
}
