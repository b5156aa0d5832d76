/*
 * Holds one status choice: a numeric id, a title, a display name, a description, and the NameValue
 * it came from, if any. The three-argument constructor leaves title and source null, and the
 * NameValue constructor copies type, name and value from the source. toString returns the name, so
 * Swing components that render this object display the name.
 */
package com.novell.messenger.client;

import com.novell.messenger.NameValue;

/**
 * A StatusInfo is used by Menu items to identify the status
 * of items.
 */
public class StatusInfo {
    private int id;
    private String title;
    private String name;
    private String description;
    private NameValue source;
    
    /**
     * Constructor
     */
    StatusInfo() {
        this.title = null;
        this.name = null;
        this.description = null;
        this.source = null;
        id = 0;
    }
    
    /**
     * Constructor
     */
    StatusInfo(int id, String name, String description) {
        this.title = null;
        this.source = null;
        this.id = id;
        this.name = name;
        this.description = description;
    }
    
    StatusInfo(NameValue source) {
        this.title = null;
        this.name = null;
        this.description = null;
        this.source = null;
        // A null source leaves every string field null and the id at 0.
        if (source == null)
            return;
        id = source.getType();
        // Title and name start from the same source name, but only name has a setter, so the title
        // keeps the original value.
        title = source.getName();
        name = source.getName();
        description = source.getValue();
        this.source = source;
    }

    /**
     * Set the source
     */
    public void setSource(NameValue source) {
        // Replaces only the reference; the id, title, name and description are not recomputed from
        // the new source.
        this.source = source;
    }
    
    /**
     * Get the source
     * @return NameValue
     */
    public NameValue getSource() {
        return source;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        return name;
    }
}
