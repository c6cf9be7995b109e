/*
 * main starts an in-process Felix framework whose system bundle runs the given activators, then
 * builds the window on the event dispatch thread. show creates a broker that prints each user edit
 * and a services object that offers only that broker and the module feedback. It builds a two-page
 * wizard, the first page validated as non-empty, and a help label whose tooltip contains a link.
 * Closing the window stops the framework. UIManager is pointed at WilyToolTipUI before any
 * component exists, so every tooltip in the window uses it.
 */
package com.dorratra.ui.example;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.Messages;
import com.dorratra.ui.WilyTextField;
import com.dorratra.ui.WilyToolTipUI;
import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.ui.internal.UIPluginActivator;
import com.dorratra.ui.linking.IHyperlinkDispatcher;
import com.dorratra.ui.wizard.AWizard;
import com.dorratra.ui.wizard.AWizardPanel;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.ValidationException;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The com.dorratra.ui controls in one window: a two-page wizard whose first page holds a
 * WilyTextField that must not be empty, and a label whose tooltip holds a link (F2 focuses it,
 * Enter opens the link). As the host, it starts a Felix framework whose system bundle runs
 * UIPluginActivator and registers an IHyperlinkDispatcher that prints the link.
 */
public class UiExample {
    public static void main(String[] args) throws Exception {
        // These activators are passed in the felix.systembundle.activators entry and start
        // together with the system bundle, so no bundle file has to be installed.
        List activators = new ArrayList();
        activators.add(new UIPluginActivator());
        activators.add(new BundleActivator() {
            public void start(BundleContext context) {
                // The dispatcher is registered under the interface's name with no properties; it
                // prints the link.
                context.registerService(IHyperlinkDispatcher.class.getName(), new IHyperlinkDispatcher() {
                    public void IHyperlinkDispatcher_dispatch(String link) {
                        System.out.println("link: " + link);
                    }
                }, null);
            }

            public void stop(BundleContext context) {
            }
        });
        Map config = new HashMap();
        // A new temporary directory is created on each run for the framework's storage.
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("ui-example").toString());
        config.put("felix.systembundle.activators", activators);
        final Framework framework = new FrameworkFactory().newFramework(config);
        // The framework has started, and UIPluginActivator has run, before show is queued, so
        // getDefault is called only after startup.
        framework.start();
        // The ToolTipUI key is set before any component is built, so the help label's tooltip uses
        // WilyToolTipUI.
        UIManager.put("ToolTipUI", WilyToolTipUI.class.getName());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show(framework);
            }
        });
    }

    static void show(final Framework framework) {
        // The cast in the listener holds because name is the only WilyTextField in the window, and
        // so the only component that registers with this broker.
        final TextEditActionBroker broker = new TextEditActionBroker();
        broker.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                System.out.println("edited by the user: " + ((WilyTextField) e.getSource()).getText());
            }
        });
        final IGenericServices services = new IGenericServices() {
            public IModuleFeedbackChannel IGenericServices_getModuleFeedback() {
                // Delegates at every call, so the feedback channel comes from the activator that
                // is running.
                return UIPluginActivator.getDefault().getModuleFeedback();
            }

            public IStringLocalizer IGenericServices_getStringLocalizer() {
                return null; // no page here looks up text
            }

            public ExtendedActionMonitor IGenericServices_getExtendedActionMonitor() {
                return null;
            }

            public TextEditActionBroker IGenericServices_getTextEditActionBroker() {
                return broker;
            }
        };
        // finished receives the next state; only the second panel defines one, "greet".
        AWizard wizard = new AWizard(services) {
            protected void finished(String nextState) {
                System.out.println("wizard finished, next state: " + nextState);
            }
        };
        // The field starts with the text "Ada" and is 20 columns wide.
        final WilyTextField name = new WilyTextField(services, "Ada", 20);
        name.setAutoSelectWhenFocusGained(true);
        final JCheckBox enabled = new JCheckBox("Enabled", true);
        // Ticking or clearing the box enables or disables the field; it starts ticked, matching
        // the field's default enabled state.
        enabled.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                name.setEnabled(enabled.isSelected());
            }
        });
        wizard.addPanel(new AWizardPanel(wizard) {
            {
                add(new JLabel("Name:"));
                add(name);
                add(enabled);
            }

            public String getTitle() {
                return "Name (required)";
            }

            public String getAccessibleName() {
                return getTitle();
            }

            // The page's state is the name field's state, saved and restored under the key the
            // wizard passes in.
            public void IStateSaver_saveState(Map states, String key) {
                name.IStateSaver_saveState(states, key);
            }

            public void IStateSaver_restoreState(Map states, String key) {
                name.IStateSaver_restoreState(states, key);
            }

            // The passed constraints are ignored and contents are always required, so the page
            // fails validation while the field is empty.
            public void IValidatable_validate(int constraints) throws ValidationException {
                name.IValidatable_validate(kValidationRequiresContents);
            }
        });
        wizard.addPanel(new AWizardPanel(wizard) {
            {
                add(new JLabel("Next finishes the wizard."));
            }

            public String getTitle() {
                return "Done";
            }

            public String getAccessibleName() {
                return getTitle();
            }

            // The second page has nothing to save or restore.
            public void IStateSaver_saveState(Map states, String key) {
            }

            public void IStateSaver_restoreState(Map states, String key) {
            }

            protected String getNextState() {
                return "greet";
            }
        });
        JLabel help = new JLabel("Hover here for help");
        // The localized hotkey help is placed inside the html element, so it is shown after the
        // link in the same tooltip.
        help.setToolTipText("<html>See <a href=\"doc://names\">the naming guide</a>"
                + Messages.getString("WilyToolTipUI.FocusHotkeyHelpText") + "</html>"); //$NON-NLS-1$
        JFrame frame = new JFrame("com.dorratra.ui example");
        frame.getContentPane().add(help, BorderLayout.NORTH);
        frame.getContentPane().add(wizard, BorderLayout.CENTER);
        // Dispose on close, so the window is disposed and windowClosed runs and stops the
        // framework.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                try {
                    framework.stop();
                    // waitForStop waits at most 10000 ms; any failure is only printed, because the
                    // listener cannot throw checked exceptions.
                    framework.waitForStop(10000);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });
        // pack sizes the frame to the preferred sizes of the label and the wizard.
        frame.pack();
        frame.setVisible(true);
    }
}
