/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.application.console.util.objectentryselector;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A modal dialog to pick objects from the directory tree. With a filter, only objects of the filter's classes can
 * be picked. Selection mode 0 picks one object, 2 several. getSelectedObjectEntries is null when nothing was picked.
 */
public class ObjectEntrySelector extends JDialog implements ActionListener, TreeSelectionListener
{
	private final JTree tree;
	private final JButton ok = new JButton("OK");
	private final JButton cancel = new JButton("Cancel");
	private ObjectType[] filter;
	private ObjectEntry[] selected;

	public ObjectEntrySelector(Frame parent)
	{
		this(parent, ((NDSNamespace) MainShell.getInstance().getNamespaceSnapin(NDSNamespace.name)).getRoot());
	}

	public ObjectEntrySelector(Frame parent, ObjectEntry root)
	{
		super(parent, "Select Object", true);
		tree = new JTree(node(root));
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		tree.addTreeSelectionListener(this);
		setSelectionMode(0);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		ok.setEnabled(false);
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(360, 420);
		setLocationRelativeTo(parent);
	}

	private static DefaultMutableTreeNode node(ObjectEntry oe)
	{
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(oe);
		ObjectEntry[] children = ((NDSNamespace) oe.getNamespace()).getChildren(oe);
		for (int i = 0; i < children.length; i++)
			n.add(node(children[i]));
		return n;
	}

	/** Only objects of these classes can be picked. */
	public void setFilter(String name, ObjectType[] types)
	{
		filter = types;
	}

	/** 0: one object, 2: several. */
	public void setSelectionMode(int mode)
	{
		tree.getSelectionModel().setSelectionMode(mode == 0 ? TreeSelectionModel.SINGLE_TREE_SELECTION
			: TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	/** One directory tree only here. */
	public void setFederationMode(int mode)
	{
	}

	public ObjectEntry[] getSelectedObjectEntries()
	{
		return selected;
	}

	private ObjectEntry[] picked()
	{
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null)
			return null;
		ObjectEntry[] oes = new ObjectEntry[paths.length];
		for (int i = 0; i < paths.length; i++)
		{
			oes[i] = (ObjectEntry) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			if (filter != null && !Arrays.asList(filter).contains(oes[i].getObjectType()))
				return null;
		}
		return oes;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		ok.setEnabled(picked() != null);
	}

	public void actionPerformed(ActionEvent e)
	{
		selected = e.getSource() == ok ? picked() : null;
		dispose();
	}
}
