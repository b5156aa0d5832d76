/*
 * Content pane for the options dialog; getInsets always reports 6 pixels on every side, so
 * children keep that margin from the edge.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class OptionsContentPanel extends JPanel
{
	private final OptionsDialog owner;
	
	public OptionsContentPanel(OptionsDialog owner, LayoutManager layout)
	{
		super(layout);
		this.owner = owner;
	}
	
	public Insets getInsets()
	{
		return new Insets(6, 6, 6, 6);
	}
}
