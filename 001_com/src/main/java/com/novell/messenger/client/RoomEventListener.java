package com.novell.messenger.client;

/**
 * Told by TranscriptWriter when it has loaded the stored history into a conversation pane.
 */
public interface RoomEventListener {
  void onRoomEvent(IndexEvent event);
}
