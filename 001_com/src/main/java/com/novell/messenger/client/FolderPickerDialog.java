package com.novell.messenger.client;

import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Select a folder. If the user cancels the dialog, the confirmed flag will be false and the contents of the folder name
 * will be ignored. Default to add contact to root, not to last-used folder.
 */
public class FolderPickerDialog extends JDialog implements ActionListener, MouseListener {
	/**
	 * Stays false unless a folder is confirmed by OK, Enter or double-click.
	 */
	private boolean confirmed = false;
	private DefaultListModel folderListModel;
	private JButton cancelButton;
	private JButton okButton;
	private JLabel label;
	private JList folderList;
	private JScrollPane scrollPane;
	/**
	 * An empty string stands for the root folder. It is also the value when nothing was confirmed.
	 */
	private String selectedFolder = ""; //$NON-NLS-1$

	/**
	 * Creates a modal folder picker dialog.
	 * 
	 * @param frame a <code>Frame</code> value
	 * @param title a <code>String</code> value
	 */
	public FolderPickerDialog(Frame frame, String title) {
		// Always modal, so the caller reads the result after show returns.
		super(frame, title, true);

		initialize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == okButton)
			confirmSelection();
		else if (source == cancelButton)
			cancel();
	}

	/**
	 * Adds a folder's name to the list; the root folder gets its own label.
	 * 
	 * @param folder a <code>ContactFolder</code> value
	 */
	private void addFolder(ContactFolder folder) {
		String folderName;

		// The root folder is listed under a localized label instead of its own name.
		if (folder.isRoot())
			folderName = Messages.getString("AddToRootFolder"); //$NON-NLS-1$
		else
			folderName = folder.getDisplayName();

		// Appends at the end, so list order follows the order of the calls.
		this.folderListModel.add(this.folderListModel.getSize(), folderName);
	}

	/**
	 * Cancel the folder picker dialog.
	 */
	private void cancel() {
		dispose();
	}

	/**
	 * Hides the dialog and returns focus to the parent.
	 */
	public void dispose() {
		super.dispose();
		getParent().requestFocus();
	}

	/**
	 * Returns the selected folder name, or an empty string for the root folder.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getSelectedFolder() {
		return this.selectedFolder;
	}

	/**
	 * Returns whether the dialog was confirmed.
	 * 
	 * @return a <code>boolean</code> value
	 */
	public boolean isConfirmed() {
		return this.confirmed;
	}

	/*
	 * Initialize the dialog.
	 */
	private void initialize() {
		label = new JLabel(Messages.getString("SelectFolder2"));
		folderListModel = new DefaultListModel();
		folderList = new JList(folderListModel);
		// Without a session the list stays empty with nothing selected.
		loadFolders();
		folderList.addMouseListener(this);
		// Fixed preferred size of 250 x 125 for the list.
		folderList.setPreferredSize(new Dimension(250, 125));
		UiUtils.setLabelText(label, folderList, Messages.getString("SelectFolder2"));
		scrollPane = new JScrollPane(folderList);

		scrollPane.getViewport().setView(folderList);
		// Create the Cancel & OK buttons.
		okButton = new JButton(Messages.getString("ButtonLabelOK")); //$NON-NLS-1$
		cancelButton = new JButton(Messages.getString("ButtonLabelCancel")); //$NON-NLS-1$
		// Add listeners to the new buttons.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Add escape key close as action-preformed
		cancelButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FolderPickerDialog.this.actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ex) {
				cancel();
			}
		});

		// Lay-out the configurable components of the dialog.
		layoutComponents();

		// Apply component orientation for RTL languages.
		UiUtils.applyOrientation(this);

		// Set the dialog to be un-resizable.
		setResizable(false);

		// Size the dialog.
		pack();
	}

	/*
	 * Layout the dialog components.
	 */
	private void layoutComponents() {
		// Create the main panel.
		JPanel outerPanel = new FolderPickerPanel(this, new GridBagLayout());
		// The content panel supplies the 5-pixel margin.
		setContentPane(outerPanel);

		// Build button bar panel.
		ButtonPanel buttonBar = new ButtonPanel();
		setupButtons(buttonBar);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// GridBagLayout copies constraints on add, so later changes affect only later components.
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.weighty = 0.2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Overrides the HORIZONTAL fill set above, so the label keeps its natural size.
		gridBagConstraints.fill = GridBagConstraints.NONE;
		outerPanel.add(label, gridBagConstraints);

		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.weighty = 0.6;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		outerPanel.add(scrollPane, gridBagConstraints);

		// Anchors the button bar to the trailing edge; the label and list keep NORTHWEST.
		if (Messages.isRightToLeft())
			gridBagConstraints.anchor = GridBagConstraints.WEST;
		else
			gridBagConstraints.anchor = GridBagConstraints.EAST;

		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		// 8-pixel gap above the button bar.
		gridBagConstraints.insets = new Insets(8, 0, 0, 0);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		outerPanel.add(buttonBar, gridBagConstraints);
	}

	/*
	 * Set up the buttons on the dialog.
	 */
	private void setupButtons(ButtonPanel buttonBar) {
		buttonBar.setCancelButton(okButton);
		buttonBar.setPrimaryButton(cancelButton);
		buttonBar.addButtons();
		// Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Fills the list with the root folder and its sub-folders.
	 */
	private void loadFolders() {
		MessengerSession session = Messenger.getSession();

		if (session == null)
			return;

		// Cleared first, so loading again does not duplicate entries.
		this.folderListModel.clear();

		ContactFolder root = session.getRootFolder();

		// Add the fake root folder and make it selected.
		addFolder(root);
		// The root is always index 0 and is preselected, so OK with no change picks the root.
		folderList.setSelectedIndex(0);

		// Only direct sub-folders of the root are listed, not deeper levels.
		int count = root.getFolderCount();

		for (int i = 0; i < count; i++) {
			ContactFolder folder = root.getFolder(i);

			if (folder == null)
				continue;

			addFolder(folder);
		}
	}

	public void mouseClicked(MouseEvent me) {
		// A left-button double-click confirms; its first click has already selected the item under
		// the pointer.
		if (me.getButton() == MouseEvent.BUTTON1 && me.getClickCount() >= 2) {
			confirmSelection();
		}
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	public void mouseReleased(MouseEvent me) {
	}

	/**
	 * Stores the selected folder and closes the dialog.
	 */
	private void confirmSelection() {
		// Set before dispose, so isConfirmed is true when the modal show returns.
		this.confirmed = true;

		// Index 0 is the root and maps to an empty string. With no selection (index -1) the stored
		// name is null.
		if (this.folderList.getSelectedIndex() == 0)
			this.selectedFolder = "";
		else
			this.selectedFolder = (String) this.folderList.getSelectedValue();

		dispose();
	}
}
