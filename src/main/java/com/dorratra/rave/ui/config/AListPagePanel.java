/*
 * Builds a wizard page that shows a labelled list of elements on the left and Add, Delete and
 * Modify radio buttons on the right, with a vertical separator between them. initUI creates the
 * inner panels, the list and its model, and then calls the subclass's initButtonsAndLabels to
 * supply the label and radio buttons. The list's listeners then keep Modify and Delete enabled
 * only while an item is selected. A double click on an item, or Ctrl+F9 with an item selected,
 * picks Modify and asks the page container to move to the next page. Two private layout managers
 * place the inner components from the containers' current sizes.
 */
package com.dorratra.rave.ui.config;

import com.dorratra.ui.swing.WilyButtonGroup;
import com.dorratra.ui.vpat.AccessibilityUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AListPagePanel extends APagePanel {
	private static final long serialVersionUID = -881867991444417177L;

	/**
	 * listPanel holds the type label and the list and is laid out by ListPanelLayoutManager, while
	 * optionsPanel stacks the radio buttons from top to bottom.
	 */
	protected JPanel listPanel;
	protected JPanel optionsPanel;
	protected JSeparator separator;
	
	protected JRadioButton addRadioButton;
	protected JRadioButton deleteRadioButton;
	protected JRadioButton modifyRadioButton;
	
	/**
	 * The list is backed by listModel, and its selection decides whether the Modify and Delete
	 * buttons can be chosen.
	 */
	protected JList elementList;
	protected JLabel elementTypeLabel;
	
	protected ElementListListModel listModel;
	protected WilyButtonGroup buttonGroup;
	
	public AListPagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel,
			HashMap configData, IPageContainer pageContainer) {		
		super(titlePanel, buttonBarPanel, configData, pageContainer);
		
	}
	
	/**
	 * Implementations must assign elementTypeLabel and the add, delete and modify radio buttons
	 * here, because initUI adds them to panels right after this call and both layout managers read
	 * the label's preferred height.
	 */
	protected abstract void initButtonsAndLabels();
	
	protected void initListModelAndList(){
		listModel = new ElementListListModel();
		elementList = new JList(listModel);
		// Three listeners are attached: a mouse listener for double clicks, a selection listener
		// that toggles the buttons, and a key listener for Ctrl+F9.
		elementList.addMouseListener(new ListDoubleClickMouseAdapter());
		elementList.addListSelectionListener(new ListPageSelectionListener());
		elementList.addKeyListener(new ListKeyAdapter());
		AccessibilityUtils.setWilyOnFocusBorder(elementList);
	
	}
	
	protected void initInnerPanels(){
		listPanel = new JPanel();
		listPanel.setLayout(new ListPanelLayoutManager());
		
		separator = new JSeparator(SwingConstants.VERTICAL);
		separator.setBackground(Color.black);
				
		optionsPanel = new JPanel();
		BoxLayout layout = new BoxLayout(optionsPanel, BoxLayout.Y_AXIS);
		optionsPanel.setLayout(layout);
	}
	
	protected void addListUIElementsToPanel(){	
		
		listPanel.add(elementTypeLabel);
		listPanel.add(elementList);
		
		elementList.setBorder(BorderFactory.createLoweredBevelBorder());
		
		
	}
	
	protected void addRadioButtonsToPanel(){
		buttonGroup = new WilyButtonGroup();
		buttonGroup.add(addRadioButton);
		buttonGroup.add(deleteRadioButton);
		buttonGroup.add(modifyRadioButton);
		
		optionsPanel.add(addRadioButton);
		optionsPanel.add(deleteRadioButton);
		optionsPanel.add(modifyRadioButton);
		
				
	}
		
	public void initUI() {
		// The order matters: the panels must exist before components are added to them, and the
		// subclass's label and buttons must exist before they are added or disabled.
		setLayout(new ListPageLayoutManager());
		
		initInnerPanels();
		initListModelAndList();
		initButtonsAndLabels();
		addListUIElementsToPanel();
		addRadioButtonsToPanel();
		
		// Nothing is selected in a new list, so Modify and Delete start disabled until the
		// selection listener enables them.
		modifyRadioButton.setEnabled(false);
		deleteRadioButton.setEnabled(false);
		
		add(listPanel);
		
		add(separator);
		
		add(optionsPanel);
	}
	
	public void initTooltips() {

	}		

	//if there's a selection in the list, toggle the modify and delete
	//radio buttons to enabled:
	protected class ListPageSelectionListener implements ListSelectionListener{
		
		public void valueChanged(ListSelectionEvent e){
			// Events fired while the user is still dragging the selection are skipped, so the
			// buttons change once per finished selection change.
			if(e.getValueIsAdjusting()){
				//don't do anything while the selection is still adjusting
			}
			else{
				boolean enabled = true;
				if(e.getFirstIndex() == -1){
					//empty
					enabled = false;
				}
				else{
					JList sourceList = ((JList)e.getSource());
					// An event still names a changed range when the selection is cleared, so the
					// list's current selected index decides. For example, deselecting the only
					// selected item gives -1 here, and both buttons are disabled.
					if(sourceList.getSelectedIndex() == -1){
						enabled = false;						
					}					
				}							
				modifyRadioButton.setEnabled(enabled);
				deleteRadioButton.setEnabled(enabled);				
			}			
		}		
	}
	
	//if item in the list is double clicked, activate the modify radio button
	//and also fire the next action
	protected class ListDoubleClickMouseAdapter extends MouseAdapter{
		public void mouseClicked(MouseEvent e){
			if(e.getClickCount() > 1){
				// locationToIndex returns the nearest cell even for a click in the empty area
				// below the last item, so the cell's bounds are checked to ignore clicks that miss
				// every cell.
				int index = elementList.locationToIndex(e.getPoint());
                if(index != -1){                        
                    Rectangle cellBounds = elementList.getCellBounds(index, index);
                    if(!cellBounds.contains(e.getPoint())) return;
                    
                    // Modify is selected before the container is asked to advance, so the choice
                    // is already in place when nextPressed runs.
                    modifyRadioButton.setSelected(true);
                    //upon double clicking, activate the Next button:			
					pageContainer.nextPressed();
                }
			}
		}
	}
    
	//ctrl-F9 on the list widget triggers editing
	protected class ListKeyAdapter extends KeyAdapter {
        
        public void keyPressed(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_F9 && e.isControlDown()){
                int index = elementList.getSelectedIndex();
                // The shortcut does nothing when no item is selected.
                if(index != -1){
                    modifyRadioButton.setSelected(true);
                    //activate the Next button:			
					pageContainer.nextPressed();
                }
            }
        }
    }
	
	/**
	 * Splits the page into halves. For example, with a 600 by 400 content area, a label 16 high
	 * and a separator 2 wide, heightOffset is 26. The list panel gets (0,0,300,400), the separator
	 * (299,26,2,374) and the options panel (310,26,290,374), which lines the options up below the
	 * label.
	 */
	private class ListPageLayoutManager implements LayoutManager {
		
		private double preferredWidth = 0.0d;
		private double preferredHeight = 0.0d;
		
		/**
		 * Stores the parent's size minus its insets, which preferredLayoutSize adds back.
		 */
		private void setSizes(Container parent) {
			Insets insets = parent.getInsets();
			preferredWidth = parent.getWidth()-insets.left-insets.right;
			preferredHeight = parent.getHeight()-insets.top-insets.bottom;
		}
		
		public void layoutContainer(Container parent) {
			setSizes(parent);
			Insets insets = parent.getInsets();
			int maxWidth = parent.getWidth()-insets.left-insets.right;
			int maxHeight = parent.getHeight()-insets.top-insets.bottom;
				
			int heightOffset = elementTypeLabel.getPreferredSize().height+10;
			int separatorWidth = separator.getPreferredSize().width;
			
			listPanel.setBounds(0,0,maxWidth/2,maxHeight);
			separator.setBounds(maxWidth/2-separatorWidth/2,heightOffset,separatorWidth,maxHeight-heightOffset);
			optionsPanel.setBounds(maxWidth/2+10,heightOffset,maxWidth/2-10,maxHeight-heightOffset);
			
		}
		
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}
		
		/**
		 * setSizes takes the insets off and they are added back here, so the preferred and minimum
		 * sizes equal the parent's current size and never ask for more room.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			setSizes(parent);
			Insets insets = parent.getInsets();
			int width = (int)preferredWidth+insets.left+insets.right;
			int height = (int)preferredHeight+insets.top+insets.bottom;
			return new Dimension(width,height);
		}
		
		public void removeLayoutComponent(Component comp) {
		}
		
		public void addLayoutComponent(String name, Component comp) {
		}
	}
	
	/**
	 * Places the label across the top and the list below it. For example, with a 300 by 400 panel
	 * and a label 16 high, the label gets (10,10,280,16), listY is 31, and the list height is
	 * 400-16-5-20 = 359, so the list spans y = 31 to 390.
	 */
	private class ListPanelLayoutManager implements LayoutManager {
		
		private double preferredWidth = 0.0d;
		private double preferredHeight = 0.0d;
		
		private void setSizes(Container parent) {
			Insets insets = parent.getInsets();
			preferredWidth = parent.getWidth()-insets.left-insets.right;
			preferredHeight = parent.getHeight()-insets.top-insets.bottom;
		}
		
		public void layoutContainer(Container parent) {
			setSizes(parent);
			Insets insets = parent.getInsets();
			int maxWidth = parent.getWidth()-insets.left-insets.right;
			int maxHeight = parent.getHeight()-insets.top-insets.bottom;
			
			Dimension labelPreferredDimension = elementTypeLabel.getPreferredSize();
			
			elementTypeLabel.setBounds(10,10,maxWidth-20,labelPreferredDimension.height);
			
			int listY = 10+labelPreferredDimension.height+5;
			
			//keeping 20 margin at bottom:
			int bottomMargin = 20;
			
			elementList.setBounds(10,listY,maxWidth-20,maxHeight-labelPreferredDimension.height-5-bottomMargin);
			
		}
		
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}
		
		public Dimension preferredLayoutSize(Container parent) {
			setSizes(parent);
			Insets insets = parent.getInsets();
			int width = (int)preferredWidth+insets.left+insets.right;
			int height = (int)preferredHeight+insets.top+insets.bottom;
			return new Dimension(width,height);
		}
		
		public void removeLayoutComponent(Component comp) {
		}
		
		public void addLayoutComponent(String name, Component comp) {
		}
	}

}
