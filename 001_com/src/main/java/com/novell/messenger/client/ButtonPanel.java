package com.novell.messenger.client;

import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class handles a row of buttons. A primary button, secondary button
 * (optional), and a cancel button must be set first. Then call addButtons()
 * to create the panel. It does this in whatever order is appropriate
 * for the platform.
 */
public class ButtonPanel extends JPanel {
    private JButton primaryButton = null;
    private JButton secondaryButton = null;
    private JButton cancelButton = null;

    /**
     * Construct a panel for button placement.
     */
    public ButtonPanel() {
        // GridLayout with 0 rows and 2 columns fills buttons two per row with 10 px horizontal and
        // 5 px vertical gaps. A third button wraps to a second row.
        super(new GridLayout(0,2,10,5)); 
    }
    
    public void setPrimaryButton(JButton button) {
        primaryButton = button;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.setLayout(layoutManager);
    }

    public void setSecondaryButton(JButton button) {
        secondaryButton = button;
    }

    public void setCancelButton(JButton button) {
        cancelButton = button;
    }

    /**
     * Called when the buttons have all been set and need to be added to
     * the panel. The buttons are added in an order appropriate for the
     * platform.
     */
    public void addButtons() {
        // On Windows, or when the main window asks for it, cancel comes first; otherwise primary
        // comes first and cancel last. Primary and cancel must be set, because adding a null
        // component throws. Each call adds the buttons again.
        if (UiUtils.isWindows() || Messenger.getMainWindow().isOkButtonFirst()) {
            add(cancelButton);
            if (secondaryButton != null) {
                add(secondaryButton);
            }
            add(primaryButton);
        }
        else {
            add(primaryButton);
            if (secondaryButton != null) {
                add(secondaryButton);
            }
            add(cancelButton);
        }
    }
}
