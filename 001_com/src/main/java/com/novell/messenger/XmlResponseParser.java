package com.novell.messenger;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parser for XML content received from Messenger server.
 *
 * Convenience methods are available to simplify XML parsing 
 * of the various response types.
 *
 */
public class XmlResponseParser {

	private Document document = null;
	private Element convElement = null;
	private Element partElement = null;
	private Element infoElement = null;
	private Element itemElement = null;
	private Element userElement = null;
	private NodeList partNodes = null;
	private NodeList hitNodes = null;
	private NodeList userNodes = null;

	/**
	 * The value is hexadecimal seconds since the epoch. For example, "3c" is 60 s, giving
	 * Date(60000). A null or non-hex value yields null.
	 */
	private Date parseHexDate(String hexstring) {
		try {
			long millis = Long.parseLong(hexstring, 16);
			return new Date(millis * 1000);
		}
		catch (Exception ex) {}
		return null;
	}

	// Convert string to integer.
	private int parseInt(String value) {
		// Throws NumberFormatException for null, empty or non-numeric text. getPartType and
		// getSlen pass their value without checking it first.
		return Integer.valueOf(value);
	}

	/**
	 * Select an item from the list of "<hit>" elements.
	 *
	 */
	public void selectHit(int index) {
		// The index should fall in 0..countHits()-1. A node that is not an element leaves the
		// previous hit selected.
		Node node = this.hitNodes.item(index);
		short nodeType = node.getNodeType();
		if (node != null && nodeType == Node.ELEMENT_NODE) {
			this.itemElement = (Element)node;
		}
	}

	/**
	 * Get the number of "<hit>" elements in the document.
	 *
	 */
	public int countHits() {
		// This matches "hit" elements at any depth, in document order. It must run before
		// selectHit.
		this.hitNodes = document.getElementsByTagName("hit");
		if (this.hitNodes != null) return this.hitNodes.getLength();
		return -1;
	}
	/**
	 * Get the number of user element in a part.
	 *
	 */
	public int countUsers() {
		// Uses only the first "part" under the selected info element. This list and the one from
		// countDocumentUsers share userNodes, so whichever ran last decides what selectUser(int)
		// indexes.
		NodeList nodes = this.infoElement.getElementsByTagName("part");
		if (nodes != null) {
			Node parent = nodes.item(0);
			if (parent != null && parent.getNodeType() == Node.ELEMENT_NODE) {
				Element partNode = (Element)parent;
				this.userNodes = partNode.getElementsByTagName("usr");
				if (this.userNodes != null) {
					return this.userNodes.getLength();
				}
			}
		}
		return -1;
	}

	/**
	 * Get the "aid" element text.
	 *
	 */
	public String getAid() {
		return this.getChildText("aid");
	}

	/**
	 * Get the "type" attribute of the conversation element.
	 *
	 */
	public int getConvType() {
		// A DOM attribute that is absent reads as an empty string, which is reported as -1.
		String type = convElement.getAttribute("type");
		if (type.length() <= 0) {
			return -1;
		}
		return this.parseInt(type);
	}


	/**
	 * Get the conversation text.
	 *
	 */
	public String getConvValue() {
		if (this.convElement == null) {
			return null;
		}
		// Only the first child node is read, so text split by comments or CDATA returns just its
		// first piece.
		Node node = convElement.getFirstChild();
		if (node != null) {
			return node.getNodeValue();
		}
		return null;
	}

	/**
	 * Get the conversation timestamp.
	 *
	 */
	public Date getConvTime() {
		return this.parseHexDate(convElement.getAttribute("time"));
	}

	/**
	 * Get the currently selected DN.
	 *
	 */
	public String getUserDn() {
		return userElement.getAttribute("dn");
	}

	/**
	 * Get the "<txt>" text of the selected event.
	 *
	 * You need to call selectEvent on the parser before
	 * calling this method.
	 *
	 */
	public String getPartText() {
		String rval = null;
		if (this.partElement == null) return null;
		NodeList nodes = this.partElement.getElementsByTagName("txt");
		if (nodes != null) {
			Element txtNode = (Element)nodes.item(0);
			if (txtNode != null) {
				Node node = txtNode.getFirstChild();
				if (node != null) {
					rval = node.getNodeValue();
				}
			}
		}
		return rval;
	}

	/**
	 * Get the part element "pidx" attribute value.
	 *
	 */
	public int getPartIndex() {
		String value = this.partElement.getAttribute("pidx");
		if (value.length() <= 0) {
			return -1;
		}
		return this.parseInt(value);
	}

	/**
	 * Get the "name" attribute value from a "<usr>" element.
	 * 
	 * You need to call selectUser on the parser before calling
	 * this method.
	 *
	 */
	public String getUserName() {
		return userElement.getAttribute("name");
	}

	/**
	 * Get the "<file>" element text from an "<iteminfo>" item.
	 * 
	 * Call selectIteminfo before calling this method.
	 *
	 */
	public String getFileName() {
		return this.getChildText("file");
	}

	/**
	 * Get the "robots_noindex" element text.
	 *
	 */
	public String getRobotsNoindex() {
		String rval = null;
		if (this.partElement == null) return null;
		// Only CDATA children are returned. Plain text content yields null.
		NodeList nodes = this.partElement.getElementsByTagName("robots_noindex");
		if (nodes != null) {
			Node node = nodes.item(0);
			if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
				NodeList childNodes = node.getChildNodes();
				if (childNodes != null) {
					int size = childNodes.getLength();
					for (int index = 0; index < size; index++) {
						Node child = childNodes.item(index);
						if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
							return child.getNodeValue();
						}
					}
				}
			}
		}
		return rval;
	}

	/**
	 * Get the "time" attribute of the selected event.
	 *
	 * @return The timestamp, null if the attribute is empty.
	 */
	public Date getPartTime() {
		// An empty attribute gives null, and so does a value that is not valid hex.
		String value = this.partElement.getAttribute("time");
		if (value.length() <= 0) {
			return null;
		}
		return this.parseHexDate(value);
	}

	/**
	 * Get the "type" attribute of the selected event.
	 *
	 */
	public int getPartType() {
		return this.parseInt(this.partElement.getAttribute("type"));
	}

	/**
	 * Get the "fn" attribute value from a "<usr>" element.
	 *
	 */
	public String getUserFn() {
		return userElement.getAttribute("fn");
	}

	/**
	 * Get the "ln" attribute value from a "<usr>" element.
	 *
	 */
	public String getUserLn() {
		return userElement.getAttribute("ln");
	}

	/**
	 * Get the "pidx" attribute value of the selected user.
	 *
	 * Call selectUser before calling this method.
	 *
	 */
	public int getUserPidx() {
		String value = userElement.getAttribute("pidx");
		// An absent attribute gives -1.
		if (value.length() > 0) {
			return this.parseInt(value);
		}
		return -1;
	}

	/**
	 * Get the "uid" attribute value from a "<usr>" element.
	 * 
	 * You need to call selectUser on the parser before calling
	 * this method.
	 *
	 */
	public String getUserUid() {
		return userElement.getAttribute("uid");
	}

	/**
	 * Get the "sid" element text.
	 *
	 */
	public String getSid() {
		return this.getChildText("sid");
	}

	/**
	 * Get sub element string value as a numeric value.
	 *
	 */
	public int getSlen() {
		return this.parseInt(this.getChildText("slen"));
	}

	/**
	 * Get the text of a child of the "info" element.
	 *
	 * Use selectIteminfo to select the main "info" element.
	 *
	 * @param tagName The tag name of the desired element.
	 * @return The element value.
	 */
	public String getChildText(String tagName) {
		String rval = null;
		if (this.infoElement == null) return null;
		NodeList nodes = this.infoElement.getElementsByTagName(tagName);
		if (nodes != null) {
			// Takes the first matching descendant at any depth below info, not only direct
			// children.
			Element node = (Element)nodes.item(0);
			if (node != null) {
				Node textNode = node.getFirstChild();
				if (textNode != null) {
					rval = textNode.getNodeValue();
				}
			}
		}
		return rval;
	}

	/**
	 * Get the number of "<usr>" elements in the first "<part>" of the document.
	 *
	 * @return The number of user elements, -1 if error.
	 */
	public int countDocumentUsers() {
		NodeList nodes = this.document.getElementsByTagName("part");
		if (nodes != null) {
			Node parent = nodes.item(0);
			if (parent != null && parent.getNodeType() == Node.ELEMENT_NODE) {
				Element partNode = (Element)parent;
				this.userNodes = partNode.getElementsByTagName("usr");
				if (this.userNodes != null) {
					return this.userNodes.getLength();
				}
			}
		}
		return -1;
	}

	/**
	 * Get the number of "<evt>" elements in the document.
	 *
	 */
	public int countEvents() {
		this.partNodes = this.document.getElementsByTagName("evt");
		if (this.partNodes != null) {
			return this.partNodes.getLength();
		}
		return -1;
	}

	/**
	 * Parse an XML document string.
	 *
	 * @return True if the document was parsed.
	 */
	public boolean parseDocument(String xml) throws SAXParseException {
		boolean status = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities or DTDs.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException unsupported) {
			// The parser does not support these features.
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			StringReader reader = new StringReader(xml);
			// The selected elements are not reset, so they still point into the previous document
			// until they are selected again.
			this.document = builder.parse(new InputSource(reader));
			status = true;
		}
		catch (ParserConfigurationException pc) {
			pc.printStackTrace();
		}
		catch (SAXParseException se) {
			// Only syntax errors reach the caller. Other failures return false and keep the
			// previous document.
			System.out.println("\n** Parsing error, line " + se.getLineNumber() +
					", uri " + se.getSystemId());
			se.printStackTrace();
			throw se;

		}
		catch (SAXException sx) {
			sx.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return status;
	}

	/**
	 * Select the "conv" sub element of an info element.
	 *
	 * Use this method to select data about the conversation associated
	 * with an event.
	 */
	public void selectConv() {
		if (this.infoElement != null) {
			NodeList nodes = this.infoElement.getElementsByTagName("conv");
			if (nodes != null) {
				// With no "conv" child the selection becomes null, and getConvValue then returns
				// null.
				this.convElement = (Element)nodes.item(0);
			}
		}
	}

	/**
	 * Select an event from the list of "<evt>" elements.
	 *
	 */
	public void selectEvent(int index) {
		Node node = this.partNodes.item(index);
		short nodeType = node.getNodeType();
		if (node != null && nodeType == Node.ELEMENT_NODE) {
			this.partElement = (Element)node;
		}
	}

	/**
	 * Select the "info" element of the selected hit's "iteminfo" element.
	 *
	 * Use the other methods to get data from sub elements 
	 * beneath the info element, for example getFileName.
	 */
	public void selectIteminfo() {
		// Requires a prior selectHit. Takes the first "info" of the first "iteminfo". If none is
		// found, the info selection becomes null.
		NodeList nodes = this.itemElement.getElementsByTagName("iteminfo");
		if (nodes != null) {
			Node parent = nodes.item(0);
			if (parent != null && parent.getNodeType() == Node.ELEMENT_NODE) {
				Element infoNode = (Element)parent;
				nodes = infoNode.getElementsByTagName("info");
				if (nodes != null) {
					this.infoElement = (Element)nodes.item(0);
				}
			}
		}
	}

	/**
	 * Select an user from the list of "<usr>" elements.
	 *
	 */
	public void selectUser(int index) {
		// Indexes the list built by the most recent countDocumentUsers or countUsers.
		Node node = this.userNodes.item(index);
		short nodeType = node.getNodeType();
		if (node != null && nodeType == Node.ELEMENT_NODE) {
			this.userElement = (Element)node;
		}
	}

	/**
	 * Select an user element in a part.
	 *
	 * This method selects only one user from a part collection.
	 *
	 */
	public boolean selectUser() {
		if (this.partElement == null) return false;
		boolean rval = false;
		Element userNode = null;
		// Picks the first "usr" of the selected event. When there is none it returns false and the
		// previous user stays selected.
		NodeList nodes = this.partElement.getElementsByTagName("usr");
		if (nodes != null) {
			userNode = (Element)nodes.item(0);
			if (userNode != null) {
				this.userElement = userNode;
				rval = true;
			}
		}
		return rval;
	}
}
