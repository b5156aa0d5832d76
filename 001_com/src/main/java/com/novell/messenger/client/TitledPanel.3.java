package com.novell.messenger.client;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/*
 * A panel with a titled border.
 */
@SuppressWarnings("serial")
class TitledPanel extends JPanel {
	private final FontChooserDialog owner;
	
	/**
	 * The layout manager goes to JPanel; the title is drawn only by the TitledBorder.
	 */
	public TitledPanel(FontChooserDialog owner, LayoutManager lm, String title) {
		super(lm);
		this.owner = owner;
		setBorder(new TitledBorder(title));
	}
}
