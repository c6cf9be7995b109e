/*
 * Stands in for a type that no registered handler knows. parseDataSource stores the type, the
 * names and the whole element as XML text; writeDataSource parses that text again, sets the
 * current names on it and writes it out. The type name serves both as the type and as the
 * handler's display name, and instances are accepted on either platform in any number.
 */
package com.dorratra.rave.ui.config.ds.unknown;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.DataSourceParsingException;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.IDataSourceConfigHandler;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;
import com.dorratra.rave.ui.config.helpers.IDocumentParserHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Placeholder handler for a data source type that a config file declares and no registered
 * handler knows. Its instances are listed, and saved back as they were read, with their current
 * names.
 */
public class UnknownDataSourceConfigHandler implements IDataSourceConfigHandler {

	private String typeName;
	private String parserClassName;

	public UnknownDataSourceConfigHandler(String typeName, String parserClassName) {
		this.typeName = typeName;
		this.parserClassName = parserClassName;
	}

	public String getDataSourceType() {
		return typeName;
	}

	public String getDataSourceConfigParserClass() {
		return parserClassName;
	}

	public String getDataSourceName() {
		return typeName;
	}

	public APagePanel getStartingPageForDataSource(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel,
			HashMap configData, IPageContainer pageContainer) {
		return new UnknownDataSourcePagePanel(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	public IDataSourceConfig parseDataSource(Element element, IDocumentParserHelper documentParserHelper)
			throws DataSourceParsingException {
		// The keys are ConfigDataHelper's current data source keys, so UnknownDataSourceConfig and
		// the page panel can read the map.
		HashMap data = new HashMap();
		data.put(ConfigDataHelper.CURRENT_DATASOURCE_TYPE, typeName);
		data.put(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, element.getAttribute(ConfigFileHelper.NAME));
		// The display name is stored only when the attribute exists, so that the getter falls back
		// to the internal name otherwise.
		if (element.hasAttribute(ConfigFileHelper.DISPLAY_NAME)) {
			data.put(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME, element.getAttribute(ConfigFileHelper.DISPLAY_NAME));
		}
		try {
			// The element is kept as text, so nothing of it has to be understood.
			data.put(UnknownDataSourceConfig.ELEMENT_XML, toXml(element));
		} catch (Exception e) {
			throw new DataSourceParsingException(e.getMessage());
		}
		return new UnknownDataSourceConfig(data);
	}

	/**
	 * The map is wrapped as it is; the container passes the current data source's map here.
	 */
	public IDataSourceConfig createDataSource(HashMap configData) {
		return new UnknownDataSourceConfig(configData);
	}

	public void writeDataSource(IDataSourceConfig dataSource, OutputStream outputStream) throws IOException {
		String xml = (String) dataSource.getDataSourceConfigData().get(UnknownDataSourceConfig.ELEMENT_XML);
		try {
			// The element carries the data source's current names, a copy's or a renamed one's; the
			// rest is written as it was read.
			Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			// The name attribute is always overwritten, so a copy or a renamed data source is
			// saved under its current name.
			element.setAttribute(ConfigFileHelper.NAME, dataSource.getDataSourceInternalName());
			// The display name is written when the element already had one or when it differs from
			// the internal name: with name a and display name a, no attribute is added; after a
			// rename to B, it is.
			if (element.hasAttribute(ConfigFileHelper.DISPLAY_NAME)
					|| !dataSource.getDataSourceDisplayName().equals(dataSource.getDataSourceInternalName())) {
				element.setAttribute(ConfigFileHelper.DISPLAY_NAME, dataSource.getDataSourceDisplayName());
			}
			xml = toXml(element);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		// The prefix and the XML are encoded with the platform's default charset.
		outputStream.write(Messages.getString("XmlConstants.backslashT").getBytes()); //$NON-NLS-1$
		outputStream.write(xml.getBytes());
	}

	private static String toXml(Element element) throws Exception {
		// A transformer made with no stylesheet copies the element unchanged; leaving out the XML
		// declaration lets the fragment sit inside the enclosing config file.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
		StringWriter xml = new StringWriter();
		transformer.transform(new DOMSource(element), new StreamResult(xml));
		return xml.toString();
	}

	public boolean supportsMultipleInstances() {
		return true;
	}

	public boolean isDotNetPlatform() {
		return true;
	}

	public boolean isJavaPlatform() {
		return true;
	}
}
