/*
 * Shows a small borderless popup near a screen corner announcing that a contact came online or
 * went offline, a new conversation message, or a broadcast. Each show method first calls dismiss,
 * fills the icon and message labels, and records what a click on the message should open:
 * pendingBuddy for a conversation, pendingMessage for a broadcast, neither for presence. showPopup
 * then computes the position, slides the window in and starts a 10-second timer whose tick slides
 * it out and hides it. Position and size live in static fields, so every instance shares them;
 * size comes from the background image.
 */
package com.novell.messenger.client;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.OutgoingMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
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

public class NotifyPopup extends JWindow
    implements ActionListener, MouseListener, KeyListener
{    
    /** Constructor */
    public NotifyPopup()
    {
    	// buildUi runs first because it creates hideTimer and the labels that the show and dismiss
    	// methods rely on.
    	buildUi();
        pendingBuddy      = null;
        pendingMessage    = null;
    }

	/** Show the notify popup for a buddy that is now online */
    public void showOnline(Contact buddy)
    {
        dismiss();

        ImageIcon onlineIcon = UiUtils.getOnlineIcon();
        iconLabel.setIcon(onlineIcon);
        iconLabel.setText(UiUtils.getUserDisplayName(buddy));

        messageLabel.setText(Messages.getString("NowOnline"));

        // With both pending fields null, a click on the message text opens nothing; only the close
        // area and options link still react.
        pendingBuddy = null;
        pendingMessage = null;
        showPopup();
    }

	/** Show the notify popup for a buddy that is now offline */
	public void showOffline(Contact buddy)
	{
        dismiss();

        ImageIcon offlineIcon = UiUtils.getOfflineIcon();
        iconLabel.setIcon(offlineIcon);
        iconLabel.setText(UiUtils.getUserDisplayName(buddy));

        messageLabel.setText(Messages.getString("NowOffline"));

        pendingBuddy = null;
        pendingMessage = null;
        showPopup();
	}

	/** Show a new message for the existing IM */
	public void showMessage(
		Conference		im, 
		OutgoingMessage	msg, 
        String          messageText)
	{
        // Hiding comes before the null checks, so a call with a null message or conference leaves
        // the previous popup closed and shows nothing new.
        dismiss();

        if (msg == null)
            return;

        if (im == null)
            return;

		// A click on the message later uses this conference to find and focus its conversation
		// window.
		pendingBuddy = im;
		pendingMessage = null;
        
        Contact sender = msg.getSender();

        String fromString = UiUtils.removeMnemonic(Messages.getString("From"));
        fromString = fromString + ": ";        
        fromString = fromString + UiUtils.getUserDisplayName(sender);
        ImageIcon onlineIcon = UiUtils.getOnlineIcon();
        iconLabel.setIcon(onlineIcon);
        iconLabel.setText(fromString);
        messageLabel.setText(messageText);
        showPopup();
    }

    /** Show a broadcast message */
    public void showMessage(
        boolean              isBroadcast, 
        OutgoingMessage      msg,
        String               messageText)
    {
        dismiss();

        if (msg == null)
            return;

        pendingBuddy = null;
        // A click on the message later brings the broadcast frame to the front instead of a
        // conversation window.
        pendingMessage = msg;
        
        Contact sender = msg.getSender();

        String fromString = UiUtils.removeMnemonic(Messages.getString("From"));
        fromString = fromString + ": ";        
        fromString = fromString + UiUtils.getUserDisplayName(sender);
        ImageIcon onlineIcon = UiUtils.getOnlineIcon();
        iconLabel.setIcon(onlineIcon);
        iconLabel.setText(fromString);
        messageLabel.setText(messageText);
        showPopup();
   }

    /** Hide the popup and stop the dismiss timer */
    public void dismiss()
    {
    	// Stopping the timer keeps a tick left over from an earlier popup from hiding the next one
    	// early; each showPopup restarts it at the full 10 seconds.
    	setVisible(false);
    	hideTimer.stop();
    }

	private void buildUi()
	{
		JPanel contentPane = new JPanel(new BorderLayout())
		{
			// super.paintComponent is not called, so only the image is drawn, anchored at the
			// bottom-right; since the window is sized to the image, posX and posY work out to 0
			// and it fills the window.
			public void paintComponent(Graphics g)
			{
				ImageIcon icon = backgroundIcon;
				Image img = icon.getImage();
				int w = img.getWidth(this);
				int h = img.getHeight(this);

				int posX = getWidth() - w;
				int posY = getHeight() - h;

				g.drawImage(img, posX, posY, null);
			}
		};
		setContentPane(contentPane);
		
        messageFont = UiUtils.getLargeFont();
        optionsFont = UiUtils.getDefaultFont();
        boldFont = messageFont.deriveFont(Font.BOLD);
        
		backgroundIcon = UiUtils.loadIcon("notify.gif");
		        
		// User icon
		ImageIcon onlineIcon = UiUtils.getOnlineIcon();
		iconLabel = new JLabel(onlineIcon);
		iconLabel.setText("");
		iconLabel.setOpaque(false);
		iconLabel.setFont(boldFont);
		iconLabel.setForeground(new Color(64, 138, 176));		

		// Message
		messageLabel = new MnemonicTextPane();
		messageLabel.setFont(messageFont);
        messageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		messageLabel.addMouseListener(this);

		// Notify options icon & link
		ImageIcon optionsIcon = UiUtils.loadIcon("options_16.gif");
		optionsLabel = new JLabel(optionsIcon);
		optionsLabel.setText(Messages.getString("NotifyOptions"));
		optionsLabel.setOpaque(false);
		optionsLabel.setFont(optionsFont);
		optionsLabel.setForeground(new Color(100, 100, 100));		
		optionsLabel.addMouseListener(this);
		
		layoutPanel(contentPane);

        // Get the size from the background image - use this as the size
        // of the window.
        width = backgroundIcon.getIconWidth();
        // These become the window size for every popup, and computePosition subtracts them from
        // the screen size.
        height = backgroundIcon.getIconHeight();

		// Clicks on the window's close area dismiss the popup.
        addMouseListener(this);
		
		// Set right-to-left orientation if necessary.
		if (Messages.isRightToLeft())
		{
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		UiUtils.alignContainerText(this);
		
		// Create a timer to dismiss the notification messages.
        hideTimer = new Timer(10000, this);
	}

	private void layoutPanel(JPanel panel)
	{
		// With no layout manager, each label needs an explicit location and size, in pixels
		// relative to the background image.
		panel.setLayout(null);

	    panel.add(iconLabel);
        iconLabel.setLocation(6, 28);
        iconLabel.setSize(147, 18);

	    panel.add(messageLabel);
        messageLabel.setLocation(20, 50);
        messageLabel.setSize(130, 45);

	    panel.add(optionsLabel);
        optionsLabel.setLocation(18, 105);
        optionsLabel.setSize(120, 16);
	}

    /**
     * Starts from the bottom-right corner with the window flush to the screen edge, then shifts it
     * by the taskbar side and tray offset. For example, a 1024x768 screen and a 160x130 image give
     * 864,638; the default case moves that to 854,628.
     */
    private void computePosition()
    {
        // Locate the popup window above the system tray icon
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        posX = screenSize.width - width;
        posY = screenSize.height - height;

        int dockSide = Messenger.getMainWindow().getTaskbarPosition();
        int trayOffset = Messenger.getMainWindow().getTrayOffset();
        switch (dockSide)
        {
            // Taskbar side 3 moves the popup left by the tray offset and 10 pixels up.
            case 3:
                posX -= trayOffset;
                posY -= 10;
                break;
            // Taskbar side 4 moves the popup up by the tray offset and 30 pixels left.
            case 4:
                posY -= trayOffset;
                posX -= 30;
                break;
            default:
                posX -= 10;
                posY -= 10;
                break;
        }
    }    
	
	private void showPopup()
	{
        computePosition();

	    setBounds(posX, posY, width, height);
	    // setBounds already put the window at its final place; animateIn may move it below that
	    // and slide it back up.
	    animateIn();
        
        hideTimer.start();
	}

    private void animateIn()
    {
        if (UiUtils.isWindows())
        {
            Rectangle r = new Rectangle();
            r.x = posX;
            r.height = height;
            r.width = width;

            // Slides up in 4-pixel steps from one full height below the target. With posY 638 and
            // height 130, y goes 768, 764, ... 640, then the line after the loop snaps it to
            // exactly 638.
            for (int i = posY + height; i > posY; i -= 4)
            {
                r.y = i; 
                setBounds(r);
                super.setVisible(true);          
            }
            
            r.y = posY;
            setBounds(r);
        }
        else
        {
            // On other platforms the popup just appears at its final bounds without sliding.
            if (!isVisible())
            {
                super.setVisible(true);
            }
        }
    }

    private void animateOut()
    {
        if (UiUtils.isWindows())
        {
            Rectangle r = new Rectangle();
            r.x = posX;
            r.height = height;
            r.width = width;

            int bottom = posY + height;

            // Moves the window down in 4-pixel steps until its top nears the old bottom edge; it
            // is not moved back, since actionPerformed hides it right after.
            for (int i = posY + 4; i < bottom; i += 4)
            {
                r.y = i; 
                setBounds(r);
                super.setVisible(true);          
            }
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the hide timer is handled here; since a Swing Timer repeats by default, dismiss
        // stopping it keeps it from firing again.
        if (e.getSource() == hideTimer)
        {
            animateOut();
            dismiss();
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();

        Object source = e.getSource();

        // The close area is an 18-pixel square 7 pixels in from the top-right corner of the
        // window's width: with width 160, x 136 to 153 and y 7 to 24. The coordinates come from
        // whichever component received the click.
        int x2 = ((int) getBounds().getWidth()) - 7;
        int x1 = x2 - 17;
        int y1 = 7;

        if (x >= x1 && x <= x2 && y >= y1 && y <= y1 + 17)
        {
            dismiss();
        }
        
        // This runs even if the close area was hit; dismiss just runs again.
        if ((pendingBuddy != null) &&
            (source == messageLabel))
        {
            WindowList l = Messenger.getMainWindow().getWindowList();
            if (l != null)
            {
                ConversationWindow w = l.findByContacts(pendingBuddy);
                // If no conversation window matches the conference, the popup stays up until the
                // timer or another click hides it.
                if (w != null)
                {
                    w.ensureFocus();
                    dismiss();
                }
            }
        }
        else if ((pendingMessage != null) &&
                 (source == messageLabel))
        {
            BroadcastFrame.bringToFront();
            dismiss();
        }
        
        if (source == optionsLabel)
        {
            // The popup is hidden before the options dialog opens so it does not stay over it.
            dismiss();
            Messenger.getMainWindow().showOptions(2);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        // The hand cursor over the message shows only when there is a conversation to open;
        // broadcast popups get the default cursor on the window.
        if ((pendingBuddy != null) && 
            (e.getSource() == messageLabel))
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        }
        else if (e.getSource() == optionsLabel)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        else
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {

    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /** Handle keyboard input - close on escape */
    public void keyPressed(KeyEvent e)
    {
        int code = e.getKeyCode();
        switch (code)
        {
            // Escape hides the popup and consumes the key so no other listener handles it.
            case KeyEvent.VK_ESCAPE:
                dismiss();
                e.consume();
                break;
            
            default:
                break;
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
        
	private JLabel                  iconLabel;
	private JLabel                  optionsLabel;
	private MnemonicTextPane           messageLabel;

	private Timer      				hideTimer;
    
    private ImageIcon               backgroundIcon;
    private Font                    messageFont;
    private Font                    optionsFont;
    private Font                    boldFont;

    /**
     * Set only by the conversation showMessage and cleared by every other show method; read by
     * mouseClicked and mouseEntered.
     */
    private Conference       		pendingBuddy;
    private OutgoingMessage  		pendingMessage;

    /**
     * Static, so every instance shares the last computed position; computePosition writes them
     * before each show, and both animations read them.
     */
    private static int posX;
    private static int posY;

    private static int width;
    private static int height;
}
