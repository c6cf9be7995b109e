/*
 * Checks that the bundle's plugin.xml, MANIFEST.MF and config.ini agree on one application id, and
 * that its run class implements IPlatformRunnable. It then runs Application.run on its own thread
 * and checks three things: run shows the wizard's frame, blocks while that frame is open, and
 * returns null once the frame is disposed.
 */
package com.dorratra.rave.ui.config;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The wizard as an Eclipse application: the bundle's declaration and Application.run. */
class ApplicationTest {
    /**
     * Resolved against the working directory, so the tests find these files only when run from the
     * project root.
     */
    static final String HOST = "src/main/eclipse/"; //$NON-NLS-1$

    @Test
    void applicationIsDeclaredAsTheHostLooksItUp() throws Exception {
        Element ext = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(HOST + "plugins/com.dorratra.rave.ui.config/plugin.xml")) //$NON-NLS-1$
                .getElementsByTagName("extension").item(0); //$NON-NLS-1$
        assertEquals("org.eclipse.core.runtime.applications", ext.getAttribute("point")); //$NON-NLS-1$ //$NON-NLS-2$
        String cls = ((Element) ext.getElementsByTagName("run").item(0)).getAttribute("class"); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(IPlatformRunnable.class.isAssignableFrom(Class.forName(cls)));
        // the host names the application <Bundle-SymbolicName>.<extension id>
        Manifest mf = new Manifest(new FileInputStream(HOST + "plugins/com.dorratra.rave.ui.config/META-INF/MANIFEST.MF")); //$NON-NLS-1$
        // The split drops any directives after the first semicolon, leaving just the symbolic
        // name.
        String bsn = mf.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0]; //$NON-NLS-1$ //$NON-NLS-2$
        Properties ini = new Properties();
        ini.load(new FileInputStream(HOST + "configuration/config.ini")); //$NON-NLS-1$
        assertEquals(bsn + "." + ext.getAttribute("id"), ini.getProperty("eclipse.application")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    void runStartsTheWizardAndReturnsWhenItsWindowHasGone() throws Exception {
        // Frames already open are remembered so that one left by another test is not taken for the
        // wizard.
        java.util.List before = java.util.Arrays.asList(Frame.getFrames());
        // The sentinel stays if run has not returned by the join below, and an exception replaces
        // it, so both cases fail assertNull.
        final Object[] result = { "not returned" }; //$NON-NLS-1$
        // run blocks until the wizard's window has gone, so it needs its own thread while this one
        // polls.
        Thread platform = new Thread() {
            public void run() {
                try {
                    result[0] = new Application().run(new String[] { "-arg" }); //$NON-NLS-1$
                } catch (Exception e) {
                    result[0] = e;
                }
            }
        };
        platform.start();
        Frame wizard = null;
        // Polls up to 100 times, 100 ms apart, about ten seconds in all.
        for (int i = 0; i < 100 && wizard == null; i++) {
            Thread.sleep(100);
            Frame[] frames = Frame.getFrames();
            for (int j = 0; j < frames.length; j++) {
                if (frames[j].isShowing() && !before.contains(frames[j]) && "Data Source Configuration Wizard".equals(frames[j].getTitle())) { //$NON-NLS-1$
                    wizard = frames[j];
                }
            }
        }
        assertNotNull(wizard, "the wizard's window did not open"); //$NON-NLS-1$
        // Still alive here shows that run is blocking while the window is open.
        assertTrue(platform.isAlive());
        final Frame shown = wizard;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                shown.dispose();
            }
        });
        // Waits at most ten seconds for run to return after the dispose.
        platform.join(10000);
        assertNull(result[0]);
    }
}
