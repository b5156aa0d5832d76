package com.novell.netmessenger.admin.common;

import BlowfishJ.BlowfishECB;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;

public class StaticUtilities
{
	public static final int I_PLATFORM_TYPE_WINDOWS = 1;
	public static final int I_PLATFORM_TYPE_NETWARE = 2;
	public static final int I_PLATFORM_TYPE_LINUX = 3;
		
	private static final String HELP_SET = "novellmessenger";

	public static final char C_DOT = '.';
	public static final char C_COMMA = ',';
	public static final char C_BACKSLASH = '\\';
	public static final char C_EQUAL_TO = '=';
	public static final char C_SEMI_COLON = ';';

	public static final int UNROOTED_NAME = 1;
	public static final int FULLY_TYPED_NAME = 2;
	
	public static final int SINGLE_SELECTION = 1;
	public static final int MULTIPLE_SELECTION = 2;

	public static final String S_MESSENGER_DATE_FORMAT = "dd/MM/yyyy HH:mm";

	public static final String SA_OBJECT_TYPE_HOST[] = {"nnmHost"};
	public static final String SA_OBJECT_TYPE_USER[] = {"User"};
	public static final String SA_OBJECT_TYPE_POLICY[] = {"nnmPolicy"};
	public static final String SA_OBJECT_TYPE_SYSTEM[] = {"nnmSystem"};
	public static final String SA_OBJECT_TYPE_CONTEXT[] = 
	{
		"Country", "Locality", "Organization",
		"Organizational Unit", "domain" 
	};
	public static final String SA_OBJECT_TYPE_LDAP_PROFILE[] = {"nnmLDAPProfile"};
	public static final String SA_OBJECT_TYPE_SCOPE_PROFILE[] = {"nnmScopeProfile"};
	public static final String SA_OBJECT_TYPE_ARCHIVE_AGENT[] = {"nnmArchiveAgent"};
	public static final String SA_OBJECT_TYPE_SESSION_AGENT[] = {"nnmSessionAgent"};
	
	public static final String S_NOVELL_MESSENGER_SYSTEM_DN = "Novell.Messenger.System.DN";
		
	/** Shared Key used by encryptEncode() and decodeDecrypt() static functions */
	public static final byte[] BA_SHARED_KEY = {0, 0, 0, 0, 0, 0, 0};

	/** Character encoding set used by encryptEncode() and decodeDecrypt() static functions */
	public static final String S_CHARACTER_ENCODING = "ISO-8859-1";

	public static final String NOVELL_MESSENGER_VERSION = "1.0";
	
	public static final String NOVELL_MESSENGER_PACAKGE_NAME = "com.novell.netmessenger";
	
	public static final int PORT_MAX_VALUE = 65535;

	/**
	 * Converts a dotted DN name into comma-separated LDAP format.
	 * @param dn input DN name in format (OU=users.O=service)
	 * @return String Formatted name in format (OU=users,O=service) or null for empty input */
	public static String DNToLDAPFormat(String dn)
	{
		Debug.trace("StaticUtilities.DNToLDAPFormat: sDN= " + dn);
		if(dn != null && dn.trim().length() > 0)
		{
			//First, leaf-to-root order
			StringBuffer dnBuffer = new StringBuffer(dn);
			
			//Assume Typed names
			boolean bEqual = false; //there is a name=value pair waiting "=" to be found
			boolean bBack = false; //there is a backslash waiting to be written '\' unless dots are over
			int i = dnBuffer.length() - 1;
			while(i >= 0)
			{
				//attributeType or the connector "=" and ",".
				if(dnBuffer.charAt(i) == C_EQUAL_TO)
					bEqual = true; //name=value pair started
				else if(dnBuffer.charAt(i) == C_DOT)
				{
					if(bEqual)
					{
						//Write attribute separator for attribute type-value pair
						dnBuffer.setCharAt(i, C_COMMA);
						bEqual = false; //clear the name=value pair status, end of pair
					}
					else
						bBack = true;
				}
				else if(dnBuffer.charAt(i) == C_BACKSLASH && bBack == true)
				{
					dnBuffer = dnBuffer.deleteCharAt(i); //delete the backslash
					bBack = false;
				}
				i--;
			}
			
			return dnBuffer.toString();
		}
		else
			return null;
	}

	/**
	 * Converts a comma-separated LDAP name into dotted DN format.
	 * @param ldap input LDAP name in format (users,service)
	 * @return String Typed DN name in format (users.service) or null for empty input */
	public static String LDAPToDNFormat(String ldap)
	{
		Debug.trace("StaticUtilities.LDAPToDNFormat: sLDAP= " + ldap);
		if(ldap != null && ldap.trim().length() > 0)
		{
			//First, leaf-to-root order
			StringBuffer ldapBuffer = new StringBuffer(ldap);

			int i = ldapBuffer.length() - 1;
			while(i >= 0)
			{
				//attributeType or the connector "=" and ",".
				if(ldapBuffer.charAt(i) == C_COMMA)
				{
					//Substutute a dot for comma
					ldapBuffer.setCharAt(i, C_DOT);
				}
				else if(ldapBuffer.charAt(i) == C_DOT)
				{
					//Insert a backslash because of this illegal non-separator char
					ldapBuffer = ldapBuffer.insert(i, C_BACKSLASH);
				}
				i--;
			}
			
			return ldapBuffer.toString();
		}
		else
			return null;
	}

	/**
	 * Provides Calendar from String.
	 * @param sDate Date to be converted to Calendar expected in S_MESSENGER_DATE_FORMAT
	 * @see StaticUtilities.S_MESSENGER_DATE_FORMAT
	 * @see SimpleDateFormat
	 */
	public static Calendar getCalendar(String sDate) throws Exception
	{
		Calendar estCalendar = null;
		
		if(sDate != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat(S_MESSENGER_DATE_FORMAT);
			Date dtDate = sdf.parse(sDate);
			estCalendar = Calendar.getInstance();
			estCalendar.setTime(dtDate);
		}
		
		return estCalendar;
	}

	/**
	 * Provides Calendar from long value.
	 * @param lDate time in milliseconds to be converted to Calendar
	 */
	public static Calendar getCalendar(long lDate) throws Exception
	{
		Date estDate = new Date(lDate);
		
		Calendar estCalendar = Calendar.getInstance();		
		estCalendar.setTime(estDate);
		
		return estCalendar;
	}
		
	/**
	 * Provides String in simple format from  Calendar.
	 * @param cal Calendar from that String should be created.
	 * @see StaticUtilities.S_MESSENGER_DATE_FORMAT
	 * @see SimpleDateFormat
	 */
	public static String toSimpleDateFormat(Calendar cal)
	{
		String sDateFormat = null;
		
		if(cal != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat(S_MESSENGER_DATE_FORMAT);
			sDateFormat = sdf.format(cal.getTime());
		}
		
		return sDateFormat;
	}

	/**
	 * Provides String in Localized friendly format from  Calendar.
	 * @param cal Calendar from that String should be created.
	 */
	public static String toLocaleFriendlyFormat(Calendar cal)
	{
		String sDateFormat = null;
		
		if(cal != null)
		{
			DateFormat dfLocale = DateFormat.getDateTimeInstance(
					DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
			
			Date date = cal.getTime();
			sDateFormat = dfLocale.format(date);
		}
		
		return sDateFormat;
	}
	
    /**
     * Convert <code>sInput</code> string into encrypted/encoded <code>String</code><br>
     * (encrypted by inner <code>BA_SHARED_KEY</code> and base-64 encoded)
     * @param  sInput -- Input string for encryption/encoding, mustn't be empty
     * @return String -- Encrypted/encoded input string by <code>BA_SHARED_KEY</code>
     */
    public static String encryptEncode(String sInput) throws Exception
    {
        if(sInput.trim().length() == 0)
        	throw new Exception("Empty string was passed for encryption/encoding");
        
        BlowfishECB obCryptECB = null;
        try
        {
        	obCryptECB = new BlowfishECB(BA_SHARED_KEY);
        }
        catch(Exception e1)
        {
        	return null;
        }

        //Substitute double-byte (Unicode) chars with single-byte (ISO-8859-1) chars
        byte[] baInput = sInput.getBytes(S_CHARACTER_ENCODING);
        
    	//64-bit blocks input should be done zero-padded in the rightmost bytes, at the end
    	int iResidual = baInput.length % 8;

    	int iZeroPadding = 8 - iResidual;
    	byte ba64BlocksInput[] = new byte[baInput.length + iZeroPadding];
    	System.arraycopy(baInput, 0, ba64BlocksInput, 0, baInput.length);  
    	byte ba64BlocksEncrypted[] = new byte[ba64BlocksInput.length];
        obCryptECB.encrypt(ba64BlocksInput, ba64BlocksEncrypted);

        //Convert encrypted binary blocks in base64
        return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(ba64BlocksEncrypted).trim();
    }            
    
    /**
     * Drops zero-padding on <code>sInput</code> string that was added by encryptEncode() static function
     * @param	sInput -- Input string for decoding/decryption
     * @return String -- Decoded/decrypted input string  by <code>BA_SHARED_KEY</code>
     */
    public static String decodeDecrypt(String sInput) throws Exception
    {
        BlowfishECB obCryptECB = null;
        try
        {
        	obCryptECB = new BlowfishECB(BA_SHARED_KEY);
        }
        catch(Exception e1)
        {
        	return null;
        }
    
    	//The same sequence as encryptEncode()
        byte[] ba64BlocksInput = Base64.getMimeDecoder().decode(sInput);
    	byte ba64BlocksDecrypted[] = new byte[ba64BlocksInput.length];
    	obCryptECB.decrypt(ba64BlocksInput, ba64BlocksDecrypted);
        
        //Find actual length of pre-encrypted string
    	String sOutput = "";
    	byte[] baOutput = new byte[ba64BlocksDecrypted.length];
    	int i = 0;
    	while(i < ba64BlocksDecrypted.length && ba64BlocksDecrypted[i] != (byte) 0)
    	{
    		baOutput[i] = ba64BlocksDecrypted[i];
    		i++;
    	}
    	
    	//Substitute single-byte (ISO-8859-1) chars with double-byte (Unicode) chars
    	sOutput = new String(baOutput, 0, i, S_CHARACTER_ENCODING);
    	
    	return sOutput;
    }
    
	/**
	 * Converts the <code>Vector</code>'s elements in formatted <code>String</code>
	 * @param vSource input <code>Vector</code>
	 * @return String <code>String</code> in format of semicolon-separated elements, or null for null input
	 */
	  	
	public static String toFormattedString(Vector vSource)
	{
		StringBuffer sb = null;
		
		if(vSource != null)
		{
			sb = new StringBuffer();
			int len = vSource.size();
			for(int i = 0; i < len; i++)
			{
				sb = sb.append(vSource.elementAt(i));
				if(i != (len - 1))
					sb = sb.append(';');
			}
		}
		
		return sb == null ? null : sb.toString();
	}

	/**
	 * Place a rigid box of a specified height on the page
	 * @param iHeight presented in points
	 */
	public static Component getBoxVerticalSpacing(int iHeight)
	{
		return Box.createRigidArea(new Dimension(2, iHeight));
	}

	/**
	 * Place a rigid box of a specified width on the page
	 * @param iWidth presented in points
	 */
	public static Component getBoxHorizontalSpacing(int iWidth)
	{
		return Box.createRigidArea(new Dimension(iWidth, 2));
	}

	/**
	 * Parse integer or return the default value on error
	 * @param str input string
	 * @param defaultVal to return if parsing fails
	 * @return int parse result
	 */
	public static int parseInt2(String str, int defaultVal)
	{
		int retVal = defaultVal;
	
		if (str == null) return(defaultVal);
		try 
		{
			retVal = Integer.parseInt(str);
		} 
		catch (NumberFormatException exp) 
		{
			Debug.trace("StaticUtilities.parseInt2: BOGUS value= " + str);
		}
		
		return(retVal);
	}

	/**
	 * Opens directory selector without filtering by object types
	 * and returns with non-null array of selected target directory object names.
	 * @return String[] Array of picked DNs, zero length for no selected objects
	 */
	public String[] getObjectDNs()
	{
		return getObjectDNs(null, -1, -1);
	}
	
	/**
	 * Opens simple directory selector for certain types
	 * and returns with non-null array of selected target directory object names.
	 * Name format is still default (unrooted name).
	 * @param objectTypes an array of the types of objects that should be selected
	 * @return String[] Array of picked DNs, zero length for no selected objects
	 */
	public String[] getObjectDNs(String[] objectTypes)
	{
		return getObjectDNs(objectTypes, -1, -1);
	}

	/**
	 * Opens simple directory selector for certain types in specified name format.
	 * and returns with non-null array of selected target directory object names.
	 * @param objectTypes an array of the types of objects that should be selected
	 * @param iNameFormat Target name format (FULLY_TYPED_NAME or UNROOTED_NAME)
	 * @return String[] Array of picked DNs, zero length for no selected objects
	 */
	public String[] getObjectDNs(String[] objectTypes, int iNameFormat)
	{
		return getObjectDNs(objectTypes, iNameFormat, -1);
	}

	/**
	 * Opens simple directory selector for certain types in specified name format
	 * and in specified selection mode (single/multiple).
	 * @param objectTypes an array of the types of objects that should be selected
	 * @param iNameFormat Target name format (FULLY_TYPED_NAME or UNROOTED_NAME)
	 * @param selectionMode SINGLE_SELECTION or MULTIPLE_SELECTION
	 * @return String[] Array of picked DNs, zero length for no selected objects
	 */
	public String[] getObjectDNs(String[] objectTypes, int iNameFormat, int selectionMode)
	{
		String[] sTypedNames = new String[0];
		
		Shell shell = MainShell.getInstance();
		NamespaceSnapin namSnapin = shell.getTreeSelection().getNamespace();
		ObjectEntrySelector oes = new ObjectEntrySelector(shell.getShellFrame(), shell.getTreeSelection().getRoot());

		if(objectTypes != null)
		{
			ObjectType[] sotTypes = new ObjectType[objectTypes.length];			
			for(int i = 0; i < objectTypes.length; i++)
				sotTypes[i] = new ObjectType(objectTypes[i], namSnapin, false);
			oes.setFilter("", sotTypes);		
		}

		//selector modes: 0 for single, 2 for multiple selection
		oes.setSelectionMode(selectionMode == SINGLE_SELECTION ? 0 : 2);
		oes.setFederationMode(1);
		
		oes.show();

		ObjectEntry[] adoeSelection = oes.getSelectedObjectEntries();
		if(adoeSelection != null && adoeSelection.length > 0)
		{
			sTypedNames = new String[adoeSelection.length];

			for(int n = 0; n < adoeSelection.length; n++)
			{
				if(iNameFormat == FULLY_TYPED_NAME)
					sTypedNames[n] = ((NDSNamespace)namSnapin).getFullyTypedName(adoeSelection[n]);
				else //default is UNROOTED_NAME
					sTypedNames[n] = ((NDSNamespace)namSnapin).getUnrootedName(adoeSelection[n]);
			}
		}
		
		return sTypedNames;
	}

	/**
	 * Fetch the help content for the specified topic.
	 * Show help with parenting to Shell frame
	 * @param topic help topic
	 */
	public static void showHelp(String topic)
	{
		showHelp(topic, null);
	}

	/**
	 * Fetch the help content for the specified topic
	 * @param sHelpTopic help topic
	 * @param parent parent window, Shell frame if null
	 */
	public static void showHelp(String sHelpTopic, Window parent)
	{
		Shell ssShell = MainShell.getInstance();

		if(parent == null)
			parent = ssShell.getShellFrame();

		Debug.trace("StaticUtilities.showHelp: " + sHelpTopic);
		if(Debug.trace && sHelpTopic == null)
		{
			Debug.traceDlg("StaticUtilities.showHelp: HELP DEFINE NEEDED HERE");
			new Throwable().printStackTrace();
		}
		ssShell.launchHelp(HELP_SET, sHelpTopic, parent);
	}
	
	/**
	 * Get O/S platform.
	 * @return int I_PLATFORM_TYPE_WINDOWS, I_PLATFORM_TYPE_NETWARE, I_PLATFORM_TYPE_LINUX, or -1 when unknown
	 */
	public static int getPlatform()
	{
		int iPlatform = I_PLATFORM_TYPE_WINDOWS;
		
		String sOS = System.getProperty("os.name");
		if (sOS.indexOf("Windows") >= 0)
		{
			iPlatform = I_PLATFORM_TYPE_WINDOWS;
		}
		else if (sOS.indexOf("NetWare") >= 0)
		{
			iPlatform = I_PLATFORM_TYPE_NETWARE;
		}
		else if (sOS.indexOf("REDHAT") >= 0)
		{
			iPlatform = I_PLATFORM_TYPE_LINUX;
		}
		else if (sOS.indexOf("SUSE") >= 0)
		{
			iPlatform = I_PLATFORM_TYPE_LINUX;
		}
		else if (sOS.indexOf("Linux") >= 0)
		{
			iPlatform = I_PLATFORM_TYPE_LINUX;
		}
		else
		{
			iPlatform = -1;			
		}
		
		return iPlatform;
	}

}
