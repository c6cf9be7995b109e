/*
 * Opens the wizard as ConfigFileWizard does, with a new configuration map and a visible frame, and
 * gives tests ways to act on the event thread. edt runs an action and waits, rethrowing its
 * exception; later only queues the action so it can open a modal dialog. waitFor polls every
 * showing window for a component type. click, button and find search component trees depth first
 * in child order. edt, click and waitFor block, so they must be called from the test thread, not
 * the event thread.
 */
package com.dorratra.rave.ui.config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the wizard's frame as ConfigFileWizard does and acts on it on the event
 * thread, clicking through the dialogs it opens.
 */
public class WizardDriver {
    /**
     * The map the frame was created with; tests read and change the wizard's state through it.
     */
    public final HashMap configData;
    public final JFrame frame;
    public final PageContainerPanel container;

    public WizardDriver() throws Exception {
        configData = ConfigFileWizard.createConfigData();
        // The frame is built and shown on the event thread, and the array carries it out of the
        // Runnable.
        final JFrame[] f = new JFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f[0] = ConfigFileWizard.createFrame(configData);
                f[0].setVisible(true);
            }
        });
        frame = f[0];
        // The first PageContainerPanel found in the frame's tree.
        container = (PageContainerPanel) find(frame, PageContainerPanel.class);
    }

    public APagePanel page() {
        return container.currentPage;
    }

    /** Runs the action on the event thread and waits for it. */
    public static void edt(final Action action) throws Exception {
        // An exception from the action is kept here and rethrown on the calling thread, so a
        // failed action fails the test.
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Starts the action on the event thread without waiting: it may open a modal dialog. */
    public static void later(final Action action) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Exception e) {
                    // Nothing waits for this task, so the wrapped exception goes to the event
                    // thread, not to the test.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Waits for a showing window, other than the given ones, holding a component of the type. */
    public static Component waitFor(Class type, Window except) throws Exception {
        // Makes 100 tries 100 ms apart, about ten seconds, before the AssertionError; a null
        // except excludes no window.
        for (int tries = 0; tries < 100; tries++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i].isShowing() && windows[i] != except) {
                    Component found = find(windows[i], type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window with a " + type.getName());
    }

    /** Clicks the button with the text in the component's window. */
    public static void click(final Component inWindow, final String text) throws Exception {
        edt(new Action() {
            public void run() {
                // The window is the component itself or the window that holds it.
                AbstractButton button = button(inWindow instanceof Window ? (Window) inWindow : SwingUtilities.getWindowAncestor(inWindow), text);
                if (button == null) {
                    throw new AssertionError("no button " + text);
                }
                button.doClick();
            }
        });
    }

    public static AbstractButton button(Container root, String text) {
        Component[] children = root.getComponents();
        for (int i = 0; i < children.length; i++) {
            // Matches the exact button text; a JMenuItem is an AbstractButton, so menu items are
            // found too.
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton found = button((Container) children[i], text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Component find(Container root, Class type) {
        // The root itself can match, and children are searched depth first, so the first match in
        // child order wins.
        if (type.isInstance(root)) {
            return root;
        }
        Component[] children = root.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes the wizard and every window it opened. */
    public void close() throws Exception {
        edt(new Action() {
            public void run() {
                // Every window of the application, not only the frame and its dialogs.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
    }

    /**
     * Lets lambdas throw checked exceptions, which Runnable does not allow.
     */
    public interface Action {
        void run() throws Exception;
    }
}
