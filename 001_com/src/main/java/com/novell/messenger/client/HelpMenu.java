/*
 * Builds the Help menu with two items: one wired to the shared help action by UiUtils, and an
 * About item that this menu handles itself by opening AboutDialog over the conversation window,
 * placed relative to the menu.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class HelpMenu extends JMenu implements ActionListener
{
	// Handle to main gui for dialog parent
	private ConversationWindow mainFrame;
	private JMenuItem aboutItem;
	
	public HelpMenu()
	{
		initialize();
	}
	
    public HelpMenu(ConversationWindow mainFrame)
    {
		this.mainFrame=mainFrame;
    	initialize();
    }
    	
	/**
	 * Only the About item is listened to here; the help item gets its behavior from
	 * UiUtils.addHelpAction.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource()==aboutItem)
		{
			AboutDialog aboutDialog=new AboutDialog(mainFrame);
			aboutDialog.setLocationRelativeTo( this );
			aboutDialog.setVisible( true );
		}
	}
	
    private void initialize()
    {
		UiUtils.setButtonText(this, Messages.getString("MenuHelp"));

		JMenuItem helpItem=new JMenuItem();
		UiUtils.addHelpAction(helpItem);
		UiUtils.setButtonText(helpItem, Messages.getString("MenuHelp"));
		add(helpItem);

		//about item
        aboutItem = new JMenuItem();
        aboutItem.addActionListener(this);
		UiUtils.setButtonText(aboutItem, Messages.getString("MenuHelpAbout"));
        add(aboutItem);
    }	
}
