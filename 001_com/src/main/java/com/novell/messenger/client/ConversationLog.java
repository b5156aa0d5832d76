/*
 * Holds a conversation as a list of ClientInfo entries, each carrying a timestamp, text, title and
 * a values array. addEntry appends entries and toText renders them in insertion order.
 */
package com.novell.messenger.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ConversationLog extends ArrayList
{

    public ConversationLog ()
    {
        super ();
    }

    public ConversationLog (Collection c)
    {
        super (c);
    }

    public ConversationLog (int initialCapacity)
    {
        super (initialCapacity);
    }
    
    /**
     * Elements must be ClientInfo, because toText casts each one, so anything else added through
     * the inherited add methods would fail there.
     */
    public void addEntry (
        Date timestamp, String text, String address, int [] values)
    {
        ClientInfo clientInf = new ClientInfo ();
        if (clientInf != null) {
            clientInf.setTimestamp (timestamp);
            clientInf.setText (text);
            clientInf.setTitle (address);
            clientInf.setValues (values);
        }
        add (clientInf);
    }

    /**
     * Example: two entries give the session-started line with the first entry's date and time and
     * a blank line. Each entry then adds its title followed directly by its time, its text and a
     * blank line, all with CRLF endings. An empty log returns an empty string.
     */
    public String toText ()
    {
        final String EOL = "\r\n";

        String ret = "";
        String str = "";
        int count = this.size ();
        for (int i = 0; i < count; i++) {
            ClientInfo inf = (ClientInfo)this.get (i);
            if (inf != null) {
                // If first entry, write the session start header
                if (i == 0) {
                    str = Messages.getString ("SessionStarted") + " ";
                    str += UiUtils.formatDateTime (
                        inf.getTimestamp (), null, false, false);
                    ret += str;
                    ret += EOL;
                    ret += EOL;
                }

                ret += inf.getTitle ();
                ret += UiUtils.formatDateTime (
                    inf.getTimestamp (), null, false, true);
                ret += EOL;
                ret += inf.getText ();
                ret += EOL;
                ret += EOL;
            }
        }

        return ret;
    }

}
