/*
 * Builds a conversation window's View menu of three check items and turns each click into a show,
 * hide or toggle call on that window. The three setters change only the checkmarks, so a caller
 * can bring them in line with the window's state without triggering its actions.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

// Messenger's VIEW menu for a conversation window.
public class ViewMenu extends JMenu implements ActionListener {

    private ConversationWindow contactView = null;                              // Associated conversation window
    private JCheckBoxMenuItem controlPanelItem;
    private JCheckBoxMenuItem toolbarItem;
    private JCheckBoxMenuItem timestampItem;
    
    // Constructor that builds the menu
    public ViewMenu (ConversationWindow cv, boolean isTxtChat) {
        // Labels come from Messages, and the timestamp item also answers F2 with no modifier.
        super ();
        
        UiUtils.setButtonText(this, Messages.getString("MenuView"));       // Label for the menu
        contactView = cv;
        
        controlPanelItem = new JCheckBoxMenuItem();
        controlPanelItem.addActionListener (this);                      
        controlPanelItem.setBorderPainted (false);
        UiUtils.setButtonText(controlPanelItem, Messages.getString("MenuViewShowControlPanel"));
        add(controlPanelItem);
        
        toolbarItem = new JCheckBoxMenuItem();
        toolbarItem.addActionListener (this);                     
        toolbarItem.setBorderPainted (false);
        UiUtils.setButtonText(toolbarItem, Messages.getString("MenuViewShowToolbar"));
        add(toolbarItem);
        
        timestampItem = new JCheckBoxMenuItem();
        timestampItem.addActionListener(this);
        timestampItem.setBorderPainted (false);
        timestampItem.setAccelerator(KeyStroke.getKeyStroke (KeyEvent.VK_F2, 0));
        UiUtils.setButtonText(timestampItem, Messages.getString("MenuViewShowTimestamp"));
        add (timestampItem);
    }
    
    // Handle the menu selections for this menu
    public void actionPerformed(java.awt.event.ActionEvent action) {
        // A JCheckBoxMenuItem flips its state before it sends the action, so getState already
        // holds the new value here: checked means show and unchecked means hide.
        Object source = action.getSource();
        
        if (source == controlPanelItem) {
            if (!controlPanelItem.getState()) {
                contactView.hideRoster();
            }
            else { 
                contactView.showRoster();
            }
        }
        else if (timestampItem != null  &&  source == timestampItem) {
            // Unlike the other two items, this one ignores its own state and just toggles. Its
            // checkmark stays correct only if setTimestampShown is kept in step with the window.
            contactView.toggleTimestamps();
        }
        else if (source == toolbarItem) {
            if (!toolbarItem.getState()) {
                contactView.hideEditor();
            }
            else {
                contactView.showEditor();
            }
        }
    }
    
    // Changes the state of the control panel menu item
    public void setControlPanelShown (boolean shown) {
        // setState changes the checkmark without firing an action event, so this does not call
        // showRoster or hideRoster.
        controlPanelItem.setState (shown);
    }
    
    public void setTimestampShown (boolean shown) {
        timestampItem.setState(shown);
    }
    
    public void setToolbarShown (boolean shown) {
        toolbarItem.setState (shown);
    }
}
