package com.novell.messenger.client;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import com.novell.messenger.LoginManager;

/**
 * Signs in to the archive server off the event thread while a connecting dialog in archive mode
 * (mode 1) is shown, then opens the archive search window on that connection. The account holds
 * the user's own name, password and DN with the archive server's host and port.
 */
class ArchiveLoginThread extends LoginThread
{
	private final LoginManager archiveLogin = new LoginManager();
	private final ConnectingDialog dialog;

	ArchiveLoginThread(Frame owner, ServerAccount account)
	{
		credentials = account;
		dialog = new ConnectingDialog(owner, Messages.getString("GWStartup"), false);
		dialog.setMode((byte) 1);
		dialog.updateStatus(account);
		dialog.setCancelCallback(this);
		dialog.setVisible(true);
	}

	public void run()
	{
		int result;
		try
		{
			result = archiveLogin.login(new MainFrameHolder(), credentials.getUserName(),
					credentials.getPassword(), credentials.getAlias(), credentials.getHost(),
					credentials.getPort());
		}
		catch (Exception e)
		{
			result = 35072;
		}
		finish(result);
	}

	/**
	 * The first call ends the dialog: 0 opens the search window, -1 (cancel) does nothing more,
	 * any other code is shown. A sign-in that succeeds after a cancel is logged out.
	 */
	public void finish(final int resultCode)
	{
		if (finished)
		{
			if (resultCode == 0)
			{
				archiveLogin.logout();
			}
			return;
		}
		finished = true;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				dialog.dispose();
				if (resultCode == 0)
				{
					new SearchResultsWindow(Messages.getString("ArchiveSearch"), archiveLogin);
				}
				else if (resultCode != -1)
				{
					ErrorDialog.show(Messenger.getMainWindow(), resultCode);
				}
			}
		});
	}
}
