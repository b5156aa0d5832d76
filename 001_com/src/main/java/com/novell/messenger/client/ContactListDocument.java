package com.novell.messenger.client;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This builds and reads the tree Novell > Messenger(version="1.0") > contact_list. Under
 * contact_list sit one root element and any number of folder elements, each holding contact
 * elements with userid and display_name. loadFile() must run first, since every other method uses
 * the document it sets.
 */
public class ContactListDocument
  {
  // --------------------
  // Private
  // --------------------
  
  private Document document;			// the document for the entire tree
  /**
   * The builder is kept from loadFile().
   */
  private DocumentBuilder builder;	// parser for input file
  
  private Element contactListElement;	// main contact list element
  private Element currentFolder;		// current folder element
  private Element rootElement;		// root (folderless) contacts
  /**
   * Set only by locateRoots(); addFolder() does not update it.
   */
  private int folderCount;			// number of folders

  // The list of folder elements is saved here.  Folders are
  // looked up by index to reset the current folder pointer.
  
  private NodeList folderList;
  
  private boolean writeFailed;	// set when a write to the output file fails
  
  //==============================================================
  // Nested class definition
  //==============================================================
    
  static class ContactInfo
    {
    /**
     * Either field stays null when the matching element or its text is absent.
     */
    private String userId;
    private String displayName;
    
    public String getDisplayName()
      {
      return displayName;
      }
    
    public String getUserId()
      {
      return userId;
      }
      
    public void setDisplayName(String newDisplayName)
      {
      displayName = newDisplayName;
      }
      
    public void setUserId(String newUserId)
      {
      userId = newUserId;
      }
    }
  
  //==============================================================
  // Helper for add* methods.  This adds a "generic" contact
  // element to the document at the specified location.  It
  // creates the contact subelements as well.
  //==============================================================
  
  private boolean addContactFields(Element element, String displayName,
    String userId)
    {
    // Create and add the userid field
    
    final Element userIdElement = document.createElement("userid");
	
 	if (userIdElement != null)
  	  {
      // userid is appended before display_name. Reading searches by tag name, so the order matters
      // only for the written file.
      element.appendChild(userIdElement);
      // A null value leaves an empty element. When read back it has no first child, so the field
      // comes back as null.
      if (userId != null)
        { // if null, nothing to unwrap
        userIdElement.appendChild(document.createTextNode(userId));
        }

      // Create and add the display name field
      
      final Element displayElement = document.createElement("display_name");
      if (displayElement != null)
        {
        element.appendChild(displayElement);
        if (displayName != null)
          { // if null, nothing to unwrap
          displayElement.appendChild(
            document.createTextNode(displayName));
          }
        return true;
        }
      }
      
    return false;
    }
    
  //==============================================================
  // Adds a contact folder to the contact list and makes it
  // the new current folder for contacts
  //==============================================================
  
  public boolean addFolder(String folderName)
    {
    final Element folderElement = document.createElement("folder");

 	if (folderElement != null)
  	  {
      contactListElement.appendChild(folderElement);
      folderElement.setAttribute("name", folderName);
      
      // The new folder becomes current so that addContact() calls fill it. folderList and
      // folderCount do not change until loadContactList().
      currentFolder = folderElement;
      return true;
      }

    return false;
    }
    
  //==============================================================
  // Adds a contact to the current folder.  The element must
  // already exist (folder added).
  //==============================================================
  
  public boolean addContact(String displayName, String userId)
    {
    final Element contactElement = document.createElement("contact");

 	if (contactElement != null)
  	  {
      // A current folder is required, set by addFolder() or selectFolder(); otherwise this throws
      // NullPointerException.
      currentFolder.appendChild(contactElement);
      return addContactFields(contactElement, displayName, userId);
      }

    return false;
    }
    
  //==============================================================
  // Adds the special "root" folder (contacts not in a folder) to
  // the contact list document.  It should be added first (just
  // after the root).
  //==============================================================
  
  public boolean addRoot()
    {
    // Make the new root element
    
    rootElement = document.createElement("root");
    
	if (rootElement != null)
	  {
      contactListElement.appendChild(rootElement);
	  return true;
	  }
	
    return false;
    }
    
  //==============================================================
  // Adds a contact to the root folder.  The element must
  // already exist (root added).
  //==============================================================
  
  public boolean addRootContact(String displayName, String userId)
    {
    final Element contactElement = document.createElement("contact");
 	
 	if (contactElement != null)
  	  {
      // rootElement must already be set, by addRoot() or by loadContactList().
      rootElement.appendChild(contactElement);
      return addContactFields(contactElement, displayName, userId);
      }

    return false;
    }
  
  //==============================================================
  // This creates the basic (base) document that forms the contact
  // list.  No folders or contacts -- just the basics.
  //==============================================================
  
  public boolean createDocument()
    {
    // Make the top level elements
    
    final Element novellElement = document.createElement("Novell");
	
  	if (novellElement != null)
  	  {
      // This requires an empty document, such as the one loadFile(null) creates. DOM allows only
      // one document element, so a second one is rejected.
      document.appendChild(novellElement);
      
      final Element messengerElement = document.createElement("Messenger");
	
 	  if (messengerElement != null)
  	    {
        novellElement.appendChild(messengerElement);
      
        messengerElement.setAttribute("version", "1.0");
    
  	    contactListElement = document.createElement("contact_list");
	
 	    if (contactListElement != null)
   	      {
          messengerElement.appendChild(contactListElement);
      
    	  return true;
          }
        }
      }

    return false;
    }
    
  //==============================================================
  // The XML document as parsed has very little white space in it
  // that we can use as a formatting reference.  This adds
  // tabs and EOL characters to make the output a bit more readable.
  //==============================================================
  
  private String reformatXml(char data[])
    {
    final char bracketLeft = '<';
    final char bracketRight = '>';
    final char CR = '\r';
    final char LF = '\n';
    final String tabString = "\t";
    
    String reformatted = "";
    String currentElement;
    String temp;

    int index = 0;
    boolean done = false;
    boolean indent;
    
    int level;
    char currentChar;
        
    // Make a string for easier processing
    
    currentElement = new String(data);
    
    // Process the XML text from beginning to end
    
    while (! done)
      {
      indent = true;	// default is to indent
      
      // Worked example: "<root><contact><userid>bob</userid>" becomes three tabs and "<root>",
      // CR/LF, four tabs and "<contact>", CR/LF, five tabs and "<userid>bob</userid>". Text
      // between tags is copied as is, and a tag following text is not indented.
      currentChar = currentElement.charAt(0);
	
      if (currentChar != bracketLeft)
        {
	    // An existing CR/LF pair is emitted once, and the tag after it is still indented.
	    if (currentChar == CR && currentElement.charAt(1) == LF)
		  { // handle CR/LF pairings
		  currentElement = currentElement.substring(2);
		  currentChar = currentElement.charAt(0);
		  reformatted = reformatted + "\r\n";	// put out an EOL
		  }
	    if (currentChar != bracketLeft)
	      { // we're not looking at a tag; grab characters
	      // until we find the next tag
	    
	      indent = false;
	      index = currentElement.indexOf(bracketLeft);
            
          if (index >= 0)
            {
            temp = currentElement.substring(0, index);
            reformatted = reformatted + temp;
            currentElement = currentElement.substring(index);
            }
          }
        }
        
      if (index >= 0)
        {
        // The slash of a closing tag is skipped so that it gets the same tab level as its opening
        // tag.
        if (currentElement.charAt(1) == '/')
          temp = currentElement.substring(2);
        else
          temp = currentElement.substring(1);

        level = getTagLevel(temp);
        
		if (indent)
		  { // indent this line making it look neater
          for (int i=0; i < level; i++)
            reformatted = reformatted + tabString;
    	  }
        
        index = currentElement.indexOf(bracketRight);
        // The index moves past '>' so the whole tag is copied.
        index++;	// include the closing tag
        
        temp = currentElement.substring(0, index);
        reformatted = reformatted + temp;
        currentElement = currentElement.substring(index);
        
        if (currentElement.length() > 0)
          currentChar = currentElement.charAt(0);
        else
          {
          currentChar = bracketRight;
          done = true;	// the trick is to let this happen
          }		// 1 time AFTER we've reached the end
			
        // A line break is added only between two adjacent tags, which keeps text and its closing
        // tag on one line.
        if (currentChar == bracketLeft)
          reformatted = reformatted + "\r\n";
        }
      else
        done = true;	// no more tags!
      }	// close "while"
        
    return reformatted;
    }
    
  //==============================================================
  // This counts the number of contact subelements that are
  // children of the specified element.  It uses the same
  // general logic as getContact() -- get a node, a subelement,
  // and the text of under the subelement.
  //==============================================================
  
  private int countElementChildren(Element element)
    {
    int totalNodes;
	NodeList childNodeList;
    
    // Check the child nodes and count only the ELEMENT children
    // (nested ELEMENTs under the current element)
	
    totalNodes = 0;

	// Only element children are counted, so whitespace text nodes between contacts are not
	// included.
	childNodeList = element.getChildNodes();
	if (childNodeList != null)
	  {
	  final int totalChildren = childNodeList.getLength();
	  for (int i=0; i < totalChildren; i++)
	    {
    	final Node theNode = childNodeList.item(i);
  	    if (theNode.getNodeType() == Node.ELEMENT_NODE)
	  	  totalNodes++;
	    }
      }
    
    return totalNodes;
	}

  //==============================================================
  // Return information for contact number [index] in the specified
  // (passed) element.
  //==============================================================
  
  private ContactInfo getContactInfo(Element element,int index)
    {
    // make sure we have the src argument for the current
	// folder/contact list element location
	
	if (element == null)
	  throw new IllegalArgumentException(
	    "invalid folder argument in getContactInfo");
	
	// define the local (return value) variables

    ContactInfo contactInfo;
    Element theElement;
    Element displayNameElement;
    Element userIdElement;
	
	Node theNode;
	short nodeType;
	String nodeText;
	NodeList childNodeList;
	NodeList nodeList;
	Node childNode;
	
	// Now get the layout.  This lives under the selected folder
	// as <contact> subelements.  The body of the group of elements
	// encloses the attributes.  The text for each attribute is
	// under the attribute tag itself.
    
    contactInfo = new ContactInfo();
    
    childNodeList = element.getChildNodes();
    if (childNodeList != null)
      {
      // The index runs over all child nodes, text nodes included, so it matches
      // getCurrentChildNodes(), not countContacts(). A non-element node at that index gives null.
      theNode = childNodeList.item(index);	// it's a child of this folder
      nodeType = (theNode != null) ? theNode.getNodeType() : 0;
      if ( (theNode != null) && (nodeType == Node.ELEMENT_NODE) )
        {
        theElement = (Element) theNode;
        
        // now that we found the contact element (finally!) look
        // for the userid and extract the userid value

        nodeList = theElement.getElementsByTagName("userid");
        if (nodeList != null)
          {
          // Only the first userid descendant is used.
          userIdElement = (Element) nodeList.item(0);

          if (userIdElement != null)
            {
            childNode = userIdElement.getFirstChild();
            if (childNode != null)
              {
              // Only the first child node's value is taken as the text.
              nodeText = childNode.getNodeValue();
              if (nodeText != null)
                {
                if (nodeText.length() >= 0)
                  contactInfo.setUserId(nodeText);
                }
              }
            }
          }

        // now look for the display name and extract the name

        nodeList = theElement.getElementsByTagName("display_name");
        if (nodeList != null)
          {
          displayNameElement = (Element) nodeList.item(0);

          if (displayNameElement != null)
            {
            childNode = displayNameElement.getFirstChild();
            if (childNode != null)
              {
              nodeText = childNode.getNodeValue();
              if (nodeText != null)
                {
                if (nodeText.length() >= 0)
                  contactInfo.setDisplayName(nodeText);
                }
              }
            }
          }
          
        // A contact is returned even if both fields are still null.
        return contactInfo;
        }
      }
        
    return null;	// something failed   
    } 
  
  //==============================================================
  // Reloads the internal list structures to reflect the latest
  // contact list.
  //==============================================================

  public boolean loadContactList()
    {
    final NodeList list = document.getElementsByTagName("contact_list");
    if (list != null)
	  {
	  // Only the first contact_list is used. locateRoots() then picks up the root and folder
	  // elements, and the call fails when no root element exists.
	  contactListElement = (Element) list.item(0);
      if (contactListElement != null)
        return locateRoots();
      }
    
    return false;
    }



  //==============================================================
  // Returns the number of folders (top level) in the contact
  // list.  This system does not support contact sublists.
  //==============================================================
  
  public int getFolderCount()
    {
    return folderCount;
    }

  //==============================================================
  // Returns the number of contacts in the current folder
  //==============================================================
  
  public int countContacts()
    {
    // A current folder must be set; a null folder throws NullPointerException.
    return countElementChildren(currentFolder);
	}

  //==============================================================
  // Returns the contact information for the specified (0-based)
  // child element contained within the current folder.
  //==============================================================
  
  public ContactInfo getContact(int index)
    {
    if (currentFolder == null)
	  return null;
	else
	  return getContactInfo(currentFolder, index);
	}

  //==============================================================
  // Returns the actual number of children under the current node
  // (this can be any element).
  //==============================================================
  
  public int getCurrentChildNodes()
    {
	return countChildNodes(currentFolder);
	}

  //==============================================================
  // Returns the name of the currently selected folder
  //==============================================================
  
  public String getFolderName()
    {
    if (currentFolder == null)
	  return "";
	else
	  return currentFolder.getAttribute("name");
	}

  //==============================================================
  // This returns the nesting level for the specified XML tag
  // within the contact list document structure.  This is
  // used to allow subnests (contacts under folders, folders
  // under folders, etc).
  //==============================================================
  
  private int getTagLevel(String element)
    {
    // 0 means the item should be at the very left margin of
    // the page
    
    if (element.regionMatches(true, 0, "?xml", 0, "?xml".length()) )
      {
      // Tags are matched case-insensitively by prefix, and unknown tags fall through to level 0.
      return 0;
      }
    else 
      if (element.regionMatches(true, 0, "Novell", 0, "Novell".length()) )
        {
        return 0;
        }
      else 
        if (element.regionMatches(true, 0, "Messenger", 0, "Messenger".length()) )
          {
          return 1;
          }
        else 
          if (element.regionMatches(true, 0, "contact_list",
            0, "contact_list".length()) )
            {
            // contact_list has to be tested before contact, because the prefix test for contact
            // also matches contact_list.
            return 2;
            }
          else 
            if (element.regionMatches(true, 0, "root", 0, "root".length()) )
              {
              return 3;
              }
            else 
              if (element.regionMatches(true, 0, "folder",
                0, "folder".length()) )
                {
                return 3;
                }
              else 
                if (element.regionMatches(true, 0, "contact",
                  0, "contact".length()) )
                  {
                  return 4;
                  }
                else 
                  if (element.regionMatches(true, 0, "userid", 0, "userid".length()) )
                    {
                    return 5;
                    }
                  else 
                    if (element.regionMatches(true, 0, "display_name",
                      0, "display_name".length()) )
                      {
                      return 5;
                      }
                    else 
                      {  
                      return 0;
                      }
    }
    
  //==============================================================
  // This returns the ACTUAL number of children under the current
  // element.  This can be any element.
  //==============================================================
 
  private int countChildNodes(Element element)
    {
  	NodeList childNodeList;

  	// Check the child nodes and get the info we need
      
    childNodeList = element.getChildNodes();
    if (childNodeList != null)
      return childNodeList.getLength();
    else
      return 0;
	}
	
  //==============================================================
  // This counts the number of contact subelements that are
  // children of the root element.
  //==============================================================
  
  public int getRootContactCount()
    {
	return countElementChildren(rootElement);
	}

  //==============================================================
  // Return information for contact number [index] under the
  // root level.  Throws if there is no root element.
  //==============================================================

  public ContactInfo getRootContact(int index)
    {
	return getContactInfo(rootElement,index);
	}
  
  //==============================================================
  // Returns the actual number of children under the root element.
  //==============================================================
  
  public int countRootChildNodes()
    {
	return countChildNodes(rootElement);
	}

  //==============================================================
  // Reads and parses the specified file into the defined tree
  // (document) structure.  If the file is null, a new "blank"
  // document is created instead.
  //==============================================================
  
  public boolean loadFile(String fileName)
    {
    final DocumentBuilderFactory factory;
    File inputFile;
    FileInputStream fileInputStream;
    boolean success;
    
    success = false;	// this is the default
    factory = DocumentBuilderFactory.newInstance();

    // Do not resolve external entities or DTDs
    
    try
      {
      // External general and parameter entities and external DTD loading are switched off. A
      // parser that lacks these features leaves its defaults in place, and loading continues.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
    catch (ParserConfigurationException e)
      {
      // the parser does not support these features
      }
    
    try
      {
      builder = factory.newDocumentBuilder();
      // A null name gives an empty document for createDocument() to fill.
      if (fileName == null)
        document = builder.newDocument();
      else
        {
        inputFile = new File(fileName);
        if (inputFile != null)
          {
          fileInputStream = new FileInputStream(inputFile);
          document = builder.parse(fileInputStream);
          }
        }
      // Any exception skips this line, so false is returned and the previous document is left as
      // it was.
      success = true;
      }
    catch (ParserConfigurationException e)
      {
      e.printStackTrace();
      }
    catch (SAXParseException e)
      {
      System.out.println ("\n** Parsing error" + ", line " 
        + e.getLineNumber() + ", uri " + e.getSystemId() );
      e.printStackTrace();
      }
    catch (SAXException e)
      {
      e.printStackTrace();
      }
    catch (IOException e)
      {
      e.printStackTrace();
      }
    
    return success;
    }

  //==============================================================
  // Reformat the file (should only be used immediately after
  // a contact list is freshly written to disk, or immediately
  // after it is loaded off disk -- best place is after saving a
  // contact list after modifying it, or immediately after
  // loading one).
  //==============================================================
  
  public void reformatFile(String fileName)
    {
    FileInputStream inputStream = null;
    InputStreamReader reader;
    OutputStreamWriter writer;
    FileOutputStream outputStream = null;
    BufferedWriter bufWriter;
    File xmlFile;
    String xml;
    char buffer[];
    
    xmlFile = new File(fileName);
    if (xmlFile != null)
      {
      try
        {
        inputStream = new FileInputStream(xmlFile);
        reader = new InputStreamReader(inputStream, "utf-8");
        // The buffer is sized by the file's byte count. UTF-8 never decodes to more chars than
        // bytes, so the text fits.
        buffer = new char[(int)xmlFile.length()];
        reader.read(buffer, 0, (int)xmlFile.length());
        inputStream.close();
        
        xml = reformatXml(buffer);
        // An empty result leaves the file untouched.
        if (xml.length() > 0)
          {
          outputStream = new FileOutputStream(xmlFile);
          writer = new OutputStreamWriter(outputStream, "utf-8");
          bufWriter = new BufferedWriter(writer);
          bufWriter.write(xml);
          bufWriter.flush();
          bufWriter.close();
          }
        }
      catch (FileNotFoundException e)
        {
        e.printStackTrace();
        }
      catch (IOException e)
        {
        e.printStackTrace();
        }  
      finally
        {
        try
          {
          if (inputStream != null)
            inputStream.close();
          }
        catch (IOException e)
          {
          e.printStackTrace();
          }
        try
          {
          if (outputStream != null)
            outputStream.close();
          }
        catch (IOException e)
          {
          e.printStackTrace();
          }
        }
      }
    }
      
  //==============================================================
  // Writes out the file.  The defined document structure is
  // used to generate the file.
  //==============================================================
  
  public boolean saveFile(String fileName)
    {
    final File file;
    boolean success;
    
    // create the file if it does not exist yet
	
    file = new File(fileName);
	
	if (file != null)
	  {
	  success = true;
      try
        {
        // A file that does not exist yet is created first. If creation fails, nothing is written
        // and false is returned.
        if (! file.exists())
 	      success = file.createNewFile();
        if (success)
		  { // did not fail trying to create the file
    	  FileOutputStream fos = new FileOutputStream(file);
          writeFailed = false;
          writeDocument(fos);
          fos.close();
  	      return ! writeFailed;
          }
        else
	      return false;
        }
      catch (FileNotFoundException e)
        {
        return false;
        }
      catch (IOException e)
        {
        e.printStackTrace();
        return false;
        }
      }

    return true;
	} 
	

  //==============================================================
  // Makes folder number [index] the current folder
  //==============================================================
  
  public void selectFolder(int index)
    {
    // The index refers to folderList as of the last loadContactList(). An index out of range sets
    // the current folder to null, after which getContact() returns null and getFolderName()
    // returns "".
    if (folderList != null)
      currentFolder = (Element) folderList.item(index);
    }
  
  //==============================================================
  // Finds the "special" root folder (standalone contacts)
  //==============================================================
  
  private boolean locateRoots()
    {
    if (contactListElement == null)
      return false;	// something failed
  
    // Find the folderless contacts list
  
    final NodeList rootList = document.getElementsByTagName("root");
    // The first root element anywhere in the document is used.
    if (rootList != null)
	  rootElement = (Element) rootList.item(0);
    
    // Save the folder list for later
    
    folderList = document.getElementsByTagName("folder");
	folderCount = folderList.getLength();
    
    // Did we find ALL of the expected elements?

    if (rootElement != null)
      return true;
    else
      return false;
    }
  
  //==============================================================
  // Writes the attributes for a single element in the XML tree.
  // This is a helper routine for writeElement().
  //==============================================================
  
  private void writeAttributes(FileOutputStream fos, Element element)
    {
    NamedNodeMap attributeList;
    Node attr;
    String attrName;
    String attrValue;
    
    // This is the stuff for <foo an1="123" an2="456" ... any1="foo" any2="bar">

    attributeList = element.getAttributes();
    final int totalAttributes = attributeList.getLength();
    
    for (int i=0; i < totalAttributes; i++)
      {
      attr = attributeList.item(i);
      if (attr != null)
        {      
        attrName = attr.getNodeName();
        attrValue = attr.getNodeValue();
        
        // Each attribute gets a leading space; for example name="Work" is written as  name="Work".
        writeText(fos, " " + attrName + "=" + "\"" + escapeXml(attrValue) + "\"");
        }
      }
    }
  
  //==============================================================
  // Writes the contents of the local document to disk using the
  // specified output stream.  Each element of the structure is
  // written as XML-formatted text.
  //==============================================================
  
  private void writeDocument(FileOutputStream fos)
    {
    Element topData;

    // Make sure the file has an XML header

    writeText(fos, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    // Write out the top level data element -- this write out
    // each nested element recursively
   
    topData = document.getDocumentElement();
    writeElement(fos, topData);
	}
    
  //==============================================================
  // Writes the current element (decipher type for writing
  // the tag itself) and any nested subelements.
  //==============================================================
  
  private void writeElement(FileOutputStream fos, Element element)
    {
    String tag = element.getTagName();
    writeText(fos, "<" + tag);

    writeAttributes(fos, element);
    writeText(fos, ">");	// for <foo>

    // Process any nested elements under this element
    
    final NodeList nodeList = element.getChildNodes();    
    final int totalNodes = nodeList.getLength();
    String Hquotes;
    Node theNode;
    short nodeType;
    Element nestedElement;
    
    Hquotes = "";
    for (int i=0; i < totalNodes; i++)
      {
      // Hquotes is reset on every child, so only a text node that is the last child is written.
      // For leaves such as userid, whose only child is text, that text lands between the tags.
      Hquotes = "";
      theNode = nodeList.item(i);
      if (theNode != null)
        {
        nodeType = theNode.getNodeType();
        
        if (nodeType == Node.ELEMENT_NODE)
          {
          nestedElement = (Element) theNode;
          writeElement(fos, nestedElement);
          }
        else if (nodeType == Node.TEXT_NODE)
          {
          Hquotes = escapeXml(theNode.getNodeValue());
          }
        }
      }
    
    if (Hquotes.length() > 0)
      writeText(fos, Hquotes);
    
    writeText(fos, "</" + tag + ">");	// for </foo>
    }
    
  //==============================================================
  // Writes a block of text to disk
  //==============================================================
  
  private void writeText(FileOutputStream fos, String value)
    {
    byte tempBuffer[];
    
    try
      {
      if (writeFailed)
        return;
      // Encoded as UTF-8 to match the encoding the header declares.
      tempBuffer = value.getBytes("UTF-8");
      fos.write(tempBuffer);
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

  //==============================================================
  // Replaces XML markup characters with their entity references
  //==============================================================
  
  private static String escapeXml(String value)
    {
    return value.replace("&", "&amp;").replace("<", "&lt;")
      .replace(">", "&gt;").replace("\"", "&quot;");
    }
  }
