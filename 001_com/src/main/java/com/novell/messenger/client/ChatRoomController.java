package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;

import java.text.MessageFormat;

import javax.swing.JFrame;

/**
 * A controller for chatrooms. Wraps the ChatRoom
 */
public class ChatRoomController
{
     private ConversationWindow frame = null;
     
     private String roomName = null;
     
     private String topic = null;
      
    private ChatRoom room = null;
    private boolean readOnly;

    /**
     * <p>Constructor for ChatRoomController.</p>
     *
     * @param frame is the parent frame for this controller
     */
    public ChatRoomController(ConversationWindow frame)
    {
        this.frame = frame;
    }

    /**
     * Looks up baseTitle as a message key and appends the topic when it is set, e.g. "Room" and
     * "Lobby" give "Room - Lobby".
     */
    String titleFor(String baseTitle)
    {
        String title = Messages.getString(baseTitle);
        if (topic != null && topic.length() > 0) {
            title = title + " - " + topic;
        }
        return title;
    }

    /**
     * <p>isModerator.</p>
     *
     * @return a boolean.
     */
    public boolean isModerator()
    {
        boolean isModerator = false;
        // Bit 8 of the room rights. For example, rights 10 make the room both moderated and
        // locked.
        if (room != null)
            if ((room.getRights()&8) > 0)
                isModerator = true;
        return isModerator;
    }

    /**
     * <p>isLocked.</p>
     *
     * @return a boolean.
     */
    public boolean isLocked()
    {
        boolean isLocked = false;
        if (room != null)
            if ((room.getRights()&2) > 0)
                isLocked = true;
        return isLocked;
    }

    /**
     * <p>clearRoom.</p>
     */
    public void clearRoom()
    {
        // After this, the room-based getters fall back to false, 0 or null.
        if (room != null)
            room = null;
    }

    /**
     * <p>editTopic.</p>
     *
     * @return a boolean.
     */
    public boolean editTopic()
    {
        ChatTopicDialog td = new ChatTopicDialog(frame, topic);
        td.setVisible(true);
        // The choice is read right after setVisible returns, and a confirmed topic replaces the
        // stored one.
        if (td.isConfirmed()) {
            topic = td.getTopic();
            return true;
        }
        return false;
    }

    /**
     * <p>getMaxUsers.</p>
     *
     * @return a int.
     */
    public int getMaxUsers()
    {
        // Returns 0 with no room.
        if (room != null)
            return room.getMaxUsers();
        return 0;
    }

    /**
     * <p>isReadOnly.</p>
     *
     * @return a boolean.
     */
    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * <p>getRights.</p>
     *
     * @return a int.
     */
    public int getRights()
    {
        if (room != null)
            return room.getRights();
        return 0;
    }

    /**
     * <p>getRoomName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getRoomName()
    {
        // An empty name is filled from the room's display name and kept for later calls.
        if ((roomName == null || roomName.length() <= 0) && room != null)
            roomName = room.getDisplayName();
        return roomName;
    }

    /**
     * <p>getTopic.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getTopic()
    {
        return topic;
    }

    /**
     * <p>getRoomId.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getRoomId()
    {
        if (room == null)
            return null;
        return room.getDisplayName();
    }

    /**
     * <p>matchesName.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @return a boolean.
     */
    public boolean matchesName(String name)
    {
        if (room == null)
            return false;
        if (this.roomName == null || this.roomName.length() <= 0)
            this.roomName = room.getDisplayName();
        // name must not be null. The match ignores case.
        if (name.equalsIgnoreCase(this.roomName))
            return true;
        return false;
    }

    /**
     * <p>matchesRoom.</p>
     *
     * @param room a {@link com.novell.messenger.ChatRoom} object.
     * @return a boolean.
     */
    public boolean matchesRoom(ChatRoom room)
    {
        if (room == null)
            return false;
        // Rooms match by display name only.
        return matchesName(room.getDisplayName());
    }

    /**
     * <p>updateTitle.</p>
     */
    void updateTitle()
    {
        // room must be set here whenever roomName is empty.
        if ((roomName == null) || (roomName.length() <= 0))
            roomName = room.getDisplayName();
        String mask = Messages.getString("ChatRoomMask"); //$NON-NLS-1$
        // The room name fills placeholder {0} of the localized mask.
        String title = MessageFormat.format(mask, new Object[] { roomName });
        frame.setTitle(title);
    }

    /**
     * <p>Setter for the field <code>room</code>.</p>
     *
     * @param room a {@link com.novell.messenger.ChatRoom} object.
     */
    public void setRoom(ChatRoom room)
    {
        // Does not update a cached roomName. reloadRoom or setRoomName does that.
        this.room = room;
    }

    /**
     * <p>setReadOnly.</p>
     *
     * @param readOnly a boolean.
     */
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    /**
     * <p>setRights.</p>
     *
     * @param newFlags a int.
     */
    public void setRights(int newFlags)
    {
        if (room == null)
            return;
        // isModerator, isLocked and getRights read these rights back.
        room.setRights(newFlags);
    }

    /**
     * <p>Setter for the field <code>roomName</code>.</p>
     *
     * @param roomId a {@link java.lang.String} object.
     */
    public void setRoomName(String roomId)
    {
        roomName = roomId;
    }

    /**
     * <p>Setter for the field <code>topic</code>.</p>
     *
     * @param topic a {@link java.lang.String} object.
     */
    public void setTopic(String topic)
    {
        this.topic = topic;
    }

    /**
     * <p>showProperties.</p>
     *
     * @param frame a {@link javax.swing.JFrame} object.
     */
    public void showProperties(JFrame frame)
    {
        String caption = Messages.getString("ChatRoomProperties");
        ChatPropertiesDialog dlg = new ChatPropertiesDialog(frame, caption, true,
                room, false);
        dlg.setLocationRelativeTo(frame);
        dlg.setVisible(true);
    }

    /**
     * <p>reloadRoom.</p>
     */
    public void reloadRoom()
    {
        if (room != null) {
            // Overwrites any name given earlier through setRoomName.
            setRoomName(room.getDisplayName());
            updateTitle();
        }
    }

    /**
     * <p>setTopicAndRefresh.</p>
     *
     * @param newTopic a {@link java.lang.String} object.
     */
    public void setTopicAndRefresh(String newTopic)
    {
        topic = newTopic;
        // The frame title is built from the room name only. The topic shows up only through
        // titleFor.
        updateTitle();
    }
}
