/*
 * Keeps a Vector of StatusInfo entries for a status menu. It holds the session's custom statuses
 * plus, through addDefaultStatuses, fixed Online and Appear Offline entries. loadStatuses reads
 * the custom statuses from the current session. The first time a session has none, it creates Busy
 * and Away there and records that in a client setting so they are not created again. After
 * loading, the list is sorted in place by a rank per status id and then by name. loadStatuses
 * returns 0 on each path.
 */
package com.novell.messenger.client;

import java.util.Enumeration;
import java.util.Vector;

import com.novell.messenger.ChatException;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.NameValue;

/**
 * <p>
 * A list of status menu entries. Each entry holds the id and the name of a
 * status, including the custom statuses of the current session.
 * </p>
 * 
 */
public class StatusMenuList extends Vector
{
    /**
     * <p>Loads the custom statuses of the session, adds the built-in online and
     * appear-offline entries and sorts the list.</p>
     *
     * @return a int.
     */
    public int addDefaultStatuses()
    {
        // Custom entries are appended first, and the sort afterwards decides the final order.
        int having = loadStatuses();
        StatusInfo nt = new StatusInfo();
        nt.setId(2);
        nt.setName(Messages.getString("MenuStatusOnline")); //$NON-NLS-1$ 
        add(nt);
        nt = new StatusInfo();
        nt.setId(1);
        nt.setName(Messages.getString("MenuStatusAppearOffline")); //$NON-NLS-1$ 
        add(nt);
        sortStatuses();
        return having;
    }

    /**
     * <p>refresh.</p>
     *
     * @return a int.
     */
    public int refresh()
    {
        // New entries are appended to whatever the list already holds; nothing is removed first.
        int having = loadStatuses();
        sortStatuses();
        return having;
    }

    private int loadStatuses()
    {
        int nDefaults = 0;
        boolean first = false;
        MessengerSession ms = Messenger.getSession();
        if (ms == null)
            return 0;
        Enumeration en = ms.getCustomStatuses();
        // This first pass only counts. A null or empty enumeration falls through to the first-time
        // check.
        if ((en != null) && en.hasMoreElements()) {
            while (en.hasMoreElements()) {
                en.nextElement();
                nDefaults++;
            }
        } else if (!hasCustomCreated()) {
            // There are no custom items for this session and none were
            // ever created, so the default ones get created now
            first = true;
            nDefaults = 2;
        }
        // If the session has none and CustomCreated is already set, first stays false and the loop
        // below runs zero times, so nothing is added.
        if (first) {
            try {
                // add the boilerplate busy and away
                NameValue statusNv = ms.addCustomStatus(3,
                        Messages.getString("MenuStatusBusy"), null); //$NON-NLS-1$ 
                add(new StatusInfo(statusNv));
                statusNv = ms.addCustomStatus(4,
                        Messages.getString("MenuStatusAway"), null); //$NON-NLS-1$ 
                add(new StatusInfo(statusNv));
            } catch (ChatException ce) {}
            // The setting is marked even when addCustomStatus threw and its ChatException was
            // dropped. If Busy failed, neither entry was added; if Away failed, Busy remains.
            markCustomCreated();
        } else {
            // custom statuses already exist
            try {
                Enumeration emMe = ms.getCustomStatuses();
                // A fresh enumeration is walked for the counted number of elements, and null or
                // non-NameValue elements are skipped. If it now yields fewer, nextElement throws,
                // the catch prints the message, and entries already added stay.
                for (int i = 0; i < nDefaults; ++i) {
                    Object mame = emMe.nextElement();
                    if (mame == null)
                        continue;
                    if (mame instanceof NameValue) {
                        NameValue ben = (NameValue) mame;
                        add(new StatusInfo(ben));
                    }
                }
            } catch (Exception evil) {
                System.out.println("Exception building status list\n"+evil.getLocalizedMessage());
            }
        }
        return 0;
    }

    private void markCustomCreated()
    {
        MessengerSession session = Messenger.getSession();
        if (session == null)
            return;
        session.setClientSetting("CustomCreated", "1");
    }

    private boolean hasCustomCreated()
    {
        MessengerSession session = Messenger.getSession();
        if (session == null)
            return false;
        String val = session.getClientSetting("CustomCreated");
        if (val == null)
            return false;
        boolean has;
        // Any value starting with "1", such as "1" or "10", counts as set.
        if (val.startsWith("1"))
            has = true;
        else
            has = false;
        return has;
    }

    /**
     * <p>getStatus.</p>
     *
     * @param index a int.
     * @return a {@link com.novell.messenger.client.StatusInfo} object.
     */
    public StatusInfo getStatus(int index)
    {
        return (StatusInfo) get(index);
    }

    private void sortStatuses()
    {
        // On an empty list high is -1, and with one entry it is 0, so quickSort returns at once.
        quickSort(0, size() - 1);
    }

    private void quickSort(int low, int high)
    {
        int i = low, j = high;
        if (i >= j)
            return;
        // The pivot is held as an object rather than a position, so swaps that move it do not
        // change what the others are compared with.
        StatusInfo pivot = getStatus((low + high) / 2);
        while (i <= j)
        {
            // i advances past entries that belong before the pivot, that is, where
            // compareStatus(pivot, entry) is positive. The bound high keeps it inside the range.
            while (i < high) {
                int x = compareStatus(pivot, getStatus(i));
                if (x <= 0)
                    break;
                i++;
            }
            while (j > low) {
                int x = compareStatus(pivot, getStatus(j));
                if (x >= 0)
                    break;
                j--;
            }
            // A pair found on the wrong sides is swapped and both are stepped past, and the loop
            // ends when i and j cross.
            if (i <= j) {
                swap(i, j);
                i++;
                j--;
            }
        }
        if (low < j)
            quickSort(low, j);
        if (i < high)
            quickSort(i, high);
    }

    private void swap(int i, int j)
    {
        if (i == j)
            return;
        StatusInfo temp = getStatus(i);
        setElementAt(getStatus(j), i);
        setElementAt(temp, j);
    }

    private int compareStatus(StatusInfo a, StatusInfo b)
    {
        if (a == b)
            return 0;
        if ((a == null) || (b == null))
            return 0;
        int statusA = a.getId();
        int statusB = b.getId();
        String labelA = a.getName();
        String labelB = b.getName();
        int nCompare = 0; 
        // With the same id, names end up in ascending case-insensitive order. With different ids,
        // the higher rank goes first. For example, ids 2, 3, 4, 1 rank 6, 3, 4, 1 and sort to
        // Online, id 4, id 3, Appear Offline.
        if (statusA == statusB) {
            if ((labelA == null) || (labelB == null))
                nCompare = 0;
            else
                nCompare = labelA.compareToIgnoreCase(labelB);
        } else {
            nCompare = compareRanks(statusA, statusB);
        }
        return nCompare;
    }

    private int rank(int status)
    {
        // Unlisted ids rank 0 and sort last, Online (2) ranks highest at 6, and Appear Offline (1)
        // ranks 1.
        int order = 0;
        switch (status)
        {
            case 0:
                order = 2;
                break;
            case 1:
                order = 1;
                break;
            case 2:
                order = 6;
                break;
            case 3:
                order = 3;
                break;
            case 4:
                order = 4;
                break;
            case 5:
                order = 5;
                break;
            default:
                order = 0;
                break;
        }
        return order;
    }

    // 0: equal rank, -1: A ranks higher, 1: B ranks higher
    private int compareRanks(int statusA, int statusB)
    {
        int rankA = rank(statusA);
        int rankB = rank(statusB);
        if (rankA == rankB)
            return 0;
        else if (rankA > rankB)
        	return -1;
		else
			return 1;
    }
}
