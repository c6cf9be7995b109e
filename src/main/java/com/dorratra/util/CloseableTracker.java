/*
 * Collects closeables from any thread and closes them all at once. They are taken out of the list
 * under the lock and closed outside it, so a close that blocks or adds a closeable does not hold
 * the lock.
 */
package com.dorratra.util;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps closeables until closeAll closes them and forgets them. A close that fails is reported to
 * the feedback channel, and the others are still closed.
 */
public class CloseableTracker {
    private final IModuleFeedbackChannel fFeedback;

    private final ArrayList fCloseables = new ArrayList();

    public CloseableTracker(IModuleFeedbackChannel feedback) {
        fFeedback = feedback;
    }

    public synchronized void addCloseable(ICloseable closeable) {
        fCloseables.add(closeable);
    }

    public void closeAll() {
        ArrayList closeables;
        synchronized (this) {
            closeables = new ArrayList(fCloseables);
            fCloseables.clear();
        }
        for (Iterator i = closeables.iterator(); i.hasNext();) {
            // Only RuntimeException is caught and reported; any other throwable ends the loop.
            try {
                ((ICloseable) i.next()).close();
            } catch (RuntimeException e) {
                fFeedback.IModuleFeedbackChannel_error("close failed", e); //$NON-NLS-1$
            }
        }
    }
}
