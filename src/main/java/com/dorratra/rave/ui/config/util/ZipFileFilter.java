/*
 * Swing file-chooser filter that always shows non-file entries such as directories. A regular file
 * is shown only when its last four characters match either the jar or the zip suffix from
 * Messages, ignoring case. Names under four characters are rejected.
 */
package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.properties.Messages;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ZipFileFilter extends FileFilter {
	/**
	 * Looked up once, when the class loads, and shared by all instances.
	 */
	private static final String description = Messages.getString("ZipFileFilter.JarZipFilesDescription")
			.intern(); //$NON-NLS-1$

	public boolean accept(final File f) {
		if (!f.isFile())
			return true;

		String name = f.getName();
		if (name.length() >= 4) {
			String suffix = name.substring(name.length() - 4);
			if (suffix.equalsIgnoreCase(Messages.getString("ZipFileFilter.jarFileSuffix")) //$NON-NLS-1$
					|| suffix.equalsIgnoreCase(Messages.getString("ZipFileFilter.zipFileSuffix"))) //$NON-NLS-1$
				return true;
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
