package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Content pane that reports a fixed 5-pixel inset on every side.
 */
class InsetPanel extends JPanel
{
	private final ContactImportDialog dialog;

	/**
	 * Constructor with layout manager
	 * 
	 * @param d The owning dialog
	 * @param manager The layout manager
	 */
	public InsetPanel(final ContactImportDialog d, final LayoutManager manager)
	{
		super(manager);
		this.dialog = d;
	}

	/**
	 * Returns the insets to use for the panel.
	 */
	public Insets getInsets()
	{
		final int inset = 5;

		// A new Insets is returned on each call, so changes made by callers do not persist.
		return new Insets(inset, inset, inset, inset);
	}
}
