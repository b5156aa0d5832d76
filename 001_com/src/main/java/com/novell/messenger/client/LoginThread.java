/*
 * Runs one login off the Swing thread while a connecting dialog is shown, then reports a result
 * code to the main window. Callers set the credentials, session and connection before start. run
 * posts the dialog to the Swing thread, waits until it exists, calls MessengerSession.login and
 * turns each exception type into a fixed code. finish is the common exit: the finished flag lets
 * only its first call dispose the dialog and report. A code of -1 marks a cancel that logs the
 * connection out.
 */
package com.novell.messenger.client;

import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.swing.SwingUtilities;

import com.novell.messenger.MessengerSession;

public class LoginThread extends Thread
{
	protected boolean		cancelled				= false;
	protected boolean		finished				= false;
	protected StartupDialogTask	startupDialog	= null;
	protected int			resultCode				= -1;
	protected ServerAccount	credentials			= null;
	private FrameEventForwarder	session				= null;
	private MessengerSession	connection		= null;
	
	LoginThread()	{}
	
	public void run()
	{
		// Any missing dependency ends the thread silently, with no dialog and no call to finish.
		if (connection == null || credentials == null || session == null)
		{
			return;
		}
		
		// Kept in a local because finish(-1) may clear the connection field while login is still
		// running.
		MessengerSession loginConnection = connection;
		cancelled = false;
		finished = false;
		startupDialog = new StartupDialogTask();
		
		try
		{
			startupDialog.setFrame(Messenger.getMainWindow());
			startupDialog.setCredentials(credentials);
			startupDialog.setLoginThread(this);
			SwingUtilities.invokeLater(startupDialog);
			
			// Polls every 100 ms until the Swing thread has built the dialog, so the dialog exists
			// before login blocks.
			while (!startupDialog.isCreated())
			{
				sleep(100);
			}

			resultCode = loginConnection.login(
					session,
					credentials.getUserName(),
					credentials.getPassword(),
					credentials.getAlias(),
					credentials.getHost(),
					credentials.getPort());
			
		} catch (NoRouteToHostException e)
		{
			resultCode = 35121;			
		} catch (UnknownHostException e)
		{
			resultCode = 35120;				
		} catch (ConnectException e)
		{
			resultCode = 35080;				
		} catch (SSLException e)
		{
			resultCode = 35106;				
		} catch (BindException e)
		{
			resultCode = 35081;
		} catch (Exception e)
		{
			resultCode = 35072;
		}
		
		// A login that succeeds after a cancel is undone here, through the local reference, since
		// the field may already be null.
		if (cancelled && resultCode == 0)
		{
			loginConnection.logout();
		}
		
		finish(resultCode);
	}
	
	public void finish(int resultCode)
	{
		if (!finished)
		{
			this.finished = true;
			if (resultCode == -1)
			{
				cancelled = true;
				if (connection != null)
				{
					connection.logout();
				}

				connection = null;
			}

			startupDialog.disposeDialog();
			if (resultCode == 0)
			{
				resultCode = checkRememberedPassword();
			}
			Messenger.getMainWindow().handleLoginResult(resultCode);
		}
		else
		{
			// Handles a later call after one has already reported, for example finish(-1) from a
			// cancel and then finish(0) when login returns. Nothing is reported again; the
			// connection is only logged out if it is still held.
			if (cancelled && resultCode == 0)
			{
				if (connection != null)
				{
					connection.logout();
				}
				
				connection = null;
			}	
		}
	}
	
	/**
	 * Returns -1 after logging out when the server disallows remembered passwords and this account
	 * has both auto-login and remember set. With auto-login but no remember, auto-login is
	 * switched off and saved, and an error dialog is shown, but the login stands with 0.
	 */
	private int checkRememberedPassword()
	{
		int code = 0;

		if (connection == null)
		{
			return 0;
		}
		 
		boolean rememberPassword = connection.isPasswordRememberEnabled();
		DefaultColors.setShowRememberPassword(rememberPassword);
		
		if (!rememberPassword && credentials.isAutoLogin())
		{
			credentials.setAutoLogin(false);
			DefaultColors.saveUser(credentials);
			
			// If "Remember password" was also checked, cancel the login.
			if (credentials.isRemember())
			{
				connection.logout();
				connection = null;
				code = -1;
			}
			else
			{
				ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("CantRememberPassword"), 1);
			}
		}
		
		return code;
	}

	public void setCredentials(ServerAccount credentials)
	{
		this.credentials = credentials;
	}
	
	public void setSession(FrameEventForwarder session)
	{
		this.session = session;
	}
	
	public void setConnection(MessengerSession connection)
	{
		this.connection = connection;
	}

	private static class StartupDialogTask implements Runnable
	{
		private byte					mode					= 0;
		private ConnectingDialog		dialog					= null;
		private MainWindow		frame					= null;
		private ServerAccount			credentials				= null;
		private LoginThread				loginThread				= null;
		
		public void run()
		{
			dialog = new ConnectingDialog(frame, Messages.getString("GWStartup"), false);
			dialog.updateStatus(credentials);
			dialog.setMode(mode);
			dialog.setCancelCallback(loginThread);
			dialog.setLocationRelativeTo(frame);
			dialog.setVisible(true);
		}

		public void disposeDialog()
		{
			if (dialog != null)
				dialog.dispose();
		}
	
		public boolean isCreated()
		{
			return (dialog != null);
		}
		
		public void setCredentials(ServerAccount credentials)
		{
			this.credentials = credentials;
		}
		
		public void setMode(byte mode)
		{
			this.mode = mode;
		}
		
		public void setFrame(MainWindow frame)
		{
			this.frame = frame;
		}
		
		public void setLoginThread(LoginThread loginThread)
		{
			this.loginThread = loginThread;
		}
	}
}
