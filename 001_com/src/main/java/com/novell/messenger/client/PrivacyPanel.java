/*
 * Options page showing two sorted lists of PrivacyEntry rows, allowed and blocked, with buttons
 * that move, add and remove rows. Edits change only the two list models, the marks on entries and
 * two pending vectors of session entries taken out of a list; applyChanges later pushes all of
 * this to the messenger session and clears it. The changed flag decides whether applyChanges does
 * anything. focusedList chooses which list Remove acts on and which list the renderer draws
 * selected. inAddDialog and updatingSelection keep updateButtons from reacting while selections
 * are being changed in bulk.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.Permission;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PrivacyPanel extends OptionsPanel
	implements
	ActionListener,
	FocusListener,
	ListSelectionListener,
	MouseListener
{
	// Assorted GUI components
	private JLabel allowedLabel;
	private JList allowedList;

	private JLabel blockedLabel;
	private JList blockedList;

	private PrivacyListModel allowedModel;
	private PrivacyListModel blockedModel;

	private JScrollPane allowedScroll;
	private JScrollPane blockedScroll;

	private JButton allowButton;
	private JButton blockButton;
	private JButton addButton;
	private JButton removeButton;

	// Boolean values and assorted detritus
	private boolean inAddDialog;
	/**
	 * True only inside moveSelected, so the selection events fired by its removals and inserts do
	 * not recompute the buttons halfway through.
	 */
	private boolean updatingSelection;
	/**
	 * Set by every add, move or remove; applyChanges returns at once while it is false.
	 */
	private boolean changed;
	private MnemonicTextPane messageArea;
	/**
	 * The list that last gained focus, or null before either has. Remove acts on the allowed list
	 * only when it is this one, and the renderer draws selection only in this list.
	 */
	private Component focusedList;
	/**
	 * Session entries that were taken out of the allowed list without being marked; each is
	 * removed from the session on apply.
	 */
	private Vector pendingAdds;
	/**
	 * Same as pendingAdds, for entries taken out of the blocked list.
	 */
	private Vector pendingRemoves;
	private JDialog dialog;

	/**
	 * Controls must exist before layout and population, and the lists must be filled before
	 * focusDefault picks a list by size. changed is cleared last because populating counts as no
	 * user change.
	 */
	public PrivacyPanel(JDialog dialog)
	{
		super();
		this.dialog = dialog;
		inAddDialog = false;
		updatingSelection = false;
		focusedList = null;
		buildControls();
		layoutControls();
		populateLists();
		focusDefault();
		changed = false;
	}

	private void buildControls()
	{
		// Create the things that are associated with each list
		allowedModel = new PrivacyListModel();
		allowedList = new JList(allowedModel);
		blockedModel = new PrivacyListModel();
		blockedList = new JList(blockedModel);

		allowedLabel = new JLabel(Messages.getString("OptionsPrivacyAllowed"));
		UiUtils.setLabelText(allowedLabel,
							 allowedList,
							 Messages.getString("OptionsPrivacyAllowed"));
		blockedLabel = new JLabel(Messages.getString("OptionsPrivacyBlocked"));
		UiUtils.setLabelText(blockedLabel,
							 blockedList,
							 Messages.getString("OptionsPrivacyBlocked"));

		// Set cell renderers for the lists
		PrivacyCellRenderer renderer = new PrivacyCellRenderer();
		allowedList.setCellRenderer(renderer);
		allowedList.addFocusListener(this);
		allowedList.addListSelectionListener(this);
		allowedList.addMouseListener(this);

		blockedList.setCellRenderer(renderer);
		blockedList.addFocusListener(this);
		blockedList.addListSelectionListener(this);
		blockedList.addMouseListener(this);

		allowedScroll = new JScrollPane(allowedList);
		blockedScroll = new JScrollPane(blockedList);

		// Set list size smaller
		Dimension scrollSize = new Dimension(150, 265);
		allowedScroll.setPreferredSize(scrollSize);
		blockedScroll.setPreferredSize(scrollSize);

		// Create the buttons
		allowButton = new JButton(Messages.getString("OptionsPrivacyAllow"));
		allowButton.addActionListener(this);
		// Allow, Block and Remove stay disabled until updateButtons sees a selection; Add starts
		// enabled.
		allowButton.setEnabled(false);
		UiUtils.setButtonText(allowButton,
							  Messages.getString("OptionsPrivacyAllow"));
		blockButton = new JButton(Messages.getString("OptionsPrivacyBlock"));
		blockButton.addActionListener(this);
		blockButton.setEnabled(false);
		UiUtils.setButtonText(blockButton,
							  Messages.getString("OptionsPrivacyBlock"));
		addButton = new JButton(Messages.getString("OptionsPrivacyAdd"));
		addButton.addActionListener(this);
		UiUtils.setButtonText(addButton, Messages.getString("OptionsPrivacyAdd"));
		removeButton = new JButton(Messages.getString("OptionsPrivacyRemove"));
		removeButton.addActionListener(this);
		removeButton.setEnabled(false);
		UiUtils.setButtonText(removeButton,
							  Messages.getString("OptionsPrivacyRemove"));

		// Create the text at the top describing how this works
		messageArea = new MnemonicTextPane();
		messageArea.setText(Messages.getString("OptionsPrivacyMessage"));
		messageArea.setFont(allowedLabel.getFont());

		// Entries taken out of the allowed and blocked lists; they are
		// removed from the session on apply
		pendingAdds = new Vector();
		pendingRemoves = new Vector();
	}

	/**
	 * Fills the blocked list and then the allowed list from the session, sorting each only once
	 * all rows are appended. A null result, meaning no session, leaves that list empty. The final
	 * focus is set afterwards by focusDefault.
	 */
	private void populateLists()
	{
		Vector entries;
		int count, current;

		// Put blocked entries into the list
		entries = buildBlockedEntries();
		if (entries != null)
		{
			count = entries.size();
			for (current = 0; current < count; current++)
			{
				blockedModel.appendEntry((Comparable) entries.elementAt(current));
			}
			blockedModel.sortEntries();
			blockedList.requestFocus();
		}

		// Put allowed entries into the list
		entries = buildAllowedEntries();
		if (entries != null)
		{
			count = entries.size();
			for (current = 0; current < count; current++)
			{
				allowedModel.appendEntry((Comparable) entries.elementAt(current));
			}
			allowedModel.sortEntries();
			allowedList.requestFocus();
		}
	}

	// Implementation of OptionsPanel class; applies the pending privacy
	// changes to the session
	protected void applyChanges()
	{
		// Steps run in a fixed order: pending removals first, then the everyone row and marked
		// rows of the allowed list, then those of the blocked list. Each failing call overwrites
		// worststatus, so only the last failure is reported. For example, statuses 0, 5, 0, 7
		// report 7.
		int status;
		int worststatus = 0;

		if (!changed)
		{
			return;
		}

		MessengerSession session = Messenger.getSession();
		if (session == null)
		{
			return;
		}

		// When blocking is not locked, nothing is applied and the pending vectors and marks are
		// all kept.
		if (!session.isBlockingLocked())
		{
			return;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// First remove the entries taken out of either list
		status = 0;
		int i;
		int count = pendingAdds.size();
		for (i = 0; i < count; i++)
		{
			status =
				session.removeBlockEntry(((PrivacyEntry) pendingAdds.get(i))
										 .getBuddy());
			if (status != 0)
			{
				worststatus = status;
			}
		}
		pendingAdds.removeAllElements();
		count = pendingRemoves.size();
		for (i = 0; i < count; i++)
		{
			status =
				session.removeBlockEntry(((PrivacyEntry) pendingRemoves.get(i))
										 .getBuddy());
			if (status != 0)
			{
				worststatus = status;
			}
		}
		pendingRemoves.removeAllElements();

		// Now take care of marked items in the allowed list
		PrivacyEntry entry;
		count = allowedModel.getSize();
		for (i = 0; i < count; i++)
		{
			entry = (PrivacyEntry) allowedModel.getEntry(i);
			// The everyone row sitting in the allowed list means blocking should be off;
			// setBlocking is called only if the session differs.
			if (entry.isEveryone())
			{
				if (session.isBlocking())
				{
					status = session.setBlocking(false);
					if (status != 0)
					{
						worststatus = status;
					}
				}
			}
			else
			{
				// Only marked rows are sent, with true for the allowed list. Unmarking afterwards
				// stops the same row being sent again on the next apply.
				if (entry.isMarked())
				{
					status = session.addBlockEntry(entry.getBuddy(), true);
					if (status != 0)
					{
						worststatus = status;
					}
					entry.setMarked(false);
				}
			}
		}

		// Now take care of marked items in the blocked list
		count = blockedModel.getSize();
		for (i = 0; i < count; i++)
		{
			entry = (PrivacyEntry) blockedModel.getEntry(i);
			if (entry.isEveryone())
			{
				// The mirror case: the everyone row in the blocked list turns blocking on if it is
				// off.
				if (!session.isBlocking())
				{
					status = session.setBlocking(true);
					if (status != 0)
					{
						worststatus = status;
					}
				}
			}
			else
			{
				if (entry.isMarked())
				{
					status = session.addBlockEntry(entry.getBuddy(), false);
					if (status != 0)
					{
						worststatus = status;
					}
					entry.setMarked(false);
				}
			}
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// At most one error dialog is shown per apply, however many calls failed.
		if (worststatus != 0)
		{
			// Status for an entry that already exists
			if (worststatus == 53543)
			{
				String message = Messages.getString("PrivacyAddDupe");
				ErrorDialog.show(Messenger.getMainWindow(), message);
			}
			else
			{
				ErrorDialog.show(Messenger.getMainWindow(), worststatus);
			}
		}
	}

	private Vector buildAllowedEntries()
	{
		// Returns null with no session. The everyone row goes here only when the session is not
		// blocking, and buildBlockedEntries adds it only when it is, so it starts in exactly one
		// list.
		MessengerSession session = Messenger.getSession();
		if (session == null)
		{
			return null;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Vector entries;
		Permission permission;
		PrivacyEntry entry;

		entries = new Vector();
		if (!session.isBlocking())
		{
			entry = new PrivacyEntry(this, null, true);
			entries.addElement(entry);
		}

		Enumeration e = session.getAllowList();
		while (e.hasMoreElements())
		{
			permission = (Permission) e.nextElement();
			entry = new PrivacyEntry(this, permission, false);
			entries.addElement(entry);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return entries;
	}

	private Vector buildBlockedEntries()
	{
		MessengerSession session = Messenger.getSession();
		if (session == null)
		{
			return null;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Vector entries;
		Permission permission;
		PrivacyEntry entry;

		entries = new Vector();
		if (session.isBlocking())
		{
			entry = new PrivacyEntry(this, null, true);
			entries.addElement(entry);
		}

		Enumeration e = session.getDenyList();
		while (e.hasMoreElements())
		{
			permission = (Permission) e.nextElement();
			entry = new PrivacyEntry(this, permission, false);
			entries.addElement(entry);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return entries;
	}

	// Checks to see if someone can be added to a list. They can't be added if
	// they're already in the list or they're already in the opposite list
	private PrivacyMatch checkPrivacy(PrivacyListModel sameList,
									  PrivacyListModel otherList,
									  Contact contact,
									  boolean everyone)
	{
		// Returns null when there is no session or no user dn. Otherwise each flag is set on its
		// own. For example, adding a contact to allowed who is already blocked sets isInOtherList,
		// so addable is false.
		String dn;
		MessengerSession session = Messenger.getSession();
		if (session == null)
		{
			return null;
		}
		dn = session.getUserDn();
		if (dn == null)
		{
			return null;
		}

		// Begin by checking to see if the contact is the current user
		PrivacyMatch match = new PrivacyMatch();
		// The self check compares dns ignoring case, and a null contact or a null dn is never
		// self.
		if (contact != null)
		{
			String contactDn = contact.getDn();
			if (contactDn != null)
			{
				if (dn.compareToIgnoreCase(contactDn) == 0)
				{
					match.isSelf = true;
				}
			}
		}

		// Now see if the address is in the opposite list
		if (findEntry(otherList, contact, everyone) != null)
		{
			match.isInOtherList = true;
		}

		// OK, now see if they're in the same list
		if (findEntry(sameList, contact, everyone) != null)
		{
			match.isInSameList = true;
		}
		match.addable =
			(!(match.isInSameList || match.isInOtherList || match.isSelf));
		return match;
	}

	/**
	 * With everyone true, only the everyone row matches. With everyone false, rows are compared by
	 * dn ignoring case, and a null dn on either side never matches, so a null contact never
	 * matches.
	 */
	private PrivacyEntry findEntry(PrivacyListModel list,
								   Contact contact,
								   boolean everyone)
	{
		int count, current;
		PrivacyEntry entry;
		Contact item;
		String dn1, dn2;

		dn2 = null;
		if (contact != null)
		{
			dn2 = contact.getDn();
		}

		count = list.getSize();
		for (current = 0; current < count; current++)
		{
			entry = (PrivacyEntry) list.getEntry(current);

			// Look for and handle the special match case, "everyone"
			if (entry.isEveryone() && everyone)
			{
				return entry;
			}
			if (!entry.isEveryone() && !everyone)
			{
				// It wasn't the everyone match, so compare the contacts
				item = entry.getAddress();
				dn1 = item.getDn();
				if (dn1 != null && dn2 != null)
				{
					if (dn1.compareToIgnoreCase(dn2) == 0)
					{
						return entry;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches one pending vector by dn ignoring case, skipping the everyone row, which has no
	 * address.
	 */
	private PrivacyEntry findEntryIn(Vector list, Contact contact)
	{
		if (contact == null)
		{
			return null;
		}

		int count, current;
		String dn1, dn2;
		PrivacyEntry entry;

		dn2 = contact.getDn();
		count = list.size();
		for (current = 0; current < count; current++)
		{
			entry = (PrivacyEntry) list.get(current);
			if (entry.getAddress() != null)
			{
				dn1 = entry.getAddress().getDn();
				if (dn1 != null && dn2 != null)
				{
					if (dn1.compareToIgnoreCase(dn2) == 0)
					{
						return entry;
					}
				}
			}
		}
		return null;
	}

	/**
	 * If the contact was earlier taken out of this same list, its pending entry is reclaimed
	 * unmarked. For example, removing Bob from allowed queues him in pendingAdds; adding him back
	 * to allowed pulls him out again, so apply neither removes nor re-adds him. The allowed list
	 * is paired only with pendingAdds and the blocked list only with pendingRemoves.
	 */
	private void addEntry(PrivacyListModel list, Contact contact, boolean everyone)
	{
		// Make sure this isn't a duplicate add
		if (findEntry(list, contact, everyone) != null)
		{
			return;
		}

		PrivacyEntry entry = null;

		// Search through the pending lists for already-existing items
		if (list.equals(allowedModel))
		{
			entry = findEntryIn(pendingAdds, contact);
			if (entry != null)
			{
				pendingAdds.remove(entry);
			}
		}
		else
		{
			entry = findEntryIn(pendingRemoves, contact);
			if (entry != null)
			{
				pendingRemoves.remove(entry);
			}
		}

		// Nobody was in the appropriate pending list, so we create a new object
		// for the add
		if (entry == null)
		{
			if (everyone)
			{
				entry = new PrivacyEntry(this, null, true);
				entry.setMarked(true);
			}
			else
			{
				// A non-everyone add with a null contact creates no entry, so nothing changes.
				if (contact != null)
				{
					Permission permission = new Permission(contact);
					entry = new PrivacyEntry(this, permission, false);
					entry.setMarked(true);
				}
			}
		}

		// Now that we have an entry, add it to the list
		if (entry != null)
		{
			list.appendEntry(entry);
			list.sortEntries();
			changed = true;
			notifyListener();
		}
	}

	// Checks whether a contact can be added to the list selected by the
	// boolean parameter
	public boolean validateAdd(Contact contact, boolean allowed)
	{
		// Always checks a single contact, not the everyone row. Returns false without a message
		// when there is no session or no user dn; otherwise one message is shown, checked in the
		// order self, same list, other list.
		PrivacyListModel primary, other;

		if (allowed)
		{
			primary = allowedModel;
			other = blockedModel;
		}
		else
		{
			primary = blockedModel;
			other = allowedModel;
		}
		PrivacyMatch match = checkPrivacy(primary, other, contact, false);
		if (match == null)
		{
			return false;
		}
		if (!match.addable)
		{
			if (match.isSelf)
			{
				ErrorDialog.show(Messenger.getMainWindow(),
									 Messages.getString("PrivacyAddSelf"));
			}
			else
			{
				if (match.isInSameList)
				{
					ErrorDialog.show(Messenger.getMainWindow(),
										 Messages.getString("PrivacyAddDupe"));
				}
				else
				{
					if (match.isInOtherList)
					{
						ErrorDialog.show(Messenger.getMainWindow(),
											 Messages.getString("PrivacyAddBoth"));
					}
				}
			}
			return false;
		}
		return true;
	}

	public boolean addToList(Contact contact, boolean allowed)
	{
		// Does no checking of its own and always returns true; an existing row for the contact
		// makes addEntry do nothing.
		PrivacyListModel list;

		if (allowed)
		{
			list = allowedModel;
		}
		else
		{
			list = blockedModel;
		}
		addEntry(list, contact, false);
		return true;
	}

	private void showAddDialog()
	{
		// Adds go to the allowed list when the everyone row is blocked, and to the blocked list
		// otherwise.
		String message;
		boolean allowed;

		if (findEntry(blockedModel, null, true) != null)
		{
			allowed = true;
			message = Messages.getString("PrivacyAddAllow");
		}
		else
		{
			allowed = false;
			message = Messages.getString("PrivacyAddDeny");
		}
		// From here until the reset below, updateButtons ignores the selection events; the buttons
		// are then refreshed once for the target list.
		inAddDialog = true;
		FindDialog source =
			new FindDialog(dialog, Messages.getString("PrivacyAdd"), 3);
		source.setInviteMessage(message);
		source.setSearchListener(this, allowed);
		source.setLocationRelativeTo(this);
		source.setVisible(true);

		allowedList.setSelectedIndex(0);
		blockedList.setSelectedIndex(0);
		inAddDialog = false;

		if (allowed)
		{
			updateButtons(allowedList);
		}
		else
		{
			updateButtons(blockedList);
		}
	}

	/**
	 * Moves the selected rows from the allowed list to the blocked one when allowed is true, and
	 * the other way when it is false. Indices are handled from highest to lowest, so each removal
	 * leaves the lower indices still to be processed unchanged.
	 */
	private void moveSelected(boolean allowed)
	{
		PrivacyListModel sourceModel, destModel;
		JList sourceList, destList;

		if (allowed)
		{
			sourceModel = allowedModel;
			destModel = blockedModel;
			sourceList = allowedList;
			destList = blockedList;
		}
		else
		{
			sourceModel = blockedModel;
			destModel = allowedModel;
			sourceList = blockedList;
			destList = allowedList;
		}
		int newSelected = 0;
		int count, i, selected;
		PrivacyEntry entry;
		int elements[] = sourceList.getSelectedIndices();
		int size = sourceModel.getSize();

		count = elements.length;
		if (count == 0)
		{
			return;
		}
		updatingSelection = true;
		for (i = count - 1; i >= 0; i--)
		{
			selected = elements[i];
			entry = (PrivacyEntry) sourceModel.getEntry(selected);
			// Unmarked rows came from the session and must be removed there on apply. Marked rows
			// never reached the session, so they are simply dropped, and the everyone row is
			// handled by setBlocking instead.
			if (!entry.isMarked() && !entry.isEveryone())
			{
				if (allowed)
				{
					pendingAdds.addElement(entry);
				}
				else
				{
					pendingRemoves.addElement(entry);
				}
			}
			sourceModel.removeEntry(selected);
			// The size is read after the removal. With 5 entries, removing index 4 selects 3, and
			// removing index 2 selects 2.
			if (selected >= sourceModel.getSize())
			{
				newSelected = selected - 1;
			}
			else
			{
				newSelected = selected;
			}
			// Only newEntry's address and everyone flag are used; addEntry builds or reclaims the
			// entry that is actually inserted.
			PrivacyEntry newEntry =
				new PrivacyEntry(this, entry.getBuddy(), entry.isEveryone());
			newEntry.setMarked(true);
			addEntry(destModel, newEntry.getAddress(), newEntry.isEveryone());
		}
		destList.setSelectedIndex(0);
		sourceList.setSelectedIndex(newSelected);
		updatingSelection = false;
		updateButtons(destList);
		sourceList.repaint();
		destList.repaint();

		changed = true;
		notifyListener();
	}

	/**
	 * Works like moveSelected without a destination list. Marked rows are dropped outright and
	 * unmarked ones are queued for removal on apply. updateButtons disables Remove whenever the
	 * everyone row is selected.
	 */
	private void removeSelected(boolean allowed)
	{
		PrivacyListModel model;
		JList list;

		if (allowed)
		{
			model = allowedModel;
			list = allowedList;
		}
		else
		{
			model = blockedModel;
			list = blockedList;
		}
		int newSelected = 0;
		int count, i, selected;
		PrivacyEntry entry;
		int elements[] = list.getSelectedIndices();
		int size = model.getSize();

		count = elements.length;
		if (count == 0)
		{
			return;
		}
		for (i = count - 1; i >= 0; i--)
		{
			selected = elements[i];
			entry = (PrivacyEntry) model.getEntry(selected);
			if (!entry.isMarked())
			{
				if (allowed)
				{
					pendingAdds.addElement(entry);
				}
				else
				{
					pendingRemoves.addElement(entry);
				}
			}

			model.removeEntry(selected);
			if (selected >= model.getSize())
			{
				newSelected = selected - 1;
			}
			else
			{
				newSelected = selected;
			}
		}
		list.setSelectedIndex(newSelected);
		updateButtons(list);
		changed = true;
		notifyListener();
	}

	// Selects the first entries and sets the initial focus
	private void focusDefault()
	{
		// Selects the first row of each non-empty list. Focus prefers the allowed list when the
		// everyone row is blocked, otherwise the blocked list, then whichever list is non-empty,
		// and finally the Add button.
		boolean blocking;
		JList list = null;

		blocking = (findEntry(blockedModel, null, true) != null);
		int allowedSize = allowedModel.getSize();
		int blockedSize = blockedModel.getSize();

		if (allowedSize > 0)
		{
			allowedList.setSelectedIndex(0);
		}
		if (blockedSize > 0)
		{
			blockedList.setSelectedIndex(0);
		}

		if (blocking == true && allowedSize > 0)
		{
			list = allowedList;
		}
		else
		{
			if (blocking == false && blockedSize > 0)
			{
				list = blockedList;
			}
			else
			{
				if (allowedSize > 0)
				{
					list = allowedList;
				}
				else
				{
					if (blockedSize > 0)
					{
						list = blockedList;
					}
				}
			}
		}

		if (list != null)
		{
			list.requestFocus();
		}
		else
		{
			addButton.requestFocus();
		}
	}

	// Assembles components into panel
	private void layoutControls()
	{
		// Row 1 holds the message across three columns and row 2 the labels in columns 1 and 3.
		// The lists span rows 3 to 7 in columns 1 and 3, with the buttons stacked in column 2 and
		// a blank label as a spacer at row 5.
		GridBagConstraints gc = new GridBagConstraints();
		setLayout(new GridBagLayout());

		gc.insets = new Insets(3, 3, 3, 3);
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = 1;
		gc.gridy = 1;
		gc.weightx = 1.0;
		gc.gridwidth = 3;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(messageArea, gc);

		gc.gridy = 2;
		gc.weightx = 0.0;
		gc.gridwidth = 1;
		add(allowedLabel, gc);
		gc.gridx = 3;
		add(blockedLabel, gc);

		gc.gridx = 1;
		gc.gridy = 3;
		gc.weightx = 0.5;
		gc.weighty = 1.0;
		gc.gridheight = 5;
		gc.fill = GridBagConstraints.BOTH;
		add(allowedScroll, gc);

		gc.gridx = 2;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(blockButton, gc);
		gc.gridy = 4;
		add(allowButton, gc);
		gc.gridy = 5;
		add(new JLabel(" "), gc);
		gc.gridy = 6;
		add(addButton, gc);
		gc.gridy = 7;
		// Giving only the Remove row vertical weight puts the extra height below the buttons, so
		// they stay grouped near the top.
		gc.weighty = 1.0;
		add(removeButton, gc);

		gc.gridx = 3;
		gc.gridy = 3;
		gc.weightx = 0.5;
		gc.gridheight = 5;
		gc.fill = GridBagConstraints.BOTH;
		add(blockedScroll, gc);
	}

	/* ========================= Event handlers ======================== */

	// Handler for "actionPerformed" events
	public void actionPerformed(ActionEvent ev)
	{
		// After a move, focus returns to the list the rows came from. Remove acts on the blocked
		// list unless the allowed list was the last to gain focus, which includes the case where
		// neither has focus yet.
		Object source = ev.getSource();

		if (source.equals(addButton))
		{
			showAddDialog();
		}
		else
		{
			if (source.equals(blockButton))
			{
				moveSelected(true);
				allowedList.requestFocus();
			}
			else
			{
				if (source.equals(allowButton))
				{
					moveSelected(false);
					blockedList.requestFocus();
				}
				else
				{
					if (source.equals(removeButton))
					{
						removeSelected(allowedList.equals(focusedList));
					}
				}
			}
		}
	}

	// Updates all buttons based on current state
	private void updateButtons(JList list)
	{
		// Rules, in order: with no session or blocking not locked, every button is off. An empty
		// selection leaves only Add on. A selection that includes the everyone row enables only
		// the move button for this list. Any locked row turns all three off. Otherwise the move
		// button and Remove are on. For example, selecting unlocked Bob in allowed enables Block
		// and Remove, not Allow.
		Object selected[];
		PrivacyEntry entry;
		int i, count;

		if (inAddDialog || updatingSelection)
		{
			return;
		}

		if (list == null)
		{
			return;
		}

		MessengerSession session = Messenger.getSession();
		if (session == null || session.isBlockingLocked() == false)
		{
			blockButton.setEnabled(false);
			addButton.setEnabled(false);
			allowButton.setEnabled(false);
			removeButton.setEnabled(false);
			return;
		}
		addButton.setEnabled(true);
		int size;
		if (list.equals(allowedList))
		{
			size = allowedModel.getSize();
			if (list.isSelectionEmpty())
			{
				blockButton.setEnabled(false);
				allowButton.setEnabled(false);
				removeButton.setEnabled(false);
				return;
			}
			// This early enabling is overridden by the checks below in every case that reaches
			// them.
			blockButton.setEnabled(true);
		}
		else
		{
			if (list.equals(blockedList))
			{
				size = blockedModel.getSize();
				if (list.isSelectionEmpty())
				{
					blockButton.setEnabled(false);
					allowButton.setEnabled(false);
					removeButton.setEnabled(false);
					return;
				}
				allowButton.setEnabled(true);
			}
			else
			{
				return;
			}
		}

		boolean oneOnline = false;
		boolean everyone = false;

		if (size > 0)
		{
			if (list.getSelectedIndex() != -1)
			{
				selected = list.getSelectedValues();
				count = selected.length;
				for (i = 0; i < count; i++)
				{
					entry = (PrivacyEntry) selected[i];
					if (entry.isEveryone())
					{
						everyone = true;
					}
					if (entry.isOnline())
					{
						oneOnline = true;
					}
				}
			}
		}

		if (everyone)
		{
			if (list.equals(blockedList))
			{
				blockButton.setEnabled(false);
				allowButton.setEnabled(true);
			}
			else
			{
				blockButton.setEnabled(true);
				allowButton.setEnabled(false);
			}
			removeButton.setEnabled(false);
			return;
		}
		if (oneOnline)
		{
			allowButton.setEnabled(false);
			blockButton.setEnabled(false);
			removeButton.setEnabled(false);
			return;
		}
		if (list.equals(blockedList))
		{
			blockButton.setEnabled(false);
			allowButton.setEnabled(true);
		}
		else
		{
			blockButton.setEnabled(true);
			allowButton.setEnabled(false);
		}
		removeButton.setEnabled(true);
		return;
	}

	private void onSelectionChanged(ListSelectionEvent ev)
	{
		JList list = (JList) ev.getSource();
		updateButtons(list);
	}

	// Handler for list selection changes
	public void valueChanged(ListSelectionEvent ev)
	{
		onSelectionChanged(ev);
	}

	// Interface for focus gain and loss handlers
	public void focusGained(FocusEvent ev)
	{
		// Records the focused list so that Remove and the renderer follow it.
		Object source = ev.getSource();

		if (source.equals(allowedList))
		{
			focusedList = allowedList;
			updateButtons(allowedList);
		}
		else
		{
			if (source.equals(blockedList))
			{
				focusedList = blockedList;
				updateButtons(blockedList);
			}
		}
	}

	public void focusLost(FocusEvent ev)
	{
	}

	/* ========== Interface for mouse events from user =============== */
	public void mouseClicked(MouseEvent ev)
	{
		// A double click on a row presses that list's move button, so the same enable rules apply.
		if (!(ev.getSource() instanceof JList))
		{
			return;
		}
		JList list = (JList) ev.getSource();
		if (ev.getClickCount() >= 2)
		{
			int index = list.locationToIndex(new Point(ev.getPoint()));
			if (index == -1)
			{
				return;
			}
			// locationToIndex returns the nearest row, so a click in the empty space below the
			// last row maps to it. Clicks more than one row height below that row's top are
			// ignored, using row 0's height. For example, with a height of 18 and the last row's
			// top at 36, a click at y=60 gives 24, which is over 18, so it is ignored.
			int height = (list.getCellBounds(0, 0)).height;
			Point p = list.indexToLocation(index);
			int top = (int) p.getY();
			if (ev.getY() - top > height)
			{
				return;
			}
			if (list.equals(allowedList))
			{
				if (!allowedList.isSelectionEmpty())
				{
					blockButton.doClick();
				}
			}
			else
			{
				if (list.equals(blockedList))
				{
					if (!blockedList.isSelectionEmpty())
					{
						allowButton.doClick();
					}
				}
			}
		}
	}

	public void mousePressed(MouseEvent ev)
	{
	}

	public void mouseReleased(MouseEvent ev)
	{
	}

	public void mouseEntered(MouseEvent ev)
	{
	}

	public void mouseExited(MouseEvent ev)
	{
	}

	/***************************** Privacy List Model ***********************/
	private class PrivacyListModel extends AbstractListModel
	{
		/**
		 * Holds Comparable entries in display order and fires the matching list events for each
		 * change.
		 */
		private ArrayList entries = new ArrayList();

		public void appendEntry(Comparable entry)
		{
			int index = entries.size();
			entries.add(entry);
			fireIntervalAdded(this, index, index);
		}

		public void appendObject(Object entry)
		{
			appendEntry((Comparable) entry);
		}

		public Object removeEntry(int index)
		{
			Object entry = entries.get(index);
			entries.remove(index);
			fireIntervalRemoved(this, index, index);
			return entry;
		}

		public void sortEntries()
		{
			// Uses PrivacyEntry.compareTo, so after each sort the everyone row is last and locked
			// entries come first.
			Collections.sort(entries);
			fireContentsChanged(this, 0, entries.size() - 1);
		}

		public Object getElementAt(int index)
		{
			return entries.get(index);
		}

		public Object getEntry(int index)
		{
			return getElementAt(index);
		}

		public int getSize()
		{
			return entries.size();
		}
	}

	/***************************** Privacy Match ****************************/
	// Result of checking whether a contact can be added to a list
	private class PrivacyMatch
	{
		public boolean addable = false;
		public boolean isSelf = false;
		public boolean isInSameList = false;
		public boolean isInOtherList = false;
	}

	/***************************** Privacy Cell Renderer ********************/
	private class PrivacyCellRenderer
		extends javax.swing.JLabel
		implements javax.swing.ListCellRenderer
	{
		/**
		 * One instance is shared by both lists; it reconfigures and returns itself for each cell.
		 */
		private Font boldFont;
		private Font plainFont;
		private final PrivacyPanel owner;

		public PrivacyCellRenderer()
		{
			super();
			owner = PrivacyPanel.this;
			setOpaque(true);
			setHorizontalAlignment(JLabel.LEADING);
			plainFont = UiUtils.getDefaultFont();
			boldFont = plainFont.deriveFont(Font.BOLD);
		}

		public java.awt.Insets getInsets(java.awt.Insets i)
		{
			// Fixed padding whatever insets object is passed in.
			return new Insets(1, 5, 1, 2);
		}

		public Insets getInsets()
		{
			return new Insets(1, 5, 1, 2);
		}

		public Component getListCellRendererComponent(JList list,
													  Object value,
													  int index,
													  boolean isSelected,
													  boolean cellHasFocus)
		{
			PrivacyEntry entry;
			ImageIcon newImage;

			// Returns null for any value that is not a PrivacyEntry.
			if (!(value instanceof PrivacyEntry))
			{
				return null;
			}
			entry = (PrivacyEntry) value;
			if (entry.isOnline())
			{
				newImage = UiUtils.loadIcon("no_edit_16.png");
			}
			else
			{
				newImage = UiUtils.loadIcon("blank_16.gif");
			}
			if (entry.isEveryone())
			{
				setFont(boldFont);
			}
			else
			{
				setFont(plainFont);
			}
			// Selection is drawn only in the list recorded in focusedList, so the other list shows
			// no highlight.
			if (!list.equals(PrivacyPanel.getFocusedList(owner)))
			{
				isSelected = false;
			}
			setIcon(newImage);
			setText(value.toString());
			setBackground(isSelected ? SystemColor.textHighlight : Color.white);
			setForeground(isSelected ?
						  SystemColor.textHighlightText : Color.black);
			return this;
		}
	}

	/**
	 * Gives the renderer access to the private focusedList field.
	 */
	static Component getFocusedList(PrivacyPanel panel)
	{
		return panel.focusedList;
	}
}
