package com.novell.messenger.client;

import javax.swing.JRadioButtonMenuItem;

import com.novell.messenger.MessengerSession;

/** A radio menu item for a status choice.
 */
public class StatusMenuItem extends JRadioButtonMenuItem {
    /**
     * Either pending or locked freezes the radio state: updateSelection then returns without
     * changing the selection.
     */
    private boolean pending;
    private boolean locked;
    private StatusInfo status;
    
    /**
     * Constructor
     */
    StatusMenuItem() {
        super();
        setHorizontalAlignment(LEADING);
        setHorizontalTextPosition(TRAILING);
        pending = false;
        locked = false;
        // An empty StatusInfo, with id 0 and a null title, and no icon.
        status = new StatusInfo();
    }
    
    /**
     * Constructor
     * @param scs Status shown by this item
     */
    StatusMenuItem(StatusInfo scs) {
        super();
        setHorizontalAlignment(LEADING);
        setHorizontalTextPosition(TRAILING);
        pending = false;
        locked = false;
        status = scs;
        setIcon(UiUtils.getStatusIcon(status.getId()));
    }
    
    public void setPending(boolean pending) {
        this.pending = pending;
    }
    
    public boolean isPending() {
        return pending;
    }
    
    /**
     * This indicates this menu item's state is protected.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    /**
     * @return true if this menu item's state is protected from change.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Update the selection status of a StatusMenuItem
     */
    public void updateSelection() {
        // Without a session the selection is left untouched.
        MessengerSession session = Messenger.getSession();
        if (session == null)
            return;
        if (isLocked() || isPending())
            return;
        if (status == null)
            return;
        
        // Determine whether this item is currently the selected status
        boolean stat = false;
        // Selected only when the status id matches and the session text equals the title exactly,
        // case included. Both null counts as a match; only one null does not.
        if (session.getStatus() == status.getId()) {
            String statusText = session.getStatusText();
            String title  = status.getTitle();
            if (statusText == null && title == null)
                stat = true;
            else if (statusText != null && title != null) {
                if (statusText.compareTo(title) == 0)
                    stat = true;
                else
                    stat = false;
            }
            else
                stat = false;
        }

        // Selected
        setSelected(stat);
    }

    /**
     * Return status ID
     * @return Status ID
     */
    public int getStatusId() {
        return status.getId();
    }

    /**
     * Return status title
     * @return Status title
     */
    public String getStatusTitle() {
        return status.getTitle();
    }

    /**
     * Return status description
     * @return Status description
     */
    public String getStatusDescription() {
        return status.getDescription();
    }
}
