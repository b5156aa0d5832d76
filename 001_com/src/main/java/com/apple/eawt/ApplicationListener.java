package com.apple.eawt;

/**
 * The application events a listener receives.
 */
public interface ApplicationListener {

	void handleAbout(ApplicationEvent event);

	void handleReOpenApplication(ApplicationEvent event);

	void handlePreferences(ApplicationEvent event);

	void handleQuit(ApplicationEvent event);

}
