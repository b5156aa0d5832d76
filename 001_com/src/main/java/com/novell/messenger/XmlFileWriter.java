package com.novell.messenger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides support for saving an XML document to a file.
 */
public class XmlFileWriter
{
	/**
	 * The XML document tree
	 */
	protected Document document = null;
	
	/**
	 * The document builder
	 */
	protected DocumentBuilder documentBuilder = null;

	/**
	 * The 'Messenger' element
	 */
	protected Element messengerElement = null;

	/**
	 * Set when a write to the current file stream fails
	 */
	private boolean writeFailed = false;

	public XmlFileWriter()
	{
	}

	/**
	 * Create a root element for the XML document.
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean createRootElement()
	{
		// A document must already be in the field. Nothing here creates one, so with none this
		// returns false.
		if (document == null)
		{
			return false;
		}

		boolean success = false;		

		Element docRoot = document.createElement("Novell");
		if (docRoot != null)
		{
			document.appendChild(docRoot);
			// Kept in a field so callers can add children under the Messenger element.
			messengerElement = document.createElement("Messenger");
			if (messengerElement != null)
			{
				docRoot.appendChild(messengerElement);
				messengerElement.setAttribute("version", "1.0");
				success = true;
			}
		}
		
		return success;
	}

	/**
	 * Save the current document to a file.
	 * 
	 * @param filePath the fully qualified path for the file.
	 * @return 0 if successful, error code otherwise
	 */
	public int saveToFile(String filePath)
	{
		int returnCode = 0;
		
		File historyFile = new File(filePath);
		if (historyFile == null)
		{
			return 0xd107;
		}
		
		try
		{
			boolean success = true;
			if (!historyFile.exists())
			{
				success = historyFile.createNewFile();
			}
			
			if (!success)
			{
				return 0xd107;
			}
			// Opening the stream truncates an existing file, so each save rewrites the whole
			// document.
			FileOutputStream fileStream = new FileOutputStream(historyFile);
			writeFailed = false;
			writeDocument(fileStream);
			fileStream.close();
			if (writeFailed)
			{
				returnCode = 0xd107;
			}
			// The document is dropped after writing. A later save still opens and empties the file
			// but writes nothing until a new document is set.
			document = null;
		}
		catch (FileNotFoundException e)
		{
			returnCode = 0xd107;
		}
		catch (IOException e)
		{
			returnCode = 0xd107;
		}

		return returnCode;
	}

	private void writeAttributes(FileOutputStream fileStream, Element element)
	{
		NamedNodeMap attrMap = element.getAttributes();
		int count = attrMap.getLength();

		for (int i = 0; i < count; i++)
		{
			Node attrNode = attrMap.item(i);
			if (attrNode != null)
			{
				String attrName = attrNode.getNodeName();
				String attrValue = attrNode.getNodeValue();
				// Written as name="value" with a leading space. The value is escaped because it
				// sits between double quotes.
				writeText(fileStream, new StringBuffer().append(' ').append(attrName).append('=').append('"').append(escapeXml(attrValue)).append('"').toString());
			}
		}
	}

	private void writeDocument(FileOutputStream fileStream)
	{
		if (document == null)
		{
			return;
		}
		
		writeText(fileStream, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		Element root = document.getDocumentElement();
		writeElement(fileStream, root);
	}

	private void writeElement(FileOutputStream fileStream, Element element)
	{
		String elementName = element.getTagName();
		String elementValue = "";
		writeText(fileStream, new StringBuffer().append("<").append(elementName).toString());
		writeAttributes(fileStream, element);
		writeText(fileStream, ">");
		NodeList children = element.getChildNodes();
		int childCount = children.getLength();
		
		// text and CDATA child nodes are written in document order
		for (int i = 0; i < childCount; i++)
		{
			elementValue = "";
			Node child = children.item(i);
			if (child != null)
			{
				short type = child.getNodeType();
				if (type == Node.ELEMENT_NODE)
				{
					writeElement(fileStream, (Element)child);
				}
				else if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE)
				{
					writeText(fileStream, escapeXml(child.getNodeValue()));
				}
			}
		}
		if (elementValue.length() > 0)
		{
			writeText(fileStream, escapeXml(elementValue));
		}
		writeText(fileStream, new StringBuffer().append("</").append(elementName).append(">").toString());
	}

	// Escapes characters that have a special meaning in XML markup
	private static String escapeXml(String text)
	{
		if (text == null)
		{
			return null;
		}
		// The ampersand must be replaced first. Otherwise "<" would become "&lt;" and then
		// "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Write errors are printed and recorded so saveToFile can report them.
	 */
	private void writeText(FileOutputStream fileStream, String text)
	{
		try
		{
			// Encoded as UTF-8 to match the declaration written first by writeDocument.
			fileStream.write(text.getBytes("UTF-8"));
		}
		catch (FileNotFoundException e)
		{
			writeFailed = true;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			writeFailed = true;
			e.printStackTrace();
		}
	}
}
