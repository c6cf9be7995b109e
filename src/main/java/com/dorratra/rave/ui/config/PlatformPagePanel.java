/*
 * First wizard page: it offers a .NET platform, a Java platform or leaving the program, as three
 * radio buttons in one vertical column. initUI creates the buttons, so it has to run before
 * initTooltips, initState and actionPerformed, which all use them. initState restores the earlier
 * choice from the static ConfigFileWizard.isDotNet flag. nextPressed writes the choice back to
 * that flag, then hands the same title panel, button bar, config map and container to a new
 * StartingPagePanel. Clicking a radio button only changes which button-bar buttons are enabled;
 * nothing is stored until Next.
 */
package com.dorratra.rave.ui.config;

import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.ui.swing.WilyButtonGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JRadioButton;

public class PlatformPagePanel extends APagePanel implements ActionListener {
    /**
	 * <code>serialVersionUID</code> The serial version id
	 */
	private static final long serialVersionUID = -6196475995872942428L;
	private JRadioButton exitWizardRadioButton;
	private JRadioButton javaRadioButton;
	private JRadioButton dotNetRadioButton;

    public PlatformPagePanel( TitlePanel titlePanel,
            ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer ) {
        super( titlePanel, buttonBarPanel, configData, pageContainer );
    }

    public void initUI() {
        BoxLayout layout = new BoxLayout( this, BoxLayout.Y_AXIS );
        setLayout( layout );

        dotNetRadioButton = new JRadioButton( Messages.getString("PlatformPagePanel.DotNetPlatform")); //$NON-NLS-1$
        dotNetRadioButton.addActionListener( this );
        
        javaRadioButton = new JRadioButton( Messages.getString("PlatformPagePanel.JavaPlatform")); //$NON-NLS-1$
        javaRadioButton.addActionListener( this );

        exitWizardRadioButton = new JRadioButton( Messages.getString("Generic.ExitWizard")); //$NON-NLS-1$
        exitWizardRadioButton.addActionListener( this );

        // All three buttons join one group, and the .NET button starts selected in the group's
        // model; when initState runs, it selects the button from the shared flag instead.
        WilyButtonGroup buttonGroup = new WilyButtonGroup();
        buttonGroup.add( dotNetRadioButton );
        buttonGroup.add( javaRadioButton );
        buttonGroup.add( exitWizardRadioButton );
        buttonGroup.setSelected( dotNetRadioButton.getModel(), true );

        add( dotNetRadioButton );
        add( javaRadioButton );
        add( exitWizardRadioButton );
    }

    public void initTooltips() {
    	dotNetRadioButton.setToolTipText( Messages.getString("PlatformPagePanel.CreateOrModifyDotNet")); //$NON-NLS-1$
    	javaRadioButton.setToolTipText( Messages.getString("PlatformPagePanel.CreateOrModifyJava")); //$NON-NLS-1$
        exitWizardRadioButton.setToolTipText( Messages.getString("Generic.ExitWizard")); //$NON-NLS-1$
    }

    /**
     * The button bar is reset to the value 5 both for visible and enabled buttons, whatever was
     * chosen on this page before.
     */
    public void initState() {
        titlePanel.setInformationLabelText( Messages.getString("Generic.PleaseSelectOption")); //$NON-NLS-1$
        buttonBarPanel.setVisibleButtons( 5 );
        buttonBarPanel.setEnabledButtons( 5 );
        buttonBarPanel.setFocusedButton( ButtonBarPanel.NEXT );

        // The selection comes from the static flag rather than from configData, so coming back
        // from StartingPagePanel shows the platform picked last time.
        if( ConfigFileWizard.isDotNet ) {
        	dotNetRadioButton.setSelected( true );
        } else {
        	javaRadioButton.setSelected( true );
        }
    }

    public void nextPressed() {
        // Exit is checked first, so the program ends before the flag is touched or another page is
        // built.
        if( exitWizardRadioButton.isSelected() ) {
            System.exit( 0 );
        }

        // The flag is true only for .NET; any non-exit choice other than .NET is stored as Java.
        ConfigFileWizard.isDotNet =  dotNetRadioButton.isSelected();
        pageContainer.setCurrentPage( new StartingPagePanel( titlePanel,
                buttonBarPanel, configData, pageContainer ) );
    }

    public void exitPressed() {
        System.exit( 0 );
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed( ActionEvent e ) {
    	// Choosing a platform restores the full value 5 of enabled buttons. Choosing exit narrows
    	// it to EXIT, so an earlier exit click is undone when a platform is picked again.
    	Object source = e.getSource();
        if( source == dotNetRadioButton || source == javaRadioButton ) {
            buttonBarPanel.setEnabledButtons( 5 );
        } else if( source == exitWizardRadioButton ) {
            buttonBarPanel.setEnabledButtons( ButtonBarPanel.EXIT );
        }
    }
}
