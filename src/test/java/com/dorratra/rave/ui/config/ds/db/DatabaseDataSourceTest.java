/*
 * Drives the database data source wizard end to end against an H2 database created in a temporary
 * folder. The H2 driver is loaded only from the jar named by the h2.jar system property. Each test
 * gets a fresh config map and wizard frame, built by reflection on ConfigFileWizard's private
 * factory methods. All Swing work goes through on(), which runs a callable on the event thread and
 * rethrows its failure, and find(), which walks component trees. Actions that open a modal dialog
 * are queued with invokeLater, and answer() then polls for the dialog, because invokeAndWait would
 * block until the dialog closed.
 */
package com.dorratra.rave.ui.config.ds.db;

import static com.dorratra.rave.ui.config.ds.db.DatabaseDataSourceConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.ConfigFileWizard;
import com.dorratra.rave.ui.config.PageContainerPanel;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.DataSourceListPagePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.testing.TestingWizardPanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;
import com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The database jobs through the wizard's pages, handler and testing task, against a real H2. */
class DatabaseDataSourceTest {
    /**
     * The jar path is used both to open the database here and as the driver classpath the wizard's
     * testing task loads from, so the driver never has to be on the test classpath.
     */
    static final String JAR = System.getProperty("h2.jar");
    @TempDir static Path dir;
    static String url;
    /**
     * Raw config map shared with the wizard frame; each wizard() call replaces it.
     */
    HashMap cd;
    JFrame frame;
    PageContainerPanel pc;
    TitlePanel tp;
    ButtonBarPanel bb;

    @BeforeAll
    static void createDatabase() throws Exception {
        // The URL is a file path under the temp folder, so H2 creates an embedded database file
        // there on the first connect.
        url = "jdbc:h2:" + dir.resolve("db");
        Properties p = new Properties();
        p.put("user", "sa");
        p.put("password", "secret");
        // A separate class loader keeps org.h2.Driver out of the test's own loader, which
        // testAgainstTheDatabase asserts. Connecting once with this user and password creates the
        // database with those credentials, and later tests log in with them.
        ClassLoader cl = new URLClassLoader(new URL[] { new File(JAR).toURI().toURL() });
        ((java.sql.Driver) Class.forName("org.h2.Driver", true, cl).getDeclaredConstructor().newInstance()).connect(url, p).close();
    }

    @BeforeEach
    void wizard() throws Exception {
        // isDotNet is static wizard state and one test sets it to true, so it is reset before each
        // frame is built.
        ConfigFileWizard.isDotNet = false;
        // createConfigData and createFrame are private static, hence setAccessible; the frame
        // itself is built on the event thread.
        Method m = ConfigFileWizard.class.getDeclaredMethod("createConfigData");
        m.setAccessible(true);
        cd = (HashMap) m.invoke(null);
        Method f = ConfigFileWizard.class.getDeclaredMethod("createFrame", HashMap.class);
        f.setAccessible(true);
        frame = on(() -> (JFrame) f.invoke(null, cd));
        on(() -> { frame.setVisible(true); return null; });
        // Page constructors need the container, title panel and button bar, so the one of each in
        // the frame is kept.
        pc = on(() -> find(frame, PageContainerPanel.class).get(0));
        tp = on(() -> find(frame, TitlePanel.class).get(0));
        bb = on(() -> find(frame, ButtonBarPanel.class).get(0));
    }

    @AfterEach
    void close() throws Exception {
        // Disposes every window, including testing windows and dialogs left by a failed test, so
        // the next test's searches of Window.getWindows find only its own.
        for (Window w : Window.getWindows()) on(() -> { w.dispose(); return null; });
    }

    @Test
    void defineThroughThePages() throws Exception {
        // start() installs an empty data map, so the first page begins blank.
        start();
        on(() -> {
            List<JTextField> t = find(pc, JTextField.class);
            // Field order on the first page: driver, driver classpath, URL, user name, password,
            // confirm password; the confirm value matches the password.
            String[] v = { "org.h2.Driver", "/lib/h2.jar", url, "sa", "secret", "secret" };
            for (int i = 0; i < v.length; i++) t.get(i).setText(v[i]);
            // Interval 5 and combo index 2 reappear below as SCHEDULE_INTERVAL_VALUE=5 and
            // SCHEDULE_INTERVAL_UNIT=2.
            find(pc, JSpinner.class).get(0).setValue(5);
            find(pc, JComboBox.class).get(1).setSelectedIndex(2);
            pc.nextPressed();
            return null;
        });
        // donePressed with no statements opens a modal question, so it is queued and answer()
        // replies No to stay on the page.
        SwingUtilities.invokeLater(pc::donePressed);
        assertTrue(answer("No").contains("no SQL statements"));
        addStatement("select 'a', 1");
        addStatement("select 'b', 2");
        JList list = on(() -> find(pc, JList.class).get(0));
        // Modify on the first statement opens the editor with its text, which is checked and then
        // replaced.
        on(() -> { list.setSelectedIndex(0); radio("Modify").setSelected(true); pc.nextPressed(); return null; });
        on(() -> { assertEquals("select 'a', 1", find(pc, JTextPane.class).get(0).getText());
            find(pc, JTextPane.class).get(0).setText("select 'x', 1"); pc.nextPressed(); return null; });
        on(() -> { list.setSelectedIndex(1);
            // A Ctrl+F11 key release on the list opens a popup; its Duplicate item, found in any
            // window, copies the selected second statement and makes three entries.
            list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
            return null; });
        on(() -> { for (Window w : Window.getWindows()) for (JMenuItem i : find(w, JMenuItem.class)) if (i.getText().equals("Duplicate")) i.doClick(); return null; });
        // This is the live list, so later checks see the wizard's edits. original is the second
        // statement, checked by identity at the end to show that removing the duplicate left the
        // earlier object in place.
        ArrayList sql = (ArrayList) ConfigDataHelper.getDataForCurrentDataSource(cd).get(SQL_STATEMENT_LIST);
        Object original = sql.get(1);
        on(() -> { list.setSelectedIndex(2); radio("Remove").setSelected(true); return null; });
        SwingUtilities.invokeLater(pc::nextPressed);
        // Removal asks for confirmation; Yes removes index 2, the duplicate.
        answer("Yes");
        on(() -> { assertEquals(2, list.getModel().getSize()); pc.donePressed(); return null; });
        assertSame(original, sql.get(1));
        IDataSourceConfig ds = (IDataSourceConfig) ConfigDataHelper.getDataSourcesList(cd).get(0);
        HashMap p = (HashMap) ds.getDataSourceConfigData().get(DATABASE_MONITOR_PROPERTIES);
        // TreeMap sorts the keys so the printed form is stable; SCHEDULE_TYPE=0 because no
        // schedule type was changed.
        assertEquals("{DRIVER=org.h2.Driver, DRIVER_CLASSPATH=/lib/h2.jar, JDBC_URL=" + url + ", PASSWORD=secret, SCHEDULE_INTERVAL_UNIT=2, "
                + "SCHEDULE_INTERVAL_VALUE=5, SCHEDULE_TYPE=0, USERNAME=sa}", new TreeMap(p).toString());
        assertEquals("[select 'x', 1, select 'b', 2]", sql.toString());
        // After done, the container is back on the data source list page.
        assertTrue(on(() -> pc.getComponent(0) instanceof DataSourceListPagePanel));

        // In .NET mode the first page has no driver fields, so its first four labels start at URL.
        ConfigFileWizard.isDotNet = true;
        start();
        on(() -> { assertEquals("[URL:, User name:, Password:, Confirm password:]", find(pc, JLabel.class).stream().limit(4).map(JLabel::getText).toList().toString());
            return null; });
    }

    @Test
    void saveAndOpenAgain() throws Exception {
        // The SQL holds '<', '&' and quotes, which must survive XML escaping. db2 has an empty
        // user and password and a type-1 schedule without interval keys, which is written as
        // post-startup.
        ConfigDataHelper.getDataSourcesList(cd).add(db("db1", "org.h2.Driver", JAR, url, "sa", "secret", "select name, qty from items where qty < 10 and name <> 'a & b'"));
        IDataSourceConfig db2 = db("db2", "org.h2.Driver", JAR, url, "", "", "select 1, 2");
        HashMap p2 = (HashMap) db2.getDataSourceConfigData().get(DATABASE_MONITOR_PROPERTIES);
        p2.put(SCHEDULE_TYPE, 1);
        p2.keySet().removeAll(Arrays.asList(SCHEDULE_INTERVAL_VALUE, SCHEDULE_INTERVAL_UNIT));
        ConfigDataHelper.getDataSourcesList(cd).add(db2);
        File file = dir.resolve("config.xml").toFile();
        ConfigFileHelper.writeToFile(file, cd, null);
        String xml = Files.readString(file.toPath());
        // The saved file must hold the password encrypted rather than as clear text, and the
        // post-startup schedule.
        assertTrue(xml.contains("isClearText=\"false\"") && !xml.contains("secret") && xml.contains("<schedule type=\"post-startup\"/>"), xml);
        // A comment inside each sql element checks that the parser skips comment nodes when
        // reading the statement text.
        Files.writeString(file.toPath(), xml.replace("<sql>", "<sql><!-- a comment -->"));
        // Keeps the saved map, because wizard() replaces cd with the fresh map the file is parsed
        // into.
        HashMap again = cd;
        wizard();
        ConfigFileHelper.parseDocument(cd, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
        for (int i = 0; i < 2; i++) {
            HashMap before = ((IDataSourceConfig) ConfigDataHelper.getDataSourcesList(again).get(i)).getDataSourceConfigData();
            HashMap after = ((IDataSourceConfig) ConfigDataHelper.getDataSourcesList(cd).get(i)).getDataSourceConfigData();
            assertEquals(before.get(DATABASE_MONITOR_PROPERTIES), after.get(DATABASE_MONITOR_PROPERTIES));
            // Statements are compared by their printed forms, so both text and order must match.
            assertEquals(before.get(SQL_STATEMENT_LIST).toString(), after.get(SQL_STATEMENT_LIST).toString());
        }
    }

    @Test
    void testAgainstTheDatabase() throws Exception {
        // The driver is not reachable from the test's class loader, so success below shows that
        // the task loaded it from DRIVER_CLASSPATH.
        assertThrows(ClassNotFoundException.class, () -> Class.forName("org.h2.Driver"));
        // The first statement reads the user and the H2 version. The second yields the rows
        // (null,1), ('a',2) and ('a',3), giving one null key and one duplicated key.
        JFrame tf = openTest(db("db1", "org.h2.Driver", JAR, url, "sa", "secret", "select current_user, h2version()",
                "select null, 1 union all select 'a', 2 union all select 'a', 3"));
        on(() -> { find(tf, PageContainerPanel.class).get(0).nextPressed(); return null; });
        // The task reports both problems in one dialog before the results are shown.
        String message = answer("OK");
        assertTrue(message.contains("null or empty") && message.contains("duplicated"), message);
        HighlightingTooltipSavvyJTable t = on(() -> find(tf, HighlightingTooltipSavvyJTable.class).get(0));
        on(() -> {
            assertEquals(4, t.getRowCount());
            // Four rows: one from the first statement and three from the second; the null key
            // shows as an empty string.
            assertEquals(Arrays.asList("SA", "2.3.232", "", "a"), Arrays.asList(t.getValueAt(0, 0), t.getValueAt(0, 1), t.getValueAt(1, 0), t.getValueAt(2, 0)));
            Color[] bg = new Color[4];
            // Backgrounds are taken from prepareRenderer so highlighting applied while rendering
            // is seen. Row 0 keeps the table colour, the null row gets one colour, and the two 'a'
            // rows share another.
            for (int r = 0; r < 4; r++) bg[r] = t.prepareRenderer(t.getCellRenderer(r, 0), r, 0).getBackground();
            assertEquals(t.getBackground(), bg[0]);
            assertNotEquals(bg[0], bg[1]);
            assertEquals(bg[2], bg[3]);
            assertNotEquals(bg[1], bg[2]);
            assertNotEquals(bg[0], bg[2]);
            return null;
        });
    }

    @Test
    void errorsEndInTheErrorMessage() throws Exception {
        // Each case gives the first SQL (null means no statements), the driver class, the URL, the
        // password and a phrase of the expected error: no statements, an unknown driver class, a
        // URL no driver accepts, and a wrong password.
        String[][] cases = { { null, "org.h2.Driver", url, "secret", "could not be set up" }, { "s", "org.h2.NoDriver", url, "secret", "could not be loaded" },
                { "s", "org.h2.Driver", "jdbc:nosuch:x", "secret", "could not be obtained" }, { "s", "org.h2.Driver", url, "wrong", "password" } };
        for (String[] c : cases) {
            JFrame tf = openTest(db("db1", c[1], JAR, c[2], "sa", c[3], c[0] == null ? new String[0] : new String[] { "select 1, 2" }));
            // nextPressed starts the test and the error dialog is modal, so it is queued rather
            // than waited on.
            on(() -> { SwingUtilities.invokeLater(find(tf, PageContainerPanel.class).get(0)::nextPressed); return null; });
            assertTrue(answer("OK").contains(c[4]));
            // After the dialog, the testing window shows its error page, found by its label text.
            waitFor(() -> find(tf, JLabel.class).stream().filter(l -> "An error has occurred.".equals(l.getText())).findFirst().orElse(null));
            on(() -> { tf.dispose(); return null; });
        }
    }

    /**
     * Builds a source through the registered database handler from the map shape the wizard fills:
     * the connection fields plus schedule type 0, interval 10 and unit 1. SQL_STATEMENT_LIST is
     * left out entirely when no statements are given.
     */
    IDataSourceConfig db(String name, String driver, String cp, String u, String user, String pw, String... sql) {
        HashMap p = new HashMap(), m = new HashMap();
        Object[] v = { DRIVER, driver, DRIVER_CLASSPATH, cp, JDBC_URL, u,
                USERNAME, user, PASSWORD, pw, SCHEDULE_TYPE, 0,
                SCHEDULE_INTERVAL_VALUE, 10, SCHEDULE_INTERVAL_UNIT, 1 };
        for (int i = 0; i < v.length; i += 2) p.put(v[i], v[i + 1]);
        m.put(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, name);
        m.put(ConfigDataHelper.CURRENT_DATASOURCE_TYPE, "database");
        m.put(DATABASE_MONITOR_PROPERTIES, p);
        ArrayList list = new ArrayList();
        for (String s : sql) list.add(new SQLStatement(s));
        if (sql.length > 0) m.put(SQL_STATEMENT_LIST, list);
        return ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(cd, "database").createDataSource(m);
    }

    /** The list page's Test option on the data source; returns the testing window. */
    JFrame openTest(IDataSourceConfig ds) throws Exception {
        // Replaces the whole list, so the new source sits at index 0, which is then selected.
        ArrayList l = ConfigDataHelper.getDataSourcesList(cd);
        l.clear();
        l.add(ds);
        on(() -> { pc.setCurrentPage(new DataSourceListPagePanel(tp, bb, cd, pc));
            find(pc, JList.class).get(0).setSelectedIndex(0); radio("Test").setSelected(true); return null; });
        // Queued, so this thread can poll for the testing window instead of blocking while it
        // opens.
        SwingUtilities.invokeLater(pc::nextPressed);
        // The testing window is told apart by its content pane being a TestingWizardPanel.
        return waitFor(() -> { for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getContentPane() instanceof TestingWizardPanel) return (JFrame) w;
            return null; });
    }

    void start() throws Exception {
        on(() -> {
            // The handler's starting page reads the current data map, type and internal name, so
            // all three are set first.
            HashMap current = new HashMap();
            ConfigDataHelper.setDataForCurrentDataSource(cd, current);
            ConfigDataHelper.setTypeForCurrentDataSource(cd, "database");
            ConfigDataHelper.setInternalNameForCurrentDataSource(cd, "db1");
            pc.setCurrentPage(ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(cd, "database")
                    .getStartingPageForDataSource(tp, bb, cd, pc));
            return null;
        });
    }

    void addStatement(String sql) throws Exception {
        // Add opens the editor page; the second next stores the statement and returns to the list.
        on(() -> { radio("Add").setSelected(true); pc.nextPressed(); find(pc, JTextPane.class).get(0).setText(sql); pc.nextPressed(); return null; });
    }

    JRadioButton radio(String text) {
        // Matches by prefix, since option labels may run on past the word given; get() fails the
        // test if none matches.
        return find(pc, JRadioButton.class).stream().filter(b -> b.getText().startsWith(text)).findFirst().get();
    }

    /** Waits for a message dialog, presses its button and returns its message. */
    static String answer(String button) throws Exception {
        // The message is read before the button closes the dialog.
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !find(w, JOptionPane.class).isEmpty()) {
                    String text = String.valueOf(find(w, JOptionPane.class).get(0).getMessage());
                    find(w, JButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().doClick();
                    return text;
                }
            return null;
        });
    }

    /** Polls on the event thread until the value is not null. */
    static <T> T waitFor(Callable<T> c) throws Exception {
        // Gives up after 20 seconds, polling every 50 ms; each poll runs on the event thread, so
        // it sees a settled component tree.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            T t = on(c);
            if (t != null) return t;
        }
        throw new AssertionError("timed out");
    }

    static <T> T on(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Throwable[] e = new Throwable[1];
        // invokeAndWait would wrap a thrown exception, so it is caught inside and rethrown
        // unchanged, keeping assertion errors as plain test failures.
        SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Throwable x) { e[0] = x; } });
        if (e[0] instanceof Error) throw (Error) e[0];
        if (e[0] != null) throw (Exception) e[0];
        return (T) r[0];
    }

    /**
     * Searches depth first in component order, so get(0) is the first match as laid out; only
     * contained components are searched, not owned windows.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) out.add(type.cast(k));
            if (k instanceof Container) out.addAll(find((Container) k, type));
        }
        return out;
    }
}
