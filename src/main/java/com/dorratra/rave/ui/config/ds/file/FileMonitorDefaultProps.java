/*
 * Holds the default values for the file monitor's properties; the delay defaults, 5 with unit 1
 * and 10 with unit 1, come to 300,000 and 600,000 ms through getDelayTime.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.rave.ui.config.properties.Messages;

public final class FileMonitorDefaultProps {
	
	public final static Integer FILES_PER_ITERATION = new Integer(3);
	public final static Integer DELAY_BTWN_ITERATIONS_VALUE = new Integer(5);
	public final static Integer DELAY_BTWN_ITERATIONS_UNIT = new Integer(1);
	public final static Integer MAX_FILE_SIZE_VALUE = new Integer(50);
	public final static Integer MAX_FILE_SIZE_UNIT = new Integer(1);
	public final static Boolean EXPLODE_ARCHIVES = Boolean.FALSE;
	public final static Integer ARCHIVES_PER_ITERATION = new Integer(1);
	public final static Integer DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE = new Integer(10);
	public final static Integer DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT = new Integer(1);
	/**
	 * Unlike the other defaults, this is a string read from the message bundle.
	 */
	public static final String USE_DIGEST = Messages.getString("XmlConstants.needed"); //$NON-NLS-1$

}
