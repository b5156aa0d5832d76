/*
 * Builds a collapsible side panel for the conversation window: a colored header with a title and a
 * toggle icon, above a body that holds a send action and, when is_calendar is set, a show-history
 * action. The constructor creates the parts in buildHeader and then places them in layoutPanel,
 * which uses the fields that buildHeader fills. A click on the header, its label or the toggle
 * icon shows or hides the body and swaps the icon. A click on an action panel reaches handle,
 * which calls the window's send or showHistory.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Conversation Window Actions Panel.
 *
 * The ActionsPanel displays options that the user can perform on
 * the conversation.
 */
public class ActionsPanel2
	extends JPanel
	implements MouseListener, IndexListener {

	private ClickablePanel			sendAction;
	/**
	 * Stays null unless is_calendar is true, and layoutBody checks the same flag before adding it.
	 */
	private ClickablePanel			showHistoryAction		= null;

	private ConversationWindow		clientFrame				= null;

	private JPanel					headerPanel;
	private JPanel					bodyPanel;
	private JLabel					headerLabel;
	private JLabel					toggleLabel;

	/**
	 * mouseClicked compares these by identity to tell the current state, so the toggle label must
	 * only ever hold one of these two instances.
	 */
	private MirroredIcon			collapsedIcon;
	private MirroredIcon			expandedIcon;


	/** Creates a new instance of ActionsPanel2 */
	public ActionsPanel2(
		ConversationWindow	frame,
		boolean				is_cabinet,
		boolean				is_chat,
		boolean				is_calendar) {
		clientFrame = frame;
		buildHeader(is_cabinet, is_chat,is_calendar);
		layoutPanel(is_calendar);
	}

	/**
	 * Runs the action of a clicked button: index 0 sends, index 1 shows the history.
	 */
	public void handle(int index) {
		// The cases match the indexes that buildHeader gives through setIndex: 0 for sendAction
		// and 1 for showHistoryAction. Any other index does nothing.
		switch (index) {
		case 0:
			clientFrame.send();
			break;
		case 1:
			clientFrame.showHistory();
			break;
		}
	}

	private void buildHeader(boolean is_cabinet, boolean is_chat, boolean is_calendar) {

		headerLabel = new JLabel(Messages.getString("ActionsHeader"));
		headerLabel.setForeground(Color.white);
		headerLabel.setFont(headerLabel.getFont().deriveFont(13.0f));
		headerLabel.setFont(headerLabel.getFont().deriveFont(java.awt.Font.BOLD));
      headerLabel.addMouseListener(this);

    	collapsedIcon = UiUtils.getCollapseIcon();
    	expandedIcon = UiUtils.getExpandIcon();

    	// The body starts visible, so the toggle starts with expandedIcon.
    	toggleLabel = new JLabel(expandedIcon);
    	toggleLabel.addMouseListener(this);

      headerPanel = new JPanel(new GridBagLayout());
      bodyPanel = new JPanel(new GridBagLayout());

      headerPanel.addMouseListener(this);

      String sLabel;
      ImageIcon ic;
      // is_cabinet wins over is_chat when both are set. With neither set, the plain send-message
      // label and icon are used.
      if (is_cabinet) {
          sLabel = Messages.getString("ConvActionsSendBroadcast");
          ic = UiUtils.getBroadcastIcon();
      } else if (is_chat) {
          sLabel = Messages.getString("ConvActionsSendChat");
          ic = UiUtils.getChatIcon();
      } else {
          sLabel = Messages.getString("ConvActionsSendMessage");
          ic = UiUtils.getSendMessageIcon();
      }

      sendAction = new ClickablePanel(sLabel, ic, true);
      sendAction.setIndex(0);
      sendAction.setClickHandler(this);

      if (is_calendar) {
      	sLabel = Messages.getString("ShowHistory");
	    ic = UiUtils.getHistoryIcon();
      	showHistoryAction = new ClickablePanel(sLabel, ic, true);
      	showHistoryAction.setIndex(1);
      	showHistoryAction.setClickHandler(this);
      }


      // The panel listens to itself as well, so a click anywhere on it still returns focus to the
      // input field, and mouseEntered and mouseExited can tell it apart from the header parts.
      addMouseListener(this);
	}

    private void layoutHeader() {
		GridBagConstraints constraints = new GridBagConstraints();

		headerPanel.setLayout(new GridBagLayout());
		headerPanel.setOpaque(true);
		headerPanel.setBackground(new Color(0x6EA6C2));

		// Header
		constraints.insets = new Insets(1,1,1,1);
		// The label takes all extra width in column 1, which pushes the toggle icon to the east
		// edge of column 2.
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		headerPanel.add(headerLabel, constraints);

		constraints.gridx = 2;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		headerPanel.add(toggleLabel, constraints);
	}

    private void layoutBody(boolean is_calendar) {
		GridBagConstraints constraints = new GridBagConstraints();
		// Rows start at 1 and go up by one, so the history action, when present, sits directly
		// under the send action.
		int row = 1;

		bodyPanel.setOpaque(false);

		constraints.gridy = row++;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(2,5,2,2);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		bodyPanel.add(sendAction, constraints);

		if (is_calendar) {
			constraints.gridy = row++;
			bodyPanel.add(showHistoryAction, constraints);
		}
	}

    private void layoutPanel(boolean is_calendar) {
    	GridBagConstraints constraints = new GridBagConstraints();

    	setLayout(new GridBagLayout());
    	setOpaque(true);
    	setBackground(new Color(237,238,236));

    	layoutHeader();
    	layoutBody(is_calendar);

    	constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		constraints.gridy = 0;
		add(headerPanel, constraints);

		constraints.gridy = 1;
		add(bodyPanel, constraints);
	}

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent event)
    {
    	Object src = event.getSource();
    	// Only the three header parts toggle the body. Any other source, such as the panel itself,
    	// goes straight to restoring focus.
    	if (src == toggleLabel  ||  src == headerLabel || src == headerPanel) {
    		if (toggleLabel.getIcon() == collapsedIcon) {
    			toggleLabel.setIcon(expandedIcon);
    			bodyPanel.setVisible(true);
    		}
    		else {
    			toggleLabel.setIcon(collapsedIcon);
    			bodyPanel.setVisible(false);
    		}
    	}
    	// Runs for every click this listener receives, toggles included, so typing can go on in
    	// the input field.
    	clientFrame.focusInputField();
    }

	/**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent event) {}
    public void mouseReleased(MouseEvent event) {}
    public void mouseEntered(MouseEvent event) {
    	// Events from the panel itself are ignored. Entering a header part sets the hand cursor on
    	// the whole panel, and leaving it resets the cursor.
    	if (event.getSource() != this)
    		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    public void mouseExited(MouseEvent event) {
    	if (event.getSource() != this)
    		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
