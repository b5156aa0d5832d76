/*
 * Content pane for the meeting invitation dialog; getInsets always reports 10 pixels on every
 * side, so laid-out children keep that margin from the edge.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class MeetingContentPanel extends JPanel
{
	private final MeetingInvitationDialog owner;
	
	public MeetingContentPanel(MeetingInvitationDialog owner, LayoutManager layout)
	{
		super(layout);
		this.owner = owner;
	}
	
	public Insets getInsets()
	{
		return new Insets(10, 10, 10, 10);
	}
}
