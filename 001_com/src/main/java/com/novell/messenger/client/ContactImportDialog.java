package com.novell.messenger.client;

import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.Contact;
import com.novell.messenger.ChatException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Progress dialog for a contact import. startImport runs the work on a background thread. The
 * Cancel button turns into an OK button once that thread reports its results.
 */
public class ContactImportDialog extends JDialog implements ActionListener
{
	/** This private class used to accumulate import result totals. */
	private static class ImportCounts
	{
		/**
		 * Each import result adds to exactly one of these totals. Result codes outside 0 to 6 add
		 * to none.
		 */
		public int duplicates;
		public int errors;
		public int added;

		/**
		 * Constructor
		 */
		ImportCounts()
		{
			this.duplicates = 0;
			this.errors = 0;
			this.added = 0;
		}
	}

	/**
	 * Set on the event thread and polled by the import thread between contacts. showStatus clears
	 * it again when the import finishes.
	 */
	private volatile boolean cancelled;
	private ContactListDocument reader; // Parses the import file for contacts and folders
	private JButton cancelButton;
	private JLabel iconLabel;
	private String fileName;
	private MnemonicTextPane nameLabel;
	private MnemonicTextPane countLabel;

	/**
	 * Constructor with parent dialog
	 * 
	 * @param parent Parent component
	 * @param title Title to display
	 * @param modality Modal or modeless
	 */
	public ContactImportDialog(Dialog parent, String title, boolean modality)
	{
		super(parent, title, modality);

		this.initComponents();
	}

	/**
	 * Constructor with parent frame
	 * 
	 * @param parent Parent component
	 * @param title Title to display
	 * @param modality Modal or modeless
	 */
	public ContactImportDialog(Frame parent, String title, boolean modality)
	{
		super(parent, title, modality);

		this.initComponents();
	}

	/**
	 * Event handler.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Process button press

		Object eventSource = evt.getSource();
		// The Esc binding forwards its event here with the button as source, so Esc follows the
		// same path as a click.
		if (eventSource == this.cancelButton)
		{
			this.handleButton();
		}
	}

	/**
	 * Adds a panel with the button to the dialog.
	 * 
	 * @param canvas Panel to add button to
	 */
	private void addButtons(JPanel canvas)
	{
		// Add the button

		int buttonWidth = 80;
		int buttonHeight = 25;

		// Make a panel to hold the button

		JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 5));

		// Create the button

		this.cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
		this.cancelButton.addActionListener(this);
		this.cancelButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
		buttonPanel.add(this.cancelButton);

		// Enter also triggers the button, whether it reads Cancel or OK.
		this.getRootPane().setDefaultButton(this.cancelButton);

		// Add the buttons to the dialog

		GridBagConstraints constraints = new GridBagConstraints();
		// A weight of 1 lets the cell take the spare width, so the centered button stays in the
		// middle of the row.
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		canvas.add(buttonPanel, constraints);
	}

	/**
	 * This method adds the icon.
	 * 
	 * @param canvas The panel to put the icon on
	 */
	private void addIcon(JPanel canvas)
	{
		this.iconLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));

		// Put the icon in a nested panel inside the canvas

		JPanel canvas2 = new JPanel(new GridBagLayout());
		GridBagConstraints constraints2 = new GridBagConstraints();
		constraints2.anchor = GridBagConstraints.NORTHWEST;
		constraints2.insets = new Insets(3, 3, 3, 3);
		constraints2.gridx = 1;
		constraints2.gridy = 1;
		constraints2.gridwidth = 1;
		// The icon spans two rows so it sits beside both status lines.
		constraints2.gridheight = 2;
		constraints2.weightx = 1;
		canvas2.add(this.iconLabel, constraints2);

		// The same constraints are reused for the outer canvas. The icon takes cell (1,1) and the
		// status fields go in column 2.
		constraints2.gridx = 1;
		constraints2.gridy = 1;
		constraints2.gridwidth = 1;
		constraints2.gridheight = 1;
		canvas.add(canvas2, constraints2); // Nested layout...

		canvas2.setPreferredSize(new Dimension(60, 50));
	}

	/**
	 * This method lays out a panel with the icon and the message.
	 * 
	 * @param canvas The panel to show the icon and the message on
	 */
	private void addMessagePanel(JPanel canvas)
	{
		this.addIcon(canvas);
		this.addStatusFields(canvas);
	}

	/**
	 * This method lays out the status fields.
	 * 
	 * @param canvas The panel to show the status fields on
	 */
	private void addStatusFields(JPanel canvas)
	{
		// Put the fields in an internal nested panel

		JPanel subCanvas = new JPanel(new GridBagLayout());

		this.nameLabel = new MnemonicTextPane();
		this.nameLabel.setPreferredSize(new Dimension(300, 40));
		this.countLabel = new MnemonicTextPane();
		this.countLabel.setPreferredSize(new Dimension(300, 60));

		GridBagConstraints subConstraints = new GridBagConstraints();
		subConstraints.anchor = GridBagConstraints.NORTHEAST;
		subConstraints.insets = new Insets(3, 3, 3, 3);
		subConstraints.gridx = 1;
		subConstraints.gridy = 1;
		subConstraints.gridwidth = 1;
		subConstraints.gridheight = 1;
		subConstraints.weightx = 1;
		subConstraints.fill = GridBagConstraints.HORIZONTAL;

		subCanvas.add(this.nameLabel, subConstraints);
		subConstraints.gridy = 2;
		subCanvas.add(this.countLabel, subConstraints);

		// The constraints are reused, so the nested panel keeps the NORTHEAST anchor and
		// horizontal fill and sits right of the icon.
		subConstraints.gridx = 2;
		subConstraints.gridy = 1;

		canvas.add(subCanvas, subConstraints); // Nested layout...
	}

	/**
	 * This method marks the import as cancelled, then disposes the dialog.
	 */
	private void markCancelled()
	{
		// The flag is set before disposing so the import thread stops at its next cancel check.
		this.cancelled = true;
		this.dispose();
	}

	/**
	 * Releases the resources used by the dialog.
	 */
	public void dispose()
	{
		super.dispose();
		this.getParent().requestFocus();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		this.setContentPane(new InsetPanel(this, new BorderLayout(5, 5)));
		this.addWindowListener(new WindowAdapter()
		{

			public void windowClosing(WindowEvent evt)
			{
				// Closing from the title bar cancels and disposes at once, unlike the Cancel
				// button, which only sets the flag.
				requestCancel(ContactImportDialog.this);
			}
		});

		// This must run before the Esc binding below, because it creates cancelButton.
		this.layoutComponents();

		// Add Esc key binding for Cancel button.

		this.cancelButton.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				ContactImportDialog.this.actionPerformed(evt);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		UiUtils.applyOrientation(this);

		// Display the dialog

		this.setResizable(false);
		this.pack();
	}

	/**
	 * This method lays out all of the components.
	 */
	private void layoutComponents()
	{
		// Make a panel to hold the components

		JPanel topPanel = new JPanel(new GridBagLayout());
		JPanel bottomPanel = new JPanel(new GridBagLayout());

		// Add the message panel to the dialog

		this.addMessagePanel(topPanel);
		this.getContentPane().add(topPanel, BorderLayout.NORTH);

		// Add the buttons to the dialog

		this.addButtons(bottomPanel);
		this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * The button label decides what a press means. While it reads Cancel, a press only sets the
	 * flag and the dialog stays open. After showStatus swaps the label to OK, a press disposes the
	 * dialog.
	 */
	private void handleButton()
	{
		// When button is pressed, user wants to cancel or close import

		String c = this.cancelButton.getText();

		if (c.equals(Messages.getString("ButtonLabelCancel")))
		{
			// User has cancelled the import

			this.cancelled = true;
		}
		else
		{
			this.dispose();
		}
	}

	/**
	 * Set the actual filename before starting the import.
	 *
	 * @param fileName name of the file to import
	 */
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * Show status message, error count, etc. when import is finished
	 *
	 * @param status a String describing the status of the import
	 * @param errors a String describing the error count
	 */
	private void showStatus(String status, String errors)
	{
		this.nameLabel.setText(status);
		this.countLabel.setText(errors);

		String c = Messages.getString("ButtonLabelOK");
		this.cancelButton.setText(c);
		this.cancelled = false; // Re-enable the dialog; no longer means 'cancel'

		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Starts the import
	 *
	 * @return whether or not the import begins
	 */
	public boolean startImport()
	{
		// Set the dialog title to indicate which file we're importing

		final String message = Messages.getString("Import") + " " + this.fileName;
		// The title is set even when this method later returns false.
		this.setTitle(message);

		MessengerSession session = Messenger.getSession();
		// Empty means no load error. Otherwise it holds a MessageFormat pattern that receives the
		// file name as {0}.
		String fileError = "";

		if (session == null)
		{
			// Without a session nothing is loaded and no message is shown.
			return false;
		}

		// Load the file and check syntax

		this.reader = new ContactListDocument();

		// The contact list is parsed only when the file itself loaded.
		if (this.reader.loadFile(this.fileName) == false)
		{
			fileError = Messages.getString("BadContactListFile");
		}
		else if (this.reader.loadContactList() == false)
		{
			fileError = Messages.getString("BadDataInContacts");
		}
		else
		{
			// Cleared before the thread starts so that an earlier cancel does not stop this
			// import.
			this.cancelled = false;

			// The server calls and report writing run on this thread. Every dialog update is
			// posted to the event thread with invokeLater.
			new Thread()
			{
				private final MessengerSession session;
				{
					// Taken when the thread object is built on the calling thread, not when the
					// thread runs.
					this.session = Messenger.getSession();
				}

				/**
				 * Import a single contact.
				 *
				 * Result codes: 0 added, 1 no user ID, 2 duplicate, 3 other error, 4 too many contacts,
				 * 5 user ID rejected by the server, 6 cannot add self.
				 *
				 * @param entry Contact entry read from import file
				 * @param fName Name of the folder we're importing into
				 *
				 * @return result code showing the success or failure of this contact import
				 */
				private byte importContact(final ContactListDocument.ContactInfo entry, final String fName)
				{
					final String userID = entry.getUserId();
					String displayName = entry.getDisplayName();

					// A missing or empty user ID fails with code 1 without contacting the server.
					if (userID == null || userID.length() == 0)
					{
						return 1;
					}

					ContactFolder f = null;

					// An empty folder name, or a name that matches no folder, imports into the
					// root folder.
					if (fName.length() > 0)
					{
						f = this.session.findFolderByName(fName);

						if (f != null)
						{
							Messenger.getMainWindow().getContactListPanel().expandFolder(fName);
						}
					}

					if (f == null)
					{
						f = this.session.getRootFolder();
					}

					Contact c = null;

					try
					{
						c = f.addContactByUserId(userID);
					}
					catch (final ChatException e)
					{
						// Server error codes are mapped to result codes. Any code not listed
						// counts as code 3, other error.
						switch (e.getErrorCode())
						{
							case 53517:
								return 5;

							case 53543:
								return 2;

							case 53544:
								return 6;

							case 53545:
							case 53548:
								return 4;

							default:
								return 3;
						}
					}

					// An empty display name falls back to the user ID.
					if (displayName.length() == 0)
					{
						displayName = userID;
					}

					c.setDisplayName(displayName);

					return 0;
				}

				/**
				 * Computes the path and name of the import report
				 */
				private String reportPath(String fName)
				{
					final File f = new File(fName);
					// Keeps the directory part, trailing separator included. For example,
					// "/data/list.xml" gives "/data/MessengerImport.rpt". A bare "list.xml" gives
					// "MessengerImport.rpt" in the working directory.
					final String dir = fName.substring(0, fName.lastIndexOf(f.getName()));

					return dir + "MessengerImport.rpt";
				}

				private void closeStream(FileOutputStream out)
				{
					if (out == null)
					{
						return;
					}

					try
					{
						out.close();
					}
					catch (final IOException e1)
					{
						e1.printStackTrace();
					}
				}

				private File createReportFile(final String rName)
				{
					// Open the file for write access

					final File outputFile = new File(rName);
					boolean result = true;

					try
					{
						// An existing report file is reused. openStream then overwrites its
						// contents.
						if (outputFile.exists() == false)
						{
							result = outputFile.createNewFile();
						}
					}
					catch (final IOException e)
					{
						e.printStackTrace();

						return null;
					}

					// When this returns null, run imports without writing a report.
					if (result == false)
					{
						return null;
					}

					return outputFile;
				}

				/**
				 * Import all the contact folder(s) and contact(s) in the file
				 *
				 * @param out Stream to write report file to
				 * @param count ImportCounts to increment with each result
				 * @param c Result of the previous import step; folders are skipped if it was 4 (too many)
				 *
				 * @return result of import
				 */
				private byte importFolder(final FileOutputStream out, final ImportCounts count, final byte c)
				{
					// Holds the result of the last contact attempted, or 4 when a folder could not
					// be created.
					byte result = c;
					boolean bail = false;

					// Folders are skipped entirely after a too-many result from the top level or
					// after a cancel.
					if (bail == false && c != 4 && isCancelledFor(ContactImportDialog.this) == false)
					{
						final int numFolders = getReader(ContactImportDialog.this).getFolderCount();
						int importCount = 0;
						int totalCount = 0;

						for (int fIndex = 0; fIndex < numFolders && bail == false; fIndex++)
						{
							getReader(ContactImportDialog.this).selectFolder(fIndex);

							// Number of contacts the folder claims, used for display

							importCount = getReader(ContactImportDialog.this).countContacts();

							// The loop runs over every child node. Nodes for which getContact
							// gives null are skipped and not counted.
							final int numContacts = getReader(ContactImportDialog.this).getCurrentChildNodes();
							int count2 = 0;

							final String fName = getReader(ContactImportDialog.this).getFolderName();

							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									setImportingName(ContactImportDialog.this, fName);
								}
							});

							ContactFolder f = this.session.findFolderByName(fName);

							// A folder is added only when none of that name exists. If it still
							// cannot be found after adding, that is treated as the folder limit.
							if (f == null)
							{
								// Only try to add if it doesn't exist

								Messenger.getMainWindow().getContactListPanel().createFolder(fName);

								f = this.session.findFolderByName(fName);

								if (f == null)
								{
									// bail is never reset, so contacts in this folder and every
									// later folder are skipped.
									bail = true;
									result = 4; // We've exceeded the max folder limit
								}
							}

							if (bail == false)
							{
								// Now import contacts into this folder

								for (int cIndex = 0; cIndex < numContacts; cIndex++)
								{
									// Get each contact ID found within the folder

									final Object o = getReader(ContactImportDialog.this).getContact(cIndex);

									if (o != null)
									{
										// Values are copied into finals so that the posted update
										// shows this iteration's numbers.
										final int i2 = importCount;

										count2++;

										final int c2 = count2;

										// Do this in the event thread

										SwingUtilities.invokeLater(new Runnable()
										{

											public void run()
											{
												// Shows progress as c2 of i2. For example, the third
												// contact of a folder claiming 10 shows 3 and 10.
												updateCountFor(ContactImportDialog.this, i2, c2);
											}
										});

										// Add the contact to this folder

										result = this.importContact((ContactListDocument.ContactInfo) o, fName);
										// The report line is written for every attempted contact,
										// whatever the result.
										this.writeEntryLine(out, (ContactListDocument.ContactInfo) o, fName, result);
										this.countResult(result, count);

										// Code 4 stops this folder and every later one.
										if (result == 4)
										{
											// We can't go any further.

											bail = true;

											break;
										}
									}

									// Check cancel

									if (isCancelledFor(ContactImportDialog.this) == true)
									{
										break;
									}
								}

								// After a cancel, the remaining folders import nothing.
								if (isCancelledFor(ContactImportDialog.this))
								{
									bail = true;
								}
							}
						}

						// End of folder loop
					}

					return result;
				}

				/**
				 * Import root-level contacts
				 *
				 * @param out Stream to write report file to
				 * @param count ImportCounts result counts
				 *
				 * @return typically 0 or 4
				 */
				private byte importTopLevel(final FileOutputStream out, final ImportCounts count)
				{
					byte result = 0;

					// Import top level contacts

					final int importCount = getReader(ContactImportDialog.this).getRootContactCount();
					// The loop bound is the number of child nodes. The root contact count is used
					// only for display.
					final int totalCount = getReader(ContactImportDialog.this).countRootChildNodes();
					int count2 = 0;

					// Root contacts have no folder name; show the top-level label while importing them

					final String fName = "";
					final String topLevel = Messages.getString("TopLevel");

					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							setImportingName(ContactImportDialog.this, topLevel);
						}
					});

					for (int index = 0; index < totalCount; index++)
					{
						final Object o = getReader(ContactImportDialog.this).getRootContact(index);

						if (o != null)
						{
							// Update the UI count

							final int i2 = importCount;

							count2++;

							final int c2 = count2;

							SwingUtilities.invokeLater(new Runnable()
							{

								public void run()
								{
									updateCountFor(ContactImportDialog.this, i2, c2);
								}
							});

							result = this.importContact((ContactListDocument.ContactInfo) o, fName);
							this.writeEntryLine(out, (ContactListDocument.ContactInfo) o, fName, result);
							this.countResult(result, count);

							if (result == 4)
							{
								// The returned 4 makes importFolder skip all folders.
								break;
							}
						}

						if (isCancelledFor(ContactImportDialog.this) == true)
						{
							break;
						}
					}

					// Top level import done

					return result;
				}

				private FileOutputStream openStream(final File f)
				{
					FileOutputStream stream = null;

					try
					{
						// Opening without append truncates any earlier report.
						stream = new FileOutputStream(f);
					}
					catch (final FileNotFoundException e)
					{
						e.printStackTrace();

						return null;
					}

					return stream;
				}

				public void run()
				{
					// Compute the report file name.

					final String rName = this.reportPath(getFileName(ContactImportDialog.this));

					// Open the report file for write access

					final File f = this.createReportFile(rName);

					// Result of the last import step

					byte c = 0;

					final ImportCounts count = new ImportCounts();

					// Top-level contacts are imported first because their result decides whether
					// folders are imported.
					{
						// Without a report file the import still runs, with no report written

						final FileOutputStream out = (f != null) ? this.openStream(f) : null;

						this.writeHeader(out);

						// Import top level contacts

						c = this.importTopLevel(out, count);

						// Import contacts within each folder

						c = this.importFolder(out, count, c);

						// tooMany reflects only the last result returned from the folder step.
						this.reportSummary(count, rName, c == 4);
						this.writeTotals(out, count);
						this.closeStream(out);
					}
				}

				/**
				 * Tell user how the import went
				 *
				 * @param count ImportCounts result counts
				 * @param rName the file used for the report (in case of error)
				 * @param tooMany If true, we have more contacts than we can have
				 */
				private void reportSummary(final ImportCounts count, final String rName, final boolean tooMany)
				{
					String summary1;
					String summary2;

					if (count.errors > 0 || count.duplicates > 0 || tooMany == true)
					{
						String prefix = "";

						if (tooMany == true)
						{
							prefix = Messages.getString("LimitExceeded");
						}

						final String mask1 = prefix + Messages.getString("ImportErrors1");

						// {0} is the number added and {1} is the number attempted. For example, 7
						// added, 2 duplicates and 1 error give 7 and 10.
						summary1 = MessageFormat.format(mask1, String.valueOf(count.added), String.valueOf(count.added + count.duplicates + count.errors));

						final String mask2 = Messages.getString("ImportErrors2");
						final Object[] substitutions2 =
						{
							String.valueOf(count.duplicates), String.valueOf(count.errors), rName
						};

						// The report path is passed so the message can point the user to the
						// details.
						summary2 = MessageFormat.format(mask2, substitutions2);
					}
					else
					{
						final String mask1 = Messages.getString("ImportSuccessful");
						final Object[] substitutions =
						{
							String.valueOf(count.added)
						};
						summary1 = MessageFormat.format(mask1, substitutions);
						summary2 = "";
					}

					// Now tell the user what happened

					final String text1 = summary1;
					final String text2 = summary2;

					SwingUtilities.invokeLater(new Runnable()
					{

						public void run()
						{
							showStatusFor(ContactImportDialog.this, text1, text2);
						}
					});
				}

				/**
				 * Increment append counts with new result
				 *
				 * @param b Result of import
				 * @param count ImportCounts to increment
				 */
				public void countResult(byte b, final ImportCounts count)
				{
					// Code 4 (too many) is counted as an error, not separately.
					switch (b)
					{
						case 0:
						{
							count.added++;

							break;
						}
						case 1:
						case 3:
						case 4:
						case 5:
						case 6:
						{
							count.errors++;

							break;
						}
						case 2:
						{
							count.duplicates++;

							break;
						}
						default:
						{
							break;
						}
					}
				}

				/**
				 * Write header lines at the start of the report file
				 *
				 * @param out stream to write to
				 */
				private void writeHeader(final FileOutputStream out)
				{
					// Create report file header

					String report = Messages.getString("WindowMainTitle");

					report = report + " " + Messages.getString("ImportInfo");

					// The report always uses CRLF line endings, whatever the platform.
					final String newline = "\r\n";

					report += newline;

					final Date theDate = UiUtils.getCurrentDate();
					// The date is formatted in the default locale's style.
					final String dString = DateFormat.getDateTimeInstance().format(theDate);

					report += dString + newline + newline;

					this.writeLine(out, report);
				}

				/**
				 * Write a line for the contact entry, indicating the result.
				 *
				 * @param out stream to write to
				 * @param o contact entry whose result is being reported
				 * @param fName name of the folder for this entry
				 * @param c result of the import for this contact
				 */
				private void writeEntryLine(final FileOutputStream out, final ContactListDocument.ContactInfo o, final String fName, final byte c)
				{
					String theLine = Messages.getString("UserID") + ": " + "\"" + o.getUserId() + "\"" + ", "
							+ Messages.getString("DisplayName").substring(1) + ": " + "\"" + o.getDisplayName() + "\"" + ", ";

					String fString;

					// Concatenating a Character with a String yields text, so the folder Work
					// becomes "Work" in quotes.
					final Character quote = '"';

					if (fName.length() > 0)
					{
						fString = quote + fName;
						fString = fString + quote;
					}
					else
					{
						fString = Messages.getString("NoFolder");
					}

					theLine = theLine + Messages.getString("Folder") + ": " + fString;

					switch (c)
					{
						case 0:
						{
							theLine = theLine + " " + Messages.getString("AddedSuccessfully");

							break;
						}
						case 1:
						// Codes 1 and 5 both produce the NoUserId text.
						case 5:
						{
							theLine = theLine + " " + Messages.getString("NotAdded") + Messages.getString("NoUserId");

							break;
						}
						case 2:
						{
							theLine = theLine + " " + Messages.getString("NotAdded") + Messages.getString("Duplicate");

							break;
						}
						case 3:
						{
							theLine = theLine + " " + Messages.getString("NotAdded") + Messages.getString("AddContactError");

							break;
						}
						case 4:
						{
							theLine = theLine + " " + Messages.getString("NotAdded") + Messages.getString("AddedTooMany");

							break;
						}
						case 6:
						{
							theLine = theLine + " " + Messages.getString("NotAdded") + Messages.getString("CantAddSelf");

							break;
						}
						default:
						{
							break;
						}
					}

					theLine += "\r\n";

					this.writeLine(out, theLine);
				}

				/**
				 * Write a single line to the report file.
				 *
				 * @param out stream to write to
				 * @param text string to write to stream
				 */
				private void writeLine(final FileOutputStream out, final String text)
				{
					if (out == null)
					{
						return;
					}

					try
					{
						// The report is written as UTF-8 without a byte-order mark.
						out.write(text.getBytes("UTF-8"));
					}
					catch (final UnsupportedEncodingException e1)
					{
						e1.printStackTrace();
					}
					catch (final IOException e1)
					{
						e1.printStackTrace();
					}
				}

				/**
				 * Write the accumulated totals to the report file (at the end).
				 *
				 * @param out stream to write to
				 * @param count ImportCounts result counts
				 */
				private void writeTotals(final FileOutputStream out, final ImportCounts count)
				{
					// Write totals

					String theLine = "\r\n" + String.valueOf(count.added);

					// The totals follow a blank line after the last entry.
					theLine = theLine + " " + Messages.getString("AddedSuccessfully") + "\r\n";

					this.writeLine(out, theLine);

					theLine = String.valueOf(count.duplicates);

					theLine = theLine + " " + Messages.getString("Duplicates") + "\r\n";

					this.writeLine(out, theLine);

					theLine = String.valueOf(count.errors);

					theLine = theLine + " " + Messages.getString("Errors") + "\r\n";

					this.writeLine(out, theLine);
				}
			}.start();
		}

		// A load error is reported here and no thread is started. On success this method returns
		// true while the import is still running.
		if (fileError.length() > 0)
		{
			final Object[] substitutions =
			{
				this.fileName
			};
			final String text = MessageFormat.format(fileError, substitutions);

			ErrorDialog.show(Messenger.getMainWindow(), text, 1);

			return false;
		}

		return true;
	}

	/**
	 * Update the UI countLabel contact count display.
	 * 
	 * @param totalCount total number of contacts in the current folder
	 * @param importCount number of contacts imported (or attempted to import)
	 */
	private void updateCount(final int totalCount, final int importCount)
	{
		// CountMask receives the number done as {0} and the total as {1}. Both are formatted as
		// numbers, so large values get locale grouping such as 1,234.
		final String text2 = MessageFormat.format(Messages.getString("CountMask"), new Integer(importCount), new Integer(totalCount));

		this.countLabel.setText(text2);
	}

	/**
	 * Update the UI nameLabel status. Must be called using invokeLater().
	 * 
	 * This method updates the nameLabel in the dialog with the name of the contact folder being imported.
	 * 
	 * @param fName name of contact folder currently being imported
	 */
	private void updateImporting(final String fName)
	{
		// Update status

		final String text1 = MessageFormat.format(Messages.getString("ImportingMask"), fName);

		this.nameLabel.setText(text1);
	}

	/**
	 * Check for cancel
	 *
	 * @return whether or not the client has cancelled the operation
	 */
	private boolean isCancelled()
	{
		return this.cancelled;
	}

	/**
	 * These static helpers are the path by which the window listener and the import thread reach
	 * the dialog's private state.
	 */
	static void requestCancel(final ContactImportDialog dlg)
	{
		dlg.markCancelled();
	}

	/**
	 * Polled by the import thread after each contact.
	 */
	static boolean isCancelledFor(final ContactImportDialog dlg)
	{
		return dlg.isCancelled();
	}

	static ContactListDocument getReader(final ContactImportDialog dlg)
	{
		return dlg.reader;
	}

	/**
	 * This and the two update helpers below touch Swing components, so callers post them with
	 * invokeLater.
	 */
	static void setImportingName(final ContactImportDialog dlg, final String name)
	{
		dlg.updateImporting(name);
	}

	static void updateCountFor(final ContactImportDialog dlg, final int totalCount, final int importCount)
	{
		dlg.updateCount(totalCount, importCount);
	}

	static String getFileName(final ContactImportDialog dlg)
	{
		return dlg.fileName;
	}

	static void showStatusFor(final ContactImportDialog dlg, final String text1, final String text2)
	{
		dlg.showStatus(text1, text2);
	}
}
