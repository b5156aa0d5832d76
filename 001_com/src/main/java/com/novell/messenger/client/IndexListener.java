/*
 * Callback interface delivering one int index to its handle method.
 */
package com.novell.messenger.client;

public interface IndexListener
{
    public void handle(int index);

}// interface IndexListener
