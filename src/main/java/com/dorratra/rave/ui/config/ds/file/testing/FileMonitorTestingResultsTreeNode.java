package com.dorratra.rave.ui.config.ds.file.testing;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A specialized type of {@link DefaultMutableTreeNode} that adds some convenience
 * binary search insertion index retrieval methods.
 *
 */
public class FileMonitorTestingResultsTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -8309579192064731985L;

	public FileMonitorTestingResultsTreeNode(FileMonitorTestingResultsPathElement userObject) {
		super(userObject);
	}
	
	/**
	 * Returns the index in this node's children collection where if the <code>pathElement</code> node 
	 * were to be inserted, it would be inserted in sorted order with the rest of this node's children. 
	 * <p> 
	 * If this node has no children, the index <code>0</code> is returned. If this node has at least one 
	 * child and <code>pathElement</code> sorts earlier than (comes before) the first child, <code>0</code> 
	 * is returned. Similarly if <code>pathElement</code> sorts later than (comes after) all of this node's 
	 * children, then this node's child count is returned.
	 * <p>
	 * This method uses a binary search to minimize the number of
	 * elements the specified node has to be checked against.
	 * @param pathElement The node to get the insertion index for.
	 * @return The index at which, if <code>pathElement</code> were inserted into this node's 
	 * 			children collection, it would be inserted in sorted order.
	 */
	public int getInsertionIndexForNode(FileMonitorTestingResultsPathElement pathElement){
		// children is DefaultMutableTreeNode's vector, which is null until the first insert.
		if(this.children == null || this.children.size() == 0) return 0;
		FileMonitorTestingResultsTreeNode[] nodes = 
			this.children.toArray(new FileMonitorTestingResultsTreeNode[this.children.size()]);
		//Catch simple cases first.
		if(pathElement.compare((FileMonitorTestingResultsPathElement)nodes[0].getUserObject()) > 0) return 0;
		if(pathElement.compare((FileMonitorTestingResultsPathElement)nodes[nodes.length - 1].getUserObject()) < 0) return nodes.length;
		// An equal child returns its own index, which insertIntoTree relies on to reuse that node.
		int low = 0, high = nodes.length - 1, last = -1;
		FileMonitorTestingResultsPathElement comparisonElement = null;
		while (low <= high){
			int mid = (low + high) >> 1;
			comparisonElement = (FileMonitorTestingResultsPathElement)nodes[mid].getUserObject();
			int val = pathElement.compare(comparisonElement);
			if(val < 0)	{
				//pathElement comes after the comparisonElement
				low = mid + 1;
			}
			else if(val > 0){
				//pathElement comes before the comparisonElement
				high = mid - 1;
			}
			else return mid;
			last = mid;
		}
		
		// With no equal child, last holds the final probe and the index is corrected by walking
		// from it. The two checks at the top keep pathElement between the first and last child,
		// so, given consistent compare results, the upward walk returns by nodes.length - 1.
		if(pathElement.compare((FileMonitorTestingResultsPathElement)nodes[last].getUserObject()) > 0){
			while(last != -1){
				if(pathElement.compare((FileMonitorTestingResultsPathElement)nodes[last].getUserObject()) <= 0)
					return last + 1;
				last--;
			}
			return 0;
		}
		else if(pathElement.compare((FileMonitorTestingResultsPathElement)nodes[last].getUserObject()) < 0){
			while(last <= nodes.length){
				if(pathElement.compare((FileMonitorTestingResultsPathElement)nodes[last].getUserObject()) >= 0)
					return last;
				last++;
			}
			return nodes.length;
		}
		else return nodes.length;
	}
}
