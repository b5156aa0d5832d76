/* Stand-in for the admin console host (not the original): written from the calls of the admin snap-ins
 * (com.novell.netmessenger.admin), with only the members they call or implement and what the example host needs. */
package com.novell.admin.ns.nds;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.snapin.SnapinVetoException;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The directory, kept in memory: a tree of objects (name, class, parent), each with attributes that hold one or more
 * values. Snap-ins read an object into an NSObject (getDetails), change it there and write it back (update);
 * creators build an entry and an NSObject and add it (create). Names are dotted and unrooted ("admin.sales.acme");
 * typed names ("CN=admin.OU=sales.O=acme") and a leading "TREE/" are accepted too.
 */
public class NDSNamespace implements NamespaceSnapin
{
	public static final String name = "NDS";

	private final ObjectEntry root;
	/** lower-case unrooted name -> ObjectEntry, in the order the objects were added */
	private final Hashtable entries = new Hashtable();
	private final Vector order = new Vector();
	/** lower-case unrooted name -> (lower-case attribute name -> ObjectAttribute) */
	private final Hashtable store = new Hashtable();
	/** lower-case unrooted name -> naming attribute ("CN", "OU", "O") */
	private final Hashtable naming = new Hashtable();
	private final Hashtable modified = new Hashtable();
	private final NDSSchemaDefinition schema = new NDSSchemaDefinition();

	public NDSNamespace(String treeName)
	{
		root = new ObjectEntry(treeName, new ObjectType("Tree", this, false), null);
		schema.addClassDefinition("User", new ClassDefinition(
			new AttributeDefinition[] {definition("CN"), definition("Surname")},
			new AttributeDefinition[] {definition("Full Name"), definition("Given Name"), definition("Title"),
				definition("Telephone Number"), definition("Email Address"), definition("Description"), definition("L"),
				definition("OU"), definition("Login Disabled"), definition("Login Grace Limit"), definition("nnmPolicyDN")}));
	}

	private static NDSSyntax syntaxOf(String attr)
	{
		String a = attr.toLowerCase();
		if (a.equals("object class"))
			return NDSSyntax.SYN_CLASS_NAME;
		if (a.equals("member"))
			return NDSSyntax.SYN_DIST_NAME;
		if (a.equals("telephone number"))
			return NDSSyntax.SYN_TEL_NUMBER;
		if (a.equals("login disabled"))
			return NDSSyntax.SYN_BOOLEAN;
		if (a.equals("login grace limit"))
			return NDSSyntax.SYN_INTEGER;
		return NDSSyntax.SYN_CI_STRING;
	}

	private static NDSAttributeDefinition definition(String attr)
	{
		return new NDSAttributeDefinition(attr, syntaxOf(attr));
	}

	private static String key(ObjectEntry oe)
	{
		return oe.getFullName().toLowerCase();
	}

	//--- host side -------------------------------------------------------------------------------------------------

	public ObjectEntry getRoot()
	{
		return root;
	}

	/** Adds an object with its class and naming attribute (the host fills the directory this way). */
	public ObjectEntry addObject(ObjectEntry parent, String className, String namingAttr, String rdn)
	{
		ObjectEntry oe = createObjectEntry(parent, rdn, className);
		Hashtable attrs = new Hashtable();
		attrs.put("object class", master("Object Class", new String[] {className}));
		attrs.put(namingAttr.toLowerCase(), master(namingAttr, new String[] {rdn}));
		register(oe, attrs, namingAttr);
		return oe;
	}

	/** Sets the values of an attribute of an object, as the host seeds the directory. */
	public void setValues(ObjectEntry oe, String attr, String[] values)
	{
		((Hashtable) store.get(key(oe))).put(attr.toLowerCase(), master(attr, values));
	}

	/** The values of an attribute of an object as text; empty when it has none. */
	public Vector getValues(ObjectEntry oe, String attr)
	{
		Vector v = new Vector();
		ObjectAttribute a = (ObjectAttribute) ((Hashtable) store.get(key(oe))).get(attr.toLowerCase());
		if (a != null)
			for (Enumeration e = a.getValueComponents(); e.hasMoreElements();)
				v.addElement(String.valueOf(e.nextElement()));
		return v;
	}

	/** The names of the attributes an object has. */
	public Vector getAttributeNames(ObjectEntry oe)
	{
		Vector v = new Vector();
		for (Enumeration e = ((Hashtable) store.get(key(oe))).elements(); e.hasMoreElements();)
			v.addElement(((ObjectAttribute) e.nextElement()).getAttributeDefinition().getName());
		return v;
	}

	/** The objects directly under an object, in the order they were added. */
	public ObjectEntry[] getChildren(ObjectEntry parent)
	{
		Vector v = new Vector();
		for (int i = 0; i < order.size(); i++)
		{
			ObjectEntry oe = (ObjectEntry) entries.get(order.elementAt(i));
			if (parent.equals(oe.getParent()))
				v.addElement(oe);
		}
		ObjectEntry[] result = new ObjectEntry[v.size()];
		v.copyInto(result);
		return result;
	}

	private ObjectAttribute master(String attr, String[] values)
	{
		ObjectAttribute a = new ObjectAttribute(definition(attr));
		for (int i = 0; i < values.length; i++)
			a.addComponent(syntaxOf(attr).createValueComponent(values[i]));
		a.setChanged(false);
		return a;
	}

	private static ObjectAttribute copy(ObjectAttribute a)
	{
		ObjectAttribute c = new ObjectAttribute(a.getAttributeDefinition());
		for (Enumeration e = a.getValueComponents(); e.hasMoreElements();)
			c.addComponent((ValueComponent) e.nextElement());
		c.setChanged(false);
		return c;
	}

	private void register(ObjectEntry oe, Hashtable attrs, String namingAttr)
	{
		entries.put(key(oe), oe);
		order.addElement(key(oe));
		store.put(key(oe), attrs);
		naming.put(key(oe), namingAttr.toUpperCase());
		modified.put(key(oe), new Date());
	}

	//--- what the snap-ins call ------------------------------------------------------------------------------------

	public String getUniqueID()
	{
		return name;
	}

	public ObjectEntry getObjectEntry(String dn)
	{
		String s = dn.trim();
		s = s.substring(s.lastIndexOf('/') + 1);
		if (s.equalsIgnoreCase(root.getName()))
			return root;
		StringBuffer k = new StringBuffer();
		String[] parts = s.split("[.,]");
		for (int i = 0; i < parts.length; i++)
		{
			String p = parts[i].substring(parts[i].indexOf('=') + 1).trim();
			if (p.length() > 0)
				k.append(k.length() == 0 ? "" : ".").append(p);
		}
		return (ObjectEntry) entries.get(k.toString().toLowerCase());
	}

	public NSObject getDetails(ObjectEntry oe) throws SPIException
	{
		Hashtable attrs = oe == null ? null : (Hashtable) store.get(key(oe));
		if (attrs == null)
			throw new NamespaceException("No such object: " + oe);
		NSObject no = new NSObject((ObjectEntry) entries.get(key(oe)));
		for (Enumeration e = attrs.elements(); e.hasMoreElements();)
			no.addAttribute(copy((ObjectAttribute) e.nextElement()));
		return no;
	}

	public String getUnrootedName(ObjectEntry oe)
	{
		return oe.getFullName();
	}

	public String getFullyTypedName(ObjectEntry oe)
	{
		StringBuffer sb = new StringBuffer();
		for (ObjectEntry e = oe; e != null && e.getParent() != null; e = e.getParent())
		{
			String type = (String) naming.get(key(e));
			sb.append(sb.length() == 0 ? "" : ".").append(type == null ? "CN" : type).append('=').append(e.getName());
		}
		return sb.toString();
	}

	public AttributeDefinition getAttributeDefinition(ObjectEntry oe, String attr)
	{
		return definition(attr);
	}

	public boolean doesExist(ObjectEntry parent, String rdn)
	{
		return entries.containsKey(key(createObjectEntry(parent, rdn, "Top")));
	}

	public ObjectEntry createObjectEntry(ObjectEntry parent, String rdn, String className)
	{
		return new ObjectEntry(rdn, new ObjectType(className, this, false), parent);
	}

	public NSObject createNSObject(ObjectEntry oe, Vector attributes)
	{
		NSObject no = new NSObject(oe);
		for (int i = 0; i < attributes.size(); i++)
			no.addAttribute((ObjectAttribute) attributes.elementAt(i));
		return no;
	}

	/** Adds the new object of the NSObject with its attributes. */
	public void create(NSObject no) throws SPIException, NamespaceException, SnapinVetoException
	{
		ObjectEntry oe = no.getObjectEntry();
		if (oe.getName().trim().length() == 0 || oe.getName().indexOf('.') >= 0)
			throw new NamespaceException("Bad name: " + oe.getName());
		if (entries.containsKey(key(oe)))
			throw new NamespaceException("Object exists: " + oe.getFullName());
		if (!oe.getParent().equals(root) && !entries.containsKey(key(oe.getParent())))
			throw new NamespaceException("No such container: " + oe.getParent());
		Hashtable attrs = new Hashtable();
		for (Enumeration e = no.getAttributes(); e.hasMoreElements();)
		{
			ObjectAttribute a = (ObjectAttribute) e.nextElement();
			attrs.put(a.getAttributeDefinition().getName().toLowerCase(), copy(a));
			a.setChanged(false);
		}
		no.getDeletedAttributeNames().removeAllElements();
		register(oe, attrs, no.getAttribute("OU") != null ? "OU" : no.getAttribute("O") != null ? "O" : "CN");
	}

	/** Writes the attributes changed or deleted in the NSObject back to its object. */
	public void update(NSObject no) throws NamespaceException
	{
		Hashtable attrs = (Hashtable) store.get(key(no.getObjectEntry()));
		if (attrs == null)
			throw new NamespaceException("No such object: " + no.getObjectEntry());
		Vector deleted = no.getDeletedAttributeNames();
		for (int i = 0; i < deleted.size(); i++)
			attrs.remove(deleted.elementAt(i));
		deleted.removeAllElements();
		for (Enumeration e = no.getAttributes(); e.hasMoreElements();)
		{
			ObjectAttribute a = (ObjectAttribute) e.nextElement();
			if (a.isChanged())
			{
				attrs.put(a.getAttributeDefinition().getName().toLowerCase(), copy(a));
				a.setChanged(false);
			}
		}
		modified.put(key(no.getObjectEntry()), new Date());
	}

	public Date getLastModificationTime(ObjectEntry oe)
	{
		return (Date) modified.get(key(oe));
	}

	public NDSSchemaDefinition getSchemaDefinition(ObjectEntry oe) throws SPIException
	{
		return schema;
	}
}
