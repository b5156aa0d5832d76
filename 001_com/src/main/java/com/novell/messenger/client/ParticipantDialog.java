/*
 * Shows a contact list of possible participants, lets the user pick some, and returns the picks as
 * a ContactList. The constructor builds the list panel, the buttons and the Escape binding. The
 * caller must then call setCandidates, may call setExcludedName, and only then calls
 * addCandidates, which reads the candidates and fills the panel. OK runs collectResult, which
 * wraps each selected contact for getResult. Cancel, Escape or closing the window clear the
 * confirmed flag instead. Both paths end in dispose, which returns focus to the parent.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Select participants from a contact list. The list is pre-filled from the candidate list, minus the excluded name.
 */

public class ParticipantDialog extends JDialog implements ActionListener {
	/**
	 * Starts true, so isConfirmed reports true unless cancel has run; only cancel sets it false.
	 */
	private boolean confirmed = true;
	private JButton okButton;
	private JButton cancelButton;
	private JLabel participantsLabel;
	private ContactListPanel participantList;
	private ContactList candidates;
	/**
	 * Filled by collectResult and stays null until OK has been pressed.
	 */
	private ContactList result;
	/**
	 * Compared case-insensitively with each candidate's tooltip; when it is null,
	 * String.equalsIgnoreCase returns false and no candidate is excluded.
	 */
	private String excludedName;

	public ParticipantDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);

		initialize();
	}

	/*
	 * Action performed on button.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == this.okButton)
			confirm();
		else if (source == this.cancelButton)
			cancel();
	}

	private void selectUser(Contact user) {
		if (this.participantList == null)
			return;

		this.participantList.removeContact(user);
	}

	/*
	 * Build the button panel.
	 */
	private void buildButtons(javax.swing.JPanel panel) {
		okButton = new JButton(Messages.getString("ButtonLabelOK")); //$NON-NLS-1$
		okButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);

		cancelButton = new JButton(Messages.getString("ButtonLabelCancel")); //$NON-NLS-1$
		cancelButton.addActionListener(this);

		ButtonPanel buttonBar = new ButtonPanel();

		buttonBar.setCancelButton(okButton);
		buttonBar.setPrimaryButton(cancelButton);
		buttonBar.addButtons();

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.weightx = 1.0;

		if (Messages.isRightToLeft())
			gridBagConstraints.anchor = GridBagConstraints.WEST;
		else
			gridBagConstraints.anchor = GridBagConstraints.EAST;

		panel.add(buttonBar, gridBagConstraints);
	}

	private void buildList(javax.swing.JPanel panel) {
		participantsLabel = new JLabel(Messages.getString("CurrentParticipants"));
		participantList = new ContactListPanel();
		participantList.setPreferredSize(new Dimension(230, 280));
		participantList.setBorder(BorderFactory.createLoweredBevelBorder());
		participantList.setShowOffline(true);
		participantList.resetView();

		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 3, 2, 3);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(participantsLabel, gridBagConstraints);

		// The label's constraints, insets included, are copied when it is added, so raising the
		// bottom inset to 8 here affects only the list.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets.bottom = 8;

		panel.add(participantList, gridBagConstraints);
	}

	/**
	 * Cancel the dialog.
	 */
	private void cancel() {
		this.confirmed = false;
		dispose();
	}

	/**
	 * Hides the dialog and returns focus to the parent.
	 */
	public void dispose() {
		// Focus goes back to the owner after the window is released, whether OK, Cancel, Escape or
		// closing the window ended it.
		super.dispose();
		getParent().requestFocus();
	}

	public ContactList getResult() {
		return this.result;
	}

	private boolean collectResult() {
		int count = participantList.getSelectionCount();

		// Each call replaces any earlier result with a fresh list, and null selections are
		// skipped, so three selections with one null give two entries.
		result = new ContactList();

		for (int i = 0; i < count; i++) {
			com.novell.messenger.Contact user = (com.novell.messenger.Contact) participantList.getSelectedObjectAt(i);

			if (user == null)
				continue;

			ListItemInfo oldUser = new ListItemInfo();

			if (oldUser != null) {
				if (oldUser.isFlagged())
					continue;

				// The contact's DN becomes the tooltip, the same field addCandidates matches
				// against the excluded name.
				String userTip = user.getDn();

				oldUser.setTooltip(userTip);

				oldUser.setTarget(user);

				this.result.add(oldUser);
			}
		}

		return true;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	private void initialize() {
		// The content pane is installed first because layoutComponents adds its sections through
		// getContentPane.
		ParticipantDialogPanel dialogPanel = new ParticipantDialogPanel(this, new BorderLayout(5, 5));

		setContentPane(dialogPanel);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ex) {
				cancel();
			}
		});

		layoutComponents();
		pack();

		// Requested after pack, once the list sits in a displayable window.
		participantList.requestFocusInWindow();

		// Must follow layoutComponents, because cancelButton is created there. The Escape event
		// carries cancelButton as its source, so actionPerformed routes it to cancel.
		cancelButton.registerKeyboardAction(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ParticipantDialog.this.actionPerformed(e);
			}
		}, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Fills the participant list from the candidates, skipping flagged entries and the excluded name, and selects the
	 * first one added.
	 */
	public void addCandidates() {
		// Throws NullPointerException if setCandidates was not called first.
		int size = this.candidates.size();
		boolean first = true;

		for (int i = 0; i < size; i++) {
			ListItemInfo itemInfo = (ListItemInfo) this.candidates.get(i);

			if (itemInfo == null || itemInfo.isFlagged())
				continue;

			// Example: an excluded name "cn=bob" skips a candidate whose tooltip is "CN=Bob".
			if (itemInfo.getTooltip().equalsIgnoreCase(this.excludedName))
				continue;

			Contact user = itemInfo.getTarget();

			selectUser(user);

			// Only the first candidate that passes both filters is selected in the panel.
			if (first) {
				this.participantList.selectObject(user);
				first = false;
			}
		}
		// One refresh after the loop redraws the panel with every change at once.
		participantList.refreshTree();
	}

	/*
	 * Layout the dialog components.
	 */
	private void layoutComponents() {
		JPanel panel = new JPanel(new GridBagLayout());
		Container cp = getContentPane();

		// Middle section contains participant list.
		javax.swing.JPanel modeSection = new JPanel(new GridBagLayout());

		buildList(modeSection);
		cp.add(modeSection, BorderLayout.CENTER);

		// Add button section of dialog.
		javax.swing.JPanel buttonSection = new JPanel(new GridBagLayout());

		buildButtons(buttonSection);
		cp.add(buttonSection, BorderLayout.SOUTH);

		// Applied after both sections are added, so they exist when the dialog's orientation is
		// set.
		UiUtils.applyOrientation(this);

		panel.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);

		setResizable(false);
	}

	/**
	 * Collects the result and closes the dialog.
	 */
	private void confirm() {
		collectResult();

		this.confirmed = true;

		dispose();
	}

	/**
	 * Set name of contact to exclude from the list of participants.
	 * 
	 * @param name a String.
	 */
	public void setExcludedName(String name) {
		this.excludedName = name;
	}

	public void setCandidates(ContactList list) {
		this.candidates = list;
	}
}
