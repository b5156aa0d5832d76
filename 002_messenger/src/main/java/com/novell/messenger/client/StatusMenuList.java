package com.novell.messenger.client;

import java.util.Enumeration;
import java.util.Vector;

import com.novell.messenger.Account;
import com.novell.messenger.ContactInfo;
import com.novell.messenger.MessengerException;

/**
 * Status menu entries, kept sorted by status priority and then by name, ignoring case.
 */
public class StatusMenuList extends Vector
{
	/**
	 * Read the list of contact information objects from the currently active
	 * account and add them to this list, together with the online and
	 * appear-offline statuses. Once all elements are added, the list is
	 * sorted.
	 *
	 * @return always zero
	 */
	public int addStatusEntries()
	{
		int addedCount = buildStatusEntries();
		StatusEntry entry;
		
		// Always append the online and appear-offline statuses
		entry = new StatusEntry();
		// Online and appear-offline are always added, even when there is no session.
		entry.setId(2);
		entry.setDisplayName(MessageBundle.getString("MenuStatusOnline"));
		add(entry);
		entry = new StatusEntry();
		entry.setId(1);
		entry.setDisplayName(MessageBundle.getString("MenuStatusAppearOffline"));
		add(entry);
		sortEntries();
		return addedCount;
	}
	
	public int refreshEntries()
	{
		int count = buildStatusEntries();
		sortEntries();
		return count;
	}
	
	private int buildStatusEntries()
	{
		int count = 0;
		int size = 0;
		boolean addDefaults = false;
		Account account = Messenger.getCurrentSession();
		if (account == null)
		{
			// Nothing really we can do here
			return 0;
		}
		// Counts the entries first, then requests a second enumeration and reads that many, which
		// assumes both yield the same elements. A shorter second enumeration ends in an exception
		// that is caught and printed, and the entries already added are kept.
		Enumeration list = account.getContactInfos();
		if ((list != null) && list.hasMoreElements())
		{
			while (list.hasMoreElements())
			{
				list.nextElement();
				size++;
			}
		}
		else
		{
			// No custom statuses yet: create the default ones
			if (!hasCustomStatus())
			{
				// Defaults are created only when the account has no entries and the CustomCreated
				// marker is absent or does not start with 1.
				addDefaults = true;
				size = 2; // away/busy
			}
		}
		
		if (addDefaults)
		{
			try
			{
				ContactInfo source;
				StatusEntry temp;
				// 3 is busy
				source = account.createContactInfo(3, MessageBundle
						.getString("MenuStatusBusy"), null);
				temp = new StatusEntry(source);
				add(temp);
				// 4 is away
				source = account.createContactInfo(4, MessageBundle
						.getString("MenuStatusAway"), null);
				temp = new StatusEntry(source);
				add(temp);
			}
			catch (MessengerException e)
			{
			}
			// The marker is set even if creation failed, so this branch is not taken again for
			// this account.
			markCustomCreated();
		}
		else
		{
			try
			{
				Enumeration entries = account.getContactInfos();
				for (int i = 0; i < size; i++)
				{
					Object element = entries.nextElement();
					if ((element != null) && (element instanceof ContactInfo))
					{
						StatusEntry temp;
						ContactInfo source = (ContactInfo) element;
						temp = new StatusEntry(source);
						add(temp);
					}
				}
			}
			catch (Exception ex)
			{
				System.out.println("Exception building status list\n"
					+ ex.getLocalizedMessage());
			}
		}
		return count;
	}
	
	private void markCustomCreated()
	{
		Account account = Messenger.getCurrentSession();
		if (account == null)
		{
			return;
		}
		account.setAttribute("CustomCreated", "1");
	}
	
	private boolean hasCustomStatus()
	{
		Account account = Messenger.getCurrentSession();
		if (account == null)
		{
			return false;
		}
		String value = account.getAttribute("CustomCreated");
		if (value == null)
		{
			return false;
		}
		if (value.startsWith("1"))
		{
			return true;
		}
		return false;
	}
	
	public StatusEntry getEntry(int index)
	{
		return (StatusEntry) get(index);
	}
	
	private void sortEntries()
	{
		// An empty list gives quickSort(0, -1), which does nothing.
		quickSort(0, size() - 1);
	}
	
	private void quickSort(int lo0, int hi0)
	{
		int lo = lo0;
		int hi = hi0;
		int mid;
		
		if (hi0 > lo0)
		{
			mid = ( lo0 + hi0 ) / 2;
			StatusEntry pivot = getEntry(mid);
			while (lo <= hi)
			{
				while (  (lo < hi0) // do not cross
					&&  (compareEntries(pivot, getEntry(lo)) > 0))
				{
					++lo;
				}
				while ((hi > lo0) // do not cross
				    && (compareEntries(pivot, getEntry(hi)) < 0))
				{
					--hi;
				}
				if (lo <= hi)
				{
					swapEntries(lo, hi);
					++lo;
					--hi;
				}
			}
			if (lo0 < hi)
			{
				quickSort(lo0, hi); // sort lower
			}
			if (lo < hi0)
			{
				quickSort(lo, hi0); // sort upper
			}
		}
	}
	
	private void swapEntries(int first, int second)
	{
		if (first == second)
		{
			return;
		}
		StatusEntry temp = getEntry(first);
		setElementAt(getEntry(second), first);
		setElementAt(temp, second);
	}
	
	private int compareEntries(StatusEntry entry1, StatusEntry entry2)
	{
		int result = 0;
		if (entry1 == entry2)
		{
			return 0;
		}
		if ((entry1 == null) || (entry2 == null))
		{
			return 0;
		}
		int id1 = entry1.getId();
		int id2 = entry2.getId();
		String s1 = entry1.getDisplayName();
		String s2 = entry2.getDisplayName();
		if (id1 == id2)
		{
			if ((s1 == null) || (s2 == null))
			{
				return 0;
			}
			result = s1.compareToIgnoreCase(s2);
		}
		else
		{
			// Different ids are ordered by priority alone. Two unknown ids both get key 0 and
			// compare equal, so their names are not consulted.
			result = compareStatusCodes(id1, id2);
		}
		return result;
	}
	
	/**
	 * Higher keys sort first. The resulting order by status is 2, 5, 4, 3, 0, 1, then any other
	 * value, since those all get key 0.
	 */
	private int statusSortKey(int status)
	{
		int key = 0;
		switch (status) {
		case 0:
			key = 2; // priority 2
			break;
		case 1:
			key = 1;
			break;
		case 2:
			key = 6;
			break;
		case 3:
			key = 3;
			break;
		case 4:
			key = 4;
			break;
		case 5:
			key = 5;
			break;
		default:
			break;
		}
		return key;
	}
	
	/**
	 * This routine takes two parameters, the status numbers, and compares
	 * the importance of the status.
	 *
	 * @param status1 first status to compare
	 * @param status2 second status to compare
	 * @return -1 status1 is more important
	 *          0 status1 and status2 are the same
	 *          1 status2 is more important
	 */
	
	private int compareStatusCodes(int status1, int status2)
	{
		int key1 = statusSortKey(status1);
		int key2 = statusSortKey(status2);
		if (key1 == key2)
		{
			return 0;
		}
		if (key1 > key2)
		{
			return -1;
		}
		return 1;
	}
}
