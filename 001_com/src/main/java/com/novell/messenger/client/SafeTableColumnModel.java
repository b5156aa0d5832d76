package com.novell.messenger.client;

import javax.swing.table.DefaultTableColumnModel;

/**
 * Column model of the search result table (DisplayOptions): a column that is not shown gives
 * the index -1 instead of an exception, and all columns can be removed at once.
 */
public class SafeTableColumnModel extends DefaultTableColumnModel
{
	public int getColumnIndex(Object identifier)
	{
		for (int i = 0; i < getColumnCount(); i++) {
			if (identifier != null && identifier.equals(getColumn(i).getIdentifier()))
				return i;
		}
		return -1;
	}

	public void removeAllColumns()
	{
		while (getColumnCount() > 0)
			removeColumn(getColumn(0));
	}
}
