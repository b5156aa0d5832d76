/*
 * Builds the main window's menu bar from five menu instances, added left to right in field order,
 * and passes refresh requests from outside on to the menu that owns the affected items.
 */
package com.novell.messenger.client;

import com.novell.messenger.LogDirectory;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The Messenger main window menu bar.
 */
public class MainMenuBar extends JMenuBar
{
	private FileMenu2 statusMenu    = new FileMenu2();

    private JMenu contactsMenu  = new ViewMenu2();

    private ContactMenu        toolsMenu  = new ContactMenu();

	private ToolsMenu  toolBar = new ToolsMenu();
	private JMenu helpMenu  = new HelpMenu2();

    /**
     * Constructor creates and adds all menus.
     */
    public MainMenuBar()
    {
		add(statusMenu);
		add(contactsMenu);
		add(toolsMenu);
		add(toolBar);
		add(helpMenu);
    }

    /**
     * Returning false tells Swing not to paint a border around the bar.
     */
    public boolean isBorderPainted()
    {
    	return false;
    }
   
    public void resetTools()
    {
    	toolsMenu.updateBroadcastItems();
    }

    public void refreshStatus()
    {
    	statusMenu.updateSearchArchive();
    }
    
	/**
	 * The password item is updated before the new settings are passed on to the same menu.
	 */
	public void setChatItem(LogDirectory settings)
	{
    	toolBar.updatePasswordItem();
    	
    	toolBar.onSettingsChanged(settings);
	}
}
