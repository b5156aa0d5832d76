/*
 * Maps local drive paths to network UNC paths through a native library and converts file paths in
 * either direction. The static block records whether the library loaded. The constructor builds
 * the table only in that case. Otherwise the table stays null and both lookups return null.
 */
package com.novell.netmessenger.admin.common;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class Path
{
    private Hashtable m_htMapping;

    private static boolean sm_bLoadedLibrary;

    static
    {
        try
        {
            System.loadLibrary("nmadmin");
            sm_bLoadedLibrary = true;
        } catch ( UnsatisfiedLinkError ex )
        {
            sm_bLoadedLibrary = false;
        }
    }

    protected native String[] getLocalPaths();

    protected native String getUNCPath( String path );

    public Path()
    {
        if ( sm_bLoadedLibrary )
            update();
    }

    /**
     * Rebuilds the table with the local path as key and its UNC path as value. A local path whose
     * UNC lookup gives null is left out. A null list from getLocalPaths leaves any earlier table
     * untouched.
     */
    protected void update()
    {
        String[] saPaths = getLocalPaths();
        String   path;

        if ( saPaths != null )
        {
            if ( m_htMapping == null )
                m_htMapping = new Hashtable();
            else
                m_htMapping.clear();

            for ( int i=0; i<saPaths.length; i++ )
            {
                path = getUNCPath( saPaths[i] );

                if ( path != null )
                {
                    m_htMapping.put( saPaths[i], path );
                }
            }
        }
    }

    /**
     * Reverse lookup: finds a UNC value that is a prefix of the file path and ends at a separator,
     * then replaces it with its local key. With X: mapped to \\srv\vol, \\srv\vol\docs becomes
     * X:\docs, but \\srv\vol2 does not match. Hashtable order is not fixed, so if two values
     * match, either may win.
     */
    public String getLocalPath( File file )
    {
        if ( file != null && m_htMapping != null )
        {
            String  path    = null;
            String  physical;

            physical = file.getPath();

            Enumeration keys = m_htMapping.keys();

            while ( keys.hasMoreElements() )
            {
                String key = (String)keys.nextElement();

                String val = (String)m_htMapping.get( key );

                if ( physical.startsWith( val ) && ( physical.length() == val.length() || val.endsWith( "\\" ) || val.endsWith( "/" )
                     || physical.charAt( val.length() ) == '\\' || physical.charAt( val.length() ) == '/' ) )
                {
                    path = key + physical.substring( val.length() );

                    break;
                }
            }

            return path;

        } else
        {
            return null;
        }
    }

    public String getUNCPath( File file )
    {
        if ( file != null && m_htMapping != null )
        {
            String  path = null;
            String  remapped;
            String  physical;

            physical = file.getPath();

            // Only paths with a colon at index 1 are looked up. The two-character prefix is the
            // key, so C:\a\b uses key C: and yields the mapped value followed by \a\b. Unmapped
            // drives give null.
            if ( physical != null && physical.trim().length() > 0 && physical.length() > 1 && physical.charAt(1) == ':' )
            {
                remapped = physical.substring( 0, 2 );

                path = (String)m_htMapping.get( remapped );

                if ( path != null )
                {
                    path += physical.substring( 2 );
                }
            }

            return path;

        } else
        {
            return null;
        }
    }
}
