/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.common.security;

import com.novell.application.console.snapin.Shell;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/** Asks for a new password twice. launch gives 1 for OK (both entries equal), 0 for Cancel. */
public class NSetPasswordDlg
{
	private final Shell shell;
	private String password;

	public NSetPasswordDlg(Shell shell)
	{
		this.shell = shell;
	}

	public int launch()
	{
		JPasswordField first = new JPasswordField(20);
		JPasswordField second = new JPasswordField(20);
		JPanel panel = new JPanel(new GridLayout(0, 1, 2, 2));
		panel.add(new JLabel("New password:"));
		panel.add(first);
		panel.add(new JLabel("Retype new password:"));
		panel.add(second);
		while (JOptionPane.showConfirmDialog(shell.getShellFrame(), panel, "Set Password", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
		{
			if (new String(first.getPassword()).equals(new String(second.getPassword())))
			{
				password = new String(first.getPassword());
				return 1;
			}
			JOptionPane.showMessageDialog(shell.getShellFrame(), "The passwords do not match.", "Set Password",
				JOptionPane.ERROR_MESSAGE);
		}
		return 0;
	}

	public String getNewPassword()
	{
		return password;
	}
}
