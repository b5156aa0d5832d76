package com.novell.messenger.client;

import java.util.Date;

/**
 * One event of an archived conversation as the search results window shows and saves it:
 * its kind, time, originator (title), target (owner) and message body.
 */
interface ArchiveEntry
{
	void clear();

	Date getDate();

	int getKind();

	String getTitle();

	String getOwner();

	String getBody();

	void setTitle(String value);

	void setOwner(String value);

	void setBody(String value);

	void setDate(Date value);

	void setKind(int value);
}
