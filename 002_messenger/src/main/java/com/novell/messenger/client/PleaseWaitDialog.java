/*
 * Non-modal dialog that shows one localized "please wait" label inside a PleaseWaitPanel, whose
 * fixed insets pad the label; pack() sets the dialog's size once the label is placed.
 */
package com.novell.messenger.client;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PleaseWaitDialog extends JDialog {
    private JLabel messageLabel;

    public PleaseWaitDialog(Frame parent, String title) {
        // Passing false for modal means that showing the dialog does not block the caller.
        super(parent, title, false);
        initLayout();
    }

    private void initLayout() {
        messageLabel = new JLabel(MessageBundle.getString("PleaseWait"));

        JPanel contentPanel = new PleaseWaitPanel(this, new GridBagLayout());
        setContentPane(contentPanel);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor     = GridBagConstraints.NORTHWEST;
        c.weightx    = 0;
        c.weighty    = 0.5;
        c.gridx      = 0;
        c.gridy      = 0;
        c.gridwidth  = 1;
        c.fill       = GridBagConstraints.NONE;
        c.insets     = new Insets(0, 0, 0, 3);

        contentPanel.add(messageLabel, c);

        UiUtil.setupComponent(this);
        // Resizing is disabled, and pack sizes the dialog to the label plus the panel insets.
        setResizable(false);
        pack();
    }
    public void dispose() {
        super.dispose();
    }
}
