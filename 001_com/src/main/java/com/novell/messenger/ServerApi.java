/*
 * Package-private contract for the requests a chat session sends to the server: joining, leaving
 * and deleting chats; inviting, removing and moving users; and sending options, status and text.
 * It also covers flush, disconnect and handleResponse, which takes a NamedCount and returns an
 * int. Only signatures are declared here; what each request sends and how responses are read is
 * left to the implementation.
 */
package com.novell.messenger;

interface ServerApi {

	public void sendIntOption(String fileName, int iOption, String ndsPath);

	public void sendStringIntOption(String fileName, String ndsPath,
			int intOption, String value);

	public void updateStringIntOption(String fileName, String ndsPath,
			int intOption, String value);

	public void leaveChat(String fileName, String ndsPath);

	public void inviteUser(String fileName, String ndsPath);

	public void sendTextOption(String message, String fileName,
			String ndsPath, int extra);

	public void removeUser(String fileName, String ndsPath);

	public void sendIntPair(String target, String demote, int userObjectId1,
			int userObjectId2);

	public void sendInt(String target, String demote, int userObjectId);

	public void deleteChat(String fileName, String ndsPath);

	public void joinChat(String fileName, String ndsPath);

	public void sendStatus(String sessionPath, String message);

	public void disconnect();

	public int handleResponse(NamedCount messageCount);

	public void flush();

	public void setUserStatus(String message, String ownerRdn);

	public void moveUser(String target, String owner);

	public void sendObjectInt(String target, String demote, FieldList arg2,
			int userObjectId);

	public void sendText(String fileName, String message, String path);

	public void sendTwoText(String fileName, String owner,
			String inviteeMessage, String format);

	public void sendObject(String dnToServer, String message, FieldList ignore);

	public void updateIntText(String fileName, String path, int intOption,
			String text);

	public void sendFullMessage(String fileName, String path,
			String ownerDetails, String message, int userObjectId);

}
