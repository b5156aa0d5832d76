/*
 * Builds a View menu of three check items that show or hide parts of a ConversationFrame. User
 * clicks go through actionPerformed to the frame, while the setter methods only change the check
 * state, letting the frame keep the menu in step with its own layout.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

public class ViewMenu extends JMenu implements ActionListener
{
	private JCheckBoxMenuItem controlPanelItem;
	private JCheckBoxMenuItem timestampItem;
	private JCheckBoxMenuItem toolbarItem;
	
	/**
	 * Frame driven by every item; it must be non-null before any item is clicked.
	 */
	private ConversationFrame contactView = null;
	
	public ViewMenu(ConversationFrame contactView, boolean isSystem)
	{
		// wire up the menu
		super();
		
		UiUtil.setTextAndMnemonic(this, MessageBundle.getString("MenuView"));
		
		this.contactView = contactView;

		controlPanelItem = new JCheckBoxMenuItem();
		controlPanelItem.addActionListener(this);
		controlPanelItem.setBorderPainted(false);
		UiUtil.setTextAndMnemonic(controlPanelItem, MessageBundle.getString("MenuViewShowControlPanel"));
		this.add(controlPanelItem);
		
		toolbarItem = new JCheckBoxMenuItem();
		toolbarItem.addActionListener(this);
		toolbarItem.setBorderPainted(false);
		UiUtil.setTextAndMnemonic(toolbarItem, MessageBundle.getString("MenuViewShowToolbar"));
		this.add(toolbarItem);
		
		timestampItem = new JCheckBoxMenuItem();
		timestampItem.addActionListener(this);
		timestampItem.setBorderPainted(false);
		// F2 acts as a shortcut for this item.
		timestampItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		UiUtil.setTextAndMnemonic(timestampItem, MessageBundle.getString("MenuViewShowTimestamp"));
		this.add(timestampItem);
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object obj;

		obj = evt.getSource();
		if(obj == controlPanelItem) {
			// The check state has already flipped when this runs, so an unchecked item means the
			// sidebar is hidden.
			if(controlPanelItem.getState() == false) {
				contactView.hideSidebar();
			} else {
				contactView.showSidebar();
			}
		} else if(timestampItem != null && obj == timestampItem) {
			// Timestamps are toggled rather than set from the check state, so the check and the
			// frame stay matched only if they start matched.
			contactView.toggleTimestamps();
		} else if(obj == toolbarItem) {
			if(toolbarItem.isSelected() == true) {
				contactView.showToolbar();
			} else {
				// Unchecking the toolbar item calls hideControls, not a toolbar-specific hide.
				contactView.hideControls();
			}
		}
	}

	/** Selects the control panel menu item
	 * 
	 * @param b - menu item state
	 */
	public void setControlPanelSelected(boolean b) {
		// Changes only the check state; setSelected does not fire an action event, so the frame is
		// not called.
		controlPanelItem.setSelected(b);
	}

	/** Selects the timestamp menu item
	 * 
	 * @param b - menu item state
	 */
	public void setTimestampSelected(boolean b)
	{
		timestampItem.setSelected(b);
	}
	
	/** Selects the toolbar menu item
	 * 
	 * @param b - menu item state
	 */
	public void setToolbarSelected(boolean b)
	{
		toolbarItem.setSelected(b);
	}
}
