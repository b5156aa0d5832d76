/*
 * Shows a small undecorated popup for picking a day, driven by one Calendar field that holds both
 * the displayed month and the chosen day. A 7x7 table shows weekday names in row 0 and day numbers
 * in rows 1 to 6, which refreshDays rebuilds from the calendar. Arrow labels in the header and a
 * "today" label move the calendar, and a click on a day cell sets the day, closes the window and
 * calls the listener's reset. Losing focus to another component hides the window.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This is a very light weight date-picker window for selecting a date. This Window is used to find a date.
 * 
 */

public class DatePickerWindow extends JWindow implements MouseListener, FocusListener
{
    /**
     * The accent colour marks the weekend columns, the selection colour is the selected cell's
     * background and the today colour is the background of today's cell.
     */
    private static final Color accentColor = new Color(0xa5, 0x31, 0x21);
    private static final Color selectionColor = new Color(0xe6, 0xe6, 0xe6);
    private static final Color todayColor = new Color(0xff, 0xff, 0x80);

    /**
     * Indexed directly by Calendar.MONTH, which runs from 0 for January to 11.
     */
    private static final String[] monthNames = {
        Messages.getString("MonthJanuary"),
        Messages.getString("MonthFebruary"),
        Messages.getString("MonthMarch"),
        Messages.getString("MonthApril"),
        Messages.getString("MonthMay"),
        Messages.getString("MonthJune"),
        Messages.getString("MonthJuly"),
        Messages.getString("MonthAugust"),
        Messages.getString("MonthSeptember"),
        Messages.getString("MonthOctober"),
        Messages.getString("MonthNovember"),
        Messages.getString("MonthDecember")};

    /**
     * Sunday comes first to match refreshDays, which places the first of the month in column
     * DAY_OF_WEEK - 1 (Sunday is 1, so column 0).
     */
    private static final String[] weekdayNames = {
        Messages.getString("WeekAbbreviationS"),   // sunday 
        Messages.getString("WeekAbbreviationM"),   // monday
        Messages.getString("WeekAbbreviationT"),  // tuesday
        Messages.getString("WeekAbbreviationW"), // wednesday
        Messages.getString("WeekAbbreviationT"),   // thursday
        Messages.getString("WeekAbbreviationF"),  // friday
        Messages.getString("WeekAbbreviationS")};  // saturday
    
    private static final String dateFormatPattern = Messages.getString("DateFormat");
    
    /**
     * refreshDays briefly moves this to day 1 and then restores the saved day, so between calls it
     * always holds the chosen day.
     */
    private Calendar calendar;
    /**
     * Created on the first isToday call and not updated after, so "today" stays the date of that
     * first call.
     */
    private Calendar todayCalendar = null;
    

    /** Icon displayed above calendar, next to month name. */
    private JLabel nextMonthLabel;
    private JLabel prevMonthLabel;
    private JLabel monthLabel;

    /** Icon displayed above calendar, next to year. */
    private JLabel nextYearLabel;
    private JLabel prevYearLabel;
    private JLabel yearLabel;
    
    /** Table for displaying currect month of dates */
    private DatePickerTable dayTable;
      
    /** Button which sets date to today. */
    private HandCursorLabel todayButton;
        
    /** For notifying parent of date selection. */
    private DateInputPanel listener;
    
     
    /**
     * Assigned from dayTable in buildComponents; refreshDays fills it, and selectDay and isToday
     * read day numbers from it as strings.
     */
    private javax.swing.table.TableModel tableModel = null;
    

    /**
     * Creates a new date picker window.
     *
     * @param listener for notifying parent of date selection.
     *
     */
    public DatePickerWindow(Window parent, DateInputPanel listener)
    {
        this(parent, listener, Calendar.getInstance().getTime());
    }


    /**
     * Creates a new date picker window.
     *
     * @param listener for notifying parent of date selection.
     * @param initialDate not used; the calendar starts at the current date.
     */
    private DatePickerWindow(Window parent, DateInputPanel listener, Date initialDate)
    {
        super(parent);
        this.listener = listener;
        // The calendar starts at the current moment; the initialDate argument is not read.
        calendar = Calendar.getInstance();

        // buildComponents must run first because layoutComponents adds the table, labels and today
        // label it creates.
        buildComponents();
        layoutComponents();

        int width = 190;
        int height = 170;
        // Orientation is applied after the components exist, so it reaches every child.
        if (Messages.isRightToLeft())
        {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        this.setSize(new Dimension(width,height));
    }


    private void prevMonth()
    {
        // roll does not carry into the year, so going back from January lands on December of the
        // same year. Seeing the maximum month (11) then also rolls the year back: January 2020
        // becomes December 2020, then December 2019.
        calendar.roll(Calendar.MONTH, false);
        if(calendar.get(Calendar.MONTH) == calendar.getActualMaximum(Calendar.MONTH))
            calendar.roll(Calendar.YEAR, false);
        refreshDays();
    }
  
    private void prevYear()
    {
        calendar.roll(Calendar.YEAR, false);
        refreshDays();
    }

    public void focusGained(FocusEvent feG)
    {
    }
    /**
     * A null opposite component means focus went outside this application, so only a move to
     * another component here hides the popup.
     */
    public void focusLost(FocusEvent feL)
    {
        Component compO = feL.getOppositeComponent();
        if(compO != null)
                    setVisible(false);
    }

    /**
     * Returns the date selected by the user.
     * @return the date selected by the user.
     */
    public Date getDate()
    {
        return calendar.getTime();
    }


    /**
     * Components are added left to right: month arrows, month name, year, then year arrows. The
     * two name labels each get weight 0.5 so they share any extra width, and the weight is reset
     * before the year arrows are added.
     */
    private JPanel createHeaderPanel()
    {
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel monthPanel = new JPanel(new GridBagLayout());
        monthPanel.setOpaque(true);
        monthPanel.setBackground(new Color(10, 36, 106));

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.insets = UiUtils.getDefaultInsets();
        monthPanel.add(prevMonthLabel, gbc);
        monthPanel.add(nextMonthLabel, gbc);

        gbc.weightx = 0.5;
        gbc.anchor = GridBagConstraints.WEST;
        monthPanel.add(monthLabel, gbc);

        gbc.anchor = GridBagConstraints.EAST;
        monthPanel.add(yearLabel, gbc);
        gbc.weightx = 0;

        monthPanel.add(prevYearLabel, gbc);
        monthPanel.add(nextYearLabel, gbc);
        return monthPanel;
    }

    /**
     * Row 0 holds the weekday names and blank cells hold "", so both fail the check or the parse
     * and return false, and DatePickerTable then lets the table handle the click. A cell holding
     * "15" sets day 15.
     */
    private boolean selectDay(int row, int col)
    {
        int day;
        if(row == 0)
            return false;

        try{
            day = Integer.parseInt((String) tableModel.getValueAt(row,col));
        } catch(Exception e)
        {
            return false;
        }
        
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // The window is hidden and disposed before the listener is told; getDate still works
        // afterwards because the date lives in the calendar field.
        setVisible(false);
        dispose();
        listener.reset();
        return true;
    } 
    
    private void nextMonth()
    {
        calendar.roll(Calendar.MONTH, true);
        // The mirror of prevMonth: December rolled forward becomes January (minimum 0) of the same
        // year, so the year is rolled on. December 2019 becomes January 2019, then January 2020.
        if(calendar.get(Calendar.MONTH) == calendar.getActualMinimum(Calendar.MONTH))
            calendar.roll(Calendar.YEAR, true);
        refreshDays();
    }



    private void nextYear()
    {
        calendar.roll(Calendar.YEAR, true);
        refreshDays();
    }

    private void buildComponents()
    {
        // Seven rows: one header row and six week rows. Six rows fit every month, since 31 days
        // starting on Saturday reach the sixth row.
        dayTable = new DatePickerTable(this, new DefaultTableModel(weekdayNames, 7));
        dayTable.setCellSelectionEnabled(true);
        dayTable.setSelectionBackground(selectionColor);
        dayTable.setSelectionForeground(Color.black);
        dayTable.setShowGrid(false);
        Font f = dayTable.getFont();
        f = f.deriveFont((float) 13.0);
        dayTable.setFont(f);
        dayTable.setOwner(this);
        // Focus listeners go on both the table and the window, so focus leaving either one can
        // hide the popup.
        dayTable.addFocusListener(this);

        prevMonthLabel = new JLabel(UiUtils.getLeftArrowIcon());
        prevMonthLabel.addMouseListener(this);
        nextMonthLabel = new JLabel(UiUtils.getRightArrowIcon());
        nextMonthLabel.addMouseListener(this);
        monthLabel = new JLabel();
        monthLabel.setForeground(Color.white);
        Font fi = monthLabel.getFont();   
        fi = fi.deriveFont((float) 13.0);
        monthLabel.setFont(fi);      

        prevYearLabel = new JLabel(UiUtils.getLeftArrowIcon());
        prevYearLabel.addMouseListener(this);
        nextYearLabel = new JLabel(UiUtils.getRightArrowIcon());
        nextYearLabel.addMouseListener(this);
        yearLabel = new JLabel();
        yearLabel.setForeground(Color.white);
        Font fy = yearLabel.getFont();  
        fy = fy.deriveFont((float) 13.0);
        yearLabel.setFont(fy);
        
        // The caption is built once with the calendar date at construction time and is not changed
        // when the displayed month changes.
        todayButton = new HandCursorLabel(Messages.getString("DatePickerToday") +
            formatCurrentDate(), UiUtils.getPaletteIcon(),
SwingConstants.TRAILING);
        Font ff = todayButton.getFont();   
        ff = ff.deriveFont((float) 13.0);
        todayButton.setFont(ff);
        todayButton.addMouseListener(this);

                
        if (tableModel == null) 
            tableModel = dayTable.getModel();        
        
        for(int i = 0; i < 7; i++)
            tableModel.setValueAt(weekdayNames[i], 0, i);
            
        // Called last because it writes the month and year labels, which must already exist.
        refreshDays();     
        this.addFocusListener(this);

    }

    private boolean isToday(int row, int col)
    {
        if(todayCalendar == null)
            todayCalendar = Calendar.getInstance();
            
        // Only a displayed month and year that match today's can contain today. A header or blank
        // cell fails the parse and gives false.
        if((todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) &&
           (todayCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)))
           {
           
           int day;
            try{
                day = Integer.parseInt((String) tableModel.getValueAt(row,col));
                if(todayCalendar.get(Calendar.DAY_OF_MONTH) != day)
                        return false;
                return true;
            } catch(Exception e)
            {
                return false;
            }
        }
        return false;
    }
    

    private void layoutComponents()
    {
        // One GridBagConstraints object is reused. Each step resets the fields the earlier step
        // changed: header in row 1 stretched across, table in row 2 filling both ways with 5-pixel
        // insets, today label in row 3 at natural size.
        JPanel datePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        Container contentPane = getContentPane();

        contentPane.setLayout(new GridBagLayout());

        datePanel.setOpaque(true);
        datePanel.setBackground(Color.white);
        datePanel.setBorder(new LineBorder(Color.black, 1));

        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        datePanel.add(createHeaderPanel(), gbc);
        

        gbc.gridy = 2;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        datePanel.add(dayTable, gbc);
        
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        datePanel.add(todayButton, gbc);

        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTH;
        // The whole date panel fills the content pane, so the fixed window size decides the
        // layout.
        contentPane.add(datePanel, gbc);
    }

    public void mouseClicked(MouseEvent me)
    {
        Object src = me.getSource();

        // Sources are compared by identity with the labels this window registered on. Day cells
        // never reach this method because the table has no listener here.
        if (src == prevMonthLabel){ prevMonth(); return;}
        if (src == nextMonthLabel){ nextMonth(); return;}

        if (src == prevYearLabel) {prevYear();return;}
        if (src == nextYearLabel) {nextYear();return;} 
        // Jumping to today only moves the displayed month; the window stays open until a day cell
        // is clicked.
        if (src == todayButton) 
	{
            calendar.setTime(UiUtils.getCurrentDate()); 	
            refreshDays();	                   
            return;
        }
        else{
            System.out.println("NMDatePickerWindow: Unhandled mouseEvent...");
        }
            return;
    }

    public void mouseEntered(MouseEvent me)
    {
    }

    public void mouseExited(MouseEvent me)
    {
    
    }

    public void mousePressed(MouseEvent me)
    {
    }

    public void mouseReleased(MouseEvent me)
    {
    }


    /**
     * Sets the date for this Dialog.
     * @param date the date to use.
     */
    public void setDate(Date date)
    {
        // Only the calendar changes here; the grid and header show the new month after the next
        // refreshDays.
        calendar.setTime(date);
    }

    /**
     * Sets the date for this Dialog based on string.
     * @param date the date string to use.
     */
    public boolean setDateFromString(String date)
    {
	// Parses with the locale's short date format, not the dateFormatPattern used for output. On a
	// parse failure the calendar is left unchanged and false is returned.
	SimpleDateFormat sdf = (SimpleDateFormat)(DateFormat.getDateInstance(DateFormat.SHORT, Messenger.getLocale()));
	
	try {
            Date d = sdf.parse(date);      
	    calendar.setTime(d);
	} catch (Exception e) {
	    return false;
	}   

	return true;
    }

    /**
     * Returns the calendar's current date as a string.
     * @return the calendar's current date, formatted with the localized pattern.
     */
    public String formatCurrentDate()
    {
        return formatDate(calendar.getTime());
    }

    /**
     * Formats a date using the localized date pattern.
     * @param d the date to format.
     * @return a string containing the date.
     */
    public String formatDate(Date d)
    {
        // A new formatter is made on each call, so callers share no formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
        return sdf.format(d);
    }

    private void refreshDays()
    {
        int firstDay = 1;
        int row, col, day;
        javax.swing.table.TableModel model;
        int daysInMonth, startDay;
        int tday;
        
        // The chosen day is saved so it can be restored after the calendar is moved to the 1st to
        // find that day's weekday.
        tday = calendar.get(Calendar.DAY_OF_MONTH);
        
        model = dayTable.getModel();
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        
        monthLabel.setText(monthNames[calendar.get(Calendar.MONTH)]);
        yearLabel.setText(String.valueOf(calendar.get(Calendar.YEAR)));

        daysInMonth = calendar.getActualMaximum(Calendar.DATE);
        // Example: a 30-day month starting Wednesday (4) leaves row 1, columns 0 to 2 blank and
        // puts "1" in column 3. Day 30 lands in row 5, column 4, and every later cell is blanked.
        startDay = calendar.get(Calendar.DAY_OF_WEEK); // weekday of the first day of the month
 
        day = firstDay;
        for(row = 1; row < 7; row++)
            for(col = 0; col < 7; col++)
            {
                if(day <= daysInMonth)
                    if(row == 1)
                    {
                        if(col < (startDay - 1))
                            model.setValueAt("", row, col);
                        else
                            model.setValueAt(String.valueOf(day++), row, col);
                    }
                    else
                        model.setValueAt(String.valueOf(day++), row, col);
                else
                {
                    model.setValueAt("", row, col);
                }
            }

        // Restoring the day keeps getDate pointing at the chosen day rather than the 1st. The
        // saved day came from this same month, so it is always in range.
        calendar.set(Calendar.DAY_OF_MONTH, tday);
        
    }
    
    /** dayTable needs direct access **/
    static boolean isTodayCell(DatePickerWindow calendar, int row, int col)
    {
         // Lets DatePickerTable reach the private isToday, which sets todayCalendar on its first
         // call.
         return calendar.isToday(row, col);
     }
     /** dayTable needs direct access **/
    static Color getTodayColor()
    { return todayColor;
    }
     /** dayTable needs direct access **/
    static Color getAccentColor()
    { return accentColor;
    }
     /** dayTable needs direct access **/
    static boolean selectCell(DatePickerWindow calendar, int row, int col)
    {
        // The boolean result tells DatePickerTable whether to consume the mouse event.
        return calendar.selectDay(row, col);
    }
  
  
  }
