/*
 * Tooltip look-and-feel that can turn a tooltip containing a link into a focusable HTML popup.
 * Swing installs one shared instance on each tooltip; installListeners records that tooltip as
 * current, and paint records its screen position. A key listener for the whole application handles
 * each key press: the single-click key activates the first link in an open popup, any press hides
 * that popup, and the capture key opens a new popup over the current tooltip. Listeners attached
 * for each popup are queued in a CloseableTracker and removed by hidePopupWindow, which also
 * re-enables Swing tooltips.
 */
package com.dorratra.ui;

import com.dorratra.ui.internal.UIPluginActivator;
import com.dorratra.ui.linking.HyperlinkDispatcherToListenerAdapter;
import com.dorratra.ui.linking.IHyperlinkDispatcher;
import com.dorratra.ui.vpat.KeyboardAccessDefinitions;
import com.dorratra.util.CloseableTracker;
import com.dorratra.util.ICloseable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class WilyToolTipUI extends BasicToolTipUI {

    /**
     * Every tooltip shares this one instance, so the fields below describe whichever tooltip was
     * installed last.
     */
    private static final ComponentUI sharedInstance = new WilyToolTipUI();
    
    /**
     * Only its key code is compared against presses; modifiers are ignored.
     */
    private KeyStroke kCaptureFocusKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);    
    /**
     * Holds the cleanup actions for the popup currently shown; hidePopupWindow runs them through
     * closeAll.
     */
    private final CloseableTracker fCloseableTracker = new CloseableTracker(UIPluginActivator.getDefault().getModuleFeedback());   
    private final ToolTipKeyListener fToolTipKeyListener = new ToolTipKeyListener();
    
    public JToolTip fCurrentToolTip;
    /**
     * Non-null only while a focused popup is shown.
     */
    private Popup fPopupWindow;
    /**
     * Updated on every paint of the tooltip; the popup is placed here so it covers the tooltip.
     */
    private Point fTooltipLocation;
    /**
     * One editor pane is reused for every popup, which is why the per-popup listeners must be
     * removed again.
     */
    private final JEditorPane fTextArea;
    
    public static ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    public WilyToolTipUI() {     
       
        // Uses the HTML content type so tip text with anchors renders as links.
        this.fTextArea = new JEditorPane("text/html", null);
        
        BundleContext bundleContext = UIPluginActivator.getDefault().getBundleContext();
        // Links in the popup are passed to the hyperlink dispatcher service from the bundle
        // context; this listener stays on the pane for every popup.
        ServiceReference serviceReference = bundleContext.getServiceReference(IHyperlinkDispatcher.class.getName());
        IHyperlinkDispatcher hyperlinkDispatcher = (IHyperlinkDispatcher)bundleContext.getService(serviceReference);
        fTextArea.addHyperlinkListener(new HyperlinkDispatcherToListenerAdapter(hyperlinkDispatcher));
        // Registered with the toolkit, so the listener sees key events from every component in the
        // application, not only from the tooltip.
        Toolkit.getDefaultToolkit().addAWTEventListener(fToolTipKeyListener, KeyEvent.KEY_EVENT_MASK);
    }

    public class ToolTipKeyListener implements AWTEventListener {
        
        public void eventDispatched(AWTEvent event) {
            
            KeyEvent e = (KeyEvent)event;            
            // Only presses count; releases and typed events are ignored, as are presses while no
            // tooltip is installed.
            if (e.getID() != KeyEvent.KEY_PRESSED) {
                return;
            }            
            if (fCurrentToolTip == null) {
                return;
            }                    
            
            // if the tooltip window is shown in single click mode, then
            // we will automatically click on the first link found.
            // This works because if the tooltip window is shown as a single click,
            // then it generally only shows whenever it detects a single link in the
            // html
            if (KeyboardAccessDefinitions.isSingleClickKey(e) && fTextArea != null && fPopupWindow != null) {

                Document d = fTextArea.getDocument();
                if (d == null || !(d instanceof HTMLDocument)) {
                    return;
                }

                HTMLDocument doc = (HTMLDocument) d;
                ElementIterator ei = new ElementIterator(doc);
                Element currentElement = null;
                // Walks the elements in document order, fires ACTIVATED for the first anchor that
                // has an href, then stops; the HidePopupListener on the pane also receives that
                // event and hides the popup.
                while ((currentElement = ei.next()) != null) {
                    AttributeSet attr = currentElement.getAttributes();
                    if (attr == null) {
                        continue;
                    }

                    AttributeSet anchor = (AttributeSet) attr.getAttribute(HTML.Tag.A);
                    if (anchor == null) {
                        continue;
                    }

                    String href = (String) anchor.getAttribute(HTML.Attribute.HREF);
                    if (href == null) {
                        continue;
                    }

                    HyperlinkEvent linkEvent = new HyperlinkEvent(fTextArea, HyperlinkEvent.EventType.ACTIVATED, null,
                            href);
                    fTextArea.fireHyperlinkUpdate(linkEvent);
                    break;
                }
            } // if
            
            // Any key press hides an open popup and runs its cleanup before the capture key is
            // checked, so pressing the capture key again replaces the popup instead of stacking a
            // second one.
            hidePopupWindow();            
            if (kCaptureFocusKeyStroke.getKeyCode() == e.getKeyCode()) {
                // Tips without a link, or not yet in a window, get no popup.
                if (!showFocusText()) {
                    return;
                }
                
                Window tipWindow = SwingUtilities.windowForComponent(fCurrentToolTip);
                if (tipWindow == null) {
                    return;
                }
                    
                String tipText = fCurrentToolTip.getTipText();
                String focusText = Messages.getString("WilyToolTipUI.FocusHotkeyHelpText");
                int idxFocus = tipText.indexOf(focusText);
                // The help text is removed only when it is found after the first character; at
                // index 0, or when absent, the tip text is shown unchanged.
                if (idxFocus > 0) {
                    StringBuilder sb = new StringBuilder(tipText);
                    sb.delete(idxFocus, idxFocus+focusText.length());
                    tipText = sb.toString();
                }
           
                fTextArea.setText(tipText);
                fTextArea.setFocusable(true);
                fTextArea.setBackground(fCurrentToolTip.getBackground());
                // Copies the tooltip's background and bounds so the popup matches the tooltip it
                // covers.
                fTextArea.setBounds(fCurrentToolTip.getBounds());
                fTextArea.setEditable(false);           
                
                Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();        
                PopupFactory popupFactory = PopupFactory.getSharedInstance();
                // Anchored at the location recorded by the last paint.
                fPopupWindow = popupFactory.getPopup(activeWindow, fTextArea, fTooltipLocation.x, fTooltipLocation.y);
                fPopupWindow.show();    
            
                // when either the focus is lost, or they press a key on the textarea that
                // is displayed, hide the popup window again
                final HidePopupListener listener = new HidePopupListener(fTextArea, fPopupWindow);
                // Focus loss, any key on the pane or an activated link hides the popup; removing
                // these listeners is queued in the tracker so the reused pane does not collect
                // listeners across popups.
                fTextArea.addFocusListener(listener);
                fTextArea.addKeyListener(listener);
                fTextArea.addHyperlinkListener(listener);
                fCloseableTracker.addCloseable(new ICloseable() {
                    public void close() {
                        fTextArea.removeFocusListener(listener);
                        fTextArea.removeKeyListener(listener);
                        fTextArea.removeHyperlinkListener(listener);
                    }
                });
                
                // if they click on the text area, that shouldn't dismiss the 
                // window.  however, if they click anywhere else, we need to dismiss
                // the window.
                final AWTEventListener mouseListener = new AWTEventListener() {
                    public void eventDispatched(AWTEvent e) {
                        if (e.getID() != MouseEvent.MOUSE_PRESSED) {
                            return;
                        }                    
                        // A press on the editor pane, at a point inside it, keeps the popup open;
                        // a press on any other component hides it.
                        Point point = ((MouseEvent) e).getPoint();
                        Object source = e.getSource();
                        
                        // if they didn't hit the editor pane
                        if (source != fTextArea || !fTextArea.contains(point)) {
                            hidePopupWindow();
                        }
                    }
                };
                // Like the key listener, this sees mouse events across the application; the
                // tracker removes it when the popup hides.
                Toolkit.getDefaultToolkit().addAWTEventListener(mouseListener, AWTEvent.MOUSE_EVENT_MASK);
                fCloseableTracker.addCloseable(new ICloseable() {                    
                    public void close() {
                        Toolkit.getDefaultToolkit().removeAWTEventListener(mouseListener);                        
                    }
                });
                // this disables tooltips while we are showing the extended ui for them. otherwise, you
                // get flashing info and focus text since both tooltip windows can be displayed at once
                ToolTipManager.sharedInstance().setEnabled(listener.fClosed);
            }
        }
    }
    
    @Override
    protected void installListeners(JComponent c) {
        // Swing calls this when the shared UI is installed on a tooltip; any popup for the
        // previous tooltip is closed first, then this one becomes current.
        super.installListeners(c);
        hidePopupWindow();        
        fCurrentToolTip = (JToolTip)c;
    }
    
    @Override
    protected void uninstallListeners(JComponent c) {
        super.uninstallListeners(c);
        // Once this is cleared, key presses are ignored until another tooltip is installed.
        fCurrentToolTip = null;
    }
    
    // this is weak because it relies on the html text that is displayed within the
    // tooltip window.  if they fail to get a link with this exact html code, then
    // this code could break.
    private boolean showFocusText() {
        if (fCurrentToolTip == null) {
            return false;
        }
        
        String tipText = fCurrentToolTip.getTipText();
        // A case-insensitive search for an anchor start tag decides whether the tooltip counts as
        // having a link.
        if (tipText != null && tipText.toLowerCase().contains("<a")) { //$NON-NLS-1$
            return true;
        }
        
        return false;
    }
    
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        // The position is read while the tooltip is painting, when it is on screen.
        this.fTooltipLocation = c.getLocationOnScreen();
    }
    
    public Dimension getPreferredSize(JComponent c) {
        Dimension preferredSize = super.getPreferredSize(c);
        if (!showFocusText()) {
            return preferredSize;
        }
        // Tips with a link are 20 pixels taller, so a 120 by 40 tip becomes 120 by 60.
        return new Dimension(preferredSize.width, preferredSize.height + 20);
    }
    
    private void hidePopupWindow() {
        // With no popup open, only the cleanup and re-enable steps below run.
        if (fPopupWindow != null) {
            fPopupWindow.hide();
            fPopupWindow = null;
        }
        
        // Runs the queued listener removals; re-enabling tooltips undoes the disable applied when
        // the popup was shown.
        fCloseableTracker.closeAll();   
        ToolTipManager.sharedInstance().setEnabled(true);
    }
    
    // hides the focused tooltip popup when a key is pressed, focus is lost
    // or a link is activated
    private class HidePopupListener extends KeyAdapter implements FocusListener, HyperlinkListener {
        
        private final Popup fPopup;
        /**
         * Read right after the popup is shown: while it is false, the usual case, ToolTipManager
         * stays disabled until hidePopupWindow re-enables it; if this listener has already fired,
         * tooltips stay enabled.
         */
        private volatile boolean fClosed = false;
        private final Component fComponent;
        public HidePopupListener(Component component, Popup popup) {
            this.fPopup = popup;
            this.fComponent = component;
        }
        
        public void keyPressed(KeyEvent e) {
            hide();
        }

        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            hide();           
        }
        
        /**
         * Marks the listener closed before hiding, so the flag is set even though hidePopupWindow
         * then removes this listener from the pane.
         */
        private void hide() {
            fClosed = true;
            hidePopupWindow();
        }

        /**
         * When this listener is garbage-collected, tooltips are enabled again.
         */
        protected void finalize() throws Throwable {
            super.finalize();
            ToolTipManager.sharedInstance().setEnabled(true);
        }

        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                hide();
            }            
        }
    }
}
