package com.novell.messenger.client;

import com.novell.messenger.Conference;

import java.util.ArrayList;

/**
 * A list of invitation windows.
 */
public class WindowList2 extends ArrayList
{
    /** main window */
    private MainWindow frame = null;

   /**
     * Constructor.
     * @param frame the owning <CODE>MainWindow</CODE>.
     */
    public WindowList2(MainWindow frame)
    {
        this.frame = frame;
    }        

    /**
     * Closes all windows in the list.
     */
    public void closeAll()
    {
        InvitationDialog cw = null;

        // Index 0 is removed on every pass, even for null or hidden entries that are not closed,
        // so the list always ends empty.
        while (size() > 0)
        {
            cw = (InvitationDialog)get(0);
            if (cw != null && cw.isVisible())
            {
                cw.close();
            }
            remove(0);
        }
    }        

    
    /**
     * Locates a window for the given conference or invitation.
     * @param c The conference or invitation of interest.
     */
    public InvitationDialog findWindow(Conference c)
    {
        // A null conference never matches; otherwise the first window whose invitation isSame as c
        // is returned.
        if (c == null)
        {
            return null;
        }
        int len = size();
        InvitationDialog cw = null;

        for (int i = 0; i < len; i++)
        {
            cw = (InvitationDialog)get(i);
            if (cw != null)
            {
                if (cw.getInvitation().isSame(c)) return cw;
            }
        }
        return null;
    }
}
