package com.novell.messenger;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * This class implements a flat sorted list using a binary search algorithm.
 * The instances store FilterState objects which hold a reference to a
 * ChatRoom. The objects are sorted by their display name, which is
 * the key to the find method.
 */
public class SortedEntryList
{
	private Date lastUpdated;
	/**
	 * Stays null until clear() runs. find, remove and the flag methods treat null as empty, but
	 * add needs clear() to have been called first.
	 */
	private Vector entries;

	/**
	 * Construct a SortedEntryList object.
	 */
	public SortedEntryList()
	{
		lastUpdated = null;
		entries = null;
	}

	/**
	 * Inserts a new entry to the list.
	 * 
	 * @param parm
	 *            - a ChatRoom instance
	 */
	public void add(ChatRoom parm)
	{
		FilterState newState = new FilterState();
		newState.setListener(parm);
		// indexFor gives the index of the first entry that sorts after the name, or -1 to append
		// at the end.
		int pos = indexFor(parm.getDisplayName());

		if (pos == -1)
		{
			entries.add(newState);
		}
		else
		{
			entries.insertElementAt(newState, pos);
		}
	}

	/**
	 * Clear all flags.
	 */
	public void clearFlags()
	{
		FilterState state;
		if (entries != null)
		{
			int count = entries.size();
			for (int i = 0; i < count; i++)
			{
				state = (FilterState) entries.get(i);
				if (state != null)
				{
					state.notifyListener(0);
				}
			}
		}
	}

	private int compareAt(String name, int pos)
	{
		FilterState entry = (FilterState) entries.get(pos);
		if (entry != null)
		{
			ChatRoom listener = entry.getListener();
			if (listener != null)
			{
				// Ordering is by display name, ignoring case. A null entry or listener returns 1,
				// so the name counts as sorting after it.
				return name.compareToIgnoreCase(listener.getDisplayName());
			}
		}
		return 1;
	}

	/**
	 * Finds the item with the specified display name
	 * 
	 * @param name
	 *            the display name of the item to be found
	 * @return The corresponding FilterState instance, or null if not found
	 */
	public FilterState find(String name)
	{
		int pos = -1;
		if (entries != null)
		{
			pos = searchRange(name, 0, entries.size() - 1);
		}
		if (pos >= 0)
		{
			return (FilterState) entries.get(pos);
		}
		return null;
	}

	/**
	 * Recursive search over the inclusive range start..end. For 5 entries it checks 0 and 4, then
	 * searches 1..2, and only if the name sorts after entry 2 does it search 3..4.
	 */
	private int searchRange(String name, int start, int end)
	{
		int range, delta, pos;
		int pos1, pos2;

		// Return -1 if the vector is empty or not initialized

		if (entries == null || entries.size() == 0)
		{
			return -1;
		}

		// Check if the name is <= the item at the start position
		pos1 = compareAt(name, start);

		// Check if the name is >= the item at the end position
		pos2 = compareAt(name, end);

		// Return -1 if it is less than the start position

		if (pos1 < 0)
		{
			return -1;
		}

		// Return -1 if it is greater than the end position

		if (pos2 > 0)
		{
			return -1;
		}

		// Return start if it matches the start position

		if (pos1 == 0)
		{
			return start;
		}

		// Return end if it matches the end position

		if (pos2 == 0)
		{
			return end;
		}

		range = end - start;

		// Return -1 if the range has been exhausted

		if (range == 0)
		{
			return -1;
		}

		// Compute the delta to the mid position

		delta = range / 2;

		// The left part starts at start + 1 because start was already compared.
		pos = searchRange(name, start + 1, start + delta);

		if (pos < 0)
		{
			// The right part is searched only when the name sorts after the item at the split
			// point.
			pos2 = compareAt(name, start + delta);

			if (pos2 > 0)
			{
				pos = searchRange(name, start + delta + 1, end);
			}
		}

		return pos;
	}

	private int indexFor(String name)
	{
		int pos = -1;

		// Return -1 if the vector is not initialized, 0 if it is empty

		if (entries != null)
		{
			if (entries.size() == 0)
			{
				return 0;
			}

			pos = findInsertIndex(name, 0, entries.size() - 1);
		}
		
		return pos;
	}

	/**
	 * Returns start when the name sorts before the start item, and -1 when it sorts at or after
	 * the end item. So a name equal to the last entry is appended.
	 */
	private int findInsertIndex(String name, int start, int end)
	{
		int delta, pos;
		int pos1, pos2;

		// Return 0 if the vector is not initialized

		if (entries == null)
		{
			return 0;
		}

		// Check if the name is <= the item at the start position
		pos1 = compareAt(name, start);

		// Check if the name is >= the item at the end position
		pos2 = compareAt(name, end);

		// Return start if it is less (need to do a vector insert) than the
		// start item

		if (pos1 < 0)
		{
			return start;
		}

		// Return -1 if it is not less than the end item (append item)

		if (pos2 >= 0)
		{
			return -1;
		}

		// Return end if the end position is one more than the start
		// and it fits between the two items

		else if ((start + 1 == end) && pos1 > 0 && pos2 < 0)
		{
			return end;
		}

		// Compute the delta to the mid position

		delta = (end - start) / 2;

		// With a split of 1 the left range is widened to two items, so the adjacent-items case
		// above can match.
		if ((start + 1) == (start + delta))
		{
			pos = findInsertIndex(name, start + 1, start + 1 + 1);
		}
		else
		{
			pos = findInsertIndex(name, start + 1, start + delta);
		}

		if (pos < 0)
		{
			pos = findInsertIndex(name, start + delta + 1, end);
		}

		return pos;
	}

	/**
	 * Removes the entries that have flag 1 but not flag 2 set, sets flag 1
	 * on the entries that have flag 2 but not flag 1 set, and records the
	 * time of this sweep.
	 */
	public void purgeDeleted()
	{
		FilterState entry;
		if (entries != null)
		{
			// Walks backwards so that removing an entry does not shift entries not yet visited.
			for (int i = entries.size() - 1; i >= 0; i--)
			{
				entry = (FilterState) entries.get(i);
				if (entry != null)
				{
					int flags = entry.getFlags();
					// Flag 1 without flag 2 means the entry was not re-marked since
					// markAllDeleted, so it is removed. Entries with neither flag are kept.
					if ((flags & 2) <= 0 &&
							(flags & 1) > 0)
					{
						entries.remove(i);
					}
					else if ((flags & 2) > 0 && 
							(flags & 1) <= 0)
					{
						entry.setFlags(flags | 1);
					}
				}
			}
			lastUpdated = new GregorianCalendar().getTime();
		}
	}

	/**
	 * Returns the item for the specified entry
	 * 
	 * @param pos
	 *            the index of the item to be located
	 * @return the ChatRoom instance for the specified entry
	 */
	public ChatRoom getItem(int pos)
	{
		FilterState entry = (FilterState) entries.get(pos);

		return entry.getListener();
	}

	/**
	 * Returns the timestamp of the last sweep.
	 * 
	 * @return the timestamp of the last sweep
	 */
	public Date getLastUpdated()
	{
		return lastUpdated;
	}

	/**
	 * Clear all entries
	 */
	public void clear()
	{
		if (entries == null)
		{
			entries = new Vector(3);
		}
		entries.clear();
		lastUpdated = null;
	}

	/**
	 * Removes the specified entry from the list
	 */
	public void remove(ChatRoom parm)
	{
		FilterState entry;
		if (entries != null)
		{
			int count = entries.size();
			for (int i = 0; i < count; i++)
			{
				entry = (FilterState) entries.get(i);
				// Matches by identity, and only the first match is removed.
				if (entry != null && entry.getListener() == parm)
				{
					entries.removeElementAt(i);
					break;
				}
			}
		}
	}

	/**
	 * Clears flag 2 on all entries
	 */
	public void markAllDeleted()
	{
		FilterState entry;
		if (entries != null)
		{
			int count = entries.size();
			for (int i = 0; i < count; i++)
			{
				entry = (FilterState) entries.get(i);
				if (entry != null)
				{
					// The mask 0xfffffffd keeps every bit except the one with value 2. For
					// example, flags 3 become 1.
					int andMask = 0xffffffff - 2;
					entry.intersectFlags(andMask);
				}
			}
		}
	}
}
