/*
 * Builds a collapsible "Actions" box for a conversation window: a coloured header with a text
 * label and an arrow icon sits above a body of action buttons, and both button picks and header
 * clicks are passed on to the ConversationFrame controller. The constructor must run
 * initComponents before layoutPanel, because layout only places the components created there. Each
 * button carries a numeric action id and reports back through performAction, which maps that id to
 * a controller call. Clicking the header label, icon or header panel hides or shows the body, and
 * every click handled here ends by returning focus to the controller's input.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConversationActionsPanel 
       extends    JPanel
       implements MouseListener, ActionSelectListener 
{
    private ActionButton sendButton;
    private ActionButton meetingButton;
    /**
     * Stays null unless showFreeBusy was true at construction; layoutBody receives the same flag,
     * so it never adds a null button.
     */
    private ActionButton historyButton = null;


    /**
     * Receives every action and focus request and is used without null checks in performAction and
     * mouseClicked.
     */
    private ConversationFrame controller = null;

    // 'expand' icon
    private ArrowIcon expandedIcon;

    // 'collapse' icon
    private ArrowIcon collapsedIcon;

    private JLabel headerLabel;

    /**
     * An arrow icon that will toggle between collapsed and expanded
     */
    private JLabel iconLabel;

    /**
     * Panel containing the text 'Actions' and the arrow icon
     */
    private JPanel headerPanel;

    public ConversationActionsPanel(ConversationFrame controller, boolean broadcast, 
                                    boolean mplex, boolean showFreeBusy) {
        this.controller = controller;
        // Components must exist before layoutPanel adds them, so this order cannot be swapped.
        initComponents(broadcast, mplex, showFreeBusy);
        layoutPanel(showFreeBusy);
    }

    /**
     * Called back by the ActionButtons with their action id: 0 (send button) calls inviteUser, 1
     * (history button) shows chat history, and 2 (meeting button) calls notifyMessenger; any other
     * id is ignored.
     */
    public void performAction(int opcode) {
        switch(opcode) {
            case 0 : controller.inviteUser();  
                     break;

            case 1 : controller.showChatHistory();       
                     break;

            case 2 : controller.notifyMessenger(); 
                     break;
        }
    }

    private void initComponents(boolean broadcast, boolean mplex, boolean showFreeBusy) {
        String title;
        ImageIcon icon;

        headerLabel = new JLabel(MessageBundle.getString("ActionsHeader"));
        headerLabel.setForeground(Color.white);
        headerLabel.setFont(headerLabel.getFont().deriveFont(13F));
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
        headerLabel.addMouseListener(this);

        expandedIcon  = UiUtil.getExpandedArrow();
        collapsedIcon = UiUtil.getCollapsedArrow();
        // The body starts visible while the collapsed icon is shown; mouseClicked uses whichever
        // icon is current as the toggle state.
        iconLabel     = new JLabel(collapsedIcon);
        iconLabel.addMouseListener(this);

        headerPanel   = new JPanel(new GridBagLayout());
        bodyPanel     = new JPanel(new GridBagLayout());

        // Listening on the header panel as well as on its label and icon makes the whole header
        // strip clickable.
        headerPanel.addMouseListener(this);

        // Broadcast is checked first, so it wins when both broadcast and mplex are true.
        if (broadcast) {
            title = MessageBundle.getString("ConvActionsSendBroadcast"); 
            icon  = UiUtil.getBroadcastIcon();
        } else if (mplex) {
            title = MessageBundle.getString("ConvActionsSendChat"); 
            icon  = UiUtil.getChatIcon();
        } else { 
            icon  = UiUtil.getMessageIcon();
            title = MessageBundle.getString("ConvActionsSendMessage"); 
        }

        sendButton = new ActionButton(title, icon, true);
        sendButton.setActionId(0);
        sendButton.setActionListener(this);

        title = MessageBundle.getString("ActionsStartMeeting");
        icon  = UiUtil.getMeetingIcon();

        meetingButton = new ActionButton(title, icon, true);
        meetingButton.setActionId(2);
        meetingButton.setActionListener(this);

        if (showFreeBusy) {
            title = MessageBundle.getString("ShowHistory");
            icon  = UiUtil.getHistoryIcon();
            historyButton = new ActionButton(title, icon, true);
            historyButton.setActionId(1);
            historyButton.setActionListener(this);
        }

        // A listener on the panel itself lets clicks anywhere refocus the input, while
        // mouseEntered and mouseExited ignore this source, so only the header parts switch the
        // cursor.
        addMouseListener(this);
    }

    private void layoutHeader() {
        GridBagConstraints c = new GridBagConstraints();

        headerPanel.setLayout(new GridBagLayout());
        headerPanel.setOpaque(true);
        // header selected color
        headerPanel.setBackground(new Color(0x6EA6C2));

        c.insets  = new Insets(1, 1, 1, 1);
        // The label in column 1 has weight 1.0 and takes the spare width, which pushes the arrow
        // icon in column 2 to the right edge.
        c.gridx   = 1;
        c.weightx = 1.0;
        c.anchor  = GridBagConstraints.WEST;
        c.fill    = GridBagConstraints.HORIZONTAL;
        headerPanel.add(headerLabel, c);

        c.gridx   = 2;
        c.weightx = 0.0;
        c.anchor  = GridBagConstraints.EAST;
        c.fill    = GridBagConstraints.NONE;
        headerPanel.add(iconLabel, c);
    }

    /**
     * The panel that contains all of the buttons
     */
    private JPanel bodyPanel;
    private void layoutBody(boolean showFreeBusy) {
        GridBagConstraints c = new GridBagConstraints();

        bodyPanel.setOpaque(false);

        // Rows count up from 1 for each button: send gets 1, meeting 2 and history 3 when it is
        // shown; the constraints object is reused, so only gridy changes between buttons.
        int row = 1;

        c.gridy   = row++;
        c.weightx = 1.0;
        c.insets  = new Insets(2, 5, 2, 2);
        c.fill    = GridBagConstraints.HORIZONTAL;
        c.anchor  = GridBagConstraints.NORTHWEST;
        bodyPanel.add(sendButton, c);

        c.gridy   = row++;
        bodyPanel.add(meetingButton, c);

        if (showFreeBusy) {
            c.gridy   = row++;
            bodyPanel.add(historyButton, c);
        } 
    }

    private void layoutPanel(boolean showFreeBusy) {
        GridBagConstraints c = new GridBagConstraints();

        setLayout(new GridBagLayout());
        setOpaque(true);
        setBackground(new Color(0xEDEEEC));

        layoutHeader();
        layoutBody(showFreeBusy);

        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
        c.anchor  = GridBagConstraints.NORTHWEST;

        // The header at row 0 and the body at row 1 both stretch horizontally to the full panel
        // width.
        c.gridy  = 0;
        add(headerPanel, c);

        c.gridy   = 1;
        add(bodyPanel, c);
    }

    /**** MouseListener interface ****/

    public void mouseEntered(MouseEvent e) { 
        if (e.getSource() != this) {
            setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        }
    }

    public void mouseExited(MouseEvent e) { 
        if (e.getSource() != this) {
            setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
        }
    }

    public void mouseClicked(MouseEvent e) { 
        Object source = e.getSource();
   
        if ((source == iconLabel) ||
            (source == headerLabel) ||
            (source == headerPanel)) { 
            // If the expanded icon is showing, the body is hidden, so it is shown again and the
            // icon goes back to collapsed; otherwise the body is hidden and the expanded icon is
            // shown.
            if (iconLabel.getIcon() == expandedIcon) {
                iconLabel.setIcon(collapsedIcon);
                bodyPanel.setVisible(true);
            } else { 
                iconLabel.setIcon(expandedIcon);
                bodyPanel.setVisible(false);
            }
        }

        // Runs for every listened source, including plain clicks on the panel and on the body
        // area.
        controller.focusInput();
    }
    public void mousePressed(MouseEvent e)  { }
    public void mouseReleased(MouseEvent e) { }

}
