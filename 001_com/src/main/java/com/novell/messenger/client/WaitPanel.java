/*
 * Content panel for the wait dialog with fixed insets: 15 at top and bottom, 75 at left and right.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class WaitPanel extends JPanel
{
	public WaitPanel(WaitDialog dialog, LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public Insets getInsets()
	{
		return new Insets(15,75,15,75);
	}
}
