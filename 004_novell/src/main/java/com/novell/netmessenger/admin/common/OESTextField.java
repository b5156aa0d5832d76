package com.novell.netmessenger.admin.common;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.DefaultObjectEntryCollection;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This panel is used to display eDirectory Object names (by
 * typeless or typefull name).  In addition to the text field,
 * buttons can be displayed to display the eDir query
 */
public class OESTextField extends JPanel implements ActionListener
{
    /**
     * Typeless (1) or fully typed (2) name to put in the field after a browse; setNameType keeps
     * it at one of these two.
     */
    private JTextFieldExt   m_tfOES;
    private JButton         m_btnOES;
    private JButton         m_btnOESEdit;
    protected int           m_iNameType;

    private Shell           m_shell = MainShell.getInstance();
    private NamespaceSnapin m_ns;
    private ObjectEntry     m_oe;
    private String[]        m_saFilter;
    protected Component     m_cmpParentWindow;

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC CONSTANTS
    ///////////////////////////////////////////////////////////////////////////
    public static final int BUTTON_EDIT = 1;

    ///////////////////////////////////////////////////////////////////////////
    // METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor using the current tree selection as initial container
     * @param parentWindow      Parent window for eDir query dialog
     */
    public OESTextField(Component parentWindow)
    {
        this( parentWindow, null );
    }

    /**
     * Parameterized constructor
     * @param parentWindow      Parent window for eDir query dialog
     * @param objectEntry       Initial ObjectEntry container
     */
    public OESTextField(Component parentWindow, ObjectEntry objectEntry)
    {
        m_oe = objectEntry;
        // When no entry is given, the shell's current tree selection is used. The entry must be
        // non-null past this point, because getNamespace is called on it without a check.
        if ( m_oe == null ) m_oe = m_shell.getTreeSelection();

        // The browse and edit buttons are laid out and wired only when this namespace is non-null.
        m_ns = m_oe.getNamespace();

        // 1 = typeless name
        m_iNameType = 1;

        m_cmpParentWindow = parentWindow;

        // The text field is 30 columns wide.
        m_tfOES = new JTextFieldExt(30);
        m_btnOES = new JButton( StaticUIUtilities.getCommonIcon("browser.gif") );
        m_btnOESEdit = new JButton( StaticUIUtilities.getCommonIcon("oes.gif") );

        // Must run after the buttons and m_ns are set, since it reads the browse icon and tests
        // m_ns.
        layoutControls();
    }

    /**
     * Layout the controls with the GridBagLayout
     */
    private void layoutControls()
    {
        // Constants to reduce typing
        final int  FORIZ   = GridBagConstraints.HORIZONTAL;
        final int  VERT    = GridBagConstraints.VERTICAL;

        // Setup the edit box layout
        setLayout( new GridBagLayout() );

        // Setup the Grid Bag
        GridBagConstraints  gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0);

        // Column 1 takes all extra width (weightx 1.0). The right inset of 2 separates it from the
        // browse button.
        gbc.gridx         = 1;
        gbc.gridy         = 1;
        gbc.weightx       = 1.0;		  
        gbc.insets.left   = 0;
        gbc.insets.right  = 2;
        gbc.fill          = FORIZ;
        add( m_tfOES, gbc );

        // Without a shell and namespace the panel holds only the text field and the buttons get no
        // listener. setEnabled tests the same condition.
        if ( m_shell != null && m_ns != null )
        {
            Icon   icon    = m_btnOES.getIcon();
            // Both buttons take the browse icon's size plus padding. For example, a 16x16 icon
            // gives 26x21.
            Dimension dim  = new Dimension( icon.getIconWidth() + 10, icon.getIconHeight() + 5 );

            m_btnOES.setPreferredSize( dim );
            m_btnOES.setMinimumSize( dim );

            m_btnOESEdit.setPreferredSize( dim );
            m_btnOESEdit.setMinimumSize( dim );
    
            // weightx 0 keeps the buttons at their set width, and VERTICAL fill stretches them to
            // the row height. The right inset of 2 carried over from the text field spaces the
            // browse button from the edit button.
            gbc.gridx        = 2;
            gbc.gridy        = 1;
            gbc.weightx      = 0.0;		  
            gbc.insets.left  = 2;
            gbc.fill         = VERT;
            add( m_btnOES, gbc );

            gbc.gridx        = 3;
            // Everything else carries over from the browse button. Only the right inset is
            // cleared, so the edit button sits flush with the panel edge.
            gbc.insets.right = 0;
            add( m_btnOESEdit, gbc );

            m_btnOES.addActionListener( this );
            m_btnOESEdit.addActionListener( this );
        }
    }

    /**
     * Wrapper for JTextField.setText()
     */
    public void setText( String  text )
    {
        m_tfOES.setText( text );
    }

    /**
     * Wrapper for JTextField.getText()
     */
    public String getText()
    {
        return m_tfOES.getText();
    }

    /**
     * Set the object type filter.  This is a list of valid
     * object classes (e.g. "user", "group", formal class names)
     * that will be searched and (optionally) selected.
     * @param filter A String array of class names
     */
    public void setFilter( String[] filter )
    {
        m_saFilter = filter;
    }

    /**
     * Set the modified flag of the text box
     */
    public void setModified( boolean modified )
    {
        m_tfOES.setModified(modified);
    }

    /**
     * Return the modified flag of the text box
     */
    public boolean isModified()
    {
        return m_tfOES.isModified();
    }

    /**
     * Set ths edit mode of the text field
     */
    public void setEditable( boolean edit )
    {
        m_tfOES.setEditable(edit);
    }

    /**
     * Set the enabled flag of this control and all children
     */
    public void setEnabled( boolean enable )
    {
        m_tfOES.setEnabled( enable );

        if ( m_shell != null && m_ns != null )
        {
            m_btnOES.setEnabled( enable );
            m_btnOESEdit.setEnabled( enable );
        }
    }

    /**
     * Return empty insets so we don't pad this panel (for tabbing)
     */
    public Insets getInsets(Insets  insets)
    {
        // Ignores the passed object and returns a fresh zero Insets, so no border padding is added
        // around the field.
        return new Insets( 0,0,0,0 );
    }

    /**
     * Return empty insets so we don't pad this panel (for tabbing)
     */
    public Insets getInsets()
    {
        return new Insets( 0,0,0,0 );
    }

    /**
     * Sets the default name type
     * @param nameType What to show in the text field:<br>
     * 1 (typeless name) or<br>
     * 2 (fully typed name)
     */
    public void setNameType(int nameType)
    {
        // Any other value is ignored, and the current type (1 by default) is kept.
        if ( nameType == 1 ||
            nameType == 2 )
        {
            m_iNameType = nameType;
        }
    }

    /**
     * Sets the document of the JTextField
     * @param document Document object for text field
     */
    public void setDocument(Document  document)
    {
        m_tfOES.setDocument( document );
    }

    /**
     * Sets the focus to the JTextField, or to the browse button
     * if the text field is not editable
     */
    public void requestFocus()
    {
        if ( !m_tfOES.isEditable() )
        {
            m_btnOES.requestFocus();
                
        } else {
            m_tfOES.requestFocus();
        }
    }

    /**
     * Wrapper for JTextField.addKeyListener()
     * @param listener KeyListener object for text field
     */
    public void addKeyListener(KeyListener  listener)
    {
        m_tfOES.addKeyListener( listener );
    }

    /**
     * Wrapper for JTextField.addDocumentListener()
     * @param listener DocumentListener for text field
     */
    public void addDocumentListener(DocumentListener  listener)
    {
        m_tfOES.addDocumentListener( listener );
    }

    /**
     * Wrapper for JTextField.removeDocumentListener()
     * @param listener DocumentListener for text field
     */
    public void removeDocumentListener(DocumentListener  listener)
    {
        m_tfOES.removeDocumentListener( listener );
    }

    /**
     * Interface implementation for ActionListener
     * @param ae    ActionEvent raised from button click
     */
    public void actionPerformed( ActionEvent ae )
    {
        Object  source = ae.getSource();

        if ( source == m_btnOES )
        {
            // A null result leaves the text as it was. That happens when nothing was selected.
            String  strOE = selectObject();
            
            if ( strOE != null )
                m_tfOES.setText( strOE );

        } else if ( source == m_btnOESEdit )
        {
            // Edit resolves whatever is typed, trimmed, through the namespace and opens the
            // shell's details view. Blank text does nothing.
            String  strOE = m_tfOES.getText().trim();

            if ( strOE != null && strOE.length() > 0 )
            {
                try
                {
                    ObjectEntry             oe = m_ns.getObjectEntry( strOE );

                    m_shell.showDetails( new DefaultObjectEntryCollection( oe ), false );

                } catch ( Exception ex )
                {
                    // Any failure in lookup or display is reported in an error dialog, and the field
                    // is left unchanged.
                    JOptionPane.showMessageDialog( m_cmpParentWindow,
                        "Unable to open " + strOE + ( ex.getMessage() != null ? ": " + ex.getMessage() : "" ),
                        "Error", JOptionPane.ERROR_MESSAGE );
                    return;
                }
            }
        }
    }

    /**
     * Shows or hides the custom buttons
     */
    public void setVisible( int  button, boolean  state )
    {
        // Only BUTTON_EDIT is recognised, so other values do nothing. This overload differs from
        // Component.setVisible(boolean).
        switch (button)
        {
            case BUTTON_EDIT:
                m_btnOESEdit.setVisible( state );
                break;
        }
    }

    /**
     * Present the Get ObjectEntry selection UI
     * @return                  String path of selection
     */
    private String selectObject()
    {
        String  strOE = null;
        // The selector is rooted at the root of the initial container and owned by the shell
        // frame, not by m_cmpParentWindow.
        ObjectEntrySelector oesFrame = new ObjectEntrySelector( m_shell.getShellFrame(), m_oe.getRoot() );

        if ( m_saFilter != null )
        {
            // Builds one ObjectType per filter class name in this namespace. With no filter set,
            // no type filter is applied.
            ObjectType ot[] = new ObjectType[ m_saFilter.length ];

            for ( int i=0; i<m_saFilter.length; i++ )
                ot[i] = new ObjectType( m_saFilter[i], m_ns, false );

            oesFrame.setFilter( "", ot );
        }

        oesFrame.setSelectionMode( 0 );
        oesFrame.setFederationMode( 1 );
        // The selection is read right after show(), so this relies on show() returning only once
        // the dialog is closed.
        oesFrame.show();
        m_cmpParentWindow.requestFocus();
        ObjectEntry[] oes = oesFrame.getSelectedObjectEntries();

        // Only the first selected entry is used. m_ns must be an NDSNamespace, or these casts
        // throw ClassCastException.
        if ( oes != null && oes.length > 0 )
        {
            if ( m_iNameType == 2 )
                strOE = ((NDSNamespace)m_ns).getFullyTypedName( oes[0] );
            else
                strOE = ((NDSNamespace)m_ns).getUnrootedName( oes[0] );
        }

        return strOE;
    }
}
