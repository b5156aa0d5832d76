package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Error diaog panel.
 * 
 */
class ErrorDialogPanel extends JPanel
{
	private final ErrorDialog owner;

    /**
     * Initializes panel.
     * @param errorDialog - the error dialog owner
     * @param layoutManager - the layout manager
     */
    public ErrorDialogPanel(ErrorDialog errorDialog, 
    	LayoutManager layoutManager)
    {
        super(layoutManager);
        
        owner = errorDialog;
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#getInsets()
     */
    public Insets getInsets()
    {
        // Fixed 5-pixel margin on every side regardless of any border; a new object is returned on
        // each call.
        return new Insets(5, 5, 5, 5);
    }
}
