package com.novell.messenger.client;

import java.util.EventObject;

/**
 * Event carrying an index.
 */

public class IndexEvent extends EventObject
{
    /**
     * Set only by the constructor.
     */
    private int index;

    /**
	 * Constructs the IndexEvent.
     * @param source Object on which the Event initially occurred.
     */
    public IndexEvent(Object source, int idx) 
	{
		super(source);
		index = idx;
    }

}
