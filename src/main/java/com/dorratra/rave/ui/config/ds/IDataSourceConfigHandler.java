/*
 * Contract for one data source type: it names the type, supplies the first wizard page after the
 * name page, parses a configuration from an XML DOM element, builds one from wizard data, writes
 * one to a stream, and reports whether several instances may exist and which platforms it targets.
 */
package com.dorratra.rave.ui.config.ds;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.IDocumentParserHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.w3c.dom.Element;

public interface IDataSourceConfigHandler
{
	public String getDataSourceType();
	
	public String getDataSourceConfigParserClass();
	
	public String getDataSourceName();
	
	public APagePanel getStartingPageForDataSource(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer);
	
	public IDataSourceConfig parseDataSource(Element element, IDocumentParserHelper documentParserHelper) throws DataSourceParsingException, UserCancelledException;
	
	public IDataSourceConfig createDataSource(HashMap configData);
	
	public void writeDataSource(IDataSourceConfig dataSource, OutputStream outputStream) throws IOException;
	
	/**
	 * When false, DataSourceTypePagePanel disables this handler's button once a data source of its
	 * type exists.
	 */
	public boolean supportsMultipleInstances();
	
	public boolean isDotNetPlatform();
	
	public boolean isJavaPlatform();
}
