/*
 * Builds a wizard around a card layout: panels are added in order, each under its index as the
 * card name, and a current index selects which one is shown. Next validates the panel, saves its
 * state and moves on, or on the last panel runs the panel's action and calls finished. Back saves
 * the panel's state, moves back and restores the earlier panel's saved state. All panels share one
 * state map, each under its own index prefix such as "0." or "1.".
 */
package com.dorratra.ui.wizard;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.Messages;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.util.validate.ValidationException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A wizard: shows its panels one at a time, with the current panel's title above and Back/Next
 * buttons below. Leaving a panel saves its state into a map shared by all panels, under the
 * prefix "index."; coming back restores it. Next validates the panel first and stays on it when
 * validation fails. Next on the last panel ends the wizard: the panel's action runs, and its next
 * state is handed to finished.
 */
public abstract class AWizard extends JPanel {
    private static final long serialVersionUID = 1L;

    private final IGenericServices fGenericServices;

    /**
     * Shared by every panel. Keys are told apart only by the index prefix, so each panel has to
     * write only under the prefix it is given.
     */
    private final Map fStates = new HashMap();

    private final ArrayList fPanels = new ArrayList();

    private final CardLayout fCards = new CardLayout();

    private final JPanel fPanelArea = new JPanel(fCards);

    private final JLabel fTitle = new JLabel();

    /**
     * -1 until the first panel is added; getCurrentPanel, next and previous need at least one
     * panel.
     */
    private int fCurrent = -1;

    protected AWizard(IGenericServices genericServices) {
        super(new BorderLayout());
        fGenericServices = genericServices;
        JButton previous = new JButton(Messages.getString("AWizard.Previous")); //$NON-NLS-1$
        previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previous();
            }
        });
        JButton next = new JButton(Messages.getString("AWizard.Next")); //$NON-NLS-1$
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(previous);
        buttons.add(next);
        add(fTitle, BorderLayout.NORTH);
        add(fPanelArea, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public IGenericServices getGenericServices() {
        return fGenericServices;
    }

    /** Adds a panel after the others; the first one added is shown. */
    public void addPanel(AWizardPanel panel) {
        fPanels.add(panel);
        // The card name is the panel's index, the same string that showPanel later asks CardLayout
        // for.
        fPanelArea.add(panel, String.valueOf(fPanels.size() - 1));
        if (fCurrent < 0) {
            showPanel(0);
        }
    }

    public AWizardPanel getCurrentPanel() {
        // ArrayList.get(-1) throws, so this fails if no panel has been added yet.
        return (AWizardPanel) fPanels.get(fCurrent);
    }

    /**
     * Validates the current panel and moves on, or ends the wizard after the last panel.
     *
     * @return false when the panel did not pass validation
     */
    public boolean next() {
        AWizardPanel panel = getCurrentPanel();
        try {
            // A failure returns false with the panel still shown and its state not saved; nothing
            // is shown to the user from here.
            panel.performValidation();
        } catch (ValidationException e) {
            return false;
        }
        // Saved under the current index before the index changes, for example under "2." for the
        // third panel.
        panel.IStateSaver_saveState(fStates, fCurrent + "."); //$NON-NLS-1$
        // Moving forward does not restore the next panel's saved state; only previous does that.
        if (fCurrent < fPanels.size() - 1) {
            showPanel(fCurrent + 1);
            return true;
        }
        // On the last panel, the action runs before finished, and the wizard stays on this panel.
        IExtendedAction action = panel.getAction();
        if (action != null) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        }
        finished(panel.getNextState());
        return true;
    }

    /** Goes back to the previous panel, restoring the state it had when it was left. */
    public void previous() {
        if (fCurrent > 0) {
            // Going back skips validation, so the panel's state is saved as it is.
            getCurrentPanel().IStateSaver_saveState(fStates, fCurrent + "."); //$NON-NLS-1$
            showPanel(fCurrent - 1);
            // Restored after showPanel has set fCurrent, so the prefix is the earlier panel's. For
            // example, leaving panel 2 saves under "2." and restores from "1.".
            getCurrentPanel().IStateSaver_restoreState(fStates, fCurrent + "."); //$NON-NLS-1$
        }
    }

    private void showPanel(int index) {
        fCurrent = index;
        AWizardPanel panel = getCurrentPanel();
        // aboutToShow runs before the title is read and before the card becomes visible.
        panel.aboutToShow();
        fTitle.setText(panel.getTitle());
        fCards.show(fPanelArea, String.valueOf(index));
    }

    /** Tells the user why the current panel cannot be left. */
    public void notifyUserOfValidationProblem(ValidationException e) {
        // When the exception has no message, a generic localized text is used.
        String message = e.getMessage() != null ? e.getMessage() : Messages.getString("AWizard.InvalidInput"); //$NON-NLS-1$
        JOptionPane.showMessageDialog(this, message, Messages.getString("AWizard.ValidationProblemTitle"), //$NON-NLS-1$
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Called when the wizard ends, with the last panel's next state (null means none).
     */
    protected abstract void finished(String nextState);
}
