package com.dorratra.ui.linking;

/**
 * The application's handler of activated links, found as an OSGi service under this interface's
 * name.
 */
public interface IHyperlinkDispatcher {
    /** Opens the link: the href as written in the text. */
    public void IHyperlinkDispatcher_dispatch(String link);
}
