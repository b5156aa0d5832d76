/*
 * A JLabel in the large UI font that shows a hand cursor while the pointer is over it, as long as
 * it is marked clickable. Every constructor forces LEADING alignment after super, so the alignment
 * passed to the three-argument constructor is overridden. Each label registers itself as its own
 * mouse listener in initLabel, and only enter and exit events do anything.
 */
package com.novell.messenger.client;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class HandCursorLabel extends JLabel implements MouseListener
{
    // When a hand cursor label acts as a button, it
    // is clickable.  Otherwise, clickable is false.
    private boolean clickable = true;
    
    public void setClickable(boolean clickable)
    {
        // The flag is read at each enter and exit event, so its value at exit time alone decides
        // whether the default cursor is restored.
        this.clickable = clickable;
    }
    
    //----------------------------------------------------------------

    /**
     * Creates a HandCursorLabel instance
     */
    public HandCursorLabel()
    {
        super();
        setHorizontalAlignment(SwingConstants.LEADING);
        initLabel();
    }

    /**
     * Creates a HandCursorLabel instance
     */
    public HandCursorLabel(String text, Icon icon, int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
        setHorizontalAlignment(SwingConstants.LEADING);
        initLabel();
    }

    /**
     * Creates a HandCursorLabel instance
     */
    public HandCursorLabel(String text)
    {
        super(text);
        setHorizontalAlignment(SwingConstants.LEADING);
        initLabel();
    }

    /**
     * Creates a HandCursorLabel instance
     */
    public HandCursorLabel(Icon image)
    {
        super(image);
        setHorizontalAlignment(SwingConstants.LEADING);
        initLabel();
    }

    //----------------------------------------------------------------

    private void initLabel()
    {
        setFont(UiUtils.getLargeFont());
        // Registration happens once per instance because every constructor calls initLabel exactly
        // once.
        addMouseListener(this);
    }

    //----------------------------------------------------------------

    public void mouseEntered(MouseEvent e)
    {
       	if (clickable)
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    public void mouseExited(MouseEvent e)
    {
       	if (clickable)
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    //----------------------------------------------------------------

}
