/*
 * An AWT SecondaryLoop blocks the caller while events keep being dispatched, and a windowClosed
 * listener ends the loop.
 */
package com.dorratra.rave.ui.config.util;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Shows a frame as a modal window over its owner.
 */
public class ModalFrameUtil {

    /**
     * Shows the frame, keeps the owner disabled while it is open, and returns only after the
     * frame has been disposed. Events are still dispatched meanwhile.
     */
    public static void showAsModal(final JFrame frame, final JFrame owner) {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        final SecondaryLoop loop = queue.createSecondaryLoop();
        // The listener is added before the frame becomes visible, so a close can never be missed;
        // windowClosed fires only on dispose, not on a plain hide.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                loop.exit();
            }
        });
        owner.setEnabled(false);
        frame.setVisible(true);
        loop.enter();
        // The owner is enabled again only after the loop has returned, that is, after the frame
        // was disposed.
        owner.setEnabled(true);
        owner.toFront();
    }
}
