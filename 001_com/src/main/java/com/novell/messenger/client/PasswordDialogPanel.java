/*
 * Content pane for the password dialog; it returns a fresh five-pixel Insets on each call, which
 * keeps content off every edge.
 */
package com.novell.messenger.client;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/** Supplies the content pane for PasswordDialog.
  * @see PasswordDialog
  *
  */
class PasswordDialogPanel extends JPanel {
    private final PasswordDialog dialog;

    public PasswordDialogPanel(PasswordDialog dialog, LayoutManager layout) {
	super(layout);
	this.dialog = dialog;
    }

    public java.awt.Insets getInsets() {
	return new java.awt.Insets(5, 5, 5, 5);
    }
}
