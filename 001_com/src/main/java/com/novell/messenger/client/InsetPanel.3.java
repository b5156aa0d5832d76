package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class InsetPanel extends JPanel
{
	private final ConfirmDialog3 dialog;

	public InsetPanel( ConfirmDialog3 dialog, LayoutManager layoutManager )
	{
		super( layoutManager );
		this.dialog = dialog;
	}

	/**
	 * Fixed 5-pixel margin on every side. A new object is built on each call, so callers may alter
	 * it.
	 */
	public Insets getInsets()
	{
		return new Insets( 5, 5, 5, 5 );
	}
}
