package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Generates the header cell renderer for the broadcast dialog.
 * 
 * <p>This renderer is responsible for the sort arrow display at
 * the right of the header cell text.</p>
 */

class HeaderRenderer extends DefaultTableCellRenderer 
{
	private Border border;
	private final BroadcastFrame owner;

	/**
     * Default constructor.
     * Color for display, e.g. Color.blue.
     */
	
	HeaderRenderer(BroadcastFrame owner, Color color) 
	{
        super();
		this.owner = owner;
        if (Messages.isRightToLeft()) {
            applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }

        setHorizontalAlignment(SwingConstants.LEADING);
        // Text before icon puts the arrow after the label, on the right in left-to-right layouts.
        setHorizontalTextPosition(SwingConstants.LEADING);
        setIconTextGap(6);
        setOpaque(true);
        setBackground(color);

        // One bevel border, built once, serves every header cell.
        border = BorderFactory.createRaisedBevelBorder();
    }
  
	public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) 
	{
        // Call super for the default rendering.
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Show the sort arrow on the sorted column.
        ImageIcon icon = null;
        // column is the view index, compared with the model's view sort column. Every other header
        // cell gets no icon, which clears any arrow left on the shared renderer.
        if (column == owner.tableModel.getViewSortColumn()) {
            if (owner.tableModel.isAscending()) {
                icon = UiUtils.getUpArrowIcon();
            } else {
                icon = UiUtils.getDownArrowIcon();
            }
        }

        setIcon(icon);
        setBorder(border);
        return comp;
    }
}
