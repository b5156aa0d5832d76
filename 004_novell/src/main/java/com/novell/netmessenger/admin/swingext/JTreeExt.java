/*
 * Extends JTree with accessibility setup and a modified flag that any of the four
 * TreeModelListener callbacks sets. Registering a listener through addTreeModelListener also
 * registers the tree itself on the model, so later edits to the model set the flag.
 * removeAllElements works only on a DefaultTreeModel and removes each displayed node below the
 * root.
 */
package com.novell.netmessenger.admin.swingext;

import com.novell.netmessenger.admin.common.Debug;

import javax.accessibility.AccessibleContext;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This version of the JTree adds an Accessible Description
 * to the component.
 */
public class JTreeExt extends JTree implements TreeModelListener
	{
	public JTreeExt( TreeModel treeModel )
		{
		super( treeModel );

		this.initAccesibility( null );
		}

	protected void initAccesibility( String sAccessibleName )
		{
		//
		// Accesibility: Description and Name Set Here.
		// The accessible name is always cleared.
		//
		AccessibleContext accessible = this.getAccessibleContext();
		accessible.setAccessibleName( null );
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionTree" ) );
		}

	/**
	 * Set to true by any model callback, and it stays true until setModified(false) is called.
	 */
	private boolean			m_bModified;

	public void setModified( boolean bModified )
		{
		m_bModified = bModified;
		}

	public boolean isModified()
		{
		return( m_bModified );
		}

	public void treeNodesChanged(TreeModelEvent e) {
	    setModified(true);
		}
	public void treeNodesInserted(TreeModelEvent e) {
	    setModified(true);
		}
	public void treeNodesRemoved(TreeModelEvent e) {
	    setModified(true);
		}
	public void treeStructureChanged(TreeModelEvent e) {
	    setModified(true);
		}

	/**
	 * The constructor does not register the tree on its model, so edits are tracked only after
	 * this method has been called at least once.
	 */
	public void addTreeModelListener(TreeModelListener l) {
	    getModel().addTreeModelListener(l);

	    // Also listen ourselves so that modifications are tracked.
	    getModel().addTreeModelListener(this);
		}

	public void removeTreeModelListener(TreeModelListener l) {
	    getModel().removeTreeModelListener(l);

	    // same notes apply
	    getModel().removeTreeModelListener(this);
		}

	public void removeAllElements()
		{
		if( this.getModel() instanceof DefaultTreeModel )
			{
			Debug.trace( "JTreeExt.removeAllElements: called to clear list." );

			DefaultTreeModel defModel = (DefaultTreeModel)this.getModel();
			// Rows 0 to rowCount-1 cover only displayed nodes. The children of a collapsed node
			// are removed along with that node.
			TreePath [] treePaths = this.getPathBetweenRows( 0, this.getRowCount() - 1 );
			for( int i = 0; i < treePaths.length; i++ )
				{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) (treePaths[ i ].getLastPathComponent());
				// The root has no parent, so it stays in the tree as an empty root.
				if( node != null && node.getParent() != null )
					{
					defModel.removeNodeFromParent( node );
					}
				}
			}
		else
			{
			Debug.traceDlg( "JTreeExt.removeAllElements: DefaultTreeModel not used, so doing nothing here." );
			}
		}

	}
