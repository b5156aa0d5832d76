/*
 * Shows the connection state in a white panel with a status line and up to two clickable entries
 * for logging in or reconnecting. updateStatus decides which parts are visible and what they say,
 * reading the last user name from the main window. Clicks arrive in handle with the index each
 * entry was given. handle then starts a login or a reconnect, depending on whether the main window
 * reports being logged in.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class LoginStatusPanel extends JPanel implements IndexListener
{
	private ClickablePanel reconnectButton;
	private ClickablePanel loginButton;
	private MnemonicTextPane statusLabel;
	private JPanel messagePanel;

	public LoginStatusPanel()
	{
		super();
		setOpaque(true);
		setBackground(Color.white);
		// initPanels must run first: it creates the components and sets their first texts, which
		// needs Messenger.getMainWindow() to return a window already. layoutComponents then places
		// them.
		initPanels();
		layoutComponents();
	}

	private void initPanels()
	{
		messagePanel = new JPanel(new GridBagLayout());
		messagePanel.setOpaque(true);
		messagePanel.setBackground(Color.white);

		// Create the status label
		statusLabel = new MnemonicTextPane();
		statusLabel.setFont(UiUtils.getLargeFont());
		
		ImageIcon icon = UiUtils.getDesktopIcon32();
		
		// Create a new login as button
		loginButton = new ClickablePanel(null, icon, true);
		// handle receives this index on a click: 0 is this login entry and 1 the reconnect entry.
		loginButton.setIndex(0);
		loginButton.setClickHandler(this);
		
		// Create a reconnect button
		reconnectButton = new ClickablePanel(null, icon, true);
		reconnectButton.setIndex(1);
		reconnectButton.setClickHandler(this);
		
		// Initial state
		updateStatus(false, false);
	}
	
	private void layoutComponents()
	{
		// Use gridbag layout and attach the message panel in the center
		GridBagConstraints gc = new GridBagConstraints();
		setLayout(new GridBagLayout());
		
		// Fill the container
		gc.weightx = 1;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(messagePanel, gc);
		
		// Status label
		gc.weightx = 1;
		gc.weighty = 0.5;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// The status label and the login entry share row 0 with gridx left RELATIVE, so the entry
		// sits to the right of the label. No state that updateStatus sets shows both at once.
		gc.insets = new Insets(15, 5, 15, 5);
		gc.gridy = 0;
		messagePanel.add(statusLabel, gc);
		
		// Login button in the same row
		gc.gridy = 0;
		messagePanel.add(loginButton, gc);
		
		// Reconnect button under login
		gc.gridy = 1;
		messagePanel.add(reconnectButton, gc);
	}

	/**
	 * There are three states. Not logged in hides the status line. Logged in and connecting shows
	 * only "Connecting". Logged in but not connecting shows the disconnect notice with a reconnect
	 * entry. For example, not logged in, with switching allowed and last user "user1", the login
	 * entry reads "user1  \n" plus the relogin text, and the reconnect entry shows the
	 * login-as-different-user text.
	 */
	public void updateStatus(boolean loggedIn, boolean connecting)
	{
		if (!loggedIn)
		{
			statusLabel.setVisible(false);
			reconnectButton.setVisible(true);
			String username = Messenger.getMainWindow().getLastUserName();
			if (Messenger.getMainWindow().canSwitchUser() && 
				username != null && username.length() > 0)
			{
				loginButton.setVisible(true);
				String reconnectString = Messages.getString("ActionsLoginDifferent");
				reconnectButton.setText(reconnectString);
				String loginString  = username + "  \n";
				String newLogin = Messages.getString("ActionsRelogin");
				loginString += newLogin;
				loginButton.setText(loginString);
			}
			else
			{
				loginButton.setVisible(false);
				String login = Messages.getString("ActionsRelogin");
				reconnectButton.setText(login);
			}
		}
		else
		{
			if (connecting)
			{
				statusLabel.setVisible(true);
				loginButton.setVisible(false);
				reconnectButton.setVisible(false);
				String status = Messages.getString("Connecting");
				statusLabel.setText(status);
			}
			else
			{
				statusLabel.setVisible(true);
				loginButton.setVisible(false);
				reconnectButton.setVisible(true);
				String status = Messages.getString("ServerDisconnected");
				statusLabel.setText(status);
				String reconnect = Messages.getString("ActionsReconnect");		
				
				String username = Messenger.getMainWindow().getLastUserName();
				String reconnectString = "";
				if(username != null && username.length() > 0)
				{
					reconnectString  = username + "  \n";
				}
				reconnectString += reconnect;
				reconnectButton.setText(reconnectString);

			}
		}	
	}
	
	/*
	 * Click handler for either of the buttons
	 */
	public void handle(int index)
	{
		MainWindow appFrame = Messenger.getMainWindow();
		
		// Login button clicked
		if (index == 0)
		{
			if (!appFrame.isLoggedIn())
			{
				appFrame.login(false, false);
			}
		}
		// Reconnect button clicked
		else if (index == 1)
		{
			if (appFrame.isLoggedIn())
			{
				appFrame.reconnect(true);
			}
			else
			{
				appFrame.login(true, false);						
			}
		}
	}
}
