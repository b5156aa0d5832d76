package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Contact;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Properties dialog for a chat room. rightsMode gives the General, Access and Information tabs.
 * Otherwise a simple General tab is shown, plus Access if canAccess. With neither, only a Close
 * button is offered.
 */
public class ChatPropertiesDialog
    extends JDialog
    implements ActionListener, ChangeListener
{
    /** Dialog cancel button */
    private JButton cancelButton;

	/** Dialog apply button */
	private JButton applyButton = null;

    /** true if the caller allows editing the access rights */
    private boolean accessAllowed = false;

	/** true if the Apply button has been enabled */
	private boolean applyEnabled = false;
	
	/*
	true if the property dialog should be opened in 'simple' mode which is determined by the rights assigned to the
	logged in user
	*/
	private boolean simpleMode = false;
	
    /** The rights panel as a member, so it can be read from */
    private ChatRightsPanel accessPanel = null;

    /** The Conversation General panel */
    private ChatPropertiesPanel2 generalPanel = null;

	/*
	The simple general panel is used if the properties dialog should operate in simple mode which is determined by the
	rights assigned to the logged in user.
	*/
	private ChatPropertiesPanel3 simpleGeneralPanel = null;

	/** The Conversation Information panel */
    private ChatPropertiesPanel infoPanel = null;

    /** The Conversation List window reference */
    private ChatRoomListDialog conversationWindow = null;

    /** The selected list page */
    private int selectedTab = -1;

    /** The dialog result */
    private int result = 0;

    private JButton okButton = null;

	/**
     * The tab pane holding the property panels
     */
    private JTabbedPane tabs;

    /** The conversation that we are editing */
    private ChatRoom properties = null;

    /**
     * Property Dialog constructor
     */
    public ChatPropertiesDialog(final ChatRoomListDialog parent, final String title,
                                final boolean modal,
                                final ChatRoom properties, final boolean allowAccess)
    {
        super(parent, title, modal);
        accessAllowed = allowAccess;
		this.properties = properties;
		conversationWindow = parent;
        initTabs();
    }

	/**
	 * No conversationWindow is set here, so applyToOwner does nothing for dialogs built this way.
	 */
	public ChatPropertiesDialog(final JFrame parent, final String title,
                                final boolean modal,
                                final ChatRoom properties, final boolean allowAccess)
    {
        super(parent, title, modal);
        accessAllowed = allowAccess;
		this.properties = properties;
        initTabs();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source.equals(okButton))
        {
            onOk();
        }
        else if (source.equals(cancelButton))
        {
            cancel();
        }
		else if (source.equals(applyButton))
		{
			applyChanges();
		}
    }

	/**
	 * Validates and saves but keeps the dialog open. The button is disabled whatever validateTabs
	 * returns.
	 */
	private void applyChanges()
	{
		validateTabs();
		applyEnabled = false; // Disable until an input alters the panel.
		applyButton.setEnabled(false);
	}

    private void cancel()
    {
        // -1 marks a cancelled dialog. Only onOk sets 0, after validation passes.
        result = -1;
        dispose();
    }

	public void applyToOwner()
	{
		if (conversationWindow != null)
		{
			conversationWindow.addRoomAndSelect(getSettings());
		}
	}

    public void dispose()
    {
        super.dispose();
    }

    /**
     * Return the ChatRoom entered or selected
     */
    public ChatRoom getSettings()
    {
		// generalPanel exists only in rightsMode, so call this only for dialogs opened in that
		// mode.
		return generalPanel.getRoom();
    }

    /**
     * Return the result from the dialog
     */
    public int getResult()
    {
        return result;
    }

    private boolean canAccess()
    {
        boolean hasAccess = false;

        // For an existing room, rights bit 4 grants access. For a new room (properties null) the
        // constructor flag decides.
        if (properties != null)
        {
            int rights = properties.getRights();
            hasAccess = (rights & 4) > 0;
        }
        else
        {
            hasAccess = accessAllowed;
        }

        return hasAccess;
    }

    private void initTabs()
    {
		final boolean rightsMode = (accessAllowed || ChatRoomListDialog.isOwnedByMe(properties));
		
		// Without rights mode and without access the dialog only offers a Close button
		final boolean canAccess = canAccess();
		
		if (!canAccess && !rightsMode)
		{
			simpleMode = true;
		}
		else
		{
			simpleMode = false;
		}
		
		// Create the TabControl
		tabs = new JTabbedPane();
		// Registered before the tabs are added. The automatic selection of the first tab then
		// already records selectedTab as 0.
		tabs.addChangeListener(this);
		
		if (rightsMode) // Operate in 'full' mode i.e. General, Access, Information tabs
		{
			generalPanel = new ChatPropertiesPanel2(this, properties, accessAllowed);
			tabs.addTab(Messages.getString("OptionsGeneral"), generalPanel);

			generalPanel.setRoom(properties);
			
	        accessPanel = new ChatRightsPanel(this, properties);
	        tabs.addTab(Messages.getString("ChatPropertiesAccess"), accessPanel);
			
	        infoPanel = new ChatPropertiesPanel(properties);
	        tabs.addTab(Messages.getString("ChatPropertiesInformation"), infoPanel);
		}
		else // Operate with the General tab and, if allowed, the Access tab
		{
			simpleGeneralPanel = new ChatPropertiesPanel3(properties);
			tabs.addTab(Messages.getString("OptionsGeneral"), simpleGeneralPanel);
			
			if (canAccess)
			{
				accessPanel = new ChatRightsPanel(this, properties);
				tabs.addTab(Messages.getString("ChatPropertiesAccess"), accessPanel);
			}

		}
		
		// Lay out the tabs and buttons
        initLayout();

		// applyButton is created only outside simple mode.
		if (applyButton != null) // Not shown in simple mode
		{
			// At the outset disable the Apply button until there is a change to a value in one of the panels.
			applyButton.setEnabled(false);
		}

        addWindowListener(new WindowAdapter()
        {
            // Closing the window counts as cancel, so the result is -1.
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });

        UiUtils.applyOrientation(this);

        pack();
    }

    private void initButtons()
    {
		// This method lays out the buttons at the bottom of the dialog, and switches between buttons for 'full' mode
		// and 'simple' mode.

		JPanel buttons;

		if (simpleMode)
		{
			buttons = buildCloseButton();
		}
		else // Operate in full mode with OK, Cancel and Apply options.
		{
			//  Create OK and Cancel buttons
	        okButton = new JButton(Messages.getString("ButtonLabelOK"));
	        okButton.addActionListener(this);
	        cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
	        cancelButton.addActionListener(this);


	        // The Escape key event has cancelButton as source, so actionPerformed routes it to
	        // cancel().
	        cancelButton.registerKeyboardAction(
	            new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ChatPropertiesDialog.this.actionPerformed(e);
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

	        getRootPane().setDefaultButton(okButton);

			// Add Apply button
			applyButton = new JButton(Messages.getString("ButtonLabelApply"));
			applyButton.addActionListener(this);
			UiUtils.setButtonText(applyButton, Messages.getString("ButtonLabelApply"));

			// A 3-column GridLayout gives all three buttons the same width.
			buttons = new JPanel(new GridLayout(0, 3, 5, 5));

			//  Pack the buttons into a panel for layout

			if (!UiUtils.isWindows() && !Messenger.getMainWindow().isOkButtonFirst())
	        {
				buttons.add(applyButton);
	            buttons.add(cancelButton);
				buttons.add(okButton);
	        }
			else
	        {
	            buttons.add(okButton);
	            buttons.add(cancelButton);
				buttons.add(applyButton);
			}
		}

        //  Add the button panel to the South border of the dialog

        GridBagConstraints gbcb = new GridBagConstraints();

		final JPanel wrapper = new JPanel(new GridBagLayout());

        // Buttons sit at the trailing edge: right for left-to-right, left for right-to-left.
        if (Messages.isRightToLeft())
        {
            gbcb.anchor = GridBagConstraints.WEST;
        }
        else
        {
            gbcb.anchor = GridBagConstraints.EAST;
        }

        gbcb.weightx = 0.8;
        wrapper.add(buttons, gbcb);

		getContentPane().add(wrapper, BorderLayout.SOUTH);
    }

    private void initLayout()
    {
        //  Set standard border padding

        final PaddedPanel cp = new PaddedPanel(this, new BorderLayout(5, 5));

        setContentPane(cp);
		
		int width = 390;

		// Tabs are fixed at 390x400, widened to 440 for Dutch. The dialog cannot be resized.
		if (Messages.getLanguageCode().equalsIgnoreCase("nl"))
		{
			width = 440;
		}
		
		tabs.setPreferredSize(new Dimension(width, 400));

		getContentPane().add(tabs, BorderLayout.NORTH);

        //  Init the button panel

        initButtons();

        setResizable(false);
    }

    private JPanel buildCloseButton()
    {
    	cancelButton = new JButton(Messages.getString("ButtonLabelClose"));
		
		cancelButton.addActionListener(this);

    	//  Set keyboard shortcuts

        cancelButton.registerKeyboardAction(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ChatPropertiesDialog.this.actionPerformed(e);
                }
            },
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        getRootPane().setDefaultButton(cancelButton);

		//  Pack the button into a panel for layout

        JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
		buttons.add(cancelButton);

        return buttons;
    }

    private void onOk()
    {
        // result stays -1 and the dialog stays open when validation fails.
        result = -1;

        if (validateTabs())
        {
            result = 0;
            dispose();
        }
    }

    /**
     * The Conversation Properties dialog is comprised of a number of tab panels. Each tab panel is
     * separately responsible for validating and saving to the tab fields it governs. If any of these
     * tab panels fails validation, the validateTabs method returns false.
     * @return True if all the tab panels pass validation.
     */
    private boolean validateTabs()
    {
        boolean isValid = true;

		// General is validated first. For a new room, properties and the access panel receive the
		// created room before the access tab saves. Access is saved only if General passed.
		if (generalPanel != null )
		{
			isValid = generalPanel.validateAndSave();

			if (isValid)
			{
				if (properties == null)
				{
					// If the dialog was for a new chat, update the properties member and the
					// access panel now the chat exists. If it already existed, the info can already
					// be set.
					properties = generalPanel.getRoom();
					accessPanel.setConversation(properties);
				}
			}
		}

		if (isValid)
        {
            if (accessPanel != null)
            {
                isValid = accessPanel.save();
            }
        }

        return isValid;
    }
	
	/**
	 * This method enabled the Apply button - user has entered data
	 */
	public void enableApply()
	{
		if (!applyEnabled && applyButton != null)
		{
			applyEnabled = true;
			applyButton.setEnabled(true);
		}
	}

	/**
	 * This allows the selection of a valid tab panel only.
	 */
	public void stateChanged(ChangeEvent e)
	{
		int selectedIndex = tabs.getSelectedIndex();

		// Leaving the General tab with an empty name forces tab 0 back. selectedTab is set to -1
		// so the change event from that selection passes and records 0.
		switch(selectedTab)
		{
			case 0 :
				if (generalPanel != null)
				{
					if (!generalPanel.checkNameNotEmpty())
					{
						selectedTab = -1;
						tabs.setSelectedIndex(0);
						return;
					}
				}
			default:

			break;
		}

		selectedTab = selectedIndex;
	}

	public boolean isUpdateOk()
	{
	    // Requires properties to be set. 53518 counts as success; any other nonzero code shows an
	    // error naming the room.
	    int ecode = properties.updateChat();

	    if (ecode == 53518)
		{
			ecode = 0;
		}
		else if (ecode != 0)
		{
			ErrorDialog.show(this,
			                MessageFormat.format(Messages.getString("ChatUpdateFailed"),
			                		properties.getDisplayName()),
			                JOptionPane.ERROR_MESSAGE);
		}
	    
		return ecode == 0;
	}
	
	public void applyToTabs(final Contact owner)
	{
		// Only one of the two general panels exists, depending on mode.
		if (generalPanel != null)
		{
			generalPanel.setOwner(owner);
			
			generalPanel.updateEnabledState();
		}
		else if (simpleGeneralPanel != null)
		{
			simpleGeneralPanel.setOwner(owner);
		}
	}
}
