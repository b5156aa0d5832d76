/*
 * Manages the history files for one owner and contact folder. setDirectory builds the folder path
 * and creates the folder. addEntry makes a HistoryFile for that folder and keeps it in entries;
 * createNamedEntry makes one for a given file name and does not keep it.
 */
package com.novell.messenger;

import java.io.File;
import java.util.Vector;

public class LogDirectory
{
    private String directory = null;
    private Vector entries = null;

    private HistoryFile createEntry(int kind, String name, String uid)
    {
	HistoryFile ho = new HistoryFile();

	ho.setKind(kind);
	ho.setFileFor(directory, name, uid);

	if(entries == null)
	    entries = new Vector();

	entries.addElement(ho);

	return ho;
    }

    public void clearEntries()
    {
	if(entries != null)
	    entries.removeAllElements();
    }

    public HistoryFile addEntry(int kind, String name, String uid)
    {
	return createEntry(kind, name, uid);
    }
    
    public HistoryFile createNamedEntry(String name)
    {
	HistoryFile ho = new HistoryFile();

	ho.setKind(0);
	ho.setFile(name);

	return ho;
    }
    
    public String getDirectory()
    {
	return directory;
    }
    
    public boolean pathExists()
    {
        String path = HistoryFile.buildSentPath(directory);
        File dir = new File(path);
        return dir.exists();
    }
    
    public void setDirectory(String owner, String contact)
    {
	// With owner "o" and contact "c", the path is o/c on Unix. mkdir creates only that last level,
	// and its result is ignored.
	directory = owner + File.separator + contact;
	
	File hp = new File(directory);
	if(!hp.isDirectory())
	{
	    if(!hp.exists())
		hp.mkdir();
	}
    }

}
