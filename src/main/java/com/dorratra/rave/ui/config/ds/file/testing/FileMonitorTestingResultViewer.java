/*
 * Shows, in a Swing panel, why one node of a file-monitor test-run result tree was or was not
 * picked up by a scan. Each view call clears the panel and reads the set of entries held in the
 * node's user object. It folds their criteria into an included flag and a contents-uploaded flag,
 * then rebuilds a JGoodies form: the path name, its inclusion status, optional text-diff
 * availability, a separator, and a nested panel listing either the inclusion or the exclusion
 * criteria. The configuration map held by the panel supplies the properties used to show
 * substituted values, and setConfigData can replace it between views.
 */
package com.dorratra.rave.ui.config.ds.file.testing;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.PropertyParser;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Panel that is rebuilt from scratch on every view call; between calls it keeps no child
 * components, only the configuration map and the look copied from a default label.
 */
public class FileMonitorTestingResultViewer
   extends JPanel 
{
   private static final long serialVersionUID = -4488536073693910650L;

   /**
    * Read only inside view, through ConfigDataHelper.getCurrentPropertiesMap, to get the
    * properties used for substitution; a map set later through setConfigData affects the next view
    * call, not labels already shown.
    */
   private HashMap configData;

   /**
    * Copied from a default JLabel in the constructor and applied to the read-only text area of the
    * no-entries case, so that area is drawn with the same background and font as the labels.
    */
   private Color bgColor;
   private Font fgFont;
   
   public FileMonitorTestingResultViewer(HashMap cd) {
      this.configData=cd;
      // This label is never added to the panel; it exists only so its default background and font
      // can be read.
      JLabel dummy=new JLabel(Messages.getString("FileMonitorTestingResultViewer.dummy"));
      bgColor=dummy.getBackground();
      fgFont=dummy.getFont();
   }

   /**
    * Replaces the configuration map without redrawing; call view again to show values substituted
    * from the new map.
    */
   public void setConfigData(HashMap cd) {
      this.configData=cd;
   }
   
   /**
    * Rebuilds the whole panel for the given tree node; a null node leaves it empty, a node with no
    * entries shows a message, and any other node shows its status and criteria.
    */
   public void view(FileMonitorTestingResultsTreeNode node) {
      // Components and layout left by the previous node are dropped first, so every branch below
      // starts from an empty panel.
      removeAll();
      setLayout(null);
      if (node==null) {
         repaint();
         return;
      }
         
      // The node's user object must be a FileMonitorTestingResultsPathElement; any other type
      // throws ClassCastException here.
      FileMonitorTestingResultsPathElement pathElement=
               (FileMonitorTestingResultsPathElement)node.getUserObject();
      HashSet entriesList=pathElement.getEntries();
      // With no entries there is nothing to fold, so a wrapped, non-editable message goes in cell
      // (2,2) and the method returns before any criteria layout is built.
      if (entriesList.size()==0) {
         FormLayout layout=new FormLayout(Messages.getString("FileMonitorTestingResultViewer.FormLayout1H"), //$NON-NLS-1$
                                          Messages.getString("FileMonitorTestingResultViewer.FormLayout1V")); //$NON-NLS-1$
         setLayout(layout);
         CellConstraints cc=new CellConstraints();
         JTextArea textArea=new JTextArea();
         textArea.setEditable(false);
         textArea.setBackground(bgColor);
         textArea.setFont(fgFont);
         textArea.setLineWrap(true);
         textArea.setWrapStyleWord(true);
         textArea.setText(Messages.getString("FileMonitorTestingResultViewer.ThereAreNoScanEntries")); //$NON-NLS-1$
         add(textArea,cc.xy(2,2));
         revalidate();
         repaint();
         return;
      }
      // The name and directory flag are read from whichever entry the HashSet yields first, and
      // set order is unspecified, so they are only meaningful when every entry in the set
      // describes the same path.
      FileMonitorTestRunFileEntry[] entries=(FileMonitorTestRunFileEntry[])entriesList.toArray(new FileMonitorTestRunFileEntry[]{});
      String filename=entries[0].getFilename();
      boolean isDirectory=entries[0].isDirectory();
      boolean included=false, contentsUploaded=false;
      ArrayList inclusionCriteria=new ArrayList();
      ArrayList exclusionCriteria=new ArrayList();
      // Any included criterion makes the path included, and any included entry with uploaded
      // content makes contentsUploaded true for a file; for example, entries {excluded, included
      // with content uploaded} on a file give "included" and "will be available". For a directory
      // contentsUploaded stays false.
      for (int x=0; x<entries.length; x++) {
         InclusionExclusionCriteria crit=entries[x].getCriteria();
         included=included || crit.isIncluded();
         if (crit.isIncluded()) {
            inclusionCriteria.add(crit);
            if (!isDirectory) contentsUploaded=contentsUploaded || entries[x].isContentUploaded();
         }
         else
            exclusionCriteria.add(crit);
      }
      // The initial spec must provide rows 2 and 4 and columns 2 and 4, which the four labels
      // below occupy.
      FormLayout layout=new FormLayout(Messages.getString("FileMonitorTestingResultViewer.FormLayout2H"), //$NON-NLS-1$
                                       Messages.getString("FileMonitorTestingResultViewer.FormLayout2V")); //$NON-NLS-1$
      CellConstraints cc=new CellConstraints();
      setLayout(layout);
      add(new JLabel(isDirectory?Messages.getString("FileMonitorTestingResultViewer.DirectoryColon"):Messages.getString("FileMonitorTestingResultViewer.FilenameColon")),cc.xy(2,2));     //$NON-NLS-1$ //$NON-NLS-2$
      add(new JLabel(filename),cc.xy(4,2));
      add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.IncludedColon")),cc.xy(2,4));
      add(new JLabel(included?Messages.getString("FileMonitorTestingResultViewer.Yes"):Messages.getString("FileMonitorTestingResultViewer.No")),cc.xy(4,4)); //$NON-NLS-1$ //$NON-NLS-2$
      // The diff line applies only to an included file; the hard-coded row 6 is the second of the
      // two appended rows only when the initial vertical spec has exactly four rows.
      if (!isDirectory && included) {
         layout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayout3")));
         layout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
         add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.TextDiffViewColon")),cc.xy(2,6));
         add(new JLabel(contentsUploaded?Messages.getString("FileMonitorTestingResultViewer.WillBeAvailable"):Messages.getString("FileMonitorTestingResultViewer.WillNotBeAvailable")),cc.xy(4,6)); //$NON-NLS-1$ //$NON-NLS-2$
      }
      layout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayout4")));
      layout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
      // Placing the separator at getRowCount() puts it on the row just appended, whether or not
      // the diff rows were added; its title follows the same included flag that picks the criteria
      // list below.
      add(DefaultComponentFactory.getInstance().createSeparator(included?Messages.getString("FileMonitorTestingResultViewer.InclusionCriteria"):Messages.getString("FileMonitorTestingResultViewer.ExclusionCriteria")),cc.xyw(2,layout.getRowCount(),4)); //$NON-NLS-1$ //$NON-NLS-2$
      // The nested panel has its own FormLayout; rows are appended per criterion just before use,
      // and every add below must target a row already appended.
      JPanel criteriaPanel=new JPanel();
      FormLayout criteriaLayout=new FormLayout(Messages.getString("FileMonitorTestingResultViewer.FormLayout5"), //$NON-NLS-1$
                                               Messages.getString("Generic.emptyString")); //$NON-NLS-1$
      criteriaPanel.setLayout(criteriaLayout);
      HashMap propertiesMap=ConfigDataHelper.getCurrentPropertiesMap(configData);
      // Each criterion group first increments currentRow to step past the last row of the previous
      // group, places its header, and advances after every line except its last. Starting from 0,
      // a scan-root group without properties fills rows 1 and 2, and the next group starts at row
      // 3.
      int currentRow=0;
      // An included path lists only its inclusion criteria, so for a mixed set the exclusion
      // criteria are not shown.
      if (included) {
         InclusionExclusionCriteria[] crits=(InclusionExclusionCriteria[])inclusionCriteria.toArray(new InclusionExclusionCriteria[]{});
         // Criteria whose kind matches none of the branches below add no rows and no labels.
         for (int x=0; x<crits.length; x++)
            if (crits[x].getCriteria()==InclusionExclusionCriteria.SCAN_DIRECTORY_ROOT) {
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               currentRow++;
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRootColon")),cc.xyw(2,currentRow++,5)); //$NON-NLS-1$
               String value=crits[x].getScanDirectory();
               // A non-empty result from findProperties means the value has property references,
               // so both the raw text and the text substituted from propertiesMap are shown.
               boolean hasProperty=!PropertyParser.findProperties(value).isEmpty();
               if (hasProperty) {
                  criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.PreSubstitutedValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow++));
                  String substituted=PropertyParser.substituteProperties(value,propertiesMap);
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.SubstituedValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(substituted),cc.xy(5,currentRow));
               }
               else {
                  // Without properties the value is shown once after this replacement;
                  // String.replaceAll reads the first message as a regular expression and the
                  // second as a replacement string, so backslashes in both act as escapes.
                  value=value.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow));
               }
            }
            else if (crits[x].getCriteria()==InclusionExclusionCriteria.SCAN_DIRECTORY_RECURSION) {
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               currentRow++;
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRecursivePropertyColon")),cc.xyw(2,currentRow++,5)); //$NON-NLS-1$
               String root=crits[x].getScanDirectory();
               // The root gets the backslash replacement only when it has no properties; a root
               // with properties is shown as written, without substitution.
               if (PropertyParser.findProperties(root).isEmpty())
                  root=root.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes"));//$NON-NLS-1$ //$NON-NLS-2$
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRootColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(root),cc.xy(5,currentRow++));
               // For this kind the criterion value must be a String, or the cast throws.
               String value=(String)crits[x].getValue();
               boolean hasProperty=!PropertyParser.findProperties(value).isEmpty();
               if (hasProperty) {
                  criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.PreSubstitutedValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow++));
                  String substituted=PropertyParser.substituteProperties(value,propertiesMap);
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.SubstitutedValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(substituted),cc.xy(5,currentRow));
               }
               else {
                  value=value.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow));
               }
            }
            else if (crits[x].getCriteria()==InclusionExclusionCriteria.FILESET_INCLUDE_PATTERN) {
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               currentRow++;
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryIncludePatter")),cc.xyw(2,currentRow++,5)); //$NON-NLS-1$
               String root=crits[x].getScanDirectory();
               if (PropertyParser.findProperties(root).isEmpty())
                  root=root.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRootColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(root),cc.xy(5,currentRow++));
               String fileset=crits[x].getFileset();
               criteriaPanel.add(new JLabel(Messages.getString("Generic.FilesetColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(fileset),cc.xy(5,currentRow++));
               // For this kind the value must be a
               // FilePatternFilter.ExcludePatternIncludeCriteriaWrapper, which carries both
               // patterns that are shown.
               FilePatternFilter.ExcludePatternIncludeCriteriaWrapper value=(FilePatternFilter.ExcludePatternIncludeCriteriaWrapper)crits[x].getValue();
               criteriaPanel.add(new JLabel(Messages.getString("Generic.ExcludePatternColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(value.getExclude()),cc.xy(5,currentRow++));
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.IncludePatternColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(value.getInclude()),cc.xy(5,currentRow));
            }
            else if (crits[x].getCriteria()==InclusionExclusionCriteria.FILESET_FALL_THROUGH) {
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               currentRow++;
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.NonExcludedFileColon")),cc.xyw(2,currentRow++,5)); //$NON-NLS-1$
               String root=crits[x].getScanDirectory();
               if (PropertyParser.findProperties(root).isEmpty())
                  root=root.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRootColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(root),cc.xy(5,currentRow++));
               String fileset=crits[x].getFileset();               
               criteriaPanel.add(new JLabel(Messages.getString("Generic.FilesetColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(fileset),cc.xy(5,currentRow));
            }
            else if (crits[x].getCriteria()==InclusionExclusionCriteria.ARCHIVE_ENTRY) {
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               currentRow++;
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ArchiveENtry")),cc.xyw(2,currentRow++,5)); //$NON-NLS-1$
               String root=crits[x].getScanDirectory();
               if (PropertyParser.findProperties(root).isEmpty())
                  root=root.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRootColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(root),cc.xy(5,currentRow++));
               // A null value here would throw NullPointerException.
               String archive=crits[x].getValue()   .toString();
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ContainingArchiveColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(archive),cc.xy(5,currentRow));
            }
      }
      else { // not included
         // Reached only when no criterion was included, so this list holds every criterion of the
         // set.
         InclusionExclusionCriteria[] crits=(InclusionExclusionCriteria[])exclusionCriteria.toArray(new InclusionExclusionCriteria[]{});
         for (int x=0; x<crits.length; x++)
            if (crits[x].getCriteria()==InclusionExclusionCriteria.SCAN_DIRECTORY_EXCLUDE) {
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               currentRow++;
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryExcludeColon")),cc.xyw(2,currentRow++,5)); //$NON-NLS-1$
               String root=crits[x].getScanDirectory();
               if (PropertyParser.findProperties(root).isEmpty())
                  root=root.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRootColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(root),cc.xy(5,currentRow++));
               String value=(String)crits[x].getValue();
               boolean hasProperty=!PropertyParser.findProperties(value).isEmpty();
               if (hasProperty) {
                  criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.PreSubstitutedExcludeColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow++));
                  String substituted=PropertyParser.substituteProperties(value,propertiesMap);
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.SubstitutedExcludeColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(substituted),cc.xy(5,currentRow));
               }
               else {
                  value=value.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ExcludeColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow));
               }
            }
            else if (crits[x].getCriteria()==InclusionExclusionCriteria.SCAN_DIRECTORY_RECURSION) {
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               currentRow++;
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRecursivePropertyColon")),cc.xyw(2,currentRow++,5)); //$NON-NLS-1$
               String root=crits[x].getScanDirectory();
               if (PropertyParser.findProperties(root).isEmpty())
                  root=root.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes"));//$NON-NLS-1$ //$NON-NLS-2$
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRootColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(root),cc.xy(5,currentRow++));
               String value=(String)crits[x].getValue();
               boolean hasProperty=!PropertyParser.findProperties(value).isEmpty();
               if (hasProperty) {
                  criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.PreSubstitutedValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow++));
                  String substituted=PropertyParser.substituteProperties(value,propertiesMap);
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.SubstitutedValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(substituted),cc.xy(5,currentRow));
               }
               else {
                  value=value.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
                  criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ValueColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
                  criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow));
               }
            }
            else if (crits[x].getCriteria()==InclusionExclusionCriteria.FILESET_EXCLUDE_PATTERN) {
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               criteriaLayout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
               currentRow++;
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.FilesetExcludePatternColon")),cc.xyw(2,currentRow++,5)); //$NON-NLS-1$
               String root=crits[x].getScanDirectory();
               if (PropertyParser.findProperties(root).isEmpty())
                  root=root.replaceAll(Messages.getString("Generic.8backslashes"),Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
               criteriaPanel.add(new JLabel(Messages.getString("FileMonitorTestingResultViewer.ScanDirectoryRootColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(root),cc.xy(5,currentRow++));
               String fileset=crits[x].getFileset();
               criteriaPanel.add(new JLabel(Messages.getString("Generic.FilesetColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(fileset),cc.xy(5,currentRow++));
               String value=(String)crits[x].getValue();
               criteriaPanel.add(new JLabel(Messages.getString("Generic.ExcludePatternColon")),cc.xy(3,currentRow)); //$NON-NLS-1$
               criteriaPanel.add(new JLabel(value),cc.xy(5,currentRow));
            }
      }
      // Two more rows are appended to the main layout, and the criteria panel goes in the last
      // one, spanning five columns from column 2.
      layout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayout6")));
      layout.appendRow(new RowSpec(Messages.getString("FileMonitorTestingResultViewer.FormLayoutPref")));
      add(criteriaPanel,cc.xyw(2,layout.getRowCount(),5));
      // Children were added after the panel was last laid out, so revalidate is needed to lay them
      // out again before the repaint.
      revalidate();
      repaint();
   }
   
}
