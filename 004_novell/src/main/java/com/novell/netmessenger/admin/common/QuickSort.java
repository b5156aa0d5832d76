/*
 * Sorts a Vector of Strings in place, ignoring case, with recursive quicksort; every element must
 * be a String.
 */
package com.novell.netmessenger.admin.common;

import java.util.Vector;

public class QuickSort
{
    // Implements QuickSort algorithm (case-insensitive on String elements)
    public static void sort( Vector  v )
    {       
        sort( v, 0, v.size()-1 );
    }

    public static void sort( Vector  v, int  l, int  r )
    {
        if ( r > l )
        {
            int p = partition(v,l,r);

            sort(v,l,p-1);
            sort(v,p+1,r);
        }
    }

    /**
     * The last element is the pivot. i moves right past smaller elements and j moves left past
     * larger ones, and out-of-place pairs are swapped. The pivot then goes to i, its sorted
     * position. Comparing the pivot with itself stops i at r.
     */
    protected static int partition( Vector  v, int  l, int  r )
    {
        int     i = l - 1;
        int     j = r;
        String  p = (String)v.elementAt( r );

        while ( true )
        {
            while ( p.compareToIgnoreCase((String)v.elementAt(++i)) > 0 && i!=r ){}
            while ( p.compareToIgnoreCase((String)v.elementAt(--j)) < 0 && j!=l ){}
            if ( i < j ) swap(v,i,j); else break;
        }
        swap(v,i,r);

        return i;
    }

    protected static void swap( Vector  v, int  i, int  j )
    {
        Object  obj = v.elementAt(i);
        v.setElementAt( v.elementAt(j), i );
        v.setElementAt( obj, j );
    }
}
