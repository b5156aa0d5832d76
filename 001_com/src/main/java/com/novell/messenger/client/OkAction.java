package com.novell.messenger.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for perform an on action response for the ok button on the
 * FontChooserDialog
 */
@SuppressWarnings("serial")
public class OkAction extends AbstractAction {
	
	FontChooserDialog dialog = null;

	private final FontChooserDialog owner;
	
	/**
	 * OkAction  constructor
	 *
	 * @param owner A reference to the FontChooserDialog whose color combo box is read
	 * @param dialog the dialog that receives the selected color and is hidden
	 */
	public OkAction(FontChooserDialog owner, FontChooserDialog dialog) {
		super(Messages.getString("ButtonLabelOK"));
		this.owner = owner;
		this.dialog = dialog;
	}

	/**
	 * On ok, we update the selected color
	 */
	public void actionPerformed(ActionEvent ae) {
		// Requires a selected combo item. In createButtons owner and dialog are the same instance.
		ColorItem item = (ColorItem)owner.getColorCombo().getSelectedItem();
		dialog.setSelectedColor(item.getColor());
		dialog.setVisible(false);
	}
};
