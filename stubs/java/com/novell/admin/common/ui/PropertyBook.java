/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.common.ui;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.snapins.PageSnapinContext;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;
import com.novell.application.console.snapin.scope.Scope;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The property book of one object: a modal dialog with one tab per property page of the object's class (the pages
 * the class's page snap-ins give), and OK, Cancel, Apply and Help. All pages share one NSObject. OK and Apply run
 * every page's saveData (page to object), then every snap-in's saveData (object to directory).
 */
public class PropertyBook extends JDialog implements ActionListener, ChangeListener
{
	private final Vector snapins = new Vector();
	private final JTabbedPane tabs = new JTabbedPane();
	private final JButton ok = new JButton("OK");
	private final JButton cancel = new JButton("Cancel");
	private final JButton apply = new JButton("Apply");
	private final JButton help = new JButton("Help");
	private int current;

	public PropertyBook(Shell shell, ObjectEntry oe, DynamicSnapin[] pageSnapins) throws SPIException
	{
		super(shell.getShellFrame(), "Properties of " + oe.getName(), true);
		NSObject nsObj = ((NDSNamespace) oe.getNamespace()).getDetails(oe);
		PageSnapinContext context = new PageSnapinContext(oe, nsObj, this);
		InitSnapinInfo info = new InitSnapinInfo(shell, context);
		Scope scope = new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name, oe.getObjectType().getName());
		for (int i = 0; i < pageSnapins.length; i++)
		{
			if (!pageSnapins[i].initSnapin(info) || !pageSnapins[i].doSnapinsExist(scope, context))
				continue;
			Snapin[] pages = pageSnapins[i].getSnapins(scope, context);
			for (int j = 0; pages != null && j < pages.length; j++)
				if (pages[j] instanceof AdminPageSnapin && pages[j].initSnapin(info))
					addPage((AdminPageSnapin) pages[j]);
		}
		tabs.setPreferredSize(new Dimension(660, 460));
		tabs.addChangeListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton[] b = {ok, cancel, apply, help};
		for (int i = 0; i < b.length; i++)
		{
			b[i].addActionListener(this);
			buttons.add(b[i]);
		}
		apply.setEnabled(false);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getParent());
	}

	private void addPage(AdminPageSnapin snapin)
	{
		AdminPage page = snapin.getPage();
		try
		{
			page.checkRights();
		}
		catch (SPIException e)
		{
			return;
		}
		page.layoutControls();
		page.readData();
		snapins.addElement(snapin);
		tabs.addTab(snapin.getMenuName(), null, page, snapin.getTabName());
	}

	/** The window the pages put their dialogs over. */
	public Component getComponent()
	{
		return this;
	}

	/** A page tells the book that it has changes; Apply is enabled. */
	public void setModified(boolean modified, AdminPageSnapin snapin)
	{
		apply.setEnabled(modified);
	}

	/** The page snap-ins in tab order. */
	public AdminPageSnapin[] getPageSnapins()
	{
		AdminPageSnapin[] a = new AdminPageSnapin[snapins.size()];
		snapins.copyInto(a);
		return a;
	}

	/** Opens the tab of a page; false when the page that is open keeps the focus (killActive). */
	public boolean selectPage(int index)
	{
		tabs.setSelectedIndex(index);
		return current == index;
	}

	/** OK and Apply: false when a page keeps the focus. */
	public boolean save()
	{
		if (snapins.isEmpty() || !getPageSnapins()[current].getPage().killActive())
			return false;
		AdminPageSnapin[] s = getPageSnapins();
		for (int i = 0; i < s.length; i++)
			if (!s[i].getPage().saveData())
				return false;
		for (int i = 0; i < s.length; i++)
			if (s[i].canSave())
				s[i].saveData();
		apply.setEnabled(false);
		return true;
	}

	public void stateChanged(ChangeEvent e)
	{
		int index = tabs.getSelectedIndex();
		if (index == current)
			return;
		if (getPageSnapins()[current].getPage().killActive())
			current = index;
		else
			tabs.setSelectedIndex(current);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == ok)
		{
			if (save() || snapins.isEmpty())
				dispose();
		}
		else if (e.getSource() == apply)
			save();
		else if (e.getSource() == cancel)
			dispose();
		else if (e.getSource() == help && !snapins.isEmpty())
			getPageSnapins()[current].showHelp();
	}
}
