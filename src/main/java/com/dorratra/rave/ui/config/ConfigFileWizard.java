/*
 * Starts the configuration wizard: it reads the handlers file from the class path, creates each
 * data source config handler listed there by reflection, and puts that list into a new config data
 * map. That map is then passed to the container and to every page, so it is the state they all
 * share. The frame is built on the event dispatch thread and opens on the platform page, while the
 * calling thread blocks until the frame stops being displayable.
 */
package com.dorratra.rave.ui.config;

import com.dorratra.rave.ui.config.ds.IDataSourceConfigHandler;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.HandlersFileHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Start class of the configuration wizard: a frame with the title, the page container and the
 * button bar, opening on the platform page.
 */
public class ConfigFileWizard {
    /** The platform chosen on the first page; .NET is the first default. */
    public static boolean isDotNet = true;

    /** The handlers file, a class-path resource. */
    private static final String HANDLERS_FILE = "com/dorratra/rave/ui/config/handlers.xml"; //$NON-NLS-1$

    /**
     * Opens the wizard and returns only when its window has gone.
     */
    public static void main(String[] args) throws Exception {
        // A one-element array, so the anonymous Runnable can store the frame and both threads can
        // lock the same monitor.
        final JFrame[] frame = new JFrame[1];
        // The handlers are loaded on the calling thread before any Swing work starts, so a bad
        // handlers file makes main throw before a window appears.
        final HashMap configData = createConfigData();
        // invokeAndWait returns only after run has finished, so frame[0] is always set by the time
        // the wait loop reads it.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = createFrame(configData);
                frame[0].addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        // Notifies under the array's lock, the same monitor that main waits on.
                        synchronized (frame) {
                            frame.notifyAll();
                        }
                    }
                });
                frame[0].setVisible(true);
            }
        });
        synchronized (frame) {
            // The loop checks isDisplayable again after each wakeup, so a spurious wakeup, or a
            // notify that comes before dispose, does not end the wait early.
            while (frame[0].isDisplayable()) {
                frame.wait();
            }
        }
    }

    /**
     * The wizard's data, with the data source config handlers of the handlers file registered.
     */
    static HashMap createConfigData() throws Exception {
        // Any failure in loading or parsing the handlers file propagates out of createConfigData
        // and main.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(ConfigFileWizard.class.getClassLoader().getResourceAsStream(HANDLERS_FILE));
        ArrayList parsedHandlers = new ArrayList();
        HandlersFileHelper.parseDocument(document, parsedHandlers);
        ArrayList handlers = new ArrayList();
        for (Iterator iterator = parsedHandlers.iterator(); iterator.hasNext();) {
            Handler handler = (Handler) iterator.next();
            // Each class name must name a class with an accessible no-argument constructor that
            // implements IDataSourceConfigHandler; otherwise forName, newInstance or the cast
            // throws, and no map is returned at all.
            handlers.add((IDataSourceConfigHandler) Class.forName(handler.getClassName()).newInstance());
        }
        HashMap configData = new HashMap();
        // The handler list is the only entry the new map starts with.
        configData.put(ConfigDataHelper.DATASOURCE_CONFIG_HANDLERS, handlers);
        return configData;
    }

    static JFrame createFrame(HashMap configData) {
        JFrame frame = new JFrame(Messages.getString("Generic.Title")); //$NON-NLS-1$
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The initial window size is 580 by 640 pixels.
        frame.setSize(580, 640);
        TitlePanel titlePanel = new TitlePanel();
        ButtonBarPanel buttonBarPanel = new ButtonBarPanel();
        // the title panel needs its parent before any layout
        frame.getContentPane().add(titlePanel, BorderLayout.NORTH);
        // The container is built after the title panel is added; its constructor makes itself the
        // button bar's current page.
        PageContainerPanel container = new PageContainerPanel(titlePanel, buttonBarPanel, configData);
        frame.getContentPane().add(container, BorderLayout.CENTER);
        frame.getContentPane().add(buttonBarPanel, BorderLayout.SOUTH);
        // The platform page is shown first, with the container as its page container.
        container.setCurrentPage(new PlatformPagePanel(titlePanel, buttonBarPanel, configData, container));
        return frame;
    }
}
