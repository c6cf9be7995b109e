/*
 * Swing text field wired into the application's shared services. Each constructor calls
 * initialize, which stores the services, attaches a focus listener and registers the field with
 * the text-edit action broker taken from those services. setText drops that registration while it
 * replaces the text, then restores it and scrolls back to the start. The field also saves and
 * restores its text in a caller's map, checks for non-empty contents on request, and switches its
 * background between editable and read-only colors in setEnabled.
 */
package com.dorratra.ui;

import com.dorratra.properties.KCoreErrorMessagesKeys;
import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.util.IStateSaver;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationNoContentsException;
import com.dorratra.util.validate.ValidationUtilities;
import com.dorratra.wilyassert.Assertion;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A text field that manages some Wily specific needs such as being able to detect focus changes and restore state.
 */
public class WilyTextField extends JTextField implements IStateSaver, IValidatable, KValidationConstants,
        KCoreErrorMessagesKeys {

    private static final long serialVersionUID = 872268831516903610L;

    private IGenericServices fGenericServices;

    private boolean fAutoSelectWhenFocusGained;

    /**
     * A plain, opaque Color copied from the look-and-feel default; setEnabled applies it.
     */
    private Color fEditableColor = new Color(UIManager.getColor("TextField.background").getRGB()); //$NON-NLS-1$

    private Color fReadonlyColor = new Color(UIManager.getColor("TextField.inactiveBackground").getRGB()); //$NON-NLS-1$

    private static final boolean kDefaultAutoSelectWhenFocusGained = false;

    /**
     * Base of the key used in the save and restore map; a subclass can change it by overriding
     * getContentsStateKey.
     */
    private static final String kTextFieldContentsStateKey = "WilyTextField_Contents"; //$NON-NLS-1$

    // not supported; generic services must be given
    protected WilyTextField() {
        Assertion.unimplemented("Must at least specify GenericServices"); //$NON-NLS-1$
    }

    /**
     * Creates a text field without any text.
     */
    public WilyTextField(IGenericServices genericServices) {
        // With no column count, the implicit JTextField() constructor runs, so the field starts
        // with zero columns.
        initialize(genericServices, null, null, kDefaultAutoSelectWhenFocusGained);
    }

    /**
     * Creates a text field with the given <code>Document</code> model, the given initial string, and the given number
     * of columns.
     */
    public WilyTextField(IGenericServices genericServices, Document doc, String text, int columns) {
        super(columns);
        initialize(genericServices, doc, text, kDefaultAutoSelectWhenFocusGained);
    }

    /**
     * Creates a text field without any text and with the given number of columns.
     */
    public WilyTextField(IGenericServices genericServices, int columns) {
        super(columns);
        initialize(genericServices, null, null, kDefaultAutoSelectWhenFocusGained);
    }

    /**
     * Creates a text field with the given initial string and has a default number of columns.
     */
    public WilyTextField(IGenericServices genericServices, String text) {
        initialize(genericServices, null, text, kDefaultAutoSelectWhenFocusGained);
    }

    /**
     * Creates a text field with the given initial string and the given number of columns.
     */
    public WilyTextField(IGenericServices genericServices, String text, int columns) {
        super(columns);
        initialize(genericServices, null, text, kDefaultAutoSelectWhenFocusGained);
    }

    /**
     * All the getters below read from these services, so they, setText and initialize need a
     * non-null services object.
     */
    protected IGenericServices getGenericServices() {
        return fGenericServices;
    }

    protected IModuleFeedbackChannel getModuleFeedback() {
        return getGenericServices().IGenericServices_getModuleFeedback();
    }

    protected IStringLocalizer getStringLocalizer() {
        return getGenericServices().IGenericServices_getStringLocalizer();
    }

    protected ExtendedActionMonitor getActionMonitor() {
        return getGenericServices().IGenericServices_getExtendedActionMonitor();
    }

    protected TextEditActionBroker getTextEditActionBroker() {
        return getGenericServices().IGenericServices_getTextEditActionBroker();
    }

    protected String getContentsStateKey() {
        return kTextFieldContentsStateKey;
    }

    /**
     * The method used to scroll to beginning of string during setText().
     */
    public void scrollRectToVisible(Rectangle r) {
        // A replica of JTextField's version, but without direction
        // calc's.
        Insets i = getInsets();
        // Converts r.x into the visibility model's coordinates and moves the scroll value only as
        // far as needed. With a left inset of 2, a value of 30 and an extent of 100, r.x 0 gives x
        // 28 and sets the value to 28, while r.x 150 gives x 178 and sets the value to 78. Only
        // the leading x of r is used.
        BoundedRangeModel vis = getHorizontalVisibility();
        int x = r.x + vis.getValue() - i.left;
        if (x < vis.getValue()) {
            // Show leading edge
            vis.setValue(x);
        } else if (x > vis.getValue() + vis.getExtent()) {
            // Show trailing edge
            vis.setValue(x - vis.getExtent());
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Setting the background after super keeps the color in step with the enabled state;
        // super.setEnabled alone would leave the old color.
        setBackground(enabled ? fEditableColor : fReadonlyColor);
    }

    private void initialize(IGenericServices genericServices, Document initialDoc, String initialText,
            boolean autoSelectWhenFocusGained) {
        // The services are stored first because the broker lookup and setText below both go
        // through them.
        fGenericServices = genericServices;
        fAutoSelectWhenFocusGained = autoSelectWhenFocusGained;

        // Create the focus listener adapter
        addFocusListener(new WilyTextFieldFocusListener());

        // NOTE: Initial document needs 'setDocument' instead
        // of only 'super' to perform listener addition
        if (initialDoc != null) {
            // The document is set before the broker registration below, so the field is registered
            // with its final document in place.
            setDocument(initialDoc);
        }

        // listen for changes anywhere in any children panels
        getTextEditActionBroker().monitorTextComponent(this);

        // set the initial contents if given
        if (initialText != null) {
            // This goes through the overridden setText, so the caret ends at 0 and the start of
            // the text is visible.
            setText(initialText);
        }
    }

    /**
     * Only affects later focus gains, because noticeFocusGained reads the flag at that time.
     */
    public void setAutoSelectWhenFocusGained(boolean autoSelectWhenFocusGained) {
        fAutoSelectWhenFocusGained = autoSelectWhenFocusGained;
    }

    /**
     * Adjusted version to keep caret pointing to pre-string.
     */
    public void setText(String t) {
        // Unmonitor the contents during the set
        getTextEditActionBroker().unmonitorTextComponent(this);
        // While the text is replaced, the field is not registered with the broker.
        super.setText(t);
        // Registering again here also re-registers a field that tearDown has already released.
        getTextEditActionBroker().monitorTextComponent(this);
        // Caret and scroll are reset after every replacement, including restoreState, so long text
        // shows its beginning.
        setCaretPosition(0);
        scrollToBeginningOfText();
    }

    /**
     * Scrolls this component to make the beginning of text on the top visible.
     */
    private void scrollToBeginningOfText() {
        try {
            // modelToView can return null before the field is laid out, in which case nothing
            // scrolls; a bad position is ignored.
            Rectangle rectangle = modelToView(0);
            if (rectangle != null) {
                scrollRectToVisible(rectangle);
            }
        } catch (BadLocationException e) {
            // Do nothing
        }
    }

    public boolean autoSelectWhenFocusGained() {
        return fAutoSelectWhenFocusGained;
    }

    public Object getObjectValue() {
        return getText();
    }

    /**
     * The field holds text only, so asking for a number always throws ClassCastException.
     */
    public Number getNumberValue() {
        throw new ClassCastException();
    }

    /**
     * The text stored is value.toString(), so a null value throws NullPointerException.
     */
    public void setObjectValue(Object value) {
        setText(value.toString());
    }

    public void IStateSaver_saveState(Map stateContainer, String keyPrefix) {
        // The key is keyPrefix plus the contents key; with prefix dlg. it is
        // dlg.WilyTextField_Contents, and a restore must use the same prefix.
        stateContainer.put(keyPrefix + getContentsStateKey(), getText());
    }

    public void IStateSaver_restoreState(Map stateContainer, String keyPrefix) {
        // A missing key gives null, which is passed to setText; a value under the key that is not
        // a String throws ClassCastException.
        setText((String) stateContainer.get(keyPrefix + getContentsStateKey()));

    }

    public void IValidatable_validate() throws ValidationException {
        // Passes 0 as the constraint set, and ValidationUtilities decides whether that requires
        // contents.
        IValidatable_validate(0);
    }

    public void IValidatable_validate(int validationConstraints) throws ValidationException {
        // Check for contents
        if (ValidationUtilities.validationRequiresContents(validationConstraints)) {
            // An empty text is rejected only when the constraints ask for contents; otherwise any
            // text passes.
            if (StringUtils.isEmpty(getText())) {
                throw new ValidationNoContentsException();
            }
        }
    }

    /**
     * Called by the inner focus listener; subclasses can override this and noticeFocusLost. Text
     * is selected only when auto-select was turned on, and it is off by default.
     */
    protected void noticeFocusGained() {
        if (autoSelectWhenFocusGained()) {
            selectAll();
        }
   }

    protected void noticeFocusLost() {

    }

    /**
     * Adjusted version to keep focus at start of string if necessary.
     */
    public void selectAll() {
        // super.selectAll leaves the caret at the end of the text, which can scroll the start out
        // of view; the scroll below brings the start back while keeping the selection.
        super.selectAll();

        // Keep start of string visible
        scrollToBeginningOfText();
    }

    /**
     * Stops monitoring this text field.
     */
    public void tearDown() {
        // Stop monitoring
        getTextEditActionBroker().unmonitorTextComponent(this);
    }

    /**
     * Forwards focus events to the overridable notice methods; initialize adds it once per field.
     */
    private class WilyTextFieldFocusListener implements FocusListener {
        public void focusGained(FocusEvent focusEvent) {
            noticeFocusGained();
        }

        public void focusLost(FocusEvent focusEvent) {
            noticeFocusLost();
        }
    }

}
