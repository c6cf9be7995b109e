/*
 * A wizard page that shows file monitor test results as a tree on the left and a detail viewer on
 * the right, with two toggle buttons above that filter included and excluded entries. initUI
 * builds the components once, and initState then fetches the results tree model from the data
 * source testing config and installs it, so initUI must run before initState. Selecting a tree
 * node feeds it to the viewer, expanding a node opens any single-child chain below it, and the
 * cell renderer uses icons carried by each node's path element. Both toggle actions recompute the
 * same visibility mask from the state of both buttons.
 */
package com.dorratra.rave.ui.config.ds.file.testing;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.IconManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * File Monitor Testing Results Page.
 */
public class FileMonitorTestingResultsPage extends APagePanel
{
	/** Serial Version UID. */
	private static final long serialVersionUID = 7413956913980561781L;

	/**
	 * Null until initState installs the model; both toggle actions do nothing while it is null.
	 */
	private FileMonitorTestingResultsTreeModel treeModel;
	private JScrollPane treeScroller;
    private JTree tree;
    private JSplitPane splitter;
    private FileMonitorTestingResultViewer viewer;
    private JScrollPane viewScroller;
    private JPanel buttonPanel;
    private JToggleButton showIncludedButton;
    private JToggleButton showExcludedButton;
    
	/**
	 * Creates a new File Monitor Testing Results Page.
	 * @param titlePanel
	 * @param buttonBarPanel
	 * @param configData
	 * @param pageContainer
	 */
	public FileMonitorTestingResultsPage(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel,
			HashMap configData, IPageContainer pageContainer)
	{
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	@Override
	public void initUI() 
	{
        tree = new JTree();
        viewer = new FileMonitorTestingResultViewer(configData);
		tree.setCellRenderer(new FileMonitorTestingResultsCellRenderer());
		tree.addTreeExpansionListener(new AutoExpandingTreeExpansionListener());
		tree.addTreeSelectionListener(new ResultsTreeSelectionListener());

		treeScroller = new JScrollPane(tree); 
		viewScroller = new JScrollPane(viewer);
        splitter = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, false, treeScroller, viewScroller);
		splitter.setResizeWeight(0.5);
 		splitter.setOneTouchExpandable(true);
		// Puts the divider at the tree's preferred width plus 100 pixels, but only ever moves it
		// right. For example, a preferred width of 180 gives 280, applied only if the current
		// divider sits left of 280.
		int location = tree.getPreferredSize().width + 100;
        if (location > splitter.getDividerLocation())
        	splitter.setDividerLocation(location);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        showIncludedButton = new JToggleButton(new ShowIncludedToggleAction());
        showExcludedButton = new JToggleButton(new ShowExcludedToggleAction());
        // Both buttons start selected, so the first click on either one hides just that category.
        showIncludedButton.setSelected(true);
        showExcludedButton.setSelected(true);
        buttonPanel.add(showIncludedButton);
        buttonPanel.add(showExcludedButton);

        setLayout(new BorderLayout());
        add(splitter, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.NORTH);
	}

	@Override
	public void initState()
	{
		titlePanel.setInformationLabelText(Messages.getString("FileMonitorTestingResultsPage.ResultsAreDisplayedBelow")); //$NON-NLS-1$
		buttonBarPanel.setVisibleButtons(10);

		IDataSourceConfig dsConfig = null;
		HashMap dataSourceConfigData = null;
		// The results model is read from the testing config's data map under TESTING_RESULTS. The
		// cast assumes that entry is a FileMonitorTestingResultsTreeModel or null.
		dsConfig = ConfigDataHelper.getDataSourceTesting(configData);
		dataSourceConfigData = dsConfig.getDataSourceConfigData();
		treeModel = (FileMonitorTestingResultsTreeModel)  
			dataSourceConfigData.get(FileMonitorTestingTask.TESTING_RESULTS);

		tree.setModel(treeModel);
		// Clears the viewer so detail from an earlier model does not stay visible after the tree
		// is replaced.
		viewer.view(null);
		// Recomputed here because the newly installed model changes the tree's preferred width.
		int location = tree.getPreferredSize().width + 100;
        if (location > splitter.getDividerLocation())
        	splitter.setDividerLocation(location);
	}
	
	@Override
	public void backPressed()
	{
		// Returns to whichever page the container recorded as last, not to a fixed predecessor.
		pageContainer.setCurrentPage(pageContainer.getLastPage());
	}
	
    @Override
    public void initTooltips()
    {
        showIncludedButton.setToolTipText(Messages.getString("FileMonitorTestingResultsPage.SelectToSeeIncludedFiles")); //$NON-NLS-1$
        showExcludedButton.setToolTipText(Messages.getString("FileMonitorTestingResultsPage.SelectToSeeExcludedFiles")); //$NON-NLS-1$
    }

	/**
	 * Action behind the included toggle, labelled with the plain binary file icon.
	 */
	public class ShowIncludedToggleAction extends AbstractAction 
	{
		private static final long serialVersionUID = 7957484924025286282L;
		
		/**
         * Show Included Toggle Action
         */
		public ShowIncludedToggleAction()
		{	
			super(Messages.getString("FileMonitorTestingResultsPage.ShowIncluded"), //$NON-NLS-1$
					IconManager.get(FileMonitorTestingResultsPathElement.fBinaryFileIconLocation));	
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @param e the Action Event
		 */
		public void actionPerformed(ActionEvent e)
		{
			// By the time this runs, the toggle button has already flipped its own selected state.
			// Reading both buttons keeps the mask the same whichever one fired. With included
			// selected and excluded cleared, the mask is INCLUDED_TREE alone; with both cleared it
			// is 0.
			if (treeModel != null)
			{
				// bit 1: included entries, bit 2: excluded entries
				int visibleFlags = 0;
				if (showIncludedButton.isSelected())
					visibleFlags |= FileMonitorTestingResultsTreeModel.INCLUDED_TREE;
				if (showExcludedButton.isSelected())
					visibleFlags |= FileMonitorTestingResultsTreeModel.EXCLUDED_TREE;
				treeModel.setVisibleTree(visibleFlags);
			}
		}
	}

	/**
	 * Twin of the included action, for the excluded toggle and labelled with the red binary file
	 * icon.
	 */
	public class ShowExcludedToggleAction extends AbstractAction 
	{
		private static final long serialVersionUID = -3367900931360153419L;
		
		/**
         * Show Excluded Toggle Action
         */
		public ShowExcludedToggleAction()
		{	
			super(Messages.getString("FileMonitorTestingResultsPage.ShowExcluded"), //$NON-NLS-1$
					IconManager.get(FileMonitorTestingResultsPathElement.fRedBinaryFileIconLocation));
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @param e the Action Event
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (treeModel != null)
			{
				// bit 1: included entries, bit 2: excluded entries
				int visibleFlags = 0;
				if (showIncludedButton.isSelected())
					visibleFlags |= FileMonitorTestingResultsTreeModel.INCLUDED_TREE;
				if (showExcludedButton.isSelected())
					visibleFlags |= FileMonitorTestingResultsTreeModel.EXCLUDED_TREE;
				treeModel.setVisibleTree(visibleFlags);
			}
		}
	}

	private class FileMonitorTestingResultsCellRenderer extends DefaultTreeCellRenderer
	{
		/** Serial Version UID. */
		private static final long serialVersionUID = 7927555974849901021L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) 
		{
			Component component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			// Only results nodes whose user object is a path element get a custom icon. Any other
			// value, a null URL or a null icon keeps the icon chosen by the default renderer.
			if (value instanceof FileMonitorTestingResultsTreeNode)
			{
				FileMonitorTestingResultsTreeNode node = (FileMonitorTestingResultsTreeNode) value;
				Object userObject = node.getUserObject();
				if (userObject instanceof FileMonitorTestingResultsPathElement)
				{
					FileMonitorTestingResultsPathElement pathElement = (FileMonitorTestingResultsPathElement) userObject;
					URL iconURL = null;
					// The expanded state picks the expanded icon; for non-directory elements,
					// addEntry sets both locations to the same icon.
					if (expanded)
						iconURL = pathElement.getExpandedIconLocation();
					else
						iconURL = pathElement.getCollapsedIconLocation();
					if (iconURL != null)
					{
						Icon icon = IconManager.get(iconURL);
						if (icon != null)
							((JLabel)component).setIcon(icon);
					}
				}
			}
			return component;
		}
	}

	private class AutoExpandingTreeExpansionListener implements TreeExpansionListener 
	{
		/**
		 * {@inheritDoc}
		 * 
	     * @param event the event triggering this method to be invoked
		 */
		public void treeExpanded(TreeExpansionEvent event)
		{
			TreePath treePath = event.getPath();
			Object lastComponent = treePath.getLastPathComponent();
			if (lastComponent instanceof FileMonitorTestingResultsTreeNode)
			{
				FileMonitorTestingResultsTreeNode lastNode = (FileMonitorTestingResultsTreeNode) lastComponent;
				// Expanding a node with exactly one child expands that child, which fires
				// treeExpanded again. A chain such as a/b/c of single children therefore opens
				// fully in one click, stopping at the first node with zero or several children.
				if (!lastNode.isLeaf() && lastNode.getChildCount() == 1)
				{
					tree.expandPath(new TreePath(((FileMonitorTestingResultsTreeNode)lastNode.getChildAt(0)).getPath()));
				}
			}
		}

		/**
		 * {@inheritDoc}
		 * 
	     * @param event the event triggering this method to be invoked
		 */
		public void treeCollapsed(TreeExpansionEvent event) { }
	}

	private class ResultsTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			// The cast assumes every selected component is a results node. A cleared selection
			// yields null, which is passed on to the viewer.
			FileMonitorTestingResultsTreeNode selectedNode = (FileMonitorTestingResultsTreeNode)
				tree.getLastSelectedPathComponent();
			// Selecting the root is treated like having no selection, so the viewer is emptied.
			if (selectedNode == treeModel.getRoot())
			{
				viewer.view(null);
				return;
			}
			viewer.view(selectedNode);
		}
	}
}
