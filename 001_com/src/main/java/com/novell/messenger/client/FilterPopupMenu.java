/*
 * Offers two radio items that switch the contact-list filter on the given ContactListPanel,
 * pre-checking the one that matches its current filter type.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * FilterPopupMenu defines the pop-up menu that is used to filter
 * the contact list.
 */
public class FilterPopupMenu
extends JPopupMenu
implements ActionListener
{
	private ContactListPanel controller;
	private JMenuItem allItem;
	private JMenuItem onlineItem;
	
	public FilterPopupMenu(ContactListPanel cc)
	{		
		controller = cc;
		
		// A filter type of 0 pre-checks the All item and 1 pre-checks the Online item; any other
		// value leaves both unchecked.
		int whichFilter = controller.getFilterType();
		
		// add All menu item
		allItem = new JRadioButtonMenuItem(Messages.getString("MenuFilterAll"),
				(whichFilter == 0));
		
		allItem.setIcon(UiUtils.loadIcon("filter_off_18.png"));
			
		allItem.addActionListener(this);
		
		add(allItem);
		
		// add online only menu item
		onlineItem = new JRadioButtonMenuItem(Messages.getString("MenuFilterOnline"),
				(whichFilter == 1));
		
		onlineItem.setIcon(UiUtils.loadIcon("filter_on_18.png"));
		
		onlineItem.addActionListener(this);
		
		add(onlineItem);
		
		// The group makes the two items mutually exclusive, so checking one clears the other.
		ButtonGroup bg = new ButtonGroup();
		bg.add(allItem);
		bg.add(onlineItem);

		UiUtils.applyMenuOrientation(this);
	}

	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		
		// An identity check maps each item back to its filter mode, the same 0 and 1 read in the
		// constructor.
		if (source == allItem)
		{
			controller.setFilterMode(0);
		}
		else if (source == onlineItem)
		{
			controller.setFilterMode(1);
		}
		else
		{
			System.out.println("Unhandled ACTION_EVENT...");
		}		
	}
}
