/*
 * Decides, for both Swing file choosers and java.io directory listings, whether a file is shown,
 * through one accept method. Anything that is not a regular file follows the directory flag. A
 * regular file passes only when its last four characters match the XML suffix from Messages,
 * ignoring case.
 */
package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.properties.Messages;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A <code>javax.swing.filechooser.FileFilter</code> implementation that only accepts XML files and, by default,
 * directories.
 */
public class XMLFileFilter extends FileFilter implements java.io.FileFilter {
   /**
    * The file filter description.
    */
   static final String description = Messages.getString("XMLFileFilter.XmlFiles").intern(); //$NON-NLS-1$

   /**
    * flag to determine whether or not the filter will accept directories as well. It defaults to true.
    */
   private boolean acceptsDirs = true;

   /**
    * Default constructor. Creates an instance that accepts directories.
    */
   public XMLFileFilter() {
      // do nothing
   }

   /**
    * Full constructor. Allows for directories to be filtered.
    */
   public XMLFileFilter(boolean dirs) {
      // Passing false hides directories as well as any other entry that is not a regular file.
      acceptsDirs = dirs;
   }

   /**
    * @see java.io.FileFilter#accept(java.io.File)
    */
   public boolean accept(final File f) {
      // isFile is false both for directories and for paths that do not exist, so both get the
      // acceptsDirs answer.
      if (!f.isFile())
         return acceptsDirs;

      String name = f.getName();
      // Names shorter than four characters are rejected before substring could throw; for
      // report.Xml, the compared tail is .Xml.
      if (name.length() >= 4
            && name.substring(name.length() - 4).equalsIgnoreCase(Messages.getString("XMLFileFilter.xmlFileSuffix"))) //$NON-NLS-1$
         return true;
      return false;
   }

   /**
    * @see javax.swing.filechooser.FileFilter#getDescription()
    */
   public String getDescription() {
      // The description is looked up once, when the class loads, and interned; every instance
      // returns the same string.
      return description;
   }
}
