/*
 * Content pane for the participant dialog; its fixed five-pixel insets keep the BorderLayout
 * sections in from every edge.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Supplies the content pane for ParticipantDialog.
 */
class ParticipantDialogPanel extends JPanel {
	private final ParticipantDialog dialog;

	public ParticipantDialogPanel(ParticipantDialog dialog, LayoutManager layout) {
		super(layout);

		this.dialog = dialog;
	}

	public Insets getInsets() {
		return new Insets(5, 5, 5, 5);
	}
}
