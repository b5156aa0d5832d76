package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class PaddedPanel extends JPanel
{
	public PaddedPanel(FindDialog2 dialog, LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public Insets getInsets()
	{
		// Fixed 5-pixel padding on every side, used as the find dialog's content pane.
		return new Insets(5,5,5,5);
	}
}
