package com.dorratra.rave.ui.config.ds.common;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A concrete implementation of APagePanel which prompts the user to enter information for
 * an ExcludeElement.  
 */
public class ExcludeElementPagePanel extends APagePanel{

    private static final long serialVersionUID = 8690125790654224225L;
    
    /**
     * Key for the ExcludeElement being modified, stored in the data of the current data source.
     */
    public static final String MODIFYING_EXCLUDE_ELEMENT = Messages.getString("ExcludeElementPagePanel.MODIFYING_EXCLUDE_ELEMENT"); //$NON-NLS-1$
    
    private JPanel viewport;
    private JLabel excludePatternLabel;
    private JTextField excludePatternTextField;
    private JSeparator separator;
    private JLabel includePatternLabel;
    private JButton addIncludePatternButton;
    /**
     * Holds the include-pattern text fields in the same order as their rows in the layout.
     * RemoveAction works out a field's rows from its index here.
     */
    private ArrayList includePatternTextComponentsList;
    /**
     * The number of layout rows that exist before the first include pattern. It is set once at the
     * end of initUI.
     */
    private int rowOffset;
    private FormLayout formLayout;
    private String storageKey;
    /**
     * True when the page opened on an element stored under MODIFYING_EXCLUDE_ELEMENT. nextPressed
     * then edits that object instead of adding a new one.
     */
    private boolean isModifying;
    /**
     * The list page this page was opened from, or null if the previous page was of another type.
     */
    private AExcludeElementsListPagePanel cachedListPanel;
    
    /**
     * Creates a ExcludeElementPagePanel object.
     * 
     * @param pnlTitle TitlePanel used for this page.
     * @param buttonBarPanel ButtonBarPanel used for this page.
     * @param data HashMap that stores all user the information specified this page and
     * maintains all state for this Rave configuration session.
     * @param pageContainer The container this page panel will be added to (ex. WizardPanel or ASidebarPanel).
     * @param storageKey Key value where the list of ExcludeElement objects will be stored inside of the
     * data of the current data source.
     */
    public ExcludeElementPagePanel(TitlePanel pnlTitle, ButtonBarPanel buttonBarPanel, HashMap data, IPageContainer pageContainer, String storageKey) {

        super(pnlTitle, buttonBarPanel, data, pageContainer);
        this.storageKey = storageKey;
    }
    
    /**
     * Initializes all of the UI controls in this panel.
     */
    public void initUI () {
        
        // Captured once here. Next and Back use getLastPage() only when the previous page was not
        // a list page.
        APagePanel lastPanel = pageContainer.getLastPage();
        if (lastPanel instanceof AExcludeElementsListPagePanel) {
            cachedListPanel = (AExcludeElementsListPagePanel)lastPanel;
        }
        
        //the content panel is wrapped in a scroll pane, acting as a viewport
        setLayout(new BorderLayout());
        viewport = new JPanel();
        JScrollPane scrollPane = new JScrollPane(viewport);
        add(scrollPane, BorderLayout.CENTER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        
        includePatternTextComponentsList = new ArrayList();

        //use a FormLayout with its column and row specs
        formLayout = new FormLayout(Messages.getString("ExcludeElementPagePanel.FormLayoutAppendRowHFormLayoutH"), Messages.getString("ExcludeElementPagePanel.FormLayoutAppendRowHFormLayoutV")); //$NON-NLS-1$ //$NON-NLS-2$
        viewport.setLayout(formLayout);
        CellConstraints cc = new CellConstraints();

        excludePatternLabel = new JLabel(Messages.getString("Generic.ExcludePatternColon")); //$NON-NLS-1$
        excludePatternTextField = new JTextField();
        viewport.add(this.excludePatternLabel, cc.xy(2, 2));
        viewport.add(this.excludePatternTextField, cc.xyw(4,2, 2));

        separator = new JSeparator(SwingConstants.HORIZONTAL);
        viewport.add(separator, cc.xyw(2, 4, 7));

        includePatternLabel = new JLabel(Messages.getString("ExcludeElementPagePanel.IncludePatterns")); //$NON-NLS-1$
        addIncludePatternButton = new JButton(new AddNewAction());

        viewport.add(includePatternLabel, cc.xy(2, 6));
        viewport.add(addIncludePatternButton, cc.xy(4,6));
        
        // Read after the fixed rows are added and before any include pattern is appended.
        // RemoveAction counts pattern rows from this value.
        rowOffset = formLayout.getRowCount();
    }
    
    /**
     * Initialize this panels button tips.
     */
    public void initTooltips () {
        //initialize label tooltips
        excludePatternLabel.setToolTipText(Messages.getString("ExcludeElementPagePanel.ExcludePatternTip")); //$NON-NLS-1$
        excludePatternTextField.setToolTipText(Messages.getString("ExcludeElementPagePanel.ExcludePatternTip")); //$NON-NLS-1$
        includePatternLabel.setToolTipText(Messages.getString("ExcludeElementPagePanel.IncludePatternTip")); //$NON-NLS-1$
        addIncludePatternButton.setToolTipText(Messages.getString("ExcludeElementPagePanel.AddAnIncludePattern")); //$NON-NLS-1$
    }
    
    /**
     * Initialize the state of the controls based on any data that has already been set.
     */
    public void initState () {
        buttonBarPanel.setVisibleButtons (12);  
        
        buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
        
        //check to see if we were editing an existing value

        ExcludeElement existingElement = (ExcludeElement)ConfigDataHelper.getDataForCurrentDataSource(configData)
            .get(MODIFYING_EXCLUDE_ELEMENT);
        
        // A stored element means edit mode, and its values fill the form.
        if (existingElement != null) {
            isModifying = true;            
            excludePatternTextField.setText(existingElement.getExcludePattern());
            
            //add includePatterns if we are modifying an existing value
            String[] includePatterns = existingElement.getIncludePatterns();
            if (includePatterns != null && includePatterns.length > 0) {
                AddNewAction action = new AddNewAction();
                // Each call appends one field to the list, so field x is the one just added. This
                // holds only while the list starts empty, as it does right after initUI.
                for (int x=0;x<includePatterns.length;x++) {
                    // The event argument is unused, so null is passed.
                    action.actionPerformed(null);
                    JTextField textField = (JTextField)includePatternTextComponentsList.get(x);
                    textField.setText(includePatterns[x]);
                }
            }
          }
        else {
            isModifying = false;
        }
    }
    
    /**
     * @inheritDoc()
     */
    public String getStorageKey () {
        return storageKey;
    }
    
    /**
     * Checks to see if the user has entered a valid ExcludeElement.
     * 
     * @return Object If data was invalid, this panel returns a String
     * object explaining what is wrong with the user's input.  If data was
     * valid this panel returns a valid ExcludeElement object with the user
     * specified information.
     */
    private Object validateInput () {
        
        // All problems are gathered into one message, one per line, so the user sees every error
        // at once.
        StringBuffer errorMessage = new StringBuffer();
        
        String excludePattern = excludePatternTextField.getText();
        
        // A blank exclude pattern is an error. A non-blank one must compile as a java.util.regex
        // pattern.
        if (excludePattern != null && excludePattern.length() != 0) {
            try {
                Pattern.compile(excludePattern);
            }catch (PatternSyntaxException e) {
                
                if (errorMessage.length()>0) {
                    errorMessage.append ("\n"); //$NON-NLS-1$
                }
                
                errorMessage.append (Messages.getString("ExcludeElementPagePanel.InvalidExcludePattern",excludePattern)); //$NON-NLS-1$
            }
            
        }else {
            //error that you must provide an exclude pattern
            errorMessage.append (Messages.getString("ExcludeElementPagePanel.ExcludePatternIsBlank")); //$NON-NLS-1$
        }

        Iterator iterator = includePatternTextComponentsList.iterator();
        ArrayList includePatterns = new ArrayList();
        // Blank include fields are reported once, however many there are. Each invalid pattern
        // gets its own line.
        boolean foundBlankPattern = false;
        while (iterator.hasNext ()) {
            JTextField textField = (JTextField)iterator.next();
            String includePattern = textField.getText();
            
            if (includePattern != null && includePattern.length() != 0) {
                //check to make sure it is valid regex
                
                try {
                    Pattern.compile(includePattern);
                }
                catch (PatternSyntaxException e) {
                    //oops.  Must be invalid regex
                    if (errorMessage.length()>0) {
                        errorMessage.append ("\n"); //$NON-NLS-1$
                    }
                    
                    errorMessage.append(Messages.getString("ExcludeElementPagePanel.InvalidIncludePattern",includePattern)); //$NON-NLS-1$
                    // An invalid pattern is left out of the result. The error already recorded
                    // still forces a String return.
                    continue;
                }
                
                //couldn't be here if the regex was invalid, so this must be valid
                includePatterns.add(includePattern);

            }else {
                if (!foundBlankPattern) {
                    if (errorMessage.length()>0) {
                        errorMessage.append ("\n"); //$NON-NLS-1$
                    }
                    foundBlankPattern = true;
                    errorMessage.append(Messages.getString("ExcludeElementPagePanel.IncludePatternIsBlank")); //$NON-NLS-1$
                }
            }
        }
          
        //there were some error messages, so lets get out of here 
        //and let the user see them
        if (errorMessage.length() > 0) {
            // A String return makes nextPressed show the errors and stay on this page.
            return errorMessage.toString();
        }else {
            // Only reached with no errors, so every field held a valid pattern and the array keeps
            // field order. With no fields the array is empty.
            return new ExcludeElement (excludePattern, (String[])includePatterns.toArray(new String[includePatterns.size()]));
        }
    }
    
    /**
     * @inheritDoc()
     */
    public void nextPressed () {

        Object validation = validateInput();
        
        if (validation instanceof String) {
            //prompt user as to what the error is
            JOptionPane.showMessageDialog (this, validation, Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

        }else {            
            // The list is created and stored under storageKey on first use, so later lookups find
            // the same instance.
            ArrayList excludeElementList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(storageKey);

            if (excludeElementList == null) {
                excludeElementList = new ArrayList();
                ConfigDataHelper.getDataForCurrentDataSource(configData).put(storageKey, excludeElementList);
            }

            // A new element is appended. An edited one is changed in place, so the list entry that
            // already refers to it shows the edits.
            if (!isModifying) {
                excludeElementList.add(validation);
            }
            else {
                ExcludeElement existingExcludeElement = (ExcludeElement)ConfigDataHelper.getDataForCurrentDataSource(configData)
                .get(MODIFYING_EXCLUDE_ELEMENT);
                
                ExcludeElement modifiedExcludeElement = (ExcludeElement)validation;
                existingExcludeElement.setExcludePattern(modifiedExcludeElement.getExcludePattern());
                existingExcludeElement.setIncludePatterns(modifiedExcludeElement.getIncludePatterns());
                
            }
            
            if (cachedListPanel != null) {
                pageContainer.setCurrentPage(cachedListPanel, false);
            }
            else {
                pageContainer.setCurrentPage(pageContainer.getLastPage());
            }
        }
    }
    
    /**
     * @inheritDoc()
     */
    public void backPressed () {
        //don't modify the state of the current ExcludeElement object
        if (cachedListPanel != null) {
            pageContainer.setCurrentPage(cachedListPanel, false);
        }
        else {
            pageContainer.setCurrentPage(pageContainer.getLastPage());
        }
    }
    
    /**
     * Adds one include-pattern entry: a text field spanning columns 4 to 5 and a remove button in
     * column 7, placed in two newly appended rows.
     */
    private class AddNewAction extends AbstractAction {
        
        private static final long serialVersionUID = 142022001456756517L;

        public AddNewAction() {
            super(Messages.getString("ExcludeElementPagePanel.AddNewButton")); //$NON-NLS-1$
        }
        
        public void actionPerformed(ActionEvent arg0) {
            //every time a new include pattern is added, two rows are appended to the form layout
            formLayout.appendRow(new RowSpec(Messages.getString("ExcludeElementPagePanel.FormLayoutAppendRowHFormLayoutAppendRowH"))); //$NON-NLS-1$
            formLayout.appendRow(new RowSpec(Messages.getString("ExcludeElementPagePanel.FormLayoutAppendRowHFormLayoutAppendRowV"))); //$NON-NLS-1$
            // The components go in the second of the two new rows, which is now the last row. The
            // first row of the pair holds no component.
            int row = formLayout.getRowCount();
            
            //add the ui components we need, textfield and button
            JTextField patternTextField = new JTextField();
            JButton removeButton = new JButton();
            removeButton.setAction(new RemoveAction(removeButton, patternTextField));
            // The list position must match row order, and appending here keeps both in step.
            includePatternTextComponentsList.add (patternTextField);
            patternTextField.setToolTipText(Messages.getString("ExcludeElementPagePanel.FormLayoutAppendRowHIfTheSuppliedMatches")); //$NON-NLS-1$
            removeButton.setToolTipText(Messages.getString("ExcludeElementPagePanel.FormLayoutAppendRowHRemoveThisIncludElement")); //$NON-NLS-1$

            CellConstraints cc = new CellConstraints();
            viewport.add(patternTextField,cc.xyw(4, row, 2));
            viewport.add(removeButton, cc.xy(7, row));
            // Lays the viewport out again so the new rows appear in the scroll pane.
            revalidate();
        }
    }
    
    /**
     * Removes one include-pattern field, its button, and the two rows appended for them.
     */
    private class RemoveAction extends AbstractAction {
        
        private static final long serialVersionUID = -3220734141707558374L;
        private JTextField textField;
        private JButton button;
        
        public RemoveAction (JButton button, JTextField textField) {
            super(Messages.getString("ExcludeElementPagePanel.RemoveButton")); //$NON-NLS-1$
            this.textField = textField;
            this.button = button;
        }
        
        public void actionPerformed(ActionEvent arg0) {
            //the first layout row of this text field follows from its position in the list
            int rowIndex = includePatternTextComponentsList.indexOf (textField);
            // Pattern i occupies rows rowOffset + 2i + 1 and rowOffset + 2i + 2. For example, with
            // rowOffset 8, index 1 gives row 11, and the components sit in row 12.
            int row = rowOffset + (rowIndex * 2) + 1;

            textField.setVisible (false);
            button.setVisible (false);
            // The components leave the viewport before their rows are removed, so no constraint
            // refers to a removed row.
            viewport.remove (textField);
            viewport.remove (button);
            //we have to remove the row twice since two rows were appended for each pattern
            formLayout.removeRow(row);
            // After the first removal, the second row of the pair shifts up into the same index.
            formLayout.removeRow(row);
            revalidate();
            // Removed last because indexOf above needs the old index. Each later field then drops
            // one index as its rows move up two, which keeps the row formula valid.
            includePatternTextComponentsList.remove (textField);
        }
    }
    
}
