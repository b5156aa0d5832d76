/*
 * Holds one column's header name, width and model column index.
 */
package com.novell.messenger.client;

class ColumnSpec {
    public int width;

    public String  name;

    public int columnIndex;

    ColumnSpec() {
    }
}
