/*
 * Reads and writes the XML description of a file monitor data source, and supplies the first pages
 * used to edit and to test one. parseDataSource walks the children of the data source element and
 * hands property, fileset and scan-directory elements to helper parsers. Those parsers fill one
 * shared config map of properties, filesets and scan directories, which is then wrapped in a
 * FileMonitorDataSourceConfig. A fileset or scan directory can only name a fileset that appears
 * earlier in the document, because each lookup searches only the list built so far. Version 7.0
 * documents hold filesets in an older glob form; these are flattened and turned into
 * regular-expression exclude elements, and writeDataSource always writes the current format,
 * labelled 8.0, in a fixed element order.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.ADataSourceConfigHandler;
import com.dorratra.rave.ui.config.ds.DataSourceParsingException;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.UserCancelledException;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.ds.file.testing.FileMonitorTestingStartingPagePanel;
import com.dorratra.rave.ui.config.ds.testing.ITestingDataSourceConfigHandler;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;
import com.dorratra.rave.ui.config.helpers.IDocumentParserHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.FilesetWriter;
import com.dorratra.rave.ui.config.util.GlobToRegularExpression;
import com.dorratra.rave.ui.config.util.PropertyElementWriter;
import com.dorratra.rave.ui.config.util.ScanDirectoryWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * Data source configuration handler for File Monitor data sources.
 *
 */
public class FileMonitorDataSourceConfigHandler extends ADataSourceConfigHandler implements ITestingDataSourceConfigHandler
                 {

  /**
   * Not read; parseDataSource uses a local flag of the same name.
   */
  private boolean fAssumeCurrent;

  /**
   * {@inheritDoc}
   */
  public String getDataSourceType() {
    // The type is looked up in the message bundle rather than written inline, and writeDataSource
    // puts this same value into the type slot of the opening tag it writes.
    return Messages.getString("XmlConstants.file"); //$NON-NLS-1$
  }

  /**
   * {@inheritDoc}
   */
  public String getDataSourceConfigParserClass() {
    // Names the agent-side parser class as a plain string; nothing in this file loads or checks
    // that class.
    return "com.dorratra.rave.agent.ds.file.FileDataSourceConfig"; //$NON-NLS-1$
  }

  /**
   * {@inheritDoc}
   */
  public String getDataSourceName() {
    return Messages.getString("FileMonitorDataSourceConfigHandler.FileMonitorDataSourceName"); //$NON-NLS-1$
  }

  /**
   * {@inheritDoc}
   */
  public APagePanel getStartingPageForDataSource(TitlePanel titlepanel, ButtonBarPanel buttonbarpanel, HashMap currentDataSourceConfig,
                                                 IPageContainer parent) {
    // Editing starts at the scan directory list page, which gets the current config map;
    // createDataSource wraps a map of the same shape, keyed by the FileMonitorDataSourceConfig
    // constants.
    return new ScanDirectoryListPagePanel(titlepanel, buttonbarpanel, currentDataSourceConfig, parent);
  }

  /**
   * {@inheritDoc}
   */
  public APagePanel getTestingStartingPageForDataSource(TitlePanel titlepanel, ButtonBarPanel buttonbarpanel, HashMap testCurrentDataSourceConfig,
                                                        IPageContainer parent) {
    // Testing starts from its own page, which gets the test config map passed in rather than the
    // editing map.
    return new FileMonitorTestingStartingPagePanel(titlepanel, buttonbarpanel, testCurrentDataSourceConfig, parent);
  }

  /**
   * {@inheritDoc}
   */
  public IDataSourceConfig parseDataSource(Element datasourcenode, IDocumentParserHelper parser)
      throws DataSourceParsingException, UserCancelledException {
    // Collects everything parsed below and becomes the backing data of the returned config.
    HashMap configdata = new HashMap();
    // Receives one entry for most properties, and two (value and unit) for the size and delay
    // properties.
    HashMap propertiesmap = new HashMap();
    // Filled in document order; later fileset and scan-directory elements search it by name, so
    // its order decides which references succeed.
    ArrayList filesets = new ArrayList();
    // Old-format filesets by name, so later filesets can include them.
    HashMap oldFilesets = new HashMap();
    // Scan directories are kept in document order, which is also the order writeDataSource writes
    // them.
    ArrayList scanDirectoryElements = new ArrayList();

    Attr typeAttribute = datasourcenode.getAttributeNode(ConfigFileHelper.TYPE);
    String type = typeAttribute.getValue();
    Attr nameAttribute = datasourcenode.getAttributeNode(ConfigFileHelper.NAME);
    String name = nameAttribute.getValue();
    // The display name is optional; when it is absent the internal name is used for both.
    Attr displayNameAttribute = datasourcenode.getAttributeNode(ConfigFileHelper.DISPLAY_NAME);
    String displayName = name;
    if (displayNameAttribute != null) {
      displayName = displayNameAttribute.getValue();
    }
    // Only the exact string 7.0 selects the old fileset parser; any other version string, and a
    // null one, selects the current parser.
    String actualVersion = parseVersionAttribute(datasourcenode, configdata, parser);
    // Version 7.0 documents hold filesets in the old format.
    boolean fAssumeCurrent = !"7.0".equals(actualVersion);

    // Keep the datasource internal and display names
    // around inside the config data map so those things
    // can be retrieved later.
    configdata.put(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, name);
    configdata.put(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME, displayName);
    configdata.put(ConfigDataHelper.CURRENT_DATASOURCE_TYPE, type);

    // The three collections go into the map before the children are parsed, so the loop fills them
    // in place and the map holds them without a later copy step.
    configdata.put(FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES, propertiesmap);
    configdata.put(FileMonitorDataSourceConfig.FILESET_LIST, filesets);
    configdata.put(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST, scanDirectoryElements);

    // Only Element children count, so text and comment nodes between them are skipped. Children
    // are handled in document order, and that order matters: a fileset or scan-directory may name
    // only a fileset already parsed above it.
    for (Node n = datasourcenode.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        String nodename = n.getNodeName();
        if (nodename.equals(Messages.getString("XmlConstants.property"))) { //$NON-NLS-1$
          parseProperty(propertiesmap, (Element) n);
        } else if (nodename.equals(Messages.getString("XmlConstants.fileset"))) { //$NON-NLS-1$
          // In 7.0 mode every fileset goes through parseOldFileset, which also records it in
          // oldFilesets for later include-fileset references; in current mode oldFilesets stays
          // empty and is never read.
          if (!fAssumeCurrent) {
            parseOldFileset(filesets, oldFilesets, (Element) n);
          } else {
            parseFileset(filesets, (Element) n);
          }
        } else if (nodename.equals(Messages.getString("XmlConstants.scan-directory"))) { //$NON-NLS-1$
          // The scan directory's fileset reference is checked against the filesets parsed so far.
          // Example: fileset A followed by a scan-directory naming A parses; the same two elements
          // in the reverse order throw the ReferencesThe error.
          scanDirectoryElements.add(parseScanDirectory(filesets, (Element) n));
        } else {
          // Any other element name aborts the whole parse; no partial config is returned.
          throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", //$NON-NLS-1$
              nodename));
        }
      }
    }

    return new FileMonitorDataSourceConfig(configdata);
  }

  /**
   * Parse the scan-directory tag of the Configuration file.
   * 
   * @param filesets
   * @param scanDirectoryElement
   * @throws DataSourceParsingException
   */
  private ScanDirectory parseScanDirectory(ArrayList filesets, Element scanDirectoryElement) throws DataSourceParsingException {
    // The scan directory name is required; it goes into the ScanDirectory and into the error text
    // when the fileset reference is unknown.
    Attr attr = scanDirectoryElement.getAttributeNode(Messages.getString("XmlConstants.name")); //$NON-NLS-1$
    if (attr == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.scan-directory"), Messages.getString("XmlConstants.name") }));
    }
    String scandirectoryName = attr.getValue();
    if (scandirectoryName == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.scan-directory"), Messages.getString("XmlConstants.name") }));
    }

    // The fileset attribute picks the fileset this directory uses, and must match a fileset name
    // exactly under case-sensitive String.equals.
    attr = scanDirectoryElement.getAttributeNode(Messages.getString("XmlConstants.fileset"));
    if (attr == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.scan-directory"), Messages.getString("XmlConstants.fileset") }));
    }
    String filesetName = attr.getValue();
    if (filesetName == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.scan-directory"), Messages.getString("XmlConstants.fileset") }));
    }

    boolean foundFileset = false;
    // Linear search of the filesets parsed so far. Only the name is kept, so if names repeat, any
    // one match is enough.
    for (Iterator iter = filesets.iterator(); iter.hasNext();) {
      Fileset fileset = (Fileset) iter.next();
      if (fileset.getName().equals(filesetName)) {
        // Have found the fileset with the requested name.
        foundFileset = true;
        break;
      }
    }
    // Got through all the Filesets and did not find one with a matching
    // name.
    if (!foundFileset) {
      throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.ReferencesThe", new Object[] { Messages.getString("XmlConstants.scan-directory"), scandirectoryName, Messages.getString("XmlConstants.fileset"), filesetName })); //$NON-NLS-1$ //$NON-NLS-9$ //$NON-NLS-3$ //$NON-NLS-5$ //$NON-NLS-7$
    }

    // default to recursive
    boolean recursive = true;
    // A present value is lowercased and then compared with the tokens under the false and true
    // keys, so it can match only a lowercase token; any other value throws rather than falling
    // back to the default.
    attr = scanDirectoryElement.getAttributeNode(Messages.getString("XmlConstants.recursive")); //$NON-NLS-1$
    if (attr != null) {
      String boolStr = attr.getValue();
      if (Messages.getString("XmlConstants.false").equals(boolStr.toLowerCase())) { //$NON-NLS-1$
        recursive = false;
      } else if (!Messages.getString("XmlConstants.true").equals(boolStr.toLowerCase())) {
        throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.ElementMustHaveTrueFalseForAttribute", new Object[] { Messages.getString("XmlConstants.scan-directory"), Messages.getString("XmlConstants.recursive") }));
      }

    }

    // default to enabled
    boolean enabled = true;
    // Same rule as recursive: absent means true, and a value matching neither token throws.
    attr = scanDirectoryElement.getAttributeNode(Messages.getString("XmlConstants.enabled")); //$NON-NLS-1$
    if (attr != null) {
      String boolStr = attr.getValue();
      if (Messages.getString("XmlConstants.false").equals(boolStr.toLowerCase())) {
        enabled = false;
      } else if (!Messages.getString("XmlConstants.true").equals(boolStr.toLowerCase())) {
        throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.ElementMustHaveTrueFalseForAttribute", new Object[] { Messages.getString("XmlConstants.scan-directory"), Messages.getString("XmlConstants.enabled") }));
      }
    }

    // Holds the exclude names of this scan directory in document order.
    ArrayList excludes = new ArrayList();

    // Only exclude children are allowed here. Each needs a name attribute, unlike fileset excludes
    // which use a pattern attribute, and no nested elements inside these excludes are read.
    for (Node n = scanDirectoryElement.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        String nodename = n.getNodeName();

        if (!nodename.equals(Messages.getString("XmlConstants.exclude"))) {
          // ONLY the exclude elements are allowed inside the
          // scan-directory.
          throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", nodename)); //$NON-NLS-1$
        } else {

          attr = ((Element) n).getAttributeNode(Messages.getString("XmlConstants.name")); //$NON-NLS-1$
          if (attr == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.exclude"), Messages.getString("XmlConstants.name") }));
          }
          String excludeItem = attr.getValue();
          if (excludeItem == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.exclude"), Messages.getString("XmlConstants.name") }));
          }

          excludes.add(excludeItem);
        }
      }

    }
    // Convert the collected excludes into an array.
    String[] excludeStrings = (String[]) excludes.toArray(new String[excludes.size()]);
    // A scan directory with no exclude children gets an empty array, not null.
    return new ScanDirectory(scandirectoryName, recursive, filesetName, enabled, excludeStrings);
  }

  /**
   * Parse a fileset in the current format from the XML configuration file.
   * For the old format please use: parseOldFileset()
   * 
   * @param filesets
   * @param filesetNode
   * @throws DataSourceParsingException
   */
  private void parseFileset(ArrayList filesets, Element filesetNode) throws DataSourceParsingException {
    // The fileset name is required; include-fileset and scan-directory references match against it
    // later.
    Attr attr = filesetNode.getAttributeNode(Messages.getString("XmlConstants.name")); //$NON-NLS-1$
    if (attr == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.fileset"), Messages.getString("XmlConstants.name") })); //$NON-NLS-1$ //$NON-NLS-3$
    }
    String name = attr.getValue();
    if (name == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.fileset"), Messages.getString("XmlConstants.name") })); //$NON-NLS-1$ //$NON-NLS-3$
    }

    // Included fileset names and exclude elements go into separate lists, so this list of markers
    // records the document order of the two kinds. Example: children exclude, include-fileset B,
    // exclude give order EXCLUDE, INCLUDE, EXCLUDE, includes [B] and two exclude elements.
    ArrayList includeFileSetsNames = new ArrayList();
    ArrayList excludeElements = new ArrayList();
    ArrayList order = new ArrayList();

    for (Node n = filesetNode.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        String nodename = n.getNodeName();

        if (nodename.equals(Messages.getString("XmlConstants.include-fileset"))) { //$NON-NLS-1$
          attr = ((Element) n).getAttributeNode(Messages.getString("XmlConstants.name")); //$NON-NLS-1$
          if (attr == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.include-fileset"), Messages.getString("XmlConstants.name") }));
          }
          String includefs = attr.getValue();
          if (includefs == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.include-fileset"), Messages.getString("XmlConstants.name") }));
          }

          // The included fileset must already be in filesets. A fileset that names itself fails
          // unless an earlier fileset has the same name, because this one is added to the list
          // only after its own children are parsed.
          boolean foundFileset = false;
          for (Iterator iter = filesets.iterator(); iter.hasNext();) {
            Fileset fileset = (Fileset) iter.next();
            if (fileset.getName().equals(includefs)) {
              // Got a fileset to include.
              foundFileset = true;
              break;
            }
          }
          // Looked through all the fileset names and did not find
          // a match. Throw exception.
          if (!foundFileset) {
            throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.IncludesThe", new Object[] { Messages.getString("XmlConstants.fileset"), name, includefs })); //$NON-NLS-1$ //$NON-NLS-7$ //$NON-NLS-5$ //$NON-NLS-3$
          }

          includeFileSetsNames.add(includefs);
          order.add(Fileset.INCLUDE_FILESET_ENTRY);
        } else if (nodename.equals(Messages.getString("XmlConstants.exclude"))) { //$NON-NLS-1$

          // Each exclude needs a pattern attribute. It may hold include children, which apply only
          // to this exclude; any other child element throws.
          attr = ((Element) n).getAttributeNode(Messages.getString("XmlConstants.pattern")); //$NON-NLS-1$
          if (attr == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.exclude"), Messages.getString("XmlConstants.pattern") }));
          }
          String excludepat = attr.getValue();
          if (excludepat == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.exclude"), Messages.getString("XmlConstants.pattern") }));
          }

          ArrayList includePatterns = new ArrayList();

          // Only nested include elements are read, each with a pattern attribute, kept in document
          // order.
          for (Node n2 = n.getFirstChild(); n2 != null; n2 = n2.getNextSibling()) {
            if (n2 instanceof Element) {
              String nodeName2 = n2.getNodeName();
              if (nodeName2.equals(Messages.getString("XmlConstants.include"))) { //$NON-NLS-1$
                Attr attr2 = ((Element) n2).getAttributeNode(Messages.getString("XmlConstants.pattern")); //$NON-NLS-1$
                if (attr2 == null) {
                  throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.include"), Messages.getString("XmlConstants.value") }));
                }
                String includePattern = attr2.getValue();
                if (includePattern == null) {
                  throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.include"), Messages.getString("XmlConstants.value") }));
                }
                includePatterns.add(includePattern);
              } else {
                throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", n2.getNodeName()));
              }
            }
          }
          // An exclude with no include children gets an empty include array, not null.
          ExcludeElement exclude = new ExcludeElement(excludepat, (String[]) includePatterns.toArray(new String[includePatterns.size()]));
          excludeElements.add(exclude);
          order.add(Fileset.EXCLUDE_ELEMENT_ENTRY);
        } else {
          throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", nodename)); //$NON-NLS-1$

        }
      }

    }

    // Need to convert parsed ArrayLists into arrays for the
    // Fileset parameters.

    String[] includeFileSetsAsStrArray = (String[]) includeFileSetsNames.toArray(new String[includeFileSetsNames.size()]);

    ExcludeElement[] excludes = (ExcludeElement[]) excludeElements.toArray(new ExcludeElement[excludeElements.size()]);

    // The fileset is appended only after every child has parsed, so a failure part way through
    // adds nothing to filesets.
    Fileset fileset = new Fileset(name, includeFileSetsAsStrArray, excludes, order);
    filesets.add(fileset);
  }

  /**
   * Parses a fileset in the old format, used for version 7.0 configuration
   * files, and converts its patterns into exclude elements of a Fileset.
   * 
   * @param filesets
   * @param filesetNameToFileset
   *          - HashMap of OldFileset objects keyed by their name.
   * @param filesetNode
   * @throws DataSourceParsingException
   */
  private void parseOldFileset(ArrayList filesets, HashMap filesetNameToFileset, Element filesetNode) throws DataSourceParsingException {
    // Same name rule as the current format; the name keys both the converted Fileset and the
    // OldFileset map entry.
    Attr attr = filesetNode.getAttributeNode(Messages.getString("XmlConstants.name")); //$NON-NLS-1$
    if (attr == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.fileset"), Messages.getString("XmlConstants.name") })); //$NON-NLS-1$ //$NON-NLS-3$
    }
    String name = attr.getValue();
    if (name == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.fileset"), Messages.getString("XmlConstants.name") })); //$NON-NLS-1$ //$NON-NLS-3$
    }

    // Arrays of included or excluded file set names (patterns).
    ArrayList includeFileSetsNames = new ArrayList();
    // Old filesets hold flat pattern lists: each include pattern applies to every exclude pattern
    // of the fileset, not to one exclude as in the current format.
    ArrayList excludePatterns = new ArrayList();
    ArrayList includePatterns = new ArrayList();

    for (Node n = filesetNode.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        String nodename = n.getNodeName();

        if (nodename.equals(Messages.getString("XmlConstants.include-fileset"))) { //$NON-NLS-1$
          attr = ((Element) n).getAttributeNode(Messages.getString("XmlConstants.name")); //$NON-NLS-1$
          if (attr == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.include-fileset"), Messages.getString("XmlConstants.name") }));
          }
          String includefs = attr.getValue();
          if (includefs == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.include-fileset"), Messages.getString("XmlConstants.name") }));
          }

          /*
           * Check for existence of includefs in the list of parsed filesets.
           */
          boolean foundFileset = false;
          // Existence is checked against filesets, the converted list, while the patterns are
          // taken from filesetNameToFileset in the loop below. In 7.0 mode this method fills both
          // for each fileset, so a name found here also has a map entry.
          for (Iterator iter = filesets.iterator(); iter.hasNext();) {
            Fileset fileset = (Fileset) iter.next();
            if (fileset.getName().equals(includefs)) {
              // Got a fileset to include.
              foundFileset = true;
              break;
            }
          }
          // Looked through all the fileset names and did not find
          // a match. Throw exception.
          if (!foundFileset) {
            throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.IncludesThe", new Object[] { Messages.getString("XmlConstants.fileset"), name, includefs })); //$NON-NLS-1$ //$NON-NLS-7$ //$NON-NLS-5$ //$NON-NLS-3$
          }

          // Only the name is kept here; the included patterns are merged after all children are
          // read.
          includeFileSetsNames.add(includefs);
        } else if (nodename.equals(Messages.getString("XmlConstants.exclude"))) { //$NON-NLS-1$
          attr = ((Element) n).getAttributeNode(Messages.getString("XmlConstants.pattern")); //$NON-NLS-1$
          if (attr == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.exclude"), Messages.getString("XmlConstants.pattern") }));
          }
          String excludepat = attr.getValue();
          if (excludepat == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.exclude"), Messages.getString("XmlConstants.pattern") }));
          }

          // Exclude and include patterns keep document order within each kind, but the order
          // between the two kinds is not recorded.
          excludePatterns.add(excludepat);
        } else if (nodename.equals(Messages.getString("XmlConstants.include"))) { //$NON-NLS-1$
          attr = ((Element) n).getAttributeNode(Messages.getString("XmlConstants.pattern")); //$NON-NLS-1$
          if (attr == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.include"), Messages.getString("XmlConstants.pattern") }));
          }
          String includedpat = attr.getValue();
          if (includedpat == null) {
            throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { Messages.getString("XmlConstants.include"), Messages.getString("XmlConstants.pattern") }));
          }

          includePatterns.add(includedpat);
        } else {
          throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", nodename)); //$NON-NLS-1$
        }
      }

    }

    // Need to convert parsed ArrayLists into arrays for the
    // Datasource model version of Fileset.

    String[] includeFileSetsAsStrArray = (String[]) includeFileSetsNames.toArray(new String[includeFileSetsNames.size()]);

    /*
     * An OldFileset may include other OldFilesets by reference. Therefore, we
     * need to take into account any filesets that our current fileset may
     * explicitly include.
     */
    for (int i = 0; i < includeFileSetsAsStrArray.length; i++) {
      // Included filesets are flattened by appending their stored patterns after this fileset's
      // own. Each stored OldFileset is already flattened, so inclusion carries through chains.
      // Example: A excludes *.tmp and includes keep.tmp; B excludes *.log and includes-fileset A;
      // B then holds excludes [*.log, *.tmp] and includes [keep.tmp].
      String filesetName = includeFileSetsAsStrArray[i];
      OldFileset filesetToInclude = (OldFileset) filesetNameToFileset.get(filesetName);
      // The map can miss only for a name that is in filesets but was never recorded here; such an
      // include then adds no patterns.
      if (filesetToInclude != null) {
        // Add the not null array of exclude and include patterns to
        // our collections.
        String[] excludes = filesetToInclude.getExcludePatterns();
        if ((excludes != null) && excludes.length > 0) {
          for (int j = 0; j < excludes.length; j++) {
            excludePatterns.add(excludes[j]);
          }
        }
        String[] includes = filesetToInclude.getIncludePatterns();
        if ((includes != null) && includes.length > 0) {
          for (int j = 0; j < includes.length; j++) {
            includePatterns.add(includes[j]);
          }
        }
      }
    }

    // Convert the exclude and include patterns into Strings
    // that can be passed into the OldFileset's constructor.
    String[] excludePatternsArray = (String[]) excludePatterns.toArray(new String[excludePatterns.size()]);

    // Both arrays are built from the lists, so neither is null; an empty list gives an empty
    // array.
    String[] includePatternsArray = (String[]) includePatterns.toArray(new String[includePatterns.size()]);

    // Set the newly parsed fileset in the datastructure containing
    // our parsed filesets in case other filesets include this one.
    OldFileset newOldFileset = new OldFileset(name, excludePatternsArray, includePatternsArray);
    // Registered before conversion so later filesets can include this one; a later fileset with
    // the same name replaces this map entry.
    filesetNameToFileset.put(name, newOldFileset);

    /*
     * Now that we have collected the include and exclude patterns for our
     * "old format" fileset, convert the patterns into ExcludeElement(s)
     * and wrap them in a real fileset that includes no other filesets.
     */
    ExcludeElement[] convertedOldPatternsAsElements = convertOldFilesetPatterns(newOldFileset);
    // Conversion yields one element per exclude pattern, so the order list gets one exclude marker
    // for each and no include markers.
    ArrayList order = new ArrayList();
    for (int i = 0; i < convertedOldPatternsAsElements.length; i++) {
      order.add(Fileset.EXCLUDE_ELEMENT_ENTRY);
    }
    // The converted fileset names no included filesets because their patterns were already merged
    // in. With the example above, B becomes two exclude elements, each carrying the converted
    // keep.tmp pattern.
    Fileset realFileset = new Fileset(name, new String[0], convertedOldPatternsAsElements, order);
    filesets.add(realFileset);
  }

  /**
   * Parse the FTM properties.
   * 
   * @param propertiesmap
   * @param child
   * @throws DataSourceParsingException
   */
  private void parseProperty(HashMap propertiesmap, Element child) throws DataSourceParsingException {
    // Each property element needs a name, and that name selects one branch below; an unknown name
    // throws. A property that appears twice overwrites the earlier map entry.
    Attr attr = child.getAttributeNode(Messages.getString("XmlConstants.name")); //$NON-NLS-1$
    if (attr == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { child.getNodeName(), Messages.getString("XmlConstants.name") }));
    }
    String propertyName = attr.getValue();

    if (propertyName == null) {
      throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { child.getNodeName(), Messages.getString("XmlConstants.name") }));
    }

    // This branch compares against a literal name while the others compare with bundle values. The
    // value must equal the true or false token ignoring case and is stored as a Boolean.
    if (propertyName.equals("explodeArchiveFiles")) { //$NON-NLS-1$
      attr = child.getAttributeNode(Messages.getString("XmlConstants.value")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      String valueString = attr.getValue();
      if (valueString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }

      Boolean boolVal = null;
      if (valueString.equalsIgnoreCase(Messages.getString("XmlConstants.true"))) { //$NON-NLS-1$
        boolVal = Boolean.TRUE;
      } else if (valueString.equalsIgnoreCase(Messages.getString("XmlConstants.false"))) { //$NON-NLS-1$
        boolVal = Boolean.FALSE;
      } else {
        throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.ElementMustHaveTrueFalseForAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }

      propertiesmap.put(FileMonitorDataSourceConfig.EXPLODE_ARCHIVES, boolVal);

    } else if (propertyName.equals(Messages.getString("XmlConstants.useDigest"))) { //$NON-NLS-1$
      attr = child.getAttributeNode(Messages.getString("XmlConstants.value")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      String valueString = attr.getValue();
      if (valueString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }

      // The digest mode is stored as a code: 0 for the never token, 1 for always, 2 for needed,
      // matched ignoring case; any other value throws.
      Integer intVal = null;
      if (valueString.equalsIgnoreCase(Messages.getString("XmlConstants.never"))) { //$NON-NLS-1$
        intVal = new Integer(0);
      } else if (valueString.equalsIgnoreCase(Messages.getString("XmlConstants.always"))) { //$NON-NLS-1$
        intVal = new Integer(1);
      } else if (valueString.equalsIgnoreCase(Messages.getString("XmlConstants.needed"))) { //$NON-NLS-1$
        intVal = new Integer(2);
      }
      if (intVal == null) {
        throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.ElementMustHaveTrueFalseForAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }

      propertiesmap.put(FileMonitorDataSourceConfig.USE_DIGEST, intVal);

    } else if (propertyName.equals(Messages.getString("XmlConstants.maxFileSizeToUpload"))) { //$NON-NLS-1$
      attr = child.getAttributeNode(Messages.getString("XmlConstants.value")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      String valueString = attr.getValue();

      if (valueString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }

      // The size must parse as an int of at least 1. Example: 10 is stored as 10; 0 and -5 throw
      // the positive-integer error; 12abc, and values beyond the int range such as 3000000000,
      // raise NumberFormatException and get the same message. The exception thrown inside the try
      // is not a NumberFormatException, so it passes the catch unchanged.
      Integer intVal = null;
      try {
        int i = Integer.parseInt(valueString);
        if (i < 1) {
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
        }
        intVal = new Integer(i);
      } catch (NumberFormatException e) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
      }

      attr = child.getAttributeNode(Messages.getString("XmlConstants.unit")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.unit") }));
      }

      String unitString = attr.getValue();
      if (unitString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.unit") }));
      }
      Integer unitAsInt = null;
      // The lowercased unit is accepted when it is a prefix of a ConfigFileHelper unit constant,
      // tested in the order bytes, kilobytes, megabytes and stored as code 0, 1 or 2. The first
      // constant that matches wins, so an abbreviation shared by two constants picks the earlier
      // one.
      if (ConfigFileHelper.BYTES.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(0);
      } else if (ConfigFileHelper.KBYTES.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(1);
      } else if (ConfigFileHelper.MBYTES.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(2);
      } else {
        throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.unitAttributeFor", propertyName)); //$NON-NLS-1$
      }

      // Value and unit go under separate keys; writeDataSource writes the size only when both are
      // present.
      propertiesmap.put(FileMonitorDataSourceConfig.MAX_FILE_SIZE_VALUE, intVal);
      propertiesmap.put(FileMonitorDataSourceConfig.MAX_FILE_SIZE_UNIT, unitAsInt);
    } else if (propertyName.equals(Messages.getString("XmlConstants.filesPerIteration"))) { //$NON-NLS-1$
      attr = child.getAttributeNode(Messages.getString("XmlConstants.value")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      String valueString = attr.getValue();
      if (valueString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      // Same positive-integer rule as the size value, with no unit attribute.
      Integer intVal = null;
      try {
        int i = Integer.parseInt(valueString);
        if (i < 1) {
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
        }
        intVal = new Integer(i);
      } catch (NumberFormatException e) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
      }

      propertiesmap.put(FileMonitorDataSourceConfig.FILES_PER_ITERATION, intVal);
    } else if (propertyName.equals(Messages.getString("XmlConstants.archiveFilesPerIteration"))) { //$NON-NLS-1$
      attr = child.getAttributeNode(Messages.getString("XmlConstants.value")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      String valueString = attr.getValue();
      if (valueString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      // Same positive-integer rule; writeDataSource writes this only when explodeArchiveFiles is
      // true.
      Integer intVal = null;
      try {
        int i = Integer.parseInt(valueString);
        if (i < 1) {
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
        }
        intVal = new Integer(i);
      } catch (NumberFormatException e) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
      }

      propertiesmap.put(FileMonitorDataSourceConfig.ARCHIVES_PER_ITERATION, intVal);
    } else if (propertyName.equals(Messages.getString("XmlConstants.delayBetweenIterations"))) { //$NON-NLS-1$
      attr = child.getAttributeNode(Messages.getString("XmlConstants.value")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      String valueString = attr.getValue();
      if (valueString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      // Same positive-integer rule as the other counts, followed by a required unit.
      Integer intVal = null;
      try {
        int i = Integer.parseInt(valueString);
        if (i < 1) {
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
        }
        intVal = new Integer(i);
      } catch (NumberFormatException e) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
      }

      attr = child.getAttributeNode(Messages.getString("XmlConstants.unit")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.unit") }));
      }

      String unitString = attr.getValue();
      if (unitString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.unit") }));
      }
      // Time units use the same prefix matching as size units, tested second, minute, hour, and
      // stored as code 0, 1 or 2.
      Integer unitAsInt = null;
      if (ConfigFileHelper.SECOND.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(0);
      } else if (ConfigFileHelper.MINUTE.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(1);
      } else if (ConfigFileHelper.HOUR.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(2);
      } else {
        throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.unitAttributeFor", propertyName));
      }

      propertiesmap.put(FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE, intVal);
      propertiesmap.put(FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT, unitAsInt);

    } else if (propertyName.equals(Messages.getString("XmlConstants.delayBetweenArchiveIterations"))) { //$NON-NLS-1$
      attr = child.getAttributeNode(Messages.getString("XmlConstants.value")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      String valueString = attr.getValue();
      if (valueString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.value") }));
      }
      // Same value and unit rules as delayBetweenIterations, stored under the archive delay keys.
      Integer intVal = null;
      try {
        int i = Integer.parseInt(valueString);
        if (i < 1) {
          throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
        }
        intVal = new Integer(i);
      } catch (NumberFormatException e) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustBePositiveInteger", propertyName));
      }

      attr = child.getAttributeNode(Messages.getString("XmlConstants.unit")); //$NON-NLS-1$
      if (attr == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.unit") }));
      }

      String unitString = attr.getValue();
      if (unitString == null) {
        throw new DataSourceParsingException(Messages.getString("Generic.PropertyMustHaveAttribute", new Object[] { propertyName, Messages.getString("XmlConstants.unit") }));
      }
      Integer unitAsInt = null;
      if (ConfigFileHelper.SECOND.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(0);
      } else if (ConfigFileHelper.MINUTE.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(1);
      } else if (ConfigFileHelper.HOUR.startsWith(unitString.toLowerCase())) {
        unitAsInt = new Integer(2);
      } else {
        throw new DataSourceParsingException(Messages.getString("FileMonitorDataSourceConfigHandler.unitAttributeFor", propertyName));
      }

      propertiesmap.put(FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE, intVal);
      propertiesmap.put(FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT, unitAsInt);

    } else {
      // Any other property name aborts the parse.
      throw new DataSourceParsingException(Messages.getString("Generic.UnexpectedOrInvalidNode", propertyName));
    }

  }

  /**
   * {@inheritDoc}
   */
  public IDataSourceConfig createDataSource(HashMap currentDataSourceConfig) {
    // Wraps the given map directly; the pages are expected to fill it with the same keys
    // parseDataSource uses.
    return new FileMonitorDataSourceConfig(currentDataSourceConfig);
  }

  /**
   * {@inheritDoc}
   */
  public void writeDataSource(IDataSourceConfig datasourceconfig, OutputStream os) throws IOException {
    // Only File Monitor configurations are written.
    if (datasourceconfig instanceof FileMonitorDataSourceConfig) {
      // The line separator comes from the system property and falls back to the bundle's newline
      // entry when unset. It and every other string here are turned into bytes with the platform
      // default charset.
      String lineseparatorstr = System.getProperty("line.separator"); //$NON-NLS-1$
      if (lineseparatorstr == null) {
        lineseparatorstr = Messages.getString("Generic.backslashN").intern(); //$NON-NLS-1$
      }
      byte[] lineseparator = lineseparatorstr.getBytes();

      HashMap configData = datasourceconfig.getDataSourceConfigData();

      // The display name falls back to the internal name, matching the rule parseDataSource
      // applies when the attribute is missing.
      String name = (String) configData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
      String displayName = (String) configData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);
      if (displayName == null) {
        displayName = name;
      }
      // The opening tag always carries version 8.0, so a document parsed as 7.0 is written back in
      // the current format, with its old filesets already converted to exclude elements.
      String beginning = Messages.getString("XmlConstants.buildDatasource-instance", //$NON-NLS-1$
          new Object[] { nameAttributes(name, displayName), getDataSourceType(), "8.0" });
      os.write(beginning.getBytes());
      os.write(lineseparator);
      // Properties are written in a fixed order whatever the input order: files per iteration,
      // delay, archive settings, max file size, digest. Each entry is skipped when absent from the
      // map.
      HashMap fileProperties = (HashMap) configData.get(FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES);
      if (fileProperties != null) {
        boolean filesPropertiesWritten = false;

        Integer filesperiteration = (Integer) fileProperties.get(FileMonitorDataSourceConfig.FILES_PER_ITERATION);
        if (filesperiteration != null) {
          PropertyElementWriter.writeProperty(Messages.getString("XmlConstants.filesPerIteration"), filesperiteration, os); //$NON-NLS-1$
          os.write(lineseparator);
          filesPropertiesWritten = true;
        }

        Integer delaybtwniterval = (Integer) fileProperties.get(FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE);
        Integer delaybtwniterunit = (Integer) fileProperties.get(FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT);
        // The delay is written only when both value and unit are present; a value alone is
        // dropped.
        if ((delaybtwniterval != null) && (delaybtwniterunit != null)) {
          PropertyElementWriter.writeTimeProperty(Messages.getString("XmlConstants.delayBetweenIterations"), delaybtwniterval, delaybtwniterunit, os); //$NON-NLS-1$
          os.write(lineseparator);
          filesPropertiesWritten = true;
        }

        // A blank line separates the iteration group from what follows, but only if something in
        // that group was written.
        if (filesPropertiesWritten) {
          os.write(lineseparator);
        }

        Boolean explodearchives = (Boolean) fileProperties.get(FileMonitorDataSourceConfig.EXPLODE_ARCHIVES);
        if (explodearchives != null) {
          PropertyElementWriter.writeBooleanProperty(Messages.getString("XmlConstants.explodeArchiveFiles"), explodearchives, os); //$NON-NLS-1$
          os.write(lineseparator);

          // Archive count and archive delay are written only when explode archives is true; when
          // it is false or absent they are left out even if present in the map.
          if (explodearchives.booleanValue()) {
            Integer archivesperiteration = (Integer) fileProperties.get(FileMonitorDataSourceConfig.ARCHIVES_PER_ITERATION);
            if (archivesperiteration != null) {
              PropertyElementWriter.writeProperty(Messages.getString("XmlConstants.archiveFilesPerIteration"), archivesperiteration, os); //$NON-NLS-1$
              os.write(lineseparator);
            }

            Integer delaybtwarchiveterations = (Integer) fileProperties.get(FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE);
            Integer delaybtwarchiveiteratunit = (Integer) fileProperties.get(FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT);
            if ((delaybtwarchiveterations != null) && (delaybtwarchiveiteratunit != null)) {
              PropertyElementWriter.writeTimeProperty(Messages.getString("XmlConstants.delayBetweenArchiveIterations"), delaybtwarchiveterations, delaybtwarchiveiteratunit, os); //$NON-NLS-1$
              os.write(lineseparator);
            }
          }
          os.write(lineseparator);

        }

        Integer maxFileSize = (Integer) fileProperties.get(FileMonitorDataSourceConfig.MAX_FILE_SIZE_VALUE);
        Integer maxFileSizeUnit = (Integer) fileProperties.get(FileMonitorDataSourceConfig.MAX_FILE_SIZE_UNIT);
        // As with the delays, the size is written only when both value and unit are present.
        if ((maxFileSize != null) && (maxFileSizeUnit != null)) {
          PropertyElementWriter.writeSizeProperty(Messages.getString("XmlConstants.maxFileSizeToUpload"), maxFileSize, maxFileSizeUnit, os); //$NON-NLS-1$
          os.write(lineseparator);
          os.write(lineseparator);
        }

        Integer useDigest = (Integer) fileProperties.get(FileMonitorDataSourceConfig.USE_DIGEST);
        if (useDigest != null) {
          PropertyElementWriter.writeDigestProperty(Messages.getString("XmlConstants.useDigest"), useDigest, os); //$NON-NLS-1$
          os.write(lineseparator);
          os.write(lineseparator);
        }
      }

      // Filesets are written before scan directories and in list order, which is parse order, so
      // output written here parses back with every reference after the fileset it names.
      ArrayList filesetList = (ArrayList) configData.get(FileMonitorDataSourceConfig.FILESET_LIST);
      if ((filesetList != null) && (filesetList.size() > 0)) {
        for (Iterator iter = filesetList.iterator(); iter.hasNext();) {
          Fileset fileset = (Fileset) iter.next();
          FilesetWriter.write(fileset, os);
          os.write(lineseparator);
          os.write(lineseparator);
        }
      }

      // Each scan directory is followed by a blank line, like each fileset.
      ArrayList scanDirectoryList = (ArrayList) configData.get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);
      if ((scanDirectoryList != null) && (scanDirectoryList.size() > 0)) {
        for (Iterator iter = scanDirectoryList.iterator(); iter.hasNext();) {
          ScanDirectory scanDir = (ScanDirectory) iter.next();
          ScanDirectoryWriter.write(scanDir, os);
          os.write(lineseparator);
          os.write(lineseparator);
        }
      }

      // The closing tag is written with no trailing line separator.
      String end = Messages.getString("XmlConstants.endDatasourceInstanceTag"); //$NON-NLS-1$
      os.write(end.getBytes());
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean supportsMultipleInstances() {
    // Several file monitor data sources may be configured side by side.
    return true;
  }

  /**
   * The File Monitor is available on the .NET platform.
   */
  public boolean isDotNetPlatform() {
    return true;
  }

  /**
   * The File Monitor is available on the Java platform.
   */
  public boolean isJavaPlatform() {
    return true;
  }

  /**
   * Convert the glob patterns of an old-format fileset into ExcludeElement
   * instances holding regular expressions.
   * 
   * @param oldFileset
   * @return the converted exclude elements, empty if there are no exclude
   *         patterns
   */
  private static ExcludeElement[] convertOldFilesetPatterns(final OldFileset oldFileset) {
    // Each exclude glob becomes one ExcludeElement, and the whole include list, converted to
    // regular expressions, is attached to every one of them. Example: excludes [*.log, *.tmp] and
    // includes [keep.tmp] give two elements, each with one converted include.
    String[] excludePatterns = oldFileset.getExcludePatterns();
    String[] includePatterns = oldFileset.getIncludePatterns();

    if (excludePatterns != null) {
      ExcludeElement[] excludes = new ExcludeElement[excludePatterns.length];

      for (int i = 0; i < excludePatterns.length; ++i) {
        // Convert from glob to regular expression.
        String currentExcludePattern = GlobToRegularExpression.convertGlobPattern(excludePatterns[i]);

        // With no include patterns, null is passed rather than an empty array, unlike
        // parseFileset, which always passes an array.
        String[] convertedIncludePatterns = null;
        if ((includePatterns != null) && (includePatterns.length > 0)) {
          convertedIncludePatterns = new String[includePatterns.length];
          // The include globs are converted again for each exclude, so each ExcludeElement gets
          // its own array.
          for (int j = 0; j < includePatterns.length; j++) {
            String curIncPat = includePatterns[j];
            // Convert from glob to regular expression.
            String convCurIncPat = GlobToRegularExpression.convertGlobPattern(curIncPat);
            convertedIncludePatterns[j] = convCurIncPat;
          }
        }
        excludes[i] = new ExcludeElement(currentExcludePattern, convertedIncludePatterns);
      }
      return excludes;
    }
    // Reached only for a null exclude array; parseOldFileset always builds the OldFileset with
    // non-null arrays.
    return new ExcludeElement[0];
  }

  /**
   * Used within this class to hold a fileset parsed in the old format. Very
   * similar to the Fileset, but only kept while parsing.
   */
  private static final class OldFileset {
    /**
     * The name of this fileset.
     */
    private String fName;

    /**
     * The exclude patterns from this fileset.
     */
    private String[] fExcludePatterns;

    /**
     * The include patterns from this fileset.
     */
    private String[] fIncludePatterns;

    /**
     * Construct from all 3 parts.
     */
    public OldFileset(String name, String[] excludePatterns, String[] includePatterns) {
      // Stores the arrays as given, without copying; parseOldFileset builds fresh arrays for each
      // instance.
      this.fName = name;
      fExcludePatterns = excludePatterns;
      fIncludePatterns = includePatterns;
    }

    public String getName() {
      return fName;
    }

    /**
     * Returns the stored array itself; parseOldFileset reads it only to copy its entries into new
     * lists or to convert them.
     */
    public String[] getExcludePatterns() {
      return fExcludePatterns;
    }

    public String[] getIncludePatterns() {
      return fIncludePatterns;
    }
  }

}
