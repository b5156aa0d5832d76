package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Content pane that reports a fixed inset on every side: 5 pixels for the import dialog and
 * ConfirmDialog3, 8 pixels for BaseDialog.
 */
class InsetPanel extends JPanel
{
	/**
	 * The owning dialog.
	 */
	private final Object dialog;

	/**
	 * The inset of every side.
	 */
	private final int inset;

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
		this.inset = 5;
	}

	public InsetPanel(BaseDialog owner, LayoutManager layoutManager)
	{
		super(layoutManager);
		this.dialog = owner;
		this.inset = 8;
	}

	public InsetPanel( ConfirmDialog3 dialog, LayoutManager layoutManager )
	{
		super( layoutManager );
		this.dialog = dialog;
		this.inset = 5;
	}

	/**
	 * Returns the insets to use for the panel: every side of the dialog content gets the same
	 * fixed margin, whatever border is set.
	 */
	public Insets getInsets()
	{
		// A new Insets is returned on each call, so changes made by callers do not persist.
		return new Insets(inset, inset, inset, inset);
	}
}
