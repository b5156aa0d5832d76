package com.novell.netmessenger.admin.common;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;

/**
* See Resource class
*/
public class ResourceBase {
  /**
   * Must come before COLON_STR, which is read from this bundle. If the "colon" key is missing,
   * COLON_STR becomes a BAD STRING marker.
   */
  private static final ResourceBase colonRes = getBundle(
		  "com.novell.netmessenger.admin.common.CommonResources");
  
  public static final String COLON_STR = colonRes.getString("colon");

  protected I18NPropertyBundle bundle = null;

  /**
   * A null bundle is only reported when tracing. Any later lookup on it throws
   * NullPointerException.
   */
  public ResourceBase(I18NPropertyBundle bundle) {
    this.bundle = bundle;
    if (bundle == null && Debug.trace) {
    	new Throwable().printStackTrace();
        Debug.traceDlg("ResourceBase.Constructor: NULL I18NPropertyBundle passed");
    }
  }

  /**
   * RuntimeExceptions pass through unchanged. Any other Throwable, including Errors, becomes a
   * MissingResourceException that names only the base name.
   */
  public static ResourceBase getBundle( String baseName )
      throws RuntimeException 
  {
    I18NLocale locale = new I18NLocale();
    try
    {
      return getBundle( baseName, locale );
    }
    catch ( RuntimeException re )
    {
      throw re;
    }
    catch ( Throwable t )
    {
      if ( Debug.trace ) Debug.traceException( t );
      throw new MissingResourceException( "", "", baseName );
    }
  }

  public static ResourceBase getBundle(String baseName, I18NLocale locale)
      throws RuntimeException {
    return new ResourceBase( I18NPropertyBundle.getI18NPropertyBundle(baseName, locale) );
  }

  public static ResourceBase getBundle( String baseName,
      String language, String country, String variant)
      throws RuntimeException {
     I18NLocale locale = new I18NLocale( language, country, variant );
     return new ResourceBase(I18NPropertyBundle.getI18NPropertyBundle(
        baseName, locale));
  }

  public Enumeration getKeys()
  {
    return bundle.propertyNames();
  }

  /**
   * returns the string value associated with key in the current resource bundle.
   * if the resource key does not exist, a "BAD STRING" marker text is returned.
   */

  public String getString(String  key)
  {
    Throwable t;
    String ret = null;

    if (key == null) {
        t = new Throwable();
        Debug.trace("ResourceBase.getString: NULL reference passed in.");
        ret = "1-BAD STRING from Resource.getString" ;
    } else {
        t = null;
        try
        {
          ret = bundle.getProperty(key);
          if (ret == null) {
        	  t = new Throwable();
        	  Debug.trace("ResourceBase.getString: NULL returned from getProperty().");
        	  ret = "2-BAD STRING from Resource.getString";
          }
        }
        catch( MissingResourceException mrex )
        {
    	  t = mrex;
    	  Debug.trace("ResourceBase.getString: mrex= " + mrex);
          ret = "3-BAD STRING from Resource.getString" ;
        }
    }
    if (t != null) {
    	Debug.traceException(t);
    	Debug.traceDlg("No resource string for reference [" + key + "]\n" + ret);
    }
    return ret;
  }

  /**
   * returns the string value associated with key in the current resource bundle.
   * if there is no colon at the end of the string a colon is appended.
   */
  public String getStringWithColon(String  key)
  {
    String ret = getString(key);
    // Appended only if absent, so "Name" becomes "Name" + COLON_STR and an existing colon is not
    // doubled.
    if (!ret.endsWith(COLON_STR))
      ret += COLON_STR;
    return ret;

  }

  /**
   * returns the string value associated with key in the current resource bundle.
   * if there is a colon at the end of the string a colon is stripped.
   */
  public String getStringWithoutColon(String  key)
  {

    String ret = getString(key);
    // Removes the whole of COLON_STR, whatever its length.
    if (ret.endsWith(COLON_STR))
        ret = ret.substring(0, ret.length() - COLON_STR.length());

    return ret;

  }

  /**
   * takes the string associated with key and applies the parameters.
   * the string value is assumed to be a MessageFormat string.
   */
  public String getStringInFormat( String  key, String  p0, String  p1, String  p2 )
  {
    String ret = getString(key) ;
    if (ret == null) {
    	new Throwable().printStackTrace();
    	Debug.traceDlg("ResourceBase.getStringInFormat: NULL base - using YYYYY");
    	ret = "YYYYY {0}";
    }

    // MessageFormat prints null arguments as "null", so unused placeholders in the pattern show
    // that text. For example, "Delete {0}?" with "admin" gives "Delete admin?". Single quotes in
    // the pattern act as escapes.
    Object[] p = { p0, p1, p2 } ;

	return MessageFormat.format( ret, p ) ;
  }

  /**
   * takes the string associated with key and applies the parameters.
   * the string value is assumed to be a MessageFormat string.
   */
  public String getStringInFormat( String  key, String  p0 )
  {
    return getStringInFormat( key, p0, null, null ) ;
  }
}
