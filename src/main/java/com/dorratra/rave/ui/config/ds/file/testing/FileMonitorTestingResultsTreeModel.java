package com.dorratra.rave.ui.config.ds.file.testing;

import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A {@link TreeModel} that holds the results of an example run of the file monitor.
 */
public class FileMonitorTestingResultsTreeModel implements TreeModel {
	
	/**
	 * The tree that represents an empty result set and filter options.
	 */
	public static final int EMPTY_TREE = 0;
	
	/**
	 * The tree that represents the set of included files.
	 */
	public static final int INCLUDED_TREE = 1;
	
	/**
	 * The tree that represents the set of excluded files.
	 */
	public static final int EXCLUDED_TREE = 2;
	
	/**
	 * The tree that represents the set of all the files (includes and excludes).
	 */
	public static final int FULL_TREE = 3;
		
	/**
	 * The name of the data source.
	 */
	private String fDataSourceName;
	
	/**
	 * A list of any {@link TreeModelListener} instances that have been 
	 * added to this tree model.
	 */
	private ArrayList fTreeModelListeners;
	
	/**
	 * The root of the full file tree (all files included and excluded).
	 */
	private FileMonitorTestingResultsTreeNode fFullRoot;
	
	/**
	 * The root of the included file tree.
	 */
	private FileMonitorTestingResultsTreeNode fIncludedRoot;
	
	/**
	 * The root of the excluded file tree.
	 */
	private FileMonitorTestingResultsTreeNode fExcludedRoot;
	
	/**
	 * The root of the empty file tree.
	 */
	private FileMonitorTestingResultsTreeNode fEmptyRoot;
	
	/**
	 * An integer that has one of the TREE contants for the visible tree.
	 */
	private int currentTree = FULL_TREE;
	
	/**
	 * Creates this {@link FileMonitorTestingResultsTreeModel} with the specified
	 * data source name and the results list. 
	 * 
	 * @param dsn The name of the data source.
	 * @param resultsList The results list.
	 */
	public FileMonitorTestingResultsTreeModel(String dsn, ArrayList resultsList){
		// Listeners start empty, so the rebuildTree call at the end of the constructor notifies
		// nobody.
		fTreeModelListeners = new ArrayList();
		fDataSourceName = dsn;
		fFullRoot = new FileMonitorTestingResultsTreeNode(
					new FileMonitorTestingResultsPathElement(
										fDataSourceName, true, false, 
										FileMonitorTestingResultsPathElement.fClosedFolderIconLocation, 
										FileMonitorTestingResultsPathElement.fOpenFolderIconLocation));
		fIncludedRoot = new FileMonitorTestingResultsTreeNode(
				new FileMonitorTestingResultsPathElement(
									fDataSourceName, true, false, 
									FileMonitorTestingResultsPathElement.fClosedFolderIconLocation, 
									FileMonitorTestingResultsPathElement.fOpenFolderIconLocation));
		fExcludedRoot = new FileMonitorTestingResultsTreeNode(
				new FileMonitorTestingResultsPathElement(
									fDataSourceName, true, false, 
									null, null));
		// rebuildTree never fills this root, so EMPTY_TREE always shows only the data source node.
		fEmptyRoot = new FileMonitorTestingResultsTreeNode(
				new FileMonitorTestingResultsPathElement(
									fDataSourceName, true, false, 
									FileMonitorTestingResultsPathElement.fClosedFolderIconLocation, 
									FileMonitorTestingResultsPathElement.fOpenFolderIconLocation));
		// Must run after all four roots exist, since it fills the full, included and excluded
		// roots and builds the event from getRoot().
		rebuildTree(resultsList);
	}
	
	/**
	 * Rebuilds the file monitor's tree model given a new results list.
	 * 
	 * @param resultsList The new results list.
	 */
	public synchronized void rebuildTree(ArrayList resultsList){
		FileMonitorTestRunFileEntry[] results = null, includedResults = null, excludedResults = null;
		int numResults = 0;
		// The first pass only counts entries so the full results array can be sized exactly. For
		// example, maps of 3 and 5 entries give 8 slots.
		for(int x = 0; x < resultsList.size(); x++){
			LinkedHashMap resultsMap = (LinkedHashMap)resultsList.get(x);
			numResults += resultsMap.size();
		}
		results = new FileMonitorTestRunFileEntry[numResults];
		int currentIndex = 0;
		FileMonitorTestRunFileEntry[] entryArray = null;
		FileMonitorTestRunFileEntry[] emptyArray =new FileMonitorTestRunFileEntry[0];
		HashMap includedMap = new HashMap(), excludedMap = new HashMap();
		// The trees are filled anew, so results of an earlier rebuild do not stay.
		fFullRoot.removeAllChildren();
		fIncludedRoot.removeAllChildren();
		fExcludedRoot.removeAllChildren();
		for(int x = 0; x < resultsList.size(); x++){
			// Each element must be a LinkedHashMap whose values are FileMonitorTestRunFileEntry
			// objects; any other element fails the cast.
			LinkedHashMap resultsMap = (LinkedHashMap)resultsList.get(x);
			Collection entryCollection = resultsMap.values();
			entryArray = (FileMonitorTestRunFileEntry[])entryCollection.toArray(emptyArray);
			for(int y = 0; y < entryArray.length; y++){
				// Every entry goes into the full tree, including several entries for the same
				// filename.
				results[currentIndex] = entryArray[y];
				boolean included = entryArray[y].getCriteria().isIncluded();
				String filename = null;
				ArrayList excludedList = null, includedList = null;
				// A filename ends up in at most one of the two maps, and included wins whatever
				// the order. An included entry drops any excluded list already kept for that name,
				// and an excluded entry is ignored once the name is included. For example,
				// excluded a.txt followed by included a.txt leaves a.txt only in includedMap.
				if(included){
					filename = entryArray[y].getFilename();
					excludedList = (ArrayList) excludedMap.get(filename);
					if(excludedList != null) excludedMap.remove(filename);
					includedList = (ArrayList) includedMap.get(filename);
					if(includedList == null){
						includedList = new ArrayList();
						includedMap.put(filename, includedList);
					}
					includedList.add(entryArray[y]);
				}
				else{
					filename = entryArray[y].getFilename();
					includedList = (ArrayList) includedMap.get(filename);
					
					if(includedList == null){
						excludedList = (ArrayList) excludedMap.get(filename);
						if(excludedList == null){
							excludedList = new ArrayList();
							excludedMap.put(filename, excludedList);
						}	
						
						excludedList.add(entryArray[y]);
					}
				}
				currentIndex++;
			}
		}
		// HashMap iteration order is unspecified, so these arrays have no useful order until they
		// are sorted below.
		includedResults = dumpEntriesMap(includedMap);
		excludedResults = dumpEntriesMap(excludedMap);
		
		// The per-root rebuild compares each entry only with the one before it. Entries with the
		// same filename must therefore be adjacent, so all three arrays are sorted first.
		Arrays.sort(results, FileMonitorTestRunFileEntry.getComparator());
		Arrays.sort(includedResults, FileMonitorTestRunFileEntry.getComparator());
		Arrays.sort(excludedResults, FileMonitorTestRunFileEntry.getComparator());
		
		rebuildTree(fFullRoot, results);
		rebuildTree(fIncludedRoot, includedResults);
		rebuildTree(fExcludedRoot, excludedResults);
		// The event carries the root of the tree that is currently visible, which need not be the
		// full tree.
		notifyTreeModelListenersOfRebuild(new TreeModelEvent(this, ((FileMonitorTestingResultsTreeNode)getRoot()).getPath()));
	}
	
	/**
	 * Flattens the per-filename lists into one array in HashMap key order. An empty map gives a
	 * zero-length array, which the tree rebuild skips.
	 */
	private FileMonitorTestRunFileEntry[] dumpEntriesMap(HashMap map) {
		ArrayList list = new ArrayList();
		Set keySet = map.keySet();
		for(Iterator iterator = keySet.iterator(); iterator.hasNext(); ){
			ArrayList innerList = (ArrayList)map.get(iterator.next());
			list.addAll(innerList);
		}
		return (FileMonitorTestRunFileEntry[])list.toArray(new FileMonitorTestRunFileEntry[list.size()]);
	}

	/**
	 * Rebuilds this {@link FileMonitorTestingResultsTreeModel} instance's file tree for the specified
	 * set of {@link FileMonitorTestRunFileEntry} objects. Entries are expected to be sorted by their filenames 
	 * and are added to the tree in that order. Shared common path elements between an entry and the one 
	 * before it are re-used whenever possible.
	 * 
	 * @param rootNode The root node of the rebuilt tree.
	 * @param results The set of file entries to rebuild the tree with.
	 */
	private void rebuildTree(FileMonitorTestingResultsTreeNode rootNode, FileMonitorTestRunFileEntry[] results){
		// Null or empty input leaves rootNode unchanged.
		if(results == null || results.length <= 0) return;
		FileMonitorTestingResultsPathElement [] lastElements = getPathElements(results[0]);
		FileMonitorTestingResultsPathElement [] currentPathElements = null;
		// The first entry has no predecessor, so its whole chain is inserted from depth 0 under
		// the root.
		FileMonitorTestingResultsTreeNode lastNode = insertIntoTree(results[0], rootNode, lastElements, 0);
		int divergentIndex;
		for(int x = 1; x < results.length; x++){
			// An entry with the same filename as the previous one is attached to the same node,
			// and no path is parsed for it.
			if(results[x].getFilename().equals(results[x-1].getFilename())){
				((FileMonitorTestingResultsPathElement)lastNode.getUserObject()).addEntry(results[x]);
				continue;
			}
			currentPathElements = getPathElements(results[x]);
			// A result of -1 means both filenames split into equal elements, so the entry joins
			// the last node.
			divergentIndex = getDivergentIndex(lastElements, currentPathElements);
			if(divergentIndex != -1){
				// Path element i sits at depth i + 1, so the node at depth divergentIndex is the
				// parent of the first differing element. For example, [C:, temp, a.txt] followed
				// by [C:, temp, b.txt] gives 2: climb from a.txt at depth 3 to temp at depth 2,
				// then insert from b.txt.
				FileMonitorTestingResultsTreeNode divergentNode = goToLevel(lastNode, divergentIndex);
				lastNode = insertIntoTree(results[x], divergentNode, currentPathElements, divergentIndex);
				lastElements = currentPathElements;
			}
			else ((FileMonitorTestingResultsPathElement)lastNode.getUserObject()).addEntry(results[x]);
		}
	}
	
	/**
	 * Inserts a new node that represents the <code>entryData</code> {@link FileMonitorTestRunFileEntry}
	 * object as a child of <code>lastNode</code>.
	 * 
	 * @param entryData The file entry data.
	 * @param lastNode The node that is to be the last node in the <code>pathElements</code> chain. Note that
	 * 			this node is not necessarily the last node of the <code>pathElements</code> chain. This should 
	 * 			be the current deepest divergent/leaf node in the part of the tree that corresponds to the 
	 * 			path represented by the <code>pathElements</code> parameter.
	 * @param pathElements The path elements.
	 * @param startingDepth The node in the <code>pathElements</code> chain that matches the
	 * 			<code>lastNode</code> parameter.
	 * @return The new deepest node in the tree that corresponds to the path represented by the 
	 * 			<code>pathElements</code> parameter.
	 */
	private synchronized FileMonitorTestingResultsTreeNode insertIntoTree(FileMonitorTestRunFileEntry entryData, 
											FileMonitorTestingResultsTreeNode lastNode, 
											FileMonitorTestingResultsPathElement[] pathElements, int startingDepth){
		// Each step descends one level. An equal child at the sorted insertion index is reused;
		// otherwise a new node is inserted at that index, which keeps the children in sorted
		// order.
		for(int x = startingDepth; x < pathElements.length; x++){
			int insertionIndex = lastNode.getInsertionIndexForNode(pathElements[x]);
			FileMonitorTestingResultsTreeNode currentNode = null;
			
			boolean newNode = true;
			try{
				// getChildAt throws ArrayIndexOutOfBoundsException when insertionIndex equals the
				// child count, that is, when the element sorts after every child. The catch turns
				// that case into an append.
				currentNode = (FileMonitorTestingResultsTreeNode) lastNode.getChildAt(insertionIndex);
				if(pathElements[x].equals(currentNode.getUserObject())) newNode = false;
			}
			catch(ArrayIndexOutOfBoundsException e){
				currentNode = null;
			}
			
			if(newNode){
				currentNode = new FileMonitorTestingResultsTreeNode(pathElements[x]);
				lastNode.insert(currentNode, insertionIndex);
			}
			lastNode = currentNode;
		}
		// Only the last node of the chain records the file entry, on the element it holds, which
		// is an earlier one when the node was reused; intermediate elements get none.
		((FileMonitorTestingResultsPathElement)lastNode.getUserObject()).addEntry(entryData);
		return lastNode;
	}
	
	/**
	 * Moves from <code>startingNode</code> to an <code>int</code> depth of <code>level</code>. 
	 * The depth of the root node is defined to be <code>0</code>.
	 * 
	 * @param startingNode The node from which the moving up should occur.
	 * @param level The level to go to.
	 * @return The specified node.
	 */
	private FileMonitorTestingResultsTreeNode goToLevel(FileMonitorTestingResultsTreeNode startingNode, int level){
		FileMonitorTestingResultsTreeNode currentNode = startingNode;
		int currentLevel = currentNode.getLevel();
		// Climbing stops once depth <= level, so a level deeper than startingNode returns
		// startingNode itself. level must not be negative, because the root's parent is null.
		while(currentLevel > level){
			currentNode = (FileMonitorTestingResultsTreeNode)currentNode.getParent();		
			currentLevel = currentNode.getLevel();
		}
		return currentNode;
	}
	
	/**
	 * Returns the number of contiguous common path elements between <code>pathElements1</code> and
	 * <code>pathElements2</code>, commencing with the root of the passed in path elements chains.
	 * 
	 * @param pathElements1 One set of path elements chains.
	 * @param pathElements2 A second set of path element chains.
	 * @return The number of common path elements, or -1 if both path element chains are the same. If the 
	 * 			shorter chain is a leading sub-array of the longer chain, its length minus one is returned.
	 */
	int getDivergentIndex(FileMonitorTestingResultsPathElement[] pathElements1, FileMonitorTestingResultsPathElement[] pathElements2){
		int maxIndex = Math.min(pathElements1.length, pathElements2.length);
		for(int x = 0; x < maxIndex; x++){
			if(!pathElements1[x].equals(pathElements2[x])) return x;
		}
		// Equal length with every element equal.
		if(pathElements1.length == pathElements2.length) return -1;
		// When one chain is a prefix of the other, the index of the last shared element is
		// returned rather than its count. The caller then climbs one level higher and re-walks
		// that element, which insertIntoTree finds again and reuses. For example, [C:, temp] and
		// [C:, temp, a.txt] give 1.
		return maxIndex - 1;
	}

	/**
	 * Splits the passed in <code>entry</code>, which is expected to have a string of the form
	 * <code>file:/C:/temp/three.jar!/META-INF/MANIFEST.MF</code>, into the following 
	 * {@link FileMonitorTestingResultsPathElement} instances:
	 * <ol>
	 * <li>C:</li>
	 * <li>temp</li>
	 * <li>three.jar</li>
	 * <li>META-INF</li>
	 * <li>MANIFEST.MF</li>
	 * </ol>
	 * 
	 * @param entry The entry to parse the filename from and break down into {@link FileMonitorTestingResultsPathElement}
	 * 			instances.
	 * @return The set of <code>FileMonitorTestingResultsPathElement</code> objects that make up the passed in <code>entry</code>.
	 */
	public FileMonitorTestingResultsPathElement[] getPathElements(FileMonitorTestRunFileEntry entry){
		String filename = entry.getFilename();
		ArrayList pathElementsList = new ArrayList();
		// StringTokenizer treats each character of the delimiter string as a separator and skips
		// empty tokens, so leading or doubled separators produce no empty elements.
		StringTokenizer jarSplit = new StringTokenizer(filename, Messages.getString("FileMonitorTestingResultsTreeModel.jarSplit")); //$NON-NLS-1$
		int tokens = jarSplit.countTokens();
		for(int x = 0; x < tokens; x++){
			// The elements of all segments are joined into one chain, so entries inside an archive
			// nest under the archive's own element.
			FileMonitorTestingResultsPathElement[] tempElements = 
					parseFSResourceName(jarSplit.nextToken(), x == (tokens - 1), entry.isDirectory(), entry.isArchive());
			pathElementsList.addAll(Arrays.asList(tempElements));
		}
		return (FileMonitorTestingResultsPathElement[])pathElementsList.toArray(new FileMonitorTestingResultsPathElement[0]);
	}
	
	/**
	 * A utility method for splitting a fs resource name into an array of {@link FileMonitorTestingResultsPathElement}
	 * instances.
	 * 
	 * @param resourceName The resource name.
	 * @param isLast See {@link FileMonitorTestingResultsPathElement.FileMonitorTestingResultsPathElement(String, boolean, boolean, String, String)}. 
	 * @param isDirectory See {@link FileMonitorTestingResultsPathElement.FileMonitorTestingResultsPathElement(String, boolean, boolean)}.
	 * @param isArchive See {@link FileMonitorTestingResultsPathElement.FileMonitorTestingResultsPathElement(String, boolean, boolean)}. 
	 * @return The {@link FileMonitorTestingResultsPathElement} instances that make up the resource name.
	 */
	private FileMonitorTestingResultsPathElement[] parseFSResourceName(String resourceName, boolean isLast, boolean isDirectory, boolean isArchive){
		// resourceName must hold at least one token outside the pathChars separators; otherwise
		// the last-element index below is -1.
		StringTokenizer st = new StringTokenizer(resourceName, Messages.getString("FileMonitorTestingResultsTreeModel.pathChars")); //$NON-NLS-1$
		FileMonitorTestingResultsPathElement[] pathElements = new FileMonitorTestingResultsPathElement[st.countTokens()];
		// Every element except the last is marked as a directory; the last one takes the entry's
		// own directory flag.
		for(int x = 0; x < pathElements.length - 1; x++)
			pathElements[x] = new FileMonitorTestingResultsPathElement(st.nextToken(), true, isArchive);
		pathElements[pathElements.length - 1] = new FileMonitorTestingResultsPathElement(st.nextToken(), isDirectory, isArchive);
		return pathElements;
	}
	
	/**
	 * Objects that are not tree nodes get null or 0 instead of an exception.
	 */
	public Object getChild(Object parent, int index) {
		if(parent instanceof FileMonitorTestingResultsTreeNode)
			return ((FileMonitorTestingResultsTreeNode)parent).getChildAt(index);
		return null;
	}
	
	public int getChildCount(Object parent) {
		if(parent instanceof FileMonitorTestingResultsTreeNode)
			return ((FileMonitorTestingResultsTreeNode)parent).getChildCount();
		return 0;
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		if(parent instanceof FileMonitorTestingResultsTreeNode && child instanceof FileMonitorTestingResultsTreeNode)
			return ((FileMonitorTestingResultsTreeNode)parent).getIndex((FileMonitorTestingResultsTreeNode)child);
		return 0;
	}
	
	/**
	 * Sets what tree should be the visible tree.
	 * 
	 * @param tree The visible tree; one of INCLUDED_TREE, EXCLUDED_TREE, 
	 * 			EMPTY_TREE, or FULL_TREE.
	 */
	public void setVisibleTree(int tree){
		// Requests for the tree already shown, and values outside EMPTY_TREE..FULL_TREE, are
		// ignored, so currentTree always stays within 0..3.
		if(currentTree == tree) return;
		if((tree < EMPTY_TREE) || (tree > FULL_TREE)) return;
		currentTree = tree;
		// A structure-changed event on the new root makes views reload the whole tree.
		notifyTreeModelListenersOfRebuild(new TreeModelEvent(this, ((FileMonitorTestingResultsTreeNode)getRoot()).getPath()));
	}
	
	public Object getRoot() {
		if(this.currentTree == INCLUDED_TREE) return fIncludedRoot;
		else if(this.currentTree == EXCLUDED_TREE) return fExcludedRoot;
		else if(this.currentTree == EMPTY_TREE) return fEmptyRoot;
		// Only FULL_TREE reaches this line, because currentTree is kept within 0..3.
		return fFullRoot;
	}
	
	public boolean isLeaf(Object node) {
		if(node instanceof FileMonitorTestingResultsTreeNode)
			return ((FileMonitorTestingResultsTreeNode)node).isLeaf();
		return false;
	}
	
	public void addTreeModelListener(TreeModelListener l) {
		fTreeModelListeners.add(l);
	}
	
	public void removeTreeModelListener(TreeModelListener l) {
		fTreeModelListeners.remove(l);
	}
	
	public void valueForPathChanged(TreePath path, Object newValue) {}
	
	/**
	 * Notifies all tree model listeners that the tree for this tree model has been rebuilt.
	 * 
	 * @param event The event to fire.
	 */
	private synchronized void notifyTreeModelListenersOfRebuild(TreeModelEvent event){
		for(Iterator iterator = fTreeModelListeners.iterator(); iterator.hasNext(); ){
			((TreeModelListener)iterator.next()).treeStructureChanged(event);
		}
	}
}
