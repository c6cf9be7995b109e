package com.dorratra.rave.ui.config;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.ds.DataSourceListPagePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.unknown.UnknownDataSourceConfig;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wizard's core jobs, driven through its frame as ConfigFileWizard builds it.
 */
public class ConfigFileWizardTest {
    static final String UNKNOWN_FILE = "<change-detector>\n"
            + "\t<datasource-instance name=\"feed\" type=\"ticker\" version=\"8.0\">\n\t\t<quote symbol=\"X\"/>\n\t</datasource-instance>\n"
            + "\t<datasource-type name=\"ticker\" class=\"com.example.TickerParser\"/>\n</change-detector>";

    @TempDir
    File dir;
    WizardDriver wizard;

    @BeforeEach
    void start() throws Exception {
        wizard = new WizardDriver();
    }

    @AfterEach
    void stop() throws Exception {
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
        WizardDriver.later(() -> wizard.container.nextPressed());
        pick(file);
    }

    void pick(final File file) throws Exception {
        final JFileChooser chooser = (JFileChooser) WizardDriver.waitFor(JFileChooser.class, wizard.frame);
        WizardDriver.edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        WizardDriver.edt(() -> { });
    }

    @Test
    void choosingThePlatformSetsItAndLeadsToTheStartingPage() throws Exception {
        choosePlatform("Java platform");
        assertFalse(ConfigFileWizard.isDotNet);
        assertTrue(wizard.page() instanceof StartingPagePanel);
        WizardDriver.click(wizard.frame, "Create a new configuration");
        assertTrue(WizardDriver.button(wizard.frame, "Exit").isEnabled());
        WizardDriver.edt(() -> wizard.container.backPressed());
        choosePlatform(".NET platform");
        assertTrue(ConfigFileWizard.isDotNet);
    }

    @Test
    void createNewStartsAnEmptyListWithNoFile() throws Exception {
        File old = new File(dir, "old.xml");
        ConfigDataHelper.setConfigFile(wizard.configData, old);
        ConfigDataHelper.getDataSourcesList(wizard.configData).add("left over");
        choosePlatform("Java platform");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        assertTrue(wizard.page() instanceof DataSourceListPagePanel);
        assertTrue(ConfigDataHelper.getDataSourcesList(wizard.configData).isEmpty());
        assertNull(ConfigDataHelper.getConfigFile(wizard.configData));
        assertFalse(ConfigDataHelper.isModifying(wizard.configData));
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

        Files.writeString(file.toPath(), "changed");
        WizardDriver.edt(() -> wizard.container.savePressed());
        String saved = Files.readString(file.toPath());
        assertTrue(saved.contains("<quote symbol=\"X\"/>"), saved);
        assertTrue(saved.contains("<datasource-type name=\"ticker\" class=\"com.example.TickerParser\"/>"), saved);
    }

    @Test
    void aMalformedFileShowsItsErrorAndStaysOnThePage() throws Exception {
        File file = new File(dir, "bad.xml");
        Files.writeString(file.toPath(), "<other/>");
        open(file);
        JOptionPane message = (JOptionPane) WizardDriver.waitFor(JOptionPane.class, wizard.frame);
        assertEquals("The file is not a valid configuration file.", message.getMessage());
        WizardDriver.click(message, "OK");
        assertTrue(wizard.page() instanceof StartingPagePanel);
    }

    @Test
    void saveAsAddsTheXmlSuffixAndLaterSavesGoThere() throws Exception {
        choosePlatform("Java platform");
        WizardDriver.edt(() -> wizard.container.nextPressed());
        WizardDriver.later(() -> wizard.container.saveAsPressed());
        pick(new File(dir, "fresh"));
        File saved = new File(dir, "fresh.xml");
        assertEquals(saved, ConfigDataHelper.getConfigFile(wizard.configData));
        assertTrue(Files.readString(saved.toPath()).startsWith("<change-detector>"));
    }

    @Test
    void exitWithUnsavedChangesAsksFirst() throws Exception {
        File file = new File(dir, "exit.xml");
        Files.writeString(file.toPath(), UNKNOWN_FILE);
        open(file);
        ConfigDataHelper.setIsDirty(wizard.configData, Boolean.TRUE);
        WizardDriver.later(() -> wizard.container.exitPressed());
        JOptionPane question = (JOptionPane) WizardDriver.waitFor(JOptionPane.class, wizard.frame);
        WizardDriver.click(question, "Cancel");
        assertTrue(wizard.frame.isDisplayable());
        assertTrue(ConfigDataHelper.isDirty(wizard.configData));
    }
}
