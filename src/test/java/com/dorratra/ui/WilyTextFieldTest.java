/*
 * Tests WilyTextField through the broker in TestServices, whose change listener counts edits. The
 * tests cover saving and restoring state, selecting on focus, the background when disabled,
 * tearDown, and the contents-required validation flag.
 */
package com.dorratra.ui;

import static com.dorratra.util.validate.KValidationConstants.kValidationRequiresContents;
import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.util.validate.ValidationNoContentsException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Map;
import javax.swing.UIManager;
import javax.swing.text.PlainDocument;
import org.junit.jupiter.api.Test;

class WilyTextFieldTest {
    @Test
    void keepsStateSelectsOnFocusGreysWhenDisabledAndCountsOnlyUserEdits() {
        TestServices services = new TestServices();
        int[] edits = {0};
        // Each change event the broker reports adds one to edits.
        services.broker.addChangeListener(e -> edits[0]++);
        WilyTextField f = new WilyTextField(services, new PlainDocument(), "initial", 10);
        assertEquals("initial", f.getText());
        Map state = new HashMap();
        // State is stored under the key prefix "p."; restoring resets the text to "initial"
        // without raising the edit count.
        f.IStateSaver_saveState(state, "p.");
        // A replaceSelection counts as a user edit, so the count goes to 1.
        f.replaceSelection("typed ");
        assertEquals(1, edits[0]);
        f.IStateSaver_restoreState(state, "p.");
        assertEquals("initial", f.getText());
        assertEquals(1, edits[0]);

        f.setAutoSelectWhenFocusGained(true);
        // Focus events are delivered straight to the listeners, so no real keyboard focus is
        // needed.
        for (FocusListener l : f.getFocusListeners()) {
            l.focusGained(new FocusEvent(f, FocusEvent.FOCUS_GAINED));
        }
        assertEquals("initial", f.getSelectedText());

        f.setEnabled(false);
        // Compares RGB values, because the UIManager colour and the field's colour may be
        // different Color classes that equals would not match.
        assertEquals(UIManager.getColor("TextField.inactiveBackground").getRGB(), f.getBackground().getRGB());
        f.setEnabled(true);
        assertEquals(UIManager.getColor("TextField.background").getRGB(), f.getBackground().getRGB());

        // After tearDown, further edits no longer reach the broker's listener.
        f.tearDown();
        f.replaceSelection("x");
        assertEquals(1, edits[0]);
    }

    @Test
    void contentsAreRequiredOnlyWhenTheFlagIsSet() throws Exception {
        WilyTextField f = new WilyTextField(new TestServices(), 5);
        // An empty field passes with no flags or with an unrelated bit set;
        // kValidationRequiresContents makes it throw, even when combined with other bits.
        f.IValidatable_validate();
        f.IValidatable_validate(0x100);
        assertThrows(ValidationNoContentsException.class, () -> f.IValidatable_validate(kValidationRequiresContents | 0x100));
        f.setText("a");
        f.IValidatable_validate(kValidationRequiresContents);
    }
}
