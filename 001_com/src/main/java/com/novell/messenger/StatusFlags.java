package com.novell.messenger;

/**
 * Holds a name, a count and the ready, paused and done bits. Every method is synchronized on the
 * instance.
 */
public class StatusFlags {
	
	private int flags = 0;
	private int count = 0;
	private String name = null;
	
	private static byte FLAG_READY	 	= 1;
	private static byte FLAG_PAUSED 	= 2;
	private static byte FLAG_DONE	 	= 4;

	public synchronized void reset() { 
		
		flags = 0; 
	}

	public synchronized boolean isDone() { 
		
		return (flags & FLAG_DONE) > 0; 
	}
	
	public synchronized String getName() { 
		
		return name; 
	}

	public synchronized boolean isReady() { 
		
		return (flags & FLAG_READY) > 0; 
	}

	public synchronized int getCount() { 
		
		return count; 
	}
	
	public synchronized boolean isPaused() { 
		
		return (flags & FLAG_PAUSED) > 0; 
	}

	public synchronized boolean hasFlags() { 
		
		return flags > 0; 
	}
	
	public synchronized void markDone() { 
		
		// Replaces all bits rather than adding one, so a done object no longer reports ready or
		// paused.
		flags = FLAG_DONE; 
	}
	
	public synchronized void setName(String name) { 
		
		this.name = name; 
	}

	public synchronized void markReady() { 
		
		flags |= FLAG_READY; 
	}

	public synchronized void setCount(int count) { 
		
		this.count = count; 
	}

	public synchronized void markPaused() { 
		
		flags |= FLAG_PAUSED; 
	}
}
