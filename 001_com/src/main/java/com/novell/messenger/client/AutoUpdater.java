package com.novell.messenger.client;

import com.novell.messenger.MessengerSession;
import com.novell.messenger.NamedCount;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

public class AutoUpdater
{
	private String installDir = null;
	private String downloadBaseUrl = null;
	private String setupPath = null;
	private Vector downloadedFiles = null;

	public AutoUpdater()
	{	
	}
	
	// Runs the auto-update process.  Downloads the files and, if successful,
	// executes the setup program and returns 'true'.
	public boolean runUpdate()
	{
		// create a download progress dialog
		final DownloadDialog downloadDialog = new DownloadDialog(Messenger.getMainWindow(), Messages.getString("WindowMainTitle"));
		downloadDialog.setMessage(Messages.getString("WindowMainTitle"));
		downloadDialog.setLocationRelativeTo(Messenger.getMainWindow());
		downloadDialog.setVisible(true);

		// create a message callback for error messages and the progress dialog
		final MessageCallback callback = new MessageCallback()
		{
			// check for a cancel action in the progress dialog and return status to the downloader
			private boolean cancelled = false;
			public boolean isCancelled()
			{
				return cancelled;
			}

			// update the progress dialog with the current status
			public boolean confirm(String from, String to, int count, int size)
			{
				// set the cancelled flag if the user clicked the 'cancel' button
				if (downloadDialog.isCancelled())
				{
					cancelled = true;
					return false;
				}
				else
				{
					downloadDialog.setProgress(size, count);
					setSetupPath(to);
					return true;
				}
			}

			public void showMessage(String message)
			{
			}

			public void showError(String message)
			{
			}
		};

		// resolve the needed path and URL information for the download
		if (!resolveUrls())
		{
			downloadDialog.dispose();
			return false;
		}

		// perform the download
		boolean good = downloadManifest(callback);

		// delete the manifest file and close the progress dialog
		deleteFile(installDir + "files.txt");
		downloadDialog.dispose();

		// if the user cancelled the download, delete all other downloaded files to be nice
		if (callback.isCancelled())
		{
			good = false;

			if (downloadedFiles != null)
			{
				for (int i = 0; i < downloadedFiles.size(); i++)
					deleteFile((String)downloadedFiles.get(i));
			}
		}

		// if we were successful, execute the setup program
		if (good && (setupPath != null))
		{
			// create a wait dialog to inform user that messenger app will be closing soon
			WaitDialog waitDialog = new WaitDialog(Messenger.getMainWindow(), Messages.getString("WindowMainTitle"));
			waitDialog.setLocationRelativeTo(Messenger.getMainWindow());
			waitDialog.setVisible(true);

			// rename existing messenger.app if user is running MacOS
			if (UiUtils.isMac()) 
			{
				// Make sure that newly downloaded install would not overwrite any existing app dirs.
				// Check first for the base name and then for the base name plus n until the
				// new dir name is unique.
				final String newName = "Messenger_old";
				String targetName = newName;
				int j = 1;
			
				File newDir = new File(installDir + "Messenger.app");
				if (newDir.exists())
				{
					File oldDir;
					boolean exists;
	
					do
					{
						oldDir = new File(installDir + targetName + ".app");
						exists = oldDir.exists();
						if (exists)
						{
							targetName = newName + j;
							j++;
						}					
					}
					while (exists);
	
					newDir.renameTo(oldDir);
				}
			}
			
			// construct a command string to run the setup
			String[] setupCmd = null;
			if (UiUtils.isLinux())
			{
				if (System.getProperty("user.name").compareToIgnoreCase("root") == 0)
				{
					setupCmd = new String[2];
					setupCmd[0] = "sh";
					setupCmd[1] = setupPath;
				}
				else if (Messenger.getMainWindow().isKde())
				{
					setupCmd = new String[3];
					setupCmd[0] = "kdesu";
					setupCmd[1] = "sh";
					setupCmd[2] = setupPath;
				}
				else
				{
					setupCmd = new String[2];
					setupCmd[0] = "gnomesu";
					setupCmd[1] = "sh " + setupPath + " >/dev/null 2>&1";
				}
			}
			else if (UiUtils.isMac())
			{
				setupCmd = new String[2];
				setupCmd[0] = "open";
				setupCmd[1] = setupPath;
			}
			if (setupCmd == null) 
			{
				waitDialog.dispose();
				return false;
			}

			// execute the setup command
			Runtime rt = Runtime.getRuntime();
			Process proc = null;
			int errCode = 0;
			try
			{
				proc = rt.exec(setupCmd);
			}
			catch (IOException e)
			{
				if (setupCmd[0].compareTo("kdesu") == 0)
				{
					setupCmd[0] = "gnomesu";
					try
					{
						proc = rt.exec(setupCmd);
					}
					catch(Exception e2)
					{
						waitDialog.dispose();
						ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' + e2.getLocalizedMessage());
						return false;
					}
				}
				else if (setupCmd[0].compareTo("gnomesu") == 0)
				{
					setupCmd[0] = "kdesu";
					try
					{
						proc = rt.exec(setupCmd);
					}
					catch(Exception e2)
					{
						waitDialog.dispose();
						ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' + e2.getLocalizedMessage());
						return false;
					}
				}
				else
				{
					waitDialog.dispose();
					ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' + e.getLocalizedMessage());
					return false;
				}
			}
			catch (Exception e)
			{
				waitDialog.dispose();
				ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' + e.getLocalizedMessage());
				return false;
			}
			if (proc == null)
			{
				waitDialog.dispose();
				ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' +
					Messages.getString("AutoUpdateSetupStartError"));
				return false;
			}
			try	{ errCode = proc.waitFor(); }
			catch (InterruptedException e) { errCode = -5; }
			if (errCode != 0)
			{
				waitDialog.dispose();
				ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' +
					Messages.getString("AutoUpdateSetupRunError"));
				return false;
			}

			waitDialog.dispose();
			return true;
		}
		else
			return false;
	}

	// deletes the specified file if it exists
	private void deleteFile(String fileName)
	{
		if (fileName == null)
			return;

		File f = new File(fileName);
		if (f.exists())
			f.delete();
	}

	// Retrieves the address and https port number of the server.
	// From these, creates the needed directory and URL strings for the auto-update.
	// If all goes well, returns true.  If not returns false.
	private boolean resolveUrls()
	{
		// get a link to the connected session
		MessengerSession session = Messenger.getSession();
		if (session == null)
		{
			ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' +
				Messages.getString("ConnectionBroken"));
			return false;
		}

		// retrieve the server name and https port from the session object
		NamedCount serverInfo = session.getServerInfo();
		if (serverInfo == null)
			return false;
		String serverName = serverInfo.getName();
		int port = serverInfo.getCount();
		if ((serverName == null) || (serverName.length() == 0) ||
			(port == 0))
			return false;

		// set the installation directory
		installDir = System.getProperty("user.home");
		if (!installDir.endsWith(File.separator))
			installDir += File.separator;
			
		// use the desktop on Mac, otherwise a GWMsgr subdirectory of the home directory
		if (UiUtils.isMac()) 
		{
			installDir += "Desktop";
			File dir = UiUtils.getRunningJarFile();
			
			// if running from a Contents/Resources/Java folder, install relative to the application bundle
			if (dir.getParentFile().getName().compareToIgnoreCase("Java") == 0) 
			{
				dir = dir.getParentFile(); // Java
				if (dir.getParentFile().getName().compareToIgnoreCase("Resources") == 0) 
				{
					dir = dir.getParentFile(); // Resources
					if (dir.getParentFile().getName().compareToIgnoreCase("Contents") == 0) 
						installDir = dir.getParentFile().getParentFile().toString();
				}
			}
		}
		else
		{
			installDir = installDir + "GWMsgr";
		}

		// append the trailing slash if necessary
		if (!installDir.endsWith(File.separator))
			installDir += File.separator;		

		// determine which set of downloads is needed based on the current platform
		String httpsBaseUrl = "https://" + serverName + ':' + port;
		if (UiUtils.isLinux())
			downloadBaseUrl = httpsBaseUrl + "/client/xplat/linux/";
		else if (UiUtils.isMac()) 
			downloadBaseUrl = httpsBaseUrl + "/client/xplat/mac/";
		else if (UiUtils.isWindows())
			downloadBaseUrl = httpsBaseUrl + "/client/win32/";
		else
		{
			ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' +
				Messages.getString("UnsupportedPlatform"));
			return false;
		}
		
		// return a success indicator
		return true;
	}

	// downloads the files.txt manifest, then the files it lists
	private boolean downloadManifest(MessageCallback listener)
	{
		if (listener == null)
			return false;

		// create the downloader object and set its user agent header
		HttpDownloader download = new HttpDownloader();
		download.setUserAgent(UiUtils.getUserAgent());

		// determine the source and destination URLs
		String urlString = downloadBaseUrl + "files.txt";
		String outString = installDir + "files.txt";

		// attempt to download the file
		try
		{
			download.connect(urlString);
			download.saveToFile(outString);
		}
		catch(Exception e)
		{
			e.printStackTrace();

			// get the error string from the exception
			String detail = e.getLocalizedMessage();
			if (detail == null)
				detail = e.getMessage();
			if (detail == null)
				detail = e.toString();

			// inform the user that the download failed
			ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' +
				Messages.getString("AutoUpdateDownloadFailed") + '\n' + detail);
			return false;
		}

		// build the base URL from the downloader's final URL
		URL url = download.getUrl();

		// download the matching files
		return downloadFiles(url.getProtocol() + "://" + url.getHost() + ':' + url.getPort(), listener);
	}

	private boolean downloadFiles(String urlBase, MessageCallback listener)
	{
		boolean good = true;
		if (urlBase == null)
			return false;

		// append the trailing slash if necessary
		if (!urlBase.endsWith("/"))
			urlBase += "/";

		// create a downloader object and set its user agent header
		HttpDownloader download = new HttpDownloader();
		download.setUserAgent(UiUtils.getUserAgent());

		// install the listener
		download.setListener(listener);

		// download all files listed in files.txt
		BufferedReader reader = null;
		try
		{
			// open the files.txt file for reading
			String fileName = installDir + "files.txt";
			downloadedFiles = new Vector();
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));

			// iterate through all files to download based on the manifest
			String line;
			while ((line = reader.readLine()) != null)
			{
				// isolate just the filename from the manifest record
				int slashPos = line.lastIndexOf('/');
				int backPos = line.lastIndexOf('\\');
				if (slashPos < backPos)
					slashPos = backPos;
				String filePart = line.substring(slashPos >= 0 ? slashPos + 1 : 0);
				String localName = installDir + filePart;

				// add the file to the list for possible later deletion
				downloadedFiles.add(localName);

				// build the connection and destination filenames
				String urlString = urlBase + line;
				urlString = urlString.replace('\\', '/');
				String outString = localName;
				download.connect(urlString);
				download.saveToFile(outString);
			}
		}
		catch(Exception e)
		{
			// let the user know that we couldn't access a download file
			ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AutoUpdateFailed") + '\n' +
				Messages.getString("AutoUpdateDownloadError") + '\n' + e.getLocalizedMessage());
			good = false;
		}
		if (reader != null)
		{
			try
			{
				reader.close();
			}
			catch(IOException e)
			{
				// ignore
			}
		}

		// return the status
		return good;
	}
	
	// sets the path to the setup program
	private void setSetupPath(String setupPath)
	{
		this.setupPath = setupPath;
	}
}
