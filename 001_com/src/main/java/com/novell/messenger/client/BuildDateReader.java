/*
 * Finds the application's build date by reading every META-INF/MANIFEST.MF that the class loader
 * of Messenger can see. getBuildDate fetches the resource enumeration, findDateInManifests walks
 * it in loader order, and the first manifest for which readDateFromManifest yields a Date wins. A
 * missing resource list, an unopenable or empty stream, or a manifest without the expected text
 * produces null, so callers must handle a null result.
 */
package com.novell.messenger.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;

public class BuildDateReader
{
      public Date getBuildDate()
      {
          Enumeration manifests;
          manifests = this.getManifestResources();
          if (manifests == null)
              return null;

          return this.findDateInManifests (manifests);
      }


      private Enumeration getManifestResources()
      {
          String resourceName = "META-INF/MANIFEST.MF";
          Enumeration urls = null;

          if (Messenger.class == null)
              return null;

          try {
              ClassLoader classLoader = Messenger.class.getClassLoader();
              // getResources can return manifests from several jars and directories, so the text
              // checks in readDateFromManifest pick out the wanted one; an IOException leaves urls
              // null, which getBuildDate turns into null.
              urls = classLoader.getResources (resourceName);
          } catch (IOException e) {
          }

          return urls;
      }


      private Date findDateInManifests (Enumeration urls)
      {
          Date date;

          while (urls.hasMoreElements())
          {
              URL url = (URL) urls.nextElement();
              date = this.readDateFromManifest (url);
              if (date != null)
                  return date;
          }

          return null;
      }


      private Date readDateFromManifest (URL url)
      {
          InputStream inFile = null;
          int bytesRead = 0;
          byte[] buffer = new byte [500];
          String s = null;

          try {
              inFile = url.openStream();
          } catch (IOException e) {
          }
          if (inFile == null)
              return null;

          try {
              // Only what this single read places in the 500-byte buffer is examined, so the
              // "Example Chat" text and the version marker must appear within those bytes.
              bytesRead = inFile.read (buffer);
              inFile.close();
          } catch (IOException e) {
              e.printStackTrace();
          }
          if (bytesRead < 1)
              return null;

          try {
              // ISO-8859-1 maps each byte to exactly one char, so character offsets equal byte
              // offsets.
              s = new String (buffer, "ISO-8859-1");
          } catch (UnsupportedEncodingException e) {
          }
          if (s == null)
              return null;

          if (s.indexOf("Example Chat") < 0)
              return null;

          // The date that we want must follow this marker
          String marker = "Implementation-Version:";
          int pos = s.indexOf (marker);
          if (pos < 0)
          {
              System.out.println ("No date in manifest file");
              return null;
          }

          // The extra 1 skips the single space after the colon; the next eight characters are
          // taken as yyyymmdd.
          pos += marker.length() + 1;
          // The date that we want is an eight-byte string in yyyymmdd format
          s = s.substring (pos, pos+8);
          String yearStr = s.substring (0, 4);
          String monthStr = s.substring (4, 6);
          String dayStr = s.substring (6, 8);

          int year;
          int month;
          int day;
          try
          {
              year = new Integer(yearStr).intValue();
              month = new Integer(monthStr).intValue();
              day = new Integer(dayStr).intValue();
          }
          catch (NumberFormatException e)
          {
              return null;
          }

          if (year == 0)
              return null;

          Calendar cal = new GregorianCalendar();
          // Calendar months are zero-based, so month digits "01" become 0; hour, minute and second
          // are zeroed in the default time zone.
          cal.set (year, month-1, day, 0, 0, 0);

          return cal.getTime();
      }

}// BuildDateReader
