/*
 * Builds a Help menu whose items depend on the platform: a help entry wired through UiUtils, an
 * update item on Linux and Mac, and an About item everywhere except Mac. Each time the menu opens
 * it enables the update item only while a messenger session exists. Clicks on About and update are
 * routed by actionPerformed, which compares the event source with the stored items.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.novell.messenger.MessengerSession;

public class HelpMenu2 extends JMenu implements ActionListener {

	private JMenuItem helpItem;
	private JMenuItem newHelpItem = null;
	private JMenuItem aboutItem = null;

	public HelpMenu2() {
		UiUtils.setButtonText (this, Messages.getString ("MenuHelp"));

		helpItem = new JMenuItem(Messages.getString ("MenuHelp"));
		UiUtils.addHelpAction(helpItem);
		UiUtils.setButtonText (helpItem, Messages.getString ("MenuHelp"));
		add(helpItem);

		// newHelpItem and aboutItem stay null on platforms that skip them, so the listener below
		// checks for null before touching newHelpItem.
		if (UiUtils.isLinux() || UiUtils.isMac()) {
		  newHelpItem = new JMenuItem(Messages.getString ("MenuHelpNew"));
		  newHelpItem.addActionListener(this);
		  UiUtils.setButtonText (newHelpItem, Messages.getString ("MenuHelpNew"));
		  add(newHelpItem);
		}
		if (!UiUtils.isMac ()) {
		  aboutItem = new JMenuItem(Messages.getString ("MenuHelpAbout"));
		  aboutItem.addActionListener(this);
		  UiUtils.setButtonText (aboutItem, Messages.getString ("MenuHelpAbout"));
		  add(aboutItem);
		}

		addMenuListener(new MenuListener()
		{
			public void menuCanceled(MenuEvent menuEvent)
			{
			}

			public void menuDeselected(MenuEvent menuEvent)
			{
			}

			// Runs on every opening, so the update item follows whatever Messenger.getSession()
			// returns at that moment.
			public void menuSelected(MenuEvent menuEvent)
			{
				MessengerSession session = Messenger.getSession();

				if (session == null)
				{
				  if (newHelpItem != null)
				  newHelpItem.setEnabled(false);
				}
				else
				{
				  if (newHelpItem != null)
				  newHelpItem.setEnabled(true);
				}
			}
		});
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		if (actionEvent.getSource() == aboutItem)
		{
			Messenger.getMainWindow().showAboutDialog();
		}
		else if (actionEvent.getSource() == newHelpItem)
		{
			// A false result from checkForUpdate(true) leaves the client running.
			UpdateChecker check = new UpdateChecker();
			// Once the new version's installer has run (it starts the new client), this one ends.
			if (check.checkForUpdate(true) == true)
			{
				Messenger.getMainWindow().exitApplication();
			}
		}
	}
}
