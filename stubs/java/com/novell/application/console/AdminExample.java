/* Example host for the admin snap-ins (part of the console-host stand-in, not the original console): it plays the
 * host's part and no more. It keeps a small directory in memory (NDSNamespace), loads the snap-ins' registrations,
 * shows the directory tree with the snap-ins' icons, runs a creator under the selected container (File > New Object),
 * opens the property pages of the selected object (File > Properties) and offers the snap-ins' menus (Tools menu,
 * popup menu). The right side shows the attributes the selected object has in the directory. */
package com.novell.application.console;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.ui.PropertyBook;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.DefaultObjectEntryCollection;
import com.novell.application.console.snapin.DisplayIconSnapin;
import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.MenuSnapin;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.PopupMenuSnapin;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.MenuSnapinContext;
import com.novell.application.console.snapin.context.PopupMenuSnapinContext;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.MultiSelectNamespaceBaseTypeScope;
import com.novell.application.console.snapin.scope.Scope;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AdminExample extends JFrame implements Shell, ActionListener, TreeSelectionListener
{
	/** The snap-ins' registrations; the host keeps this list (nothing in the snap-ins names them). */
	public static final String[] REGISTRATIONS = {
		"com.novell.netmessenger.admin.system.NNMSystem",
		"com.novell.netmessenger.admin.server.NNMServer",
		"com.novell.netmessenger.admin.agent.NNMMessagingAgent",
		"com.novell.netmessenger.admin.agent.NNMArchiveAgent",
		"com.novell.netmessenger.admin.agent.NNMSessionAgent",
		"com.novell.netmessenger.admin.host.Host",
		"com.novell.netmessenger.admin.host.HostContainer",
		"com.novell.netmessenger.admin.ldap.LDAPProfile",
		"com.novell.netmessenger.admin.ldap.LDAPProfileContainer",
		"com.novell.netmessenger.admin.module.Module",
		"com.novell.netmessenger.admin.policy.Policy",
		"com.novell.netmessenger.admin.policy.PoliciesContainer",
		"com.novell.netmessenger.admin.scope.ScopeProfile",
		"com.novell.netmessenger.admin.scope.ScopeProfileContainer",
		"com.novell.netmessenger.admin.user.User"};

	/** The snap-in type the creators are registered under. */
	public static final String CREATOR = "External Creator Snapin Type";

	private final NDSNamespace ns = new NDSNamespace("MESSENGER_TREE");
	private final Vector registrations = new Vector();
	private final Hashtable objects = new Hashtable();
	private final Hashtable icons = new Hashtable();
	private final JTree tree = new JTree();
	private final JTextArea details = new JTextArea();
	private final JMenu tools = new JMenu("Tools");
	private final JMenuItem newObject = new JMenuItem("New Object...");
	private final JMenuItem properties = new JMenuItem("Properties...");
	private final JMenuItem exit = new JMenuItem("Exit");

	public AdminExample() throws Exception
	{
		super("Messenger Admin Example");
		MainShell.setInstance(this);
		for (int i = 0; i < REGISTRATIONS.length; i++)
		{
			RegistrationItem[] items = ((Registration) Class.forName(REGISTRATIONS[i]).newInstance()).getRegistration();
			for (int j = 0; j < items.length; j++)
				registrations.addElement(items[j]);
		}
		ObjectEntry acme = ns.addObject(ns.getRoot(), "Organization", "O", "acme");
		ObjectEntry sales = ns.addObject(acme, "Organizational Unit", "OU", "sales");
		String[][] users = {{"jsmith", "John", "Smith"}, {"mjones", "Mary", "Jones"}, {"kbrown", "Kim", "Brown"}};
		for (int i = 0; i < users.length; i++)
		{
			ObjectEntry u = ns.addObject(sales, "User", "CN", users[i][0]);
			ns.setValues(u, "Given Name", new String[] {users[i][1]});
			ns.setValues(u, "Surname", new String[] {users[i][2]});
			ns.setValues(u, "Full Name", new String[] {users[i][1] + " " + users[i][2]});
		}
		ObjectEntry group = ns.addObject(sales, "Group", "CN", "team");
		ns.setValues(group, "Member", new String[] {"jsmith.sales.acme", "mjones.sales.acme"});

		tree.setCellRenderer(new DefaultTreeCellRenderer()
		{
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean focus)
			{
				super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
				Object oe = ((DefaultMutableTreeNode) value).getUserObject();
				Icon icon = oe instanceof ObjectEntry ? displayIcon((ObjectEntry) oe) : null;
				if (icon != null)
					setIcon(icon);
				return this;
			}
		});
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				popup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				popup(e);
			}
		});
		details.setEditable(false);
		JMenu file = new JMenu("File");
		JMenuItem[] items = {newObject, properties, exit};
		for (int i = 0; i < items.length; i++)
		{
			items[i].addActionListener(this);
			file.add(items[i]);
		}
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(tools);
		setJMenuBar(bar);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(details));
		split.setDividerLocation(300);
		getContentPane().add(split, BorderLayout.CENTER);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 600);
		refreshCurrentTreeSelection();
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					new AdminExample().setVisible(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
	}

	public NDSNamespace getNamespace()
	{
		return ns;
	}

	/** The snap-in classes registered for a snap-in type and an object class. */
	public Vector getRegisteredSnapins(String snapinType, String objectClass, boolean multiSelect)
	{
		Vector v = new Vector();
		for (int i = 0; i < registrations.size(); i++)
		{
			RegistrationItem item = (RegistrationItem) registrations.elementAt(i);
			Scope s = item.getScope();
			if (s.getSnapinType().equals(snapinType) && s.getObjectType().equalsIgnoreCase(objectClass)
				&& (s instanceof MultiSelectNamespaceBaseTypeScope) == multiSelect)
				v.addElement(item.getSnapinClassName());
		}
		return v;
	}

	private Snapin[] snapins(String snapinType, String objectClass, boolean multiSelect)
	{
		Vector names = getRegisteredSnapins(snapinType, objectClass, multiSelect);
		Snapin[] s = new Snapin[names.size()];
		for (int i = 0; i < s.length; i++)
		{
			try
			{
				s[i] = (Snapin) Class.forName((String) names.elementAt(i)).newInstance();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e.toString());
			}
		}
		return s;
	}

	/** The object classes that have a creator. */
	public Vector getCreatableClasses()
	{
		Vector v = new Vector();
		for (int i = 0; i < registrations.size(); i++)
		{
			Scope s = ((RegistrationItem) registrations.elementAt(i)).getScope();
			if (s.getSnapinType().equals(CREATOR))
				v.addElement(s.getObjectType());
		}
		return v;
	}

	/** Runs the creator of a class with the container the object goes in; its dialog is modal. */
	public void runCreator(String objectClass, ObjectEntry parent)
	{
		ExternalCreatorSnapin creator = (ExternalCreatorSnapin) snapins(CREATOR, objectClass, false)[0];
		if (creator.initSnapin(new InitSnapinInfo(this, new CreatorSnapinContext(parent))))
			creator.execute();
		creator.shutdownSnapin();
		refreshCurrentTreeSelection();
	}

	/** The property book of an object with the pages of its class. */
	public PropertyBook createPropertyBook(ObjectEntry oe) throws SPIException
	{
		Snapin[] s = snapins(SNAPIN_PAGE, oe.getObjectType().getName(), false);
		DynamicSnapin[] d = new DynamicSnapin[s.length];
		System.arraycopy(s, 0, d, 0, s.length);
		return new PropertyBook(this, oe, d);
	}

	/** The menu items the menu (or popup menu) snap-ins give for the selected objects. */
	public Vector getMenuItems(boolean popup)
	{
		Vector v = new Vector();
		DefaultObjectEntryCollection selection = getCurrentSelections();
		ObjectEntry first = selection.getFirstElement();
		if (first == null || tree.getSelectionCount() == 0)
			return v;
		Snapin[] s = snapins(popup ? SNAPIN_POPUP_MENU : SNAPIN_MENU, first.getObjectType().getName(),
			tree.getSelectionCount() > 1);
		for (int i = 0; i < s.length; i++)
		{
			SnapinContext context = popup ? (SnapinContext) new PopupMenuSnapinContext(first.getParent())
				: new MenuSnapinContext(selection);
			s[i].initSnapin(new InitSnapinInfo(this, context));
			JMenuItem[] items = popup ? ((PopupMenuSnapin) s[i]).getMenuItems() : ((MenuSnapin) s[i]).getMenuItems();
			String location = popup ? ((PopupMenuSnapin) s[i]).getMenuLocation() : ((MenuSnapin) s[i]).getMenuLocation();
			if (popup || "Tools".equals(location))
				for (int j = 0; j < items.length; j++)
					v.addElement(items[j]);
		}
		return v;
	}

	private Icon displayIcon(ObjectEntry oe)
	{
		String cls = oe.getObjectType().getName();
		if (!icons.containsKey(cls))
		{
			Snapin[] s = snapins(SNAPIN_DISPLAYICON, cls, false);
			icons.put(cls, s.length == 0 || !s[0].initSnapin(new InitSnapinInfo(this, null)) ? (Object) "" : s[0]);
		}
		Object snapin = icons.get(cls);
		return snapin instanceof DisplayIconSnapin ? ((DisplayIconSnapin) snapin).getDisplayIcon(oe) : null;
	}

	private void popup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path != null && !tree.isPathSelected(path))
			tree.setSelectionPath(path);
		Vector items = getMenuItems(true);
		if (items.isEmpty())
			return;
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < items.size(); i++)
			menu.add((JMenuItem) items.elementAt(i));
		menu.show(tree, e.getX(), e.getY());
	}

	private DefaultMutableTreeNode node(ObjectEntry oe)
	{
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(oe);
		ObjectEntry[] children = ns.getChildren(oe);
		for (int i = 0; i < children.length; i++)
			n.add(node(children[i]));
		return n;
	}

	/** Selects objects in the tree. */
	public void select(ObjectEntry[] oes)
	{
		Vector paths = new Vector();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			for (int i = 0; i < oes.length; i++)
				if (oes[i].equals(n.getUserObject()))
					paths.addElement(new TreePath(n.getPath()));
		}
		TreePath[] p = new TreePath[paths.size()];
		paths.copyInto(p);
		tree.setSelectionPaths(p);
	}

	private void showDetails()
	{
		ObjectEntry oe = getTreeSelection();
		StringBuffer sb = new StringBuffer(ns.getFullyTypedName(oe) + "  (" + oe.getObjectType().getName() + ")\n\n");
		Vector names = oe.getParent() == null ? new Vector() : ns.getAttributeNames(oe);
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < names.size(); i++)
			sb.append(names.elementAt(i)).append(" = ").append(ns.getValues(oe, (String) names.elementAt(i))).append('\n');
		details.setText(sb.toString());
		details.setCaretPosition(0);
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		showDetails();
		tools.removeAll();
		Vector items = getMenuItems(false);
		for (int i = 0; i < items.size(); i++)
			tools.add((JMenuItem) items.elementAt(i));
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == newObject)
		{
			Object cls = JOptionPane.showInputDialog(this, "Class of the new object under " + getTreeSelection() + ":",
				"New Object", JOptionPane.PLAIN_MESSAGE, null, getCreatableClasses().toArray(), null);
			if (cls != null)
				runCreator((String) cls, getTreeSelection());
		}
		else if (e.getSource() == properties)
			showDetails(getCurrentSelections(), false);
		else if (e.getSource() == exit)
			dispose();
	}

	//--- Shell --------------------------------------------------------------------------------------------------------

	public Frame getShellFrame()
	{
		return this;
	}

	public NamespaceSnapin getNamespaceSnapin(String name)
	{
		return NDSNamespace.name.equals(name) ? ns : null;
	}

	public ObjectEntry getTreeSelection()
	{
		TreePath p = tree.getSelectionPath();
		return p == null ? ns.getRoot() : (ObjectEntry) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
	}

	public DefaultObjectEntryCollection getCurrentSelections()
	{
		TreePath[] p = tree.getSelectionPaths();
		if (p == null)
			return new DefaultObjectEntryCollection(getTreeSelection());
		ObjectEntry[] oes = new ObjectEntry[p.length];
		for (int i = 0; i < p.length; i++)
			oes[i] = (ObjectEntry) ((DefaultMutableTreeNode) p[i].getLastPathComponent()).getUserObject();
		return new DefaultObjectEntryCollection(oes);
	}

	/** Reads the tree from the directory again and keeps the selection. */
	public void refreshCurrentTreeSelection()
	{
		TreePath[] p = tree.getSelectionPaths();
		ObjectEntry[] selected = new ObjectEntry[p == null ? 0 : p.length];
		for (int i = 0; i < selected.length; i++)
			selected[i] = (ObjectEntry) ((DefaultMutableTreeNode) p[i].getLastPathComponent()).getUserObject();
		tree.setModel(new DefaultTreeModel(node(ns.getRoot())));
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		select(selected);
		showDetails();
	}

	/** Opens the property book of each object; the book is modal. */
	public void showDetails(DefaultObjectEntryCollection objects, boolean modeless)
	{
		for (Enumeration e = objects.elements(); e.hasMoreElements();)
		{
			ObjectEntry oe = (ObjectEntry) e.nextElement();
			try
			{
				createPropertyBook(oe).setVisible(true);
			}
			catch (SPIException ex)
			{
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Properties", JOptionPane.ERROR_MESSAGE);
			}
		}
		showDetails();
	}

	public Object getObject(String key)
	{
		return objects.get(key);
	}

	public void setObject(String key, Object value)
	{
		if (value == null)
			objects.remove(key);
		else
			objects.put(key, value);
	}

	/** There is no help set in this example; it names the topic asked for. */
	public void launchHelp(String helpSet, String topic, Window parent)
	{
		JOptionPane.showMessageDialog(parent, "Help topic \"" + topic + "\" of help set \"" + helpSet + "\".", "Help",
			JOptionPane.INFORMATION_MESSAGE);
	}
}
