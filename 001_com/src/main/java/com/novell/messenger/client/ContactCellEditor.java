package com.novell.messenger.client;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * In-place editor of the contact list: edits the name of a contact or folder node in the
 * renderer's font. The edited text becomes the node's user object, which the tree's model
 * listener turns into a rename.
 */
public class ContactCellEditor extends DefaultTreeCellEditor
{
	public ContactCellEditor(ContactListTree tree, TreeNodeRenderer renderer)
	{
		super(tree, null);
		setFont(renderer.getFont());
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row)
	{
		Component c = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		if (value instanceof ContactNode)
			((JTextField) ((DefaultCellEditor) realEditor).getComponent()).setText(((ContactNode) value).getName());
		return c;
	}
}
