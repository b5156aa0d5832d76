/*
 * Modal dialog for editing a status entry through a name field, a status-type combo (Away, Busy,
 * Online) and a reply text area. The constructor builds the controls, lays them out above the
 * OK/Cancel buttons, then fills them from the given StatusEntry. Combo indexes 0, 1 and 2 map to
 * status ids 4, 3 and 2 in both populate and onOk, and a StatusTypeListener turns the reply area
 * off while Online is chosen. After the dialog closes, getStatus gives the updated or new entry on
 * OK, and null on cancel or when building the entry throws.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Change Status dialog box.
 */
public class StatusDialog2 extends OkCancelDialog {
    private JComboBox statusCombo;
    private CompactTextField nameField;
    private SelectAllTextArea replyArea;
    private StatusEntry status;
    private JLabel typeLabel;
    private JLabel nameLabel;
    private JLabel replyLabel;

    /**
     * This order fixes the combo indexes used by the renderer, populate and onOk; the strings are
     * looked up once, when the class loads.
     */
    private static final String statusTypes[] = {
        MessageBundle.getString("StatusTypeAway"),
        MessageBundle.getString("StatusTypeBusy"),
        MessageBundle.getString("StatusTypeOnline")
    };

    public StatusDialog2(Component parent, StatusEntry status) {
        // The parent must be a Dialog, or this cast throws ClassCastException.
        super((Dialog) parent, MessageBundle.getString("StatusTitle"), true);

        buildControls();
        buildButtons();
        // populate runs after buildControls has registered the item listener, so choosing a type
        // also sets the reply area's state; choosing index 0 on a fresh combo, already at 0, fires
        // no event and leaves the area enabled.
        populate(status);

        UiUtil.setupComponent(StatusDialog2.this);
        setResizable(false);
        pack();
    }

    /**
     * Builds the controls.
     */
    private void buildControls() {
        statusCombo = new JComboBox(statusTypes);
        statusCombo.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(
                    JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {

                // the combo box itself is rendered with a negative index
                int combobox_index = list.getSelectedIndex();
                // Swing passes index -1 when it paints the closed combo itself, so the selected
                // index picks the icon there instead.
                if (index < 0)
                    index = combobox_index;

                JLabel label = (JLabel)super.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus);
                if (index == 0)
                    label.setIcon(UiUtil.getAwayIcon());
                else if (index == 1)
                    label.setIcon(UiUtil.getBusyIcon());
                else if (index == 2)
                    label.setIcon(UiUtil.getOnlineIcon());
                return label;
            }
        });


        StatusTypeListener status_type_listener = new StatusTypeListener(this);
        statusCombo.addItemListener(status_type_listener);
        nameField = new CompactTextField("", 30);
        nameField.setMaxLength(40);
        nameField.setExcludedChars(";'\"");
        replyArea = new SelectAllTextArea(5, 30);
        replyArea.setLineWrap(true);
        replyArea.setWrapStyleWord(true);
        replyArea.setMaxLength(256);

        // Labels.
        typeLabel = new JLabel(MessageBundle.getString("StatusType"));
        nameLabel = new JLabel(MessageBundle.getString("StatusName"));
        replyLabel = new JLabel();

        // Associate labels with nearby fields.
        UiUtil.setLabelFor(typeLabel, statusCombo, MessageBundle.getString("StatusType"));
        UiUtil.setLabelFor(nameLabel, nameField, MessageBundle.getString("StatusName"));
        UiUtil.setLabelFor(replyLabel, replyArea, MessageBundle.getString("StatusReply"));
    }

    /**
     * Overrides the base class to put the fields panel at the top of the content pane before the
     * base adds its buttons.
     */
    protected void buildButtons() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // First row.
        gbc.insets = new Insets(0, 0, 10, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridx = 1;
        gbc.gridy = 1;
        // The same Insets object is changed for each cell, so every cell resets the left inset it
        // needs.
        gbc.insets.left = 0;
        panel.add(nameLabel, gbc);
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.insets.left = 10;
        panel.add(nameField, gbc);

        // Second row.
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.insets.left = 0;
        panel.add(typeLabel, gbc);
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.insets.left = 10;
        panel.add(statusCombo, gbc);

        // Third row.
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        // A gridwidth of 2 spans both the label and field columns and stays in effect for the
        // scroll pane in the next row.
        gbc.gridwidth = 2;
        gbc.insets.left = 0;
        gbc.insets.top = 2;
        gbc.insets.bottom = 3;
        panel.add(replyLabel, gbc);

        // Fourth row.
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets.left = 0;
        gbc.insets.top = 0;
        gbc.insets.bottom = 5;
        gbc.fill = GridBagConstraints.BOTH;

        panel.add(new JScrollPane(replyArea), gbc);

        /* finish building fields then add field panel to this panel */
        getContentPane().add(panel, BorderLayout.NORTH);

        super.buildButtons();
    }

    private void populate(StatusEntry status) {
        // With a null entry, status stays null, so OK creates a new StatusEntry.
        if (status == null) return;
        this.status = status;

        // Ids 4, 3 and 2 select Away, Busy and Online; any other id returns after the entry has
        // been stored, leaving the name and reply blank.
        if (status.getId() == 4) {
            statusCombo.setSelectedIndex(0);
        } else if (status.getId() == 3) {
            statusCombo.setSelectedIndex(1);
        } else if (status.getId() == 2) {
            statusCombo.setSelectedIndex(2);
        } else {return;}

        nameField.setText(status.getDisplayName());
        replyArea.setText(status.getCode());
    }

    /**
     * Get the status entry generated by this dialog.
     * @return A status entry with data from this dialog, or null if the
     *         dialog was cancelled.
     */
    public StatusEntry getStatus() {
        return status;
    }

    /**
     * Keeps the user's choices.
     */
    protected void onOk() {
        String name = nameField.getText();
        String reply = replyArea.getText();
        int selected = statusCombo.getSelectedIndex();

        if (selected == 0) {
            selected = 4;
        } else if (selected == 1) {
            selected = 3;
        } else if (selected == 2) {
            selected = 2;
            // Online carries no reply text, so the code is set to null whatever the area holds.
            reply = null;
        }

        try {
            // An existing entry is updated in place, so the caller's own object changes; otherwise
            // a new entry is created.
            if (status != null) {
                status.setId(selected);
                status.setDisplayName(name);
                status.setCode(reply);
            } else {
                status = new StatusEntry(selected, name, reply);
            }
        } catch (Exception e) {
            // If a setter or the constructor throws, status becomes null and the dialog stays
            // open, because dispose is skipped.
            status = null;
            return;
        }

        dispose();
    }

    /**
     * Cancels the dialog
     */
    protected void onCancel() {
        // Only the reference is dropped, so getStatus returns null; a passed-in entry keeps its
        // values.
        status = null;
        dispose();
    }

    /**
     * These static accessors let StatusTypeListener reach the private combo and reply area.
     */
    static JComboBox getStatusCombo(StatusDialog2 dialog) {
        return dialog.statusCombo;
    }

    static SelectAllTextArea getReplyArea(StatusDialog2 dialog) {
        return dialog.replyArea;
    }
}
