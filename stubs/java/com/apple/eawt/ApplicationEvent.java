/*
 * Stand-in for com.apple.eawt.ApplicationEvent of Apple's Java extensions (Mac only, served by no package
 * registry). Only the member the client calls: the handled flag that the About/Preferences/Quit/Reopen
 * handlers of MacAppAdapter set.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

	private boolean handled = false;

	public ApplicationEvent(Object source) {
		super(source);
	}

	public boolean isHandled() {
		return handled;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
