/*
 * Stub whose preferences-menu and listener-registration methods do nothing.
 */
package com.apple.eawt;

public class Application {

	public void setEnabledPreferencesMenu(boolean arg0) {
	}

	public void addApplicationListener(ApplicationListener ml) {
	}

}
