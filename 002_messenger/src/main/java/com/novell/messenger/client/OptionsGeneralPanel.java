/*
 * Options page for general client settings: auto start, idle detection, prompts, emoticons,
 * always-accept, interface language and saving the password. The constructor builds the controls,
 * lays them out and fills them from Settings and the main window. It then clears the changed flag,
 * because filling them fires the same listeners that user edits do. From then on, every item,
 * action and document event sets changed and calls notifySettingsChanged. saveSettings writes back
 * only when changed is set, and it returns true only when the selected language differs from the
 * stored one. The languages list and the combo items share indexes.
 */
package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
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

import com.novell.messenger.Account;

/**
 * Acts as the single listener for all of its own controls, including those inside the idle panel,
 * and overrides BasePanel.saveSettings.
 */
public class OptionsGeneralPanel extends BasePanel
    implements ItemListener, ActionListener, DocumentListener
{
	/**
	 * Pairs of display name (first) and language code (second), in the same order as the combo's
	 * items, so a combo index is also an index into this list; null when Resources provides no
	 * languages, which leaves the combo empty.
	 */
	private ArrayList languages;
    private IdleOptionsPanel idlePanel;
    private OptionCheckBox autoStartBox; 
    private OptionCheckBox emoticonsBox;
    private OptionCheckBox promptConnectBox; 
    private OptionCheckBox promptSaveBox; 
    private OptionCheckBox alwaysAcceptBox;
    private JComboBox      languageCombo;
    private JLabel         languageLabel;
    private OptionCheckBox savePasswordBox;
    
    /**
     * Set by every listener callback and reset only at the end of the constructor; while false,
     * saveSettings writes nothing and returns false.
     */
    private boolean changed;
    
    public OptionsGeneralPanel()
    {
        super();

        // The order matters: the controls must exist before layout, and loadValues needs the
        // languages list that buildControls fills.
        buildControls();
        layoutControls();
        
        // fill values
        loadValues();
        
        // Reset last: adding the first language to the combo and setting checkbox and combo values
        // in loadValues raise item events that have already set this flag.
        this.changed = false;
    }
    
    // ------------------------------------------------------------------------------------------------
    /**
     * Creates and intializes all UI components
     */
    private void buildControls()
    {
        this.idlePanel        = new IdleOptionsPanel();
        // The idle panel passes these registrations to its checkbox and minutes spinner, so edits
        // there also mark this panel changed.
        this.idlePanel.addItemListener(this);
        this.idlePanel.addActionListener(this);
        this.idlePanel.addDocumentListener(this);

        this.autoStartBox     = new OptionCheckBox(Resources.getString("OptionsGeneralAutoStart"));
        autoStartBox.addOptionListener(this);
        this.emoticonsBox     = new OptionCheckBox(Resources.getString("OptionsGeneralUseEmoticons"));
        emoticonsBox.addOptionListener(this);
        this.promptSaveBox    = new OptionCheckBox(Resources.getString("OptionsPromptsPromptToSave"));
        promptSaveBox.addOptionListener(this);
        this.promptConnectBox = new OptionCheckBox(Resources.getString("OptionsPromptsPromptToConnect"));
        promptConnectBox.addOptionListener(this);
        this.alwaysAcceptBox  = new OptionCheckBox(Resources.getString("OptionsPromptsAlwaysAccept"));
        alwaysAcceptBox.addOptionListener(this);
        
        languageLabel = new JLabel(Resources.getString("OptionsGeneralLanguage"));
        languageCombo = new JComboBox();
        languageCombo.addItemListener(this);
        // Called after the combo's item listener is attached, so the first added entry, which
        // Swing selects automatically, already raises an item event.
        loadLanguages();

        this.savePasswordBox = new OptionCheckBox(Resources.getString("OptionsLoginSavePassword"));
        savePasswordBox.addOptionListener(this);
    }
    
    //	------------------------------------------------------------------------------------------------
	/**
	 * Populates fields with initial values
	 */
	private void loadValues()
	{
		this.idlePanel.setIdleChecked(Settings.isIdleDetectionEnabled());
		this.idlePanel.setMinutes(Settings.getIdleMinutes());
		this.emoticonsBox.setChecked(Settings.isEmoticonsEnabled());
		this.alwaysAcceptBox.setChecked(Settings.isAlwaysAccept());
		// Auto start is loaded only when supported; otherwise the box keeps its default state and
		// is also left out of the layout.
		if ( Messenger.getMainWindow().isAutoStartSupported() )
		{
			this.autoStartBox.setChecked(Messenger.getMainWindow().isAutoStart());
			this.autoStartBox.setEnabled(Messenger.getMainWindow().isAutoStartEditable());
		}
		// When prompt-to-save is disabled, the box is forced unchecked and disabled, so
		// saveSettings then stores false.
		if ( Settings.isPromptToSaveDisabled() == true )
		{
			this.promptSaveBox.setChecked(false);
			this.promptSaveBox.setEnabled(false);
		}
		else
			this.promptSaveBox.setChecked(Settings.isPromptToSave());
		
		this.promptConnectBox.setChecked(Settings.isPromptToConnect());

        // savePasswordBox is hidden unless both the client and the account allow saving the password
        Account cAccount = Messenger.getAccount();
        // The box stays visible only if an account exists, the main window has a password store
        // and the account allows saving. Otherwise it is hidden, and saveSettings uses that
        // visibility to decide whether to touch the saved password.
        if ( cAccount != null && Messenger.getMainWindow().isPasswordStoreAvailable() && cAccount.isPasswordSaveAllowed() )
            this.savePasswordBox.setChecked(Settings.isSavePassword());
        else
        {
            this.savePasswordBox.setChecked(false);
            this.savePasswordBox.setEnabled(false);
            this.savePasswordBox.setVisible(false);
        }
        
		int newSelection   = 0;
		int langLimit = languageCombo.getItemCount();
		String curLang = Settings.getLanguage();
		
		// A stored language of null or "xx" (in any case) is replaced by the default language;
		// saveSettings applies the same rule, so the two comparisons agree.
		if (curLang == null || curLang.compareToIgnoreCase("xx") == 0 )
		{
			curLang = Resources.getDefaultLanguage();
		}
		
		// Matches by language code, ignoring case; with no match the first entry stays selected.
		// The bound comes from the combo, which has items only when languages is non-null, so
		// languages.get is never reached on a null list.
		for (int i=0; i< langLimit; i++ )
		{
			if ( ((StringPair)languages.get(i)).getSecond().equalsIgnoreCase(curLang) )
			{
				newSelection = i;
				break;
			}
		}
		// With an empty combo, index 0 would be out of range, so the selection is skipped.
		if (langLimit > 0)
			this.languageCombo.setSelectedIndex(newSelection);

	}
	
	//	------------------------------------------------------------------------------------------------
	/**
	 * Fills the language combo box with the available languages.
	 */
	private void loadLanguages()
	{
		// Assigned before the null check, so the field stays null when Resources returns none;
		// saveSettings checks for that.
		languages = Resources.getLanguages();
		if (languages == null )
			return;
		int langLimit = languages.size();
		for (int i=0; i< langLimit; i++)
		{
			StringPair curLang = (StringPair) languages.get(i);
			// Shows only the display name, padded with a leading space and trailing spaces, which
			// also widens the combo's preferred width; the code stays in languages at the same
			// index.
			languageCombo.addItem(" " + curLang.getFirst() + "                 ");
		}
	}
    
    // override BasePanel.saveSettings()
    protected boolean saveSettings()
    {
        // Set only by a language change, which saveSettings reports as needing a restart.
        boolean restartRequired = false;
        
        // if nothing interesting changed, don't bother
        if ( this.changed == false )
        	return false;
        
        // Idle settings are compared and written only when idle detection is supported, the same
        // condition under which the layout shows the idle panel.
        if ( Messenger.getMainWindow().isIdleDetectionSupported())	// idle detection is supported/enabled?
        {
			// check supported options for changes
			int         oldMinutes = Settings.getIdleMinutes();
			int         newMinutes = this.idlePanel.getMinutes();
	        boolean oldIdleChecked = Settings.isIdleDetectionEnabled();
	        boolean newIdleChecked = this.idlePanel.isIdleChecked();
	        
	        // check for changes
	        if (oldMinutes != newMinutes || oldIdleChecked != newIdleChecked)
	        {
	            // Both values are stored before the main window checks idle status and updates
	            // server settings, so those calls run with Settings already holding the new
	            // values.
	            Settings.setIdleDetectionEnabled(newIdleChecked);
	            Settings.setIdleMinutes(newMinutes);
	
	            // tell the client to check his status
	            Messenger.getMainWindow().checkIdleStatus();
	            
	            Messenger.getMainWindow().updateServerSettings();
	        }
        }
        
        // These four are written on every save that follows a change, whether or not each box
        // itself changed.
        Settings.setEmoticonsEnabled(this.emoticonsBox.isChecked());
        Settings.setPromptToSave(this.promptSaveBox.isChecked());
        Settings.setPromptToConnect(promptConnectBox.isChecked());
        Settings.setAlwaysAccept(alwaysAcceptBox.isChecked());
        // Written only when auto start is both supported and editable, which are the cases where
        // loadValues filled the box and left it enabled.
        if (Messenger.getMainWindow().isAutoStartSupported() && Messenger.getMainWindow().isAutoStartEditable())
        {
            Messenger.getMainWindow().setAutoStart(this.autoStartBox.isChecked());
        }
        
        // isVisible reads the box's own flag, which loadValues cleared when saving is not allowed,
        // so this works even while the panel is not showing.
        if ( this.savePasswordBox.isVisible() )
        {
           
            // Unchecking clears any stored password; checking asks the main window to save the
            // current one.
            if ( !this.savePasswordBox.isChecked() )
            {
                Messenger.getMainWindow().clearSavedPassword();
            }
            else
            {
                Messenger.getMainWindow().savePassword();
            }
        }
        
        // tell the conference manager and meeting manager the new global setting
        Messenger.getMainWindow().getConferenceManager().setUseEmoticons(this.emoticonsBox.isChecked());
        // Both managers receive the emoticon setting on every save that follows a change.
        Messenger.getMainWindow().getMeetingManager().setUseEmoticons(this.emoticonsBox.isChecked());
        int newSelection = this.languageCombo.getSelectedIndex();
        // With no selected item or no language list, the language is left untouched and no restart
        // is reported.
        if ( newSelection < 0 || languages == null )
        	return restartRequired;
        String newLanguageCode = ((StringPair) languages.get(newSelection)).getSecond();
        String oldLanguageCode = Settings.getLanguage();
        // Same normalisation as in loadValues. Example: stored value null, combo still on the
        // default language's entry, so the old code becomes the default, equals the new one and no
        // restart is reported.
        if ( oldLanguageCode == null || oldLanguageCode.compareToIgnoreCase("xx") == 0 )
        {
        	oldLanguageCode = Resources.getDefaultLanguage();
        }
        // The comparison ignores case, so a code stored in a different case from the list's code
        // is not a change.
        if ( !oldLanguageCode.equalsIgnoreCase(newLanguageCode) )
        {
        	Settings.setLanguage(((StringPair) languages.get(newSelection)).getSecond());
        	restartRequired = true;
        }
        return restartRequired;
    }

    /**
     * Single-column grid: each control sits at column 1 spanning two columns, one per row from 0
     * to 11. Rows for unsupported features are not added, and GridBagLayout gives empty rows no
     * height, so rows 1 and 3 take no space.
     */
    private void layoutControls()
    {
    	JLabel blankLabel = new JLabel("");
        GridBagConstraints gbcTemp = new GridBagConstraints();
        
        setLayout(new GridBagLayout());

        gbcTemp.weightx   = 1.0;
        gbcTemp.weighty   = 0.0;
        gbcTemp.insets.left   =  2;
        gbcTemp.insets.right  =  2;
        gbcTemp.insets.top    =  3;
        gbcTemp.insets.bottom =  3;
        gbcTemp.anchor  = GridBagConstraints.NORTHWEST;
        gbcTemp.gridwidth = 2;

       	gbcTemp.gridx = 1;
       	gbcTemp.gridy = 0;
        gbcTemp.fill   = GridBagConstraints.HORIZONTAL;
        // Row 0 holds auto start only when the main window supports it.
        if ( Messenger.getMainWindow().isAutoStartSupported() )
            add(autoStartBox, gbcTemp);
        
        gbcTemp.gridx  = 1;
        gbcTemp.gridy  = 1; 
        // The idle panel goes in row 2 only when idle detection is supported.
        if ( Messenger.getMainWindow().isIdleDetectionSupported() )	// idle detection supported?
        {
            gbcTemp.gridx  = 1;
            gbcTemp.gridy  = 2; 
            gbcTemp.weightx = 1.0;
            gbcTemp.fill  = GridBagConstraints.HORIZONTAL;
            gbcTemp.anchor  = GridBagConstraints.NORTHWEST;
            add(idlePanel, gbcTemp);
        }
        gbcTemp.anchor  = GridBagConstraints.NORTHWEST;
        gbcTemp.weightx = 1.0;
        gbcTemp.gridx  = 1;
        gbcTemp.gridy  = 4; 
        gbcTemp.fill   = GridBagConstraints.HORIZONTAL;
        add(promptSaveBox, gbcTemp);
        gbcTemp.gridx  = 1;
        gbcTemp.gridy  = 5;
        gbcTemp.fill   = GridBagConstraints.HORIZONTAL;
        add(promptConnectBox, gbcTemp);
       	gbcTemp.gridx  = 1;
        gbcTemp.gridy  = 6;
        gbcTemp.fill   = GridBagConstraints.HORIZONTAL;
        add(emoticonsBox, gbcTemp);    
       	gbcTemp.gridx  = 1;
        gbcTemp.gridy  = 7;
        gbcTemp.fill   = GridBagConstraints.HORIZONTAL;
        add(alwaysAcceptBox, gbcTemp);
        // No bottom inset under the language label keeps it close to the combo in the next row; 5
        // is restored for the combo.
        gbcTemp.insets.bottom = 0;
       	gbcTemp.gridx = 1;
        gbcTemp.gridy  = 8;
        gbcTemp.fill   = GridBagConstraints.HORIZONTAL;
        add(languageLabel, gbcTemp);
        gbcTemp.insets.bottom = 5;
       	// The combo spans one column with no weight and no fill, so it keeps its preferred width;
       	// gridwidth and weightx are restored for the rows after it.
       	gbcTemp.weightx = 0.0;	// combo does not resize
       	gbcTemp.gridwidth = 1;
       	gbcTemp.gridx = 1;
        gbcTemp.gridy  = 9;
        gbcTemp.fill   = GridBagConstraints.NONE;
        add(languageCombo, gbcTemp);
        gbcTemp.gridwidth = 2;
        gbcTemp.weightx = 1.0;
        gbcTemp.gridx = 1;
        gbcTemp.gridy  = 10;
        gbcTemp.fill   = GridBagConstraints.HORIZONTAL;
        // Added even if loadValues hides it later; GridBagLayout skips invisible components, so a
        // hidden box takes no space.
        add(savePasswordBox, gbcTemp);
        gbcTemp.weightx = 1.0;
        gbcTemp.gridx = 2;
        gbcTemp.gridy  = 11;
        gbcTemp.fill   = GridBagConstraints.HORIZONTAL;
        add(blankLabel, gbcTemp);
        gbcTemp.weightx = 1.0;
        gbcTemp.gridwidth = 2;
        gbcTemp.gridx = 1;
        gbcTemp.gridy  = 11;
        // The same blank label is added again; Swing first removes it from this panel, so only
        // these constraints remain: row 11 with weighty 1.0 takes all spare height and keeps the
        // rows above at the top.
        gbcTemp.weighty = 1.0;		// excess gets pushed to bottom. Set in last row
        gbcTemp.fill   = GridBagConstraints.NONE;
        add(blankLabel, gbcTemp);
    }
    
    /**
     * A row holding the idle checkbox, a clickable explanation label, a minutes spinner and a
     * units label. Its listener methods pass listeners straight to the inner controls so that the
     * owner sees every edit.
     */
    private class IdleOptionsPanel extends JPanel implements MouseListener
    {
    	/**
    	 * Limits applied to the spinner at the end of the constructor: 1 to 999 minutes.
    	 */
    	private final static int DEFAULT_MIN_MINUTES = 1;
    	private final static int DEFAULT_MAX_MINUTES = 999;
      private JCheckBox           idleCheckBox;
      private ExplanationPanel    idleLabel;
      private NumberSpinner 	  minutesSpinner;
      private JLabel              unitsLabel;
      private int                rowHeight;
      private final OptionsGeneralPanel owner;
      
      public IdleOptionsPanel()
      {
          super();
          owner         = OptionsGeneralPanel.this;
          idleCheckBox = new JCheckBox();
          idleLabel    = new ExplanationPanel();
          // Lower limit for the row height computed below.
          rowHeight    = 27;			// minimum height for each row
          
          idleLabel.setText(Resources.getString("OptionsGeneralMarkIdle"));
          idleLabel.setFont(idleCheckBox.getFont());
          idleLabel.addMouseListener(this);

          idleLabel.setPreferredSize(new Dimension(245, rowHeight));
          idleLabel.setMinimumSize  (new Dimension(240, rowHeight));

          minutesSpinner = new NumberSpinner(1, 999, 3);
          unitsLabel     = new JLabel(Resources.getString("OptionsGeneralTimeUnits"));
          
          layoutFields();
          
          // set preferred and minimum size
          LayoutManager layoutMgr = this.getLayout();
          // Example: a layout preferred height of 18 becomes 24, which is below 27, so 27 is used;
          // the width is fixed at 245 whatever the layout wanted. The result becomes the label's
          // preferred size and the panel's minimum size.
          Dimension size = new Dimension(layoutMgr.preferredLayoutSize(this));
          size.height += 6;  
          if (size.height < this.rowHeight) 
            size.height = rowHeight;  
          size.width = 245;  
          
          idleLabel.setPreferredSize(size);
          this.setMinimumSize  (size);
          
          minutesSpinner.setMinimumNumber(DEFAULT_MIN_MINUTES);
          minutesSpinner.setMaximumNumber(DEFAULT_MAX_MINUTES);
      }
      
      //	--------------------------------------------------------------------------------------------
      /**
       * Sets value of contents of minutes input control.
       * @param curMinutes Number of minutes to populate field with.
       */
      public void setMinutes(int curMinutes)
      {
          minutesSpinner.setNumber(curMinutes);
      }
      
      //	--------------------------------------------------------------------------------------------
      /**
       * Gets number of minutes value from idle settings.
       * @return Number of minutes in idle settings.
       */
      public int getMinutes()
      {
          return minutesSpinner.getNumber();
      }
      
      //	--------------------------------------------------------------------------------------------
      /**
       * Puts all controls into their respective positions on the dialog.
       */
      private void layoutFields()
      {
          // Four cells in one row: checkbox, label, spinner, units. Weights of 0, 0.1, 0 and 0.9
          // give most of the spare width to the units cell, so the row keeps to the left.
          GridBagConstraints gbcTemp = new GridBagConstraints();
          setLayout(new GridBagLayout());
          
          gbcTemp.anchor = GridBagConstraints.NORTHWEST;
          gbcTemp.gridx     = 0; 
          gbcTemp.weightx   = 0.0; 
          gbcTemp.insets.top    = 0;
          gbcTemp.insets.right  = 3;
          gbcTemp.fill      = GridBagConstraints.HORIZONTAL;
          add(idleCheckBox, gbcTemp);
          
          gbcTemp.anchor = GridBagConstraints.NORTHWEST;
          gbcTemp.gridx     = 1; 
          gbcTemp.weightx   = 0.1; 
          gbcTemp.insets.top    = 0;
          gbcTemp.insets.right  = 2;
          gbcTemp.fill      = GridBagConstraints.HORIZONTAL;
          add(idleLabel, gbcTemp);
          
          gbcTemp.anchor = GridBagConstraints.NORTHWEST;
          gbcTemp.gridx     = 2; 
          gbcTemp.weightx   = 0.0; 
          gbcTemp.insets.top    = 0;
          gbcTemp.insets.right  = 6;
          gbcTemp.fill      = GridBagConstraints.BOTH;
          add(minutesSpinner, gbcTemp);

          gbcTemp.anchor = GridBagConstraints.NORTHWEST;
          gbcTemp.gridx     = 3; 
          gbcTemp.weightx   = 0.9; 
          gbcTemp.insets.top    = 2;
          gbcTemp.insets.right  = 0;
          gbcTemp.fill      = GridBagConstraints.HORIZONTAL;
          add(unitsLabel, gbcTemp);

      }
      
      //	--------------------------------------------------------------------------------------------
      /**
       * Checks if idle mode checkbox is checked.
       * @return Idle mode checkbox state.
       */
      public boolean isIdleChecked()
      {
          return idleCheckBox.isSelected();
      }
      
      //	--------------------------------------------------------------------------------------------
      /**
       * Updates state of idle mode checkbox.
       * @param newCheckedState Idle mode checkbox state.
       */
      public void setIdleChecked(boolean newCheckedState)
      {
          idleCheckBox.setSelected(newCheckedState);
      }
      //	--------------------------------------------------------------------------------------------
      /**
       * FocusEvent interception method. Sets focus to idle mode checkbox.
       * @param focusEvent The focus event that invoked this method.
       */
      public void processFocusEvent(FocusEvent focusEvent)
      {
          // Focus gained by the panel itself is handed to the checkbox; other focus events are
          // ignored.
          if (focusEvent.getID() == FocusEvent.FOCUS_GAINED)
            idleCheckBox.requestFocusInWindow();
      }

      //	--------------------------------------------------------------------------------------------
      /**
       * Accepts an ItemListener, so that actions on control items in this dialog can be 
       * responded to.
       * @param newItemListener The listener to be registered for change on contained items.
       */
      public void addItemListener(ItemListener newItemListener)
      {
          // Through this, the owner's itemStateChanged sees checkbox toggles, including those made
          // by clicking the label.
          idleCheckBox.addItemListener(newItemListener);
      }

      //	--------------------------------------------------------------------------------------------
      /**
       * Accepts an ActionListener, so that actions on control items in this dialog can be 
       * responded to.
       * @param newActionListener The listener to be registered for actions on contained items.
       */
      public void addActionListener(ActionListener newActionListener)
      {
          minutesSpinner.addInputActionListener(newActionListener);
      }
      
      //	--------------------------------------------------------------------------------------------
      /**
       * Accepts an DocumentListener, so that actions on control items in this dialog can be 
       * responded to.
       * @param newDocumentListener The listener to be registered for actions on contained items.
       */
      public void addDocumentListener(DocumentListener newDocumentListener)
      {
          // Typing in the spinner's input reaches the owner as document events, so each keystroke
          // marks the panel changed.
          minutesSpinner.addInputDocumentListener(newDocumentListener);
      }
      
      //	--------------------------------------------------------------------------------------------
      /**
       * Checks or unchecks idle options checkbox when label is clicked.
       * @param e The mouse event that invoked this listener.
       */
      public void mouseClicked(MouseEvent e)
      {
          // Any click on the label flips the checkbox; setSelected raises an item event, so the
          // owner counts it as a change too.
          boolean idleCheckBoxState = idleCheckBox.isSelected();
          idleCheckBox.setSelected(!idleCheckBoxState);
      }

      public void mouseEntered(MouseEvent e) { }
      public void mouseExited(MouseEvent e) { }
      public void mousePressed(MouseEvent e) { }
      public void mouseReleased(MouseEvent e) { }
      
      /**
       * Enables or disables the four inner controls together.
       */
      public void setEnabled(boolean isEnabled)
      {
    	  idleCheckBox.setEnabled(isEnabled);
    	  idleLabel.setEnabled(isEnabled);
    	  minutesSpinner.setEnabled(isEnabled);
    	  unitsLabel.setEnabled(isEnabled);
      }
    }

    //	*************************************************************************************************
    
    public void itemStateChanged(ItemEvent e)
    {
    	// Every listener callback here does the same two things, marking the panel changed and
    	// notifying the BasePanel; the kind of event does not matter.
    	this.changed = true;
    	notifySettingsChanged();
    }
    
    public void actionPerformed(ActionEvent actionEvent)
    {
        this.changed = true;
        notifySettingsChanged();
    }

    public void changedUpdate(DocumentEvent documentEvent)
    {
        this.changed = true;
        notifySettingsChanged();
    }
    
    public void insertUpdate(DocumentEvent documentEvent)
    {
        this.changed = true;
        notifySettingsChanged();
    }
    
    public void removeUpdate(DocumentEvent documentEvent)
    {
        this.changed = true;
        notifySettingsChanged();
    }
}
