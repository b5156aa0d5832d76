/*
 * Gives every ApplicationListener callback an empty body, so a subclass overrides only the events
 * it handles.
 */
package com.apple.eawt;

/**
 * Empty handlers, to be overridden.
 */
public class ApplicationAdapter implements ApplicationListener {

	public void handleAbout(ApplicationEvent event) {
	}

	public void handleReOpenApplication(ApplicationEvent event) {
	}

	public void handlePreferences(ApplicationEvent event) {
	}

	public void handleQuit(ApplicationEvent event) {
	}

}
