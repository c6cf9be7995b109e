package com.dorratra.rave.ui.config.helpers;

import com.dorratra.rave.ui.config.ds.DataSourceParsingException;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.IDataSourceConfigHandler;
import com.dorratra.rave.ui.config.ds.UnknownDataSourceTypeException;
import com.dorratra.rave.ui.config.ds.unknown.UnknownDataSourceConfigHandler;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.XMLFileFilter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helper for reading and writing the config file.
 */
public class ConfigFileHelper {
    // Element and attribute names used for XML parsing.
    public static final String CHANGE_DETECTOR = Messages.getString("XmlConstants.change-detector"); //$NON-NLS-1$
    public static final String CLASS = Messages.getString("XmlConstants.class"); //$NON-NLS-1$
    public static final String NAME = Messages.getString("XmlConstants.name"); //$NON-NLS-1$
    public static final String DISPLAY_NAME = Messages.getString("XmlConstants.displayName"); //$NON-NLS-1$
    public static final String VERSION = Messages.getString("XmlConstants.version"); //$NON-NLS-1$
    public static final String TYPE = Messages.getString("XmlConstants.type"); //$NON-NLS-1$
    public static final String DATA_SOURCE_INST = Messages.getString("XmlConstants.datasource-instance"); //$NON-NLS-1$
    public static final String DATA_SOURCE_TYPE = Messages.getString("XmlConstants.datasource-type"); //$NON-NLS-1$

    public static final String HOUR = Messages.getString("XmlConstants.hour"); //$NON-NLS-1$
    public static final String MINUTE = Messages.getString("XmlConstants.minute"); //$NON-NLS-1$
    public static final String SECOND = Messages.getString("XmlConstants.second"); //$NON-NLS-1$

    public static final String BYTES = Messages.getString("XmlConstants.bytes"); //$NON-NLS-1$
    public static final String KBYTES = Messages.getString("XmlConstants.kbytes"); //$NON-NLS-1$
    public static final String MBYTES = Messages.getString("XmlConstants.mbytes"); //$NON-NLS-1$

    /**
     * Save changes made to the change detector XML config file.
     *
     * @return true if the config file was written, false otherwise.
     */
    public static boolean saveConfigFile(HashMap configData, Component parentComponent) {
        // Writes straight to the remembered file without prompting; the chooser appears only when
        // no file has been set yet.
        File configFile = ConfigDataHelper.getConfigFile(configData);
        if(configFile != null) {
            return writeToFile(configFile, configData, parentComponent);
        }
        else {
            return saveAsConfigFile(configData, parentComponent);
        }
    }

    public static boolean saveAsConfigFile(HashMap config, Component parentComponent) {
        File configFile = ConfigDataHelper.getConfigFile(config);

        JFileChooser chooser = null;
        if(configFile != null) {
            // Opening the chooser on the current file starts the dialog in that file's directory.
            chooser = new JFileChooser(configFile);
        }
        else {
            chooser = new JFileChooser();
        }
        XMLFileFilter xmlFilter = new XMLFileFilter();
        chooser.addChoosableFileFilter(xmlFilter);
        // The filter is added as a choice and also made active, so the suffix logic below applies
        // unless the user picks another filter.
        chooser.setFileFilter(xmlFilter);
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle(Messages.getString("ConfigFileHelper.SaveChangeDetectorConfigFile")); //$NON-NLS-1$

        // Show the save dialog, and see if the user saved or canceled.
        int approval = chooser.showSaveDialog(parentComponent);
        // A cancelled or failed dialog leaves the remembered file and the data untouched.
        if(approval == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();

            String fileName = selectedFile.getName();
            // TODO: need to see if other file filters are available
            if(fileName.length() < 4 || !fileName.substring(fileName.length() - 4).equalsIgnoreCase(Messages.getString("XmlConstants.dotXml"))) { //$NON-NLS-1$
                FileFilter selectedFilter = chooser.getFileFilter();
                if(selectedFilter instanceof XMLFileFilter) {
                    String path = selectedFile.getAbsolutePath() + Messages.getString("XmlConstants.dotXml"); //$NON-NLS-1$
                    selectedFile = new File(path);
                }
            }

            // The file is remembered before writing, so later plain saves go to it even if this
            // write fails.
            ConfigDataHelper.setConfigFile(config, selectedFile);

            // Save to selected file.
            return writeToFile(selectedFile, config, parentComponent);
        }
        return false;
    }

    /**
     * Write the changes to the file.
     *
     * @param f       File
     * @return true if the file was written, false after a write error.
     */
    public static boolean writeToFile(File f, HashMap configData, Component parentComponent) {
        // Output order: the opening tag and generated comment, a blank line, then each data source
        // written by its handler and followed by a blank line, then one type line per registered
        // handler, then the closing tag.
        ArrayList handlers = ConfigDataHelper.getRegisteredDataSourceConfigHandlers(configData);
        ArrayList dataSources = ConfigDataHelper.getDataSourcesList(configData);

        FileOutputStream fos = null;
        // Falls back to the bundle's separator when the system property is missing.
        String lineSeparatorString = System.getProperty(Messages.getString("Generic.javaSystemPropLineSeparator=line.separator"));
        if(lineSeparatorString == null) {
            lineSeparatorString = Messages.getString("XmlConstants.backslashN").intern();
        }
        // getBytes with no argument encodes using the platform default charset, as do all the
        // writes below.
        byte[] lineSeparator = lineSeparatorString.getBytes();

        try {
            fos = new FileOutputStream(f);

            fos.write(Messages.getString("XmlConstants.change-detectorTag").getBytes());
            fos.write(lineSeparator);
            fos.write(Messages.getString("XmlConstants.tabAutoGenComment").getBytes());
            // Make sure there is an empty line after the start tag
            fos.write(lineSeparator);
            fos.write(lineSeparator);

            // Write out the data source instances
            for(Iterator iterator = dataSources.iterator(); iterator.hasNext();) {
                IDataSourceConfig dataSource = (IDataSourceConfig)iterator.next();

                // Each instance is written by the handler registered for its type, including
                // placeholder handlers that checkDataSourceType added while loading.
                IDataSourceConfigHandler handler = ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData, dataSource.getDataSourceType());
                handler.writeDataSource(dataSource, fos);

                fos.write(lineSeparator);
                fos.write(lineSeparator);
            }

            // Write out the datasource type mappings
            for(Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                IDataSourceConfigHandler handler = (IDataSourceConfigHandler)iterator.next();

                String type = handler.getDataSourceType();
                // Null type or class values are replaced before formatting the type tag.
                if(type == null) {
                    type = Messages.getString("Generic.emptyString");
                }
                String className = handler.getDataSourceConfigParserClass();
                if(className == null) {
                    className = Messages.getString("Generic.emptyString");
                }

                fos.write(Messages.getString("XmlConstants.backslashT").getBytes());
                fos.write(Messages.getString("XmlConstants.buildDatasourceTypeTag", new Object[] {type, className}).getBytes());
                fos.write(lineSeparator);
            }

            // Now close the element.
            fos.write(Messages.getString("XmlConstants.endChangeDetectorTag").getBytes());

            // Cleared only after the closing tag is written; if any write throws, the dirty flag
            // keeps its earlier value.
            ConfigDataHelper.setIsDirty(configData, Boolean.FALSE);
            return true;
        }
        catch(IOException ioe) {
            // Write errors are shown in a dialog and logged, not rethrown.
            JOptionPane.showMessageDialog(parentComponent, Messages.getString("ConfigFileHelper.AnErrorOccurredWhileSavingConfig"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);
            ioe.printStackTrace();
            return false;
        }
        finally {
            // Closed in finally so the file handle is released on both paths; a failure to close
            // is only logged.
            if(fos != null) {
                try {
                    fos.close();
                }
                catch(IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }


    /**
     * This method parses the actual document. It parses using the following steps:
     * <ul>
     *      <li> Get the Data source types, and check them against the registered Data Source
     *           Config Handlers.
     *      <li> Parse the Data Source Instances.  For each Data Source Instance, retrieve the corresponding
     *           Data Source Config Handler and get it to parse the given data source instance.
     * </ul>
     */
    public static void parseDocument(HashMap configData, Document document) throws Exception {
        //----------------------------------------------------------------------------------
        // Start parsing.
        //----------------------------------------------------------------------------------
        Node child = document.getFirstChild();

        // Only the document's first child is checked, and it must be the change-detector element;
        // anything else aborts the parse.
        String childName = child.getNodeName();
        if(CHANGE_DETECTOR.equals(childName)) { // Good.
        }
        else {
            throw new Exception(Messages.getString("ConfigFileHelper.MalformedChangeDetectorConfig")); //$NON-NLS-1$
        }

        // Cleared in place, so anyone holding this same list sees the reloaded contents.
        ArrayList dataSourcesList = ConfigDataHelper.getDataSourcesList(configData);
        dataSourcesList.clear();

        //------------------------------------------------------------------------------
        // Get the Data Source Types.
        //------------------------------------------------------------------------------
        for(child = child.getFirstChild(); child != null; child = child.getNextSibling()) {
            // This first full pass handles every type mapping before any instance is parsed, so
            // placeholder handlers exist whatever order the elements appear in the file.
            if(DATA_SOURCE_TYPE.equals(child.getNodeName())) {
                checkDataSourceType(configData, (Element)child);
            }
        }

        //-------------------------------------------------------------------------------
        // Parse all the individual data sources.
        //-------------------------------------------------------------------------------
        child = document.getFirstChild();       // root element
        // Restart from the root element for the second pass.
        for(child = child.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Text, whitespace and comment nodes are skipped; any element other than a type
            // mapping or an instance aborts the whole load.
            if(child instanceof Element) {
                if(DATA_SOURCE_TYPE.equals(child.getNodeName())) {
                    // Do nothing.
                }
                else if(DATA_SOURCE_INST.equals(child.getNodeName())) {
                    // Each instance is added only after it parses, so the single-instance check in
                    // parseDataSourceInstance sees only the instances before it.
                    dataSourcesList.add(parseDataSourceInstance(configData, (Element)child));
                }
                else {
                    throw new Exception(Messages.getString("ClassMonitorDataSourceConfigHandler.UnknownProperty", child.getNodeName()));
                }
            }
        }
    }


    /**
     * This method checks to make sure the name of the class mentioned in the config file matched the class
     * name associated at runtime with that name.  Since the ConfigDataHelper can only have one config handler associated with
     * a particular name, we need to simply make sure that the corresponding class names match. This method runs from
     * "datasourcetype-tag" nodes.
     *
     * @param element Element
     * @throws Exception
     */
    public static void checkDataSourceType(HashMap configData, Element element) throws Exception {
        // Either confirms that a registered handler's parser class matches the file or adds a
        // placeholder handler to the shared handler list, which changes later lookups and what
        // writeToFile emits.
        String name = null;
        String className = null;

        //--------------------------------------
        // Get the name of the type.
        //--------------------------------------
        Attr nameAttribute = element.getAttributeNode(NAME);
        name = nameAttribute == null ? null : nameAttribute.getValue();

        //--------------------------------------
        // Get the name of the class.
        //--------------------------------------
        Attr classNameAttribute = element.getAttributeNode(CLASS);
        className = classNameAttribute == null ? null : classNameAttribute.getValue();

        // Both attributes are required; the message depends on which one is missing.
        if(name == null && className == null) {
            throw new Exception(Messages.getString("ConfigFileHelper.MissingBothNameAndClass"));
        }
        else if(name == null) {
            throw new Exception(Messages.getString("ConfigFileHelper.DatasourceTypeWithClass", className));
        }
        else if(className == null) {
            throw new Exception(Messages.getString("ConfigFileHelper.DatasourceTypeWithName", name));
        }

        // Now make sure that the type name matches the class name.
        IDataSourceConfigHandler handler = ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData, name);

        if(handler != null) {
            String handlerClass = handler.getDataSourceConfigParserClass();
            // The parser class named in the file must equal the registered one exactly; on a
            // mismatch the error reports the registered class.
            if(!handlerClass.equals(className)) {
                throw new Exception(Messages.getString("ConfigFileHelper.ClassForDatasourceWithName", new Object[] {name, handlerClass}));
            }
        }
        else {
            // No Data Source Config Handler has been registered for this DataSourceType, so register a placeholder
            // handler for the type and class named in the config file.
            ArrayList handlers = ConfigDataHelper.getRegisteredDataSourceConfigHandlers(configData);
            // Added to the stored list itself, so the instance pass and later saves find this
            // type.
            UnknownDataSourceConfigHandler unknownHandler = new UnknownDataSourceConfigHandler(name, className);
            handlers.add(unknownHandler);
        }
    }


    /**
     * This function parses a data source instance element from the config file and returns the parsed data source.
     *
     * @param element Element
     * @throws Exception
     */
    public static IDataSourceConfig parseDataSourceInstance(HashMap configData, Element element) throws Exception {
        // Get the type.
        Attr typeAttribute = element.getAttributeNode(TYPE);
        // Both type and name are required; the name is also used in the error message if the
        // handler fails to parse.
        String type = typeAttribute == null ? null : typeAttribute.getValue();

        // Get the name of the data source.
        Attr nameAttribute = element.getAttributeNode(NAME);
        String name = nameAttribute == null ? null : nameAttribute.getValue();

        if(name == null && type == null) {
            throw new Exception(Messages.getString("ConfigFileHelper.MissingBothNameAndTypeAttributes"));
        }
        else if(name == null) {
            throw new Exception(Messages.getString("ConfigFileHelper.DatasourceWithType", type));
        }
        else if(type == null) {
            throw new Exception(Messages.getString("ConfigFileHelper.DatasourceWithName", name));
        }

        IDataSourceConfigHandler handler = ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData, type);
        if(handler == null) {
            // After checkDataSourceType this happens only for a type that is neither registered
            // nor declared in a type mapping in the file.
            throw new UnknownDataSourceTypeException();
        }

        // For single-instance handlers, a second instance of the same type aborts the load; only
        // instances already added to the list are compared.
        if(!handler.supportsMultipleInstances()) {
            // Check to make sure there isn't already a data source with a data source type. If so, this is not supported.
            ArrayList dataSourceList = ConfigDataHelper.getDataSourcesList(configData);
            for(Iterator iterator = dataSourceList.iterator(); iterator.hasNext();) {
                IDataSourceConfig dataSource = (IDataSourceConfig)iterator.next();
                if(type.equals(dataSource.getDataSourceType())) {
                    throw new Exception(Messages.getString("ConfigFileHelper.MultipleDatasourceInstacesForType", type));
                }
            }
        }

        // Passed on as stored; null when no parser helper is in the config map.
        IDocumentParserHelper helper = (IDocumentParserHelper)configData.get(ConfigDataHelper.DOCUMENT_PARSER_HELPER);
        try {
            return handler.parseDataSource(element, helper);
        }
        catch(DataSourceParsingException dspe) {
            // Only DataSourceParsingException is wrapped, keeping the cause and adding the
            // instance name; other exceptions propagate unchanged.
            dspe.printStackTrace();
            throw new Exception(Messages.getString("ConfigFileHelper.ErrorWhileParsingDatasourceInstance", name), dspe);
        }
    }
}
