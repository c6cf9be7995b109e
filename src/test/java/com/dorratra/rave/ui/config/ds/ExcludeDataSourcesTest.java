/*
 * Builds class monitor and system property data sources through the wizard and fills in their
 * properties and exclude lists. It saves them with ConfigFileHelper.writeToFile, parses the file
 * back and compares the reread data source's map with what was entered. Helpers find fields by
 * type and position on the current page, so their order on each page is something the tests rely
 * on. The last test feeds small XML fragments straight to the two handlers and checks the message
 * of each DataSourceParsingException.
 */
package com.dorratra.rave.ui.config.ds;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.WizardDriver;
import com.dorratra.rave.ui.config.ds.classmonitor.ClassMonitorDataSourceConfig;
import com.dorratra.rave.ui.config.ds.classmonitor.ClassMonitorDataSourceConfigHandler;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.ds.sysprop.SystemPropertyDataSourceConfig;
import com.dorratra.rave.ui.config.ds.sysprop.SystemPropertyDataSourceConfigHandler;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Class monitor and system property data sources, defined through the wizard, saved and reopened. */
public class ExcludeDataSourcesTest {
    @TempDir
    File dir;
    WizardDriver w;

    @AfterEach
    void stop() throws Exception {
        // w is created only in define, so a test that never got that far has nothing to close.
        if (w != null) w.close();
    }

    /**
     * Collects matches in tree order and does not look inside a match.
     */
    static List all(Container root, Class type, List found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(c);
            else if (c instanceof Container) all((Container) c, type, found);
        }
        return found;
    }

    List all(Class type) {
        return all(w.page(), type, new ArrayList());
    }

    void next() throws Exception {
        WizardDriver.edt(() -> w.container.nextPressed());
    }

    /** Starts a new configuration and walks the type and name pages. */
    void define(String platform, String type, String name) throws Exception {
        w = new WizardDriver();
        WizardDriver.click(w.frame, platform);
        // Next three times: from the platform page to the starting page, then with the current
        // options to the list page and on to the type page.
        next();
        next();
        next();
        WizardDriver.click(w.frame, type);
        next();
        // The name page's first text field takes the name, and Next then enters the type's own
        // pages.
        WizardDriver.edt(() -> ((JTextField) all(JTextField.class).get(0)).setText(name));
        next();
    }

    void fill(String... patterns) throws Exception {
        // One Add for each pattern after the first, so the page has one field per pattern; the
        // first field is the exclude pattern and the rest are includes, matching ex.
        for (int i = 1; i < patterns.length; i++) WizardDriver.click(w.frame, "Add");
        WizardDriver.edt(() -> {
            // The fields are looked up after the clicks so the new ones are included.
            List fields = all(JTextField.class);
            for (int i = 0; i < patterns.length; i++) ((JTextField) fields.get(i)).setText(patterns[i]);
        });
    }

    void addExclude(String... patterns) throws Exception {
        // On an exclude list page this chooses Add, fills the element page, and goes back to the
        // list with Next.
        WizardDriver.click(w.frame, "Add an exclude element");
        next();
        fill(patterns);
        next();
    }

    /** Opens the list's popup with Ctrl+F11 on the row and picks the item. */
    void popup(int row, String item) throws Exception {
        WizardDriver.edt(() -> {
            JList list = (JList) all(JList.class).get(0);
            list.setSelectedIndex(row);
            // The listeners are called directly with a Ctrl+F11 key release rather than through
            // dispatchEvent.
            for (java.awt.event.KeyListener l : list.getKeyListeners())
                l.keyReleased(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
            for (Window window : Window.getWindows()) {
                // The item is clicked in whichever window has a button with that text, since popup
                // menu items are buttons.
                if (WizardDriver.button(window, item) != null) WizardDriver.button(window, item).doClick();
            }
        });
    }

    /** Done, save with writeToFile, open again with parseDocument: returns the reread data source's data. */
    HashMap saveAndReopen() throws Exception {
        WizardDriver.edt(() -> w.container.donePressed());
        File file = new File(dir, "c.xml");
        ConfigFileHelper.writeToFile(file, w.configData, null);
        ConfigFileHelper.parseDocument(w.configData, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
        // Only the first data source is returned; each test defines just one.
        return ((IDataSourceConfig) ConfigDataHelper.getDataSourcesList(w.configData).get(0)).getDataSourceConfigData();
    }

    static ExcludeElement ex(String pattern, String... includes) {
        return new ExcludeElement(pattern, includes);
    }

    @Test
    void classMonitorInDotNetModeKeepsItsPropertiesAndBothExcludeLists() throws Exception {
        define(".NET platform", ".NET Assembly Monitor", "cm");
        WizardDriver.edt(() -> {
            // By position: spinner 0 sets classes per iteration, 1 the delay and 2 the initial
            // wait; combo 0 sets the delay unit and combo 1 the initial wait unit.
            List spinners = all(JSpinner.class);
            ((JSpinner) spinners.get(0)).setValue(250);
            javax.swing.JFormattedTextField delay = ((JSpinner.DefaultEditor) ((JSpinner) spinners.get(1)).getEditor()).getTextField();
            delay.setText("0");
            // The delay field refuses 0, so the delay keeps its value of 2.
            assertThrows(java.text.ParseException.class, () -> delay.commitEdit());
            ((JSpinner) spinners.get(2)).setValue(5);
            ((JComboBox) all(JComboBox.class).get(0)).setSelectedIndex(1);
            ((JComboBox) all(JComboBox.class).get(1)).setSelectedIndex(2);
        });
        next();
        // In .NET mode the first exclude list is saved as ASSEMBLY_EXCLUDE_ELEMENTS; Done with
        // this section moves on to the list saved as EXCLUDE_ELEMENTS.
        addExclude("System\\..*", "System\\.Xml.*");
        WizardDriver.click(w.frame, "Done with this section");
        next();
        addExclude("Foo.*");
        HashMap data = saveAndReopen();
        HashMap props = (HashMap) data.get(ClassMonitorDataSourceConfig.CLASS_MONITOR_PROPERTIES);
        // 250 from spinner 0, delay 2 unchanged, delay unit index 1, initial wait 5, initial wait
        // unit index 2.
        assertEquals(List.of(250, 2, 1, 5, 2), List.of(props.get(ClassMonitorDataSourceConfig.CLASSES_PER_ITERATION),
                props.get(ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE), props.get(ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT),
                props.get(ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_VALUE), props.get(ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_UNIT)));
        assertEquals(List.of(ex("System\\..*", "System\\.Xml.*")), data.get(ClassMonitorDataSourceConfig.ASSEMBLY_EXCLUDE_ELEMENTS));
        assertEquals(List.of(ex("Foo.*")), data.get(ClassMonitorDataSourceConfig.EXCLUDE_ELEMENTS));
    }

    @Test
    void systemPropertyExcludesAreAddedModifiedMovedDuplicatedRemovedAndKeptInOrder() throws Exception {
        define("Java platform", "Java System Properties", "sp");
        // The list is now PATH (with include PATH_X), then HOME.
        addExclude("PATH", "PATH_X");
        addExclude("HOME");
        WizardDriver.click(w.frame, "Add an exclude element");
        next();
        // ( alone is not a valid regular expression, so Next shows a modal error and stays on the
        // page.
        fill("(");
        WizardDriver.later(() -> w.container.nextPressed());
        JOptionPane error = (JOptionPane) WizardDriver.waitFor(JOptionPane.class, w.frame);
        assertEquals("The exclude pattern ( is not a valid regular expression.", error.getMessage());
        WizardDriver.click(error, "OK");
        // Back returns to the exclude list with nothing added.
        WizardDriver.edt(() -> w.container.backPressed());

        WizardDriver.edt(() -> ((JList) all(JList.class).get(0)).setSelectedIndex(0));
        WizardDriver.click(w.frame, "Modify the selected element");
        next();
        // The second field holds the first include, so Modify opened the element with its includes
        // loaded.
        assertEquals("PATH_X", ((JTextField) all(JTextField.class).get(1)).getText());
        // With one pattern, fill clicks no Add and changes only the first field, so PATH_X stays
        // as an include.
        fill("PATH.*");
        next();
        addExclude("TMP");
        // TMP moves up from row 2, giving PATH.*, TMP, HOME.
        popup(2, "Move up");
        // Duplicating row 0 gives four rows; the saved order below shows the copy lands at row 1,
        // which is the row removed next.
        popup(0, "Duplicate");
        WizardDriver.edt(() -> ((JList) all(JList.class).get(0)).setSelectedIndex(1));
        WizardDriver.click(w.frame, "Remove the selected elements");
        // Uses later because Remove asks for confirmation in a modal dialog.
        WizardDriver.later(() -> w.container.nextPressed());
        WizardDriver.click(WizardDriver.waitFor(JOptionPane.class, w.frame), "Yes");
        WizardDriver.edt(() -> { });
        assertEquals(3, ((JList) all(JList.class).get(0)).getModel().getSize());

        HashMap data = saveAndReopen();
        // The saved list keeps the final order: PATH.* with PATH_X, then TMP, then HOME.
        assertEquals(List.of(ex("PATH.*", "PATH_X"), ex("TMP"), ex("HOME")), data.get(SystemPropertyDataSourceConfig.EXCLUDE_ELEMENTS));
    }

    /**
     * Wraps the body in a datasource-instance element and returns the message of the
     * DataSourceParsingException that parseDataSource must throw; the second argument is null.
     */
    static String parseError(IDataSourceConfigHandler handler, String body) throws Exception {
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                ("<datasource-instance name=\"n\" type=\"t\" version=\"8.0\">" + body + "</datasource-instance>").getBytes()))
                .getDocumentElement();
        return assertThrows(DataSourceParsingException.class, () -> handler.parseDataSource(element, null)).getMessage();
    }

    @Test
    void parsersRefuseBadValuesUnitsAndElements() throws Exception {
        IDataSourceConfigHandler cm = new ClassMonitorDataSourceConfigHandler();
        // Class monitor rules: values must be whole numbers of at least 1 and units must be sec,
        // min or hour. delayBetweenIterations needs a unit, property names must be known, and
        // excludeassembly needs a pattern.
        assertEquals("The property classesPerIteration must be a whole number of 1 or more.",
                parseError(cm, "<property name=\"classesPerIteration\" value=\"0\"/>"));
        assertEquals("The property delayBetweenIterations must be a whole number of 1 or more.",
                parseError(cm, "<property name=\"delayBetweenIterations\" value=\"x\" unit=\"sec\"/>"));
        assertEquals("The unit attribute of initialWaitTime must be sec, min or hour.",
                parseError(cm, "<property name=\"initialWaitTime\" value=\"2\" unit=\"second\"/>"));
        assertEquals("The delayBetweenIterations element must have a unit attribute.",
                parseError(cm, "<property name=\"delayBetweenIterations\" value=\"2\"/>"));
        assertEquals("Unknown element: speed", parseError(cm, "<property name=\"speed\" value=\"2\"/>"));
        assertEquals("The excludeassembly element must have a pattern attribute.", parseError(cm, "<excludeassembly/>"));
        assertEquals("Unexpected or invalid element: sql", parseError(cm, "<sql/>"));

        IDataSourceConfigHandler sp = new SystemPropertyDataSourceConfigHandler();
        // The system property handler takes no property elements and no exclude inside an exclude,
        // and its includes need a pattern.
        assertEquals("Unexpected or invalid element: property", parseError(sp, "<property name=\"a\" value=\"1\"/>"));
        assertEquals("Unexpected or invalid element: exclude", parseError(sp, "<exclude pattern=\"a\"><exclude pattern=\"b\"/></exclude>"));
        assertEquals("The include element must have a pattern attribute.", parseError(sp, "<exclude pattern=\"a\"><include/></exclude>"));
    }
}
