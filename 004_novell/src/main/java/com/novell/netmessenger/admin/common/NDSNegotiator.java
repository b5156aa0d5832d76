package com.novell.netmessenger.admin.common;

import com.novell.admin.ns.AttributeDefinition;
import com.novell.admin.ns.BooleanValue;
import com.novell.admin.ns.InputStreamFactory;
import com.novell.admin.ns.LongValue;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StreamValue;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.ValueList;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.ns.nds.NetAddressFacade;
import com.novell.admin.ns.nds.PathFacade;
import com.novell.admin.ns.nds.TypedNameFacade;
import com.novell.application.console.snapin.ObjectEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The NDS Negotiator class provides a utility library for reading and writing
 * attributes of NDS objects.
 */
public class NDSNegotiator {

    /**
     * Get an instance of an NDS object.
     *
     * @param ns the namespace to use.
     * @param path the path to the object.
     * @return an NSObject instance of the object.
     * @exception Exception thrown if the object does not exist.
     */
    public NSObject getNSObject(NDSNamespace ns, String path) throws Exception {
        if(ns == null || path == null)
            return null;

        // The exception is traced and rethrown unchanged, while null arguments give null without
        // any lookup.
        try {
            ObjectEntry oe = ns.getObjectEntry(path);
            return ns.getDetails(oe);
        }catch(Exception e) {
            Debug.trace("NDSNegotiator.getNSObject: throwing " + e);
            throw(e);
        }
    }

    /**
     * Finds out if an NDS object exists without throwing exception.
     *
     * @param ns the namespace to use
     * @param path the path to the NDS object (i.e. [eDir tree]/[full context of the object])
     * @return true if the object exists, false otherwise
     */
    public boolean doesObjectExist(NDSNamespace ns, String path) {
        if(ns == null || path == null)
            return false;

        try {
            // A leading "[tree]/" prefix is dropped so that only the object's full context is
            // searched.
            int pos = path.indexOf('/');
            if(pos != -1) {
                    String s = path;
                    path = s.substring(pos + 1, s.length());
            }

            String path2search = null;
            String attr2find = null;

            //the leaf name ends at the first dot, the context follows it
            int iSearchBase = path.indexOf('.');
            if(iSearchBase == -1)
                return false;

            attr2find = path.substring(0, iSearchBase);
            ObjectEntry oe = ns.getObjectEntry(path.substring(iSearchBase + 1, path.length()));
            return ns.doesExist(oe, attr2find);
        }
        catch(Exception e) {
            Debug.trace("NDSNegotiator.doesObjectExist: e= " + e);
            return false;
        }
    }

    /**
     * Delegate method to get the last modification time of a NDS object.
     *
     * @param ns the namespace to use.
     * @param path the path to the NDS object (i.e. [eDir tree]/[path of object])
     * @return the date of the last modification time of the object
     */
    public Date getLastModificationTime(NDSNamespace ns, String path) {
        if(ns == null || path == null)
            return null;

        try {
            // The tree prefix before the first '/' is removed here as well; unlike the attribute
            // readers, this method does not accept a path that still carries it.
            int pos = path.indexOf('/');
            if(pos != -1) {
                String s = path;
                path = s.substring(pos + 1, s.length());
            }

            ObjectEntry oe = ns.getObjectEntry(path);
            return ns.getLastModificationTime(oe);
        }catch(Exception ex) {
            Debug.trace("NDSNegotiator.getLastModificationTime: ex= " + ex);
            Debug.traceException(ex);
            return null;
        }
    }

    /**
     * Fetches a multi-valued attribute from an NDS object.
     *
     * @param ns the NDS namespace to use.
     * @param path the NDS path of the object.
     * @param sAttr the name of the attribute to get.
     * @return a Vector of attribute values.
     */
    public Vector getMultiValuedAttribute(NDSNamespace ns, String path, String sAttr) {
        if(ns == null || path == null || sAttr == null)
            return null;

        // Null covers bad arguments, a lookup failure, a missing attribute and an unsupported
        // syntax alike.
        try {
            ObjectEntry oe = ns.getObjectEntry(path);
            NSObject no = ns.getDetails(oe);

            return getMultiValuedAttribute(no, sAttr);
        }catch(Exception ex) {
            Debug.trace("NDSNegotiator.getMultiValueAttribute1: ex= " + ex);
            Debug.traceException(ex);
            return null;
        }
    }

    /**
     * Uses the NDS object so that the ObjectEntry is for the object needed.
     *
     * @param no an NSObject that represents an NDS object.
     * @param sAttr the name of the attribute to get.
     * @return a Vector of attribute values.
     */
    public Vector getMultiValuedAttribute(NSObject no, String sAttr) {
        try {
            ObjectAttribute attr = no.getAttribute(sAttr);
            if(attr == null)
                return null;

            AttributeDefinition attrDef = attr.getAttributeDefinition();
            Enumeration e = attr.getValueComponents();

            // The syntax id alone selects how each value is unpacked; syntaxes not listed below
            // give null, whereas an attribute with no values gives an empty Vector.
            int id = ( (NDSSyntax) attrDef.getSyntax()).getId();

            Vector vec = new Vector();

            if(id == NDSSyntax.SYN_CI_STRING.getId() || id == NDSSyntax.SYN_DIST_NAME.getId()) {
                while(e.hasMoreElements())
                    vec.addElement(((StringValue)e.nextElement()).getValue());

                return vec;
            }
            else if(id == NDSSyntax.SYN_BOOLEAN.getId()) {
                while(e.hasMoreElements())
                    vec.addElement(Boolean.valueOf(((BooleanValue)e.nextElement()).getValue()).toString());

                return vec;
            }
            else if(id == NDSSyntax.SYN_INTEGER.getId()) {
                while(e.hasMoreElements())
                    vec.addElement(Long.valueOf(((LongValue)e.nextElement()).getValue()).toString());

                return vec;
            }
            else if(id == NDSSyntax.SYN_TYPED_NAME.getId()) {
                // Typed names are ordered by level, lowest first; a value is inserted after every
                // value of the same or lower level, so equal levels keep their read order, e.g.
                // levels 2, 1, 2 come out as 1, 2a, 2b.
                Vector ordered_list = new Vector();

                 while (e.hasMoreElements()) {
                    TypedNameFacade tn = new TypedNameFacade( (ValueList) e.nextElement());
                    int index = 0;
                    for (; index < ordered_list.size(); index++) {
                        TypedNameFacade test = (TypedNameFacade) ordered_list.elementAt(index);
                        if (tn.getLevel() < test.getLevel()) {
                            break;
                        }
                    }
                    ordered_list.insertElementAt(tn, index);
                 }
                 for (int index = 0; index < ordered_list.size(); index++) {
                    vec.addElement( ( (TypedNameFacade) ordered_list.elementAt(index)).getObject());
                 }
                 return vec;
            }
            else if(id == NDSSyntax.SYN_PATH.getId()) {
                while(e.hasMoreElements())
                    vec.addElement((new PathFacade((ValueList)e.nextElement())).getPath());

                return vec;
            }
            else if(id == NDSSyntax.SYN_NET_ADDRESS.getId()) {
                for (; e.hasMoreElements(); ) {
                    NetAddressFacade value = new NetAddressFacade((ValueList)e.nextElement());
                    // only addresses of type 1 are collected
                    if ( value.getAddressType() == 1) {
                        // The address bytes are decoded with the platform default charset.
                        vec.addElement(new String(value.getAddress()));
                    }
                }
                return vec;
            }
            else{
                return null; //add nothing
            }
        }catch(Exception ex) {
            Debug.trace("NDSNegotiator.getMultiValueAttribute2: ex= " + ex);
            Debug.traceException(ex);
        }
        return null;
    }

    /**
     * Retrieves a String attribute from the NDS object.
     *
     * @param ns the NDS namespace.
     * @param path the path to the NDS object.
     * @param sAttr the name of the attribute.
     * @return a String value of the attribute or null.
     */
    public String getAttribute(NDSNamespace ns, String path, String sAttr) {
        if(ns == null || path == null || sAttr == null)
            return null;

        try {

            ObjectEntry oe = ns.getObjectEntry(path);
            NSObject no = ns.getDetails(oe);

            return getAttribute(no, sAttr);
        }catch(Exception ex) {
            Debug.trace("NDSNegotiator.getAttribute1: ex= " + ex);
            Debug.traceException(ex);
            return null;
        }
    }

    /**
     * Retrieves a String attribute.
     *
     * @param no an NDS object instance.
     * @param sAttr the name of the attribute.
     * @return a String value of the attribute or null.
     */
    public String getAttribute(NSObject no, String sAttr) {
        ObjectAttribute attr = no.getAttribute(sAttr);

        if(attr == null)
            return null;

        AttributeDefinition attrDef = attr.getAttributeDefinition();

        int id = ( (NDSSyntax) attrDef.getSyntax()).getId();

        // For these syntaxes the whole attribute is rendered by its own toString, not value by
        // value.
        if(id == NDSSyntax.SYN_CI_STRING.getId() || id == NDSSyntax.SYN_DIST_NAME.getId())
            return attr.toString();
        else if(id == NDSSyntax.SYN_BOOLEAN.getId()) {
            // Only the first value is returned; an attribute with no values gives "false".
            for (Enumeration e = attr.getValueComponents(); e.hasMoreElements();) {
                return Boolean.valueOf( ( (BooleanValue) e.nextElement()). getValue()).
                       toString();
            }

            //return the default
            return "false";
        }
        else if(id == NDSSyntax.SYN_INTEGER.getId()) {
            // Only the first value is returned; an attribute with no values gives "0".
            for (Enumeration e = attr.getValueComponents(); e.hasMoreElements(); ) {
                return Long.valueOf( ( (LongValue) e.nextElement()). getValue()).
                       toString();
            }

            //return the default
            return "0";
        }
        else if(id == NDSSyntax.SYN_TYPED_NAME.getId()) {
            Enumeration e = attr.getValueComponents();
            try {
                // When the attribute has no values, nextElement throws and the catch turns that
                // into null.
                TypedNameFacade value = new TypedNameFacade( (ValueList) e.nextElement());
                return value.getObject();
            }catch (Exception ex) {
                Debug.trace("NDSNegotiator.getAttribute: ex= " + ex);
                Debug.traceException(ex);
                return null;
            }
        }
        else if(id == NDSSyntax.SYN_PATH.getId()) {
            Enumeration e = attr.getValueComponents();
            try {
                return (new PathFacade((ValueList)e.nextElement())).getPath();
            }catch (Exception ex) {
                Debug.trace("NDSNegotiator.getAttribute: ex= " +  ex);
                Debug.traceException(ex);
                return null;
            }
        }
        else if(id == NDSSyntax.SYN_NET_ADDRESS.getId()) {
            Enumeration en2 = attr.getValueComponents();
            try {
                NetAddressFacade netAddressLdap = new NetAddressFacade( (ValueList)en2.nextElement());
                return new String(netAddressLdap.getAddress());
            }catch (Exception ex) {
                Debug.trace("NDSNegotiator.getAttribute: ex= " + ex);
                Debug.traceException(ex);
                return null;
            }
        }
        else if(id == NDSSyntax.SYN_STREAM.getId()) {
            // A null stream falls through to the final return and yields null.
            InputStream inputStream = getAttributeStream(no, sAttr);

            if(inputStream != null) {
                StringBuffer sb = new StringBuffer(256);

                byte[] buffer = new byte[256];
                int inputStringLen = -1;

                try {
                    // Read errors end the loop quietly, so a partial text can be returned.
                    while((inputStringLen = inputStream.read(buffer, 0, buffer.length)) != -1)
                        sb.append(new String(buffer, 0, inputStringLen));
                }catch(Exception e) { Debug.trace("NDSNegotiator.getAttribute: IGNORE this ex= " + e); }
                finally {
                    try{ inputStream.close(); }catch(Exception e2) { Debug.trace("NDSNegotiator.getAttribute: IGNORE this ex= " + e2); }
                }

                return sb.toString();
            }
        }

        else {
            Debug.trace("UNKNOWN SYNTAX");
            return null;
        }
        return null;
    }

    /**
     * An inputStream is used to retrieve information from a String attribute.
     * For NDS schema that is a Stream, this is the way to get the information.
     *
     * @param no is the NDS object to use.
     * @param sAttr is the name of the attribute.
     * @return an InputStream instance is returned.
     */
    public InputStream getAttributeStream(NSObject no, String sAttr) {
        ObjectAttribute attr = no.getAttribute(sAttr);

        if (attr == null) {
            return null;
        }

        // Only the first value is read; null means the attribute is missing, has no values or
        // could not be opened.
        Enumeration en = attr.getValueComponents();

        if (en.hasMoreElements()) {
            try {
                return ((StreamValue) en.nextElement()).getValue();
            }catch(Exception e) {
                Debug.trace("NDSNegotiator.getAttributeStream: ex= " + e);
                Debug.traceException(e);
            }
        }
        return null;
    }

    /**
     * publish a multi-valued attribute back to NDS
     *
     * @param ns is the namespace to use.
     * @param path is the NDS object.
     * @param sAttr is the name of the attribute to update.
     * @param vec is the Vector of values to update the attribute with.
     * @return true if the write succeeded.
     */
    public boolean setMultiValuedAttribute(NDSNamespace ns, String path, String sAttr, Vector vec) {
        if(ns == null || path == null || sAttr == null)
            return false;

        try {
            ObjectEntry oe = ns.getObjectEntry(path);
            NSObject no = ns.getDetails(oe);

            // The object is written back whatever the result of the in-memory change; only an
            // exception from the lookup or the write gives false.
            boolean bOK = setMultiValuedAttribute(no, sAttr, vec);
            ns.update(no);

            return bOK;
        }catch(Exception e) {
            Debug.trace("NDSNegotiator.setMultiValuedAttribute: e= " + e);
            Debug.traceException(e);
            return false;
        }
    }

    /**
     * Publish a multi-valued attribute back to NDS.
     *
     * @param no is the NDS object.
     * @param sAttr is the name of the attribute to update.
     * @param vec is the Vector of values to update the attribute with.
     * @return true if the write succeeded.
     */
    public boolean setMultiValuedAttribute(NSObject no, String sAttr, Vector vec) {
        try {
            ObjectEntry oe = no.getObjectEntry();
            NDSNamespace ns = (NDSNamespace)oe.getObjectType().getNamespace();
            ObjectAttribute attr = no.getAttribute(sAttr);

            AttributeDefinition attrDef = null;
            NDSSyntax syn = null;
            int id = -1;
            ValueComponent[] vcomp = null;

            // An existing attribute supplies its own definition; otherwise the schema definition
            // is fetched so a new attribute can be built with the right syntax.
            if(attr != null) {
                attrDef = attr.getAttributeDefinition();
                syn = (NDSSyntax)attrDef.getSyntax();
                id = syn.getId();
            }
            else {
                attrDef = ns.getAttributeDefinition(oe, sAttr);
                syn = (NDSSyntax)attrDef.getSyntax();
                id = syn.getId();
            }

            if(vec == null)
                Debug.trace("NDSNegotiator.setMultiValuedAttribute: vec is NULL");
            else if (vec.size() == 1 && vec.elementAt(0) == null) {
                Debug.trace("NDSNegotiator.setMultiValuedAttribute: vec's element is NULL");
                vec = null;
            }
            else {
                vcomp = new ValueComponent[vec.size()];

                if(id == NDSSyntax.SYN_CI_STRING.getId() || id == NDSSyntax.SYN_DIST_NAME.getId()) {
                    for(int i = 0; i < vec.size(); i++)
                        vcomp[i] = syn.createValueComponent(vec.elementAt(i));
                }
                else if(id == NDSSyntax.SYN_INTEGER.getId()) {
                    // Each element must be a decimal String; a NumberFormatException aborts the
                    // call with false before the attribute is touched.
                    for(int i = 0; i < vec.size(); i++)
                        vcomp[i] = syn.createValueComponent(new Long((String)vec.elementAt(i)));
                }
                else if(id == NDSSyntax.SYN_TYPED_NAME.getId()) {
                    long objectId = 0;
                    long interval = 0;

                    // Levels are numbered from 1 in Vector order, so the level sort in
                    // getMultiValuedAttribute reads the values back in the same order.
                    for(int i = 0; i < vec.size(); i++)
                        vcomp[i] = (ValueComponent) TypedNameFacade.createValueList((String) vec.elementAt(i), (i + 1), interval);
                }
                else if(id == NDSSyntax.SYN_PATH.getId()) {
                    String sRootedName = ns.getUnrootedName(oe);

                    for(int i = 0; i < vec.size(); i++)
                        vcomp[i] = (ValueComponent) PathFacade.createValueList(4, sRootedName, (String) vec.elementAt(i));
                }
                else if(id == NDSSyntax.SYN_NET_ADDRESS.getId()) {
                    for(int i = 0; i < vec.size(); i++)
                        vcomp[i] = (ValueComponent) NetAddressFacade.createValueList(1, ((String) vec.
                                elementAt(i)).getBytes());
                }
                else {
                    Debug.trace("setMultiValuedAttribute: Unknown attribute type - " + sAttr);
                }
            }

            //
            // Replace the values of an existing attribute, add a new attribute,
            // or delete the attribute when there are no values left.
            //
            if(attr != null && vec != null && vec.size() > 0) {
                attr.removeAllComponents();
                attr.addComponents(vcomp);
            }
            else if (attr == null && vec != null && vec.size() > 0) {
                ObjectAttribute objectAttr = new ObjectAttribute(attrDef);
                objectAttr.addComponents(vcomp);
                no.addAttribute(objectAttr);
            }
            else if(attr != null && (vec == null || vec.size() == 0)) {
                Debug.trace("NDSNegotiator.setMultiValuedAttribute: deleting sAttrib= " + sAttr);
                no.deleteAttribute(sAttr);
            }
            return true;
        }catch(Exception ex) {
            Debug.trace("NDSNegotiator.setMultiValuedAttribute: ex= " + ex);
            Debug.traceException(ex);
            return false;
        }
   }

    /**
     * Publish an single-valued attribute back to NDS.
     *
     * @param no is the NDS object to use.
     * @param sAttr is the name of the attribute to update.
     * @param value is the String with the value information.
     * @return true if the write succeeded.
     */
    public boolean setAttribute(NSObject no, String sAttr, String value) {
        Debug.trace("NDSNegotiator.setAttribute:  attr= " + sAttr + ", val= " + value);

        try {
            ObjectEntry oe = no.getObjectEntry();
            NDSNamespace ns = (NDSNamespace)oe.getObjectType().getNamespace();
            ObjectAttribute attr = no.getAttribute(sAttr);

            AttributeDefinition attrDef = null;
            NDSSyntax syn = null;
            int id = -1;
            ValueComponent vcomp = null;

            if(attr != null) {
                attrDef = attr.getAttributeDefinition();
                syn = (NDSSyntax)attrDef.getSyntax();
                id = syn.getId();
            }
            else {
                attrDef = ns.getAttributeDefinition(oe,sAttr);
                syn = (NDSSyntax)attrDef.getSyntax();
                id = syn.getId();
            }

            // Value components are built only for a non-empty value; a syntax not listed leaves
            // the component null.
            if(value != null && value.length() > 0) {
                if(id == NDSSyntax.SYN_CI_STRING.getId() || id == NDSSyntax.SYN_DIST_NAME.getId())
                    vcomp = (ValueComponent) syn.createValueComponent(value);
                else if(id == NDSSyntax.SYN_BOOLEAN.getId())
                    vcomp = (ValueComponent) syn.createValueComponent(new Boolean(value));
                else if(id == NDSSyntax.SYN_INTEGER.getId())
                    vcomp = (ValueComponent) syn.createValueComponent(new Long(value));
                else if(id == NDSSyntax.SYN_TYPED_NAME.getId()) {
                    // A single typed name is written with level 0 and interval 0.
                    vcomp = (ValueComponent) TypedNameFacade.createValueList(value, 0, 0);
                }
                else if(id == NDSSyntax.SYN_PATH.getId()) {
                    String vol = ns.getUnrootedName(oe);
                    vcomp = (ValueComponent) PathFacade.createValueList(4, vol, value);
                }
                else if(id == NDSSyntax.SYN_NET_ADDRESS.getId())
                    vcomp = (ValueComponent) NetAddressFacade.createValueList(1, value.getBytes());
                else if(id == NDSSyntax.SYN_STREAM.getId())
                    vcomp = setAttributeStream(no, sAttr, value);
                else{
                    Debug.trace("setAttribute: Unknown attribute type - " + sAttr);
                }
            }

            //
            // Replace the value of an existing attribute, add a new attribute,
            // or delete the attribute when the value is blank.
            //
            if(attr != null && value != null && value.length() > 0) {
                // A value of only whitespace deletes an existing attribute instead of storing
                // blanks.
                if(value.trim().length() == 0)
                    no.deleteAttribute(sAttr);
                else {
                    attr.removeAllComponents();
                    attr.addComponent( vcomp);
                }
            }
            else if (attr == null && value != null && value.trim().length() > 0) {
                ObjectAttribute objectAttr = new ObjectAttribute(attrDef);
                objectAttr.addComponent( vcomp);
                no.addAttribute(objectAttr);
            }
            else if(attr != null && (value == null || value.trim().length() == 0))
                no.deleteAttribute(sAttr);

            // As with the multi-valued setter, the change is only in memory until update is
            // called.
            return true;
        }catch(Exception ex) {
            Debug.trace("NDSNegotiator.setAttribute:  ex= " + ex);
            Debug.traceException(ex);
            return false;
        }
    }

    /**
     * Makes a call to change an attributes values where it is a stream of input.
     *
     * @param no an NSObject of the NDS object.
     * @param sAttr the attribute name to publish.
     * @param data the data to update the attribute with.
     */
    protected ValueComponent setAttributeStream(NSObject no, String sAttr, String data) {
        byte[] buf = null;

        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            // writeBytes keeps only the low byte of each char, so 'é' (U+00E9) becomes byte 0xE9
            // and characters above U+00FF lose their high byte.
            dos.writeBytes(data);
            buf = bos.toByteArray();

            // The factory keeps the finished byte array, so the stream value can be opened more
            // than once.
            StreamFactory sf = new StreamFactory(buf);
            return NDSSyntax.SYN_STREAM.createValueComponent(sf);
        }catch(Exception e) {
            Debug.trace("NDSNegotiator.setAttributeStream: ex= " + e);
            return null;
        }
    }

    /**
     * Send the changes back to the NDS database.
     *
     * @param no is the NDS object to update.
     * @return true if the write succeeded.
     */
    public boolean update(NSObject no) {
        boolean bRet = true;

        try {
            ObjectEntry oe = no.getObjectEntry();
            NDSNamespace ns = (NDSNamespace)oe.getObjectType().getNamespace();
            // Writes every pending in-memory change of the object to the directory; any failure is
            // traced and reported as false.
            ns.update(no);
        }catch(Exception e) {
            Debug.trace("NDSNegotiator.update: ex= " + e);
            Debug.traceException(e);
            bRet = false;
        }

        return bRet;
    }

    /**
     * Supplies input streams that read a fixed byte array.
     */
    private class StreamFactory implements InputStreamFactory {

        private byte[] m_byteArray;

        public StreamFactory(byte[] b){
            m_byteArray = b;
        }

        public java.io.InputStream getInputStream()
        {
            // Each call returns a fresh stream positioned at the start of the same array.
            return new ByteArrayInputStream(m_byteArray);
        }
    }
    //+++end inner class StreamFactory
}
