package com.dorratra.rave.ui.config.ds.file.testing;

import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.testing.ATestingInProgressPagePanel;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.HashMap;

/**
 * this task displays status to the user while the FileMonitorTestingTask thread executes.  Once the
 * thread is done executing, this class is notified and it transitions to the results page.  If the
 * user goes back from this page, they go to the start page.
 */
public class FileMonitorTestingInProgressPagePanel extends ATestingInProgressPagePanel
{
	private static final long serialVersionUID = -2557506816314637837L;

	public FileMonitorTestingInProgressPagePanel(TitlePanel t, ButtonBarPanel bb, HashMap cd, IPageContainer cp)
	{
		super(t,bb,cd,cp);
	}

	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.ds.testing.ATestingInProgressPagePanel#getTask()
	 */
	protected Thread getTask()
	{
		// Returns a new thread on each call, sharing this page's configData.
		return new FileMonitorTestingTask(this,configData);
	}

	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.ds.testing.ATestingInProgressPagePanel#setProgressBarOptions()
	 */
	protected void setProgressBarOptions()
	{
		progressBar.setIndeterminate(true);
	}

	/**
	 *notification that the thread has finished executing
	 */
	public synchronized void setTaskDone()
	{
		titlePanel.setInformationLabelText(Messages.getString("DatabaseTestingInProgressPagePanel.PleaseClickNextToContinue")); //$NON-NLS-1$
		// Re-enables the same Next button that setTitleAndButtonBarState disables while
		// scanning.
		buttonBarPanel.setEnabledButton(ButtonBarPanel.NEXT,true);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		cancelButton.setEnabled(false);
		progressBar.setIndeterminate(false);
		progressBar.setMinimum(0);
		progressBar.setMaximum(1);
		progressBar.setValue(1);
		progressLabel.setText(Messages.getString("FileMonitorTestingInProgressPagePanel.Done")); //$NON-NLS-1$
		// Moves to the results page at once, without waiting for the user to press Next.
		nextPressed();
	}
	
	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.ds.testing.ATestingInProgressPagePanel#doCancel()
	 */
	public void doCancel()
	{
		// The bar is reset to 0 of 1 after the base cancel, so it shows no progress rather than
		// spinning.
		super.doCancel();
		progressBar.setIndeterminate(false);
		progressBar.setMinimum(0);
		progressBar.setMaximum(1);
		progressBar.setValue(0);
	}

	/**
	 * shows the scanning message and the button bar with the next button disabled
	 */
	protected void setTitleAndButtonBarState()
	{
		titlePanel.setInformationLabelText(Messages.getString("FileMonitorTestingInProgressPagePanel.ScanningFileSystem")); //$NON-NLS-1$
		buttonBarPanel.setVisibleButtons(12);
		buttonBarPanel.setEnabledButton(ButtonBarPanel.NEXT,false);	
	}
	
	public void initTooltips()
	{
		
	}

	/**
	 * in the event the user presses the NEXT button, transition to the test results page
	 */
	public void nextPressed()
	{
		pageContainer.setCurrentPage(new FileMonitorTestingResultsPage(titlePanel,buttonBarPanel,configData,pageContainer));
	}
	
	/**
	 * in the event the user presses the BACK button, transition back to the starting page.
	 */
	public void backPressed()
	{
		// The running task is cancelled before leaving, so its completion cannot switch pages from
		// the starting page.
		doCancel(); //don't want state info when manually going back...//
		pageContainer.setCurrentPage(new FileMonitorTestingStartingPagePanel(titlePanel,buttonBarPanel,configData,pageContainer));
	}
}
