package com.novell.netmessenger.admin.common;

import com.sun.java.swing.plaf.windows.WindowsFileChooserUI;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * A specialized implementation of JFileChooser that understands the default
 * Windows file system is divied into three parts.  Rooted directories starting 
 * with a drive letter (ex: C:\dir), rooted directories starting with a UNC 
 * path (ex: \\\\server\share\dir), and non-rooted UNC paths.
 */
public class UNCFileChooser extends JFileChooser
{

//fields
	protected Path m_path;

//constructors
	/**
	 * Constructs a JFileChooser pointing to the users default directory
	 */
	public UNCFileChooser()
	{
		super();
	}

	/**
	 * Constructs a FileChooser using the given current directory path and the
	 * default single-selection mode with all file filters disabled. 
     * @param currentDirectoryPath A <code>String</code> giving the path to
     *		the directory where the JFileChooser is initially
     *		located
	 */
	public UNCFileChooser(String currentDirectoryPath)
	{
		super(currentDirectoryPath);
	}

	/**
	 * Constructs a FileChooser using the given File as the current directory
	 * and the default single-selection mode with all file filters disabled.
     * @param currentDirectory A <code>File</code> object specifying
     * 		the directory where the JFileChooser is first
     *		located
	 */
	public UNCFileChooser(File currentDirectory)
	{
		super(currentDirectory);
	}

	/**
	 * Constructs a FileChooser using the given FileSystemView as the current
	 * file system path with all file filters disabled.
     * @param fsv a <code>FileSystemView</code> to use
	 */
	public UNCFileChooser(FileSystemView fsv)
	{
		super(fsv);
	}

	/**
	 * Constructs a FileChooser using the given current directory and
	 * FileSystemView. 
     * @param currentDirectory A <code>File</code> object specifying
     * 		the directory where the JFileChooser is first
     *		located
     * @param fsv a <code>FileSystemView</code> to use
	 */
	public UNCFileChooser(File currentDirectory, FileSystemView fsv)
	{
		super(currentDirectory, fsv);
	}

	/**
	 * Constructs a FileChooser using the given current directory path and the
	 * FileSystemView. 
	 * @param currentDirectoryPath String a <code>String</code> giving the path
	 * 		to the directory where the JFileChooser is initially
	 * 		located
	 * @param fsv a <code>FileSystemView</code> to use
	 */
	public UNCFileChooser(String currentDirectoryPath, FileSystemView fsv)
	{
		super(currentDirectoryPath, fsv);
	}

	/**
	 * Overridden to install the custom UI object and its file view
	 */
	public void updateUI()
	{
		UNCFileChooserUI ui = new UNCFileChooserUI(this, this);
		setUI(ui);
		setFileView(ui.getFileView(this));

		if (isAcceptAllFileFilterUsed())
		{
			// Force the "All Files" filter into the filters list
			addChoosableFileFilter(getAcceptAllFileFilter());
		}
	}

	/**
	 * Returns a rooted UNC directory version of a file if the os returns
	 * the path as non-rooted
	 * @param file the File object to return the matching root UNC directory
	 * @return String the path associated with this File object.
	 */
	public String getUNCPath(File file)
	{
		return m_path.getUNCPath(file);
	}

	/**
	 * Sets the current directory, using the local path for the given
	 * directory when one is known.
	 * @param dir the current directory to point to
	 */
	public void setCurrentDirectory(File dir)
	{
		if (m_path == null)
		{
			m_path = new Path();
		}

		String localPath = m_path.getLocalPath(dir);
		if (localPath != null)
		{
			dir = new File(localPath);
		}

		super.setCurrentDirectory(dir);
	}

	//inner classes, internal
	/**
	 * A UI implementation for the Windows dialog that uses a UNC aware
	 * file view.
	 */
	protected static class UNCFileChooserUI extends WindowsFileChooserUI
	{

	//fields
		private UNCFileView fileView;

		private final UNCFileChooser fileChooser;

	//constructors
		public UNCFileChooserUI(UNCFileChooser fc, JFileChooser jfc)
		{
			super(jfc);
			fileChooser = fc;
			fileView = new UNCFileView(this);
		}

	//overrides
		public void clearIconCache()
		{
			fileView.clearIconCache();
		}

		public FileView getFileView(JFileChooser fc)
		{
			return fileView;
		}

		public Dimension getPreferredSize(JComponent c)
		{
			return new Dimension(500, 300);
		}

	//inner classes, internal
		/**
		 * A FileView implementation that understands the default Windows file
		 * system is divied into three parts.  Rooted directories starting with
		 * a drive letter (ex: C:\dir), rooted directories starting with a UNC
		 * path (ex: \\\\server\share\dir), and non-rooted UNC paths.
		 * Updates the display text to indicate the actual path of the
		 * root UNC name.
		 */
		protected static class UNCFileView extends BasicFileChooserUI.BasicFileView
		{

		//fields
			private final UNCFileChooserUI chooserUI;

		//constructors
			/**
			 * Constructs a UNCFileView
			 */
			protected UNCFileView(UNCFileChooserUI chooserUI)
			{
				chooserUI.super();
				this.chooserUI = chooserUI;
			}

		//overrides
			/**
			 * Updates the display text to indicate the actual path of the root
			 * UNC name.
			 */
			public String getName(File file)
			{
				if (!System.getProperty("os.name").startsWith("Windows"))
				{
					return super.getName(file);
				}
				else
				{
					String text;

					if (file.getParentFile() != null)
					{
						text = file.getName();
					}
					else
					{
						String unc = chooserUI.fileChooser.getUNCPath(file);
						text = "("+file.getPath()+") ";

						if (unc != null)
						{
							text += unc;
						}
					}

					return text;
				}
			}

		}

	}

}
