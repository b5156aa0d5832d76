/*
 * Item listener that makes the owning StatusDialog2's reply area disabled, read-only and
 * transparent while the combo's Online entry (index 2) is selected, and turns it back on for Away
 * or Busy.
 */
package com.novell.messenger.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The item listener for the status combo box
 */
class StatusTypeListener implements ItemListener {
    private final StatusDialog2 owner;

    StatusTypeListener(StatusDialog2 owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        // Reads the combo's current selection rather than the event, so the deselect and select
        // events of one change both leave the same state.
        if (StatusDialog2.getStatusCombo(owner).getSelectedIndex() == 2) { // online status
            StatusDialog2.getReplyArea(owner).setEnabled(false);
            StatusDialog2.getReplyArea(owner).setEditable(false);
            StatusDialog2.getReplyArea(owner).setOpaque(false);
        } else {
            StatusDialog2.getReplyArea(owner).setEnabled(true);
            StatusDialog2.getReplyArea(owner).setEditable(true);
            StatusDialog2.getReplyArea(owner).setOpaque(true);
        }
    }
}
