/*
 * Stand-in for com.apple.cocoa.application.NSApplication of Apple's Cocoa-Java bridge (Mac only, served by
 * no package registry). Only the members UiUtils.requestAttention calls; off a Mac there is no dock, so a
 * request has no effect and returns 0.
 */
package com.apple.cocoa.application;

public class NSApplication {

	private static final NSApplication shared = new NSApplication();

	private NSApplication() {
	}

	public static NSApplication sharedApplication() {
		return shared;
	}

	/** Asks the dock to bounce the icon (0 once, 1 until cancelled); returns the request id. */
	public int requestUserAttention(int requestType) {
		return 0;
	}

	public void cancelUserAttentionRequest(int requestId) {
	}
}
