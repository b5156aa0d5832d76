/*
 * Searches the server's chat rooms and keeps the session's room directory in step with the
 * results. startSearch either starts a server search, stores its object id and marks every
 * directory entry deleted, or, on result 53592, takes participant counts from the reply and
 * switches to paging through the local directory. fetchSearchResults then either pulls server
 * results, merging each room into the directory through updateChatRoom, or copies the next 100
 * rooms from the directory. Each call hands its batch to a ContactCollection. The status field
 * drives the flow: 1, 7, 8 and 9 mean running, 2 complete and 4 stopped.
 */
package com.novell.messenger;

import java.util.Vector;

public class ChatSearch {

	private MessengerSession client		= null;
	/**
	 * 0 while results come from the server, 1 while they are paged from the local directory.
	 */
	private int searchState			= 0;
	private int status					= 0;
	private int objectId				= 0;
	/**
	 * Number of rooms delivered so far; in paging mode it is also the next directory index to
	 * read.
	 */
	private int resultOffset			= 0;
	private Vector results				= null;
	
	/*------------------------------------------------------------------*
	* ChatSearch:	Creates and initializes the member variables.
	*/
	public ChatSearch() {
		
		client = null;
	}
	
	/*------------------------------------------------------------------*
	* ChatSearch:	Creates a ChatSearch object and sets the client.
	*/
	public ChatSearch(MessengerSession client) {
		
		this();
		
		this.client = client;
	}
	
	/*------------------------------------------------------------------*
	* updateChatRoom:	Creates or updates the chat room described by the field list.
	*/
	public ChatRoom updateChatRoom(FieldList response,
			SortedEntryList directory, int flags) {
		
		ChatRoom chat = null;
		
		ContactAttribute attr3 = response.findField("nnmDisplayName");

		String dn = null;
		if(attr3 != null) {
			dn = (String)attr3.getValue();
		}
		// A room with no display name is skipped and null is returned.
		if(dn != null) {
			
			int partCount = 0;
			
			ContactAttribute attr = response.findField("NM_A_UD_PARTICIPANTS");
			if(attr != null) {
				Long count = (Long)attr.getValue();
				if(count != null)
					partCount = count.intValue();
			}
			
				ContactAttribute attr2 = response.findField("nnmChatOwnerDN");
				String ownerDn = null;
				if(attr2 != null) {
					ownerDn = (String)attr2.getValue();
				}
				
				FilterState state = directory.find(dn);
				// A known room keeps its object: its flags are replaced with the given value and
				// it is marked not loaded. An entry without a listener yields null and nothing is
				// updated.
				if(state != null) {
					chat = state.getListener();
					if(chat != null) {
						state.setFlags(flags);
						chat.setLoaded(false);
					}
				} else {
					// Add it to the complete List.					
					chat = new ChatRoom(client, dn);
					directory.add(chat);
				}
				// Set it's information.
				if(chat != null) {
					chat.setParticipantCount(partCount);
					
					String chatOwner = client.getUserDn();
					String given = ownerDn;
					
					// The room's owner gets every right.
					if(given != null && given.equalsIgnoreCase(chatOwner)) {
						chat.setRights(31);
					}
					
					try {
						chat.setOwner(client.fetchContact(ownerDn));
					} catch (ChatException ce) {
						// Just go on if the fetch fails.
					}
				}
		}
		return chat;
	}
		
	public int getStatus() {
	
		return status;
	}
	
	public int fetchSearchResults(ContactCollection contactList) {
		
		int ccode = 0;

		MessengerConnection connection = client.getConnection();
		if(connection == null) {
			return 53505;
		}
		
		// 1, 7, 8 and 9 mark a search that is still running.
		if(status == 1 ||
			status == 7 ||
			status == 8 ||
			status == 9) {
			
			// searchState picks the source: 0 asks the server for the next results, and 1 pages
			// through the local directory.
			if(searchState == 0) {
				
				FieldList request = new FieldList();
				request.addLongField("NM_A_UD_OBJECT_ID", 0, 0, new Long(objectId));
				
				ResponseStatus response = new ResponseStatus();
				ccode = connection.dispatch("getchatsearchresults", request, response);
				
				if(ccode == 0) {
					
					ccode = response.getResultCode();
					if(ccode == 0) {

						FieldList titleList = response.getResponse();
						
						ContactAttribute statusAttr = titleList.findField("NM_A_UW_STATUS");
						if(statusAttr != null && statusAttr.getValue() != null) {
							if(statusAttr != null)
								status = ((Long)statusAttr.getValue()).intValue();
						}
						ContactAttribute contentAttr = titleList.findField("NM_A_FA_RESULTS");
						if(contentAttr != null) {
							FieldList contentList = (FieldList)contentAttr.getValue();
							if(contentList != null)
								parseResults(contentList);
						}
					}
				}
			} else {
				fetchMoreResults();
			}
		}
		// Results are handed over only when ccode is 0; in paging mode ccode stays 0, so every
		// page is delivered.
		if(contactList != null && ccode == 0) {
			// Add the results to the contact list for display.
			contactList.setItems(results);
			results = null;	 // Release the vector once it is handed to the list.
		}
		// The code is returned as the server gave it, without translateError.
		return ccode;
	}
	
	private void parseResults(FieldList resultsList) {
		
		FieldList contentList = null;
				
		if(results == null)
			results = new Vector(10);
		
		// The batch is emptied on each call, so a ContactCollection sees only the rooms from this
		// reply.
		if(results.size() > 0)
			results.setSize(0);
		
		SortedEntryList directory = client.getDirectory();
		
		if(resultsList != null) {
			ChatRoom chat = null;
			
			int count = resultsList.size();
			for(int j = 0; count > j; j++) {
				ContactAttribute attr = (ContactAttribute)resultsList.getField(j);
				if(attr != null) {
					contentList = (FieldList)attr.getValue();
					if(contentList != null) {
						// Update the chat contact attributes from the field list.
						chat = updateChatRoom(contentList, directory, 3);
						
						// Every room from the reply is added as updateChatRoom returned it, after
						// being marked in the directory with flags 3, and resultOffset counts it.
						results.addElement(chat);
						resultOffset++;
					}
				}
			}
			// 2 means the search has completed.
			if(status == 2) {
				// purgeDeleted runs once status reaches 2, pairing with the markAllDeleted call in
				// startSearch.
				directory.purgeDeleted();
			}
		}
	}
	
	private void fetchMoreResults() {
		
		int count = 100;

		SortedEntryList directory = client.getDirectory();
		if(results == null)
			results = new Vector(10);

		// The 20 ms pause applies to every page after the first; an interrupt is ignored.
		if(resultOffset > 0) {
			try {
				Thread.sleep(20);
			}
			catch (Exception exp) {
			}
		}
				
		ChatRoom chat = null;
			
		int maxToGet = resultOffset + count;
		// Reads up to 100 rooms starting at resultOffset. With 250 rooms, the calls return 0–99
		// and then 100–199, each with status 9, then 200–249, ending with status 2 when index 250
		// throws. Null rooms are skipped but still counted.
		for(int i = resultOffset; i < maxToGet; i++) {
			try {
				// Running past the end of the directory ends the paging.
				chat = directory.getItem(i);
				if(chat != null)
					results.addElement(chat);
				
				resultOffset++;
			} catch(ArrayIndexOutOfBoundsException e) {
				status = 2;
				return;
			}
		}
		// A full page leaves the search running so the caller fetches again; a later call ends it
		// once the directory runs out.
		status = 9;
	}
	
	public int startSearch() {
		
		int ccode = 0;

		MessengerConnection connection = client.getConnection();
		if(connection == null) {
			return 53505;
		}
		
		if(status == 1 ||
			status == 7 ||
			status == 8 ||
			status == 9) {
			
			// A running search must be stopped before a new one can start.
			return 53523;
		}
		
		// Each search restarts from offset 0 in server mode.
		resultOffset = 0;
		searchState = 0;
		FieldList request = null;
		SortedEntryList directory = null;
		
		directory = client.getDirectory();
		if(directory == null) {
			// A null directory triggers resetDirectory and a second lookup before the directory is
			// used.
			client.resetDirectory();
			directory = client.getDirectory();
		}

		request = new FieldList();		
		if(directory.getLastUpdated() != null) {
			// If the directory has been updated before, only rooms modified since then are
			// requested.
			request.addStringField("NM_A_B_ONLY_MODIFIED", 0, 0, "1");
		}

		ResponseStatus response = new ResponseStatus();
		ccode = connection.dispatch("chatsearch", request, response);
		if(ccode == 0) {
			
			FieldList titleList = null;
			ContactAttribute attr = null;
		
			ccode = response.getResultCode();
			if(ccode == 0) {
				
				FieldList contentList = null;
				
				attr = response.getResponse().findField("NM_A_UD_OBJECT_ID");
				if(attr != null) {
					
					Long count = (Long)attr.getValue();
					if(count != null)
						objectId = count.intValue();

					// Mark all the items in the client list as deleted and then as
					// they are updated, the flags will be reset.
					directory.markAllDeleted();
				} else {
					// Later calls address the search by this object id, so a reply without one
					// gives 53518 and status is not set to 1.
					ccode = 53518;
				}					
			} else if(ccode == 53592) {
				// Get results from the local cache.
				ccode = 0;
				
				// On 53592, paging from the directory already held takes over, with no server
				// object to address.
				searchState = 1;
				objectId = 0;
				
				FieldList resultsList = response.getResponse();
								
				Object partAttr = resultsList.findField("NM_A_UD_TOTAL_PARTICIPANTS");
				if(partAttr != null) {
					// clearFlags runs only when the reply includes NM_A_UD_TOTAL_PARTICIPANTS.
					directory.clearFlags();
				}
				
				int count = resultsList.size();
				for(int i = 0; count > i; i++) {
					attr = (ContactAttribute)resultsList.getField(i);
					// Only NM_A_FA_CHAT fields for rooms already in the directory are used; each
					// one passes its participant count to notifyListener, and unknown rooms are
					// ignored.
					if(attr != null && attr.hasName("NM_A_FA_CHAT")) {
						FieldList contentList = (FieldList)attr.getValue();
						if(contentList != null) {
							// Get the chat contact attributes from the field list.
							ContactAttribute attr1 = contentList.findField("nnmDisplayName");
							if(attr1 != null) {
								String dn = (String)attr1.getValue();
								if(dn != null) {
									FilterState state = directory.find(dn);
									if(state != null) {
										attr = contentList.findField("NM_A_UD_PARTICIPANTS");
										if(attr != null) { 
											Long actualPartCount = (Long)attr.getValue();
											if(actualPartCount != null)	{
												state.notifyListener(actualPartCount.intValue());
											}
										}										
									}
								}
							}
						}
					}
				}
			}
			// Configure the object state.
			if(ccode == 0)
				status = 1;
		}
		return ccode;
	}
	
	public int stopSearch() {

		int ccode = 0;
	
		ccode = 0;
		
		MessengerConnection connection = client.getConnection();
		
		if(status != 0) {
			
			// status becomes 4 before the request, so the search is closed even if the stop fails.
			// Only a running search sends stopsearch, and only then is the connection checked.
			int endingState = status;
			// 4 marks the search as closed.
			status = 4;
			
			if(endingState == 1 ||
				endingState == 7 ||
				endingState == 8 ||
				endingState == 9) {

				ResponseStatus response = new ResponseStatus();

				FieldList request = new FieldList();
				request.addLongField("NM_A_UD_OBJECT_ID", 0, 0, new Long(objectId));
				
				if(connection == null) {
					return 53505;
				}
				ccode = connection.dispatch("stopsearch", request, response);
				if(ccode == 0) {
					ccode = response.getResultCode();
				}
			}
		}
		return ccode;
	}

	public String toString() {

		StringBuffer sb = new StringBuffer(64);

		return sb.toString();
	}
}
