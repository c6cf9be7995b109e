package com.dorratra.rave.ui.config.ds.testing;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Instances of an <code>ATestingInProgressPagePanel</code> are responsible for
 * the display of the testing operation occurring and also provide a cancel
 * mechanism for the user.
 * 
 * The instances of this class supply the task that is to be performed in the
 * <code>getTask</code> abstract method. The task is started as soon as the
 * page state is initialized.
 */
public abstract class ATestingInProgressPagePanel extends APagePanel {
	
	protected JProgressBar progressBar;

	protected JLabel progressLabel;

	protected JButton cancelButton;

	protected volatile boolean wasCancelled;

	protected volatile boolean errorStateTriggered;
	
	protected Thread task;

	protected ArrayList cancelListenerList;

	public ATestingInProgressPagePanel(TitlePanel t, ButtonBarPanel bb, HashMap cd, IPageContainer cp) {
		super(t, bb, cd, cp);
		cancelListenerList = new ArrayList();
	}

	/**
	 * Initialize the state of the needed variables for this page.
	 */
	public void initState() {
		// Both flags are reset before the task is built, because setProgressBarOptions may set
		// errorStateTriggered to true and the branch below reads it.
		wasCancelled = false;
		errorStateTriggered = false;
		
		setTitleAndButtonBarState();
		// The task is built after the title and button bar are set and before
		// setProgressBarOptions, which expects the task to have already set up the progress bar.
		task = getTask();
		setProgressBarOptions();
		if (task != null) {
			task.start();
		} else if (!errorStateTriggered) {
			setProgressLabelText(Messages.getString("ATestingInProgressPagePanel.NoTaskSupplied"));
			if (progressBar.isIndeterminate()) {
				progressBar.setIndeterminate(false);
			}
			progressBar.setValue(progressBar.getMinimum());
			cancelButton.setEnabled(false);
		}
		
		
	}

	/**
	 * Set the initial UI components for the panel.
	 */
	public void initUI() {
		// initState reads progressBar and cancelButton, so these must be created before it runs.
		progressBar = new JProgressBar();
		add(progressBar);
		progressLabel = new JLabel();
		add(progressLabel);
		cancelButton = new JButton();
		add(cancelButton);

		setInitialLabelText();
		setPageLayout();
		setCancelButtonAction();
	}

	/**
	 * Get the task that should be performed on this page and set the handling
	 * of its completion.
	 * 
	 * @return the task that must be started once the page is shown to the user,
	 *         or null if there is none.
	 */
	protected abstract Thread getTask();

	protected abstract void setTitleAndButtonBarState();


	/**
	 * If the task will provide feedback to the user using a JProgressBar, set
	 * the initial options after the task has initialized the bar appropriately.
	 * 
	 * The errorStateTriggered property should have been set to true if the
	 * initialization of the task failed such that an error should be displayed
	 * to the user.
	 */
	protected abstract void setProgressBarOptions();

	protected void setCancelButtonAction() {
		cancelButton.setAction(new CancelButtonAction());
	}

	protected void setInitialLabelText() {
		progressLabel.setText(Messages.getString("ATestingInProgressPagePanel.Initializing"));
	}

	protected void setPageLayout() {
		setLayout(new InProgressPagePanelLayoutManager());
	}

	/**
	 * Listeners are kept in the order they were added. A duplicate add is stored again and is
	 * notified once for each add.
	 */
	public synchronized void addCancelListener(ICancelListener l) {
		cancelListenerList.add(l);
	}

	public synchronized void removeCancelListener(ICancelListener l) {
		cancelListenerList.remove(l);
	}

	/**
	 * 
	 * @return true if the task was cancelled, false otherwise
	 */
	public synchronized boolean wasCancelled() {
		return wasCancelled;
	}

	public synchronized void setCancelled(boolean val) {
		wasCancelled = val;
	}

	/**
	 * Inform all the listeners of a cancellation event as well as set the task
	 * as cancelled.
	 */
	public void doCancel() {
		// The flag is set before the listeners are called, so a listener that polls wasCancelled()
		// already sees true.
		setCancelled(true);
		cancelButton.setEnabled(false);
		progressLabel.setText(Messages.getString("ATestingInProgressPagePanel.CancellingOperation")); //$NON-NLS-1$
		Iterator i = cancelListenerList.iterator();
		while (i.hasNext()) {
			ICancelListener listener = (ICancelListener) i.next();
			listener.cancelStateChanged(true);
		}
	}

	/**
	 * Set the error state of this <code>ATestingInProgressPage</code> such
	 * that a problem has occurred while testing. This method should be used
	 * whenever the task has not been able to execute normally.
	 */
	public synchronized void setErrorState() {
		errorStateTriggered = true;
		setProgressLabelText(Messages.getString("ATestingInProgressPagePanel.AnErrorHasOccurred")); //$NON-NLS-1$
		progressBar.setValue(progressBar.getMinimum());
		cancelButton.setEnabled(false);
	}

	/**
	 * Each class should perform any additional work that is required to finalize
	 * the display of its state after the task has finished.
	 */
	public abstract void setTaskDone();

	public void setTaskCancelled() {
		progressLabel.setText(Messages.getString("Generic.UserCancelledAction"));
	}

	/**
	 * This method sets the text of the progress label.
	 * 
	 * @param text
	 *            the value of the new text
	 */
	public synchronized void setProgressLabelText(final String text) {
		progressLabel.setText(text);
	}

	public synchronized JProgressBar getProgressBar() {
		return progressBar;
	}

	protected class CancelButtonAction extends AbstractAction {

		
		private static final long serialVersionUID = -6594537432906263382L;

		public CancelButtonAction() {
			super(Messages.getString("ATestingProgressPagePanel.CancelButton"));
		}

		public void actionPerformed(ActionEvent e) {
			doCancel();
		}

	}

	protected class InProgressPagePanelLayoutManager implements LayoutManager {

		private double preferredWidth;

		private double preferredHeight;

		public InProgressPagePanelLayoutManager() {
			preferredHeight = 0;
			preferredWidth = 0;
		}

		/**
		 * The stored sizes are the parent's current content area. preferredLayoutSize adds the
		 * insets back, so it reports the parent's current size.
		 */
		private void setSizes(Container parent) {
			Insets insets = parent.getInsets();
			preferredWidth = parent.getWidth() - insets.left - insets.right;
			preferredHeight = parent.getHeight() - insets.top - insets.bottom;
		}

		/**
		 * Example with 200x400 content, tallest preferred height 25, padding 10 and button width
		 * 80. midHeight is 100-25=75, the label spans y 50..75, and the bar and button span y
		 * 75..100. The bar runs from x 10 with width 400-30-80=290, and the button starts at x
		 * 310.
		 */
		public void layoutContainer(Container parent) {
			setSizes(parent);
			Insets insets = parent.getInsets();
			int maxWidth = parent.getWidth() - insets.left - insets.right;
			int maxHeight = parent.getHeight() - insets.top - insets.bottom;

			int padding = 10;
			int preferredLabelHeight = progressLabel.getPreferredSize().height;
			int preferredProgressBarHeight = progressBar.getPreferredSize().height;

			int localPreferredHeight = Math.max(preferredLabelHeight, preferredProgressBarHeight);
			localPreferredHeight = Math.max(localPreferredHeight, cancelButton.getPreferredSize().height);

			int midHeight = 0;
			// Shrink branch. With maxHeight 60 (less than 70), rows become 30-10=20 high and
			// midHeight is 30. The label spans y 10..30 and the bar y 30..50.
			if (maxHeight < (localPreferredHeight + padding) * 2) {
				localPreferredHeight = maxHeight / 2 - padding;
				midHeight = maxHeight / 2;
			} else
				midHeight = maxHeight / 2 - localPreferredHeight;

			int preferredButtonWidth = cancelButton.getPreferredSize().width;
			// With too little width, the button takes half the width less the padding. For
			// maxWidth 150 the button is 65 wide.
			if (maxWidth < (padding + preferredButtonWidth) * 2)
				preferredButtonWidth = maxWidth / 2 - padding;

			cancelButton.setBounds(maxWidth - padding - preferredButtonWidth, midHeight, preferredButtonWidth, localPreferredHeight);

			progressBar.setBounds(padding, midHeight, maxWidth - padding * 3 - preferredButtonWidth, localPreferredHeight);

			progressLabel.setBounds(padding, midHeight - localPreferredHeight, maxWidth - padding * 3 - preferredButtonWidth,
					localPreferredHeight);
		}

		/**
		 * The minimum equals the preferred size, which is the parent's current size.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public Dimension preferredLayoutSize(Container parent) {
			setSizes(parent);
			Insets insets = parent.getInsets();
			int width = (int) preferredWidth + insets.left + insets.right;
			int height = (int) preferredHeight + insets.top + insets.bottom;
			return new Dimension(width, height);
		}

		public void removeLayoutComponent(Component comp) {
		}

		public void addLayoutComponent(String name, Component comp) {
		}

	}

}
