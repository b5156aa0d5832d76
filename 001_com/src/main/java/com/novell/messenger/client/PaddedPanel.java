package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Content pane of ChatPropertiesDialog and FindDialog2. Layout always uses 5 px padding on every side, and any
 * border's own insets are not added.
 */
class PaddedPanel
    extends JPanel
{
    private ChatPropertiesDialog dialog;
    /**
     * Constructor creates an empty panel.
     *
     * @param layout LayoutManager instance that defines how to place the panel
     *								contents
     */
    public PaddedPanel(final ChatPropertiesDialog dialog,
    				   final LayoutManager layout)
    {
        super(layout);
        this.dialog = dialog;
    }

    public PaddedPanel(FindDialog2 dialog, LayoutManager layout)
    {
        super(layout);
    }

    /**
     * Method gets the current insets by providing a set of insets that are
     * 5 pixels in all directions.
     *
     * @return Insets with standard padding in all directions
     * @see java.awt.Container#getInsets
     */
    public Insets getInsets()
    {
        return new Insets(5, 5, 5, 5);
    }
}
