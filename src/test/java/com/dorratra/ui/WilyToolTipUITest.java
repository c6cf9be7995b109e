/*
 * Runs WilyToolTipUI inside an embedded Felix OSGi framework. UIPluginActivator and a recording
 * hyperlink dispatcher are registered as system bundle activators. The test then shows a
 * link-bearing tooltip popup on the event thread and drives it with key and mouse events sent to
 * the button. F2 must open a focus pane, Enter must dispatch only the first link, and any other
 * key or a mouse press must close the pane without dispatching. The framework is stopped in a
 * finally block.
 */
package com.dorratra.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.ui.internal.UIPluginActivator;
import com.dorratra.ui.linking.IHyperlinkDispatcher;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.*;
import javax.swing.plaf.basic.BasicToolTipUI;
import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display: run under xvfb-run. */
class WilyToolTipUITest {
    /**
     * Receives each hyperlink that the registered dispatcher is asked to open, in order.
     */
    final List links = new ArrayList();
    /**
     * Shared with press, which sends its key events to this button.
     */
    JButton button;

    @Test
    void linkTipOpensAsAFocusPopupThatDispatchesItsFirstLink(@TempDir Path cache) throws Exception {
        Map config = new HashMap();
        // Framework storage lives in the JUnit temp directory, so its cache is removed after the
        // test.
        config.put(Constants.FRAMEWORK_STORAGE, cache.toString());
        // Activators listed under felix.systembundle.activators start along with the system
        // bundle, so no bundle files are needed to register the dispatcher.
        config.put("felix.systembundle.activators", List.of(new UIPluginActivator(), new BundleActivator() {
            public void start(BundleContext c) {
                c.registerService(IHyperlinkDispatcher.class.getName(), (IHyperlinkDispatcher) links::add, null);
            }
            public void stop(BundleContext c) { }
        }));
        Framework framework = new FrameworkFactory().newFramework(config);
        framework.start();
        // Registering the class name makes every JToolTip created afterwards use WilyToolTipUI.
        UIManager.put("ToolTipUI", WilyToolTipUI.class.getName());
        // The help text is appended to the tip; the focus pane must show the links without any
        // "F2".
        String help = Messages.getString("WilyToolTipUI.FocusHotkeyHelpText");
        try {
            SwingUtilities.invokeAndWait(() -> {
                JFrame frame = new JFrame();
                button = new JButton("b");
                frame.add(button);
                frame.setBounds(50, 50, 300, 200);
                frame.setVisible(true);
                JToolTip plain = button.createToolTip();
                plain.setTipText("plain");
                // A tip without links keeps the basic UI's size, while a tip with links is exactly
                // 20 pixels taller.
                assertEquals(new BasicToolTipUI().getPreferredSize(plain), plain.getPreferredSize());
                JToolTip tip = button.createToolTip();
                tip.setTipText("<html>see <a href=\"doc://1\">one</a> <a href=\"doc://2\">two</a>" + help + "</html>");
                assertEquals(new BasicToolTipUI().getPreferredSize(tip).height + 20, tip.getPreferredSize().height);
                // The popup is shown at 60,60 and painted at once, so the tip is on screen before
                // the keys arrive.
                PopupFactory.getSharedInstance().getPopup(button, tip, 60, 60).show();
                tip.paintImmediately(tip.getBounds());

                // F2 opens a showing JEditorPane with the tip's links and switches the shared
                // ToolTipManager off while it is open.
                press(KeyEvent.VK_F2);
                JEditorPane pane = showingPane(Window.getWindows());
                assertTrue(pane.getText().contains("one"));
                assertFalse(pane.getText().contains("F2"));
                assertFalse(ToolTipManager.sharedInstance().isEnabled());
                press(KeyEvent.VK_ENTER);
                assertEquals(List.of("doc://1"), links);
                assertClosed();

                press(KeyEvent.VK_F2);
                // Any other key, or a mouse press on the button, closes the pane, and links still
                // holds only the one entry.
                press(KeyEvent.VK_A);
                assertClosed();
                press(KeyEvent.VK_F2);
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
                assertClosed();
                assertEquals(1, links.size());
                frame.dispose();
            });
        } finally {
            framework.stop();
            // Waits at most 10 seconds for the framework to stop.
            framework.waitForStop(10000);
        }
    }

    void press(int key) {
        // Sends only a KEY_PRESSED event, with no key char, straight to the button.
        button.dispatchEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    void assertClosed() {
        assertNull(showingPane(Window.getWindows()));
        assertTrue(ToolTipManager.sharedInstance().isEnabled());
    }

    /**
     * Searches windows and their children depth-first and returns the first showing JEditorPane,
     * or null when none is showing.
     */
    static JEditorPane showingPane(Component[] components) {
        for (Component c : components) {
            if (c instanceof JEditorPane && c.isShowing()) return (JEditorPane) c;
            JEditorPane p = c instanceof Container ? showingPane(((Container) c).getComponents()) : null;
            if (p != null) return p;
        }
        return null;
    }
}
