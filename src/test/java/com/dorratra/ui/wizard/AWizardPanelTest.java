/*
 * Runs a two-page AWizard whose pages validate a WilyTextField and save and restore its text. The
 * test checks that next refuses an invalid page and reports the problem, except for a
 * SilentWizardValidationException. It checks that previous restores the earlier page's saved text
 * and that leaving the last page calls finished with the next state.
 */
package com.dorratra.ui.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.ui.TestServices;
import com.dorratra.ui.WilyTextField;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.util.validate.ValidationNoContentsException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import org.junit.jupiter.api.Test;

class AWizardPanelTest {
    /**
     * Counts its runs so the test can see that the last page's action ran exactly once.
     */
    static class CountingAction extends AbstractAction implements IExtendedAction {
        int runs;
        public void actionPerformed(ActionEvent e) { runs++; }
    }

    static class Page extends AWizardPanel {
        /**
         * Field initialisers run after super(w), so getGenericServices() can already reach the
         * wizard's services here.
         */
        final WilyTextField field = new WilyTextField(getGenericServices(), 10);
        ValidationException failure;
        Page(AWizard w) { super(w); }
        public String getTitle() { return "page"; }
        public String getAccessibleName() { return "page"; }
        public void IStateSaver_saveState(Map s, String k) { field.IStateSaver_saveState(s, k); }
        public void IStateSaver_restoreState(Map s, String k) { field.IStateSaver_restoreState(s, k); }
        /**
         * A failure set by the test is thrown before the field check; otherwise the field must not
         * be empty.
         */
        public void IValidatable_validate(int c) throws ValidationException {
            if (failure != null) throw failure;
            field.IValidatable_validate(kValidationRequiresContents);
        }
        protected IExtendedAction getStateAction() { return new CountingAction(); }
        protected String getNextState() { return "done"; }
    }

    @Test
    void pageIsValidatedKeepsItsStateAndHandsOverAtTheEnd() {
        List told = new ArrayList();
        String[] finished = {null};
        // Records each reported validation problem and the state name passed to finished.
        AWizard wizard = new AWizard(new TestServices()) {
            public void notifyUserOfValidationProblem(ValidationException e) { told.add(e); }
            protected void finished(String nextState) { finished[0] = nextState; }
        };
        Page one = new Page(wizard), two = new Page(wizard);
        wizard.addPanel(one);
        wizard.addPanel(two);

        // With page one empty, next returns false, reports a ValidationNoContentsException and
        // stays on page one.
        assertFalse(wizard.next());
        assertTrue(told.get(0) instanceof ValidationNoContentsException);
        assertSame(one, wizard.getCurrentPanel());
        one.field.setText("a");
        assertTrue(wizard.next());
        assertSame(two, wizard.getCurrentPanel());
        // The change made after leaving page one is undone by previous, which restores the saved
        // "a".
        one.field.setText("changed");
        wizard.previous();
        assertEquals("a", one.field.getText());
        wizard.next();

        two.field.setText("b");
        // A SilentWizardValidationException blocks next without being reported, so told stays at
        // one entry and finished is not called.
        two.failure = new SilentWizardValidationException();
        assertFalse(wizard.next());
        assertEquals(1, told.size());
        assertNull(finished[0]);
        two.failure = null;
        // Passing the last page calls finished with "done" and runs the page's action once.
        assertTrue(wizard.next());
        assertEquals("done", finished[0]);
        assertEquals(1, ((CountingAction) two.getAction()).runs);
    }
}
