/*
 * Second wizard page: it offers a new configuration, opening an existing XML configuration file,
 * or leaving the program. Its state lives in the shared configData map, read and written through
 * ConfigDataHelper, so going back to PlatformPagePanel and forward again keeps the mode and the
 * opened file. On Next, the new path empties the data-source list and forgets the file. The modify
 * path lets the user pick an XML file, parses it to a DOM, and passes it to
 * ConfigFileHelper.parseDocument alongside a temporary helper that can ask about a backup and make
 * one. Success on either path moves on to DataSourceListPagePanel; cancelling or any failure
 * leaves the user on this page.
 */
package com.dorratra.rave.ui.config;

import com.dorratra.rave.ui.config.ds.DataSourceListPagePanel;
import com.dorratra.rave.ui.config.ds.UserCancelledException;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;
import com.dorratra.rave.ui.config.helpers.IDocumentParserHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.XMLFileFilter;
import com.dorratra.ui.swing.WilyButtonGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class StartingPagePanel extends APagePanel implements ActionListener {
    /**
	 * <code>serialVersionUID</code> The serial version id
	 */
	private static final long serialVersionUID = -6196475995872942428L;
	/**
	 * These buttons exist only after initUI has run; every other method here reads them.
	 */
	private JRadioButton createNewRadioButton;
	private JRadioButton modifyExistingRadioButton;
	private JRadioButton exitWizardRadioButton;

    public StartingPagePanel( TitlePanel titlePanel,
            ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer ) {
        super( titlePanel, buttonBarPanel, configData, pageContainer );
    }

    /**
     * Left alignment on each button keeps the column flush in the Y-axis BoxLayout.
     */
    public void initUI() {
        BoxLayout layout = new BoxLayout( this, BoxLayout.Y_AXIS );
        setLayout( layout );

        createNewRadioButton = new JRadioButton( Messages.getString("StartingPagePanel.CreateNewConfig")); //$NON-NLS-1$
        createNewRadioButton.addActionListener( this );
        createNewRadioButton.setAlignmentX( JComponent.LEFT_ALIGNMENT );
        
        modifyExistingRadioButton = new JRadioButton( Messages.getString("StartingPagePanel.ModifyExistingConfig")); //$NON-NLS-1$
        modifyExistingRadioButton.addActionListener( this );
        modifyExistingRadioButton.setAlignmentX( JComponent.LEFT_ALIGNMENT );
        
        exitWizardRadioButton = new JRadioButton( Messages.getString("Generic.ExitWizard")); //$NON-NLS-1$
        exitWizardRadioButton.addActionListener( this );
        exitWizardRadioButton.setAlignmentX( JComponent.LEFT_ALIGNMENT );

        // Create-new is the group's starting selection, but initState replaces it with the mode
        // stored in configData.
        WilyButtonGroup buttonGroup = new WilyButtonGroup();
        buttonGroup.add( createNewRadioButton );
        buttonGroup.add( modifyExistingRadioButton );
        buttonGroup.add( exitWizardRadioButton );
        buttonGroup.setSelected( createNewRadioButton.getModel(), true );

        add( createNewRadioButton );
        add( modifyExistingRadioButton );
        add( exitWizardRadioButton );
    }

    public void initTooltips() {
    	createNewRadioButton.setToolTipText( Messages.getString("StartingPagePanel.CreateNewConfig")); //$NON-NLS-1$
        modifyExistingRadioButton.setToolTipText( Messages.getString("StartingPagePanel.ModifyExistingConfig")); //$NON-NLS-1$
        exitWizardRadioButton.setToolTipText( Messages.getString("Generic.ExitWizard")); //$NON-NLS-1$
    }

    public void initState() {
        titlePanel.setInformationLabelText( Messages.getString("Generic.PleaseSelectOption")); //$NON-NLS-1$
        // The button bar is set to the value 13 both for visible and enabled buttons;
        // actionPerformed returns to the same value when a non-exit choice is clicked.
        buttonBarPanel.setVisibleButtons( 13 );
        buttonBarPanel.setEnabledButtons( 13 );
        buttonBarPanel.setFocusedButton( ButtonBarPanel.NEXT );

        // Reading the mode from configData makes a return visit show whichever path last completed
        // successfully.
        if( ConfigDataHelper.isModifying(configData) ) {
            modifyExistingRadioButton.setSelected( true );
        } else {
            createNewRadioButton.setSelected( true );
        }
    }

    /**
     * A new PlatformPagePanel is built on the same shared objects, and its initState reselects the
     * platform from the static flag.
     */
    public void backPressed() {
        pageContainer.setCurrentPage( new PlatformPagePanel( titlePanel,
                buttonBarPanel, configData, pageContainer )
                );
    }

    public void nextPressed() {
        if( createNewRadioButton.isSelected() ) {
            // The list is emptied in place rather than replaced, so the list object already stored
            // in configData is the one that ends up empty; a null list is left alone.
            ArrayList dataSources = ConfigDataHelper.getDataSourcesList(configData);
            // if we were modifying a file then creating a new one, and we went back and forth
            // between New and Modify, then the next time we do this, it will still contain data
            if ( dataSources != null ) {
                dataSources.clear();
            }
            // Clearing the modifying flag and the stored file makes the next visit to this page
            // select create-new and open the file chooser without a starting location.
            ConfigDataHelper.setIsModifying( configData, Boolean.FALSE );
            ConfigDataHelper.removeConfigFile( configData );
            
            pageContainer.setCurrentPage( new DataSourceListPagePanel(titlePanel, buttonBarPanel, configData, pageContainer) );
        }

        if( modifyExistingRadioButton.isSelected() ) {
            File configFile = ConfigDataHelper.getConfigFile(configData);
            // With a file stored from an earlier visit, the chooser opens there; JFileChooser uses
            // a file's parent directory as its starting folder.
            JFileChooser chooser = null;
            if( configFile != null ) {
                chooser = new JFileChooser( configFile );
            } else {
                chooser = new JFileChooser();
            }
            // XML only filter for the chooser
            XMLFileFilter xmlFilter = new XMLFileFilter();
            chooser.addChoosableFileFilter( xmlFilter );
            chooser.setFileFilter( xmlFilter );
            
            chooser.setMultiSelectionEnabled( false );
            chooser.setDialogTitle( Messages.getString("StartingPagePanel.OpenConfig")); //$NON-NLS-1$
            // Any result other than APPROVE_OPTION, such as cancelling or closing the dialog,
            // skips the whole block, so nothing changes and the page stays put.
            int result = chooser.showOpenDialog( this );
            if( result == JFileChooser.APPROVE_OPTION ) {
                configFile = chooser.getSelectedFile();
                // The file is recorded before parsing, so it stays in configData even when the
                // read or the parse below fails.
                ConfigDataHelper.setConfigFile( configData, configFile );

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                try {
                    // external entities are not resolved
                    factory.setFeature( "http://xml.org/sax/features/external-general-entities", false ); //$NON-NLS-1$
                    factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false ); //$NON-NLS-1$
                    builder = factory.newDocumentBuilder();
                } catch( ParserConfigurationException e ) {
                    JOptionPane.showMessageDialog( this,
                    		Messages.getString("Generic.ErrorCreatingDoucmentBuilder"), //$NON-NLS-1$
                    		Messages.getString("Generic.Error"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE );
                    e.printStackTrace();
                    return;
                }
                Document document;
                try {
                    // Parse and I/O failures both end on the same dialog and return, before the
                    // modifying flag is set.
                    document = builder.parse( configFile );
                } catch( SAXException e ) {
                    JOptionPane.showMessageDialog( this,
                            Messages.getString("StartingPagePanel.ErrorReadingConfigFile"), //$NON-NLS-1$
                            Messages.getString("Generic.Error"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE );
                    e.printStackTrace();
                    return;
                } catch( IOException e ) {
                    JOptionPane.showMessageDialog( this,
                            Messages.getString("StartingPagePanel.ErrorReadingConfigFile"), //$NON-NLS-1$
                            Messages.getString("Generic.Error"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE );
                    return;
                }

                // parse the document, offering a backup if it is from an older version
                try {
                    final File cf = configFile;
                    // The helper is stored in configData only for the duration of the
                    // parseDocument call; the finally below clears it again.
                    configData
                            .put( ConfigDataHelper.DOCUMENT_PARSER_HELPER,
                                    new IDocumentParserHelper() {
                                        // Each trip through Next builds a new helper, so this flag
                                        // limits the question to once per opened file.
                                        boolean _alreadyHandled = false;

                                        public int getConvertFileOption(
                                                String oldVersion ) {
                                            // only want to show the option once,
                                            // later calls go on without a backup
                                            if( _alreadyHandled ) {
                                                // NO_OPTION is the same value as picking the second
                                                // button, so later calls act as if the user declined
                                                // the backup.
                                                return JOptionPane.NO_OPTION;
                                            }                                            
                                            Object[] options = {Messages.getString("StartingPagePanel.CreateBackup"), //$NON-NLS-1$
                                            						Messages.getString("StartingPagePanel.DontCreateBackup"), //$NON-NLS-1$
                                            						Messages.getString("Generic.Cancel")}; //$NON-NLS-1$
                                            String[] msg = {Messages.getString("StartingPagePanel.IsPreviousVersion", oldVersion), //$NON-NLS-1$
                                            		Messages.getString("StartingPagePanel.IsPreviousVersion3"), //$NON-NLS-1$
                                            		Messages.getString("StartingPagePanel.IsPreviousVersion4")}; //$NON-NLS-1$                                            
                                            // showOptionDialog returns the index of the chosen
                                            // option: 0 for backup, 1 for no backup, 2 for cancel.
                                            // Those indexes equal YES_OPTION, NO_OPTION and
                                            // CANCEL_OPTION, and CLOSED_OPTION comes back if the
                                            // dialog is closed. The three message strings are
                                            // shown as separate lines.
                                            int n = JOptionPane
                                                    .showOptionDialog(
                                                            StartingPagePanel.this,
                                                            msg,
                                                            Messages.getString("StartingPagePanel.OlderPreviousVersion"), //$NON-NLS-1$
                                                            JOptionPane.YES_NO_CANCEL_OPTION,
                                                            JOptionPane.QUESTION_MESSAGE,
                                                            null, options,
                                                            options[2]// default to cancel
                                                            );
                                            // The flag is set whatever the answer was, including
                                            // cancel or a closed dialog.
                                            _alreadyHandled = true;
                                            return n;
                                        }

                                        public void createBackup() {
                                            FileReader in = null;
                                            FileWriter out = null;
                                            try {
                                                // The backup sits beside the original with ".bak"
                                                // appended, for example /cfg/app.xml becomes
                                                // /cfg/app.xml.bak. FileWriter truncates any file
                                                // already at that path.
                                                String backupName = cf
                                                        .getAbsolutePath()
                                                        + ".bak"; //$NON-NLS-1$
                                                File outputFile = new File(
                                                        backupName );
                                                in = new FileReader(
                                                        cf );
                                                out = new FileWriter(
                                                        outputFile );
                                                int c;

                                                // The copy goes one character at a time through the
                                                // default charset reader and writer; read returns -1
                                                // at end of file.
                                                while( (c = in.read()) != -1 )
                                                    out.write( c );

                                                in.close();
                                                out.close();
                                            } catch( FileNotFoundException fnfe ) {
                                                // Backup errors are shown, and parsing carries on
                                                // without a backup.
                                                fnfe.printStackTrace();
                                                JOptionPane.showMessageDialog( StartingPagePanel.this, Messages.getString("StartingPagePanel.BackupFailed", fnfe.getMessage()), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$ //$NON-NLS-2$
                                            } catch( IOException ioe ) {
                                                ioe.printStackTrace();
                                                JOptionPane.showMessageDialog( StartingPagePanel.this, Messages.getString("StartingPagePanel.BackupFailed", ioe.getMessage()), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$ //$NON-NLS-2$
                                            } finally {
                                                // Closes what a failed copy left open; closing again is harmless.
                                                try {
                                                    if( in != null ) in.close();
                                                    if( out != null ) out.close();
                                                } catch( IOException ioe ) { }
                                            }
                                        }
                                    } );
                    try {
                        // A UserCancelledException returns without setting the modifying flag, so
                        // the user stays on this page with the newly chosen file recorded.
                        ConfigFileHelper.parseDocument( configData, document );
                    } catch( UserCancelledException uce ) {
                        // user cancelled, do nothing
                        return;
                    } finally {
                        // The finally clears the helper whether parsing succeeds, is cancelled or
                        // throws, so the helper never stays in configData after this call.
                        configData.put( ConfigDataHelper.DOCUMENT_PARSER_HELPER,
                                null );
                    }
                } catch( Exception e ) {
                    // Any other exception from parsing shows its own message text and leaves the
                    // page unchanged; the helper is already cleared by then.
                    JOptionPane.showMessageDialog( this, e.getMessage(),
                    		Messages.getString("Generic.Error"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE );
                    e.printStackTrace();
                    return;
                }

                // The mode becomes modifying only after a complete parse, and this is the only
                // place that sets it to true.
                ConfigDataHelper.setIsModifying( configData, Boolean.TRUE );
                pageContainer
                        .setCurrentPage( new DataSourceListPagePanel(
                                titlePanel, buttonBarPanel, configData,
                                pageContainer ) );
            }
        }

        // This runs after the other two checks; in the create and modify paths the exit button is
        // not the selected one, so it is reached only by an exit choice.
        if( exitWizardRadioButton.isSelected() ) {
            System.exit( 0 );
        }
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
    	Object source = e.getSource();
        if( source == createNewRadioButton || source == modifyExistingRadioButton ) {
            buttonBarPanel.setEnabledButtons( 13 );
        } else if( source == exitWizardRadioButton ) {
            // Choosing exit narrows the enabled buttons to EXIT, the same value the platform page
            // uses for its exit choice.
            buttonBarPanel.setEnabledButtons( ButtonBarPanel.EXIT );
        }
    }
}
