/*
 * Reads and writes the XML description of a database data source for the configuration wizard, and
 * supplies the wizard pages used to edit and test it. parseDataSource turns a datasource element
 * into a config map. Connection attributes go through parseProperties, exactly one schedule child
 * through parseSchedule, and any number of sql children through parseSQLElement. All of these end
 * up in a properties map and a statement list held by that config map. writeDataSource walks the
 * same map back to XML, and credentials pass through a SimpleEncryptor/SimpleDecryptor pair and
 * hex text, so both directions must agree on key, charset and integer codes.
 */
package com.dorratra.rave.ui.config.ds.db;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.ConfigFileWizard;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.ADataSourceConfigHandler;
import com.dorratra.rave.ui.config.ds.DataSourceParsingException;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.UserCancelledException;
import com.dorratra.rave.ui.config.ds.testing.ITestingDataSourceConfigHandler;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;
import com.dorratra.rave.ui.config.helpers.IDocumentParserHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.SQLStatementWriter;
import com.dorratra.rave.ui.config.util.SimpleDecryptor;
import com.dorratra.rave.ui.config.util.SimpleEncryptor;
import com.dorratra.rave.ui.config.util.StringValidationUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Comment;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Holds no fields: every method works only on its arguments and the static
 * ConfigFileWizard.isDotNet flag, so one instance can serve any number of data sources.
 */
public class DatabaseDataSourceConfigHandler extends ADataSourceConfigHandler implements ITestingDataSourceConfigHandler {

	public DatabaseDataSourceConfigHandler() {
		
	}
	
	/**
	 * The type string comes from the message bundle and is also what writeDataSource writes as the
	 * type attribute, so reading and writing stay consistent.
	 */
	public String getDataSourceType() {
		return Messages.getString("XmlConstants.database"); //$NON-NLS-1$
	}
	
	/**
	 * Returns the parser class name only as a string; nothing here loads or checks that class.
	 */
	public String getDataSourceConfigParserClass() {
	    return "com.dorratra.rave.agent.ds.db.DBDataSourceConfig"; //$NON-NLS-1$
	}

	public String getDataSourceName() {
		return Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDataSourceName"); //$NON-NLS-1$
	}

	/**
	 * Each call builds a fresh properties page and passes the config map cd straight through.
	 */
	public APagePanel getStartingPageForDataSource(TitlePanel t, ButtonBarPanel bb, HashMap cd, IPageContainer cp) {
		return new DatabasePropertiesPagePanel(t,bb,cd,cp);
	}
	
	/**
	 * Same pattern as the properties page, but starts the testing flow with its own panel.
	 */
	public APagePanel getTestingStartingPageForDataSource(TitlePanel t, ButtonBarPanel bb, HashMap cd, IPageContainer cp) {
	    return new DatabaseTestingStartingPagePanel(t,bb,cd,cp);
	}

	public IDataSourceConfig parseDataSource(Element dataSourceNode, IDocumentParserHelper helper) throws DataSourceParsingException, UserCancelledException {
		HashMap configData = new HashMap();
		HashMap propertiesMap = new HashMap();
		ArrayList sqlStatements = new ArrayList();
		
		// Type and name are read without a null check, so both attributes must be on the element;
		// only the display name has a fallback.
		Attr typeAttribute = dataSourceNode.getAttributeNode(ConfigFileHelper.TYPE);
		String type = typeAttribute.getValue();

		Attr nameAttribute = dataSourceNode.getAttributeNode(ConfigFileHelper.NAME);
		String name = nameAttribute.getValue();

		parseVersionAttribute(dataSourceNode, configData, helper);

		Attr displayNameAttribute = dataSourceNode.getAttributeNode(ConfigFileHelper.DISPLAY_NAME);
		// The display name defaults to the internal name, e.g. name="orders" with no display
		// attribute gives the display name "orders".
		String displayName = name;

		if ( displayNameAttribute != null )
			displayName = displayNameAttribute.getValue();

		configData.put(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, name);
		configData.put(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME, displayName);
		configData.put(ConfigDataHelper.CURRENT_DATASOURCE_TYPE, type);	

		// The empty properties map and statement list are stored before they are filled; the
		// config map holds references, so the later parse steps fill the same objects the returned
		// config sees.
		configData.put(DatabaseDataSourceConfig.DATABASE_MONITOR_PROPERTIES, propertiesMap);
		configData.put(DatabaseDataSourceConfig.SQL_STATEMENT_LIST, sqlStatements);
		
		// Connection attributes are parsed before the children, so a missing driver, URL or user
		// fails before any schedule or SQL is examined.
		parseProperties(propertiesMap, dataSourceNode);
		
		Node child = dataSourceNode.getFirstChild();
		boolean hasSchedule = false;
		
		while ( child != null ) {
			// Only element children count; whitespace text and comments between them are skipped.
			if ( child instanceof Element ) {
				String childName = child.getNodeName();
				
				if ( childName.equals(Messages.getString("XmlConstants.schedule")) ) { //$NON-NLS-1$
					// hasSchedule both rejects a second schedule here and, after the loop,
					// enforces that one was given.
					if ( hasSchedule ) {
						throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.CannotHaveMultipleSchedules")); //$NON-NLS-1$
					}
					
					parseSchedule(propertiesMap, (Element) child);
					
					hasSchedule = true;
			    }
				else if ( childName.equals(Messages.getString("XmlConstants.sql")) ) { //$NON-NLS-1$
					// SQL elements are appended in document order, which is the order
					// writeDataSource writes them back.
					sqlStatements.add(parseSQLElement((Element) child));
			    }
				else {
					throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode",childName)); //$NON-NLS-1$
				}
			}
			
			child = child.getNextSibling();
		}
		
		if ( !hasSchedule )
			throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.MustDefineScheduleElement")); //$NON-NLS-1$
		
		return new DatabaseDataSourceConfig(configData);
	}

	/**
	 * Joins all text children into one statement and skips comments; CDATA sections are Text nodes
	 * in DOM, so they are included. Any nested element rejects the whole sql element, and an
	 * element with no text gives an empty statement.
	 */
	private SQLStatement parseSQLElement(Element sqlElement) throws DataSourceParsingException {

		Node child = sqlElement.getFirstChild();
		StringBuffer sqlStatement = new StringBuffer();
		
		while ( child != null ) {
			if ( child instanceof Text ) {
				Text text = (Text) child;
				sqlStatement.append(text.getData());
			}
			else if ( child instanceof Comment ) {
				// comments inside the sql element are ignored
			}
			else {
				throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.InvalidNodeInSqlElement")); //$NON-NLS-1$
			}
			
			child = child.getNextSibling();
		}
		
		// Trimmed as SQLStatementWriter trims it, without the indentation it writes around it.
		return new SQLStatement(sqlStatement.toString().trim());

	}

	/**
	 * Stores the schedule as integer codes in the properties map: SCHEDULE_TYPE 0 for repetitive,
	 * with an interval value and a unit code, or 1 for post-startup with nothing else.
	 * writeDataSource turns the same codes back into XML, so both places must change together.
	 */
	private void parseSchedule(HashMap propertiesMap, Element child) throws DataSourceParsingException {
		Attr attribute = child.getAttributeNode(Messages.getString("XmlConstants.type")); //$NON-NLS-1$
		
		if ( attribute == null ) {
			throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.schedule"), Messages.getString("XmlConstants.type")})); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		String type = attribute.getValue();
		
		if ( type == null ) {
			throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.schedule"), Messages.getString("XmlConstants.type")})); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if ( type.equals(Messages.getString("XmlConstants.repetitive")) ) {

			attribute = child.getAttributeNode(Messages.getString("XmlConstants.interval")); //$NON-NLS-1$
			
			if ( attribute == null ) {
				throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.schedule"), Messages.getString("XmlConstants.interval")})); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			String intervalString = attribute.getValue();
			
			if ( intervalString == null ) {
				throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.schedule"), Messages.getString("XmlConstants.interval")})); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			Integer interval = null;
			
			try {
				// Parses a decimal interval that must be at least 1, e.g. "15" gives 15, while
				// "0", "-5" or "abc" all fail with the same message. The catch handles only
				// NumberFormatException, so the below-one exception passes through unchanged.
				int intervalInt = Integer.parseInt(intervalString);
				
				if ( intervalInt < 1 )
					throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger2", new Object[] { Messages.getString("XmlConstants.schedule"), Messages.getString("XmlConstants.interval")})); //$NON-NLS-1$ //$NON-NLS-2$
				
				interval = new Integer(intervalInt);
			} catch ( NumberFormatException e ) {
				throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger2", new Object[] { Messages.getString("XmlConstants.schedule"), Messages.getString("XmlConstants.interval")})); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			attribute = child.getAttributeNode(Messages.getString("XmlConstants.unit")); //$NON-NLS-1$
			
			if ( attribute == null ) {
				throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.schedule"), Messages.getString("XmlConstants.unit")})); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			String unitString = attribute.getValue();
			
			if ( unitString == null ) {
				throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.schedule"), Messages.getString("XmlConstants.unit")})); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			Integer unit = null;
			
			// The unit is lowercased and matched as a prefix of the unit constants, tried second,
			// minute, hour in that order, so an abbreviation is accepted if it starts one of them
			// and the first match wins. Codes 0, 1, 2 follow that order and match the switch in
			// writeDataSource.
			if ( ConfigFileHelper.SECOND.startsWith(unitString.toLowerCase()) ) {
				unit = new Integer(0);
			}
			else if ( ConfigFileHelper.MINUTE.startsWith(unitString.toLowerCase()) ) {
				unit = new Integer(1);
			}
			else if ( ConfigFileHelper.HOUR.startsWith(unitString.toLowerCase()) ) {
				unit = new Integer(2);
			}
			else {
				throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.UnitMustBeSecMinHr")); //$NON-NLS-1$
			}
			
			propertiesMap.put(DatabaseDataSourceConfig.SCHEDULE_TYPE, new Integer(0));
			propertiesMap.put(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_VALUE, interval);
			propertiesMap.put(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_UNIT, unit);
		}
		else if ( type.equals(Messages.getString("XmlConstants.post-startup")) ) { //$NON-NLS-1$
			propertiesMap.put(DatabaseDataSourceConfig.SCHEDULE_TYPE, new Integer(1));
		}
		else {
			throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.InvalidScheduleTypeValue")); //$NON-NLS-1$
		}
	}

	/**
	 * Reads connection attributes into propertiesMap under DRIVER, DRIVER_CLASSPATH, JDBC_URL,
	 * USERNAME and PASSWORD. On Java a driver and a classpath are required; with isDotNet they are
	 * neither read nor stored. The URL is required on both.
	 */
	private void parseProperties(HashMap propertiesMap, Element child) throws DataSourceParsingException {
		Attr attribute = null;
		String driver = null;
		String driverClasspath = null;
        
        if ( ! ConfigFileWizard.isDotNet ) {
    		attribute = child.getAttributeNode(Messages.getString("XmlConstants.driver")); //$NON-NLS-1$
    		
    		if ( attribute == null ) {
    			throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDatasourceHasNoDriver")); //$NON-NLS-1$
    		}
    		
    		driver = attribute.getValue();
    		
    		if ( driver == null ) {
    			throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDatasourceHasNoDriver")); //$NON-NLS-1$
    		}
			driverClasspath = null;
			
			// The driverJar attribute is tried first; driverClasspath is consulted only when
			// driverJar is absent, and then it becomes required.
			attribute = child.getAttributeNode(Messages.getString("XmlConstants.driverJar")); //$NON-NLS-1$
			
			if ( attribute != null ) {
				driverClasspath = attribute.getValue();
			}
			
			if ( driverClasspath == null ) {
				attribute = child.getAttributeNode(Messages.getString("XmlConstants.driverClasspath")); //$NON-NLS-1$
				
				if ( attribute == null ) {
				    throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDatasourceHasNoClasspath")); //$NON-NLS-1$
				}
				
				driverClasspath = attribute.getValue();
				
				if ( driverClasspath == null ) {
				    throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDatasourceHasNoClasspath")); //$NON-NLS-1$
				}
			}

        }
		
		attribute = child.getAttributeNode(Messages.getString("XmlConstants.url")); //$NON-NLS-1$
		
		if ( attribute == null ) {
			throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDatasourceHasNoUrl")); //$NON-NLS-1$
		}

		String url = attribute.getValue();

		if ( url == null ) {
			throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDatasourceHasNoUrl")); //$NON-NLS-1$
		}

		// Credentials count as clear text unless isClearText is present and equals the false
		// constant, compared ignoring case; any other value keeps clear text.
		boolean isClearText = true;

		attribute = child.getAttributeNode(Messages.getString("XmlConstants.isClearText")); //$NON-NLS-1$

		if ( attribute != null ) {
			String isClearTextString = attribute.getValue();

			if ( isClearTextString.equalsIgnoreCase(Messages.getString("XmlConstants.false")) ) { //$NON-NLS-1$
				isClearText = false;
			}
		}

		String username = null;
		String password = null;
		boolean haveCredentialAttributes = true;

		attribute = child.getAttributeNode(Messages.getString("XmlConstants.username")); //$NON-NLS-1$

		if ( attribute != null )
			username = attribute.getValue();
		
		// A missing username is an error on Java, while on .NET it just means no credentials,
		// which also skips decryption below. With a username present, a missing password is an
		// error only on Java and leaves password null on .NET.
		if ( username == null ) {
	        if ( ! ConfigFileWizard.isDotNet ) {
	            throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDatasourceHasNoUser")); //$NON-NLS-1$        		    
	        }
	        else {
	            haveCredentialAttributes = false;
	        }
		}
		else { 
			attribute = child.getAttributeNode(Messages.getString("XmlConstants.password")); //$NON-NLS-1$
			if ( attribute == null && ! ConfigFileWizard.isDotNet ) {
				throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.DatabaseDatasourceHasNoPwd")); //$NON-NLS-1$
			}
			
			if ( attribute != null )
				password = attribute.getValue();
		}

		if ( !isClearText && haveCredentialAttributes ) {
			// fixed key shared with writeDataSource
			int key = 3939834;
			// Each present credential is hex-decoded, transformed in place and rebuilt with the
			// platform default charset, the reverse of the getBytes, transform and encodeHex steps
			// in writeDataSource. Any failure, such as odd-length or non-hex text, becomes a
			// DataSourceParsingException with the cause's message appended.
			SimpleDecryptor decryptor = new SimpleDecryptor(key);
			
			byte[] data;

			try {
				if ( username != null ) {
					data = decodeHex(username); 
					decryptor.transformInPlace(data);
					username = new String(data);
				}
				
				if ( password != null ) {
					data = decodeHex(password); 
					decryptor.transformInPlace(data);
					password = new String(data);
				}
			}
			catch ( Exception e ) {
				throw new DataSourceParsingException(Messages.getString("DatabaseDataSourceConfigHandler.ErrorDecryptingCredentials")+e.getMessage()); //$NON-NLS-1$
			}
		}

		// Username and password keys are always put, even with null values; the driver keys are
		// put only on Java.
		if ( ! ConfigFileWizard.isDotNet ) {
	        propertiesMap.put(DatabaseDataSourceConfig.DRIVER, driver);
	        propertiesMap.put(DatabaseDataSourceConfig.DRIVER_CLASSPATH, driverClasspath);
		}
		
		propertiesMap.put(DatabaseDataSourceConfig.JDBC_URL, url);
		propertiesMap.put(DatabaseDataSourceConfig.USERNAME, username);
		propertiesMap.put(DatabaseDataSourceConfig.PASSWORD, password);
		
	}

	/**
	 * Wraps the given map as passed, without building a new one here.
	 */
	public IDataSourceConfig createDataSource(HashMap currentDataSourceConfig) {
		return new DatabaseDataSourceConfig(currentDataSourceConfig);
	}
	
	/**
	 * Writes nothing for a config of any other class. All text is turned into bytes with
	 * String.getBytes, so the platform default charset is used, matching what parseProperties
	 * decodes.
	 */
	public void writeDataSource(IDataSourceConfig dataSourceConfig, OutputStream os) throws IOException {
		if ( dataSourceConfig instanceof DatabaseDataSourceConfig ) {
			// Falls back to "\n" when the system property is unset.
			String lineSeparatorString = System.getProperty("line.separator"); //$NON-NLS-1$

			if ( lineSeparatorString == null )
				lineSeparatorString = "\n".intern(); //$NON-NLS-1$

			byte[] lineSeparator = lineSeparatorString.getBytes();

			HashMap configData = dataSourceConfig.getDataSourceConfigData();

			String name = (String) configData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
			String displayName = (String) configData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);

			if ( displayName == null )
				displayName = name;

			String driver = null;
			String driverJar = null;
			
			// propertiesMap is used without a null check, so it must be present; parseDataSource
			// always stores one.
			HashMap propertiesMap = (HashMap) configData.get(DatabaseDataSourceConfig.DATABASE_MONITOR_PROPERTIES);
	
	        if ( ! ConfigFileWizard.isDotNet ) {
	    		driver = (String) propertiesMap.get(DatabaseDataSourceConfig.DRIVER);
	    		driverJar = (String) propertiesMap.get(DatabaseDataSourceConfig.DRIVER_CLASSPATH);
	        }
	        
			String jdbcURL = (String) propertiesMap.get(DatabaseDataSourceConfig.JDBC_URL);
			
			String username = (String) propertiesMap.get(DatabaseDataSourceConfig.USERNAME);
			String password = (String) propertiesMap.get(DatabaseDataSourceConfig.PASSWORD);
	
			// fixed key shared with parseProperties
			int key = 3939834;
			// Credentials are always written encrypted and hex-encoded, whatever isClearText said
			// on input, which is why isClearText false is appended below whenever either
			// credential is present.
			SimpleEncryptor encryptor = new SimpleEncryptor(key);
			
			byte[] data;

			try {
				if ( username != null ) {
					data = username.getBytes(); 
					encryptor.transformInPlace(data);
					username = encodeHex(data);
				}
				
				if ( password != null ) {
					data = password.getBytes(); 
					encryptor.transformInPlace(data);
					password = encodeHex(data);
				}
				
			}
			catch ( Exception e ) {
				// A failure here is only printed, and writing continues with the values currently
				// held.
				e.printStackTrace();
			}
	
			StringBuffer openingTagBuffer = new StringBuffer();
	
			openingTagBuffer.append(Messages.getString("XmlConstants.startDatasourceInstanceTag")); //$NON-NLS-1$
			openingTagBuffer.append(nameAttributes(name, displayName));
			openingTagBuffer.append(Messages.getString("XmlConstants.typeEquals")); //$NON-NLS-1$
			openingTagBuffer.append(getDataSourceType());
			openingTagBuffer.append(Messages.getString("XmlConstants.versionEquals")); //$NON-NLS-1$
			// The version written is a fixed literal, independent of what parseVersionAttribute
			// read on input.
			openingTagBuffer.append("8.0"); //$NON-NLS-1$
			if ( ! ConfigFileWizard.isDotNet ) {
				openingTagBuffer.append(Messages.getString("XmlConstants.driverEquals")); //$NON-NLS-1$
				// Driver, classpath and URL are escaped for XML because they are free text.
				openingTagBuffer.append(StringValidationUtils.escapeXmlCharacters(driver));
				openingTagBuffer.append(Messages.getString("XmlConstants.driverClasspathEquals")); //$NON-NLS-1$
				openingTagBuffer.append(StringValidationUtils.escapeXmlCharacters(driverJar));
			}
			openingTagBuffer.append(Messages.getString("XmlConstants.urlEquals")); //$NON-NLS-1$
			openingTagBuffer.append(StringValidationUtils.escapeXmlCharacters(jdbcURL));
	
			// Hex output contains only 0-9 and a-f, so the credentials are appended without
			// escaping.
			if ( username != null ) {
				openingTagBuffer.append(Messages.getString("XmlConstants.usernameEquals")); //$NON-NLS-1$
				openingTagBuffer.append(username);
			}
			
			if ( password != null ) {
				openingTagBuffer.append(Messages.getString("XmlConstants.passwordEquals")); //$NON-NLS-1$
				openingTagBuffer.append(password);
			}

			// This flag makes parseProperties decode and decrypt the credentials on the next read;
			// with neither credential it is omitted, and reading then defaults to clear text.
			if ( username != null || password != null ) {
				openingTagBuffer.append(Messages.getString("XmlConstants.isClearTexEqsFalse")); //$NON-NLS-1$
			}
			
			openingTagBuffer.append(Messages.getString("XmlConstants.closeTag")); //$NON-NLS-1$
	
			os.write(openingTagBuffer.toString().getBytes());
			os.write(lineSeparator);

			ArrayList sqlStatements = (ArrayList) configData.get(DatabaseDataSourceConfig.SQL_STATEMENT_LIST);
			
			// Each statement goes through SQLStatementWriter and is followed by a line separator;
			// a null or empty list writes no sql elements.
			if ( sqlStatements != null && sqlStatements.size() > 0 ) {
				Iterator iterator = sqlStatements.iterator();
				
				while ( iterator.hasNext() ) {
					SQLStatement statement = (SQLStatement) iterator.next();
					
					SQLStatementWriter.write(statement, os);
					
					os.write(lineSeparator);
				}
			}

			// scheduleType is unboxed without a null check, so a schedule must be set;
			// parseSchedule always sets it.
			Integer scheduleType = (Integer) propertiesMap.get(DatabaseDataSourceConfig.SCHEDULE_TYPE);
			StringBuffer scheduleBuffer = new StringBuffer();
			scheduleBuffer.append(Messages.getString("XmlConstants.tabSceheuleType")); //$NON-NLS-1$
		
			// 0 = repetitive, 1 = post-startup
			if ( scheduleType.intValue() == 0 ) {
				// Unit codes 0, 1, 2 map back to the second, minute and hour constants, and any
				// other code leaves the unit text empty. For example, value 5 with unit 1 writes
				// an interval of 5 with the minute constant.
				Integer value = (Integer) propertiesMap.get(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_VALUE);
				Integer unit = (Integer) propertiesMap.get(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_UNIT);
				
				int unitValue = unit.intValue();
				
				String unitString = ""; //$NON-NLS-1$
				
				switch ( unitValue ) {
					case 0 :
						unitString = Messages.getString("XmlConstants.sec"); //$NON-NLS-1$
						break;
						
					case 1 :
						unitString = Messages.getString("XmlConstants.min"); //$NON-NLS-1$
						break;
						
					case 2 :
						unitString = Messages.getString("XmlConstants.hour"); //$NON-NLS-1$
						break;
				}
				
				scheduleBuffer.append(Messages.getString("XmlConstants.repetitiveIntervalEquals")); //$NON-NLS-1$
				scheduleBuffer.append(value.toString());
				scheduleBuffer.append(Messages.getString("XmlConstants.unitEquals")); //$NON-NLS-1$
				scheduleBuffer.append(unitString);
			}
			else {
				// Any schedule type other than 0 is written as post-startup.
				scheduleBuffer.append(Messages.getString("XmlConstants.post-startup")); //$NON-NLS-1$
			}
			
			scheduleBuffer.append(Messages.getString("XmlConstants.closeSlashTag")); //$NON-NLS-1$
			
			os.write(scheduleBuffer.toString().getBytes());
			os.write(lineSeparator);
			
			// The closing tag is written without a trailing line separator, unlike the lines
			// before it.
			String closingTag = Messages.getString("XmlConstants.endDatasourceInstanceTag"); //$NON-NLS-1$

			os.write(closingTag.getBytes());
		}
	}

    /**
     * Several database data sources may coexist in one configuration.
     */
    public boolean supportsMultipleInstances() {
        return true;
    }
    
    /**
     * Both platform methods return true, so this handler claims both platforms; the per-platform
     * differences are handled by the isDotNet checks instead.
     */
    public boolean isDotNetPlatform() {
    	return true;
    }
    
    public boolean isJavaPlatform() {
    	return true;
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first, e.g. {0x01, 0xFF} gives
     * "01ff". Null input gives null.
     */
    private static String encodeHex(byte[] in)
	{
		byte temp = 0;
		
		if ( in == null )
			return null;
			
		String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$
		StringBuffer out = new StringBuffer(in.length * 2);
		
		for (int i = 0; i < in.length; i++) {
			// For a byte like 0xA3, masking and casting gives -96, and the int shift of that
			// sign-extended value casts back to -6; the final & 0xF trims it to 10, which selects
			// "a".
			temp = (byte) (in[i] & 0xF0);
			temp = (byte) (temp >>> 4);
			temp = (byte) (temp & 0xF);
			out.append(pseudo[temp]);
			temp = (byte) (in[i] & 0xF);
			out.append(pseudo[temp]);
		}
		
		return new String(out);
	}
	
	private static byte[] decodeHex(String data) throws java.lang.Exception {
		return decodeHex(data.toCharArray());
	}

	/**
	 * Reverses encodeHex at two characters per byte, high digit first, so the length must be even;
	 * e.g. "4a" gives 4<<4 | 10 = 74. Character.digit accepts both upper- and lowercase digits.
	 */
	private static byte[] decodeHex(char[] data) throws java.lang.Exception {
		int len = data.length;

		if ( (len & 0x01) != 0 ) {
			throw new Exception(Messages.getString("DatabaseDataSourceConfigHandler.OddNumberOfCharacters")); //$NON-NLS-1$
		}
		
		byte[] out = new byte[len >> 1];

		// two characters form the hex value.
		for ( int i = 0, j = 0; j < len; i++ ) {
			int f = toDigit(data[j], j) << 4;
			j++;
			f = f | toDigit(data[j], j);
			j++;
			out[i] = (byte) (f & 0xFF);
		}

		return out;
	}

	/**
	 * Converts one hex character to 0-15 and reports the character and its index on failure.
	 */
	private static int toDigit(char ch, int index) throws java.lang.Exception
	{
		int digit = Character.digit(ch, 16);
		if (digit == -1) {
			throw new Exception(Messages.getString("DatabaseDataSourceConfigHandler.IllegalHex", new Object[] { new Character(ch), new Integer(index) })); //$NON-NLS-1$
		}
		return digit;
	}

}
