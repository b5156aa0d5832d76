/*
 * Represents one archived session found by ArchiveSearch and loads its contents on demand. The
 * search fills the header fields and a first participant list. The first call to getEntries, or to
 * getItems when no participants are known, sends the session's archive id, file name and length to
 * the server and parses the XML that comes back. Parsing replaces the participant list in items
 * and appends one ArchiveEntry per event to entries, linking each event to a participant by its
 * code.
 */
package com.novell.messenger;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import com.novell.messenger.common.StringCipher;
import org.xml.sax.SAXParseException;

public class ArchiveSession {

    private LoginManager session = null;
    private String name = null;
    private String archiveId = null;
    private String fileName = null;
    private int sessionLength = 0;
    private String description = null;
    private Date date = null;
    private int status = 0;
    private Vector items = null;
    /**
     * Stays null until the contents are first requested; once it is set, getEntries does not load
     * again.
     */
    private Vector entries = null;

    public ArchiveSession(LoginManager session) {

	this.session = session;
	items = new Vector(3);
    }

    public void setName(String name) {

	this.name = name;
    }

    public void setArchiveId(String archiveId) {

	this.archiveId = archiveId;
    }

    public String getArchiveId() {

	return archiveId;
    }

    public void setFileName(String name) {

	this.fileName = name;
    }

    public String getFileName() {

	return fileName;
    }

    public void setSessionLength(int length) {

	this.sessionLength = length;
    }

    public int getSessionLength() {

	return sessionLength;
    }

    public void setDate(Date date) {

	this.date = date;
    }

    public Date getDate() {

	return date;
    }

    public void setStatus(int status) {

	// A status of -1 is stored as 1; any other value is kept as given.
	if(status != -1) {
	    this.status = status;
	} else {
	    this.status = 1;
	}
    }

    public int getStatus() {

	return status;
    }

    public void addItem(UserSummary item) {

	if(item != null)
	    items.addElement(item);
    }

    public Enumeration getItems() {

	// Loads the session only when no participants are known and entries has not been created yet.
	if(items.size() == 0 && entries == null) {
	    openSession();
	}
	return items.elements();
    }

    public void setDescription(String description) {

	this.description = description;
    }

    public String getDescription() {

	return description;
    }

    public Enumeration getEntries() {

	if(entries == null) {
	    // entries must exist before openSession runs, because parsing appends each event to it;
	    // creating it first also keeps a failed load from being retried.
	    entries = new Vector(3);

	    openSession();
	}
	return entries.elements();
    }

    /**
     * Returns a translated result code that neither caller reads; on failure the lists keep
     * whatever they already held.
     */
    private int openSession() {

	int ccode = 0;

	MessengerConnection connection = session.getConnection();
	if(connection == null) {
	    return 53505;
	}
	FieldList request = new FieldList();

	String xml = null;
	StringBuffer sb = null;
	try {
	    sb = new StringBuffer();
	    sb.append("<info>");
	    sb.append("<aid>").append(getArchiveId()).append("</aid>");
	    sb.append("<file>").append(getFileName()).append("</file>");
	    sb.append("<slen>").append(getSessionLength()).append("</slen>");
	    sb.append("</info>");

	    xml = sb.toString();

	    xml = StringCipher.encrypt(1, xml);

	    request.addStringField("NM_A_SZ_SUMMARY_XML", 0, 0, xml);

	} catch(Exception exp) {
	    // If encryption fails, the request is still sent, only without the summary field.
	    exp.printStackTrace();
	}

	ResponseStatus response = new ResponseStatus();
	ccode = connection.dispatch("getarcsession", request, response);
	if(ccode == 0) {

	    ccode = response.getResultCode();
	    if(ccode == 0) {

		FieldList titleList = response.getResponse();
		ContactAttribute contentAttr = titleList
			.findField("NM_A_SZ_SESSION_XML");
		if(contentAttr != null) {

		    try {
			xml = (String)contentAttr.getValue();
			xml = StringCipher.decrypt(1, xml);

			parseSessionXml(xml);
		    } catch(SAXParseException sax) {
			ccode = 53563;
		    } catch(Exception exp) {
			exp.printStackTrace();
		    }
		}
	    }
	}
	return LoginManager.translateError(ccode);
    }

    /**
     * Linear scan for the participant whose code equals the given index; returns null when none
     * matches.
     */
    private UserSummary findItemByType(int objectId) {

	UserSummary summary = null;

	int count = items.size();
	for(int i = 0; count > i; i++) {
	    summary = (UserSummary)items.get(i);
	    if(summary.getCode() == objectId)
		return summary;
	}
	return null;
    }

    private void readFirstItem(ArchiveEntry conv, XmlResponseParser parser) {

	// The no-argument selectUser reports whether a user is present; if none is, the entry's first
	// user stays unset.
	if(parser.selectUser()) {

	    UserSummary firstItem = new UserSummary();
	    copyItemFields(firstItem, parser);

	    conv.setFirst(firstItem);
	}
    }

    private void readSecondItem(ArchiveEntry conv, XmlResponseParser parser) {

	if(parser.selectUser()) {

	    UserSummary secondItem = new UserSummary();
	    copyItemFields(secondItem, parser);

	    conv.setSecond(secondItem);
	}
    }

    private void readEntry(ArchiveEntry conv, XmlResponseParser parser, int index) {

	int objectId = 0;

	parser.selectEvent(index);
	int type = parser.getPartType();
	conv.setKind(type);

	Date date = parser.getPartTime();
	if(date != null) {
	    conv.setDate(date);
	}

	objectId = parser.getPartIndex();
	// A non-negative index points to a participant already read, since parseSessionXml fills items
	// before it reads events. Otherwise, type 1 events carry their own user.
	if(objectId >= 0) {
	    // Assumes it has been read.
	    conv.setFirst(findItemByType(objectId));
	} else if(type == 1) {
	    readFirstItem(conv, parser);
	}
	String title = parser.getRobotsNoindex();
	if(title != null)
	    conv.setTitle(title);

	String message = parser.getPartText();
	if(message != null)
	    conv.setOwner(message);

	// Type 4 events also carry a second user.
	if(type == 4) {
	    readSecondItem(conv, parser);
	}
    }

    private void readItem(UserSummary summary, XmlResponseParser parser, int index) {

	parser.selectUser(index);
	copyItemFields(summary, parser);
    }

    private void copyItemFields(UserSummary summary, XmlResponseParser parser) {

	summary.setCommonName(parser.getUserUid());
	summary.setGivenName(parser.getUserDn());
	summary.setSurname(parser.getUserFn());
	summary.setUserId(parser.getUserLn());
	summary.setDepartment(parser.getUserName());
	// findItemByType later matches event part indexes against this pidx code.
	summary.setCode(parser.getUserPidx());
    }

    private void parseSessionXml(String xml) throws SAXParseException {

	// The malformed event tag is repaired before parsing so the parser can read the document.
	xml = fixEventTag(xml);

	XmlResponseParser parser = new XmlResponseParser();
	if(parser.parseDocument(xml)) {

	    // Clear the global parts.
	    items.clear();

	    // Process the users/parts.
	    int parts = parser.countDocumentUsers();
	    for (int j = 0; parts > j; j++) {
		UserSummary summary = new UserSummary();
		readItem(summary, parser, j);
		items.addElement(summary);
	    }

	    // Process the events.
	    int events = parser.countEvents();
	    for (int j = 0; events > j; j++) {
		// Events are appended rather than replaced, so entries only grows across loads.
		ArchiveEntry conv = new ArchiveEntry();
		readEntry(conv, parser, j);
		entries.addElement(conv);
	    }
	}
    }

    /**
     * Replaces only the first occurrence: ...<evt type="9"</evt>... becomes ...<evt
     * type="9"></evt>..., and the text before and after is kept. With no match, the input is
     * returned unchanged.
     */
    private String fixEventTag(String xml) {

	// Find the location of the erroneous XML Tag
	String bad = "<evt type=\"9\"</evt>";
	int offset = xml.indexOf(bad);
	String good = xml;
	if(offset >= 0) {
	    String sub = xml.substring(0, offset);

	    sub += "<evt type=\"9\"></evt>";
	    sub += xml.substring(offset + bad.length(), xml.length());

	    good = sub;
	}
	return good;
    }

    public String toString() {

	StringBuffer sb = new StringBuffer(64);
	sb.append(name);
	sb.append(", ").append(archiveId);
	sb.append(", ").append(fileName);
	sb.append(", ").append(date);
	sb.append(", ").append(description);

	return sb.toString();
    }
}
