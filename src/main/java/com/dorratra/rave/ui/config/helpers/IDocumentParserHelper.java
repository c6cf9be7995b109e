package com.dorratra.rave.ui.config.helpers;

/**
 * Passed to each handler's parseDataSource; null when none is stored in the config map.
 */
public interface IDocumentParserHelper {
    /**
     * Presents the option to convert the file.
     */
    public int getConvertFileOption(String oldVersion);

    /**
     * This should create a backup of the original config file before the configuration information is modified.
     */
    public void createBackup();
}
