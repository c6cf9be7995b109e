/*
 * Keeps one EditWatcher per monitored component in a map. Each watcher listens to the document the
 * component had when monitoring started, and turns every insert and remove into a ChangeEvent for
 * each registered listener. unmonitor takes the watcher out of the map and detaches it from that
 * same document.
 */
package com.dorratra.ui.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Watches the documents of monitored text components and tells its listeners of each edit, with
 * the component as the event's source. A component is not watched while unmonitored, so text the
 * program sets between unmonitor and monitor is not an edit.
 */
public class TextEditActionBroker {
    /**
     * Components are the keys, so a component can have at most one watcher.
     */
    private final Map fWatchers = new HashMap();

    /**
     * Listeners are never removed; a listener added twice is called twice for each edit.
     */
    private final ArrayList fListeners = new ArrayList();

    public void addChangeListener(ChangeListener listener) {
        fListeners.add(listener);
    }

    public void monitorTextComponent(JTextComponent component) {
        // Monitoring a component again does nothing, so one edit never fires twice.
        if (fWatchers.containsKey(component)) {
            return;
        }
        EditWatcher watcher = new EditWatcher(component);
        watcher.fDocument.addDocumentListener(watcher);
        fWatchers.put(component, watcher);
    }

    public void unmonitorTextComponent(JTextComponent component) {
        // For a component that was never monitored, remove returns null and nothing happens.
        EditWatcher watcher = (EditWatcher) fWatchers.remove(component);
        if (watcher != null) {
            watcher.fDocument.removeDocumentListener(watcher);
        }
    }

    private void fireEdit(JTextComponent component) {
        ChangeEvent event = new ChangeEvent(component);
        // The loop runs over a copy, so a listener that adds a listener during the event does not
        // disturb the iteration.
        for (Iterator i = new ArrayList(fListeners).iterator(); i.hasNext();) {
            ((ChangeListener) i.next()).stateChanged(event);
        }
    }

    private class EditWatcher implements DocumentListener {
        private final JTextComponent fComponent;

        private final Document fDocument;

        EditWatcher(JTextComponent component) {
            fComponent = component;
            // The watcher keeps the document, so the listener is removed from the same document it
            // was added to.
            fDocument = component.getDocument();
        }

        public void insertUpdate(DocumentEvent e) {
            fireEdit(fComponent);
        }

        public void removeUpdate(DocumentEvent e) {
            fireEdit(fComponent);
        }

        public void changedUpdate(DocumentEvent e) {
            // attributes only: not an edit of the text
        }
    }
}
