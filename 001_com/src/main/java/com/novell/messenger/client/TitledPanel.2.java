package com.novell.messenger.client;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class TitledPanel extends JPanel
{
	public TitledPanel(FindDialog2 dialog, LayoutManager layout, String title)
	{
		super(layout);
		// Draws the given title in a border around the panel's contents.
		setBorder(new TitledBorder(title));
	}
}
