package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Contact;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A stateless Swing panel for displaying Multi-User Chat properties.
 */
@SuppressWarnings("serial")
public class ChatPropertiesPanel3 extends JPanel {

	private JLabel alwaysArchiveLabel;
	private JLabel descriptionLabel;
	private JLabel maxParticipantsLabel;
	private JLabel nameLabel;
	private JLabel ownerLabel;
	private JLabel passwordLabel;
	private JLabel ownerIcon;
	private JLabel alwaysArchiveValue;
	private JLabel passwordValue;
	private JLabel maxParticipantsValue;
	private JScrollPane descriptionScroll;
	private JTextArea descriptionArea;
	private JTextField nameField;
	private JTextField ownerField;
	private ChatRoom chat = null;
	
	/**
	 * ChatPropertiesPanel constructor
	 *
	 * @param chat the chat room to display, or null
	 */
	public ChatPropertiesPanel3(ChatRoom chat) {
		// The components must exist before layoutFields adds them and populate fills them.
		createLabels();
		layoutFields();
		populate(chat);
	}

	/**
	 * Creates a JPanel to show additional info about chat room.
	 * Including the value for requires password, max users, and auto archive.
	 *
	 * @return a panel with info filled out
	 */
	private JPanel createInfoPanel() {
		
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		// NORTHEAST and NORTHWEST are absolute anchors, so the corner is picked from the text
		// direction.
		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.NORTHEAST;
		} else {
			c.anchor = GridBagConstraints.NORTHWEST;
		}
		
		c.insets = new Insets(3,3,3,3);
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// "Required Password" label and Y or N indicator
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0;
		panel.add(passwordLabel, c);
		c.gridx = 2;
		c.weightx = 1;
		// insets is the same object as c.insets, so each left and right value set here is reset by
		// hand for the next row.
		c.insets.left = 10;		// space between label and value
		// The large right inset keeps each short value away from the panel's right edge.
		c.insets.right = 180;	// force a fill
		panel.add(passwordValue, c);		

		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 0;
		c.insets.left = 3;
		c.insets.right = 3;
		panel.add(maxParticipantsLabel, c);
		c.gridx = 2;
		c.weightx = 1;
		c.insets.left = 10;
		c.insets.right = 180;
		panel.add(maxParticipantsValue, c);

		c.gridx = 1;
		c.gridy = 3;
		c.weightx = 0;
		c.insets.left = 3;
		c.insets.right = 3;
		panel.add(alwaysArchiveLabel, c);
		
		c.gridx = 2;
		c.weightx = 1;
		c.insets.left = 10;
		c.insets.right = 180;
		panel.add(alwaysArchiveValue, c);
		return panel;
	}

	/**
	 * Create the panel labels
	 *
	 */
	private void createLabels() {

		alwaysArchiveLabel = new JLabel(Messages.getString("ChatPropertiesAlwaysArchive"));
		descriptionLabel = new JLabel(Messages.getString("ChatPropertiesDescription"));
		maxParticipantsLabel = new JLabel(Messages.getString("ChatPropertiesMaxParticipants"));
		nameLabel = new JLabel(Messages.getString("ChatPropertiesName"));
		ownerLabel = new JLabel(Messages.getString("ChatPropertiesOwner"));
		passwordLabel = new JLabel(Messages.getString("ChatPropertiesPassword"));

		ownerIcon = new JLabel();
		maxParticipantsValue = new JLabel();
		alwaysArchiveValue = new JLabel();
		passwordValue = new JLabel();

		// 80 columns is the preferred width; the minimum sizes below keep the fields usable when
		// the panel is narrow.
		nameField = new JTextField(80);
		ownerField = new JTextField(80);
		
		nameField.setMinimumSize(new Dimension(276,20));
		ownerField.setMinimumSize(new Dimension(250,20));

		// On the Mac the vertical scrollbar is always shown.
		int showPolicy;
		if (UiUtils.isMac()) {
			showPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		} else {
			showPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		}
		// Two rows high with word wrap, and no horizontal scrollbar, so long descriptions only
		// scroll vertically.
		descriptionArea = new JTextArea(null, 2, 80);
		descriptionScroll = new JScrollPane(descriptionArea,showPolicy,
											JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		descriptionScroll.setMinimumSize(new Dimension(200,36));


		// Only the description area is turned right to left here.
		if (Messages.isRightToLeft()) {
			descriptionArea.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
	}

	/**
	 * Display the given ChatRoom settings.
	 *
	 * @param chat  The chat room to display, if any, otherwise null.
	 */
	private void populate(ChatRoom chat) {

		Color bg;

		// Every field is read-only, so the panel only displays a room.
		ownerField.setEditable(false);
		nameField.setEditable(false);
		descriptionArea.setEditable(false);

		// The description area takes the name field's background so both read-only fields look the
		// same.
		bg =  nameField.getBackground();
		descriptionArea.setOpaque(true);
		descriptionArea.setBackground(bg);
		
		// With a null room the fields stay empty and the owner icon is not set.
		if(chat != null) {
			this.chat = chat;
			setOwner(this.chat.getOwner());
			
			String toDisplay = this.chat.getDisplayName();
			nameField.setText(toDisplay);
			
			toDisplay = this.chat.getDescription();
			
			descriptionArea.setText(toDisplay);
	
			toDisplay = Messages.getString(
							this.chat.isPasswordRequired() ? "Yes" : "No");
			
			passwordValue.setText(toDisplay);
			
			int max = this.chat.getMaxUsers();
			
			maxParticipantsValue.setText(String.valueOf(max));
			
			toDisplay = Messages.getString(
							this.chat.isArchived() ? "Yes" : "No");
	
			alwaysArchiveValue.setText(toDisplay);
		}
	}

	/**
	 * Layout the individual components. Sets up a GridBagLayout on this
	 * panel and adds the components to it.
	 */
	private void layoutFields() {

		JPanel info = createInfoPanel();

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.NORTHEAST;
		} else {
			c.anchor = GridBagConstraints.NORTHWEST;
		}
		
		c.insets = new Insets(5,5,5,5);
		
		// "Owner" label
		c.gridx = 1;
		c.gridy = 1;
		c.weighty = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.NONE;
		add(ownerLabel, c);

		// Owner icon and name
		c.gridy = 2;
		c.weightx = 0;
		c.gridwidth = 1;
		add(ownerIcon, c);
		c.gridx = 2;
		c.weightx = 1;
		add(ownerField, c);

		// "Name" label and value in a text box
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		add(nameLabel, c);
		c.gridy = 4;
		add(nameField, c);

		// "Description" label  and value in a text box
		c.gridy = 5;
		add(descriptionLabel, c);
		c.gridy = 6;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(descriptionScroll, c);
		
		// "Required password" info panel
		c.gridy = 7;
		// Only this row has weighty, so it takes all extra vertical space and the rows above stay
		// packed at the top.
		c.fill = GridBagConstraints.NONE;		// takes the remaining vertical space
		c.weighty = 1;
		add(info, c);
	}

	/**
	 * Set the owner of the room and its status
	 *
	 * @param user the owner, or null
	 */
	public void setOwner(Contact user) {
		if (user != null) {
			String blurb;
			blurb = UiUtils.getUserDisplayName(user);

			ownerField.setText(blurb);

			ownerIcon.setIcon(UiUtils.getStatusIcon(user.getPresence()));

		} else {
			// With no owner the field is cleared and the invalid icon is shown.
			ownerField.setText("");
			ownerIcon.setIcon(UiUtils.getInvalidIcon());
		}
	}
};
