/*
 * Static helpers: one gives a component keyboard focus with a visible focus border, and the other
 * sets the name that screen readers announce.
 */
package com.dorratra.ui.vpat;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * Helpers that make components usable from the keyboard and by screen readers.
 */
public class AccessibilityUtils {

    /**
     * Makes the component focusable, with a light-gray border while it has the focus; a white
     * border of the same width otherwise, so the layout does not shift.
     */
    public static void setWilyOnFocusBorder(JComponent component) {
        component.setFocusable(true);
        // A LineBorder built from a colour alone is one pixel thick, so both borders take the same
        // space.
        component.setBorder(new LineBorder(Color.white));
        // Each call adds another listener. The component is taken from the event, so the listener
        // holds no reference to it.
        component.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                ((JComponent) e.getSource()).setBorder(new LineBorder(Color.lightGray));
            }

            public void focusLost(FocusEvent e) {
                ((JComponent) e.getSource()).setBorder(new LineBorder(Color.white));
            }
        });
    }

    public static void setAccessibleName(JComponent component, String name) {
        component.getAccessibleContext().setAccessibleName(name);
    }
}
