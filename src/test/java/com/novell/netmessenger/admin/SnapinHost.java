package com.novell.netmessenger.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.common.ui.PropertyBook;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.AdminExample;
import com.novell.application.console.snapin.ObjectEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.rules.ExternalResource;

/**
 * Test helper: the example console host with its in-memory directory, and a user's hands for its modal dialogs
 * (find a dialog, type into a field, press a button). A test class holds it as a rule
 * ({@code @Rule public final SnapinHost host = new SnapinHost();}): it opens the console before each test and closes
 * every window after it.
 */
public class SnapinHost extends ExternalResource
{
	public AdminExample console;
	public NDSNamespace ns;
	public ObjectEntry sales;

	protected void before()
	{
		final AdminExample[] c = new AdminExample[1];
		edt(new Runnable()
		{
			public void run()
			{
				try
				{
					c[0] = new AdminExample();
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
				c[0].setVisible(true);
			}
		});
		console = c[0];
		ns = console.getNamespace();
		sales = ns.getObjectEntry("sales.acme");
	}

	protected void after()
	{
		edt(new Runnable()
		{
			public void run()
			{
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++)
					w[i].dispose();
			}
		});
	}

	public static void edt(Runnable r)
	{
		try
		{
			SwingUtilities.invokeAndWait(r);
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException(e.getCause());
		}
	}

	/** Waits for a showing dialog whose title contains the text ("" for any). */
	public static Dialog dialog(String title)
	{
		for (int n = 0; n < 200; n++)
		{
			Window[] w = Window.getWindows();
			for (int i = w.length - 1; i >= 0; i--)
				if (w[i] instanceof Dialog && w[i].isShowing() && ((Dialog) w[i]).getTitle() != null
					&& ((Dialog) w[i]).getTitle().indexOf(title) >= 0)
				{
					sleep(200);
					return (Dialog) w[i];
				}
			sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	public static void waitClosed(Window w)
	{
		for (int n = 0; n < 200 && w.isShowing(); n++)
			sleep(50);
		if (w.isShowing())
			throw new AssertionError("still open: " + w);
		sleep(100);
	}

	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The components of a type in a container, depth first. */
	public static Vector all(Container c, Class type)
	{
		Vector v = new Vector();
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (type.isInstance(cs[i]))
				v.addElement(cs[i]);
			if (cs[i] instanceof Container)
				v.addAll(all((Container) cs[i], type));
		}
		return v;
	}

	public static Component find(Container c, Class type, int index)
	{
		return (Component) all(c, type).elementAt(index);
	}

	public static AbstractButton button(Container c, String text)
	{
		Vector v = all(c, AbstractButton.class);
		for (int i = 0; i < v.size(); i++)
			if (text.equals(((AbstractButton) v.elementAt(i)).getText()))
				return (AbstractButton) v.elementAt(i);
		throw new AssertionError("no button " + text);
	}

	/** Presses a button later on the event thread (it may open a modal dialog). */
	public static void press(final AbstractButton b)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				b.doClick();
			}
		});
		sleep(300);
	}

	public static void type(final JTextComponent t, final String text)
	{
		edt(new Runnable()
		{
			public void run()
			{
				t.setText(text);
			}
		});
	}

	/** Runs a task later on the event thread (it may open a modal dialog). */
	public static void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
		sleep(300);
	}

	/** The message of a showing message box, which is then closed with its button. */
	public static String answer(String title, String buttonText)
	{
		Dialog d = dialog(title);
		String msg = String.valueOf(((JOptionPane) find(d, JOptionPane.class, 0)).getMessage());
		press(button(d, buttonText));
		waitClosed(d);
		return msg;
	}

	/** Picks an object in the showing object selector and presses OK. */
	public void pick(String dn)
	{
		Dialog d = dialog("Select Object");
		final JTree tree = (JTree) find(d, JTree.class, 0);
		final ObjectEntry oe = ns.getObjectEntry(dn);
		edt(new Runnable()
		{
			public void run()
			{
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();)
				{
					DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
					if (oe.equals(n.getUserObject()))
						tree.setSelectionPath(new TreePath(n.getPath()));
				}
			}
		});
		press(button(d, "OK"));
		waitClosed(d);
	}

	/** Starts the creator of a class under a container later on the event thread (its dialog is modal). */
	public void startCreator(final String objectClass, final ObjectEntry parent)
	{
		later(new Runnable()
		{
			public void run()
			{
				console.runCreator(objectClass, parent);
			}
		});
	}

	/** Runs the creator of a class under a container, types the name and presses OK. */
	public ObjectEntry create(String objectClass, ObjectEntry parent, String name)
	{
		startCreator(objectClass, parent);
		Dialog d = dialog("New");
		type((JTextComponent) find(d, JTextComponent.class, 0), name);
		press(button(d, "OK"));
		waitClosed(d);
		return ns.getObjectEntry(name + "." + parent.getFullName());
	}

	/** Creates the messenger system "messenger" under sales.acme. */
	public ObjectEntry createSystem()
	{
		return create("nnmSystem", sales, "messenger");
	}

	/** Creates the server "server1" in a new messenger system. */
	public ObjectEntry createServer()
	{
		return create("nnmServer", createSystem(), "server1");
	}

	/** The property book of an object, built (not shown) on the event thread. */
	public PropertyBook book(final ObjectEntry oe)
	{
		final PropertyBook[] b = new PropertyBook[1];
		edt(new Runnable()
		{
			public void run()
			{
				try
				{
					b[0] = console.createPropertyBook(oe);
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			}
		});
		return b[0];
	}

	public static boolean save(final PropertyBook book)
	{
		final boolean[] r = new boolean[1];
		edt(new Runnable()
		{
			public void run()
			{
				r[0] = book.save();
			}
		});
		return r[0];
	}

	/**
	 * Types into a text component (of a type, by index) of a page of the object's property book, saves the book,
	 * and gives the text of that component in the book reopened.
	 */
	public String editAndReopen(ObjectEntry oe, int page, Class type, int field, String text)
	{
		PropertyBook book = book(oe);
		type((JTextComponent) find(book.getPageSnapins()[page].getPage(), type, field), text);
		assertTrue(save(book));
		AdminPage reopened = book(oe).getPageSnapins()[page].getPage();
		return ((JTextComponent) find(reopened, type, field)).getText();
	}

	/** Checks the object class and the naming attribute (e.g. "OU", "CN") of a created object. */
	public void assertCreated(ObjectEntry oe, String objectClass, String namingAttribute, String name)
	{
		assertEquals("[" + objectClass + "]", values(oe, "Object Class"));
		assertEquals("[" + name + "]", values(oe, namingAttribute));
	}

	/** The text of the directory values of an attribute, e.g. "[a, b]". */
	public String values(ObjectEntry oe, String attr)
	{
		return ns.getValues(oe, attr).toString();
	}
}
