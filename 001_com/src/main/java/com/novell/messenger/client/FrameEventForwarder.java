/*
 * Each listener callback wraps exactly one MainWindow handler call and passes on only some of its
 * arguments: onError forwards just the sender and drops code and text, and onMessageReceived
 * forwards only the conference. The frame reference is taken from Messenger once at construction
 * and shared by all callbacks. Because invokeLater runs tasks in the order they are posted, queued
 * events reach the frame in arrival order, but onConnected and onDisconnected take effect at once
 * and can precede earlier events still waiting in the queue.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Conference;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerListener;
import com.novell.messenger.NamedCount;
import com.novell.messenger.OutgoingMessage;
import com.novell.messenger.RoomProperty;

import javax.swing.SwingUtilities;

/**
 * Relays MessengerListener events to the main MainWindow. Most are queued with
 * SwingUtilities.invokeLater, so they reach the frame on the event dispatch thread. onConnected
 * and onDisconnected call the frame directly on the caller's thread. Every int callback
 * returns 0.
 */
public class FrameEventForwarder implements MessengerListener
{
    //---------------------------------------------------------------------
    // Private data

    private MainWindow frame = null;

    //---------------------------------------------------------------------
    // Constructor


    /**
     * Construct a FrameEventForwarder
     * 
     */
    public FrameEventForwarder()
    {
        // Captured once; this forwarder keeps using this window for its whole life.
        this.frame = Messenger.getMainWindow();

    }// Constructor

    //---------------------------------------------------------------------
    // MessengerListener methods

    public int onContactAdded(Contact contact, Conference chat)
    {
        // The anonymous Runnable captures contact and chat, so these parameters must stay
        // unassigned (effectively final); the later methods declare theirs final explicitly.
        SwingUtilities.invokeLater(new Runnable()
        {
            // handleContactAdded takes the conference first, reversing the listener's argument
            // order; the timestamp is read when the task runs on the event thread, not when the
            // event arrived.
            public void run() { frame.handleContactAdded(chat, contact, UiUtils.getCurrentDate()); }
        });

        return 0;

    }// onContactAdded
    

    public int onContactChanged(Contact contact, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() {
                // A constant true is passed as the last argument, and the timestamp is again taken
                // when the task runs.
                frame.handleContactChanged(contact, chat, UiUtils.getCurrentDate(), true); }
        });

        return 0;

    }// onContactChanged


    public void onContactRemoved(Contact contact, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleContactRemoved(contact, chat); }
        });

    }// onContactRemoved
    

    public int onDisconnected()
    {
        this.frame.setConnected(false);

        return 0;
        
    }// onDisconnected
    

    public int onError(Contact from, int code, String text)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleError(from); }
        });
        
        return 0;
        
    }// onError


    public int onGroupChanged(Contact contact, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleGroupChanged(contact, chat); }
        });

        return 0;

    }// onGroupChanged
    
    
    public int onInvitation(Contact from, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleInvitation(from, chat); }
        });

        return 0;
        
    }// onInvitation


    public int onMessageReceived(Contact from, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleMessageReceived(chat); }
        });

        return 0;

    }// onMessageReceived


    public int onConnected()
    {
        frame.setConnected(true);
        
        return 0;
        
    }// onConnected
    

    public int onNotice(NamedCount notice)
    {
        // Notices are acknowledged and ignored; nothing reaches the frame.
        return 0;
        
    }// onNotice


    public int onPresenceChanged(Contact contact, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handlePresenceChanged(contact, chat, UiUtils.getCurrentDate()); }
        });

        return 0;

    }// onPresenceChanged
    

    public void onRequestUpdate(Contact from, OutgoingMessage requestMsg, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleRequestUpdate(from, chat, requestMsg); }
        });

    }// onRequestUpdate
    

    public int onRequestFailed(Contact from, OutgoingMessage message)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            // Failure and success share handleRequestResult; the boolean is true here for a failed
            // request and false in onRequestSent.
            public void run() { frame.handleRequestResult(message, true); }
        });

        return 0;

    }// onRequestFailed


    public int onRequestSent(Contact from, OutgoingMessage message)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleRequestResult(message, false); }
        });

        return 0;

    }// onRequestSent


    public int onSearchResult(Contact from, OutgoingMessage requestMsg,
        Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            // The sender is dropped; the result is delivered with its conference, the original
            // request message and a timestamp taken on the event thread.
            public void run() { frame.handleSearchResult(chat, requestMsg, UiUtils.getCurrentDate()); }
        });

        return 0;

    }// onSearchResult


    public int onTyping(Contact contact, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleTyping(chat); }
        });

        return 0;

    }// onTyping


    public int onReplyReceived(Contact from, 
        OutgoingMessage message, Conference chat)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleReply(from, message, chat); }
        });

        return 0;

    }// onReplyReceived


    /**
     * This event informs the listener that a participant's attributes
     * have changed
     *
     */
    public int onAttributesChanged(Contact from, Conference chat, RoomProperty prop)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleAttributesChanged(chat, prop); }
        });

        return 0;

    }// onAttributesChanged
    

    /**
     * This event informs the listener that a particpant's status has changed
     *
     */
    public int onStatusText(Contact from, Conference chat, String statusText)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { frame.handleStatusText(chat, statusText); }
        });

        return 0;

    }// onStatusText


    public int onQueryResult(Contact from, Conference chat,
        ChatRoom room, String queryId, String result)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            // Only the conference, queryId and result text are forwarded; from and room are
            // dropped.
            public void run() { frame.handleQueryResult(chat, queryId, result); }
        });

        return 0;
    }


    public int onRequestProgress(final Contact from, final Conference to, final int status,
        final OutgoingMessage request)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            // Note the argument order: the request comes before the status code.
            public void run() { frame.handleRequestProgress(from, to, request, status); }
        });

        return 0;
        
    }// onRequestProgress


    public int onEntryMoved(final Contact updater, final Conference chat,
        final Contact source, final int destId)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            // The updater is dropped; only the conference, the moved entry and the destination id
            // are forwarded.
            public void run() { frame.handleEntryMoved(chat, source, destId); }
        });

        return 0;

    }// onEntryMoved


    public int onQueryEntry(final Contact from, final Conference chat,
        final ChatRoom newRoom, final Contact newEntry)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            // The sender is dropped; the conference, new room and new entry are forwarded.
            public void run() { frame.handleQueryEntry(chat, newRoom, newEntry); }
        });

        return 0;

    }// onQueryEntry

}// FrameEventForwarder
