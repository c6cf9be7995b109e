/*
 * Draws the wizard's bottom bar of seven buttons, with Save and Save As on the left and the rest
 * on the right. Each button's action forwards the click to the handler of the same name on the
 * current page, which the owner sets with setCurrentPage. While no page is set, clicks do nothing.
 * Buttons are named by power-of-two flags, so a set of buttons can be passed as one OR'd int to
 * setVisibleButtons or setEnabledButtons, while setEnabledButton and setFocusedButton take a
 * single flag.
 */
package com.dorratra.rave.ui.config;

import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonBarPanel extends JPanel {
    private static final long serialVersionUID = -3338875560866728714L;

    //bit flags identifying the buttons
    public static final int EXIT = 1;
    /**
     * Each flag has its own bit, so any OR of them is unique: for example, NEXT|BACK = 12.
     */
    public static final int DONE = 2;
    public static final int NEXT = 4;
    public static final int BACK = 8;
    public static final int RESET_DEFAULTS = 16;
    public static final int SAVE = 32;
    public static final int SAVE_AS = 64;
	
    /**
     * buttonPanel lays out the left and right panels side by side, and setVisibleButtons refills
     * those two panels.
     */
    private JPanel buttonPanel;
    //left buttons panel holds Save and Save As:
    private JPanel rightButtonsPanel;
    private JPanel leftButtonsPanel;
    
    //holds reference to the current page
    private APagePanel currentPage;
    
    /**
     * Each button's text comes from its action's name, and its tooltip from Messages.
     */
    private JButton exitButton;
    private JButton doneButton;
    private JButton nextButton;
    private JButton backButton;
    private JButton resetDefaultsButton;
    private JButton saveButton;
    private JButton saveAsButton;
    
    
	public ButtonBarPanel() {
		super();
		// The buttons start with no parent and appear only once setVisibleButtons places them.
		initUI();
	}
	
	private void initUI() {
		setLayout(new BorderLayout());

        exitButton = new JButton(new ExitAction());
        exitButton.setToolTipText(Messages.getString("Generic.ExitWizard")); //$NON-NLS-1$
        
        doneButton = new JButton(new DoneAction());
        doneButton.setToolTipText(Messages.getString("ButtonBarPanel.DoneEditingDataSource")); //$NON-NLS-1$
        
        nextButton = new JButton(new NextAction());
        nextButton.setToolTipText(Messages.getString("ButtonBarPanel.MoveToNext")); //$NON-NLS-1$
        
        backButton = new JButton(new BackAction());
        backButton.setToolTipText(Messages.getString("ButtonBarPanel.MoveToPrevious")); //$NON-NLS-1$
        
        resetDefaultsButton = new JButton(new ResetDefaultsAction());
        resetDefaultsButton.setToolTipText(Messages.getString("ButtonBarPanel.ResetToDefaultValues")); //$NON-NLS-1$
        
        saveButton = new JButton(new SaveAction());
        saveButton.setToolTipText(Messages.getString("ButtonBarPanel.SaveThisConfig")); //$NON-NLS-1$
        
        saveAsButton = new JButton(new SaveAsAction());
        saveAsButton.setToolTipText(Messages.getString("ButtonBarPanel.SaveThisConfigAs")); //$NON-NLS-1$
        
        buttonPanel = new JPanel();
        BoxLayout layout = new BoxLayout(buttonPanel,BoxLayout.X_AXIS);
        buttonPanel.setLayout(layout);
        
        leftButtonsPanel = new JPanel();
        leftButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(leftButtonsPanel);
        
        rightButtonsPanel = new JPanel();
        rightButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(rightButtonsPanel);
        
        // Placing the row in the south region keeps it at the bottom of the bar.
        add(buttonPanel,BorderLayout.SOUTH);
    }

    //enable only the buttons whose flags are passed in, disable the rest
	public void setEnabledButtons(int buttons){
                
        // Each flag is tested with a bitwise AND. For example, buttons = EXIT|NEXT|BACK = 13 gives
        // 13&1 = 1, so Exit is enabled, and 13&2 = 0, so Done is disabled. Next and Back are
        // enabled, and every other button is disabled.
        if((buttons & EXIT) > 0){
            exitButton.setEnabled(true);
        }
        else{
            exitButton.setEnabled(false);
        }
        
        if((buttons & DONE) > 0){
            doneButton.setEnabled(true);
        }
        else{
            doneButton.setEnabled(false);
        }
        
        if((buttons & NEXT) > 0){
            nextButton.setEnabled(true);
        }
        else{
            nextButton.setEnabled(false);
        }
        
        if((buttons & BACK) > 0){
            backButton.setEnabled(true);
        }
        else{
            backButton.setEnabled(false);
        }
        
        if((buttons & RESET_DEFAULTS) > 0){
            resetDefaultsButton.setEnabled(true);
        }
        else{
            resetDefaultsButton.setEnabled(false);
        }
        
        if((buttons & SAVE) > 0){
            saveButton.setEnabled(true);
        }
        else{
            saveButton.setEnabled(false);
        }
        
        if((buttons & SAVE_AS) > 0){
            saveAsButton.setEnabled(true);
        }
        else{
            saveAsButton.setEnabled(false);
        }
	}
	
    //set a single button to enable or disable
    public void setEnabledButton(int button, boolean enabled){
        // Matching uses equality, so passing an OR of several flags such as NEXT|BACK matches no
        // button and changes nothing.
        if(button == EXIT) exitButton.setEnabled(enabled);
        if(button == DONE) doneButton.setEnabled(enabled);
        if(button == NEXT) nextButton.setEnabled(enabled);
        if(button == BACK) backButton.setEnabled(enabled);
        if(button == RESET_DEFAULTS) resetDefaultsButton.setEnabled(enabled);
        if(button == SAVE) saveButton.setEnabled(enabled);
        if(button == SAVE_AS) saveAsButton.setEnabled(enabled);
    }
    
    /**
     * Sets the buttons that are visible, and also ensures that they
     * are enabled.
     * 
     * @param buttons -- an 'or' list of ButtonBarPanel.<button> flags
     */
    public void setVisibleButtons(int buttons){
        // Both panels are emptied first, so buttons from the previous page do not remain. A button
        // left out is removed but keeps its enabled state.
        leftButtonsPanel.removeAll();
        rightButtonsPanel.removeAll();
        
        //right side
        if((buttons & RESET_DEFAULTS) > 0){
            // The order of these adds sets the left-to-right order on the right side: Reset
            // Defaults, Back, Next, Done, Exit.
            rightButtonsPanel.add(resetDefaultsButton);
            resetDefaultsButton.setEnabled(true);
        }
        if((buttons & BACK) > 0){
            rightButtonsPanel.add(backButton);
            backButton.setEnabled(true);
        }
        if((buttons & NEXT) > 0){
            rightButtonsPanel.add(nextButton);
            nextButton.setEnabled(true);
        }
        if((buttons & DONE) > 0){
            rightButtonsPanel.add(doneButton);
            doneButton.setEnabled(true);
        }
        if((buttons & EXIT) > 0){
            rightButtonsPanel.add(exitButton);
            exitButton.setEnabled(true);
        }
        
        //left side
        if((buttons & SAVE) > 0){
            leftButtonsPanel.add(saveButton);
            saveButton.setEnabled(true);
        }
        if((buttons & SAVE_AS) > 0){
            leftButtonsPanel.add(saveAsButton);
            saveAsButton.setEnabled(true);
        }

    }
    
	/**
	 * Takes a single flag, matched by equality just like setEnabledButton.
	 */
	public void setFocusedButton(int button){
		if(button == EXIT) exitButton.requestFocus();
        if(button == DONE) doneButton.requestFocus();
        if(button == NEXT) nextButton.requestFocus();
        if(button == BACK) backButton.requestFocus();
        if(button == RESET_DEFAULTS) resetDefaultsButton.requestFocus();
        if(button == SAVE) saveButton.requestFocus();
        if(button == SAVE_AS) saveAsButton.requestFocus();
	}
	
	/**
	 * The page reference is read and written under this object's lock by these accessors.
	 */
	synchronized APagePanel getCurrentPage(){
		return currentPage;
	}
	
	synchronized void setCurrentPage(APagePanel currentPage){
		this.currentPage = currentPage;
	}
	
	//Actions:
	
	private class ExitAction extends AbstractAction {
		private static final long serialVersionUID = 1503192494803027270L;

		public ExitAction() {
			super(Messages.getString("ButtonBarPanel.ExitButton")); //$NON-NLS-1$
		}
		
		/**
		 * Each action checks for a current page and forwards the click to the page's handler of
		 * the same name.
		 */
		public void actionPerformed(ActionEvent e) {
		    if(currentPage != null){
		        currentPage.exitPressed();
		    }
		}
	}
	
	private class DoneAction extends AbstractAction {
		private static final long serialVersionUID = 1503192494803027270L;

	    public DoneAction() {
			super(Messages.getString("ButtonBarPanel.DoneButton")); //$NON-NLS-1$
		}
	
		public void actionPerformed(ActionEvent e) {
	        if(currentPage != null){
	            // If the page throws InvalidDoneStateException, the stack trace is printed and the
	            // exception does not reach the button.
	            try {
                    currentPage.donePressed();
                } catch (InvalidDoneStateException idse) {
                    idse.printStackTrace();
                }
            }
		}
	}
	
	private class NextAction extends AbstractAction {
		private static final long serialVersionUID = 1503192494803027270L;

	    public NextAction() {
			super(Messages.getString("ButtonBarPanel.NextButton")); //$NON-NLS-1$
		}
	
		public void actionPerformed(ActionEvent e) {
	        if(currentPage != null){	        
	            currentPage.nextPressed();
	        }	        
		}
	}
	
	private class BackAction extends AbstractAction {
		private static final long serialVersionUID = 1503192494803027270L;

	    public BackAction() {
			super(Messages.getString("ButtonBarPanel.BackButton")); //$NON-NLS-1$
		}
	
		public void actionPerformed(ActionEvent e) {
	        if(currentPage != null){
	            try {
                    // If the page throws DataSourceStartingPageException, its stack trace is
                    // printed, and the click goes no further.
                    currentPage.backPressed();
                } catch (DataSourceStartingPageException dsspe) {
                    dsspe.printStackTrace();
                }
            }
		}
	}
	
	private class ResetDefaultsAction extends AbstractAction {
		private static final long serialVersionUID = 1503192494803027270L;
	
	    public ResetDefaultsAction() {
			super(Messages.getString("ButtonBarPanel.ResetButton")); //$NON-NLS-1$
		}
	
		public void actionPerformed(ActionEvent e) {
	        if(currentPage != null){
	            currentPage.resetDefaultsPressed();
	        }
		}
	}
	
	private class SaveAction extends AbstractAction {
		private static final long serialVersionUID = 1503192494803027270L;
	
	    public SaveAction() {
			super(Messages.getString("ButtonBarPanel.SaveButton")); //$NON-NLS-1$
		}
	
		public void actionPerformed(ActionEvent e) {
	        if(currentPage != null){
	            currentPage.savePressed();
	        }
		}
	}
	
	private class SaveAsAction extends AbstractAction {
		private static final long serialVersionUID = 1503192494803027270L;
	
	    public SaveAsAction() {
			super(Messages.getString("ButtonBarPanel.SaveAsButton")); //$NON-NLS-1$
		}
	
		public void actionPerformed(ActionEvent e) {
	        if(currentPage != null){
	            currentPage.saveAsPressed();
	        }
		}
	}

}
