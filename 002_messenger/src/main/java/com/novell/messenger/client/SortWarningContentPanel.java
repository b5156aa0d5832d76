/*
 * Content pane for the sort warning dialog; getInsets always reports 5 pixels on every side, so
 * children keep that margin from the edge.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class SortWarningContentPanel extends JPanel
{
	private final SortWarningDialog owner;
	
	public SortWarningContentPanel(SortWarningDialog owner, LayoutManager layout)
	{
		super(layout);
		this.owner = owner;
	}
	
	public Insets getInsets()
	{
		return new Insets(5, 5, 5, 5);
	}
}
