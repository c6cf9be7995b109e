/*
 * Runs the file monitor Test from the data source list on a real folder and checks the scan task's
 * results and its cancel. The task runs on its own thread, held in a private field of the
 * in-progress page and read by reflection so the test can join it. The results model shows one of
 * several trees at a time. leaves() switches the tree and collects leaf paths by name, and both
 * the assertions and the viewer's selection use those paths.
 */
package com.dorratra.rave.ui.config.ds.file.testing;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.WizardDriver;
import com.dorratra.rave.ui.config.ds.file.FileMonitorJobsTest;
import com.dorratra.rave.ui.config.ds.testing.ATestingInProgressPagePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.*;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tests a file monitor data source on a real folder from the data source list's Test. */
public class FileMonitorTestingTest {
    @TempDir
    File dir;

    /**
     * The field holds the page's worker thread; joining it is how the test knows the scan ended.
     */
    static Thread task(ATestingInProgressPagePanel page) throws Exception {
        Field f = ATestingInProgressPagePanel.class.getDeclaredField("task");
        f.setAccessible(true);
        return (Thread) f.get(page);
    }

    /**
     * Leaves the model showing the chosen tree; code that later uses the viewer sets the tree
     * again.
     */
    static TreeMap leaves(FileMonitorTestingResultsTreeModel model, int tree) {
        model.setVisibleTree(tree);
        TreeMap found = new TreeMap();
        walk(model, new TreePath(model.getRoot()), found);
        return found;
    }

    static void walk(FileMonitorTestingResultsTreeModel model, TreePath path, TreeMap found) {
        Object node = path.getLastPathComponent();
        // A leaf name seen twice keeps only its last path.
        if (model.getChildCount(node) == 0) found.put(node.toString(), path);
        for (int i = 0; i < model.getChildCount(node); i++) walk(model, path.pathByAddingChild(model.getChild(node, i)), found);
    }

    @Test
    void testScansEachRuleAndCancelStops() throws Exception {
        File root = new File(dir, "root");
        // Each file exercises one rule: b.tmp hits fs1's exclude, keep.tmp its include exception,
        // c.log fs2's exclude, sub the scan-directory exclude, and other/e.txt plain recursion.
        for (String name : new String[] {"a.txt", "b.tmp", "keep.tmp", "c.log", "sub/d.txt", "other/e.txt"}) {
            File f = new File(root, name);
            f.getParentFile().mkdirs();
            Files.writeString(f.toPath(), "text");
        }
        // A jar with one entry; with explodeArchiveFiles true, its in/x.txt is scanned like a
        // file.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(root, "z.jar")))) {
            jar.putNextEntry(new ZipEntry("in/x.txt"));
            jar.write("text".getBytes());
        }
        File file = new File(dir, "fm.xml");
        Files.writeString(file.toPath(), "<change-detector>\n<datasource-instance name=\"fm\" type=\"file\" version=\"8.0\">\n"
                + "<property name=\"explodeArchiveFiles\" value=\"true\"/>\n<property name=\"useDigest\" value=\"always\"/>\n"
                + "<fileset name=\"fs1\"><exclude pattern=\".*\\.tmp$\"><include pattern=\"^keep\\.tmp$\"/></exclude></fileset>\n"
                + "<fileset name=\"fs2\"><include-fileset name=\"fs1\"/><exclude pattern=\".*\\.log$\"/></fileset>\n"
                + "<scan-directory name=\"" + root + "\" fileset=\"fs2\"><exclude name=\"sub\"/></scan-directory>\n"
                + "</datasource-instance>\n</change-detector>");
        WizardDriver w = new WizardDriver();
        try {
            FileMonitorJobsTest.open(w, file);
            WizardDriver.edt(() -> ((JList) WizardDriver.find(w.page(), JList.class)).setSelectedIndex(0));
            WizardDriver.click(w.frame, "Test the selected data source");
            WizardDriver.later(() -> w.container.nextPressed());
            FileMonitorTestingStartingPagePanel start = (FileMonitorTestingStartingPagePanel) WizardDriver.waitFor(FileMonitorTestingStartingPagePanel.class, w.frame);
            java.awt.Window win = SwingUtilities.getWindowAncestor(start);
            HashMap data = ConfigDataHelper.getDataSourceTesting(w.configData).getDataSourceConfigData();
            FileMonitorTestingInProgressPagePanel[] progress = new FileMonitorTestingInProgressPagePanel[1];
            // Cancel while the scan waits for the settings: it stops with no results
            synchronized (w.configData) {
                // next and Cancel are both pressed while this thread holds the config map's lock,
                // so the scan cannot get past the settings before it is cancelled.
                WizardDriver.edt(() -> start.nextPressed());
                progress[0] = (FileMonitorTestingInProgressPagePanel) WizardDriver.find(win, FileMonitorTestingInProgressPagePanel.class);
                WizardDriver.click(progress[0], "Cancel");
            }
            Thread scan = task(progress[0]);
            // Waits at most 10 seconds; a thread still alive means cancel did not stop it.
            scan.join(10000);
            assertFalse(scan.isAlive());
            assertNull(data.get(FileMonitorTestingTask.TESTING_RESULTS));

            // Back and then next again start a fresh task, which runs to the end.
            WizardDriver.edt(() -> progress[0].backPressed());
            FileMonitorTestingStartingPagePanel again = (FileMonitorTestingStartingPagePanel) WizardDriver.find(win, FileMonitorTestingStartingPagePanel.class);
            WizardDriver.edt(() -> again.nextPressed());
            scan = task((ATestingInProgressPagePanel) WizardDriver.find(win, FileMonitorTestingInProgressPagePanel.class));
            scan.join(10000);
            assertFalse(scan.isAlive());
            FileMonitorTestingResultsTreeModel model = (FileMonitorTestingResultsTreeModel) data.get(FileMonitorTestingTask.TESTING_RESULTS);
            TreeMap excluded = leaves(model, FileMonitorTestingResultsTreeModel.EXCLUDED_TREE);
            // sub is excluded as a whole, so d.txt inside it never appears; keep.tmp is let back
            // in by the include pattern.
            assertEquals("[b.tmp, c.log, sub]", excluded.keySet().toString());
            // e.txt comes from the other folder and x.txt from inside z.jar, which has a child and
            // so is not a leaf.
            assertEquals("[a.txt, e.txt, keep.tmp, x.txt]", leaves(model, FileMonitorTestingResultsTreeModel.INCLUDED_TREE).keySet().toString());

            // the viewer says why b.tmp is left out
            JTree tree = (JTree) WizardDriver.waitFor(JTree.class, w.frame);
            WizardDriver.edt(() -> {
                // The viewer shows whichever tree the model is set to, and leaves() last set the
                // included one.
                model.setVisibleTree(FileMonitorTestingResultsTreeModel.EXCLUDED_TREE);
                tree.setSelectionPath((TreePath) excluded.get("b.tmp"));
            });
            StringBuilder shown = new StringBuilder();
            // All labels of the window are joined with '|', so the reason and the fileset name are
            // matched as separate labels.
            for (Object label : FileMonitorJobsTest.all(tree.getTopLevelAncestor(), JLabel.class, new ArrayList())) shown.append(((JLabel) label).getText()).append('|');
            assertTrue(shown.indexOf("Excluded by an exclude pattern of the fileset:|") >= 0 && shown.indexOf("|fs2|") >= 0, shown.toString());

            // rebuilt from other results, the trees hold only those
            LinkedHashMap other = new LinkedHashMap();
            // One entry with fall-through criteria under fs2; rebuildTree must drop every node
            // from the earlier scan.
            other.put("f", new FileMonitorTestRunFileEntry(new File(root, "f.txt").getPath(), false, false,
                    new InclusionExclusionCriteria(root.getPath(), "fs2", true, InclusionExclusionCriteria.FILESET_FALL_THROUGH, null)));
            WizardDriver.edt(() -> model.rebuildTree(new ArrayList(Arrays.asList(other))));
            // The full tree now holds that single file only.
            assertEquals("[f.txt]", leaves(model, FileMonitorTestingResultsTreeModel.FULL_TREE).keySet().toString());
        } finally {
            w.close();
        }
    }
}
