/*
 * Backs a read-only Swing table of directory search results: startSearch or startAdvancedSearch
 * empty the rows and launch a SearchThread, which appends contacts through the static accessors
 * and, when it finishes, rebuilds the row order and refreshes the table. Each stored row is an
 * eight-element array whose slot 0 holds the Contact, so table column c reads slot c+1. Displayed
 * rows pass through the rowOrder permutation, which MergeSorter reorders with combine as the
 * comparison, while clicks on the header choose the sort column and direction.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.ResultList;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class SearchResultsModel extends AbstractTableModel implements IntPairFunction
{
	private SearchThread searchThread = null;
	private MergeSorter sorter;
	/**
	 * Holds the model columns combine compares in turn; resetOrder keeps exactly one entry, the
	 * current sortColumn.
	 */
	private Vector sortColumns = new Vector();
	private boolean ascending = true;
	/**
	 * Model column used for sorting; refresh(true) restores this default of 1.
	 */
	private int sortColumn = 1;
	/**
	 * Permutation from displayed row to index in rows; resetRowOrder rebuilds it as the identity
	 * whenever the row set changes, and sortRows reorders it.
	 */
	private int[] rowOrder;
	private Vector rows;
	private String[] columnNames;

	public SearchResultsModel()
	{
		super();

		// initialize row-order array
		rowOrder = new int[0];

		// create row vector
		rows = new Vector();

		// create column names
		columnNames = new String[7];
		columnNames[0] = Messages.getString("Status");
		columnNames[1] = Messages.getString("FirstName");
		columnNames[2] = Messages.getString("LastName");
		columnNames[3] = Messages.getString("UserID");
		columnNames[4] = Messages.getString("FullName");	
		columnNames[5] = Messages.getString("Department");
		columnNames[6] = Messages.getString("Title");
		
		sorter = new MergeSorter(this);
	}

	public int getSortColumnViewIndex(JTable table)
	{
		return table.convertColumnIndexToView(sortColumn);
	}

	public boolean isAscending()
	{
		return ascending;
	}

	public String getColumnName(int column)
	{
		if (columnNames[column] != null)
			return columnNames[column];
		else
			return null;
	}

	public int indexOfColumn(String name)
	{
		for (int i = 0; i < columnNames.length; i++)
			if (name.equalsIgnoreCase(columnNames[i]))
				return i;
		return -1;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public Class getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
			case 0:
				// Class objects are loaded once and cached in the static fields; compareColumn
				// calls this first, so its identity checks against stringClass and integerClass
				// see loaded values.
				return integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
			default:
				return objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass;
		}
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// translate the row index and return a value from the table data
		return getRawValue(rowOrder[rowIndex], columnIndex);
	}
	
	// column -1 holds the contact itself
	private Object getRawValue(int rowIndex, int columnIndex)
	{
		// Shifts past the Contact in slot 0, so column -1 returns the Contact and column 0 the
		// presence Integer.
		return ((Object[])rows.elementAt(rowIndex))[columnIndex + 1];
	}
	
	public Contact getContactAt(int row)
	{
		Contact contact = null;
		// Row is a displayed row, translated through rowOrder; column -1 reaches the stored
		// Contact.
		Object obj = getValueAt(row, -1);
		if (obj instanceof Contact)
		{
			contact = (Contact)obj;
		}
		return contact;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}
	
	public void startSearch(String searchTerm)
	{
		// clear any previous search results
		rows = new Vector();
		// Rows were just emptied, so rowOrder becomes zero length; the thread's completion
		// callback rebuilds it after results arrive.
		resetRowOrder();
		
		// start a simple name search
		searchThread = new SearchThread(this);
		searchThread.setSearchTerm(searchTerm);
		searchThread.start();
	}
	
	public void startAdvancedSearch(int firstNameMode, String firstName,
									int lastNameMode, String lastName,
									int userIdMode, String userId,
									int fullNameMode, String fullName,
									int departmentMode, String department)
	{
		// clear any previous search results
		rows = new Vector();
		resetRowOrder();
		
		// start an advanced name search
		searchThread = new SearchThread(this);
		searchThread.setAdvancedParams(firstNameMode, firstName, lastNameMode,
				lastName, userIdMode, userId, fullNameMode, fullName,
				departmentMode, department);
		searchThread.start();
	}

	public void cancelSearch() 
	{
		if (searchThread != null)
			searchThread.interrupt();
		// Clearing the field makes the interrupted thread's completion callback see a different
		// loader, so it skips resetting and refreshing the table.
		searchThread = null;
	}

	private void addResults(ResultList results)
	{
		if (results.getSize() == 0)
			return;

		// add the results to the table
		Enumeration iter = results.getElements();
		if (iter == null)
			return;

		// add each contact to the table
		while (iter.hasMoreElements())
		{
			Object obj = iter.nextElement();

			// add this contact if it's a contact
			if (obj instanceof Contact)
			{
				// create an array of data values
				Contact contact = (Contact)obj;
				// Slot 0 keeps the Contact and is not a visible column; slots 1 to 7 feed table
				// columns 0 to 6.
				Object[] row = new Object[8];
				
				// fill the array with data values
				row[0] = contact;
				row[1] = new Integer(contact.getPresence());
				row[2] = contact.getFirstName();
				row[3] = contact.getLastName();
				row[4] = contact.getFullName();
				row[5] = contact.getCommonName();
				row[6] = contact.getTelephone();
				row[7] = contact.getOrganization();

				// add the row to the vector of rows
				rows.addElement(row);
			}
		}
	}

	private void refresh(boolean clearTable)
	{
		// reset the sort if needed
		if (clearTable)
		{
			// default the sort criteria
			ascending = true;
			sortColumn = 1;
			resetOrder();
		}

		// refresh the results table
		fireTableDataChanged();
	}

	public void installSortListener(final DisplayOptions contactTable)
	{
		final JTable table = contactTable.getTable();

		table.setColumnSelectionAllowed(false);

		MouseAdapter listMouseListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int x = e.getX();
				// A right-to-left header is mirrored, so x is flipped within the table bounds:
				// with bounds x 0, width 500 and a click at 100, the lookup uses 400.
				if (!table.getComponentOrientation().isLeftToRight())
				{
					Rectangle aRect = table.getBounds();
					x = aRect.x + aRect.width - x;
				}
				TableColumnModel columnModel = table.getColumnModel();
				int vColIndex = columnModel.getColumnIndexAtX(x);
				int mColIndex = table.convertColumnIndexToModel(vColIndex);

				// Only a single click that is neither button 2 nor button 3 and lands on a real
				// column changes the sort.
				if ((e.getButton() != MouseEvent.BUTTON2) && (e.getButton() != MouseEvent.BUTTON3) && (e.getClickCount() == 1) && (mColIndex != -1))
				{
					// reverse the sort direction on the same column, else sort ascending
					if (mColIndex == sortColumn)
						ascending = !ascending;
					else
						ascending = true;
					sortColumn = mColIndex;

					// redo the sort based on the new column and order
					resetOrder();
					table.getTableHeader().repaint();
				}
			}

			public void mousePressed(MouseEvent e)
			{
				// The popup trigger is checked on both press and release because platforms differ
				// in which event reports it.
				if (e.isPopupTrigger())
				{
					ContactFieldsMenu cfm = new ContactFieldsMenu(contactTable);
					cfm.show(table.getTableHeader(), e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					ContactFieldsMenu cfm = new ContactFieldsMenu(contactTable);
					cfm.show(table.getTableHeader(), e.getX(), e.getY());
				}
			}
		};

		table.getTableHeader().addMouseListener(listMouseListener);
	}
	
	/**
	 * Maps presence to a letter so string order puts 2 first, then 5, 4, 3, 0, every other value,
	 * and 6 last; 2 becomes "a" and sorts before 5's "b".
	 */
	private String sortKeyFor(Integer value)
	{
		String presenceKey;
		
		// determine the sortable key for the presence value
		switch (value.intValue())
		{
			case 0:
				presenceKey = "e";
				break;
			case 2:
				presenceKey = "a";
				break;
			case 3:
				presenceKey = "d";
				break;
			case 4:
				presenceKey = "c";
				break;
			case 5:
				presenceKey = "b";
				break;
			case 6:
				presenceKey = "z";
				break;
			default:
				presenceKey = "x";
				break;
		}
		
		// return the sort key
		return presenceKey;
	}

	/**
	 * Rebuilds the single sort key from sortColumn, re-sorts, and fires a data change without
	 * resetting column or direction.
	 */
	private void resetOrder()
	{
		// reset the sort vector
		sortColumns.removeAllElements();
		sortColumns.addElement(new Integer(sortColumn));

		// sort the data
		sortRows();

		// refresh the display
		refresh(false);
	}

	private int compareColumn(int row1, int row2, int colIndex)
	{
		int result = 0;
		
		// get the column class for the sort column
		Class columnClass = getColumnClass(colIndex);
		
		// if one of the values on the rows is null, handle this appropriately
		Object value1 = getRawValue(row1, colIndex);
		Object value2 = getRawValue(row2, colIndex);
		// Null values sort before any non-null value before direction is applied, so descending
		// order puts them last.
		if ((value1 == null) && (value2 == null))
			result = 0;
		else if (value1 == null)
			result = -1;
		else if (value2 == null)
			result = 1;
		else
		{
			// initialize the sort string compare objects
			String sort1;
			String sort2;

			// determine how to compare the data values
			if (columnClass == stringClass)
			{
				// String columns use String.compareTo, which is case-sensitive.
				sort1 = (String)getRawValue(row1, colIndex);
				sort2 = (String)getRawValue(row2, colIndex);
			}
			else if (columnClass == integerClass)
			{
				// compute the sort keys for the presence values
				Integer value;
				
				value= (Integer)value1;
				sort1 = sortKeyFor(value);
				value = (Integer)value2;
				sort2 = sortKeyFor(value);
			}
			else
			{
				sort1 = value1.toString();
				sort2 = value2.toString();
			}

			// compare the 2 column values
			int compOut = sort1.compareTo(sort2);
			// The compareTo distance is clamped to -1, 0 or 1 so combine can negate it.
			if (compOut < 0)
				result = -1;
			else if (compOut > 0)
				result = 1;
			else
				result = 0;
		}

		// return the column comparison
		return result;
	}

	/**
	 * Returns the first non-zero column comparison, negated when descending: a comparison of -1
	 * with ascending false yields 1; fully equal rows give 0.
	 */
	public int combine(int row1, int row2)
	{
		int result = 0;
		int sortColumnCount = sortColumns.size();

		for (int x = 0; x < sortColumnCount; x++)
		{
			int colIndex = ((Integer) sortColumns.elementAt(x)).intValue();
			result = compareColumn(row1, row2, colIndex);
			if (result != 0)
			{
				if (ascending)
					return result;
				else
					return -result;
			}
		}
		return result;
	}

	private void resetRowOrder()
	{
		int rowCount = getRowCount();
		rowOrder = new int[rowCount];
		for (int i = 0; i < rowCount; i++)
			rowOrder[i] = i;
	}

	private void sortRows()
	{
		// A copy of the current order is passed with rowOrder itself; comparisons go through
		// combine, which reads rows by their stored indexes.
		sorter.sort(rowOrder.clone(), rowOrder);
	}

	static Class integerClass;
	static Class stringClass;
	static Class objectClass;
	
	/**
	 * Turns a missing class into NoClassDefFoundError carrying the original cause; runtime
	 * exceptions pass through unchanged.
	 */
	static Class loadClass(String className)
	{
		try
		{
			try
			{
				return Class.forName(className);
			}
			catch (ClassNotFoundException classNotFoundException)
			{
				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundException);
			}
		}
		catch (RuntimeException nullException)
		{
			throw nullException;
		}
	}

	/**
	 * These accessors let SearchThread reach private state: addResults, and setLoader on
	 * interrupt, run on the search thread, while getLoader, resetRowOrder and refresh run in its
	 * invokeLater callback.
	 */
	static SearchThread getLoader(SearchResultsModel model)
	{
		return model.searchThread;
	}

	static SearchThread setLoader(SearchResultsModel model, SearchThread thread)
	{
		return (model.searchThread = thread);
	}

	static void resetRowOrder(SearchResultsModel model)
	{
		model.resetRowOrder();
	}

	static void refresh(SearchResultsModel model, boolean clearTable)
	{
		model.refresh(clearTable);
	}

	static void addResults(SearchResultsModel model, ResultList results)
	{
		model.addResults(results);
	}

	static int getSortColumn(SearchResultsModel model)
	{
		return model.sortColumn;
	}

	static boolean setAscending(SearchResultsModel model, boolean ascending)
	{
		return (model.ascending = ascending);
	}

	static boolean isAscending(SearchResultsModel model)
	{
		return model.ascending;
	}

	static int setSortColumn(SearchResultsModel model, int column)
	{
		return (model.sortColumn = column);
	}

	static void resetOrder(SearchResultsModel model)
	{
		model.resetOrder();
	}
}
