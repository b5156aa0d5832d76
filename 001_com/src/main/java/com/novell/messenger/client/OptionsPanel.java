/*
 * Base panel for Options pages: subclasses call notifyListener after edits to refresh an optional
 * registered Refreshable, and the panel reports fixed insets.
 */
package com.novell.messenger.client;

import java.awt.Insets;

import javax.swing.JPanel;

public class OptionsPanel extends JPanel {
	private Refreshable listener = null;

	/** Invoked when the user changes a setting. */
	protected void notifyListener() {
		if (listener != null) {
			listener.refresh();
		}
	}

	public void setListener(Refreshable listener) {
		this.listener = listener;
	}

	public Insets getInsets() {
		return new Insets(4, 5, 5, 5);
	}
}
