/*
 * Prints the selected rows of one JTable column, whose non-null cells hold ConversationEntry
 * values, as a paged report. setTable stores the table and column and counts the selection; when
 * the selection is non-empty, it opens the print dialog and starts the job. The print system then
 * calls print for each page index, and each call draws a centered header and as many entries as
 * fit. The fields firstRow, currentRow, lastPage and finished carry progress between calls, so a
 * repeated call for the same page index redraws that page from the same row.
 */
package com.novell.messenger.client;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TablePrinter implements Printable
{
    /**
     * Set once drawPage has used up the last selected row; later new page indices then get
     * NO_SUCH_PAGE.
     */
    private boolean finished = false;
    /**
     * Row index where the most recently drawn page began, used when the same page is requested
     * again.
     */
    private int currentRow = 0;
    /**
     * Index into the selected rows where the next new page starts.
     */
    private int firstRow = 0;
    private int lastPage = -1;  //Invalid page number.
    private int column = -1;
    private int selectedCount = -1;
    private TableModel model = null;
    private JTable table = null;

    public void setTable(JTable tbl, int columnIx)
    {
        table = tbl;
        model = table.getModel();
        column = columnIx;
        
        selectedCount = table.getSelectedRowCount();
        if (selectedCount == 0)
        {
            // Nothing to print.
            return;
        }

        printTable();
    }

    private void printTable()
    {
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setPrintable(this);
        // Cancelling the print dialog prints nothing.
        boolean ok = pj.printDialog();
        if (!ok)
            return;

        try
        {
            finished = false;
            pj.print();
        }
        catch (PrinterException ex)
        {
            ex.printStackTrace();
            System.err.println("Printing error: " + ex.toString());
        }
    }

    // A repeated request for the last page redraws that page.
    public int print(Graphics g, PageFormat pf, int pageNum)
                                                throws PrinterException
    {
        // For example, page 0 drawn from rows 0 to 2 leaves currentRow 0 and firstRow 3; a second
        // call for page 0 matches lastPage and redraws rows 0 to 2 rather than moving on.
        boolean repaint = (pageNum == lastPage);
        if (finished && !repaint)
          return Printable.NO_SUCH_PAGE;

        Graphics2D g2D = (Graphics2D)g;
        g2D.translate((int)pf.getImageableX(), (int)pf.getImageableY());

        int wPage = (int)pf.getImageableWidth();
        int hPage = (int)pf.getImageableHeight();
        g2D.setClip(0, 0, wPage, hPage);

        Font book = g2D.getFont();
        String fontName = book.getFontName();
        int fontStyle = book.getStyle();
        g2D.setFont(new Font(fontName, fontStyle, 10));

        drawHeader(g2D, pf);
        finished = drawPage(g2D, wPage, hPage, repaint);
        lastPage = pageNum;
        System.gc();
        return Printable.PAGE_EXISTS;
    }

    private void drawHeader(Graphics g, PageFormat pf)
    {
        Graphics2D g2D = (Graphics2D)g;

        String str = Messages.getString("BroadcastHeader");
        FontMetrics fm = g2D.getFontMetrics();
        // The header is centered: with an imageable width of 468 and a string 100 wide, x is 234 -
        // 50 = 184, with the baseline at 10.
        g2D.drawString(str, (int)(pf.getImageableWidth() / 2.0 - fm.stringWidth(str) / 2), 10);
    }

    /**
     * Breaks str into lines no wider than width, puts each baseline at the running y and returns
     * the y below the last line; with draw false it only measures. Line breaks come from its own
     * FontRenderContext, not from g2D, so measuring and drawing split the text the same way.
     * Right-to-left lines are pushed to the right edge.
     */
    private int drawWrappedText(String str, int y, int width, Graphics2D g2D, boolean draw)
    {
       float align = 0;
       Hashtable map = new Hashtable();
       AttributedString as;
       map.put(TextAttribute.FONT, g2D.getFont());
       as = new AttributedString(str, map);
       AttributedCharacterIterator text = as.getIterator();
       FontRenderContext context = new FontRenderContext(null, false, true);
       LineBreakMeasurer lbm = new LineBreakMeasurer(text, context);

       while (true)
       {
           TextLayout layout = lbm.nextLayout(width);
           if (layout == null)
               break;

           if (!layout.isLeftToRight())
               align = width - layout.getAdvance();
           else
               align = 0;

           if (draw)
           {
                float x = 0 + align;
                layout.draw(g2D, x, y);
           }

           y += (int)layout.getDescent();
           y += (int)layout.getLeading();
           y += (int)layout.getAscent();
       }
       return y;
    }

    /**
     * Adds up the height drawMessage would use (two 15-pixel lines plus the wrapped text and 15
     * more), leaves out the final gap, and reports whether the bottom stays within hPage.
     */
    private boolean fitsOnPage(Graphics g, ConversationEntry entry, int y, int width, int hPage)
    {
        Graphics2D g2D = (Graphics2D)g;

        // from, date
        y += 15;
        y += 15;

        String text = entry.getDescription();
        if (text != null)
        {
            y = drawWrappedText(text, y, width, g2D, false);
            y += 15;
        }
        if (y > hPage)
            return false;

        return true;
    }

    private int drawMessage(Graphics g, ConversationEntry entry, int y, int width, int hPage)
    {
        Graphics2D g2D = (Graphics2D)g;

        g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                             RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        String strFrom = Messages.getString("FromColon");
        strFrom = strFrom + "  ";
        g2D.drawString(strFrom + entry.getDisplayName(), 0, y);
        y += 15;

        Date date = entry.getDate();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        String strDate = dateFormat.format(date);
        String strDateLabel = Messages.getString("DateColon");
        strDateLabel = strDateLabel + "  ";
        g2D.drawString(strDateLabel + strDate, 0, y);
        y += 15;

        String text = entry.getDescription();
        if (text != null)
        {
            y = drawWrappedText(text, y, width, g2D, true);
            y += 15;
        }
        y += 15;

        return y;
    }

    private boolean drawPage(Graphics g, int width, int hPage, boolean repaint)
    {
        int[] selRows = table.getSelectedRows();
        int i = 0;

        if (repaint)
            i = currentRow;
        else
        {
            i = firstRow;
            currentRow = firstRow;  // Reset current row for new page.
        }

        int y = 45;
        boolean firstMessage = true;
        while (i < selectedCount && y <= hPage)
        {
            int row = selRows[i];
            Object value = model.getValueAt(row, column);

            if (value != null)
            {
                ConversationEntry entry = (ConversationEntry)value;
                // The first entry on a page is drawn without a fit check, so an entry taller than
                // a page still gets printed and the row index always moves on.
                if (firstMessage)
                {
                    y = drawMessage(g, entry, y, width, hPage);
                }
                else
                {
                    if (fitsOnPage(g, entry, y, width, hPage))
                        y = drawMessage(g, entry, y, width, hPage);
                    else
                        break;
                }
            }
            i++;
            firstMessage = false;
        }
        // With 5 selected rows, a page that stops before row 3 sets firstRow to 3 and returns
        // false; the next page, drawing rows 3 and 4, sets it to 5 and returns true.
        firstRow = i;
        boolean lastRowDrawn = firstRow >= selectedCount;
        return lastRowDrawn;
    }
}
