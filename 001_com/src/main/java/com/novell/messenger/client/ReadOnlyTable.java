/*
 * A JTable whose cells can never be edited in place, whatever the underlying model allows.
 */
package com.novell.messenger.client;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ReadOnlyTable extends JTable {
	
	public ReadOnlyTable(TableModel model) {
		super(model);
	}
	
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
