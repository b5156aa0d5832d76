/*
 * Each lookup scans the list from index 0 and returns the first window that matches, so when
 * several qualify the earliest in list order wins. findForContact, findOtherWith and countOpen
 * ignore broadcast windows and windows for which hasSession is true; the first two also skip
 * conferences with more than two participants. Bulk methods fan one call out to every window;
 * closeAllWindows stops at the first window that stays open, while closeAll empties the list
 * unconditionally. cascadeBounds uses the owning frame's decoration height to step a new window's
 * position away from existing ones.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Conference;
import com.novell.messenger.Contact;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Holds the ConversationWindow objects of one MainWindow. Every method casts its elements to
 * ConversationWindow, so nothing else may be added. Null entries are skipped everywhere.
 */
public class WindowList extends ArrayList
{
    //-----------------------------------------------------------
    // Private data

    private MainWindow frame = null;

    //-----------------------------------------------------------
    // Constructor

    public WindowList(MainWindow frame)
    {
        super();
        // The owning frame is used only by cascadeBounds, for its size and content pane size.
        this.frame = frame;
    }

    //-----------------------------------------------------------
    // Public methods

    public void refreshAll()
    {
        int i;
        int cnt = size();

        ConversationWindow win = null;

        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win != null)
                win.refreshState();
        }

    }// refreshAll


    public void showAll()
    {
        int i;
        int cnt = size();

        ConversationWindow win = null;

        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            // Hidden windows are skipped, so only visible windows receive a focus request.
            if (win != null && win.isVisible())
                win.focusInput();
        }

    }// showAll


    public void contactRenamed(Contact contact, String oldName, String newName)
    {
        int i;
        int cnt = size();

        ConversationWindow win = null;

        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            // Only visible windows are renamed; a hidden window keeps the old participant name.
            if (win != null && win.isVisible())
                win.renameParticipant(contact, oldName, newName);
        }

    }// contactRenamed


    public boolean closeAllWindows()
    {
        int cnt;

        ConversationWindow win = null;

        // The list is consumed from the front; each pass handles whichever window is currently at
        // index 0.
        while ((cnt = size()) > 0)
        {
            win = (ConversationWindow) get(0);

            if (win != null && win.isVisible())
            {
                win.confirmClose();

                // A window still visible after confirmClose was not closed, so the method returns
                // false and leaves it and every later window in the list.
                if (win.isVisible())
                    return false;
            }

            // The identity check keeps the loop from removing a different window if confirmClose
            // has already changed the front of the list; a null or hidden entry is simply removed.
            if (size() > 0 && get(0) == win)
                this.remove(0);
        }

        // Also true for a list that was empty from the start.
        return true;

    }// closeAllWindows


    public ConversationWindow findByName(String name)
    {
        ConversationWindow win = null;

        int i;
        int cnt = size();

        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);

            if (win != null && win.canSendTo(name))
                return win;
        }

        return null;

    }// findByName


    public ConversationWindow findByConversation(ChatRoom room)
    {
        if (room == null)
            return null;

        ConversationWindow win = null;

        int i;
        int cnt = size();

        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);

            if (win != null && win.isForRoom(room))
                return win;
        }

        return null;

    }// findByConversation


    public ConversationWindow findByContacts(Conference contacts)
    {
        if (contacts == null)
            return null;

        int i;
        int cnt = size();

        ConversationWindow win = null;
        Conference chatSet = null;

        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win != null)
            {
                chatSet = win.getConference();
                if (chatSet != null)
                {
                    // Matching relies on Conference.isSame, not on identity of the conference
                    // objects.
                    if (chatSet.isSame(contacts))
                        return win;
                }
            }
        }

        return null;

    }// findByContacts


    public ConversationWindow findPeerWith(String name, Conference conference)
    {
        if (conference == null)
            return null;

        int cnt = conference.getParticipantCount();

        // A conference of three or more participants yields null without any search.
        if (cnt > 2)
            return null;

        int i;

        Contact con = null;
        ConversationWindow win = null;

        for (i = 0; i < cnt; i++)
        {
            con = conference.getParticipant(i);
            if (con != null)
            {
                // name must be non-null. Each participant whose DN differs from name, ignoring
                // case, is looked up through findForContact; for participants A and B with name
                // equal to A's DN, only B is searched.
                if (!name.equalsIgnoreCase(con.getDn()))
                {
                    win = findForContact(con);
                    if (win != null)
                        return win;
                }
            }
        }

        return null;

    }// findPeerWith


    public ConversationWindow findForContact(Contact contact)
    {
        if (contact == null)
            return null;


        int j;
        int cnt;

        int i;
        int total = size();

        String name;

        ConversationWindow win = null;
        Conference chatSet = null;


        // The DN is read before the loop because the contact parameter is reused below as the
        // participant variable.
        name = contact.getDn();

        for (i = 0; i < total; i++)
        {
            win = (ConversationWindow) get(i);

            // Don't use broadcast windows
            if (win == null || win.isBroadcast() || win.hasSession())
                continue;

            chatSet = win.getConference();
            if (chatSet != null)
            {
                cnt = chatSet.getParticipantCount();

                // Don't use group chat windows if we only want peer-to-peer
                if (cnt > 2)
                    continue;

                // Only use windows with exactly two participants
                if (win.getParticipantCount() != 2)
                    continue;

                // See if the contact is already in the window as the other
                // participant
                for (j = 0; j < cnt; j++)
                {
                    contact = chatSet.getParticipant(j);
                    if (contact != null)
                    {
                        // A window matches when one of its conference's participants has the same
                        // DN, ignoring case, and the window also reports that name through
                        // containsName.
                        boolean flag = name.equalsIgnoreCase(contact.getDn());
                        if (flag)
                            flag = win.containsName(name);

                        if (flag)
                            return win;
                    }
                }
            }
        }

        return null;

    }// findForContact


    public void closeAll()
    {
        ConversationWindow win = null;
        int cnt;

        while ((cnt = size()) > 0)
        {
            win = (ConversationWindow) get(0);
            if (win != null)
            {
                // Visible windows are closed without any confirmation; every entry, null, hidden
                // or visible, is then removed from the front.
                if (win.isVisible())
                    win.closeWindow();
            }

            this.remove(0);
        }

    }// closeall


    public int countOpen()
    {
        ConversationWindow window = null;

        int nRet = 0;

        int i;
        int cnt = size();

        for (i = 0; i < cnt; i++)
        {
            window = (ConversationWindow) get(i);

            // Visibility is not checked, so hidden windows that pass the filters are counted.
            if (window == null || window.isBroadcast() || window.hasSession())
                continue;

            nRet++;
        }

        return nRet;

    }// countOpen


    public void cascadeBounds(ConversationWindow actual, Rectangle position)
    {
        ConversationWindow win = null;
        Rectangle rect = null;

        int i;
        int cnt = size();

        GraphicsEnvironment graphicsEnv = GraphicsEnvironment
            .getLocalGraphicsEnvironment();

        Rectangle bounds = graphicsEnv.getMaximumWindowBounds();
        int origWidth = position.width;
        int origHeight = position.height;

        // Half the difference between the frame's height and its content pane height; for a frame
        // 600 pixels high with a 560-pixel content pane the step is 20.
        int offset = (this.frame.getSize().height - this.frame
            .getContentPane().getSize().height) / 2;

        int screenWidth = bounds.width;
        int screenHeight = bounds.height;

        // position is modified in place, and each step moves it to a new spot, so a window later
        // in the list already at that spot triggers a further step, producing the cascade.
        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win != null)
            {
                rect = win.getBounds();

                if (rect.x == position.x)
                {
                    // A step is taken only while the right edge, before the step, still lies
                    // within the screen width.
                    if (position.x + position.width <= screenWidth)
                        position.x += offset;
                }

                if (rect.y == position.y)
                {
                    if (position.y + position.height <= screenHeight)
                        position.y += offset;
                }
            }
        }

        // After stepping, a rectangle that runs past the screen is pulled back so its far edge
        // meets it: with screen width 1280 and width 400, an x of 900 becomes 880.
        if (position.x + position.width > screenWidth)
        {
            position.x = screenWidth - origWidth;
            position.width = origWidth;
        }

        if (position.y + position.height > screenHeight)
        {
            position.height = origHeight;
            position.y = screenHeight - origHeight;
        }

    }// cascadeBounds


    public void updateAll(Contact contact)
    {
        ConversationWindow win = null;

        int cnt = size();
        for (int i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win != null)
                win.updateParticipantStatus(contact);
        }

    }// updateAll


    public void removeWindow(ConversationWindow window)
    {
        ConversationWindow elem = null;

        int i;
        int cnt = size();

        for (i = 0; i < cnt; i++)
        {
            elem = (ConversationWindow) get(i);
            // Windows are matched by identity; a window not in the list is neither disposed nor
            // removed.
            if (elem == window)
            {
                window.dispose();
                this.remove(i);
                return;
            }
        }

    }// removeWindow


    public String findOtherWith(ConversationWindow peer, String dn)
    {
        int open = countOpen();
        // With fewer than two windows counted by countOpen there is no other window to search, so
        // null is returned.
        if (open < 2)
            return null;


        int size;

        ConversationWindow win = null;
        Conference chatSet = null;
        Contact contact = null;

        boolean found = false;

        String name = null;

        for (int i = 0; i < size(); i++)
        {
            // Besides the filters countOpen applies, the peer window itself is skipped, as are
            // windows without a conference.
            win = (ConversationWindow) get(i);

            // Don't use broadcast windows
            if (win == null || win.isBroadcast() || win.hasSession() || win == peer)
                continue;

            chatSet = win.getConference();
            if (chatSet == null)
                continue;

            size = chatSet.getParticipantCount();

            // Don't use group chat windows
            if (size > 2)
                continue;

            // See whether the destination peer is in the window
            for (int j = 0; j < size; j++)
            {
                contact = chatSet.getParticipant(j);
                if (contact != null)
                {
                    // See whether the peer is in the window
                    found = peer.containsContact(contact);
                    // found is overwritten for each non-null participant, so after the inner loop
                    // it reflects the last one; name takes the display name of any participant
                    // found in peer whose DN differs from dn.
                    if (found)
                    {
                        // If it's the destination, don't use it
                        if (!dn.equalsIgnoreCase(contact.getDn()))
                            name = contact.getDisplayName();
                    }
                }
            }

            // The contact is a peer and is in the dest window,
            // so return the name of the yet to be found contact
            if (found)
                return name;
        }

        // Reached when no window ended with found true; name is then either null or a display name
        // set while scanning an earlier window.
        return name;

    }// findOtherWith


    public void setAllBusy(boolean flag)
    {
        ConversationWindow win = null;

        int cnt = size();
        for (int i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win != null)
                win.updateReadOnly(flag);
        }

    }// setAllBusy


    public void setAllMuted(boolean flag)
    {
        ConversationWindow win = null;

        int cnt = size();
        for (int i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win != null)
                win.setPrintMenuEnabled(flag);
        }

    }// setAllMuted


    /**
     * Turns the Edit > Emoticons menu of every open conversation window on or off, as the
     * General options page sets it.
     */
    public void setEmoticonsEnabled(boolean enabled)
    {
        ConversationWindow win = null;

        int cnt = size();
        for (int i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win != null)
                win.setEmoticonsMenuEnabled(enabled);
        }
    }


    public void updateForContact(Contact contact, Conference chatSet)
    {
        Conference setRef = null;
        ConversationWindow win = null;

        int i;
        int cnt = size();

        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win == null)
                continue;

            setRef = win.getConference();
            if (setRef != null)
            {
                // Every window whose conference isSame the given one shows the typing contact, so
                // more than one window can be updated.
                if (setRef.isSame(chatSet))
                    win.showTyping(contact);
            }
        }

    }// updateForContact


    public void resetFor(Conference chatSet)
    {
        Conference setRef = null;
        ConversationWindow win = null;

        int i;
        int cnt = size();

        for (i = 0; i < cnt; i++)
        {
            win = (ConversationWindow) get(i);
            if (win == null)
                continue;

            setRef = win.getConference();
            if (setRef != null)
            {
                // Uses the same isSame match as updateForContact, so it reaches the same windows.
                if (setRef.isSame(chatSet))
                    win.updateStatusLabel();
            }
        }

    }// resetFor

}// WindowList
