package com.novell.messenger.client;

import java.util.ArrayList;
import java.util.Date;

/**
 * The criteria of the last archive search: participants, date range and containing text.
 */
abstract class SearchParams
{
	protected abstract ArrayList getParticipants();

	protected abstract Date getFromDate();

	protected abstract Date getToDate();

	protected abstract String getContainingText();

	protected abstract void setFromDate(Date pValue);

	protected abstract void setToDate(Date pValue);

	protected abstract void setContainingText(String pValue);

	protected abstract void setParticipants(ArrayList pValue);
}
