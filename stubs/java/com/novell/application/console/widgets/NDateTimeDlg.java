/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.widgets;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/** Asks for a date and time. launch gives 1 for OK, 0 for Cancel. */
public class NDateTimeDlg
{
	private final Component parent;
	private final Calendar calendar;

	public NDateTimeDlg(Component parent, Calendar initial)
	{
		this.parent = parent;
		calendar = (Calendar) initial.clone();
	}

	public int launch()
	{
		JSpinner spinner = new JSpinner(new SpinnerDateModel(calendar.getTime(), null, null, Calendar.MINUTE));
		spinner.setEditor(new JSpinner.DateEditor(spinner, "dd/MM/yyyy HH:mm"));
		if (JOptionPane.showConfirmDialog(parent, spinner, "Date and Time", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return 0;
		calendar.setTime((Date) spinner.getValue());
		return 1;
	}

	public Calendar getCalendar()
	{
		return calendar;
	}
}
