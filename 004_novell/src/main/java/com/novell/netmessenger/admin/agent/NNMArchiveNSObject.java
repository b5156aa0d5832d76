/*
 * Holds the archive-specific directory attributes of an archive agent, on top of the common agent
 * attributes kept by the superclass. load reads the superclass attributes first, then the five
 * archive attributes through an NDSNegotiator, turning the three numeric ones into ints. save
 * writes the superclass attributes, then all five archive attributes as strings, and commits them.
 * The getters and setters only touch in-memory fields, so nothing reaches the directory until save
 * runs.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.NDSNegotiator;

public class NNMArchiveNSObject extends NNMAgentNSObject
{
	/**
	 * Indexes into SA_ARCHIVE_ATTRIBUTES; each constant must match the position of its attribute
	 * name in that array.
	 */
	public static final int I_ARCHIVE_QUEUE_PATH		= 0;
	public static final int I_ARCHIVE_PASS_PHRASE	= 1;
	public static final int I_ARCHIVE_DELAY			= 2;
	public static final int I_ARCHIVE_INTERVAL		= 3;
	public static final int I_ARCHIVE_EXPIRE			= 4;
	
	/**
	 * Fallbacks that load uses when a numeric attribute can't be read or parsed; the creator
	 * snapin also uses them for new objects.
	 */
	public static final int I_DEFAULT_ARCHIVE_DELAY			= 2;
	public static final int I_DEFAULT_ARCHIVE_INTERVAL		= 4;
	public static final int I_DEFAULT_ARCHIVE_EXPIRE		= 90;
	
	public static final String S_DEFAULT_LOG_PATH				= "\\novell\\nm\\aa\\logs";
	public static final String S_DEFAULT_QUEUE_PATH				= "\\novell\\nm\\aa\\queue";
	public static final String S_UNIX_DEFAULT_LOG_PATH			= "/var/opt/novell/log/messenger";
	public static final String S_UNIX_DEFAULT_QUEUE_PATH		= "/var/opt/novell/messenger/aa/queue";
	
	/**
	 * The page also returns this array as the attribute names it handles, so adding a name here
	 * changes that list too.
	 */
	public static final String[] SA_ARCHIVE_ATTRIBUTES =
	{
		"nnmQueuePath",			// [0]
		"nnmArchivePassphrase",	// [1]
		"nnmArchiveDelay",		// [2]
		"nnmArchiveInterval",	// [3]
		"nnmArchiveExpire"		// [4]

	};
   
    private int m_iArchiveDelay;
    private int m_iArchiveInterval;
    private int m_iArchiveExpire;
    private String m_sArchiveQueuePath;
    private String m_sArchivePassphrase;
    
	//set the attribute
	public void setArchiveDelay(int iArchiveDelay)
	{
		m_iArchiveDelay = iArchiveDelay;
	}
		
	//get the attribute
	public int getArchiveDelay()
	{
		return m_iArchiveDelay;
	}

	//set the attribute
	public void setArchiveInterval(int iArchiveInterval)
	{
		m_iArchiveInterval = iArchiveInterval;
	}
		
	//get the attribute
	public int getArchiveInterval()
	{
		return m_iArchiveInterval;
	}

	//set the attribute
	public void setArchiveExpire(int iArchiveExpire)
	{
		m_iArchiveExpire = iArchiveExpire;
	}
		
	//get the attribute
	public int getArchiveExpire()
	{
		return m_iArchiveExpire;
	}

	//set the attribute
	public void setArchiveQueuePath(String sArchiveQueuePath)
	{
		m_sArchiveQueuePath = sArchiveQueuePath;
	}
		
	//get the attribute
	public String getArchiveQueuePath()
	{
		return m_sArchiveQueuePath;
	}

	//set the attribute
	public void setArchivePassphrase(String sArchivePassphrase)
	{
		m_sArchivePassphrase = sArchivePassphrase;
	}
		
	//get the attribute
	public String getArchivePassphrase()
	{
		return m_sArchivePassphrase;
	}

	/**
	 * Returns false without touching the archive fields if the superclass load fails; otherwise it
	 * sets all five fields and returns true.
	 */
	public boolean load(NSObject ps)
	{
		int iTemp;
		String sTemp;
		NDSNegotiator ndsGetter = new NDSNegotiator();
		
		if (!super.load(ps))
		{
			// if loading the agent failed, bail
			return false;
		}

		sTemp = ndsGetter.getAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_QUEUE_PATH]);
		setArchiveQueuePath(sTemp);
	    
		sTemp = ndsGetter.getAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_PASS_PHRASE]);
		setArchivePassphrase(sTemp);

		// Any exception, whether from reading the attribute or from parseInt on a missing or
		// non-numeric value, falls back to the default. For example, a delay stored as abc loads
		// as 2.
		try
		{
			iTemp = Integer.parseInt(ndsGetter.getAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_DELAY]));
		}
		catch (Exception ex)
		{
			iTemp = I_DEFAULT_ARCHIVE_DELAY;
		}
		setArchiveDelay(iTemp);
		
		try
		{
			iTemp = Integer.parseInt(ndsGetter.getAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_INTERVAL]));
		}
		catch (Exception ex)
		{
			iTemp = I_DEFAULT_ARCHIVE_INTERVAL;
		}
		setArchiveInterval(iTemp);

		try
		{
			iTemp = Integer.parseInt(ndsGetter.getAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_EXPIRE]));
		}
		catch (Exception ex)
		{
			iTemp = I_DEFAULT_ARCHIVE_EXPIRE;
		}
		setArchiveExpire(iTemp);

		return true;
	}
	
	/**
	 * Returns false before writing any archive attribute if the superclass save fails; otherwise
	 * it returns the result of the final update.
	 */
	public boolean save(NSObject ps)
	{
		NDSNegotiator ndsUpdater = new NDSNegotiator();
		String sTemp;
		
		if (!super.save(ps))
		{
			// if saving the agent failed, bail
			return false;
		}

		// The queue path and passphrase are passed exactly as held. The passphrase field holds
		// whatever the panel stored, which is the encryptEncode output.
		ndsUpdater.setAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_QUEUE_PATH] , this.getArchiveQueuePath());
		ndsUpdater.setAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_PASS_PHRASE] , this.getArchivePassphrase());
		// Ints are written as decimal strings, so an expire of 90 becomes 90, the same form load
		// parses back.
		sTemp = String.valueOf(getArchiveDelay());
		ndsUpdater.setAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_DELAY] , sTemp);
		sTemp = String.valueOf(getArchiveInterval());
		ndsUpdater.setAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_INTERVAL] , sTemp);
		sTemp = String.valueOf(getArchiveExpire());
		ndsUpdater.setAttribute(ps, SA_ARCHIVE_ATTRIBUTES[I_ARCHIVE_EXPIRE] , sTemp);

		return ndsUpdater.update(ps);	// commit the changes	
	}
}
