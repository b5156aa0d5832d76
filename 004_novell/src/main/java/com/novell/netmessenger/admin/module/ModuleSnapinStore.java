/*
 * Page snapin for the module store tab. After the base initialization it sets the tab, menu, name
 * and description from ModuleResource, sets the help topic, and creates a ModulePanelStore as its
 * panel.
 */
package com.novell.netmessenger.admin.module;

import com.novell.application.console.snapin.InitSnapinInfo;

public class ModuleSnapinStore extends ModuleAdminPageSnapin {
	public boolean initSnapin(InitSnapinInfo initSnapinInfo) {
		super.initSnapin(initSnapinInfo);
		tabName = ModuleResource.get("ModuleTabName");
		menuName = ModuleResource.get("ModuleMenuNameStore");
		snapin_name = ModuleResource.get("ModuleSnapinStore");
		snapin_description = ModuleResource.get("ModuleSnapinStoreDescription");

		helpID = "modulestore";

		thePanel = new ModulePanelStore(info, this, nsObj);
		return true;
	}
}
