/*
 * Table model for broadcast rows that shows them sorted by one column chosen through header
 * clicks. Rows stay in insertion order in a Vector, and rowOrder maps each view row to a stored
 * row; every add or remove resets that map to identity and re-sorts it through MergeSorter, which
 * is given this model as its comparison callback. bind must be called before header sorting or
 * getViewSortColumn, since both use the table.
 */
package com.novell.messenger.client;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class SortableTableModel extends AbstractTableModel implements IntPairFunction
	{

	private MergeSorter sorter;
	private Vector rows;
	private String[] columnNames;
	private JTable table = null;
	private BroadcastFrame controller = null;
	/**
	 * View-to-model row map; getValueAt and removeRow take view indexes and translate them through
	 * it.
	 */
	private int[] rowOrder;
	private Vector sortColumns = new Vector();
	/**
	 * Initial state sorts column 1 descending until the first header click.
	 */
	private boolean ascending = false;
	private int sortColumn = 1;

	public SortableTableModel(String[] columnNames)
	{
		this.rowOrder = new int[0];
		this.rows = new Vector();
		this.columnNames = columnNames.clone();
		this.sorter = new MergeSorter(this);
	}

	public void bind(BroadcastFrame controller, JTable table)
	{
		this.controller = controller;
		this.table = table;
		this.installHeaderListener();
	}

	public void addRow(Object[] row)
	{
		rows.addElement(row);
		rebuildRowOrder();
		refreshSort();
	}

	public void removeRow(int index)
	{
		// index is a view row, so it is mapped to its stored row before removal.
		rows.remove(rowOrder[index]);
		rebuildRowOrder();
		refreshSort();
	}
	
	private void rebuildRowOrder()
	{
		int countTemp = getRowCount();
		rowOrder = new int[countTemp];
		for (int i=0; i<countTemp; i++)
			rowOrder[i] = i;
	}

	public int getViewSortColumn()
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

		return null;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	static Class objectClass;
	static Class stringClass;
	/**
	 * Both Class values are loaded on first use through loadClass and then reused from the static
	 * fields.
	 */
	public Class getColumnClass(int column)
	{
		// assumes only column index 4 has Objects, all others are strings
		Class clazz = (column == 4) ?
			(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)
			:
			(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
									
		return clazz;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public Object getValueAt(int aRow, int aColumn)
	{
		return cellValue(rowOrder[aRow], aColumn);
	}

	private Object cellValue(int row, int column)
	{
		return ((Object[]) rows.elementAt(row))[column];
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	public void setValueAt(Object value, int row, int column)
	{
	}

	private void fireDataChanged()
	{
		fireTableDataChanged();
	}

	private void installHeaderListener()
	{
		table.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int col = e.getX();
				// In right-to-left layout the click x is mirrored across the table's bounds before
				// finding the column under it.
				if (!table.getComponentOrientation().isLeftToRight())
				{
					Rectangle r = table.getBounds();
					col = r.x + r.width - col;
				}
				col = table.getColumnModel().getColumnIndexAtX(col);
				col = table.convertColumnIndexToModel(col);
				if (e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3) 
					return;
	
				// A single left click on the current sort column flips direction; on any other
				// column it sorts that column ascending.
				if (e.getClickCount() == 1 && col != -1)
				{
					// The selected broadcast is captured before re-sorting and selected again
					// afterwards, because the data-changed event clears the table's selection.
					ConversationEntry selected = controller.getSelectedBroadcast();

					if (col == sortColumn) ascending = !ascending;
					else ascending = true;
					sortColumn = col;
					refreshSort();
					
					if (selected != null)
						controller.selectBroadcast(selected);

					table.getTableHeader().repaint();
				}
			}
			
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger())
					handlePopup(e);				
			}
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
					handlePopup(e);				
			}
			private void handlePopup(MouseEvent e)
			{
			}
		};
		JTableHeader th = table.getTableHeader();
		th.addMouseListener(listMouseListener);
	}

	private void refreshSort()
	{
		sortColumns.removeAllElements();
		sortColumns.addElement(new Integer(sortColumn));
		updateSorter();
		fireDataChanged();
	}
	
	private int compareColumn(int r1, int r2, int column)
	{
		String s1, s2;
		Class clazz = getColumnClass(column);
		Object o1 = cellValue(r1, column);
		Object o2 = cellValue(r2, column);
		// Nulls sort before any value and two nulls count as equal; column 4 values are compared
		// by their toString text.
		if (o1 == null && o2 == null)
		{
			return 0;
		}
		if (o1 == null)
		{ // Define null less than everything.
			return -1;
		}
		
		if (o2 == null)
		{
			return 1;
		}
	
		if (clazz.equals(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass))
		{
			s1 = (String)cellValue(r1, column);
			s2 = (String)cellValue(r2, column);
		}
		else
		{
			s1 = o1.toString();
			s2 = o2.toString();
		}
		
		// String compareTo is case-sensitive: "Bob" against "alice" gives 66 - 97 = -31, clamped
		// to -1, so "Bob" sorts first ascending.
		int result = s1.compareTo(s2);

		if (result < 0)
		{
			return -1;
		}
		else if (result > 0)
		{
			return 1;
		}
		
		return 0;
	}
	
	//
	// Implements the IntPairFunction interface.
	//
	public int combine(int r1, int r2)
	{
		for (int i = 0; i < sortColumns.size(); i++)
		{
			int result = compareColumn(r1, r2, ((Integer)sortColumns.elementAt(i)).intValue());
			
			// Descending order just negates the per-column result, so -1 becomes 1.
			if (result != 0)
				return (ascending ? result : -result);
		}
		
		return 0;
	}
	
	private void updateSorter()
	{
		sorter.sort(rowOrder.clone(), rowOrder);
	}
	
	static Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			// A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException
			// attached as its cause.
			throwInitCause(new NoClassDefFoundError(), e);
			// not reached
			return null;
		}
	}
	
	// Sets the cause on the given throwable and throws it.
	private static <T extends Throwable> RuntimeException throwInitCause(final T x,
			final Throwable cause) throws T {
		try
		{
			// The cause is set reflectively and any failure doing so is ignored, so the throwable
			// is thrown either way.
			java.lang.reflect.Method m = x.getClass().getMethod("initCause", new Class[] { Throwable.class });
			m.invoke(x, cause);
		}
		catch (Throwable t)
		{
			// Ignore
		}
		throw x;
	}
}
