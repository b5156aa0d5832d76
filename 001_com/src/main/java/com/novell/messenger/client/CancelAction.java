package com.novell.messenger.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for perform an on action response for the cancel button on the
 * FontChooserDialog
 */
@SuppressWarnings("serial")
public class CancelAction extends AbstractAction {

	private final FontChooserDialog dialog;
	
	public CancelAction(FontChooserDialog dialog) {
		super(Messages.getString("ButtonLabelCancel"));
		this.dialog = dialog;
	}

	/**
	 * On cancel, we clear the font and hide the dialog
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the font is cleared; a color set by an earlier OK is kept.
		dialog.assignFont(null);
		dialog.setVisible(false);
	}
};
