/*
 * Reads a class-monitor data source from the configuration XML, writes it back out, and supplies
 * the wizard's first page for it. parseDataSource walks the datasource element's children. Exclude
 * and excludeassembly elements go through parseExclude, and property elements go through
 * parseProperty. Everything lands in one HashMap that backs a ClassMonitorDataSourceConfig.
 * writeDataSource reads that same map, so the keys the parser fills are the ones the writer
 * expects. The parser class name and the display name follow the static ConfigFileWizard.isDotNet
 * flag, which is read on every call.
 */
package com.dorratra.rave.ui.config.ds.classmonitor;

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
import com.dorratra.rave.ui.config.util.PropertyElementWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ClassMonitorDataSourceConfigHandler extends ADataSourceConfigHandler implements IDataSourceConfigHandler
{
  public ClassMonitorDataSourceConfigHandler()
  {
  }

  public String getDataSourceType()
  {
    return "classmonitor";
  }

  public String getDataSourceConfigParserClass()
  {
    // The flag is read at call time, so the returned agent-side class name changes if the
    // wizard-wide flag changes between calls.
    return ConfigFileWizard.isDotNet
          ? "com.dorratra.rave.agent.ds.classmonitor.RuntimeAssemblyMonitorConfig"
          : "com.dorratra.rave.agent.ds.classmonitor.RuntimeClassMonitorConfig";
  }

  public String getDataSourceName()
  {
    return ConfigFileWizard.isDotNet
          ? Messages.getString("ClassMonitorDataSourceConfigHandler.AssemblyMonitor")
          : Messages.getString("ClassMonitorDataSourceConfigHandler.JavaClassMonitor");
  }

  /**
   * The shared cd map goes to the properties page, so the data entered in the wizard starts there.
   */
  public APagePanel getStartingPageForDataSource(TitlePanel t, ButtonBarPanel bb,
                                                 HashMap cd, IPageContainer cp)
  {
    return new ClassMonitorPropertiesPagePanel(t, bb, cd, cp);
  }

  /**
   * The element must carry type and name attributes, because getValue is called on both. Any child
   * element other than exclude, excludeassembly or property aborts the whole parse with
   * DataSourceParsingException.
   */
  public IDataSourceConfig parseDataSource(Element dataSourceNode,
                                           IDocumentParserHelper helper)
    throws DataSourceParsingException, UserCancelledException
  {
    HashMap configData = new HashMap();
    // propertiesMap goes into configData before the loop fills it. The same reference is kept, so
    // properties that parseProperty adds later still show up in the config.
    HashMap propertiesMap = new HashMap();

    Attr typeAttribute = dataSourceNode.getAttributeNode(ConfigFileHelper.TYPE);
    String type = typeAttribute.getValue();

    Attr nameAttribute = dataSourceNode.getAttributeNode(ConfigFileHelper.NAME);
    String name = nameAttribute.getValue();

    // Version handling is left to the base class, which writes into the same configData map.
    parseVersionAttribute(dataSourceNode, configData, helper);

    Attr displayNameAttribute = dataSourceNode.getAttributeNode(ConfigFileHelper.DISPLAY_NAME);
    // The display name falls back to the internal name. For example, name="cm1" with no
    // display-name attribute gives the display name "cm1".
    String displayName = name;
    if (displayNameAttribute != null)
      displayName = displayNameAttribute.getValue();

    configData.put(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, name);
    configData.put(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME, displayName);
    configData.put(ConfigDataHelper.CURRENT_DATASOURCE_TYPE, type);
    configData.put(ClassMonitorDataSourceConfig.CLASS_MONITOR_PROPERTIES, propertiesMap);

    ArrayList excludes = new ArrayList();
    // Class excludes and assembly excludes are parsed the same way. Only the element name decides
    // which list gets the result, and each list keeps document order.
    ArrayList assemblyExcludes = new ArrayList();

    // This is a sibling walk over the DOM. Non-Element nodes, such as the whitespace text between
    // tags, are skipped without error.
    Node child = dataSourceNode.getFirstChild();
    while (child != null)
    {
      if (child instanceof Element)
      {
        String childName = child.getNodeName();
        if (childName.equals(Messages.getString("XmlConstants.exclude")))
        {
          excludes.add(parseExclude((Element) child));
        }
        else if (childName.equals(Messages.getString("XmlConstants.excludeassembly")))
        {
          assemblyExcludes.add(parseExclude((Element) child));
        }
        else if (childName.equals(Messages.getString("XmlConstants.property")))
        {
          parseProperty(propertiesMap, (Element) child);
        }
        else
        {
          // An unknown element name is never silently ignored; it stops the parse.
          throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", childName));
        }
      }

      child = child.getNextSibling();
    }

    // Both lists are stored even when empty, so a parsed config always has both keys.
    configData.put(ClassMonitorDataSourceConfig.EXCLUDE_ELEMENTS, excludes);
    configData.put(ClassMonitorDataSourceConfig.ASSEMBLY_EXCLUDE_ELEMENTS, assemblyExcludes);

    return new ClassMonitorDataSourceConfig(configData);
  }

  /**
   * Validates one property element and stores typed Integer values in propertiesMap. A time
   * property becomes two entries: a count of at least 1 and a unit code (0 for sec, 1 for min, 2
   * for hour). classesPerIteration becomes one entry of at least 1. A repeated property overwrites
   * the earlier value, because the map keeps the last put.
   */
  private void parseProperty(HashMap propertiesMap, Element child)
    throws DataSourceParsingException
  {
    String name = child.getNodeName();

    // parseDataSource only sends property elements here, so the else branch is reached only by
    // another caller.
    if (name.equals(Messages.getString("XmlConstants.property")))
    {
      Attr nameAttribute = child.getAttributeNode(Messages.getString("XmlConstants.name"));
      if (nameAttribute == null)
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                new Object[]{Messages.getString("XmlConstants.property"), Messages.getString("XmlConstants.name")}));

      String propertyName = nameAttribute.getValue();
      if (propertyName == null)
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                new Object[]{Messages.getString("XmlConstants.property"), Messages.getString("XmlConstants.name")}));

      // Note: delayBetweenIterations and initialWaitTime are parsed identically, so combine those.
      // classesPerIteration is parsed differently, so handle that one separately.
      if (propertyName.equals(Messages.getString("XmlConstants.delayBetweenIterations")) ||
          propertyName.equals(Messages.getString("XmlConstants.initialWaitTime")))
      {
        // Get the value attribute.
        Attr valueAttribute = child.getAttributeNode(Messages.getString("XmlConstants.value"));
        if (valueAttribute == null)
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                  new Object[]{propertyName, Messages.getString("XmlConstants.value")}));

        String value = valueAttribute.getValue();
        if (value == null)
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                  new Object[]{propertyName, Messages.getString("XmlConstants.value")}));

        Integer integerValue = null;
        try
        {
          // Integer.parseInt throws NumberFormatException for non-numeric or out-of-range text.
          // That case gets the same message as zero or a negative number, so "0", "-5", "abc" and
          // "99999999999" all fail alike.
          int valueInt = Integer.parseInt(value);
          if (valueInt < 1)
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));

          integerValue = new Integer(valueInt);
        }
        catch (NumberFormatException e)
        {
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
        }

        Attr unitAttribute = child.getAttributeNode(Messages.getString("XmlConstants.unit"));
        if (unitAttribute == null)
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                  new Object[]{propertyName, Messages.getString("XmlConstants.unit")}));

        String unit = unitAttribute.getValue();
        if (unit == null)
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                  new Object[]{propertyName, Messages.getString("XmlConstants.unit")}));

        Integer integerUnit = null;
        // The unit text maps to fixed codes, and writeDataSource passes these codes back to
        // PropertyElementWriter.writeTimeProperty. Any other unit text aborts the parse.
        if (unit.equals(Messages.getString("XmlConstants.sec")))
          integerUnit = new Integer(0);
        else if (unit.equals(Messages.getString("XmlConstants.min")))
          integerUnit = new Integer(1);
        else if (unit.equals(Messages.getString("XmlConstants.hour")))
          integerUnit = new Integer(2);
        else
          throw new DataSourceParsingException(Messages.getString("ClassMonitorDataSourceConfigHandler.UnitAttributeMustBe", propertyName));


        String valueKey;
        String unitKey;
        // The keys are chosen by which name matched, so both time properties share the validation
        // above.
        if (Messages.getString("XmlConstants.delayBetweenIterations").equals(propertyName))
        {
          valueKey = ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE;
          unitKey = ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT;
        }
        else
        {
          valueKey = ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_VALUE;
          unitKey = ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_UNIT;
        }

        // Both entries are stored only after value and unit have passed validation, so a failure
        // leaves no half-written pair in the map.
        propertiesMap.put(valueKey, integerValue);
        propertiesMap.put(unitKey, integerUnit);
      }
      else if (propertyName.equals(Messages.getString("XmlConstants.classesPerIteration")))
      {
        // Get the value attribute.
        Attr valueAttribute = child.getAttributeNode(Messages.getString("XmlConstants.value"));
        if (valueAttribute == null)
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                  new Object[]{propertyName, Messages.getString("XmlConstants.value")}));

        String value = valueAttribute.getValue();
        if (value == null)
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                  new Object[]{propertyName, Messages.getString("XmlConstants.value")}));

        Integer integerValue = null;
        try
        {
          // The same at-least-1 rule applies as for the time properties, with no unit attribute
          // read.
          int valueInt = Integer.parseInt(value);
          if (valueInt < 1)
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));

          integerValue = new Integer(Integer.parseInt(value));
        }
        catch (NumberFormatException e)
        {
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
        }

        propertiesMap.put(ClassMonitorDataSourceConfig.CLASSES_PER_ITERATION, integerValue);
      }
      else
      {
        // Only the three known property names are accepted.
        throw new DataSourceParsingException(Messages.getString("ClassMonitorDataSourceConfigHandler.UnknownProperty", propertyName));
      }
    }
    else
    {
      throw new DataSourceParsingException(Messages.getString(Messages.getString("Generic.UnexpectedOrInvalidNode", name)));
    }
  }

  /**
   * Builds an ExcludeElement from the pattern attribute and the patterns of its nested include
   * elements, in document order. Both exclude and excludeassembly names are accepted, and the
   * returned element does not record which it was; the caller chooses the list.
   */
  private ExcludeElement parseExclude(Element child) throws DataSourceParsingException
  {
    String name = child.getNodeName();
    if (!name.equals(Messages.getString("XmlConstants.exclude")) &&
        !name.equals(Messages.getString("XmlConstants.excludeassembly")))
    {
      throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", name));
    }
    // The pattern attribute is required. A missing attribute is reported with the element's own
    // name, so the message says exclude or excludeassembly as appropriate.
    Attr excludeAttribute = child.getAttributeNode(Messages.getString("XmlConstants.pattern"));
    if (excludeAttribute == null)
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                              new Object[]{child.getNodeName(), Messages.getString("XmlConstants.pattern")}));
    String exclude = excludeAttribute.getValue();
    if (exclude == null)
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                              new Object[]{child.getNodeName(), Messages.getString("XmlConstants.pattern")}));

    ArrayList includePatterns = new ArrayList();
    Node includeChild = child.getFirstChild();
    while (includeChild != null)
    {
      if (includeChild instanceof Element)
      {
        // Only include elements may appear as children. Text nodes between them are skipped by the
        // instanceof check above.
        if (!includeChild.getNodeName().equals(Messages.getString("XmlConstants.include")))
          throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", includeChild.getNodeName()));
        Attr includeAttribute = ((Element) includeChild).getAttributeNode(Messages.getString("XmlConstants.pattern"));
        if (includeAttribute == null)
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                  new Object[]{Messages.getString("XmlConstants.include"),
                                                                               Messages.getString("XmlConstants.pattern")}));
        String include = includeAttribute.getValue();
        if (include == null)
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute",
                                                                  new Object[]{Messages.getString("XmlConstants.include"),
                                                                               Messages.getString("XmlConstants.pattern")}));
        includePatterns.add(include);
      }
      includeChild = includeChild.getNextSibling();
    }
    // An exclude with no include children yields an empty String array. For example, two includes
    // give an array of length 2 in document order.
    return new ExcludeElement(exclude, (String[]) includePatterns.toArray(new String[0]));
  }

  /**
   * Wraps a map built by the wizard pages. No validation is done here, unlike parseDataSource.
   */
  public IDataSourceConfig createDataSource(HashMap currentDataSourceConfig)
  {
    return new ClassMonitorDataSourceConfig(currentDataSourceConfig);
  }

  /**
   * Writes one datasource-instance element. A config of any other class produces no output at all.
   * Every inner element is followed by a line separator.
   */
  public void writeDataSource(IDataSourceConfig dataSourceConfig, OutputStream os) throws IOException
  {
    if (dataSourceConfig instanceof ClassMonitorDataSourceConfig)
    {
      // Grab the system-specific line separator.
      String lineSeparatorString = System.getProperty("line.separator");
      // Falls back to a bare newline when the system property is absent.
      if (lineSeparatorString == null)
      {
        lineSeparatorString = "\n".intern();
      }
      // Convert the line separator to bytes.
      byte[] lineSeparator = lineSeparatorString.getBytes();

      HashMap configData = dataSourceConfig.getDataSourceConfigData();

      String name = (String) configData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
      String displayName = (String) configData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);
      // This is the same display-name fallback as in parseDataSource, so a map built without a
      // display name still writes cleanly.
      if (displayName == null)
      {
        displayName = name;
      }
      // nameAttributes from the base class builds the name portion. The version written is fixed
      // here and does not depend on what parseVersionAttribute stored.
      String openingTag = "\t<datasource-instance name=\"" + nameAttributes(name, displayName) + "\" type=\"" + getDataSourceType()
                          + "\" version=\"" + "8.0"
                          + "\">";

      os.write(openingTag.getBytes());
      os.write(lineSeparator);

      // Write the properties.
      HashMap propertiesMap = (HashMap) configData.get(ClassMonitorDataSourceConfig.CLASS_MONITOR_PROPERTIES);
      // Properties are written in a fixed order (classesPerIteration, delay, then initial wait),
      // whatever order the input had. Absent entries are skipped.
      if (propertiesMap != null)
      {
        Integer classesPerIteration = (Integer) propertiesMap.get(ClassMonitorDataSourceConfig.CLASSES_PER_ITERATION);
        if (classesPerIteration != null)
        {
          PropertyElementWriter.writeProperty(Messages.getString("XmlConstants.classesPerIteration"), classesPerIteration, os);
          os.write(lineSeparator);
        }

        Integer delayBetweenIterationsValue = (Integer) propertiesMap.get(ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE);
        Integer delayBetweenIterationsUnit = (Integer) propertiesMap.get(ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT);
        // A time property is written only when both its value and its unit are present, matching
        // the pair that parseProperty stores.
        if (delayBetweenIterationsValue != null && delayBetweenIterationsUnit != null)
        {
          PropertyElementWriter.writeTimeProperty(Messages.getString("XmlConstants.delayBetweenIterations"),
                                                  delayBetweenIterationsValue, delayBetweenIterationsUnit, os);
          os.write(lineSeparator);
        }

        // parseProperty accepts initialWaitTime on either platform, but it is written out only
        // while the isDotNet flag is set.
        if (ConfigFileWizard.isDotNet)
        {
          Integer initialWaitTimeValue = (Integer) propertiesMap.get(ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_VALUE);
          Integer initialWaitTimeUnit = (Integer) propertiesMap.get(ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_UNIT);
          if (initialWaitTimeValue != null && initialWaitTimeUnit != null)
          {
            PropertyElementWriter.writeTimeProperty(Messages.getString("XmlConstants.initialWaitTime"),
                                                    initialWaitTimeValue, initialWaitTimeUnit, os);
            os.write(lineSeparator);
          }
        }
      }

      // Write the excludes.
      ArrayList excludeElements = (ArrayList) configData.get(ClassMonitorDataSourceConfig.EXCLUDE_ELEMENTS);
      // An empty or missing list writes nothing, so no stray separators appear.
      if (excludeElements != null && excludeElements.size() > 0)
      {
        Iterator iterator = excludeElements.iterator();
        while (iterator.hasNext())
        {
          ExcludeElement excludeElement = (ExcludeElement) iterator.next();
          ExcludeElementWriter.write(excludeElement, os);
          os.write(lineSeparator);
        }
      }

      // Write the assembly excludes.
      ArrayList assemblyExcludeElements = (ArrayList) configData.get(ClassMonitorDataSourceConfig.ASSEMBLY_EXCLUDE_ELEMENTS);
      if (assemblyExcludeElements != null && assemblyExcludeElements.size() > 0)
      {
        Iterator iterator = assemblyExcludeElements.iterator();
        while (iterator.hasNext())
        {
          ExcludeElement excludeElement = (ExcludeElement) iterator.next();
          // Assembly excludes use the same writer with the excludeassembly element name. When read
          // back, parseDataSource then routes them into the assembly list.
          ExcludeElementWriter.write(excludeElement, os, Messages.getString("XmlConstants.excludeassembly"));
          os.write(lineSeparator);
        }
      }

      // No line separator follows the closing tag.
      String closingTag = "\t</datasource-instance>";
      os.write(closingTag.getBytes());
    }
  }

  public boolean supportsMultipleInstances()
  {
    return false;
  }

  public boolean isDotNetPlatform()
  {
    return false;
  }

  public boolean isJavaPlatform()
  {
    return true;
  }
}
