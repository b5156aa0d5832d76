package com.novell.netmessenger.admin.swingext;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.JComboBox;

/**
 * This version of the ComboBox sets an empty Accessible Name and an
 * appropriate Accessible Description. It also provides
 * modification watching.
 */
public class JComboBoxExt extends JComboBox implements ItemListener
	{
	public JComboBoxExt(
			String []	saItems )
		{
		super( saItems );

		//
		// Accessibility
		//
		AccessibleContext accessible = this.getAccessibleContext();
		// The name is set empty; no item text is used for it.
		accessible.setAccessibleName( "" );
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionComboBox" ) );

		// The field starts unmodified; changes are tracked only after addItemListener registers
		// this object.
		m_bModified = false;
		}

	public JComboBoxExt(
			Vector	vItems )
		{
		super( vItems );

		//
		// Accessibility
		//
		AccessibleContext accessible = this.getAccessibleContext();
		accessible.setAccessibleName( "" );
		accessible.setAccessibleDescription( SwingExtResource.get( "AccessibleDescriptionComboBox" ) );

		m_bModified = false;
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

	/**
	 * A selection change delivers both a DESELECTED and a SELECTED event, so this runs twice; the
	 * flag ends true either way.
	 */
	public void itemStateChanged(ItemEvent e) {
	    setModified(true);
		}

	public void addItemListener(ItemListener l) {
	    super.addItemListener(l);

	    // When a listener from this application is registered, also listen
	    // ourselves so that modifications are tracked.
	    String className = l.getClass().getName ();
	    // Only listeners whose class name has this prefix enable tracking, and each one registers
	    // this object once more.
	    if( className.startsWith( "com.novell.netmessenger" ) ) {
	        super.addItemListener(this);
	    }
		}

	public void removeItemListener(ItemListener l) {
	    super.removeItemListener(l);

	    // same notes apply
	    String className = l.getClass().getName ();
	    if( className.startsWith( "com.novell.netmessenger" ) ) {
	        // Each matching removal drops one registration of this object.
	        super.removeItemListener(this);
	    }
		}

	}
