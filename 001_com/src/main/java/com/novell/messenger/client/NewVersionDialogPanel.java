/*
 * Content panel for NewVersionDialog that keeps a fixed margin around its children.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class NewVersionDialogPanel extends JPanel
{
	private final NewVersionDialog dialog;

	public NewVersionDialogPanel(NewVersionDialog dialog, LayoutManager layout)
	{
		super(layout);
		this.dialog = dialog;
	}

	/**
	 * Fixed 10 and 15 pixel margins, whatever border is set.
	 */
	public Insets getInsets()
	{
		return new Insets(10, 15, 10, 15);
	}
}
