/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.utility.nmsgbox;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * A modal message box. Styles: 0 question (Yes, No), 1 information (OK), 2 warning (Yes, No), 3 error (OK).
 * launch gives OK (1), YES (8) or NO (16; also when the box is closed).
 */
public class NMsgBox
{
	public static final int OK = 1;
	public static final int YES = 8;
	public static final int NO = 16;

	private final Component parent;
	private final String title;
	private final String message;
	private final int style;

	public NMsgBox(Component parent, String title, String message, int style)
	{
		this.parent = parent;
		this.title = title;
		this.message = message;
		this.style = style;
	}

	public int launch()
	{
		if (style == 1 || style == 3)
		{
			JOptionPane.showMessageDialog(parent, message, title,
				style == 3 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
			return OK;
		}
		int answer = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
			style == 2 ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE);
		return answer == JOptionPane.YES_OPTION ? YES : NO;
	}
}
