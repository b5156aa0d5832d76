package com.novell.messenger.client;

import java.awt.print.Printable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * Prints archived sessions as a three-column list: date, participants and message text. Paging
 * state is kept in fields between calls to print.
 */
public class SearchResultPrinter implements Printable {
	private java.util.ArrayList rows = null;
	private boolean finished = false;
	private javax.swing.table.DefaultTableModel tableModel = null;
	private int column = -1;
	private int rowCount = -1;
	private int startRow = 0;
	/**
	 * Index of the page rendered last. It tells a repeated request for the same page apart from a
	 * new page.
	 */
	private int lastPage = -1;
	/**
	 * First row of the page rendered last. Every request for the same page draws from this row.
	 */
	private int pageStartRow = 0;

	public SearchResultPrinter() {
		super();
	}

	/**
	 * Print table data. print entries in ArrayList or DefaultTableModel to Printer.
	 * 
	 * @param rows an ArrayList that contains rows of ArchiveSession objects.
	 * @param tableModel a DefaultTableModel that contains a column of ArchiveSession objects.
	 * @param column index of column of ArchiveSession objects.
	 */
	void printTable(java.util.ArrayList rows, javax.swing.table.DefaultTableModel tableModel, int column) {
		java.awt.print.PrinterJob pj = java.awt.print.PrinterJob.getPrinterJob();

		pj.setPrintable(this);

		// A cancelled dialog returns before any field is set, so the fields keep the previous
		// job's data.
		if (!pj.printDialog())
			return;

		// The data is set only after the dialog is accepted. It must be in place before print()
		// calls back into this object.
		this.setColumn(column);
		this.setRows(rows);
		this.setTableModel(tableModel);
		try {
			// Cleared for every job. Otherwise a finished flag left from an earlier job could make
			// page 0 be refused.
			this.finished = false;
			pj.print();
		} catch (java.awt.print.PrinterException e) {
			e.printStackTrace();
			System.err.println("Printing error: " + e.toString());
		}
	}

	/**
	 * Renders one page of the search results.
	 */
	public int print(java.awt.Graphics g, java.awt.print.PageFormat pf, int pi)
			throws java.awt.print.PrinterException {
		// PrinterJob may ask for the same page index more than once. A repeat must draw the same
		// rows, and only the repeat moves startRow on.
		boolean thisPageRendered = this.lastPage == pi;

		// Once all rows are out, a new page index ends the job. A repeat of the last page still
		// renders.
		if (this.finished && !thisPageRendered)
			return NO_SUCH_PAGE;

		// Moves the origin to the imageable area, so 0,0 is its top-left corner. All offsets below
		// are relative to it.
		g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

		int wPage = (int) pf.getImageableWidth();
		int hPage = (int) pf.getImageableHeight();

		g.setClip(0, 0, wPage, hPage);

		// Column starts in 1/72 inch page units: 126 is 1.75 in and 288 is 4 in. On Linux the
		// participants column moves to 144 (2 in).
		int dateXOffset = 0;
		int participantsXOffset = 126;
		int messageXOffset = 288;

		// if linux, adjust column spacing
		if (UiUtils.isLinux()) {
			participantsXOffset = 144;
		}

		// Row count and start row are reset only on page 0. The list takes precedence; the table
		// model is read only when rows is null.
		if (pi == 0) {
			if (this.rows != null)
				this.rowCount = this.rows.size();
			else
				this.rowCount = this.tableModel.getRowCount();

			this.startRow = 0;
			this.pageStartRow = 0;
		}

		// A new page starts where the previous page ended. Repeats of a page start at the same row.
		if (!thisPageRendered)
			this.pageStartRow = this.startRow;

		drawPageHeader(g, pf, dateXOffset, participantsXOffset, messageXOffset);

		// rows are printed with a smaller font
		java.awt.Font oldFont = g.getFont();
		String fontName = oldFont.getFontName();
		int style = oldFont.getStyle();

		// Rows use the header font's name and style at 10 points.
		g.setFont(new java.awt.Font(fontName, style, 10));

		// This local shadows the field. The field is only ever set to true here, never cleared.
		boolean finished = drawRows(g, dateXOffset, participantsXOffset, messageXOffset, wPage, hPage,
				thisPageRendered);

		System.gc();

		// reset font to original size
		g.setFont(oldFont);

		if (finished)
			this.finished = true;

		this.lastPage = pi;

		return PAGE_EXISTS;
	}

	/**
	 * Draw column headers above each column.
	 * 
	 * @param g2 Graphics2D to draw on.
	 * @param y vertical position of the headers.
	 * @param dateXOffset starting point for date column.
	 * @param participantsXOffset starting point for participant list column.
	 * @param messageXOffset starting point for message body (description) column.
	 */
	private void drawColumnHeaders(java.awt.Graphics2D g2, int y, int dateXOffset, int participantsXOffset,
			int messageXOffset) {
		g2.drawString(Messages.getString("Date"), dateXOffset, y); //$NON-NLS-1$
		g2.drawString(Messages.getString("Participants"), participantsXOffset, y); //$NON-NLS-1$
		g2.drawString(Messages.getString("MessageText"), messageXOffset, y); //$NON-NLS-1$
	}

	/**
	 * Draws the page title, the column headers and a line below them.
	 * 
	 * @param g java.awt.Graphics to draw on.
	 * @param pf java.awt.print.PageFormat page format of the table.
	 */
	private void drawPageHeader(java.awt.Graphics g, java.awt.print.PageFormat pf, int dateXOffset,
			int participantsXOffset, int messageXOffset) {
		// Title sits at y=10, column headers at y=34 and the rule at y=37, which clears the first
		// row at y=52.
		java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
		java.awt.geom.Line2D.Double line = new java.awt.geom.Line2D.Double();
		String title = Messages.getString("PrintSearchList");
		java.awt.FontMetrics metrics = g2.getFontMetrics();
		// Centers the title. For example, width 468 and title width 100 give x = 234 - 50 = 184.
		// The half string width uses integer division.
		double x = pf.getImageableWidth() / 2 - metrics.stringWidth(title) / 2;
		int y = 10;

		g2.drawString(title, (int) x, y);
		y += 24;
		drawColumnHeaders(g2, y, dateXOffset, participantsXOffset, messageXOffset);
		y += 3;
		// Drawn to the full paper width; the clip set in print() cuts it at the imageable width.
		line.setLine(0, y, pf.getWidth(), y);
		g2.draw(line);
	}

	/**
	 * Draw a line representing data in one row of a table.
	 * 
	 * @param g java.awt.Graphics on which to draw.
	 * @param session the archived session to draw.
	 * @param dateXOffset starting point for date column.
	 * @param participantsXOffset starting point for participant list column.
	 * @param messageXOffset starting point for message body (description) column.
	 * @param y vertical offset of the row to draw.
	 * @param paperWidth width of the printer paper
	 * @param paperHeight height of the printer paper.
	 */
	private void drawRow(java.awt.Graphics g, com.novell.messenger.ArchiveSession session, int dateXOffset,
			int participantsXOffset, int messageXOffset, int y, int paperWidth, int paperHeight) {
		Date date = session.getDate();
		// Date and time in the default locale's format.
		String sDate = DateFormat.getDateTimeInstance().format(date);
		java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
		// Each column is clipped 10 units short of the next column's start, so long text is cut
		// off instead of overlapping. The date clip is 126 - 10 = 116 wide.
		int width = participantsXOffset - 10;

		g2.setClip(dateXOffset, 0, width, paperHeight);
		g2.drawString(sDate, dateXOffset, y);

		Enumeration e = session.getItems();
		int count = 0;
		// Participant names are joined with commas and no spaces. Every item must be a
		// UserSummary, or the cast fails.
		String participants = "";

		while (e.hasMoreElements()) {
			if (count++ > 0)
				participants += ",";

			com.novell.messenger.UserSummary u = (com.novell.messenger.UserSummary) e.nextElement();

			participants += u.getCommonName();
		}

		width = messageXOffset - 10;

		// Participants clip width is 288 - 10 - 126 = 152, or 134 when the Linux offset of 144 is
		// used.
		width -= participantsXOffset;

		g2.setClip(participantsXOffset, 0, width, paperHeight);
		g2.drawString(participants, participantsXOffset, y);

		String body = session.getDescription();

		// A null description leaves the message column empty.
		if (body != null) {
			g2.setClip(messageXOffset, 0, paperWidth - messageXOffset, paperHeight);
			g2.drawString(body, messageXOffset, y);
		}
	}

	/**
	 * Draws rows from pageStartRow until the page is full and returns true when no rows are left.
	 * startRow moves on only when incrementLastRow is set.
	 */
	private boolean drawRows(java.awt.Graphics g, int dateXOffset, int participantsXOffset, int messageXOffset,
			int wPage, int hPage, boolean incrementLastRow) {
		int firstRowY = 52;
		int rowHeight = 15;
		int currentRow = 0;
		int yOffset;
		int row;
		Object value = null;

		for (row = this.pageStartRow; row < this.rowCount; row++) {
			// Rows are 15 units apart from y=52. With a page height of 648, rows at k = 0..39 fit
			// (52 + 39*15 = 637) and k = 40 (652) stops the loop.
			yOffset = firstRowY + currentRow++ * rowHeight;

			// The row that did not fit is left in row and becomes the next page's start.
			if (yOffset > hPage)
				break;

			if (this.rows != null) {
				value = this.rows.get(row);
			} else
				value = this.tableModel.getValueAt(row, column);

			// A null entry draws nothing but still uses up a line, because currentRow was already
			// advanced.
			if (value != null) {
				com.novell.messenger.ArchiveSession session = (com.novell.messenger.ArchiveSession) value;

				drawRow(g, session, dateXOffset, participantsXOffset, messageXOffset, yOffset, wPage, hPage);
			}
		}

		if (incrementLastRow)
			this.startRow = row;

		// Compares startRow, not row. A first call returns true only when nothing was left to
		// print, e.g. zero rows.
		return this.startRow >= this.rowCount;
	}

	/**
	 * Sets the index of the table column that holds the sessions.
	 * 
	 * @param index an int index of the column in a table.
	 */
	private void setColumn(int index) {
		this.column = index;
	}

	/**
	 * Sets the list of sessions to print.
	 * 
	 * @param theRows an ArrayList containing rows of ArchiveSessions.
	 */
	private void setRows(java.util.ArrayList theRows) {
		this.rows = theRows;
	}

	/**
	 * Sets the table model to print from when no list is given.
	 * 
	 * @param theModel a DefaultTableModel.
	 */
	private void setTableModel(javax.swing.table.DefaultTableModel theModel) {
		this.tableModel = theModel;
	}
}
