/*
 * A Swing list model backed by an ArrayList, in which every change fires the matching
 * ListDataEvent for exactly the indexes it touched, so that attached lists repaint.
 */
package com.dorratra.rave.ui.config;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The list model of the wizard's element lists.
 */
public class ElementListListModel extends AbstractListModel {
    private static final long serialVersionUID = 1L;

    private ArrayList elements = new ArrayList();

    public int getSize() {
        return elements.size();
    }

    public Object getElementAt(int index) {
        return elements.get(index);
    }

    /**
     * The array is a new copy, so changing it does not change the model.
     */
    public Object[] getAll() {
        return elements.toArray();
    }

    public int indexOf(Object element) {
        return elements.indexOf(element);
    }

    public void addElement(Object element) {
        insertElement(element, elements.size());
    }

    /**
     * The index must lie between 0 and the size, inclusive; otherwise ArrayList.add throws and no
     * event fires.
     */
    public void insertElement(Object element, int index) {
        elements.add(index, element);
        fireIntervalAdded(this, index, index);
    }

    public void removeElement(Object element) {
        // Only the first equal element is removed; an element that is absent fires no event.
        int index = elements.indexOf(element);
        if (index != -1) {
            elements.remove(index);
            fireIntervalRemoved(this, index, index);
        }
    }

    public void removeAll() {
        int size = elements.size();
        // For an empty list there is no valid interval, so no event fires.
        if (size > 0) {
            elements.clear();
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    /**
     * The removal happens first and shifts the later indexes, so to is an index in the shortened
     * list: for A,B,C, moveElement(0,2) gives B,C,A and fires one change for 0..2.
     */
    public void moveElement(int from, int to) {
        elements.add(to, elements.remove(from));
        fireContentsChanged(this, Math.min(from, to), Math.max(from, to));
    }
}
