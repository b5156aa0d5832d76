package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.HistoryFile;
import com.novell.messenger.LogDirectory;

import java.io.File;

/**
 * Writes outgoing messages to history files and opens the history windows
 * for recipients.
 */
public class MessageDispatcher
{
    /** dispatch mode, set by updateMode */
    private int mode;

    /**
     * Saves the entry's message to the history file (kind 3) of its contact.
     * @param handler Supplies the message.
     */
    public static void logBroadcast(ConversationEntry handler)
    {
        HistoryFile log = null;
        String timestamp = null;

        // The contact must be non-null, because openChannelFor reads its user name. Kind 3 is the
        // file renameHistoryFile names "Broadcasts_".
        log = openChannelFor(handler.getContact(), 3);

        if (log != null)
        {
            // Stamped with the current time, not a time carried by the entry. The flushStore
            // result is ignored.
            timestamp = UiUtils.toIsoTimestamp(UiUtils.getCurrentDate());
            log.addMessage(handler.getDisplayName(), handler.getDescription(), timestamp);
            log.flushStore();
        }
    }
    
    /**
     * Writes the current set of messages to the history of the recipients.
     * @param messages The set of composed messages.
     * @param attendees A list of all recipients.
     * @param self Our common name.
     * @return <CODE>false</CODE> if a history file of a separate recipient
     * could not be written.
     */
    public boolean sendToRecipients(ConversationLog messages, ContactList attendees, String self)
    {
        boolean result = true;
        ClientInfo message = null;
        HistoryFile log = null;
        String timestamp = null;
        int limit = messages.size();

        // An empty list returns true without opening any history file.
        if (limit <= 0)
        {
            return result;
        }
        
        // mode is 0 until updateMode is called, and 0 takes the default path like modes 2 and 4.
        switch(mode)
        {
            case 1:
                result = deliverEach(limit, messages, attendees);
                break;
            default:
                log = openChannel(attendees, self);
                if (log != null)
                {
                    // Recipients are recorded before the messages, so they come first in the
                    // broadcast history.
                    if (mode == 4)
                    {
                        notifyRecipients(log, attendees, self);
                    }
                    for (int i = 0; i < limit; i = i + 1)
                    {
                        message = (ClientInfo)messages.get(i);
                        if (message != null)
                        {
                            timestamp = UiUtils.toIsoTimestamp(message.getTimestamp());
                            // The first failed write stops the remaining messages, but the file is
                            // still flushed.
                            if (log.addMessage(message.getTitle(), message.getText(), timestamp) != true)
                                break;
                        }
                    }
                    log.flushStore();
                    break;
                }
        }
        // Only deliverEach can make this false; the shared-file path returns true even when no
        // file could be opened.
        return result;
    }

    /**
     * Adds recipients to the history file so we know who is in this 'broadcast'
     * history for display. This will only be used for broadcasts.
     * @param log The history file in progress.
     * @param attendees A list of recipients.
     */
    private void notifyRecipients(HistoryFile log, ContactList attendees, String self)
    {
        ListItemInfo lc = null;
        Contact target = null;
        boolean gotOne = false;
        int limit = attendees.size();

        for (int i = 0; i < limit; i++)
        {
            lc = (ListItemInfo)attendees.get(i);
            // self must not be null. Everyone except our own entry is recorded; if nobody is left,
            // the localized broadcast name is added instead so the history still has a name.
            if (!self.equalsIgnoreCase(lc.getTooltip()))
            {
                target = lc.getTarget();
                log.addRecord(target);
                gotOne = true;
            }
        }
        if (!gotOne)
        {
            log.addName(Messages.getString("SystemBroadcast"));
        }
    }
    
    /**
     * Writes each message to the separate history file of every recipient
     * listed for it.
     * @param limit Size of the outgoing message list.
     * @param messages Supplies the messages.
     * @param attendees A list of all recipients.
     */
    private boolean deliverEach(
        int limit,
        ConversationLog messages,
        ContactList attendees)
    {
        boolean result = true;
        ClientInfo message = null;
        HistoryFile log = null;
        ListItemInfo lc = null;
        String timestamp = null;
        int[] list = null;
        Contact target = null;
        HistoryFile[] logs = null;
        int loop = 0;
        int fence = 0;
        int member = -1;
        int count = attendees.size();

        // One history file per attendee index, opened on first use and flushed once at the end, so
        // a recipient named in many messages is opened only once.
        logs = new HistoryFile[count];
        for (int i = 0; i < count; i++)
        {
            logs[i] = null;
        }

        for (int i = 0; i < limit; i++)
        {
            message = (ClientInfo)messages.get(i);
            if (message != null)
            {
                list = message.getValues();
                if (list != null)
                {
                    try
                    {
                        loop = 0;
                        fence = 0;
                        // the recipient index list ends with -1
                        while (fence == 0)
                        {
                            member = list[loop];
                            if (member != -1)
                            {
                                log = logs[member];
                                if (log == null)
                                {
                                    lc = (ListItemInfo)attendees.get(member);
                                    if (lc != null)
                                    {
                                        target = lc.getTarget();
                                        log = openChannelFor(target, 1);
                                        logs[member] = log;
                                    }
                                }
                                if (log != null)
                                {
                                    timestamp = UiUtils.toIsoTimestamp(message.getTimestamp());
                                    if (log.addMessage(message.getTitle(), message.getText(), timestamp) != true)
                                    {
                                        // A failed write skips the remaining recipients of this
                                        // message only.
                                        fence = 1;
                                    }
                                }
                            }
                            else
                            {
                                fence = 1;
                            }
                            loop = loop + 1;
                        }
                    }
                    catch (Exception e)
                    {
                        ; // ignore
                    }
                }
            }
        }
        for (int i = 0; i < count; i++)
        {
            log = logs[i];
            if (log != null)
            {
                // A non-zero flushStore result counts as failure, and every file is still flushed.
                if (log.flushStore() != 0)
                {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Establishes the number of new entries for this log.
     * @param name The name of the log involved.
     * @param count The updated count.
     */
    public static void setUnreadCount(String name, int count)
    {
        HistoryFile hf = null;
        LogDirectory log = null;

        log = Messenger.getMainWindow().getLogDirectory();
        if (log != null)
        {
            // Does nothing when there is no log directory or no entry for the name.
            hf = log.createNamedEntry(name);
            if (hf != null)
            {
                hf.reindex(count);                
            }
        }
    }
    
    /**
     * Hashes the string and returns only non-negative results.
     * @param name The identifier to hash.
     * @return The hashed identifier.
     */
    String hashName(String name)
    {
        int x = 0;
        int len = name.length();
        
        for (int i = 0; i < len; i++)
        {
           // Equal to x * 65599 + c with int overflow wrapping; "ab" gives 97, then 97 * 65599 +
           // 98 = 6363201.
           x = name.charAt(i) + (x << 6) + (x << 16) - x;
        }
        // Clearing the sign bit keeps the result in 0 to 2147483647, even for Integer.MIN_VALUE,
        // where Math.abs would stay negative.
        return Integer.toString(x & 0x7FFFFFFF);       
    }
    
    /**
     * Renames a history file named after the given name alone to a name that
     * also carries the hash of the other party.
     */
    void renameHistoryFile(
        LogDirectory log, int kind, String name, String other)
    {
        StringBuffer ibuf = null;
        String nm = null;
        String onm = null;
        String dir = null;
        File a = null;

        dir = log.getDirectory();

        // Only kinds 1 and 3 have files to rename.
        switch(kind)
        {
            case 1:
                nm = "Conv_";
                break;
            case 3:
                nm = "Broadcasts_";
                break;
            default:
                return;
        }
        ibuf = new StringBuffer(nm);
        nm = ibuf.append(name).toString();
        
        ibuf = new StringBuffer(nm);
        // The old name has no separator before the hash and hashes name itself: for "bob" it is
        // Conv_bob followed by hashName("bob") and .hst.
        nm = ibuf.append(hashName(name)).toString();

        ibuf = new StringBuffer(nm);
        nm = ibuf.append(".hst").toString();

        // The directory must be non-empty, since substring(length - 1) throws otherwise.
        String ch = dir.substring(dir.length() - 1);
        if (!ch.equalsIgnoreCase(java.io.File.separator))
        {
            ibuf = new StringBuffer(dir);
            dir = ibuf.append(java.io.File.separator).toString();
        }            

        ibuf = new StringBuffer(dir);
        nm = ibuf.append(nm).toString();

        a = new File(nm);
        // Renamed only when the old-style file exists, so repeat calls do nothing once it is
        // moved. The new name is prefix, name, "_", hashName(other), ".hst". The renameTo result
        // is ignored.
        if(a.exists())
        {
            switch(kind)
            {
                case 1:
                    onm = "Conv_";
                    break;
                default:
                    onm = "Broadcasts_";
                    break;
            }
            ibuf = new StringBuffer(onm);
            onm = ibuf.append(name).toString();

            ibuf = new StringBuffer(onm);
            onm = ibuf.append("_").toString();
            
            ibuf = new StringBuffer(onm);
            onm = ibuf.append(hashName(other)).toString();

            ibuf = new StringBuffer(onm);
            onm = ibuf.append(".hst").toString();

            ch = dir.substring(dir.length() - 1);
            if (!ch.equalsIgnoreCase(java.io.File.separator))
            {
                ibuf = new StringBuffer(dir);
                dir = ibuf.append(java.io.File.separator).toString();
            }            
            ibuf = new StringBuffer(dir);       
            onm = ibuf.append(onm).toString();
        
            a.renameTo(new File(onm));
        }        
    }

    /**
     * Gets a handle for the history file to receive the current conversation.
     * @param attendees The list of recipients.
     * @param self Our common name (used for conferences and groups)
     * @return A handle for saving messages.
     */
    public HistoryFile openChannel(ContactList attendees, String self)
    {
        HistoryFile log = null;
        ListItemInfo lc = null;
        Contact target = null;
        int limit = 0;
        String hzAlias = "";
        String nonce = null;
        LogDirectory her = null;
        String tip = null;

        her = Messenger.getMainWindow().getLogDirectory();
        if (her != null)
        {
            if (mode == 1)
            {
                limit = attendees.size();
                // One-to-one history only: more than two attendees (self and one other) gives no
                // file.
                if (limit > 2)
                {
                    return null;
                }
                
                for (int i = 0; i < limit; i = i + 1)
                {
                    lc = (ListItemInfo)attendees.get(i);
                    if (lc != null)
                    {
                        tip = lc.getTooltip();
                        // nonce takes the tooltip before the self check, so it ends as the tooltip
                        // of the chosen attendee.
                        nonce = tip;
                        if (!self.equalsIgnoreCase(tip))
                        {
                            target = lc.getTarget();
                            if (target != null) {
                                hzAlias = UiUtils.replaceNonAlnum(target.getUserName().toLowerCase());
                            }  
                            else
                            {
                                // Keeps hzAlias non-null; an empty alias skips the renames below.
                                hzAlias = "";    // don't leave null, etc  
                            }    
                            break;
                        }
                    }
                    
                }
                
                if ((hzAlias != null) && (hzAlias.length() > 0))
                {   
                    // Both old-style files for this alias are renamed before addEntry opens the
                    // entry.
                    renameHistoryFile(her, 1, hzAlias, nonce);
                    renameHistoryFile(her, 3, hzAlias, nonce);
                }
            }
            else if (mode == 2)   // the log is named after self
            {
                hzAlias = self;
            }     
            
            // Modes other than 1 and 2 pass an empty alias and a null nonce.
            log = her.addEntry(mode, hzAlias, nonce);
        }
        return log;
    }

    /**
     * Opens the history file of a specific contact.
     * @param target The contact whose history is opened.
     * @param kind The kind of history file.
     * @return A history file for the caller to write to.
     */
    private static HistoryFile openChannelFor(Contact target, int kind)
    {
        HistoryFile log = null;
        LogDirectory her = null;

        her = Messenger.getMainWindow().getLogDirectory();
        if (her != null)
        {            
            // target must be non-null. The name is the lowercased user name with non-alphanumerics
            // replaced, and the DN goes as the third argument.
            log = her.addEntry(kind, UiUtils.replaceNonAlnum(target.getUserName().toLowerCase()), target.getDn());
        }
        return log;
    }


    /**
     * Displays messages already sent to recipients. We use the recipient list
     * to figure out who has been involved in this thread.
     * @param attendees A list of participants (recipients)
     */
    public void showRecipientWindows(ContactList attendees, String self)
    {
        ListItemInfo lc = null;
        ContactList result = null;
        String log = null;
        Contact target = null;
        int limit = 0;
        WindowList3 wl = null;
        ChatHistoryFrame hf = null;

        result = attendees.chooseRecipients(self);
        if (result != null)
        {
            limit = result.size();
            for (int i = 0; i < limit; i = i + 1)
            {
                lc = (ListItemInfo)result.get(i);
                if (lc != null)
                {
                    log = lc.getTooltip();
                    wl = Messenger.getMainWindow().getHistoryList();
                    // An open window for the recipient is refreshed instead of opening a second
                    // one.
                    hf = wl.findByName(log);
                    if (hf == null)
                    {
                        target = lc.getTarget();
                        showWindowFor(wl, target);
                    }
                    else
                    {
                        hf.refreshHistory();
                    }
                }
            }
        }
    }

    /**
     * Displays the most recent set of broadcasts from this user.
     */
    public static void showBroadcastWindow()
    {
        WindowList3 wl = null;
        ChatHistoryFrame hf = null;
        HistoryFile log = null;

        wl = Messenger.getMainWindow().getHistoryList();
        // There is one broadcast window, found by the fixed room name "BroadcastSent"; its entry
        // is kind 4 for our own DN.
        hf = wl.findByName("BroadcastSent");
        if (hf != null)
        {
            hf.refreshHistory();
        }
        else
        {
            LogDirectory her = Messenger.getMainWindow().getLogDirectory();
            log = (her != null) ? her.addEntry(4, Messenger.getSession().getUserDn(), null) : null;
            if (log != null)
            {
                hf = new ChatHistoryFrame(log.getKind());
                hf.setVisible(true);
                wl.add(hf);
                hf.setRoomName("BroadcastSent");
                hf.showSource(log);
            }
        }        
    }

    /**
     * Displays the history window for the named conversation.
     */
    public static void showConversationWindow(String name)
    {
        WindowList3 wl = null;
        ChatHistoryFrame hf = null;
        HistoryFile log = null;

        wl = Messenger.getMainWindow().getHistoryList();
        hf = wl.findByName(name);
        if (hf != null)
        {
            hf.refreshHistory();
        }
        else
        {
            // Kind 2 is the kind openChannel uses in mode 2, where the alias is self.
            LogDirectory her = Messenger.getMainWindow().getLogDirectory();
            log = (her != null) ? her.addEntry(2, name, null) : null;
            if (log != null)
            {
                hf = new ChatHistoryFrame(log.getKind());
                hf.setVisible(true);
                wl.add(hf);
                hf.setRoomName(name);
                hf.showSource(log);
            }
        }        
    }

    /**
     * Displays the message window for the identified recipient.
     * @param wl Well known list of window handles.
     * @param target The contact for this window.
     */
    private static void showWindowFor(WindowList3 wl, Contact target)
    {
        ChatHistoryFrame hf = null;

        if (target == null)
        {
            return;
        }
        hf = new ChatHistoryFrame(1);
        hf.setVisible(true);
        wl.add(hf);
        hf.setRoomName(target.getDn());
    
        // The frame shows both the conversation (kind 1) and broadcast (kind 3) history of the
        // contact.
        hf.setSources(openChannelFor(target, 1), openChannelFor(target, 3));
    }

    /**
     * Displays the history window for a conversation.
     * @param target The peer party.
     */
    public static void showMessageWindow(Contact target)
    {
        ChatHistoryFrame hf = null;
        WindowList3 wl = null;
        String name = null;
        
        if (target == null)
        {
            return;
        }
        
        name = target.getDn();
        wl = Messenger.getMainWindow().getHistoryList();
        // Looked up by DN, the room name showWindowFor gives new frames.
        hf = wl.findByName(name);
        if (hf == null)
        {
            showWindowFor(wl, target);
        }
        else
        {
            hf.refreshHistory();
        }
    }    
    
    /**
     * Sets the current sending mode.
     * @param conference <CODE>true</CODE> if this is a conference message.
     * @param broadcast <CODE>true</CODE> if this is a broadcast message.
     * @param pim <CODE>true</CODE> if this is a PIM message.
     */
    public void updateMode(boolean conference, boolean broadcast, boolean pim)
    {
        // Conference or broadcast wins over pim; with all three false the mode is 1.
        if (conference || broadcast)
        {
            this.mode = 4;
        }
        else
        {
            if (pim)
            {
                this.mode = 2;
            }
            else
            {
                this.mode = 1;
            }
        }
        return;
    }        

}
