/*
 * Runs an archive search against the server and collects the sessions it finds. setSearchParams,
 * and optionally setUserFilter, build the encrypted request fields while state is 0.
 * searchArchiveRange sends those fields with a hit range; on success it stores the server's object
 * id and sets state to 1. fetchResults polls with that id, takes the new state from the reply, and
 * parses the decrypted results XML into ArchiveSession objects that it hands to a ContactList.
 * stopSearch sets state to 4 and asks the server to stop a search that is still running.
 */
package com.novell.messenger;

import java.util.Date;
import java.util.Vector;

import com.novell.messenger.common.StringCipher;
import org.xml.sax.SAXParseException;

public class ArchiveSearch {

	private LoginManager client = null;
	private int resultCount = 0;
	/**
	 * Search state: 0 before any search, 1 once it starts, then the status the server reports in
	 * fetchResults, and 4 after stopSearch.
	 */
	private int state = 0;
	private FieldList requestParams = null;
	private int objectId = 0;
	/**
	 * Sessions parsed by fetchResults; they build up here until they are handed to a ContactList.
	 */
	private Vector sessions = null;

	/*------------------------------------------------------------------*
	 * ArchiveSearch: Creates a ArchiveSearch object but does not set the
	 * client.
	 */
	public ArchiveSearch() {

		client = null;
	}

	/*------------------------------------------------------------------*
	 * ArchiveSearch: Creates a ArchiveSearch object and sets the client.
	 */
	public ArchiveSearch(LoginManager client) {

		this();

		this.client = client;
	}

	public int setSearchParams(String dn, Date startDate, Date endDate,
			String message) {

		int ccode = 0;

		long start = 0;
		long end = 0;
		Date date = null;

		// Parameters can only be built while state is 0, and nothing in this class sets state back
		// to 0 once a search has started or been stopped.
		if(state != 0) {

			return 53523;
		}

		if(requestParams != null)
			requestParams = null;

		// Each call starts a fresh field list, so fields from an earlier call, including a user
		// filter, are dropped.
		requestParams = new FieldList();
		if(dn != null && dn.length() > 0) {
			try {
				String encrypted = StringCipher.encrypt(1, dn);

				requestParams.addStringField("NM_A_SZ_USERID", 0, 0, encrypted);
			} catch(Exception exp) {
				// An encryption failure is only printed; the user field is left out and the method
				// still returns 0.
				exp.printStackTrace();
			}
		}

		if(message != null && message.length() > 0) {
			String wcard = null;
			try {
				String encrypted = StringCipher.encrypt(1, message);

				requestParams.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0,
						encrypted);
			} catch(Exception exp) {
				exp.printStackTrace();
			}
		}

		if(startDate != null) {
			// Dates go out as whole seconds since the epoch, so 90,500 ms becomes "90".
			start = startDate.getTime() / 1000;
			requestParams.addStringField("NM_A_SZ_START_TIME", 0, 0, Long
					.toString(start));
		} else {
			// A missing start date is sent as "0".
			requestParams.addStringField("NM_A_SZ_START_TIME", 0, 0, "0");
		}
		if(endDate != null) {
			end = endDate.getTime() / 1000;
			requestParams.addStringField("NM_A_SZ_END_TIME", 0, 0, Long
					.toString(end));
		} else {
			// A missing end date is sent as "-1".
			requestParams.addStringField("NM_A_SZ_END_TIME", 0, 0, "-1");
		}

		return ccode;
	}

	public int setUserFilter(String filter) {

		int ccode = 0;

		if(state != 0) {
			return 53523;
		}

		// Adds another NM_A_SZ_USERID field next to any that setSearchParams added. requestParams
		// must already exist, so setSearchParams has to run first when a filter is given.
		if(filter != null && filter.length() > 0) {

			if(filter != null && filter.length() > 0) {
				try {
					String encrypted = StringCipher.encrypt(1, filter);

					requestParams
							.addStringField("NM_A_SZ_USERID", 0, 0, encrypted);
				} catch(Exception exp) {
					exp.printStackTrace();
				}
			}
		}
		return ccode;
	}

	public int searchArchivePage(int page, int pageSize) {

		// A page call always starts at hit 1 and passes page as the end range. For example,
		// searchArchivePage(3, 20) sends max hits 20, start 1 and finish 3.
		return searchArchiveRange(1, page, pageSize);
	}

	public int searchArchiveRange(int startRange, int endRange, int pageSize) {

		int ccode = 0;

		MessengerConnection connection = client.getConnection();
		if(connection == null) {
			return 53505;
		}

		// A zero in any range value is rejected with the same code as a missing connection.
		if(startRange == 0 || endRange == 0 || pageSize == 0) {

			return 53505;
		}

		// 1, 7, 8 and 9 mark a search that is still running.
		if(state == 1
				|| state == 7
				|| state == 8
				|| state == 9) {

			return 53523;
		}

		if(requestParams == null || requestParams.size() == 0) {

			return 53538;
		}

		// The range fields below are added to the copy, not to requestParams itself.
		FieldList request = requestParams.copy();

		// For searchArchiveRange(11, 10, 10): max hits is 11+10-1 = 20, start is 11, and finish is
		// 10+11-1 = 20.
		request.addLongField("NM_A_UD_ARC_MAX_HITS", 0, 0, new Long((startRange
				+ pageSize - 1)));
		request.addLongField("NM_A_UD_ARC_START", 0, 0, new Long(startRange));
		request.addLongField("NM_A_UD_ARC_FINISH", 0, 0, new Long(
				(endRange + startRange - 1)));

		ResponseStatus response = new ResponseStatus();
		ccode = connection.dispatch("searcharchive", request, response);
		if(ccode == 0) {

			ccode = response.getResultCode();
			if(ccode == 0) {

				FieldList fieldList = response.getResponse();
				ContactAttribute attr = fieldList
						.findField("NM_A_UD_OBJECT_ID");
				// fetchResults and stopSearch later address the search by this object id. If the
				// reply has no id, ccode becomes 53518 and state is left as it was.
				if(attr != null) {
					Long value = (Long)attr.getValue();
					if(value != null) {
						objectId = value.intValue();
					}
					state = 1;
				} else {
					ccode = 53518;
				}
			}
		}
		return LoginManager.translateError(ccode);
	}

	public int stopSearch() {

		int ccode = 0;

		ccode = 0;

		MessengerConnection connection = client.getConnection();

		if(state != 0) {

			// State becomes 4 before anything is sent, so the search counts as closed even when
			// the stop request fails or there is no connection.
			int endingState = state;
			// 4 marks the search as closed.
			state = 4;

			if(endingState == 1
					|| endingState == 7
					|| endingState == 8
					|| endingState == 9) {

				ResponseStatus response = new ResponseStatus();

				FieldList request = new FieldList();
				request.addLongField("NM_A_UD_OBJECT_ID", 0, 0, new Long(
						objectId));
				if(connection == null) {
					// This early return gives back 53505 without passing it through
					// translateError.
					return 53505;
				}
				ccode = connection.dispatch("stopsearch", request, response);
				if(ccode == 0) {

					ccode = response.getResultCode();
				}
			}
		}
		return LoginManager.translateError(ccode);
	}

	public int getState() {

		return state;
	}

	private void readSessionHeader(ArchiveSession session,
			XmlResponseParser parser) {

		int state = 0;

		// selectConv must run before the getConv calls, which read from the element it selects.
		parser.selectConv();

		Date date = parser.getConvTime();
		session.setDate(date);

		// The conv text is the session's description (the results' message text column).
		session.setDescription(parser.getConvValue());

		// The conv type is the session status.
		state = parser.getConvType();
		session.setStatus(state);
	}

	private void readSessionDetails(ArchiveSession session,
			XmlResponseParser archive) {

		archive.selectIteminfo();

		session.setName(archive.getSid());
		session.setArchiveId(archive.getAid());
		session.setFileName(archive.getFileName());
		session.setSessionLength(archive.getSlen());
	}

	private void readItem(UserSummary userInfo, XmlResponseParser parser,
			int index) {

		// Parser fields are copied across as mapped here; unlike ArchiveSession, this reader does
		// not set the pidx code.
		parser.selectUser(index);

		userInfo.setCommonName(parser.getUserUid());
		userInfo.setGivenName(parser.getUserDn());
		userInfo.setSurname(parser.getUserFn());
		userInfo.setUserId(parser.getUserLn());
		userInfo.setDepartment(parser.getUserName());
	}

	private void readItems(ArchiveSession session, XmlResponseParser parser) {

		int parts = parser.countUsers();

		for (int j = 0; j < parts; j++) {
			UserSummary userInfo = new UserSummary();
			readItem(userInfo, parser, j);
			session.addItem(userInfo);
		}
	}

	private void parseResultsXml(String xml) throws SAXParseException {

		// Parse the XML in the response DOM.
		XmlResponseParser parser = new XmlResponseParser();
		if(parser.parseDocument(xml)) {

			int hits = parser.countHits();

			// The vector is created on first use and keeps collecting sessions across fetches
			// until fetchResults hands it over.
			if(sessions == null) {

				sessions = new Vector(10);
			}

			for (int j = 0; j < hits; j++) {
				ArchiveSession session = new ArchiveSession(client);
				readSession(session, parser, j);
				sessions.addElement(session);
			}
		}
	}

	private void readSession(ArchiveSession session, XmlResponseParser parser,
			int index) {

		// selectHit places the parser on the index-th hit, and the three readers then select parts
		// within it, so it must be called first.
		parser.selectHit(index);

		readSessionDetails(session, parser);
		readItems(session, parser);
		readSessionHeader(session, parser);
	}

	public int fetchResults(ContactList list) {

		int ccode = 0;

		MessengerConnection connection = client.getConnection();
		if(connection == null) {
			return 53505;
		}

		if(requestParams == null || requestParams.size() == 0) {

			return 53538;
		}

		long timestamp = 0;
		String xml = null;

		FieldList request = null;

		// Only a running search is queried. Otherwise any sessions parsed earlier are still handed
		// to the list below, with a timestamp of 0.
		if(state == 1
				|| state == 7
				|| state == 8
				|| state == 9) {

			request = new FieldList();
			request.addLongField("NM_A_UD_OBJECT_ID", 0, 0, new Long(objectId));

			ResponseStatus response = new ResponseStatus();
			ccode = connection.dispatch("getarcresults", request, response);
			if(ccode == 0) {

				ccode = response.getResultCode();
				if(ccode == 0) {

					FieldList titleList = response.getResponse();

					ContactAttribute attr = titleList
							.findField("NM_A_UW_STATUS");
					if(attr != null && attr.getValue() != null) {
						Long value = (Long)attr.getValue();
						if(value != null) {
							// The server's status replaces state. A status other than 1, 7, 8 or 9
							// means later calls skip this request.
							state = value.intValue();
						}
					}
					ContactAttribute timeAttr = titleList
							.findField("NM_A_UD_ARC_AVAILABLE");
					if(timeAttr != null) {
						timestamp = ((Long)timeAttr.getValue()).longValue();
					}

					ContactAttribute contentAttr = titleList
							.findField("NM_A_FA_RESULTS");
					if(contentAttr != null
							&& contentAttr.getValue() != null) {

						FieldList contentList = (FieldList)contentAttr
								.getValue();

						attr = contentList
								.findField("NM_A_SZ_RESULTS_XML");
						if(attr != null && attr.getValue() != null) {

							try {
								xml = (String)attr
										.getValue();

								// The results XML arrives encrypted and is decrypted before
								// parsing.
								xml = StringCipher.decrypt(1, xml);

								parseResultsXml(xml);
							} catch(SAXParseException sax) {
								// A malformed document gives 53563. Other failures are only
								// printed and leave ccode at 0.
								ccode = 53563;
							} catch(Exception exp) {
								exp.printStackTrace();
							}
						}
					}
				}
			}
		}
		// Sessions are handed over only on success; after an error they stay in the field for the
		// next successful call.
		if(list != null && ccode == 0) {

			list.setTimestamp(timestamp);
			list.addMembers(sessions);
			sessions = null; // Release the vector once it is handed to the list.
		}

		return LoginManager.translateError(ccode);
	}

	public String toString() {

		StringBuffer sb = new StringBuffer(64);

		return sb.toString();
	}
}
