package com.novell.messenger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
* 用来处理一个DOM(XML)来存储和读取历史信息.<p>
* This class handles the persistent history data stored in an XML file.
*/

public class MessageHistoryStore extends XmlFileWriter {

	// The element structure we are maintaining

	private Element historyElement = null;
	/**
	 * These point into the session appended for this run. recipientsElement exists only for
	 * account type 4 sessions.
	 */
	private Element messagesElement = null;
	private Element recipientsElement = null;
	private Element sessionElement = null;

	/**
	 * getMessage and getRecipient index whichever list countMessages, countRecipients or
	 * pageMessages selected last, so one of those must run first.
	 */
	private NodeList messageNodes = null;
	private NodeList recipientNodes = null;
	private NodeList sessionNodes = null;

	/**
	 * Add a message to the history store.
	 * Creates the in-memory store as needed.
	 * @param sender The fully qualified ID of the sender of the message.
	 * @param text The text of the message.
	 * @param time A String representing the time of the message.
	 * @param mailbox The mailbox to use.
	 * @return 0 or an error code
	 */
	public int addMessage(HistoryFile mailbox, String sender, String text, String time) {
		int retVal = 0;

		// The document is loaded or created only on the first add. Later adds reuse the same
		// session element.
		if (document == null)
		 retVal = loadOrCreate(mailbox.getPath(), mailbox.getKind());

		// On 53563 a fresh document was created, so the message is still appended and the code is
		// returned.
		if (retVal != 53583) { // if we couldn't make a document, don't bother trying to make an element
			appendMessageElement(sender, text, time);
		}

		return retVal;
	}

	/**
	*  Append the document with the new message information.
	*  @param  sender Name who sent to message.
	*  @param  text Content of message.
	*  @param  time Time message was sent.
	*  @return true successfully appended, false otherwise.
	*/
	private boolean appendMessageElement(String sender, String text, String time) {
		// no doc
		if (document == null)
		return false;

		// no parent
		if (messagesElement == null)
		return false;

		// Create and insert a new element
		boolean result = false;
		Element el = document.createElement("message");
		if (el != null) {
			messagesElement.appendChild(el);

			// Create the sender sub-elements
			if (sender != null) {
				Element se = document.createElement("sender");
				if (se != null) {
					el.appendChild(se);

					// Add the text value to the sender sub-element
					if (sender != null)
					se.appendChild(document.createTextNode(sender));
				}
			}

			// Create the timestamp sub-element
			if (time != null) {
				Element se = document.createElement("time");
				if (se != null) {
					el.appendChild(se);

					// Add the text value to the time sub-element
					if (time != null)
					se.appendChild(document.createTextNode(time));
				}
			}

			// Create the text sub-element
			if (text != null) {
				Element se = document.createElement("text");
				if (se != null) {
					el.appendChild(se);

					// Add the text value to the text sub-element
					if (text != null)
					se.appendChild(document.createTextNode(text));
				}
			}

			result = true;
		}
		return result;
	}

	/**
	* 添加一个接收者的情况,通常是user from contact
	* @param contact 接收者情况
	*/
	public void addRecipient(HistoryFile mailbox, Contact contact) {

		// Get out of here if there's no contact.
		if (contact == null)
		return;

		// Unlike addMessage, any nonzero result, including 53563 with a fresh document, skips the
		// recipient.
		if ((document == null) && (loadOrCreate(mailbox.getPath(), mailbox.getKind()) != 0))
		return;

		// Sort out what moniker we have for them.
		String name = contact.getDisplayName();
		// The name falls back from display name to full name to DN.
		if (name == null) {
			name = contact.getFullName();
			if (name == null) {
				name = contact.getDn();
			}
		}

		appendRecipient(name);
	}

	/**
	* Add a recipient to the group chat session.
	* Creates the in-memory store as needed.
	* @param  contactName Name of recipient to add.
	* @param mailbox The mailbox for the account.
	*/
	public void addRecipientName(HistoryFile mailbox, String contactName) {
		if ((document == null) && (loadOrCreate(mailbox.getPath(), mailbox.getKind()) != 0))
		return;

		appendRecipient(contactName);
	}

	private void appendRecipient(String contactName) {
		// no doc? bail.
		if (document == null)
		return;

		// Make sure we have a parent element
		if (recipientsElement == null)
		return;

		// Create, set and link the new recipient
		Element newElem = document.createElement("user");
		if (newElem != null) {
			recipientsElement.appendChild(newElem);
			newElem.appendChild(document.createTextNode(contactName));
		}
	}

	/**
	* Create new elements for our document from scratch.
	* @param accountType
	* @return true on success, false otherwise
	*/
	private boolean createDocument(int accountType) {
		// create a new document
		document = documentBuilder.newDocument();
		// Builds root, then history, then session. Each step needs the element made by the
		// previous one.
		if (!createRootElement())
		return false;
		if (!appendHistory())
		return false;
		return (appendSession(accountType));
	}

	/**
	 * Create a history element and append it to our document
	 * @return true if successful, false otherwise
	*/
	private boolean appendHistory() {
		// no document? No history for you.
		if (document == null)
		return false;

		// no root element? nothing to attach to.
		if (messengerElement == null)
		return false;

		Element el = document.createElement("history");
		if (el != null) {
			messengerElement.appendChild(el);

			// Save the fact that we are doing history at various levels in the document structure.
			historyElement = el;
			return true;
		}
		else
		return false;
	}

	/**
	 * Create a session element and append it to our document
	 * @param accountType the type of account the session will be
	 * @return true if successful, false otherwise
	 */
	private boolean appendSession(int accountType) {
		// no document? No sessionElement for you.
		if (document == null)
		return false;

		// no parent history element? disorganized here.
		if (historyElement == null)
		return false;

		// Create a new session element and insert it now so we can append
		// to it later as we find out more.
		// Create, set and link the new session element

		Element el = document.createElement("session");
		if (el != null) {
			sessionElement = el;
			historyElement.appendChild(el);

			// Create the elements we are sure to use.
			// If it is a group type of session we need to support
			// more recipients than 2.
			if (accountType == 4) {
				// Only account type 4 gets a recipients element. For other types appendRecipient
				// has no parent and drops names.
				recipientsElement = document.createElement("recipients");
				if (recipientsElement != null)
				sessionElement.appendChild(recipientsElement);
			}
			// Make the messages so we have somewhere to put them.
			messagesElement = document.createElement("messages");
			if (messagesElement != null)
			sessionElement.appendChild(messagesElement);
			return true;
		}
		else
		return false;
	}

	// this method works logically only if the time is current when this method is called
	private boolean isOlderThan(Date dateToCheck, int days) {
		// Compares against the clock at call time, so the same message can flip to old on a later
		// run.
		GregorianCalendar rightNow = new GregorianCalendar();
		Date currentDate = rightNow.getTime();

		long milliSecsInDay = 86400000;
		long diff = currentDate.getTime() - dateToCheck.getTime();

		// The days value is widened to long before multiplying, e.g. 30 days is 2,592,000,000 ms,
		// which would overflow an int. The test is strict, so a message exactly at the limit is
		// kept.
		if (diff > (days * milliSecsInDay))
		return true;
		else
		return false;

	}

	/**
	* Prunes older messages
	* @param messages messages nodelist
	* @param days keep messages for this many days
	*/
	public void pruneMessages(NodeList messages, int days) {
		int nEntries = messages.getLength();

		// getElementsByTagName returns a live list, so removal goes backwards to keep the
		// remaining indexes valid.
		for (int i = nEntries - 1; i >= 0; i--) {

			// get the timestamp of the message
			Node foundNode = messages.item(i);
			if (foundNode == null)
			continue; // shouldn't happen!
			if (foundNode.getNodeType() != Node.ELEMENT_NODE)
			continue; // shouldn't happen either!

			Element element = (Element)foundNode;
			if (element == null)
			continue; // ditto!

			String sTimeStamp = getElementText(element, "time");
			Date dateTimeStamp = parseTimestamp(sTimeStamp);
			if (dateTimeStamp == null)
			continue;

			boolean olderThanDays = isOlderThan(dateTimeStamp, days);

			if (olderThanDays) {
				// delete this message now

				Node parentNode = element.getParentNode();
				parentNode.removeChild(element);
			}
		}

	}

	/**
	* Deletes messages older than cutoff date
	* @param filename File containing message history
	* @param days messages older than these many days will be deleted
	*/
	public void pruneOldMessages(String filename, int days) {
		try {
			// loadFile either returns true or throws. A failure renames the file to name + "bad"
			// and pruning is silently skipped.
			boolean result = loadFile(filename);

			if (result) {
				// process each session and get rid of the old messages
				int nEntries = sessionNodes.getLength();

				for (int i = 0; i < nEntries; i++) {
					// our session node
					Element curSessionNode = (Element)sessionNodes.item(i);
					if (curSessionNode != null) {
						NodeList messagesNodeList = curSessionNode.getElementsByTagName("messages");
						if (messagesNodeList != null) {

							// Only the first messages element of each session is pruned.
							Node messagesListNode = messagesNodeList.item(0);
							if ((messagesListNode != null) && (messagesListNode.getNodeType() == Node.ELEMENT_NODE)) {
								NodeList messages = ((Element)messagesListNode).getElementsByTagName("message");
								if (messages != null) {
									pruneMessages(messages, days);
								}
							}
						}
					}
				}
				// for all session nodes
			}
		}
		catch (ChatException e) {
			;
		}
	}

	/**
	 * Removes empty sessions
	 */
	public void removeEmptySessions() {
		// sessionNodes must have been selected by loadFile or loadSessions first. The loop goes
		// backwards because the node list is live.
		int nEntries = sessionNodes.getLength();
		for (int i = nEntries - 1; i >= 0; i--) {
			// countMessages also replaces messageNodes with this session's list.
			int msgCount = countMessages(i);
			if (msgCount == 0) {
				// nothing's there..kill the session!

				Element sessionNode = (Element)sessionNodes.item(i);
				if (sessionNode != null) {
					Node parentNode = sessionNode.getParentNode();
					parentNode.removeChild(sessionNode);
				}
			}
		}
	}

	/**
	* With help from the XML parser, find the history element if possible.
	* @return true if it finds it, false otherwise
	*/
	private boolean findHistory() {
		// No document? Nothing to find.
		if (document == null)
		return false;

		// Only expecting one history per document.
		// 查找用于处理DOM的子树的节点
		NodeList historyList = document.getElementsByTagName("history");
		// 如果不存在这个节点则为空
		if (historyList != null) {
			// Only the first history element in the document is used.
			historyElement = (Element)historyList.item(0);
			if (historyElement != null) {
				return true;
			}
		}
		else
		return false;
		return false;
	}

	/**
	 * Returns the requested # of messages for a given mailbox
 	 * @param mailbox mailbox this call applies to
	 * @param maxPageSize maximum number of messages to return - this is the max size of the array
	 * @param maxSessions max number of sessions to search for those messages
	 * @return an object representing the IdList - you can get the things from this object
	 */
	public IdList pageMessages(HistoryFile mailbox, int maxPageSize, int maxSessions)
	{
		// The message array is sized to maxPageSize, the session array to the larger of maxPageSize
		// and maxSessions. Only the first getMessageCount and getSessionCount
		// entries are meaningful.
		int [] arrMessageIndex = new int[maxPageSize];
		int []	arrSessionIndex = new int[Math.max(maxPageSize, maxSessions)];

		if (sessionNodes == null)
		{
			// no file/doc! return.
			return null;
		}

		boolean	bLoadCompleted = false;
		// Sessions are walked from index maxSessions-1 down to 0, and messages within each session
		// from last to first. With maxPageSize 3 and the top session holding 5 messages, indexes
		// 4, 3 and 2 of that session are taken.
		int msgIndex = 0, sessionIndex = 0, nHowManyMsgsRetrieved = 0, nHowManySessionsUsed = 0;

		// Walk the chat sessions backwards until we run out or have enough
		for (int i=maxSessions-1; (i>=0) && (!bLoadCompleted); i--) {

			// Make sure we have a session element.
			Element nthSession = (Element)sessionNodes.item(i);
			Element messagesElement = null;

			// Indexes past the end give a null item and are skipped, so maxSessions may exceed the
			// real session count.
			if (nthSession != null) {

				// OK, we have our session. But do we have some messages?
				NodeList messagesList = nthSession.getElementsByTagName("messages");
				if (messagesList != null) {
					Node listNode = messagesList.item(0);
					if ((listNode != null) && (listNode.getNodeType() == Node.ELEMENT_NODE)) {

						messagesElement = (Element)listNode;

						NodeList messages = messagesElement.getElementsByTagName("message");
						if (messages != null)
						{
							this.messageNodes = messages;
							int nBatchCount = messages.getLength();

							// A session is recorded as used as soon as it has a message list, even
							// an empty one.
							arrSessionIndex[sessionIndex++] = i;

							++nHowManySessionsUsed;
							for (int j = nBatchCount - 1; (j>=0) && (!bLoadCompleted); j--)
							{
								if (nHowManyMsgsRetrieved < maxPageSize)
								{
									++nHowManyMsgsRetrieved;
									arrMessageIndex[msgIndex++] = j;
									if (nHowManyMsgsRetrieved == maxPageSize)
									{
										bLoadCompleted = true;
										break;
									}
								}
								else
								{
									bLoadCompleted = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		IdList indexRange = new IdList();
		indexRange.setCount(nHowManyMsgsRetrieved);
		indexRange.setTotal(nHowManySessionsUsed);
		indexRange.setIds(arrMessageIndex);
		indexRange.setExtraIds(arrSessionIndex);
		return indexRange;
	}

	/**
	 * Counts messages in a session
	 * @param index
	 * @return message count for session
	 */
	public int countMessages(int index){
		// Returns 0 for no loaded sessions, an index past the end, or a session without messages.
		int messageCount = 0;
		if (sessionNodes == null) {
		 return 0;
		}

		Element messagesElement = null;
		Element nthSession = (Element) this.sessionNodes.item(index);

		if (nthSession != null) {
			// OK, we have our session. But do we have some messages?
			NodeList messagesList = nthSession.getElementsByTagName("messages");
			if (messagesList != null) {
				Node listNode = messagesList.item(0);
				if ((listNode != null) && (listNode.getNodeType() == Node.ELEMENT_NODE)) {
					messagesElement = (Element) listNode;
					NodeList newMessagesList = messagesElement.getElementsByTagName("message");
					if (newMessagesList != null) {
						// As a side effect, the next getMessage call reads from this session.
						if (messageNodes != null)
							messageNodes = null;
							this.messageNodes = newMessagesList;
							messageCount = messageNodes.getLength();
					}
				}
			}
		}
		return messageCount;
	}

	/**
	 * Returns message present at a given position in a message array
	 * @param messageIndex index
	 * @return message content
	 */
	public PropertyEntry getMessage(int messageIndex){
		if (messageNodes == null) {
		 return null;
		}
		Node foundNode = this.messageNodes.item(messageIndex);
		PropertyEntry msgRec = null;

		if ((foundNode != null) && (foundNode.getNodeType() == Node.ELEMENT_NODE)) {
			msgRec = new PropertyEntry();

		Element element = (Element) foundNode;
			// Get the info out of the message
			String sender = getElementText(element, "sender");
			if (sender != null)
				msgRec.setKey(sender);

			String time = getElementText(element, "time");
			if (time != null)
				msgRec.setType(time);

			String messageText = getElementText(element, "text");
			if (messageText != null)
				msgRec.setValue(messageText);
		}
    return msgRec;
  }

	/**
	 * Return the number of recipients of a group chat session, or -1 if no sessions are loaded.
	 * @param index
	 * @return recipient count for session
	 */
	public int countRecipients(int index){
		int recipientCount = 0;

		// Returns -1 only when no sessions are loaded. A session without a recipients element
		// gives 0.
		if (sessionNodes == null){
		 return -1;
		}

		Element sessionNode = (Element) this.sessionNodes.item(index);
		if (sessionNode != null) {
			NodeList recipentsNodeList = sessionNode.getElementsByTagName("recipients");
			if (recipentsNodeList != null) {
				Node listNode = recipentsNodeList.item(0);
				if ((listNode != null) && (listNode.getNodeType() == Node.ELEMENT_NODE)) {
					Element recipientsElement = (Element) listNode;
					NodeList recipents = recipientsElement.getElementsByTagName("user");
					if (recipents != null) {
						// As a side effect, the next getRecipient call reads from this session.
						if (recipientNodes != null)
						recipientNodes = null;
						recipientNodes = recipents;
						recipientCount = recipientNodes.getLength();
					}
				}
			}
		}
		return recipientCount;
	}

	/**
	 * Returns recipient present at a given position in a message array
 * @param recipientIndex
	 * @return recipient name
	 */
	public String getRecipient (int recipientIndex){
		if (recipientNodes == null){
			return null;
		}
		Node foundNode = this.recipientNodes.item(recipientIndex);
		String recipient = null;
		if ((foundNode != null) && (foundNode.getNodeType() == Node.ELEMENT_NODE)) {
			Element element = (Element) foundNode;
			Node textNode = element.getFirstChild();
			if (textNode != null)
				recipient = textNode.getNodeValue();
		}
    return recipient;
  }

	/**
 * Returns the number of chat sessions
	 * @param mailbox object
	 * @return count of sessions
 * @throws ChatException
	 */
	public int getSessionCount(HistoryFile mailbox) throws ChatException {

    // The file is read only when no document is in memory, so sessions added in memory are counted
    // too.
    if (document == null && !loadFile(mailbox.getPath()))
		{
			return -1;
		}
		if (!loadSessions())
		 return -1;

		return sessionNodes.getLength();
	}

	/**
	 * Just selects the sessions nodes for now.
 * @return true if session nodes were selected, false otherwise
	*/
	private boolean loadSessions() {
		// no file/doc! return.
		if (document == null) return false;
		sessionNodes = document.getElementsByTagName("session");
		if (sessionNodes != null) return true;
		else return false;
	}

	/**
 * Retrieves text in an element
	 * @param e
	 * @param tag
	 * @return text inside the element
	*/
	public String getElementText(Element e, String tag) {
		String stringValue = null;
		// The tag is searched among all descendants, and only the first match is used. Only its
		// first child node's value is returned, so text split across several nodes comes back
		// partial.
		NodeList children = e.getElementsByTagName(tag);

		if (children != null) {
		 e = (Element) children.item(0);
		 if (e != null) {
		 Node child = e.getFirstChild();
		 if (child != null) {
		 stringValue = child.getNodeValue();
		 }
		}
		}
		return stringValue;
	}

	/**
	 * Parses a 24-hour timestamp of the form yyyy-MM-ddTHH:mm:ss
	 * @param timeString time string in the format specified above
	 * @return Date object corresponding to date in input string, null if error.
	*/

	private static Date parseTimestamp (String timeString){
		int year, month, day, hour, minute, second;

		year = parseYear(timeString);
		if (year < 0) return null;

		month = parseMonth(timeString);
		if (month < 0) return null;

		day = parseDay(timeString);
		if (day < 0) return null;

		hour = parseHour(timeString);
		if (hour < 0) return null;

		minute = parseMinute(timeString);
		if (minute < 0) return null;

		second = parseSecond(timeString);

		if (second < 0)
		 return null;

		// Calendar months are zero-based, hence month - 1.
		GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = calendar.getTime();
		// Adding ZONE_OFFSET makes the result equal to reading the fields as UTC, with no daylight
		// saving applied. For example, in a UTC+8 zone, 10:00 maps to 02:00 UTC, plus 8 hours
		// gives 10:00 UTC.
		int offset = calendar.get(Calendar.ZONE_OFFSET);
		date.setTime(date.getTime() + offset);
		return date;
	}

	/**
	 * Returns number of messages loaded in store so far.
	 * @return number of messages loaded
	*/
	public int getMessageCount() {
		if (document == null) return 0;
		int count = 0;
		NodeList messageList = document.getElementsByTagName("message");
		if (messageList != null) count = messageList.getLength();
		return count;
	}

	/**
	* A local method for extracting a numeric string
	* @param yyyymmddhhmmss String
	* @param start Start at.
	* @param end End at.
	* @return integer value of the substring  or -1 if error.
	*/
	private static int parseField(String yyyymmddhhmmss, int start, int end) {
		// make sure we have enough to read something
		if (yyyymmddhhmmss == null || yyyymmddhhmmss.length() < end)
		return -1;

		// Fixed positions follow yyyy-MM-ddTHH:mm:ss: year 0-4, month 5-7, day 8-10, hour 11-13,
		// minute 14-16, second 17-19. Non-digit text gives -1.
		String field = yyyymmddhhmmss.substring(start, end);
		try {
			Integer value = Integer.valueOf(field);
			return value.intValue();
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Parses the day out of a timestamp of the form yyyy-MM-ddTHH:mm:ss
	 * @param timeString time string whose day to retrieve
	 * @return day within a month (1-31)
	 */
	public static int parseDay(String timeString) {
		return parseField(timeString, 8, 10);
	}

	/**
	 * Parses the 24-hour hour out of a timestamp of the form yyyy-MM-ddTHH:mm:ss
	 * @param timeString time string whose hour to retrieve
	 * @return hour within a day (0-23)
	 */
	public static int parseHour(String timeString) {
		return parseField(timeString, 11, 13);
	}

	/**
	 * Parses the minute out of a timestamp of the form yyyy-MM-ddTHH:mm:ss
	 * @param timeString time string whose minute to retrieve
	 * @return minute within an hour (0-59)
	 */
	public static int parseMinute(String timeString) {
		return parseField(timeString, 14, 16);
	}

	/**
	 * Parses the month out of a timestamp
	 * @param timeString time string whose month to retrieve
	 * @return month within a year (1-12)
	 */
	public static int parseMonth(String timeString) {
		return parseField(timeString, 5, 7);
	}

	/**
	 * Parses the second out of a timestamp
	 * @param timeString time string whose second to retrieve
	 * @return second within a minute (0-59)
	 */
	public static int parseSecond(String timeString) {
		return parseField(timeString, 17, 19);
	}

	/**
	 * Parses the year out of a timestamp
	 * @param timeString time string whose year to retrieve
	 * @return year
	 */
	public static int parseYear(String timeString) {
		return parseField(timeString, 0, 4);
	}

	/**
	 * Turns off external entities and external DTD loading where the parser supports it.
	 * @param factory factory to configure
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		try {
			// Each unsupported feature throws ParserConfigurationException. The features after it
			// are then not applied, and parsing goes on with parser defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
	}

	/**
	 * Load a new XML document tree.
	 * @param filename File to open
	 * @return true if the file and its sessions were loaded
	 * @throws ChatException error in opening file
	*/
	private boolean loadFile(String filename) throws ChatException {
		// flag this instance as successfully loaded or not
		boolean functionResult = false;

		// Create the factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		try {
			// Create the builder and parse the file
			documentBuilder = factory.newDocumentBuilder();
			File xmlFile = new File(filename);
			if (!xmlFile.exists())
			throw new ChatException(53508);
			FileInputStream fileStream = new FileInputStream(xmlFile);
			try {
				document = documentBuilder.parse (fileStream);
			}
			finally {
				fileStream.close();
			}

			if (loadSessions()) {
				functionResult = true;
			}
		} // try ...
		catch (ParserConfigurationException e) {
			e.printStackTrace();
			functionResult = false;
		}
		catch (SAXParseException err) {
			System.out.println("\n** Parsing error" + ", line " + err.getLineNumber() + ", uri " + err.getSystemId());
			err.printStackTrace();
			functionResult = false;
		}
		catch (SAXException e) {
			e.printStackTrace();
			functionResult = false;
		}
		catch (IOException e) {
			e.printStackTrace();
			functionResult = false;
		}

		// Rename if load failed
		if (!functionResult) {
			// The old file is moved aside to name + "bad" before throwing 53563. The rename result
			// is not checked.
			File xmlFile = new File(filename);
			if (xmlFile != null) {
				xmlFile.renameTo(new File(filename + "bad"));
				throw new ChatException(53563);
			}
		}
		return functionResult;
	}

	/**
	* Load a new XML document tree.
	* @param filename File to open
	* @param accountType the type of account the load is from
	* @return 0 or an error code
	*/
	private int loadOrCreate(String filename, int accountType) {
		// Assume failure until the document is ready
		int retVal = 53583;

		boolean result;

		// Create the factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		try {
			// Create the builder and parse the file
			documentBuilder = factory.newDocumentBuilder();
			// Is there an existing file by that name?
			File f = new File(filename);
			if (!f.exists()) {
				// Nope, we'll create one.
				result = createDocument(accountType);
				// A new document lives only in memory until written elsewhere. A build failure
				// returns 53583 without renaming anything.
				return result ? 0 : 53583;
			}

			// An existing file keeps its history, and a new session is appended for this run.
			document = documentBuilder.parse (filename);

			// Attempt to find a history element and append to the
			// document if possible.
			result = (findHistory() && appendSession(accountType));
			retVal = result ? 0 : 53583;
		} // try ...
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXParseException err) {
			System.out.println("\n** Parsing error" + ", line " + err.getLineNumber() + ", uri " + err.getSystemId());
			err.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// Parse errors and a missing history element land here alike. 53563 means a fresh document
		// replaced the renamed file, and 53583 remains if even that failed.
		if (retVal == 53583) { // couldn't load a parser, probably, or could not find the history element

			// Rename the file to *bad if the load failed for whatever reason.
			File f = new File(filename);
			if (f != null) {
				f.renameTo(new File(filename + "bad"));
			}

			// Start over with a fresh document.
			if (createDocument(accountType))
			retVal = 53563; // the old file was renamed and a new document was created
		}

		return retVal;
	}
}
