/*
 * Content pane for SortAlertDialog; getInsets returns a new 5-pixel margin on each side, keeping
 * the layout's children off the edges.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class AlertContentPanel extends JPanel
{
    private final SortAlertDialog owner;

    public AlertContentPanel(SortAlertDialog dlg, LayoutManager layout)
    {
        super(layout);
        owner = dlg;
    }

    public Insets getInsets()
    {
        return new Insets(5,5,5,5);
    }
}
