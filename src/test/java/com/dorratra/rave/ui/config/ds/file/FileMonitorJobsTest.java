/*
 * Walks the file monitor pages with WizardDriver as a user would. It chooses Java platform, adds a
 * data source, builds two filesets, adds a scan directory and sets properties, then saves and
 * reopens the file through Modify an existing configuration. Exclude patterns are put straight
 * into the current data map between pages instead of being typed in. The reopened source must
 * equal the one made, which checks both the writer and the parser.
 */
package com.dorratra.rave.ui.config.ds.file;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.WizardDriver;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;

import java.awt.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import javax.swing.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Defines a file monitor data source through its pages, saves it and opens the file again. */
public class FileMonitorJobsTest {
    @TempDir
    File dir;
    WizardDriver w;

    @BeforeEach
    void start() throws Exception {
        w = new WizardDriver();
    }

    @AfterEach
    void stop() throws Exception {
        w.close();
    }

    /**
     * The map the current page reads and writes.
     */
    HashMap data() {
        return ConfigDataHelper.getDataForCurrentDataSource(w.configData);
    }

    void next() throws Exception {
        WizardDriver.edt(w.container::nextPressed);
    }

    void choose(String option) throws Exception {
        WizardDriver.click(w.frame, option);
        next();
    }

    /**
     * Collects every component of the given type depth first; it is public static so the testing
     * test can search a results window with it.
     */
    public static ArrayList all(Container root, Class type, ArrayList found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(c);
            if (c instanceof Container) all((Container) c, type, found);
        }
        return found;
    }

    Object nth(Class type, int n) {
        return all(w.page(), type, new ArrayList()).get(n);
    }

    /**
     * From the filesets page, next opens the fileset editor and the name goes in its first field;
     * with includeFirst, Add takes an existing fileset in as an included element. A new fileset's
     * exclude list must be empty, and it is then set directly.
     */
    void addFileset(String name, boolean includeFirst, ExcludeElement exclude) throws Exception {
        next();
        WizardDriver.edt(() -> ((JTextField) nth(JTextField.class, 0)).setText(name));
        if (includeFirst) WizardDriver.click(w.frame, "Add");
        next();
        assertNull(data().get(Fileset.EXCLUDE_ELEMENTS), "a new fileset starts with no excludes");
        data().put(Fileset.EXCLUDE_ELEMENTS, new ArrayList(Arrays.asList(exclude)));
        choose("Done with this section");
        if (includeFirst) { // the ordering page puts the included fileset first
            WizardDriver.edt(() -> ((JList) nth(JList.class, 0)).setSelectedIndex(1));
            choose("Move the selected element up");
            WizardDriver.click(w.frame, "Done with this section");
        }
        // Stores the fileset and returns to the filesets list.
        next();
    }

    /** Opens the file through Modify an existing configuration, as the user does. */
    public static FileMonitorDataSourceConfig open(WizardDriver w, File file) throws Exception {
        // The same start a user takes: platform, then Modify an existing configuration, which
        // opens a modal file chooser, so that next is queued.
        WizardDriver.click(w.frame, "Java platform");
        WizardDriver.edt(() -> w.container.nextPressed());
        WizardDriver.click(w.frame, "Modify an existing configuration");
        WizardDriver.later(() -> w.container.nextPressed());
        JFileChooser chooser = (JFileChooser) WizardDriver.waitFor(JFileChooser.class, w.frame);
        WizardDriver.edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // An empty task on the event thread waits until the events queued by approving the file
        // have run before the list is read.
        WizardDriver.edt(() -> { });
        return (FileMonitorDataSourceConfig) ConfigDataHelper.getDataSourcesList(w.configData).get(0);
    }

    @Test
    void defineSaveAndReopen() throws Exception {
        choose("Java platform");
        next();
        choose("Add a data source");
        choose("File Monitor");
        WizardDriver.edt(() -> ((JTextField) nth(JTextField.class, 0)).setText("fm1"));
        next();
        next();
        WizardDriver.click(w.frame, "Create/modify filesets...");
        // fs1 excludes .tmp files except keep.tmp; fs2 includes fs1 and excludes .log files.
        addFileset("fs1", false, new ExcludeElement(".*\\.tmp$", new String[] {"^keep\\.tmp$"}));
        addFileset("fs2", true, new ExcludeElement(".*\\.log$", new String[0]));
        // modify fs1: its changed exclude goes through the ordering page into the stored fileset
        WizardDriver.edt(() -> ((JList) nth(JList.class, 0)).setSelectedIndex(0));
        choose("Modify the selected fileset");
        // On the exclude page the stored list is changed directly; passing Done and the ordering
        // page must carry the change into fs1 itself.
        next();
        ((ArrayList) data().get(Fileset.EXCLUDE_ELEMENTS)).set(0, new ExcludeElement("^old", new String[0]));
        choose("Done with this section");
        next();
        ArrayList filesets = (ArrayList) data().get(FileMonitorDataSourceConfig.FILESET_LIST);
        assertEquals("[^old]", Arrays.asList(((Fileset) filesets.get(0)).getAllElements()).toString());

        choose("Done with this section");
        // The scan-directory page takes the temp folder as its directory and fs2 as its fileset;
        // the row added below excludes sub.
        WizardDriver.edt(() -> {
            ((JTextField) nth(JTextField.class, 0)).setText(dir.getPath());
            ((JComboBox) nth(JComboBox.class, 1)).setSelectedItem("fs2");
        });
        WizardDriver.click(w.frame, "Add");
        WizardDriver.edt(() -> ((JTextField) nth(JTextField.class, 1)).setText("sub"));
        next();
        choose("Done with this section");
        // Reset Defaults is visible only on the properties page, which is reached here.
        assertTrue(WizardDriver.button(w.frame, "Reset Defaults").isVisible());
        WizardDriver.edt(() -> {
            ((JComboBox) nth(JComboBox.class, 2)).setSelectedIndex(1); // use digest: Always
            ((JComboBox) nth(JComboBox.class, 3)).setSelectedIndex(0); // explode archives
            w.container.donePressed();
        });
        FileMonitorDataSourceConfig made = (FileMonitorDataSourceConfig) ConfigDataHelper.getDataSourcesList(w.configData).get(0);

        File file = new File(dir, "fm.xml");
        ConfigDataHelper.setConfigFile(w.configData, file);
        // Save writes to the file set on the config data just above.
        WizardDriver.edt(() -> w.container.savePressed());
        String saved = Files.readString(file.toPath());
        assertTrue(saved.contains("<property name=\"useDigest\" value=\"always\"/>"), saved);
        // The attribute order here is the writer's output order, so the check matches the text
        // exactly.
        assertTrue(saved.contains("<scan-directory recursive=\"true\" name=\"" + dir.getPath() + "\" fileset=\"fs2\" enabled=\"true\">"), saved);

        WizardDriver again = new WizardDriver();
        try {
            HashMap back = open(again, file).getDataSourceConfigData();
            HashMap before = made.getDataSourceConfigData();
            assertEquals(before.get(FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES), back.get(FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES));
            assertEquals(before.get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST), back.get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST));
            ArrayList fs = (ArrayList) back.get(FileMonitorDataSourceConfig.FILESET_LIST);
            assertEquals(Arrays.asList(((Fileset) filesets.get(0)).getAllElements()), Arrays.asList(((Fileset) fs.get(0)).getAllElements()));
            // After the round trip, fs2 keeps the included fs1 ahead of its own exclude.
            assertEquals("[fs1, .*\\.log$]", Arrays.asList(((Fileset) fs.get(1)).getAllElements()).toString());
        } finally {
            again.close();
        }
    }
}
