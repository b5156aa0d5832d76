/*
 * Content pane for OptionsDialog; getInsets returns a new 6-pixel margin on each side, keeping the
 * layout's children off the edges.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class OptionsContentPanel extends JPanel
{
    private final OptionsDialog owner;

    public OptionsContentPanel(OptionsDialog dlg, LayoutManager layout)
    {
        super(layout);
        owner = dlg;
    }

    public Insets getInsets()
    {
        return new Insets(6, 6, 6, 6);
    }
}
