package com.novell.messenger.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Implements the single-class processing for all menu items.
 * 
 * <p>This class acts as a go-between, transferring selected
 * menu items to the correct method of the BroadcastFrame object to 
 * which this instance belongs.</p>
 */

class MenuAction extends AbstractAction  
{
	private final BroadcastFrame owner;
    private BroadcastFrame frame;

    /**
     * Constructor
     * 
     * @param owner  The owner object.
     * @param frame  The parent frame.
     * @param name   The action name.
     * @param icon   Menu icon or null.
     */
    
    public MenuAction(BroadcastFrame owner, BroadcastFrame frame, String name, 
            Icon icon) 
    {
        // The name and icon become the action's NAME and SMALL_ICON values.
        super(name, icon);
        this.owner = owner;
        this.frame = frame;
    }
    
    /**
     * Delegated handler for all the menu items.
     */
    
    public void actionPerformed(ActionEvent evt) 
    {
    	// With no ACTION_COMMAND_KEY set, Swing uses the menu item's text as the command. Each
    	// branch therefore compares it with the same key, mnemonic removed, that createActions
    	// used. Matching is exact and case-sensitive. An unmatched command does nothing, and if
    	// two keys localize alike the earlier branch wins.
    	String name = evt.getActionCommand();

    	if (
    	    name.compareTo(MessengerUiUtils.removeMnemonic(
                Localizer.getString("MenuFileClose"))) == 0) {
    	    frame.requestClose();

    	} else if (
    	    name.compareTo(MessengerUiUtils.removeMnemonic(
                Localizer.getString("MenuFilePrint"))) == 0) {
    	    frame.printTable();

    	} else if (
    	    name.compareTo(MessengerUiUtils.removeMnemonic(
    	        Localizer.getString("MenuFileSave"))) == 0) {
    	    frame.saveSelected();

    	} else if (
    	    name.compareTo(MessengerUiUtils.removeMnemonic(
                Localizer.getString("MenuActionsSendMessage"))) == 0) {
    	    frame.sendMessage();

    	} else if (
    	    name.compareTo(MessengerUiUtils.removeMnemonic(
                Localizer.getString("MenuActionsAddToContacts"))) == 0) {
    	    frame.addSelectedToContacts();

    	} else if (
    	    name.compareTo(MessengerUiUtils.removeMnemonic(
                Localizer.getString("MenuActionsProperties"))) == 0) {
    	    frame.showProperties();

    	} else if (
    	    name.compareTo(MessengerUiUtils.removeMnemonic(
                Localizer.getString("MenuHelpAbout"))) == 0) {
    	    frame.showAbout();

    	}
    }
}
