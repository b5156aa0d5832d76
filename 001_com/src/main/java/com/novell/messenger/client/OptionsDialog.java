/*
 * Builds a non-resizable settings dialog with a list of page names on one side, a panel that shows
 * one settings page at a time on the other, and OK, Cancel and Apply below. Privacy and history
 * pages exist only with a session or a login, so their list positions are worked out while
 * building. Each page gets this dialog as listener and calls refresh to enable Apply, and
 * applyChanges then asks every existing page to save. Choosing a list entry goes through
 * valueChanged to selectPage, which shows the matching page.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OptionsDialog extends JDialog
    implements ActionListener, ListSelectionListener, Refreshable
{
    /**
     * These are the list positions of the optional pages, set in buildPages. privacyIndex stays 0
     * without a session, and because selectPage tests page 0 first, the privacy branch is then not
     * reached. historyIndex keeps 5 when not logged in, and showPage ignores the null history
     * page.
     */
    private int privacyIndex;
    private int appearanceIndex;
    private int historyIndex = 5;
    private GeneralOptionsPanel generalPanel;
    private MessageOptionsPanel messagesPanel;
    private AlertOptionsPanel alertsPanel;
    private PrivacyPanel privacyPanel = null;
    private AppearanceFontPanel appearancePanel;
    private HistoryOptionsPanel historyPanel = null;
    private JList pageList;
    private ContentPanel contentPanel;
    /**
     * This is set true only when the general page reports a saved change, and nothing resets it.
     */
    private boolean changed = false;
    private JButton okButton;
    private JButton cancelButton;
    private JButton applyButton;

    /**
     * <p>
     * Constructor for OptionsDialog.
     * </p>
     *
     * @param frame a {@link java.awt.Frame} object.
     * @param caption a {@link java.lang.String} object.
     * @param isModal a boolean.
     */
    public OptionsDialog(Frame frame, String caption, boolean isModal)
    {
        // buildPages creates applyButton, so it must run first. Apply starts disabled after pack
        // and only refresh enables it.
        super(frame, caption, isModal);
        buildPages();
        UiUtils.applyOrientation(this);
        pack();
        applyButton.setEnabled(false);
    }

    /**
     * <p>selectPage.</p>
     *
     * @param pageId a int.
     */
    public void selectPage(int pageId)
    {
        if (contentPanel == null)
            return;
        // Pages 0 to 2 are fixed, and the later positions depend on which optional pages exist.
        // For example, with a session and a login, privacy is 3, appearance 4 and history 5. With
        // neither, appearance is 3.
        if (pageId == 0) {
            contentPanel.showPage(generalPanel);
        } else if (pageId == 1) {
            contentPanel.showPage(messagesPanel);
        } else if (pageId == 2) {
            contentPanel.showPage(alertsPanel);
        } else if (pageId == privacyIndex) {
            contentPanel.showPage(privacyPanel);
        } else if (pageId == appearanceIndex) {
            contentPanel.showPage(appearancePanel);
        } else if (pageId == historyIndex) {
            contentPanel.showPage(historyPanel);
        }
        pageList.setSelectedIndex(pageId);
    }

    private int computeListWidth()
    {
        // This is the width that shows the longest entry without scrolling, plus 8 pixels.
        // buildPages raises it to at least 85.
        Dimension d = pageList.getPreferredScrollableViewportSize();
        return (d.width + 8);
    }

    private void buildPages()
    {
        Vector choices = new Vector(6);
        // This is the next free list position after the three fixed pages. Each optional page that
        // is included takes it and moves it on by one.
        int nIndex = 3;
        choices.add(Messages.getString("OptionsGeneral")); //$NON-NLS-1$
        choices.add(Messages.getString("OptionsMessages")); //$NON-NLS-1$
        choices.add(Messages.getString("OptionsAlerts")); //$NON-NLS-1$
        if (Messenger.getSession() != null) {
            choices.add(Messages.getString("OptionsPrivacy")); //$NON-NLS-1$
            privacyIndex = nIndex++;
        }
        choices.add(Messages.getString("OptionsAppearance")); //$NON-NLS-1$
        appearanceIndex = nIndex++;
        // It is read once, so the History entry and historyPanel below depend on the same answer.
        boolean isLoggedIn = Messenger.isLoggedIn();
        if (isLoggedIn) {
            choices.add(Messages.getString("OptionsHistory")); //$NON-NLS-1$
            historyIndex = nIndex++;
        }

        // The index fields must match these list positions, because selectPage maps a selected
        // position to a page through them.
        pageList = new JList(choices);
        pageList.setBorder(BorderFactory.createLoweredBevelBorder());
        pageList.addListSelectionListener(this);
        int nListWidth = computeListWidth();
        if (nListWidth < 85)
            nListWidth = 85;
        pageList.setPreferredSize(new Dimension(nListWidth, 320));
        contentPanel = new ContentPanel();
        contentPanel.setPreferredSize(new Dimension(400, 320));
        generalPanel = new GeneralOptionsPanel();
        contentPanel.addPage(generalPanel);
        generalPanel.setListener(this);
        messagesPanel = new MessageOptionsPanel(this);
        contentPanel.addPage(messagesPanel);
        messagesPanel.setListener(this);
        alertsPanel = new AlertOptionsPanel();
        contentPanel.addPage(alertsPanel);
        alertsPanel.setListener(this);
        // This uses the same test as the Privacy entry above, so privacyPanel is null exactly when
        // that entry is absent. applyChanges relies on that null check.
        if (Messenger.getSession() != null) {
            privacyPanel = new PrivacyPanel(this);
            contentPanel.addPage(privacyPanel);
            privacyPanel.setListener(this);
        }
        appearancePanel = new AppearanceFontPanel(this);
        contentPanel.addPage(appearancePanel);
        appearancePanel.setListener(this);
        if (isLoggedIn) {
            historyPanel = new HistoryOptionsPanel();
            contentPanel.addPage(historyPanel);
            historyPanel.setListener(this);
        }
        layoutContent();
    }

    private void layoutContent()
    {
        OptionsContentPanel content = new OptionsContentPanel(this, new BorderLayout(5, 5));
        setContentPane(content);
        String strPos;
        // In right-to-left locales the list goes east and the content west.
        strPos = (Messages.isRightToLeft()) ? BorderLayout.EAST : BorderLayout.WEST;
        getContentPane().add(pageList, strPos);

        strPos = (Messages.isRightToLeft()) ? BorderLayout.WEST : BorderLayout.EAST;
        getContentPane().add(contentPanel, strPos);
        buildButtons();
        setResizable(false);
    }

    private void buildButtons()
    {
        GridBagConstraints gc = new GridBagConstraints();
        JPanel buttonEnclosure = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel(new GridLayout(0, 3, 5, 5));

        okButton = new JButton(Messages.getString("ButtonLabelOK")); //$NON-NLS-1$
        okButton.addActionListener(this);
        cancelButton = new JButton(Messages.getString("ButtonLabelCancel")); //$NON-NLS-1$
        cancelButton.addActionListener(this);
        ActionListener escListener = new ActionListener()
            {
                //Listener to invoke cancelButton when user presses escape key
                public void actionPerformed(ActionEvent actionEvent)
                {
                    OptionsDialog.this.actionPerformed(actionEvent);
                }
            };
        // Escape anywhere in the dialog fires escListener with cancelButton as the event source,
        // so actionPerformed routes it to onCancel and the dialog closes without saving.
        cancelButton.registerKeyboardAction(
                escListener, 
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().setDefaultButton(okButton);

        applyButton = new JButton(Messages.getString("ButtonLabelApply")); //$NON-NLS-1$
        applyButton.addActionListener(this);

        UiUtils.setButtonText(applyButton, Messages.getString("ButtonLabelApply"));
        // On Windows, or when the main window's setting asks for it, OK comes first. Otherwise
        // Apply is first and OK last.
        if (UiUtils.isWindows() || Messenger.getMainWindow().isOkButtonFirst()) {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(applyButton);
        } else {
            buttonPanel.add(applyButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        }
        // The row is anchored to the trailing edge, east normally and west in right-to-left
        // locales. The non-zero weightx gives the cell the spare width so the anchor can take
        // effect.
        if (Messages.isRightToLeft())
            gc.anchor = GridBagConstraints.WEST;
        else
            gc.anchor = GridBagConstraints.EAST;
        gc.weightx = 0.8;
        gc.insets.top = 5;
        buttonEnclosure.add(buttonPanel, gc);
        getContentPane().add(buttonEnclosure, BorderLayout.SOUTH);
    }

    /**
     * <p>Dispose of this dialog.</p>
     */
    public void dispose()
    {
        super.dispose();
    }

    /**
     * <p>Save all the settings changed by user.</p>
     */
    private void applyChanges()
    {
        // The wait cursor stays while each page saves. If a page throws, the wait cursor and an
        // enabled Apply are left in place.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (generalPanel.saveSettings())
            changed = true;
        // Only the general page's return value is read to set changed.
        messagesPanel.saveSettings();
        alertsPanel.saveSettings();
        if (privacyPanel != null)
            privacyPanel.applyChanges();
        appearancePanel.applyFont();
        if (historyPanel != null)
            historyPanel.saveSettings();
        applyButton.setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * <p>isChanged.</p>
     *
     * @return a boolean.
     */
    public boolean isChanged()
    {
        return changed;
    }

    /**
     * <p>actionPerformed.</p>
     *
     * @param evt a {@link java.awt.event.ActionEvent} object.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object src = evt.getSource();
        if (src == okButton) {
            onOk();
        } else if (src == cancelButton) {
            onCancel();
        } else if (src == applyButton) {
            onApply();
        }
    }

    private void onOk()
    {
        // OK saves and then closes. Cancel only closes, so anything already saved by Apply stays
        // saved.
        applyChanges();
        dispose();
    }

    private void onCancel()
    {
        dispose();
    }

    private void onApply()
    {
        applyChanges();
    }

    /**
     * <p>valueChanged.</p>
     *
     * @param event a {@link javax.swing.event.ListSelectionEvent} object.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        // Intermediate events fire while a drag is still changing the selection and are ignored;
        // only the settled index switches pages.
        if (event.getValueIsAdjusting())
            return;
        int index = pageList.getSelectedIndex();
        selectPage(index);
    }

    /**
     * <p>Enable the Apply button.</p>
     */
    public void refresh()
    {
        applyButton.setEnabled(true);
    }

    /**
     * Holds every page, each added hidden. showPage leaves only the given page visible among those
     * stored.
     */
    private class ContentPanel extends JPanel
    {
        private java.util.ArrayList pages = new java.util.ArrayList(6);
        {
            setBorder(BorderFactory.createRaisedBevelBorder());
        }

        /**
         * <p>addPage.</p>
         *
         * @param page a {@link javax.swing.JPanel} object.
         */
        public void addPage(JPanel page)
        {
            GridBagConstraints gc = new GridBagConstraints();
            Dimension d = new Dimension(390, 310);
            // Every page gets the same 390 by 310 size, which fits inside the 400 by 320 panel set
            // in buildPages.
            page.setPreferredSize(d);
            page.setVisible(false);
            pages.add(page);
            gc.anchor = GridBagConstraints.NORTHWEST;
            gc.fill = GridBagConstraints.BOTH;
            gc.gridx = 0;
            gc.gridy = 0;
            add(page, gc);
        }

        /**
         * <p>showPage.</p>
         *
         * @param page a {@link javax.swing.JPanel} object.
         */
        public void showPage(JPanel page)
        {
            if (page == null)
                return;
            // The chosen page is shown before the others are hidden. Panels compare by equals,
            // which for JPanel is identity.
            if (!page.isVisible())
                page.setVisible(true);
            for (int i = 0; i < pages.size(); i++) {
                JPanel p = (JPanel) pages.get(i);
                if (!p.equals(page))
                    p.setVisible(false);
            }
        }
    }
}
