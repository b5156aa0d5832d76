/*
 * Builds a modal dialog that shows one contact's name, status, name fields and every non-empty
 * attribute value, and in editable mode lets the user change the contact's display name. The
 * constructors build nothing; setContact stores the contact and the editable flag, then
 * buildContent creates the scroll pane, panels, buttons and close handlers and packs the dialog,
 * so setContact must be called before the dialog is shown. The editable flag decides which label
 * and field fill the first name row, how many buttons there are and which one is the default. OK
 * writes the display name back and passes the contact to the main window's list manager; Cancel,
 * Close, ESC and the window's close box only dispose. CopyPopupMenu offers a single Copy item for
 * a value passed to showCopyMenu.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import com.novell.messenger.Contact;

/**
 * Dialog for displaying and editing contact properties.
 */
public class ContactPropertiesDialog extends JDialog implements
        ActionListener, KeyListener {
    /**
     * OK starts disabled in createButtons and is enabled only by updateOkButton, which runs when a
     * key is released in displayNameField.
     */
    private JButton okButton;
    private JButton cancelButton;
    private JLabel photoLabel;
    private JLabel nameLabel;
    private JLabel statusLabel;
    private JLabel displayNameLabel;
    private SelectOnFocusTextField displayNameField;
    private JLabel fullNameLabel;
    private JLabel emailLabel;
    private JLabel firstNameLabel;
    private JLabel lastNameLabel;
    private JLabel titleLabel;
    private JLabel locationLabel;
    private JLabel additionalPropsLabel;
    private JPanel detailsPanel;
    private JScrollPane propertiesScroll;
    private PairListPanel propertyList;
    /**
     * Set by setContact; populateFields returns early and applyAndClose skips the update when it
     * is null, so a null contact leaves the fields empty.
     */
    private Contact contact;
    /**
     * When true the dialog shows the display-name field and an OK button; when false it shows the
     * common name read-only and a single Close button.
     */
    private boolean editable;

    public ContactPropertiesDialog(Dialog parent, String title) {
        super(parent, title, true);
    }

    public ContactPropertiesDialog(Frame parent, String title) {
        super(parent, title, true);
    }

    public void setContact(Contact aContact, boolean isEditable) {
        this.contact = aContact;
        this.editable = isEditable;
        buildContent();
    }

    private void buildContent() {
        // The anonymous panel reports fixed 5-pixel insets, giving a margin on every side in
        // addition to the 5-pixel gaps of the BorderLayout.
        setContentPane(new JPanel(new BorderLayout(5, 5)) {
            public Insets getInsets() {
                return new Insets(5, 5, 5, 5);
            }
        });
        // The scroll pane must exist before buildPanels, because layoutFields places
        // propertiesScroll and populateFields adds rows to propertyList.
        createScrollPane();
        buildPanels();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });
        // Register ESC to close the dialog.
        cancelButton.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ContactPropertiesDialog.this.actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        UiUtils.applyOrientation(this);
        // Because the dialog cannot be resized, pack fixes its size from the 290 by 320 preferred
        // size of the details panel plus the button row.
        setResizable(false);
        pack();
    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();

        // Only the two buttons, and ESC through the cancel button, reach here; any other source is
        // ignored.
        if (source == this.okButton) {
            applyAndClose();
        } else if (source == this.cancelButton) {
            closeDialog();
        }
    }

    private void createButtons(JPanel controlPanel) {
        okButton = new JButton(Messages.getString("ButtonLabelOK") //$NON-NLS-1$
        );
        okButton.addActionListener(this);
        okButton.setEnabled(false);
        cancelButton = new JButton(Messages.getString("ButtonLabelCancel") //$NON-NLS-1$
        );
        cancelButton.addActionListener(this);

        // In read-only mode the cancel button is relabelled Close and is the only button added; OK
        // is created but not placed.
        if (!editable)
            cancelButton.setText(Messages.getString("ButtonLabelClose")); //$NON-NLS-1$

        if (editable) {
            // OK comes first on Windows or when the main window asks for it; otherwise Cancel
            // comes first.
            if (UiUtils.isWindows() || Messenger.getMainWindow().isOkButtonFirst())
            {
                controlPanel.add(okButton);
                controlPanel.add(cancelButton);
            } else
            {
                controlPanel.add(cancelButton);
                controlPanel.add(okButton);
            }

        } else
            controlPanel.add(cancelButton);

        // Enter activates OK when editable and Close otherwise.
        getRootPane().setDefaultButton(editable ? okButton : cancelButton);
    }

    private void createScrollPane() {
        // On Mac both scrollbars are always shown; elsewhere they appear only when the property
        // list overflows.
        int horScrollBar = UiUtils.isMac()?
        		JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
        		: JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        int verScrollBar = UiUtils.isMac()? JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
        		: JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        // The list receives this dialog, which gives it access to public methods such as
        // showCopyMenu.
        propertyList = new PairListPanel(this);
        propertiesScroll = new JScrollPane(this.propertyList,
                verScrollBar,
                horScrollBar);
        propertiesScroll.setOpaque(true);
        propertiesScroll.setBackground(Color.WHITE);

        // Both the scroll pane and its viewport are made opaque white so the area around the rows
        // matches.
        final JViewport viewport = propertiesScroll.getViewport();

        viewport.setOpaque(true);
        viewport.setBackground(Color.WHITE);
    }

    private void closeDialog() {
        dispose();
    }

    private void applyAndClose() {
        if (contact != null) {
            // The text is applied as typed; OK is only enabled while it is non-empty. The contact
            // is then handed to the list manager's updateAll so the lists can show the new name.
            String displayName = displayNameField.getText();

            contact.setDisplayName(displayName);
            Messenger.getMainWindow().getListManager().updateAll(contact);
        }

        dispose();
    }

    private void updateOkButton() {
        String name = displayNameField.getText();

        // Null or empty text disables OK, so an empty display name cannot be applied through the
        // button.
        if ((name == null) || (name.length() <= 0))
            okButton.setEnabled(false);

        else
            okButton.setEnabled(true);
    }

    public void dispose() {
        // Focus returns to the dialog's parent after disposal, whichever way the dialog was
        // closed.
        super.dispose();
        getParent().requestFocus();
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Checking on key release means the field's text already includes the character just typed or
     * deleted.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getSource() == this.displayNameField) {
            updateOkButton();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    private void buildPanels() {
        createLabels();

        GridBagConstraints constraints = new GridBagConstraints(); // layout
                                                                   // constraints
        JPanel controlPanel = new JPanel(new GridBagLayout());
        // One column per button: two when OK and Cancel are shown, one when only Close is, with 10
        // pixels between them.
        JPanel buttonsPanel = new JPanel(new GridLayout(0, editable ? 2 : 1,
                10, 5));
        createButtons(buttonsPanel);

        // The buttons sit on the trailing side: west in right-to-left locales, east otherwise.
        if (Messages.isRightToLeft())
            constraints.anchor = GridBagConstraints.WEST;

        else
            constraints.anchor = GridBagConstraints.EAST;

        constraints.weightx = 1.0d;
        constraints.insets.bottom = 4;
        constraints.insets.right = 4;
        constraints.insets.left = 4;
        controlPanel.add(buttonsPanel, constraints);
        getContentPane().add(controlPanel, BorderLayout.SOUTH);
        // Labels are placed first and filled afterwards; populateFields only sets text and adds
        // list rows, relying on createLabels and createScrollPane having created them.
        layoutFields();
        populateFields();

        if (editable)
            displayNameField.requestFocus();
    }

    private void createLabels() {
        Icon photo;
        detailsPanel = new JPanel(new GridBagLayout());
        photo = UiUtils.getDesktopIcon32();
        photoLabel = new JLabel(photo);
        nameLabel = new JLabel();
        statusLabel = new JLabel();
        displayNameLabel = new JLabel();
        fullNameLabel = new JLabel(Messages.getString("FullName") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
        firstNameLabel = new JLabel(Messages.getString("FirstName") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
        lastNameLabel = new JLabel(Messages.getString("LastName") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
        emailLabel = new JLabel();
        // Display names are capped at 128 characters, and key releases in this field drive
        // updateOkButton.
        displayNameField = new SelectOnFocusTextField(20);
        displayNameField.setMaxLength(128);
        displayNameField.addKeyListener(this);
        displayNameField.setInputFilter(";"); //$NON-NLS-1$
        // displayNameLabel gets its localized text with a colon through UiUtils.setLabelText,
        // which is also given the field.
        UiUtils.setLabelText(displayNameLabel, displayNameField, Messages
                .getString("DisplayName") //$NON-NLS-1$
                + ":"); //$NON-NLS-1$
        titleLabel = new JLabel();
        locationLabel = new JLabel();
        additionalPropsLabel = new JLabel(Messages
                .getString("AdditionalProperties") //$NON-NLS-1$
                + ":"); //$NON-NLS-1$
    }

    private String localizedPropertyName(String name) {
        String localName = null;

        // Matching is exact and case-sensitive, so "Title" is mapped while "title" is not.
        if (name.compareTo("Internet EMail Address") == 0) {
            localName = Messages.getString("PropsEmail");
        } else if (name.compareTo("OU") == 0) {
            localName = Messages.getString("PropsDepartment");
        } else if (name.compareTo("Title") == 0) {
            localName = Messages.getString("PropsTitle");
        } else if (name.compareTo("personalTitle") == 0) {
            localName = Messages.getString("PropsPersonalTitle");
        } else if (name.compareTo("L") == 0) {
            localName = Messages.getString("PropsLocation");
        } else if (name.compareTo("Description") == 0) {
            localName = Messages.getString("PropsDescription");
        } else if (name.compareTo("telephoneNumber") == 0) {
            localName = Messages.getString("PropsTelephone");
        } else if (name.compareTo("mailstop") == 0) {
            localName = Messages.getString("PropsMailstop");
        }

        // Falls back to the raw attribute name when there is no mapping, or when the lookup is
        // empty or equals the literal checked here. For example "telephoneNumber" yields the
        // PropsTelephone text, while an unmapped "cn" stays "cn".
        if (localName == null || localName.length() == 0
                || localName.compareTo("XXXXX") == 0) {
            // return the property name if we dont find a localized name
            return name;
        }

        return localName;
    }

    private void populateFields() {
        if (this.contact == null)
            return;

        this.nameLabel.setText(this.contact.getFullName());

        // Status line shows the status message, or the presence type if there is none
        String status = Messages.getString("Status") + ":  "; //$NON-NLS-1$ //$NON-NLS-2$

        String statusMessage = this.contact.getStatusMessage();

        // For example, an empty status message with presence 4 gives "Status:  " followed by the
        // StatusTypeAway text; presence values outside 1 to 5 give StatusTypeUnknown.
        if ((statusMessage == null) || (statusMessage.length() == 0)) {
            int contactPresence = this.contact.getPresence();

            switch (contactPresence) {
            case 1:
                statusMessage = Messages.getString("StatusTypeOffline"); //$NON-NLS-1$
                break;
            case 2:
                statusMessage = Messages.getString("StatusTypeOnline"); //$NON-NLS-1$
                break;
            case 3:
                statusMessage = Messages.getString("StatusTypeBusy"); //$NON-NLS-1$
                break;
            case 4:
                statusMessage = Messages.getString("StatusTypeAway"); //$NON-NLS-1$
                break;
            case 5:
                statusMessage = Messages.getString("StatusTypeIdle"); //$NON-NLS-1$
                break;
            default:
                statusMessage = Messages.getString("StatusTypeUnknown"); //$NON-NLS-1$
            }
        }

        status += statusMessage;
        statusLabel.setText(status);

        // Editable property values
        if (editable) {
            // Only the editable form fills displayNameField and selects its text so typing
            // replaces it; the read-only form puts the common name in emailLabel instead.
            String displayName = UiUtils.getUserDisplayName(this.contact);

            this.displayNameField.setText(displayName);
            displayNameField.selectAll();
        } else {
            String email = this.contact.getCommonName();
            this.emailLabel.setText(email);
        }

        // Non-editable property values
        String firstName = this.contact.getFirstName();
        this.titleLabel.setText(firstName);

        String lastName = this.contact.getLastName();
        this.locationLabel.setText(lastName);
        Enumeration enumeration = this.contact.getAttributeNames();

        // Each non-null, non-empty value becomes its own row of [localized name, value], so an
        // attribute with three values adds three rows with the same name; a null value array adds
        // none.
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                String name = (String) enumeration.nextElement();
                String values[] = this.contact.getAttributeValues(name);
                String localName = localizedPropertyName(name);
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] != null && values[i].length() > 0) {
                            Vector <String> property = new Vector<String>();
                            property.add(localName);
                            property.add(values[i]);
                            this.propertyList.addPair(property);
                        }
                    }
                }
            }
        }
    }

    private void layoutFields() {
        JSeparator sep1 = new JSeparator();
        JSeparator sep2 = new JSeparator();
        // One constraints object is reused throughout, so any field not reset (anchor, insets,
        // fill, weights) carries over from the previous add.
        GridBagConstraints constraints = new GridBagConstraints(); // layout
                                                                   // constraints

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(4, 4, 4, 4);

        // Picture and status details

        JPanel sub1 = new JPanel(new GridBagLayout());

        // sub1 has its own grid: the photo spans two rows in column 1, with the name and status
        // stacked in column 2.
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        constraints.weightx = 0.2d;
        sub1.add(photoLabel, constraints);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.8d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        sub1.add(nameLabel, constraints);
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.8d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        sub1.add(statusLabel, constraints);
        // Rows of detailsPanel run top to bottom: 1 status block, 2 separator, 3 name fields, 4
        // separator, 5 heading, 6 property list.
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 2;
        detailsPanel.add(sub1, constraints);

        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(sep1, constraints);

        // Common and custom values

        JPanel sub2 = new JPanel(new GridBagLayout());

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.2d;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Editable mode pairs the display-name label with its text field; read-only mode pairs the
        // full-name label with the common name.
        if (editable)
            sub2.add(displayNameLabel, constraints);

        else
            sub2.add(fullNameLabel, constraints);

        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.weightx = 0.8d;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        if (editable)
            sub2.add(displayNameField, constraints);

        else
            sub2.add(emailLabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 0.2d;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        sub2.add(firstNameLabel, constraints);
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.weightx = 0.2d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        sub2.add(titleLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.weightx = 0.2d;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        sub2.add(lastNameLabel, constraints);
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.weightx = 0.2d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        sub2.add(locationLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.gridwidth = 2;
        detailsPanel.add(sub2, constraints);

        constraints.insets = new Insets(3, 4, 4, 3);
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(sep2, constraints);

        // Property pairs

        constraints.gridx = 1;
        constraints.gridy = 5;
        constraints.weightx = 0.2d;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(additionalPropsLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 6;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0d;
        // Only the property list has vertical weight, so it takes whatever height the 290 by 320
        // preferred size leaves after the rows above.
        constraints.weighty = 1.0d;
        constraints.fill = GridBagConstraints.BOTH;
        detailsPanel.add(propertiesScroll, constraints);
        detailsPanel.setPreferredSize(new Dimension(290, 320));
        getContentPane().add(detailsPanel, BorderLayout.NORTH);
    }

    public void showCopyMenu(MouseEvent me, String value) {
        // No menu is shown without an event or for an empty value, since there would be nothing to
        // copy.
        if ((me == null) || (value == null) || (value.length() == 0))
            return;

        // Show the popup at the location of the mouse click

        CopyPopupMenu popup = new CopyPopupMenu(value);
        Component comp = me.getComponent();
        // The popup opens at the click point, in the coordinates of the component that received
        // the event.
        popup.show(comp, me.getX(), me.getY());
    }

    private class CopyPopupMenu extends JPopupMenu implements ActionListener {
        private JMenuItem copyItem;
        private String text = null;

        public CopyPopupMenu(String text) {
            super();

            // Take a copy of the text to copy

            this.text = text;

            // Set right or left orientation if necessary

            UiUtils.applyMenuOrientation(this);

            // Add the menu items

            copyItem = new JMenuItem(Messages.getString("MenuEditCopy")); //$NON-NLS-1$
            copyItem.addActionListener(this);
            UiUtils.setButtonText(copyItem, Messages.getString("MenuEditCopy")); //$NON-NLS-1$
            add(copyItem);
        }

        public void actionPerformed(ActionEvent e) {
            // Copies the text given at construction to the clipboard through UiUtils.
            if (e.getSource() == copyItem)
                UiUtils.copyToClipboard(text);
        }
    }
}
