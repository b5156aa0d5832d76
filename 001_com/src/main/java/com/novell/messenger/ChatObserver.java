/*
 * Empty interface: it declares no methods, so implementing it imposes no obligations.
 */
package com.novell.messenger;

public interface ChatObserver
{
}
