/*
 * A JPanel used as the participant search dialog's content pane; it reports a fixed 5-pixel inset
 * on every side.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class ContentPanel extends JPanel {
	private final ParticipantSearchDialog dialog;

	public ContentPanel(ParticipantSearchDialog dialog, LayoutManager layout) {
		super(layout);
		this.dialog = dialog;
	}

	public Insets getInsets() {
		return new Insets(5, 5, 5, 5);
	}
}
