/*
 * Adapts Swing hyperlink events to the application's link dispatcher and passes on only
 * activations. Entering and leaving a link are ignored.
 */
package com.dorratra.ui.linking;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Hands each activated link to a dispatcher. The href is read from the event's description,
 * since an event fired from the keyboard carries no URL.
 */
public class HyperlinkDispatcherToListenerAdapter implements HyperlinkListener {
    private final IHyperlinkDispatcher fDispatcher;

    public HyperlinkDispatcherToListenerAdapter(IHyperlinkDispatcher dispatcher) {
        fDispatcher = dispatcher;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // getDescription gives the href as written, even where no URL could be built from it.
            fDispatcher.IHyperlinkDispatcher_dispatch(e.getDescription());
        }
    }
}
