/*
 * Shows the day grid of a date-picker popup in a table whose cells cannot be edited. Cell colours
 * come from the owning window's today test, and mouse clicks are passed to that window to pick a
 * day. A click that picks a day is consumed and goes no further.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class DatePickerTable extends JTable
{
    /**
     * Set through setOwner and used only for mouse handling; parentWindow, set in the constructor,
     * drives colouring. DatePickerWindow passes itself for both.
     */
    DatePickerWindow owner;

    private final DatePickerWindow parentWindow;

    
    public DatePickerTable(DatePickerWindow parent, TableModel tableModel)
    {
        super(tableModel);
        parentWindow = parent;
    }
    
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        // The renderer comes back from super and is reused across cells, so each branch below sets
        // both foreground and background; a branch that set only one would inherit the previous
        // cell's colour.
        DefaultTableCellRenderer result = (DefaultTableCellRenderer)super.getCellRenderer(row, column);

        // Checks run in order: today first, then the weekend columns 0 and 6 (Sunday and
        // Saturday), then the weekday header row. So the header cells "S" in columns 0 and 6 get
        // the accent colour, not black.
        if(DatePickerWindow.isTodayCell(parentWindow, row, column))
        {
            result.setForeground(Color.blue);
            result.setBackground(DatePickerWindow.getTodayColor());
        }else
        if((column == 0) || (column == 6))
        {
            result.setForeground(DatePickerWindow.getAccentColor());
            result.setBackground(Color.white);
        }
        else            
        if(row == 0)
        {   
            result.setForeground(Color.black);
            result.setBackground(Color.white);
        }
        else
        {
        
            result.setForeground(Color.gray);
            result.setBackground(Color.white);
        }
            
        return result;    
    }
    
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    protected void processMouseEvent(MouseEvent me)
    {
        int row;
        int col;

        // Both press and click are offered to the owner, so the first of them that lands on a day
        // cell selects it.
        if(me.getID() == MouseEvent.MOUSE_CLICKED || me.getID() == MouseEvent.MOUSE_PRESSED)
        {
                row = rowAtPoint( new Point(me.getX(), me.getY()) );
                col = columnAtPoint( new Point(me.getX(), me.getY()) );
                
                if(owner != null)
                    if(DatePickerWindow.selectCell(owner, row, col) == true)
                        return;
                
        }
        super.processMouseEvent(me);
    }    
    public void setOwner(DatePickerWindow owner)
    {
        this.owner = owner;
    }
}
