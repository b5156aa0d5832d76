/*
 * A file chooser filter that accepts directories and any file whose lowercased extension was
 * registered in a constructor. The description lists the registered extensions in parentheses
 * after the given text. That string is built on first request and cached until an extension or the
 * description changes.
 */
package com.novell.messenger.client;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {

   /**
    * Stays true, so getDescription always appends the extension list.
    */
   private boolean acceptAll = true;
   /**
    * Keys are lowercased extensions without the dot. Only whether a key is present matters.
    */
   private Hashtable extensions = null;
   private String description = null;
   private String fullDescription = null;

   private ExtensionFileFilter() {
      extensions = new Hashtable();
   }

   public ExtensionFileFilter(String extension, String description) {
      this();
      if (extension != null) addExtension(extension);
      if (description != null) setDescription(description);
   }

   public ExtensionFileFilter(String[] filters, String description) {
      this();
      // filters and each of its elements must be non-null, since every element is lowercased.
      for (int i = 0; i < filters.length; i++) addExtension(filters[i]);
      if (description != null) setDescription(description);
   }

   public boolean accept(File file) {
      if (file != null) {
         if (file.isDirectory()) return true;
         if (getExtension(file) != null) {
            if (extensions.get(getExtension(file)) != null) return true;
         }
      }
      return false;
   }

   /**
    * Returns the text after the last dot, lowercased. "Photo.JPG" gives "jpg" and "a.tar.gz" gives
    * "gz". It returns null for no dot, a leading dot such as ".profile", or a trailing dot.
    */
   private String getExtension(File file) {
      if (file != null) {
         String name = file.getName();
         int i = name.lastIndexOf('.');
         if (i > 0 && i < name.length() - 1) {
            return name.substring(i+1).toLowerCase();
         }
      }
      return null;
   }

   private void addExtension(String extension) {
      if (extensions == null) extensions = new Hashtable(5);
      extensions.put(extension.toLowerCase(), this);
      fullDescription = null;
   }

   /**
    * "Images" with jpg and png gives "Images (.jpg, .png)", and no description gives "(.jpg)". The
    * order follows Hashtable enumeration, not the order the extensions were added.
    */
   public String getDescription() {
      if (fullDescription == null) {
         if (description == null || isAcceptAll()) {
            fullDescription = (description == null) ? "(" : description + " (";
            Enumeration keys = extensions.keys();
            if (keys != null && keys.hasMoreElements()) {
               fullDescription += "." + (String) keys.nextElement();
               while (keys.hasMoreElements()) {
                  fullDescription += ", ." + (String) keys.nextElement();
               }
            }
            fullDescription += ")";
         } else fullDescription = description;
      }
      return fullDescription;
   }

   private void setDescription(String description) {
      this.description = description;
      fullDescription = null;
   }

   private boolean isAcceptAll() {
      return acceptAll;
   }
}
