/*
 * Declares a single no-argument refresh callback for implementing classes.
 */
package com.novell.messenger.client;

public interface Refreshable {

    public void refresh();

}
