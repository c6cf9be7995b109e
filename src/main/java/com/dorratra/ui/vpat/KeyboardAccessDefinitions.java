/*
 * Decides which key presses count as a mouse click, so keyboard and mouse handlers can share one
 * action.
 */
package com.dorratra.ui.vpat;

import java.awt.event.KeyEvent;

/**
 * The keys that stand in for the mouse.
 */
public class KeyboardAccessDefinitions {
    /** Enter or Space: a single click on the item that has the focus. */
    public static boolean isSingleClickKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE;
    }
}
