package com.novell.messenger;

import java.io.File;

/**
 * This class encapsulates a single conversation history file and the
 * in-memory store holding its content.
 */
public class HistoryFile
{
	private int kind;
	private File file = null;
	/**
	 * Created on demand by most methods. The getters return -1, null or 0 when it is absent.
	 */
	private MessageHistoryStore store = null;

	/**
	 * Adds a message to the conversation.
	 * 
	 * @param senderDn the distinguished name of the sender
	 * @param senderName the display name of the sender
	 * @param body the content of the message
	 */
	public boolean addMessage(String senderDn, String senderName, String body)
	{
		if (store == null)
		{
			store = new MessageHistoryStore();
		}
		return store.addMessage(this, senderDn, senderName, body) == 0;
	}
	
	/**
	 * Add the specified recipient to this conversation file. Nothing
	 * is done if the recipient is null.
	 * 
	 * @param recipient the recipient Contact object to be recorded
	 */
	public void addRecord(Contact recipient)
	{
		if (recipient == null)
		{
			return;
		}
		if (store == null)
		{
			store = new MessageHistoryStore();
		}
		store.addRecipient(this, recipient);
	}
	
	/**
	 * Add a display name to the in-memory store.
	 * @param displayName
	 */
	public void addName(String displayName)
	{
		if (store == null)
		{
			store = new MessageHistoryStore();
		}
		store.addRecipientName(this, displayName);
	}
	
	/**
	 * Saves the in-memory store to the associated file and releases the
	 * store if this succeeds.
	 *
	 * @return zero if successful, an error code otherwise
	 */
	public int flushStore()
	{
		int returnCode = 0;
		
		if (store != null)
		{
			// A file must be set first, or this throws. On failure the store is kept so the save
			// can be repeated.
			returnCode = store.saveToFile(file.getPath());
			if (returnCode == 0)
			{
				store = null;
			}
		}
		else
		{
			// 0xd124 means there was nothing loaded to save.
			returnCode = 0xd124;
		}
		return returnCode;
	}

	/**
	 * Discards the in-memory store without saving it.
	 */
	public void releaseStore()
	{
		if (store != null)
		{
			store = null;
		}
	}

	/**
	 * Purges the older messages from the associated file, removes empty
	 * sessions and saves the file again.
	 * 
	 * @param retentionDays the number of days of archived messages to retain
	 */
	public void reindex(int retentionDays)
	{
		String filePath = null;

		if (store == null)
		{
			store = new MessageHistoryStore();
		}
		
		// The save result is ignored here, and the store stays loaded afterwards.
		filePath = file.getAbsolutePath();
		store.pruneOldMessages(filePath, retentionDays);
		store.removeEmptySessions();
		store.saveToFile(filePath);
	}
	
	/**
	 * Builds the path of the sent messages file in the specified directory.
	 * 
	 * @param path the directory of the file
	 * @return the full path of the sent messages file
	 */
	public static String buildSentPath(String path)
	{
		String fileName = null, filePath = null, prefix = null;

		// Uses the kind 4 prefix. For path "/h" on a system with '/' as separator, this gives
		// "/h/Broadcasts_Sent.hst".
		prefix = HistoryFile.prefixFor(4);
		fileName = new StringBuffer().append(prefix).append("Sent").toString();
		fileName = new StringBuffer().append(fileName).append(".hst").toString();
		filePath = path;
		// A separator is added only when the path does not already end with one.
		if (!filePath.endsWith(File.separator))
		{
			filePath = new StringBuffer().append(filePath).append(File.separatorChar).toString();
		}
		filePath = new StringBuffer().append(filePath).append(fileName).toString();
		return filePath;
	}

	private String computeHash(String parm)
	{
		// sdbm string hash, made non-negative
		
		int hash = 0, length = 0;
		
		length = parm.length();
		for (int i = 0; i < length; i++)
		{
			// Wraps on int overflow. For "ab": 97 first, then 98 + 6208 + 6356992 - 97 = 6363201.
			hash = parm.charAt(i) + (hash << 6) + (hash << 16) - hash;
		}
		// Clearing the sign bit keeps a '-' out of the file name.
		hash = hash & 0x7fffffff;
		return Integer.toString(hash);
	}
	
	/**
	 * Returns a batch of messages selected by an offset and count.
	 * @param offset the offset to the first message to be returned
	 * @param count the number of messages to be returned
	 * @return a list of messages as an instance of IdList
	 */
	public IdList getBatch(int offset, int count)
	{
		if (store == null)
		{
			return null;
		}
		return store.pageMessages(this, offset, count);
	}

	/**
	 * Returns the message count of a session.
	 * @param sessionId the identifier of a particular session
	 * @return the number of messages in the session, or -1 if no store is loaded
	 */
	public int countMessages(int sessionId)
	{
		if (store == null)
		{
			return -1;
		}
		return store.countMessages(sessionId);
	}

	/**
	 * Gets the conversation item at the specified record index.
	 * @param index the sequence number of the item to be located
	 * @return the item, or null if no store is loaded
	 */
	public PropertyEntry getHistoryItem(int index)
	{
		if (store == null)
		{
			return null;
		}
		return store.getMessage(index);
	}

	/**
	 * Returns the recipient count of a session.
	 * @param sessionId the identifier of a particular session
	 * @return the number of recipients, or -1 if no store is loaded
	 */
	public int countRecipients(int sessionId)
	{
		if (store == null)
		{
			return -1;
		}
		return store.countRecipients(sessionId);
	}

	/**
	 * Gets the name of the recipient at the specified index for the
	 * currently loaded conversation.
	 * @param index an offset to the recipient to be returned
	 * @return the recipient at this offset, or null if no store is loaded
	 */
	public String getRecipient(int index)
	{
		if (store == null)
		{
			return null;
		}
		return store.getRecipient(index);
	}

	/**
	 * Returns the path of the file associated with this instance.
	 * 
	 * @return the path of the file, or null if no file is set
	 */
	public String getPath()
	{
		if (file == null)
		{
			return null;
		}
		return file.getPath();
	}

	/**
	 * Returns the file name prefix for the specified archive file kind.
	 */
	public static String prefixFor(int type)
	{
		// Kinds 3 and 4 share a prefix. Every other value, including 0 and 1, falls back to
		// "Conv_".
		switch (type)
		{
		case 2:
			return "Chat_";
		case 3:
		case 4:
			return "Broadcasts_";
		default:
			return "Conv_";
		}
	}

	/**
	 * This method loads the contents of the associated archive file into
	 * the in-memory store.
	 * 
	 * @return the result reported by the store
	 */
	public int load()
	{
		if (store == null)
		{
			store = new MessageHistoryStore();
		}
		// Creates the store if needed and returns whatever getSessionCount reports, or -1 when the
		// file cannot be read.
		try
		{
			return store.getSessionCount(this);
		}
		catch (ChatException e)
		{
			return -1;
		}
	}

	/**
	 * Returns the message count of the in-memory store.
	 * @return the message count, or zero if no store is loaded
	 */
	public int getStoreSize()
	{
		if (store == null)
		{
			return 0;
		}
		return store.getMessageCount();
	}

	/**
	 * Returns the archive file kind of this instance.
	 * 
	 * @return the archive file kind, or -1 if no file is set
	 */
	public int getKind()
	{
		// Returns -1 whenever no file is set, even after setKind.
		if (file == null)
		{
			return -1;
		}
		return kind;
	}

	/**
	 * The kind must be set before this call. A null path throws, as does a null chatJId for kinds
	 * 1 and 3.
	 */
	public void setFileFor(	String path, String user,
									String chatJId)
									throws NullPointerException
	{
		String fileName = null, filePath = null, prefix = null;

		prefix = HistoryFile.prefixFor(kind);
		// Kind 4 uses the fixed name "Sent" instead of the user, matching buildSentPath.
		fileName = (kind != 4) ? new StringBuffer().append(prefix).append(user).toString() : new StringBuffer().append(prefix).append("Sent").toString();
		if ((kind == 1) || (kind == 3))
		{
			// For kind 1, user "u" and chatJId "ab", the name becomes "Conv_u_6363201.hst".
			fileName = new StringBuffer().append(fileName).append("_").append(computeHash(chatJId)).toString();
		}
		fileName = new StringBuffer().append(fileName).append(".hst").toString();
		filePath = path;
		if (!filePath.endsWith(File.separator))
		{
			filePath = new StringBuffer().append(filePath).append(File.separatorChar).toString();
		}
		filePath = new StringBuffer().append(filePath).append(fileName).toString();
		file = new File(filePath);
	}
	
	/**
	 * Reference the File instance to be associated with this
	 * HistoryFile instance.
	 * @param filePath the absolute file path to be associated with this object
	 */
	public void setFile(String filePath)
	{
		file = new File(filePath);
	}

	/**
	 * Sets the kind of the archived file associated with this object.
	 * @param kind the kind of the archived file
	 */
	public void setKind(int kind)
	{
		this.kind = kind;
	}
}
