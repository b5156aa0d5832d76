package com.novell.netmessenger.admin.swingext;

import com.novell.netmessenger.admin.common.Debug;

import java.awt.Color;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This version of the JList adds an Accessible Description
 * To the component.
 */
public class JListExt extends JList implements ListDataListener
	{
	public JListExt()
		{
		// These lists use a DefaultListModel, so removeAllElements works on them.
		this( new DefaultListModel(), null );
		}

    /**
     * @param sAccessibleName The name to use for the Accessibility name
     * and the tool tip.
     */
	public JListExt( String sAccessibleName )
		{
		this( new DefaultListModel(), sAccessibleName );
		}

    /**
     * @param model DataModel for the Component.
     */
	public JListExt( ListModel model )
		{
		// With any other model type, removeAllElements only traces and leaves the items in place.
		this( model, null );
		}

	/**
     * @param model DataModel for the Component.
     * @param toolTip The text to use as the tool tip
     * ( <code>null</code> means no tooltip is required ).
     */
	public JListExt(
			ListModel	model,
			String		toolTip )
		{
		//
		// First, set the Model
		//
		super( model );

		this.init( toolTip );
		}

	/**
     * @param sToolTip The text to use as the tool tip
     * ( <code>null</code> means no tooltip is required ).
     */
	private void init( String sToolTip )
		{
		//
		// Accesibility: Description and Name Set Here.
		//
		AccessibleContext accessible = this.getAccessibleContext();
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionList" ) );

		if( sToolTip == null )
		    {
			// Without a tooltip the accessible name is set empty rather than left null.
			accessible.setAccessibleName( "" );
		    }
		else
		    {
		    accessible.setAccessibleName( sToolTip );
		    this.setToolTipText( sToolTip );
		    }

		m_bModified = false;
		}

	public void grabFocus()
		{
		super.grabFocus();
		
		//
        // Make sure that the 1st one is used.
        //
		if( this.getModel().getSize() > 0 ) {
			// Every focus request through this method resets the selection to the first item and
			// drops any earlier selection.
			this.setSelectedIndex( 0 );
		}
		}

	public void requestFocus()
		{
		super.requestFocus();
		
		//
        // Make sure that the 1st one is used.
        //
		if( this.getModel().getSize() > 0 ) {
			// This follows the same rule as grabFocus; an empty model leaves the selection
			// unchanged.
			this.setSelectedIndex( 0 );
		}
		}

	private boolean			m_bModified;

	public void setModified( boolean bModified )
		{
		m_bModified = bModified;

	    if ( m_bModified ) {
	        this.setForeground( Color.black );
	    } else {
	        this.setForeground( Color.black );
	    }
		}

	public boolean isModified()
		{
		return( m_bModified );
		}

	public void contentsChanged(ListDataEvent e) {
	    setModified(true);
		}
	public void intervalAdded(ListDataEvent e) {
	    setModified(true);
		}
	public void intervalRemoved(ListDataEvent e) {
	    setModified(true);
		}

	/**
	 * Listeners attach to the current model; after setModel they stay on the old one. This object
	 * is added once per call.
	 */
	public void addListDataListener(ListDataListener l) {
	    getModel().addListDataListener(l);

	    // Also listen ourselves so that modifications are tracked.
	    getModel().addListDataListener(this);
		}

	public void removeListDataListener(ListDataListener l) {
	    getModel().removeListDataListener(l);
	    // Each call removes one registration of this object, matching one add.
	    getModel().removeListDataListener(this);
		}

	public void removeAllElements()
		{
		// Only DefaultListModel offers removeAllElements; other models are left unchanged.
		if( this.getModel() instanceof DefaultListModel )
			{
			((DefaultListModel)this.getModel()).removeAllElements();
			}
		else
			{
			Debug.traceDlg( "JListExt.removeAllElements: DefaultListModel not used, so doing nothing here." );
			}
		}

	/**
	 * Select every item in the list.
	 */
	public void selectAll()
		{
		int iSize = this.getModel().getSize();
		Debug.trace("JListExt.selectAll: size= " + iSize );

		// An empty list selects nothing; a size of 3 produces the indices {0,1,2}.
		if( iSize > 0 )
			{
			int []    iArray = new int[ iSize ];
			for( int i = 0; i < iSize; i++ )
				{
				iArray[ i ] = i;
				}

			this.setSelectedIndices( iArray );
			}
		}

	}
