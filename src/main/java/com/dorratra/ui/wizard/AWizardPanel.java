package com.dorratra.ui.wizard;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.util.IStateSaver;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.validate.IValidatable;
import com.dorratra.util.validate.KValidationConstants;
import com.dorratra.util.validate.ValidationException;

import java.util.Map;

import javax.swing.JPanel;

/** 
 *
 * This is the base class for panels of wizards.
 *
 * @see AWizard
 * @see IStateSaver
 *
 */
public abstract class AWizardPanel extends JPanel
                                   implements IStateSaver,
                                              IValidatable, KValidationConstants
{

    private AWizard fWizard;

    private IExtendedAction fStateAction;


    protected AWizardPanel (AWizard wizard)
    {
        super ();

        // getStateAction runs here, before any subclass field initializer or constructor body, so
        // an override must not depend on subclass fields. Its result is stored once and never
        // fetched again.
        fWizard = wizard;

        // exercise next code only upon creation
        fStateAction = getStateAction ();
    }


    /**
     * Gets a reference to the application's Services object.
     *
     * @return      application's generic services object
     **/
    protected IGenericServices getGenericServices()
    {
        // This depends on the wizard passed to the constructor.
        return getWizard().getGenericServices();
    }


    /**
     * Gets a reference to the application's String-localizer object.
     *
     * @return      application's string-localizer object
     **/
    protected IStringLocalizer getStringLocalizer()
    {
        return getGenericServices().IGenericServices_getStringLocalizer ();
    }


    /**
     * Gets the title of the panel, to be used as the title of the wizard dialog.
     *
     * @return      the title of the panel
     **/
    public abstract String getTitle();


    /**
     * @see IStateSaver#IStateSaver_saveState
     */

    public abstract void IStateSaver_saveState (Map aStates, String aKey);


    /**
     * @see IStateSaver#IStateSaver_restoreState
     */
    public abstract void IStateSaver_restoreState (Map aStates, String aKey);


    public abstract String getAccessibleName ();


    /**
     * Called by the Wizard to obtain the next state to invoke upon completion
     * of the wizard's operation.
     *
     * @return      the action state to invoke, null means none
     **/
    protected String getNextState()
    {
        return null;
    }


    /**
     * Called by the wizard before it is displayed to the user.
     **/
    protected void aboutToShow()
    {
    }

    /**
     * Gets the action associated with this wizard page; obtained once upon creation.
     **/
    protected IExtendedAction getStateAction()
    {
        return null;
    }

    protected Boolean getPreviousEnabled ()
    {
        return null;
    }


    protected Boolean getNextEnabled ()
    {
        return null;
    }


    protected Boolean getCancelEnabled ()
    {
        return null;
    }


    protected Boolean getHelpEnabled ()
    {
        return null;
    }
    

    protected String getPreviousText ()
    {
        return null;
    }


    protected String getNextText ()
    {
        return null;
    }


    protected String getCancelText ()
    {
        return null;
    }


    protected String getHelpText ()
    {
        return null;
    }

    
    protected int getPreviousMnemonic ()
    {
        return -1;
    }

    
    protected int getNextMnemonic ()
    {
        return -1;
    }

    
    protected int getCancelMnemonic ()
    {
        return -1;
    }

    
    protected int getHelpMnemonic ()
    {
        return -1;
    }


    protected int getDefaultButtonIndex()
    {
        return 0;
    }


    void performValidation () throws ValidationException
    {
        // The silent exception is caught first so that it reaches the caller without the user
        // being notified. It must stay ahead of the general ValidationException catch.
        try {
            IValidatable_validate ();
        }
        catch ( SilentWizardValidationException swve ) {
            throw swve;
        }
        catch ( ValidationException ave ) {
            // The user is told of the problem, and the exception is still rethrown so the caller
            // stops.
            fWizard.notifyUserOfValidationProblem ( ave );
            throw ave;
        }
    }

    @Override
    public void IValidatable_validate ()
        throws ValidationException
    {
        // Delegates with a constraints value of 0.
        IValidatable_validate( 0 );
    }


    /**
     * By default this accepts everything, so a panel passes validation unless it overrides this
     * method.
     */
    @Override
    public void IValidatable_validate ( int validationConstraints )
        throws ValidationException
    {
    }

    /**
     * Returns the action captured in the constructor. Later results of getStateAction are never
     * seen here.
     */
    IExtendedAction getAction ()
    {
        return fStateAction;
    }


    protected AWizard getWizard ()
    {
        return fWizard;
    }

}
