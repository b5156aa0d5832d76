package com.novell.netmessenger.admin.common;

import com.novell.application.console.snapin.MainShell;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;

/**
	This class presents an File Path Text Field which has a
	browse button for browsing for a file/path.
*/
public class FilePathTextField extends JPanel implements ActionListener
{
	// Private members

	private JTextFieldExt m_tfFilePath;
	private JButtonExt m_btnFilePath;
	private int m_iFileMode;
	private FileFilter m_fileFilter;
	private Component m_cmpParent;

	/**
	  Constructor

	  @param iFileMode	File selection mode related to JFileChooser
					One of JFileChooser.FILES_ONLY, JFileChooser.DIRECTORIES_ONLY, JFileChooser.FILES_AND_DIRECTORIES.
					Defaults to FILES_AND_DIRECTORIES if one of the documented values not used.
	*/
	public FilePathTextField(int iFileMode)
	{
		// Uses the shell frame of the MainShell singleton as the dialog parent, so the shell must
		// already exist.
		this(MainShell.getInstance().getShellFrame(), iFileMode);
	}

	/**
	  Constructor

	  @param parent	The parent to display any dialogs
	  @param iFileMode	File selection mode related to JFileChooser
					One of JFileChooser.FILES_ONLY, JFileChooser.DIRECTORIES_ONLY, JFileChooser.FILES_AND_DIRECTORIES.
					Defaults to FILES_AND_DIRECTORIES if one of the documented values not used.
	*/
	public FilePathTextField(Component parent, int iFileMode)
	{
		super();
		m_iFileMode = iFileMode;
		m_cmpParent = parent;
		
		m_tfFilePath = new JTextFieldExt(30);
		
		ImageIcon iiFilePath;
		
		// Any mode other than the three JFileChooser constants is replaced with
		// FILES_AND_DIRECTORIES, so m_iFileMode always holds a valid mode. Only DIRECTORIES_ONLY
		// gets the folder icon.
		if (m_iFileMode == JFileChooser.DIRECTORIES_ONLY)
			iiFilePath = new ImageIcon(
				getClass().getResource("/com/novell/netmessenger/admin/common/images/folder.gif"));
		else
		{
			if (m_iFileMode != JFileChooser.FILES_ONLY &&
				m_iFileMode != JFileChooser.FILES_AND_DIRECTORIES)
				m_iFileMode = JFileChooser.FILES_AND_DIRECTORIES;
			
			iiFilePath = new ImageIcon(
				getClass().getResource("/com/novell/netmessenger/admin/common/images/file.gif"));
		}
		
		m_btnFilePath = new JButtonExt(iiFilePath, Resource.get("FilePathTextFieldPath"));
			
		layoutControls();
	}
	
	private void layoutControls()
	{
		// Size the button to just fit its icon plus room for the button insets.
		
		Icon ic = m_btnFilePath.getIcon();
		// A 16x16 icon, for example, gives a 26x21 button.
		Dimension sz = new Dimension(ic.getIconWidth()+10, ic.getIconHeight()+5);
		m_btnFilePath.setPreferredSize(sz);
		m_btnFilePath.setMinimumSize(sz);
		
	    setLayout(new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0,0,0,0);
		
		// The text field takes all extra width (weightx 1). The button stays at its preferred
		// width.
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.insets.left = 0;
		gbc.insets.right = 2;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    add(m_tfFilePath, gbc);

	    gbc.gridx = 2;
		gbc.gridy = 1;
	    gbc.weightx = 0;
	    // gbc is reused, so the button keeps right inset 2 from above. The text field's right
	    // inset plus the button's left inset leave a 4-pixel gap.
	    gbc.insets.left = 2;
	    // The button stretches to the row height but not its width.
	    gbc.fill = GridBagConstraints.VERTICAL;
	    add(m_btnFilePath, gbc);

		m_btnFilePath.addActionListener(this);
	}

	/**
	  setFileFilter

	  Set the file filter for file selection dialog
			
	  @param filter	The file filter
	*/
    public void setFileFilter(FileFilter filter)
    {
		m_fileFilter = filter;
	}
	
	/**
	  setText

	  Set the text for the File Path Text Field
			
	  @param text	The text to place in the Field control
	*/
	public void setText(String text)
	{
		m_tfFilePath.setText(text);
	}
	
	/**
	  getText

	  Get the text for the File Path Text Field
	 
	  @return	The text in the Field control
	*/
	public String getText()
	{
		return m_tfFilePath.getText();
	}

	/**
	  setModified

	  Set the modified state of the File Path Text Field control
			
	  @param fModified	if true, control considered modified
	*/
	public void setModified(boolean fModified)
	{
		m_tfFilePath.setModified(fModified);
	}
	
	/**
	  isModified

	  Get the modified state of the File Path Text Field control
			
	  @return	true if control considered modified
	*/
	public boolean isModified()
	{
		return m_tfFilePath.isModified();
	}
	
	/**
	  setEditable

	  Set the editable state of the File Path Text Field control Text Field
			
	  @param fEditable	if true, control Text Field considered editable
	*/
	public void setEditable(boolean fEditable)
	{
		m_tfFilePath.setEditable(fEditable);
	}

	/**
	  setEnabled

	  Set the enabled state of the File Path Text Field control
			
	  @param fEnabled	if true, control considered enabled
	*/
	public void setEnabled(boolean fEnabled)
	{
		// Only the child controls change state; the panel's own enabled state is left as it was.
		m_tfFilePath.setEnabled(fEnabled);
		m_btnFilePath.setEnabled(fEnabled);
	}

	/**
	  getInsets

	  Get the insets for the File Path Text Field control
			
	  @return	The insets of the control
	*/
	public Insets getInsets()
	{
		// Zero insets mean the panel adds no border space around its children. A new object is
		// returned on each call, so callers may modify it.
		return new Insets(0,0,0,0);
	}

	/**
	  getInsets

	  Get the insets for the File Path Text Field control
			
	  @param insets	Ignored; a new insets object is always returned
	  @return	The insets of the Control
	*/
	public Insets getInsets(Insets insets)
	{
		return new Insets(0,0,0,0);
	}
	
	/**
	  requestFocus

	  Request focus for this control.
	*/
	public void requestFocus()
	{
		// Focus is forwarded to the text field, which is the only part that accepts typing.
		m_tfFilePath.requestFocus();
	}

	/**
	  getDocument

	  Get the document model from the Text Field control
			
	  @return	the model of the Text Field Control
	*/
	public Document getDocument()
	{
		return m_tfFilePath.getDocument();	
	}
	
	/**
	  addKeyListener

	  Add a KeyListener to the File Path Text Field control
			
	  @param keyListener	the key listener being added.
	*/

	public void addKeyListener(KeyListener keyListener)
	{
		// Key listeners attach to the text field, because the text field receives the key events;
		// the panel itself never gets the listener.
		m_tfFilePath.addKeyListener(keyListener);
	}

	/**
	  addDocumentListener

	  Add a DocumentListener to the File Path Text Field control
			
	  @param documentListener	the document listener being added.
	*/

	public void addDocumentListener(DocumentListener documentListener)
	{
		m_tfFilePath.addDocumentListener(documentListener);
	}
	  
	/**
	  removeDocumentListener

	  Remove a DocumentListener to the File Path Text Field control
			
	  @param documentListener	the document listener being removed.
	*/

	public void removeDocumentListener(DocumentListener documentListener)
	{
		m_tfFilePath.removeDocumentListener(documentListener);
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() == m_btnFilePath)
		{
			// The dialog starts in the parent of the typed path, for example "C:\x" for
			// "C:\x\y.txt". A path with no parent, such as "y.txt", is used as it stands.
			File f = new File(getText());
  			String strStartPath = f.getParent();
			
			if (strStartPath == null)
				strStartPath = f.getPath();
								
			UNCFileChooser fileChooser = new UNCFileChooser(strStartPath);
  
			fileChooser.setFileSelectionMode(m_iFileMode);
  			
  			fileChooser.setFileFilter(m_fileFilter);
  			
  			int iReturnVal = fileChooser.showOpenDialog(m_cmpParent);
			// Focus returns to the parent whether or not the dialog was approved.
			m_cmpParent.requestFocus();
  			if(iReturnVal == JFileChooser.APPROVE_OPTION)
  			{ 
  				// The UNC form of the selection is preferred, and the plain path is used when none
  				// is available.
  				String strPath = fileChooser.getUNCPath(fileChooser.getSelectedFile());
				
				if (strPath == null)
					strPath = fileChooser.getSelectedFile().getPath();
  					
  				m_tfFilePath.setText(strPath);
  			}
		}
	}
}
