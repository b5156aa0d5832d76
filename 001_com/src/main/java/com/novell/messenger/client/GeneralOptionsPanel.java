/*
 * Shows the general options page: checkboxes for auto-start, emoticons, saved password, save and
 * connect prompts and invitation acceptance, plus an idle-mark row and a language combo. The
 * constructor builds the controls, lays them out, loads current values from DefaultColors and the
 * main window, and only then clears the changed flag, because loading can fire the same item
 * events the listeners use to mark the panel changed. Every listener method sets changed and calls
 * notifyListener. saveSettings writes back only after a change and returns true only when the
 * chosen language code differs from the stored one.
 */
package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class handles the General options panel.
 */
public class GeneralOptionsPanel
    extends OptionsPanel
    implements ItemListener, ActionListener, DocumentListener {
    /**
     * Kept parallel to the combo: combo index i shows languages.get(i), and both loadSettings and
     * saveSettings rely on that index mapping.
     */
    private ArrayList languages;
    private IdleMarkRow idleMarkRow;
    private ContactListItem autoStartBox;
    private ContactListItem useEmoticonsBox;
    private ContactListItem savePasswordBox;
    private ContactListItem promptConnectBox;
    private ContactListItem promptSaveBox;
    private ContactListItem alwaysAcceptBox;
    private JComboBox languageCombo;
    private JLabel languageLabel;
    /**
     * Set by any user edit; saveSettings does nothing while it is false.
     */
    private boolean changed;
    
    /**
     * Constructor
     */
    public GeneralOptionsPanel() {
        super();
        initComponents();
        layoutComponents();
        loadSettings();
        // Cleared last because loadSettings may already have fired item events, for example when
        // the combo's selected index is set.
        changed = false;
    }
    
    /**
     * One row holding a checkbox, a wrapped text label, a minutes spinner limited to 1 to 999 and
     * a units label. Clicking the label toggles the checkbox, and the row forwards its listeners
     * to the checkbox and the spinner so the outer panel sees every edit.
     */
    private class IdleMarkRow extends JPanel implements MouseListener {
        private JCheckBox checkBox;
        private MnemonicTextPane textLabel;
        private IntSpinner idleSpinner;
        private JLabel unitsLabel;
        
        public IdleMarkRow() {
            super();
            checkBox = new JCheckBox();
            textLabel = new MnemonicTextPane();
            textLabel.setText(Messages.getString("OptionsGeneralMarkIdle"));
            textLabel.setFont(checkBox.getFont());
            textLabel.addMouseListener(this);
            // The fixed size keeps the wrapped text within two lines' height beside the spinner.
            textLabel.setPreferredSize(new Dimension(245, 33));
            textLabel.setMinimumSize(new Dimension(240, 33));
            idleSpinner = new IntSpinner(1, 999, 3);
            unitsLabel = new JLabel(Messages.getString("OptionsGeneralTimeUnits"));
            layoutRow();
            idleSpinner.setMinimum(1);
            idleSpinner.setMaximum(999);
        }
        
        public void setIdleMinutes(int minutes) {
            idleSpinner.setValue(minutes);
        }
        
        public int getIdleMinutes() {
            return idleSpinner.getValue();
        }
        
        private void layoutRow() {
            GridBagConstraints gbc = new GridBagConstraints();
            setLayout(new GridBagLayout());
            
            // Set up checkbox
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 0;
            gbc.weightx = 0.0;
            // The GridBagConstraints object is reused for each component; add copies it, so later
            // changes do not affect components already added.
            gbc.insets.top  = 0;
            gbc.insets.right = 3;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(checkBox, gbc);
    
            // Set up label text
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 1;
            gbc.weightx = 0.1;
            gbc.insets.top  = 2;
            gbc.insets.right = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(textLabel, gbc);
    
            // Set up idle time spinbox
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 2;
            gbc.weightx = 0.0;
            gbc.insets.top  = 0;
            gbc.insets.right = 2;
            gbc.fill = GridBagConstraints.BOTH;
            add(idleSpinner, gbc);
    
            // Set up time units label
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = 3;
            // The units label takes most of the spare width, so the checkbox, text and spinner
            // stay packed at the left.
            gbc.weightx = 0.9;
            gbc.insets.top  = 2;
            gbc.insets.right = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(unitsLabel, gbc);
        }
            
        public boolean isChecked() {
            return checkBox.isSelected();
        }
            
        public void setChecked(boolean checked) {
            checkBox.setSelected(checked);
        }
        
        /**
         * Focus arriving on the row is passed to its checkbox, so keyboard users land on something
         * they can toggle.
         */
        public void processFocusEvent(FocusEvent event) {
            int id = event.getID();
            if (id == FocusEvent.FOCUS_GAINED) {
                checkBox.requestFocusInWindow();
            }
        }
        
        public void addItemListener(ItemListener listener) {
            checkBox.addItemListener(listener);
        }

        public void addActionListener(ActionListener listener) {
            idleSpinner.addActionListener(listener);
        }

        public void addDocumentListener(DocumentListener listener) {
            idleSpinner.addDocumentListener2(listener);
        }
        
        /**
         * The toggle changes the checkbox selection, which fires an item event, so the outer panel
         * is marked changed just as with a direct click.
         */
        public void mouseClicked(MouseEvent e) {
            checkBox.setSelected(!checkBox.isSelected());
        }
        public void mouseEntered(MouseEvent e) {
        }
        public void mouseExited(MouseEvent e) {
        }
        public void mousePressed(MouseEvent e) {
        }
        public void mouseReleased(MouseEvent e) {
        }
        
        /**
         * Enables or disables all four child controls together.
         */
        public void setEnabled(boolean enabled) {
            checkBox.setEnabled(enabled);
            textLabel.setEnabled(enabled);
            idleSpinner.setEnabled(enabled);
            unitsLabel.setEnabled(enabled);
        }
        
    }
    
    /**
     * Initialize components.
     */
    private void initComponents() {
        idleMarkRow = new IdleMarkRow();
        // Checkbox toggles, spinner actions and typing in the spinner's text all reach this
        // panel's handlers.
        idleMarkRow.addItemListener((ItemListener) this);
        idleMarkRow.addActionListener((ActionListener) this);
        idleMarkRow.addDocumentListener((DocumentListener) this);
        autoStartBox =
            new ContactListItem(Messages.getString("OptionsGeneralAutoStart"));
        autoStartBox.addItemListener(this);
        useEmoticonsBox =
            new ContactListItem(Messages.getString("OptionsGeneralUseEmoticons"));
        useEmoticonsBox.addItemListener(this);
        savePasswordBox =
            new ContactListItem(Messages.getString("OptionsGeneralSavePassword"));
        savePasswordBox.addItemListener(this);
        promptSaveBox =
            new ContactListItem(Messages.getString("OptionsPromptsPromptToSave"));
        promptSaveBox.addItemListener(this);
        promptConnectBox =
            new ContactListItem(Messages.getString("OptionsPromptsPromptToConnect"));
        promptConnectBox.addItemListener(this);
        alwaysAcceptBox =
            new ContactListItem(Messages.getString("OptionsPromptsAlwaysAccept"));
        alwaysAcceptBox.addItemListener(this);
        languageLabel = new JLabel(Messages.getString("OptionsGeneralLanguage"));
        languageCombo = new JComboBox();
        languageCombo.addItemListener(this);        
        // Must run before loadSettings, which selects a combo index and reads the languages list.
        loadLanguages();
    }
    
    /**
     * Load settings
     */
    private void loadSettings() {
        idleMarkRow.setChecked(DefaultColors.getSetAway());
        idleMarkRow.setIdleMinutes(DefaultColors.getAwayMinutes());
        useEmoticonsBox.setSelected(DefaultColors.getUseEmoticons());
        // The saved-password box mirrors DefaultColors.getSizeOn() and is hidden when off, so it
        // is shown only while there is something the user can turn off.
        savePasswordBox.setSelected(DefaultColors.getSizeOn());
        alwaysAcceptBox.setSelected(DefaultColors.getAlwaysAcceptInvitation());
        if (!savePasswordBox.isSelected())
            savePasswordBox.setVisible(false);
        // Auto-start is read only on platforms where the main window supports it; otherwise the
        // box stays unchecked and is not laid out.
        if (Messenger.getMainWindow().supportsAutoStart()) {
            autoStartBox.setSelected(Messenger.getMainWindow().isAutoStartEnabled());
        } 
        
        // If saving is forced off, uncheck the prompt-to-save box
        // and make it gray
        if (DefaultColors.getMsgForceNoSave()) {
            promptSaveBox.setSelected(false);
            promptSaveBox.setEnabled(false);
        }
        else {
            promptSaveBox.setSelected(DefaultColors.getAskToSave());
        }
        promptConnectBox.setSelected(DefaultColors.getMsgAskToConnectToInternet());
        int selected = 0;
        int count = languageCombo.getItemCount();
        String langCode = DefaultColors.getLanguage();
        // A null stored code or "xx" falls back to Messages.getLanguageCode(), the same rule
        // saveSettings uses when comparing.
        if (langCode == null || langCode.compareToIgnoreCase("xx") == 0) {
            langCode = Messages.getLanguageCode();
        }
        // The combo count bounds the loop because loadLanguages added one item per list entry. If
        // the stored code matches entry 3 ignoring case, index 3 is selected; with no match, index
        // 0 is.
        for (int i = 0; i < count; i++) {
            LanguageOption language = (LanguageOption) languages.get(i);
            if (language.getCode().equalsIgnoreCase(langCode)) {
                selected = i;
                break;
            }
        }
        // With no languages loaded the combo stays empty, and no index is set.
        if (count > 0)
            languageCombo.setSelectedIndex(selected);
    }
    
    /**
     * Load languages table
     */
    private void loadLanguages() {
        // A null list leaves the combo empty, which loadSettings and saveSettings both tolerate
        // through the item count and selected index.
        languages = Messages.getLanguages();
        if (languages == null)
            return;
        int count = languages.size();
        for (int i = 0; i < count; i++) {
            LanguageOption language = (LanguageOption) languages.get(i); 
            // Each name is padded with a leading space and trailing spaces, which widens the
            // rendered entry.
            languageCombo.addItem(" "+language.getName()+"                 ");
        }
    }
    
    /**
     * Save settings
     */
    protected boolean saveSettings() {
        // Returning false here means nothing was written and the language did not change.
        if (!changed) {
            return false;
        }

        // Idle settings are saved only when idle marking is enabled, matching layoutComponents,
        // which shows the row only then. Presence is refreshed only when the minutes or the
        // checkbox actually differ.
        if (Messenger.getMainWindow().isIdleMarkEnabled()) {
            int oldIdleMinutes = DefaultColors.getAwayMinutes();
            int newIdleMinutes = idleMarkRow.getIdleMinutes();
            boolean oldSetAway = DefaultColors.getSetAway();
            boolean newSetAway = idleMarkRow.isChecked();
            if ((oldIdleMinutes != newIdleMinutes) || (oldSetAway != newSetAway)) {
                DefaultColors.setSetAway(newSetAway);
                DefaultColors.setAwayMinutes(newIdleMinutes);
                Messenger.getMainWindow().refreshPresence();
                Messenger.getMainWindow().applyChanges();
            }
        }
        DefaultColors.setUseEmoticons(useEmoticonsBox.isSelected());
        DefaultColors.setAskToSave(promptSaveBox.isSelected());
        DefaultColors.setMsgAskToConnectToInternet(promptConnectBox.isSelected());
        DefaultColors.setAlwaysAcceptInvitation(alwaysAcceptBox.isSelected());
        if (Messenger.getMainWindow().supportsAutoStart()) {
            Messenger.getMainWindow().setAutoStart(autoStartBox.isSelected());
        }
        // Unchecking the saved-password box clears the stored value through
        // DefaultColors.clearSize().
        if (!savePasswordBox.isSelected()) {
            DefaultColors.clearSize();
        }
        // The open conversation windows take the emoticon flag at once; new ones read it from
        // DefaultColors.
        Messenger.getMainWindow().getWindowList().setEmoticonsEnabled(useEmoticonsBox.isSelected());

        // Set language
        int selected = languageCombo.getSelectedIndex();
        // With no combo selection the method returns false, although the checkbox settings above
        // are already written.
        if (selected < 0)
            return false;
        String newLangCode = ((LanguageOption) languages.get(selected)).getCode();
        String oldLangCode = DefaultColors.getLanguage();
        if (oldLangCode == null || oldLangCode.compareToIgnoreCase("xx") == 0)
            oldLangCode = Messages.getLanguageCode();
        // Compares ignoring case against the effective old code, so with a null stored value,
        // picking the current Messages language gives false and nothing is stored.
        boolean langChanged = !oldLangCode.equalsIgnoreCase(newLangCode);
        if (langChanged) {
            DefaultColors.setLanguage(((LanguageOption) languages.get(selected)).getCode());
        }
        // True only when a new language code was stored, so the caller can tell a language switch
        // apart from other saves.
        return langChanged;
    }
    
    /**
     * Uses grid columns 1 and 2 with rows 0 to 11; row 0 appears only when auto-start is supported
     * and row 2 only when idle marking is enabled.
     */
    private void layoutComponents() {
        JLabel filler = new JLabel("");
        GridBagConstraints gbc = new GridBagConstraints();
        
        setLayout(new GridBagLayout());
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.insets = new Insets(3, 2, 3, 2);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 2;

        if (Messenger.getMainWindow().supportsAutoStart()) {
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(autoStartBox, gbc);
        }
        gbc.gridx = 1;
        gbc.gridy = 1;
        if (Messenger.getMainWindow().isIdleMarkEnabled()) {
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            add(idleMarkRow, gbc);
        }
        gbc.anchor = GridBagConstraints.NORTHWEST;
        
        // Next item
        gbc.weightx = 1.0;
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(promptSaveBox, gbc);
        
        // Next item
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(promptConnectBox, gbc);

        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(useEmoticonsBox, gbc);

        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(alwaysAcceptBox, gbc);

        // Language panes
        gbc.insets.bottom = 0;
        gbc.gridx = 1;
        gbc.gridy = 8;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(languageLabel, gbc);
       
        gbc.insets.bottom = 5;
        gbc.weightx = 0;
        // The combo spans one column with no fill, so it keeps its own preferred width.
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.gridy = 9;
        gbc.fill = GridBagConstraints.NONE;
        add(languageCombo, gbc);
        gbc.weightx = 1.0;
        gbc.gridx = 2;
        gbc.gridy = 9;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(filler, gbc);
        
        // Next item
        gbc.weightx = 1.0;
        // Restores the two-column span for the rows that follow the combo.
        gbc.gridwidth = 2;
        gbc.gridx = 1;
        gbc.gridy = 10;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(savePasswordBox, gbc);

        // Filler
        gbc.gridx = 1;
        gbc.gridy = 11;
        // The weight on the last row takes all the spare height, keeping the options packed at the
        // top.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        add(filler, gbc);
    }

    /**
     * Handler for changed check boxes and language selection
     */
    public void itemStateChanged(ItemEvent event) {
        // Fires for every checkbox toggle and for each language selection change.
        changed = true;
        notifyListener();
    }

    /**
     * Handler for IntSpinner
     */
    public void actionPerformed(ActionEvent e) {
        changed = true;
        notifyListener();
    }

    /**
     * Mark the panel changed when the idle time text changes.
     */
    public void changedUpdate(DocumentEvent event) {
        // Typing in the spinner counts as a change even before the spinner fires an action.
        changed = true;
        notifyListener();
    }

    /**
     * Mark the panel changed when the idle time text changes.
     */
    public void insertUpdate(DocumentEvent event) {
        changed = true;
        notifyListener();
    }

    /**
     * Mark the panel changed when the idle time text changes.
     */
    public void removeUpdate(DocumentEvent event) {
        changed = true;
        notifyListener();
    }
}
