package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The JMenu for the main window. It has an action listener, builds the menu
 * items and registers a menu listener with the menu to enable/disable items
 * when the menu is opened by the user.
 *
 */
public class ViewMenu2 extends JMenu implements ActionListener {

	/**
	 * The items
	 */
        
	private JCheckBoxMenuItem sortContactsItem;
        private JCheckBoxMenuItem showActionsPaneItem;
        private JRadioButtonMenuItem showAllContactsItem;
        private JRadioButtonMenuItem showOnlineContactsItem;

	/**
	 * Construct the menu
	 */
	public ViewMenu2() {
		UiUtils.setButtonText(this, Messages.getString("MenuView")); //$NON-NLS-1$

		// Create menu items

		sortContactsItem = new JCheckBoxMenuItem(""); //$NON-NLS-1$
		sortContactsItem.addActionListener(this);
		UiUtils.setButtonText(sortContactsItem, Messages
				.getString("MenuViewSortContacts")); //$NON-NLS-1$
		add(sortContactsItem);

		showActionsPaneItem = new JCheckBoxMenuItem(""); //$NON-NLS-1$
		showActionsPaneItem.addActionListener(this);
		UiUtils.setButtonText(showActionsPaneItem, Messages
				.getString("MenuViewShowActionsPane")); //$NON-NLS-1$
		add(showActionsPaneItem);

		addSeparator();

		// Starts selected so the group already has a selection before the menu is first opened.
		showAllContactsItem = new JRadioButtonMenuItem("", true); //$NON-NLS-1$
		showAllContactsItem.addActionListener(this);
		UiUtils.setButtonText(showAllContactsItem, Messages
				.getString("MenuViewShowAllContacts")); //$NON-NLS-1$
		add(showAllContactsItem);

		showOnlineContactsItem = new JRadioButtonMenuItem();
		showOnlineContactsItem.addActionListener(this);
		UiUtils.setButtonText(showOnlineContactsItem, Messages
				.getString("MenuViewShowOnlineContacts")); //$NON-NLS-1$
		add(showOnlineContactsItem);

		// The two view items are mutually exclusive. The check box items are not grouped and
		// toggle on their own.
		ButtonGroup viewGroup = new ButtonGroup();
		viewGroup.add(showAllContactsItem);
		viewGroup.add(showOnlineContactsItem);

		// Refreshes every item each time the menu opens, so it reflects changes made in the main
		// window or the settings since it was last shown.
		addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				// Set radio buttons (0 = all contacts, 1 = online contacts)
				MainWindow mainWindow = Messenger.getMainWindow();
				int viewMode = mainWindow.getViewMode();
				showAllContactsItem
						.setSelected(viewMode == 0);
				showOnlineContactsItem
						.setSelected(viewMode == 1);

				
				// Without a session every item is disabled. The check and radio states are still
				// refreshed, so they are correct once a session exists.
				if (Messenger.getSession() == null) {
					sortContactsItem.setEnabled(false);
					showActionsPaneItem.setEnabled(false);
					showAllContactsItem.setEnabled(false);
					showOnlineContactsItem.setEnabled(false);                                        
				} else {					
					sortContactsItem.setEnabled(true);
					showActionsPaneItem.setEnabled(true);
					showAllContactsItem.setEnabled(true);
					showOnlineContactsItem.setEnabled(true);                                        
				}

				// Check states come from the stored settings, not from the main window.
				sortContactsItem.setSelected(DefaultColors
						.getSortContacts());
				showActionsPaneItem.setSelected(DefaultColors
						.getShowActionsPane());
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
	}

	/**
	 * Fire an event to the main window when an item in the menu is selected by
	 * the user
	 */
	public void actionPerformed(ActionEvent e) {
		MainWindow mainWindow = Messenger.getMainWindow();
		Object which = e.getSource();
		// Every item shares this listener, so the source reference tells them apart.
		if (which == sortContactsItem) {
			mainWindow.setSortContacts(sortContactsItem.isSelected());
		} else if (which == showActionsPaneItem) {
			mainWindow.setShowActionsPane(showActionsPaneItem
					.isSelected());
		} else if (which == showAllContactsItem) {
			// Both radio items map to the same convention: 0 is all contacts and 1 is online only.
			mainWindow
					.setViewMode(showAllContactsItem.isSelected() ? 0
							: 1);
		} else if (which == showOnlineContactsItem) {
			mainWindow
					.setViewMode(showOnlineContactsItem.isSelected() ? 1
							: 0);
		}
	}
}
