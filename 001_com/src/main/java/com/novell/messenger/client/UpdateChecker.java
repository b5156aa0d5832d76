package com.novell.messenger.client;

import java.awt.Frame;
import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

import com.novell.messenger.ChatException;
import com.novell.messenger.MessageRecord;
import com.novell.messenger.MessengerSession;

/**
 * Decides whether a newer client exists, shows the update dialog and, when it is accepted and the
 * updater starts, relaunches the client. State carries over between calls on one instance;
 * updateAvailable is never set back to false.
 */
public class UpdateChecker
{
	private boolean updateAvailable = false;
	private boolean updateStarted   = false;
	private boolean accepted        = false;
	
	private String updateUrl = null;
	/**
	 * -1 means no stored reminder count yet; loadVersionInfo replaces it with the stored value or
	 * with the severity.
	 */
	private int reminderCount = -1;

	public UpdateChecker()
	{

	}

	// Checks if an update is available.
	public boolean checkForUpdate(boolean forOptionsDialog)
	{
		// Only perform the update check on linux or mac.
		if (!UiUtils.isLinux() && !UiUtils.isMac())
		{
			return false;
		}

		// Get the newest version info from the messenger agent.
		loadVersionInfo();

		// See if an update is available.
		if (!updateAvailable)
		{
			// If the update was initiated from the options dialog and there isn't
			// a new version, display an information message to let the user know they
			// are running the latest version.
			if (forOptionsDialog)
			{
				ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("LatestVersion"));
			}
			return false;
		}

		// Get the main messenger window so the dialog can be centered.
		Frame messengerWindow = Messenger.getMainWindow();

		// Verify if currently minimized.
		if (UiUtils.isMac())
		{
			// A minimized main window on Mac is not used as the dialog owner, so the dialog gets a
			// null owner.
			if (messengerWindow.getState() == Frame.ICONIFIED)
			{
				messengerWindow = null;
			}
		}

		// Display an information dialog about the new version.
		NewVersionDialog updateDialog = new NewVersionDialog(messengerWindow, Messages.getString("AutoUpdate"));
		// updateStarted may already be true here, set by loadVersionInfo when severity is 0 or no
		// reminders are left.
		updateDialog.showVersionInfo(updateUrl, reminderCount, updateStarted);
		updateDialog.setLocationRelativeTo(Messenger.getMainWindow());
		updateDialog.setVisible(true);
		accepted = updateDialog.isAccepted();

		// The user pressed the OK button.
		if (accepted)
		{
			// Reset the update settings.
			DefaultColors.clearUpdateSettings();
		}
		else
		{
			// Update the remaining update settings if this is an automatic
			// update (not forced by user).
			if (!forOptionsDialog && reminderCount > 0)
			{
				// Only automatic checks use up a reminder, e.g. a stored 3 becomes 2 after a
				// decline, and the count stops at 0.
				reminderCount--;
				DefaultColors.setUpdateSettings(reminderCount);
			}
		}

		// Get the updater to download and install the new version.
		if (accepted)
		{
			AutoUpdater updater = new AutoUpdater();
			// updateStarted turns true only when runUpdate succeeds; otherwise its earlier value
			// is returned.
			if (updater.runUpdate())
			{
				updateStarted = true;

				// Make sure messenger gets restarted on linux.
				if (UiUtils.isLinux())
				{
					try
					{
						// Any failure to relaunch is swallowed, so the method still returns true.
						Thread.sleep(500);
						Runtime.getRuntime().exec("/opt/vendor/messenger/client/run-messenger");
					}
					catch (Exception ex) {};
				}
				else if (UiUtils.isMac())
				{
					// Restart Messenger.
					String userDirectory = System.getProperty("user.home");
					// Builds home + Desktop + Messenger.app, e.g. "/Users/x" gives
					// "/Users/x/Desktop/Messenger.app".
					if (!userDirectory.endsWith(File.separator))
						userDirectory += File.separator;
					String exePath = userDirectory + "Desktop";
					exePath += File.separator;
					exePath += "Messenger.app";
					String[] params = new String[2];
					params[0] = "open";
					params[1] = exePath;
					try
					{
						Thread.sleep(3000);
						Runtime.getRuntime().exec(params);
					}
					catch (Exception ex) {};
				}

			}
		}
		else
		{
			// The user didn't want to update immediately.
			if (forOptionsDialog)
			{
				// Declining from the options dialog clears updateStarted even if loadVersionInfo
				// set it.
				updateStarted = false;
			}
		}

		return updateStarted;
	}
	
	// Gets whether the user has accepted the update.
	public boolean getAccepted()
	{
		return accepted;
	}

	// Load the version information from message record returned by the messenger agent.
	private void loadVersionInfo()
	{
		// Get the newest version info from the messenger agent.
		MessageRecord message = null;
		// A ChatException or a null record leaves every field untouched, so no update is reported.
		int errorCode = 0;
		MessengerSession session = Messenger.getSession();
		if (session == null)
			return;
		try
		{
			message = session.getClientVersionInfo();
		}
		catch (ChatException ex)
		{
			errorCode = ex.getErrorCode();
		}

		// Make sure get the message was successful.
		if (errorCode != 0 || message == null)
			return;

		// Get important message fields.
		Date receivedDate = null;
		Date sentDate = null;
		String sender = null;
		String subject = null;
		int severity = 0;
		receivedDate = message.getReceivedDate();
		sentDate = message.getSentDate();
		sender = message.getSender();
		subject = message.getSubject();
		// The message id carries the update URL and the flags carry the severity used as a
		// reminder count.
		updateUrl = message.getMessageId();
		severity = message.getFlags();

		// Make sure all the dates have their hour/minute/second information removed.
		GregorianCalendar cal;
		// Milliseconds are not cleared, so two dates on the same day can still compare unequal.
		if (receivedDate != null)
		{
			cal = new GregorianCalendar();
			cal.setTime(receivedDate);
			cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
			cal.set(GregorianCalendar.MINUTE, 0);
			cal.set(GregorianCalendar.SECOND, 0);
			receivedDate = cal.getTime();
		}
		if (sentDate != null)
		{
			cal = new GregorianCalendar();
			cal.setTime(sentDate);
			cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
			cal.set(GregorianCalendar.MINUTE, 0);
			cal.set(GregorianCalendar.SECOND, 0);
			sentDate = cal.getTime();
		}

		// Determine if the new version is newer than our current version.
		//  Compare versions first, then compare dates.
		if (!isUpdateNeeded(subject, sentDate))
			return;

		// Definitely found an update.
		updateAvailable = true;

		// The sender and receivedDate pair decides whether reminder settings are loaded; if it is
		// not newer, reminderCount and updateStarted keep their previous values.
		if (isUpdateNeeded(sender, receivedDate))
		{
			// Load the stored update settings.
			reminderCount = DefaultColors.getUpdateSettings();

			// Evaluate severity levels, especially if there are already update settings.
			if (severity == 0 || reminderCount == 0)
			{
				// Severity 0 or a stored count of 0 forces the update to be treated as started.
				updateStarted = true;
			}
			else if (reminderCount > -1)
			{
				// The stored count is capped at the severity, e.g. 5 with severity 3 gives 3; the
				// cap is not written back.
				if (reminderCount > severity)
					reminderCount = severity;
			}
			else
			{
				// No stored count yet: start from the severity and persist it.
				reminderCount = severity;
				DefaultColors.setUpdateSettings(reminderCount);
			}
		}
	}

	// Determine if an update is needed based on the current version or date.
	private boolean isUpdateNeeded(String upgradeVersion, Date upgradeDate)
	{
		// Set defaults.
		boolean updateNeeded = false;
		String currentVersion = Messages.getString("ApplicationVersion");
		Date currentDate = (new BuildDateReader()).getBuildDate();

		// Check if an upgrade is needed based on version numbers.
		if (upgradeVersion != null && upgradeVersion.length() > 0)
		{
			// Only 1 (newer) counts; 0 (unparsed), 2 (older) and 3 (equal) fall through to the
			// date check.
			if (compareVersions(upgradeVersion, currentVersion) == 1)
				updateNeeded = true;
		}
		if (!updateNeeded)
		{
			// Check if an upgrade is needed based on the dates alone.
			if (upgradeDate != null && currentDate != null)
			{
				// Needs both dates and a strictly later upgrade date; a null build date leaves the
				// version result alone.
				updateNeeded = (upgradeDate.compareTo(currentDate) > 0);
			}
		}

		return updateNeeded;
	}

	// Compare the two version strings, comparing major/minor/build semantically.
	private int compareVersions(String newVersion, String myVersion)
	{
		int original = 0;
		VersionInfo newer = parseVersion(newVersion);
		VersionInfo appVersion = parseVersion(myVersion);

		// Compare two version numbers *only* if they both parse completely.
		if (newer.isParsed() && appVersion.isParsed())
		{
			// Returns 1 newer, 2 older, 3 equal, 0 if either side is unparsed, e.g. "2.1.0"
			// against "2.0.9" gives 1.
			if (newer.getMajor() == appVersion.getMajor() &&
				newer.getMinor() == appVersion.getMinor() &&
				newer.getBuild() == appVersion.getBuild())
			{
				original = 3; // Equal
			}
			else if (newer.getMajor() < appVersion.getMajor())
			{
				original = 2; // Older
			}
			else if (newer.getMajor() == appVersion.getMajor() &&
					newer.getMinor() < appVersion.getMinor())
			{
				original = 2; // Older
			}
			else if (newer.getMajor() == appVersion.getMajor() &&
					newer.getMinor() == appVersion.getMinor() &&
					newer.getBuild() < appVersion.getBuild())
			{
				original = 2; // Older
			}
			else
				original = 1; // Newer
		}
		else // Parse failed, don't treat as update
			original = 0;
		return original;
	}

	// Parse the version string by splitting it into three numeric pieces.
	private VersionInfo parseVersion(String version)
	{
		VersionInfo info = new VersionInfo();
		// Only null stays unparsed; any other string is marked parsed, missing parts stay 0 (e.g.
		// "2.1" is 2.1.0) and numbers past the third are ignored.
		if (version == null)
			return info;
		int[] numbers = UiUtils.parseNumbers(version);
		for (int i = 0; i < numbers.length; ++i)
		{
			if (i >= 3)
				break;
			switch (i)
			{
				case 0:
					info.setMajor(numbers[i]);
					break;
				case 1:
					info.setMinor(numbers[i]);
					break;
				case 2:
					info.setBuild(numbers[i]);
					break;
			}
		}
		info.markParsed();
		return info;
	}

	// Utility class for comparing version information.
	private static class VersionInfo
	{
		private boolean parsed;
		private int major;
		private int minor;
		private int build;

		public VersionInfo()
		{
			parsed = false;
			major = 0;
			minor = 0;
			build = 0;
		}
		public boolean isParsed() { return parsed; }
		public void markParsed() { parsed = true; }
		public int getMajor() { return major; }
		public int getMinor() { return minor; }
		public int getBuild() { return build; }
		public void setMajor(int value) { major = value; }
		public void setMinor(int value) { minor = value; }
		public void setBuild(int value) { build = value; }
	}
}
