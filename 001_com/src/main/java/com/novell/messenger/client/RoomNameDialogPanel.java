/*
 * JPanel used as the room dialog's content pane, reporting a fixed 5-pixel margin on every side
 * through getInsets.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class RoomNameDialogPanel extends JPanel
{
    private final RoomNameDialog dialog;
    
    public RoomNameDialogPanel( RoomNameDialog dialog, LayoutManager layout)
    {
    	super( layout);
    	this.dialog = dialog;
    }
    
    public Insets getInsets()
    {
    	return new Insets( 5, 5, 5, 5);
    }
}
