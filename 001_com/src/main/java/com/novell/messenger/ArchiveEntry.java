/*
 * Holds one event read from an archived session: its kind, time, up to two users, a title and an
 * owner string, all filled in by ArchiveSession while it parses the session XML.
 */
package com.novell.messenger;

import java.util.Date;

public class ArchiveEntry {

private int kind = 0;
private UserSummary first = null;
private UserSummary second = null;
private String title = null;
private String owner = null;
private Date date = null;

public ArchiveEntry() {

}

public void setKind(int kind) {

    this.kind = kind;
}

public int getKind() {

    return kind;
}

public void setDate(Date date) {

    this.date = date;
}

public Date getDate() {

    return date;
}

public void setFirst(UserSummary user) {

    this.first = user;
}

public UserSummary getFirst() {

    return first;
}

public void setSecond(UserSummary user) {

    this.second = user;
}

public UserSummary getSecond() {

    return second;
}

public void setTitle(String title) {

    this.title = title;
}

public String getTitle() {

    return title;
}

public void setOwner(String owner) {

    this.owner = owner;
}

/**
 * Joins kind, first user, date and title with ", "; the second user and the owner are left out.
 */
public String toString() {

    StringBuffer sb = new StringBuffer(64);
    sb.append(this.getKind());
    sb.append(", ").append(this.getFirst());
    sb.append(", ").append(this.getDate());
    sb.append(", ").append(this.getTitle());

    return sb.toString();
}
}
