package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.Message2;

/**
 * This is the popup window that appears
 * in the lower right hand part of the users
 * screen to notify them of a one to one chat,
 * a conversation, or the change in status of a user
 */
public class NotifyWindow extends JWindow implements ActionListener, MouseListener, KeyListener {    
    /**
     * Static, so shared by every instance. width and height come from each initComponents, and
     * posX and posY are recomputed on every show.
     */
    private static int posX;
    private static int posY;
    private static int width;
    private static int height;     

    /** Displays status of conversation  */
    private JLabel iconLabel, optionsLabel;

    /** Displays basic status or message  */
    private ExplanationPanel responseField;

    /** Animator/Timer */
    private Timer timer;
    
    /** Background image for popup */
    private ImageIcon backgroundIcon;
    
    private Font  textFont, optionsFont, headerFont;

    /** For conversation taskbar notify */
    private Conference conversation;

    /** For one to one taskbar notify */
    private Message2 incoming;
    
    public NotifyWindow() {
        super();
        
        // initComponents creates the timer, and every show method depends on it through
        // hideWindow.
        initComponents();        
        conversation = null;
        incoming     = null;
    }

    /** Show a contact's online status
     *  
     */
    public void showOnline(Contact contact) {
        // Hiding first stops the timer, so a new notification replaces the current one and
        // restarts the full timeout.
        hideWindow();
        ImageIcon icon = UiUtil.getOnlineIcon();
        iconLabel.setIcon(icon);
        iconLabel.setText(UiUtil.getContactLabel(contact));
        responseField.setText(MessageBundle.getString("NowOnline"));
        conversation = null;
        incoming     = null;
        showAtPosition();
    }

    /** Show a contact's offline status
     *  
     */
    public void showOffline(Contact contact) {
        hideWindow();
        ImageIcon icon = UiUtil.getOfflineIcon();
        iconLabel.setIcon(icon);
        iconLabel.setText(UiUtil.getContactLabel(contact));
        responseField.setText(MessageBundle.getString("NowOffline"));
        conversation = null;
        incoming     = null;
        showAtPosition();
    }

    /** Show a conversation window
     *  param conversation:  conversation window
     *  param message:       last message read
     *  param status:        status message
     */
    public void showConversation(Conference conversation, Message2 message, String status) {
        hideWindow();
        // hideWindow runs before the null checks, so a null message or conversation still closes
        // the current popup and shows nothing.
        if (message == null) return;
        if (conversation == null) return;

        // At most one of conversation and incoming is set, and that decides what a click on the
        // message does. The status popups clear both, so such a click only hides.
        this.conversation = conversation;
        this.incoming     = null;

        Contact sender = message.getSender();
        String formatted = UiUtil.formatLabel(MessageBundle.getString("From"));
        formatted += ": ";
        formatted += UiUtil.getContactLabel(sender);
        ImageIcon icon = UiUtil.getOnlineIcon();
        iconLabel.setIcon(icon);
        iconLabel.setText(formatted);
        responseField.setText(status);

        showAtPosition();        
    }
 
    /** Show a one to one window
     *  param reply:      not used
     *  param message:    last incoming message
     *  param status:     status message
     */
    public void showIncoming(boolean reply, Message2 message, String status) {
        hideWindow();
        if (message == null) return;

        this.conversation = null;
        this.incoming     = message;

        Contact sender = message.getSender();
        String formatted = UiUtil.formatLabel(MessageBundle.getString("From"));
        formatted += ": ";
        formatted += UiUtil.getContactLabel(sender);
        ImageIcon icon = UiUtil.getOnlineIcon();
        iconLabel.setIcon(icon);
        iconLabel.setText(formatted);
        responseField.setText(status);

        showAtPosition();        
    }

    /** Hide out popup */
    public void hideWindow() {
        super.setVisible(false);
        // Stopping the timer keeps a pending tick from sliding out a popup shown later.
        timer.stop();
    }
 
    /**
     * Initialize components
     */
    private void initComponents() {
        // Create our layout and drawing panel
        NotifyPanel panel = new NotifyPanel(this, new BorderLayout());
        setContentPane(panel);

        // Get our fonts
        textFont    = UiUtil.getTextFont();
        optionsFont = UiUtil.getOptionsFont();
        headerFont  = textFont.deriveFont(Font.BOLD);
        
        // Background Icon for popup
        backgroundIcon = UiUtil.loadIcon("notify.gif");

        // Connected
        ImageIcon icon = UiUtil.getOnlineIcon();
        iconLabel = new JLabel(icon);
        iconLabel.setText("");
        iconLabel.setOpaque(false);
        iconLabel.setFont(headerFont);
        iconLabel.setForeground(new Color(64,138,176));
        
        // Status Message
        responseField = new ExplanationPanel();
        responseField.setFont(textFont);
        responseField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        responseField.addMouseListener(this);
        
        // Options
        icon         = UiUtil.loadIcon("options_16.gif");
        optionsLabel = new JLabel(icon);
        optionsLabel.setText(MessageBundle.getString("NotifyOptions"));
        optionsLabel.setOpaque(false);
        optionsLabel.setFont(optionsFont);
        optionsLabel.setForeground(new Color(100,100,100));
        optionsLabel.addMouseListener(this);
        
        // Layout components
        layoutComponents(panel);
        
        // Set Dimension
        width  = backgroundIcon.getIconWidth();
        height = backgroundIcon.getIconHeight();

        // Setup listeners
        addMouseListener(this);

        // Mirror component orientation
        if (MessageBundle.isRightToLeft()) 
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        UiUtil.setupComponent(NotifyWindow.this);
        // Swing timers repeat by default, but the first tick calls hideWindow, which stops it. In
        // effect the popup closes once, 10 s after showing.
        timer = new Timer(10000, NotifyWindow.this); // Popup timer
    }

    /** Add components to our container
     * @param panel Container object for our components
     */
    private void layoutComponents(JPanel panel) {
        // A null layout replaces the BorderLayout given to NotifyPanel, so each child needs an
        // explicit location and size.
        panel.setLayout(null);

        panel.add(iconLabel);
        iconLabel.setLocation(6, 28);
        iconLabel.setSize(147, 18);

        panel.add(responseField);
        responseField.setLocation(20, 50);
        responseField.setSize(130, 45);

        panel.add(optionsLabel);
        optionsLabel.setLocation(18, 105);
        optionsLabel.setSize(120, 16);
    }
    
    /** Set the absolute position of our
     *  window - near the bottom right corner
     *  of the screen, moved away from the
     *  taskbar for taskbar edges 3 and 4.
     */
    private void positionWindow() {
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 1280x1024 screen and a 200x130 image give 1080,894. Edge 3 then takes 10 from
        // y and the taskbar size from x. Edge 4 takes the size from y and 30 from x, so size 40
        // gives 1050,854. Other edges take 10 from each.
        posX = dimScreen.width - width;
        posY = dimScreen.height - height;         

        int edge = Messenger.getMainWindow().getTaskbarEdge();
        int size = Messenger.getMainWindow().getTaskbarSize();
        switch (edge) {
        case 3:  posY -= 10; posX -= size; break;
        case 4:  posY -= size; posX -= 30; break;
        default: posY -= 10; posX -= 10; break;
        }
    }
      
    /** Show the notification window at a befitting location */
    private void showAtPosition() {
        positionWindow();
        setBounds(posX, posY, width, height);
        animateIn();
        timer.start();
    }     
  
    /** Animate window display    */
    private void animateIn() {
        if (UiUtil.isAnimationEnabled()) {
            Rectangle rect = new Rectangle();
            rect.x      = posX;
            rect.height = height;
            rect.width  = width;
            final int delta = 4;

            // Slides up from posY + height in 4 px steps, synchronously on the calling thread. A
            // height of 130 means 33 setBounds calls, and the final call snaps to posY exactly.
            int targetY = posY + height;
            int actualY = targetY;

            while ( actualY > posY) {
                rect.y = actualY;
                setBounds(rect);
                super.setVisible(true);
                actualY -= delta;
            }
            rect.y = posY; 
            setBounds(rect);    // In case we're slightly above
        } else {
            // Without animation the window simply appears at the bounds already set.
            if (!isVisible()) {
                super.setVisible(true);
            }
        }
    }
    
    /** Animate window hiding    */
    private void animateOut() {
        if (UiUtil.isAnimationEnabled()) {
            Rectangle rect = new Rectangle();
            rect.x      = posX;
            rect.height = height;
            rect.width  = width;
            final int delta = 4;

            int targetY = posY + height;
            // Slides down to just above targetY but leaves the window visible. The caller hides it
            // afterwards.
            int actualY = posY + delta;

            while ( actualY < targetY) {
                rect.y = actualY;
                setBounds(rect);
                super.setVisible(true);
                actualY += delta;
            }
        }
    }

    /**** ActionListener interface ****/    
    public void actionPerformed(ActionEvent e) {
        // Only timer ticks are handled here.
        if (e.getSource() == timer) {
            animateOut();
            hideWindow();
        }
    }
    
    /**** MouseListener interface ****/
    public void mouseEntered (MouseEvent e) {
        if (conversation != null && e.getSource() == responseField) {
            setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        } else if (e.getSource() == optionsLabel) {
            setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        }
        else {
            setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
        }
    }        
    public void mouseExited  (MouseEvent e) { }    
    public void mousePressed (MouseEvent e) { }    
    public void mouseReleased(MouseEvent e) { }
    
    public void mouseClicked(MouseEvent e) {
        // Get point coordinates for click
        int x = e.getX();
        int y = e.getY();
        Object source = e.getSource();
    
        // Hide window if they clicked in the 
        // closing icon's box
        int sz     = 17;
        int buffer = 7;
        int right  = (int) getBounds().getWidth() - buffer; 
        int left   = right - sz;
        int top    = buffer;
        if (x >= left && x <= right && 
            y >= top  && y <= (top + sz)) {
                hideWindow();
        }
        
        // If conversation take back to conversation
        // window
        if (conversation != null && source == responseField) { 
            // If no registry or frame is found, the popup stays open.
            ConversationRegistry registry = Messenger.getMainWindow().getConversationRegistry();
            if (registry != null) {
                ConversationFrame handler = registry.findFrame(conversation);
                if (handler != null) {
                    handler.refreshVisibility();
                    hideWindow();
                }
            }
            // If incoming message take back to 
        } else if (incoming != null && source == responseField) {
            SessionHelper.openMessageView();
            hideWindow();
        }

        // Display Options panel
        if (source == optionsLabel) {
            hideWindow();
            Messenger.getMainWindow().showPanel(2);
        }
    }

    /***** KeyListener interface *****/    
    /**
     * Handle ESCAPE key
     * @param e event
     */      
    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ESCAPE:  hideWindow(); 
                                  e.consume();
                                  break;
        }
    } 
    public void keyReleased(KeyEvent e) { }
    public void keyTyped(KeyEvent e)    { }

    /**
     * Static accessor giving NotifyPanel the background icon.
     */
    static ImageIcon getBackgroundIcon(NotifyWindow window) {
        return window.backgroundIcon;
    }
}
