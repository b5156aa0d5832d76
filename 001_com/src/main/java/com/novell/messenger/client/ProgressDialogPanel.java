/*
 * Content panel for ProgressDialog that keeps a 5 pixel margin around its children.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class ProgressDialogPanel extends JPanel
{
	private final ProgressDialog dialog;

	public ProgressDialogPanel(ProgressDialog dialog, LayoutManager layout)
	{
		super(layout);
		this.dialog = dialog;
	}

	/**
	 * The same 5 pixels on every side, whatever border is set.
	 */
	public Insets getInsets()
	{
		return new Insets(5, 5, 5, 5);
	}
}
