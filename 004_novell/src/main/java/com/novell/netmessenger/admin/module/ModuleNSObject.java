/*
 * Holds one module object's directory attributes in memory and writes back only the parts that
 * changed. load reads the name, code and description attributes and the multivalued settings
 * attribute through NDSNamespace helper NDSNegotiator. The settings are stored as "tag:value"
 * strings and parsed into store path, maximum file size, delay, update interval and compress
 * interval. Every setter records a dirty bit. save writes only dirty attributes, then updates the
 * server. After a successful update it clears the bits and reloads. Most getters substitute
 * defaults for unset or non-positive values, and the admin pages share one instance per directory
 * object.
 */
package com.novell.netmessenger.admin.module;

import com.novell.admin.ns.NSObject;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.common.StaticUtilities;

import java.util.Vector;

/**
 * Data for NetMessenger Module Administration
 *
 */
public class ModuleNSObject
{
    //=========================================================================
    // Static definitions
    //=========================================================================
    public static final int I_DEFAULT_MAX_FILE_SIZE = 2;
    /**
     * Zero delay is also what an unset int holds, and getDelay returns the stored value unchanged,
     * unlike the other numeric getters.
     */
    public static final int I_DEFAULT_DELAY = 0;
    public static final int I_DEFAULT_UPDATE_INTERVAL = 2;
    public static final int I_DEFAULT_COMPRESS_INTERVAL = 24;
    /**
     * getStorePath falls back to this path whenever none is set, on any platform; only
     * ModuleCreateDlg.initDefaults picks the Unix path.
     */
    public static final String S_DEFAULT_STORE_PATH = "\\novell\\nm\\aa\\store\\";
    public static final String S_UNIX_DEFAULT_STORE_PATH = "/var/opt/novell/messenger/aa/store";
    
    /**
     * Each tag is the text before the first colon in one nnmModuleSettings value, and is matched
     * case-insensitively when loading.
     */
    public static final String S_TAG_AM_STORE_PATH = "AM_StorePath";
    public static final String S_TAG_AM_MAX_FILE_SIZE = "AM_MaxFileSize";
    public static final String S_TAG_AM_DELAY = "AM_QFDelay";
    public static final String S_TAG_AM_UPDATE_INTERVAL = "AM_QFUpdateInterval";
    public static final String S_TAG_AM_COMPRESS_INTERVAL = "AM_QFCompressInterval";

    /***************************************************************************
    ** Attributes
    * nnmModuleName          - Module Name, SINGLE
    * nnmModuleBin           - Module Code Name, SINGLE
    * nnmModuleDescription   - Module Description, SINGLE
    * nnmModuleSettings      - Module Specific Settings, MULTIVALUED
    ***************************************************************************/
    private static final int I_MODULE_NAME = 0;
    /**
     * These indexes select from SA_MODULE_ATTRIBUTES, so the order of that array must stay in step
     * with them.
     */
    private static final int I_MODULE_CODE = 1;
    private static final int I_MODULE_DESCRIPTION = 2;
    private static final int I_MODULE_SETTINGS = 3;
    /**
     * Also returned by ModuleAdminPage.getHandledAttributeNames as the attributes the module pages
     * handle.
     */
    public static final String SA_MODULE_ATTRIBUTES[] =
        {
            "nnmModuleName",
            "nnmModuleBin",
            "nnmModuleDescription",
            "nnmModuleSettings"
        };

    
    //=========================================================================
    // Class definitions
    //========================================================================= 
    private static final long I_MASK_NAME = 0x0001;
    /**
     * Each mask is a distinct bit. All five settings share I_MASK_SETTINGS because they are
     * written together as the one multivalued attribute.
     */
    private static final long I_MASK_CODE = 0x0002;
    private static final long I_MASK_DESCRIPTION = 0x0004;
    private static final long I_MASK_SETTINGS = 0x0008;
    
    private String m_sModuleName;
    private String m_sModuleCode;
    private String m_sModuleDescription;

    private String m_sStorePath;
    private int m_iMaxFileSize;
    private int m_iDelay;
    private int m_iUpdateInterval;
    private int m_iCompressInterval;
    
    /**
     * Bits set here mark which attribute groups changed since the last load or successful save;
     * save consults them to decide what to write.
     */
    private long m_iDirtyBits;
    
    //=========================================================================
    // Class functions
    //========================================================================= 
    /**
    * setModuleName - set the Module Name
    */
    public void setModuleName(String value)
    {
        m_sModuleName = value;
        // The bit is set even when the new value equals the old one, so calling the setter is
        // enough to force a write.
        m_iDirtyBits |= I_MASK_NAME;
    }

    /**
    * getModuleName - get the Module Name
    */
    public String getModuleName()
    {
        return m_sModuleName;
    }
    
    /**
    * setModuleCode - set the Module Code
    */
    public void setModuleCode(String value)
    {
        m_sModuleCode = value;
        m_iDirtyBits |= I_MASK_CODE;
    }
    
    /**
    * getModuleCode - get the Module Code
    */
    public String getModuleCode()
    {
        return m_sModuleCode;
    }

    /**
    * setModuleDescription - set the Module Description
    */
    public void setModuleDescription(String value)
    {
        m_sModuleDescription = value;
        m_iDirtyBits |= I_MASK_DESCRIPTION;
    }

    /**
    * getModuleDescription - get the Module Description
    */
    public String getModuleDescription()
    {
        return m_sModuleDescription;
    }
    
    /**
    * setModuleSettings - set the Module Specific Settings
    */
    public void setModuleSettings(Vector values)
    {
        // A null vector changes nothing. Otherwise each value is split at its first colon, so
        // "AM_QFDelay:5" gives tag "AM_QFDelay" and value "5", and a value may contain further
        // colons. Strings without a colon and unknown tags are skipped, and a repeated tag
        // overwrites the earlier one.
        if (values != null)
        {
            // Settings in the format {tag}:{value}
            // example: AM_StorePath:/var/opt/novell/messenger/aa/store
            int i = 0;
            int b = 0;
            String setting;
            String tag;
            String value;
            for (int c=values.size(); i<c; ++i)
            {
                setting = (String)values.elementAt(i);
                b = setting.indexOf(':');
                if (b == -1)
                {
                    // did not find :
                    continue;
                }
                
                try
                {
                    tag = setting.substring(0, b);
                    value = setting.substring(b + 1);
                }
                catch (IndexOutOfBoundsException ioobe)
                {
                    // Should not happen
                    continue;
                }
                
                if (tag.equalsIgnoreCase(S_TAG_AM_STORE_PATH) == true)
                {
                    setStorePath(value);
                }
                else if (tag.equalsIgnoreCase(S_TAG_AM_MAX_FILE_SIZE) == true)
                {
                    // Numeric values go through StaticUtilities.parseInt2 with the tag's default
                    // passed as the second argument.
                    setMaxFileSize(StaticUtilities.parseInt2(value, I_DEFAULT_MAX_FILE_SIZE));
                }
                else if (tag.equalsIgnoreCase(S_TAG_AM_DELAY) == true)
                {
                    setDelay(StaticUtilities.parseInt2(value, I_DEFAULT_DELAY));
                }
                else if (tag.equalsIgnoreCase(S_TAG_AM_UPDATE_INTERVAL) == true)
                {
                    setUpdateInterval(StaticUtilities.parseInt2(value, I_DEFAULT_UPDATE_INTERVAL));
                }
                else if (tag.equalsIgnoreCase(S_TAG_AM_COMPRESS_INTERVAL) == true)
                {
                    setCompressInterval(StaticUtilities.parseInt2(value, I_DEFAULT_COMPRESS_INTERVAL));
                }
            }
        }
    }

    /**
    * getModuleSettings - get the Module Specific Settings
    */
    public Vector getModuleSettings()
    {
        // Always produces exactly five entries in fixed order through the getters, so defaults
        // appear in place of unset values; with m_iMaxFileSize at 0 the second entry is
        // "AM_MaxFileSize:2".
        Vector result = new Vector();
        
        result.addElement(S_TAG_AM_STORE_PATH + ':' + getStorePath());
        result.addElement(S_TAG_AM_MAX_FILE_SIZE + ':' + getMaxFileSize());
        result.addElement(S_TAG_AM_DELAY + ':' + getDelay());
        result.addElement(S_TAG_AM_UPDATE_INTERVAL + ':' + getUpdateInterval());
        result.addElement(S_TAG_AM_COMPRESS_INTERVAL + ':' + getCompressInterval());
        
        return result;
    }

    public void setStorePath(String value)
    {
        m_sStorePath = value;
        m_iDirtyBits |= I_MASK_SETTINGS;
    }
    
    public String getStorePath()
    {
        // Only null triggers the default; an empty string is returned as it is.
        return (m_sStorePath == null)?S_DEFAULT_STORE_PATH : m_sStorePath;
    }
    
    public void setMaxFileSize(int value)
    {
        m_iMaxFileSize = value;
        m_iDirtyBits |= I_MASK_SETTINGS;
    }
    
    public int getMaxFileSize()
    {
        // Zero or negative sizes read back as 2; for example, after setMaxFileSize(-1) this
        // returns 2 and save writes 2.
        return (m_iMaxFileSize > 0)?m_iMaxFileSize : I_DEFAULT_MAX_FILE_SIZE;
    }
    
    public void setDelay(int value)
    {
        m_iDelay = value;
        m_iDirtyBits |= I_MASK_SETTINGS;
    }
    
    public int getDelay()
    {
        return m_iDelay;
    }
    
    public void setUpdateInterval(int value)
    {
        m_iUpdateInterval = value;
        m_iDirtyBits |= I_MASK_SETTINGS;
    }
    
    public int getUpdateInterval()
    {
        // Zero or negative reads back as 2.
        return (m_iUpdateInterval > 0)?m_iUpdateInterval : I_DEFAULT_UPDATE_INTERVAL;
    }
    
    public void setCompressInterval(int value)
    {
        m_iCompressInterval = value;
        m_iDirtyBits |= I_MASK_SETTINGS;
    }
    
    public int getCompressInterval()
    {
        // Zero or negative reads back as 24.
        return (m_iCompressInterval > 0)?m_iCompressInterval : I_DEFAULT_COMPRESS_INTERVAL;
    }
    
    /**
    * load - Load all setting from the NSObject
    */
    public boolean load(NSObject nsObj)
    {
        NDSNegotiator negotiator = new NDSNegotiator();
        
        m_iDirtyBits = 0;
        
        // Get all settings
        setModuleName(negotiator.getAttribute(nsObj, SA_MODULE_ATTRIBUTES[I_MODULE_NAME]));
        setModuleCode(negotiator.getAttribute(nsObj, SA_MODULE_ATTRIBUTES[I_MODULE_CODE]));
        setModuleDescription(negotiator.getAttribute(nsObj, SA_MODULE_ATTRIBUTES[I_MODULE_DESCRIPTION]));
        
        // If this yields null, the five settings keep whatever values they held before the load.
        setModuleSettings(negotiator.getMultiValuedAttribute(nsObj, SA_MODULE_ATTRIBUTES[I_MODULE_SETTINGS]));
        
        // The setters above raise dirty bits while loading, so they are cleared here; a freshly
        // loaded object therefore writes no attributes on save until something is changed.
        m_iDirtyBits = 0;
        
        // Always reports success.
        return true;
    }
    
    /**
    * save - Save all setting into the NSObject
    */
    public boolean save(NSObject nsObj)
    {
        boolean result = false;
        NDSNegotiator negotiator = new NDSNegotiator();
        
        // Save all dirty bits
        if ((m_iDirtyBits & I_MASK_NAME) > 0)
        {
            negotiator.setAttribute(nsObj, SA_MODULE_ATTRIBUTES[I_MODULE_NAME], getModuleName());
        }
        if ((m_iDirtyBits & I_MASK_CODE) > 0)
        {
            negotiator.setAttribute(nsObj, SA_MODULE_ATTRIBUTES[I_MODULE_CODE], getModuleCode());
        }
        if ((m_iDirtyBits & I_MASK_DESCRIPTION) > 0)
        {
            negotiator.setAttribute(nsObj, SA_MODULE_ATTRIBUTES[I_MODULE_DESCRIPTION], getModuleDescription());
        }
        if ((m_iDirtyBits & I_MASK_SETTINGS) > 0)
        {
            negotiator.setMultiValuedAttribute(nsObj, SA_MODULE_ATTRIBUTES[I_MODULE_SETTINGS], getModuleSettings());
        }

        // Update attributes on server
        result = negotiator.update(nsObj);
        // A failed update keeps the edits and dirty bits for a retry; a successful one reloads
        // every field from nsObj and ends with the dirty bits cleared.
        if (result == false)
        {
            // Error, dump this object to stdout
            System.out.println("=================\n" + toString());
        }
        else
        {
            // Save was successful, clear dirty bits
            m_iDirtyBits = 0;

            // Reload values
            load(nsObj);
        }
        
        // The returned value is the server update result, which ModuleAdminPage.saveNDSData passes
        // on to its snapin.
        return result;
    }
    
}
