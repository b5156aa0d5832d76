/*
 * Content panel for PleaseWaitDialog whose getInsets returns 15 pixels top and bottom and 75 left
 * and right, padding the message label.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class PleaseWaitPanel extends JPanel {
    private final PleaseWaitDialog dialog;

    public PleaseWaitPanel(PleaseWaitDialog dialog, LayoutManager layoutManager) {
        super(layoutManager);
        this.dialog = dialog;
    }

    public Insets getInsets() {
        return new Insets(15, 75, 15, 75);
    }
}
