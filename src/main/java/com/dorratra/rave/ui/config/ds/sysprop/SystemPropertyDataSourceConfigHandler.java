/*
 * Plugs the system-property data source into the configuration wizard: it names the type, supplies
 * the first wizard page, turns a data source XML element into a SystemPropertyDataSourceConfig,
 * and writes such a config back out as XML text. Parsing builds the config map with the name,
 * display name, type and a list of ExcludeElement objects, each an exclude pattern with nested
 * include patterns. Writing emits a start tag, one exclude block per element and an end tag. XML
 * names and most text come from the Messages bundle.
 */
package com.dorratra.rave.ui.config.ds.sysprop;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.ConfigFileWizard;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.ADataSourceConfigHandler;
import com.dorratra.rave.ui.config.ds.DataSourceParsingException;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.IDataSourceConfigHandler;
import com.dorratra.rave.ui.config.ds.UserCancelledException;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;
import com.dorratra.rave.ui.config.helpers.IDocumentParserHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.ExcludeElementWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SystemPropertyDataSourceConfigHandler extends ADataSourceConfigHandler implements IDataSourceConfigHandler {

	
	
	public String getDataSourceType() {
		return Messages.getString ("XmlConstants.javaenv"); 
	}

	public String getDataSourceConfigParserClass() {
		return "com.dorratra.rave.agent.ds.sysprop.SysPropDataSourceConfig";
	}

	public String getDataSourceName() {
		// The label follows the wizard's platform flag, while the platform checks below accept
		// both platforms.
		return ConfigFileWizard.isDotNet ? 
				Messages.getString ("SystemPropertyDataSourceConfigHandler.EnvironmentVariable") : 
					Messages.getString ("SystemPropertyDataSourceConfigHandler.JavaSystemProperty");
	}

	
	public APagePanel getStartingPageForDataSource(TitlePanel tp, ButtonBarPanel bp, HashMap currentDataSourceConfig, IPageContainer ippc) {
		return new SystemPropertyExcludeElementsListPagePanel (tp, bp, currentDataSourceConfig, ippc);
	}

	public IDataSourceConfig parseDataSource(Element modInsElement, IDocumentParserHelper docMgr) throws DataSourceParsingException, UserCancelledException {
		HashMap dataSourceConfigData = new HashMap();

	      // The type and name attributes must be present, because getAttributeNode returns null
	      // for a missing attribute and getValue would then throw NullPointerException.
	      Attr typeNode = modInsElement.getAttributeNode (ConfigFileHelper.TYPE);
	      String modType = typeNode.getValue();
	      Attr nameNode = modInsElement.getAttributeNode (ConfigFileHelper.NAME);
	      String modName = nameNode.getValue();
	      // The inherited version parser receives the same map, so anything it records travels
	      // with the config.
	      parseVersionAttribute (modInsElement, dataSourceConfigData, docMgr);
    	  Attr displayNameNode = modInsElement.getAttributeNode (ConfigFileHelper.DISPLAY_NAME);
    	  // Without a display-name attribute, the internal name doubles as the display name.
    	  String displayName = modName;
    	  if (displayNameNode != null) {
    		  displayName = displayNameNode.getValue();
    	  }
	      dataSourceConfigData.put (ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, modName);
	      dataSourceConfigData.put (ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME, displayName);
	      dataSourceConfigData.put (ConfigDataHelper.CURRENT_DATASOURCE_TYPE, modType);
	      ArrayList excludes = new ArrayList();
	      // Only element children are checked, so whitespace text and comments between them are
	      // skipped; any element other than exclude aborts the whole parse with
	      // DataSourceParsingException.
	      for (Node child = modInsElement.getFirstChild(); child != null; child = child.getNextSibling()) {
	    	  if (child instanceof Element) {
		    	  String nodeName = child.getNodeName();
		    	  if (nodeName.equals (Messages.getString ("XmlConstants.exclude"))) {
		    		  excludes.add (parseExclude ((Element)child));
		    	  } else {
		    		  throw new DataSourceParsingException (Messages.getString ("Generic.UnexpectedOrInvalidNode", nodeName));
		    	  }
	    	  }
	      }
	      // The list is stored even when empty, so a parsed config always has an exclude list.
	      dataSourceConfigData.put (SystemPropertyDataSourceConfig.EXCLUDE_ELEMENTS, excludes);
	      
	      return new SystemPropertyDataSourceConfig (dataSourceConfigData);
	}

	/**
	 * Builds one ExcludeElement from an exclude element. The pattern attribute is required, and
	 * each child must be an include element with its own required pattern attribute. For example,
	 * an exclude with pattern P and include children with patterns Q and R becomes
	 * ExcludeElement(P, {Q, R}), keeping document order.
	 */
	private ExcludeElement parseExclude(Element child)
			throws DataSourceParsingException {
		String nodeName = child.getNodeName();
		if (nodeName.equals (Messages.getString("XmlConstants.exclude"))) {
			Attr patternNode = child.getAttributeNode (Messages.getString("XmlConstants.pattern"));
			if (patternNode == null) {
				throw new DataSourceParsingException (Messages.getString ("Generic.PropertyMustHaveAttribute", 
	    			  new Object[] {Messages.getString ("XmlConstants.exclude"), Messages.getString ("XmlConstants.pattern")}));
			}
			String pattern = patternNode.getValue();
			if (pattern == null) {
				throw new DataSourceParsingException (Messages.getString ("Generic.PropertyMustHaveAttribute", 
	    			  new Object[] {Messages.getString ("XmlConstants.exclude"), Messages.getString ("XmlConstants.pattern")}));
			}
			ArrayList includePatterns = new ArrayList();
			for (Node grandChild = child.getFirstChild(); grandChild != null; grandChild = grandChild.getNextSibling()) {
				if (grandChild instanceof Element) {
					String grandChildNodeName = grandChild.getNodeName();
					if (grandChildNodeName.equals (Messages.getString ("XmlConstants.include"))) {
						Attr includePatternNode = ((Element)grandChild).getAttributeNode (Messages.getString("XmlConstants.pattern"));
						if (includePatternNode == null) {
							throw new DataSourceParsingException (Messages.getString ("Generic.PropertyMustHaveAttribute", 
				    			  new Object[] {Messages.getString ("XmlConstants.include"), Messages.getString ("XmlConstants.pattern")}));
						}
						String includePattern = includePatternNode.getValue();
						if (includePattern == null) {
							throw new DataSourceParsingException (Messages.getString ("Generic.PropertyMustHaveAttribute", 
				    			  new Object[] {Messages.getString ("XmlConstants.include"), Messages.getString ("XmlConstants.pattern")}));
						}
						includePatterns.add (includePattern);
					} else {
						throw new DataSourceParsingException (Messages.getString ("Generic.UnexpectedOrInvalidNode", grandChildNodeName));
					}
				}
			}
			return new ExcludeElement (pattern, (String[])includePatterns.toArray(new String[0]));
		} else {
			throw new DataSourceParsingException (Messages.getString ("Generic.UnexpectedOrInvalidNode", nodeName));
		}
	   }
	
	
	/**
	 * Wraps the given map as is, without copying it.
	 */
	public IDataSourceConfig createDataSource (HashMap dataSourceConfigs) {
		return new SystemPropertyDataSourceConfig (dataSourceConfigs);
	}
		
	/**
	 * Writes nothing for configs of any other class.
	 */
	public void writeDataSource(IDataSourceConfig dataSourceConfig, OutputStream os) throws IOException {
		if (dataSourceConfig instanceof SystemPropertyDataSourceConfig) {
			  // The line separator comes from a system property whose name is in the bundle, with
			  // a bundle-supplied fallback when that property is unset.
			  String lineSeparatorString = System.getProperty(Messages.getString ("Generic.javaSystemPropLineSeparator=line.separator"));
			  if (lineSeparatorString == null) {
				  lineSeparatorString = Messages.getString ("Generic.backslashN").intern();
			  } 
			  // getBytes uses the platform default charset, as do the other writes in this method.
			  byte[] lineSeparator = lineSeparatorString.getBytes();
			  
			  HashMap dataSourceConfigData = dataSourceConfig.getDataSourceConfigData();
		      
		      String modName = (String) dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
		      String displayName = (String) dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);
		      if (displayName == null) {
		    	  displayName = modName;
		      }
		      
		      // The version attribute is written as a fixed literal.
		      String startLine = new StringBuilder(Messages.getString ("XmlConstants.startDatasourceInstanceTag"))
		      							.append (nameAttributes (modName, displayName))
		      							.append (Messages.getString ("XmlConstants.typeEquals"))
		      							.append (getDataSourceType())
		      							.append (Messages.getString ("XmlConstants.versionEquals"))
		      							.append ("8.0")
		      							.append (Messages.getString ("XmlConstants.closeTag"))
		      							.toString();
		      os.write (startLine.getBytes());
		      os.write (lineSeparator);

		      // Each element is written by ExcludeElementWriter and followed by a separator; a
		      // missing or empty list writes no exclude blocks.
		      ArrayList excludeElements = (ArrayList)dataSourceConfigData.get (SystemPropertyDataSourceConfig.EXCLUDE_ELEMENTS);
		      if (excludeElements != null && excludeElements.size() > 0) {
		    	  Iterator it = excludeElements.iterator();
		    	  ExcludeElement excludeElement;
		    	  while (it.hasNext ()) {
		    		  excludeElement = (ExcludeElement) it.next();
		    		  ExcludeElementWriter.write (excludeElement, os);
		    		  os.write (lineSeparator);
		    	  }
		      }
		      
		      // The end tag is written without a trailing separator.
		      String endLine = Messages.getString ("XmlConstants.endDatasourceInstanceTag");
		      os.write (endLine.getBytes());
		}
	}

	public boolean supportsMultipleInstances() {
		return true;
	}

	/**
	 * Both platform checks return true, so this data source is offered on either platform, and
	 * only the name from getDataSourceName differs.
	 */
	public boolean isDotNetPlatform() {
		return true;
	}

	public boolean isJavaPlatform() {
		return true;
	}



}
