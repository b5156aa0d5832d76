package com.novell.messenger.client;

import java.util.Date;

public class ClientInfo
{
	private Date timestamp = null;
	private int[] values;
	private String title = null;
	private String text = null;
	
	public Date getTimestamp()	{ return timestamp; }
	public int[] getValues()	{ return values; }
	public String getText()		{ return text; }
	
	/**
	 * Get the display length of the message. For messages that include
	 * emoticons, the display length is different from the actual length
	 * of the message.
	 */
	public int getDisplayLength()
	{
		// Returns the text's length minus result.getLevel() for every emoticon EmoticonPopup
		// matches. Throws NullPointerException if no text was set.
		boolean done = false;
		String workString = text.substring( 0 );
		int level = 0;
		int offset = 0;
		int workLength = workString.length();
		int emoticonIndex;
		TextSpan result = new TextSpan();
		
		while ( !done)
		{
			emoticonIndex = EmoticonPopup.lastEmoticonIndex( workString );
			
			if ( emoticonIndex >= 0 )
			{
				level = EmoticonPopup.matchEmoticonAt( workString, emoticonIndex, result );
				
				if ( level >= 0 )
				{
					workLength -= result.getLevel();
				}
				
				// Cutting at the emoticon start means the next search only sees earlier text, so
				// emoticons are handled from last to first.
				workString = workString.substring( 0, emoticonIndex );
			}
			else
			{
				done = true;
			}
		}
		
		return workLength;
	}
	
	public String getTitle()	{ return title; }

	
	public void setTimestamp(Date value)	{ timestamp = value; }
	public void setValues(int[] value) 		{ values = value; }
	public void setText(String value)		{ text = value; }
	public void setTitle(String value)		{ title = value; }
	
	public ClientInfo()
	{
	}
}
