/*
 * Draws each table header cell with a raised bevel border, and puts an up or down arrow on the
 * column that the owning DisplayOptions model reports as sorted, chosen by its ascending flag. The
 * constructor sets right-to-left orientation when messages need it, leading alignment and the
 * given background. Each render call reads the sort state from parent.model again.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class BorderedHeaderRenderer extends DefaultTableCellRenderer {
    Border                  border;
    private final DisplayOptions parent;

    BorderedHeaderRenderer( DisplayOptions owner, Color color) {
        super();
        parent = owner;

        // Set orientation according to language
        if ( Messages.isRightToLeft() ) {
            this.applyComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
        }
        this.setHorizontalAlignment( LEADING );
        this.setHorizontalTextPosition( LEADING );
        this.setIconTextGap( 6 );
        this.setBackground( color );
        this.border = BorderFactory.createRaisedBevelBorder();

    }

    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column ) {

        // Let parent class do the generic work
        Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

        // Set sort arrows if this column matches the current sort column
        ImageIcon icon;
        if ( column == parent.model.getSortColumnViewIndex( table ) ) {
            // Get icon depending on sort order
            if ( parent.model.isAscending() ) {
                icon = UiUtils.getUpArrowIcon();
            }
            else {
                icon = UiUtils.getDownArrowIcon();
            }
        }
        else {
            // The same renderer paints every header cell, so the icon must be cleared here or the
            // arrow would carry over from the sorted column.
            icon = null;
        }
        this.setIcon( icon );
        // comp is this renderer, so these setters shape the returned component.
        this.setBorder( border );
        return comp;
    }
}
