/*
 * Drives the real wizard frame through WizardDriver, with a fresh frame and configuration map per
 * test. It checks choosing the platform, starting anew, and opening unknown, older and malformed
 * files. It also covers adding, renaming, duplicating and removing data sources, keeping display
 * names, saving to a new file and asking before exit. Page changes call the PageContainerPanel's
 * button handlers on the event thread. Handlers that open a modal dialog are started with later,
 * so the test thread can find and answer the dialog. Results are read back through
 * ConfigDataHelper, and saved files are reparsed with ConfigFileHelper.
 */
package com.dorratra.rave.ui.config;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.ds.DataSourceListPagePanel;
import com.dorratra.rave.ui.config.ds.DataSourceNamePagePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.unknown.UnknownDataSourceConfig;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wizard's core jobs, driven through its frame as ConfigFileWizard builds it.
 */
public class ConfigFileWizardTest {
    /**
     * A data source of type ticker that the tests expect to load as UnknownDataSourceConfig; its
     * quote child and the datasource-type element must both survive a save.
     */
    static final String UNKNOWN_FILE = "<change-detector>\n"
            + "\t<datasource-instance name=\"feed\" type=\"ticker\" version=\"8.0\">\n\t\t<quote symbol=\"X\"/>\n\t</datasource-instance>\n"
            + "\t<datasource-type name=\"ticker\" class=\"com.example.TickerParser\"/>\n</change-detector>";

    /**
     * JUnit creates a fresh directory for each test, so files never carry over.
     */
    @TempDir
    File dir;
    WizardDriver wizard;

    @BeforeEach
    void start() throws Exception {
        // Each test gets its own frame and configuration map.
        wizard = new WizardDriver();
    }

    @AfterEach
    void stop() throws Exception {
        // Disposes every window, so a dialog left open by a failed test does not reach the next
        // one.
        wizard.close();
    }

    /** Goes from the platform page to the starting page with the given platform. */
    void choosePlatform(String platform) throws Exception {
        WizardDriver.click(wizard.frame, platform);
        WizardDriver.edt(() -> wizard.container.nextPressed());
    }

    /** Chooses Modify existing on the starting page and picks the file in the chooser. */
    void open(final File file) throws Exception {
        choosePlatform("Java platform");
        WizardDriver.click(wizard.frame, "Modify an existing configuration");
        // Started with later because Next opens a modal file chooser, and edt would wait for it to
        // close with nothing left to close it.
        WizardDriver.later(() -> wizard.container.nextPressed());
        pick(file);
    }

    void pick(final File file) throws Exception {
        // The frame is excluded so the search finds the chooser's own dialog.
        final JFileChooser chooser = (JFileChooser) WizardDriver.waitFor(JFileChooser.class, wizard.frame);
        WizardDriver.edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // This empty task runs only after the tasks queued before it, so the chooser's result has
        // been handled before the caller looks at the page.
        WizardDriver.edt(() -> { });
    }

    @Test
    void choosingThePlatformSetsItAndLeadsToTheStartingPage() throws Exception {
        choosePlatform("Java platform");
        // isDotNet is a static flag on ConfigFileWizard, set from the chosen platform.
        assertFalse(ConfigFileWizard.isDotNet);
        assertTrue(wizard.page() instanceof StartingPagePanel);
        WizardDriver.click(wizard.frame, "Create a new configuration");
        // With Create new chosen on the starting page, Exit is enabled.
        assertTrue(WizardDriver.button(wizard.frame, "Exit").isEnabled());
        // Back returns to the platform page so the other platform can be chosen.
        WizardDriver.edt(() -> wizard.container.backPressed());
        choosePlatform(".NET platform");
        assertTrue(ConfigFileWizard.isDotNet);
    }

    @Test
    void createNewStartsAnEmptyListWithNoFile() throws Exception {
        // A file and a list entry are planted first so the assertions show that Create new clears
        // them.
        File old = new File(dir, "old.xml");
        ConfigDataHelper.setConfigFile(wizard.configData, old);
        ConfigDataHelper.getDataSourcesList(wizard.configData).add("left over");
        choosePlatform("Java platform");
        // No starting option is clicked, so this uses the one already chosen; the empty list and
        // null file show it is Create new.
        WizardDriver.edt(() -> wizard.container.nextPressed());
        assertTrue(wizard.page() instanceof DataSourceListPagePanel);
        assertTrue(ConfigDataHelper.getDataSourcesList(wizard.configData).isEmpty());
        assertNull(ConfigDataHelper.getConfigFile(wizard.configData));
        assertFalse(ConfigDataHelper.isModifying(wizard.configData));
    }

    /** Duplicates the list page's first data source through its Ctrl+F11 popup. */
    AListPagePanel duplicateFirst() throws Exception {
        final AListPagePanel list = (AListPagePanel) wizard.page();
        WizardDriver.edt(() -> {
            list.elementList.setSelectedIndex(0);
            // A Ctrl+F11 key release on the list opens its popup menu.
            list.elementList.dispatchEvent(new KeyEvent(list.elementList, KeyEvent.KEY_RELEASED, 0,
                    KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
        });
        // No window is excluded because the popup may be drawn inside the frame itself; the first
        // menu item found is taken as the one to click.
        final JMenuItem duplicate = (JMenuItem) WizardDriver.waitFor(JMenuItem.class, null);
        WizardDriver.edt(() -> duplicate.doClick());
        return list;
    }

    @Test
    void openingAFileOfAnUnknownTypeListsItAndSavesItBack() throws Exception {
        File file = new File(dir, "unknown.xml");
        Files.writeString(file.toPath(), UNKNOWN_FILE);
        open(file);
        assertTrue(wizard.page() instanceof DataSourceListPagePanel);
        assertTrue(ConfigDataHelper.isModifying(wizard.configData));
        IDataSourceConfig config = (IDataSourceConfig) ConfigDataHelper.getDataSourcesList(wizard.configData).get(0);
        assertTrue(config instanceof UnknownDataSourceConfig);
        assertEquals("feed", config.getDataSourceInternalName());

        duplicateFirst();
        // Overwriting the file before saving shows that the saved text is rebuilt from the
        // wizard's data, not left over on disk.
        Files.writeString(file.toPath(), "changed");
        WizardDriver.edt(() -> wizard.container.savePressed());
        String saved = Files.readString(file.toPath());
        assertTrue(saved.contains("<quote symbol=\"X\"/>"), saved);
        assertTrue(saved.contains("<datasource-type name=\"ticker\" class=\"com.example.TickerParser\"/>"), saved);
        // The saved file is parsed back into the map, and the names must be the original and its
        // copy, in that order.
        ConfigFileHelper.parseDocument(wizard.configData, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
        assertEquals(Arrays.asList("feed", "Copy of feed"), names());
    }

    @Test
    void anOlderFileOffersABackupOrCancel() throws Exception {
        File file = new File(dir, "old.xml");
        // The instance has no version attribute, and opening it brings up a question offering
        // Create Backup or Cancel.
        String old = "<change-detector><datasource-instance name=\"env\" type=\"javaenv\"/></change-detector>";
        Files.writeString(file.toPath(), old);
        open(file);
        // Cancel leaves the wizard on the starting page and writes no .bak file.
        WizardDriver.click(WizardDriver.waitFor(JOptionPane.class, wizard.frame), "Cancel");
        WizardDriver.edt(() -> { });
        assertTrue(wizard.page() instanceof StartingPagePanel);
        assertFalse(new File(dir, "old.xml.bak").exists());

        // Modify is still chosen on the starting page, so Next opens the chooser again; later is
        // used because the chooser is modal.
        WizardDriver.later(() -> wizard.container.nextPressed());
        pick(file);
        WizardDriver.click(WizardDriver.waitFor(JOptionPane.class, wizard.frame), "Create Backup");
        WizardDriver.edt(() -> { });
        assertTrue(wizard.page() instanceof DataSourceListPagePanel);
        // The backup holds the old text unchanged, under the file name with .bak appended, and the
        // file then loads.
        assertEquals(old, Files.readString(new File(dir, "old.xml.bak").toPath()));
        assertEquals(Arrays.asList("env"), names());
    }

    @Test
    void aMalformedFileShowsItsErrorAndStaysOnThePage() throws Exception {
        File file = new File(dir, "bad.xml");
        // A well-formed document whose root is not change-detector.
        Files.writeString(file.toPath(), "<other/>");
        open(file);
        JOptionPane message = (JOptionPane) WizardDriver.waitFor(JOptionPane.class, wizard.frame);
        assertEquals("The file is not a valid configuration file.", message.getMessage());
        WizardDriver.click(message, "OK");
        assertTrue(wizard.page() instanceof StartingPagePanel);
    }

    /** From the list page, adds a system property data source of the name; returns an error shown. */
    String add(String name) throws Exception {
        // Next from the list page with its current option, which these calls rely on being Add,
        // reaches the type page.
        WizardDriver.edt(() -> wizard.container.nextPressed());
        WizardDriver.click(wizard.frame, "Java System Properties");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        return name(name);
    }

    String name(String name) throws Exception {
        WizardDriver.edt(() -> ((JTextField) WizardDriver.find(wizard.page(), JTextField.class)).setText(name));
        // Uses later because a refused name opens a modal error message.
        WizardDriver.later(() -> wizard.container.nextPressed());
        // Lets the Next handler finish before the page is checked.
        WizardDriver.edt(() -> { });
        // Still being on the name page means the name was refused.
        if (wizard.page() instanceof DataSourceNamePagePanel) {
            JOptionPane error = (JOptionPane) WizardDriver.waitFor(JOptionPane.class, wizard.frame);
            WizardDriver.click(error, "OK");
            // Two Backs go from the name page through the type page to the list page, where the
            // next add starts.
            WizardDriver.edt(() -> wizard.container.backPressed());
            WizardDriver.edt(() -> wizard.container.backPressed());
            return (String) error.getMessage();
        }
        // An accepted name is finished with Done; the callers expect the list page after this.
        WizardDriver.edt(() -> wizard.container.donePressed());
        return null;
    }

    ArrayList names() {
        // Internal names, in list order.
        ArrayList names = new ArrayList();
        for (Object config : ConfigDataHelper.getDataSourcesList(wizard.configData)) {
            names.add(((IDataSourceConfig) config).getDataSourceInternalName());
        }
        return names;
    }

    @Test
    void dataSourcesAreAddedModifiedDuplicatedAndRemoved() throws Exception {
        choosePlatform("Java platform");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        assertNull(add("props"));
        // Adding a data source marks the configuration dirty.
        assertTrue(ConfigDataHelper.isDirty(wizard.configData));
        assertEquals("The data source name cannot be blank.", add(""));
        assertEquals("A data source with this name already exists.", add("props"));
        // The two refused names left the list at its single entry.
        assertEquals(Arrays.asList("props"), names());

        final AListPagePanel list = (AListPagePanel) wizard.page();
        WizardDriver.edt(() -> list.elementList.setSelectedIndex(0));
        // With row 0 selected and Modify chosen, Next opens that data source's name page.
        WizardDriver.click(wizard.frame, "Modify the selected data source");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        assertNull(name("renamed"));
        // The rename changes the entry in place rather than adding one.
        assertEquals(Arrays.asList("renamed"), names());

        final AListPagePanel again = duplicateFirst();
        // The copy goes after the original and is named with a Copy of prefix.
        assertEquals(Arrays.asList("renamed", "Copy of renamed"), names());

        WizardDriver.click(wizard.frame, "Remove the selected data sources");
        // selecting a row whose type cannot be tested keeps Remove chosen
        WizardDriver.edt(() -> again.elementList.setSelectedIndex(1));
        // Uses later because Remove asks for confirmation in a modal dialog, which is answered Yes
        // below.
        WizardDriver.later(() -> wizard.container.nextPressed());
        WizardDriver.click(WizardDriver.waitFor(JOptionPane.class, wizard.frame), "Yes");
        WizardDriver.edt(() -> { });
        assertEquals(Arrays.asList("renamed"), names());
        // The panel's own list shows the removal too, not only the map.
        assertEquals(1, again.elementList.getModel().getSize());
    }

    @Test
    void displayNamesAreSavedAndFollowARename() throws Exception {
        File file = new File(dir, "names.xml");
        // An escaped attribute that parses to R&D "main".
        String shown = " displayName=\"R&amp;D &quot;main&quot;\"";
        // The first entry has no displayName; the other four carry shown across four types, and
        // the database one also has an escaped URL and a schedule child.
        Files.writeString(file.toPath(), "<change-detector>\n\t<datasource-instance name=\"env\" type=\"javaenv\" version=\"8.0\"/>\n"
                + "\t<datasource-instance name=\"props\"" + shown + " type=\"javaenv\" version=\"8.0\"/>\n"
                + "\t<datasource-instance name=\"cm\"" + shown + " type=\"classmonitor\" version=\"8.0\"/>\n"
                + "\t<datasource-instance name=\"fm\"" + shown + " type=\"file\" version=\"8.0\"/>\n"
                + "\t<datasource-instance name=\"db\"" + shown + " type=\"database\" version=\"8.0\" driver=\"d\" driverClasspath=\"h2.jar\""
                + " url=\"jdbc:x?a=1&amp;b=2\" username=\"sa\" password=\"pw\"><schedule type=\"post-startup\"/></datasource-instance>\n</change-detector>");
        open(file);
        final AListPagePanel list = (AListPagePanel) wizard.page();
        WizardDriver.edt(() -> list.elementList.setSelectedIndex(0));
        WizardDriver.click(wizard.frame, "Modify the selected data source");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        // Renames the entry that has no display name; the ampersand must be saved as &amp; in its
        // name attribute.
        assertNull(name("env & co"));
        WizardDriver.edt(() -> wizard.container.savePressed());
        String saved = Files.readString(file.toPath());
        assertTrue(saved.contains("name=\"env &amp; co\" type=\"javaenv\""), saved);
        ConfigFileHelper.parseDocument(wizard.configData, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
        ArrayList shownNames = new ArrayList();
        for (Object config : ConfigDataHelper.getDataSourcesList(wizard.configData)) {
            shownNames.add(((IDataSourceConfig) config).getDataSourceDisplayName());
        }
        // With no displayName, the shown name follows the renamed internal name, while the four
        // set ones come back unchanged.
        assertEquals(Arrays.asList("env & co", "R&D \"main\"", "R&D \"main\"", "R&D \"main\"", "R&D \"main\""), shownNames);
    }

    @Test
    void addAfterAnAbandonedModifyStartsANewDataSource() throws Exception {
        choosePlatform("Java platform");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        assertNull(add("props"));
        final AListPagePanel list = (AListPagePanel) wizard.page();
        WizardDriver.edt(() -> list.elementList.setSelectedIndex(0));
        WizardDriver.click(wizard.frame, "Modify the selected data source");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        // Back from the name page abandons the modify.
        WizardDriver.edt(() -> wizard.container.backPressed());
        WizardDriver.click(wizard.frame, "Add a data source");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        WizardDriver.click(wizard.frame, "Java System Properties");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        // An empty field shows that the new data source did not start from the one last modified.
        assertEquals("", ((JTextField) WizardDriver.find(wizard.page(), JTextField.class)).getText());
    }

    @Test
    void saveAsAddsTheXmlSuffixAndLaterSavesGoThere() throws Exception {
        choosePlatform("Java platform");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        // Exit's Yes saves the same way, and exits only when this answers true.
        final boolean[] written = new boolean[1];
        // Uses later because with no file yet the save opens a modal chooser; written is set on
        // the event thread and read after pick has flushed the queue.
        WizardDriver.later(() -> written[0] = ConfigFileHelper.saveConfigFile(wizard.configData, wizard.page()));
        pick(new File(dir, "fresh"));
        assertTrue(written[0]);
        // The chosen name had no suffix, so .xml was added and the configuration now points at
        // that file.
        File saved = new File(dir, "fresh.xml");
        assertEquals(saved, ConfigDataHelper.getConfigFile(wizard.configData));
        assertTrue(Files.readString(saved.toPath()).startsWith("<change-detector>"));
    }

    @Test
    void exitWithUnsavedChangesAsksFirst() throws Exception {
        File file = new File(dir, "exit.xml");
        Files.writeString(file.toPath(), UNKNOWN_FILE);
        open(file);
        // Marked dirty by hand so Exit has unsaved changes to ask about.
        ConfigDataHelper.setIsDirty(wizard.configData, Boolean.TRUE);
        // Uses later because Exit opens a modal question.
        WizardDriver.later(() -> wizard.container.exitPressed());
        JOptionPane question = (JOptionPane) WizardDriver.waitFor(JOptionPane.class, wizard.frame);
        WizardDriver.click(question, "Cancel");
        // Cancel keeps the frame open and the changes unsaved.
        assertTrue(wizard.frame.isDisplayable());
        assertTrue(ConfigDataHelper.isDirty(wizard.configData));
        // closing the question's window stays as Cancel does
        WizardDriver.later(() -> wizard.container.exitPressed());
        final Window asked = SwingUtilities.getWindowAncestor(WizardDriver.waitFor(JOptionPane.class, wizard.frame));
        // A WINDOW_CLOSING event on the question's own window, like the one the title-bar close
        // button sends.
        WizardDriver.edt(() -> asked.dispatchEvent(new WindowEvent(asked, WindowEvent.WINDOW_CLOSING)));
        WizardDriver.edt(() -> { });
        assertTrue(wizard.frame.isDisplayable());
    }
}
