package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.rave.ui.config.AListPagePanel;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.ElementListListModel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilesetOrderingPagePanel extends AListPagePanel
{
   private static final long serialVersionUID = 5218045255142770066L;
   
   private boolean isModifying;
   
   public FilesetOrderingPagePanel(TitlePanel titlePanel,
         ButtonBarPanel buttonBarPanel,
         HashMap configData,
         IPageContainer pageContainer)
   {
      super(titlePanel, buttonBarPanel, configData, pageContainer);
   }

   @Override
   public void initState()
   {
      titlePanel.setInformationLabelText(Messages.getString("FilesetOrderingPagePanel.FilesetOrderingInfo")); //$NON-NLS-1$

      //set the visible buttons and focused button
      buttonBarPanel.setVisibleButtons(12);

      buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
      
      Fileset existingFileset = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FilesetPagePanel.MODIFYING_FILESET);
      // The presence of MODIFYING_FILESET makes this an edit. nextPressed uses this flag to choose
      // between appending a new fileset and updating the existing one.
      this.isModifying = (existingFileset != null);
      
      Fileset filesetInProgress = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FilesetPagePanel.FILESET_IN_PROGRESS);
      
      
      //Clear the contents of the list model
      this.listModel.removeAll();
      
      //populate list model
      if(this.isModifying)
      {
         //if this is modifying...first need to check to see if the contents of the include or exclude elements changed
         boolean hasChanged = false;
         
         // Null arrays are treated as empty so the length checks below can't throw.
         ExcludeElement[] excludesInProgress = filesetInProgress.getExcludeElements();
         if(excludesInProgress == null)
            excludesInProgress = new ExcludeElement[0];
         ExcludeElement[] excludesExisting = existingFileset.getExcludeElements();
         if(excludesExisting == null)
            excludesExisting = new ExcludeElement[0];
         
         int inProgressSize = excludesInProgress.length;
         int existingSize = excludesExisting.length;
         if(inProgressSize != existingSize)
            hasChanged = true;
         else if(inProgressSize > 0)
         {
            for(int x = 0; x < inProgressSize; ++x)
            {
               if(!excludesInProgress[x].equals(excludesExisting[x]))
               {
                  hasChanged = true;
                  break;
               }
            }
         }
         
         String[] includesInProgress = filesetInProgress.getIncludeFilesets();
         if(includesInProgress == null)
            includesInProgress = new String[0];
         String[] includesExisting = existingFileset.getIncludeFilesets();
         if(includesExisting == null)
            includesExisting = new String[0];
         
         inProgressSize = includesInProgress.length;
         existingSize = includesExisting.length;
         if(inProgressSize != existingSize)
            hasChanged = true;
         else if(inProgressSize > 0)
         {
            for(int x = 0; x < inProgressSize; ++x)
            {
               if(!includesInProgress[x].equals(includesExisting[x]))
               {
                  hasChanged = true;
                  break;
               }
            }
         }
         
         //if the mentioned fields above were not the same then add contents to include and exclude elements based on the values
         //that used to be in existingFileset.  This will keep us from having to look through the contents of all the fileset lists
         //to see where the elements were before modification
         if(!hasChanged)
         {
            //nothing in contents of include/exclude elements changed...add all the elements from the existingFileset
            Object[] elements = existingFileset.getAllElements();
            // Contents are treated as unchanged here, so the saved fileset's elements are shown in
            // their saved order.
            for(int x = 0; x < elements.length; ++x)
            {
               OrderingWrapper wrapper = new OrderingWrapper(elements[x]);
               this.listModel.addElement(wrapper);
            }
         }
         else
         {  
            Object[] existingElements = existingFileset.getAllElements();
            ArrayList excludesInProgressList = new ArrayList(Arrays.asList(excludesInProgress));
            ArrayList includesInProgressList = new ArrayList(Arrays.asList(includesInProgress));
            
            //interweave the elements from the progress list and the elements from the existing list based on type.
            //when you encounter an exclude from the existing list take elements up to and including the index of that element in 
            //the safety copy of the progress exclude list.  remember to remove those elements from the safety copy list
            ArrayList inProgressElementsList = new ArrayList();
            // Rebuild the saved order against the new contents. Each existing element pulls in,
            // from the front of its own type's list, every element up to and including its match,
            // so the relative order within excludes and within includes is kept. For example, with
            // existing [E2, I1], excludes [E3, E2] and includes [I1], E2 matches at index 1 and
            // takes E3 and E2, then I1 takes I1, giving [E3, E2, I1].
            for(int x = 0; x < existingElements.length; ++x)
            {
               if(existingElements[x] instanceof ExcludeElement)
               {
                  //find element in list
                  int index = excludesInProgressList.indexOf(existingElements[x]);
                  if(index != -1)
                  {
                     for(int y = 0; y <= index; ++y)
                     {
                        inProgressElementsList.add(excludesInProgressList.remove(0));
                     }
                  }  
               }
               else
               {
                  int index = includesInProgressList.indexOf(existingElements[x]);
                  if(index != -1)
                  {
                     for(int y = 0; y <= index; ++y)
                     {
                        inProgressElementsList.add(includesInProgressList.remove(0));
                     }
                  }
               }
            }
            
            //if there were anything that had been added to either of the included or excluded list that didn't exist in the
            //existing List then it need to be added to the end of the list
            while(excludesInProgressList.size() > 0)
            {
               inProgressElementsList.add(excludesInProgressList.remove(0));
            }
            while(includesInProgressList.size() > 0)
            {
               inProgressElementsList.add(includesInProgressList.remove(0));
            }
            
            // Draining from the front keeps the merged order in the list model.
            while(inProgressElementsList.size()  > 0)
            {
               this.listModel.addElement(new OrderingWrapper(inProgressElementsList.remove(0)));
            }
         }
      }
      else
      {
         //if this is adding then all of elements go onto the end of the list, in whatever order in the fileset
         ExcludeElement[] excludes = filesetInProgress.getExcludeElements();
         if(excludes != null)
         {
            for(int x = 0; x < excludes.length; ++x)
            {
               this.listModel.addElement(new OrderingWrapper(excludes[x]));
            }
         }
         String[] includeFilesets = filesetInProgress.getIncludeFilesets();
         if(includeFilesets != null)
         {
            for(int x = 0; x < includeFilesets.length; ++x)
            {
               this.listModel.addElement(new OrderingWrapper(includeFilesets[x]));
            }
         }
      }
      
      // No element is selected yet, so moving is disabled and Done is preselected. Pressing Next
      // then finishes the section.
      this.addRadioButton.setEnabled(false);
      this.deleteRadioButton.setEnabled(false);
      this.modifyRadioButton.setEnabled(true);
      this.modifyRadioButton.setSelected(true);
   }
   
   @Override
   protected void initListModelAndList()
   {
      listModel = new ElementListListModel();
      this.elementList = new javax.swing.JList(listModel);
      PopupAdapter adapter = new PopupAdapter();
      elementList.addMouseListener(adapter);
      elementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      elementList.addListSelectionListener(new FilesetOrderingPagePanel.ListPageSelectionListener());
      elementList.addKeyListener(adapter);
   }

   @Override
   protected void initButtonsAndLabels()
   {
      this.elementTypeLabel = new javax.swing.JLabel(Messages.getString("FilesetOrderingPagePanel.CurrentFilesetElements")); //$NON-NLS-1$
      
      // The inherited add, delete and modify buttons are reused as move up, move down and done.
      // nextPressed and the selection listener rely on that mapping.
      addRadioButton = new javax.swing.JRadioButton(Messages.getString("FilesetOrderingPagePanel.MoveElementUp")); //$NON-NLS-1$
      deleteRadioButton = new javax.swing.JRadioButton(Messages.getString("FilesetOrderingPagePanel.MoveElementDown")); //$NON-NLS-1$
      modifyRadioButton = new javax.swing.JRadioButton(Messages.getString("AExcludeElementsListPagePanel.DoneWithThisSection")); //$NON-NLS-1$
      
      elementTypeLabel.setToolTipText(Messages.getString("FilesetOrderingPagePanel.FilesetOrderingToolTip")); //$NON-NLS-1$
      addRadioButton.setToolTipText(Messages.getString("FilesetOrderingPagePanel.MoveElementUpToolTip")); //$NON-NLS-1$
      deleteRadioButton.setToolTipText(Messages.getString("FilesetOrderingPagePanel.MoveElementDownToolTip")); //$NON-NLS-1$
      modifyRadioButton.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.MoveOntoNextSection")); //$NON-NLS-1$
   }
   
   @Override
   public void backPressed()
   {
      //need to check if coming from the exclude element list page or the fileset element list page
      //get last page and compare
      APagePanel lastPage = pageContainer.getLastPage();
      // Returning to the previous exclude page keeps its state. Any other previous page gets a new
      // exclude page.
      if(lastPage instanceof FilesetExcludeElementsListPagePanel)//go back to exclude page
      {
         pageContainer.setCurrentPage(lastPage, false);
      }
      else//otherwise open a new exclude page
      {
         pageContainer.setCurrentPage(new FilesetExcludeElementsListPagePanel(titlePanel, 
                                                                              buttonBarPanel, 
                                                                              configData, 
                                                                              pageContainer));
      }
   }
   
   @Override
   public void nextPressed()
   {
      // Acts on the selected row. The selection listener disables the move buttons at the ends of
      // the list, which keeps the target index within range.
      if(addRadioButton.isSelected())
      {
         int selected = elementList.getSelectedIndex();
         listModel.moveElement(selected, selected - 1);
      }
      else if(deleteRadioButton.isSelected())
      {
         int selected = elementList.getSelectedIndex();
         listModel.moveElement(selected, selected + 1);
      }
      else if(modifyRadioButton.isSelected())//else the next button was pressed (i.e. the done button)
      {
         //get the current fileset from the config data
         Fileset filesetInProgress = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FilesetPagePanel.FILESET_IN_PROGRESS);
         
         //set the ordering of the elements based on the current element list
         Object[] listElements = listModel.getAll();
         ArrayList ordering = new ArrayList();
         ArrayList excludes = new ArrayList();
         ArrayList includes = new ArrayList();
         for(int x = 0; x < listElements.length; ++x)
         {
            // Every list entry is an OrderingWrapper, because both initState paths add only
            // wrappers.
            Object wrappedObject = ((OrderingWrapper)listElements[x]).getWrappedObject();
            if(wrappedObject instanceof ExcludeElement)
            {
               // The kind of entry at each position is recorded, and each kind keeps its shown order.
               ordering.add(Fileset.EXCLUDE_ELEMENT_ENTRY);
               excludes.add(wrappedObject);
            }
            else
            {
               ordering.add(Fileset.INCLUDE_FILESET_ENTRY);
               includes.add(wrappedObject);
            }
         }
         filesetInProgress.setExcludeElements((ExcludeElement[])excludes.toArray(new ExcludeElement[excludes.size()]));
         filesetInProgress.setIncludeFilesets((String[])includes.toArray(new String[includes.size()]));
         
         filesetInProgress.setOrdering(ordering);
         
         if(!this.isModifying)//if this is not a modification i.e. this is actually an add, then get the list from the ds config and
         {                   //  add the new fileset onto it
            // The new fileset is appended to FILESET_LIST. The list is created if missing and then
            // stored back, so the map always holds it afterwards.
            ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.FILESET_LIST);
            if(filesetList == null)
            {
               filesetList = new ArrayList();//it would be very odd for this to be null for this property
            }
            filesetList.add(filesetInProgress);
            //place the new list back into the config data
            ConfigDataHelper.getDataForCurrentDataSource(configData).put(FileMonitorDataSourceConfig.FILESET_LIST, filesetList);
         }
         else //else it is a modification so make sure to copy the contents of the progress fileset to the existing one
         {
            Fileset progressFileset = filesetInProgress;
            Fileset existingFileset = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FilesetPagePanel.MODIFYING_FILESET);
            
            // Fields are copied into the existing object rather than replacing it, so the object
            // already stored in the config data is the one that changes.
            existingFileset.setName(progressFileset.getName());
            existingFileset.setIncludeFilesets(progressFileset.getIncludeFilesets());
            existingFileset.setExcludeElements(progressFileset.getExcludeElements());
            // The same ordering computed above is applied to the existing fileset.
            existingFileset.setOrdering(ordering);
         }
         
         //goto fileset list page
         pageContainer.setCurrentPage(new FilesetListPagePanel(titlePanel, 
                                                               buttonBarPanel,
                                                               configData,
                                                               pageContainer));
      }
   }
               
   /**
    * A wrapper class for elements that go into the ordering list.  Makes it easier to distinquish what type of element this is and
    * it can render itself more easily than ExcludeElement and String classes.
    */
   private class OrderingWrapper
   {
      private final boolean isExclude;
      private final Object wrapped;
      
      
      public OrderingWrapper(Object element)
      {
         this.wrapped = element;
         if(this.wrapped instanceof ExcludeElement)
         {
            isExclude = true;
         }
         else
         {
            isExclude = false;
         }
      }
      
      @Override
      public String toString()
      {
         // The JList displays entries through toString(), so this adds a type label in front of
         // the wrapped value.
         return ((isExclude) ? Messages.getString("FilesetOrderingPagePanel.ExcludeElement") : //$NON-NLS-1$
                                     Messages.getString("FilesetOrderingPagePanel.IncludeElement")) + wrapped.toString(); //$NON-NLS-1$
      }
      
      public Object getWrappedObject()
      {
         return wrapped;
      }
      
      public boolean isExcludeElement()
      {
         return isExclude;
      }
   }
   
   /**
    * The list page selection listener.  Changes the radio button states when the selection changes
    */
   protected class ListPageSelectionListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent e) 
      {
         // Adjusting events are ignored, so buttons update once per finished selection change.
         if (!e.getValueIsAdjusting())
         {
            // A first index of -1 is treated as no selection: both moves are disabled and Done is
            // selected.
            if (e.getFirstIndex() == -1) //no elements are selected
            {
               addRadioButton.setEnabled(false);
               deleteRadioButton.setEnabled(false);
               modifyRadioButton.setSelected(true);//auto select the modify part of the list
            } 
            else if (((javax.swing.JList)e.getSource()).getSelectedIndex() != -1)
            {
               int index = ((javax.swing.JList)e.getSource()).getSelectedIndex();
               if(index > 0)//can't move up any further if this is the first element in the list
               {
                  addRadioButton.setEnabled(true);
               }
               else
               {
                  addRadioButton.setEnabled(false);
                  // If a button that has just been disabled was selected, Done becomes selected
                  // instead. Otherwise Next would act on a move that is no longer allowed.
                  if(addRadioButton.isSelected())//if it was selected auto select the modify button
                  {
                     modifyRadioButton.setSelected(true);
                  }
               }
               if(index < (listModel.getSize() - 1))//can't move down any further if this is the last element in the list
               {
                  deleteRadioButton.setEnabled(true);
               }
               else
               {
                  deleteRadioButton.setEnabled(false);
                  if(deleteRadioButton.isSelected())//if it was selected auto select the modify button
                  {
                     modifyRadioButton.setSelected(true);
                  }
               }
            }
         }
      }
   }
   
   /**
    * Offers the same moves through a right-click menu and through Ctrl+F11 for keyboard use.
    */
   private class PopupAdapter extends MouseAdapter implements KeyListener
   {
      @Override
      public void mouseClicked(MouseEvent e)
      {
         if(e.getButton() == MouseEvent.BUTTON3)
         {
            // locationToIndex can return the nearest row for a click below the last cell. The
            // bounds check below only accepts clicks inside that row.
            int index = elementList.locationToIndex(e.getPoint());
            if(index != -1)
            {
               Rectangle cellBounds = elementList.getCellBounds(index, index);
               
               if(!cellBounds.contains(e.getPoint()))
                  return;
               else
               {
                  //select the item
                  elementList.setSelectedIndex(index);
                  showPopup(index, e.getX(), e.getY());
               }
            }
         }
      }
      
      public void keyPressed(KeyEvent e)
      {
      }
      
      public void keyReleased(KeyEvent e)
      {
         //check for Ctrl+F11
         if(e.getKeyCode() == KeyEvent.VK_F11 && e.isControlDown())
         {
            int index = elementList.getSelectedIndex();
            Rectangle rect = elementList.getCellBounds(index, index);
            // getCellBounds gives null when no row is selected (index -1), so no menu is shown.
            if(rect == null)//nothing selected
               return;
            // The menu opens at the centre of the selected row.
            showPopup(index, rect.x + (rect.width / 2), rect.y + (rect.height / 2));
         }   
      }
      
      public void keyTyped(KeyEvent e)
      {
      }
      
      private void showPopup(int index, int x, int y)
      {
         if(index != -1)
         {
            javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
            boolean show = false;
            // Move up is offered only below the first row and move down only above the last. With
            // a single row neither applies and no menu is shown.
            if(index > 0)
            {
               popup.add(new FilesetOrderingPagePanel.MoveUpAction(index));
               show = true;
            }
            
            if(index != elementList.getModel().getSize() - 1)//not last element in list
            {
               popup.add(new FilesetOrderingPagePanel.MoveDownAction(index));
               show = true;
            }
            
            if(show)
               popup.show(elementList, x, y);
         }
      }
   }
   
   /**
    * The row index is captured when the menu is built, and the move applies to that row.
    */
   private class MoveUpAction extends javax.swing.AbstractAction
   {
      private static final long serialVersionUID = 5200833717974861526L;

      private int selectionIndex;
      
      public MoveUpAction(int index)
      {
         super(Messages.getString("AExcludeElementsListPagePanel.MoveUpButton")); //$NON-NLS-1$
         selectionIndex = index;
      }

      public void actionPerformed(ActionEvent e)
      {
         listModel.moveElement(selectionIndex, selectionIndex - 1);
      }
   }
   
   private class MoveDownAction extends javax.swing.AbstractAction
   {
      private static final long serialVersionUID = 6463606288809890235L;

      private int selectionIndex;
      
      public MoveDownAction(int index)
      {
         super(Messages.getString("AExcludeElementsListPagePanel.MoveDownButton")); //$NON-NLS-1$
         selectionIndex = index;
      }

      public void actionPerformed(ActionEvent e)
      {
         listModel.moveElement(selectionIndex, selectionIndex + 1);
      }
   }
}
