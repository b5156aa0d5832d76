/*
 * Content panel for DownloadDialog that keeps a fixed margin around its children.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class DownloadDialogPanel extends JPanel
{
	private final DownloadDialog dialog;

	public DownloadDialogPanel(DownloadDialog dialog, LayoutManager layout)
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
