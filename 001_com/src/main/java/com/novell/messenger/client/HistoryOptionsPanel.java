/*
 * Builds the conversation history page of the Options dialog and stores its choices through
 * DefaultColors. The constructor creates the widgets, lays them out and then loads the stored
 * values. loadSettings must run after createComponents, because it fills the fields and sets their
 * enabled states. Checkbox, key and button events set the shared dirty flag and call
 * notifyListener, and browsing to a folder or finding the stored folder missing also sets
 * directoryNeedsCheck. saveSettings does nothing while dirty is false; otherwise it runs
 * ensureHistoryDirectory when a folder check is pending, and it writes the values only if that
 * check passes.
 */
package com.novell.messenger.client;

import com.novell.messenger.LogDirectory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * The HistoryOptionsPanel class implements the conversation history options
 * panel in the Options dialog.
 */
public class HistoryOptionsPanel extends OptionsPanel implements ItemListener, ActionListener, KeyListener {

	/**
	 * Set by every edit, and by loadSettings when the folder is missing; only a successful
	 * saveSettings clears it, and saveSettings returns at once while it is false.
	 */
	private boolean dirty = false;
	/**
	 * When true, saveSettings verifies or creates historyPath through ensureHistoryDirectory
	 * before storing anything; it is cleared only once that check passes.
	 */
	private boolean directoryNeedsCheck = false;

	/**
	 * Day count parsed from daysField during a delete, or loaded from DefaultColors; saveSettings
	 * parses the field again into a local variable and does not update this one.
	 */
	private int deleteAfterDays;

	private JButton deleteButton;
	private JButton browseButton;
	private JLabel daysLabel;
	private JTextField daysField;
	private JTextField pathField;
	private JTextField messagesField;

	private ContactListItem displayHistoryOption;
	private ContactListItem storeLocallyOption;

	private MnemonicTextPane deleteMessagesRow;
	private MnemonicTextPane recentMessagesRow;

	private String historyPath; // conversation history folder

	// ==============================================================================
	// The HistoryOptionsPanel constructor.
	// ==============================================================================
	/**
	 * Constructs a new HistoryOptionsPanel object.
	 */
	public HistoryOptionsPanel() {
		super();
		// The components must exist before layout and loading, because both of those steps
		// dereference the fields.
		createComponents();
		layoutComponents();
		loadSettings();
	}

	// ==============================================================================
	// public void actionPerformed(ActionEvent event)
	// ==============================================================================
	/**
	 * Handles an action event.
	 * 
	 * @param event
	 *            The action event.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		boolean change = false;

		if (source == browseButton) {
			change = browseForFolder();

		} else if (source == deleteButton) {
			change = deleteHistoryFiles();
		}

		// Only a change reported by a helper marks the panel dirty and refreshes the listener, so
		// a cancelled browse leaves both untouched.
		if (change == true) {
			dirty = true;
			notifyListener();
		}

		return;
	}

	// ==============================================================================
	// private boolean browseForFolder()
	// ==============================================================================
	/**
	 * opens file browser dialog for history directory
	 */
	private boolean browseForFolder() {

		boolean changeMade = false;

		// An empty path falls back to the data directory, so the chooser opens in a real folder.
		if (historyPath.length() < 1) {
			historyPath = UiUtils.getDataDirectory();
		}

		JFileChooser fc = new JFileChooser();
		File fp = new File(historyPath);

		// The folder is created first so the chooser can open inside it; mkdir creates only the
		// last level of the path, and its result is ignored.
		if (!fp.exists()) {
			fp.mkdir();
		}

		String title = Messages.getString("ConversationHistory");
		String displayName = UiUtils.getContactDisplayName(Messenger.getSession());
		// The localized title is a MessageFormat pattern whose argument is the display name of the
		// session contact.
		title = MessageFormat.format(title, displayName);

		fc.setCurrentDirectory(fp);
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			historyPath = f.getPath();
			pathField.setText(historyPath);
			// The chosen folder may not exist yet, so the next save has to verify it.
			directoryNeedsCheck = true;
			changeMade = true;
		}

		return changeMade;
	}

	// ==============================================================================
	// private void layoutDeleteRow(JPanel deletePanel)
	// ==============================================================================
	/**
	 * lays out the row for deleting old messages from the history of the
	 * current account
	 */
	private void layoutDeleteRow(JPanel deletePanel) {
		GridBagConstraints deleteGbc = new GridBagConstraints();

		// Right-to-left locales anchor the cells on the east, so the row is mirrored.
		if (Messages.isRightToLeft()) {
			deleteGbc.anchor = GridBagConstraints.EAST;
		} else {
			deleteGbc.anchor = GridBagConstraints.WEST;
		}
		deleteGbc.insets = new Insets(0, 3, 0, 3);
		deleteGbc.fill = GridBagConstraints.NONE;

		deleteGbc.gridx = 1;
		deleteGbc.gridy = 1;
		deleteGbc.weightx = .1;
		deletePanel.add(daysLabel, deleteGbc);

		deleteGbc.gridx = 2;
		deleteGbc.weightx = .9;
		deletePanel.add(daysField, deleteGbc);

		deleteGbc.gridx = 1;
		deleteGbc.gridy = 2;
		// The button spans both columns of row 2, under the label and the field; insets.top
		// changes the same Insets object used above.
		deleteGbc.gridwidth = 2;
		deleteGbc.insets.top = 8;
		deletePanel.add(deleteButton, deleteGbc);

		return;
	}

	// ==============================================================================
	// private void layoutRecentRow(JPanel displayPanel)
	// ==============================================================================
	/**
	 * lays out the row of options about how many recent messages to display
	 */
	private void layoutRecentRow(JPanel displayPanel) {
		GridBagConstraints displayGbc = new GridBagConstraints();

		if (Messages.isRightToLeft()) {
			displayGbc.anchor = GridBagConstraints.EAST;
		} else {
			displayGbc.anchor = GridBagConstraints.WEST;
		}
		// The 27-pixel left inset indents this row relative to the display-history checkbox, which
		// sits above it in the outer layout.
		displayGbc.insets = new Insets(0, 27, 0, 0);
		displayGbc.fill = GridBagConstraints.HORIZONTAL;

		displayGbc.gridx = 1;
		displayGbc.gridy = 1;
		displayGbc.weightx = .1;
		displayPanel.add(recentMessagesRow, displayGbc);

		displayGbc.gridx = 2;
		displayGbc.weightx = .9;
		displayPanel.add(messagesField, displayGbc);

		return;
	}

	// ==============================================================================
	// private boolean deleteHistoryFiles()
	// ==============================================================================
	/**
	 * deletes the records in the history directory corresponding to the current
	 * user account
	 */
	private boolean deleteHistoryFiles() {
		boolean changeMade = false;
		String daysString = daysField.getText();
		String message = Messages.getString("DeleteHistoryMessages");
		// The raw field text, not a parsed number, goes into the confirmation message, so a
		// non-numeric entry is shown exactly as typed.
		message = MessageFormat.format(message, daysString);

		ConfirmDialog confirmDialog = new ConfirmDialog(message);
		confirmDialog.setLocationRelativeTo(this);
		confirmDialog.setVisible(true);

		if (confirmDialog.isConfirmed()) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Files are looked up in historyPath/<account>, where the account folder name is the
			// login name passed through replaceNonAlnum; ensureHistoryDirectory gives LogDirectory
			// the same id.
			String account = UiUtils.replaceNonAlnum(Messenger.getSession().getLoginName());
			String path = historyPath + File.separator + account;

			FileFilter filter = new FileFilter() {
				String extension = ".hst"; //$NON-NLS-1$

				public boolean accept(File candidate) {
					String name = candidate.getName();
					// An exact-case match is tried first, then a lowercase copy of the name, so
					// "chat.HST" is accepted as well.
					if (name.endsWith(extension)) {
						return true;
					}
					name = name.toLowerCase();
					return name.endsWith(extension);
				}
			};

			File dir = new File(path);
			// listFiles returns null when the folder does not exist or cannot be read, and the
			// loop guard treats that as no files.
			File[] files = dir.listFiles(filter);

			boolean completed = false;
			try {
				// Empty, non-numeric or out-of-range text, e.g. "ten" or "99999999999", throws
				// here, skips the loop and shows the exception text in an error dialog.
				deleteAfterDays = Integer.valueOf(daysString).intValue();

				// no history folder for the account: there is nothing to delete
				for (int index = 0; files != null && index < files.length; index++) {
					// Each matching file's absolute path is passed to
					// MessageDispatcher.setUnreadCount together with the day count; an exception
					// stops the remaining files.
					MessageDispatcher.setUnreadCount(files[index].getAbsolutePath(), deleteAfterDays);
				}
				completed = true;

			} catch (Exception e) {
				// a bad day count or a failing file ends the deletion early
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				ErrorDialog.show(Messenger.getMainWindow(), String.valueOf(e), JOptionPane.ERROR_MESSAGE);
			}

			// Reset again here, so the normal path also leaves the wait cursor.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// The done notice appears only when parsing and every file call succeeded.
			if (completed) {
				String done = Messages.getString("DeleteHistoryDone");
				ErrorDialog.show(Messenger.getMainWindow(), done, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		// Stays false on every path, so actionPerformed never marks the panel dirty after a
		// delete.
		return changeMade;
	}

	// Enable the "Delete" button only when daysField holds a non-empty value.
	private void updateDeleteButton() {
		boolean enable = false;

		// Only emptiness is checked; a non-numeric value still enables the button and is caught
		// during the delete.
		if (daysField.getText().length() > 0) {
			enable = true;
		}

		deleteButton.setEnabled(enable);
		return;
	}

	private void updateMessagesFields() {

		/*
		 * This method only affects the enabled state of the recentMessagesRow
		 * and messagesField components. It doesn't modify their contents or
		 * anything else.
		 */

		boolean enable = displayHistoryOption.isSelected();

		recentMessagesRow.setEnabled(enable);
		messagesField.setEnabled(enable);
		// Editability is switched along with the enabled state, so typing is blocked while history
		// display is off.
		messagesField.setEditable(enable);
		return;
	}

	/**
	 * Enable/Disable the "Store conversation history locally" options in the
	 * Options Window... NOTE: this method does not change the states of any
	 * bound toggle switches.
	 */
	private void updatePathFields() {

		boolean enable = storeLocallyOption.isSelected();

		browseButton.setEnabled(enable);
		// pathField stays read-only in both states; only browseForFolder changes its text.
		pathField.setEnabled(enable);

		return;
	}

	/**
	 * This method is invoked when the user saves preference changes. The
	 * conversation history path is verified; if it does not exist, the user is
	 * asked whether it should be created.
	 */
	private boolean ensureHistoryDirectory() {
		boolean ok = true;
		File dir = new File(historyPath);

		// A missing folder is created only with the user's consent; if the user declines, the save
		// fails and directoryNeedsCheck stays set, so the next save asks again.
		if (dir.exists() == false) {
			Object[] args = { historyPath };
			String message = MessageFormat.format(Messages.getString("CreateDirectory"), args); //$NON-NLS-1$

			ConfirmDialog confirm = new ConfirmDialog(message);

			confirm.setLocationRelativeTo(this);
			confirm.setVisible(true);
			ok = confirm.isConfirmed();

			if (ok == true) {
				// mkdir creates only the last level, so a path whose parent folder is missing
				// fails here.
				if (dir.mkdir() == false) { // Attempt to create the historyPath.
					message = MessageFormat.format(Messages.getString("ErrorCreatingPath"), args); //$NON-NLS-1$
					ErrorDialog.show(Messenger.getMainWindow(), message);
					ok = false;
				}

			} else {
				ok = false;
			}

		} else if (dir.isDirectory() == false) {
			Object[] args = { historyPath };
			String message = MessageFormat.format(Messages.getString("BadDirectory"), args); //$NON-NLS-1$
			ErrorDialog.show(Messenger.getMainWindow(), message, JOptionPane.ERROR_MESSAGE);
			ok = false;
		}

		// Only a usable folder is stored and passed to the main window's LogDirectory, together
		// with the account id used for per-account subfolders.
		if (ok) {
			DefaultColors.setHistoryPath(historyPath);

			LogDirectory logDir = Messenger.getMainWindow().getLogDirectory();

			if (logDir != null) {
				String id = UiUtils.replaceNonAlnum(Messenger.getSession().getLoginName());
				logDir.setDirectory(historyPath, id);
			}

			directoryNeedsCheck = false;
		}

		return ok;
	}

	private void createComponents() {
		storeLocallyOption = new ContactListItem(Messages.getString("OptionsHistoryStoreLocally"));
		storeLocallyOption.addItemListener(this);

		displayHistoryOption = new ContactListItem(Messages.getString("OptionsHistoryDisplayHistory"));
		displayHistoryOption.addItemListener(this);

		pathField = new JTextField(30);
		// Read-only, so the path changes only through browsing.
		pathField.setEditable(false);

		browseButton = new JButton(Messages.getString("OptionsAlertsFileBrowse"));
		browseButton.addActionListener(this);
		UiUtils.setButtonText(browseButton, Messages.getString("OptionsAlertsFileBrowse"));

		messagesField = new JTextField(30);
		messagesField.setEditable(true);
		messagesField.setPreferredSize(new Dimension(25, 25));
		messagesField.setMinimumSize(new Dimension(25, 25));
		// The key listeners on both number fields drive dirty marking in keyReleased.
		messagesField.addKeyListener(this);

		recentMessagesRow = new MnemonicTextPane();
		recentMessagesRow.setPreferredSize(new Dimension(260, 40));
		recentMessagesRow.setMinimumSize(new Dimension(260, 40));
		recentMessagesRow.setText(Messages.getString("MostRecentMessages"));

		deleteMessagesRow = new MnemonicTextPane();
		deleteMessagesRow.setPreferredSize(new Dimension(100, 40));
		deleteMessagesRow.setText(Messages.getString("DeleteHistoryMessage"));

		daysLabel = new JLabel(Messages.getString("DeleteHistoryDays"));

		daysField = new JTextField(30);
		daysField.setEditable(true);
		daysField.setPreferredSize(new Dimension(40, 25));
		daysField.setMaximumSize(new Dimension(40, 25));
		daysField.setMinimumSize(new Dimension(40, 25));
		daysField.addKeyListener(this);

		deleteButton = new JButton();
		deleteButton.addActionListener(this);
		UiUtils.setButtonText(deleteButton, Messages.getString("OptionsHistoryDeleteHistory"));

		return;
	}

	// ==============================================================================
	// private void loadSettings()
	// ==============================================================================
	/**
	 * loads settings for history options panel
	 */
	private void loadSettings() {
		boolean storeLocally = DefaultColors.getStoreHistoryLocally();
		storeLocallyOption.setSelected(storeLocally);

		boolean displayHistory = DefaultColors.getDisplayHistory();
		displayHistoryOption.setSelected(displayHistory);

		historyPath = DefaultColors.getHistoryPath();

		// An empty stored path defaults to a "history" folder under the data directory; for
		// example, data directory D gives D + separator + "history".
		if (historyPath.length() < 1) {
			historyPath = UiUtils.getDataDirectory();
			if (historyPath != null && historyPath.length() > 0) {
				historyPath += File.separator + "history";
				File hp = new File(historyPath);

				if (!hp.exists()) {
					// When the default folder has to be created here, the panel starts dirty with
					// a pending check, so the first save stores the default path.
					hp.mkdir();
					directoryNeedsCheck = true;
					dirty = true;
				}

			} else {
				// Without a data directory there is no default folder, so both history options
				// start unchecked.
				storeLocallyOption.setSelected(false);
				displayHistoryOption.setSelected(false);
			}

		} else {
			File currDir = new File(historyPath);

			// A stored folder that no longer exists forces a check on the next save, which offers
			// to recreate it.
			if (!currDir.exists()) {
				directoryNeedsCheck = true;
				dirty = true;
			}
		}

		pathField.setText(historyPath);

		int numMessages = DefaultColors.getHistoryMaxDisplay();
		String numMessagesString = String.valueOf(numMessages);
		messagesField.setText(numMessagesString);

		deleteAfterDays = DefaultColors.getHistoryDaysToKeep();
		String deleteAfterDaysString = String.valueOf(deleteAfterDays);
		daysField.setText(deleteAfterDaysString);

		// The enabled states are derived from the checkbox and field values loaded above.
		updatePathFields();
		updateMessagesFields();
		updateDeleteButton();

		return;
	}

	// ==============================================================================
	// public void itemStateChanged(ItemEvent e)
	// ==============================================================================
	/**
	 * Handles an item state change event.
	 * 
	 * @param e
	 *            The item state change event.
	 */
	public void itemStateChanged(ItemEvent e) // implements ItemListener
	{
		// The event source is not inspected, so either checkbox refreshes both groups of controls.
		updatePathFields();
		updateMessagesFields();
		dirty = true;
		notifyListener();
		return;
	}

	public void keyPressed(KeyEvent e) {
		// Not needed
	}

	public void keyReleased(KeyEvent e) {
		Object source = e.getSource();

		// Any key release in either number field counts as an edit, even an arrow key that leaves
		// the text unchanged.
		if (source.equals(messagesField) || source.equals(daysField)) {
			dirty = true;
			notifyListener();

			// Only the day field affects whether the delete button is enabled.
			if (source.equals(daysField)) {
				updateDeleteButton();
			}
		}

		return;
	}

	public void keyTyped(KeyEvent e) {
		// Not needed
	}

	private void layoutComponents() {
		JPanel displayPanel = new JPanel(new GridBagLayout());
		JPanel deletePanel = new JPanel(new GridBagLayout());

		layoutRecentRow(displayPanel);
		layoutDeleteRow(deletePanel);

		GridBagConstraints gbc = new GridBagConstraints();

		this.setLayout(new GridBagLayout());

		if (Messages.isRightToLeft()) {
			gbc.anchor = GridBagConstraints.NORTHEAST;
		} else {
			gbc.anchor = GridBagConstraints.NORTHWEST;
		}
		gbc.weightx = 1;
		gbc.weighty = 0;

		// One constraints object is reused for every row, so each value set here carries into
		// later rows unless it is reset.
		gbc.insets = new Insets(3, 2, 3, 2);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(storeLocallyOption, gbc);

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		// The 28-pixel left inset indents the path field under the store-locally checkbox; a later
		// row sets it back to 2.
		gbc.insets.left = 28;
		this.add(pathField, gbc);

		gbc.gridx = 2;
		gbc.weightx = 0;
		gbc.insets.left = 8;
		this.add(browseButton, gbc);

		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.insets.left = 2;
		gbc.insets.bottom = 0;
		this.add(displayHistoryOption, gbc);

		gbc.gridy = 4;
		gbc.insets.top = 4;
		this.add(displayPanel, gbc);

		gbc.gridy = 5;
		gbc.insets.top = 10;
		this.add(new JSeparator(), gbc);

		gbc.gridy = 6;
		gbc.insets.bottom = 3;
		this.add(deleteMessagesRow, gbc);

		gbc.gridy = 7;
		gbc.weightx = 0;
		// Only the last row takes vertical weight, which pushes all the rows to the top of the
		// panel.
		gbc.weighty = 1;
		gbc.insets.top = 5;
		this.add(deletePanel, gbc);

		return;
	}

	/**
	 * This method is called by the main Options window when the user clicks the
	 * apply or save button.
	 */
	protected boolean saveSettings() {
		// With nothing edited there is nothing to write, and this counts as success.
		if (dirty == false) {
			return true;
		}

		boolean ok = true;

		if (directoryNeedsCheck == true) {
			ok = ensureHistoryDirectory();
		}

		// A failed or declined folder check returns false, writes none of the settings and leaves
		// dirty set.
		if (ok == true) {
			boolean storeLocally = storeLocallyOption.isSelected();
			DefaultColors.setStoreHistoryLocally(storeLocally);

			boolean displayHistory = displayHistoryOption.isSelected();
			DefaultColors.setDisplayHistory(displayHistory);

			// Unparseable text, e.g. empty or "12a", keeps the stored value instead of failing the
			// save.
			int numMessages = parseNumber(messagesField.getText(), DefaultColors.getHistoryMaxDisplay());
			DefaultColors.setHistoryMaxDisplay(numMessages);

			// This local variable shadows the field, so saving leaves the deleteAfterDays field
			// unchanged.
			int deleteAfterDays = parseNumber(daysField.getText(), DefaultColors.getHistoryDaysToKeep());
			DefaultColors.setHistoryDaysToKeep(deleteAfterDays);

			dirty = false;
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Returns fallback for any text Integer.parseInt rejects, including null, empty text or values
	 * beyond int range; e.g. ("20", 5) gives 20 and ("x", 5) gives 5.
	 */
	private static int parseNumber(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
