/*
 * Runs a database connection test from a wizard page. It reads the driver, driver classpath, JDBC
 * URL, credentials and SQL statements of the data source under test, and builds a worker thread
 * that connects and runs each statement. The worker class is loaded through a class loader over
 * the driver classpath so that the driver jars are visible to it. The worker moves the progress
 * bar, stores name/value rows in the shared configData map, and polls the synchronized cancel flag
 * between steps. When it finishes, setTaskDone moves on to the results page.
 */
package com.dorratra.rave.ui.config.ds.db;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.testing.ATestingInProgressPagePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.ByteArrayUtilities;
import com.dorratra.rave.ui.config.util.PropertyParser;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class DatabaseTestingInProgressPagePanel extends ATestingInProgressPagePanel {

    private static final long serialVersionUID = 3496272142562435675L;

    /**
     * Constructor.
     * 
     * @param titlePanel
     *            Title panel
     * @param buttonBarPanel
     *            Button bar panel
     * @param configData
     *            Configuration data.
     */
    public DatabaseTestingInProgressPagePanel(final TitlePanel titlePanel, final ButtonBarPanel buttonBarPanel, final HashMap configData,
            IPageContainer pageContainer) {
        super(titlePanel, buttonBarPanel, configData, pageContainer);
    }

    /**
     * The scale is one step for the connection (value 1) plus two per statement, one after execute
     * (2x+2) and one after storing rows (2x+3). For three statements the maximum is 7, which the
     * last store reaches as 2*2+3. With no statement list the maximum stays 1.
     */
    protected void setProgressBarOptions() {
        progressBar.setMinimum(0);
        progressBar.setMaximum(1);
        IDataSourceConfig dsConfig = ConfigDataHelper.getDataSourceTesting(configData);
        HashMap dataSourceConfigData = dsConfig.getDataSourceConfigData();
        ArrayList sqlStatementList = (ArrayList) dataSourceConfigData.get(DatabaseDataSourceConfig.SQL_STATEMENT_LIST);
        if (sqlStatementList != null) {
            progressBar.setMaximum(2 * sqlStatementList.size() + 1);
        }
    }     

    /**
     * Next stays disabled here until setTaskDone enables it when the worker completes.
     */
    protected void setTitleAndButtonBarState() {
        titlePanel.setInformationLabelText(Messages.getString("DatabaseTestingInProgressPagePanel.ObtainingInformation"));
        buttonBarPanel.setVisibleButtons(12);
        buttonBarPanel.setEnabledButton(ButtonBarPanel.NEXT, false);
    }

    /**
     * Any failure while building the worker shows an error dialog, calls setErrorState and returns
     * null instead of a thread.
     */
    protected Thread getTask() {
        try {
            IDataSourceConfig dsConfig = ConfigDataHelper.getDataSourceTesting(configData);
            titlePanel.setInformationLabelText(Messages.getString("Generic.PleaseClickNextToTest", dsConfig.getDataSourceDisplayName()));  //$NON-NLS-1$

            HashMap dataSourceConfigData = dsConfig.getDataSourceConfigData();
            HashMap dbMonitorProperties = (HashMap) dataSourceConfigData.get(DatabaseDataSourceConfig.DATABASE_MONITOR_PROPERTIES);
            HashMap propertiesMap = ConfigDataHelper.getCurrentPropertiesMap(configData);
            // The driver, classpath and URL go through property substitution against the current
            // properties map; the username and password are used as stored.
            String driver = (String) dbMonitorProperties.get(DatabaseDataSourceConfig.DRIVER);
            driver = PropertyParser.substituteProperties(driver, propertiesMap);
            String classpath = (String) dbMonitorProperties.get(DatabaseDataSourceConfig.DRIVER_CLASSPATH);
            classpath = PropertyParser.substituteProperties(classpath, propertiesMap);
            String url = (String) dbMonitorProperties.get(DatabaseDataSourceConfig.JDBC_URL);
            url = PropertyParser.substituteProperties(url, propertiesMap);
            String username = (String) dbMonitorProperties.get(DatabaseDataSourceConfig.USERNAME);
            String password = (String) dbMonitorProperties.get(DatabaseDataSourceConfig.PASSWORD);

            // Unlike setProgressBarOptions, this dereferences the list directly, so a missing list
            // ends in the catch block below.
            ArrayList sqlStatementList = (ArrayList) dataSourceConfigData.get(DatabaseDataSourceConfig.SQL_STATEMENT_LIST);
            String[] sqlStatementArray = new String[sqlStatementList.size()];
            Iterator iterator = sqlStatementList.iterator();
            int x = 0;
            while (iterator.hasNext()) {
                sqlStatementArray[x] = ((SQLStatement) iterator.next()).getStatement();
                x++;
            }

            // Need to check if classpath separator is ":" for linux, or ";" for windows
            String separator = null;
            // Any ';' or '\', or a leading drive letter, in the classpath selects ';' as the
            // separator, otherwise ':'. For example, "C:\lib\a.jar;C:\lib\b.jar" and "C:/lib/a.jar"
            // split on ';' and "/opt/a.jar:/opt/b.jar" splits on ':'.
            if (classpath.indexOf(';')==-1 && classpath.indexOf('\\')==-1 && !classpath.matches("[A-Za-z]:/.*")) // if no windows stuff, then must be ":"
                separator = ":";
            else // if contains windows stuff, then must be ";"
                separator = ";";
            // Neither ':' nor ';' is a regex metacharacter, so split cuts on the literal
            // separator.
            String[] urlStrings = classpath.split(separator);
            // A malformed entry throws MalformedURLException, which reaches the catch block below.
            URL[] classpathURLs = getURLFromStrings(urlStrings);
            // The parent is this class's own loader, so shared types such as
            // ATestingInProgressPagePanel, Messages and HashMap resolve to the same classes the
            // page uses. The constructor lookup below depends on this, because it matches
            // parameter types by Class identity.
            DatabaseConnectionClassloader cl = new DatabaseConnectionClassloader(classpathURLs, DatabaseTestingInProgressPagePanel.class.getClassLoader());

            // The custom loader defines DatabaseTestingTask itself, so this Class object differs
            // from the compile-time one. Its defining loader is cl, which lets
            // Class.forName(driver) inside getConnection search the driver jars.
            Class clz = Class.forName(DatabaseTestingTask.class.getName(), true, cl);
            // Reflection is needed because a direct new or a cast to DatabaseTestingTask would
            // refer to the class from the page's loader, not this one. The result can still be
            // cast to Thread, which both loaders share.
            Constructor constructor = clz.getConstructor(new Class[] { String.class, String.class, String.class, String.class, String[].class,
                    ATestingInProgressPagePanel.class, HashMap.class });
            Thread theTask = (Thread) constructor.newInstance(new Object[] { driver, url, username, password, sqlStatementArray, this, configData });
            // The progress scale is set only after the worker was built.
            setProgressBarOptions();
            return theTask;
        }
        catch (Exception e) {
            setErrorState();
            JOptionPane.showMessageDialog(this, Messages.getString("DatabaseTestingInProgressPagePanel.ErrorInitializingState", e.getMessage()),
                    Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
            e.printStackTrace();
            return null; 
        }
    }

    public void initTooltips() {
        // no tool tips
    };

    /**
     * setTaskDone calls this directly, so a finished test advances to the results page without a
     * click.
     */
    public void nextPressed() {
        pageContainer.setCurrentPage(new DatabaseTestingResultsPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
    }

    /**
     * If the previous page was the starting page, that same instance is shown again; otherwise a
     * new starting page is built.
     */
    public void backPressed() {
        APagePanel lastPage = pageContainer.getLastPage();
        if (lastPage instanceof DatabaseTestingStartingPagePanel) {
            pageContainer.setCurrentPage(lastPage, false);
        }
        else {
            pageContainer.setCurrentPage(new DatabaseTestingStartingPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
        }
    }

    /**
     * Synchronized because the worker thread reads the flag while the page's cancel action sets
     * it.
     */
    public synchronized boolean wasCancelled() {
        return wasCancelled;
    }

    public synchronized void setCancelled(boolean val) {
        wasCancelled = val;
    }

    /**
     * This only raises the flag. The worker notices it at its next check and calls
     * setTaskCancelled; a statement that is already executing is not interrupted.
     */
    public void doCancel() {
        setCancelled(true);
        progressLabel.setText(Messages.getString("Generic.UserCancelledAction")); //$NON-NLS-1$
        cancelButton.setEnabled(false);
    }

    /**
     * Called by the worker thread once all statements have been run and stored.
     */
    public synchronized void setTaskDone() {
        titlePanel.setInformationLabelText(Messages.getString("DatabaseTestingInProgressPagePanel.PleaseClickNextToContinue")); //$NON-NLS-1$
        buttonBarPanel.setEnabledButton(ButtonBarPanel.NEXT, true);
        buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
        cancelButton.setEnabled(false);
        progressLabel.setText(Messages.getString("DatabaseTestingInProgressPagePanel.Done")); //$NON-NLS-1$
        nextPressed();
    }

    /**
     * Each entry gets a "file:" prefix, so "/opt/a.jar" becomes "file:/opt/a.jar" and
     * "C:\lib\a.jar" becomes "file:C:\lib\a.jar".
     */
    private URL[] getURLFromStrings(String[] urlStrings) throws MalformedURLException {
        URL[] jarURLs = new URL[urlStrings.length];
        for (int x = 0; x < jarURLs.length; x++) {
            jarURLs[x] = new URL("file:" + urlStrings[x]);
        }
        return jarURLs;
    }

    /**
     * Worker thread that opens the connection, runs the statements in order and reports each stage
     * to the page. It stops at the first error or cancellation.
     */
    protected static class DatabaseTestingTask extends Thread {

        private String driver;
        private String url;
        private String username;
        private String password;
        private String[] statements;
        private ATestingInProgressPagePanel pagePanel;
        private HashMap configData;

        public DatabaseTestingTask(String driver, String url, String username, String password, String[] statements, ATestingInProgressPagePanel pagePanel,
                HashMap configData) {
            this.driver = driver;
            this.url = url;
            this.username = username;
            this.password = password;
            this.statements = statements;
            this.pagePanel = pagePanel;
            this.configData = configData;
        }

        /**
         * Two phases: obtaining the connection, whose failures return before the outer finally
         * exists, then running the queries inside a try whose finally closes the connection on
         * every exit path.
         */
        public void run() {
            Connection conn = null;

            try {
                pagePanel.getProgressBar().setValue(0);
                pagePanel.setProgressLabelText(Messages.getString("DatabaseTestingInProgressPagePanel.ObtainintDatabaseConnection")); //$NON-NLS-1$
                conn = getConnection();
                pagePanel.getProgressBar().setValue(1);
            }
            catch (ClassNotFoundException cnfe) {
                JOptionPane.showMessageDialog(pagePanel, Messages.getString("DatabaseTestingInProgressPagePanel.ErrorWhileLoadingJDBC").toString(),
                        Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
                cnfe.printStackTrace();
                pagePanel.setErrorState();
                return;
            }
            catch (SQLException sqle) {
                // A null SQLException message becomes an empty string before it goes into the
                // formatted error text.
                String sErr = sqle.getMessage() == null ? "" : sqle.getMessage(); //$NON-NLS-1$
                String sMsg = Messages.getString("DatabaseTestingInProgressPagePanel.ErrorWhileObtainingConnection", sErr); //$NON-NLS-1$
                JOptionPane.showMessageDialog(pagePanel, sMsg, Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
                sqle.printStackTrace();
                pagePanel.setErrorState();
                return;
            }

            try {
                if (pagePanel.wasCancelled()) {
                    pagePanel.setTaskCancelled();
                    return;
                }

                ResultSet rslt = null;
                Statement stmt = null;
                ArrayList resultsList = new ArrayList();
                // The list goes into configData before any query runs, so rows collected before an
                // error or cancellation stay there.
                configData.put(DatabaseDataSourceConfig.TESTING_QUERY_RESULTS, resultsList);
                for (int x = 0; x < statements.length; x++) {
                    try {
                        pagePanel.setProgressLabelText(Messages.getString(
                                "DatabaseTestingInProgressPagePanel.RunningQuery", new Object[] { Integer.valueOf(x + 1), Integer.valueOf(statements.length) })); //$NON-NLS-1$

                        if (pagePanel.wasCancelled()) {                           
                            pagePanel.setTaskCancelled();
                            return;
                        }

                        // One Statement per query, closed in the finally below.
                        stmt = conn.createStatement();
                        stmt.execute( statements[ x ] );
                        // getResultSet returns null when a statement produces an update count
                        // rather than rows; that case ends in the catch block below.
                        rslt = stmt.getResultSet();
                        pagePanel.getProgressBar().setValue(2 * x + 2);

                        if (pagePanel.wasCancelled()) {
                            pagePanel.setTaskCancelled();
                            return;
                        }

                        pagePanel.setProgressLabelText(Messages.getString("DatabaseTestingInProgressPagePanel.StoringInformation")); //$NON-NLS-1$
                        // Column 1 is taken as the name and column 2 as the value, so each query
                        // must return at least two columns or getString(2) throws and the run
                        // stops with an error. Each row records the statement it came from.
                        while (rslt.next()) {
                            String name = rslt.getString(1);
                            String value = rslt.getString(2);
                            ResultsWrapper wrapper = new ResultsWrapper(name, value, statements[x]);
                            resultsList.add(wrapper);
                        }
                        pagePanel.getProgressBar().setValue(2 * x + 3);
                    }
                    catch (Exception e) {
                        // The message is wrapped in HTML so that the exception text can follow the
                        // fixed text after four non-breaking spaces.
                        StringBuffer messageBuffer = new StringBuffer("<html>"); //$NON-NLS-1$
                        messageBuffer.append(Messages.getString("DatabaseTestingInProgressPagePanel.ErrorWhileCollectingInfo")); //$NON-NLS-1$
                        if (e.getMessage() != null && !e.getMessage().equals("")) { //$NON-NLS-1$
                            messageBuffer.append("&nbsp;&nbsp;&nbsp;&nbsp;"); //$NON-NLS-1$ 
                            messageBuffer.append(e.getMessage());
                        }
                        messageBuffer.append("</html>"); //$NON-NLS-1$
                        JOptionPane.showMessageDialog(pagePanel, messageBuffer.toString(), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
                        e.printStackTrace();
                        pagePanel.setErrorState();
                        return;
                    }
                    finally {
                        // close any open statements and resultsets
                        if (rslt != null) {
                            // Close errors are ignored so that they cannot hide the outcome of the
                            // query itself.
                            try {
                                rslt.close();
                            }
                            catch (Exception e) {
                                //Ignore
                            }
                        }

                        if (stmt != null) {
                            try {
                                stmt.close();
                            }
                            catch (Exception e) {
                                //Ignore
                            }
                        }
                    }
                }

                if (pagePanel.wasCancelled()) {
                    pagePanel.setTaskCancelled();
                    return;
                }
                // setTaskDone moves on to the results page. The flag is checked once more
                // afterwards so that a cancel that arrives during that call still gets
                // setTaskCancelled.
                pagePanel.setTaskDone();
                if (pagePanel.wasCancelled()) {
                    pagePanel.setTaskCancelled();
                    return;
                }
            }
            finally {
                // Runs for every exit after a connection was obtained, including cancellation and
                // the query error returns.
                if (conn != null) {
                    try {
                        conn.close();
                    }
                    catch (Exception e) {
                        //Ignore
                    }
                }
            }
        }

        /**
         * Class.forName loads and initializes the driver class by name. When the username and
         * password are both null, the URL-only overload is used; if only one is null, the
         * three-argument form still receives that null.
         */
        private Connection getConnection() throws ClassNotFoundException, SQLException {

            Class.forName(driver);
            Connection conn = null;
            if (username == null && password == null) {
                conn = DriverManager.getConnection(url);
            }
            else {
                conn = DriverManager.getConnection(url, username, password);
            }
            return conn;
        }
    }

    /**
     * Class loader that searches the driver classpath URLs after delegating to its parent. Its one
     * exception is the worker class, which it defines itself so that the worker's own class
     * lookups go through this loader.
     */
    private static class DatabaseConnectionClassloader extends URLClassLoader {

        public DatabaseConnectionClassloader(URL[] classPath, ClassLoader parentClassloader) {
            super(classPath, parentClassloader);
        }

        /**
         * For the nested worker the name is
         * "...DatabaseTestingInProgressPagePanel$DatabaseTestingTask", read as the resource
         * "com/dorratra/rave/ui/config/ds/db/DatabaseTestingInProgressPagePanel$DatabaseTestingTask.class".
         * Every other name uses normal parent-first delegation.
         */
        public synchronized Class loadClass(String name) throws ClassNotFoundException {

            if (!name.equals(DatabaseTestingTask.class.getName())) {
                return super.loadClass(name);
            }

            byte[] classBytes;

            try {
                ClassLoader cl = super.getParent();
                String className = name.replace('.', '/').concat(".class"); //$NON-NLS-1$
                if (cl != null) {
                    // The bytecode is read from the parent's resources; with no parent, the system
                    // class loader's resources are used.
                    classBytes = ByteArrayUtilities.toByteArray(cl.getResourceAsStream(className));
                }
                else {
                    classBytes = ByteArrayUtilities.toByteArray(ClassLoader.getSystemResourceAsStream(className));
                }
            }
            catch (IOException e) {
                // An IOException is rethrown unchecked with only its message, because loadClass
                // can declare only ClassNotFoundException.
                throw new RuntimeException(e.getMessage());
            }
            // Defining the class here makes this loader the one that resolves the worker's
            // references, including the driver lookup in getConnection.
            return defineClass(name, classBytes, 0, classBytes.length);
        }
    }
}
