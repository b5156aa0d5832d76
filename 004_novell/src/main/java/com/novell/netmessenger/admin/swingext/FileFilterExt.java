package com.novell.netmessenger.admin.swingext;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This version of the FileFilter limits its selection to the specified file extensions.
 */
public class FileFilterExt extends FileFilter
	{
	/**
	 * Internal storage of valid file extensions.  This can be <code>null</code>
	 * if any file with an extension is to be accepted.
	 */
	private String []		m_saValidFileExtensions;

	/**
	 * @param saValidFileExtensions
	 * 			Array of valid file extensions (do not enter '.'), or <code>null</code>
	 * 			if any file with an extension is to be accepted.
	 */
	public FileFilterExt(
			String []	saValidFileExtensions )
		{
		// The array is stored as given, not copied, so later changes to it change what this filter
		// accepts.
		super();
		
		m_saValidFileExtensions = saValidFileExtensions;
		}

	/**
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(
			File		f )
		{
		if( f != null )
			{
			if( f.isDirectory() )
				{
				return( true );
				}

			String extension = null;
			
			String s = f.getName();
			int i = s.lastIndexOf( '.' );
	
			// i > 0 rejects names that start with the dot, such as ".profile", and the upper bound
			// rejects a trailing dot, so "a." and names without a dot are never accepted.
			if( i > 0 &&  i < s.length() - 1 )
				{
				extension = s.substring( i+1 );
				
				// A null list accepts any file that has an extension; names without one still
				// reach the final false.
				if( m_saValidFileExtensions == null )
					{
					return( true );
					}

				for( i=0; i < m_saValidFileExtensions.length; i++ )
					{
					// The match ignores case, so "TXT" and "txt" both match an entry "txt".
					if( m_saValidFileExtensions[ i ].equalsIgnoreCase( extension )) 
						{
						return( true );
						}
					}
				}

			}

		return( false );
		}

	/**
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription()
		{
		String retval = "";

	    if( m_saValidFileExtensions != null )
	    	{
	    	for( int i=0; i < m_saValidFileExtensions.length; i++ )
		    	{
	    		// Each extension becomes a pattern, so {"gif","jpg"} gives "*.gif;*.jpg" once the
	    		// separator is trimmed; a null list gives an empty description.
	    		retval = retval.concat( "*." + m_saValidFileExtensions[ i ] + ";" );
		    	}
	    	//
	    	// Drop the trailing separator
	    	//
	    	if( retval.length() > 0 )
	    		{
	    		retval = retval.substring( 0, retval.length() - 1 );
	    		}
	    	}

		return( retval );
		}

	}
