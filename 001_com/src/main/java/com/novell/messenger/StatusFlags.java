package com.novell.messenger;

/**
 * Holds a name, the rights and the new, changed and removed bits. Every method is synchronized on
 * the instance.
 */
public class StatusFlags {
	
	private int flags = 0;
	private int rights = 0;
	private String name = null;
	
	private static byte FLAG_NEW	 	= 1;
	private static byte FLAG_CHANGED 	= 2;
	private static byte FLAG_REMOVED	 	= 4;

	public synchronized void reset() { 
		
		flags = 0; 
	}

	public synchronized boolean isRemoved() { 
		
		return (flags & FLAG_REMOVED) > 0; 
	}
	
	public synchronized String getName() { 
		
		return name; 
	}

	public synchronized boolean isNew() { 
		
		return (flags & FLAG_NEW) > 0; 
	}

	public synchronized int getRights() { 
		
		return rights; 
	}
	
	public synchronized boolean isChanged() { 
		
		return (flags & FLAG_CHANGED) > 0; 
	}

	public synchronized boolean hasFlags() { 
		
		return flags > 0; 
	}
	
	public synchronized void markRemoved() { 
		
		// Replaces all bits rather than adding one, so a removed entry no longer reports new or
		// changed.
		flags = FLAG_REMOVED; 
	}
	
	public synchronized void setName(String name) { 
		
		this.name = name; 
	}

	public synchronized void markNew() { 
		
		flags |= FLAG_NEW; 
	}

	public synchronized void setRights(int rights) { 
		
		this.rights = rights; 
	}

	public synchronized void markChanged() { 
		
		flags |= FLAG_CHANGED; 
	}
}
