/*
 * Tests the properties dialog panel and the PropertyParser rule that the testing start pages rely
 * on. The helpers find and button search a Swing component tree so the tests can reach the panel's
 * table, check box and buttons. The first test shows the panel in a modal frame on the event
 * thread and drives it from the test thread, which polls for windows. The last test builds the
 * panel without showing it and clicks Cancel.
 */
package com.dorratra.rave.ui.config.ds.testing;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.util.ModalFrameUtil;
import com.dorratra.rave.ui.config.util.PropertyParser;
import java.awt.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class PropertiesDialogPanelTest {

    /**
     * Walks the tree depth-first, parents before children, and adds every component of the given
     * type, including nested containers that match. It returns the same list it was given, so
     * get(0) is the first match in tree order.
     */
    static List find(Container c, Class type, List found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(child);
            if (child instanceof Container) find((Container) child, type, found);
        }
        return found;
    }

    /**
     * Compares the button's text exactly and returns the first match; when no button has that text
     * it throws an AssertionError carrying the text, which fails the test.
     */
    static JButton button(Container c, String text) {
        for (Object b : find(c, JButton.class, new ArrayList()))
            if (text.equals(((JButton) b).getText())) return (JButton) b;
        throw new AssertionError(text);
    }

    /** Builds the dialog as the testing start pages do and waits for the error message box. */
    @Test
    void refusesMissingValueThenStoresAndRemembersValues() throws Exception {
        // The TreeSet keeps the variable names sorted, uses maps each name to the places it
        // occurs, and values gives only host a starting value, so port starts out missing.
        TreeSet names = new TreeSet(Arrays.asList(new String[] {"host", "port"}));
        HashMap uses = new HashMap();
        uses.put("host", Arrays.asList(new String[] {"url"}));
        uses.put("port", Arrays.asList(new String[] {"url", "driver"}));
        HashMap values = new HashMap();
        values.put("host", "db1");
        HashMap configData = new HashMap();
        // The one-element array lets the event-thread lambda hand the panel back to the test
        // thread.
        PropertiesDialogPanel[] panel = new PropertiesDialogPanel[1];
        CountDownLatch closed = new CountDownLatch(1);
        // invokeLater leaves the test thread free to poll and click; the latch is only counted
        // down once showAsModal has returned and the owner has been disposed.
        SwingUtilities.invokeLater(() -> {
            JFrame owner = new JFrame();
            owner.setVisible(true);
            JFrame dialog = new JFrame();
            dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            panel[0] = new PropertiesDialogPanel(names, configData, values, uses);
            dialog.setContentPane(panel[0]);
            dialog.setSize(600, 480);
            ModalFrameUtil.showAsModal(dialog, owner);
            owner.dispose();
            closed.countDown();
        });
        while (panel[0] == null || !panel[0].isShowing()) Thread.sleep(50);
        JTable table = (JTable) find(panel[0], JTable.class, new ArrayList()).get(0);
        // sorted by name, descending: port first, shown empty and marked
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("port", table.getValueAt(0, 0));
            // A variable's uses are joined with ", " in list order, so port shows "url, driver".
            assertEquals("url, driver", table.getValueAt(0, 2));
            assertEquals("<empty>", table.getValueAt(0, 1));
            // prepareRenderer gives the component as it would be painted: the missing port value
            // gets a red background and host's filled value does not.
            Component cell = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
            assertEquals(Color.RED, cell.getBackground());
            assertNotEquals(Color.RED, table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1).getBackground());
        });
        // invokeLater rather than invokeAndWait, so the test thread can look for the error box
        // while the click is still being handled.
        SwingUtilities.invokeLater(() -> button(panel[0], "OK").doClick());
        JDialog error = null;
        // Every 50 ms it checks all windows for a showing JDialog; if several are showing, the
        // last one found wins.
        while (error == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) error = (JDialog) w;
        }
        JOptionPane pane = (JOptionPane) find(error, JOptionPane.class, new ArrayList()).get(0);
        assertEquals("Please enter a value for every variable.", pane.getMessage());
        JDialog shown = error;
        SwingUtilities.invokeAndWait(() -> shown.dispose());
        // After the error box is closed, the refused OK has neither accepted nor closed the panel.
        assertFalse(panel[0].wasAccepted());
        assertTrue(panel[0].isShowing());
        SwingUtilities.invokeAndWait(() -> {
            // Filling port and ticking the first check box make the second OK succeed; the final
            // assertion then expects the saved properties to equal the current ones.
            table.setValueAt("5432", 0, 1);
            ((JCheckBox) find(panel[0], JCheckBox.class, new ArrayList()).get(0)).setSelected(true);
            button(panel[0], "OK").doClick();
        });
        // Waits at most 10 seconds for the modal frame to close.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        assertTrue(panel[0].wasAccepted());
        // Current properties hold host from the starting values and port from the table edit.
        HashMap current = ConfigDataHelper.getCurrentPropertiesMap(configData);
        assertEquals("db1", current.get("host"));
        assertEquals("5432", current.get("port"));
        assertEquals(current, ConfigDataHelper.getSavedPropertiesMap(configData));
    }

    /** The test pages find the variables to ask for with PropertyParser; a lone $ is malformed. */
    @Test
    void aDollarThatOpensNoVariableIsRefused() {
        // A path ending in a lone $ throws rather than yielding an empty result.
        assertThrows(IllegalArgumentException.class, () -> PropertyParser.findProperties("/data/cost$"));
    }

    @Test
    void cancelLeavesValuesUnset() throws Exception {
        HashMap configData = new HashMap();
        HashMap uses = new HashMap();
        uses.put("x", new ArrayList());
        PropertiesDialogPanel[] panel = new PropertiesDialogPanel[1];
        // Everything runs inside one invokeAndWait and the frame is never shown; Cancel must still
        // dispose it, so it is no longer displayable.
        SwingUtilities.invokeAndWait(() -> {
            JFrame dialog = new JFrame();
            panel[0] = new PropertiesDialogPanel(new TreeSet(Collections.singleton("x")), configData, new HashMap(), uses);
            dialog.setContentPane(panel[0]);
            button(panel[0], "Cancel").doClick();
            assertFalse(dialog.isDisplayable());
        });
        assertFalse(panel[0].wasAccepted());
        // Cancelling writes nothing at all into configData.
        assertTrue(configData.isEmpty());
    }
}
