package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This wrapper class represents file set configuration.
 * It preserves the order of excludes and includes in a given file set.
 *
 */
public class Fileset implements Cloneable
{
	public static final String EXCLUDE_ELEMENTS = Messages.getString("Fileset.FILESET_EXCLUDE_ELEMENTS");
	/**
	 * Tags stored in the ordering list, one per element, telling getAllElements which array
	 * supplies the next item.
	 */
	public static final Integer EXCLUDE_ELEMENT_ENTRY = new Integer(0);
	public static final Integer INCLUDE_FILESET_ENTRY = new Integer(1);


	private String name;
	private String[] includeFilesets;
	private ExcludeElement[] excludeElements;
	private ArrayList ordering;


	/**
	 * The arrays and list are kept by reference, not copied; use clone for an independent copy.
	 */
	public Fileset( String name,
					String[] includeFilesets,
					ExcludeElement[] excludeElements,
					ArrayList ordering )
	{
		this.setName( name );
		this.setIncludeFilesets( includeFilesets );
		this.setExcludeElements( excludeElements );
		this.setOrdering( ordering );

	}// end constructor


	public void setName( String name )
	{
		this.name = name;
	}


	public String getName()
	{
		return this.name;
	}


	public void setIncludeFilesets( String[] includeFilesets )
	{
		this.includeFilesets = includeFilesets;
	}


	public String[] getIncludeFilesets()
	{
		return this.includeFilesets;
	}


	public void setOrdering( ArrayList ordering )
	{
		this.ordering = ordering;
	}



	public boolean dependsOnFileset( String fileset )
	{
		if( this.includeFilesets != null )
		{
			for( int i=0; i<this.includeFilesets.length; i++ )
			{
				// A null entry in includeFilesets throws NullPointerException here.
				if( this.includeFilesets[ i ].equals( fileset ) )
				{
					return true;
				}
			}// end for

			return false;
		}

		return false;
	}// end dependsOnFileset


	/**
	 * Matches by name only; a null argument throws NullPointerException.
	 */
	public boolean dependsOnFileset( Fileset fileset )
	{
		return dependsOnFileset( fileset.getName() );
	}// end dependsOnFileset

	/**
	 * Set the array of <code>ExcludeElement</code> objects, associated with this
	 * file set.
	 *
	 * @param excludeElements
	 */
	public void setExcludeElements( ExcludeElement[] excludeElements )
	{
		this.excludeElements = excludeElements;
	}


	public ExcludeElement[] getExcludeElements()
	{
		return this.excludeElements;
	}


	/**
	 * Gets an array of objects, representing exclude elements in this object
	 * and included file sets. This order is recreated from using the "ordering" ArrayList.
	 */
	public Object[] getAllElements()
	{
		// A null array counts as zero elements.
		int numExcludeElements = (this.excludeElements!=null) ? this.excludeElements.length : 0;
		int numIncludeFilesets = (this.includeFilesets!=null) ? this.includeFilesets.length : 0;
		Object[] allElements = new Object[ numExcludeElements + numIncludeFilesets ];

		int excludeElementsAddedSoFar = 0, includeFilesetsAddedSoFar = 0;
		Integer entry;
		int i = 0;

		// cycle through the ordering arraylist to recreate and map a single array
		// representing the ordering for exclude elements and included filesets
		for( Iterator iter = this.ordering.iterator(); iter.hasNext(); i++ )
		{
			// Ordering must be non-null and hold only Integers. Its count of EXCLUDE_ELEMENT_ENTRY
			// tags must not exceed the exclude array length, and its other entries must not exceed
			// the include array length, or indexing throws ArrayIndexOutOfBoundsException.
			entry = (Integer) iter.next();
			// Any value other than EXCLUDE_ELEMENT_ENTRY counts as an include. Example: ordering
			// [0, 1, 0] with excludes {e0, e1} and includes {"a"} gives [e0, "a", e1].
			if( entry.equals( EXCLUDE_ELEMENT_ENTRY ) )
			{
				allElements[ i ] = this.excludeElements[ excludeElementsAddedSoFar++ ];
			}
			else
			{
				allElements[ i ] = this.includeFilesets[ includeFilesetsAddedSoFar++ ];
			}
		}

		return allElements;
	}// end getAllElements


	public String toString()
	{
		return this.name;
	}



	/**
	 * The ordering list is copied, but its Integer entries are shared.
	 * Since Integers are immutable, that is sufficient.
	 */
	public Object clone()
	{
		String[] localIncludeFilesets = null;
		ExcludeElement[] localExcludeElements = null;
		ArrayList localOrdering = new ArrayList();

		if( this.includeFilesets != null )
		{
			localIncludeFilesets = new String[ this.includeFilesets.length ];
			for( int i=0; i<localIncludeFilesets.length; i++ )
			{
				// The reference is shared, but Strings are immutable, so the new array is still
				// independent.
				localIncludeFilesets[ i ] = this.includeFilesets[ i ];// copy the string
			}// end for
		}// end if

		if( this.excludeElements != null )
		{
			localExcludeElements = new ExcludeElement[ this.excludeElements.length ];
			for( int i=0; i<localExcludeElements.length; i++ )
			{
				// A null entry in excludeElements throws NullPointerException.
				localExcludeElements[ i ] = (ExcludeElement) this.excludeElements[ i ].clone();// clone the exclude element
			}// end for
		}// end if

		// A null or empty ordering yields an empty list in the clone, never null.
		if( this.ordering != null && !this.ordering.isEmpty() )
		{
			localOrdering.addAll( this.ordering );
		}// end if

		return new Fileset( this.name, localIncludeFilesets, localExcludeElements, localOrdering );

	}// end clone



}// end class Fileset
