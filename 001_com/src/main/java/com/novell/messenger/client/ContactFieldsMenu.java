/*
 * Popup menu of check items that switch contact list columns on and off. Each item starts checked
 * according to the matching has...Column query on the shared DisplayOptions. A click calls the
 * matching toggle method, so the item's own check mark and the option flip together. Apart from
 * the items, the menu keeps only the options reference; the caller owns that object and changes to
 * it are made on it directly.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class ContactFieldsMenu extends JPopupMenu implements ActionListener
{
	private DisplayOptions options;
	private JCheckBoxMenuItem statusItem;
	private JCheckBoxMenuItem firstNameItem;
	private JCheckBoxMenuItem lastNameItem;
	private JCheckBoxMenuItem userIdItem;
	private JCheckBoxMenuItem fullNameItem;
	private JCheckBoxMenuItem departmentItem;
	private JCheckBoxMenuItem titleItem;
	
	public ContactFieldsMenu( DisplayOptions options )
	{
		this.options = options;
		buildItems();
		// Orientation is applied after all items are added so that it covers each of them.
		UiUtils.applyMenuOrientation( this );
	}
	
	private void buildItems()
	{
		// Check states are read only here, when the menu is built.
		statusItem = new JCheckBoxMenuItem( Messages.getString( "Status" ), options.hasStatusColumn() );
		statusItem.addActionListener( this );
		add( statusItem );
		
		firstNameItem = new JCheckBoxMenuItem( Messages.getString( "FirstName" ), options.hasFirstNameColumn() );
		firstNameItem.addActionListener( this );
		add( firstNameItem );

		lastNameItem = new JCheckBoxMenuItem( Messages.getString( "LastName" ), options.hasLastNameColumn() );
		lastNameItem.addActionListener( this );
		add( lastNameItem );

		userIdItem = new JCheckBoxMenuItem( Messages.getString( "UserID" ), options.hasUserIdColumn() );
		userIdItem.addActionListener( this );
		add( userIdItem );

		fullNameItem = new JCheckBoxMenuItem( Messages.getString( "FullName" ), options.hasFullNameColumn() );
		fullNameItem.addActionListener( this );
		add( fullNameItem );

		departmentItem = new JCheckBoxMenuItem( Messages.getString( "Department" ), options.hasDepartmentColumn() );
		departmentItem.addActionListener( this );
		add( departmentItem );
	
		titleItem = new JCheckBoxMenuItem( Messages.getString( "Title" ), options.hasTitleColumn() );
		titleItem.addActionListener( this );
		add( titleItem );
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// An identity comparison finds the item that fired. Each branch toggles exactly one
		// column, and a source matching no item is ignored.
		Object source = e.getSource();
		
		if ( source == statusItem )
		{
			options.toggleStatusColumn();
		}
		else if ( source == firstNameItem )
		{
			options.toggleFirstNameColumn();
		}
		else if ( source == lastNameItem )
		{
			options.toggleLastNameColumn();
		}
		else if ( source == userIdItem )
		{
			options.toggleUserIdColumn();
		}
		else if ( source == fullNameItem )
		{
			options.toggleFullNameColumn();
		}
		else if ( source == departmentItem )
		{
			options.toggleDepartmentColumn();
		}
		else if ( source == titleItem )
		{
			options.toggleTitleColumn();
		}
	}
}
