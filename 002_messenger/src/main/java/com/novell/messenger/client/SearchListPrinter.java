package com.novell.messenger.client;

import com.novell.messenger.MessageRecord;
import com.novell.messenger.Recipient;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.table.DefaultTableModel;

/**
 * Printable that lays out message records in three columns (date, participants, text). The rows
 * come from the entries list or from one column of a table model.
 */
public class SearchListPrinter implements Printable{
	private ArrayList entries = null; // Rows to print; used instead of the table model when set
	private boolean finished = false; // Finished printing test flag
	private DefaultTableModel tableModel = null;
	private int column = -1;
	private int rowCount = -1;
	private int nextRow = 0;
	private int lastPage = -1;
	
	/**
	 * If the print dialog is cancelled, nothing is stored and nothing prints. When entries is
	 * non-null it takes precedence over model and column.
	 */
	void startPrint(ArrayList entries, DefaultTableModel model, int column)
	{
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		if(printJob.printDialog())
		{	
			setColumn(column);
			setEntries(entries);
			setTableModel(model);
	   		try
	   		{
				// Reset so the same object can produce pages again on a second print run.
				finished=false;
				printJob.print();
	   		}
	   		catch(PrinterException e)
	   		{
				e.printStackTrace();
				String message = "Printing error: ";
				System.err.println(message + e.toString());            
		    }
		}
	}
	/**
	 * Rows only advance when the same page index is requested twice in a row. The first call draws
	 * from nextRow without moving it. The repeated call draws the same rows and then moves nextRow
	 * past them. Once every row has been consumed, the next new page index gets NO_SUCH_PAGE.
	 */
	public int print(Graphics gc, PageFormat pf, int page) throws PrinterException {
		int dupPage = 0;	//Determine if we're printing a new page, or on old one
		if (lastPage == page) dupPage++;
		// A repeat of the last page is still drawn even when finished is set.
		if((finished)&&(dupPage==0)) return Printable.NO_SUCH_PAGE;
		else {
			int x = 0;				//Left edge of the date column
			int col1 = 126;			//First column
			final int col2 = 288;	//Second column
			
			//Translate the printer page
			gc.translate((int)pf.getImageableX(),(int)pf.getImageableY());
			
			int w = (int)pf.getImageableWidth();
			int h = (int)pf.getImageableHeight();
			
			//Set the region on the page we want drawn to.
			gc.setClip(x,0,w,h);
			
			// The wide date format needs the participants column pushed from 126 to 144.
			if (UiUtil.useWideDateColumn()) {
				col1 = 144;
			}
			
			// Counters are only reset on page 0, so rowCount is read once per print run.
			if (page == 0) {
				// Reset our counters and such because this is the first page.
				if(entries!= null ){
					rowCount = entries.size();
				}else{
					rowCount = tableModel.getRowCount();
				}
				nextRow = 0;
			}
			
			//Print the header (column titles and what not)
			drawHeader(gc, pf, x, col1, col2);
			
			//Set font size to 10
			Font oldFont = gc.getFont();
			String fontName = oldFont.getFontName();
			int style = oldFont.getStyle();
			// The header keeps the original font; only the rows use 10 point.
			gc.setFont(new Font(fontName, style, 10));
			
			//Print the rows; the row position only advances when the same page is printed again
			boolean done = drawRows(gc, x, col1, col2, w, h, dupPage!=0);
			
			// Clean up as much memory as we can between pages
			System.gc();
			
			//Restore font size
			gc.setFont(oldFont);
			if (done)
				finished=true;
			
			lastPage=page;
			
			return Printable.PAGE_EXISTS;
		}
	}
	
	/** Draws the column titles */
	private void drawColumnTitles(Graphics2D g2d, int y, int x, int col1, int col2) {
		g2d.drawString(MessageBundle.getString("Date"), x, y); // Date column
		g2d.drawString(MessageBundle.getString("Participants"), col1, y); // Contact name column
		g2d.drawString(MessageBundle.getString("MessageText"), col2, y); // Message text column
	}
	
	private void drawHeader(Graphics gc, PageFormat pf, int x, int col1, int col2) {
		int y = 10;							//Begin drawing to the page at a y-axis of 10
		Graphics2D g2d = (Graphics2D) gc;
		
		Line2D.Double line = new Line2D.Double();
		
		//Center the title on the page
		String newFont = MessageBundle.getString("PrintSearchList");
		
		FontMetrics fm = g2d.getFontMetrics();
		// Centers the title within the imageable width. For a 468 wide area and a 100 wide title,
		// x = 234 - 50 = 184.
		double headerX = pf.getImageableWidth() / 2 - fm.stringWidth(newFont)/2;
		g2d.drawString(newFont, (int) headerX, y); //Draw the title
		// Column titles sit at y 34, the separator at 37, and the first row at 52 (see drawRows).
		y += 24;
		
		drawColumnTitles(g2d, y, x, col1, col2);
		y += 3;
			
		// The line runs to the full paper width, but the clip set in print keeps it within the
		// imageable area.
		line.setLine(0, y, pf.getWidth(), y);	//Draw the seperator
		g2d.draw(line);
		
	}
	
	private void drawEntry(Graphics gc, MessageRecord entry, int x, int col1, int col2, int y, int w, int h) {
		//Get the time the message was sent at and format it.
		Date date = entry.getDate();
		String time = DateFormat.getDateTimeInstance().format(date);
		Graphics2D g2d = (Graphics2D) gc;
		
		// Print the time column, giving it 10 less pixels than what it should have so we don't overflow the other column/edge of the page
		g2d.setClip(x, 0, col1 - 10, h);
		g2d.drawString(time, x, y);
			
		// Pull the list of recipients for this message and concat them onto one line
		Enumeration sendIds = entry.getParticipants();
		String text = "";
		int len = 0;
		// Names are joined with "," and no space. No participants gives an empty string.
		while(sendIds.hasMoreElements()) {
			if (len++ > 0)
				text = text + ",";
			Recipient sendId = (Recipient) sendIds.nextElement();
			text = text + sendId.getName();
		}
		
		// With col1 126 and col2 288, this clip is 152 wide.
		g2d.setClip(col1, 0, (col2 - 10) - col1, h);
		g2d.drawString(text, col1, y);
		
		// Print the message text, if there is any
		text = entry.getText();
		if(text!=null){
			g2d.setClip(col2, 0, w - col2, h);
			g2d.drawString(text, col2, y);
		}
	}
	
	/** Prints all of the rows of the table, starting at row nextRow.
	 *  Returns true if all rows have been printed, false otherwise. */
	private boolean drawRows(Graphics gc, int x, int col1, int col2, int w, int h, boolean ok) 
	{
		MessageRecord entry = null;
		int pos = 0; // Row location on the page
		int startY = 52;
		int rowY = 0;
		
		int row;
		
		// Row n on the page sits at 52 + 15n. With an imageable height of 648, rows 0 to 39 fit
		// and the 41st (y 652) ends the page.
		for(row = nextRow; row < rowCount; row++){
			
			//Increment number of rows printed on this page
			rowY = startY + (pos++ * 15);

			//Stop once the row has been pushed off the page
			if(rowY > h) break;
			
			if(entries!=null){
				entry = (MessageRecord)entries.get(row);
			}else{
				entry = (MessageRecord)tableModel.getValueAt(row, column);
			}
			
			// A null record still takes up a line, since pos was already advanced.
			if(entry != null) 
				drawEntry(gc, entry, x, col1, col2, rowY, w, h);
		}

		//If ok is set to true, we update this classes nextRow pointer
		if(ok){
			// row is the first row that did not fit, or rowCount when all of them fitted.
			nextRow = row;
		}
		
		if (nextRow >= rowCount) return true;
		else return false;
	}
	
	private void setColumn(int column) {
		this.column = column;
	}
	
	private void setEntries(ArrayList entries) {
		this.entries = entries;
	}
	
	private void setTableModel(DefaultTableModel model) {
		this.tableModel = model;
	}
}
