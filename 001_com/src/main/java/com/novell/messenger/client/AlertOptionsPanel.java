/*
 * Shows an options panel for seven notification events, each with a display-alert flag and a sound
 * file, and writes them back to the DefaultColors settings. The constructor builds the components,
 * lays them out and loads the settings into per-event fields; the list row index (0 to 6) selects
 * which fields the shared check boxes, file field and buttons show and edit. The list selection
 * listener copies the fields into the controls, and the action handlers copy control changes back
 * into the fields. The item handler sets the changed flag, and saveSettings writes the fields to
 * DefaultColors only when that flag is set.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Panel that contains the alert options.
 */
public class AlertOptionsPanel
    extends OptionsPanel
    implements ItemListener, ActionListener
{
    /**
     * Row labels for the list; their order fixes the 0 to 6 index used by every switch in this
     * class (0 online, 1 offline, 2 first message, 3 every message, 4 sent, 5 broadcast, 6 system
     * broadcast).
     */
    private static final String[] notifyOptionKeys = new String[] {
	Messages.getString("OptionsAlertsNotifyOnline"), //$NON-NLS-1$
	Messages.getString("OptionsAlertsNotifyOffline"), //$NON-NLS-1$
	Messages.getString("OptionsAlertsNotifyFirstMessage"), //$NON-NLS-1$
	Messages.getString("OptionsAlertsNotifyEveryMessage"), //$NON-NLS-1$
	Messages.getString("OptionsAlertsNotifySentMessage"), //$NON-NLS-1$
	Messages.getString("OptionsAlertsNotifyBroadcast"),
	Messages.getString("OptionsAlertsNotifySysBroadcast")
    };

    /**
     * Extensions passed to the file chooser's filter in chooseSoundFile.
     */
    private static final String[] soundExtensions = new String[] {
	"wav", "au", "aif", "aiff"
    };

    private JLabel notificationLabel;
    private JList optionList;
    private JCheckBox alertCheckBox;
    private JCheckBox soundCheckBox;
    private JTextField fileField;
    private JButton playButton;
    private JButton browseButton;
    /**
     * Holds the quiet-unless-available setting; it is loaded and saved separately from the
     * per-event fields.
     */
    private ContactListItem soundChoicePanel;

    /**
     * Set by any user edit; saveSettings does nothing while it is false.
     */
    private boolean changed;
    /**
     * True while the code sets controls itself, so itemStateChanged ignores those events and does
     * not set changed.
     */
    private boolean updating;

    /**
     * Only five events have an alert flag; rows 3 and 4 (every message, sent) have none, and their
     * alert box is always cleared and disabled.
     */
    private boolean alertOnline;
    private boolean alertOffline;
    private boolean alertFirstMessage;
    private boolean alertBroadcast;
    private boolean alertSysBroadcast;

    /**
     * One flag per event; the matching URL below is kept even when the flag is off, and is dropped
     * only when the settings are saved.
     */
    private boolean playOnline;
    private boolean playOffline;
    private boolean playFirstMessage;
    private boolean playEveryMessage;
    private boolean playSent;
    private boolean playBroadcast;
    private boolean playSysBroadcast;

    /**
     * Sound file per event, or null if none is set; chooseSoundFile replaces these, and
     * saveSettings stores them only for events whose play flag is on.
     */
    private URL onlineSoundUrl;
    private URL offlineSoundUrl;
    private URL firstMessageSoundUrl;
    private URL everyMessageSoundUrl;
    private URL sentSoundUrl;
    private URL broadcastSoundUrl;
    private URL sysBroadcastSoundUrl;

    /**
     * Create a new alert options panel.
     */
    public AlertOptionsPanel()
    {
	super();

	// Components must exist before loadSettings, which selects row 0 and so fills the controls
	// through the list selection listener.
	createComponents();
	layoutComponents();

	loadSettings();

	// Cleared after loading so that changes made while loading do not count as user edits.
	changed = false;
    }

    /**
     * Create the components of the panel.
     */
    private void createComponents()
    {
	optionList = new JList(notifyOptionKeys);
	optionList.setCellRenderer(new AlertCellRenderer());
	optionList
	    .getSelectionModel()
	    .addListSelectionListener(
		new javax.swing.event.ListSelectionListener() {
		    // Any selection change, including the programmatic one in loadSettings, refreshes the
		    // shared controls for the new row; an index of -1 leaves the defaults set in
		    // loadOptionState.
		    public void valueChanged(
			    javax.swing.event.ListSelectionEvent ev) {
			int index = optionList.getSelectedIndex();
			loadOptionState(index);
		    }
		});

	notificationLabel = new JLabel();
	// Label text is set through UiUtils together with the option list component.
	UiUtils.setLabelText(notificationLabel, optionList, 
		Messages.getString("OptionsAlertsNotification")); //$NON-NLS-1$

	alertCheckBox = new JCheckBox(Messages
		.getString("OptionsAlertsDisplayAlert")); //$NON-NLS-1$
	// Each check box has both listeners: the action listener updates the per-event field, and the
	// item listener marks the panel changed.
	alertCheckBox.addActionListener(this);
	alertCheckBox.addItemListener(this);
	UiUtils.setButtonText(alertCheckBox, 
		Messages.getString("OptionsAlertsDisplayAlert")); //$NON-NLS-1$

	soundCheckBox = new JCheckBox(Messages
		.getString("OptionsAlertsPlaySound")); //$NON-NLS-1$
	soundCheckBox.addActionListener(this);
	soundCheckBox.addItemListener(this);
	UiUtils.setButtonText(soundCheckBox, 
		Messages.getString("OptionsAlertsPlaySound")); //$NON-NLS-1$

	fileField = new JTextField(30);
	// The file name is display-only; it changes through the Browse button.
	fileField.setEnabled(false);

	playButton = new JButton(UiUtils.loadIcon("arrow_browse_right.gif")); //$NON-NLS-1$
	playButton.addActionListener(this);

	browseButton = new JButton(Messages
		.getString("OptionsAlertsFileBrowse")); //$NON-NLS-1$
	browseButton.addActionListener(this);
	UiUtils.setButtonText(browseButton, 
		Messages.getString("OptionsAlertsFileBrowse")); //$NON-NLS-1$
		
	soundChoicePanel = new ContactListItem();
	soundChoicePanel.addItemListener(this);
	UiUtils.setMnemonicText(soundChoicePanel, Messages.getString("OptionsAlertsNoSounds"));
    }

    /**
     * Load the current settings.
     */
    private void loadSettings()
    {
	// Guards the controls set below so they do not mark the panel changed.
	updating = true;

	alertOnline = DefaultColors.getShowPresenceOpen();
	alertOffline = DefaultColors.getShowPresenceClose();
	alertFirstMessage = DefaultColors.getShowFirstMessageIn();
	alertBroadcast = DefaultColors.getShowBroadcastIn();
	alertSysBroadcast = DefaultColors.getShowSysBroadcastIn();

	onlineSoundUrl = DefaultColors.getPresenceOpenSound();
	offlineSoundUrl = DefaultColors.getPresenceCloseSound();
	firstMessageSoundUrl = DefaultColors.getFirstMessageInSound();
	everyMessageSoundUrl = DefaultColors.getMessageInSound();
	sentSoundUrl = DefaultColors.getMessageOutSound();
	broadcastSoundUrl = DefaultColors.getBroadcastInSound();
	sysBroadcastSoundUrl = DefaultColors.getSysBroadcastInSound();

	// A play flag is on exactly when a sound URL is stored, so an event without a saved URL loads
	// with its sound box cleared.
	playOnline = (onlineSoundUrl != null);
	playOffline = (offlineSoundUrl != null);
	playFirstMessage = (firstMessageSoundUrl != null);
	playEveryMessage = (everyMessageSoundUrl != null);
	playSent = (sentSoundUrl != null);
	playBroadcast = (broadcastSoundUrl != null);
	playSysBroadcast = (sysBroadcastSoundUrl != null);

	soundChoicePanel.setSelected(DefaultColors.getQuietUnlessAvailable());

	// Triggers loadOptionState(0) through the selection listener, which fills the check boxes and
	// file field for the first row.
	optionList.setSelectedIndex(0);

	updating = false;
    }

    /**
     * OptionsPanel method implementation.
     */
    protected void saveSettings()
    {
	if (!changed)
	{
	    return;
	}

	DefaultColors.setShowPresenceOpen(alertOnline);
	DefaultColors.setShowPresenceClose(alertOffline);
	DefaultColors.setShowFirstMessageIn(alertFirstMessage);
	DefaultColors.setShowBroadcastIn(alertBroadcast);
	DefaultColors.setShowSysBroadcastIn(alertSysBroadcast);

	// An event whose sound is switched off is saved with a null URL; for example, with playOnline
	// false and a chosen file, the stored sound becomes null, and the next load finds playOnline
	// false and no file.
	DefaultColors.setPresenceOpenSound(playOnline ? onlineSoundUrl : null);
	DefaultColors.setPresenceCloseSound(playOffline ? offlineSoundUrl
		: null);
	DefaultColors
		.setFirstMessageInSound(playFirstMessage ? firstMessageSoundUrl
			: null);
	DefaultColors.setMessageInSound(playEveryMessage ? everyMessageSoundUrl
		: null);
	DefaultColors.setMessageOutSound(playSent ? sentSoundUrl : null);
	DefaultColors.setBroadcastInSound(playBroadcast ? broadcastSoundUrl
		: null);
	DefaultColors.setSysBroadcastInSound(playSysBroadcast ? sysBroadcastSoundUrl
		: null);
		
	// Refreshes the main window after the alert and sound settings are stored; the quiet setting
	// is written after this call.
	Messenger.getMainWindow().refresh();
	DefaultColors.setQuietUnlessAvailable(soundChoicePanel.isSelected());
    }

    /**
     * Layout the components of the panel.
     */
    private void layoutComponents()
    {
	// Seven rows of 18 pixels show every event without scrolling; the scroll pane minimum keeps
	// that height at 100 pixels wide.
	optionList.setFixedCellHeight(18);
	optionList.setVisibleRowCount(7);

	JScrollPane optionScrollPane = new JScrollPane(optionList);
	Dimension d = optionList.getPreferredScrollableViewportSize();
	d.width = 100;
	optionScrollPane.setMinimumSize(d);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(2, 2, 2, 2);
	gbc.anchor = GridBagConstraints.NORTHWEST;

	setLayout(new GridBagLayout());

	// All rows start in column 1; the label, list, check boxes, separator and bottom panel span
	// all three columns.
	gbc.gridx = 1;

	gbc.gridy = 1;
	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.gridwidth = 3;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	add(notificationLabel, gbc);

	gbc.gridy = 2;
	gbc.weightx = 0;
	// The list takes 0.2 of the spare height and the bottom panel 0.6, so most extra space goes
	// below the separator.
	gbc.weighty = 0.2;
	gbc.fill = GridBagConstraints.BOTH;
	add(optionScrollPane, gbc);

	gbc.gridy = 3;
	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	add(alertCheckBox, gbc);

	gbc.gridy = 4;
	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	add(soundCheckBox, gbc);

	gbc.gridy = 5;
	gbc.gridwidth = 1;
	// Indents the file field under the sound check box; the value is reset to 2 for the buttons
	// that follow.
	gbc.insets.left = 25;
	gbc.weightx = 1;
	gbc.weighty = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	add(fileField, gbc);

	gbc.gridx = 2;
	gbc.insets.left = 2;
	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.fill = GridBagConstraints.NONE;
	add(playButton, gbc);

	gbc.gridx = 3;
	gbc.weightx = 0;
	gbc.weighty = 0;
	add(browseButton, gbc);

	gbc.gridx = 1;
	// Row 6 holds nothing; GridBagLayout gives empty rows no height, so the separator sits
	// directly under the file row.
	gbc.gridy = 7;
	gbc.gridwidth = 3;
	gbc.weightx = 1;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	add(new JSeparator(), gbc);
	
	gbc.gridy = 8;
	gbc.weightx = 0;
	gbc.weighty = 0.6;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	add(soundChoicePanel, gbc);
    }

    /**
     * Load the status of the current option.
     */
    private void loadOptionState(int index)
    {
	// These defaults stay in effect for an index outside 0 to 6, such as -1 when nothing is
	// selected.
	boolean alert = true;
	boolean sound = true;
	boolean alertEnabled = true;
	String filename = null;
	URL s = null;

	/*
	 * Set appropriate values for the selected index.
	 */
	switch (index)
	{
	    case 0:
		alert = alertOnline;
		sound = playOnline;
		s = onlineSoundUrl;
		alertEnabled = true;
		break;
	    case 1:
		alert = alertOffline;
		sound = playOffline;
		s = offlineSoundUrl;
		alertEnabled = true;
		break;
	    case 2:
		alert = alertFirstMessage;
		sound = playFirstMessage;
		s = firstMessageSoundUrl;
		alertEnabled = true;
		break;
	    case 3:
		// Rows 3 and 4 show the alert box cleared and disabled because they have no alert flag.
		alert = false;
		sound = playEveryMessage;
		s = everyMessageSoundUrl;
		alertEnabled = false;
		break;
	    case 4:
		alert = false;
		sound = playSent;
		s = sentSoundUrl;
		alertEnabled = false;
		break;
	    case 5:
		alert = alertBroadcast;
		sound = playBroadcast;
		s = broadcastSoundUrl;
		alertEnabled = true;
		break;
	    case 6:
		alert = alertSysBroadcast;
		sound = playSysBroadcast;
		s = sysBroadcastSoundUrl;
		alertEnabled = true;
		break;
	}

	if (s != null)
	{
	    // Only the last path element is shown, so a URL path of "/snd/ding.wav" shows as
	    // "ding.wav".
	    String soundPath = s.getPath();
	    filename = new File(soundPath).getName();
	}

	// The check boxes are set under the updating guard so loading a row does not mark the panel
	// changed.
	updating = true;
	alertCheckBox.setSelected(alert);
	soundCheckBox.setSelected(sound);
	fileField.setText(filename);
	alertCheckBox.setEnabled(alertEnabled);
	updating = false;

	// Play and Browse follow the row's play flag, so with sound off no file can be chosen or
	// played.
	setPlayButtonsEnabled(sound);
    }
    
    /**
     * Return the sound URL of the selected option.
     */
    private URL selectedSoundUrl()
    {
	// Returns null when nothing is selected (-1), since no case matches.
	int selectedIndex = optionList.getSelectedIndex();
	URL soundUrl = null;
	
	switch (selectedIndex)
	{
	    case 0:
		soundUrl = onlineSoundUrl;
		break;
	    case 1:
		soundUrl = offlineSoundUrl;
		break;
	    case 2:
		soundUrl = firstMessageSoundUrl;
		break;
	    case 3:
		soundUrl = everyMessageSoundUrl;
		break;
	    case 4:
		soundUrl = sentSoundUrl;
		break;
	    case 5:
		soundUrl = broadcastSoundUrl;
		break;
	    case 6:
		soundUrl = sysBroadcastSoundUrl;
		break;
	}

	
	return soundUrl;
    }

    /**
     * Set the buttons enabled flag.
     */
    private void setPlayButtonsEnabled(boolean flag)
    {
	playButton.setEnabled(flag);
	browseButton.setEnabled(flag);
    }

    /**
     * Choose a sound file.
     */
    private void chooseSoundFile(int selectedIndex)
    {
	// Nothing is selected, so there is no event to assign a file to.
	if (selectedIndex < 0)
	{
	    return;
	}

	String title;
	switch (selectedIndex)
	{
	    case 0:
		title = Messages.getString("OptionsAlertsNotifyOnline"); //$NON-NLS-1$
		break;
	    case 1:
		title = Messages.getString("OptionsAlertsNotifyOffline"); //$NON-NLS-1$
		break;
	    case 2:
		title = Messages.getString("OptionsAlertsNotifyFirstMessage"); //$NON-NLS-1$
		break;
	    case 3:
		title = Messages.getString("OptionsAlertsNotifyEveryMessage"); //$NON-NLS-1$
		break;
	    case 4:
		title = Messages.getString("OptionsAlertsNotifySentMessage"); //$NON-NLS-1$
		break;
	    case 5:
		title = Messages.getString("OptionsAlertsNotifyBroadcast");
		break;
	    case 6:
		title = Messages.getString("OptionsAlertsNotifySysBroadcast");
		break;
	    default:
		title = ""; //$NON-NLS-1$
	}

	String soundPath = null;
	URL soundUrl = selectedSoundUrl();
	/*
	 * If we have a previous sound, use its path as an initial directory.
	 */
	if (soundUrl != null)
	{
	    soundPath = new File(soundUrl.getPath()).getParent();
	}

	// getParent is null for a bare file name, and the path is empty for some URLs; both fall
	// through to the application folder.
	if (soundPath == null || soundPath.length() == 0)
	{
	    /*
	     * Fall back to the application directory.
	     */
	    soundPath = UiUtils.getAppDirectory();
	}
	if (soundPath == null)
	{
	    /*
	     * If all else fails, use the current directory.
	     */
	    soundPath = "."; //$NON-NLS-1$
	}
	File currentDir = new File(soundPath);

	ExtensionFileFilter fileExtensionFilter = new ExtensionFileFilter(
		soundExtensions, Messages.getString("WaveFiles")); //$NON-NLS-1$

	JFileChooser chooser = new JFileChooser();
	chooser.setCurrentDirectory(currentDir);
	chooser.setDialogTitle(title);
	chooser.setApproveButtonText(Messages.getString("Open")); //$NON-NLS-1$
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	chooser.addChoosableFileFilter(fileExtensionFilter);
	int status = chooser.showOpenDialog(this);
	if (status == JFileChooser.APPROVE_OPTION)
	{
	    File selectedFile = chooser.getSelectedFile();
	    String filename = selectedFile.getPath();

	    try
	    {
		// Separators are turned into '/' for the URL path, so "C:\snd\ding.wav" gets the path
		// "C:/snd/ding.wav". If the URL cannot be built, the event's sound is set to null.
		soundUrl = new java.net.URL("file", "", filename.replace(File.separatorChar, '/')); //$NON-NLS-1$ //$NON-NLS-2$
	    } catch (MalformedURLException ex)
	    {
		soundUrl = null;
	    }

	    switch (selectedIndex)
	    {
		case 0:
		    onlineSoundUrl = soundUrl;
		    break;
		case 1:
		    offlineSoundUrl = soundUrl;
		    break;
		case 2:
		    firstMessageSoundUrl = soundUrl;
		    break;
		case 3:
		    everyMessageSoundUrl = soundUrl;
		    break;
		case 4:
		    sentSoundUrl = soundUrl;
		    break;
		case 5:
		    broadcastSoundUrl = soundUrl;
		    break;
		case 6:
		    sysBroadcastSoundUrl = soundUrl;
		    break;
	    }

	    // Shows the full chosen path, while loadOptionState shows only the file name. The play
	    // flag is not changed here.
	    fileField.setText(filename);
	    changed = true;
	    // Tells the owning options container that settings changed, as itemStateChanged does.
	    notifyListener();
	}
    }

    /**
     * Play the sound for the given option.
     */
    private void playSound(int index)
    {
	URL soundUrl = null;
	
	switch (index)
	{
	    case 0:
		soundUrl = onlineSoundUrl;
		break;
	    case 1:
		soundUrl = offlineSoundUrl;
		break;
	    case 2:
		soundUrl = firstMessageSoundUrl;
		break;
	    case 3:
		soundUrl = everyMessageSoundUrl;
		break;
	    case 4:
		soundUrl = sentSoundUrl;
		break;
	    case 5:
		soundUrl = broadcastSoundUrl;
		break;
	    case 6:
		soundUrl = sysBroadcastSoundUrl;
		break;
	}

	// An event with no file plays nothing.
	if (soundUrl == null)
	{
	    return;
	}

	Messenger.getMainWindow().playSoundUrl(soundUrl);
    }

    /**
     * Handle item state changes of the check boxes.
     */
    public void itemStateChanged(ItemEvent ev)
    {
	// Skips events caused by code setting the controls, under the updating guard.
	if (updating)
	{
	    return;
	}

	changed = true;
	notifyListener();
    }

    /**
     * Handle actions (button presses).
     */
    public void actionPerformed(ActionEvent ev)
    {
	Object src = ev.getSource();
	// With no selection the index is -1; every branch then does nothing for the missing row.
	int index = optionList.getSelectedIndex();
	if (src == playButton)
	{
	    playSound(index);

	} else if (src == browseButton)
	{
	    chooseSoundFile(index);

	} else if (src == alertCheckBox)
	{
	    boolean alertFlag = alertCheckBox.isSelected();
	    switch (index)
	    {
		case 0:
		    alertOnline = alertFlag;
		    break;
		case 1:
		    alertOffline = alertFlag;
		    break;
		case 2:
		    alertFirstMessage = alertFlag;
		    break;
		// Every-message and sent events have no alert field, so the check is ignored (the box is
		// disabled for these rows anyway).
		case 3:
		    break;
		case 4:
		    break;
		case 5:
		    alertBroadcast = alertFlag;
		    break;
		case 6:
		    alertSysBroadcast = alertFlag;
		    break;
	    }
	    // Repaints so the row icon reflects the new alert and sound flags.
	    optionList.repaint();

	} else if (src == soundCheckBox)
	{
	    boolean soundFlag = soundCheckBox.isSelected();
	    switch (index)
	    {
		case 0:
		    playOnline = soundFlag;
		    break;
		case 1:
		    playOffline = soundFlag;
		    break;
		case 2:
		    playFirstMessage = soundFlag;
		    break;
		case 3:
		    playEveryMessage = soundFlag;
		    break;
		case 4:
		    playSent = soundFlag;
		    break;
		case 5:
		    playBroadcast = soundFlag;
		    break;
		case 6:
		    playSysBroadcast = soundFlag;
		    break;
	    }
	    optionList.repaint();
	    // Keeps Play and Browse in step with the sound check box, as loadOptionState does when a
	    // row is selected.
	    setPlayButtonsEnabled(soundFlag);
	}
    }

    /**
     * Class that implements the alerts notification cell renderer.
     */
    private class AlertCellRenderer
	extends JLabel
	implements ListCellRenderer
    {
	public AlertCellRenderer()
	{
	    super();

	    setHorizontalAlignment(SwingConstants.LEADING);
	    setOpaque(true);
	}

	/**
	 * Return the insets for the list item.
	 * @param i A pre-allocated insets object
	 * @return the insets
	 */
	public Insets getInsets(Insets i)
	{
	    // Fixed padding of 5 pixels on the left and 2 on the right, returned regardless of the
	    // argument.
	    return new Insets(0, 5, 0, 2);
	}

	/**
	 * Return the insets for the list item.
	 */
	public Insets getInsets()
	{
	    return new Insets(0, 5, 0, 2);
	}

	/**
	 * Get the icon for the given index.
	 */
	private Icon iconFor(int n)
	{
	    boolean alertFlag;
	    boolean soundFlag;

	    // Row 4 (sent) falls to the default branch, as does any index outside 0 to 6; none of them
	    // has an alert flag.
	    switch (n)
	    {
		case 0:
		    alertFlag = alertOnline;
		    soundFlag = playOnline;
		    break;
		case 1:
		    alertFlag = alertOffline;
		    soundFlag = playOffline;
		    break;
		case 2:
		    alertFlag = alertFirstMessage;
		    soundFlag = playFirstMessage;
		    break;
		case 3:
		    alertFlag = false;
		    soundFlag = playEveryMessage;
		    break;
		case 5:
		    alertFlag = alertBroadcast;
		    soundFlag = playBroadcast;
		    break;
		case 6:
		    alertFlag = alertSysBroadcast;
		    soundFlag = playSysBroadcast;
		    break;
		default:
		    alertFlag = false;
		    soundFlag = playSent;
		    break;
	    }

	    String iconFile;
	    // Picks one of four icons from the two flags: both, sound only, alert only, or neither.
	    if (soundFlag && alertFlag)
	    {
		iconFile = "alertboth.png"; //$NON-NLS-1$
	    } else if (soundFlag)
	    {
		iconFile = "alertsound.png"; //$NON-NLS-1$
	    } else if (alertFlag)
	    {
		iconFile = "alertalert.png"; //$NON-NLS-1$
	    } else
	    {
		iconFile = "alertnone.png"; //$NON-NLS-1$
	    }
	    return UiUtils.loadIcon(iconFile);
	}

	/**
	 * Get the component for the list cell.
	 */
	public Component getListCellRendererComponent(JList list,
		Object value, int index, boolean isSelected,
		boolean cellHasFocus)
	{
	    Icon icon = iconFor(index);
	    setIcon(icon);
	    // List values are the strings from notifyOptionKeys.
	    setText(value.toString());

	    // Opaque label colours: the system highlight colours when selected, otherwise black on
	    // white.
	    setBackground(isSelected ? SystemColor.textHighlight : Color.white);
	    setForeground(isSelected ? SystemColor.textHighlightText
		    : Color.black);

	    return this;
	}
    }
}
