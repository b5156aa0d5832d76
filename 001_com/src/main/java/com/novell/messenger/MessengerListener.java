/*
 * Declares the callbacks a client implements to receive server events, with most of them handed
 * the contact the event came from and the conference it belongs to. Most return an int, while
 * onRequestUpdate and onContactRemoved return nothing.
 */
package com.novell.messenger;

/**
 * Arrival of system events.
 *
 * Implement this interface to be notified of server system events.
 *
 */
public interface MessengerListener {

	int onSearchResult(Contact from, OutgoingMessage msg, Conference conv);

	void onRequestUpdate(Contact from, OutgoingMessage msg, Conference conv);

	void onContactRemoved(Contact from, Conference conv);

	int onContactAdded(Contact from, Conference conv);

	int onContactChanged(Contact from, Conference conv);

	int onPresenceChanged(Contact from, Conference conv);

	int onMessageReceived(Contact from, Conference conv);

	int onReplyReceived(Contact from, OutgoingMessage msg, Conference conv);

	/**
	 * Receives a NamedCount instead of a contact or conference.
	 */
	int onNotice(NamedCount from);

	/**
	 * Takes no arguments, so an implementation gets no contact or conference with this event.
	 */
	int onDisconnected();

	int onError(Contact from, int value, String message);

	int onInvitation(Contact from, Conference conv);

	int onTyping(Contact from, Conference conv);

	int onConnected();

	int onGroupChanged(Contact from, Conference conv);

	int onRequestSent(Contact from, OutgoingMessage msg);

	int onRequestFailed(Contact from, OutgoingMessage msg);

	int onAttributesChanged(Contact from, Conference conver, RoomProperty prop);

	int onStatusText(Contact from, Conference conv, String message);

	int onQueryResult(Contact from, Conference conv, ChatRoom room, String key, String value);

	int onRequestProgress(Contact from, Conference conv, int index, OutgoingMessage msg);

	/**
	 * Gets both the sender and the moved entry's contact, plus the next entry id.
	 */
	int onEntryMoved(Contact from, Conference conv, Contact userName, int nextEntryId);

	int onQueryEntry(Contact from, Conference conv, ChatRoom room, Contact user);

}
